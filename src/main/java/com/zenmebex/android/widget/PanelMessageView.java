/*
 * Shows the active gathering's latest messages, newest first and up to a display limit, one per
 * page of the parent's rotating pager. setupData starts MessageLoader through the activity's
 * support LoaderManager. When that load finishes, it refills messagesList, sets itemsChanged and
 * calls reload, so the pager makes every page again. generateView builds each page from
 * messagesList and, for speaker, attendee or member authors, starts a portrait loader that fills
 * that page's icon and calls reload again. messagesList is shared by the loaders, the page factory
 * and the click handlers.
 */
package com.zenmebex.android.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.activities.MessageActivity;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.MessagesFeature;
import com.zenmebex.android.data.configuration.ProfileFeature;
import com.zenmebex.android.data.mappings.GatheringDateFormatter;
import com.zenmebex.android.data.providers.AttendeeProvider;
import com.zenmebex.android.data.providers.MemberProvider;
import com.zenmebex.android.data.providers.MessageProvider;
import com.zenmebex.android.data.providers.SpeakerProvider;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.UI;

import java.util.ArrayList;
import java.util.List;

public class PanelMessageView extends PanelPagingView {
	/**
	 * Left without an initializer on purpose: the parent constructor calls getNumberOfItems and
	 * setupData before this class's initializers run, so an initializer here would overwrite
	 * whatever those calls had set.
	 */
	List<PanelMessageData> messagesList;
	
	public PanelMessageView(Context context) {
		super(context);
	}
	
	public PanelMessageView(Context context, PhonePanel panel, ViewGroup root, ColorMap colors) {
		// A page width of 1 shows one message per page, so advancePage moves one message at a
		// time.
		super(context, panel, root, colors, 1.f);
		super.setHeightInPixels(UI.dpToPx(context, 80.f));
	}
	
	@Override
	void setupData(PhonePanel panel){
		Activity activity = (Activity)getContext();
	    activity.getSupportLoaderManager().initLoader(activity.generateLoaderId(), activity.getIntent().getExtras(), new MessageLoader());
	}
	
	@Override
	public boolean fadeAnimation(){
		boolean fadeAnimation = true;
		if (getSettingValue("fade") != null){
			fadeAnimation = getSettingValue("fade").getAsBoolean();
		}
		return fadeAnimation;
	}
	
	/**
	 * Read when MessageLoader builds its query, so a changed setting takes effect only on a new
	 * load; 8 messages when the panel has no "displayLimit" setting.
	 */
	public int getDisplayLimit(){
		int displayLimit = 8;
		if (getSettingValue("displayLimit") != null)
			displayLimit = getSettingValue("displayLimit").getAsInt();
		return displayLimit;
	}
	
	@Override
	int getNumberOfItems() {
		if (messagesList == null){
			messagesList = new ArrayList<PanelMessageData>();
		}
		return messagesList.size();
	}

