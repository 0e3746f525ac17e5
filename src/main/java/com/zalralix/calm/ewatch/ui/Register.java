/*
 * Account sign-up screen. checkInput validates the form locally and then POSTs the account and
 * nickname to a check endpoint, with replies handled by checkCallback and checkHandler. register
 * either POSTs an email registration, with replies handled by registerCallback and
 * registerHandler, or opens VeriCode for a phone number. When VeriCode returns result code 9001
 * with RESULT true, this screen returns 9002 to its caller and finishes.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.net.HttpPostThread;
import com.zalralix.calm.ewatch.net.MessageCallback;
import com.zalralix.calm.ewatch.packet.R;

import java.util.HashMap;
import java.util.Map;

public class Register extends Activity {
	// 输入框。
	EditText phoneEdit; // 用户手机号码。
	EditText nickNameEdit; // 用户昵称。
	EditText pwEdit; // 用户密码。
	// 协议选择开关。
	boolean protocolChecked;
	ImageView checkImage; // 协议并选择开关。
	// 登陆及取消提交框。
	private Button okButton;
	private Button cancelButton;
	
	// 耗时操作处理线程。
	HttpPostThread httpTask = null;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.register);
        initViews();
	}

	private void initViews() {
		// 协议选项默认选择。
		protocolChecked = true;
		// 绑定注册控件。
		phoneEdit = (EditText) findViewById(R.id.register_et_phone);
		nickNameEdit = (EditText) findViewById(R.id.register_et_nickName);
		pwEdit = (EditText) findViewById(R.id.register_et_pw);
		okButton = (Button) findViewById(R.id.register_bn_ok);
		cancelButton = (Button) findViewById(R.id.register_bn_cancel);
	    // 按钮点击监听。
		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		
		checkImage = (ImageView) findViewById(R.id.register_iv_check);
		checkImage.setOnClickListener(clickListener);
		
	    // Shows the checked image at start, since the flag was set true just above.
	    if(protocolChecked) {
			checkImage.setBackgroundResource(R.drawable.register_check_checked);
		}
		else {
			checkImage.setBackgroundResource(R.drawable.register_check_nocheck);
		}
	}
	
	private View.OnClickListener clickListener = new RegisterClickListener(this);
	
	// 进度框的按键监听。
	private DialogInterface.OnKeyListener keyListener = new RegisterKeyListener(this);
	
	// 状态提交后的，返回结果的解析绑定线程。
	private MessageCallback checkCallback = new RegisterPacketRelay(this);
	// 处理线程返回的数据。 
	Handler checkHandler =  new RegisterResultHandler(this);
	
	// 状态提交后的，返回结果的解析绑定线程。
	private MessageCallback registerCallback = new RegisterLoginRelay(this);
	// 处理线程返回的数据。 
	Handler registerHandler =  new RegisterLoginHandler(this);
	
	// 本地拦截输入生效后，进行主动查询是否存在这个制定账户。
	final void checkInput(String name, String pw, String nickName) {
		// 没网络的话，显示错误。
		if(!AppUtil.isNetworkAvailable(this)) {
			// Checks stop at the first failure, each with its own toast, in this order: network,
			// account format (email or phone), nickname, password, then agreement. A nickname or
			// password made only of spaces counts as empty.
			AppUtil.showToast(this, 
					getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT);
		}
		else if(!(AppUtil.isValidEmail(name) || AppUtil.isValidPhone(name))) {
			AppUtil.showToast(this, 
					getResources().getString(R.string.register_name_err), Toast.LENGTH_SHORT);
		}
		else if(nickName.trim().equals("")) {
			AppUtil.showToast(this, 
					getResources().getString(R.string.register_nick_notnull), Toast.LENGTH_SHORT);
		}
		else if(pw.trim().equals("")) {
			AppUtil.showToast(this, 
					getResources().getString(R.string.register_pw_notnull), Toast.LENGTH_SHORT);
		}
		else if(!protocolChecked) {
			AppUtil.showToast(this, 
					getResources().getString(R.string.register_protocol_tip), Toast.LENGTH_SHORT);
		}
		else {
			// 通过POST通讯查询账户。
			Map<String,String> params = new HashMap<String,String>();
			// Only account and nick are sent here; the password is not part of the check request.
			params.put("account", name);
			params.put("nick", nickName);
			AppUtil.logMessage("account=" + name + "nick=" + nickName);
			// 调用通讯线程进行传输。
			try {
				httpTask = new HttpPostThread(checkCallback, "https://api.vendor.example/api/account/checkAccount", params);
				httpTask.start();
				// 显示进度条,并捕获返回键以取消动作。
				AppUtil.showProgressDialog(this, keyListener, 
					getResources().getString(R.string.register_check_account));
			}catch(Exception e) {
			}
		}
	}
	
	// 邮箱账户直接发送注册请求，手机账户转到验证码界面。
	final void register(String name, String pw, String nickName) {
		// Email is tested first, so a name passing both checks registers by email; a name passing
		// neither does nothing.
		if(AppUtil.isValidEmail(name)) {
			// 通过POST通讯实现注册。
			Map<String,String> params = new HashMap<String,String>();
			params.put("account", name);
			params.put("pwd", pw);
			// type is fixed to email on this path. Phone sign-up hands name, password and nickname
			// to VeriCode instead.
			params.put("type", "email");
			params.put("nick", nickName);
			// 调用通讯线程进行传输。
			try {
				httpTask = new HttpPostThread(registerCallback, "https://api.vendor.example/api/account/register", params);
				httpTask.start();
				// 显示进度条,并捕获返回键以取消动作。
				AppUtil.showProgressDialog(this, keyListener, 
					getResources().getString(R.string.registernewuser));
			}catch(Exception e) {
			}
		}
		else if(AppUtil.isValidPhone(name)) {
			// 启动验证码界面。
			Intent vericodeActivity = new Intent(this, VeriCode.class);
			vericodeActivity.putExtra("NAME", name);
			vericodeActivity.putExtra("PASS", pw);
			vericodeActivity.putExtra("NICK", nickName);
			// 9001 is the request code, but onActivityResult compares the result code against that
			// same number.
			startActivityForResult(vericodeActivity, 9001);
		}
	}

	// 验证码界面启动后返回时进行的处理。
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 9001 with RESULT true ends sign-up; any other result leaves this screen
		// open.
		if(resultCode == 9001) {
			if(data.getBooleanExtra("RESULT", false)) {
				Intent intent = new Intent();
				intent.putExtra("RESULT", true);
				setResult(9002, intent);
				// 注册动作完成，退出已。
				finish();
			}
		}
	}
}
