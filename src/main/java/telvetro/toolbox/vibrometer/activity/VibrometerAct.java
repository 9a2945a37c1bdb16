/*
 * Shows live accelerometer vibration as a scrolling graph with numeric readouts, and can pause,
 * inspect, rescale, re-zero and save the data. Sensor events feed a moving-average window in
 * sensorAverage, which replaces mAverage. SensorValueThread posts an empty message to mHandler
 * about frequency times a second. The handler then turns the latest mAverage into a
 * baseline-corrected sample through drawVibrometerView and pushes it into VibrometerView. onResume
 * must reload preferences before the ticker thread and sensor start, because the averaging window
 * and the rate come from them. While paused, touches read stored samples back from the view, and
 * saving writes those samples through the system document picker.
 */
package telvetro.toolbox.vibrometer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.telvetro.vibrometer.R;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import telvetro.helper.Static;
import telvetro.helper.adcontroller.BannerAdController;
import telvetro.helper.dialog.WaitDlg;
import telvetro.helper.graphic.ColorControl;
import telvetro.helper.sensorcontroller.SensorController;
import telvetro.helper.storage.StorageManager;
import telvetro.helper.toast.ToastManager;
import telvetro.helper.view.setting.ViewSetting;
import telvetro.toolbox.activity.BaseActivity;
import telvetro.toolbox.vibrometer.views.VibrometerView;

