// Stand-in for the B4XDateTemplate library class compiled into the app: a date, picked in a DatePicker limited to minyear..maxyear.
package fr.jalmevel.eliott;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;

public class b4xdatetemplate {
	public int _minyear, _maxyear;
	private long date;
	private DatePicker picker;

	public String _initialize(BA ba) {
		Calendar c = Calendar.getInstance();
		_minyear = c.get(Calendar.YEAR) - 100;
		_maxyear = c.get(Calendar.YEAR) + 100;
		date = DateTime.getNow();
		return "";
	}

	public String _setdate(long ticks) {
		date = ticks;
		return "";
	}

	/** The chosen day, at 00:00 in the device's time zone. */
	public long _getdate() {
		return date;
	}

	/** The picker b4xdialog shows, set to the date (kept inside minyear..maxyear). */
	DatePicker createView(Context context) {
		picker = new DatePicker(context);
		picker.setTag("DatePicker");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(_minyear, Calendar.JANUARY, 1);
		picker.setMinDate(c.getTimeInMillis());
		c.set(_maxyear, Calendar.DECEMBER, 31);
		picker.setMaxDate(c.getTimeInMillis());
		c.setTimeInMillis(Math.min(Math.max(date, picker.getMinDate()), picker.getMaxDate()));
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return picker;
	}

	/** Takes the picker's day (kept inside minyear..maxyear) as the date. */
	void accept() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		date = Math.min(Math.max(c.getTimeInMillis(), picker.getMinDate()), picker.getMaxDate());
	}
}
