// Stand-in for the B4X KeyValueStore library class (outside code, not served by any registry): string values by key in a SQLite file, table main(key TEXT PRIMARY KEY, value TEXT).
package fr.jalmevel.eliott;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.BA;

public class keyvaluestore {
	private SQLiteDatabase db;

	/** Opens (creating when missing) dir/filename, closing the file opened before. */
	public String _initialize(BA ba, String dir, String filename) {
		if (db != null)
			db.close();
		db = SQLiteDatabase.openOrCreateDatabase(new java.io.File(dir, filename), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS main(key TEXT PRIMARY KEY, value TEXT)");
		return "";
	}

	/** The value stored under key (as text), or defaultValue when there is none. */
	public Object _getdefault(String key, Object defaultValue) {
		Cursor c = db.rawQuery("SELECT value FROM main WHERE key = ?", new String[] {key});
		try {
			// Returns the column's raw text; the library stores values serialized and returns the
			// deserialized object.
			return c.moveToFirst() ? c.getString(0) : defaultValue;
		} finally {
			c.close();
		}
	}
}
