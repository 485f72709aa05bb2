/*
 * Runs the screen where the young of one mother in the current batch are entered, edited and saved
 * to the Petits table. The screen has 25 rows, each with a number, a code, a sex button and a
 * weight, and shows five rows at a time. onCreate builds a process-wide BA context and waits for
 * the first layout. afterFirstLayout then raises the globals, activity_create and activity_resume
 * events, which build the views and load the stored rows. Static arrays hold the packed entries:
 * _readentries copies the fields into them and compacts them, _updaterows moves the visible
 * window, and _btnvalider_click rewrites the database rows from them. A focused weight field can
 * be filled from a USB scale through the AsyncStreams events.
 */
package fr.jalmevel.eliott;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.UsbSerial;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class petits extends Activity implements B4AActivity{
	/**
	 * The instance currently in front. onCreate and onResume set it, and onPause clears it unless
	 * dontPause is set. Runnables check it before acting, and the static handlers below reach
	 * every view only through it.
	 */
	public static petits mostCurrent;
	/**
	 * Becomes true once WaitForLayout has seen a non-zero layout width, which stops further
	 * polling. Each onCreate resets it to false.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create of the process has been raised, and is passed
	 * along as that event's first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide context created by the first onCreate and kept for later instances. Every event
	 * and hook in this class goes through it.
	 */
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate finishes it
     * when it is a different object, so at most one live instance remains.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves mostCurrent set and the activity
     * not marked as paused.
     */
    public static boolean dontPause;
    /**
     * Looked up lazily on the first key press of each instance; null means not checked yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// Only the first creation in the process builds processBA and sets the device scale. Later
		// creations reuse it and instead finish any leftover earlier instance.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fr.jalmevel.eliott", "fr.jalmevel.eliott.petits");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (petits).");
				p.finish();
			}
		}
        // Marked as paused until afterFirstLayout raises resume. The shared activity context is
        // cleared so nothing keeps using the old instance's context before the new one exists.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The runnable is posted here only when startFromActivity returns true; otherwise only the
        // helper holds it.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has been measured with a non-zero width. It then pins the
	 * layout parameters to the measured size and calls afterFirstLayout, but only once per
	 * creation and only on the current instance.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixing the measured size keeps later code that reads the activity height, such as
			// the row height in _activity_create, working from the real size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the per-activity context, then runs the process globals, the globals, activity_create
	 * and activity_resume, always in that order. The mostCurrent check is repeated after create
	 * because create may leave another instance in front, and in that case resume is skipped.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fr.jalmevel.eliott", "fr.jalmevel.eliott.petits");
        
        // Only a weak reference is shared, so the process context does not keep this activity
        // alive.
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "fr.jalmevel.eliott.petits", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come first, then the globals event. That event reaches _globals, which
        // creates the wrapper arrays that _activity_create initializes next.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (petits) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (petits) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is rebuilt through reflection so that items added
        // during create appear; a failure is only printed.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            }
        
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
			if (Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, so the item goes to the action bar
				        // when there is space.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            // The event name is lowercased with BA.cul, so a click raises "<name>_click" in
            // lowercase.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
            
		}
		return true; 
	}
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The home button raises its event and consumes the selection; other items go to the default
    // handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Always returns true, so the menu is displayed after the hook runs.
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
       // Raised only when a handler exists, which avoids dispatching on every focus change.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * One listener per menu item; it raises the click event with the item title as the sender.
	 */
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
		return petits.class;
	}
    /**
     * Raises activity_keypress. A null or true result consumes the key. A false result for BACK
     * finishes the activity here, while any other key falls through to the default handling.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
        }
        
    }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
                Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hke = new HandleKeyDelayed();
                hke.kc = keyCode;
                BA.handler.post(hke);
                return true;
            }
            else {
                if (new HandleKeyDelayed().runDirectly(keyCode))
                    return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Same order as onKeyDown: the hook first, then the keyup handler, whose null or true result
     * consumes the key. There is no delayed path.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stored so that later calls to getIntent return the newest intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (petits) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (petits) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance that is not finishing is remembered so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Cleared whichever instance it refers to, so a later onCreate has nothing to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }
    @Override 
	public void onResume() {
		super.onResume();
        // The resume event is posted rather than raised directly. During creation activityBA is
        // still null, and afterFirstLayout raises resume itself.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the instance only weakly. If another instance became current, or none is current,
     * before the message runs, the resume event is dropped.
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
            BA.LogInfo("** Activity (petits) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        // The hook receives only the two codes; the result intent goes only to processBA.
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises the globals event, which reaches _globals.
     */
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }

/**
 * Raises one activity_permissionresult event per permission, pairing its name with whether its
 * result is 0, PackageManager.PERMISSION_GRANTED. For example, one permission granted and one
 * denied give (first, true) and then (second, false).
 */
public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
    for (int i = 0;i < permissions.length;i++) {
        Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
    }
    
}

/**
 * Calls initializeProcessGlobals on the package's main class through reflection. Any failure,
 * including a missing class or method, is rethrown as a RuntimeException and stops creation.
 */
