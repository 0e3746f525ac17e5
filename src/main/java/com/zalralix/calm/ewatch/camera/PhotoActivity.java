package com.zalralix.calm.ewatch.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalralix.calm.ewatch.packet.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The remote camera screen, opened from the menu's photo row. The shutter is the screen's button
 * or, while the screen is shown, the band's button (BleService's key 9 broadcast, taken by
 * BurstIntervalReceiver). A press takes count_times shots, preference_burst_interval hundredths
 * of a second apart. The gallery button shows the last shot and opens the gallery; a long press
 * chooses the save folder from its history. Settings opens the burst bars and PreferencesFragment.
 */
@SuppressWarnings("deprecation")
public class PhotoActivity extends Activity {
	SharedPreferences sharedPreferences;
	PhotoActivityCamera preview;
	View flashButton;
	View flashOptions;
	TextView burstIntervalText;
	TextView stretchCountText;
	// save folders, oldest first
	List<String> saveLocationHistory = new ArrayList<String>();
	private View optionsPanel;
	private Button galleryButton;
	private final Handler handler = new Handler();
	private int shotsLeft;
	private long burstDelay;
	private BurstIntervalReceiver burstIntervalReceiver;
	private OrientationListener orientationListener;
	private SensorManager sensorManager;
	private AccelerometerListener accelerometerListener;
	private MagneticFieldListener magneticFieldListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		preview = new PhotoActivityCamera(this);
		((FrameLayout) findViewById(R.id.photo_preview)).addView(preview);

		flashButton = findViewById(R.id.photo_flash);
		flashButton.setOnClickListener(new FlashToggleClickListener(this));
		flashOptions = findViewById(R.id.photo_flash_options);
		findViewById(R.id.photo_flash_on).setOnClickListener(new FlashOnClickListener(this));
		findViewById(R.id.photo_flash_off).setOnClickListener(new FlashOffClickListener(this));
		findViewById(R.id.photo_take).setOnClickListener(new TakePhotoClickListener(this));
		galleryButton = (Button) findViewById(R.id.photo_gallery);
		galleryButton.setOnClickListener(new ActionClickListener(this));
		galleryButton.setOnLongClickListener(new LongClickListener(this));
		findViewById(R.id.photo_options).setOnClickListener(new OptionsClickListener(this));
		optionsPanel = findViewById(R.id.photo_options_panel);
		findViewById(R.id.photo_ok).setOnClickListener(new OkTextClickListener(this));

		// The bars start at the saved values; their listeners, set after, save what the user sets.
		burstIntervalText = (TextView) findViewById(R.id.photo_burst_interval_text);
		float interval = Float.parseFloat(sharedPreferences.getString("preference_burst_interval", "0"));
		SeekBar bar = (SeekBar) findViewById(R.id.photo_burst_interval);
		bar.setProgress(interval == 0 ? 0 : (int) interval / 10 - 2);
		burstIntervalText.setText((interval == 0 ? "0" : String.valueOf(interval / 100)) + getString(R.string.second));
		bar.setOnSeekBarChangeListener(new BurstIntervalSeekBarListener(this));
		stretchCountText = (TextView) findViewById(R.id.photo_stretch_text);
		int count = sharedPreferences.getInt("count_times", 0);
		bar = (SeekBar) findViewById(R.id.photo_stretch);
		bar.setProgress(Math.max(0, (count - 5) / 5));
		stretchCountText.setText(Math.max(1, count) + getString(R.string.stretch));
		bar.setOnSeekBarChangeListener(new StretchSeekBarListener(this));

		String history = sharedPreferences.getString("save_location_history", "");
		if (history.length() > 0) {
			saveLocationHistory.addAll(Arrays.asList(history.split("\n")));
		}
		applySaveLocation();

