/*
 * An Android screen for recording, changing and deleting one incident per doe code, stored in an
 * SQL database, with a cause spinner, a quantity field and a date field that can also be set
 * through a date dialog. The activity lifecycle methods build a process-wide BA on first creation,
 * wait for the first measured layout, then create the activity BA and raise events by name
 * ("globals", "activity_create", "activity_resume", clicks and focus changes). Those events are
 * handled by the underscored static methods, which all reach the current views through mostCurrent
 * and share _db, _recordexists and _index. The screen runs in two modes. In free entry the main
 * button reads "Valider >". When another screen preselects a doe, the button reads "Enregistrer",
 * and saving or deleting then also updates the ten dated incident slots of that doe's Fiche row.
 * Handlers that must wait for a dialog run as resumable state machines that return at each WaitFor
 * and resume with the dialog result.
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

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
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

/**
 * All handlers are static, so state that must outlive one callback lives in static fields, and the
 * views of the live instance are reached through mostCurrent.
 */
public class incident extends Activity implements B4AActivity{
	/**
	 * Copied from the main page font scale in _activity_create and only written to the log here.
	 */
	public static float _textscale;
	/**
	 * Count of filled incident slots on the doe's Fiche row, recomputed by both the save path and
	 * the delete path before they rewrite slots.
	 */
	public static int _index;
	/**
	 * Only used by _process_globals until _activity_create points it at starter._database.
	 */
	public static SQL _db;
	/**
	 * Set by _prepare_ecran when an Incident row exists for the typed code and read by
	 * _enregistre_ecran to choose UPDATE over INSERT. It is cleared when the code text changes,
	 * after a save and after a delete.
	 */
	public static boolean _recordexists;
	/**
	 * Reset to false in each onCreate, so WaitForLayout calls afterFirstLayout at most once per
	 * creation.
	 */
	static boolean afterFirstLayout;
    /**
     * When true, onPause still raises activity_pause but neither marks the process paused nor
     * clears mostCurrent.
     */
    public static boolean dontPause;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
	/**
	 * Passed as the firsttime argument of activity_create and cleared right after the first one,
	 * so only the first creation in the process sees true.
	 */
	static boolean isFirst = true;
    /**
     * The instance every static handler works on. It is set in onCreate and onResume and cleared
     * in onPause unless dontPause is set.
     */
    public static incident mostCurrent;
    /**
     * Weakly holds an instance that was paused without finishing, so that the next onCreate can
     * finish it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Created by the first onCreate of the process and kept for every later instance of this
     * screen.
     */
    public static BA processBA;
	private static boolean processGlobalsRun;
	ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
	/**
	 * Null until the first key press, then caches whether an activity_keypress handler exists, so
	 * the lookup runs once per instance.
	 */
	private Boolean onKeySubExist = null;
	/**
	 * The same lazy cache for activity_keyup, filled on the first key release.
	 */
	private Boolean onKeyUpSubExist = null;
public Common __c = null;
public LabelWrapper _lblnomere = null;
public EditTextWrapper _etcode = null;
public LabelWrapper _lbldate = null;
public EditTextWrapper _etdate = null;
public ButtonWrapper _btndate = null;
public LabelWrapper _lblqte = null;
public EditTextWrapper _etquantite = null;
public LabelWrapper _lblincident = null;
public SpinnerWrapper _spncause = null;
public ButtonWrapper _btnquitter = null;
public ButtonWrapper _btnsupprimer = null;
public ButtonWrapper _btnsuivant = null;
public b4xmainpage _mainpage = null;
public b4xdatetemplate _datetemplate = null;
public b4xdialog _dialog = null;
public B4XViewWrapper.XUI _xui = null;
public dateutils _dateutils = null;
public main _main = null;
public thbase _thbase = null;
public demandebande _demandebande = null;
public renumerotation _renumerotation = null;
public mise_bas _mise_bas = null;
public palpation _palpation = null;
public saillie _saillie = null;
public thdate _thdate = null;
public chgtcagesbande _chgtcagesbande = null;
public sevrage _sevrage = null;
public a_propos _a_propos = null;
public act_nomsociete _act_nomsociete = null;
public balances _balances = null;
public calculette _calculette = null;
public chgtcage _chgtcage = null;
public choixespece _choixespece = null;
public entrees _entrees = null;
public fichemere _fichemere = null;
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
	/**
	 * Creation only sets up an empty BALayout; views are built later, once WaitForLayout sees a
	 * measured width.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // The first creation in the process builds processBA and records the screen density that
        // BALayout uses for scaling.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "fr.jalmevel.eliott", "fr.jalmevel.eliott.incident");
			 processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			// A later creation finishes a leftover paused instance other than this one, so only
			// one instance stays alive.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (incident).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout unpauses it. The shared activityBA
        // reference is cleared until the new one is made there.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // The layout has no size yet, so WaitForLayout polls for it before any view is created.
        WaitForLayout wl = new WaitForLayout();
        // The first poll is posted only when this call returns true; wl is also passed to the
        // helper.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Re-posts itself every 5 ms until the layout has a width. It then fixes the layout params to
	 * the measured size and calls afterFirstLayout on the current instance.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// A stale poll after layout has completed, or after the instance has gone, exits
			// without re-posting.
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means the layout has not been measured yet.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pinning the params to the measured pixels keeps later percentage placement based on
			// this size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Runs once per creation in a fixed order: activity BA, optional shell events, process
	 * globals, then the "globals" event, which gives fresh view wrappers. After that it raises
	 * activity_create and, if this instance is still current, activity_resume.
	 */
	private void afterFirstLayout() {
        // An instance replaced while it waited for layout builds nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fr.jalmevel.eliott", "fr.jalmevel.eliott.incident");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // View ids restart from 0 for the views this instance adds.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "fr.jalmevel.eliott.incident", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        // "globals" must come before activity_create, because create calls Initialize on the
        // wrappers that _globals makes.
        initializeGlobals();
        
        BA.LogInfo("** Activity (incident) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If the create handler led to another instance becoming current, resume is skipped for
		// this one.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (incident) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				// Called through reflection on API 11 and later, so the options menu is rebuilt
				// with any items added during create.
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
        }
	}

