/*
 * Static helpers shared across the app: number rounding, bit-string conversion, email and phone
 * checks, date and timestamp conversion, turning raw samples into sleep levels, and lookup of
 * error-code messages. The Android helpers keep process-wide state in static fields. A single
 * toast is replaced on each showToast call, and a single progress dialog lives from
 * showProgressDialog until dismissProgressDialog clears it. loginUid and sessionData are plain
 * static slots that any caller can read or write.
 */
package com.zalralix.calm.ewatch.consts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.database.HealthDao;
import com.zalralix.calm.ewatch.data.RawSample;
import com.zalralix.calm.ewatch.data.SleepSegment;
import com.zalralix.calm.ewatch.packet.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
	/**
	 * Built once at class load. Reassigning it later does not change headDir, which copies its
	 * value during static initialisation.
	 */
	public static String storageDir = Environment.getExternalStorageDirectory() + "/eSports/";
	public static String loginUid = "";
	public static HealthDao sessionData = null;
	/**
	 * Holds the last toast shown, so the next call can cancel it and only one toast is on screen
	 * at a time.
	 */
	private static Toast toast = null;
	/**
	 * Holds the one progress dialog. When it is null or hidden, the next showProgressDialog builds
	 * a fresh one.
	 */
	private static AlertDialog progressDialog = null;

	public static String headDir = storageDir + "head";

	public static void logMessage(String s) {
	}

	public static String getCountryCode() { 
		return Locale.getDefault().getCountry();
	}

	public static boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void showToast(Context context, String text, int duration) {
		// The old toast is cancelled even when context is null, so a null context still clears
		// what is on screen.
		if (toast != null) {
			toast.cancel();
		}
		if (context == null) {
			return;
		}

		toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	public static Double roundDouble(double value, int precision) {
		Double rounded = null;
		try {
			double p = Math.pow(10d, precision);
			// Adding 0.5 before flooring rounds half up at the given precision. For example, 1.236
			// with precision 2 gives floor(123.6 + 0.5) = 124, and 124 / 100 = 1.24.
			rounded = Math.floor(value * p + 0.5) / p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rounded;
	}

	public static String byteToBits(byte b) {
		// Each shift of the sign-extended byte, masked to one bit, adds a 0 or 1, most significant
		// bit first. For example, 5 gives "00000101" and -1 gives "11111111".
		return ""
				+ (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1)
				+ (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
				+ (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
				+ (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
	}

	public static byte bitsToByte(String bitsStr) {
		byte byteRet = 0;
		if (bitsStr != null) {
			int len = bitsStr.length();
			// Only 4- or 8-character strings are parsed. Null or any other length returns 0, and
			// non-binary characters make parseInt throw NumberFormatException.
			if (len == 4 || len == 8) {
				if (len == 8) {
					// parseInt reads an 8-bit string as 0–255. A leading '1' is shifted down by
					// 256 into the signed range, so "11111111" gives 255 - 256 = -1.
					if (bitsStr.charAt(0) == '0')
						byteRet = (byte) Integer.parseInt(bitsStr, 2);
					else
						byteRet = (byte) (Integer.parseInt(bitsStr, 2) - 256);
				} else {
					// A 4-bit string is read as an unsigned nibble, for example "1010" gives 10.
					byteRet = (byte) Integer.parseInt(bitsStr, 2);
				}
			}
		}
		return byteRet;
	}

	public static boolean isValidEmail(String email) {
		// Local part and domain must each start and end with a letter or digit, so each is at
		// least two characters long. The last label must be at least two letters.
		String regex = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	public static boolean isValidPhone(String phone) {
		// Accepts 11 digits starting with 13x, 15 followed by any digit except 4, or 180 and
		// 185–189. For example, "13812345678" matches.
		String regex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	public static Bitmap loadBitmap(String path) {
		// Returns null for a null, empty or missing path. BitmapFactory.decodeFile can also return
		// null when the file cannot be decoded.
		if (path == null || path.equals("") || !new File(path).exists())
			return null;
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Produces one SleepSegment per RawSample with the same time. Elements must be RawSample, or
	 * the cast throws. An empty list yields an empty result, and a single sample is always level
	 * 1.
	 */
	public static ArrayList toSleepSegments(ArrayList source) {
		ArrayList result = new ArrayList();
		SleepSegment segment;
		if (source.size() != 1) {
			for (int i = 0; i < source.size(); i++) {
				segment = new SleepSegment();
				RawSample sample = (RawSample) source.get(i);
				// Nonzero values map by size: above 255 gives level 1, 11–255 gives 2, and 1–10
				// gives 3. Zero is decided by its neighbours.
				if (sample.value > 255)
					segment.level = 1;
				else if (sample.value > 10)
					segment.level = 2;
				else if (sample.value > 0)
					segment.level = 3;
				else if (sample.value == 0) {
					// At either end of the list only the one adjacent sample is checked: if it is
					// zero the segment is 1, otherwise 3.
					if (i == 0) {
						if (((RawSample) source.get(i + 1)).value == 0)
							segment.level = 1;
						else
							segment.level = 3;
					} else if (i == (source.size() - 1)) {
						if (((RawSample) source.get(source.size() - 2)).value == 0)
							segment.level = 1;
						else
							segment.level = 3;
					} else {
						// Interior zeros become level 3 if any sample within two places is
						// nonzero. Indexes 1 and size-2 check only one place each side, which
						// keeps i±2 inside the list. For example, values 0,0,5,0,0,0,0 give levels
						// 1,3,3,3,3,1,1.
						if ((i != 1) && (i != (source.size() - 2))) {
							if ((((RawSample) source.get(i - 1)).value != 0)
									|| (((RawSample) source.get(i + 1)).value != 0)
									|| (((RawSample) source.get(i - 2)).value != 0)
									|| (((RawSample) source.get(i + 2)).value != 0))
								segment.level = 3;
							else
								segment.level = 1;
						} else {
							if ((((RawSample) source.get(i - 1)).value != 0)
									|| (((RawSample) source.get(i + 1)).value != 0))
								segment.level = 3;
							else
								segment.level = 1;
						}
					}
				}
				segment.time = sample.time;
				result.add(segment);
			}

			return result;
		} else {
			segment = new SleepSegment();
			segment.level = 1;
			segment.time = ((RawSample) source.get(0)).time;
			result.add(segment);
		}
		return result;
	}

	public static boolean isNetworkAvailable(Context context) {    
        boolean connected = false;    
        if(context == null){
        	return connected;
        }
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）    
        ConnectivityManager cm = (ConnectivityManager)   context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm ==null)
        	return connected;
        
        //获取网络连接管理的对象    
        NetworkInfo info = cm.getActiveNetworkInfo();    
        // Counts as available only when an active network exists, reports connected, and is in the
        // CONNECTED state.
        if (info != null && info.isConnected())    
        {    
            //判断当前网络是否已经连接    
            if (info.getState() == NetworkInfo.State.CONNECTED)    
            {    
                connected = true;    
            }    
        }    
        return connected;
	}


	/**
	 * 日期转时间戳
	 * @param date 日期
	 * @return
     */
	public static String dateToTimestamp(String date) {
		// Parses in the default time zone, so the result is local midnight of that day in epoch
		// seconds. If parsing fails, the calendar keeps the current instant from getInstance, and
		// the current time is returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e) {
		}
		return String.valueOf(c.getTimeInMillis()/1000);
	}


	/**
	 * 时间戳转日期
	 * @param timeStamp 时间戳
	 * @return
     */
	public static String timestampToDate(String timeStamp){
		String resultStr = "";
		if (timeStamp == null)
			return resultStr;

		Calendar c = Calendar.getInstance();
		try {
			// Appending "000" turns seconds into milliseconds as text. For example, "86400"
			// becomes 86400000 ms, which is 1970-01-02 in UTC. Non-numeric input is returned
			// unchanged, and null returns an empty string.
			c.setTime(new Date(Long.parseLong(timeStamp+"000")));
		} catch (NumberFormatException e) {
			return timeStamp;
		}
		// Month gets +1 because Calendar months start at 0. Month and day are zero-padded to two
		// digits, as the charts' yyyy-MM-dd dates are.
		resultStr = new StringBuilder()
				.append(c.get(Calendar.YEAR))
				.append("-")
				.append(String.format(Locale.US, "%02d", c.get(Calendar.MONTH) +  1))
				.append("-")
				.append(String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH))).toString();
		return resultStr;
	}


	/**
	 * 获取对应的错误信息
	 * @param context
	 * @param errcode
	 * @return
     */
	public static String getErrorMessage(Context context, int errcode){
		// Each listed code maps to its own string resource. Any other code, including gaps such as
		// 5 or 1017–1020, falls through to e9999.
		if (errcode == 1001) {
			return context.getResources().getString(R.string.e1001);
		}else if (errcode == 1002)	{
			return context.getResources().getString(R.string.e1002);
		}else if (errcode == 1003){
			return context.getResources().getString(R.string.e1003);
		}else if (errcode == 1004){
			return context.getResources().getString(R.string.e1004);
		}else if (errcode == 1005){
			return context.getResources().getString(R.string.e1005);
		}else if (errcode == 1006){
			return context.getResources().getString(R.string.e1006);
		}else if (errcode == 1007){
			return context.getResources().getString(R.string.e1007);
		}else if (errcode == 1008){
			return context.getResources().getString(R.string.e1008);
		}else if (errcode == 1009){
			return context.getResources().getString(R.string.e1009);
		}else if (errcode == 1010){
			return context.getResources().getString(R.string.e1010);
		}else if (errcode == 1011){
			return context.getResources().getString(R.string.e1011);
		}else if (errcode == 1012){
			return context.getResources().getString(R.string.e1012);
		}else if (errcode == 1013){
			return context.getResources().getString(R.string.e1013);
		}else if (errcode == 1014){
			return context.getResources().getString(R.string.e1014);
		}else if (errcode == 1015){
			return context.getResources().getString(R.string.e1015);
		}else if (errcode == 1016){
			return context.getResources().getString(R.string.e1016);
		}else if (errcode == 1021){
			return context.getResources().getString(R.string.e1021);
		}else if (errcode == 1022){
			return context.getResources().getString(R.string.e1022);
		}else if (errcode == 1){
			return context.getResources().getString(R.string.e1);
		}else if (errcode == 2){
			return context.getResources().getString(R.string.e2);
		}else if (errcode == 3){
			return context.getResources().getString(R.string.e3);
		}else if (errcode == 4){
			return context.getResources().getString(R.string.e4);
		}else if (errcode == 6){
			return context.getResources().getString(R.string.e6);
		}else if (errcode == 7){
			return context.getResources().getString(R.string.e7);
		}
		else if (errcode ==  2011){
			return context.getResources().getString(R.string.e2011);
		}else if (errcode ==  2012){
			return context.getResources().getString(R.string.e2012);
		}else if (errcode ==  2013){
			return context.getResources().getString(R.string.e2013);
		}else if (errcode ==  2014){
			return context.getResources().getString(R.string.e2014);
		}else if (errcode ==  2015){
			return context.getResources().getString(R.string.e2015);
		}else if (errcode ==  2016){
			return context.getResources().getString(R.string.e2016);
		}else if (errcode ==  2017){
			return context.getResources().getString(R.string.e2017);
		}else if (errcode ==  4001){
			return context.getResources().getString(R.string.e4001);
		}else
			return context.getResources().getString(R.string.e9999);
	}


	/**
	 * 显示进度框
	 * @param context
	 * @param listener
     */
	public static void showProgressDialog(Context context, DialogInterface.OnKeyListener listener, Object msg){
		// A new dialog is built only when none is showing. A second call while one is visible
		// keeps the existing dialog and its text, ignoring the new listener and msg.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new AlertDialog.Builder(context).create();
			// Window features must be requested before show(), because they cannot be changed once
			// the window content exists.
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			progressDialog.show();
			progressDialog.getWindow().setContentView(R.layout.pragress_dialog_layout);
			progressDialog.setCancelable(true);
			if (listener != null)
				progressDialog.setOnKeyListener(listener);
			progressDialog.setCanceledOnTouchOutside(false);

			TextView info = ((TextView) (progressDialog.getWindow().getDecorView()
					.findViewById(R.id.dialogInfo)));
			// An Integer msg is used as a string resource id and a String as literal text. Any
			// other type leaves the layout's own text.
			if (msg instanceof Integer)
				info.setText((Integer) msg);
			else if (msg instanceof String)
				info.setText((String) msg);
		}
	}


	/**
	 * 隐藏进度框
	 */
	public static void dismissProgressDialog(){
		if (progressDialog != null) {
			// Clearing the field after cancel lets the next showProgressDialog create a new dialog
			// instead of reusing this one.
			progressDialog.cancel();
			progressDialog = null;
		}
	}
}
