// Stand-in for the B4A runtime's BA (outside code, not served by any registry): written from the
// app's call sites. It holds a module's context and sub table, raises events to subs named
// `<prefix>_<event>`, and resumes resumable subs waiting on an event.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class BA {
	public static final Locale cul = Locale.US;
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static Context applicationContext;
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();

	public final Context context;
	public final Activity activity;
	public final BALayout vg;
	public final BA processBA;
	public final SharedProcessBA sharedProcessBA;
	public final Object eventsTarget;
	public final String className;
	public HashMap<String, Method> htSubs;

	public interface SubDelegator {
		Object SubNotFound = new Object();
		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	public interface IterableList {
		int getSize();
		Object Get(int index);
	}

	/** A sub suspended by Wait For; resume runs it from its current state. */
	public abstract static class ResumableSub {
		public int state;
		public boolean completed;
		public Object returnValue;
		ResumableSub waiter;
		BA waiterBA;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	/** What an activity's process BA and its activity BAs share: the current activity BA and the waiting subs. */
	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
		public boolean isActivityPaused;
		final ArrayList<Object[]> waiting = new ArrayList<Object[]>();
	}

	/** An activity's process BA (vg and processBA null) or activity BA. */
	public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
		if (applicationContext == null)
			applicationContext = context.getApplicationContext();
		this.context = context;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.vg = vg;
		this.processBA = processBA;
		this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
		this.eventsTarget = null;
		this.className = className;
		if (processBA != null)
			this.htSubs = processBA.htSubs;
	}

	/** A class instance's BA: its events go to the instance's subs. */
	public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
		this.context = parent.context;
		this.activity = parent.activity;
		this.vg = parent.vg;
		this.processBA = parent.processBA == null ? parent : parent.processBA;
		this.sharedProcessBA = new SharedProcessBA();
		this.eventsTarget = eventsTarget;
		this.className = className;
		this.htSubs = htSubs;
	}

	public void loadHtSubs(Class<?> cls) {
		htSubs = new HashMap<String, Method>();
		for (Method m : cls.getDeclaredMethods()) {
			String n = m.getName();
			if (n.startsWith("_"))
				htSubs.put(n.substring(1).toLowerCase(cul), m);
		}
	}

	public boolean subExists(String sub) {
		return htSubs != null && htSubs.containsKey(sub.toLowerCase(cul));
	}

	/**
	 * Always false here, so the code never runs as under the B4A debugger's shell mode, where the
	 * runtime returns true.
	 */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	/**
	 * Always false and never calls a sub here, unlike the B4A runtime, which runs the module's
	 * matching hook sub when it has one.
	 */
	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	public void setActivityPaused(boolean paused) {
		sharedProcessBA.isActivityPaused = paused;
	}

	/**
	 * Empty here, so an activity started for a result reaches no callback; the B4A runtime hands
	 * the result to the object that started it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/** Resumes the sub waiting for this event (and sender), or else calls the sub named like the event. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
		String name = event.toLowerCase(cul);
		Object[] w = takeWaiting(name, sender);
		if (w != null) {
			resumeSub((ResumableSub) w[1], (BA) w[2], params);
			return null;
		}
		// While an activity is paused (and during its activity_create) its views' events are dropped.
		if (!allowDuringPause && sharedProcessBA.isActivityPaused)
			return null;
		Object old = senderHolder.get();
		senderHolder.set(unwrap(sender));
		try {
			if (eventsTarget instanceof SubDelegator) {
				Object r = ((SubDelegator) eventsTarget).callSub(name, sender, params);
				if (r != SubDelegator.SubNotFound)
					return r;
			}
			Method m = htSubs == null ? null : htSubs.get(name);
			if (m == null)
				return null;
			Class<?>[] types = m.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++)
				args[i] = params != null && i < params.length ? params[i] : defaultValue(types[i]);
			m.setAccessible(true);
			return m.invoke(java.lang.reflect.Modifier.isStatic(m.getModifiers()) ? null : eventsTarget, args);
		} catch (InvocationTargetException e) {
			throw toRuntime(e.getCause());
		} catch (Exception e) {
			throw toRuntime(e);
		} finally {
			senderHolder.set(old);
		}
	}

	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent(sender, event, params);
			}
		});
	}

	public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event,
			boolean throwErrorIfMissing, final Object[] params) {
		raiseEventFromUI(sender, event, params);
	}

	/** Parks rsub until event is raised on this module (by sender when it is not null). */
	public void waitFor(String event, ResumableSub rsub, Object sender) {
		sharedProcessBA.waiting.add(new Object[] {event.toLowerCase(cul), rsub, this, unwrap(sender)});
	}

	private Object[] takeWaiting(String event, Object sender) {
		Object s = unwrap(sender);
		for (Iterator<Object[]> it = sharedProcessBA.waiting.iterator(); it.hasNext();) {
			Object[] w = it.next();
			if (w[0].equals(event) && (w[3] == null || w[3] == s || w[3].equals(s))) {
				it.remove();
				return w;
			}
		}
		return null;
	}

	/** Marks rsub complete and resumes the sub that waits for it (now, or when it starts waiting). */
	public static void completeSub(ResumableSub rsub, Object value) {
		rsub.completed = true;
		rsub.returnValue = value;
		if (rsub.waiter != null)
			postResume(rsub.waiter, rsub.waiterBA, new Object[] {value});
	}

	public static void waitForComplete(ResumableSub rsub, BA ba, ResumableSub waiter) {
		rsub.waiter = waiter;
		rsub.waiterBA = ba;
		if (rsub.completed)
			postResume(waiter, ba, new Object[] {rsub.returnValue});
	}

	public static void postResume(final ResumableSub rsub, final BA ba, final Object[] result) {
		handler.post(new Runnable() {
			public void run() {
				resumeSub(rsub, ba, result);
			}
		});
	}

	static void resumeSub(ResumableSub rsub, BA ba, Object[] result) {
		try {
			rsub.resume(ba, result);
		} catch (Exception e) {
			throw toRuntime(e);
		}
	}

	static Object unwrap(Object o) {
		return o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).getObjectOrNull() : o;
	}

	private static Object defaultValue(Class<?> c) {
		if (!c.isPrimitive())
			return null;
		if (c == boolean.class)
			return false;
		if (c == char.class)
			return (char) 0;
		if (c == float.class)
			return 0f;
		if (c == double.class)
			return 0d;
		if (c == long.class)
			return 0L;
		if (c == short.class)
			return (short) 0;
		if (c == byte.class)
			return (byte) 0;
		return 0;
	}

	public static RuntimeException toRuntime(Throwable e) {
		return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
	}

	private Exception lastException;

	public void setLastException(Exception e) {
		(processBA == null ? this : processBA).lastException = e;
	}

	public Exception getLastException() {
		return (processBA == null ? this : processBA).lastException;
	}

	public static void LogInfo(String s) {
		Log.i("B4A", s);
	}

	public static boolean fastSubCompare(String a, String b) {
		return a.equalsIgnoreCase(b);
	}

	public static int switchObjectToInt(Object o, Object... values) {
		for (int i = 0; i < values.length; i++)
			if (values[i].equals(o))
				return i;
		return -1;
	}

	// Conversions used by the generated code
	public static String NumberToString(double d) {
		if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
			return String.valueOf((long) d);
		return String.valueOf(d);
	}

	public static String NumberToString(float f) {
		return NumberToString(Double.parseDouble(Float.toString(f)));
	}

	public static String NumberToString(int i) {
		return String.valueOf(i);
	}

	public static String NumberToString(long l) {
		return String.valueOf(l);
	}

	public static String ObjectToString(Object o) {
		if (o instanceof Float)
			return NumberToString((Float) o);
		if (o instanceof Double)
			return NumberToString((Double) o);
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : ObjectToString(o);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Character)
			return (Character) o;
		if (o instanceof Boolean)
			throw new NumberFormatException("Boolean: " + o);
		return Double.parseDouble(String.valueOf(o).trim());
	}

	public static long ObjectToLongNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).longValue();
		return (long) ObjectToNumber(o);
	}

	public static boolean ObjectToBoolean(Object o) {
		if (o instanceof Boolean)
			return (Boolean) o;
		return Boolean.parseBoolean(String.valueOf(o));
	}

	/** The first character of the value's text. */
	public static char ObjectToChar(Object o) {
		if (o instanceof Character)
			return (Character) o;
		return String.valueOf(o instanceof Number ? NumberToString(((Number) o).doubleValue()) : o).charAt(0);
	}

	public static String TypeToString(Object o, boolean isClass) {
		StringBuilder sb = new StringBuilder("[");
		for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
			if (f.getName().startsWith("_")) {
				try {
					f.setAccessible(true);
					if (sb.length() > 1)
						sb.append(", ");
					sb.append(f.getName().substring(1)).append('=').append(f.get(o));
				} catch (IllegalAccessException e) {
					throw toRuntime(e);
				}
			}
		}
		return sb.append(']').toString();
	}
}
