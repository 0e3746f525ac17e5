/*
 * Runs the second step of phone password recovery: the user types the code they received, and the
 * device compares it with the code handed in through the VERIFY extra. Only on a match does
 * verifyCode post the phone number, the type "phone" and the code to the reset endpoint. Clicks go
 * to FindPwVerifyClickListener, and replies go to FindPwVerifyCallback and then
 * FindPwVerifyHandler, all built around this activity.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.net.HttpPostThread;
import com.zalralix.calm.ewatch.net.MessageCallback;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.ExitApp;

import java.util.HashMap;
import java.util.Map;

public class FindPwVerify extends Activity{
	private RelativeLayout backLayout;
	private Button okButton;
	EditText codeEdit;
	
	/**
	 * Starts empty but is replaced in initViews by the VERIFY extra, which getStringExtra returns
	 * as null when the extra is absent.
	 */
	String expectedCode = "";
	
	private HttpPostThread request;
	/**
	 * 按钮点击事件监听器
	 */
	private View.OnClickListener clickListener = new FindPwVerifyClickListener(this);
	/**
	 * 接收网络返回消息的消息接口
	 */
	private MessageCallback callback = new FindPwVerifyCallback(this);
	/**
	 * 接收网络消息,并进行业务逻辑处理的Handler
	 */
	Handler handler = new FindPwVerifyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findpwverify);
		this.initViews();
		ExitApp.getInstance().addActivity(this);
	}
	
	/**
	 * 初始化各控件
	 */
	private void initViews(){
		this.backLayout = (RelativeLayout)this.findViewById(R.id.findpwverify_rl_back);
		this.codeEdit = (EditText)this.findViewById(R.id.findpwverify_et_verify);
		this.okButton = (Button)this.findViewById(R.id.findpwverify_bn_ok);
		this.backLayout.setOnClickListener(this.clickListener);
		this.okButton.setOnClickListener(this.clickListener);
		Intent i = this.getIntent();
		this.expectedCode = i.getStringExtra("VERIFY");
	}
	
    /**
     * 找回密码第二步,验证用户输入的验证码是否与下发的验证码一致,一致则请求重置密码
     * @param phoneNumber 用户手机号码
     * @param verifyCode 用户输入的验证码
     * @param code 下发的验证码
     */
    final void verifyCode(String phoneNumber, String verifyCode, String code){
    	// The checks run in order: network, then blank input (codeerr), then mismatch
    	// (codeputerr). For example, input 1234 against an expected 1243 stops at the third check
    	// and sends nothing.
    	if (!AppUtil.isNetworkAvailable(FindPwVerify.this)) {
			AppUtil.showToast(FindPwVerify.this, FindPwVerify.this
					.getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT);
			return;
		}
		if (verifyCode.equals("")) {
			AppUtil.showToast(FindPwVerify.this, FindPwVerify.this
					.getResources().getString(R.string.codeerr),
					Toast.LENGTH_SHORT);
			return;
		}
		if(!verifyCode.equals(code)){
			AppUtil.showToast(FindPwVerify.this, FindPwVerify.this
					.getResources().getString(R.string.codeputerr),
					Toast.LENGTH_SHORT);
			return;
		}
		try{
			// The request carries the typed code alongside the account, and the progress dialog is
			// shown only after the thread has been started.
			Map<String,String> map = new HashMap<String,String>();
			map.put("account", phoneNumber);
			map.put("type", "phone");
			map.put("code", verifyCode);
			this.request = new HttpPostThread(callback,"https://api.watchservice.example/api/account/sendPwd",map);
			this.request.start();
			AppUtil.showProgressDialog(FindPwVerify.this, null, this.getResources().getString(R.string.findpw_title));
		}catch(Exception e){
			
		}
    }

}
