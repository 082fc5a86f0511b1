/*
 * Pages through the images whose URLs the intent lists. It builds a ViewPager in code with one
 * WebImageView per page and opens at the given position, or the first image when none is given.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenmebex.android.Activity;
import com.zenmebex.android.R;
import com.zenmebex.android.widget.WebImageView;

import java.util.List;

/**
 * The images of the IMAGE_URLS extra, paged, from the IMAGE_POSITION one on.
 */
public class ImageActivity extends Activity {
  public static final String IMAGE_URLS = "com.zenmebex.android.IMAGE_URLS";
  public static final String IMAGE_POSITION = "com.zenmebex.android.IMAGE_POSITION";

  ViewPager viewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getCount reads this list, so the IMAGE_URLS extra is required for the pager to work.
    final List<String> imageUrls = getIntent().getStringArrayListExtra(IMAGE_URLS);
    viewPager = new ViewPager(this);
    // A view created in code has no id unless one is set; with this id the pager's position is
    // saved and restored with the activity.
    viewPager.setId(R.id.view_pager);
    viewPager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return imageUrls.size();
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        // Pages are built on demand and removed in destroyItem, so the container holds only the
        // pages near the current one.
        WebImageView image = new WebImageView(ImageActivity.this);
        image.setImageURL(imageUrls.get(position));
        container.addView(image);
        return image;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, because instantiateItem returns the view it
        // adds.
        return view == object;
      }
    });
    // The position is applied before the pager is shown, so the chosen image is the first one
    // seen.
    viewPager.setCurrentItem(getIntent().getIntExtra(IMAGE_POSITION, 0));
    setContentView(viewPager);
  }
}
