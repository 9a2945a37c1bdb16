/*
 * Holds a SensorManager and one listener. checkSensorType picks the first sensor type the device
 * has, and startSensor and stopSensor register and unregister that listener on the type's default
 * sensor. The default sensor is looked up again on every call, so start and stop should be given a
 * type that checkSensorType returned.
 */
package telvetro.helper.sensorcontroller;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Registers one listener on the device's default sensor of a type.
 */
public class SensorController {
	private final SensorEventListener listener;
	private final SensorManager sm;

	public SensorController(SensorEventListener listener, SensorManager sm) {
		this.listener = listener;
		this.sm = sm;
	}

	/**
	 * Returns the first of the given types that the device has, or 0 when it has none.
	 */
	public int checkSensorType(int[] types) {
		for (int type : types) {
			if (sm.getDefaultSensor(type) != null)
				return type;
		}
		// 0 is not a sensor type constant, so callers can test for it.
		return 0;
	}

	public void startSensor(int type, int delay) {
		sm.registerListener(listener, sm.getDefaultSensor(type), delay);
	}

	public void stopSensor(int type) {
		sm.unregisterListener(listener, sm.getDefaultSensor(type));
	}
}
