// Stand-in for the billWrapper barcode scanner library (outside code, not served by any registry): a view that, while scanning, raises `<event>_scan_value(value, rawBytes, format)` for each code handed to scan().
package billwrapper;

import java.nio.charset.StandardCharsets;

import anywheresoftware.b4a.objects.ViewWrapper;

public class billWrapper extends ViewWrapper<android.view.View> {
	private boolean scanning;

	public void startScanning() {
		scanning = true;
	}

	public void stopScanning() {
		scanning = false;
	}

	/**
	 * Hands in a code as the scanner hardware would (call it on the UI thread). While scanning it
	 * raises `<event>_scan_value(value, value's UTF-8 bytes, 0)` and returns true; otherwise the
	 * code is not seen and it returns false.
	 */
	public boolean scan(String value) {
		if (!scanning)
			return false;
		ba.raiseEvent(getObject(), eventName + "_scan_value", value, value.getBytes(StandardCharsets.UTF_8), 0);
		return true;
	}
}
