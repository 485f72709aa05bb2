/*
 * Shows a band-selection screen for the menu entry stored in the main page. It lists the matching
 * bands from the SQLite tables, lets the user step a working date and pick an operator, then
 * records an in-progress date for the band and opens the follow-up screen. The Android lifecycle
 * methods build a process-wide BA and a per-activity BA, wait for the first real layout, then
 * raise activity_create and activity_resume, which the static underscore methods handle. Screen
 * state is shared through mostCurrent and the static fields, and the chosen band, date and
 * operator are written into the main page object for the next screen. The spinner and Valider
 * handlers run as resumable state machines so they can wait for dialog answers.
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

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class demandebande extends Activity implements B4AActivity{
	/**
	 * Instance currently in front: set in onCreate and onResume, cleared in onPause unless
	 * dontPause is set. Every static event handler below reaches the views through it.
	 */
	public static demandebande mostCurrent;
	/**
	 * True once WaitForLayout has seen a nonzero layout width and handed off to afterFirstLayout.
	 * Each onCreate resets it so the new instance waits again.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of this process has been raised; it is passed to that
	 * event as the first-time flag.
	 */
	static boolean isFirst = true;
    /**
     * Not read or written by the code in this class.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA built by the first onCreate and reused by every later instance; all events
	 * and hooks are dispatched through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance BA, null until afterFirstLayout runs. onResume checks it to tell a first start
	 * from a return to the screen.
	 */
	BA activityBA;
	ActivityWrapper _activity;
	java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak link to an instance that paused without finishing. A later onCreate finishes it so only
     * one copy stays alive. onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps the activity marked as running and
     * keeps mostCurrent.
     */
    public static boolean dontPause;
    /**
     * Cached result of the activity_keypress lookup; null means not looked up yet, so the lookup
     * happens once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Only the first instance in the process builds processBA and loads its handler subs.
        // Later instances instead finish an earlier instance that is still alive and is not this
        // one.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "fr.jalmevel.eliott", "fr.jalmevel.eliott.demandebande");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (demandebande).");
                p.finish();
            }
        }
        // Stays marked paused until afterFirstLayout raises the resume event, and the stale
        // activity BA link is dropped so no event targets views that do not exist yet.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // The layout poll is posted 5 ms later only when the starter helper returns true.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }
    /**
     * Polls every 5 ms until the layout has a nonzero width, then pins the layout params to the
     * measured size before creation continues. This gives percent-based view positions real
     * dimensions to work from. It does nothing if the handoff already happened or no instance is
     * current.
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
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
    /**
     * Does nothing when a newer instance has replaced this one. Otherwise it builds the activity
     * BA, resets the view id counter, runs the process globals and then the per-activity globals,
     * and raises activity_create followed, if still current, by activity_resume.
     */
    private void afterFirstLayout() {
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "fr.jalmevel.eliott", "fr.jalmevel.eliott.demandebande");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the runtime gets SHELL on the first create and CREATE on every create, and
        // the activity wrapper is rebound for it.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "fr.jalmevel.eliott.demandebande", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (demandebande) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared after the create event so every later create in this process reports false.
        isFirst = false;
        // activity_create can start another screen or finish this one, so resume is raised only if
        // this is still the current instance.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (demandebande) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                // invalidateOptionsMenu is called through reflection on API 11 and up so the menu
                // is rebuilt from items added during create; a failure is only printed.
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
/**
 * Items are kept in the order added. The list is created lazily and read only by
 * onCreateOptionsMenu.
 */
