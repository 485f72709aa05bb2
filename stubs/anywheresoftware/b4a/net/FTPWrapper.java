// Stand-in for the B4A Net library's FTP object (outside code, not served by any registry): runs each transfer or command with commons-net's FTPClient on a background thread and raises its completion event on the UI thread.
package anywheresoftware.b4a.net;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class FTPWrapper {
	/** Connect, reply and data timeout, in milliseconds. */
	public int TimeoutMs = 60000;
	private String eventName;
	private String host;
	private int port;
	private String user;
	private String password;
	private boolean passive;
	/** One worker per object, so calls run one after another in the order they were made. */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "FTPWrapper");
		t.setDaemon(true);
		return t;
	});

	/** Keeps the server settings; nothing connects until a transfer or command is asked for. */
	public void Initialize(BA ba, String eventName, String host, int port, String user, String password) {
		this.eventName = eventName.toLowerCase(BA.cul);
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public void setPassiveMode(boolean passive) {
		this.passive = passive;
	}

	/** Uploads dir/name to serverPath; raises `<event>_uploadcompleted(serverPath, success)` with serverPath as sender, which it returns. */
	public Object UploadFile(BA ba, final String dir, final String name, final boolean ascii, final String serverPath) {
		submit(ba, serverPath, "_uploadcompleted", new Object[] {serverPath, false}, c -> {
			c.setFileType(ascii ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
			try (InputStream in = new FileInputStream(new java.io.File(dir, name))) {
				return new Object[] {serverPath, c.storeFile(serverPath, in)};
			}
		});
		return serverPath;
	}

	/** Downloads serverPath to dir/name (left untouched on failure); raises `<event>_downloadcompleted(serverPath, success)` with serverPath as sender, which it returns. */
	public Object DownloadFile(BA ba, final String serverPath, final boolean ascii, final String dir, final String name) {
		submit(ba, serverPath, "_downloadcompleted", new Object[] {serverPath, false}, c -> {
			c.setFileType(ascii ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
			try (OutputStream out = new FileOutputStream(new java.io.File(dir, name))) {
				return new Object[] {serverPath, c.retrieveFile(serverPath, out)};
			}
		});
		return serverPath;
	}

	/** Deletes serverPath; raises `<event>_deletecompleted(serverPath, success)` with serverPath as sender, which it returns. */
	public Object DeleteFile(BA ba, final String serverPath) {
		submit(ba, serverPath, "_deletecompleted", new Object[] {serverPath, false}, c -> new Object[] {serverPath, c.deleteFile(serverPath)});
		return serverPath;
	}

	/** Sends a raw command; raises `<event>_commandcompleted(command, success, replyCode, replyString)` with command as sender, which it returns. Success is a 2xx reply. */
	public Object SendCommand(BA ba, final String command, final String parameters) {
		submit(ba, command, "_commandcompleted", new Object[] {command, false, 0, ""}, c -> {
			int code = c.sendCommand(command, parameters);
			return new Object[] {command, FTPReply.isPositiveCompletion(code), code, c.getReplyString()};
		});
		return command;
	}

	/** Lists serverPath; raises `<event>_listcompleted(serverPath, success, folders, files)` with serverPath as sender, which it returns. */
	public Object List(BA ba, final String serverPath) {
		submit(ba, serverPath, "_listcompleted", new Object[] {serverPath, false, new FTPFileWrapper[0], new FTPFileWrapper[0]}, c -> {
			java.util.List<FTPFileWrapper> folders = new java.util.ArrayList<FTPFileWrapper>(), files = new java.util.ArrayList<FTPFileWrapper>();
			for (FTPFile f : c.listFiles(serverPath)) {
				FTPFileWrapper w = new FTPFileWrapper();
				w.setObject(f);
				(f.isDirectory() ? folders : files).add(w);
			}
			return new Object[] {serverPath, FTPReply.isPositiveCompletion(c.getReplyCode()), folders.toArray(new FTPFileWrapper[0]),
					files.toArray(new FTPFileWrapper[0])};
		});
		return serverPath;
	}

	private interface Task {
		Object[] run(FTPClient c) throws IOException;
	}

	/** Connects, runs the task and disconnects on the worker, then raises the event with the task's arguments, or with failed when anything goes wrong. */
	private void submit(final BA ba, final Object sender, final String event, final Object[] failed, final Task task) {
		// In this stub, each task opens, logs in and closes its own connection, unlike the Net
		// library's FTP, which keeps one connection for successive tasks until Close is called.
		worker.execute(() -> {
			Object[] args = failed;
			FTPClient c = new FTPClient();
			try {
				c.setConnectTimeout(TimeoutMs);
				c.setDefaultTimeout(TimeoutMs);
				c.setDataTimeout(Duration.ofMillis(TimeoutMs));
				c.connect(host, port);
				if (!FTPReply.isPositiveCompletion(c.getReplyCode()))
					throw new IOException("FTP server refused connection: " + c.getReplyString());
				if (!c.login(user, password))
					throw new IOException("FTP login failed: " + c.getReplyString());
				if (passive)
					c.enterLocalPassiveMode();
				args = task.run(c);
			} catch (Exception e) {
				Log.w("FTPWrapper", eventName + event + " failed", e);
				ba.setLastException(e);
			} finally {
				try {
					if (c.isConnected())
						c.disconnect();
				} catch (IOException e) {
				}
			}
			ba.raiseEventFromDifferentThread(sender, null, 0, eventName + event, false, args);
		});
	}

	/** A file or folder of a server listing. */
	public static class FTPFileWrapper extends AbsObjectWrapper<FTPFile> {
		public String getName() {
			return getObject().getName();
		}
	}

	/** A TLS trust manager; FTPWrapper never uses TLS, so it holds nothing. */
	public static class CustomTrustManager {
		/**
		 * Empty in this stub; in the Net library it builds a trust manager for FTP connections
		 * over SSL.
		 */
		public void InitializeAcceptAll() {
		}
	}
}
