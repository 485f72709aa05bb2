// Stand-in for the B4A Audio library's Beeper (outside code, not served by any registry): plays a sine tone of a given length and frequency through an AudioTrack.
package anywheresoftware.b4a.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import anywheresoftware.b4a.BA;

public class Beeper {
	private static final int RATE = 22050;
	private int duration;
	private byte[] samples;

	/** A tone of duration milliseconds at frequency Hz (16-bit mono PCM). */
	public void Initialize(int duration, int frequency) {
		this.duration = duration;
		int n = RATE * duration / 1000;
		samples = new byte[n * 2];
		for (int i = 0; i < n; i++) {
			short s = (short) (Math.sin(2 * Math.PI * frequency * i / RATE) * Short.MAX_VALUE * 0.8);
			samples[2 * i] = (byte) s;
			samples[2 * i + 1] = (byte) (s >> 8);
		}
	}

	/** Starts the tone and returns at once; the track is released once the tone is over. */
	@SuppressWarnings("deprecation")
	public void Beep() {
		final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, samples.length, AudioTrack.MODE_STATIC);
		track.write(samples, 0, samples.length);
		track.play();
		BA.handler.postDelayed(new Runnable() {
			public void run() {
				track.release();
			}
		}, duration + 100);
	}
}
