/*
 * Polls the OTA client every 100 ms until otaStopped is set, turning each poll into a progress
 * broadcast. It sends -5 with the percentage while below 100, -6 once it reaches 100, and -10 with
 * a description on an error result. Both end cases stop the client and mark the service ready for
 * another OTA.
 */
package com.zalralix.calm.ewatch.ble;

import com.ota.core.OtaStatus;

class OtaProgressTask implements Runnable {
  final BleService service;

  OtaProgressTask(BleService service) {
    this.service = service;
  }

  @Override
  public void run() {
    int[] progress = new int[8];
    int result = 0;

    while (!service.otaStopped) {

      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      // 线程中断或升级已结束（取消、断开），则跳过本次
      if (Thread.currentThread().isInterrupted() || service.otaStopped) {
        continue;
      }

      OtaStatus.Result otaResult = service.otaClient.getProgress(progress);

      if (otaResult == OtaStatus.Result.OTA_RESULT_SUCCESS) {// 返回了OTA的最新进度
        // As read here, progress[0] is the percentage, [1] the current bin and [2] the current
        // file.
        result = progress[0];
        int currentBin = progress[1];
        int currentFile = progress[2];

        if (result < 100) {
          service.broadcastOtaProgress(-5, result, BleService.formatOtaProgress(currentFile, currentBin));
        } else {
          service.otaClient.stop();
          service.otaStopped = true;
          service.broadcastOtaProgress(-6, result, BleService.formatOtaProgress(currentFile, currentBin));
          service.otaReady = true;
        }
      } else {// 返回了错误码
        service.otaClient.stop();
        service.otaStopped = true;
        service.broadcastOtaProgress(-10, result, BleService.describeOtaResult(otaResult));
        service.otaReady = true;
      }
    }
  }
}
