/*
 * Shows full-screen help images from Configer.helpImageRes in a swipeable pager. When the
 * first-launch flag is set, reaching the last page (or having only one page) opens MainActivity
 * after 1.5 seconds. The adapter keeps one ImageView per image, decodes its bitmap when the page
 * is created and clears it when the page is destroyed.
 */
package com.sz.china.mycityweather.luncher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.common.BaseActivity;
import com.sz.china.mycityweather.luncher.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * This flag is set once and never reset, so the swipe path schedules MainActivity at most
     * once. The single-image path does not use it.
     */
    private boolean mainLaunchScheduled;

    public static final String EXTRA_IS_FIRST_LAUNCH = "extra_is_first_launch";
    /**
     * With isFirstLaunch false the screen is only a viewer and never moves on by itself.
     */
    public static void launch(Context context, boolean isFirstLaunch) {
        Intent intent = new Intent();
        intent.setClass(context,HelpActivity.class);
        intent.putExtra(EXTRA_IS_FIRST_LAUNCH, isFirstLaunch);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help);
        setupViews();
    }

    private void setupViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 1 keeps at most the current page and one neighbour on each side attached, so
        // at most three bitmaps are decoded at once.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 首次启动时滑到最后一页后进入主界面
                if (position == Configer.helpImageRes.length - 1 && getIntent().getBooleanExtra(EXTRA_IS_FIRST_LAUNCH, false) && !mainLaunchScheduled) {
                    mainLaunchScheduled = true;
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(HelpActivity.this, MainActivity.class, true);
                        }
                    }, 1500);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new HelperAdapter());
        // The pager already starts at page 0, so this does not fire onPageSelected. That is why
        // the one-page case is handled separately below.
        viewPager.setCurrentItem(0);

        // With a single image the last page is never "selected" by a swipe, so the timed move to
        // MainActivity is started here.
        if (Configer.helpImageRes.length == 1 && getIntent().getBooleanExtra(EXTRA_IS_FIRST_LAUNCH, false)) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(HelpActivity.this, MainActivity.class, true);
                }
            }, 1500);
        }
    }

    private class HelperAdapter extends PagerAdapter {
        private List<ImageView> views;
        public HelperAdapter () {
            // The ImageViews are built up front, one per resource, so list index equals page
            // position.
            views = new ArrayList<ImageView>(Configer.helpImageRes.length);
            for (int i = 0; i < Configer.helpImageRes.length; i++) {
                ImageView imageView = new ImageView(HelpActivity.this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                views.add(imageView);
            }
        }

        private Bitmap getBitmap(int index) {
            // An index past the array gives null, which leaves the page without an image.
            return index < Configer.helpImageRes.length ? decodeRes(Configer.helpImageRes[index]) : null;
        }

        private Bitmap decodeRes(int resId) {
            return BitmapFactory.decodeResource(getResources(), resId);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = views.get(position);
            // The full resource is decoded each time a page is created, with no downscaling.
            imageView.setImageBitmap(getBitmap(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = views.get(position);
            // Dropping the drawable releases the bitmap so it can be collected. The same ImageView
            // is refilled if the page comes back.
            imageView.setImageDrawable(null);
            container.removeView(imageView);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so page identity is a plain reference
            // comparison.
            return view == object;
        }
    }

}
