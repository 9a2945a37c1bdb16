/*
 * Opens the settings screen fresh and reads the summaries of its four list settings, first with
 * nothing stored, then with values written to the default shared preferences beforehand. The
 * screen sets each summary from what is stored when it opens, so the values must be written before
 * open() is called.
 */
package telvetro.toolbox.vibrometer.activity;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.telvetro.vibrometer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The summaries the settings screen shows for what is stored when it opens. */
@RunWith(RobolectricTestRunner.class)
public class VibrometerSetupActTest {

	private PreferenceFragment open() {
		VibrometerSetupAct act = Robolectric.setupActivity(VibrometerSetupAct.class);
		// The settings fragment sits in the content root, so android.R.id.content finds it.
		return (PreferenceFragment) act.getFragmentManager().findFragmentById(android.R.id.content);
	}

	private String summary(PreferenceFragment fragment, String key) {
		// Throws when the key has no preference or no summary.
		return fragment.findPreference(key).getSummary().toString();
	}

	@Test
	public void nothingStoredShowsPrompts() {
		PreferenceFragment f = open();
		assertEquals(f.getString(R.string.setup_summary_select_theme), summary(f, "pref_vibrometer_theme"));
		assertEquals(f.getString(R.string.vibrometer_setup_summary_sensor_sensitivity), summary(f, "pref_vibrometer_sensor_sensitivity"));
		assertEquals(f.getString(R.string.vibrometer_setup_summary_measure_sec), summary(f, "pref_vibrometer_measure_second"));
		assertEquals(f.getString(R.string.vibrometer_setup_summary_frequency), summary(f, "pref_vibrometer_measure_frequency"));
	}

	@Test
	public void storedValuesShowTheirEntriesAndUnlistedOnesTheFirst() {
		// commit writes synchronously, so the values are in place when open() builds the screen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_vibrometer_theme", "light")
				.putString("pref_vibrometer_sensor_sensitivity", "7")
				.putString("pref_vibrometer_measure_second", "30")
				.putString("pref_vibrometer_measure_frequency", "40")
				.commit();
		PreferenceFragment f = open();
		assertEquals(f.getString(R.string.setup_light_theme), summary(f, "pref_vibrometer_theme"));
		// 7 is not among the sensitivity entries, so the first entry's label is shown.
		assertEquals("1 sample (no smoothing)", summary(f, "pref_vibrometer_sensor_sensitivity"));
		assertEquals("30 seconds", summary(f, "pref_vibrometer_measure_second"));
		assertEquals("40 Hz", summary(f, "pref_vibrometer_measure_frequency"));
	}
}
