/*
 * Runs a small calculator screen on the B4A runtime. The lifecycle code builds a process-wide BA
 * once and waits for the first layout pass. It then raises the globals and activity_create events,
 * which build and size the buttons. Symbol buttons append to the etCalcul text. The validate
 * button waits for _verifyexpression, which splits that text into the shared _tokens list or shows
 * a message and yields False; only on True does _calculate reduce _tokens in place and the value
 * go to lblRes. Static mostCurrent is the instance the event subs act on, so those subs need
 * afterFirstLayout to have set activityBA and the view wrappers.
 */
package fr.jalmevel.eliott;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class calculette extends Activity implements B4AActivity{
	/**
	 * Instance the static event subs reach. It is set in onCreate and onResume, cleared in onPause
	 * unless dontPause is set, and compared with this to drop work for a replaced instance.
	 */
	public static calculette mostCurrent;
	/**
	 * Set by WaitForLayout once the root layout has a non-zero width; reset in each onCreate so
	 * every instance waits for its own layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised; passed to
	 * activity_create as its first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA, built by the first onCreate and reused by later instances; it raises every
	 * event and hook below.
	 */
	public static BA processBA;
	/**
	 * Per-instance BA, null until afterFirstLayout; onResume relies on that null to skip the
	 * resume message while creation is pending.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Instance saved by onPause when it is not finishing, so the next onCreate can finish it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but neither marks the activity paused nor
     * clears mostCurrent.
     */
    public static boolean dontPause;
    public anywheresoftware.b4a.keywords.Common __c = null;
    /**
     * Font scale copied from the main page in _activity_create; every text size set there is a
     * base size times this value.
     */
    public static float _textscale = 0f;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnraz = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnvalider = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _etcalcul = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lblres = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btndivise = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnfois = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnmoins = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnplus = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnparf = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnparo = null;
    /**
     * Expression tokens: filled with strings by the verify sub, then reduced in place by
     * _calculate to a single number.
     */
    public anywheresoftware.b4a.objects.collections.List _tokens = null;
    public fr.jalmevel.eliott.b4xmainpage _mainpage = null;
    public b4a.example.dateutils _dateutils = null;
    public fr.jalmevel.eliott.main _main = null;
    public fr.jalmevel.eliott.thbase _thbase = null;
    public fr.jalmevel.eliott.demandebande _demandebande = null;
    public fr.jalmevel.eliott.renumerotation _renumerotation = null;
    public fr.jalmevel.eliott.mise_bas _mise_bas = null;
    public fr.jalmevel.eliott.palpation _palpation = null;
    public fr.jalmevel.eliott.saillie _saillie = null;
    public fr.jalmevel.eliott.thdate _thdate = null;
    public fr.jalmevel.eliott.chgtcagesbande _chgtcagesbande = null;
    public fr.jalmevel.eliott.sevrage _sevrage = null;
    public fr.jalmevel.eliott.a_propos _a_propos = null;
    public fr.jalmevel.eliott.act_nomsociete _act_nomsociete = null;
    public fr.jalmevel.eliott.balances _balances = null;
    public fr.jalmevel.eliott.chgtcage _chgtcage = null;
    public fr.jalmevel.eliott.choixespece _choixespece = null;
    public fr.jalmevel.eliott.entrees _entrees = null;
    public fr.jalmevel.eliott.fichemere _fichemere = null;
    public fr.jalmevel.eliott.incident _incident = null;
    public fr.jalmevel.eliott.peseebande _peseebande = null;
    public fr.jalmevel.eliott.peseeengr _peseeengr = null;
    public fr.jalmevel.eliott.peseeprecheptel _peseeprecheptel = null;
    public fr.jalmevel.eliott.petits _petits = null;
    public fr.jalmevel.eliott.sorties _sorties = null;
    public fr.jalmevel.eliott.sorties_jour _sorties_jour = null;
    public fr.jalmevel.eliott.starter _starter = null;
    public fr.jalmevel.eliott.stockssilos _stockssilos = null;
    public fr.jalmevel.eliott.test _test = null;
    public fr.jalmevel.eliott.testbalance _testbalance = null;
    public fr.jalmevel.eliott.thbalance _thbalance = null;
    public fr.jalmevel.eliott.thchaine _thchaine = null;
    public fr.jalmevel.eliott.thfich _thfich = null;
    public fr.jalmevel.eliott.thftp _thftp = null;
    public fr.jalmevel.eliott.b4xpages _b4xpages = null;
    public fr.jalmevel.eliott.b4xcollections _b4xcollections = null;
    public fr.jalmevel.eliott.xuiviewsutils _xuiviewsutils = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// Only the first instance in the process builds processBA, loads the sub table and records
		// the display density; later instances reuse all of it.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fr.jalmevel.eliott", "fr.jalmevel.eliott.calculette");
			processBA.loadHtSubs(this.getClass());
			float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
			BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			// previousOne is weak, so the old instance may already be gone; finishing it leaves
			// one live instance of this screen.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (calculette).");
				p.finish();
			}
		}
        // Marked paused, with the shared activityBA reference cleared, until afterFirstLayout has
        // created the views and raised activity_create.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so this instance waits for its own first layout before activity_create runs.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // Only when startFromActivity returns true is the first layout poll posted here, 5 ms
        // later.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has been measured, pins its layout params to the
	 * measured size and runs afterFirstLayout once; it stops early if the flag is already set or
	 * no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means no layout pass yet, so the same runnable is posted again.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
		// An instance replaced before its layout finished does nothing.
		if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fr.jalmevel.eliott", "fr.jalmevel.eliott.calculette");
        
        // Other code reaches the current activity BA through this weak reference, so it does not
        // keep a finished activity alive.
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart at 0 for the views this instance creates.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new anywheresoftware.b4a.objects.ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Shell mode only: SHELL is raised once per process, CREATE hands over the runtime
        // objects, and the activity wrapper is rebuilt.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "fr.jalmevel.eliott.calculette", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Order matters: process globals, reached through the main module by reflection, come
        // before the per-activity globals, and both before activity_create uses the view wrappers.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (calculette) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the event so only the first activity_create in the process sees true.
		isFirst = false;
		// Checked again because another instance may have become current during activity_create;
		// resume is then left to that instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (calculette) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called by reflection, and only on API 11 and later, so menu items added during
        // activity_create are shown.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		// The list is created on first use; if no item is ever added it stays null and
		// onCreateOptionsMenu shows no menu.
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled by reflection only when the program handles
            // activity_actionbarhomeclick.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
    	}
        // A hook returning true takes over menu creation entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
       
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    // Value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, set by reflection only for items
                    // marked for the bar.
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A click raises the item's event name in lower case plus _click, with the item title
			// as sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home button is reported as activity_actionbarhomeclick and consumed; any other item gets
    // the default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Returns true in every case, so the hook can change items but cannot hide the menu.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when the program defines that sub.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return calculette.class;
	}
    /**
     * Cached subExists results, looked up on the first key event; null means not looked up yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hook returning true consumes the key before any event sub is consulted.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On API 18 and later the back key is handled in a later handler message and reported
            // as consumed at once; runDirectly then decides whether finish() is called.
            if (keyCode == KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hke = new HandleKeyDelayed();
                hke.kc = keyCode;
                BA.handler.post(hke);
                return true;
            }
            else {
                // Other keys raise the event now, and a false result lets the system handle the
                // key.
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null result or true counts as consumed. False on the back key finishes this
			// activity, since the key is reported consumed on both paths.
			if (res == null || res == true) {
                return true;
			}
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
                return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same rule as for key down: null or true consumes the key, false passes it on.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// The new intent replaces the stored one, so later getIntent calls return it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
	@Override 
	public void onPause() {
		super.onPause();
        // _activity is null when the activity pauses before afterFirstLayout ran; no pause event
        // is raised then.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Open message boxes are dismissed before the pause event is raised.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (calculette) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (calculette) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            // With mostCurrent null, pending ResumeMessage runnables and event code see no current
            // instance.
            mostCurrent = null;
        }

        // A finishing activity is not saved, so the next onCreate does not finish it again.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Raises activity_resume from a later handler message, and only if the instance it was built
     * for is still current; an instance paused or replaced meanwhile gets no resume event.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
		    processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (calculette) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		// The BA handles the result first; the hook gets the request and result codes only, not
		// the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
		// Each permission is its own activity_permissionresult event; a grant result of 0 is
		// PackageManager.PERMISSION_GRANTED, so the flag is true only for granted permissions.
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
            
	}
	public static void initializeProcessGlobals() {
		try {
			// Any failure to find or call main.initializeProcessGlobals is rethrown unchecked and
			// stops activity creation.
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

public static boolean  _atmostonedot(String _s) throws Exception{
// Counts dots with thchaine._countchar: "3.5" gives 1 and passes, "3.5.2" gives 2 and fails.
int _count = thchaine._countchar(mostCurrent.activityBA,_s,BA.ObjectToChar("."));
return _count==0 || _count==1;
}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Calculette",mostCurrent.activityBA);
mostCurrent._mainpage = b4xpages._mainpage(mostCurrent.activityBA);
_textscale = (float) (mostCurrent._mainpage.fontScale);
// The six symbol buttons split the full width into equal columns: left = ceil(width/6*k) and width
// = ceil(width/6), with k = 0 for plus, 1 minus, 2 times, 3 divide, 4 open and 5 close. For 1080
// px each is 180 px wide and the lefts are 0, 180, 360, 540, 720 and 900.
mostCurrent._btndivise.setLeft((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0*3)));
mostCurrent._btnfois.setLeft((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0*2)));
mostCurrent._btnmoins.setLeft((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0)));
mostCurrent._btnplus.setLeft((int) (0));
mostCurrent._btnparf.setLeft((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0*5)));
mostCurrent._btnparo.setLeft((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0*4)));
mostCurrent._btndivise.setWidth((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0)));
mostCurrent._btnfois.setWidth((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0)));
mostCurrent._btnmoins.setWidth((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0)));
mostCurrent._btnplus.setWidth((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0)));
mostCurrent._btnparf.setWidth((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0)));
mostCurrent._btnparo.setWidth((int) (Common.Ceil(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)/(double)6.0)));
// Focus goes to the expression field so typing can start at once.
mostCurrent._etcalcul.RequestFocus();
mostCurrent._btnraz.setTextSize((float) (14*_textscale));
mostCurrent._btnvalider.setTextSize((float) (14*_textscale));
mostCurrent._etcalcul.setTextSize((float) (18*_textscale));
mostCurrent._lblres.setTextSize((float) (14*_textscale));
mostCurrent._btndivise.setTextSize((float) (14*_textscale));
mostCurrent._btnfois.setTextSize((float) (14*_textscale));
mostCurrent._btnmoins.setTextSize((float) (14*_textscale));
mostCurrent._btnplus.setTextSize((float) (14*_textscale));
mostCurrent._btnparf.setTextSize((float) (14*_textscale));
mostCurrent._btnparo.setTextSize((float) (14*_textscale));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _btndivise_click() throws Exception{
// The symbol is appended at the end of the text wherever the cursor is; the cursor then moves to
// the end. The five other symbol buttons below work the same way with their own symbol.
mostCurrent._etcalcul.setText(BA.ObjectToCharSequence(mostCurrent._etcalcul.getText()+"/"));
mostCurrent._etcalcul.RequestFocus();
mostCurrent._etcalcul.setSelectionStart(mostCurrent._etcalcul.getText().length());
return "";
}
public static String  _btnfois_click() throws Exception{
mostCurrent._etcalcul.setText(BA.ObjectToCharSequence(mostCurrent._etcalcul.getText()+"*"));
mostCurrent._etcalcul.RequestFocus();
mostCurrent._etcalcul.setSelectionStart(mostCurrent._etcalcul.getText().length());
return "";
}
public static String  _btnmoins_click() throws Exception{
mostCurrent._etcalcul.setText(BA.ObjectToCharSequence(mostCurrent._etcalcul.getText()+"-"));
mostCurrent._etcalcul.RequestFocus();
mostCurrent._etcalcul.setSelectionStart(mostCurrent._etcalcul.getText().length());
return "";
}
public static String  _btnparf_click() throws Exception{
mostCurrent._etcalcul.setText(BA.ObjectToCharSequence(mostCurrent._etcalcul.getText()+")"));
mostCurrent._etcalcul.RequestFocus();
mostCurrent._etcalcul.setSelectionStart(mostCurrent._etcalcul.getText().length());
return "";
}
public static String  _btnparo_click() throws Exception{
mostCurrent._etcalcul.setText(BA.ObjectToCharSequence(mostCurrent._etcalcul.getText()+"("));
mostCurrent._etcalcul.RequestFocus();
mostCurrent._etcalcul.setSelectionStart(mostCurrent._etcalcul.getText().length());
return "";
}
public static String  _btnplus_click() throws Exception{
mostCurrent._etcalcul.setText(BA.ObjectToCharSequence(mostCurrent._etcalcul.getText()+"+"));
mostCurrent._etcalcul.RequestFocus();
mostCurrent._etcalcul.setSelectionStart(mostCurrent._etcalcul.getText().length());
return "";
}
public static String  _btnraz_click() throws Exception{
// Clears the expression and the shown result; _tokens is left as it is because the next validation
// reinitializes it.
mostCurrent._etcalcul.setText(BA.ObjectToCharSequence(""));
mostCurrent._lblres.setText(BA.ObjectToCharSequence(""));
mostCurrent._etcalcul.RequestFocus();
return "";
}
public static void  _btnvalider_click() throws Exception{
// Starts the validation sub; it runs until its first wait, and the click handler returns then.
ResumableSub_btnValider_Click rsub = new ResumableSub_btnValider_Click(null);
rsub.resume(processBA, null);
}
// Waits for the check of the typed expression, then shows its value
public static class ResumableSub_btnValider_Click extends BA.ResumableSub {
public ResumableSub_btnValider_Click(fr.jalmevel.eliott.calculette parent) {
this.parent = parent;
}
fr.jalmevel.eliott.calculette parent;
boolean _res = false;
float _val = 0f;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Log entries: this one on entry, the one in state 4 with the verification result.
Common.LogImpl("624707073","coucou",0);
// _verifyexpression runs at once up to its first message box or its end; when it returns its
// value, this sub resumes in state 5 with that Boolean in result[0].
Common.WaitFor("complete", processBA, this, _verifyexpression());
this.state = 5;
return;
case 5:
this.state = 1;
_res = (Boolean) result[0];
break;

case 1:
this.state = 4;
// False skips the calculation; the verifier has already shown its message.
if (_res) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
// _calculate consumes _tokens and leaves the single result in it. Example: tokens 2, *, (, 3, +,
// 4, ) give 14.
_val = _calculate(mostCurrent._tokens);
mostCurrent._lblres.setText(BA.ObjectToCharSequence(_val));
break;

case 4:
this.state = -1;
Common.LogImpl("624707080",BA.ObjectToString(_res),0);
break;

            }
        }
    }
}
public static float  _calculate(anywheresoftware.b4a.objects.collections.List _expression) throws Exception{
int _size = 0;
int _opened = 0;
int _closed = 0;
int _start = 0;
anywheresoftware.b4a.objects.collections.List _sublist = null;
int _i = 0;
float _res = 0f;
double _nb1 = 0;
double _nb2 = 0;
try {
// Each outermost group in parentheses is replaced by its value
_size = _expression.getSize();
// The bound is reread after every step because the body removes and inserts tokens and resets i.
for (_i = 0; _i < _size; _i++, _size = _expression.getSize()) {
if (_expression.Get(_i).equals("(")) {
if (_opened==0) { 
_start = _i;}
_opened = (int) (_opened+1);
 }else if(_expression.Get(_i).equals(")") && _opened == ++_closed) {
_sublist = new anywheresoftware.b4a.objects.collections.List();
_sublist.Initialize();
// The close is removed before the open so the open's index stays valid, and i then points at the
// last inner token. For 2, *, (, 3, +, 4, ) with start 2 and i 6, the list becomes 2, *, 3, +, 4
// with i 4; the loop moves 3, + and 4 out, and 7 is inserted at 2.
_expression.RemoveAt(_i);
_expression.RemoveAt(_start);
_i = (int) (_i-2);
for (int _j = _start; _j <= _i; _j++) {
_sublist.Add(_expression.Get(_start));
_expression.RemoveAt(_start);
 }
_expression.InsertAt(_start,(Object)(_calculate(_sublist)));
// Scanning resumes just after the inserted value with both counters reset, so a later group, as in
// (1)+(2), is found the same way.
_i = _start;
_opened = (int) (0);
_closed = (int) (0);
 }
}
// Then * and /, from left to right
_size = _expression.getSize();
// Each operator and its two neighbours are replaced by one value, and i steps back to that value.
// For 8, /, 2, *, 3 the list becomes 4, *, 3 and then 12, so the order is left to right.
for (_i = 0; _i < _size; _i++, _size = _expression.getSize()) {
if (_expression.Get(_i).equals("*")) {
// Values are parsed by BA.ObjectToNumber, so a "-3" token from the verifier counts as a negative
// number, and Float values inserted earlier are read the same way.
_res = (float) (BA.ObjectToNumber(_expression.Get((int) (_i-1)))*BA.ObjectToNumber(_expression.Get((int) (_i+1))));
_expression.RemoveAt((int) (_i-1));
_expression.RemoveAt((int) (_i-1));
_expression.RemoveAt((int) (_i-1));
_expression.InsertAt((int) (_i-1),(Object)(_res));
_i = (int) (_i-1);
 }else if(_expression.Get(_i).equals("/")) {
_nb1 = BA.ObjectToNumber(_expression.Get((int) (_i-1)));
_nb2 = BA.ObjectToNumber(_expression.Get((int) (_i+1)));
// Double division: a zero divisor gives Infinity, or NaN for 0/0, rather than an exception, and
// that value goes through the remaining steps.
_res = (float) (_nb1/(double)_nb2);
_expression.RemoveAt((int) (_i-1));
_expression.RemoveAt((int) (_i-1));
_expression.RemoveAt((int) (_i-1));
_expression.InsertAt((int) (_i-1),(Object)(_res));
_i = (int) (_i-1);
 }
}
// Then + and -, from left to right
_size = _expression.getSize();
// Same reduction for + and -; by now the list alternates value, operator, value. For 5, -, -3 the
// result is 8, since "-3" is a value and not the "-" operator.
for (_i = 0; _i < _size; _i++, _size = _expression.getSize()) {
if (_expression.Get(_i).equals("+")) {
_res = (float) (BA.ObjectToNumber(_expression.Get((int) (_i-1)))+BA.ObjectToNumber(_expression.Get((int) (_i+1))));
_expression.RemoveAt((int) (_i-1));
_expression.RemoveAt((int) (_i-1));
_expression.RemoveAt((int) (_i-1));
_expression.InsertAt((int) (_i-1),(Object)(_res));
_i = (int) (_i-1);
 }else if(_expression.Get(_i).equals("-")) {
_res = (float) (BA.ObjectToNumber(_expression.Get((int) (_i-1)))-BA.ObjectToNumber(_expression.Get((int) (_i+1))));
_expression.RemoveAt((int) (_i-1));
_expression.RemoveAt((int) (_i-1));
_expression.RemoveAt((int) (_i-1));
_expression.InsertAt((int) (_i-1),(Object)(_res));
_i = (int) (_i-1);
 }
}
// The one remaining element is the result; a lone number token is simply parsed.
return (float) (BA.ObjectToNumber(_expression.Get((int) (0))));
 } 
       catch (Exception e284) {
			// Any exception, such as a token ObjectToNumber cannot parse, is recorded as the last
			// exception, logged, and turned into a result of 0.
			processBA.setLastException(e284);
Common.LogImpl("625493595",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
return (float) (0);
 }
}
/**
 * Empty body; the verification result reaches ResumableSub_btnValider_Click through result[0].
 */
