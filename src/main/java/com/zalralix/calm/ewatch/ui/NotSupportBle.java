/*
 * Notice screen from the notsupportble layout with a single OK button, whose clicks go to
 * NotSupportBleClickListener built with this activity.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.zalralix.calm.ewatch.packet.R;

public class NotSupportBle extends Activity {
	private Button okButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notsupportble);
		okButton = (Button) findViewById(R.id.notsupportble_bn_ok);
		okButton.setOnClickListener(new NotSupportBleClickListener(this));
	}
}