public static void initializeProcessGlobals() {
    try {
        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}

public Common __c = null;
/**
 * Replaced in _activity_create by the starter's database, so every query runs on that shared
 * connection.
 */
public static SQL _database = null;
/**
 * 25 slots, packed: the first _petitcount slots hold the entered codes in row order, and the rest
 * are "".
 */
public static String[] _petitcodes = null;
/**
 * The mother code, taken from the main page's current code. Every load, check and save filters on
 * it.
 */
public static int _meredeb = 0;
/**
 * One char per row, taken from the text of the sex button.
 */
public static char[] _petitsexes = null;
public static String[] _petitspoids = null;
/**
 * Number of packed entries, set by _loadpetits and by _readentries.
 */
public static int _petitcount = 0;
/**
 * _pageIndex is the first visible row, and _focusIndex is the tag (0 to 24) of the field last
 * clicked, edited or focused.
 */
public static int _pageindex = 0;
/**
 * Used directly as an index into _etpoids and _etcode; the tags 0 to 24 set in _activity_create
 * keep it in range.
 */
public static int _focusindex = 0;
/**
 * True while this code itself rewrites field text, so the text-changed handlers skip their focus
 * update and length check.
 */
public static boolean _loading = false;
public static UsbSerial _usbserial = null;
/**
 * Opened when a weight field gains focus with the scale connected, and closed when it loses focus
 * or the stream fails.
 */
public static AsyncStreams _streams = null;
/**
 * Font scale factor from the main page; row texts use 18 or 14 times this value.
 */
public static float _scale = 0f;
public b4xmainpage _pagemain = null;
public dateutils _dateutils = null;
public fr.jalmevel.eliott.main _main = null;
public fr.jalmevel.eliott.starter _starter = null;
public fr.jalmevel.eliott.b4xpages _b4xpages = null;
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
public fr.jalmevel.eliott.b4xcollections _b4xcollections = null;
public fr.jalmevel.eliott.xuiviewsutils _xuiviewsutils = null;
public fr.jalmevel.eliott.calculette _calculette = null;
public fr.jalmevel.eliott.chgtcage _chgtcage = null;
public fr.jalmevel.eliott.choixespece _choixespece = null;
public fr.jalmevel.eliott.entrees _entrees = null;
public fr.jalmevel.eliott.fichemere _fichemere = null;
public fr.jalmevel.eliott.incident _incident = null;
public fr.jalmevel.eliott.peseebande _peseebande = null;
public fr.jalmevel.eliott.peseeengr _peseeengr = null;
public fr.jalmevel.eliott.peseeprecheptel _peseeprecheptel = null;
public fr.jalmevel.eliott.sorties _sorties = null;
public fr.jalmevel.eliott.sorties_jour _sorties_jour = null;
public fr.jalmevel.eliott.stockssilos _stockssilos = null;
public fr.jalmevel.eliott.test _test = null;
public fr.jalmevel.eliott.testbalance _testbalance = null;
public fr.jalmevel.eliott.thbalance _thbalance = null;
public fr.jalmevel.eliott.thchaine _thchaine = null;
public fr.jalmevel.eliott.thfich _thfich = null;
public fr.jalmevel.eliott.thftp _thftp = null;
public LabelWrapper _lblno = null;
public EditTextWrapper[] _etno = null;
public LabelWrapper _lblcode = null;
public EditTextWrapper[] _etcode = null;
public LabelWrapper _lblsexe = null;
public ButtonWrapper[] _btnsexe = null;
public LabelWrapper _lblpoids = null;
public EditTextWrapper[] _etpoids = null;
public ButtonWrapper _btnplus = null;
public ButtonWrapper _btnmoins = null;
public ButtonWrapper _btnvalider = null;
public ButtonWrapper _btnabandon = null;
/**
 * One tenth of the activity height. For example, an activity 1200 px tall gives rows 120 px apart.
 */
public static double _rowheight = 0;
/**
 * Running y position while rows are placed, both at creation and in _updaterows.
 */
public static int _toppos = 0;
public ButtonWrapper _btnconnexion = null;
public CanvasWrapper.BitmapWrapper _imgconnexion = null;
public CanvasWrapper.BitmapWrapper _imgdeconnexion = null;
/**
 * The weight field that receives scale readings; it holds a null wrapper when no weight field has
 * focus.
 */
public EditTextWrapper _current_et = null;
/**
 * Raw scale text accumulated across NewData events; cleared when the weight field loses focus.
 */
public static String _data_recu = "";

// Asks for confirmation, then closes the activity if the user answers yes.
public static class ResumableSub_btnAbandon_Click extends BA.ResumableSub {
public ResumableSub_btnAbandon_Click(fr.jalmevel.eliott.petits parent) {
this.parent = parent;
}
fr.jalmevel.eliott.petits parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // The state goes 0, then 5 after the dialog, then 1, then 3 on "Oui", then 4 and -1. Case 0
    // returns after WaitFor, and resume is called again with the dialog result, which continues at
    // state 5.
    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
Common.Msgbox2Async(BA.ObjectToCharSequence("Voulez-vous abandonner les éventuels changements ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 5;
return;
case 5:
this.state = 1;
// result[0] holds the dialog response, compared with DialogResponse.POSITIVE below.
_result = (Integer) result[0];
if (true) break;

case 1:
this.state = 4;
if (_result==DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
mostCurrent._activity.Finish();
if (true) break;

case 4:
this.state = -1;
if (true) break;

            }
        }
    }
}
public static void  _btnabandon_click() throws Exception{
// The parent is null because the sub uses only static fields and mostCurrent.
ResumableSub_btnAbandon_Click rsub = new ResumableSub_btnAbandon_Click(null);
rsub.resume(processBA, null);
}
public static String  _btnconnexion_click() throws Exception{
// The reconnection is handed to thbalance with the default scale, the serial object, the button
// and both images, so it can update the button's look.
mostCurrent._thbalance._reconnectbalance(mostCurrent.activityBA,mostCurrent._thbalance._balance_defaut,_usbserial,mostCurrent._btnconnexion,mostCurrent._imgconnexion,mostCurrent._imgdeconnexion);
return "";
}
public static String  _btnmoins_click() throws Exception{
// Entries are read first so edits in the visible rows are packed into the arrays before the window
// moves.
_readentries();
if (_pageindex>0) { 
_pageindex = (int) (_pageindex-1);
_updaterows();
 };
return "";
}
public static String  _btnplus_click() throws Exception{
// Scrolls down one row. _updaterows hides this button once _pageindex reaches 20, which keeps the
// five-row window (20 to 24) inside the 25 rows.
_readentries();
if (_pageindex<24) { 
_pageindex = (int) (_pageindex+1);
_updaterows();
 };
return "";
}
public static String  _btnsexe_click() throws Exception{
ButtonWrapper _b = null;
_b = new ButtonWrapper();
_b.setObject((Button)(Common.Sender(mostCurrent.activityBA)));
// Toggles the sex shown on the pressed button between F and M.
if ((_b.getText()).equals("F")) { 
_b.setText(BA.ObjectToCharSequence("M"));
 }else {
_b.setText(BA.ObjectToCharSequence("F"));
 };
return "";
}
/**
 * Packs the entries, deletes the stored rows of this mother in this batch and inserts one row per
 * packed entry, then closes. For example, codes typed in rows 1 and 3 are packed to slots 0 and 1
 * and saved with Ordre 1 and 2.
 */
public static String  _btnvalider_click() throws Exception{
String _sql = "";
String _insert_ad = "";
int _i = 0;
_readentries();
_sql = "";
// Replaces all the litter's records of the current batch with the entered rows.
_sql = "DELETE FROM Petits WHERE CodeBande = "+BA.NumberToString(mostCurrent._pagemain._bande_courante)+" AND CodeMEre = "+BA.NumberToString(_meredeb);
_database.ExecNonQuery(_sql);
_insert_ad = "";
{
final int step11 = 1;
// With no codes the limit is -1, so nothing is inserted and only the delete runs, which removes
// the whole litter.
final int limit11 = (int) (_petitcount-1);
_i = (int) (0) ;
for (;_i <= limit11 ;_i = _i + step11 ) {
_insert_ad = "INSERT INTO Petits(CodeBande,CodeMere,CodePetit,Ordre,Sexe,Poids,CodeMereAd) values(?,?,?,?,?,?,?)";
// The weight string goes through _parsenumber before storing. An empty weight is saved however
// that call converts it, and is shown back as empty only when it comes out as 0.
_database.ExecNonQuery2(_insert_ad,Common.ArrayToList(new Object[]{(Object)(mostCurrent._pagemain._bande_courante),(Object)(_meredeb),(Object)(_petitcodes[_i]),(Object)(_i+1),(Object)(BA.ObjectToString(_petitsexes[_i])),(Object)(mostCurrent._thchaine._parsenumber(mostCurrent.activityBA,_petitspoids[_i])),(Object)(_meredeb)}));
 }
};
// Closes right after saving.
mostCurrent._activity.Finish();
return "";
}
public static String  _etcode_click() throws Exception{
EditTextWrapper _et = null;
_et = new EditTextWrapper();
_et.setObject((EditText)(Common.Sender(mostCurrent.activityBA)));
// The tag gives the row number 0 to 24.
_focusindex = (int)(BA.ObjectToNumber(_et.getTag()));
return "";
}
public static void  _etcode_focuschanged(boolean _hasfocus) throws Exception{
EditTextWrapper _et = null;
_et = new EditTextWrapper();
// A tap gives focus without a click, so the row is taken from the sender's tag.
_et.setObject((EditText)(Common.Sender(mostCurrent.activityBA)));
_focusindex = (int)(BA.ObjectToNumber(_et.getTag()));
// The sub reads _focusindex when it is constructed, so it has to be created after the line above.
ResumableSub_etCode_FocusChanged rsub = new ResumableSub_etCode_FocusChanged(null,_hasfocus);
rsub.resume(processBA, null);
}
// On leaving a code field, rejects a code already used in this litter or by another mother of the batch.
public static class ResumableSub_etCode_FocusChanged extends BA.ResumableSub {
public ResumableSub_etCode_FocusChanged(fr.jalmevel.eliott.petits parent,boolean _hasfocus) {
this.parent = parent;
this._hasfocus = _hasfocus;
}
fr.jalmevel.eliott.petits parent;
boolean _hasfocus;
// The row whose focus changed, kept while the message box waits and another row takes focus.
int _focusrow = petits._focusindex;
boolean _trouve = false;
int _i = 0;
String _requete = "";
int _result = 0;
int step7;
int limit7;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Losing focus on a non-empty code first scans all 25 rows (states 7, 28, 9, 10, 13, 29) for
    // the same text in another row. A match clears the field and beeps. Without a match, the
    // database is asked whether another mother of the batch already has the code, and a yes shows
    // a message, then clears and beeps. Gaining focus only detaches the scale field and selects
    // the text. Every path ends in state 27.
    while (true) {
        switch (state) {
            case -1:
                return;

            case 0:
this.state = 1;
_trouve = false;
_i = 0;
_requete = "";
if (true) break;

case 1:
this.state = 27;
if (Common.Not(_hasfocus)) { 
this.state = 3;
}else {
this.state = 26;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 24;
// An empty code is not checked.
if ((mostCurrent._etcode[_focusrow].getText()).equals("") == false) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
_trouve = false;
if (true) break;

case 7:
this.state = 14;
step7 = 1;
limit7 = (int) (24);
_i = (int) (0) ;
this.state = 28;
if (true) break;

case 28:
this.state = 14;
if ((step7 > 0 && _i <= limit7) || (step7 < 0 && _i >= limit7)) this.state = 9;
if (true) break;

case 29:
this.state = 28;
_i = (int) (_i + step7) ;
if (true) break;

case 9:
this.state = 10;
if (true) break;

case 10:
this.state = 13;
// For example, with "12" in rows 0 and 2, leaving row 2 matches at i = 0, while the row itself is
// skipped by the second test.
if ((mostCurrent._etcode[_i].getText()).equals(mostCurrent._etcode[_focusrow].getText()) && _i!=_focusrow) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_trouve = true;
// leaves the loop
this.state = 14;
if (true) break;

case 13:
this.state = 29;
if (true) break;

case 14:
this.state = 23;
if (_trouve) { 
this.state = 16;
}else {
this.state = 18;
}if (true) break;

case 16:
this.state = 23;
mostCurrent._etcode[_focusrow].setText(BA.ObjectToCharSequence(""));
mostCurrent._pagemain._beep();
if (true) break;

case 18:
this.state = 19;
_requete = "SELECT COUNT(*) FROM Petits WHERE CodeBande = "+BA.NumberToString(mostCurrent._pagemain._bande_courante);
_requete = _requete+" AND CodePetit = ? And CodeMere <> "+BA.NumberToString(_meredeb);
if (true) break;

case 19:
this.state = 22;
// The code is passed as a query parameter. The count comes back as a string and is compared with
// "0".
if ((_database.ExecQuerySingleResult2(_requete,new String[]{mostCurrent._etcode[_focusrow].getText()})).equals(BA.NumberToString(0)) == false) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
Common.MsgboxAsync(BA.ObjectToCharSequence("Ce petit est déjà présent !"),BA.ObjectToCharSequence(""),processBA);
Common.WaitFor("msgbox_result", processBA, this, null);
// Resumes at state 30 once the message box has been closed.
this.state = 30;
return;
case 30:
this.state = 22;
_result = (Integer) result[0];
mostCurrent._etcode[_focusrow].setText(BA.ObjectToCharSequence(""));
mostCurrent._pagemain._beep();
if (true) break;

case 22:
this.state = 23;
if (true) break;

case 23:
this.state = 24;
if (true) break;

case 24:
this.state = 27;
if (true) break;

case 26:
this.state = 27;
// A focused code field takes scale readings away from any weight field.
mostCurrent._current_et = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(), (EditText)(Common.Null));
mostCurrent._etcode[_focusrow].SelectAll();
if (true) break;

case 27:
this.state = -1;
// Runs on every path, so leaving or entering a code field repacks the rows and can move entries
// up.
_readentries();
if (true) break;

            }
        }
    }
}
/**
 * Skipped while _loading. Otherwise it records the row and reverts any text longer than the main
 * page's code length, putting the cursor at the end. For example, with a limit of 4, typing a
 * fifth digit restores the four-digit text.
 */
