/*
 * Converts a photo record parsed from JSON into ContentValues and names the per-gathering
 * PhotoProvider URI the values are written to. Record.toContentValues copies the scalar fields,
 * the first media object's video URL, the author fields and a flattened comment string built by
 * buildComments. The content URI depends only on the gathering.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zenmebex.android.data.configuration.Author;
import com.zenmebex.android.data.configuration.Comment;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.PhotoProvider;

import java.util.List;
import java.util.Map;

public class PhotoMapping extends SimpleMapping {

  public PhotoMapping() {
    super(Record.class);
  }

  public static class MediaObjectImage {
    String url;
  }

  public static class MediaObjectVideo {
    String url;
    String keyframe_url;
  }

  /**
   * toContentValues reads only kind and video.url, and only from the first entry of media_objects.
   */
  public static class MediaObject {
    String kind;
    MediaObjectImage image;
    MediaObjectVideo video;
  }

  public static class Record implements IJsonRecord {
    Long id;
    String text;
    String title;
    String short_text;
    String original_image_url;
    String small_image_url;
    String created_at;
    Integer comment_count;
    List<MediaObject> media_objects;
    Author author;
    List<Comment> comments;

    public ContentValues toContentValues(Resources resources, Gathering gathering) {
      // 12 is only the starting capacity, and the map grows if more keys are put.
      ContentValues cv = new ContentValues(12);
      cv.put(BaseColumns._ID, id);
      cv.put("text", text);
      cv.put("title", title);
      cv.put("short_text", short_text);
      cv.put("original_image_url", original_image_url);
      cv.put("small_image_url", small_image_url);
      cv.put("created_at", created_at);
      cv.put("comment_count", comment_count);
      // Only the first media object is checked, and video_url is written only when its kind is
      // "video", so image objects add no column here.
      if (media_objects.size() > 0) {
        MediaObject mediaObject = media_objects.get(0);

        if (mediaObject.kind.equals("video")) {
          cv.put("video_url", mediaObject.video.url);
        }
      }

      // Each author column is left out of the values, not set to null, when the author or that
      // field is missing.
      if(this.author != null) {
        if (this.author.getName() != null) {
          cv.put("author_name", this.author.getName());
        }
        if (this.author.getLink() != null) {
          cv.put("author_link", this.author.getLink());
        }
        if(this.author.getPhoto() != null) {
          cv.put("author_photo_url", this.author.getPhoto().getUrl());
        }
      }

      //build string for comments in sequence of: comment_id|author_name||body|||
      if (comments.size() > 0) {
        cv.put("recent_comments", buildComments(comments));
      }
      else {
        // An empty list stores an explicit null, so unlike the author columns recent_comments is
        // always present in the values.
        cv.putNull("recent_comments");
      }

      return cv;
    }

    /**
     * Joins the comments in list order. For id 5 by Ann saying "Hi" followed by id 6 with no
     * author saying "Yo", the result is "5|Ann||Hi|||6|Yo". A missing author name also drops its
     * "||", and an empty text adds nothing.
     */
    public String buildComments(List<Comment> comments) {
      StringBuilder commentsString = new StringBuilder();

      for(int i=0; i<comments.size(); i++) {
        Comment comment = comments.get(i);

        commentsString.append(comment.getId());
        commentsString.append("|");

        if (comment.getAuthor() != null && comment.getAuthor().getName() != null) {
          commentsString.append(comment.getAuthor().getName());
          commentsString.append("||");
        }

        if(!comment.getText().isEmpty()) {
          commentsString.append(comment.getText());
        }

        // "|||" goes only between comments and never after the last one.
        if ((i+1) < comments.size()) {
          commentsString.append("|||");
        }
      }

      return commentsString.toString();
    }

    public Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords() {
      return null;
    }
  }

  @Override
  public Uri getContentUri(Class<? extends IJsonRecord> clazz, Gathering gathering) {
    // The record class is ignored, and every record maps to the photo URI for the given
    // gathering's id.
    return PhotoProvider.getContentUri(gathering.getId());
  }

}
