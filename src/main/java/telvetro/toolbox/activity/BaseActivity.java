/*
 * Base activity that caches the resources and the screen's pixel width and height in onCreate, for
 * subclasses. pad is not set here, so it stays 0 unless a subclass sets it.
 */
package telvetro.toolbox.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.activity.ComponentActivity;

import java.text.DecimalFormat;

import telvetro.helper.adcontroller.BannerAdController;

/**
 * Base of the app's activities: resources, screen size and the banner ad controller that a
 * subclass assigns.
 */
public class BaseActivity extends ComponentActivity {
	/**
	 * The runtime subclass's simple name, not BaseActivity.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected Resources r;
	protected BannerAdController bac;
	protected int screenW, screenH, pad;
	/**
	 * Always seven decimals: 1.2 formats as 1.2000000.
	 */
	protected DecimalFormat df7 = new DecimalFormat("0.0000000");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		r = getResources();
		DisplayMetrics dm = r.getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
	}
}
