/*
 * Runs the program under Robolectric the way the system would. newProcess clears static state,
 * startMain builds main, and startNext builds whichever activity the program last asked for. The
 * main looper is idled after every action so that posted events have run before the caller
 * asserts. Views are found by their designer tag and acted on directly, and message boxes are
 * answered through the latest dialog. sql and q go through the same starter._database object, so
 * seeding and checking use the program's own connection.
 */
package fr.jalmevel.eliott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ViewWrapper;

/** Test helper: starts the program as the system would and acts on its real views. */
final class Farm {
	/**
	 * Classes whose static fields newProcess resets; a class not listed here keeps its statics
	 * from the previous case.
	 */
	private static final Class<?>[] MODULES = {main.class, starter.class, b4xpages.class, calculette.class, chgtcage.class,
			chgtcagesbande.class, demandebande.class, incident.class, peseebande.class, petits.class, BA.class,
			anywheresoftware.b4a.Msgbox.class};

	/** Robolectric keeps static fields between tests: each test starts a new process. */
	static void newProcess() throws Exception {
		for (Class<?> c : MODULES)
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Final fields and numeric primitives are left as they are. Booleans become false,
				// except isFirst, which becomes true, and object fields become null.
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
		// setup() takes the activity through creation up to a resumed, visible state.
		main m = Robolectric.buildActivity(main.class).setup().get();
		idle();
		return m;
	}

	static void idle() {
		// Runs every task due within one second on the paused main looper, including short delays
		// the program posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Builds the activity that the program started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T startNext(Class<T> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails when nothing was started or a different activity was; either way the intent is
		// consumed.
		if (i == null || !i.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("started: " + i);
		// The started intent itself is passed in, so the new activity sees its extras.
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
		// The message is read before the click, which dismisses the dialog.
		String message = String.valueOf(shadowOf(d).getMessage());
		d.getButton(which).performClick();
		idle();
		return message;
	}

	static void sql(String statement, Object... args) {
		starter._database.ExecNonQuery2(statement, Common.ArrayToList(args));
	}

	static String q(String query) {
		return starter._database.ExecQuerySingleResult(query);
	}

	/** Starts main on a database that holds this LstOptions row (columns, values). */
	static main startMain(String options, Object... values) throws Exception {
		startMain();
		// Builds one placeholder per value: three values give (?,?,?). At least one value is
		// needed, since repeat rejects a negative count.
		sql("INSERT INTO LstOptions(" + options + ") VALUES (?" + ",?".repeat(values.length - 1) + ")", values);
		// The first start provides a database to insert into; the second starts main afresh on it,
		// with the options row present.
		return startMain();
	}

	static void click(ViewWrapper<?> v) {
		click((View) v.getObject());
	}

	/** Types into a field and moves the focus to another, as a user does. */
	static void type(ViewWrapper<?> field, String text, ViewWrapper<?> next) {
		// The focus goes into the field and then out of it, so focus-change handlers run as they
		// would when a user leaves the field.
		field.getObject().requestFocus();
		((EditText) field.getObject()).setText(text);
		next.getObject().requestFocus();
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static <V extends View> V inDialog(String tag) {
		return view(dialog().getWindow().getDecorView(), tag);
	}

	/** Sets the date dialog on screen to the day (a day number) and presses OK. */
	static void pickDate(long day) throws Exception {
		Calendar c = Calendar.getInstance();
		// thdate turns the day number into milliseconds, which are then split into year, month and
		// day for the picker.
		c.setTimeInMillis(thdate._serialtomillis(null, (int) day));
		((DatePicker) shadowOf(dialog()).getView()).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** Fills the cage dialog (room spinner index when shown, cage) and presses OK. */
	static void chooseCage(int room, String cage) {
		Spinner salle = inDialog("spnSalleChoix");
		// The room is set only when its spinner is visible; the cage is always typed.
		if (salle.getVisibility() == View.VISIBLE)
			salle.setSelection(room);
		((EditText) inDialog("etCageChoix")).setText(cage);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/** The file's records, little-endian as the program writes them. */
	static ByteBuffer read(java.io.File f) throws Exception {
		// The whole file is read into one buffer positioned at 0.
		return ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
	}
}