public static String  _etcode_textchanged(String _oldtext,String _newtext) throws Exception{
EditTextWrapper _et = null;
_et = new EditTextWrapper();
_et.setObject((EditText)(Common.Sender(mostCurrent.activityBA)));
if (Common.Not(_loading)) { 
_focusindex = (int)(BA.ObjectToNumber(_et.getTag()));
if (_newtext.length()>mostCurrent._pagemain._longueur_code_petit) { 
_et.setText(BA.ObjectToCharSequence(_oldtext));
_et.setSelectionStart(_et.getText().length());
 };
 };
return "";
}
public static String  _etpoids_click() throws Exception{
EditTextWrapper _et = null;
_et = new EditTextWrapper();
_et.setObject((EditText)(Common.Sender(mostCurrent.activityBA)));
_focusindex = (int)(BA.ObjectToNumber(_et.getTag()));
return "";
}
/**
 * Gaining focus makes this field the target for scale readings, opens the streams when the USB
 * scale is connected and selects the text. Losing focus detaches the field, clears the receive
 * buffer and closes the streams.
 */
public static String  _etpoids_focuschanged(boolean _hasfocus) throws Exception{
EditTextWrapper _et = null;
_et = new EditTextWrapper();
_et.setObject((EditText)(Common.Sender(mostCurrent.activityBA)));
_focusindex = (int)(BA.ObjectToNumber(_et.getTag()));
if (_hasfocus) { 
// The focused weight field receives the readings of the scale.
mostCurrent._current_et = mostCurrent._etpoids[_focusindex];
if (mostCurrent._thbalance._usb_connecte) { 
mostCurrent._thbalance._ouvrir_astreams(mostCurrent.activityBA,_streams,_usbserial);
 };
mostCurrent._etpoids[_focusindex].SelectAll();
 }else {
mostCurrent._current_et = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(), (EditText)(Common.Null));
_data_recu = "";
_streams.Close();
 };