	/**
	 * The list is created lazily; onCreateOptionsMenu turns each item into a real menu entry.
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
            // The home button is enabled only when a handler for its click exists; reflection
            // keeps the call off older API levels.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true has filled the menu itself.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// With no items the method returns false, and no menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, applied only to items flagged
				        // addToBar.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// The event name is lowercased with BA.cul; a click then raises "<name>_click" with
			// the item title as sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // Only the action-bar home id is handled here; every other item goes to its own click
    // listener.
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
       // The focus event is raised only when a handler for it exists.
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
		return incident.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key-down hook that returns true consumes the key before any handler runs.
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, BACK is consumed at once and the keypress handler runs later
			// from the message queue, so finish() happens outside onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hke = new HandleKeyDelayed();
				hke.kc = keyCode;
				BA.handler.post(hke);
				return true;
			}
			else {
				// Other keys run the handler now; a false result falls through to the default
				// handling.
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
		 * A null or true result from the handler consumes the key. False with BACK finishes the
		 * activity, and false with any other key returns false. For example, a handler returning
		 * false on BACK closes the screen.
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
		// Key-up follows the same hook and handler rules, but a false result never finishes the
		// activity.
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
		// Stores the new intent, so later getIntent calls see it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A pause before afterFirstLayout, when _activity is still null, raises nothing.
        if (_activity == null)
            return;
		// A stale instance that is no longer current raises no pause events.
		if (this != mostCurrent)
			return;
        // Open message boxes are dismissed before the pause event.
        Msgbox.dismiss(true);
        if (!dontPause) {
            BA.LogInfo("** Activity (incident) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        }
        else {
            BA.LogInfo("** Activity (incident) Pause event (activity is not paused). **");
        }
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Unless dontPause is set, the process is marked paused and mostCurrent is cleared, so
        // handlers stop reaching this instance.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

		// Only an instance that is not finishing is remembered, so the next onCreate can finish
		// it.
		if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Dropping the reference keeps a later onCreate from trying to finish this destroyed
		// instance.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Resume is delivered through the handler, so it runs after onResume returns.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Posted from onResume; it holds the instance weakly and does nothing unless that instance is
     * still mostCurrent when it runs.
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
            BA.LogInfo("** Activity (incident) Resume **");
		    if (mostCurrent != null)
		        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      Intent data) {
		// processBA handles the result first; the hook then receives only the request and result
		// codes, not the intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		// Raises "globals", handled by _globals, which replaces all view wrappers for this
		// instance.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// One activity_permissionresult event is raised per permission, with the permission name
		// and whether its result equals 0 (PERMISSION_GRANTED).
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
			
	}

public static void initializeProcessGlobals() {
    try {
        // Process globals are initialized through the main module by reflection; any failure is
        // rethrown unchecked and stops creation.
        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}
/**
 * Builds the form in four rows. Each row's top offset _ligne grows by _hauteur, and x positions
 * and widths are percentages of the screen width. For example, a height of 1920 px gives _hauteur
 * 192, so the rows sit at y = 0, 192, 384 and 576. Labels and fields are 8% of the height and
 * buttons 10%.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
// This format is the one DateTime.DateParse and DateTime.Date use in the date focus handler and
// the date dialog.
DateTime.setDateFormat("dd/MM/yyyy");
// The main page supplies fontScale, lastTickTime, the view scaler and the keyboard hider used
// throughout this screen.
mostCurrent._mainpage = b4xpages._mainpage(mostCurrent.activityBA);
_textscale = (float) (mostCurrent._mainpage.fontScale);
Common.LogImpl("630277640",BA.NumberToString(_textscale),0);
Common.LogImpl("630277641",BA.NumberToString(mostCurrent._mainpage.fontScale),0);
// From here on, _db is starter._database, replacing the instance created in _process_globals.
_db = starter._database;
_index = 0;
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Saisie incident"));
// row height: a tenth of the screen
double _hauteur = mostCurrent._activity.getHeight()/10.0;
int _ligne = 0;
// The code label and field use the event prefixes "lblNoMere" and "etNoMere", so the field's
// events reach the _etnomere_* handlers.
mostCurrent._lblnomere.Initialize(mostCurrent.activityBA,"lblNoMere");
mostCurrent._lblnomere.setText(BA.ObjectToCharSequence("Code :"));
mostCurrent._lblnomere.setTextColor(Colors.Black);
mostCurrent._lblnomere.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
mostCurrent._activity.AddView((View)(mostCurrent._lblnomere.getObject()),Common.PerXToCurrent((float) (0),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etcode.Initialize(mostCurrent.activityBA,"etNoMere");
mostCurrent._etcode.setText(BA.ObjectToCharSequence(""));
mostCurrent._etcode.setInputType(mostCurrent._etcode.INPUT_TYPE_NUMBERS);
mostCurrent._etcode.setGravity(Gravity.CENTER);
// Row 0 layout: code label 0–15%, code field 15–35%, date label 40–55%, date field 55–85%, date
// button 85–100%.
mostCurrent._activity.AddView((View)(mostCurrent._etcode.getObject()),Common.PerXToCurrent((float) (15),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lbldate.Initialize(mostCurrent.activityBA,"lblDate");
mostCurrent._lbldate.setText(BA.ObjectToCharSequence("Date : "));
mostCurrent._lbldate.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
mostCurrent._activity.AddView((View)(mostCurrent._lbldate.getObject()),Common.PerXToCurrent((float) (40),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etdate.Initialize(mostCurrent.activityBA,"etDate");
// The date field starts at lastTickTime; its tag holds the code, and the text is derived from it.
mostCurrent._etdate.setTag(mostCurrent._mainpage.lastTickTime);
// The tag is read back here, so the text is always the formatted form of the tag value.
mostCurrent._etdate.setText(BA.ObjectToCharSequence(thdate._formatdate(mostCurrent.activityBA,(int) BA.ObjectToNumber(mostCurrent._etdate.getTag()))));
// The date field takes free text, which the date focus handler validates and parses when focus
// leaves it.
mostCurrent._etdate.setInputType(mostCurrent._etcode.INPUT_TYPE_TEXT);
mostCurrent._etdate.setGravity(Gravity.CENTER);
mostCurrent._activity.AddView((View)(mostCurrent._etdate.getObject()),Common.PerXToCurrent((float) (55),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btndate.Initialize(mostCurrent.activityBA,"btnDate");
mostCurrent._btndate.setText(BA.ObjectToCharSequence("..."));
mostCurrent._btndate.setGravity(Gravity.CENTER);
mostCurrent._activity.AddView((View)(mostCurrent._btndate.getObject()),Common.PerXToCurrent((float) (85),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
// _now is lastTickTime in milliseconds, for the year bounds. activity_resume, raised right after
// create, rebuilds the template with a narrower range of one year on either side.
long _now = thdate._serialtomillis(mostCurrent.activityBA,(int) (mostCurrent._mainpage.lastTickTime));
mostCurrent._datetemplate._initialize(mostCurrent.activityBA);
mostCurrent._datetemplate._minyear = DateTime.GetYear(_now)-100;
mostCurrent._datetemplate._maxyear = DateTime.GetYear(_now)+1;
// The dialog is hosted in the activity's root view.
mostCurrent._dialog._initialize(mostCurrent.activityBA,(B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), mostCurrent._activity.getObject())));
mostCurrent._dialog._title = "";
// Row 1 holds the incident label and the cause spinner.
_ligne = (int) (_hauteur);
mostCurrent._lblincident.Initialize(mostCurrent.activityBA,"lblIncident");
mostCurrent._lblincident.setText(BA.ObjectToCharSequence("Incident :"));
mostCurrent._lblincident.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
mostCurrent._activity.AddView((View)(mostCurrent._lblincident.getObject()),Common.PerXToCurrent((float) (5),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
// Spinner events use the prefix "spnCause" and reach _spncause_itemclick.
mostCurrent._spncause.Initialize(mostCurrent.activityBA,"spnCause");
mostCurrent._activity.AddView((View)(mostCurrent._spncause.getObject()),Common.PerXToCurrent((float) (20),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (60),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
SQL.ResultSetWrapper _curseur = (SQL.ResultSetWrapper)(AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _db.ExecQuery("SELECT NomIncid FROM LstIncid order by NomIncid")));
mostCurrent._spncause.Clear();
// The blank entry at index 0 means "no cause". _ecran_complet rejects it, and the name searches in
// _prepare_ecran start at index 1.
mostCurrent._spncause.Add("");
while (_curseur.NextRow()) {
mostCurrent._spncause.Add(_curseur.GetString("NomIncid"));
 }
;
_curseur.Close();
// Row 2 holds the quantity.
_ligne = (int) (_ligne+_hauteur);
// The quantity label uses the event prefix "lblBat".
mostCurrent._lblqte.Initialize(mostCurrent.activityBA,"lblBat");
mostCurrent._lblqte.setText(BA.ObjectToCharSequence("Qt\u00e9 :"));
mostCurrent._lblqte.setGravity(Gravity.RIGHT+Gravity.CENTER_VERTICAL);
mostCurrent._activity.AddView((View)(mostCurrent._lblqte.getObject()),Common.PerXToCurrent((float) (0),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etquantite.Initialize(mostCurrent.activityBA,"etQuantite");
mostCurrent._etquantite.setInputType(mostCurrent._etcode.INPUT_TYPE_NUMBERS);
mostCurrent._etquantite.setHint("");
mostCurrent._etquantite.setSingleLine(Common.True);
// The quantity starts at 1, the same value btnSuivant restores after each saved entry.
mostCurrent._etquantite.setText(BA.ObjectToCharSequence("1"));
mostCurrent._etquantite.setGravity(Gravity.CENTER);
mostCurrent._activity.AddView((View)(mostCurrent._etquantite.getObject()),Common.PerXToCurrent((float) (15),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
// Row 3 holds the three buttons, which are taller than the fields at 10% of the height.
_ligne = (int) (_ligne+_hauteur);
mostCurrent._btnquitter.Initialize(mostCurrent.activityBA,"btnQuitter");
mostCurrent._btnquitter.setText(BA.ObjectToCharSequence("Abandon"));
mostCurrent._activity.AddView((View)(mostCurrent._btnquitter.getObject()),Common.PerXToCurrent((float) (5),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (25),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnsupprimer.Initialize(mostCurrent.activityBA,"btnSupprimer");
mostCurrent._btnsupprimer.setText(BA.ObjectToCharSequence("Supprimer"));
// shown only once an incident is found for the code typed
mostCurrent._btnsupprimer.setVisible(Common.False);
mostCurrent._activity.AddView((View)(mostCurrent._btnsupprimer.getObject()),Common.PerXToCurrent((float) (35),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnsuivant.Initialize(mostCurrent.activityBA,"btnSuivant");
// The button text also serves as the mode flag: "Valider >" here in free entry, "Enregistrer" once
// resume has locked a preselected doe.
mostCurrent._btnsuivant.setText(BA.ObjectToCharSequence("Valider >"));
mostCurrent._activity.AddView((View)(mostCurrent._btnsuivant.getObject()),Common.PerXToCurrent((float) (70),mostCurrent.activityBA),_ligne,Common.PerXToCurrent((float) (25),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
// A new screen starts with no loaded record, so the first save inserts.
_recordexists = Common.False;
Common.LogImpl("630277728",BA.NumberToString(_textscale),0);
// Scaling runs last, after every view has been added.
mostCurrent._mainpage._scaleviews(mostCurrent._activity);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Runs on every resume: it rebuilds the date template and dialog, then puts the cursor in the code
 * field with its text selected, so typing replaces it.
 */
public static String  _activity_resume() throws Exception{
long _now = thdate._serialtomillis(mostCurrent.activityBA,(int) (mostCurrent._mainpage.lastTickTime));
mostCurrent._datetemplate._initialize(mostCurrent.activityBA);
mostCurrent._datetemplate._minyear = DateTime.GetYear(_now)-1;
mostCurrent._datetemplate._maxyear = DateTime.GetYear(_now)+1;
mostCurrent._dialog._initialize(mostCurrent.activityBA,(B4XViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), mostCurrent._activity.getObject())));
mostCurrent._dialog._title = "";
mostCurrent._etcode.RequestFocus();
mostCurrent._etcode.SelectAll();
int _codemere = 0;
// code of the doe preselected by another screen, if any
if (thfich._fichemereindex !=0) { 
// thfich._fichemereindex takes precedence over the code chosen on the main page.
_codemere = thfich._fichemereindex;
 }else if (mostCurrent._mainpage._code_animal_choisi !=0) { 
_codemere = mostCurrent._mainpage._code_animal_choisi;
 }else {
_codemere = 0;
 };