public void addMenuItem(B4AMenuItem item) {
	if (menuItems == null)
		menuItems = new ArrayList<B4AMenuItem>();
	menuItems.add(item);
}
@Override
 public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	try {
        // The action bar home button is enabled through reflection only when an
        // activity_actionbarhomeclick handler exists. A failure is printed and the menu is still
        // built.
        if (processBA.subExists("activity_actionbarhomeclick")) {
            Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                getClass().getMethod("getActionBar").invoke(this), true);
        }
	} catch (Exception e) {
		e.printStackTrace();
	}
    // A hook that returns true takes over the menu completely.
    if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
        return true;
	if (menuItems == null)
		return false;
	for (B4AMenuItem bmi : menuItems) {
		MenuItem mi = menu.add(bmi.title);
		if (bmi.drawable != null)
			mi.setIcon(bmi.drawable);
        if (Build.VERSION.SDK_INT >= 11) {
			try {
                if (bmi.addToBar) {
			        // On API 11 and up an item marked addToBar is placed on the action bar through
			        // reflection.
			        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		// The event name is lowercased with BA.cul, and a click raises that name plus "_click".
		mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
	}
    return true;
 } 
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The home button raises activity_actionbarhomeclick and is consumed; any other item goes to
    // the default handling.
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
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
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
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when a handler exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
   }
/**
 * Raises the item's click event from the UI thread with the item title as sender, and always
 * reports the click as handled.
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
		return demandebande.class;
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hook that returns true consumes the key before activity_keypress is looked at.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On API 18 and up, Back is consumed at once and its event runs later from the handler
            // queue. Any other key, or Back on older versions, runs the event directly and falls
            // back to default handling unless the event consumed it.
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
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
        /**
         * A null or true answer from activity_keypress consumes the key. A false answer for Back
         * finishes the activity; for any other key it returns false so Android handles it.
         * Example: a handler returning false for Back closes this screen.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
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
        // Same pattern as onKeyDown for activity_keyup, without special handling of Back: a null
        // or true answer consumes the key.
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
		// Stores the new intent so later getIntent calls see it rather than the one that started
		// the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Skips everything when the activity was never laid out or is no longer the current
        // instance.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
        // Open dialogs are dismissed before the pause event is raised. The pause event gets
        // isFinishing as its user-closed flag.
        Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (demandebande) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (demandebande) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Only a real pause marks the process paused and clears mostCurrent. With dontPause set,
        // the event fires but the instance stays current.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }
        // An instance that pauses without finishing is remembered so a new onCreate can finish it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// The destroyed instance must no longer be finished by a later onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
		// Re-registers this instance as current before anything else runs.
		mostCurrent = this; 
        Msgbox.isDismissing = false;
        // activityBA is still null on the first start, where afterFirstLayout raises resume
        // itself. Only later resumes post ResumeMessage.
        if (activityBA != null) {
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);	
	}
    /**
     * Holds the resumed activity weakly and raises activity_resume only if that same instance is
     * still mostCurrent when the message runs. The check is repeated after logging because the
     * current instance can change between the two steps.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
        public void run() {
            demandebande current = mostCurrent;
            if (current == null || current != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (demandebande) Resume **");
            if (current != mostCurrent)
                return;
            processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		// The result goes to processBA first; the hook then receives only the request and result
		// codes, not the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises "globals", which runs _globals and creates fresh view wrappers for this instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
		// Raises one activity_permissionresult per permission, pairing its name with whether its
		// grant code is zero. It indexes grantResults with the same i as permissions.
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
			
	}
    /**
     * Calls initializeProcessGlobals on the main class of this package through reflection. Any
     * failure is rethrown as a RuntimeException, which stops the creation.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Connection shared with the starter service; _activity_create copies the starter's database into
 * it on every create.
 */
public static SQL _database = null;
/**
 * Font scale read from the main page and multiplied into base text sizes; for example a scale of
 * 1.2 turns a base of 14 into 16.8.
 */
public static float _textscale = 0f;
/**
 * How many steps past lastTickTime the ">" button may move the date. The band handler sets 5 for
 * saillie, palpation, mise-bas and sevrage, and 0 for the other menus.
 */
public static int _extrasteps = 0;
/**
 * Number of rows in LstOper. Below 2, the "continue entry?" questions are asked.
 */
public static int _operatorcount = 0;
/**
 * Shared page object that holds the chosen menu, current band, current date, operator and the
 * duration settings. Every handler here reads or writes it.
 */
public fr.jalmevel.eliott.b4xmainpage _mainpage = null;
public LabelWrapper _bandelabel = null;
public SpinnerWrapper _bandespinner = null;
public EditTextWrapper _dateedittext = null;
public ButtonWrapper _btnmoins = null;
public ButtonWrapper _btnplus = null;
public ButtonWrapper _btnvalider = null;
public ButtonWrapper _abandonbutton = null;
public SpinnerWrapper _operatorspinner = null;
public LabelWrapper _operatorlabel = null;
public dateutils _dateutils = null;
public fr.jalmevel.eliott.main _main = null;
public fr.jalmevel.eliott.thbase _thbase = null;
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
public fr.jalmevel.eliott.calculette _calculette = null;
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
public static String  _activity_create(boolean _firsttime) throws Exception{
SQL.ResultSetWrapper _cur = new SQL.ResultSetWrapper();
// Takes the live main page from b4xpages instead of the placeholder built by _globals.
mostCurrent._mainpage = mostCurrent._b4xpages._mainpage(mostCurrent.activityBA);
_textscale = (float) (mostCurrent._mainpage.fontScale);
_database = mostCurrent._starter._database;
// -1 marks "no operator chosen"; the Valider handler rejects any negative code unless the menu is
// SUPPRIMER BANDE.
mostCurrent._mainpage._code_operateur = (int) (-1);
// COUNT(*) comes back as a string and is parsed through a double before the cast to int.
_operatorcount = (int) (Double.parseDouble(_database.ExecQuerySingleResult("SELECT COUNT(*) FROM LstOper")));
mostCurrent._bandelabel.Initialize(mostCurrent.activityBA,"lblBande");
mostCurrent._bandelabel.setText(BA.ObjectToCharSequence("Bande :"));
// vertical centre, right aligned
mostCurrent._bandelabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.RIGHT));
// Positions and sizes are percentages of the activity: left 10%, top 10%, width 20%, height 20%.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._bandelabel.getObject()),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA),Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._bandespinner.Initialize(mostCurrent.activityBA,"spnBande");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._bandespinner.getObject()),Common.PerXToCurrent((float) (35),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA),Common.PerXToCurrent((float) (40),mostCurrent.activityBA),Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._dateedittext.Initialize(mostCurrent.activityBA,"etDate");
// The date lives in the tag as a step count, and the text only shows it formatted. The string "0"
// stays in the tag until a handler replaces it with a number.
mostCurrent._dateedittext.setTag((Object)("0"));
// In the delete menu no date stepper and no operator choice are built.
if ((mostCurrent._mainpage._menu_choisi).equals("SUPPRIMER BANDE") == false) { 
mostCurrent._btnmoins.Initialize(mostCurrent.activityBA,"btnMoins");
mostCurrent._btnmoins.setText(BA.ObjectToCharSequence("<"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnmoins.getObject()),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (30),mostCurrent.activityBA),Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (15),mostCurrent.activityBA));
mostCurrent._btnmoins.setTextSize((float) (14*_textscale));
mostCurrent._dateedittext.setText(BA.ObjectToCharSequence(""));
mostCurrent._dateedittext.setSingleLine(true);
mostCurrent._dateedittext.setHint("Date");
mostCurrent._dateedittext.setGravity(97);
mostCurrent._dateedittext.setTextSize((float) (18*_textscale));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._dateedittext.getObject()),Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (33),mostCurrent.activityBA),Common.PerXToCurrent((float) (40),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnplus.Initialize(mostCurrent.activityBA,"btnPlus");
mostCurrent._btnplus.setText(BA.ObjectToCharSequence(">"));
mostCurrent._btnplus.setTextSize((float) (14*_textscale));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnplus.getObject()),Common.PerXToCurrent((float) (75),mostCurrent.activityBA),Common.PerYToCurrent((float) (30),mostCurrent.activityBA),Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (15),mostCurrent.activityBA));
mostCurrent._operatorspinner.Initialize(mostCurrent.activityBA,"spnOper");
// The operator spinner is filled in the order the query returns the names.
mostCurrent._operatorspinner.Clear();
_cur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _database.ExecQuery("SELECT NomOper FROM LstOper"));
while (_cur.NextRow()) {
mostCurrent._operatorspinner.Add(_cur.GetString("NomOper"));
}
_cur.Close();
// Zero operators gives code 0, which passes the negative check in Valider. One operator is chosen
// silently. With two or more, the label and spinner are shown and the first name is preselected.
// Example: three names gives a visible spinner and the code returned by thbase._getoperid for the
// first name.
if (mostCurrent._operatorspinner.getSize()==0) { 
mostCurrent._mainpage._code_operateur = (int) (0);
}else {
if (mostCurrent._operatorspinner.getSize()>1) { 
mostCurrent._operatorlabel.Initialize(mostCurrent.activityBA,"lblOper");
mostCurrent._operatorlabel.setText(BA.ObjectToCharSequence("Op\u00e9rateur :"));
mostCurrent._operatorlabel.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.RIGHT));
mostCurrent._operatorlabel.setTextSize((float) (14*_textscale));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._operatorlabel.getObject()),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (50),mostCurrent.activityBA),Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._operatorspinner.getObject()),Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (50),mostCurrent.activityBA),Common.PerXToCurrent((float) (40),mostCurrent.activityBA),Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
}
mostCurrent._mainpage._code_operateur = mostCurrent._thbase._getoperid(mostCurrent.activityBA,mostCurrent._operatorspinner.GetItem((int) (0)));
}
}
mostCurrent._abandonbutton.Initialize(mostCurrent.activityBA,"btnAbandon");
mostCurrent._abandonbutton.setText(BA.ObjectToCharSequence("Abandon"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._abandonbutton.getObject()),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (70),mostCurrent.activityBA),Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._btnvalider.Initialize(mostCurrent.activityBA,"btnValider");
mostCurrent._btnvalider.setText(BA.ObjectToCharSequence("Valider"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnvalider.getObject()),Common.PerXToCurrent((float) (60),mostCurrent.activityBA),Common.PerYToCurrent((float) (70),mostCurrent.activityBA),Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
// The main page rescales every view once they have all been added.
mostCurrent._mainpage._scaleviews(mostCurrent._activity);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Any pause finishes this screen, including the pause caused by opening the next screen, so each
// visit re-creates it from scratch.
mostCurrent._activity.Finish();
return "";
}
public static String  _activity_resume() throws Exception{
SQL.ResultSetWrapper _res = new SQL.ResultSetWrapper();
String _requete = "";
// The band list and current band are reset on every resume before the list is rebuilt for the
// chosen menu.
mostCurrent._bandespinner.Clear();
mostCurrent._mainpage._bande_courante = (int) (0);
// This list of menu names sets the case numbers below. The Valider and band-click handlers use
// different orders, so case numbers do not match between methods.
switch (BA.switchObjectToInt(mostCurrent._mainpage._menu_choisi,"SAILLIE","PALPATION","MISE-BAS","SEVRAGE","SUPPRIMER BANDE","CHANGEMENT CAGES","SORTIES JOUR","MORTS CAGES","PES\u00c9E ENGRAISSEMENT","PES\u00c9E PR\u00c9CHEPTEL","STOCK SILOS","PESEE BANDE")) {
case 0:
// SQL evaluates AND before OR. A band is listed if a saillie is in progress, none is recorded, or
// the current tick is still before Date_saillie plus palpation duration minus 5. Example: duration
// 12, tick 1000, Date_saillie 995 gives 1000 < 1002, so the band is listed.
_requete = "SELECT CodeBande FROM Bandes WHERE Date_saillie_en_cours <> 0 OR Date_saillie = 0 OR "+BA.NumberToString(mostCurrent._mainpage.lastTickTime)+" < Date_saillie  + ";
_requete = _requete+BA.NumberToString((mostCurrent._mainpage._duree_palpation-(int) (5)));
 break;
case 1:
// A band is listed if a palpation is in progress, a palpation was recorded fewer than 5 steps ago,
// or a saillie is recorded, no mise-bas is recorded and the tick lies inside a window. The window
// runs from Date_saillie + palpation - 5 to Date_saillie + max(palpation + 5, gestation - 5).
// Example: palpation 12, gestation 31, Date_saillie 990 gives the window 997 to 1016, so tick 1000
// is inside.
_requete = "SELECT CodeBande FROM Bandes WHERE Date_palpation_en_cours <> 0 OR Date_palpation <> 0 AND Date_palpation + 5 > "+BA.NumberToString(mostCurrent._mainpage.lastTickTime);
_requete = _requete+" OR Date_saillie <> 0 AND Date_mise_bas = 0";
_requete = _requete+" AND Date_saillie + "+BA.NumberToString((mostCurrent._mainpage._duree_palpation-(int) (5)))+" < "+BA.NumberToString(mostCurrent._mainpage.lastTickTime);
_requete = _requete+" AND Date_saillie + "+BA.NumberToString((mostCurrent._mainpage._duree_palpation+5>(mostCurrent._mainpage._duree_gestation-5)?mostCurrent._mainpage._duree_palpation+5:(int) (mostCurrent._mainpage._duree_gestation-5)))+" > "+BA.NumberToString(mostCurrent._mainpage.lastTickTime);
 break;
case 2:
// A band is listed if a mise-bas is in progress, one was recorded fewer than 30 steps ago, or a
// palpation is recorded, no sevrage is recorded and the tick lies strictly between Date_saillie +
// gestation - 5 and Date_saillie + gestation + 15. The parentheses group only the two date bounds.
_requete = "SELECT CodeBande FROM Bandes WHERE Date_mise_bas_en_cours <> 0 OR Date_mise_bas <> 0 and Date_mise_bas + 30 > "+BA.NumberToString(mostCurrent._mainpage.lastTickTime);
_requete = _requete+" OR Date_palpation <> 0 And Date_sevrage = 0";
_requete = _requete+" AND (Date_saillie + "+BA.NumberToString((mostCurrent._mainpage._duree_gestation-5))+" < "+BA.NumberToString(mostCurrent._mainpage.lastTickTime);
_requete = _requete+" AND Date_saillie + "+BA.NumberToString((mostCurrent._mainpage._duree_gestation+15))+" > "+BA.NumberToString(mostCurrent._mainpage.lastTickTime)+")";
 break;
case 3:
// A band is listed if a sevrage is in progress, one was recorded at most 15 steps ago (inclusive),
// or a mise-bas is recorded without a sevrage and Date_mise_bas + lactation - 5 is already before
// the tick.
_requete = "SELECT CodeBande FROM Bandes WHERE Date_sevrage_en_cours <> 0 OR Date_sevrage <> 0 and Date_sevrage + 15 >= "+BA.NumberToString(mostCurrent._mainpage.lastTickTime);
_requete = _requete+" OR Date_mise_bas <> 0 AND Date_sevrage = 0 and Date_mise_bas + "+BA.NumberToString((mostCurrent._mainpage._duree_lactation-(int) (5)))+" < "+BA.NumberToString(mostCurrent._mainpage.lastTickTime);
 break;
case 4:
_requete = "SELECT CodeBande FROM Bandes order by CodeBande";
 break;
case 5:
// Menus that do not use a date hide the date box and both arrows. The band handler still sets the
// tag for them.
mostCurrent._btnplus.setVisible(false);
mostCurrent._dateedittext.setVisible(false);
mostCurrent._btnmoins.setVisible(false);
_requete = "SELECT CodeBande FROM Bandes WHERE Date_sevrage_en_cours = 0 AND Date_sevrage = 0";
 break;
case 6:
case 7:
mostCurrent._btnplus.setVisible(false);
mostCurrent._dateedittext.setVisible(false);
mostCurrent._btnmoins.setVisible(false);
_requete = "SELECT CodeBande FROM Bandes WHERE Date_mise_bas <> 0";
 break;
case 8:
mostCurrent._btnplus.setVisible(false);
mostCurrent._dateedittext.setVisible(false);
mostCurrent._btnmoins.setVisible(false);
_requete = "SELECT distinct(B.CodeBande) FROM Bandes B,CageEngr C WHERE C.CodeBande = B.CodeBande AND Date_sevrage <> 0";
 break;
case 9:
// Weighing menus start the date at the current tick and hide ">", so the date cannot pass today
// until "<" is pressed and shows ">" again.
mostCurrent._dateedittext.setTag((Object)(mostCurrent._mainpage.lastTickTime));
mostCurrent._dateedittext.setText(BA.ObjectToCharSequence(mostCurrent._thdate._formatdate(mostCurrent.activityBA,(int)(BA.ObjectToNumber(mostCurrent._dateedittext.getTag())))));
mostCurrent._btnplus.setVisible(false);
_requete = "SELECT CodeBande FROM Bandes where Date_mise_bas <> 0 UNION Select distinct(CodeBande) from PeseePrecheptel ORDER BY CodeBande";
 break;
case 10:
mostCurrent._dateedittext.setTag((Object)(mostCurrent._mainpage.lastTickTime));
mostCurrent._dateedittext.setText(BA.ObjectToCharSequence(mostCurrent._thdate._formatdate(mostCurrent.activityBA,(int)(BA.ObjectToNumber(mostCurrent._dateedittext.getTag())))));
mostCurrent._btnplus.setVisible(false);
_requete = "SELECT distinct(CodeBande) FROM Bandes ORDER BY CodeBande";
 break;
case 11:
mostCurrent._dateedittext.setTag((Object)(mostCurrent._mainpage.lastTickTime));
mostCurrent._dateedittext.setText(BA.ObjectToCharSequence(mostCurrent._thdate._formatdate(mostCurrent.activityBA,(int)(BA.ObjectToNumber(mostCurrent._dateedittext.getTag())))));
mostCurrent._btnplus.setVisible(false);
_requete = "SELECT distinct(CodeBande) FROM Bandes WHERE Date_mise_bas <> 0 and Date_sevrage = 0 ORDER BY CodeBande";
 break;
default:
_requete = "";
 break;
}
try {
_res = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _database.ExecQuery(_requete));
if (_res.getRowCount()>0) { 
// A blank first entry makes index 0 mean "no band", which the band handler treats as clearing the
// choice.
mostCurrent._bandespinner.Add("");
while (_res.NextRow()) {
mostCurrent._bandespinner.Add(_res.GetString("CodeBande"));
 }
_res.Close();
// a single band: select it directly
if (mostCurrent._bandespinner.getSize()==2) { 
mostCurrent._bandespinner.setSelectedIndex((int) (1));
// Band codes are parsed through a double before the cast to int.
mostCurrent._mainpage._bande_courante = (int) (Double.parseDouble(mostCurrent._bandespinner.getSelectedItem()));
if (mostCurrent._mainpage._menu_choisi.equals("SUPPRIMER BANDE")==false) { 
// The arguments are not read by the handler; it goes by the spinner's selected index, which is 1
// here.
_spnbande_itemclick((int) (0),mostCurrent._bandespinner.GetItem((int) (0)));
 }
 }else if(mostCurrent._mainpage._menu_choisi.equals("CHANGEMENT CAGES")) { 
mostCurrent._btnvalider.setVisible(false);
 }
 }else {
// When no band matches, the screen closes with no current band.
_res.Close();
mostCurrent._mainpage._bande_courante = (int) (0);
mostCurrent._activity.Finish();
 }
 } 
       catch (Exception e43) {
			// A query failure is logged and not rethrown, and the spinner keeps whatever it held.
			processBA.setLastException(e43);
Common.LogImpl("66094934",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 }
return "";
}
public static String  _btnabandon_click() throws Exception{
// Clearing the band tells the calling page that nothing was chosen.
mostCurrent._mainpage._bande_courante = (int) (0);
mostCurrent._activity.Finish();
return "";
}
public static String  _btnmoins_click() throws Exception{
// One step back per click, for example 1005 becomes 1004. ">" is always shown again afterwards.
mostCurrent._dateedittext.setTag((Object)(BA.ObjectToNumber(mostCurrent._dateedittext.getTag())-1));
mostCurrent._dateedittext.setText(BA.ObjectToCharSequence(mostCurrent._thdate._formatdate(mostCurrent.activityBA,(int)(BA.ObjectToNumber(mostCurrent._dateedittext.getTag())))));
mostCurrent._btnplus.setVisible(true);
return "";
}
public static String  _btnplus_click() throws Exception{
mostCurrent._dateedittext.setTag((Object)(BA.ObjectToNumber(mostCurrent._dateedittext.getTag())+1));
mostCurrent._dateedittext.setText(BA.ObjectToCharSequence(mostCurrent._thdate._formatdate(mostCurrent.activityBA,(int)(BA.ObjectToNumber(mostCurrent._dateedittext.getTag())))));
// ">" stays visible only while the date is below lastTickTime + _extrasteps. Example: tick 1000
// and 5 extra steps; clicking at 1004 gives 1005, and since 1005 < 1005 is false the button hides.
mostCurrent._btnplus.setVisible((BA.ObjectToNumber(mostCurrent._dateedittext.getTag())<(mostCurrent._mainpage.lastTickTime+_extrasteps)));
return "";
}
public static void  _btnvalider_click() throws Exception{
// A new state machine runs on each click. Its parent is null, and every member reached through
// parent is static, so Java resolves those members by class without dereferencing.
ResumableSub_btnValider_click rsub = new ResumableSub_btnValider_click(null);
rsub.resume(processBA, null);
}
/**
 * Each case is one step, and the loop runs steps until one returns. A dialog step sets a resume
 * state of 99 or more and returns. When msgbox_result arrives, resume runs again with the answer
 * in result[0]; the resume state stores it in _result and jumps back into the flow. State -1 ends
 * the run.
 */
