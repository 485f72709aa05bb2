// Stand-in for the B4A runtime's B4XViewWrapper (XUI): a cross-platform view over any Android View.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
	private ViewWrapper<View> view() {
		ViewWrapper<View> w = new ViewWrapper<View>();
		w.setObject((View) getObject());
		return w;
	}

	public int getWidth() {
		return view().getWidth();
	}

	public void setWidth(int width) {
		view().setWidth(width);
	}

	public int getHeight() {
		return view().getHeight();
	}

	public void setHeight(int height) {
		view().setHeight(height);
	}

	public void setColor(int color) {
		view().setColor(color);
	}

	public void setTextSize(float size) {
		TextViewWrapper<TextView> t = new TextViewWrapper<TextView>();
		t.setObject((TextView) getObject());
		t.setTextSize(size);
	}

	/**
	 * The duration is ignored in this stub and the view takes its new bounds at once, unlike XUI,
	 * which animates the change over duration milliseconds.
	 */
	public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
		ViewWrapper<View> w = view();
		w.setLeft(left);
		w.setTop(top);
		w.setWidth(width);
		w.setHeight(height);
	}

	public void setText(CharSequence text) {
		((TextView) getObject()).setText(text);
	}

	public void SetBitmap(Bitmap bitmap) {
		((android.widget.ImageView) getObject()).setImageBitmap(bitmap);
	}

	public void LoadLayout(String layout, BA ba) throws Exception {
		PanelWrapper.loadLayout((ViewGroup) getObject(), layout, ba);
	}

	public void AddView(View v, int left, int top, int width, int height) {
		PanelWrapper.addView((ViewGroup) getObject(), v, left, top, width, height);
	}

	public static class XUI {
		public static final int DialogResponse_Positive = -1;

		public boolean getIsB4J() {
			return false;
		}

		public static String getDefaultFolder() {
			return anywheresoftware.b4a.objects.streams.File.getDirInternal();
		}

		public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
			PanelWrapper p = new PanelWrapper();
			p.Initialize(ba, eventName);
			B4XViewWrapper w = new B4XViewWrapper();
			w.setObject(p.getObject());
			return w;
		}
	}

	public static class B4XBitmapWrapper extends AbsObjectWrapper<Bitmap> {
	}
}