return "";
}
/**
 * Same as _etcode_textchanged, but with a fixed limit of 6 characters.
 */
public static String  _etpoids_textchanged(String _oldtext,String _newtext) throws Exception{
EditTextWrapper _et = null;
_et = new EditTextWrapper();
_et.setObject((EditText)(Common.Sender(mostCurrent.activityBA)));
if (Common.Not(_loading)) { 
_focusindex = (int)(BA.ObjectToNumber(_et.getTag()));
if (_newtext.length()>6) { 
_et.setText(BA.ObjectToCharSequence(_oldtext));
_et.setSelectionStart(_et.getText().length());
 };
 };
return "";
}
/**
 * Creates the 25 wrappers of each row array and the single widgets. They are not real views until
 * _activity_create initializes them. _pagemain is replaced there as well.
 */
public static String  _globals() throws Exception{
mostCurrent._pagemain = new b4xmainpage();
mostCurrent._lblno = new LabelWrapper();
mostCurrent._etno = new EditTextWrapper[25];
{
int d0 = mostCurrent._etno.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._etno[i0] = new EditTextWrapper();
}
}
;
mostCurrent._lblcode = new LabelWrapper();
mostCurrent._etcode = new EditTextWrapper[25];
{
int d0 = mostCurrent._etcode.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._etcode[i0] = new EditTextWrapper();
}
}
;
mostCurrent._lblsexe = new LabelWrapper();
mostCurrent._btnsexe = new ButtonWrapper[25];
{
int d0 = mostCurrent._btnsexe.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._btnsexe[i0] = new ButtonWrapper();
}
}
;
mostCurrent._lblpoids = new LabelWrapper();
mostCurrent._etpoids = new EditTextWrapper[25];
{
int d0 = mostCurrent._etpoids.length;
for (int i0 = 0;i0 < d0;i0++) {
mostCurrent._etpoids[i0] = new EditTextWrapper();
}
}
;
mostCurrent._btnplus = new ButtonWrapper();
mostCurrent._btnmoins = new ButtonWrapper();
mostCurrent._btnvalider = new ButtonWrapper();
mostCurrent._btnabandon = new ButtonWrapper();
_rowheight = 0;
_toppos = (int) (0);
mostCurrent._btnconnexion = new ButtonWrapper();
mostCurrent._imgconnexion = new CanvasWrapper.BitmapWrapper();
mostCurrent._imgdeconnexion = new CanvasWrapper.BitmapWrapper();
mostCurrent._current_et = new EditTextWrapper();
_data_recu = "";
return "";
}
/**
 * The code and weight slots start as ""; the sex slots start as zero chars until _readentries
 * fills them.
 */