public static class ResumableSub_btnValider_click extends BA.ResumableSub {
public ResumableSub_btnValider_click(fr.jalmevel.eliott.demandebande parent) {
this.parent = parent;
}
fr.jalmevel.eliott.demandebande parent;
boolean _correct = false;
String _requete = "";
SQL.ResultSetWrapper _cur = null;
int _result = 0;
boolean _saisies = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_correct = true;
_requete = "";
_cur = new SQL.ResultSetWrapper();
break;

case 1:
this.state = 10;
// With no band chosen, the user gets a message; state 99 then clears _correct so nothing is saved.
if (parent.mostCurrent._mainpage._bande_courante==0) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 10;
Common.MsgboxAsync(BA.ObjectToCharSequence("Choisissez une bande !"),BA.ObjectToCharSequence(""),processBA);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 99;
return;

case 5:
this.state = 6;
break;

case 6:
this.state = 9;
// The operator check is skipped for deletion. A negative code shows the message, and state 100
// then clears _correct.
if (parent.mostCurrent._mainpage._menu_choisi.equals("SUPPRIMER BANDE")==false && parent.mostCurrent._mainpage._code_operateur<0) { 
this.state = 8;
}
break;

case 8:
this.state = 9;
Common.MsgboxAsync(BA.ObjectToCharSequence("L'op\u00e9rateur est obligatoire !"),BA.ObjectToCharSequence(""),processBA);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 100;
return;

case 9:
this.state = 10;
break;

case 10:
this.state = 25;
if (_correct) { 
this.state = 12;
}
break;

case 12:
this.state = 13;
break;

case 13:
this.state = 24;
// The future-date question is asked only when the date is editable; a locked date comes from an
// existing record.
if (parent.mostCurrent._dateedittext.getEnabled()) { 
this.state = 15;
}
break;

case 15:
this.state = 16;
break;

case 16:
this.state = 23;
// Example: tag 1003 with tick 1000 triggers the "enter ahead?" question, and "Non" clears
// _correct.
if (BA.ObjectToNumber(parent.mostCurrent._dateedittext.getTag())>parent.mostCurrent._mainpage.lastTickTime) { 
this.state = 18;
}
break;

case 18:
this.state = 19;
Common.Msgbox2Async(BA.ObjectToCharSequence("Voulez-vous vraiment saisir \u00e0 l'avance ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 101;
return;

case 19:
this.state = 22;
// -2: negative answer
if (_result==DialogResponse.NEGATIVE) { 
this.state = 21;
}
break;

case 21:
this.state = 22;
_correct = false;
break;

case 22:
this.state = 23;
break;

case 23:
this.state = 24;
break;

case 24:
this.state = 25;
break;

case 25:
this.state = 98;
if (_correct) { 
this.state = 27;
}
break;

case 27:
this.state = 28;
// The validated date is handed to the next screen through the main page.
parent.mostCurrent._mainpage._date_courante = BA.ObjectToLongNumber(parent.mostCurrent._dateedittext.getTag());
break;

case 28:
this.state = 97;
// This list has its own order: SORTIES JOUR is 5 here, while it is 6 in _activity_resume.
switch (BA.switchObjectToInt(parent.mostCurrent._mainpage._menu_choisi,"SAILLIE","PALPATION","MISE-BAS","SEVRAGE","SUPPRIMER BANDE","SORTIES JOUR","MORTS CAGES","CHANGEMENT CAGES","STOCK SILOS","PESEE BANDE","PES\u00c9E ENGRAISSEMENT","PES\u00c9E PR\u00c9CHEPTEL")) {
case 0:
this.state = 30;
break;
case 1:
this.state = 36;
break;
case 2:
this.state = 42;
break;
case 3:
this.state = 44;
break;
case 4:
this.state = 46;
break;
case 5:
this.state = 72;
break;
case 6:
this.state = 74;
break;
case 7:
this.state = 76;
break;
case 8:
this.state = 78;
break;
case 9:
this.state = 80;
break;
case 10:
this.state = 82;
break;
case 11:
this.state = 84;
break;
}
break;

case 30:
this.state = 31;
// The chosen date is stored as the band's saillie in progress. Only when the date was editable is
// Date_saillie also stamped on every mother of the band, before Saillie opens.
parent._database.ExecNonQuery("UPDATE Bandes SET Date_saillie_en_cours = "+BA.ObjectToString(parent.mostCurrent._dateedittext.getTag())+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante));
break;

case 31:
this.state = 34;
if (parent.mostCurrent._dateedittext.getEnabled()) { 
this.state = 33;
}
break;

case 33:
this.state = 34;
parent._database.ExecNonQuery("UPDATE Meres SET Date_saillie = "+BA.ObjectToString(parent.mostCurrent._dateedittext.getTag())+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante));
break;

case 34:
this.state = 97;
Common.StartActivity(processBA,"Saillie");
break;

case 36:
this.state = 37;
parent._database.ExecNonQuery("UPDATE Bandes SET Date_palpation_en_cours = "+BA.ObjectToString(parent.mostCurrent._dateedittext.getTag())+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante));
break;

