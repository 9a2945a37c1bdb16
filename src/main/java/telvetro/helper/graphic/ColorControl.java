/*
 * Tints a menu item's icon; mutate keeps the tint off other users of that drawable.
 */
package telvetro.helper.graphic;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public class ColorControl {

	public static void menuDrawableTint(MenuItem item, int color) {
		Drawable d = item.getIcon().mutate();
		d.setTint(color);
		item.setIcon(d);
	}
}
