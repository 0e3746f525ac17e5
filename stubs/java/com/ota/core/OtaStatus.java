// Stand-in for the vendor BLE OTA SDK's status type (com.ota.core.OtaStatus), which no public
// registry serves. Holds the result codes that OtaClient returns.
package com.ota.core;

public class OtaStatus {

	public enum Result {
		OTA_RESULT_SUCCESS,
		OTA_RESULT_PKT_CHECKSUM_ERROR,
		OTA_RESULT_PKT_LEN_ERROR,
		OTA_RESULT_DEVICE_NOT_SUPPORT_OTA,
		OTA_RESULT_FW_SIZE_ERROR,
		OTA_RESULT_FW_VERIFY_ERROR,
		OTA_RESULT_OPEN_FIRMWAREFILE_ERROR,
		OTA_RESULT_SEND_META_ERROR,
		OTA_RESULT_RECEIVED_INVALID_PACKET,
		OTA_RESULT_META_RESPONSE_TIMEOUT,
		OTA_RESULT_DATA_RESPONSE_TIMEOUT
	}
}