case 37:
this.state = 40;
if (parent.mostCurrent._dateedittext.getEnabled()) { 
this.state = 39;
}
break;

case 39:
this.state = 40;
// Only when the date was editable are the band's mothers that have a saillie date marked Conf = 1,
// before Palpation opens.
parent._database.ExecNonQuery("UPDATE Meres SET Conf = 1 WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante)+" AND Date_saillie <> 0");
break;

case 40:
this.state = 97;
Common.StartActivity(processBA,"Palpation");
break;

case 42:
this.state = 97;
parent._database.ExecNonQuery("UPDATE Bandes SET Date_mise_bas_en_cours = "+BA.ObjectToString(parent.mostCurrent._dateedittext.getTag())+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante));
Common.StartActivity(processBA,"Mise_bas");
break;

case 44:
this.state = 97;
parent._database.ExecNonQuery("UPDATE Bandes SET Date_sevrage_en_cours = "+BA.ObjectToString(parent.mostCurrent._dateedittext.getTag())+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante));
Common.StartActivity(processBA,"Sevrage");
break;

case 46:
this.state = 47;
_saisies = false;
// Deletion needs a first "Oui". Any other answer leads from state 47 to state 70 without deleting.
Common.Msgbox2Async(BA.ObjectToCharSequence("Voulez-vous supprimer cette bande ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 102;
return;

case 47:
this.state = 70;
// -1: positive answer
if (_result==DialogResponse.POSITIVE) { 
this.state = 49;
}
break;

case 49:
this.state = 50;
_saisies = false;
// Mothers with any MAJ flag set count as entered data. Only if there are none is the Morts table
// checked. Example: 0 flagged mothers and 2 Morts rows still set _saisies and ask the second
// question.
_requete = "SELECT COUNT(*) FROM Meres WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante)+" and (MAJSA = 1 or MAJPA = 1 or MAJMB = 1 or MAJSE = 1)";
_saisies = Double.parseDouble(parent._database.ExecQuerySingleResult(_requete))>0;
break;

case 50:
this.state = 53;
if (Common.Not(_saisies)) { 
this.state = 52;
}
break;

case 52:
this.state = 53;
_requete = "SELECT COUNT(*) FROM Morts WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante);
_saisies = Double.parseDouble(parent._database.ExecQuerySingleResult(_requete))>0;
break;

case 53:
this.state = 60;
if (_saisies) { 
this.state = 55;
}
break;

case 55:
this.state = 56;
Common.Msgbox2Async(BA.ObjectToCharSequence("Il y a des donn\u00e9es saisies pour cette bande, voulez-vous la supprimer malgr\u00e9 tout ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 103;
return;

case 56:
this.state = 59;
// A second "Oui" clears _saisies so deletion goes ahead; "Non" keeps it set and the flow leaves
// without deleting.
if (_result==DialogResponse.POSITIVE) { 
this.state = 58;
}
break;

case 58:
this.state = 59;
_saisies = false;
break;

case 59:
this.state = 60;
break;

case 60:
this.state = 69;
if (Common.Not(_saisies)) { 
this.state = 62;
}
break;

case 62:
this.state = 63;
// Deletion is done by thbase._supprime_bande. After the message is dismissed, state 104 removes
// the entry from the spinner before the band count is checked.
parent.mostCurrent._thbase._supprime_bande(mostCurrent.activityBA,parent.mostCurrent._mainpage._bande_courante);
Common.MsgboxAsync(BA.ObjectToCharSequence("Cette bande a \u00e9t\u00e9 supprim\u00e9e !"),BA.ObjectToCharSequence(""),processBA);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 104;
return;

case 63:
this.state = 68;
// The count comes back as a string and is compared to the string "0"; with no band left the screen
// closes.
if (parent._database.ExecQuerySingleResult("SELECT COUNT(*) FROM Bandes").equals(BA.NumberToString(0))) { 
this.state = 65;
}else {
this.state = 67;
}
break;

case 65:
this.state = 68;
parent.mostCurrent._activity.Finish();
break;

case 67:
this.state = 68;
// The selected index may point past the shortened list when the last band was deleted.
parent.mostCurrent._mainpage._bande_courante = (int) (Double.parseDouble(parent.mostCurrent._bandespinner.GetItem(Math.min(parent.mostCurrent._bandespinner.getSelectedIndex(),parent.mostCurrent._bandespinner.getSize()-1))));
break;

case 68:
this.state = 69;
break;

case 69:
this.state = 70;
break;

case 70:
this.state = 97;
break;

case 72:
this.state = 97;
// The Sorties_jour screen opens with the date already stored in the main page.
Common.StartActivity(processBA,"Sorties_jour");
break;

case 74:
this.state = 97;
break;

case 76:
this.state = 97;
// The chosen date is stored as the band's cage change in progress before ChgtCagesBande opens.
parent._database.ExecNonQuery("UPDATE Bandes SET Date_changement_cage_en_cours = "+BA.ObjectToString(parent.mostCurrent._dateedittext.getTag())+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante));
Common.StartActivity(processBA,"ChgtCagesBande");
break;

case 78:
this.state = 97;
Common.StartActivity(processBA,"StocksSilos");
break;

case 80:
this.state = 97;
Common.StartActivity(processBA,"PeseeBande");
break;

case 82:
this.state = 97;
Common.StartActivity(processBA,"PeseeEngr");
break;

// Looks for a weighing of this band on exactly the chosen date. If one exists, the date is locked
// to it and, with fewer than two operators, the user is asked whether to continue.
case 84:
this.state = 85;
parent._extrasteps = (int) (0);
parent.mostCurrent._mainpage._date_courante = BA.ObjectToLongNumber(parent.mostCurrent._dateedittext.getTag());
_requete = "SELECT DatePesee from PeseePrecheptel WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante)+" and DatePesee = "+BA.NumberToString(parent.mostCurrent._mainpage._date_courante);
_cur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), parent._database.ExecQuery(_requete));
break;

case 85:
this.state = 96;
if (_cur.NextRow()) { 
this.state = 87;
}
break;

case 87:
this.state = 88;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("DatePesee")));
parent.mostCurrent._dateedittext.setEnabled(false);
break;

