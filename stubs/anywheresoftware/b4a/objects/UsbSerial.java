// Stand-in for the B4A UsbSerial library (outside code, not served by any registry): the USB serial scale, fed by the file named by the system property usbserial.source, read like `tail -f` from its end at each Open, as a port receives only what is sent after it is opened; with none named no device is present.
package anywheresoftware.b4a.objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import anywheresoftware.b4a.BA;

public class UsbSerial {
	private static final String SOURCE_PROPERTY = "usbserial.source";
	private java.io.RandomAccessFile file;

	private static String source() {
		return System.getProperty(SOURCE_PROPERTY, "");
	}

	/** 1 when a source is named, else 0. */
	public int UsbPresent() {
		return source().isEmpty() ? 0 : 1;
	}

	/** A present device is always usable: there is no user to ask. */
	public boolean HasPermission() {
		return UsbPresent() != 0;
	}

	/** Nothing to ask for (see HasPermission). */
	public void RequestPermission() {
	}

	/** Line settings mean nothing to a file. */
	public void SetParameters(int baudRate, int dataBits, int stopBits, int parity) {
	}

	/** Opens the source (closing any earlier one) at its end; returns 1 on success, 0 when there is none or it cannot be read. */
	public int Open(BA ba, int baudRate) {
		// baudRate is ignored here, while the library opens the port at that rate.
		try {
			if (file != null)
				file.close();
			file = null;
			String s = source();
			if (s.isEmpty())
				return 0;
			file = new java.io.RandomAccessFile(s, "r");
			file.seek(file.length());
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * A new reader of the device's data. Closing it ends its reads (within 100 ms) but leaves the
	 * device open for the next reader. The file is read on as it grows.
	 */
	public InputStream GetInputStream() {
		final java.io.RandomAccessFile file = this.file;
		return new InputStream() {
			private volatile boolean closed;

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				while (!closed) {
					int n = file.read(b, off, len);
					if (n > 0)
						return n;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return -1;
					}
				}
				return -1;
			}

			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
			}

			@Override
			public void close() {
				closed = true;
			}
		};
	}

	/** The file takes no data. */
	public OutputStream GetOutputStream() {
		return OutputStream.nullOutputStream();
	}
}
