// Stand-in for the B4A runtime's PanelWrapper: a BALayout panel; it also loads the app's XML
// layouts, binding each view whose tag is its designer name to the module's `_name` field.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
	@Override
	protected ViewGroup createView(Context context) {
		return new BALayout(context);
	}

	public void LoadLayout(String layout, BA ba) throws Exception {
		loadLayout(getObject(), layout, ba);
	}

	public void AddView(View view, int left, int top, int width, int height) {
		addView(getObject(), view, left, top, width, height);
	}

	static void addView(ViewGroup parent, View view, int left, int top, int width, int height) {
		parent.addView(view, new BALayout.LayoutParams(left, top, width, height));
	}

	/** Inflates res/layout/<layout lower-cased>.xml to fill parent and binds its tagged views. */
	public static void loadLayout(ViewGroup parent, String layout, BA ba) throws Exception {
		Context c = parent.getContext();
		// Unlike B4A, which loads designer .bal layout files from the app's assets, this stub
		// inflates an Android XML layout resource named by the lower-cased layout name.
		int id = c.getResources().getIdentifier(layout.toLowerCase(BA.cul), "layout", c.getPackageName());
		if (id == 0)
			throw new RuntimeException("Layout not found: " + layout);
		View root = LayoutInflater.from(c).inflate(id, parent, false);
		addView(parent, root, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		bind(root, ba);
	}

	/** The wrapper whose events a view without a module field raises. */
	private static ViewWrapper<?> wrapperFor(View v) {
		if (v instanceof android.widget.EditText)
			return new EditTextWrapper();
		if (v instanceof android.widget.ToggleButton)
			return new CompoundButtonWrapper.ToggleButtonWrapper();
		if (v instanceof android.widget.Spinner)
			return new SpinnerWrapper();
		return new ViewWrapper<View>();
	}

	@SuppressWarnings("unchecked")
	private static void bind(View v, BA ba) throws Exception {
		if (v.getTag() instanceof String) {
			String name = ((String) v.getTag()).toLowerCase(BA.cul);
			Object module = ba.eventsTarget != null ? ba.eventsTarget : ba.activity;
			Class<?> cls = Class.forName(ba.className);
			Field f = null;
			try {
				f = cls.getDeclaredField("_" + name);
				f.setAccessible(true);
			} catch (NoSuchFieldException e) {
			}
			Object target = f != null && Modifier.isStatic(f.getModifiers()) ? null : module;
			Object w = f == null ? null : f.get(target);
			if (w == null) {
				w = f != null ? f.getType().getDeclaredConstructor().newInstance() : wrapperFor(v);
				if (f != null)
					f.set(target, w);
			}
			((AbsObjectWrapper<Object>) w).setObject(v);
			if (w instanceof ViewWrapper)
				((ViewWrapper<?>) w).innerInitialize(ba, name, true);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				bind(((ViewGroup) v).getChildAt(i), ba);
	}
}