// A preselected doe switches the screen to single-record mode. The code and the date are locked,
// the date is fixed at lastTickTime, and the main button reads "Enregistrer", which later checks
// use as the mode flag.
if (_codemere!=0) { 
mostCurrent._btnsuivant.setText(BA.ObjectToCharSequence("Enregistrer"));
mostCurrent._etcode.setText(BA.ObjectToCharSequence(_codemere));
mostCurrent._etcode.setEnabled(Common.False);
mostCurrent._etdate.setTag(mostCurrent._mainpage.lastTickTime);
mostCurrent._etdate.setText(BA.ObjectToCharSequence(thdate._formatdate(mostCurrent.activityBA,(int) (mostCurrent._mainpage.lastTickTime))));
mostCurrent._etdate.setEnabled(Common.False);
mostCurrent._btndate.setVisible(Common.False);
// Focus loss on the code field does nothing in this mode, so the lookup for the locked code runs
// here.
_prepare_ecran();
 };
return "";
}
/**
 * Each click handler starts its own resumable sub, because each one may wait for a dialog.
 */
public static void _btndate_click() throws Exception{
new ResumableSub_btnDate_Click(null).resume(processBA, null);
}
public static void _btnquitter_click() throws Exception{
new ResumableSub_btnQuitter_Click(null).resume(processBA, null);
}
public static void _btnsuivant_click() throws Exception{
new ResumableSub_btnSuivant_Click(null).resume(processBA, null);
}
public static void _btnsupprimer_click() throws Exception{
new ResumableSub_btnSupprimer_Click(null).resume(processBA, null);
}
/**
 * The screen is complete when the code and the quantity read as non-zero through
 * thchaine._parsenumber and a cause other than the blank first entry is selected. The date field
 * plays no part in this test.
 */
