/*
 * Confirms a successful password recovery, choosing the message from the TYPE extra and leaving
 * the OK button to FindPwSuccessClickListener.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalralix.calm.ewatch.packet.R;

public class FindPwSuccess extends Activity{
    private TextView infoView;
    private Button okButton;
	private View.OnClickListener clickListener = new FindPwSuccessClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findpwsuccess);
		this.initViews();
	}
	
	/**
	 * 初始化各控件
	 */
	private void initViews(){
		this.infoView = (TextView)this.findViewById(R.id.findpwsuccess_tv_info);
		this.okButton = (Button)this.findViewById(R.id.findpwsuccess_bn_ok);
		this.okButton.setOnClickListener(this.clickListener);
		Intent i = this.getIntent();
		// TYPE 1 shows the email text and TYPE 2 the phone text. A missing extra gives -1, and
		// that value, like any value other than 1 or 2, falls to findsuccess_info_err.
		int type = i.getIntExtra("TYPE", -1);
		if(type == 1){
			this.infoView.setText(this.getResources().getString(R.string.findsuccess_info_email));
		}else if(type == 2){
			this.infoView.setText(this.getResources().getString(R.string.findsuccess_info_phone));
		}else{
			this.infoView.setText(this.getResources().getString(R.string.findsuccess_info_err));
		}
	}

}
