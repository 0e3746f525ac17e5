/*
 * Closes the given AlertDialog when the view it listens on is tapped, whatever that view is; the
 * held MenuActivity reference is never read here.
 */
package com.zalralix.calm.ewatch.ui;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
    private final AlertDialog dialog;
    final MenuActivity activity;

    DialogDismissListener(MenuActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
