/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
package com.zalralix.calm.ewatch.ui;

import android.content.DialogInterface;

class FirmwareDismissListener
  implements DialogInterface.OnClickListener
{
  final Firmware firmware;

  FirmwareDismissListener(Firmware firmware)
  {
    this.firmware = firmware;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