case 88:
this.state = 95;
if (parent._operatorcount<2) { 
this.state = 90;
}
break;

case 90:
this.state = 91;
Common.Msgbox2Async(BA.ObjectToCharSequence("Voulez-vous continuer la saisie de cette pes\u00e9e precheptel ?"),BA.ObjectToCharSequence("Attention"),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 105;
return;

case 91:
this.state = 94;
// Any answer other than "Oui" finishes this activity and starts nothing.
if (_result!=DialogResponse.POSITIVE) { 
this.state = 93;
}
break;

case 93:
this.state = 97;
// The cursor is closed on both exits: here before finishing, and in state 96 before
// PeseePrecheptel opens.
_cur.Close();
parent.mostCurrent._activity.Finish();
break;

case 94:
this.state = 95;
break;

case 95:
this.state = 96;
break;

case 96:
this.state = 97;
_cur.Close();
Common.StartActivity(processBA,"PeseePrecheptel");
break;

case 97:
this.state = 98;
break;

case 98:
this.state = -1;
break;

case 99:
this.state = 10;
// The answer is stored, but _correct is cleared, so the flow skips the save steps and ends.
_result = (Integer) result[0];
_correct = false;
break;

case 100:
this.state = 9;
_result = (Integer) result[0];
_correct = false;
break;

case 101:
this.state = 19;
_result = (Integer) result[0];
break;

case 102:
this.state = 47;
_result = (Integer) result[0];
break;

case 103:
this.state = 56;
_result = (Integer) result[0];
break;

case 104:
this.state = 63;
_result = (Integer) result[0];
// The deleted band leaves the spinner only after its message is dismissed, so the index fallback
// in state 67 sees the shortened list.
parent.mostCurrent._bandespinner.RemoveAt(parent.mostCurrent._bandespinner.getSelectedIndex());
break;

case 105:
this.state = 91;
_result = (Integer) result[0];
break;

            }
        }
    }
}
public static void  _spnbande_itemclick(int _position,Object _value) throws Exception{
// Starts a new state machine. Its parent is null, and the position and value are stored but not
// read; the selection is read from the spinner.
ResumableSub_spnBande_ItemClick rsub = new ResumableSub_spnBande_ItemClick(null,_position,_value);
rsub.resume(processBA, null);
}
/**
 * Loads the chosen band's dates for the current menu. The date box gets either the expected date,
 * which stays editable, or an existing recorded or in-progress date, which locks it. The arrows
 * are then adjusted. If an entry exists and there are fewer than two operators, the user is asked
 * to continue; "Oui" runs the Valider flow and anything else closes the screen.
 */
