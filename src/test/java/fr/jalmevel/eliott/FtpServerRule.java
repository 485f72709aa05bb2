package fr.jalmevel.eliott;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

/**
 * An FTP server on 127.0.0.1 (free port, passive data on 127.0.0.1) for one test, user "eliott" /
 * "lapin" with write rights in a temporary home. Use as {@code @Rule public FtpServerRule ftp = new FtpServerRule();}
 * then {@link #pointAt} the main page at it; {@link #file} is the server's file at an FTP path.
 * {@link #phone} sets the phone's android_id and species before main starts; {@link #await} idles the
 * main looper until the FTP events have done their work; {@link #event} waits for one event as a caller's Wait For would.
 */
public class FtpServerRule extends ExternalResource {
	private final TemporaryFolder home = new TemporaryFolder();
	private FtpServer server;
	public int port;

	@Override
	protected void before() throws Throwable {
		home.create();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port; the real one is read back only after the
		// server starts.
		listener.setPort(0);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress("127.0.0.1");
		data.setPassiveExternalAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("eliott");
		user.setPassword("lapin");
		user.setHomeDirectory(home.getRoot().getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		// The one user is saved into the manager created here before the server is built from the
		// factory.
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		// Read after start, since the listener only gets its port when it binds.
		port = factory.getListener("default").getPort();
	}

	@Override
	protected void after() {
		server.stop();
		// The folder is deleted after the server stops, so no session is still using it.
		home.delete();
	}

	/** Stops the server before the test ends (after that, connections are refused). */
	public void stop() {
		server.stop();
	}

	/** Points the main page's FTP fields at this server. */
	public void pointAt(b4xmainpage page) {
		page._adresse_ftp = "127.0.0.1";
		page._port_ftp = port;
		page._login_ftp = "eliott";
		page._pwd_ftp = "lapin";
	}

	/** The server's file at an FTP path such as "/transfert/liste_smartphones.txt". */
	public java.io.File file(String path) {
		// An FTP path begins with '/', and File with a parent still places it under the home
		// folder.
		return new java.io.File(home.getRoot(), path);
	}

	/** Before main starts: gives the phone its android_id and one species (NBESPECES 1, ESPECE) in options.dat. */
	public static void phone(String androidId, String species) {
		Context c = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		// options.dat is a SQLite file with a key/value table named main. INSERT OR REPLACE lets
		// phone run more than once without a key clash.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new java.io.File(c.getFilesDir(), "options.dat"), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS main(key TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("INSERT OR REPLACE INTO main VALUES ('NBESPECES', '1'), ('ESPECE', ?)", new Object[] {species});
		db.close();
	}

	/** Runs the main looper (where FTP events arrive) until done holds, for at most 10 s; returns done. */
	public static boolean await(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of idling plus a 20 ms sleep give the 10-second limit. The condition is
		// tested once more after the last round.
		for (int i = 0; i < 500; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}

	/** Waits, as a caller's Wait For, for the event that ba raises for sender (e.g. "ftp_uploadcompleted", the server path); returns its arguments, or null after 10 s. */
	public static Object[] event(BA ba, String event, Object sender) throws InterruptedException {
		// A one-slot array lets the anonymous callback hand its result back.
		final Object[][] got = new Object[1][];
		// The wait is registered before the looper is pumped, so an event raised during await
		// reaches the callback.
		Common.WaitFor(event, ba, new BA.ResumableSub() {
			public void resume(BA b, Object[] result) {
				got[0] = result;
			}
		}, sender);
		await(() -> got[0] != null);
		// Null when the event never came within the limit.
		return got[0];
	}
}
