// Stand-in for the B4A Phone library's Phone (outside code, not served by any registry): secure settings, the soft keyboard and shell commands.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;

public class Phone {
	/** The Settings.Secure value of that name (e.g. "android_id"). */
	public static String GetSettings(String name) {
		return Settings.Secure.getString(BA.applicationContext.getContentResolver(), name);
	}

	/** Hides the soft keyboard from the activity's window. */
	public static void HideKeyboard(ActivityWrapper activity) {
		InputMethodManager imm = (InputMethodManager) activity.getObject().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getObject().getWindowToken(), 0);
	}

	/**
	 * Runs command with args (or, when args is null, the command split at spaces), waits for it
	 * and appends its standard output and error to stdOut and stdErr when they are not null.
	 * Returns the exit code.
	 */
	public static int Shell(String command, String[] args, StringBuilder stdOut, StringBuilder stdErr) throws IOException, InterruptedException {
		ArrayList<String> cmd = new ArrayList<String>();
		if (args == null)
			cmd.addAll(Arrays.asList(command.trim().split("\\s+")));
		else {
			cmd.add(command);
			cmd.addAll(Arrays.asList(args));
		}
		final Process p = new ProcessBuilder(cmd).start();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread errReader = new Thread() {
			public void run() {
				copy(p.getErrorStream(), err);
			}
		};
		errReader.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(p.getInputStream(), out);
		errReader.join();
		int code = p.waitFor();
		if (stdOut != null)
			stdOut.append(new String(out.toByteArray(), StandardCharsets.UTF_8));
		if (stdErr != null)
			stdErr.append(new String(err.toByteArray(), StandardCharsets.UTF_8));
		return code;
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) {
		try {
			in.transferTo(out);
		} catch (IOException e) {
		}
	}

	/** The vibrator handle the page keeps; the vibrations themselves go through Reflection. */
	public static class PhoneVibrate {
	}
}
