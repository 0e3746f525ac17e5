package com.zalralix.calm.ewatch.ui;

import android.content.Intent;

import java.io.File;

import net.tsz.afinal.d.a_2;

/**
 * Overrides the three a(...) methods of a_2 to report progress to the Firmware screen and hand
 * over to the OTA screen.
 */
class FirmwareDownloadCallback extends a_2
{
  final FirmwareDialogClickListener owner;

  FirmwareDownloadCallback(FirmwareDialogClickListener paramFirmware)
  {
    owner = paramFirmware;
  }
  
  @Override
  public void a(Object paramObject)
  {
    startOtaActivity((File)paramObject);
  }
  
  @Override
  public void a(Throwable paramThrowable, int paramInt, String paramString)
  {
    super.a(paramThrowable, paramInt, paramString);
  }
  
  @Override
  public void a(long paramLong1, long paramLong2)
  {
    // Computed in float so the ratio is not cut to 0 by integer division; 512 of 2048 gives 25.
    owner.firmware.progress = ((int)((float)paramLong1 / (float)paramLong2 * 100.0F));
    // Only stores the value; the Firmware handler's message 1 is what shows it.
    owner.firmware.handler.sendEmptyMessage(1);
    super.a(paramLong1, paramLong2);
  }
  
  /**
   * Passes the fixed path firmwareDir/pedo_OTA.bin as OTAFILE; paramFile itself goes only to the
   * superclass.
   */
  public void startOtaActivity(File paramFile)
  {
    String str = owner.firmware.firmwareDir + "/pedo_OTA.bin";
    Intent localIntent = new Intent(owner.firmware, OTA.class);
    localIntent.putExtra("OTAFILE", str);
    owner.firmware.startActivity(localIntent);
    // Finishes after starting OTA, so back does not return here.
    owner.firmware.finish();
    super.a(paramFile);
  }
}
