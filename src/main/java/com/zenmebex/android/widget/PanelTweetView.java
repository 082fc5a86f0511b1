/*
 * Shows recent tweets of the active gathering one per page, each with author, text and time, plus
 * buttons that open the profile, reply, retweet and like pages on twitter.com. setupData starts
 * TweetLoader, whose callbacks fill tweetsList from TweetProvider and call the inherited reload;
 * getNumberOfItems and generateView then read that list by position. Colours come from the panel
 * fields set up in PanelView. Every link goes through ProcessTweetURL, which checks for a handler
 * and shows a toast if the first launch fails.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.providers.TweetProvider;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.UI;

import java.util.ArrayList;
import java.util.List;

public class PanelTweetView extends PanelPagingView {
    /**
     * Created lazily by whichever reader runs first; it stays empty until the loader finishes.
     */
    List<PanelTwitterData> tweetsList;

    public PanelTweetView(Context context) {
        super(context);
    }

    public PanelTweetView(Context context, PhonePanel panel, ViewGroup root, ColorMap colors) {
        // A page width fraction of 1 gives one tweet per page, at a fixed height of 170 dp.
        super(context, panel, root, colors, 1);
        super.setHeightInPixels(UI.dpToPx(context, 170));
    }

    @Override
    void setupData(PhonePanel panel) {
        Activity activity = (Activity) getContext();
        // Unlike the photo panel, no fetch is started here; only the local provider is queried.
        activity.getSupportLoaderManager().initLoader(activity.generateLoaderId(), activity.getIntent().getExtras(), new TweetLoader());
    }

    @Override
    public boolean fadeAnimation() {
        // Pages fade unless the fade setting holds false.
        boolean fade = true;
        if (getSettingValue("fade") != null)
            fade = getSettingValue("fade").getAsBoolean();
        return fade;
    }

    @Override
    int getNumberOfItems() {
        if (tweetsList == null) tweetsList = new ArrayList<PanelTwitterData>();
        return tweetsList.size();
    }

    @Override
    ViewGroup generateView(ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.panel_tweet_view, container, false);

        final PanelTwitterData twitterData = tweetsList.get(position);

        // Gives each page the same shape, colour and alpha as the panel itself.
        setupBackground(layout);

        View headerView = layout.findViewById(R.id.tweet_header);
        // The header keeps rounded top corners only when the panel has top, left and right
        // margins.
        headerView.setBackgroundResource(getHeaderDrawable());
        Drawable background = headerView.getBackground();

        // The tint is derived from the panel background by UI.offsetColor, using an amount of 0.04
        // and the background's lightness, and is then drawn over the header shape.
        background.setColorFilter(UI.offsetColor(getPanelBackgroundColor(), 0.04f, UI.isLightColor(getPanelBackgroundColor())),
                                  PorterDuff.Mode.SRC_ATOP);
        background.setAlpha(alpha);

        ImageView twitterIcon = (ImageView) layout.findViewById(R.id.twitter_icon);
        twitterIcon.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);

        TextView text = (TextView) layout.findViewById(R.id.twitter_body);
        text.setTextColor(primaryTextColor);
        // toString() keeps only the plain text of the parsed HTML, so the stored markup is not
        // shown as source.
        text.setText(Html.fromHtml(twitterData.textHTML)
                        .toString());
        text.setLinkTextColor(colors.getColor(ColorMap.TextColor.ACTION.colorName));

        TextView time = (TextView) layout.findViewById(R.id.time);
        time.setTextColor(primaryTextColor);
        time.setText(twitterData.time);

        TextView authorName = (TextView) layout.findViewById(R.id.author);
        authorName.setTextColor(primaryTextColor);
        authorName.setText(twitterData.authorName);

        WebImageView image = (WebImageView) layout.findViewById(R.id.profile_icon);
        image.setImageURL(twitterData.profileImageUrl);

        TextView screenName = (TextView) layout.findViewById(R.id.twitter_name);
        screenName.setText(String.format("@%s", twitterData.screenName));
        // Each button stores its position as a tag, and the listeners read the tweet from
        // tweetsList at click time instead of capturing twitterData.
        screenName.setTag(position);
        screenName.setTextColor(colors.getColor(ColorMap.TextColor.ACTION.colorName));
        screenName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelTwitterData twitterData = tweetsList.get((Integer) v.getTag());
                // Opens the author's profile page by screen name.
                ProcessTweetURL("https://twitter.com/" + twitterData.screenName);
            }
        });

        ImageView reply = (ImageView) layout.findViewById(R.id.reply);
        reply.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
        reply.setTag(position);
        reply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelTwitterData twitterData = tweetsList.get((Integer) v.getTag());
                // Reply, retweet and like use web intent URLs keyed by tweetId.
                ProcessTweetURL("https://twitter.com/intent/tweet?in_reply_to=" + twitterData.tweetId);
            }
        });

        ImageView retweet = (ImageView) layout.findViewById(R.id.retweet);
        retweet.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
        retweet.setTag(position);
        retweet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelTwitterData twitterData = tweetsList.get((Integer) v.getTag());
                ProcessTweetURL("https://twitter.com/intent/retweet?tweet_id=" + twitterData.tweetId);
            }
        });

        ImageView favorite = (ImageView) layout.findViewById(R.id.favorite);
        favorite.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
        favorite.setTag(position);
        favorite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PanelTwitterData twitterData = tweetsList.get((Integer) v.getTag());
                ProcessTweetURL("https://twitter.com/intent/like?tweet_id=" + twitterData.tweetId);
            }
        });

        return layout;
    }

    /**
     * Starts a VIEW intent for the URL. If startActivity throws, for instance when no activity
     * handles the intent, the same intent is started only after resolveActivity finds a handler;
     * otherwise a long toast shows no_browser_app.
     */
    void ProcessTweetURL(String tweetUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
            getContext().startActivity(intent);
        } catch (Exception e) {
            PackageManager packageManager = getContext().getPackageManager();
            assert packageManager != null;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
            if (browserIntent.resolveActivity(packageManager) != null) {
                getContext().startActivity(browserIntent);
            } else {
                Toast.makeText(getContext(), R.string.no_browser_app, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    class PanelTwitterData {
        long id, tweetId;
        /**
         * time is kept as the provider's string and shown as is.
         */
        String authorName, screenName, profileImageUrl, textHTML, time;
    }

    class TweetLoader implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (tweetsList == null) tweetsList = new ArrayList<PanelTwitterData>();

            tweetsList.clear();

            // Ten tweets unless displayLimit holds a value; the limit travels in the content URI.
            int displayLimit = 10;
            if (getSettingValue("displayLimit") != null)
                displayLimit = getSettingValue("displayLimit").getAsInt();

            // The projection lists each column that onLoadFinished reads by name through
            // CursorHelper.
            String[] projection = {"tweet_id", "profile_image_url", "author_name", "screen_name", "text",
                    "time"};
            // Limited to the active gathering's id and ordered by tweet_id descending, so larger
            // ids come first.
            return new CursorLoader(getContext(), TweetProvider.getContentUri(((Activity) getContext()).getGDApplication()
                    .getActiveGathering()
                    .getId(), displayLimit), projection, null, null, "tweet_id DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (tweetsList == null) tweetsList = new ArrayList<PanelTwitterData>();

            // Cleared before rebuilding so that a repeated load does not append duplicates.
            tweetsList.clear();

            // An empty cursor skips the loop and leaves an empty list.
            for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
                PanelTwitterData twitter = new PanelTwitterData();

                CursorHelper c = new CursorHelper(data);
                twitter.tweetId = c.getLong("tweet_id");
                twitter.authorName = c.getString("author_name");
                twitter.screenName = c.getString("screen_name");
                twitter.profileImageUrl = c.getString("profile_image_url");
                twitter.textHTML = c.getString("text");
                twitter.time = c.getString("time");

                tweetsList.add(twitter);
            }

            // Set before reload() so that the inherited refresh treats the list as changed.
            itemsChanged = true;
            reload();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

}
