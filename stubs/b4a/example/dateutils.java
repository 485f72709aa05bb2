// Stand-in for the B4X DateUtils library module (outside code, not served by any registry): date arithmetic on ticks (milliseconds since 1970).
package b4a.example;

import java.util.Calendar;

import anywheresoftware.b4a.BA;

public class dateutils {
	/** The ticks of 00:00:00.000 on that date (month 1 to 12) in the default time zone. */
	public static long _setdate(BA ba, int years, int months, int days) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(years, months - 1, days);
		return c.getTimeInMillis();
	}
}
