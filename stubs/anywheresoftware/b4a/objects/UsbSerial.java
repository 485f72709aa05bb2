// Stand-in for the B4A UsbSerial library (outside code, not served by any registry): the USB serial scale, fed by the source named by the system property usbserial.source (host:port of a TCP socket, or a file path read like `tail -f`); with none named no device is present.
package anywheresoftware.b4a.objects;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import anywheresoftware.b4a.BA;

public class UsbSerial {
	private static final String SOURCE_PROPERTY = "usbserial.source";
	private Socket socket;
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

	/** Line settings mean nothing to a socket or a file. */
	public void SetParameters(int baudRate, int dataBits, int stopBits, int parity) {
	}

	/** Connects to the source (closing any earlier connection); returns 1 on success, 0 when there is none or it cannot be reached. */
	public int Open(BA ba, int baudRate) {
		try {
			if (socket != null)
				socket.close();
			if (file != null)
				file.close();
			socket = null;
			file = null;
			String s = source();
			if (s.isEmpty())
				return 0;
			if (s.matches("[^/\\\\:]+:\\d+")) {
				int colon = s.lastIndexOf(':');
				socket = new Socket(s.substring(0, colon), Integer.parseInt(s.substring(colon + 1)));
				socket.setSoTimeout(100);
			} else
				file = new java.io.RandomAccessFile(s, "r");
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * A new reader of the device's data. Closing it ends its reads (within 100 ms) but leaves the
	 * device open for the next reader. A file is read on as it grows; a socket ends when its peer
	 * closes it.
	 */
	public InputStream GetInputStream() {
		final Socket socket = this.socket;
		final java.io.RandomAccessFile file = this.file;
		return new InputStream() {
			private volatile boolean closed;

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				while (!closed) {
					if (socket != null) {
						try {
							return socket.getInputStream().read(b, off, len);
						} catch (SocketTimeoutException e) {
							continue;
						}
					}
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

	/** Writes to the socket (closing it leaves the device open); a file source takes no data. */
	public OutputStream GetOutputStream() throws IOException {
		if (socket == null)
			return OutputStream.nullOutputStream();
		final OutputStream out = socket.getOutputStream();
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				out.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
			}
		};
	}
}
