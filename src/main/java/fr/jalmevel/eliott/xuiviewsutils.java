/*
 * Helpers for cross-platform views. They build an image view and an empty label in code, run
 * native View methods for haptic feedback and alpha, set a bitmap or text, and pad a
 * customlistview with a filler panel. `_xui` and `_isinitialised` are static and are set by
 * `_process_globals`. That routine must run before `_addfillerpanel`, which needs `_xui`.
 */
package fr.jalmevel.eliott;

import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

import b4a.example.dateutils;

public class xuiviewsutils { 
    private static xuiviewsutils mostCurrent = new xuiviewsutils();
    
    public static Object getObject() {
		  throw new RuntimeException("Code module does not support this method.");
    }
    public Common common = null;
     
    public dateutils dateUtilsModule = null;
    public main mainModule = null;
    public thbase thBaseModule = null;
    public demandebande demandeBandeModule = null;
    public renumerotation renumerotationModule = null;
    public mise_bas _mise_bas = null;
    public palpation palpationModule = null;
    public saillie saillieModule = null;
    public thdate thDateModule = null;
    public chgtcagesbande chgtCageBandeModule = null;
    public sevrage sevrageModule = null;
    public a_propos _a_propos = null;
    public act_nomsociete _act_nomsociete = null;
    public balances balancesModule = null;
    public calculette calculetteModule = null;
    public chgtcage chgtCageModule = null;
    public choixespece choixEspeceModule = null;
    public entrees entreesModule = null;
    public fichemere ficheMereModule = null;
    public incident incidentModule = null;
    public peseebande peseeBandeModule = null;
    public peseeengr peseeEngrModule = null;
    public peseeprecheptel peseePrecheptelModule = null;
    public petits petitsModule = null;
    public sorties sortiesModule = null;
    public sorties_jour _sorties_jour = null;
    public starter starterModule = null;
    public stockssilos stocksSilosModule = null;
    public test testModule = null;
    public testbalance testBalanceModule = null;
    public thbalance thBalanceModule = null;
    public thchaine thChaineModule = null;
    public thfich thFichModule = null;
    public thftp thFtpModule = null;
    public b4xpages b4xPagesModule = null;
    public b4xcollections b4xCollectionsModule = null;

