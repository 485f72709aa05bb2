// Stand-in for the CustomListView library class compiled into the app: item panels stacked in a ScrollView.
package b4a.example3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class customlistview {
	public B4XViewWrapper _mbase;
	public ScrollViewWrapper _sv;
	private BALayout content;
	private final ArrayList<_clvitem> items = new ArrayList<_clvitem>();

	public static class _clvitem {
		public B4XViewWrapper Panel;
		public int Offset;
	}

	/** The list's ScrollView; its content height is the height of the panel holding the items. */
	public static class ScrollViewWrapper extends B4XViewWrapper {
		public int getScrollViewContentHeight() {
			return ((ScrollView) getObject()).getChildAt(0).getLayoutParams().height;
		}

		public void setScrollViewContentHeight(int height) {
			ScrollView sv = (ScrollView) getObject();
			sv.getChildAt(0).getLayoutParams().height = height;
			sv.getChildAt(0).requestLayout();
		}
	}

	/** Creates the base panel holding the ScrollView (the caller sizes and places _asview()). */
	public String _initialize(BA ba, Object callback, String eventName) {
		// callback and eventName are ignored here, so this stub never raises ItemClick or the
		// other list events that CustomListView raises.
		Context c = ba.context;
		_mbase = new B4XViewWrapper();
		_mbase.setObject(new BALayout(c));
		ScrollView sv = new ScrollView(c);
		content = new BALayout(c) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int h = getLayoutParams().height;
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			}
		};
		sv.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		_mbase.AddView(sv, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		_sv = new ScrollViewWrapper();
		_sv.setObject(sv);
		return "";
	}

	public B4XViewWrapper _asview() {
		return _mbase;
	}

	public int _getsize() {
		return items.size();
	}

	public _clvitem _getrawlistitem(int index) {
		return items.get(index);
	}

	public float _getdividersize() {
		return Common.DipToCurrent(2);
	}

	/** Adds the panel below the last item, then a divider's height. */
	public String _add(B4XViewWrapper panel, Object value) {
		// The value argument is dropped, so items keep no value, unlike CustomListView, whose
		// items hold it for GetValue.
		_clvitem item = new _clvitem();
		item.Panel = panel;
		item.Offset = _sv.getScrollViewContentHeight();
		int w = panel.getWidth(), h = panel.getHeight();
		content.addView((View) panel.getObject(), new BALayout.LayoutParams(0, item.Offset, w, h));
		_sv.setScrollViewContentHeight(item.Offset + h + (int) _getdividersize());
		items.add(item);
		return "";
	}
}