public static String  _process_globals() throws Exception{
_database = new SQL();
_petitcodes = new String[(int) (25)];
Arrays.fill(_petitcodes,"");
_meredeb = (int) (0);
_petitsexes = new char[(int) (25)];
_petitspoids = new String[(int) (25)];
Arrays.fill(_petitspoids,"");
_petitcount = (int) (0);
_pageindex = (int) (0);
_focusindex = (int) (0);
_loading = false;
_usbserial = new UsbSerial();
_streams = new AsyncStreams();
_scale = (float) (0);
return "";
}
/**
 * Builds the header labels and the 25 rows, placing row i at i times _rowheight. The down button
 * goes at the y of row 4 plus 20% of a row, and Quitter and Valider at the y of row 5. For
 * example, at 1000 px height rows are 100 apart, the down button sits at 420 and the two buttons
 * at 500.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
int _i = 0;
DateTime.setDateFormat("dd/MM/yyyy");
mostCurrent._pagemain = b4xpages._mainpage(mostCurrent.activityBA);
_database = mostCurrent._starter._database;
_scale = (float) (mostCurrent._pagemain.fontScale);
mostCurrent._current_et.Initialize(mostCurrent.activityBA,"Focused");
mostCurrent._current_et = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(), (EditText)(Common.Null));
// Starts as disconnected; _connecte_usb below can change it when a default scale is set.
mostCurrent._thbalance._usb_connecte = false;
mostCurrent._imgconnexion.Initialize(File.getDirAssets(),"connexion.png");
mostCurrent._imgdeconnexion.Initialize(File.getDirAssets(),"deconnexion.png");
mostCurrent._btnconnexion.Initialize(mostCurrent.activityBA,"btnConnexion");
// Relies on the layout size pinned by WaitForLayout, so the height is the measured one.
_rowheight = mostCurrent._activity.getHeight()/(double)10;
_meredeb = mostCurrent._pagemain._code_courant;
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Portée "+BA.NumberToString(_meredeb)));
_toppos = (int) (0);
mostCurrent._lblno.Initialize(mostCurrent.activityBA,"lblNo");
mostCurrent._lblno.setText(BA.ObjectToCharSequence("N°"));
mostCurrent._lblno.setGravity(Gravity.LEFT);
mostCurrent._activity.AddView((View)(mostCurrent._lblno.getObject()),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),_toppos,Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lblcode.Initialize(mostCurrent.activityBA,"lblCode");
mostCurrent._lblcode.setText(BA.ObjectToCharSequence("Code"));
mostCurrent._lblcode.setGravity(Gravity.LEFT);
mostCurrent._activity.AddView((View)(mostCurrent._lblcode.getObject()),Common.PerXToCurrent((float) (25),mostCurrent.activityBA),_toppos,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lblsexe.Initialize(mostCurrent.activityBA,"lblSexe");
mostCurrent._lblsexe.setText(BA.ObjectToCharSequence("Sexe"));
mostCurrent._lblsexe.setGravity(Gravity.LEFT);
mostCurrent._activity.AddView((View)(mostCurrent._lblsexe.getObject()),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),_toppos,Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lblpoids.Initialize(mostCurrent.activityBA,"lblPoids");
mostCurrent._lblpoids.setText(BA.ObjectToCharSequence("Poids"));
mostCurrent._lblpoids.setGravity(Gravity.LEFT);
mostCurrent._activity.AddView((View)(mostCurrent._lblpoids.getObject()),Common.PerXToCurrent((float) (65),mostCurrent.activityBA),_toppos,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnmoins.Initialize(mostCurrent.activityBA,"btnMoins");
mostCurrent._btnmoins.setText(BA.ObjectToCharSequence("^"));
mostCurrent._activity.AddView((View)(mostCurrent._btnmoins.getObject()),Common.PerXToCurrent((float) (90),mostCurrent.activityBA),(int) (_toppos+_rowheight*0.2),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
// The connection button is only shown when a default scale is configured.
if ((mostCurrent._thbalance._balance_defaut).equals("") == false) { 
mostCurrent._btnconnexion.SetBackgroundImageNew((Bitmap)(mostCurrent._imgconnexion.getObject()));
mostCurrent._btnconnexion.setVisible(true);
// A square button, 10% of the height on each side, placed in the bottom-right corner, its x being
// the full width minus that side.
mostCurrent._activity.AddView((View)(mostCurrent._btnconnexion.getObject()),(int)(Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.PerYToCurrent((float) (10),mostCurrent.activityBA)),Common.PerYToCurrent((float) (90),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._thbalance._connecte_usb(mostCurrent.activityBA,_usbserial,mostCurrent._btnconnexion,mostCurrent._imgconnexion,mostCurrent._imgdeconnexion);
 };
{
final int step73 = 1;
final int limit73 = (int) (24);
_i = (int) (0) ;
for (;(step73 > 0 && _i <= limit73) || (step73 < 0 && _i >= limit73) ;_i = ((int)(0 + _i + step73)) ) {
mostCurrent._etno[_i].Initialize(mostCurrent.activityBA,"etNo");
mostCurrent._etno[_i].setText(BA.ObjectToCharSequence((_i+1)));
// Each row's views carry their row number as a tag, which the event handlers use as _focusindex.
mostCurrent._etno[_i].setTag((Object)(_i));
mostCurrent._etno[_i].setTextSize((float) (18*_scale));
mostCurrent._etno[_i].setEnabled(false);
mostCurrent._etno[_i].setGravity(Gravity.RIGHT);
mostCurrent._activity.AddView((View)(mostCurrent._etno[_i].getObject()),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),_toppos,Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etcode[_i].Initialize(mostCurrent.activityBA,"etCode");
mostCurrent._etcode[_i].setText(BA.ObjectToCharSequence(""));
mostCurrent._etcode[_i].setTextSize((float) (18*_scale));
mostCurrent._etcode[_i].setTag((Object)(_i));
mostCurrent._etcode[_i].setInputType(mostCurrent._etcode[_i].INPUT_TYPE_NUMBERS);
mostCurrent._etcode[_i].setSingleLine(true);
mostCurrent._etcode[_i].setHint("");
mostCurrent._etcode[_i].setGravity(Gravity.CENTER);
mostCurrent._activity.AddView((View)(mostCurrent._etcode[_i].getObject()),Common.PerXToCurrent((float) (25),mostCurrent.activityBA),_toppos,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnsexe[_i].Initialize(mostCurrent.activityBA,"btnSexe");
mostCurrent._btnsexe[_i].setText(BA.ObjectToCharSequence("F"));
mostCurrent._btnsexe[_i].setTextSize((float) (14*_scale));
mostCurrent._btnsexe[_i].setTag((Object)(_i));
mostCurrent._activity.AddView((View)(mostCurrent._btnsexe[_i].getObject()),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),(int) (_toppos+_rowheight*0.2),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._etpoids[_i].Initialize(mostCurrent.activityBA,"etPoids");
mostCurrent._etpoids[_i].setText(BA.ObjectToCharSequence(""));
mostCurrent._etpoids[_i].setTag((Object)(_i));
mostCurrent._etpoids[_i].setTextSize((float) (18*_scale));
mostCurrent._etpoids[_i].setInputType(mostCurrent._etpoids[_i].INPUT_TYPE_NUMBERS);
mostCurrent._etpoids[_i].setSingleLine(true);
mostCurrent._activity.AddView((View)(mostCurrent._etpoids[_i].getObject()),Common.PerXToCurrent((float) (65),mostCurrent.activityBA),_toppos,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
if (_i==4) { 
mostCurrent._btnplus.Initialize(mostCurrent.activityBA,"btnPlus");
mostCurrent._btnplus.setText(BA.ObjectToCharSequence("v"));
mostCurrent._activity.AddView((View)(mostCurrent._btnplus.getObject()),Common.PerXToCurrent((float) (90),mostCurrent.activityBA),(int) (_toppos+_rowheight*0.2),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
 };
if (_i==5) { 
mostCurrent._btnabandon.Initialize(mostCurrent.activityBA,"btnAbandon");
mostCurrent._btnabandon.setText(BA.ObjectToCharSequence("Quitter"));
mostCurrent._activity.AddView((View)(mostCurrent._btnabandon.getObject()),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),_toppos,Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnvalider.Initialize(mostCurrent.activityBA,"btnValider");
mostCurrent._btnvalider.setText(BA.ObjectToCharSequence("Valider"));
mostCurrent._activity.AddView((View)(mostCurrent._btnvalider.getObject()),Common.PerXToCurrent((float) (60),mostCurrent.activityBA),_toppos,Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
 };
_toppos = (int) (_toppos+_rowheight);
 }
};
// Applied after all views exist, so each of them gets the main page's scaling.
mostCurrent._pagemain._scaleviews(mostCurrent._activity);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Nothing is saved on pause; only Valider writes to the database.
return "";
}
public static String  _activity_resume() throws Exception{
// Reloads the stored rows each time the screen resumes and scrolls back to the first row.
_petitcount = _loadpetits();
_pageindex = (int) (0);
_updaterows();
return "";
}
/**
 * Fills slot i and its fields for each stored row, ordered by Ordre, and returns how many rows
 * were read. Fields beyond that count are left as they are.
 */
