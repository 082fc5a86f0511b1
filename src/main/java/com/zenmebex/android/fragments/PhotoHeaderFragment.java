/*
 * Shows one photo or video post as a header. A CursorLoader, keyed by the entity id in the
 * fragment arguments, loads a single row, and onLoadFinished fills the text, author, time-ago and
 * image views and wires taps to author profile screens, a full-screen image viewer or a video
 * activity. The video_url stored by onLoadFinished feeds an inline ExoPlayer that is built only
 * when the play icon is tapped and is released again in onPause. The player calls back into this
 * fragment to reveal its view and to swap the play/pause icon. When the loaded cursor has no row,
 * a photo fetch is started instead.
 */
package com.zenmebex.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.Fragment;
import com.zenmebex.android.R;
import com.zenmebex.android.activities.AttendeeActivity;
import com.zenmebex.android.activities.ImageActivity;
import com.zenmebex.android.activities.MemberActivity;
import com.zenmebex.android.activities.PhotoVideoActivity;
import com.zenmebex.android.activities.SpeakerActivity;
import com.zenmebex.android.data.FetchResource;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.providers.PhotoProvider;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.DateFormats;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.WebImageView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

public class PhotoHeaderFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, Player.EventListener {
    /**
     * Key shared by the arguments bundle, which the loader reads, and the saved-state bundle.
     */
    public static final String ENTITY_ID = "entity_id";

    /**
     * Restored from saved state in onCreateView, overwritten from the arguments in onCreateLoader,
     * and written back in onSaveInstanceState; the query URI itself takes the id from the
     * arguments.
     */
    long entityId;

    View photoHeader;
    TextView photoTextView;
    TextView authorNameView;
    TextView photoCreatedAtView;
    WebImageView authorPhotoImageView;
    WebImageView authorPhotoImagePlaceholderView;
    WebImageView photoImageView;
    ImageView videoPlayImageView;
    SimpleExoPlayerView videoPlayerView;

