/*
 * Shows one tweet as a card with an author header (avatar, name, @handle and bird logo), HTML body
 * text, and a footer with the time and Reply, Retweet and Favorite actions. buildView creates the
 * child views, and bindView fills them from a cursor row and records tweetId and username. The
 * click listeners read those two fields when clicked, so a rebound view opens links for its
 * current data. Each click starts an ACTION_VIEW intent on a twitter.com URL, skipped while the
 * needed value is null. setColors and setBackgroundColor switch the logo and action icons to suit
 * the background.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.UI;

import java.util.ArrayList;
import java.util.List;

public class TweetView extends AnnouncementView {
	WebImageView avatarView;
	ImageView logoView;
	TextView nameView;
	String tweetId; // used to build links, so we can allow a TweetView's data to change while still being available in click listeners
	TextView textView;
	TextView timeView;
	String username; // used to build links, so we can allow a TweetView's data to change while still being available in click listeners
	TextView usernameView;
	/**
	 * Filled by buildView in Reply, Retweet, Favorite order; setBackgroundColor and setColors
	 * iterate over it, so both need buildView to have run.
	 */
	List<TweetActionView> tweetActions;

	public TweetView(Context context) {
		super(context);
	}

	public String getTweetId() {
		return tweetId;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// Chooses between the two bird drawables with UI.isLightColor, then passes the color on so
		// each action swaps its icon too.
		logoView.setImageResource(UI.isLightColor(color) ? R.drawable.twitter_bird_light : R.drawable.twitter_bird_dark);

		for (TweetActionView tweetAction : tweetActions) {
			tweetAction.setBackgroundColor(color);
		}
	}

	@Override
	protected void buildView() {
		final LinearLayout headerView = new LinearLayout(getContext());
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getUsername() != null) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://twitter.com/%s", getUsername()))));
				}
			}
		});
		addView(headerView);

		avatarView = new WebImageView(getContext());
		avatarView.setLayoutParams(new LinearLayout.LayoutParams(UI.dpToPx(getContext(), 36), UI.dpToPx(getContext(), 36)));
		headerView.addView(avatarView);

		LinearLayout authorNameView = new LinearLayout(getContext());
		// Zero width with weight 1 gives the name column the space left after the 36dp avatar and
		// logo, which pushes the logo to the right edge.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1f;
		authorNameView.setLayoutParams(layoutParams);
		authorNameView.setOrientation(LinearLayout.VERTICAL);
		authorNameView.setPadding(UI.dpToPx(getContext(), 5), 0, 0, 0);
		headerView.addView(authorNameView);

		// Added after the name column so that it sits at the end of the header row.
		addTwitterLogo(headerView);

		nameView = new TextView(getContext());
		nameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		nameView.setTextColor(Color.BLACK);
		nameView.setTypeface(null, Typeface.BOLD);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		authorNameView.addView(nameView);

		usernameView = new TextView(getContext());
		usernameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Black at half alpha dims the handle next to the name until setColors replaces it.
		usernameView.setTextColor(0x7F000000);
		usernameView.setTypeface(null, Typeface.BOLD);
		usernameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		authorNameView.addView(usernameView);

		textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(textView);

		final LinearLayout footer = new LinearLayout(getContext());
		footer.setGravity(Gravity.CENTER_VERTICAL);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		addView(footer);

		timeView = new TextView(getContext());
		// Weight 1 lets the time take the spare width, which pushes the three actions to the
		// right.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params.weight = 1f;
		timeView.setLayoutParams(params);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		timeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getUsername() != null && getTweetId() != null) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://twitter.com/%s/status/%s", getUsername(), getTweetId()))));
				}
			}
		});
		footer.addView(timeView);

		tweetActions = new ArrayList<>();
		tweetActions.add(new TweetActionView(getContext(), "Reply", "https://twitter.com/intent/tweet?in_reply_to=%s",
				R.drawable.reply_black, R.drawable.reply_white));
		tweetActions.add(new TweetActionView(getContext(), "Retweet", "https://twitter.com/intent/retweet?tweet_id=%s",
				R.drawable.retweet_black, R.drawable.retweet_white));
		tweetActions.add(new TweetActionView(getContext(), "Favorite", "https://twitter.com/intent/favorite?tweet_id=%s",
				R.drawable.favorite_black, R.drawable.favorite_white));

		for (TweetActionView tweetAction : tweetActions) {
			footer.addView(tweetAction);
		}
	}

	@Override
	public void bindView(CursorHelper cursorHelper) {
		// tweetId is set directly, while username goes through setUsername, which also updates the
		// shown handle; both fields serve later clicks.
		tweetId = cursorHelper.getString("tweet_id");
		avatarView.setImageURL(cursorHelper.getString("profile_image_url"));
		nameView.setText(cursorHelper.getString("author_name"));
		setUsername(cursorHelper.getString("screen_name"));
		setText(cursorHelper.getString("text"));
		timeView.setText(cursorHelper.getString("time"));
	}

	@Override
	public void setColors(ColorMap colors) {
		// Every text uses the body color, including links, so links in the tweet match the
		// surrounding text.
		final int bodyColor = colors.getColor(ColorMap.TextColor.BODY.colorName);
		// Goes through the overridden setBackgroundColor, so the logo and action icons are
		// reselected for this background.
		setBackgroundColor(colors.getColor("bg"));
		nameView.setTextColor(bodyColor);
		usernameView.setTextColor(bodyColor);
		textView.setTextColor(bodyColor);
		textView.setLinkTextColor(bodyColor);
		timeView.setTextColor(bodyColor);

		for (TweetActionView tweetAction : tweetActions) {
			tweetAction.setTextColor(bodyColor);
		}
	}

	void addTwitterLogo(ViewGroup header) {
		logoView = new ImageView(getContext());
		logoView.setLayoutParams(new LinearLayout.LayoutParams(UI.dpToPx(getContext(), 36), UI.dpToPx(getContext(), 36)));
		// Starts with the light bird drawable until a background color is set.
		logoView.setImageResource(R.drawable.twitter_bird_light);
		logoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/")));
			}
		});
		header.addView(logoView);
	}

	void setUsername(String username) {
		this.username = username;
		// String.format writes a null username as @null, while the click listeners treat null as
		// no profile.
		usernameView.setText(String.format("@%s", username));
	}

	void setText(String text) {
		// reset the movement method so links in the new HTML text stay clickable
		textView.setMovementMethod(null);
		textView.setText(Html.fromHtml(text));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * One footer action made of an icon and a label. actionUrl is a format pattern whose %s
	 * receives the current tweet id at click time.
	 */
	private class TweetActionView extends LinearLayout {
		int iconDarkDrawable;
		int iconLightDrawable;
		ImageView iconView;
		TextView labelView;

		public TweetActionView(Context context, String label, final String actionUrl, int iconDarkDrawable, int iconLightDrawable) {
			super(context);

			this.iconDarkDrawable = iconDarkDrawable;
			this.iconLightDrawable = iconLightDrawable;

			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setGravity(Gravity.CENTER_VERTICAL);
			setPadding(UI.dpToPx(getContext(), 5), 0, 0, 0);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getTweetId() != null) {
						getContext().startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(String.format(actionUrl, getTweetId()))));
					}
				}
			});

			iconView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UI.dpToPx(getContext(), 14), UI.dpToPx(getContext(), 14));
			layoutParams.rightMargin = UI.dpToPx(getContext(), 2);
			iconView.setLayoutParams(layoutParams);
			// Starts with the dark icon until a background color is applied.
			iconView.setImageResource(iconDarkDrawable);
			addView(iconView);

			labelView = new TextView(context);
			labelView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			labelView.setText(label);
			addView(labelView);
		}

		public void setTextColor(int textColor) {
			labelView.setTextColor(textColor);
		}

		@Override
		public void setBackgroundColor(int color) {
			super.setBackgroundColor(color);
			// The dark icon goes on a light background and the light icon on a dark one.
			iconView.setImageResource(UI.isLightColor(color) ? iconDarkDrawable : iconLightDrawable);
		}
	}
}
