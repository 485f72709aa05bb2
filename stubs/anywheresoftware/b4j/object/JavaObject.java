// Stand-in for the JavaObject library (outside code, not served by any registry): runs a public method of the wrapped object through Java reflection.
package anywheresoftware.b4j.object;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JavaObject extends AbsObjectWrapper<Object> {
	/** Runs the wrapped object's public method of that name whose parameters accept the arguments (boxed values match primitive parameters). */
	public Object RunMethod(String method, Object[] args) throws Exception {
		for (Method m : getObject().getClass().getMethods()) {
			if (m.getName().equals(method) && accepts(m.getParameterTypes(), args)) {
				m.setAccessible(true);
				return m.invoke(getObject(), args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Class<?> t = MethodType.methodType(types[i]).wrap().returnType(); // int -> Integer, others unchanged
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i]))
				return false;
		}
		return true;
	}
}
