/*
 * Dialog button handler that closes the dialog, then opens the menu screen from the Firmware
 * activity, whichever button was pressed.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.DialogInterface;

import com.zalralix.calm.ewatch.consts.MyApp;

/**
 * 关闭对话框并返回菜单界面
 */
class FirmwareBackToMenuListener
  implements DialogInterface.OnClickListener
{
  final Firmware firmware;

  FirmwareBackToMenuListener(Firmware firmware)
  {
    this.firmware = firmware;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    MyApp.openActivity(firmware, MenuActivity.class);
  }
}
