/*
 * Routes taps on the login screen: forgot-password opens the recovery screen, login passes the
 * typed phone and password to Login.login, and register opens the sign-up screen for a result.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.Intent;
import android.view.View;

import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.packet.R;

/**
* 控制登陆界面点击事件的监听器,
* 包括，忘记密码，登陆，注册
*/
class LoginClickListener
  implements View.OnClickListener
{
	//将Login类作为参数传递过来,以便在该类中方便的访问Login类的成员
	final Login login;

	LoginClickListener(Login login)
	{
		this.login = login;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		//忘记密码
		case R.id.login_tv_forgetpw:
			MyApp.openActivity(login, FindPw.class);
			return;
		//登陆按钮
		case R.id.login_bn_login:
			login.login(login.phoneEdit.getText().toString(),
					login.pwEdit.getText().toString());
			return;

			// 注册按钮
		case R.id.login_bn_reg:
			Intent intent = new Intent(login, Register.class);
			// Request code 9002 lets Login match the sign-up screen's result when it comes back.
			login.startActivityForResult(intent, 9002);
			return;
		}

		return;
	}
}