public static boolean  _ecran_complet() throws Exception{
// A code or quantity that _parsenumber reads as 0 makes the screen incomplete.
boolean _complet = thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etcode.getText()) != 0.0;
if (thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etquantite.getText()) == 0.0) { 
_complet = false;
 };
// The blank first spinner entry counts as no cause chosen.
if ((mostCurrent._spncause.getSelectedItem()).equals("")) { 
_complet = false;
 };
return _complet;
}
/**
 * Writes the screen to the Incident table, using UPDATE when _prepare_ecran found a row and INSERT
 * otherwise. The cause id comes from the spinner text through thbase._getincidentid. In
 * "Enregistrer" mode it also pushes the incident onto the doe's Fiche slots unless a same-day
 * entry with this cause already leads them.
 */
public static String  _enregistre_ecran() throws Exception{
int _cause = thbase._getincidentid(mostCurrent.activityBA,mostCurrent._spncause.getSelectedItem());
String _requete = "";
if (_recordexists) { 
// The date comes from the etDate tag, the stored date code, not from its displayed text.
_requete = "UPDATE Incident SET DateIncident = "+BA.ObjectToString(mostCurrent._etdate.getTag())+",CodeIncident = "+BA.NumberToString(_cause)+",Quantite = "+mostCurrent._etquantite.getText();
// The update applies to every Incident row with this CodeMere.
_requete = _requete+" WHERE CodeMere = "+mostCurrent._etcode.getText();
 }else {
_requete = "INSERT INTO Incident(CodeMere, DateIncident, CodeIncident, Quantite, PlanSanitaire, CodeOP) VALUES("+mostCurrent._etcode.getText()+",";
// New rows get 0 for PlanSanitaire and CodeOP.
_requete = _requete+BA.ObjectToString(mostCurrent._etdate.getTag())+","+BA.NumberToString(_cause)+","+mostCurrent._etquantite.getText()+",0,0)";
 };
_db.ExecNonQuery(_requete);
if ((mostCurrent._btnsuivant.getText()).equals("Enregistrer")) { 
SQL.ResultSetWrapper _curseur = (SQL.ResultSetWrapper)(AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _db.ExecQuery("SELECT * FROM Fiche WHERE CodeMere = "+mostCurrent._etcode.getText())));
if (_curseur.NextRow()) { 
// last filled incident slot on the card (slots 1..10)
_index = 10;
// "0" marks an empty slot. For example, with slots 1–3 dated and 4–10 holding "0", the loop stops
// with _index = 3; an empty card gives 0.
while (_index>0 && (_curseur.GetString("DateIncident"+BA.NumberToString(_index)).equals("0"))) {
_index = _index-1;
 }
;
boolean _incid_dej_sur_fiche = false;
final int limit = _index;
// The date test sits in the loop condition, so the scan stops at the first slot not dated
// lastTickTime. Only the leading run of same-day slots is searched for this cause; the same entry
// further down does not count as a duplicate.
for (int _i = 1;_i <= limit && _curseur.GetString("DateIncident"+BA.NumberToString(_i)).equals(BA.NumberToString(mostCurrent._mainpage.lastTickTime)) ;_i++) {
if ((_curseur.GetString("CodeIncident"+BA.NumberToString(_i))).equals(BA.NumberToString(_cause))) { 
_incid_dej_sur_fiche = true;
break;
 };
 }
;
if (Common.Not(_incid_dej_sur_fiche)) { 
// On a full card, _index becomes 9, so the shift moves 9→10 and drops the old slot 10's content.
if (_index==10) { 
_index = 9;
 };
// shift the existing slots down by one and write the new incident in slot 1
_requete = "Update Fiche set ";
// The shift runs from _index down to 1: slot j+1 takes slot j. With _index 3 this gives 4←3, 3←2,
// 2←1, and slot 1 then takes the new incident. In SQL, the right-hand sides of an UPDATE read the
// row's old values, so the order of assignments does not change the result.
for (int _j = _index;_j >= 1 ;_j--) {
_requete = _requete+"CodeIncident"+BA.NumberToString(_j+1)+" = CodeIncident"+BA.NumberToString(_j)+",DateIncident"+BA.NumberToString(_j+1)+" = DateIncident"+BA.NumberToString(_j)+",";
 }
;
// Slot 1 is dated lastTickTime. In this mode the date field is locked at lastTickTime, so the slot
// date equals the one written to Incident.
_requete = _requete+"CodeIncident1 = "+BA.NumberToString(_cause)+",DateIncident1 = "+BA.NumberToString(mostCurrent._mainpage.lastTickTime);
_requete = _requete+" where CodeMere = "+mostCurrent._etcode.getText();
_db.ExecNonQuery(_requete);
 };
 };
_curseur.Close();
 };