public static void  _complete(boolean _b) throws Exception{
}
public static String  _etcalcul_enterpressed() throws Exception{
// Pressing Enter in the field does nothing; validation runs only from the button.
return "";
}
public static String  _globals() throws Exception{
// Reached through the globals event in afterFirstLayout, so each activity instance gets fresh
// wrappers before _activity_create loads the layout and sizes the views.
mostCurrent._btnraz = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnvalider = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._etcalcul = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblres = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btndivise = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnfois = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnmoins = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnplus = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnparf = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnparo = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._tokens = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._mainpage = new fr.jalmevel.eliott.b4xmainpage();
return "";
}
public static boolean  _isoperator(String _car) throws Exception{
// Expects a one-character string; an empty pending token gives false, which the verifier relies on
// at the start of the text.
return _car.equals("+") || _car.equals("-") || _car.equals("*") || _car.equals("/");
}
public static boolean  _isparenthesis(String _car) throws Exception{
return _car.equals("(") || _car.equals(")");
}
/**
 * Empty body; each message box wait reads the pressed button from result[0] instead.
 */
public static void  _msgbox_result(int _result) throws Exception{
}
public static String  _process_globals() throws Exception{
// Resets the process-wide font scale; _activity_create sets it again from the main page.
_textscale = (float) (0);
return "";
}
public static Common.ResumableSubWrapper  _verifyexpression() throws Exception{
// The sub runs synchronously until its first message box or its return; the wrapper lets a caller
// wait for that result.
ResumableSub_VerifyExpression rsub = new ResumableSub_VerifyExpression(null);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}

