/*
 * Reads the app's own version name from the package manager, or an empty string when the lookup
 * fails.
 */
package telvetro.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class Static {

	public static String getVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