public static class ResumableSub_spnBande_ItemClick extends BA.ResumableSub {
public ResumableSub_spnBande_ItemClick(fr.jalmevel.eliott.demandebande parent,int _position,Object _value) {
this.parent = parent;
this._position = _position;
this._value = _value;
}
fr.jalmevel.eliott.demandebande parent;
int _position;
Object _value;
String _requete = "";
SQL.ResultSetWrapper _cur = null;
String _question = "";
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_requete = "";
_cur = new SQL.ResultSetWrapper();
_question = "";
break;

case 1:
this.state = 163;
// Index 0 is the blank entry, so picking it clears the current band through state 162.
if (parent.mostCurrent._bandespinner.getSelectedIndex()>0) { 
this.state = 3;
}else {
this.state = 162;
}
break;

case 3:
this.state = 4;
parent._extrasteps = (int) (0);
// Each band starts with the date free; a band with a recorded date locks it again below.
parent.mostCurrent._dateedittext.setEnabled(true);
parent.mostCurrent._mainpage._bande_courante = (int) (Double.parseDouble(parent.mostCurrent._bandespinner.GetItem(parent.mostCurrent._bandespinner.getSelectedIndex())));
break;

case 4:
this.state = 139;
// Menus missing from this list, such as SUPPRIMER BANDE, STOCK SILOS and PESEE BANDE, go straight
// to state 139 with the tag left as it was.
switch (BA.switchObjectToInt(parent.mostCurrent._mainpage._menu_choisi,"SAILLIE","PALPATION","MISE-BAS","SEVRAGE","SORTIES JOUR","MORTS CAGES","CHANGEMENT CAGES","PES\u00c9E ENGRAISSEMENT","PES\u00c9E PR\u00c9CHEPTEL")) {
case 0:
this.state = 6;
break;
case 1:
this.state = 28;
break;
case 2:
this.state = 50;
break;
case 3:
this.state = 72;
break;
case 4:
case 5:
this.state = 94;
break;
case 6:
this.state = 96;
break;
case 7:
this.state = 112;
break;
case 8:
this.state = 124;
break;
}
break;

case 6:
this.state = 7;
// Saillie, palpation, mise-bas and sevrage allow up to 5 steps past today.
parent._extrasteps = (int) (5);
_requete = "SELECT Date_debut,Date_saillie,Date_saillie_en_cours FROM Bandes WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante);
_cur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), parent._database.ExecQuery(_requete));
break;

case 7:
this.state = 26;
if (_cur.NextRow()) {
this.state = 9;
}
break;

case 9:
this.state = 10;
break;

case 10:
this.state = 25;
// With no saillie recorded or in progress, the band's start date is suggested and left editable.
// Otherwise the recorded saillie takes priority over the in-progress one, and the date is locked.
if (_cur.GetInt("Date_saillie")==0 && _cur.GetInt("Date_saillie_en_cours")==0) { 
this.state = 12;
}else {
this.state = 14;
}
break;

case 12:
this.state = 25;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetLong("Date_debut")));
break;

case 14:
this.state = 15;
break;

case 15:
this.state = 20;
if (_cur.GetInt("Date_saillie")!=0) { 
this.state = 17;
}else {
this.state = 19;
}
break;

case 17:
this.state = 20;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_saillie")));
break;

case 19:
this.state = 20;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_saillie_en_cours")));
break;

case 20:
this.state = 21;
parent.mostCurrent._dateedittext.setEnabled(false);
break;

case 21:
this.state = 24;
// The "continue" question is prepared only when there are fewer than two operators; with more, the
// locked date is just shown.
if (parent._operatorcount<2) { 
this.state = 23;
}
break;

case 23:
this.state = 24;
_question = "Voulez-vous continuer la saisie de la saillie ?";
break;

case 24:
this.state = 25;
break;

case 25:
this.state = 26;
break;

