package com.zalralix.calm.ewatch.ui;

import android.content.Intent;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Reports the download's progress to the Firmware screen and hands over to the OTA screen.
 */
class FirmwareDownloadCallback extends AjaxCallBack<File>
{
  final FirmwareDialogClickListener owner;

  FirmwareDownloadCallback(FirmwareDialogClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onSuccess(File file)
  {
    startOtaActivity(file);
  }
  
  @Override
  public void onFailure(Throwable t, int errorNo, String strMsg)
  {
    super.onFailure(t, errorNo, strMsg);
  }
  
  @Override
  public void onLoading(long count, long current)
  {
    // Computed in float so the ratio is not cut to 0 by integer division; 512 of 2048 gives 25.
    owner.firmware.progress = ((int)((float)current / (float)count * 100.0F));
    // Only stores the value; the Firmware handler's message 1 is what shows it.
    owner.firmware.handler.sendEmptyMessage(1);
    super.onLoading(count, current);
  }
  
  /**
   * Passes the fixed path firmwareDir/pedo_OTA.bin as OTAFILE; file itself goes only to the
   * superclass.
   */
  public void startOtaActivity(File file)
  {
    String otaFile = owner.firmware.firmwareDir + "/pedo_OTA.bin";
    Intent intent = new Intent(owner.firmware, OTA.class);
    intent.putExtra("OTAFILE", otaFile);
    owner.firmware.startActivity(intent);
    // Finishes after starting OTA, so back does not return here.
    owner.firmware.finish();
    super.onSuccess(file);
  }
}