public static int  _loadpetits() throws Exception{
SQL.ResultSetWrapper _rscodes = null;
int _i = 0;
_rscodes = new SQL.ResultSetWrapper();
_rscodes = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _database.ExecQuery("SELECT * FROM Petits WHERE CodeBande = "+BA.NumberToString(mostCurrent._pagemain._bande_courante)+" AND CodeMere = "+BA.NumberToString(_meredeb)+" ORDER BY Ordre"));
_i = (int) (0);
while (_rscodes.NextRow()) {
_petitcodes[_i] = BA.NumberToString(_rscodes.GetInt("CodePetit"));
mostCurrent._etcode[_i].setText(BA.ObjectToCharSequence(_rscodes.GetInt("CodePetit")));
_petitsexes[_i] = BA.ObjectToChar(_rscodes.GetString("Sexe"));
mostCurrent._btnsexe[_i].setText(BA.ObjectToCharSequence(_rscodes.GetString("Sexe")));
// The weight is read as an integer.
_petitspoids[_i] = BA.NumberToString(_rscodes.GetInt("Poids"));
// a stored weight of 0 means no weight entered
if ((_petitspoids[_i]).equals("0")) { 
_petitspoids[_i] = "";
 };
mostCurrent._etpoids[_i].setText(BA.ObjectToCharSequence(_petitspoids[_i]));
_i = (int) (_i+1);
 }
