// Stand-in for the B4A runtime's CanvasWrapper: measures text, and BitmapWrapper holds a Bitmap.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;

public class CanvasWrapper {
	private View target;

	public void Initialize(View view) {
		// This stub only keeps the view for its display density, unlike B4A's Canvas, which also
		// gives the view a bitmap background to draw on.
		target = view;
	}

	/** The width in pixels of text drawn at the given text size. */
	public float MeasureStringWidth(String text, Typeface typeface, float textSize) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTypeface(typeface);
		p.setTextSize(textSize * target.getResources().getDisplayMetrics().density);
		return p.measureText(text);
	}

	public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
		public void Initialize(String dir, String fileName) throws Exception {
			setObject(anywheresoftware.b4a.keywords.Common.LoadBitmap(dir, fileName).getObject());
		}

		public int getWidth() {
			return getObject().getWidth();
		}

		public int getHeight() {
			return getObject().getHeight();
		}
	}
}