case 26:
this.state = 139;
_cur.Close();
break;

case 28:
this.state = 29;
parent._extrasteps = (int) (5);
_requete = "SELECT Date_saillie,Date_palpation,Date_palpation_en_cours FROM Bandes WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante);
_cur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), parent._database.ExecQuery(_requete));
break;

case 29:
this.state = 48;
if (_cur.NextRow()) {
this.state = 31;
}
break;

case 31:
this.state = 32;
break;

case 32:
this.state = 47;
if (_cur.GetInt("Date_palpation")==0 && _cur.GetInt("Date_palpation_en_cours")==0) { 
this.state = 34;
}else {
this.state = 36;
}
break;

case 34:
this.state = 47;
// The expected palpation date is saillie plus the palpation duration; for example 990 + 12 gives
// 1002.
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_saillie")+parent.mostCurrent._mainpage._duree_palpation));
break;

case 36:
this.state = 37;
break;

case 37:
this.state = 42;
// The check compares text, so a recorded palpation is any value whose string is not "0".
if (_cur.GetString("Date_palpation").equals(BA.NumberToString(0))==false) { 
this.state = 39;
}else {
this.state = 41;
}
break;

case 39:
this.state = 42;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_palpation")));
break;

case 41:
this.state = 42;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_palpation_en_cours")));
break;

case 42:
this.state = 43;
parent.mostCurrent._dateedittext.setEnabled(false);
break;

case 43:
this.state = 46;
if (parent._operatorcount<2) { 
this.state = 45;
}
break;

case 45:
this.state = 46;
_question = "Voulez-vous continuer la saisie de la palpation ?";
break;

case 46:
this.state = 47;
break;

case 47:
this.state = 48;
break;

case 48:
this.state = 139;
_cur.Close();
break;

case 50:
this.state = 51;
parent._extrasteps = (int) (5);
_requete = "SELECT Date_saillie,Date_mise_bas,Date_mise_bas_en_cours FROM Bandes WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante);
_cur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), parent._database.ExecQuery(_requete));
break;

case 51:
this.state = 70;
if (_cur.NextRow()) {
this.state = 53;
}
break;

case 53:
this.state = 54;
break;

case 54:
this.state = 69;
if (_cur.GetInt("Date_mise_bas")==0 && _cur.GetInt("Date_mise_bas_en_cours")==0) { 
this.state = 56;
}else {
this.state = 58;
}
break;

case 56:
this.state = 69;
// The expected mise-bas date is saillie plus the gestation duration; for example 990 + 31 gives
// 1021.
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_saillie")+parent.mostCurrent._mainpage._duree_gestation));
break;

case 58:
this.state = 59;
break;

case 59:
this.state = 64;
if (_cur.GetInt("Date_mise_bas")!=0) { 
this.state = 61;
}else {
this.state = 63;
}
break;

case 61:
this.state = 64;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_mise_bas")));
break;

case 63:
this.state = 64;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_mise_bas_en_cours")));
break;

case 64:
this.state = 65;
parent.mostCurrent._dateedittext.setEnabled(false);
break;

case 65:
this.state = 68;
if (parent._operatorcount<2) { 
this.state = 67;
}
break;

case 67:
this.state = 68;
_question = "Voulez-vous continuer la saisie de la mise-bas ?";
break;

case 68:
this.state = 69;
break;

case 69:
this.state = 70;
break;

case 70:
this.state = 139;
_cur.Close();
break;

case 72:
this.state = 73;
parent._extrasteps = (int) (5);
_requete = "SELECT Date_mise_bas,Date_sevrage,Date_sevrage_en_cours FROM Bandes WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante);
_cur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), parent._database.ExecQuery(_requete));
break;

case 73:
this.state = 92;
if (_cur.NextRow()) {
this.state = 75;
}
break;

case 75:
this.state = 76;
break;

case 76:
this.state = 91;
if (_cur.GetInt("Date_sevrage")==0 && _cur.GetInt("Date_sevrage_en_cours")==0) { 
this.state = 78;
}else {
this.state = 80;
}
break;

case 78:
this.state = 91;
// The expected sevrage date is mise-bas plus the lactation duration.
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_mise_bas")+parent.mostCurrent._mainpage._duree_lactation));
break;

case 80:
this.state = 81;
break;

case 81:
this.state = 86;
if (_cur.GetInt("Date_sevrage")!=0) { 
this.state = 83;
}else {
this.state = 85;
}
break;

case 83:
this.state = 86;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_sevrage")));
break;

case 85:
this.state = 86;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_sevrage_en_cours")));
break;

case 86:
this.state = 87;
parent.mostCurrent._dateedittext.setEnabled(false);
break;

case 87:
this.state = 90;
if (parent._operatorcount<2) { 
this.state = 89;
}
break;

case 89:
this.state = 90;
_question = "Voulez-vous continuer la saisie du sevrage ?";
break;

case 90:
this.state = 91;
break;

case 91:
this.state = 92;
break;

case 92:
this.state = 139;
_cur.Close();
break;

case 94:
this.state = 139;
// Daily exits and deaths use today with no steps ahead; _activity_resume has already hidden their
// date controls.
parent.mostCurrent._dateedittext.setTag((Object)(parent.mostCurrent._mainpage.lastTickTime));
parent._extrasteps = (int) (0);
break;

case 96:
this.state = 97;
parent._extrasteps = (int) (0);
// Valider is shown again because _activity_resume hides it when several bands are listed for cage
// changes.
parent.mostCurrent._btnvalider.setVisible(true);
_question = "";
_requete = "SELECT Date_changement_cage_en_cours FROM Bandes WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante);
_cur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), parent._database.ExecQuery(_requete));
break;

case 97:
this.state = 110;
if (_cur.NextRow()) {
this.state = 99;
}
break;

case 99:
this.state = 100;
break;

case 100:
this.state = 109;
// With no cage change in progress the date is today. Otherwise the in-progress date is used and
// the question is prepared, but the date box stays editable.
if (_cur.GetInt("Date_changement_cage_en_cours")==0) { 
this.state = 102;
}else {
this.state = 104;
}
break;

case 102:
this.state = 109;
parent.mostCurrent._dateedittext.setTag((Object)(parent.mostCurrent._mainpage.lastTickTime));
break;

case 104:
this.state = 105;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("Date_changement_cage_en_cours")));
break;

case 105:
this.state = 108;
if (parent._operatorcount<2) { 
this.state = 107;
}
break;

case 107:
this.state = 108;
_question = "Voulez-vous continuer la saisie des changements de cage ?";
break;

case 108:
this.state = 109;
break;

case 109:
this.state = 110;
break;

case 110:
this.state = 139;
_cur.Close();
break;

case 112:
this.state = 113;
parent._extrasteps = (int) (0);
// The first weighing row found for the band, whatever its date, locks the date. With none, today
// is used and ">" is hidden.
_requete = "SELECT DatePesee from PeseeEngr WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante);
_cur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), parent._database.ExecQuery(_requete));
break;

case 113:
this.state = 122;
if (_cur.NextRow()) { 
this.state = 115;
}else {
this.state = 121;
}
break;

case 115:
this.state = 116;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("DatePesee")));
parent.mostCurrent._dateedittext.setEnabled(false);
break;