	/**
	 * This builds the view in code by passing `_designercreateview` a base panel, a null label and
	 * a map of designer properties. The map sets Round to False, ResizeMode to FIT, an opaque
	 * 0xffaaaaaa background and a corner radius of 0.
	 */
	public static b4ximageview _createroundimageview(
			anywheresoftware.b4a.BA _ba) throws Exception {
		b4ximageview _iv = null;
		anywheresoftware.b4a.objects.B4XViewWrapper _xpnl = null;
		anywheresoftware.b4a.objects.LabelWrapper _l = null;

		_iv = new b4ximageview();
		// The callback is Null and the event name is empty.
		_iv._initialize(_ba,anywheresoftware.b4a.keywords.Common.Null,
				"");
		_xpnl = new anywheresoftware.b4a.objects.B4XViewWrapper();
		_xpnl = anywheresoftware.b4a.objects.B4XViewWrapper.XUI.CreatePanel(
				_ba.processBA != null ? _ba.processBA : _ba, "");
		// A duration of 0 applies the layout at once, with a 100x100 dip size at position 0,0.
		_xpnl.SetLayoutAnimated(
				(int) (0),
				(int) (0),
				(int) (0),
				(int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(100)),
				(int) (anywheresoftware.b4a.keywords.Common.DipToCurrent(100)));
		// The label wraps a null TextView and is used only to fill the label argument.
		_l = (LabelWrapper) AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(),
				(TextView) Common.Null);
		_iv._designercreateview(_xpnl.getObject(),_l,
				anywheresoftware.b4a.keywords.Common.createMap(new Object[] {
						"Round",anywheresoftware.b4a.keywords.Common
								.False,
						"ResizeMode","FIT",
						"BackgroundColor",(int) (0xffaaaaaa),
						"CornersRadius",(int) (0) }));
		return _iv;
	}

	public static anywheresoftware.b4a.objects.B4XViewWrapper _createemptylabel(
			anywheresoftware.b4a.BA _ba) throws Exception {
		anywheresoftware.b4a.objects.LabelWrapper _l = null;

		// The label is initialized with an empty event name. Its native TextView is then
		// rewrapped, so callers get a B4XViewWrapper.
		_l = new anywheresoftware.b4a.objects.LabelWrapper();
		_l.Initialize(_ba,"");
		return (anywheresoftware.b4a.objects.B4XViewWrapper) (anywheresoftware.b4a.AbsObjectWrapper
				.ConvertToWrapper(
						new anywheresoftware.b4a.objects.B4XViewWrapper(),
						(java.lang.Object) (_l.getObject())));
	}

	/**
	 * This flag is set by the first `_initialize` call and cleared again by `_process_globals`.
	 */
	public static boolean _isinitialised = false;

	public static String _initialize(anywheresoftware.b4a.BA _ba)
			throws Exception {
		// Later calls return at once, so `_initialize` can be called from each helper.
		if (_isinitialised)
			return "";
		_isinitialised = true;
		return "";
	}

	public static String _performhapticfeedback(
			anywheresoftware.b4a.BA _ba,
			anywheresoftware.b4a.objects.B4XViewWrapper _b) throws Exception {
		anywheresoftware.b4j.object.JavaObject _jo = null;

		_initialize(_ba);
		_jo = new anywheresoftware.b4j.object.JavaObject();
		// The native view is wrapped in a JavaObject so that View.performHapticFeedback can be
		// called on it with the int value 1.
		_jo = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper
				.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(),
						_b.getObject()));
		_jo.RunMethod("performHapticFeedback",
				new Object[] { (Object) 1 });
		return "";
	}

	/**
	 * This stays null until `_process_globals` assigns it.
	 */
	public static B4XViewWrapper.XUI _xui = null;

	// Adds a panel filling the empty space below the last item of the list.
	public static String _addfillerpanel(anywheresoftware.b4a.BA _ba,
			b4a.example3.customlistview _clv, int _fillercolor) throws Exception {
		b4a.example3.customlistview._clvitem _item = null;
		anywheresoftware.b4a.objects.B4XViewWrapper _p = null;
		int _fillerheight = 0;

		// An empty list gets no filler.
		if (_clv._getsize() == 0)
			return "";
		_item = _clv._getrawlistitem((int) (_clv._getsize() - 1));
		// A filler is added only when the bottom of the last item lies above the bottom of the
		// list. For example, with offset 400, an item height of 100 and a list height of 800, the
		// check is 500 < 800, so a filler is added.
		if (_item.Offset + _item.Panel.getHeight() < _clv._asview().getHeight()) {
			_p = new anywheresoftware.b4a.objects.B4XViewWrapper();
			_p = _xui.CreatePanel(_ba.processBA != null ? _ba.processBA : _ba,
					"stub");
			_p.setColor(_fillercolor);
			// With the numbers above at a density of 1, the filler height is 800 - 400 - 100 - 3 =
			// 297. On B4J, 5 more is added, giving 302.
			_fillerheight = _clv._asview().getHeight() - _item.Offset
					- _item.Panel.getHeight()
					- anywheresoftware.b4a.keywords.Common.DipToCurrent(3);
			if (_xui.getIsB4J())
				_fillerheight = _fillerheight + 5;
			_p.SetLayoutAnimated((int) (0),
					(int) (0),
					(int) (0),
					_clv._asview().getWidth(),
					(int) (_fillerheight));
			// The panel is added with an empty value and spans the full list width.
			_clv._add(_p,"");
			// After the add, the content height is reduced by one divider size. For example, 1000
			// with a 2-pixel divider becomes 998.
			_clv._sv.setScrollViewContentHeight((int) (_clv._sv
					.getScrollViewContentHeight() - _clv._getdividersize()));
		}
		return "";
	}

	public static String _process_globals() throws Exception {
		// This resets the flag so `_initialize` runs again, and creates the XUI object used by
		// `_addfillerpanel`.
		_isinitialised = false;
		_xui = new B4XViewWrapper.XUI();
		return "";
	}

	public static String _setviewalpha(anywheresoftware.b4a.BA _ba,
			anywheresoftware.b4a.objects.B4XViewWrapper _view, float _a)
			throws Exception {
		anywheresoftware.b4j.object.JavaObject _jo = null;
		_jo = new anywheresoftware.b4j.object.JavaObject();
		// View.setAlpha is called through a JavaObject, where 0 is fully transparent and 1 is
		// opaque.
		_jo = (anywheresoftware.b4j.object.JavaObject) (anywheresoftware.b4a.AbsObjectWrapper
				.ConvertToWrapper(new anywheresoftware.b4j.object.JavaObject(),
						_view.getObject()));
		_jo.RunMethod("setAlpha",
				new Object[] { (Object) _a });
		return "";
	}

	public static String _setviewbitmap(anywheresoftware.b4a.BA _ba,
			anywheresoftware.b4a.objects.B4XViewWrapper _view, B4XViewWrapper.B4XBitmapWrapper _bmp)
			throws Exception {
		anywheresoftware.b4a.objects.ImageViewWrapper _iv = null;

		// After the bitmap is set, the view is cast to ImageView to set FILL gravity. The view
		// must therefore be an ImageView, or the cast throws ClassCastException.
		_view.SetBitmap(_bmp.getObject());
		_iv = new anywheresoftware.b4a.objects.ImageViewWrapper();
		_iv = (anywheresoftware.b4a.objects.ImageViewWrapper) (anywheresoftware.b4a.AbsObjectWrapper
				.ConvertToWrapper(
						new anywheresoftware.b4a.objects.ImageViewWrapper(),
						(android.widget.ImageView) (_view.getObject())));
		_iv.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
		return "";
	}

	public static String _setviewtext(anywheresoftware.b4a.BA _ba,
			anywheresoftware.b4a.objects.B4XViewWrapper _view, Object _text)
			throws Exception {
		// Any object is converted to a CharSequence before it is assigned as the view's text.
		_view.setText(BA.ObjectToCharSequence(_text));
		return "";
	}
}
