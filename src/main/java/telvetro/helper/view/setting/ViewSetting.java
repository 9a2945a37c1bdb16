/*
 * Edits a view's LinearLayout params in place and sets them back, which requests a new layout; any
 * other params type fails the cast.
 */
package telvetro.helper.view.setting;

import android.view.View;
import android.widget.LinearLayout;

public class ViewSetting {

	/**
	 * Sets the margins of a view whose parent is a LinearLayout.
	 */
	public static void setViewInLinearLayoutMargin(View v, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		v.setLayoutParams(lp);
	}
}
