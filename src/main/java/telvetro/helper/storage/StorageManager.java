/*
 * Gets a name for a content Uri by querying its resolver for the display-name column, closing the
 * cursor before returning.
 */
package telvetro.helper.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class StorageManager {

	/**
	 * The document's display name; where the provider gives none, the Uri's last path segment.
	 */
	public static String getFileNameFromUri(Context ctx, Uri uri) {
		String name = null;
		Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (c != null) {
			// An empty cursor or a null value leaves name null, so the fallback applies.
			if (c.moveToFirst())
				name = c.getString(0);
			c.close();
		}
		return name != null ? name : uri.getLastPathSegment();
	}
}
