// Stand-in for the B4A runtime's CompoundButtonWrapper: the toggle button, raising
// `<event>_checkedchange(checked)`.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import anywheresoftware.b4a.BA;

public class CompoundButtonWrapper {
	public static class ToggleButtonWrapper extends TextViewWrapper<ToggleButton> {
		@Override
		protected ToggleButton createView(Context context) {
			return new ToggleButton(context);
		}

		@Override
		public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
			super.innerInitialize(ba, eventName, keepOldObject);
			if (ba.subExists(eventName + "_checkedchange"))
				getObject().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton b, boolean checked) {
						ba.raiseEvent(b, eventName + "_checkedchange", checked);
					}
				});
		}

		public void setTextOn(CharSequence text) {
			getObject().setTextOn(text);
		}

		public void setTextOff(CharSequence text) {
			getObject().setTextOff(text);
		}
	}
}
