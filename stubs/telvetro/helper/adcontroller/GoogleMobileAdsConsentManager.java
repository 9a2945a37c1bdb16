/*
 * Stand-in for the ad consent service: it always reports that privacy options are required, and
 * its form is a plain dialog whose closing reports no error.
 */
package telvetro.helper.adcontroller;

import android.app.Activity;
import android.app.AlertDialog;

public class GoogleMobileAdsConsentManager {

	public interface FormError {
		String getMessage();
	}

	public interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError formError);
	}

	public boolean isPrivacyOptionsRequired() {
		return true;
	}

	public void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("Ad privacy options stand-in: no ads are served and no consent is collected.")
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
				.show();
	}
}
