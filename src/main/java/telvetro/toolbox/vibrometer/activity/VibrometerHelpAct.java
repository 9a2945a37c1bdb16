/*
 * Help screen that gets the up arrow and its finishing from BaseUpActivity, and itself only
 * inflates its layout.
 */
package telvetro.toolbox.vibrometer.activity;

import android.os.Bundle;

import com.telvetro.vibrometer.R;

import telvetro.toolbox.activity.BaseUpActivity;

/**
 * Help screen: what the vibrometer shows and what each menu item does.
 */
public class VibrometerHelpAct extends BaseUpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vibrometer_help_act);
	}
}