// After a save, the next code typed is looked up again.
_recordexists = false;
return "";
}
public static void _etdate_focuschanged(boolean _hasfocus) throws Exception{
new ResumableSub_etDate_FocusChanged(null,_hasfocus).resume(processBA, null);
}
public static String  _etnomere_enterpressed() throws Exception{
// Enter on the code field moves to the date field when it is editable, and to the quantity when
// the date is locked by the mode or by a loaded record.
if (mostCurrent._etdate.getEnabled()) { 
mostCurrent._etdate.RequestFocus();
 }else {
mostCurrent._etquantite.RequestFocus();
 };
return "";
}
public static String  _etnomere_focuschanged(boolean _hasfocus) throws Exception{
// In "Enregistrer" mode the code is locked and already loaded, so focus changes do nothing.
if ((mostCurrent._btnsuivant.getText()).equals("Enregistrer") == false) { 
// Leaving a non-empty code that is not already loaded triggers the lookup; gaining focus selects
// the code so it can be retyped.
if ((mostCurrent._etcode.getText()).equals("") == false && Common.Not(_hasfocus) && Common.Not(_recordexists)) { 
_prepare_ecran();
 }else if(_hasfocus) { 
mostCurrent._etcode.SelectAll();
 };
 };
return "";
}
public static String  _etnomere_textchanged(String _old,String _new) throws Exception{
// A code changed over a loaded one is looked up again at the next focus loss.
if ((_new).equals(_old) == false) { 
_recordexists = Common.False;
 };
return "";
}
public static String  _etquantite_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
// Selecting on focus makes the first key typed replace the quantity.
mostCurrent._etquantite.SelectAll();
 };
return "";
}
/**
 * Raised from afterFirstLayout before activity_create, so each instance builds its views on new
 * wrappers and starts with no loaded record.
 */
public static String  _globals() throws Exception{
mostCurrent._lblnomere = new LabelWrapper();
mostCurrent._etcode = new EditTextWrapper();
mostCurrent._lbldate = new LabelWrapper();
mostCurrent._etdate = new EditTextWrapper();
mostCurrent._btndate = new ButtonWrapper();
mostCurrent._lblqte = new LabelWrapper();
mostCurrent._etquantite = new EditTextWrapper();
mostCurrent._lblincident = new LabelWrapper();
mostCurrent._spncause = new SpinnerWrapper();
mostCurrent._btnquitter = new ButtonWrapper();
mostCurrent._btnsupprimer = new ButtonWrapper();
mostCurrent._btnsuivant = new ButtonWrapper();
mostCurrent._mainpage = new b4xmainpage();
mostCurrent._datetemplate = new b4xdatetemplate();
mostCurrent._dialog = new b4xdialog();
mostCurrent._xui = new B4XViewWrapper.XUI();
_recordexists = false;
return "";
}
/**
 * Looks up the typed code in Incident. A match loads date, cause and quantity, locks the date and
 * shows the delete button. With no match in "Enregistrer" mode, it checks whether Fiche slot 1
 * already holds an incident dated lastTickTime. In every other case it unlocks the date.
 */
public static String  _prepare_ecran() throws Exception{
SQL.ResultSetWrapper _curseur = null;
String _incident = "";
mostCurrent._btnsupprimer.setVisible(Common.False);
// The lookups run inside a transaction. Exceptions are caught inside it, so EndTransaction is
// reached on every path.
_db.BeginTransaction();
try {
_curseur = (SQL.ResultSetWrapper)(AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _db.ExecQuery("SELECT * FROM Incident WHERE CodeMere = "+mostCurrent._etcode.getText())));
if ((_curseur.NextRow())) { 
_recordexists = Common.True;
mostCurrent._btnsupprimer.setVisible(Common.True);
// The etDate tag and text are set together: the tag holds the stored date code, and the text is
// its display form from thdate._formatdate.
mostCurrent._etdate.setTag((Object)(_curseur.GetInt("DateIncident")));
mostCurrent._etdate.setText(BA.ObjectToCharSequence(thdate._formatdate(mostCurrent.activityBA,(int) BA.ObjectToNumber(mostCurrent._etdate.getTag()))));
mostCurrent._etdate.setEnabled(Common.False);
mostCurrent._btndate.setVisible(Common.False);
// The stored code becomes a cause name through thbase._getincident, and the spinner is set to the
// first matching entry after the blank. With no match, the selection stays as it was.
_incident = thbase._getincident(mostCurrent.activityBA,_curseur.GetInt("CodeIncident"));
final int limit32 = mostCurrent._spncause.getSize()-1;
for (int _j = 1;_j <= limit32 ;_j++) {
if ((mostCurrent._spncause.GetItem(_j)).equals(_incident)) { 
mostCurrent._spncause.setSelectedIndex(_j);
break;
 };
 }
;
mostCurrent._etquantite.setText(BA.ObjectToCharSequence(_curseur.GetInt("Quantite")));
 }
else if((mostCurrent._btnsuivant.getText()).equals("Enregistrer")) { 
// The Incident cursor is closed before the variable is reused for the Fiche query; the Fiche
// cursor is closed after the branches.
_curseur.Close();
_curseur = (SQL.ResultSetWrapper)(AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _db.ExecQuery("SELECT * FROM Fiche WHERE CodeMere = "+mostCurrent._etcode.getText())));
if ((_curseur.NextRow())) { 
if ((_curseur.GetString("DateIncident1").equals("0")==false)) { 
// Slot 1 dated lastTickTime means today's incident is already on the card. Its cause is shown, the
// delete button appears and the date stays locked.
if ((_curseur.GetString("DateIncident1").equals(BA.NumberToString(mostCurrent._mainpage.lastTickTime)))) { 
_incident = thbase._getincident(mostCurrent.activityBA,_curseur.GetInt("CodeIncident1"));
final int limit47 = mostCurrent._spncause.getSize()-1;
for (int _j = 1;_j <= limit47 ;_j++) {
if ((mostCurrent._spncause.GetItem(_j)).equals(_incident)) { 
mostCurrent._spncause.setSelectedIndex(_j);
break;
 };
 }
;
// The Fiche slots read here hold only a code and a date, so the quantity shown falls back to 1.
mostCurrent._etquantite.setText(BA.ObjectToCharSequence((1)));
mostCurrent._btnsupprimer.setVisible(Common.True);
mostCurrent._etdate.setEnabled(Common.False);
mostCurrent._btndate.setVisible(Common.False);
 }
else {
// Slot 1 holds an earlier date, so nothing is loaded and the date can be edited.
mostCurrent._etdate.setEnabled(Common.True);
mostCurrent._btndate.setVisible(Common.True);
 };
 };
 }
else {
mostCurrent._etdate.setEnabled(Common.True);
mostCurrent._btndate.setVisible(Common.True);
 };
 }