    /**
     * Null until the play icon is tapped, and set back to null by releaseVideoPlayer, so every
     * check on the player must guard against null.
     */
    SimpleExoPlayer videoPlayer;
    /**
     * Set on every load; createVideoPlayer does nothing while it is null.
     */
    String videoUrl;

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Only a positive saved id is restored, so a zero or missing value leaves entityId at
            // its current value, which is 0 on a fresh instance.
            if (savedInstanceState.getLong(ENTITY_ID) > 0)
                entityId = savedInstanceState.getLong(ENTITY_ID);
        }

        View root = inflater.inflate(R.layout.photo_header_fragment, parent, false);

        photoHeader = root.findViewById(R.id.photo_header);
        photoTextView = (TextView) root.findViewById(R.id.photo_text);
        authorNameView = (TextView) root.findViewById(R.id.photo_author_name);
        photoCreatedAtView = (TextView) root.findViewById(R.id.photo_created_at);
        authorPhotoImageView = (WebImageView) root.findViewById(R.id.photo_author_photo);
        authorPhotoImagePlaceholderView = (WebImageView) root.findViewById(R.id.photo_author_placeholder);
        photoImageView = (WebImageView) root.findViewById(R.id.photo_image);
        videoPlayImageView = (ImageView) root.findViewById(R.id.play_view);
        videoPlayerView = (SimpleExoPlayerView) root.findViewById(R.id.photo_video);

        // The first tap builds the player, and togglePlayback then finds it neither playing nor
        // ended and starts it. If no video URL is loaded, no player exists and the tap has no
        // effect.
        videoPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createVideoPlayer();
                togglePlayback();
            }
        });

        return root;
    }

    public void onActivityCreated(Bundle savedInstanceState){
        // The loader id comes from generateLoaderId, and the arguments are handed on to
        // onCreateLoader; initLoader reuses a loader already running under that id instead of
        // starting a new query.
        getLoaderManager().initLoader(generateLoaderId(), getArguments(), this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putLong(ENTITY_ID, entityId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing first makes isVideoPlaying false, so updateVideoPlayView then shows the play
        // icon.
        releaseVideoPlayer();
        updateVideoPlayView();
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Without an entity id no loader is created and null is returned.
        if (args != null && args.containsKey(ENTITY_ID)) {
            entityId = args.getLong(ENTITY_ID);
            String[] requestedColumns = new String[]{
                    "_id",
                    "title",
                    "text",
                    "created_at",
                    "author_name",
                    "author_link",
                    "author_photo_url",
                    "original_image_url",
                    "video_url"
            };
            // The content URI combines the active gathering id with the entity id, and the query
            // passes no selection and no sort order.
            loader = new CursorLoader(getActivity(), PhotoProvider.getContentUri(getActiveGathering().getId(), entityId), requestedColumns, null, null, null);
        }
        return loader;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty result triggers a network fetch of photos in place of filling the views.
        if (cursor.moveToFirst()) {
            CursorHelper cursorHelper = new CursorHelper(cursor);
            final String photoText = cursorHelper.getString("text");
            String photoTitle = cursorHelper.getString("title");
            String authorName = cursorHelper.getString("author_name");
            final String authorLink = cursorHelper.getString("author_link");
            String photoCreatedAt = cursorHelper.getString("created_at");
            String authorPhotoUrl = cursorHelper.getString("author_photo_url");
            String photoImageUrl = cursorHelper.getString("original_image_url");
            videoUrl = cursorHelper.getString("video_url");

            // The screen title becomes the photo text, which may be null.
            getActivity().setTitle(photoText);

            ColorMap colorMap = getGatheringDesign().getColors();
            if (photoText != null) {
                photoTextView.setText(photoText);
                photoTextView.setVisibility(View.VISIBLE);
                UI.setTextColor(colorMap, photoTextView, ColorMap.TextColor.PRIMARY);
            } else {
                photoTextView.setVisibility(View.GONE);
            }

            // With an author link the whole header opens the author profile on tap, and the name
            // takes the action colour instead of the secondary one.
            if (authorLink != null) {
                photoHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        profileSelected(authorLink);
                    }
                });
                UI.setTextColor(colorMap, authorNameView, ColorMap.TextColor.ACTION);
            } else {
                UI.setTextColor(colorMap, authorNameView, ColorMap.TextColor.SECONDARY);
            }

            // A post title takes precedence over the author name in the same view.
            if (photoTitle != null) {
                authorNameView.setText(photoTitle);
            } else {
                authorNameView.setText(authorName);
            }

            UI.setTextColor(colorMap, photoCreatedAtView, ColorMap.TextColor.TERTIARY);
            // The server-format timestamp is converted to milliseconds and then rendered as a
            // relative "time ago" string.
            String createdAtTimeAgo = DateFormats.getTimeAgo(DateFormats.getDateInMillis(photoCreatedAt, DateFormats.getServerFormat()));
            photoCreatedAtView.setText(createdAtTimeAgo);

            // The author photo and its placeholder are shown together, and only for a non-empty
            // author photo URL on a post without a title.
            if (!TextUtils.isEmpty(authorPhotoUrl) && photoTitle == null){
                authorPhotoImageView.setImageURL(authorPhotoUrl);
                authorPhotoImageView.setVisibility(View.VISIBLE);
                authorPhotoImagePlaceholderView.setVisibility(View.VISIBLE);
            } else {
                authorPhotoImageView.setVisibility(View.GONE);
                authorPhotoImagePlaceholderView.setVisibility(View.GONE);
            }

            // Without an image URL the image view and play icon are left untouched. With one, a
            // video URL shows the play icon and sends image taps to the video activity instead of
            // the image viewer.
            if (photoImageUrl != null) {
                photoImageView.setImageURL(photoImageUrl, null);
                if (videoUrl != null) {
                    videoPlayImageView.setVisibility(View.VISIBLE);
                    photoImageView.setOnClickListener(videoOnClickListener(videoUrl));
                } else {
                    photoImageView.setOnClickListener(photoOnClickListener(photoImageUrl));
                }
            }
        } else {
            // Assumes the hosting activity is the app's own Activity type.
            FetchResource fetchResource = new FetchResource((Activity) getActivity(), "photos");
            fetchResource.new FetchPhotos().execute();
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Tries the markers "attendees/", "members/" and "speakers/" in that order and parses the text
     * after the first match as a long id. For example, ".../members/42" yields 42 and opens
     * MemberActivity with member_id 42. A link ending in a marker splits into one piece and falls
     * through, a link with no marker does nothing, and non-numeric text after a marker makes
     * Long.parseLong throw NumberFormatException.
     */
    public void profileSelected(String authorLink) {
        String[] resourceIds;
        Intent intent;
        resourceIds = authorLink.split("attendees\\/");
        if (resourceIds.length > 1) {
            long attendeeId = Long.parseLong(resourceIds[1]);
            intent = new Intent(getActivity(), AttendeeActivity.class);
            intent.putExtra("attendee_id", attendeeId);
            startActivity(intent);
        } else {
            resourceIds = authorLink.split("members\\/");
            if (resourceIds.length > 1){
                long memberId = Long.parseLong(resourceIds[1]);
                intent = new Intent(getActivity(), MemberActivity.class);
                intent.putExtra("member_id", memberId);
                startActivity(intent);
            } else {
                resourceIds = authorLink.split("speakers\\/");
                if (resourceIds.length > 1) {
                    long speakerId = Long.parseLong(resourceIds[1]);
                    intent = new Intent(getActivity(), SpeakerActivity.class);
                    intent.putExtra("speaker_id", speakerId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Counts as playing whenever play is requested and the media has not ended, so a buffering or
     * idle player with playWhenReady set counts too.
     */
    public boolean isVideoPlaying() {
        return videoPlayer != null && videoPlayer.getPlayWhenReady() && videoPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    public boolean isVideoEnded() {
        return videoPlayer != null && videoPlayer.getPlaybackState() == Player.STATE_ENDED;
    }

    /**
     * Pauses a playing video, rewinds an ended one to 0 and restarts it, and otherwise starts
     * playback.
     */
    public void togglePlayback() {
        if (videoPlayer != null) {
            if (isVideoPlaying()) {
                videoPlayer.setPlayWhenReady(false);
            } else if (isVideoEnded()) {
                videoPlayer.seekTo(0);
                videoPlayer.setPlayWhenReady(true);
            } else {
                videoPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Sends the single URL as a one-element list with position 0, so the viewer opens on that
     * image.
     */
    View.OnClickListener photoOnClickListener(final String photoUrl) {
        return new View.OnClickListener() {
            public void onClick(View target) {
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(photoUrl);
                Intent photoIntent = new Intent(getActivity(), ImageActivity.class);
                photoIntent.putExtra("com.zenmebex.android.FRAGMENT_INDEX", 2);
                photoIntent.putExtra("com.zenmebex.android.IMAGE_POSITION", 0);
                photoIntent.putExtra("com.zenmebex.android.IMAGE_URLS", imageUrls);
                startActivity(photoIntent);
            }
        };
    }

    View.OnClickListener videoOnClickListener(final String videoUrl) {
        return new View.OnClickListener() {
            public void onClick(View target) {
                Intent videoIntent = new Intent(getActivity(), PhotoVideoActivity.class);
                videoIntent.putExtra("video_url", videoUrl);
                startActivity(videoIntent);
            }
        };
    }

    /**
     * Builds the player only when none exists and a URL is known, which keeps repeated taps from
     * stacking players. Registering this fragment as listener is what drives onPlayerStateChanged.
     */
    void createVideoPlayer() {
        if (videoPlayer == null && videoUrl != null) {
            // 1. Create a default TrackSelector
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create the player
            videoPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
            videoPlayerView.setPlayer(videoPlayer);
            videoPlayer.addListener(this);

            // Produces DataSource instances through which media data is loaded.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                    Util.getUserAgent(getContext(), "gdios"), null);
            // Produces Extractor instances for parsing the media data.
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // This is the MediaSource representing the media to be played.
            MediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoUrl),
                    dataSourceFactory, extractorsFactory, null, null);

            // Prepare the player with the source.
            videoPlayer.prepare(videoSource);
        }
    }

    /**
     * Clearing the field lets the next tap build a fresh player. Detaching and hiding the view
     * leaves the still image visible.
     */
    void releaseVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
            videoPlayerView.setPlayer(null);
            videoPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * The icon mirrors isVideoPlaying, so it shows pause while a play request is pending even
     * during buffering.
     */
    void updateVideoPlayView() {
        if (isVideoPlaying()) {
            videoPlayImageView.setImageResource(R.drawable.video_pause);
        } else {
            videoPlayImageView.setImageResource(R.drawable.video_play);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The player view appears only once playback is ready, so the image stays in place while
        // the player buffers.
        if (playbackState == Player.STATE_READY) {
            videoPlayerView.setVisibility(View.VISIBLE);
        }
        updateVideoPlayView();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }
}
