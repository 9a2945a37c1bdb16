/*
 * Robolectric tests of the vibrometer screen in landscape. Each test launches through Start and
 * feeds samples one tick at a time, then checks the shown rows, the graph lists in VibrometerView,
 * the menu, dialogs, toasts and written files. ShadowStartingActivity is installed so that
 * activity starts can be read back. Every test must call launch, because the After step pauses the
 * controller it sets. The tests address menu items by id: 11 pause or resume the graph, 4 save, 12
 * clear, 13 reset origin, 14 change scale, 1 settings, 6 help, 9 ad privacy, 5 more apps.
 */
package telvetro.toolbox.vibrometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvetro.vibrometer.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;

import telvetro.toolbox.vibrometer.ShadowStartingActivity;
import telvetro.toolbox.vibrometer.Start;
import telvetro.toolbox.vibrometer.views.VibrometerView;

/** The main screen, driven as the start drives it: one sample per tick. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = ShadowStartingActivity.class)
public class VibrometerActTest {
	/**
	 * How the X, Y and Z values appear on screen: grouped thousands, six decimals and the unit, so
	 * 1.5 shows as "1.500000 ㎧²".
	 */
	private static final DecimalFormat DF = new DecimalFormat("#,##0.000000 ㎧²");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Sensor sensor;
	private ActivityController<Activity> controller;
	private VibrometerAct act;
	private VibrometerView view;
	private Menu menu;

	/**
	 * With withSensor false the device has no accelerometer and sensor stays null, so feed and
	 * Start.tick must not be called.
	 */
	private void launch(boolean withSensor) throws Exception {
		if (withSensor)
			sensor = Start.addAccelerometer();
		controller = Start.launch();
		act = (VibrometerAct) controller.get();
		view = act.findViewById(R.id.vibrimeter_view);
		// The options menu as the shadow captured it when the activity built it.
		menu = shadowOf(act).getOptionsMenu();
	}

	@After
	public void stopTicks() {
		// Pausing ends the app's tick thread; a thread left over from one test would be counted by
		// the thread check in another.
		controller.pause();
	}

	private void feed(int ticks, float x, float y, float z) throws InterruptedException {
		for (int i = 0; i < ticks; i++)
			Start.tick(sensor, x, y, z);
	}

	/** The X, Y and Z rows show these values negated. */
	private void assertShown(float x, float y, float z) {
		// The time row, index 0, is not checked here.
		String[] rows = Start.rows(act);
		assertEquals("X " + DF.format(-x), rows[1]);
		assertEquals("Y " + DF.format(-y), rows[2]);
		assertEquals("Z " + DF.format(-z), rows[3]);
	}

	private void click(int id) {
		shadowOf(act).clickMenuItem(id);
	}

	private String text(int id) {
		return act.getString(id);
	}

	@Test
	public void liveMeasurementShowsSmoothedChangeFromTheZero() throws Exception {
		launch(true);
		// Twenty equal samples fill the smoothing window, so the change from the zero is 0 on
		// every row.
		feed(20, 1, 2, 3);
		assertShown(0, 0, 0);
		// The time row reads "Time" and a clock time to the millisecond, e.g. "Time 09:05:03.120".
		assertTrue(Start.rows(act)[0].matches("Time \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));

		// x steps by 5; the window of 5 passes a fifth of it. The X row is sensor y, Y is sensor x.
		Start.tick(sensor, 6, 2, 3);
		// assertShown negates, so the Y row reads "-1.000000 ㎧²" while the graph's aY holds +1.
		assertShown(0, 1, 0);
		assertEquals(1f, view.aY.get(view.aY.size() - 1), 0);

		// Quick pauses and resumes leave one tick thread running.
		for (int i = 0; i < 10; i++)
			controller.pause().resume();
		// Gives stopped threads time to exit before they are counted.
		Thread.sleep(500);
		int threads = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof VibrometerAct.SensorValueThread)
				threads++;
		// Counts threads of the app's own tick class; a second one would mean a resume started a
		// thread before a pause stopped the old one.
		assertEquals(1, threads);
	}

	@Test
	public void noAccelerometerShowsDialogWhoseOkFinishes() throws Exception {
		launch(false);
		// Launching with no accelerometer leaves an alert dialog showing; its positive button must
		// finish the activity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work the click posted before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void pauseHoldsGraphAndTouchReadsSample() throws Exception {
		launch(true);
		// Settles at zero, then gives 20 distinct samples, so neighbouring graph points differ.
		feed(20, 0, 0, 0);
		for (int i = 1; i <= 20; i++)
			Start.tick(sensor, i, -i, i / 2f);
		// Save (4) stays disabled while the graph runs.
		assertFalse(menu.findItem(4).isEnabled());

		click(11);
		assertEquals(R.drawable.ic_play_arrow, shadowOf(menu.findItem(11).getIcon()).getCreatedFromResId());
		assertTrue(menu.findItem(4).isEnabled());
		// The graph length at the pause; the three ticks after it must not add to it.
		int n = view.aT.size();
		feed(3, 9, 9, 9);
		assertEquals(n, view.aT.size());

		// Scans pixel columns from the left for one that the view maps to a sample strictly inside
		// the recorded range, so the touch reads a real sample and not an edge.
		int x = 0;
		for (; x < view.getWidth(); x++) {
			view.setTouchPoint(x, 0);
			if (view.getGraphPositionX() > 0 && view.getGraphPositionX() < n)
				break;
		}
		// The touch goes to the activity, which puts the sample under it into the rows.
		act.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		int p = view.getGraphPositionX();
		assertTrue(p > 0 && p < n);
		// The rows show the touched sample's stored values, negated as assertShown expects.
		assertShown(view.aX.get(p), view.aY.get(p), view.aZ.get(p));

		click(11);
		assertEquals(R.drawable.ic_pause, shadowOf(menu.findItem(11).getIcon()).getCreatedFromResId());
		assertFalse(menu.findItem(4).isEnabled());
		// After the resume, a single tick grows the graph again.
		Start.tick(sensor, 9, 9, 9);
		assertTrue(view.aT.size() > n);
	}

	@Test
	public void clearGraphEmptiesRecordedSamples() throws Exception {
		launch(true);
		feed(20, 1, 1, 1);
		assertTrue(view.aT.size() > 0);
		// Clear (12) drops every recorded sample, so aT, the time list, is empty.
		click(12);
		assertEquals(0, view.aT.size());
	}

	@Test
	public void resetOriginTakesANewZero() throws Exception {
		launch(true);
		feed(20, 1, 2, 3);
		feed(5, 4, 2, 3);
		// After five ticks at x=4 the window of five holds only the new value: the average 4 minus
		// the zero 1 gives 3, on the Y row.
		assertShown(0, 3, 0);

		click(13);
		// The same sample fed after the reset reads 0, so the new zero was taken from it.
		feed(17, 4, 2, 3);
		assertShown(0, 0, 0);
	}

	/** The first tick label of the time graph, as drawn now. */
	private String scaleLabel() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The legacy shadow canvas records drawText calls, so the first label can be read back as
		// a string.
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		return shadow.getDrawnTextEvent(0).text;
	}

	@Test
	public void changeScaleRescalesToPeakOnlyWithoutAutoScale() throws Exception {
		launch(true);
		// With auto scale on, as it is by default, change scale (14) is disabled.
		assertFalse(menu.findItem(14).isEnabled());
		// Stored directly, then applied by the pause and resume, since settings are read on
		// resume.
		PreferenceManager.getDefaultSharedPreferences(act).edit().putBoolean("pref_vibrometer_auto_scale", false).commit();
		controller.pause().resume();
		assertTrue(menu.findItem(14).isEnabled());

		feed(20, 0, 0, 0);
		// Two ticks of z=0.1 through the window of five average 0.02, then 0.04; the first label
		// reads -0.05.
		feed(2, 0, 0, 0.1f);
		assertEquals("-0.05", scaleLabel());
		// Five ticks of x=3 bring the average to 3, yet with auto scale off the label stays.
		feed(5, 3, 0, 0);
		assertEquals("-0.05", scaleLabel());
		click(14);
		// Only the explicit change scale moves the label, here to -1.0.
		assertEquals("-1.0", scaleLabel());

		// The oldest sample, 3.2, is the peak; the next is 2.4.
		feed(5, 0, 0, 4);
		click(12);
		// After the clear the graph holds only these ticks; the window still holds four 4s, so z
		// averages 16/5 = 3.2, then 12/5 = 2.4.
		feed(2, 0, 0, 0);
		click(14);
		// Rescaling to that peak of 3.2 gives -1.0 again.
		assertEquals("-1.0", scaleLabel());
	}

	@Test
	public void saveWritesTabSeparatedFile() throws Exception {
		launch(true);
		click(11);
		click(4);
		// Paused with no samples, save reports by toast and opens no picker.
		assertEquals(text(R.string.vibrometer_toast_nothing_to_save), ShadowToast.getTextOfLatestToast());

		click(11);
		feed(20, 0, 0, 0);
		feed(3, 1, 2, 3);
		click(11);
		// Resumed, filled and paused again, save opens a create-document picker for plain text,
		// titled with the date and time.
		click(4);
		ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
		assertEquals("text/plain", picker.intent.getType());
		assertTrue(picker.intent.getStringExtra(Intent.EXTRA_TITLE).matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"));

		File file = new File(tmp.getRoot(), "vib.txt");
		// The picker's answer is a file Uri in the temp folder, so the app writes a real file that
		// the test can read.
		shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Splitting with limit -1 keeps the empty string after the final CRLF, hence the +2: one
		// line for the header and one for that empty tail.
		String[] lines = new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\r\n", -1);
		assertEquals("time\tx\ty\tz", lines[0]);
		assertEquals(view.aT.size() + 2, lines.length);
		// Three ticks of (1,2,3) through the window of five average 0.6, 1.2 and 1.8. The x and y
		// columns follow the screen's rows, so x is the negated sensor y, -1.2, and y is the
		// negated sensor x, -0.6; df7 gives the seven decimals.
		assertTrue(lines[lines.length - 2].matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}\t-1.2000000\t-0.6000000\t-1.8000000"));
		// The success toast starts with the file's display name.
		assertEquals("vib.txt" + text(R.string.vibrometer_toast_save_success), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// A progress dialog was shown for the write and is closed once it ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void saveReportsCancelAndFailure() throws Exception {
		launch(true);
		feed(20, 0, 0, 0);
		feed(1, 1, 2, 3);
		click(11);
		click(4);
		Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
		// A cancelled picker returns no data Intent, and the app answers with the cancel toast.
		shadowOf(act).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(text(R.string.vibrometer_toast_save_cancel), ShadowToast.getTextOfLatestToast());

		click(4);
		picker = shadowOf(act).getNextStartedActivityForResult().intent;
		// A file in a folder that does not exist cannot be opened, so the save fails.
		Uri unwritable = Uri.fromFile(new File(tmp.getRoot(), "missing/vib.txt"));
		shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(unwritable));
		assertEquals(text(R.string.vibrometer_toast_save_fail), ShadowToast.getTextOfLatestToast());

		// A full storage fails the write; the file is closed all the same.
		click(4);
		picker = shadowOf(act).getNextStartedActivityForResult().intent;
		// /dev/full opens, but every write to it fails with no space left.
		shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/dev/full"))));
		assertEquals(text(R.string.vibrometer_toast_save_fail), ShadowToast.getTextOfLatestToast());
		// Lists this process's open file descriptors; none may still point at /dev/full.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().equals("/dev/full"));
	}

	/**
	 * Sets a preference as a user would: check boxes through setChecked, and the rest straight
	 * through the change listener that the settings screen installed. The asserts below rely on
	 * that listener storing the value and setting the summary; an unknown key throws on the null
	 * preference.
	 */
	private void choose(PreferenceFragment fragment, String key, Object value) {
		Preference pref = fragment.findPreference(key);
		if (pref instanceof CheckBoxPreference)
			((CheckBoxPreference) pref).setChecked((Boolean) value);
		else
			pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
	}

	@Test
	public void settingsAreStoredAndAppliedOnResume() throws Exception {
		launch(true);
		click(1);
		// Settings (1) starts VibrometerSetupAct, which the test then builds itself from that
		// intent.
		Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(VibrometerSetupAct.class.getName(), intent.getComponent().getClassName());
		// Paused and stopped, as when the settings screen covers it, so the later resume is what
		// applies the stored values.
		controller.pause().stop();

		ActivityController<VibrometerSetupAct> setup = Robolectric.buildActivity(VibrometerSetupAct.class, intent).setup();
		// The settings are a PreferenceFragment placed in the content root.
		PreferenceFragment fragment = (PreferenceFragment) setup.get().getFragmentManager().findFragmentById(android.R.id.content);
		choose(fragment, "pref_vibrometer_theme", "dark");
		choose(fragment, "pref_vibrometer_sensor_sensitivity", "10");
		choose(fragment, "pref_vibrometer_measure_second", "20");
		choose(fragment, "pref_vibrometer_measure_frequency", "50");
		choose(fragment, "pref_vibrometer_auto_scale", false);
		choose(fragment, "pref_vibrometer_keep_screen_on", false);
		assertEquals(text(R.string.setup_dark_theme), fragment.findPreference("pref_vibrometer_theme").getSummary());
		// Each summary is the chosen entry's label.
		assertEquals("10 samples", fragment.findPreference("pref_vibrometer_sensor_sensitivity").getSummary());
		assertEquals("20 seconds", fragment.findPreference("pref_vibrometer_measure_second").getSummary());
		assertEquals("50 Hz", fragment.findPreference("pref_vibrometer_measure_frequency").getSummary());
		assertEquals("dark", PreferenceManager.getDefaultSharedPreferences(act).getString("pref_vibrometer_theme", null));
		assertEquals("50", PreferenceManager.getDefaultSharedPreferences(act).getString("pref_vibrometer_measure_frequency", null));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_vibrometer_auto_scale", true));
		setup.get().finish();
		setup.pause().stop().destroy();

		// Back from settings, the resume applies the dark theme, turns auto scale off so that
		// change scale is enabled, and clears the keep-screen-on flag.
		controller.restart().start().resume();
		assertEquals(act.getColor(R.color.gray_800), ((ColorDrawable) act.findViewById(R.id.vibrometer_act_rl_main).getBackground()).getColor());
		assertEquals(act.getColor(R.color.gray_100), ((TextView) act.findViewById(R.id.vibrometer_act_tv_index_t)).getCurrentTextColor());
		assertTrue(menu.findItem(14).isEnabled());
		assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A window of 10 samples passes a tenth of a step.
		feed(30, 0, 0, 0);
		// With a window of 10, sensor y=10 averages 10/10 = 1, shown on the X row.
		Start.tick(sensor, 0, 10, 0);
		assertShown(1, 0, 0);
		// The view keeps 50 Hz x 20 s = 1000 samples, plus the newest.
		for (int i = 0; i < 1100; i++)
			view.setSensorValue(i, new float[3]);
		assertEquals(1001, view.aT.size());
	}

	@Test
	public void helpShowsTextAndUpReturns() throws Exception {
		launch(true);
		click(6);
		Intent intent = shadowOf(act).getNextStartedActivity();
		ActivityController<VibrometerHelpAct> help = Robolectric.buildActivity(VibrometerHelpAct.class, intent).setup();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(text(R.string.vibrometer_help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
		assertTrue((help.get().getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// The up arrow's home item finishes the help screen, through BaseUpActivity.
		shadowOf(help.get()).clickMenuItem(android.R.id.home);
		assertTrue(help.get().isFinishing());
	}

	@Test
	public void adPrivacyOptionsOpenTheConsentForm() throws Exception {
		launch(true);
		// Present because GoogleMobileAdsConsentManager here always reports privacy options as
		// required.
		assertNotNull(menu.findItem(9));
		click(9);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(form.isShowing());
		// OK dismisses the form, and its dismiss listener reports a null error.
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(form.isShowing());
		// With no error there is no toast, and the screen stays open.
		assertNull(ShadowToast.getLatestToast());
		assertFalse(act.isFinishing());
	}

	@Test
	public void moreAppsOpensStoreSearch() throws Exception {
		launch(true);
		assertNotNull(menu.findItem(5));
		click(5);
		// A plain start, read with getNextStartedActivity rather than from the list of starts for
		// result.
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// A market search URI, opened with ACTION_VIEW.
		assertEquals("market://search?q=pub:ExamplePublisher", intent.getDataString());
	}

	@Test
	public void backFinishes() throws Exception {
		launch(true);
		// Back with nothing else open finishes the screen.
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}
}
