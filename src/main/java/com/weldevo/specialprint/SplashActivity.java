/*
 * First-run guide: if the cache says the guide was already seen, the activity jumps straight to
 * MainActivity and finishes; otherwise it builds a three-page ViewPager with a row of three page
 * dots. Page images come from the R.array.splash resource, and the adapter receives the pages,
 * dots and image ids and supplies the page-change listener. Tapping the third page records that
 * the guide was seen and opens MainActivity, so the guide is skipped on later launches.
 */
package com.weldevo.specialprint;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldevo.Util.CacheClass;
import com.weldevo.adapter.SplashAdapter;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    private ViewPager viewPager;
    private SplashAdapter adapter;
    private CacheClass cacheClass;
    private Boolean isSplash;
    private ViewGroup tipsGroup;
    private List<ImageView> mImageViews;
    private List<ImageView> tips;
    private List<Integer> splashes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        cacheClass = new CacheClass(this);
        isSplash = cacheClass.getSplash();
        if (isSplash) {
            Intent i = new Intent();
            i.setClass(this, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            viewPager = (ViewPager) findViewById(R.id.guidePages);
            tipsGroup = (ViewGroup) findViewById(R.id.page_dots);
            tips = new ArrayList<>();
            mImageViews = new ArrayList<>();
            splashes = new ArrayList<>();
            // Dots are 18 by 18 with 10 on each side, in pixels since no dp conversion is applied;
            // dot 0 starts selected to match the first page.
            for (int i = 0; i < 3; i++) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(18, 18);
                params_linear.setMargins(10, 0, 10, 0);
                imageView.setLayoutParams(params_linear);
                tips.add(imageView);
                if (i == 0) {
                    tips.get(i).setBackgroundResource(R.drawable.dot_select);
                } else {
                    tips.get(i).setBackgroundResource(R.drawable.dot);
                }
                tipsGroup.addView(imageView);
            }

            // One LayoutParams instance is shared by all three full-screen page images.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < 3; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(lp);
                mImageViews.add(imageView);
            }

            TypedArray splash = getResources().obtainTypedArray(R.array.splash);
            for(int i=0;i<splash.length();i++){
                // getResourceId returns -1 for an entry that is not a resource reference.
                splashes.add(splash.getResourceId(i,-1));
            }
            // recycle() returns the TypedArray to the system once the ids have been copied into
            // splashes.
            splash.recycle();
            adapter = new SplashAdapter(mImageViews, tips,splashes);

            viewPager.setAdapter(adapter);

            viewPager.setOnPageChangeListener(adapter.getOnPageChangeListenner());

            // Index 2 is the last of the three pages, so only the final page leads on to the main
            // screen.
            mImageViews.get(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cacheClass.setSplash();
                    Intent i = new Intent();
                    i.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            });
        }

    }


}
