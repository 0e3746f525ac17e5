/*
 * Signs a user in with an email or phone account and a password. Taps on login, register and the
 * forgotten-password text all go to one LoginClickListener. login validates the account and starts
 * an HttpPostThread whose reply reaches LoginMessageListener and then LoginHandler, while
 * LoginKeyListener is attached to the progress dialog shown meanwhile. onActivityResult moves on
 * to UserBaseInfoSet when a started activity reports success with result code 9002.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.net.HttpPostThread;
import com.zalralix.calm.ewatch.net.MessageCallback;
import com.zalralix.calm.ewatch.packet.R;

import java.util.HashMap;
import java.util.Map;

public class Login extends Activity {
	EditText phoneEdit, pwEdit;
	private Button loginButton, regButton;
	private TextView forgetPwView;
	/**
	 * Package-private, as are the edit fields and the handler, so other classes in this package
	 * can reach them.
	 */
	HttpPostThread request;
	/**
	 * 登录页面的监听器
	 */
	private View.OnClickListener clickListener = new LoginClickListener(Login.this);
	/**
	 * 接收网络返回消息的消息接口
	 */
	private MessageCallback callback = new LoginMessageListener(Login.this);

	/**
	 * 处理网络消息的Handler
	 */
	Handler handler = new LoginHandler(Login.this);

	/**
	 * 登录进度对话框的按键监听器
	 */
	private DialogInterface.OnKeyListener keyListener = new LoginKeyListener(Login.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		this.initViews();
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		this.phoneEdit = (EditText) this.findViewById(R.id.login_et_phone);
		this.pwEdit = (EditText) this.findViewById(R.id.login_et_pw);
		this.loginButton = (Button) this.findViewById(R.id.login_bn_login);
		this.regButton = (Button) this.findViewById(R.id.login_bn_reg);
		this.loginButton.setOnClickListener(this.clickListener);
		this.regButton.setOnClickListener(this.clickListener);
		this.forgetPwView = (TextView) this.findViewById(R.id.login_tv_forgetpw);
		this.forgetPwView.setOnClickListener(this.clickListener);
	}

	/**
	 * 登录
	 * 
	 * @param account
	 *            用户账号
	 * @param pwd
	 *            用户密码
	 */
	final void login(String account, String pwd) {
		if (!AppUtil.isNetworkAvailable(Login.this)) {
			AppUtil.showToast(
					Login.this,
					Login.this.getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT);
			return;
		}
		// The account must pass either the email rule or the phone rule; the password is sent as
		// typed, with no check here.
		if (!AppUtil.isValidEmail(account)
				&& !AppUtil.isValidPhone(account)) {
			AppUtil.showToast(
					Login.this,
					Login.this.getResources().getString(
							R.string.register_name_err), Toast.LENGTH_SHORT);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		map.put("pwd", pwd);
		try {
			this.request = new HttpPostThread(this.callback,
					"https://api.watchservice.example/api/account/signIn", map);
			this.request.start();
			// The progress dialog is opened only after start returns, and keyListener handles key
			// presses while it is up.
			AppUtil.showProgressDialog(Login.this, this.keyListener,
					this.getResources().getString(R.string.logining));
		} catch (Exception e) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 9002 is acted on, and only when its RESULT extra is true. A missing
		// extra counts as false, so the login screen stays.
		if (resultCode == 9002) {
			boolean result = data.getBooleanExtra("RESULT", false);
			if (result) {
				MyApp.openActivity(Login.this,
						UserBaseInfoSet.class);
				this.finish();
			}
		}
	}
}
