// Stand-in for the B4A RandomAccessFile library's RandomAccessFile (outside code, not served by any registry): reads and writes numbers at byte offsets of a file in the byte order asked for.
package anywheresoftware.b4a.randomaccessfile;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RandomAccessFile {
	/** The offset just past the last value read or written. */
	public long CurrentPosition;
	private java.io.RandomAccessFile file;
	private ByteOrder order;

	public void Initialize2(String dir, String name, boolean readOnly, boolean littleEndian) throws IOException {
		file = new java.io.RandomAccessFile(new java.io.File(dir, name), readOnly ? "r" : "rw");
		order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
		CurrentPosition = 0;
	}

	public long getSize() throws IOException {
		return file.length();
	}

	private ByteBuffer read(long position, int size) throws IOException {
		byte[] b = new byte[size];
		file.seek(position);
		file.readFully(b);
		CurrentPosition = position + size;
		return ByteBuffer.wrap(b).order(order);
	}

	private ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(order);
	}

	private void write(ByteBuffer b, long position) throws IOException {
		file.seek(position);
		file.write(b.array());
		CurrentPosition = position + b.capacity();
	}

	public short ReadShort(long position) throws IOException {
		return read(position, 2).getShort();
	}

	public int ReadInt(long position) throws IOException {
		return read(position, 4).getInt();
	}

	public double ReadDouble(long position) throws IOException {
		return read(position, 8).getDouble();
	}

	public int ReadUnsignedByte(long position) throws IOException {
		return read(position, 1).get() & 0xff;
	}

	/** Reads up to length bytes at position into buffer from index start; returns the count read. */
	public int ReadBytes(byte[] buffer, int start, int length, long position) throws IOException {
		file.seek(position);
		int count = 0;
		for (int n; count < length && (n = file.read(buffer, start + count, length - count)) > 0;)
			count += n;
		CurrentPosition = position + count;
		return count;
	}

	public void WriteByte(byte value, long position) throws IOException {
		write(buffer(1).put(value), position);
	}

	public void WriteShort(short value, long position) throws IOException {
		write(buffer(2).putShort(value), position);
	}

	public void WriteInt(int value, long position) throws IOException {
		write(buffer(4).putInt(value), position);
	}

	public void WriteDouble(double value, long position) throws IOException {
		write(buffer(8).putDouble(value), position);
	}

	public void Close() throws IOException {
		file.close();
	}
}