else {
// nothing recorded for this code: the date locked by an earlier lookup is free again
mostCurrent._etdate.setEnabled(Common.True);
mostCurrent._btndate.setVisible(Common.True);
 };
_curseur.Close();
 } 
       catch (Exception e) {
			// Errors are logged and swallowed, leaving the screen in whatever state it had
			// reached.
			processBA.setLastException(e);
Common.LogImpl("630867511",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
_db.EndTransaction();
return "";
}
public static String  _process_globals() throws Exception{
// A per-process placeholder that _activity_create replaces with starter._database.
_db = new SQL();
_textscale = 0f;
_index = 0;
return "";
}
public static String  _spncause_itemclick(int _position,Object _value) throws Exception{
// Choosing a cause closes the soft keyboard.
mostCurrent._mainpage._hidekeyboard(mostCurrent._activity);
return "";
}
/**
 * Empty bodies: the WaitFor calls below name "complete" and "msgbox_result", and each waiting sub
 * reads the answer from result[0] in resume.
 */
public static void _complete(int _result) throws Exception{
}
public static void _magbox_result(int _result) throws Exception{
}
public static void _msgbox_result(int _result) throws Exception{
}

/**
 * Handles focus on the date field. Gaining focus selects the text. Losing it normalizes the text,
 * stores the parsed date code in the tag and refuses a date after lastTickTime. Each case sets the
 * next state and loops. At the WaitFor it returns and resumes at state 17 with the message-box
 * result.
 */
public static class ResumableSub_etDate_FocusChanged extends BA.ResumableSub {
    int _result = 0;
    incident parent;
    boolean _hasfocus;

    public ResumableSub_etDate_FocusChanged(incident parent, boolean _hasfocus) {
        this.parent = parent;
        this._hasfocus = _hasfocus;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    continue;
                case 1:
                    state = 16;
                    // The branches split here: state 3 for focus lost, state 15 for focus gained.
                    if (Common.Not(_hasfocus)) {
                        state = 3;
                        continue;
                    }
                    state = 15;
                    continue;
                case 3:
                    state = 4;
                    // When focus is lost, the text is normalized by thdate._validatedate and then
                    // turned into the date code kept in the tag. An empty result stores 0 in the
                    // tag.
                    mostCurrent._etdate.setText(BA.ObjectToCharSequence(thdate._validatedate(mostCurrent.activityBA, mostCurrent._etdate.getText())));
                    continue;
                case 4:
                    state = 13;
                    // A non-empty normalized text is parsed; an empty one goes to state 12, which
                    // stores 0 in the tag.
                    if (!mostCurrent._etdate.getText().equals("")) {
                        state = 6;
                        continue;
                    }
                    state = 12;
                    continue;
                case 6:
                    state = 7;
                    // DateParse reads the text in the dd/MM/yyyy format set at create.
                    // _millistodays turns it into the same kind of date code as lastTickTime, so
                    // the two can be compared next.
                    mostCurrent._etdate.setTag(thdate._millistodays(mostCurrent.activityBA, DateTime.DateParse(mostCurrent._etdate.getText())));
                    continue;
                case 7:
                    state = 10;
                    // A date code later than lastTickTime is refused. Once the message is closed
                    // (state 17), the text is emptied and the tag reset to 0.
                    if (BA.ObjectToNumber(mostCurrent._etdate.getTag()) > mostCurrent._mainpage.lastTickTime) {
                        state = 9;
                    }
                    continue;
                case 9:
                    state = 10;
                    Common.MsgboxAsync(BA.ObjectToCharSequence("Impossible de saisir dans le futur !"), BA.ObjectToCharSequence(""), processBA);
                    // The sub suspends here and continues at state 17 once the message box closes.
                    Common.WaitFor("msgbox_result", processBA, this, null);
                    state = 17;
                    return;
                case 10:
                    state = 13;
                    continue;
                case 12:
                    state = 13;
                    mostCurrent._etdate.setTag(0);
                    mostCurrent._etdate.SelectAll();
                    continue;
                case 13:
                    state = 16;
                    continue;
                case 15:
                    state = 16;
                    mostCurrent._etdate.SelectAll();
                    continue;
                case 16:
                    state = -1;
                    continue;
                case 17:
                    state = 10;
                    _result = (Integer) result[0];
                    // After the warning both text and tag are cleared, so no future date stays in
                    // the field.
                    mostCurrent._etdate.setText(BA.ObjectToCharSequence(""));
                    mostCurrent._etdate.setTag(0);
                    continue;
                default:
                    continue;
            }
        }
    }
}

/**
 * Asks for confirmation, then deletes the Incident row for the code. It finds the Fiche slot whose
 * date equals the etDate tag and whose cause matches the spinner, and closes the gap by moving
 * later slots up. Finally it closes the screen in "Enregistrer" mode or clears the code in free
 * entry. limit20/step20 drive the search loop (states 14, 39, 40), and limit29/step29 drive the
 * shift loop (states 25, 41, 42).
 */
public static class ResumableSub_btnSupprimer_Click extends BA.ResumableSub {
    int limit20;
    int limit29;
    int step20;
    int step29;
    int _idincid = 0;
    boolean _trouve = false;
    int _i = 0;
    String _requete = "";
    int _result = 0;
    SQL.ResultSetWrapper _curseur = null;
    int _j = 0;
    incident parent;

