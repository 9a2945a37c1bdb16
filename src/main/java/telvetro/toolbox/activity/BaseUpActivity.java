/*
 * Turns on the action bar's up arrow after the base setup, and handles the home item by finishing,
 * passing other items to the superclass.
 */
package telvetro.toolbox.activity;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * A BaseActivity whose action bar shows the up arrow; up returns to the screen that opened it.
 */
public class BaseUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a window with an action bar, since getActionBar is dereferenced.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
