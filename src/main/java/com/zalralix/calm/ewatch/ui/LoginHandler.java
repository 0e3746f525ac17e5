/*
 * Turns a login reply delivered as a Message into the next screen. The bundle's ACTION_RESULT
 * picks the branch: 100 parses the UTF-8 JSON in DATA_ARR, and 101, also used when the key is
 * absent, shows a network error. A reply whose result is 1 creates or refreshes the local user
 * row, stores the uid in preferences and AppUtil.loginUid, then opens the main screen; any other
 * result shows the message for its error code.
 */
package com.zalralix.calm.ewatch.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.R;
import com.zalralix.calm.ewatch.tools.FileLogger;

import org.json.JSONObject;

class LoginHandler extends Handler {
	final Login login;

	LoginHandler(Login login) {
		this.login = login;
	}

	@Override
	public void handleMessage(Message message) {
		final int RESPONSE_SUCCESS = 100;
		final int NETWORK_ERROR = 101;

		super.handleMessage(message);
		Bundle bundle = message.getData();
		int result = bundle.getInt("ACTION_RESULT", NETWORK_ERROR);

		// Closed before any branch, so the progress dialog goes away on success, failure and
		// unknown result codes alike.
		AppUtil.dismissProgressDialog();

		switch (result)
		{
		case RESPONSE_SUCCESS:

			// Any JSON, encoding or number error lands in the catch: the network error toast, and
			// the login screen stays.
			try {
				byte[] bytes = bundle.getByteArray("DATA_ARR");
				JSONObject response = new JSONObject(new String(bytes, "utf-8"));
				if (response.getInt("result") == 1) // 登陆成功
				{
					JSONObject data = response.getJSONObject("data");
					FileLogger.writeLog("Login success return:"
							+ data.toString());
					AppUtil.logMessage("data:" + data.toString());
					// Each get call throws if its key is absent, so any missing field ends the
					// login through the catch below.
					String uid = data.getString("uid");
					String nick = data.getString("nick");

					String nickname = nick;
					String gender = data.getString("gender");
					String height = data.getString("height");
					String weight = data.getString("weight");
					String birthday = data.getString("birthday");
					String avatar = data.getString("avatar");
					String goal = data.getString("goal");
					String createTime = String.valueOf(data
							.getInt("created"));// 账号创建日期
					AppUtil.logMessage("createTime=" + createTime);
					MyApp.prefs.putString(
							"",
							AppUtil.timestampToDate(createTime));// 格式化日期
					AppUtil.logMessage("Uid:" + uid + "nick:" + nick
							+ "gender:" + gender + "height:" + height
							+ "weight:" + weight + "birthday:" + birthday);
					// 这里保存该用户的个人信息到数据库中
					if (AppUtil.sessionData == null) {
						AppUtil.sessionData = new HealthDao(login);
					}

					// This user's own flag: 0 when the row holds no edits still to upload.
					int syncDB = AppUtil.sessionData
							.getSyncDB(uid);

					// New user: empty server fields get defaults first, e.g. an empty height
					// becomes 170, goal 8000, and an empty nick falls back to the phone;
					// Integer.valueOf throws on a non-numeric string, which lands in the catch.
					if (AppUtil.sessionData.hasUserInfo(uid) == false) {
						if (nick.equals("")) {
							nickname = data.getString("phone");
						}
						if (gender.equals("")) {
							gender = "1";
						}
						if (height.equals("")) {
							height = "170";
						}
						if (weight.equals("")) {
							weight = "70";
						}
						if (birthday.equals("")) {
							birthday = "1990/01/01";
						}
						if (goal.equals("")) {
							goal = "8000";
						}
						// The phone stored here is the text typed in the login field, not a value
						// from the reply.
						AppUtil.sessionData.addUserInfo(uid, login.phoneEdit
								.getText().toString(), nickname, avatar,
								Integer.valueOf(gender).intValue(),
								Integer.valueOf(height).intValue(),
								Integer.valueOf(weight).intValue(), birthday,
								Integer.valueOf(goal).intValue(), 0, 0);
					} else if (syncDB == 0) {
						// An existing row with no pending local edits is refreshed from the
						// server, with the same defaults but no goal; a row with edits pending
						// keeps its local values.
						if (nick.equals("")) {
							nickname = data.getString("phone");
						}
						if (gender.equals("")) {
							gender = "1";
						}
						if (height.equals("")) {
							height = "170";
						}
						if (weight.equals("")) {
							weight = "70";
						}
						if (birthday.equals("")) {
							birthday = "1990/01/01";
						}
						AppUtil.sessionData
								.updateUserInfo(
										uid,
										Integer.valueOf(gender).intValue(),
										Integer.valueOf(height).intValue(),
										Integer.valueOf(weight).intValue(),
										birthday, 0, 1);
					}
					//保存登录用户的uid
					MyApp.prefs.putString("USERLOGINUID", uid);
					AppUtil.loginUid = uid;
					MyApp.openActivity(login, MainActivity.class);
					// finish() drops the login screen, so Back from the main screen does not
					// return to it.
					login.finish();
					return;
				} else { // 登陆失败
					JSONObject error = response.getJSONObject("error");
					FileLogger
							.writeLog("Login fail return:" + error.toString());
					// The numeric error code is turned into a localized message by
					// AppUtil.getErrorMessage.
					int code = error.getInt("code");
					AppUtil.showToast(login,
							AppUtil.getErrorMessage(login, code),
							Toast.LENGTH_SHORT);
					return;
				}
			} catch (Exception e) {
				AppUtil.showToast(login, login.getResources().getString(R.string.networkerr), Toast.LENGTH_SHORT);
			}
			return;

		case NETWORK_ERROR:

			AppUtil.showToast(
					login,
					login.getResources().getString(
							R.string.networkerr),
					Toast.LENGTH_SHORT);
			FileLogger.writeLog("Login fail networkerr");
			return;
		}
	}
}
