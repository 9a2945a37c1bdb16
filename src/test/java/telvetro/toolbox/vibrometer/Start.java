/*
 * Drives the app on Robolectric from a text file of accelerometer samples. start() adds an
 * accelerometer, launches the launcher activity, then for each line calls tick, which delivers the
 * sample and waits for one app tick, and then rows, which reads the four labelled rows.
 * VibrometerActTest reuses these static helpers in the same order: addAccelerometer must come
 * before launch, since launching without a sensor brings up the no-sensor dialog instead.
 */
package telvetro.toolbox.vibrometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetro.vibrometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start, not a test: Robolectric is the host. It puts an accelerometer on Robolectric's sensor
 * manager (the device's stand-in), launches the manifest's launcher activity, feeds it the samples
 * of a file ("x y z" a line, one per tick) and prints the rows the screen shows after each.
 * mvn -q test -Dtest=Start -Dsamples=samples.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Row containers in the order rows() returns them: time, X, Y, Z. Each holds a label TextView,
	 * then a value TextView.
	 */
	private static final int[] ROWS = {R.id.vibrometer_act_ll_value_t, R.id.vibrometer_act_ll_value_x,
			R.id.vibrometer_act_ll_value_y, R.id.vibrometer_act_ll_value_z};

	/**
	 * The application's SensorManager, which Robolectric shadows; addAccelerometer and tick both
	 * go through this same instance.
	 */
	public static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	public static Sensor addAccelerometer() {
		Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Registering it makes getDefaultSensor(TYPE_ACCELEROMETER) return it, so the app finds an
		// accelerometer.
		shadowOf(sensorManager()).addSensor(s);
		return s;
	}

	/**
	 * Starts the manifest's MAIN/LAUNCHER activity as the launcher does. Its window is laid out
	 * before onResume starts the app's tick thread: the host's first layout pass takes about a
	 * second here (a frame on a device), and its ticks would pass with no sample delivered.
	 */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws ClassNotFoundException {
		Context ctx = RuntimeEnvironment.getApplication();
		// Resolved from the manifest's MAIN/LAUNCHER entry; without one this is null and the next
		// line throws.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).create().start().postCreate(null).visible().resume()
				.topActivityResumed(true).windowFocusChanged(true);
	}

	/**
	 * Runs what the main thread has pending, delivers one sample, then lets the next tick of the
	 * app's SensorValueThread run on the main thread.
	 */
	public static void tick(Sensor s, float x, float y, float z) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Drains pending main-thread work, so the previous tick's updates are done before the new
		// sample arrives.
		looper.idle();
		// Goes to every listener registered on the shadowed manager, the app's included.
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(s).setValues(new float[]{x, y, z}).build());
		// Waits until the app's tick thread posts work, because isIdle stays true while nothing is
		// queued; the tick thread must be running, or this loop never returns.
		while (looper.isIdle())
			Thread.sleep(1);
		// Runs that posted tick, so the rows reflect the sample when tick returns.
		looper.idle();
	}

	/** The time, X, Y and Z rows as the screen shows them, label and value. */
	public static String[] rows(Activity a) {
		String[] rows = new String[4];
		for (int i = 0; i < 4; i++) {
			LinearLayout row = a.findViewById(ROWS[i]);
			// Label and value joined by a space, e.g. "X 0.000000 ㎧²" or "Time 09:05:03.120".
			rows[i] = ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
		}
		return rows;
	}

	@Test
	public void start() throws Exception {
		Sensor s = addAccelerometer();
		ActivityController<Activity> controller = launch();
		// The path comes from -Dsamples, else samples.txt in the working directory; "  1 2.5 -3"
		// trims and splits into 1, 2.5, -3.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("samples", "samples.txt")))) {
			String[] v = line.trim().split("\\s+");
			// Blank or short lines are skipped and fields past the third are ignored; a non-number
			// throws NumberFormatException and ends the run.
			if (v.length < 3)
				continue;
			tick(s, Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]));
			// One tab-separated line per sample: the time, X, Y and Z rows.
			System.out.println(String.join("\t", rows(controller.get())));
		}
		// finish comes before the teardown, so the activity is marked finishing as it is paused
		// and destroyed; pausing also ends the app's tick thread.
		controller.get().finish();
		controller.pause().stop().destroy();
	}
}
