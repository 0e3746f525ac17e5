/*
 * Shows the introductory guide as four swipeable pages. initViews inflates the guide1 to guide4
 * layouts in that order, collects them in one list and hands the list, together with this
 * activity, to GuideAdapter, which the ViewPager uses.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.zalralix.calm.ewatch.adapter.GuideAdapter;
import com.zalralix.calm.ewatch.packet.R;

import java.util.ArrayList;

public class GuidePage extends Activity {
	private ViewPager pager;
	private GuideAdapter adapter;
	private ArrayList pages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guidepage);
		this.initViews();
	}
	
	/**
	 * 初始化各控件
	 */
	private void initViews(){
		this.pages = new ArrayList();
		this.pager = (ViewPager)this.findViewById(R.id.guidepage_vp_guide);
		LayoutInflater inflater  = LayoutInflater.from(this);
		// The views are inflated with no parent, so they are attached only when the adapter places
		// them in the pager; list order is page order.
		this.pages.add(inflater.inflate(R.layout.guide1, null));
		this.pages.add(inflater.inflate(R.layout.guide2, null));
		this.pages.add(inflater.inflate(R.layout.guide3, null));
		this.pages.add(inflater.inflate(R.layout.guide4, null));
		this.adapter = new GuideAdapter(this.pages,GuidePage.this);
		this.pager.setAdapter(this.adapter);
	}

}
