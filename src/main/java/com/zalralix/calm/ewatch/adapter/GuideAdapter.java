/*
 * Pages through a list of prepared guide views in a ViewPager. instantiateItem adds the view at a
 * position to the pager and returns that same view as the page key. destroyItem removes it, and
 * isViewFromObject matches a view to its key by identity. When the last page is created, the start
 * button is wired to a GuideStartListener that uses this adapter's activity.
 */
package com.zalralix.calm.ewatch.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zalralix.calm.ewatch.packet.R;

import java.util.ArrayList;

/**
 * 引导页面适配器
 */
public class GuideAdapter extends PagerAdapter{

    private ArrayList pages;
    /**
     * This field is package-visible because GuideStartListener reads it to open the next screen
     * and then finish.
     */
    Activity activity;
    public GuideAdapter(ArrayList pages, Activity activity){
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) pages.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return this.pages != null ? this.pages.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) pages.get(position), 0);
        // The start button is looked up in the container only when the last page is created. With
        // four pages, that happens at position 3.
        if (position == this.pages.size() - 1) {
            ((Button) container.findViewById(R.id.guide4_bn_start)).setOnClickListener(new GuideStartListener(this));
        }
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
