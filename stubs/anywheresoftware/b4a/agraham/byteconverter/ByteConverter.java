// Stand-in for agraham's ByteConverter library (outside code, not served by any registry): decodes numbers from bytes, big-endian.
package anywheresoftware.b4a.agraham.byteconverter;

import java.nio.ByteBuffer;

public class ByteConverter {
	/** One short per 2 bytes, big-endian. */
	public short[] ShortsFromBytes(byte[] bytes) {
		short[] values = new short[bytes.length / 2];
		ByteBuffer.wrap(bytes).asShortBuffer().get(values);
		return values;
	}

	/** One int per 4 bytes, big-endian. */
	public int[] IntsFromBytes(byte[] bytes) {
		int[] values = new int[bytes.length / 4];
		ByteBuffer.wrap(bytes).asIntBuffer().get(values);
		return values;
	}

	/** One long per 8 bytes, big-endian. */
	public long[] LongsFromBytes(byte[] bytes) {
		long[] values = new long[bytes.length / 8];
		ByteBuffer.wrap(bytes).asLongBuffer().get(values);
		return values;
	}
}
