/*
 * Stand-in for the ad services: no ad is loaded or shown, and the ad area stays empty. It only
 * hands on the consent manager stand-in.
 */
package telvetro.helper.adcontroller;

import android.app.Activity;

public class BannerAdController {
	public GoogleMobileAdsConsentManager googleMobileAdsConsentManager = new GoogleMobileAdsConsentManager();

	public BannerAdController(Activity activity, int adIndex, int adLayoutId) {
	}
}
