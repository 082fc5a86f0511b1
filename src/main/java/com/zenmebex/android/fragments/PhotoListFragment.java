/*
 * Lists the photos of the current gathering, ordered by descending _id. A CursorLoader queries
 * every column and swaps its cursor into a colour-aware SimpleCursorAdapter, whose ViewBinder
 * fills each row view by reading several columns of the same row. Tapping a row opens the photo
 * screen with that row's id.
 */
package com.zenmebex.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmebex.android.R;
import com.zenmebex.android.SupportListFragment;
import com.zenmebex.android.activities.PhotoActivity;
import com.zenmebex.android.data.ColoredCursorAdapter;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.providers.PhotoProvider;
import com.zenmebex.android.util.DateFormats;
import com.zenmebex.android.util.Strings;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.WebImageView;

import java.util.HashMap;
import java.util.Map;

public class PhotoListFragment extends SupportListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created in onCreate with no cursor; the loader callbacks later swap cursors in and out.
     */
    SimpleCursorAdapter adapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Column names pair by index with the view ids below. author_photo_url is listed twice so
        // that it reaches both the placeholder view and the photo view.
        String[] uiBindFrom = {
                "author_name",
                "author_photo_url",
                "author_photo_url",
                "short_text",
                "original_image_url",
                "video_url",
                "created_at",
                "recent_comments"
        };
        // Per-view text colour roles handed to ColoredCursorAdapter along with the gathering
        // colours.
        Map<Integer, ColorMap.TextColor> textColors = new HashMap<>();
        textColors.put(R.id.photo_text, ColorMap.TextColor.PRIMARY);
        textColors.put(R.id.photo_author_name, ColorMap.TextColor.SECONDARY);
        textColors.put(R.id.photo_created_at, ColorMap.TextColor.TERTIARY);

        adapter = new ColoredCursorAdapter(getGatheringDesign().getColors(), textColors, getActivity(), R.layout.photo_list_item, null, uiBindFrom,
                new int[]{
                        R.id.photo_author_name,
                        R.id.photo_author_placeholder,
                        R.id.photo_author_photo,
                        R.id.photo_text,
                        R.id.photo_image,
                        R.id.play_view,
                        R.id.photo_created_at,
                        R.id.photo_comments
                });
        // Each branch returns true once it has set the view; returning false leaves the view to
        // SimpleCursorAdapter's default binding. The binder also reads title, author_link and
        // comment_count, which are not in the bind list, so it depends on the "*" projection.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                ColorMap colorMap = getGatheringDesign().getColors();
                // The name takes the action colour when an author link exists, and a non-null
                // title replaces the author name, matching the header fragment.
                if (view.getId() == R.id.photo_author_name) {
                    if (cursor.getString(cursor.getColumnIndex("author_link")) != null) {
                        UI.setTextColor(colorMap, (TextView) view, ColorMap.TextColor.ACTION);
                    }
                    ((TextView) view).setText(cursor.getString(cursor.getColumnIndex("author_name")));

                    if (cursor.getString(cursor.getColumnIndex("title")) != null) {
                        ((TextView) view).setText(cursor.getString(cursor.getColumnIndex("title")));
                    }
                    return true;
                } else if (view.getId() == R.id.photo_author_placeholder && cursor.getColumnName(columnIndex).equals("author_photo_url")) {
                    String authorPhotoUrl = cursor.getString(columnIndex);
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    if (authorPhotoUrl != null && title == null){
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                } else if (view.getId() == R.id.photo_author_photo && cursor.getColumnName(columnIndex).equals("author_photo_url")) {
                    String authorPhotoUrl = cursor.getString(columnIndex);
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    if (authorPhotoUrl != null && title == null){
                        ((WebImageView) view).setImageURL(authorPhotoUrl, null);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                } else if (view.getId() == R.id.photo_created_at) {
                    // The server timestamp is converted to milliseconds, then to relative text.
                    String createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
                    long createdAtTimestamp = DateFormats.getDateInMillis(createdAt, DateFormats.getServerFormat());
                    String createdAtTimeAgo = DateFormats.getTimeAgo(createdAtTimestamp);
                    ((TextView) view).setText(createdAtTimeAgo);
                    return true;
                } else if (view.getId() == R.id.photo_image && cursor.getColumnName(columnIndex).equals("original_image_url")) {
                    String photoUrl = cursor.getString(columnIndex);
                    // A null URL clears the view, so a recycled row drops the photo it showed.
                    if (photoUrl != null) {
                        ((WebImageView) view).setImageURL(photoUrl, null);
                    } else {
                        ((WebImageView) view).setImageURL(null, null);
                        ((WebImageView) view).setImageDrawable(null);
                    }
                    return true;
                } else if (view.getId() == R.id.play_view && cursor.getColumnName(columnIndex).equals("video_url")) {
                    String videoUrl = cursor.getString(cursor.getColumnIndex("video_url"));
                    if (videoUrl != null) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                } else if (view.getId() == R.id.photo_text && cursor.getColumnName(columnIndex).equals("short_text")) {
                    String caption = cursor.getString(columnIndex);
                    if (caption != null) {
                        ((TextView) view).setText(caption);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                } else if (view.getId() == R.id.photo_comments) {
                    // Recent comments are shown only when the text is non-null and comment_count
                    // is above 0. A missing comment_count reads as 0 and hides the view.
                    String comments = cursor.getString(cursor.getColumnIndex("recent_comments"));
                    int commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
                    if (comments != null && commentCount > 0) {
                        Strings strings = new Strings();
                        SpannableString spannableComments = strings.buildSpannableComments(comments, commentCount, colorMap);
                        ((TextView) view).setText(spannableComments, TextView.BufferType.SPANNABLE);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                }
                return false;
            }
        });
        setListAdapter(adapter);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No arguments are needed, since the query depends only on the current gathering.
        getLoaderManager().initLoader(generateLoaderId(), null, this);
    }

    /**
     * id is the row's _id value, which the cursor adapter reports as the item id.
     */
    public void onListItemClick(ListView parent, View selectedView, int position, long id) {
        Intent photoIntent = new Intent(getActivity(), PhotoActivity.class);
        photoIntent.putExtra("photo_id", id);
        startActivity(photoIntent);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The "*" projection returns every column, and "_id DESC" puts the highest _id first.
        return new CursorLoader(getActivity(), PhotoProvider.getContentUri(getGathering().getId()), new String[]{"*"}, null, null, "_id DESC");
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor hands back the old cursor without closing it; the loader owns and closes its
        // cursors.
        adapter.swapCursor(cursor);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor on reset keeps the adapter from reading a cursor the loader is about
        // to close.
        adapter.swapCursor(null);
    }
}
