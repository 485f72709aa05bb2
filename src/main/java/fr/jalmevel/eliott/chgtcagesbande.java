package fr.jalmevel.eliott;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.UsbSerial;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import billwrapper.billWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class chgtcagesbande extends Activity implements B4AActivity{

	private class HandleKeyDelayed implements Runnable {
		int kc;

		@Override
		public void run() {
			runDirectly(kc);
		}

		public boolean runDirectly(int i) {
			Boolean b = (Boolean) chgtcagesbande.processBA.raiseEvent2(chgtcagesbande.this._activity, false,
					"activity_keypress", false, i);
			// Only an explicit false counts as unhandled; a null result is treated as handled.
			if (b != null && !b) {
				// unhandled back key closes the activity
				if (i == 4) {
					chgtcagesbande.this.finish();
					return true;
				}
				return false;
			}
			return true;
		}
	}

	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;

		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			chgtcagesbande.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}

	// polls until the layout has been measured, then fixes its size and continues creation
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			// Stops the polling once creation has continued, so no later post runs
			// afterFirstLayout twice.
			if (chgtcagesbande.afterFirstLayout) {
				return;
			}
			// The activity may already be gone while a post is pending.
			if (chgtcagesbande.mostCurrent == null) {
				return;
			}
			// A width of 0 means the layout has not been measured yet, so this re-posts itself
			// every 5 ms until it has a size.
			if (chgtcagesbande.mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5L);
				return;
			}
			// Pins the layout params to the measured pixel size, so later layout passes keep that
			// size.
			chgtcagesbande.mostCurrent.layout.getLayoutParams().height = chgtcagesbande.mostCurrent.layout.getHeight();
			chgtcagesbande.mostCurrent.layout.getLayoutParams().width = chgtcagesbande.mostCurrent.layout.getWidth();
			chgtcagesbande.afterFirstLayout = true;
			chgtcagesbande.mostCurrent.afterFirstLayout();
		}
	}

	public static chgtcagesbande mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    public static WeakReference<Activity> previousOne;
    public static boolean dontPause;

    public static Class<?> getObject() {
		return chgtcagesbande.class;
	}
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;