case 116:
this.state = 119;
if (parent._operatorcount<2) { 
this.state = 118;
}
break;

case 118:
this.state = 119;
_question = "Voulez-vous continuer la saisie de la pesee d'engraissement ?";
break;

case 119:
this.state = 122;
break;

case 121:
this.state = 122;
parent.mostCurrent._dateedittext.setTag((Object)(parent.mostCurrent._mainpage.lastTickTime));
parent.mostCurrent._dateedittext.setText(BA.ObjectToCharSequence(parent.mostCurrent._thdate._formatdate(mostCurrent.activityBA,(int)(BA.ObjectToNumber(parent.mostCurrent._dateedittext.getTag())))));
parent.mostCurrent._btnplus.setVisible(false);
break;

case 122:
this.state = 139;
_cur.Close();
break;

case 124:
this.state = 125;
break;

case 125:
this.state = 138;
// The lookup runs only once the tag holds something other than the string "0"; _activity_resume
// puts the current tick there for this menu.
if (parent.mostCurrent._dateedittext.getTag().equals((Object)("0"))==false) { 
this.state = 127;
}
break;

case 127:
this.state = 128;
parent._extrasteps = (int) (0);
parent.mostCurrent._mainpage._date_courante = BA.ObjectToLongNumber(parent.mostCurrent._dateedittext.getTag());
_requete = "SELECT DatePesee from PeseePrecheptel WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent._mainpage._bande_courante)+" and DatePesee = "+BA.NumberToString(parent.mostCurrent._mainpage._date_courante);
_cur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), parent._database.ExecQuery(_requete));
break;

case 128:
this.state = 137;
if (_cur.NextRow()) { 
this.state = 130;
}else {
this.state = 136;
}
break;

case 130:
this.state = 131;
parent.mostCurrent._dateedittext.setTag((Object)(_cur.GetInt("DatePesee")));
parent.mostCurrent._dateedittext.setEnabled(false);
break;

case 131:
this.state = 134;
if (parent._operatorcount<2) { 
this.state = 133;
}
break;

case 133:
this.state = 134;
_question = "Voulez-vous continuer la saisie de cette pes\u00e9e precheptel ?";
break;

case 134:
this.state = 137;
break;

case 136:
this.state = 137;
parent.mostCurrent._dateedittext.setTag((Object)(parent.mostCurrent._mainpage.lastTickTime));
parent.mostCurrent._dateedittext.setText(BA.ObjectToCharSequence(parent.mostCurrent._thdate._formatdate(mostCurrent.activityBA,(int)(BA.ObjectToNumber(parent.mostCurrent._dateedittext.getTag())))));
parent.mostCurrent._btnplus.setVisible(false);
break;

case 137:
this.state = 138;
_cur.Close();
break;

case 138:
this.state = 139;
break;

case 139:
this.state = 140;
// Every path, including the menus that skipped the lookups, ends by showing the tag as a formatted
// date.
parent.mostCurrent._dateedittext.setText(BA.ObjectToCharSequence(parent.mostCurrent._thdate._formatdate(mostCurrent.activityBA,(int)(BA.ObjectToNumber(parent.mostCurrent._dateedittext.getTag())))));
break;

case 140:
this.state = 149;
// The delete menu has no arrows to adjust.
if (parent.mostCurrent._mainpage._menu_choisi.equals("SUPPRIMER BANDE")==false) { 
this.state = 142;
}
break;

case 142:
this.state = 143;
break;

case 143:
this.state = 148;
// A locked date hides both arrows. An editable one shows the box and "<", and shows ">" only below
// the upper bound. Example: tick 1000, 5 extra steps and tag 1002 show it; tag 1005 hides it.
if (Common.Not(parent.mostCurrent._dateedittext.getEnabled())) { 
this.state = 145;
}else {
this.state = 147;
}
break;

case 145:
this.state = 148;
parent.mostCurrent._btnmoins.setVisible(false);
parent.mostCurrent._btnplus.setVisible(false);
break;

case 147:
this.state = 148;
parent.mostCurrent._dateedittext.setVisible(true);
parent.mostCurrent._btnmoins.setVisible(true);
parent.mostCurrent._btnplus.setVisible((BA.ObjectToNumber(parent.mostCurrent._dateedittext.getTag())<(parent.mostCurrent._mainpage.lastTickTime+parent._extrasteps)));
break;

case 148:
this.state = 149;
break;

case 149:
this.state = 160;
// _question is non-empty only when an entry already exists and there are fewer than two operators.
if ((_question).equals("") == false) { 
this.state = 151;
}else {
this.state = 159;
}
break;

case 151:
this.state = 152;
Common.Msgbox2Async(BA.ObjectToCharSequence(_question),BA.ObjectToCharSequence("Attention"),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 164;
return;

case 152:
this.state = 157;
// -1: positive answer
if (_result==DialogResponse.POSITIVE) { 
this.state = 154;
}else {
this.state = 156;
}
break;

case 154:
this.state = 157;
// "Oui" runs the Valider flow at once with the locked date; any other answer closes the screen.
_btnvalider_click();
break;

case 156:
this.state = 157;
parent.mostCurrent._activity.Finish();
break;

case 157:
this.state = 160;
break;

case 159:
this.state = 160;
break;

case 160:
this.state = 163;
break;

case 162:
this.state = 163;
// Picking the blank entry leaves the screen with no current band.
parent.mostCurrent._mainpage._bande_courante = (int) (0);
break;

case 163:
this.state = -1;
break;

case 164:
this.state = 152;
_result = (Integer) result[0];
break;

            }
        }
    }
}
public static String  _spnoper_itemclick(int _position,Object _value) throws Exception{
// A negative position means nothing is selected and stores -1, which the Valider flow rejects.
if (_position>=0) { 
mostCurrent._mainpage._code_operateur = mostCurrent._thbase._getoperid(mostCurrent.activityBA,BA.ObjectToString(_value));
 }else {
mostCurrent._mainpage._code_operateur = (int) (-1);
 }
return "";
}
public static String  _globals() throws Exception{
// Fresh wrappers for this instance; _activity_create later replaces the main page object with the
// live one from b4xpages.
mostCurrent._mainpage = new fr.jalmevel.eliott.b4xmainpage();
mostCurrent._bandelabel = new LabelWrapper();
mostCurrent._bandespinner = new SpinnerWrapper();
mostCurrent._dateedittext = new EditTextWrapper();
mostCurrent._btnmoins = new ButtonWrapper();
mostCurrent._btnplus = new ButtonWrapper();
mostCurrent._btnvalider = new ButtonWrapper();
mostCurrent._abandonbutton = new ButtonWrapper();
mostCurrent._operatorspinner = new SpinnerWrapper();
mostCurrent._operatorlabel = new LabelWrapper();
return "";
}
/**
 * Left empty: Common.WaitFor resumes the waiting state machine when this event is raised.
 */
public static void  _msgbox_result(int _rep) throws Exception{
}
/**
 * Resets the static state once per process; _activity_create later replaces _database with the
 * starter's connection.
 */
public static String  _process_globals() throws Exception{
_database = new SQL();
_textscale = 0f;
_extrasteps = 0;
_operatorcount = 0;
return "";
}
}
