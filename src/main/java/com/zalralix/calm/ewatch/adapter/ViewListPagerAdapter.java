/*
 * Pages through a list of prepared views in a ViewPager. instantiateItem adds the view at a
 * position to the pager and returns that same view as the key. destroyItem removes it by position,
 * and isViewFromObject matches by identity. Nothing is saved or restored across state changes.
 */
package com.zalralix.calm.ewatch.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 视图适配器
 */
public class ViewListPagerAdapter extends PagerAdapter {

    /**
     * Each element serves as both the page view and its key.
     */
    private ArrayList pages;
    private Activity activity;


    public ViewListPagerAdapter(ArrayList pages, Activity activity) {
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    public void destroyItem(View pager, int pos, Object view) {
        ((ViewPager)pager).removeView((View)this.pages.get(pos));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return this.pages != null ? this.pages.size() : 0;
    }

    @Override
    public Object instantiateItem(View pager, int pos) {
        ((ViewPager)pager).addView((View)this.pages.get(pos), 0);
        return this.pages.get(pos);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as its key, so a plain reference comparison is enough.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
