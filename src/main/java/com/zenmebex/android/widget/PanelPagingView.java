package com.zenmebex.android.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;

/**
 * Base panel that pages through items with a ViewPager and can rotate them on a timer until the
 * user drags.
 */
public abstract class PanelPagingView extends PanelView {
	int rotationMillis=5000;
	float pagerPageWidth = 1.0f;
	boolean fadeAnimation=true;
	boolean autoAdvance = true;
	ViewPager viewPager;
	NormalPageTransformer normal;
	CrossFadeTransformer crossFade;
	PanelViewPagerAdapter panelViewPagerAdapter;
	final Handler handler = new Handler();
	// Set by a load that replaced the items, so the next reload makes every page again.
	boolean itemsChanged;
	
	public PanelPagingView(Context context) {
		super(context);
	}
	
	public PanelPagingView(Context context, PhonePanel panel, ViewGroup root, ColorMap colors, float pageWidthPercentage) {
		super(context, panel, root, colors);
		pagerPageWidth = pageWidthPercentage;
		fadeAnimation = fadeAnimation();
		// Subclasses load data here, so their fields are still at defaults and getNumberOfItems
		// may be 0 at this point.
		setupData(panel);
		
		viewPager = new ViewPager(context);
		normal = new NormalPageTransformer();
		crossFade = new CrossFadeTransformer();
		if (fadeAnimation) viewPager.setPageTransformer(true, crossFade);
		else viewPager.setPageTransformer(true, normal);
		viewPager.setId(R.id.view_pager);
		panelViewPagerAdapter = new PanelViewPagerAdapter(pagerPageWidth) ;
		// Keeps every page alive so transforms stay consistent; reload sets it again for the
		// count that the data brings.
		viewPager.setOffscreenPageLimit(getNumberOfItems());
		viewPager.setAdapter(panelViewPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// Once scrolling settles the chosen transformer is restored.
					if (fadeAnimation) viewPager.setPageTransformer(true, crossFade);
					else viewPager.setPageTransformer(true, normal);
				} else if (state == ViewPager.SCROLL_STATE_DRAGGING){
					// the user took over, so stop rotating automatically
					viewPager.setPageTransformer(true, normal);
					autoAdvance = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}});
		 viewPager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	     addView(viewPager);
	     
		if (getSettingValue("seconds") != null){
			int rotationInterval = getSettingValue("seconds").getAsInt();
			// A setting of 0 turns rotation off; any other value is seconds, e.g. 3 gives 3000 ms.
			if (rotationInterval == 0){
				autoAdvance = false;
			}
			rotationMillis = 1000 * rotationInterval;
		}
        handler.postDelayed(new Runnable() {
        	
            @Override
            public void run() {
            	// Ticks go on with one item or none, so rotation starts once more items have come;
            	// after the user dragged, the runnable is not reposted, so rotation stops for good.
            	if (autoAdvance) {
            		handler.postDelayed(this, rotationMillis);
            		if (getNumberOfItems() > 1) advancePage();
            	}
            }
        }, rotationMillis);

		setupBackground(viewPager);
		
	}
	
	/**
	 * The rotation ends with the view, when its screen closes or its panels are built again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacksAndMessages(null);
	}

	public void setPageWidth(float widthNormal){
		panelViewPagerAdapter.pageWidth = widthNormal; 
	}
	
	public class NormalPageTransformer implements ViewPager.PageTransformer {
		 
	    public void transformPage(View view, float position) {
	        if (position < -1)     { // [-Infinity,-1)
	            // This page is way off-screen to the left.
	        	view.setAlpha(1);
	        } else if (position > 1) { // (1,+Inf]
	            // This page is way off-screen to the right.
	        	view.setAlpha(1);
	        } else if (position < 0 || position > 0){
	        	// Shifts by -position divided by page width; with width 1.0 and position 0.5 the
	        	// shift is -0.5 pixels.
	        	view.setTranslationX((1.0f/pagerPageWidth) * -position);
	        	view.setAlpha(1);
	        } else if (position == 0) {
	        	view.setAlpha(1);
	        }
	    }
	}
	
	public class CrossFadeTransformer implements ViewPager.PageTransformer {
		 
	    public void transformPage(View view, float position) {
	    	// Moving Page to the center of the screen
	    	float xPosition;
	    	// Pages leaving or not current fade out over 900 ms and are shifted back to the centre
	    	// so the fade happens in place.
	    	if (position < 0 || position >= 1){  // most pages are out
	    		view.animate().alpha(0f).setDuration(900).setListener(null);
				xPosition = view.getWidth() * position * -1;
				view.setTranslationX(xPosition);
	    	} else if (position >= 0){  // current page, visible
	    		// The current page fades in faster, over 300 ms.
	    		view.animate().alpha(1f).setDuration(300).setListener(null);
				xPosition = view.getWidth() * position * -1;
				view.setTranslationX(xPosition);
	    	}
	    }
	}
	
	void advancePage(){
		int currentPageIndex = viewPager.getCurrentItem();
		int nextPageIndex = 0;
		// advance by the number of pages visible at once, wrapping to the start
        if ((int)(1.0f/pagerPageWidth) + currentPageIndex >= getNumberOfItems()) nextPageIndex = 0;
        else nextPageIndex = currentPageIndex + (int)(1.0f/pagerPageWidth);
        viewPager.setCurrentItem(nextPageIndex, true);
	}
	
	public class PanelViewPagerAdapter extends PagerAdapter {
		public float pageWidth = 1.0f;
		
		public PanelViewPagerAdapter(float pagerPageWidth){
			pageWidth = pagerPageWidth;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup newView = generateView(container, position);
			container.addView(newView);
			// New pages start invisible; the page transformer fades them in.
			newView.setAlpha(0);
			return newView;
	    }
		
		@Override
		public float getPageWidth (int position) {
			return pageWidth;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		/**
		 * Pages are made again after the items changed, so they show the items that the data has
		 * now.
		 */
		@Override
		public int getItemPosition(Object object) {
			return itemsChanged ? POSITION_NONE : POSITION_UNCHANGED;
		}

		@Override
		public int getCount() {
			return getNumberOfItems();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	abstract void setupData(PhonePanel panel);
	
	abstract ViewGroup generateView(ViewGroup container, int position);
	
	abstract boolean fadeAnimation();
	
	abstract int getNumberOfItems();

	/**
	 * Can be called from loader callbacks, so the adapter update is posted to the UI thread.
	 */
	public void reload(){
		((Activity)getContext()).runOnUiThread(new Runnable() {
		    public void run() {
		    	panelViewPagerAdapter.notifyDataSetChanged();
		    	itemsChanged = false;
		    	viewPager.setOffscreenPageLimit(getNumberOfItems());
		    }
		});
	}
}