		orientationListener = new OrientationListener(this, this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometerListener = new AccelerometerListener(this);
		magneticFieldListener = new MagneticFieldListener(this);
		burstIntervalReceiver = new BurstIntervalReceiver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(burstIntervalReceiver, new IntentFilter("com.zalralix.calm.ewatch.ble.BleService.sendout"));
		orientationListener.enable();
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(accelerometerListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (sensor != null) {
			sensorManager.registerListener(magneticFieldListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		preview.openCamera();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(burstIntervalReceiver);
		orientationListener.disable();
		sensorManager.unregisterListener(accelerometerListener);
		sensorManager.unregisterListener(magneticFieldListener);
		handler.removeCallbacksAndMessages(null);
		shotsLeft = 0;
		preview.closeCamera();
		super.onPause();
	}

	/** The gallery button: the photos taken. */
	void onActionClicked() {
		startActivity(new Intent(this, GridActivity.class));
	}

	/** One shot, focused first. */
	public void clickedTakePhoto(View view) {
		preview.takeShot(true);
	}

	/** count_times shots (at least one), the burst interval apart. */
	void takePhoto() {
		handler.removeCallbacksAndMessages(null);
		shotsLeft = Math.max(1, sharedPreferences.getInt("count_times", 0)) - 1;
		// stored in hundredths of a second (BurstIntervalSeekBarListener)
		burstDelay = (long) (Float.parseFloat(sharedPreferences.getString("preference_burst_interval", "0")) * 10);
		clickedTakePhoto(null);
	}

	/** The next shot of a burst. */
	void runDelayedAction() {
		if (shotsLeft > 0) {
			shotsLeft--;
			preview.takeShot(false);
		}
	}

	/** A shot is taken: it shows on the gallery button, and a burst's next shot is due. */
	void updateThumbnail(Bitmap bitmap) {
		galleryButton.setText(null);
		galleryButton.setBackground(new BitmapDrawable(getResources(), bitmap));
		if (shotsLeft > 0) {
			handler.postDelayed(new DelayedActionRunnable(this), burstDelay);
		}
	}

	/**
	 * A new file for a photo (type 1, the only kind) in the save folder, created here so that the
	 * next shot of a burst gets another name.
	 */
	synchronized File getOutputMediaFile(int type) throws IOException {
		File folder = getSaveFolder(sharedPreferences.getString("preference_save_location", "media"));
		folder.mkdirs();
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File file = new File(folder, name + ".jpg");
		for (int i = 1; file.exists(); i++) {
			file = new File(folder, name + "_" + i + ".jpg");
		}
		file.createNewFile();
		return file;
	}

	/** The folder chooser: the history, most recent first, then "clear". */
	void onLongClicked() {
		int total = saveLocationHistory.size();
		String[] items = new String[total + 1];
		for (int i = 0; i < total; i++) {
			items[i] = saveLocationHistory.get(total - 1 - i);
		}
		items[total] = getString(R.string.clear_folder_history);
		// the preview rests while the chooser is open
		if (preview.camera != null) {
			preview.camera.stopPreview();
		}
		new AlertDialog.Builder(this).setTitle(R.string.choose_save_location)
				.setItems(items, new FolderChoiceListener(this, total))
				.setOnCancelListener(new CancelListener(this)).show();
	}

	void onFolderChooserClosed() {
		preview.restart(true, false);
	}

	/** Empties the history but for the current folder. */
	void clearFolderHistory() {
		saveLocationHistory.clear();
		applySaveLocation();
	}

	/** Puts the current save folder last in the history and keeps the history. */
	void applySaveLocation() {
		String folder = sharedPreferences.getString("preference_save_location", "media");
		saveLocationHistory.remove(folder);
		saveLocationHistory.add(folder);
		sharedPreferences.edit().putString("save_location_history", TextUtils.join("\n", saveLocationHistory)).apply();
	}

	void openOptions() {
		optionsPanel.setVisibility(View.VISIBLE);
		getFragmentManager().beginTransaction().replace(R.id.photo_prefs, new PreferencesFragment()).commit();
	}

	void clickedOkTextView() {
		optionsPanel.setVisibility(View.GONE);
		// a folder chosen in the settings joins the history
		applySaveLocation();
	}

	void handleOrientationChanged(int orientation) {
		if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			preview.onOrientationChanged(orientation);
		}
	}

	static String getDonateUrl() {
		// the donation page is on the help site (HelpClickListener)
		return "http://opencamera.sourceforge.net/";
	}

	/** A folder of the base folder is saved by name, any other by its absolute path. */
	static File getSaveFolder(String folder) {
		return folder.startsWith("/") ? new File(folder) : new File(getBaseFolder(), folder);
	}

	/** The gallery (GridActivity) lists media, the default save folder, in here. */
	static File getBaseFolder() {
		return new File(Environment.getExternalStorageDirectory(), "ZCAMERA");
	}
}
