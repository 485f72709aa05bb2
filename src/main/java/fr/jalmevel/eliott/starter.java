/*
 * Holds the process-wide SQL database and FTP client. Whichever comes first, onCreate or a direct
 * startFromHelper call, builds the service's BA and runs initializeProcessGlobals, where
 * _process_globals creates both objects. It then raises service_create, which opens Base.db.
 */
package fr.jalmevel.eliott;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

/**
 * The starter service, created before any activity goes on. It holds what the whole process
 * shares: the database (Base.db in File.DirInternal) and the FTP client.
 */
public class starter extends Service {
	public static starter mostCurrent;
	public static BA processBA;
	public anywheresoftware.b4a.keywords.Common __c = null;
	public static anywheresoftware.b4a.sql.SQL _database = null;
	public static anywheresoftware.b4a.net.FTPWrapper _ftpclient = null;

	/** Runs the process globals and service_create once per process. */
	public static void startFromHelper(Context context) {
		// processBA is never reset here, so service_create runs only once per process.
		if (processBA != null)
			return;
		processBA = new BA(context.getApplicationContext(), null, null, "fr.jalmevel.eliott", "fr.jalmevel.eliott.starter");
		processBA.loadHtSubs(starter.class);
		main.initializeProcessGlobals();
		BA.LogInfo("** Service (starter) Create **");
		processBA.raiseEvent(null, "service_create");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
		startFromHelper(this);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
public static String  _process_globals() throws Exception{
_database = new anywheresoftware.b4a.sql.SQL();
_ftpclient = new anywheresoftware.b4a.net.FTPWrapper();
return "";
}
public static String  _service_create() throws Exception{
// The true argument creates Base.db in internal storage if the file does not exist yet.
_database.Initialize(File.getDirInternal(),"Base.db",true);
return "";
}
}
