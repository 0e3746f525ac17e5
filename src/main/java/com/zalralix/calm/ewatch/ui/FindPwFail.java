/*
 * Shows why password recovery failed: the error code passed in the CODE extra is turned into a
 * message and shown after a fixed prefix, and the OK button goes to FindPwFailClickListener.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.packet.R;

public class FindPwFail extends Activity{
    private TextView tipView;
    private Button okButton;
	private View.OnClickListener clickListener = new FindPwFailClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findpwfail);
		this.initViews();
	}
	
	/**
	 * 初始化各控件
	 */
	private void initViews(){
		this.tipView = (TextView)this.findViewById(R.id.findpwfial_tv_info);
		this.okButton = (Button)this.findViewById(R.id.findpwfial_bn_ok);
		this.okButton.setOnClickListener(this.clickListener);
		Intent i = this.getIntent();
		// A missing CODE extra yields -1, which is still passed to AppUtil.getErrorMessage; its
		// result is appended after the findfail_info text.
		int errCode = i.getIntExtra("CODE", -1);
		String errTips = this.getResources().getString(R.string.findfail_info)+AppUtil.getErrorMessage(this, errCode);
		this.tipView.setText(errTips);
	}

}
