// Stand-in for the B4XImageView library class compiled into the app: an ImageView filling its base panel.
package fr.jalmevel.eliott;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class b4ximageview {
	public B4XViewWrapper _mbase;
	public ImageView _iv;

	public String _initialize(BA ba, Object callback, String eventName) {
		return "";
	}

	/** Puts the ImageView in base, with the props ResizeMode, BackgroundColor, Round and CornersRadius. */
	public String _designercreateview(Object base, LabelWrapper label, Map props) {
		_mbase = new B4XViewWrapper();
		_mbase.setObject(base);
		View v = (View) base;
		_iv = new ImageView(v.getContext());
		String mode = String.valueOf(props.GetDefault("ResizeMode", "FIT"));
		// Any other ResizeMode, such as the library's FILL_WIDTH or FILL_HEIGHT, falls back to
		// FIT_CENTER here instead of sizing the image to the base's width or height.
		_iv.setScaleType(mode.equals("FILL") ? ImageView.ScaleType.FIT_XY
				: mode.equals("FILL_NO_DISTORTIONS") ? ImageView.ScaleType.CENTER_CROP
				: mode.equals("NONE") ? ImageView.ScaleType.CENTER : ImageView.ScaleType.FIT_CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(((Number) props.GetDefault("BackgroundColor", 0)).intValue());
		if (BA.ObjectToBoolean(props.GetDefault("Round", false)))
			bg.setShape(GradientDrawable.OVAL);
		else
			bg.setCornerRadius(((Number) props.GetDefault("CornersRadius", 0)).floatValue());
		v.setBackground(bg);
		v.setClipToOutline(true);
		_mbase.AddView(_iv, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return "";
	}
}