;
_rscodes.Close();
return _i;
}
public static void  _msgbox_result(int _result) throws Exception{
}
/**
 * Makes three passes: it collects the rows with a code into the arrays, writes the packed values
 * back to the first rows, then clears the rest. For example, "7" F in row 1 and "9" M in row 3
 * give a count of 2 with slots 0 and 1 filled, and rows 2 to 24 emptied with sex M.
 */
public static String  _readentries() throws Exception{
int _i = 0;
// Keeps the text-changed handlers from reacting to the setText calls made during the repack.
_loading = true;
_petitcount = (int) (0);
// Gathers the rows that have a code, then packs them at the top.
{
final int step3 = 1;
final int limit3 = (int) (24);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3)) ) {
if ((mostCurrent._etcode[_i].getText()).equals("") == false) { 
_petitcodes[_petitcount] = mostCurrent._etcode[_i].getText();
_petitsexes[_petitcount] = BA.ObjectToChar(mostCurrent._btnsexe[_i].getText());
_petitspoids[_petitcount] = mostCurrent._etpoids[_i].getText();
_petitcount = (int) (_petitcount+1);
 };
 }
};
{
final int step11 = 1;
final int limit11 = (int) (_petitcount-1);
_i = (int) (0) ;
for (;(step11 > 0 && _i <= limit11) || (step11 < 0 && _i >= limit11) ;_i = ((int)(0 + _i + step11)) ) {
mostCurrent._etcode[_i].setText(BA.ObjectToCharSequence(_petitcodes[_i]));
mostCurrent._btnsexe[_i].setText(BA.ObjectToCharSequence(_petitsexes[_i]));
mostCurrent._etpoids[_i].setText(BA.ObjectToCharSequence(_petitspoids[_i]));
 }
};
{
final int step17 = 1;
final int limit17 = (int) (24);
_i = _petitcount ;
for (;(step17 > 0 && _i <= limit17) || (step17 < 0 && _i >= limit17) ;_i = ((int)(0 + _i + step17)) ) {
mostCurrent._etcode[_i].setText(BA.ObjectToCharSequence(""));
_petitcodes[_i] = "";
// empty rows take the sex of the last entered row
if (_petitcount>0) { 
mostCurrent._btnsexe[_i].setText(BA.ObjectToCharSequence(mostCurrent._btnsexe[(int) (_petitcount-1)].getText()));
 }else {
mostCurrent._btnsexe[_i].setText(BA.ObjectToCharSequence("F"));
 };
_petitsexes[_i] = BA.ObjectToChar(mostCurrent._btnsexe[_i].getText());
mostCurrent._etpoids[_i].setText(BA.ObjectToCharSequence(""));
_petitspoids[_i] = "";
 }
};
_loading = false;
return "";
}
/**
 * A stream error closes the streams, puts the connection image back on the button and marks the
 * scale as disconnected.
 */
