// Stand-in for agraham's Reflection library (outside code, not served by any registry): reads fields and runs methods of its Target object through Java reflection.
package anywheresoftware.b4a.agraham.reflection;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import anywheresoftware.b4a.BA;

public class Reflection {
	/** The object the Get and Run calls act on. */
	public Object Target;

	public Context GetContext(BA ba) {
		return ba.context;
	}

	/** The BA of the activity now in front for ba's process, or null when none is. */
	public BA GetActivityBA(BA ba) {
		WeakReference<BA> r = (ba.processBA == null ? ba : ba.processBA).sharedProcessBA.activityBA;
		return r == null ? null : r.get();
	}

	/** The value of Target's field of that name, declared in its class or a superclass, of any access. */
	public Object GetField(String name) throws Exception {
		for (Class<?> c = Target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(Target);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	public Object RunMethod(String method) throws Exception {
		return RunMethod4(method, new Object[0], new String[0]);
	}

	public Object RunMethod2(String method, String arg, String type) throws Exception {
		return RunMethod4(method, new Object[] {arg}, new String[] {type});
	}

	/**
	 * Runs Target's public method with parameters of the given types: class names, array
	 * descriptors such as "[J", or "java.lang.int"-style names for the primitive types.
	 */
	public Object RunMethod4(String method, Object[] args, String[] types) throws Exception {
		Class<?>[] classes = new Class<?>[types.length];
		for (int i = 0; i < types.length; i++)
			classes[i] = type(types[i]);
		Method m = Target.getClass().getMethod(method, classes);
		m.setAccessible(true);
		return m.invoke(Target, args);
	}

	private static Class<?> type(String name) throws ClassNotFoundException {
		for (Class<?> p : new Class<?>[] {int.class, long.class, short.class, byte.class, char.class, boolean.class, float.class, double.class})
			if (name.equals("java.lang." + p.getName()))
				return p;
		return Class.forName(name);
	}
}
