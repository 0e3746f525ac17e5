/*
 * Closes the ConnFail activity when a view this listener is set on is clicked.
 */
package com.zalralix.calm.ewatch.ui;

import android.view.View;

class ConnFailClickListener implements View.OnClickListener {

	final ConnFail connFail;
	ConnFailClickListener(ConnFail connFail) {
		this.connFail=connFail;
	}

	@Override
	public void onClick(View v) {
		connFail.finish();
	}

}