    public ResumableSub_btnSupprimer_Click(incident parent) {
        this.parent = parent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    // Unlike the other subs, this switch breaks to the return after it, so state
                    // -1 and the WaitFor in state 0 both leave resume that way.
                    break;
                case 0:
                    state = 1;
                    _idincid = 0;
                    _trouve = false;
                    _i = 0;
                    _requete = "";
                    // The empty middle button leaves only "Oui" and "Non"; the answer arrives in
                    // state 38.
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Voulez-vous supprimer l'incident de cette lapine ?"), BA.ObjectToCharSequence(""), "Oui", "", "Non", (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null), processBA, false);
                    Common.WaitFor("msgbox_result", processBA, this, null);
                    state = 38;
                    break;
                case 1:
                    state = 31;
                    // Any answer other than positive skips straight to state 31, where only
                    // _recordexists is cleared.
                    if (_result == DialogResponse.POSITIVE) {
                        state = 3;
                    }
                    continue;
                case 3:
                    state = 4;
                    // Every Incident row with this code is removed before the Fiche row is read.
                    _requete = "DELETE from Incident WHERE CodeMere = " + mostCurrent._etcode.getText();
                    _db.ExecNonQuery(_requete);
                    _curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _db.ExecQuery("SELECT * FROM Fiche WHERE CodeMere = " + mostCurrent._etcode.getText()));
                    continue;
                case 4:
                    state = 30;
                    if (_curseur.NextRow()) {
                        state = 6;
                    }
                    continue;
                case 6:
                    state = 7;
                    // The cause to remove is the one shown in the spinner, which _prepare_ecran
                    // set from the loaded record.
                    _idincid = thbase._getincidentid(mostCurrent.activityBA, mostCurrent._spncause.getSelectedItem());
                    _index = 10;
                    continue;
                case 7:
                    state = 10;
                    // The same downward scan as in _enregistre_ecran: _index ends at the last slot
                    // not marked "0".
                    if (_index > 0 && _curseur.GetString("DateIncident" + BA.NumberToString(_index)).equals("0")) {
                        state = 9;
                    }
                    continue;
                case 9:
                    state = 7;
                    _index--;
                    continue;
                case 10:
                    state = 11;
                    _trouve = false;
                    _i = 1;
                    continue;
                case 11:
                    state = 22;
                    // An empty card skips the search, and _trouve stays false, so the Fiche row is
                    // left unchanged.
                    if (_index > 0) {
                        state = 13;
                    }
                    continue;
                case 13:
                    state = 14;
                    continue;
                case 14:
                    state = 21;
                    step20 = 1;
                    limit20 = _index;
                    _i = 1;
                    state = 39;
                    continue;
                case 16:
                    state = 17;
                    continue;
                case 17:
                    state = 20;
                    // A slot matches only when its date equals the etDate tag and its code equals
                    // the cause id. For example, if slot 2 matches, _trouve becomes true and _i
                    // stays 2.
                    if (_curseur.GetString("DateIncident" + BA.NumberToString(_i)).equals(BA.ObjectToString(mostCurrent._etdate.getTag()))
                            && _curseur.GetString("CodeIncident" + BA.NumberToString(_i)).equals(BA.NumberToString(_idincid))) {
                        state = 19;
                    }
                    continue;
                case 19:
                    state = 20;
                    _trouve = true;
                    // Jumping to state 21 ends the search early, keeping _i on the matching slot.
                    state = 21;
                    continue;
                case 20:
                    state = 40;
                    continue;
                case 21:
                    state = 22;
                    continue;
                case 22:
                    state = 29;
                    if (_trouve) {
                        state = 24;
                    }
                    continue;
                case 24:
                    state = 25;
                    _requete = "Update Fiche set ";
                    continue;
                case 25:
                    state = 28;
                    step29 = 1;
                    limit29 = _index - 1;
                    // Slot j takes slot j+1 for j from _i to _index−1. With _index 4 and _i 2: 2←3
                    // and 3←4, then slot 4 is zeroed. When _i equals _index, no slot moves and
                    // only the last one is cleared.
                    _j = _i;
                    state = 41;
                    continue;
                case 27:
                    state = 42;
                    _requete = _requete + "CodeIncident" + BA.NumberToString(_j) + " = CodeIncident" + BA.NumberToString(_j + 1) + ",DateIncident" + BA.NumberToString(_j) + " = DateIncident" + BA.NumberToString(_j + 1) + ",";
                    continue;
                case 28:
                    state = 29;
                    // The last filled slot is set to 0, the same marker the scans treat as empty.
                    _requete = _requete + "CodeIncident" + BA.NumberToString(_index) + " = 0,DateIncident" + BA.NumberToString(_index) + " = 0";
                    _requete = _requete + " where CodeMere = " + mostCurrent._etcode.getText();
                    _db.ExecNonQuery(_requete);
                    continue;
                case 29:
                    state = 30;
                    continue;
                case 30:
                    state = 31;
                    _curseur.Close();
                    continue;
                case 31:
                    state = 32;
                    _recordexists = false;
                    continue;
                case 32:
                    state = 37;
                    // The button text decides the exit: close the screen for a preselected doe,
                    // otherwise reset for the next code.
                    if (mostCurrent._btnsuivant.getText().equals("Enregistrer")) {
                        state = 34;
                        continue;
                    }
                    state = 36;
                    continue;
                case 34:
                    state = 37;
                    mostCurrent._mainpage._hidekeyboard(mostCurrent._activity);
                    // Clearing the preselected code keeps the next opening of this screen from
                    // starting locked on this doe.
                    thfich._fichemereindex = 0;
                    mostCurrent._activity.Finish();
                    continue;
                case 36:
                    state = 37;
                    // The code is emptied and _prepare_ecran runs again; it starts by hiding the
                    // delete button.
                    mostCurrent._etcode.setText(BA.ObjectToCharSequence(""));
                    _recordexists = false;
                    _prepare_ecran();
                    continue;
                case 37:
                    state = -1;
                    continue;
                case 38:
                    state = 1;
                    _result = (Integer) result[0];
                    continue;
                case 39:
                    state = 21;
                    // The generic for-loop test handles either sign of step; here step20 is always
                    // 1.
                    if (step20 > 0 && _i <= limit20 || step20 < 0 && _i >= limit20) {
                        state = 16;
                    }
                    continue;
                case 40:
                    state = 39;
                    _i = _i + 0 + step20;
                    continue;
                case 41:
                    state = 28;
                    if (step29 > 0 && _j <= limit29 || step29 < 0 && _j >= limit29) {
                        state = 27;
                    }
                    continue;
                case 42:
                    state = 41;
                    _j = _j + 0 + step29;
                    continue;
                default:
                    continue;
            }
            return;
        }
    }
}