public static String  _astreams_error() throws Exception{
Common.LogImpl("639190529","Error: "+BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
_streams.Close();
mostCurrent._btnconnexion.SetBackgroundImageNew((Bitmap)(mostCurrent._imgconnexion.getObject()));
mostCurrent._thbalance._usb_connecte = false;
return "";
}
/**
 * The bytes are decoded as UTF-8 and appended to the buffer. The whole buffer is analysed again on
 * each event, and the parsed weight is written into the focused weight field.
 */
public static String  _astreams_newdata(byte[] _buffer) throws Exception{
String _s = "";
Common.LogImpl("639124993","NewData",0);
_s = Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8");
_data_recu = _data_recu+_s;
mostCurrent._current_et.setText(BA.ObjectToCharSequence(mostCurrent._thbalance._analyse_poids(mostCurrent.activityBA,_data_recu,true,mostCurrent._thbalance._balance_portee)));
return "";
}
/**
 * Handled the same way as an error: the streams close and the scale is marked as disconnected.
 */
public static String  _astreams_terminated() throws Exception{
Common.LogImpl("639256065","Terminated",0);
_streams.Close();
mostCurrent._btnconnexion.SetBackgroundImageNew((Bitmap)(mostCurrent._imgconnexion.getObject()));
mostCurrent._thbalance._usb_connecte = false;
return "";
}
/**
 * Hides the rows before the window, places rows _pageindex to _pageindex+4 from y 0 downward one
 * _rowheight apart, and hides the rows after it. For example, at _pageindex 3 with rows 100 px
 * apart, rows 0 to 2 are hidden, rows 3 to 7 sit at 0 to 400, and rows 8 to 24 are hidden.
 */
public static String  _updaterows() throws Exception{
int _endpos = 0;
int _i = 0;
_loading = true;
// five rows are shown, starting at pageIndex
_endpos = (int) (_pageindex+4);
{
final int step3 = 1;
final int limit3 = (int) (_pageindex-1);
_i = (int) (0) ;
for (;(step3 > 0 && _i <= limit3) || (step3 < 0 && _i >= limit3) ;_i = ((int)(0 + _i + step3)) ) {
mostCurrent._etno[_i].setVisible(false);
mostCurrent._etcode[_i].setVisible(false);
mostCurrent._btnsexe[_i].setVisible(false);
mostCurrent._etpoids[_i].setVisible(false);
 }
};
_toppos = (int) (0);
{
final int step10 = 1;
final int limit10 = _endpos;
_i = _pageindex ;
for (;(step10 > 0 && _i <= limit10) || (step10 < 0 && _i >= limit10) ;_i = ((int)(0 + _i + step10)) ) {
mostCurrent._etno[_i].setTop(_toppos);
mostCurrent._etcode[_i].setTop(_toppos);
// The sex button keeps the same 20% downward offset it was given at creation.
mostCurrent._btnsexe[_i].setTop((int) (_toppos+_rowheight*0.2));
mostCurrent._etpoids[_i].setTop(_toppos);
mostCurrent._etno[_i].setVisible(true);
mostCurrent._etcode[_i].setVisible(true);
mostCurrent._btnsexe[_i].setVisible(true);
mostCurrent._etpoids[_i].setVisible(true);
_toppos = (int) (_toppos+_rowheight);
 }
};
{
final int step19 = 1;
final int limit19 = (int) (24);
_i = (int) (_endpos+1) ;
for (;(step19 > 0 && _i <= limit19) || (step19 < 0 && _i >= limit19) ;_i = ((int)(0 + _i + step19)) ) {
mostCurrent._etno[_i].setVisible(false);
mostCurrent._etcode[_i].setVisible(false);
mostCurrent._btnsexe[_i].setVisible(false);
mostCurrent._etpoids[_i].setVisible(false);
 }
};
// Down shows only while _pageindex is below 20, and up only when it is above 0, so the window
// stays within rows 0 to 24.
mostCurrent._btnplus.setVisible(_pageindex<20);
mostCurrent._btnmoins.setVisible(_pageindex>0);
_loading = false;
return "";
}
}