	@Override
	ViewGroup generateView(ViewGroup container, int position) {
		// The page is inflated without attaching; the adapter's instantiateItem adds it to the
		// container itself.
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		ViewGroup messageView = (ViewGroup) inflater.inflate(R.layout.panel_message_view, container, false);
		PanelMessageData data = messagesList.get(position);
		setupBackground(messageView);
		View leftHeader = messageView.findViewById(R.id.header);
		leftHeader.setBackgroundResource(this.getLeftHeaderDrawable());
		Drawable background = leftHeader.getBackground();
		// Tints the header a little away from the panel background (offset 0.04), darker or
		// lighter depending on whether the background is light.
		background.setColorFilter(UI.offsetColor(getPanelBackgroundColor(), 0.04f, UI.isLightColor(getPanelBackgroundColor())), PorterDuff.Mode.SRC_ATOP);
		background.setAlpha(alpha);
		
		
		LinearLayout rootView = (LinearLayout) messageView.findViewById(R.id.root);
		// The position stored as a tag is what the click handler uses to find the message.
		rootView.setTag(position);
		rootView.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				Intent intent = new Intent(PanelMessageView.this.getContext(), MessageActivity.class);
				// Reads the list at click time; a load that replaces the list makes the pages
				// again, so the position points at the message shown.
				intent.putExtra("message_id", messagesList.get((Integer) v.getTag()).id);
				PanelMessageView.this.getContext().startActivity(intent);
			}
		});
		
		
		
		TextView subject = (TextView) messageView.findViewById(R.id.subject);
		subject.setTextColor(primaryTextColor);
		subject.setText(data.subjectName);
		
		TextView date = (TextView) messageView.findViewById(R.id.date);
		// A formatter tied to the active gathering is made for each page to turn the stored
		// sent_at text into the shown time.
		GatheringDateFormatter gatheringDateFormatter = new GatheringDateFormatter(((Activity)getContext()).getGDApplication().getActiveGathering());
		String formattedSentAt = gatheringDateFormatter.format(data.sentTime, getResources().getString(R.string.hour_minute_hyphen_day_month_year));
		date.setTextColor(primaryTextColor);
		date.setText(formattedSentAt);
		
		TextView author = (TextView) messageView.findViewById(R.id.author);
		author.setTextColor(primaryTextColor);
		author.setText(data.senderName);
		
		MessagesFeature feature = (MessagesFeature)((Activity)getContext()).getGDApplication().getActiveGathering().getConfiguration().getFeatures().get("messages");
		WebImageView imageView = (WebImageView) messageView.findViewById(R.id.headericon);
		// Starts with the messages feature icon; a portrait loader may replace it once its query
		// returns.
		imageView.setImageResource(feature.getIconDrawableId(getContext()));
		
		// A portrait is looked up only when the message names an author kind and a positive id.
		// Any other kind keeps the feature icon untinted, while a missing author tints it with the
		// text color.
		if (data.authorKind != null && data.authorId > 0){
			switch (data.authorKind) {
				case "speaker": {
					((Activity)getContext()).getSupportLoaderManager().initLoader(((Activity)getContext()).generateLoaderId(), ((Activity)getContext()).getIntent().getExtras(), new SpeakerPortraitLoader(imageView, messagesList.get(position).authorId));
					break;
				}
				case "attendee": {
					((Activity)getContext()).getSupportLoaderManager().initLoader(((Activity)getContext()).generateLoaderId(), ((Activity)getContext()).getIntent().getExtras(), new AttendeePortraitLoader(imageView, messagesList.get(position).authorId));
					break;
				}
				case "member": {
					((Activity)getContext()).getSupportLoaderManager().initLoader(((Activity)getContext()).generateLoaderId(), ((Activity)getContext()).getIntent().getExtras(), new MemberPortraitLoader(imageView, messagesList.get(position).authorId));
					break;
				}
			}
		} else {
			imageView.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
		}
		
		return messageView;
	}
	
	/**
	 * Loads a speaker's "photo_url" for one page's icon; the member variant reads "image_url"
	 * instead.
	 */
	class SpeakerPortraitLoader implements LoaderManager.LoaderCallbacks<Cursor> {
	    WebImageView imageView = null;
	    long userId;

	    public SpeakerPortraitLoader(WebImageView imageView, long authorId){
	        this.imageView = imageView;
	        userId = authorId;
	    }

	    @Override
	    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	        String[] projection = { "photo_url" };
	        return new CursorLoader(PanelMessageView.this.getContext(), SpeakerProvider.getContentUri(((Activity) PanelMessageView.this.getContext()).getGDApplication().getActiveGathering().getId(), userId), projection, null, null, null);
	    }

	    @Override
	    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	        // With no row for the author, the tinted profile feature icon is shown; a row with a
	        // null URL leaves the current icon as it is.
	        if (imageView != null) {
	            if (cursor != null && cursor.moveToFirst()) {
	                CursorHelper c = new CursorHelper(cursor);
	                String profileImageUrl = c.getString("photo_url");

	                if (profileImageUrl != null)
	                    imageView.setImageURL(profileImageUrl);
	            } else {
	                ProfileFeature feature = (ProfileFeature) ((Activity) PanelMessageView.this.getContext()).getGDApplication().getActiveGathering().getConfiguration().getFeatures().get("profile");
	                imageView.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
	                imageView.setImageResource(feature.getIconDrawableId(PanelMessageView.this.getContext()));
	            }

	            // Notifies the adapter; unless a message load has set itemsChanged, pages keep
	            // their views, so the icon set here stays on screen.
	            reload();
	        }
	    }

	    @Override
	    public void onLoaderReset(Loader<Cursor> loader) {
	    }
	}
	
	/**
	 * Same flow as SpeakerPortraitLoader, but queries the member provider and reads the
	 * "image_url" column.
	 */
	class MemberPortraitLoader implements LoaderManager.LoaderCallbacks<Cursor> {
	    WebImageView imageView = null;
	    long userId;
	    
	    public MemberPortraitLoader(WebImageView imageView, long authorId){
	        this.imageView = imageView;
	        userId = authorId;
	    }
	    
	    @Override
	    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	        String[] projection = { "image_url" };
	        return new CursorLoader(PanelMessageView.this.getContext(), MemberProvider.getContentUri(((Activity)PanelMessageView.this.getContext()).getGDApplication().getActiveGathering().getId(), userId), projection, null, null, null);
	    }
	    
	    @Override
	    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	    	if (imageView != null){
		        if (cursor != null && cursor.moveToFirst()) {
		    		CursorHelper c = new CursorHelper(cursor);
		            String profileImageUrl = c.getString("image_url");
		            
		            if (profileImageUrl != null)
		    			imageView.setImageURL(profileImageUrl);
		        } else {
		        	ProfileFeature feature = (ProfileFeature)((Activity)PanelMessageView.this.getContext()).getGDApplication().getActiveGathering().getConfiguration().getFeatures().get("profile");
		        	imageView.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
		        	imageView.setImageResource(feature.getIconDrawableId(PanelMessageView.this.getContext()));
		        }
		        reload();
	    	}
	    }
	    
	    @Override
	    public void onLoaderReset(Loader<Cursor> loader) {
	    }
	}
	
	/**
	 * Same flow as SpeakerPortraitLoader, against the attendee provider's "photo_url" column.
	 */
	class AttendeePortraitLoader implements LoaderManager.LoaderCallbacks<Cursor> {
	    WebImageView imageView = null;
	    long userId;
	    
	    public AttendeePortraitLoader(WebImageView imageView, long authorId){
	        this.imageView = imageView;
	        userId = authorId;
	    }
	    
	    @Override
	    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	        String[] projection = { "photo_url" };
	        return new CursorLoader(PanelMessageView.this.getContext(), AttendeeProvider.getContentUri(((Activity)PanelMessageView.this.getContext()).getGDApplication().getActiveGathering().getId(), userId), projection, null, null, null);
	    }
	    
	    @Override
	    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	    	if (imageView != null){
		        if (cursor != null && cursor.moveToFirst()) {
		    		CursorHelper c = new CursorHelper(cursor);
		            String profileImageUrl = c.getString("photo_url");
		            
		            if (profileImageUrl != null)
		    			imageView.setImageURL(profileImageUrl);
		        } else {
		        	ProfileFeature feature = (ProfileFeature)((Activity)PanelMessageView.this.getContext()).getGDApplication().getActiveGathering().getConfiguration().getFeatures().get("profile");
		        	imageView.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
		        	imageView.setImageResource(feature.getIconDrawableId(PanelMessageView.this.getContext()));
		        }
		        reload();
	    	}
	    }
	    
	    @Override
	    public void onLoaderReset(Loader<Cursor> loader) {
	    }
	}
	
	/**
	 * One cursor row held in memory; clickId is the row's index in messagesList at load time, and
	 * id is the message's _id passed to MessageActivity.
	 */
	class PanelMessageData {
		String body;
		String subjectName;
		String senderName;
		String sentTime;
		String authorKind;
		long authorId;
		int clickId;
		long id;
		boolean viewed;
	}
	
	/**
	 * Loads the messages for the active gathering, with the display limit carried in the content
	 * URI.
	 */
	class MessageLoader implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor> {
		 @Override
	     public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			if (messagesList == null){
				messagesList = new ArrayList<PanelMessageData>();
			}
			// Emptying the list when the loader is created leaves zero items until onLoadFinished
			// fills it again.
			messagesList.clear();
	         // The CASE columns are 1 when a message_views row matches the message and NULL
	         // otherwise.
	         String[] projection = {
	                 "_id",
	                 "author_id",
	                 "author_kind",
	                 "sender_name",
	                 "subject",
	                 "sent_at",
	                 "body",
	                 "CASE WHEN message_views.message_id IS NOT NULL THEN 1 END AS viewed",
	 	             "CASE WHEN message_views.message_id IS NOT NULL THEN 1 END AS unread",
	         };
	         // Sorted by sent_at descending, so the first page is the newest message.
	         return new CursorLoader(PanelMessageView.this.getContext(), MessageProvider.getContentUri(((Activity)PanelMessageView.this.getContext()).getGDApplication().getActiveGathering().getId(), getDisplayLimit()), projection, null, null, "sent_at DESC");
	     }
	
	     @Override
	     public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
	    	 if (messagesList == null){
					messagesList = new ArrayList<PanelMessageData>();
				}
				messagesList.clear();
				// For an empty cursor, moveToFirst fails and isAfterLast is already true, so the
				// loop adds nothing and the pager shows no pages.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					PanelMessageData data = new PanelMessageData();
					CursorHelper c = new CursorHelper(cursor);
					data.authorId = c.getLong("author_id");
					data.authorKind = c.getString("author_kind");
					data.senderName = c.getString("sender_name");
					data.subjectName = c.getString("subject");
					data.sentTime = c.getString("sent_at");
					data.viewed = c.getBoolean("viewed");
					data.body = c.getString("body");
					data.clickId = messagesList.size();
					data.id = c.getLong("_id");
					
					messagesList.add(data);
					
					cursor.moveToNext();
				}
				// Setting itemsChanged before reload makes getItemPosition return POSITION_NONE,
				// so old pages are dropped and rebuilt from the new list. Reload then clears the
				// flag and sets the off-screen limit to the new count.
				itemsChanged = true;
				reload();
	     }
	
	     @Override
	     public void onLoaderReset(Loader<Cursor> loader) {
	     }
	}
}