// Splits the text of etCalcul into tokens; on the first error found it shows a message and returns False
public static class ResumableSub_VerifyExpression extends BA.ResumableSub {
public ResumableSub_VerifyExpression(fr.jalmevel.eliott.calculette parent) {
this.parent = parent;
}
fr.jalmevel.eliott.calculette parent;
int _result = 0;
int _i = 0;
String _car = "";
String _temp = "";
/**
 * Loop step and last index of the character scan, 1 and length-1, set in state 8.
 */
int step15;
int limit15;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
Common.ReturnFromResumableSub(this,null);
return;

case 0:
// States: 1 checks parentheses, 4 resets the tokens and the decimal commas, 5 checks the first
// character, 8 to 54 scan each character, 55 checks the ending and 58 pushes the last token. Every
// message box wait lands in one of states 59, 60 and 63 to 68, each of which returns False.
this.state = 1;
break;

case 1:
this.state = 4;
// Balance is checked by thchaine._parenthesesbalanced before any splitting. Each message box below
// waits for the user and then returns False.
if (Common.Not(thchaine._parenthesesbalanced(mostCurrent.activityBA,mostCurrent._etcalcul.getText()))) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
// The box has a single OK button and can be cancelled; the state set just before the wait is
// overwritten, so the sub resumes in state 59.
Common.Msgbox2Async(BA.ObjectToCharSequence("Mauvais nombre de parenthèse"),BA.ObjectToCharSequence("Attention"),"","OK","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,true);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 59;
return;

case 4:
this.state = 5;
// Reinitializing drops tokens left by an earlier validation.
mostCurrent._tokens.Initialize();
_temp = "";
_car = "";
// Commas become dots in the field itself, so "3,5" is shown and parsed as 3.5.
mostCurrent._etcalcul.setText(BA.ObjectToCharSequence(mostCurrent._etcalcul.getText().replace(",",".")));
break;

case 5:
this.state = 8;
// The text may start with "-" but not with "+", "*", "/" or ")". && binds tighter than ||, so ")"
// is rejected on its own. An empty text has no first character and is refused first.
if (mostCurrent._etcalcul.getText().length()==0) {
this.state = 69;
}else if (_isoperator(BA.ObjectToString(mostCurrent._etcalcul.getText().charAt((int) (0)))) && mostCurrent._etcalcul.getText().charAt((int) (0))!=BA.ObjectToChar("-") || mostCurrent._etcalcul.getText().charAt((int) (0))==BA.ObjectToChar(")")) { 
this.state = 7;
}
break;

case 7:
this.state = 8;
Common.Msgbox2Async(BA.ObjectToCharSequence("Impossible de commencer par : "+BA.ObjectToString(mostCurrent._etcalcul.getText().charAt((int) (0)))),BA.ObjectToCharSequence("Attention"),"","OK","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,true);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 60;
return;

case 8:
this.state = 55;
step15 = 1;
// Indexes run from 0 to length-1; step15 is always 1, so only the first half of the test in state
// 61 can hold.
limit15 = (int) (mostCurrent._etcalcul.getText().length()-1);
_i = (int) (0) ;
this.state = 61;
break;

case 10:
this.state = 11;
_car = BA.ObjectToString(mostCurrent._etcalcul.getText().charAt(_i));
break;

case 11:
this.state = 54;
// Digits and dots build numbers, operators and parentheses are tokens of their own, and any other
// character, a space included, stops the scan with a message.
if (Common.IsNumber(_car) || _car.equals(".")) { 
this.state = 13;
}else if (_isoperator(_car)) {
this.state = 27;
}else if (_isparenthesis(_car)) {
this.state = 47;
}else {
this.state = 53;
}
break;

case 13:
this.state = 14;
break;

case 14:
this.state = 21;
// A digit after an operator or parenthesis first flushes that pending token, except in the minus
// case below.
if (_isoperator(_temp) || _isparenthesis(_temp)) { 
this.state = 16;
}
break;

case 16:
this.state = 17;
break;

case 17:
this.state = 20;
// _temp is pushed as its own token unless it is a "-" that starts the text or follows an operator
// or "(". In that case the digits are appended to it.
if (Common.Not(_temp.equals("-") && (mostCurrent._tokens.getSize()==0 || _isoperator(BA.ObjectToString(mostCurrent._tokens.Get((int) (mostCurrent._tokens.getSize()-1)))) || mostCurrent._tokens.Get((int) (mostCurrent._tokens.getSize()-1)).equals("(")))) { 
this.state = 19;
}
break;

case 19:
this.state = 20;
mostCurrent._tokens.Add((Object)(_temp));
_temp = "";
break;

case 20:
this.state = 21;
break;

case 21:
this.state = 22;
// Digits and dots pile up in _temp until a character of another kind arrives.
_temp = _temp+_car;
break;

case 22:
this.state = 25;
// Checked after each character, so "1.2.3" is refused as soon as its second dot is added.
if (Common.Not(_atmostonedot(_temp))) { 
this.state = 24;
}
break;

case 24:
this.state = 25;
Common.Msgbox2Async(BA.ObjectToCharSequence("Nombre à plusieurs virgules"),BA.ObjectToCharSequence("Attention"),"","OK","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,true);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 63;
return;

case 25:
this.state = 54;
break;

case 27:
this.state = 28;
break;

case 28:
this.state = 45;
// The pending token decides. After an operator or "(", only "-" is accepted. After a number, ")"
// or nothing, the operator is accepted in state 45.
if (_isoperator(_temp)) { 
this.state = 30;
}else if(_temp.equals("(")) { 
this.state = 38;
}
break;

case 30:
this.state = 31;
break;

case 31:
this.state = 36;
if (_car.equals("-")) { 
this.state = 33;
}else {
this.state = 35;
}
break;

case 33:
// The "-" is the pending token now, so state 45, which would push the operator again, is skipped.
this.state = 54;
// For "5*-3" this pushes "*" and keeps "-", which the digits then join, giving 5, *, -3.
mostCurrent._tokens.Add((Object)(_temp));
_temp = _car;
break;

case 35:
this.state = 36;
Common.Msgbox2Async(BA.ObjectToCharSequence("Deux opérateurs à la suite"),BA.ObjectToCharSequence("Attention"),"","OK","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,true);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 64;
return;

case 36:
this.state = 45;
break;

case 38:
this.state = 39;
break;

case 39:
this.state = 44;
if (_car.equals("-")) { 
this.state = 41;
}else {
this.state = 43;
}
break;

case 41:
this.state = 54;
// Same as state 33 after "(": "(-2)" gives the tokens (, -2, ).
mostCurrent._tokens.Add((Object)(_temp));
_temp = _car;
break;

case 43:
this.state = 44;
Common.Msgbox2Async(BA.ObjectToCharSequence("Opérateur après une parenthèse ouvrante"),BA.ObjectToCharSequence("Attention"),"","OK","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,true);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 65;
return;

case 44:
this.state = 45;
break;

case 45:
this.state = 54;
// Every operator branch ends here. The pending _temp is pushed (none is pending at the start) and
// the operator becomes the new _temp.
if (_temp.length()>0) { 
mostCurrent._tokens.Add((Object)(_temp));
}
_temp = _car;
break;

case 47:
this.state = 48;
break;

case 48:
this.state = 51;
// Only ")" is checked here; "(" after an operator is allowed, as in 2*(3).
if (_isoperator(_temp) && _car.equals(")")) { 
this.state = 50;
}
break;

case 50:
this.state = 51;
Common.Msgbox2Async(BA.ObjectToCharSequence("Opérateur avant une parenthèse fermante"),BA.ObjectToCharSequence("Attention"),"","OK","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,true);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 66;
return;

case 51:
this.state = 54;
// Both parentheses flush the pending token and become the new pending token, so "((" gives two
// tokens.
if (_temp.length()>0) { 
mostCurrent._tokens.Add((Object)(_temp));
}
_temp = _car;
break;

case 53:
this.state = 54;
Common.Msgbox2Async(BA.ObjectToCharSequence("Caractère non valide : "+_car),BA.ObjectToCharSequence("Attention"),"","OK","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,true);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 67;
return;

case 54:
this.state = 62;
break;

case 55:
this.state = 58;
// A pending operator at the end, or a text ending in "(", is refused; the message shows the
// pending token.
if (_isoperator(_temp) || mostCurrent._etcalcul.getText().charAt((int) (mostCurrent._etcalcul.getText().length()-1))==BA.ObjectToChar("(")) { 
this.state = 57;
}
break;

case 57:
this.state = 58;
Common.Msgbox2Async(BA.ObjectToCharSequence("Impossible de finir par : "+_temp),BA.ObjectToCharSequence("Attention"),"","OK","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,true);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 68;
return;

case 58:
this.state = -1;
// The scan pushes a token only when the next one starts, so the last pending token is pushed here.
mostCurrent._tokens.Add((Object)(_temp));
Common.ReturnFromResumableSub(this,(Object)(true));return;

case 59:
this.state = 4;
_result = (Integer) result[0];
Common.ReturnFromResumableSub(this,false);
return;

case 69:
this.state = 8;
Common.Msgbox2Async(BA.ObjectToCharSequence("Aucun calcul à vérifier"),BA.ObjectToCharSequence("Attention"),"","OK","",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,true);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 60;
return;

case 60:
this.state = 8;
// The pressed button is read, but every box leads to the same False result.
_result = (Integer) result[0];
Common.ReturnFromResumableSub(this,false);
return;

case 61:
this.state = 55;
// Loop test of the scan: while the index is in range state 10 reads the next character; otherwise
// the ending is checked in state 55.
if ((step15 > 0 && _i <= limit15) || (step15 < 0 && _i >= limit15)) this.state = 10;
break;

case 62:
this.state = 61;
// Advances the index; reached from state 54 after each character that did not stop the scan.
_i = ((int)(0 + _i + step15)) ;
break;

case 63:
this.state = 25;
_result = (Integer) result[0];
Common.ReturnFromResumableSub(this,false);
return;

case 64:
this.state = 36;
_result = (Integer) result[0];
Common.ReturnFromResumableSub(this,false);
return;

case 65:
this.state = 44;
_result = (Integer) result[0];
Common.ReturnFromResumableSub(this,false);
return;

case 66:
this.state = 51;
_result = (Integer) result[0];
Common.ReturnFromResumableSub(this,false);
return;

case 67:
this.state = 54;
_result = (Integer) result[0];
Common.ReturnFromResumableSub(this,false);
return;

case 68:
this.state = 58;
_result = (Integer) result[0];
Common.ReturnFromResumableSub(this,false);
return;

            }
        }
    }
}
}
