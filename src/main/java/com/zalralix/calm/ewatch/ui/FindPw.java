/*
 * Runs the first step of password recovery: the entered account is classified as an email or a
 * phone number and posted to the matching endpoint. Clicks on the back area and the OK button both
 * go to one FindPwClickListener, and sendCode builds and starts the HttpPostThread. Replies come
 * back through FindPwCallback and are handled by FindPwHandler, each built around this activity.
 * The type field records which branch sent the request.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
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

public class FindPw extends Activity{
	private RelativeLayout backLayout;
    EditText userEdit;
	private Button okButton;
	/**
	 * Stays -1 until sendCode starts a request; 1 marks the email branch and 2 the phone branch,
	 * the same two values FindPwSuccess tells apart in its TYPE extra.
	 */
	int type = -1;
	private HttpPostThread request;
	private View.OnClickListener clickListener = new FindPwClickListener(this);
	/**
	 * 接收网络返回消息的消息接口
	 */
	private MessageCallback callback = new FindPwCallback(this);
	/**
	 * 接收网络消息,并进行业务逻辑处理的Handler
	 */
	Handler handler = new FindPwHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findpw);
		this.initViews();
		ExitApp.getInstance().addActivity(this);
	}
	
	/**
	 * 初始化各控件
	 */
	private void initViews(){
		this.backLayout = (RelativeLayout)this.findViewById(R.id.findpw_rl_back);
		this.backLayout.setOnClickListener(this.clickListener);
		this.userEdit = (EditText)this.findViewById(R.id.findpw_et_user);
		this.okButton = (Button)this.findViewById(R.id.findpw_bn_ok);
		this.okButton.setOnClickListener(this.clickListener);
	}
	
	/**
	 * 找回密码第一步,邮箱直接请求重置密码,手机号则请求发送验证码
	 */
	final void sendCode(String userName){
		// Checks run in a fixed order: network first, then empty input, then format. So no request
		// is built while offline or for a blank account.
		if(!AppUtil.isNetworkAvailable(FindPw.this)){
			AppUtil.showToast(
					FindPw.this,
					FindPw.this.getResources().getString(
							R.string.nonetwork), Toast.LENGTH_SHORT);
			return;
		}
		if(userName==null||userName.equals("")){
			AppUtil.showToast(
					FindPw.this,
					FindPw.this.getResources().getString(
							R.string.find_uiser), Toast.LENGTH_SHORT);
			return;
		}
		//判断用户输入的是邮箱还是手机号
		if(AppUtil.isValidEmail(userName)){//邮箱则直接重新设置密码
			
			this.type = 1;
			Map<String,String> map = new HashMap<String,String>();
			map.put("account", userName);
			map.put("type", "email");
			try {
				this.request = new HttpPostThread(this.callback,"https://api.watchservice.example/api/account/sendPwd",map);
				this.request.start();
				AppUtil.showProgressDialog(FindPw.this, null, this.getResources().getString(R.string.findpw_title));
			} catch (Exception e) {
				
			}
		}else if(AppUtil.isValidPhone(userName)){//手机号则先请求验证码
			
			this.type = 2;
			Map<String,String> map = new HashMap<String,String>();
			map.put("phone", userName);
			// The phone branch posts phone and check=1 instead of account and type, and it asks
			// for a code rather than a reset.
			map.put("check", "1");
			
			try {
				this.request = new HttpPostThread(this.callback,"https://api.watchservice.example/api/account/verifyCode",map);
				this.request.start();
				AppUtil.showProgressDialog(FindPw.this, null, this.getResources().getString(R.string.findpw_title));
			} catch (Exception e) {
				
			}
		}else{
			AppUtil.showToast(
					FindPw.this,
					FindPw.this.getResources().getString(
							R.string.findpw_notuser), Toast.LENGTH_SHORT);
		}
		
	}

}