public class VibrometerAct extends BaseActivity
		implements SensorEventListener{
	/**
	 * Request code for the setup screen; onActivityResult has no case for it, so that result is
	 * ignored.
	 */
	private final int INTENT_ID = 0;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private final int DLG_NO_SENSOR = 100;
	/**
	 * Request code that routes the document-picker result in onActivityResult to saveFile.
	 */
	private final int INTENT_REQUEST_CODE_SAVE = 101;

	private RelativeLayout rl;
	private LinearLayout ll;
	private TextView tvIndexT, tvIndexX, tvIndexY, tvIndexZ;
	private TextView tvValueT, tvValueX, tvValueY, tvValueZ;
	private VibrometerView vibView;
	private float valueTextSize;
	private int valueTvWidth;

	private MenuItem itemPause, itemScale, itemSave;
	/**
	 * Latest smoothed reading per axis. sensorAverage returns a new array each time and this field
	 * is replaced, never written into, so arrays captured from it keep their values.
	 */
	private float mAverage[] = {0, 0, 0};
	/**
	 * Baseline subtracted from every sample; it holds a reference to one earlier mAverage array.
	 */
	private float[] mReviseValue = {0, 0, 0};
	/**
	 * Baseline-corrected sample, shown in the readouts and handed to the view.
	 */
	private float[] mValue = {0, 0, 0};
	/**
	 * Moving-average window indexed [axis][sample], with the oldest sample at index 0 and the
	 * newest at the last index. It is reallocated as zeros with mSensorSensitivity columns on each
	 * resume.
	 */
	private float[][] mAverageTemp;
	/**
	 * mSensorStartIndex counts handler ticks during the warm-up before the baseline is taken.
	 * frequency is ticks per second, and second is passed to the view as its time span.
	 */
	private int mSensorSensitivity, frequency = 30, second = 10, mSensorStartIndex;
	private volatile boolean mQuit = true;
	private volatile SensorValueThread mThread;
	private boolean isPause, isKeepScreenOn, isAutoScale;
	/**
	 * setValueText negates before formatting, so an x of -0.0123 prints as 0.012300 ㎧².
	 */
	private DecimalFormat df = new DecimalFormat("#,##0.000000 ㎧²");
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
	private String mTheme;

	/**
	 * Created on the main thread, so messages from SensorValueThread are handled there. The
	 * message carries nothing; the callback reads the shared fields directly. While paused no
	 * sample is added, so the warm-up counter also stands still.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (!isPause){
				drawVibrometerView(mAverage);
				setValueText(System.currentTimeMillis(), mValue[1], mValue[0], mValue[2]);
			}
			return false;
		}
	});
	private SensorController sc;
	private int sensorType;

	OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			Log.d(TAG, "handleOnBackPressed()");

			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vibrometer_act);

		// add backPressedCallback
		getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

		// banner ad controller
		bac = new BannerAdController(this, 0, R.id.vibrometer_act_ll_ad);

		// A sensorType of 0 means no accelerometer was found. The dialog's OK button finishes the
		// activity, but the setup below still runs.
		sc = new SensorController(this, (SensorManager) getSystemService(SENSOR_SERVICE));
		sensorType = sc.checkSensorType(new int[]{
				Sensor.TYPE_ACCELEROMETER
		});
		if (sensorType == 0) {
			showDialog(DLG_NO_SENSOR);
		}

		// Must run before the value TextViews are built, since their width comes from
		// valueTvWidth.
		setSizeMembers();

		rl = findViewById(R.id.vibrometer_act_rl_main);
		ll = findViewById(R.id.vibrometer_act_ll_value);
		LinearLayout llValueT = findViewById(R.id.vibrometer_act_ll_value_t);
		LinearLayout llValueX = findViewById(R.id.vibrometer_act_ll_value_x);
		LinearLayout llValueY = findViewById(R.id.vibrometer_act_ll_value_y);
		LinearLayout llValueZ = findViewById(R.id.vibrometer_act_ll_value_z);
		tvIndexT = findViewById(R.id.vibrometer_act_tv_index_t);
		tvIndexX = findViewById(R.id.vibrometer_act_tv_index_x);
		tvIndexY = findViewById(R.id.vibrometer_act_tv_index_y);
		tvIndexZ = findViewById(R.id.vibrometer_act_tv_index_z);
		// Value views are created in code with a fixed width so the numbers right-align in
		// columns. X, Y and Z keep their colors in every theme, while T is recolored in
		// resetBackColorState.
		tvValueT = new TextView(this);
		tvValueT.setLayoutParams(new LinearLayout.LayoutParams(valueTvWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		tvValueT.setTextColor(getColor(R.color.gray_900));
		tvValueT.setGravity(Gravity.RIGHT);
		tvValueX = new TextView(this);
		tvValueX.setLayoutParams(new LinearLayout.LayoutParams(valueTvWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		tvValueX.setTextColor(getColor(R.color.red_500));
		tvValueX.setGravity(Gravity.RIGHT);
		tvValueY = new TextView(this);
		tvValueY.setLayoutParams(new LinearLayout.LayoutParams(valueTvWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		tvValueY.setTextColor(getColor(R.color.green_500));
		tvValueY.setGravity(Gravity.RIGHT);
		tvValueZ = new TextView(this);
		tvValueZ.setLayoutParams(new LinearLayout.LayoutParams(valueTvWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		tvValueZ.setTextColor(getColor(R.color.blue_500));
		tvValueZ.setGravity(Gravity.RIGHT);

		vibView = findViewById(R.id.vibrimeter_view);

		llValueT.addView(tvValueT);
		llValueX.addView(tvValueX);
		llValueY.addView(tvValueY);
		llValueZ.addView(tvValueZ);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resetPreference must come first. It sets mTheme, which the next calls use, and allocates
		// mAverageTemp, which sensorAverage indexes once the sensor starts below.
		resetPreference();
		resetBackColorState();
		setTextSize();
		setMargins();
		vibView.setTheme(mTheme);

		// start the sensor value thread
		mQuit = true;
		// Setting mQuit and replacing mThread before start makes any older thread leave its loop,
		// so only one ticker runs.
		mThread = new SensorValueThread();
		mThread.start();
		sc.startSensor(sensorType, SensorManager.SENSOR_DELAY_FASTEST);

		// Menu items are null until onCreateOptionsMenu runs. Their states are refreshed here
		// because the setup screen may have changed auto-scale.
		if (itemScale != null){
			if (isAutoScale){
				itemScale.setEnabled(false);
				ColorControl.menuDrawableTint(itemScale, Color.GRAY);
			} else{
				itemScale.setEnabled(true);
				ColorControl.menuDrawableTint(itemScale, Color.WHITE);
			}
		}

		// Save is usable only while paused, matching onCreateOptionsMenu and the pause toggle.
		if (itemSave != null){
			if (isPause){
				itemSave.setEnabled(true);
				ColorControl.menuDrawableTint(itemSave, Color.WHITE);
			} else{
				itemSave.setEnabled(false);
				ColorControl.menuDrawableTint(itemSave, Color.GRAY);
			}
		}
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the ticker loop; the sensor keeps delivering events until onStop.
		mQuit = false;
		Log.i(TAG, "onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		sc.stopSensor(sensorType);
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sc.stopSensor(sensorType);
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d(TAG, "onActivityResult requestCode = " + requestCode + "  resultCode = " + resultCode);

		switch (requestCode) {
			case INTENT_REQUEST_CODE_SAVE:
				if (resultCode == Activity.RESULT_OK) {
					// With RESULT_OK, the returned Uri is the document the user created in the
					// picker.
					saveFile(intent.getData());
				} else {
					ToastManager.makeToast(this, R.string.vibrometer_toast_save_cancel, Toast.LENGTH_LONG);
				}
				break;
		}
	}

	private void saveFile(Uri uri) {
		WaitDlg wd = new WaitDlg(this, r.getString(R.string.vibrometer_dlg_wait_save));
		wd.start();

		String fn = StorageManager.getFileNameFromUri(this, uri);

		try (ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(uri, "w");
				BufferedWriter bw = new BufferedWriter(new FileWriter(pfd.getFileDescriptor()))) {

			// Output is tab-separated text with CRLF line ends and one row per stored sample.
			// Values are negated to match the readouts.
			bw.write("time\tx\ty\tz\r\n");
			int l = vibView.aT.size();
			for (int i = 0; i < l; i++){
				bw.write(sdf.format(vibView.aT.get(i)) + "\t" + df7.format(-vibView.aX.get(i)) + "\t" + df7.format(-vibView.aY.get(i)) + "\t" + df7.format(-vibView.aZ.get(i)) + "\r\n");
			}
			bw.flush();
			bw.close();

			Toast.makeText(this, fn + r.getString(R.string.vibrometer_toast_save_success), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.vibrometer_toast_save_fail, Toast.LENGTH_LONG).show();
		}

		// Runs after both success and a caught IOException, so the wait dialog closes either way.
		WaitDlg.stop(wd);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();

		// Touch only inspects data while paused: the view maps the touch to a sample index, and
		// the readouts show that stored sample. Touches are consumed in both states.
		if (isPause) {
			vibView.setTouchPoint((int) x, (int) y);
			vibView.invalidate();
			int aP = vibView.getGraphPositionX();

			if (aP > 0 && aP < vibView.aX.size())
				setValueText(vibView.aT.get(aP), vibView.aX.get(aP), vibView.aY.get(aP), vibView.aZ.get(aP));
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 11, Menu.NONE, R.string.menu_pause_measure).setIcon(R.drawable.ic_pause).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, 12, Menu.NONE, R.string.menu_clear_graph).setIcon(R.drawable.ic_line_erase).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, 13, Menu.NONE, R.string.menu_origin_reset).setIcon(R.drawable.ic_gps_fixed).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, 14, Menu.NONE, R.string.menu_change_scale).setIcon(R.drawable.ic_change_scale).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, 4, Menu.NONE, R.string.menu_save).setIcon(R.drawable.ic_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_setup).setIcon(R.drawable.ic_settings);
		menu.add(Menu.NONE, 6, Menu.NONE, R.string.menu_help).setIcon(R.drawable.ic_help);
		if (bac.googleMobileAdsConsentManager.isPrivacyOptionsRequired())
			menu.add(Menu.NONE, 9, Menu.NONE, R.string.menu_personalized_ad_settings).setIcon(R.drawable.ic_admin_panel_settings);
		if (!Static.getVersionName(this).contains("T"))
			menu.add(Menu.NONE, 5, Menu.NONE, R.string.menu_more_apps).setIcon(R.drawable.ic_apps);

		for(int i = 0; i < menu.size(); i++){
			ColorControl.menuDrawableTint(menu.getItem(i), Color.WHITE);
		}

		// These indices rely on the add order above: pause, clear, origin, scale, save.
		itemPause = menu.getItem(0);
		itemScale = menu.getItem(3);
		itemSave = menu.getItem(4);
		// Manual rescale is disabled while auto-scale is on.
		if (isAutoScale){
			itemScale.setEnabled(false);
			ColorControl.menuDrawableTint(itemScale, Color.GRAY);
		} else{
			itemScale.setEnabled(true);
			ColorControl.menuDrawableTint(itemScale, Color.WHITE);
		}

		if (isPause){
			itemSave.setEnabled(true);
			ColorControl.menuDrawableTint(itemSave, Color.WHITE);
		} else{
			itemSave.setEnabled(false);
			ColorControl.menuDrawableTint(itemSave, Color.GRAY);
		}


		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		String url = "market://search?q=pub:ExamplePublisher";

		switch (item.getItemId()) {
			case 11:
				// Pausing freezes the view through setHold and stops new samples in the handler.
				// The icon flips to play and save becomes available.
				isPause = !isPause;
				if (isPause){
					itemPause.setIcon(R.drawable.ic_play_arrow);
					itemSave.setEnabled(true);
					ColorControl.menuDrawableTint(itemSave, Color.WHITE);
				} else{
					itemPause.setIcon(R.drawable.ic_pause);
					itemSave.setEnabled(false);
					ColorControl.menuDrawableTint(itemSave, Color.GRAY);
				}
				ColorControl.menuDrawableTint(itemPause, Color.WHITE);
				vibView.setHold(isPause);
				break;

			case 12:
				vibView.graphClear();
				vibView.invalidate();
				break;

			case 13:
				// Restarts the warm-up, so drawVibrometerView captures a fresh baseline from the
				// current position.
				mSensorStartIndex = 0;
				break;

			case 14:
				vibView.setGraphScale();
				vibView.invalidate();
				break;

			case 4:
				Log.d(TAG, "Clicked MENU_SAVE !!!!!");
				// Opens the picker only when the view holds samples; the file is written later in
				// onActivityResult.
				if(vibView.aT.size() > 0) {
					openSafForSave();
				} else {
					Toast.makeText(this, R.string.vibrometer_toast_nothing_to_save, Toast.LENGTH_SHORT).show();
				}
				return false;

			case 1:
				intent = new Intent(this, VibrometerSetupAct.class);
				startActivityIfNeeded(intent, INTENT_ID);
				break;

			case 5:
				intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				break;

			case 6:
				intent = new Intent(this, VibrometerHelpAct.class);
				startActivity(intent);
				break;

			case 9:
				bac.googleMobileAdsConsentManager.showPrivacyOptionsForm(this, formError -> {
					if (formError != null) {
						Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
				return false;
		}

		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DLG_NO_SENSOR:
				dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.vibrometer_dlg_no_sensor_title)
						.setMessage(R.string.vibrometer_dlg_no_sensor_message)
						.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						})
						.create();
				break;

			default:
				break;
		}

		return dialog;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
			mAverage = sensorAverage(event.values[0], event.values[1], event.values[2]);
		}
	}

	public void drawVibrometerView(float[] value){
		// Warm-up example with frequency 30: ticks 0 to 14 only count, tick 15 captures the
		// baseline, and from tick 16 on samples are drawn. About half a second passes before the
		// graph moves.
		if (mSensorStartIndex < (frequency / 2)){
			mSensorStartIndex++;
		}
		else if (mSensorStartIndex == (frequency / 2)){
			mSensorStartIndex++;
			// Keeps the array reference; it holds its values because mAverage is replaced rather
			// than written into.
			mReviseValue = value;
		}
		else{
			// For example, a smoothed Z of 9.81 with a baseline of 9.80 gives an mValue Z of 0.01,
			// so a still device reads near zero on every axis.
			for (int i = 0; i < 3; i++){
				mValue[i] = value[i] - mReviseValue[i];
			}

			vibView.setSensorValue(System.currentTimeMillis(), mValue);
			vibView.invalidate();
		}
	}

	public void setValueText(long t, float x, float y, float z){
		tvValueT.setText(sdf.format(t));
		// Readouts show the negated values.
		tvValueX.setText(df.format(-x));
		tvValueY.setText(df.format(-y));
		tvValueZ.setText(df.format(-z));
	}

	public void resetPreference(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

		isKeepScreenOn = pref.getBoolean("pref_vibrometer_keep_screen_on", true);
		isAutoScale = pref.getBoolean("pref_vibrometer_auto_scale", true);
		// Preference strings are parsed as integers; a non-numeric value throws
		// NumberFormatException.
		mSensorSensitivity = Integer.parseInt(pref.getString("pref_vibrometer_sensor_sensitivity", "5"));
		mTheme = pref.getString("pref_vibrometer_theme", "light");
		second = Integer.parseInt(pref.getString("pref_vibrometer_measure_second", "10"));
		frequency = Integer.parseInt(pref.getString("pref_vibrometer_measure_frequency", "30"));

		if (isKeepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		vibView.setAutoScale(isAutoScale);
		vibView.setSecond(second);
		vibView.setFrequency(frequency);
		// The fresh window is zero-filled, so averages are pulled toward zero until
		// mSensorSensitivity new samples arrive. For example, with sensitivity 5, a first sample
		// of 9.8 averages to 1.96.
		mAverageTemp = new float[3][mSensorSensitivity];
	}

	private void resetBackColorState(){
		// Any theme other than "dark" gets the light colors.
		if (mTheme.equals("dark")) {
			rl.setBackgroundColor(r.getColor(R.color.gray_800));
			tvIndexT.setTextColor(r.getColor(R.color.gray_100));
			tvValueT.setTextColor(r.getColor(R.color.gray_100));
		} else {
			rl.setBackgroundColor(r.getColor(R.color.gray_200));
			tvIndexT.setTextColor(r.getColor(R.color.gray_900));
			tvValueT.setTextColor(r.getColor(R.color.gray_900));
		}
	}

	private void openSafForSave(){
		try{
			// The suggested file name is the current local time in this pattern. The picker result
			// arrives in onActivityResult under INTENT_REQUEST_CODE_SAVE.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			String title = sf.format(System.currentTimeMillis());
			Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TITLE, title);
			startActivityForResult(intent, INTENT_REQUEST_CODE_SAVE);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public float[] sensorAverage(float valueX, float valueY, float valueZ){
		// Snapshot of the window, so the shift below reads the old values.
		float[][] tempArray = new float[3][mSensorSensitivity];
		float[] sumValue = new float[3];
		float[] averageValue = new float[3];
		
		for (int i = 0; i < mSensorSensitivity; i++){
			tempArray[0][i] = mAverageTemp[0][i];
			tempArray[1][i] = mAverageTemp[1][i];
			tempArray[2][i] = mAverageTemp[2][i];
		}
		
		// Shifts every column one step toward index 0, dropping the oldest sample; the new one is
		// then appended at the end.
		for(int i = 0; i < mSensorSensitivity - 1; i++){
			mAverageTemp[0][i] = tempArray[0][i + 1];
			mAverageTemp[1][i] = tempArray[1][i + 1];
			mAverageTemp[2][i] = tempArray[2][i + 1];
		}

		mAverageTemp[0][mSensorSensitivity - 1] = valueX;
		mAverageTemp[1][mSensorSensitivity - 1] = valueY;
		mAverageTemp[2][mSensorSensitivity - 1] = valueZ;

		for(int i = 0; i < mSensorSensitivity; i++){
			sumValue[0] += mAverageTemp[0][i];
			sumValue[1] += mAverageTemp[1][i];
			sumValue[2] += mAverageTemp[2][i];
		}

		// Mean of the window: with sensitivity 3, the window [1,2,3] plus a new value of 4 becomes
		// [2,3,4], which averages to 3. mSensorSensitivity must be at least 1, since with 0 the
		// write at index -1 throws.
		averageValue[0] = sumValue[0] / mSensorSensitivity;
		averageValue[1] = sumValue[1] / mSensorSensitivity;
		averageValue[2] = sumValue[2] / mSensorSensitivity;

		return averageValue;
	}

	class SensorValueThread extends Thread{
		@Override
		public void run(){
			Log.i(TAG, "SensorValueThread is run()");
			long time = System.currentTimeMillis();
			
			// mQuit means "keep running". onPause sets it false to end this loop, and onResume
			// sets it true before starting a new thread, which also ends this one.
			while (mQuit && mThread == this){
				// Busy-waits on the clock. With frequency 30, 1000/30 is 33 by integer division,
				// so a message goes out once more than 33 ms have passed. A frequency of 0 throws
				// ArithmeticException here.
				if (System.currentTimeMillis() > time + 1000 / frequency){
					time = System.currentTimeMillis();
					Message message = mHandler.obtainMessage();
					mHandler.sendMessage(message);
				}	
			}
		}
	}

	private void setSizeMembers(){
		// Padding is 1% of screen height; for example, 2400 px gives 24.
		pad = (int) (screenH * 0.01f);

		// Text size is 2.4% of screen width, and each value column is seven text sizes wide. For
		// example, 1080 px gives 25.92 px text and 181 px columns.
		valueTextSize = screenW * 0.024f;
		valueTvWidth = (int) (valueTextSize * 7);
	}

	private void setTextSize(){
		tvIndexT.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		tvIndexX.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		tvIndexY.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		tvIndexZ.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		tvValueT.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		tvValueX.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		tvValueY.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
		tvValueZ.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
	}

	private void setMargins(){
		ViewSetting.setViewInLinearLayoutMargin(ll, pad, pad, pad, pad);
		// The graph gets four times the padding above and below.
		ViewSetting.setViewInLinearLayoutMargin(vibView, pad, pad * 4, pad, pad * 4);
	}
}