/**
 * Saves a complete screen, then either closes it in "Enregistrer" mode or resets the fields for
 * the next code. An incomplete screen shows a message and saves nothing.
 */
public static class ResumableSub_btnSuivant_Click extends BA.ResumableSub {
    int _result = 0;
    incident parent;

    public ResumableSub_btnSuivant_Click(incident parent) {
        this.parent = parent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    continue;
                case 1:
                    state = 12;
                    if (_ecran_complet()) {
                        state = 3;
                        continue;
                    }
                    state = 11;
                    continue;
                case 3:
                    state = 4;
                    _enregistre_ecran();
                    continue;
                case 4:
                    state = 9;
                    if (mostCurrent._btnsuivant.getText().equals("Enregistrer")) {
                        state = 6;
                        continue;
                    }
                    state = 8;
                    continue;
                case 6:
                    state = 9;
                    // The preselection is cleared before closing, so the screen next opens in free
                    // entry unless the main page code is set.
                    thfich._fichemereindex = 0;
                    mostCurrent._activity.Finish();
                    continue;
                case 8:
                    state = 9;
                    // Code, cause, quantity and delete button are reset, but the date keeps its
                    // text and tag, so consecutive entries share the same date.
                    mostCurrent._etcode.setText(BA.ObjectToCharSequence(""));
                    mostCurrent._spncause.setSelectedIndex(0);
                    mostCurrent._etquantite.setText(BA.ObjectToCharSequence("1"));
                    mostCurrent._btnsupprimer.setVisible(Common.False);
                    mostCurrent._etcode.RequestFocus();
                    mostCurrent._etcode.SelectAll();
                    mostCurrent._mainpage._hidekeyboard(mostCurrent._activity);
                    continue;
                case 9:
                    state = 12;
                    continue;
                case 11:
                    state = 12;
                    Common.MsgboxAsync(BA.ObjectToCharSequence("Veuillez renseigner tous les champs !"), BA.ObjectToCharSequence(""), processBA);
                    Common.WaitFor("msgbox_result", processBA, this, null);
                    // Suspends until the message box closes; state 13 stores the answer, then the
                    // sub ends.
                    state = 13;
                    return;
                case 12:
                    state = -1;
                    continue;
                case 13:
                    state = 12;
                    _result = (Integer) result[0];
                    continue;
                default:
                    continue;
            }
        }
    }
}

/**
 * Leaves the screen. One that passes _ecran_complet first asks "Voulez-vous quitter ?" and stays
 * open on any answer but yes; an incomplete one leaves at once. Both exits hide the keyboard and
 * clear the preselected code before finishing.
 */
public static class ResumableSub_btnQuitter_Click extends BA.ResumableSub {
    int _result = 0;
    incident parent;

    public ResumableSub_btnQuitter_Click(incident parent) {
        this.parent = parent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    continue;
                case 1:
                    state = 10;
                    if (_ecran_complet()) {
                        state = 3;
                        continue;
                    }
                    state = 9;
                    continue;
                case 3:
                    state = 4;
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Voulez-vous quitter ?"), BA.ObjectToCharSequence(""), "Oui", "", "Non", (CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null), processBA, false);
                    Common.WaitFor("msgbox_result", processBA, this, null);
                    state = 11;
                    return;
                case 4:
                    state = 7;
                    if (_result == DialogResponse.POSITIVE) {
                        state = 6;
                    }
                    continue;
                case 6:
                    state = 7;
                    mostCurrent._mainpage._hidekeyboard(mostCurrent._activity);
                    thfich._fichemereindex = 0;
                    mostCurrent._activity.Finish();
                    continue;
                case 7:
                    state = 10;
                    continue;
                case 9:
                    state = 10;
                    mostCurrent._mainpage._hidekeyboard(mostCurrent._activity);
                    thfich._fichemereindex = 0;
                    mostCurrent._activity.Finish();
                    continue;
                case 10:
                    state = -1;
                    continue;
                case 11:
                    state = 4;
                    _result = (Integer) result[0];
                    continue;
                default:
                    continue;
            }
        }
    }
}

/**
 * Opens the date dialog. The typed text is normalized first and, when not empty, preloads the
 * template; on a positive answer the picked date is written to both the text and the tag.
 */
public static class ResumableSub_btnDate_Click extends BA.ResumableSub {
    int _result = 0;
    incident parent;

    public ResumableSub_btnDate_Click(incident parent) {
        this.parent = parent;
    }

    @Override
    public void resume(BA ba, Object[] result) throws Exception {
        while (true) {
            switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    mostCurrent._mainpage._hidekeyboard(mostCurrent._activity);
                    // Normalization runs before parsing, so DateParse only ever sees text from
                    // thdate._validatedate.
                    mostCurrent._etdate.setText(BA.ObjectToCharSequence(thdate._validatedate(mostCurrent.activityBA, mostCurrent._etdate.getText())));
                    continue;
                case 1:
                    state = 4;
                    if (!mostCurrent._etdate.getText().equals("")) {
                        state = 3;
                    }
                    continue;
                case 3:
                    state = 4;
                    mostCurrent._datetemplate._setdate(DateTime.DateParse(mostCurrent._etdate.getText()));
                    continue;
                case 4:
                    state = 5;
                    // The dialog offers only the "CANCEL" label among its three button captions.
                    // The sub returns here, and state 9 stores the answer that _showtemplate
                    // reports through "complete".
                    Common.WaitFor("complete", processBA, this, mostCurrent._dialog._showtemplate(mostCurrent._datetemplate, "", "", "CANCEL"));
                    state = 9;
                    return;
                case 5:
                    state = 8;
                    // positive answer of the XUI dialog
                    if (_result == DialogResponse.POSITIVE) {
                        state = 7;
                    }
                    continue;
                case 7:
                    state = 8;
                    // Text and tag are set from the same picked value: the text through the
                    // dd/MM/yyyy format, the tag as the date code from _millistodays.
                    mostCurrent._etdate.setText(BA.ObjectToCharSequence(DateTime.Date(mostCurrent._datetemplate._getdate())));
                    mostCurrent._etdate.setTag(thdate._millistodays(mostCurrent.activityBA, mostCurrent._datetemplate._getdate()));
                    continue;
                case 8:
                    state = -1;
                    continue;
                case 9:
                    state = 5;
                    _result = (Integer) result[0];
                    continue;
                default:
                    continue;
            }
        }
    }
}
}
