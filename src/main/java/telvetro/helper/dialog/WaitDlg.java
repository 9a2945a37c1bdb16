/*
 * Wraps a non-cancelable progress dialog: construct it with a message, call start to show it, then
 * pass it to the static stop to dismiss it.
 */
package telvetro.helper.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A dialog with a spinner and a message, shown while the app is busy.
 */
public class WaitDlg {
	private final ProgressDialog dlg;

	public WaitDlg(Context ctx, String message) {
		dlg = new ProgressDialog(ctx);
		dlg.setMessage(message);
		dlg.setCancelable(false);
	}

	public void start() {
		dlg.show();
	}

	public static void stop(WaitDlg wd) {
		wd.dlg.dismiss();
	}
}
