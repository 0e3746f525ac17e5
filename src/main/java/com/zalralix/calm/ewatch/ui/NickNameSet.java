/*
 * Nickname editing screen. The field is pre-filled with the logged-in user's nickname from the
 * shared HealthDao, and edits are watched by NickNameTextWatcher. Cancel and OK both go to one
 * NickNameClickListener that holds this activity.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalralix.calm.ewatch.consts.AppUtil;
import com.zalralix.calm.ewatch.consts.MyApp;
import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.packet.R;

public class NickNameSet extends Activity {
	
	private Button cancelButton;
	private Button okButton;
	// 输入框。
	EditText nickNameEdit;
	// 提示信息。
	TextView tipText;
	
	/**
	 * Created at construction, so it exists before initViews attaches it to both buttons.
	 */
	private View.OnClickListener clickListener = new NickNameClickListener(this);
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.nicknameset);
        initViews();
	}
	
	private void initViews() {
		nickNameEdit = (EditText) findViewById(R.id.nicknameset_et_nickName);
	    if(AppUtil.sessionData == null) {
	    	AppUtil.sessionData = new HealthDao(this);
	    }
		// The user id comes from USERLOGINUID; if unset, an empty string is passed on as is. The
		// saved nickname is set before the watcher is attached at the end of this method, so
		// loading it does not fire the watcher.
		nickNameEdit.setText(AppUtil.sessionData.getNickName(MyApp.prefs.getString("USERLOGINUID", "")));
		// 提示信息。
		tipText = (TextView) findViewById(R.id.nickname_tv_tip);
		// 初始化按钮。
		cancelButton = (Button) findViewById(R.id.nicknameset_bn_cancel);
		cancelButton.setOnClickListener(clickListener);
		okButton = (Button) findViewById(R.id.nicknameset_bn_ok);
		okButton.setOnClickListener(clickListener);
		// 监听输入框的变化。
		nickNameEdit.addTextChangedListener(new NickNameTextWatcher(this));
	}
}
