/*
 * Shows the vibrometer settings screen. The activity fills its content area with a preference
 * fragment built from an XML resource. The fragment gives four list preferences (theme, sensor
 * sensitivity, measurement seconds and measurement frequency) a summary that matches the stored
 * value, plus a change listener. Each listener maps the chosen value to its position in a fixed
 * list, shows the string at that position as the summary, and stores the choice through
 * setValueIndex. It then returns false so the framework does not store it a second time. The key
 * constants are the names that findPreference looks up in that XML.
 */
package telvetro.toolbox.vibrometer.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.telvetro.vibrometer.R;

import telvetro.toolbox.activity.BaseUpActivity;

public class VibrometerSetupAct extends BaseUpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // replace rather than add, so when the activity is recreated the fresh fragment takes the
        // place of any restored one instead of stacking on top of it.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new MyPreferenceFragment()).commit();
    }

    /**
     * Preference keys shared with the XML; only the first four get listeners in the fragment, and
     * no code here touches the keep-screen-on or auto-scale keys.
     */
    public static final String PREF_VIBROMETER_THEME = "pref_vibrometer_theme";
    public static final String PREF_VIBROMETER_SENSOR_SENSITIVITY = "pref_vibrometer_sensor_sensitivity";
    public static final String PREF_VIBROMETER_MEASURE_SECOND = "pref_vibrometer_measure_second";
    public static final String PREF_VIBROMETER_MEASURE_FRQUENCY = "pref_vibrometer_measure_frequency";
    public static final String PREF_VIBROMETER_KEEP_SCREEN_ON = "pref_vibrometer_keep_screen_on";
    public static final String PREF_VIBROMETER_AUTO_SCALE = "pref_vibrometer_auto_scale";

    public static class MyPreferenceFragment extends PreferenceFragment {
        private String theme;
        /**
         * The four lists whose summaries this fragment keeps in step with their stored values.
         */
        private ListPreference prefTheme, prefSens, prefSec, prefFreq;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before any findPreference call, because until the hierarchy is inflated
            // those lookups return null and the casts below would fail on first use.
            addPreferencesFromResource(R.xml.vibrometer_setup);

            /**
             *  테마를 변경하는 리스트
              */
            prefTheme = (ListPreference) findPreference(PREF_VIBROMETER_THEME);
            // getValue is null when nothing is stored and the XML gives no default, which shows
            // the generic prompt; any stored value other than light is shown as dark.
            theme = prefTheme.getValue();
            if (theme == null)
                prefTheme.setSummary(R.string.setup_summary_select_theme);
            else if (theme.equals("light"))
                prefTheme.setSummary(R.string.setup_light_theme);
            else
                prefTheme.setSummary(R.string.setup_dark_theme);
            prefTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();
                    int index = 0;

                    // Any value other than light is treated as dark; positions 0 and 1 must match
                    // the order of the entry values in the XML list, because setValueIndex stores
                    // by position.
                    if (value.equals("light")) {
                        preference.setSummary(R.string.setup_light_theme);
                        index = 0;
                    } else {
                        preference.setSummary(R.string.setup_dark_theme);
                        index = 1;
                    }
                    ((ListPreference) preference).setValueIndex(index);

                    // setValueIndex just above has already written the selection by position, so
                    // returning false tells the framework not to apply newValue a second time.
                    return false;
                }
            });

            /**
             * Sensor sensitivity 센서 감도 설정 변경 리스트
             */
            prefSens = (ListPreference) findPreference(PREF_VIBROMETER_SENSOR_SENSITIVITY);
            String sens = prefSens.getValue();
            if (sens == null)
                prefSens.setSummary(R.string.vibrometer_setup_summary_sensor_sensitivity);
            else {
                // parseInt throws NumberFormatException if the stored string is not a whole
                // number. The switch maps 1, 5 and 10 to positions 0, 1 and 2, so a stored 5 shows
                // arr[1]; a value outside these keeps index 0 and shows the first entry.
                int value = Integer.parseInt(sens);
                // The array order must match the value order in the switch, since the summary is
                // picked purely by position.
                String arr[] = getResources().getStringArray(R.array.vibrometer_setup_sensor_sensitivity_list);
                int index = 0;

                switch (value) {
                    case 1:
                        index = 0;
                        break;
                    case 5:
                        index = 1;
                        break;
                    case 10:
                        index = 2;
                        break;
                }
                prefSens.setSummary(arr[index]);
            }
            prefSens.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Same value-to-position mapping as the initial summary. The position drives
                    // both the summary text and setValueIndex, so the XML entry values must appear
                    // in the order 1, 5, 10.
                    int value = Integer.parseInt(newValue.toString());
                    String arr[] = getResources().getStringArray(R.array.vibrometer_setup_sensor_sensitivity_list);
                    int index = 0;

                    switch (value) {
                        case 1:
                            index = 0;
                            break;
                        case 5:
                            index = 1;
                            break;
                        case 10:
                            index = 2;
                            break;
                    }
                    preference.setSummary(arr[index]);
                    ((ListPreference) preference).setValueIndex(index);
                    return false;
                }
            });

            /*
             Measurement_time 측정시간
              */
            prefSec = (ListPreference) findPreference(PREF_VIBROMETER_MEASURE_SECOND);
            sens = prefSec.getValue();
            if (sens == null)
                prefSec.setSummary(R.string.vibrometer_setup_summary_measure_sec);
            else {
                // Maps 5, 10, 20 and 30 seconds to positions 0 to 3, so a stored 20 shows arr[2];
                // unknown values fall back to position 0.
                int value = Integer.parseInt(sens);
                String arr[] = getResources().getStringArray(R.array.vibrometer_setup_measure_sec_list);
                int index = 0;

                switch (value) {
                    case 5:
                        index = 0;
                        break;
                    case 10:
                        index = 1;
                        break;
                    case 20:
                        index = 2;
                        break;
                    case 30:
                        index = 3;
                        break;
                }
                prefSec.setSummary(arr[index]);
            }
            prefSec.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Mirrors the initial mapping. The chosen position sets both the summary and
                    // the stored value, so a value missing from the switch is shown and stored as
                    // the first entry.
                    int value = Integer.parseInt(newValue.toString());
                    String arr[] = getResources().getStringArray(R.array.vibrometer_setup_measure_sec_list);
                    int index = 0;

                    switch (value) {
                        case 5:
                            index = 0;
                            break;
                        case 10:
                            index = 1;
                            break;
                        case 20:
                            index = 2;
                            break;
                        case 30:
                            index = 3;
                            break;
                    }
                    preference.setSummary(arr[index]);
                    ((ListPreference) preference).setValueIndex(index);
                    return false;
                }
            });

            /**
             * Measurement_frequency 측정주파수
             */
            prefFreq = (ListPreference) findPreference(PREF_VIBROMETER_MEASURE_FRQUENCY);
            String freq = prefFreq.getValue();
            if (freq == null)
                prefFreq.setSummary(R.string.vibrometer_setup_summary_frequency);
            else {
                // Maps 10 to 50 in steps of 10 to positions 0 to 4, so a stored 40 shows arr[3];
                // unlisted values fall back to position 0.
                int value = Integer.parseInt(freq);
                String arr[] = getResources().getStringArray(R.array.vibrometer_setup_frequency_list);
                int index = 0;

                switch (value) {
                    case 10:
                        index = 0;
                        break;
                    case 20:
                        index = 1;
                        break;
                    case 30:
                        index = 2;
                        break;
                    case 40:
                        index = 3;
                        break;
                    case 50:
                        index = 4;
                        break;
                }
                prefFreq.setSummary(arr[index]);
            }
            prefFreq.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Same mapping as the initial summary; returning false keeps setValueIndex as
                    // the only writer of the stored frequency.
                    int value = Integer.parseInt(newValue.toString());
                    String arr[] = getResources().getStringArray(R.array.vibrometer_setup_frequency_list);
                    int index = 0;

                    switch (value) {
                        case 10:
                            index = 0;
                            break;
                        case 20:
                            index = 1;
                            break;
                        case 30:
                            index = 2;
                            break;
                        case 40:
                            index = 3;
                            break;
                        case 50:
                            index = 4;
                            break;
                    }
                    preference.setSummary(arr[index]);
                    ((ListPreference) preference).setValueIndex(index);
                    return false;
                }
            });
        }
    }
}
