package com.zalralix.calm.ewatch.ui;

import android.content.DialogInterface;

class FirmwareDismissListener
  implements DialogInterface.OnClickListener
{
  final Firmware firmware;

  FirmwareDismissListener(Firmware firmware1)
  {
    firmware = firmware1;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Only closes the dialog; the Firmware screen stays as it is.
    paramDialogInterface.dismiss();
  }
}
