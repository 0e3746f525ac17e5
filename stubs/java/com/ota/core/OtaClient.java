// Stand-in for the vendor BLE OTA SDK's client (com.ota.core.OtaClient), which no public registry
// serves. It sends a firmware file to the band in 20-byte writes on the OTA data characteristic:
// start writes the first chunk, and each completed write (the app calls sendNextPacket from
// onCharacteristicWrite) sends the next one.
//
// getProgress returns OTA_RESULT_SUCCESS while the transfer is running or done (p[0] < 100 means
// still running, 100 means every byte was written and its write completed) and an error result
// once something went wrong: a response with a nonzero status byte, or no completed write within
// the response timeout.
package com.ota.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

public class OtaClient {
	private static final UUID DATA_UUID = UUID.fromString("013784cf-f7e3-55b4-6c4c-9fd140100a16");
	private static final int CHUNK_SIZE = 20;
	private static final long RESPONSE_TIMEOUT_MS = 10000;

	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic dataCharacteristic;
	private byte[] firmware;
	/** Bytes handed to the gatt. */
	private int sent;
	/** Bytes whose write has completed. */
	private int acked;
	private long startTime;
	private long lastWriteTime;
	private OtaStatus.Result error;
	private boolean running;

	public synchronized OtaStatus.Result start(String file, BaseOtaCallback callback) {
		running = false;
		byte[] data;
		try {
			data = readFile(file);
		} catch (IOException e) {
			return OtaStatus.Result.OTA_RESULT_OPEN_FIRMWAREFILE_ERROR;
		}
		if (data.length == 0) {
			return OtaStatus.Result.OTA_RESULT_FW_SIZE_ERROR;
		}
		BluetoothGattCharacteristic characteristic = findDataCharacteristic(callback.gatt);
		if (characteristic == null) {
			return OtaStatus.Result.OTA_RESULT_DEVICE_NOT_SUPPORT_OTA;
		}
		gatt = callback.gatt;
		dataCharacteristic = characteristic;
		firmware = data;
		sent = 0;
		acked = 0;
		error = null;
		running = true;
		startTime = SystemClock.elapsedRealtime();
		writeNextChunk();
		return OtaStatus.Result.OTA_RESULT_SUCCESS;
	}

	/** p[0] = percent of bytes written, p[1] = rate in bytes per second, p[2] = elapsed seconds. */
	public synchronized OtaStatus.Result getProgress(int[] p) {
		if (error != null) {
			return error;
		}
		long now = SystemClock.elapsedRealtime();
		if (running && acked < firmware.length && now - lastWriteTime > RESPONSE_TIMEOUT_MS) {
			error = OtaStatus.Result.OTA_RESULT_DATA_RESPONSE_TIMEOUT;
			running = false;
			return error;
		}
		long elapsed = now - startTime;
		p[0] = (int) (acked * 100L / firmware.length);
		p[1] = elapsed > 0 ? (int) (acked * 1000L / elapsed) : 0;
		p[2] = (int) (elapsed / 1000);
		return OtaStatus.Result.OTA_RESULT_SUCCESS;
	}

	/** A response notification from the band; its first byte is the status, 0 meaning OK. */
	public synchronized void onResponse(byte[] value) {
		if (value == null || value.length == 0 || value[0] != 0) {
			error = OtaStatus.Result.OTA_RESULT_RECEIVED_INVALID_PACKET;
			running = false;
		}
	}

	/** The last write completed: count it and write the next chunk, if any is left. */
	public synchronized void sendNextPacket() {
		if (!running) {
			return;
		}
		acked = sent;
		if (sent < firmware.length) {
			writeNextChunk();
		}
	}

	public synchronized void stop() {
		running = false;
	}

	private void writeNextChunk() {
		int end = Math.min(sent + CHUNK_SIZE, firmware.length);
		dataCharacteristic.setValue(Arrays.copyOfRange(firmware, sent, end));
		sent = end;
		lastWriteTime = SystemClock.elapsedRealtime();
		gatt.writeCharacteristic(dataCharacteristic);
	}

	private static BluetoothGattCharacteristic findDataCharacteristic(BluetoothGatt gatt) {
		if (gatt == null) {
			return null;
		}
		for (BluetoothGattService service : gatt.getServices()) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(DATA_UUID);
			if (characteristic != null) {
				return characteristic;
			}
		}
		return null;
	}

	private static byte[] readFile(String path) throws IOException {
		if (path == null) {
			throw new IOException("no firmware file");
		}
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return off == data.length ? data : Arrays.copyOf(data, off);
		} finally {
			in.close();
		}
	}
}
