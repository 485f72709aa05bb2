// Stand-in for the B4A RandomAccessFile library's AsyncStreams (outside code, not served by any registry): reads a stream on a background thread and raises `<prefix>_newdata(byte[])`, `<prefix>_terminated` and `<prefix>_error` on the UI thread.
package anywheresoftware.b4a.randomaccessfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import anywheresoftware.b4a.BA;

public class AsyncStreams {
	private InputStream in;
	private OutputStream out;
	/** The thread reading for the current Initialize; events of an older one are dropped. */
	private volatile Thread reader;

	public void Initialize(final BA ba, final InputStream in, OutputStream out, String eventName) {
		this.in = in;
		this.out = out;
		final String prefix = eventName.toLowerCase(BA.cul);
		Thread t = new Thread("AsyncStreams " + prefix) {
			public void run() {
				byte[] buffer = new byte[8192];
				try {
					for (int n; (n = in.read(buffer)) >= 0;)
						if (n > 0)
							raise(this, ba, prefix + "_newdata", null, Arrays.copyOf(buffer, n));
					raise(this, ba, prefix + "_terminated", null);
				} catch (IOException e) {
					raise(this, ba, prefix + "_error", e);
				}
			}
		};
		t.setDaemon(true);
		reader = t;
		t.start();
	}

	/** Raises the event on the UI thread unless the streams were closed or re-initialized meanwhile. */
	private void raise(final Thread from, final BA ba, final String event, final Exception error, final Object... args) {
		BA.handler.post(new Runnable() {
			public void run() {
				if (reader != from)
					return;
				if (error != null)
					ba.setLastException(error);
				ba.raiseEvent(AsyncStreams.this, event, args);
			}
		});
	}

	/** Stops the reading and closes both streams; does nothing when not initialized. */
	public void Close() {
		reader = null;
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		} catch (IOException e) {
		}
		in = null;
		out = null;
	}
}
