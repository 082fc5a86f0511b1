/*
 * Loads the newest social feed entries and binds each row into a list item that holds both a
 * text-post layout and a photo layout, showing one of them by the row's kind. prepareQuery asks
 * for at most 11 rows, newest first, and bindView turns the eleventh row, when there is one, into
 * a read-more item instead of content. Each bind fills both layouts from the same columns,
 * collects a text color role for each view id, and applies all of them at the end through the
 * gathering's color design.
 */
package com.zenmebex.android.data.loaders;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.util.ApiCompatability;
import com.zenmebex.android.util.DateFormats;
import com.zenmebex.android.util.Strings;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.StaticListView;
import com.zenmebex.android.widget.WebImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialFeedListLoader extends SimpleCursorAdapterLoader {
	/**
	 * Supplies the color design read on every bind.
	 */
	Gathering gathering;
	/**
	 * The row being bound, counted from 1; taken from the cursor on each bind, so rebinding the
	 * rows after a data change numbers them afresh.
	 */
	int cursorPosition;

	public SocialFeedListLoader(Context context, Gathering gathering, Uri url) {
		super(context, R.layout.social_list_item, url);
		this.gathering = gathering;
	}

	@Override
	protected SimpleCursorAdapter createAdapter(Context context, int layout) {
		// Empty from/to arrays mean the adapter maps no columns itself; all binding happens in
		// bindView.
		final String[] uiBindFrom = {};
		final int[] uiBindTo = {};

		return new StaticListView.SimpleCursorAdapter(context, layout, null, uiBindFrom, uiBindTo, 0) {
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				View postItem = view.findViewById(R.id.post_item);
				View photoItem = view.findViewById(R.id.photo_item);
				View readMore = view.findViewById(R.id.read_more);
				// Follows the cursor's position, so rebound views get their own row number.
				cursorPosition = cursor.getPosition() + 1;
				// With the 11-row limit, a count above 10 means an eleventh row exists. That row
				// is at position 10, so cursorPosition is 11 and the row shows only read-more.
				// With 10 or fewer rows, every row shows content.
				if (cursor.getCount() > 10 && cursorPosition > 10) {
					readMore.setVisibility(View.VISIBLE);
					photoItem.setVisibility(View.GONE);
					postItem.setVisibility(View.GONE);
				} else if (cursor.getString(cursor.getColumnIndex("kind")).equals("post")) {
					postItem.setVisibility(View.VISIBLE);
					photoItem.setVisibility(View.GONE);
					readMore.setVisibility(View.GONE);
				} else if (cursor.getString(cursor.getColumnIndex("kind")).equals("photo")) {
					photoItem.setVisibility(View.VISIBLE);
					postItem.setVisibility(View.GONE);
					readMore.setVisibility(View.GONE);
				}

				// Maps a view id to its color role. It is filled during the bind and applied in
				// one call at the end.
				Map<Integer, ColorMap.TextColor> textColors = new HashMap<>();
				ColorMap colorMap = gathering.getDesign().getColors();

				String photoTitle = cursor.getString(cursor.getColumnIndex("title"));
				String authorName = cursor.getString(cursor.getColumnIndex("author_name"));
				TextView postAuthorName = (TextView) view.findViewById(R.id.post_author_name);
				TextView photoAuthorName = (TextView) view.findViewById(R.id.photo_author_name);

				postAuthorName.setText(authorName);
				// Photo items show the title in the author slot when there is one; post items
				// always show the author.
				if (photoTitle != null) {
					photoAuthorName.setText(photoTitle);
				} else {
					photoAuthorName.setText(authorName);
				}

				// An author with a link is colored as an action, and one without a link as
				// secondary text.
				if (cursor.getString(cursor.getColumnIndex("author_link")) != null) {
					textColors.put(R.id.post_author_name, ColorMap.TextColor.ACTION);
					textColors.put(R.id.photo_author_name, ColorMap.TextColor.ACTION);
				} else {
					textColors.put(R.id.post_author_name, ColorMap.TextColor.SECONDARY);
					textColors.put(R.id.photo_author_name, ColorMap.TextColor.SECONDARY);
				}

				String authorPhotoUrl = cursor.getString(cursor.getColumnIndex("author_photo_url"));
				WebImageView postAuthorPhoto = (WebImageView) view.findViewById(R.id.post_author_photo);
				WebImageView photoAuthorPhoto = (WebImageView) view.findViewById(R.id.photo_author_photo);
				WebImageView photoAuthorPlaceholder = (WebImageView) view.findViewById(R.id.photo_author_placeholder);

				// mutate gives this drawable its own state, so the tint set below does not change
				// other users of the same placeholder resource.
				Drawable defaultPhoto = ApiCompatability.getDrawable(context, R.drawable.icon_avatar_placeholder, null).mutate();
				defaultPhoto.setColorFilter(colorMap.getColor(ColorMap.TextColor.SECONDARY.colorName), PorterDuff.Mode.SRC_ATOP);

				if (authorPhotoUrl != null) {
					postAuthorPhoto.setImageURL(authorPhotoUrl, defaultPhoto);
				} else {
					postAuthorPhoto.setImageDrawable(defaultPhoto);
				}
				// The small author photo on photo items shows only when there is a photo URL and
				// no title, which is the case where the author's name fills the slot beside it.
				if (authorPhotoUrl != null && photoTitle == null) {
					photoAuthorPlaceholder.setVisibility(View.VISIBLE);
					photoAuthorPhoto.setImageURL(authorPhotoUrl);
					photoAuthorPhoto.setVisibility(View.VISIBLE);
				} else {
					photoAuthorPlaceholder.setVisibility(View.GONE);
					photoAuthorPhoto.setVisibility(View.GONE);
				}

				TextView postCreatedAt = (TextView) view.findViewById(R.id.post_created_at);
				TextView photoCreatedAt = (TextView) view.findViewById(R.id.photo_created_at);

				String createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
				// created_at is parsed in the server's format to milliseconds, then shown as a
				// relative time on both layouts.
				long createdAtTimestamp = DateFormats.getDateInMillis(createdAt, DateFormats.getServerFormat());
				String createdAtTimeAgo = DateFormats.getTimeAgo(createdAtTimestamp);

				postCreatedAt.setText(createdAtTimeAgo);
				photoCreatedAt.setText(createdAtTimeAgo);

				textColors.put(R.id.post_created_at, ColorMap.TextColor.TERTIARY);
				textColors.put(R.id.photo_created_at, ColorMap.TextColor.TERTIARY);

				WebImageView photoImage = (WebImageView) view.findViewById(R.id.photo_image);
				String photoUrl = cursor.getString(cursor.getColumnIndex("original_image_url"));
				if (photoUrl != null) {
					photoImage.setImageURL(photoUrl, null);
					photoImage.setVisibility(View.VISIBLE);
				} else {
					// List rows are reused, so hiding the view keeps a previous row's image from
					// showing.
					photoImage.setVisibility(View.GONE);
				}

				TextView photoText = (TextView) view.findViewById(R.id.photo_text);
				TextView postText = (TextView) view.findViewById(R.id.post_text);
				String shortText = cursor.getString(cursor.getColumnIndex("short_text"));

				if (shortText != null) {
					postText.setText(shortText);
					photoText.setText(shortText);
					postText.setVisibility(View.VISIBLE);
					photoText.setVisibility(View.VISIBLE);
				} else {
					postText.setVisibility(View.GONE);
					photoText.setVisibility(View.GONE);
				}

				TextView postComments = (TextView) view.findViewById(R.id.post_comments);
				TextView photoComments = (TextView) view.findViewById(R.id.photo_comments);
				String comments = cursor.getString(cursor.getColumnIndex("comments"));

				// An empty comments string is handled like null, and both comment views are
				// hidden.
				if (comments != null && !comments.isEmpty()) {
					// One spannable is built from the comments and the colors and set on both
					// layouts.
					SpannableString spannable = new Strings().buildSpannableComments(comments, 0, colorMap);
					postComments.setText(spannable, TextView.BufferType.SPANNABLE);
					photoComments.setText(spannable, TextView.BufferType.SPANNABLE);
					postComments.setVisibility(View.VISIBLE);
					photoComments.setVisibility(View.VISIBLE);
				} else {
					postComments.setVisibility(View.GONE);
					photoComments.setVisibility(View.GONE);
				}

				// Runs last, once textColors holds every entry for this row.
				UI.setTextColors(gathering.getDesign().getColors(), view, textColors);
			}
		};
	}

	@Override
	protected SimpleCursorAdapter.ViewBinder createViewBinder() {
		// No per-column binder: bindView does all the work.
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);
	}

	@Override
	protected void prepareQuery(Bundle args, List<String> projectionList,
			List<String> whereClauseList, List<String> whereArgsList, List<String> sortOrderList) {
		// CursorAdapter needs an _id column, so SQLite's rowid is exposed under that name. All the
		// columns go in as a single projection entry.
		String queryString = "rowid AS _id, entity_id, kind, original_image_url, author_name, author_link, author_photo_url, title, short_text, created_at, comments";
		projectionList.add(queryString);
		// The sort order text also carries the limit: newest first, 11 rows, which is ten items
		// plus the row that becomes read-more.
		sortOrderList.add("created_at DESC LIMIT 11");
	}
}