public static int _usbbaudrate;
public static UsbSerial _usb;
public static AsyncStreams _astream;
public static int _previousroom;
public static int _previouscage;
public static int _numdevant;
public static int _tagpos;
public static int _countingtype;
public static int _currentbuilding;
public static boolean _announcemessage;
public static boolean _nmrs;
public static boolean _gtfid;
public static FTPWrapper _ftpclient;
public static SQL _sql1;
public Common __c = null;
public b4xmainpage _b4xmainpage = null;
public LabelWrapper _labelroom = null;
public LabelWrapper _labelcage = null;
public LabelWrapper _labelmere = null;
public LabelWrapper _labelbat = null;
public EditTextWrapper _codeedit = null;
public ButtonWrapper _validatebutton = null;
public ButtonWrapper _abandonbutton = null;
public ButtonWrapper _precbutton = null;
public ButtonWrapper _nextbutton = null;
public ButtonWrapper _clearbutton = null;
public ButtonWrapper _actionbutton = null;
public InputDialog.CustomLayoutDialog _meredialog = null;
public InputDialog.CustomLayoutDialog _cagedialog = null;
public LabelWrapper _lbltitrechoix = null;
public EditTextWrapper _etcodechoix = null;
public LabelWrapper _lblbatchoix = null;
public SpinnerWrapper _spnbatchoix = null;
public LabelWrapper _lblsallechoix = null;
public SpinnerWrapper _spnsallechoix = null;
public LabelWrapper _lblcagechoix = null;
public EditTextWrapper _etcagechoix = null;
public billWrapper _billscanner1 = null;
public ButtonWrapper _button1 = null;
public dateutils _dateutils = null;
public main _main = null;
public thbase _thbase = null;
public demandebande _demandebande = null;
public renumerotation _renumerotation = null;
public mise_bas _mise_bas = null;
public palpation _palpation = null;
public saillie _saillie = null;
public thdate _thdate = null;
public sevrage _sevrage = null;
public a_propos _a_propos = null;
public act_nomsociete _act_nomsociete = null;
public balances _balances = null;
public calculette _calculette = null;
public chgtcage _chgtcage = null;
public choixespece _choixespece = null;
public entrees _entrees = null;
public fichemere _fichemere = null;
public incident _incident = null;
public peseebande _peseebande = null;
public peseeengr _peseeengr = null;
public peseeprecheptel _peseeprecheptel = null;
public petits _petits = null;
public sorties _sorties = null;
public sorties_jour _sorties_jour = null;
public starter _starter = null;
public stockssilos _stockssilos = null;
public test _test = null;
public testbalance _testbalance = null;
public thbalance _thbalance = null;
public thchaine _thchaine = null;
public thfich _thfich = null;
public thftp _thftp = null;
public b4xpages _b4xpages = null;
public b4xcollections _b4xcollections = null;
public xuiviewsutils _xuiviewsutils = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mostCurrent = this;
		// processBA is built once per process. When it already exists, a new instance finishes any
		// other live instance, so only one instance stays open.
		if (processBA == null) {
			(processBA = new BA(getApplicationContext(), null, null, "fr.jalmevel.eliott",
					"fr.jalmevel.eliott.chgtcagesbande")).loadHtSubs(getClass());
			BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		} else {
			WeakReference<Activity> previousOne = chgtcagesbande.previousOne;
			if (previousOne != null) {
				Activity activity = previousOne.get();
				if (activity != null && activity != this) {
					BA.LogInfo("Killing previous instance (chgtcagesbande).");
					activity.finish();
				}
			}
		}
		// Marked paused until afterFirstLayout has raised create and resume.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		// Cleared until afterFirstLayout stores a weak reference to the new activity BA.
		processBA.sharedProcessBA.activityBA = null;
		setContentView(this.layout = new BALayout(this));
		afterFirstLayout = false;
		WaitForLayout layout = new WaitForLayout();
		// The layout wait is posted here only when startFromActivity returns true; the same
		// runnable is also handed to that call.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, layout, false)) {
			BA.handler.postDelayed(layout, 5L);
		}
	}

	private void afterFirstLayout() {
		// A newer instance may have replaced this one while the layout wait ran; the stale one
		// must not create globals or raise events.
		if (this != mostCurrent) {
			return;
		}
		activityBA = new BA(this, layout, chgtcagesbande.processBA, "fr.jalmevel.eliott",
				"fr.jalmevel.eliott.chgtcagesbande");
		chgtcagesbande.processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
		// View ids restart from 0 for each new layout.
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		if (BA.isShellModeRuntimeCheck(chgtcagesbande.processBA)) {
			if (isFirst) {
				chgtcagesbande.processBA.raiseEvent2(null, true, "SHELL", false);
			}
			BA processBA = chgtcagesbande.processBA;
			processBA.raiseEvent2(null, true, "CREATE", true, "fr.jalmevel.eliott.chgtcagesbande", processBA, activityBA,
					_activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
		initializeProcessGlobals();
		initializeGlobals();
		BA.LogInfo(new StringBuilder().append("** Activity (chgtcagesbande) Create ")
				.append(isFirst ? "(first time)" : "").append(" **").toString());
		chgtcagesbande.processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Only the first create in the process gets true; every later instance gets false.
		isFirst = false;
		// activity_create may start another instance; if so, this one skips resume.
		if (this != mostCurrent) {
			return;
		}
		chgtcagesbande.processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (chgtcagesbande) Resume **");
		chgtcagesbande.processBA.raiseEvent(null, "activity_resume");
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				// Called through reflection so the class still links on API levels below 11, which
				// lack this method.
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null) {
			menuItems = new ArrayList<>();
		}
		menuItems.add(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
			// The action bar home button is enabled only when a handler for it exists. Reflection
			// keeps this working on API levels without ActionBar; any failure is only logged.
			if (processBA.subExists("activity_actionbarhomeclick")) {
				Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
						.invoke(getClass().getMethod("getActionBar").invoke(this), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A hook that returns true takes over the menu, and the stored items are not added.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
			return true;
		}
		ArrayList<B4AMenuItem> menuItems = this.menuItems;
		// With no items the menu is not shown.
		if (menuItems == null) {
			return false;
		}
		for (B4AMenuItem item : menuItems) {
			MenuItem item1 = menu.add(item.title);
			if (item.drawable != null) {
				item1.setIcon(item.drawable);
			}
			if (Build.VERSION.SDK_INT >= 11) {
				try {
					if (item.addToBar) {
						// 1 is SHOW_AS_ACTION_IF_ROOM.
						MenuItem.class.getMethod("setShowAsAction", int.class).invoke(item1, 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul, so "_click" is appended to a lowercase
			// name.
			item1.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home button arrives as android.R.id.home, not as one of the added items.
		if (item.getItemId() == android.R.id.home) {
			processBA.raiseEvent(null, "activity_actionbarhomeclick");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		processBA.runHook("onstart", this, null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		processBA.runHook("onstop", this, null);
	}

	@Override
	public void onWindowFocusChanged(boolean z) {
		super.onWindowFocusChanged(z);
		if (processBA.subExists("activity_windowfocuschanged")) {
			processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, z);
		}
	}

	@Override
	public boolean onKeyDown(int kc, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
			return true;
		}
		// The lookup is cached, so subExists runs at most once per instance.
		if (onKeySubExist == null) {
			onKeySubExist = processBA.subExists("activity_keypress");
		}
		if (onKeySubExist) {
			// on newer systems the back key event is handled asynchronously
			if (kc == 4 && Build.VERSION.SDK_INT >= 18) {
				// The key is reported as handled at once, and the handler decides later in run().
				// run() ignores the return value of runDirectly, so an unhandled back key there
				// only closes the activity.
				HandleKeyDelayed delayed = new HandleKeyDelayed();
				delayed.kc = kc;
				BA.handler.post(delayed);
				return true;
			}
			if (new HandleKeyDelayed().runDirectly(kc)) {
				return true;
			}
		}
		return super.onKeyDown(kc, event);
	}

	@Override
	public boolean onKeyUp(int i, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[]{i, event})) {
			return true;
		}
		if (onKeyUpSubExist == null) {
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		}
		if (onKeyUpSubExist) {
			Boolean b = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, i);
			// A null or true result consumes the key-up; only false reaches the default handling.
			if (b == null || b) {
				return true;
			}
		}
		return super.onKeyUp(i, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls return this one.
		setIntent(intent);
		processBA.runHook("onnewintent", this, new Object[]{intent});
	}
}
