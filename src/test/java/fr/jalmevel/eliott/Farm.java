package fr.jalmevel.eliott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import anywheresoftware.b4a.BA;

/** Test helper: starts the program as the system would and acts on its real views. */
final class Farm {
	private static final Class<?>[] MODULES = {main.class, starter.class, b4xpages.class, calculette.class, chgtcage.class,
			chgtcagesbande.class, demandebande.class, incident.class, peseebande.class, petits.class, BA.class,
			anywheresoftware.b4a.Msgbox.class};

	/** Robolectric keeps static fields between tests: each test starts a new process. */
	static void newProcess() throws Exception {
		for (Class<?> c : MODULES)
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) || Modifier.isFinal(m))
					continue;
				f.setAccessible(true);
				if (f.getType() == boolean.class)
					f.set(null, f.getName().equals("isFirst"));
				else if (!f.getType().isPrimitive())
					f.set(null, null);
			}
	}

	/** Starts main, whose main page shows the menu. */
	static main startMain() throws Exception {
		newProcess();
		main m = Robolectric.buildActivity(main.class).setup().get();
		idle();
		return m;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Builds the activity that the program started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T startNext(Class<T> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("started: " + i);
		T a = Robolectric.buildActivity(cls, i).setup().get();
		idle();
		return a;
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The view whose tag (designer name) is given, in the activity's content. */
	static <V extends View> V view(Activity a, String tag) {
		return view(a.getWindow().getDecorView(), tag);
	}

	@SuppressWarnings("unchecked")
	static <V extends View> V view(View root, String tag) {
		V v = (V) root.findViewWithTag(tag);
		if (v == null)
			throw new AssertionError("no view " + tag);
		return v;
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	/** Presses a button of the message box on screen and returns its message. */
	static String answer(int which) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = String.valueOf(shadowOf(d).getMessage());
		d.getButton(which).performClick();
		idle();
		return message;
	}
}
