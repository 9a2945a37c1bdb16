/*
 * Robolectric shadow that a test installs through its @Config. It replaces startActivityIfNeeded
 * with startActivityForResult on the real activity, so the intent lands in the shadow's list of
 * starts for result, where tests read it with getNextStartedActivityForResult.
 */
package telvetro.toolbox.vibrometer;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part: Robolectric records no start from Activity.startActivityIfNeeded. As on a
 * device, where no instance of the target is running, the activity is started.
 */
@Implements(Activity.class)
public class ShadowStartingActivity extends ShadowActivity {

	@Implementation
	protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
		realActivity.startActivityForResult(intent, requestCode);
		return true;
	}
}
