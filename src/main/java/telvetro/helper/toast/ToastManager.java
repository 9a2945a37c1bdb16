/*
 * Shows a toast from a string resource for the given duration.
 */
package telvetro.helper.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

	public static void makeToast(Context ctx, int resId, int duration) {
		Toast.makeText(ctx, resId, duration).show();
	}
}
