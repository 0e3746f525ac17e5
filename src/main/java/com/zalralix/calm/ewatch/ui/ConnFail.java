/*
 * Shows a connection failure message chosen by the int extra TAG: 1 selects the connect-failed
 * text, 2 the device-not-found text, and any other value, or a missing extra read as -1, keeps the
 * layout's own text. The close button goes to a listener class given this activity.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalralix.calm.ewatch.packet.R;

public class ConnFail extends Activity {
    private TextView infoView;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connfail);
        initView();
    }

    private void initView() {
        infoView = (TextView) findViewById(R.id.connfail_tv_info);
        if (getIntent().getIntExtra("TAG", -1) == 1) {
            infoView.setText(getResources().getString(R.string.conn_device_fail));
        } else if (getIntent().getIntExtra("TAG", -1) == 2) {
            infoView.setText(getResources().getString(R.string.deviceNotFound));
        }
        closeButton = (Button) findViewById(R.id.connfail_bn_close);
        closeButton.setOnClickListener(new ConnFailClickListener(ConnFail.this));
    }
}
