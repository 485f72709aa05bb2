/*
 * Runs a screen for entering one band weighing per mother: mother weight, number weighed and
 * litter weight, stored in the PeseeBande table under the current band and date. The activity
 * lifecycle code waits for the first layout, then raises the globals and activity_create events,
 * which build the views and show the mother at position _ordre. Prec, Suiv and Aller à always save
 * the screen through _enregistre_ecran before moving, and refuse to move while it reports an
 * incomplete screen. A USB scale streams text into whichever weight field has focus. Abandon can
 * export the day's rows as fixed-size binary records, upload them by FTP and close the screen.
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
import android.widget.EditText;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.UsbSerial;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import billwrapper.billWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Screen state lives in static fields, so a recreated instance keeps the position, the stored
 * values and the open scale stream, while the view wrappers are rebuilt per instance by _globals.
 */
public class peseebande extends Activity implements B4AActivity {
	/**
	 * Instance currently in front. onCreate and onResume set it and onPause clears it unless
	 * dontPause, and every static handler below reaches its views through it, so those handlers
	 * need it non-null.
	 */
	public static peseebande mostCurrent;
	private static boolean processGlobalsRun = false;
	BALayout layout;
    /**
     * Process-wide event dispatcher, built once by the first onCreate and reused by every later
     * instance, including after rotation.
     */
    public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    public static boolean dontPause;
    /**
     * Last instance that paused without finishing; the next onCreate finishes it so only one copy
     * of this screen stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * True until the first activity_create has been raised; that event receives it as its
     * first-time flag.
     */
    static boolean isFirst = true;
	/**
	 * Set once the layout has a real size, so WaitForLayout stops polling and afterFirstLayout
	 * runs only once per creation.
	 */
	static boolean afterFirstLayout;

	public static Class<?> getObject() {
		return peseebande.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// Only the first creation in a process builds processBA, loads the event subs and records
		// the display density. Later creations take the else branch and finish any older instance
		// still alive.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "fr.jalmevel.eliott", "fr.jalmevel.eliott.peseebande");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (peseebande).");
				p.finish();
			}
		}
        // The activity is marked paused until afterFirstLayout clears the flag, once views exist
        // and activity_create has run.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // The old activity context is dropped here; afterFirstLayout stores a weak reference to
        // the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so the WaitForLayout started just below runs the create sequence again for this
		// instance.
		afterFirstLayout = false;
        WaitForLayout wfl = new WaitForLayout();
        // The first layout poll is posted here only when the starter helper returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wfl, false))
		    BA.handler.postDelayed(wfl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a non-zero width. It then fixes the layout params
	 * to the measured size and calls afterFirstLayout. A poll that finds no current instance
	 * stops, and so does a poll that finds the work already done.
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
			// Pins the measured height and width, so later percent-based placement sees a stable
			// size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Does the real creation once the layout has a size. It builds the activity-level context and
	 * activity wrapper, runs process globals, then per-instance globals, then activity_create,
	 * then resume. That order matters: _activity_create initializes the wrappers that _globals
	 * allocated.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fr.jalmevel.eliott", "fr.jalmevel.eliott.peseebande");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Extra SHELL and CREATE events are raised only when the shell-mode check passes; the
        // normal path skips this block.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "fr.jalmevel.eliott.peseebande", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (peseebande) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have started another activity or finished this one, so it checks
		// again before resuming.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (peseebande) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Asks for the options menu to be rebuilt through reflection, so items added during create
        // appear; any failure is only printed.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
    		    Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Menu items build up in creation order and are turned into real menu entries by
	 * onCreateOptionsMenu.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action bar home button only when a home-click handler exists. It lets the hook
	 * take over the menu, then adds each stored item with its icon and optional bar placement.
	 * Each item gets a listener that raises "<event name>_click" with the name lower-cased.
	 */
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
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home presses raise activity_actionbarhomeclick and are consumed; every other item falls
		// through to the platform.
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
	protected void onStart() {
		super.onStart();
		processBA.runHook("onstart", this, null);
	}
	protected void onStop() {
		super.onStop();
		processBA.runHook("onstop", this, null);
	}
	/**
	 * The focus change is forwarded only when a matching handler sub exists, which avoids raising
	 * an event nobody handles.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (processBA.subExists("activity_windowfocuschanged"))
			processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
	}
	/**
	 * Raises the item's click event from the UI thread, passing the item title as the sender, and
	 * always consumes the click.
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
    /**
     * Null means not yet looked up. The first key press asks processBA whether the sub exists and
     * caches the answer for this instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		// On SDK 18 and later the back key is answered through a posted runnable and reported as
		// handled at once. The keypress handler's result then decides later, in runDirectly,
		// whether to finish.
		if (onKeySubExist) {
            if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
                Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hke = new HandleKeyDelayed();
                hke.kc = keyCode;
                BA.handler.post(hke);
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
		 * Raises activity_keypress and treats a null or true result as consumed. A false result
		 * for key code 4 finishes the activity and still reports the key as handled. Any other
		 * false result returns false so the platform default runs.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
				return true;
			}
			else if (keyCode == 4) {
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
		// Key-up works like key-down without deferral: a null or true handler result consumes the
		// key.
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
		// Stores the new intent so later getIntent calls see it and not the one that started the
		// activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
	/**
	 * Returns early when creation never finished (_activity still null) or when a newer instance
	 * is already current. Otherwise it dismisses message boxes, raises activity_pause with the
	 * finishing flag, clears mostCurrent, and remembers this instance as previousOne when it is
	 * not finishing.
	 */
	@Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (peseebande) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (peseebande) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that stays alive in the background is recorded, so the next onCreate
        // can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Cleared so a destroyed instance is never finished again by a later onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for the first layout).
        	// Resume is deferred to a posted message, so it runs after the platform has finished
        	// its own resume work.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     /**
      * Holds the instance weakly. It does nothing if that instance is no longer mostCurrent when
      * the message runs, so a stale resume never reaches a replaced screen.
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
            BA.LogInfo("** Activity (peseebande) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handed to processBA first, which routes them to whatever started the
		// request, and then to any hook.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the "globals" event, which reaches _globals and allocates fresh view wrappers for
	 * this instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one activity_permissionresult per permission, with the name and true when its grant
     * result is 0.
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
	/**
	 * Calls initializeProcessGlobals on the package's main class by reflection. Any failure is
	 * rethrown unchecked, which aborts the create sequence.
	 */
	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

/**
 * Building, room, cage and mother code of the mother on screen, loaded by _prepare_ecran and used
 * as keys when saving.
 */
public static int _currentbat = 0;
public static UsbSerial _usbserial = null;
public static AsyncStreams _streams = null;
public static int _currentmerecode = 0;
public static int _currentsalle = 0;
public static int _currentcage = 0;
/**
 * Number of mothers in the current band. Suiv is shown only while _ordre is below it.
 */
public static int _nbmeres = 0;
/**
 * _poidsmere, _nbpeses and _poidscage hold what is stored in PeseeBande for the mother on screen,
 * or 0 when no row exists. _ischanged and _enregistre_ecran compare the fields against them.
 */
public static int _poidsmere = 0;
public static int _poidscage = 0;
/**
 * 1-based position in the band's Ordre column; Prec and Suiv change it by one and Aller à sets it
 * from a lookup.
 */
public static int _ordre = 0;
public static int _nbpeses = 0;
/**
 * Chosen in _activity_create from the band's buildings and rooms, these decide how much of the
 * location the title shows.
 */
public static boolean _multibat = false;
public static boolean _multisalle = false;
public static FTPWrapper _ftp = null;
public static SQL _sql = null;
/**
 * All scale text received since the focused weight field gained focus. Losing focus empties it.
 */
public static String _receivedata = "";
public Common __c = null;
public b4xmainpage _b4xmainpage = null;
public LabelWrapper _lbltitre = null;
public LabelWrapper _lblcode = null;
public LabelWrapper _lbletcode = null;
public LabelWrapper _lblpoidsmere = null;
public EditTextWrapper _etpoidsmere = null;
public LabelWrapper _lblpeses = null;
public EditTextWrapper _etpeses = null;
public LabelWrapper _lblpoidsportee = null;
public EditTextWrapper _etpoidsportee = null;
public ButtonWrapper _btnallera = null;
public ButtonWrapper _btnprec = null;
public ButtonWrapper _btnsuiv = null;
public ButtonWrapper _btnabandon = null;
public ButtonWrapper _btnmere = null;
/**
 * Two dialogs for Aller à: one finds a mother by animal code, the other by building, room and
 * cage.
 */
public InputDialog.CustomLayoutDialog _codedialog = null;
public InputDialog.CustomLayoutDialog _cagedialog = null;
public LabelWrapper _lbltitrechoix = null;
public EditTextWrapper _etcodechoix = null;
public LabelWrapper _lblbatchoix = null;
public SpinnerWrapper _spnbatchoix = null;
public LabelWrapper _lblsallechoix = null;
public SpinnerWrapper _spnsallechoix = null;
public EditTextWrapper _etcagechoix = null;
public billWrapper _billscanner1 = null;
public ButtonWrapper _button1 = null;
public ButtonWrapper _btnconnexion = null;
public CanvasWrapper.BitmapWrapper _bit_connexion = null;
public CanvasWrapper.BitmapWrapper _bit_deconnexion = null;
/**
 * Weight field that scale readings are written into; it points at one of the two weight fields
 * only while that field has focus.
 */
public EditTextWrapper _etpoidsbalance = null;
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
public incident _incident = null;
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
 * Builds the whole screen in code and reads the band's layout from the Meres table, then shows the
 * mother with Ordre 1. Rows are stacked by adding one tenth of the activity height at a time. For
 * a 1200 px tall activity that gives the code row at 120, the mother weight at 240, the count at
 * 360, the litter weight at 480 and the buttons at 600.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
// The main page supplies the current band, the current date, the operator code and the settings
// read below.
mostCurrent._b4xmainpage = b4xpages._mainpage(mostCurrent.activityBA);
Common.LogImpl("631391751","ici",0);
// Date format for DateTime conversions in this process.
DateTime.setDateFormat("dd/MM/yyyy");
_sql = starter._database;
_ftp = starter._ftpclient;
SQL.ResultSetWrapper _curseur = new SQL.ResultSetWrapper();
// No weight field receives scale data until one of them gains focus.
mostCurrent._etpoidsbalance = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(), (EditText) Common.Null);
thbalance._usb_connecte = false;
mostCurrent._bit_connexion.Initialize(File.getDirAssets(),"connexion.png");
mostCurrent._bit_deconnexion.Initialize(File.getDirAssets(),"deconnexion.png");
mostCurrent._btnconnexion.Initialize(mostCurrent.activityBA,"btnConnexion");
double _lhauteur = mostCurrent._activity.getHeight()/10.0;
// More than one distinct building for the band turns on the building part of the title.
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _sql.ExecQuery("SELECT DISTINCT(No_batiment) from Meres WHERE CodeBande = "+BA.NumberToString(mostCurrent._b4xmainpage._bande_courante)));
_multibat = _curseur.getRowCount()>1;
_curseur.Close();
// Distinct building and room pairs. For rows (1,1) and (1,2) _multibat stays false but _multisalle
// becomes true, so the title shows "Salle : n Cage : n".
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _sql.ExecQuery("SELECT DISTINCT No_batiment,No_salle FROM Meres WHERE CodeBande = "+BA.NumberToString(mostCurrent._b4xmainpage._bande_courante)));
_multisalle = _curseur.getRowCount()>1;
_curseur.Close();
mostCurrent._lbltitre.Initialize(mostCurrent.activityBA,"lblTitre");
// Placeholder title with zeros; _prepare_ecran replaces it with the real location.
if (_multibat) { 
mostCurrent._lbltitre.setText(BA.ObjectToCharSequence("Bat : 0 Salle : 0 Cage : 0"));
 }else if(_multisalle) { 
mostCurrent._lbltitre.setText(BA.ObjectToCharSequence("Salle : 0 Cage : 0"));
 }else {
mostCurrent._lbltitre.setText(BA.ObjectToCharSequence("Cage : 0"));
 };
mostCurrent._lbltitre.setGravity(Gravity.CENTER);
mostCurrent._activity.AddView(mostCurrent._lbltitre.getObject(),Common.PerXToCurrent((float) (0),mostCurrent.activityBA),(int) (0),Common.PerXToCurrent((float) (100),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
int _top = (int) (_lhauteur+0);
mostCurrent._lblcode.Initialize(mostCurrent.activityBA,"lblCode");
mostCurrent._lblcode.setText(BA.ObjectToCharSequence("Code"));
mostCurrent._lblcode.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
mostCurrent._activity.AddView(mostCurrent._lblcode.getObject(),Common.PerXToCurrent((float) (35),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnmere.Initialize(mostCurrent.activityBA,"btnMere");
// The Fiche button is added to the screen only when the Fiche table has at least one row. It is
// initialized either way.
if (Double.parseDouble(_sql.ExecQuerySingleResult("SELECT COUNT(*) FROM Fiche"))>0) { 
mostCurrent._btnmere.setText(BA.ObjectToCharSequence("Fiche"));
mostCurrent._activity.AddView(mostCurrent._btnmere.getObject(),Common.PerXToCurrent((float) (35),mostCurrent.activityBA),(int) (_top+Common.PerYToCurrent((float) (5),mostCurrent.activityBA)),Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
 };
mostCurrent._lbletcode.Initialize(mostCurrent.activityBA,"lbletCode");
mostCurrent._lbletcode.setText(BA.ObjectToCharSequence(""));
mostCurrent._lbletcode.setGravity(Gravity.CENTER);
mostCurrent._activity.AddView(mostCurrent._lbletcode.getObject(),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
_top = (int) (_top+_lhauteur);
mostCurrent._lblpoidsmere.Initialize(mostCurrent.activityBA,"lblPoidsMere");
mostCurrent._lblpoidsmere.setText(BA.ObjectToCharSequence("PdsMère :"));
mostCurrent._lblpoidsmere.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
mostCurrent._activity.AddView(mostCurrent._lblpoidsmere.getObject(),Common.PerXToCurrent((float) (30),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etpoidsmere.Initialize(mostCurrent.activityBA,"etPoidsMere");
mostCurrent._etpoidsmere.setSingleLine(true);
mostCurrent._etpoidsmere.setVisible(true);
mostCurrent._etpoidsmere.setGravity(Gravity.CENTER);
mostCurrent._etpoidsmere.setInputType(EditTextWrapper.INPUT_TYPE_NUMBERS);
mostCurrent._activity.AddView(mostCurrent._etpoidsmere.getObject(),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
_top = (int) (_top+_lhauteur);
mostCurrent._lblpeses.Initialize(mostCurrent.activityBA,"lblPeses");
mostCurrent._lblpeses.setText(BA.ObjectToCharSequence("Nb pesés :"));
mostCurrent._lblpeses.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
mostCurrent._activity.AddView(mostCurrent._lblpeses.getObject(),Common.PerXToCurrent((float) (25),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (25),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etpeses.Initialize(mostCurrent.activityBA,"etPeses");
mostCurrent._etpeses.setInputType(EditTextWrapper.INPUT_TYPE_NUMBERS);
mostCurrent._etpeses.setHint("");
mostCurrent._etpeses.setSingleLine(true);
mostCurrent._etpeses.setGravity(Gravity.CENTER);
mostCurrent._activity.AddView(mostCurrent._etpeses.getObject(),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etpeses.setEnabled(true);
_top = (int) (_top+_lhauteur);
mostCurrent._lblpoidsportee.Initialize(mostCurrent.activityBA,"lblPoidsPortee");
mostCurrent._lblpoidsportee.setText(BA.ObjectToCharSequence("PdsPortée :"));
mostCurrent._lblpoidsportee.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
mostCurrent._activity.AddView(mostCurrent._lblpoidsportee.getObject(),Common.PerXToCurrent((float) (25),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (25),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etpoidsportee.Initialize(mostCurrent.activityBA,"etPoidsPortee");
mostCurrent._etpoidsportee.setSingleLine(true);
mostCurrent._etpoidsportee.setVisible(true);
mostCurrent._etpoidsportee.setGravity(Gravity.CENTER);
mostCurrent._etpoidsportee.setInputType(EditTextWrapper.INPUT_TYPE_NUMBERS);
mostCurrent._activity.AddView(mostCurrent._etpoidsportee.getObject(),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
// The scale button appears only when a default scale is set and at least one weighing setting is
// on. It is a square 10% of the height wide, placed in the top-right corner by subtracting its
// width from the full screen width.
if (!thbalance._balance_defaut.equals("") && (mostCurrent._b4xmainpage._saisie_poids_lapine_sevrage || mostCurrent._b4xmainpage._saisie_poids_portee_sevrage)) { 
mostCurrent._activity.AddView(mostCurrent._btnconnexion.getObject(),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.PerYToCurrent((float) (10),mostCurrent.activityBA)),Common.PerYToCurrent((float) (0),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnconnexion.SetBackgroundImageNew(mostCurrent._bit_connexion.getObject());
mostCurrent._btnconnexion.setVisible(true);
 };
// Bottom row of four buttons at widths 20, 30, 30 and 20 percent, filling the screen width.
_top = (int) (_top+_lhauteur);
mostCurrent._btnprec.Initialize(mostCurrent.activityBA,"btnPrec");
mostCurrent._btnprec.setText(BA.ObjectToCharSequence("<Prec"));
mostCurrent._activity.AddView(mostCurrent._btnprec.getObject(),Common.PerXToCurrent((float) (0),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnallera.Initialize(mostCurrent.activityBA,"btnAllera");
mostCurrent._btnallera.setText(BA.ObjectToCharSequence("Aller à"));
mostCurrent._activity.AddView(mostCurrent._btnallera.getObject(),Common.PerXToCurrent((float) (20),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnabandon.Initialize(mostCurrent.activityBA,"btnAbandon");
mostCurrent._btnabandon.setText(BA.ObjectToCharSequence("Abandon"));
mostCurrent._activity.AddView(mostCurrent._btnabandon.getObject(),Common.PerXToCurrent((float) (50),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnsuiv.Initialize(mostCurrent.activityBA,"btnSuiv");
mostCurrent._btnsuiv.setText(BA.ObjectToCharSequence("Suiv>"));
mostCurrent._activity.AddView(mostCurrent._btnsuiv.getObject(),Common.PerXToCurrent((float) (80),mostCurrent.activityBA),_top,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._b4xmainpage._hidekeyboard(mostCurrent._activity);
// The mother count bounds navigation. The screen starts at position 1, and _prepare_ecran loads it
// and sets the Prec and Suiv buttons.
String _requete = "SELECT COUNT(*) FROM Meres WHERE CodeBande = "+BA.NumberToString(mostCurrent._b4xmainpage._bande_courante);
_nbmeres = (int) (Double.parseDouble(_sql.ExecQuerySingleResult(_requete)));
_ordre = (int) (1);
_prepare_ecran();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * On a stream error the stream is closed, the button image goes back to the one shown before
 * connecting, and the shared connected flag is cleared.
 */
public static String  _astreams_error() throws Exception{
Common.LogImpl("632964609","Error: "+BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
_streams.Close();
mostCurrent._btnconnexion.SetBackgroundImageNew(mostCurrent._bit_connexion.getObject());
thbalance._usb_connecte = false;
return "";
}
/**
 * Decodes each chunk as UTF-8 and appends it to everything received since focus. It hands the
 * whole buffer to thbalance._analyse_poids with the litter setting and writes the number returned
 * into the targeted weight field.
 */
public static String  _astreams_newdata(byte[] _buffer) throws Exception{
String _textdata = "";
Common.LogImpl("632899073","NewData",0);
_textdata = Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8");
_receivedata = _receivedata+_textdata;
mostCurrent._etpoidsbalance.setText(BA.ObjectToCharSequence(Double.valueOf(thbalance._analyse_poids(mostCurrent.activityBA,_receivedata,true,thbalance._balance_portee))));
return "";
}
/**
 * Same reset as the error path, when the scale closes the stream.
 */
public static String  _astreams_terminated() throws Exception{
Common.LogImpl("633030145","Terminated",0);
_streams.Close();
mostCurrent._btnconnexion.SetBackgroundImageNew(mostCurrent._bit_connexion.getObject());
thbalance._usb_connecte = false;
return "";
}
/**
 * Handles a scanned barcode by filling the open Aller à dialog and pressing its OK button. With
 * code lookup, only numeric values are used and the code dialog is confirmed. Otherwise the value
 * is split into location parts. A value such as "001002015" gives the pieces "001", "002" and
 * "015".
 */
public static String  _billscanner1_scan_value(String _value,byte[] _rawbytes,int _format) throws Exception{
Reflection _r = null;
int _cage = 0;
int _salle = 0;
int _bat = 0;
if (mostCurrent._b4xmainpage._allera_lapine) { 
Common.LogImpl("633161222","CodeAnimal : "+_value,0);
if (Common.IsNumber(_value)) { 
// Setting the text raises the text-changed event, which enables OK before the click below.
mostCurrent._etcodechoix.setText(BA.ObjectToCharSequence(_value));
_r = new Reflection();
_r.Target = mostCurrent._codedialog.GetButton(DialogResponse.POSITIVE).getObject();
_r.RunMethod("performClick");
 };
 }else {
// Code read as three-digit building, three-digit room, then the cage number
try {
_bat = (int) (thchaine._parsenumber(mostCurrent.activityBA,thchaine._left(mostCurrent.activityBA,_value,(int) (3))));
String _reste = thchaine._dropleft(mostCurrent.activityBA,_value,(int) (3));
_salle = (int) (thchaine._parsenumber(mostCurrent.activityBA,thchaine._left(mostCurrent.activityBA,_reste,(int) (3))));
_reste = thchaine._dropleft(mostCurrent.activityBA,_reste,(int) (3));
_cage = (int) (thchaine._parsenumber(mostCurrent.activityBA,_reste));
 } 
       catch (Exception e19) {
			// A value that cannot be parsed is logged and processing goes on; any part not yet
			// parsed stays 0.
			processBA.setLastException(e19);
Common.LogImpl("633161238",BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),0);
 };
Common.LogImpl("633161242","Bat : "+BA.NumberToString(_bat)+", salle : "+BA.NumberToString(_salle)+", cage : "+BA.NumberToString(_cage),0);
// The building is applied only when its spinner is shown. A building or room that is missing from
// its spinner leaves the current selection unchanged.
if (mostCurrent._spnbatchoix.getVisible()) { 
int _index = mostCurrent._spnbatchoix.IndexOf(BA.NumberToString(_bat));
if (_index>=0) { 
mostCurrent._spnbatchoix.setSelectedIndex(_index);
 };
 };
int _index = mostCurrent._spnsallechoix.IndexOf(BA.NumberToString(_salle));
if (_index>=0) { 
mostCurrent._spnsallechoix.setSelectedIndex(_index);
 };
mostCurrent._etcagechoix.setText(BA.ObjectToCharSequence(Integer.valueOf(_cage)));
// Presses the dialog's OK button through reflection, as if the user tapped it, so the waiting
// _btnallera_click flow continues with a positive result.
_r = new Reflection();
_r.Target = mostCurrent._cagedialog.GetButton(DialogResponse.POSITIVE).getObject();
_r.RunMethod("performClick");
 };
return "";
}
/**
 * Each ResumableSub below is a state machine. resume loops over states until it reaches a wait,
 * returns, and is called again with the waited event's values in result and state already set.
 * Abandon first saves the screen; an incomplete screen only shows a message.
 */
public static void  _btnabandon_click() throws Exception{
ResumableSub_btnAbandon_click rsub = new ResumableSub_btnAbandon_click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_btnAbandon_click extends BA.ResumableSub {
public ResumableSub_btnAbandon_click(fr.jalmevel.eliott.peseebande parent) {
this.parent = parent;
}
fr.jalmevel.eliott.peseebande parent;
int _result = 0;
SQL.ResultSetWrapper _curseur = null;
RandomAccessFile _fichier = null;
int _base = 0;
String _nomdest = "";
String _nobande = "";
String _datech = "";
int _codebande = 0;
int _taille = 0;
int _i = 0;
String _serverpath = "";
boolean _success = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 30;
// State 3 when the screen saved, state 29 for the incomplete-screen message; both paths end at 30.
if (_enregistre_ecran()) { 
this.state = 3;
}else {
this.state = 29;
}
break;

case 3:
this.state = 4;
// First confirmation. Any answer other than Oui skips straight to the end and the screen stays
// open.
Common.Msgbox2Async(BA.ObjectToCharSequence("Voulez-vous quitter la saisie de la pesée ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),peseebande.processBA,false);
Common.WaitFor("msgbox_result", peseebande.processBA, this, null);
this.state = 31;
return;

case 4:
this.state = 27;
if (_result==DialogResponse.POSITIVE) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
break;

case 7:
this.state = 26;
// The second question and the export happen only when rows exist for this band and date. With no
// rows the flow goes straight to state 26 and the screen closes.
if (Double.parseDouble(peseebande._sql.ExecQuerySingleResult("SELECT count(*) FROM PeseeBande WHERE CodeBande = "+BA.NumberToString(peseebande.mostCurrent._b4xmainpage._bande_courante)+" AND DatePesee = "+BA.NumberToString(peseebande.mostCurrent._b4xmainpage._date_courante)))>0) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
Common.Msgbox2Async(BA.ObjectToCharSequence("Avez-vous complètement terminé la saisie de cette pesée ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap) Common.Null),peseebande.processBA,false);
Common.WaitFor("msgbox_result", peseebande.processBA, this, null);
this.state = 32;
return;

case 10:
this.state = 25;
// Answering Non here also reaches state 26, so the screen closes without exporting.
if (_result==DialogResponse.POSITIVE) { 
this.state = 12;
}
break;

case 12:
this.state = 13;
_curseur = new SQL.ResultSetWrapper();
_fichier = new RandomAccessFile();
_base = 0;
_nomdest = "";
_nobande = "";
_datech = "";
_codebande = 0;
// The shared database and FTP client are taken again from the starter, and the client is
// configured before the upload.
peseebande._sql = starter._database;
peseebande._ftp = starter._ftpclient;
peseebande._initftp();
_codebande = peseebande.mostCurrent._b4xmainpage._bande_courante;
_nobande = BA.NumberToString(_codebande);
_datech = thdate._formatdate(peseebande.mostCurrent.activityBA,(int) (peseebande.mostCurrent._b4xmainpage._date_courante));
// "dd/MM/yyyy" becomes "ddMMyy"
_datech = thchaine._left(peseebande.mostCurrent.activityBA,_datech,(int) (2))+_datech.substring((int) (3),(int) (5))+thchaine._right(peseebande.mostCurrent.activityBA,_datech,(int) (2));
_nomdest = _datech+"."+_nobande;
// For band 12 the remote name becomes "POabcdgh.12".
_nomdest = "PO"+_nomdest;
break;

case 13:
this.state = 16;
// Records are written at explicit offsets, so any old file is deleted first. Otherwise bytes from
// an earlier, longer export would stay past the new records.
if (File.Exists(File.getDirInternalCache(),"PESEEBANDE.DAT")) { 
this.state = 15;
}
break;

case 15:
this.state = 16;
File.Delete(File.getDirInternalCache(),"PESEEBANDE.DAT");
break;

case 16:
this.state = 17;
// Each record is written at i * record size. Its fields are building short at 0, room at 2, cage
// at 4, mother code int at 6, mother weight int at 10, count short at 14, litter weight int at 16
// and operator short at 20. With a size of 24 the third record starts at 48. Values are cast to
// short where noted.
_taille = thbase._peseeBandeRecordSize;
_fichier.Initialize2(File.getDirInternalCache(),"PESEEBANDE.DAT",false,true);
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), peseebande._sql.ExecQuery("SELECT * FROM PeseeBande WHERE CodeBande = "+BA.NumberToString(_codebande)+" AND DatePesee = "+BA.NumberToString(peseebande.mostCurrent._b4xmainpage._date_courante)));
_i = (int) (0);
break;

case 17:
this.state = 20;
// Loops through states 17 and 19 once per row and moves to 20 when the cursor is exhausted.
if (_curseur.NextRow()) {
this.state = 19;
}
break;

case 19:
this.state = 17;
_base = (int) (_i*_taille);
_fichier.WriteShort((short)(_curseur.GetInt("Bat")),(long) (_base));
_fichier.WriteShort((short)(_curseur.GetInt("Salle")),(long) (_base+2));
_fichier.WriteShort((short)(_curseur.GetInt("Cage")),(long) (_base+4));
_fichier.WriteInt(_curseur.GetInt("CodeMere"),(long) (_base+6));
_fichier.WriteInt(_curseur.GetInt("Poids_mere"),(long) (_base+10));
_fichier.WriteShort((short)(_curseur.GetInt("Nb_peses")),(long) (_base+14));
_fichier.WriteInt(_curseur.GetInt("Poids_cage"),(long) (_base+16));
_fichier.WriteShort((short)(peseebande.mostCurrent._b4xmainpage._code_operateur),(long) (_base+20));
_i = (int) (_i+1);
break;

case 20:
this.state = 21;
_fichier.Close();
_curseur.Close();
// The upload object is passed as the sender, so only that transfer's completion resumes this flow.
// Its path and success flag arrive in state 33.
Common.WaitFor("ftp_uploadcompleted", peseebande.processBA, this, peseebande._ftp.UploadFile(peseebande.processBA,File.getDirInternalCache(),"PESEEBANDE.DAT",false,"/transfert/"+peseebande.mostCurrent._b4xmainpage.deviceId+"/"+peseebande.mostCurrent._b4xmainpage.speciesName+"/"+_nomdest));
this.state = 33;
return;

case 21:
this.state = 24;
// A failed upload shows a message and then still closes the screen through states 24, 25 and 26.
if (Common.Not(_success)) { 
this.state = 23;
}
break;

case 23:
this.state = 24;
Common.MsgboxAsync(BA.ObjectToCharSequence("Impossible d'envoyer la pesée, réessayez plus tard."),BA.ObjectToCharSequence(""),peseebande.processBA);
Common.WaitFor("msgbox_result", peseebande.processBA, this, null);
this.state = 34;
return;

case 24:
this.state = 25;
break;

case 25:
this.state = 26;
break;

case 26:
this.state = 27;
// Closing hides the keyboard, closes the scale stream, clears the connected flag and finishes the
// activity.
peseebande.mostCurrent._b4xmainpage._hidekeyboard(peseebande.mostCurrent._activity);
peseebande._streams.Close();
thbalance._usb_connecte = false;
peseebande.mostCurrent._activity.Finish();
break;

case 27:
this.state = 30;
break;

case 29:
this.state = 30;
Common.MsgboxAsync(BA.ObjectToCharSequence("Ecran incomplet !"),BA.ObjectToCharSequence(""),peseebande.processBA);
Common.WaitFor("msgbox_result", peseebande.processBA, this, null);
this.state = 35;
return;

case 30:
this.state = -1;
break;

// States 31 to 35 are resume points: they copy the awaited event's values from result and jump
// back to the state that tests them.
case 31:
this.state = 4;
_result = (Integer) result[0];
break;

case 32:
this.state = 10;
_result = (Integer) result[0];
break;

case 33:
this.state = 21;
_serverpath = (String) result[0];
_success = (Boolean) result[1];
break;

case 34:
this.state = 24;
_result = (Integer) result[0];
break;

case 35:
this.state = 30;
_result = (Integer) result[0];
break;

default:
break;
            }
        }
    }
}
/**
 * Saves the screen, then asks where to go. With the code setting it uses the code dialog and looks
 * up Ordre by CodeMere. Otherwise it uses the cage dialog with building and room spinners filled
 * from Meres and looks up Ordre by location. A match moves there through _prepare_ecran; a miss
 * shows a message.
 */
public static void  _btnallera_click() throws Exception{
ResumableSub_btnAllera_click rsub = new ResumableSub_btnAllera_click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_btnAllera_click extends BA.ResumableSub {
public ResumableSub_btnAllera_click(fr.jalmevel.eliott.peseebande parent) {
this.parent = parent;
}
fr.jalmevel.eliott.peseebande parent;
SQL.ResultSetWrapper _curseur = null;
String _requete = "";
int _ordre = 0;
Object _sf = null;
PanelWrapper _pnl = null;
int _res = 0;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_curseur = new SQL.ResultSetWrapper();
_requete = "";
_ordre = 0;
break;

case 1:
this.state = 61;
if (_enregistre_ecran()) { 
this.state = 3;
}else {
this.state = 60;
}
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 58;
if (peseebande.mostCurrent._b4xmainpage._allera_lapine) { 
this.state = 6;
}else {
this.state = 21;
}
break;

case 6:
this.state = 7;
// The dialog is shown first and resized after. The flow waits for dialog_ready with _sf as the
// sender, and state 62 fills the dialog's panel.
_sf = peseebande.mostCurrent._codedialog.ShowAsync("","Ok","Cancel","",peseebande.mostCurrent.activityBA,Common.LoadBitmap(File.getDirAssets(),"form.png").getObject(),true);
peseebande.mostCurrent._codedialog.SetSize(Common.PerXToCurrent((float) (80),peseebande.mostCurrent.activityBA),Common.PerYToCurrent((float) (45),peseebande.mostCurrent.activityBA));
Common.WaitFor("dialog_ready", peseebande.processBA, this, _sf);
this.state = 62;
return;

case 7:
this.state = 19;
if (_res==DialogResponse.POSITIVE) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
// The animal code is passed as a query parameter, not joined into the SQL text.
_requete = "SELECT Ordre FROM Meres WHERE CodeBande = "+BA.NumberToString(peseebande.mostCurrent._b4xmainpage._bande_courante)+" AND CodeMere = ?";
Common.LogImpl("632505874",_requete,0);
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), peseebande._sql.ExecQuery2(_requete,new String[]{peseebande.mostCurrent._etcodechoix.getText()}));
_ordre = (int) (0);
break;

case 10:
this.state = 13;
if (_curseur.NextRow()) { 
this.state = 12;
}
break;

case 12:
this.state = 13;
_ordre = _curseur.GetInt("Ordre");
break;

case 13:
this.state = 18;
// The local _ordre starts at 0, so no matching row, or a row whose Ordre is 0, counts as an
// unknown code.
if (_ordre!=0) { 
this.state = 15;
}else {
this.state = 17;
}
break;

case 15:
this.state = 18;
peseebande._ordre = _ordre;
_prepare_ecran();
break;

case 17:
this.state = 18;
Common.MsgboxAsync(BA.ObjectToCharSequence("Code animal inconnu !"),BA.ObjectToCharSequence(""),peseebande.processBA);
Common.WaitFor("msgbox_result", peseebande.processBA, this, null);
this.state = 64;
return;

case 18:
this.state = 19;
break;

case 19:
this.state = 58;
break;

case 21:
this.state = 22;
_sf = peseebande.mostCurrent._cagedialog.ShowAsync("","Ok","Cancel","",peseebande.mostCurrent.activityBA,Common.LoadBitmap(File.getDirAssets(),"form.png").getObject(),true);
peseebande.mostCurrent._cagedialog.SetSize(Common.PerXToCurrent((float) (80),peseebande.mostCurrent.activityBA),Common.PerYToCurrent((float) (60),peseebande.mostCurrent.activityBA));
Common.WaitFor("dialog_ready", peseebande.processBA, this, _sf);
this.state = 65;
return;

case 22:
this.state = 25;
if (_curseur.NextRow()) {
this.state = 24;
}
break;

case 24:
this.state = 22;
// Loops through states 22 and 24 to add each building number, starting from the query that state
// 65 ran when the dialog became ready.
peseebande.mostCurrent._spnbatchoix.Add(BA.NumberToString(_curseur.GetInt("No_batiment")));
break;

case 25:
this.state = 28;
// With fewer than two buildings the chooser is hidden and its first entry selected, so the later
// lookup still has a value.
if (_curseur.getRowCount()<2) { 
this.state = 27;
}
break;

case 27:
this.state = 28;
peseebande.mostCurrent._spnbatchoix.setSelectedIndex((int) (0));
peseebande.mostCurrent._spnbatchoix.setVisible(false);
peseebande.mostCurrent._lblbatchoix.setVisible(false);
break;

case 28:
this.state = 29;
_curseur.Close();
// Rooms are listed from distinct building and room pairs with building 0 left out, and the spinner
// is emptied before it is filled.
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), peseebande._sql.ExecQuery("SELECT DISTINCT No_batiment,No_salle FROM Meres WHERE CodeBande = "+BA.NumberToString(peseebande.mostCurrent._b4xmainpage._bande_courante)+" and No_batiment <> 0"));
peseebande.mostCurrent._spnsallechoix.Clear();
break;

case 29:
this.state = 32;
if (_curseur.NextRow()) {
this.state = 31;
}
break;

case 31:
this.state = 29;
peseebande.mostCurrent._spnsallechoix.Add(BA.NumberToString(_curseur.GetInt("No_salle")));
break;

case 32:
this.state = 35;
if (_curseur.getRowCount()<2) { 
this.state = 34;
}
break;

case 34:
this.state = 35;
peseebande.mostCurrent._spnsallechoix.setSelectedIndex((int) (0));
peseebande.mostCurrent._spnsallechoix.setVisible(false);
peseebande.mostCurrent._lblsallechoix.setVisible(false);
break;

case 35:
this.state = 36;
_curseur.Close();
break;

case 36:
this.state = 47;
// Focus goes to the first chooser still shown: building, then room, otherwise the cage field with
// its text selected.
if (peseebande.mostCurrent._spnbatchoix.getVisible()) { 
this.state = 38;
}else {
this.state = 40;
}
break;

case 38:
this.state = 47;
peseebande.mostCurrent._spnbatchoix.RequestFocus();
break;

case 40:
this.state = 41;
break;

case 41:
this.state = 46;
if (peseebande.mostCurrent._spnsallechoix.getVisible()) { 
this.state = 43;
}else {
this.state = 45;
}
break;

case 43:
this.state = 46;
peseebande.mostCurrent._spnsallechoix.RequestFocus();
break;

case 45:
this.state = 46;
peseebande.mostCurrent._etcagechoix.RequestFocus();
peseebande.mostCurrent._etcagechoix.SelectAll();
break;

case 46:
this.state = 47;
break;

case 47:
this.state = 48;
// OK starts disabled and is enabled by _updatecagebutton once the cage field has text.
peseebande.mostCurrent._cagedialog.GetButton(DialogResponse.POSITIVE).setEnabled(false);
Common.WaitFor("dialog_result", peseebande.processBA, this, _sf);
this.state = 66;
return;

case 48:
this.state = 57;
if (_res==DialogResponse.POSITIVE) { 
this.state = 50;
}
break;

case 50:
this.state = 51;
_requete = "SELECT Ordre FROM Meres WHERE CodeBande = "+BA.NumberToString(peseebande.mostCurrent._b4xmainpage._bande_courante)+" AND No_batiment = ?";
_requete = _requete+" AND No_salle = ? AND No_cage = ?";
// The three chooser values are passed as parameters, and only the first matching row is used.
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), peseebande._sql.ExecQuery2(_requete,new String[]{peseebande.mostCurrent._spnbatchoix.getSelectedItem(),peseebande.mostCurrent._spnsallechoix.getSelectedItem(),peseebande.mostCurrent._etcagechoix.getText()}));
break;

case 51:
this.state = 56;
if (_curseur.NextRow()) { 
this.state = 53;
}else {
this.state = 55;
}
break;

case 53:
this.state = 56;
_ordre = _curseur.GetInt("Ordre");
peseebande._ordre = _ordre;
_prepare_ecran();
break;

case 55:
this.state = 56;
Common.MsgboxAsync(BA.ObjectToCharSequence("Cage inconnue !"),BA.ObjectToCharSequence(""),peseebande.processBA);
Common.WaitFor("msgbox_result", peseebande.processBA, this, null);
this.state = 67;
return;

case 56:
this.state = 57;
break;

case 57:
this.state = 58;
break;

case 58:
this.state = 61;
break;

case 60:
this.state = 61;
Common.MsgboxAsync(BA.ObjectToCharSequence("Ecran incomplet !"),BA.ObjectToCharSequence(""),peseebande.processBA);
Common.WaitFor("msgbox_result", peseebande.processBA, this, null);
this.state = 68;
return;

case 61:
this.state = -1;
break;

// Loads the code layout into the dialog panel and starts the scanner if it is enabled. It focuses
// the code field and disables OK until text is typed, then waits for the result.
case 62:
this.state = 7;
_pnl = (PanelWrapper) result[0];
_pnl.LoadLayout("ChoixMere",peseebande.mostCurrent.activityBA);
_setupbarcodescanner();
peseebande.mostCurrent._etcodechoix.RequestFocus();
peseebande.mostCurrent._codedialog.GetButton(DialogResponse.POSITIVE).setEnabled(false);
Common.WaitFor("dialog_result", peseebande.processBA, this, _sf);
this.state = 63;
return;

case 63:
this.state = 7;
// The scanner is stopped whatever the answer was.
_res = (Integer) result[0];
_stopbarcodescanner();
break;

case 64:
this.state = 18;
_result = (Integer) result[0];
break;

// Loads the cage layout, starts the scanner and queries the band's buildings other than 0 into
// _curseur for the spinner-filling loop.
case 65:
this.state = 22;
_pnl = (PanelWrapper) result[0];
_pnl.LoadLayout("ChoixCage",peseebande.mostCurrent.activityBA);
_setupbarcodescanner();
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), peseebande._sql.ExecQuery("SELECT DISTINCT(No_batiment) FROM Meres WHERE CodeBande = "+BA.NumberToString(peseebande.mostCurrent._b4xmainpage._bande_courante)+" and No_batiment <> 0"));
peseebande.mostCurrent._spnbatchoix.Clear();
break;

case 66:
this.state = 48;
_res = (Integer) result[0];
_stopbarcodescanner();
break;

case 67:
this.state = 56;
_result = (Integer) result[0];
break;

case 68:
this.state = 61;
_result = (Integer) result[0];
break;

default:
break;
            }
        }
    }
}
/**
 * Reconnects the configured scale and updates the button with the two images.
 */
public static String  _btnconnexion_click() throws Exception{
thbalance._reconnectbalance(mostCurrent.activityBA,thbalance._balance_defaut,_usbserial,mostCurrent._btnconnexion,mostCurrent._bit_connexion,mostCurrent._bit_deconnexion);
return "";
}
/**
 * Opens the mother's record in read-only consultation mode for the current mother code.
 */
public static String  _btnmere_click() throws Exception{
mostCurrent._b4xmainpage._consultation_fiche_uniquement = true;
thfich._affichefichemere(mostCurrent.activityBA,_currentmerecode);
return "";
}
/**
 * Prec saves first and moves back only when the save succeeds. The button is hidden at position 1,
 * so through the UI _ordre never drops below 1.
 */
public static void  _btnprec_click() throws Exception{
ResumableSub_btnPrec_click rsub = new ResumableSub_btnPrec_click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_btnPrec_click extends BA.ResumableSub {
public ResumableSub_btnPrec_click(fr.jalmevel.eliott.peseebande parent) {
this.parent = parent;
}
fr.jalmevel.eliott.peseebande parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
if (_enregistre_ecran()) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
_ordre = (int) (_ordre-1);
_prepare_ecran();
break;

case 5:
this.state = 6;
Common.MsgboxAsync(BA.ObjectToCharSequence("Ecran incomplet !"),BA.ObjectToCharSequence(""),peseebande.processBA);
Common.WaitFor("msgbox_result", peseebande.processBA, this, null);
this.state = 7;
return;

case 7:
this.state = 6;
_result = (Integer) result[0];
break;

case 6:
this.state = -1;
break;

default:
break;
            }
        }
    }
}
/**
 * Suiv mirrors Prec and is hidden once _ordre reaches _nbmeres.
 */
public static void  _btnsuiv_click() throws Exception{
ResumableSub_btnSuiv_click rsub = new ResumableSub_btnSuiv_click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_btnSuiv_click extends BA.ResumableSub {
public ResumableSub_btnSuiv_click(fr.jalmevel.eliott.peseebande parent) {
this.parent = parent;
}
fr.jalmevel.eliott.peseebande parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 6;
if (_enregistre_ecran()) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
_ordre = (int) (_ordre+1);
_prepare_ecran();
break;

case 5:
this.state = 6;
Common.MsgboxAsync(BA.ObjectToCharSequence("Ecran incomplet !"),BA.ObjectToCharSequence(""),peseebande.processBA);
Common.WaitFor("msgbox_result", peseebande.processBA, this, null);
this.state = 7;
return;

case 7:
this.state = 6;
_result = (Integer) result[0];
break;

case 6:
this.state = -1;
break;

default:
break;
            }
        }
    }
}
/**
 * Reached through the programmatic click in _setupbarcodescanner. When barcodes are enabled it
 * waits 100 ms and then starts scanning.
 */
public static void  _button1_click() throws Exception{
ResumableSub_Button1_Click rsub = new ResumableSub_Button1_Click(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_Button1_Click extends BA.ResumableSub {
public ResumableSub_Button1_Click(fr.jalmevel.eliott.peseebande parent) {
this.parent = parent;
}
fr.jalmevel.eliott.peseebande parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 4;
if (peseebande.mostCurrent._b4xmainpage._utilisation_codes_barres) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
Common.Sleep(peseebande.processBA,this,(int) (100));
this.state = 5;
return;

case 5:
this.state = 4;
peseebande.mostCurrent._billscanner1.startScanning();
break;

case 4:
this.state = -1;
break;

default:
break;
            }
        }
    }
}
/**
 * Returns false only when all three fields, parsed as numbers, equal the stored values. For stored
 * 0/0/0, typing 8 weighed returns true.
 */
public static boolean  _ischanged() throws Exception{
if (_nbpeses==thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpeses.getText())) { 
if (_poidsmere==thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsmere.getText())) { 
if (_poidscage==thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsportee.getText())) { 
return false;
 };
 };
 };
return true;
}
public static String  _updatecagebutton() throws Exception{
// Only the cage field's text decides; the spinners are not checked.
mostCurrent._cagedialog.GetButton(DialogResponse.POSITIVE).setEnabled(mostCurrent._etcagechoix.getText().length()>0);
return "";
}
public static String  _updatecodebutton() throws Exception{
mostCurrent._codedialog.GetButton(DialogResponse.POSITIVE).setEnabled(mostCurrent._etcodechoix.getText().length()>0);
return "";
}
/**
 * Blanks the title, the code and the three fields, and zeroes the stored values, so a mother with
 * no row compares against 0/0/0.
 */
public static String  _efface_ecran() throws Exception{
mostCurrent._lbltitre.setText(BA.ObjectToCharSequence(""));
mostCurrent._lbletcode.setText(BA.ObjectToCharSequence(""));
mostCurrent._etpoidsmere.setText(BA.ObjectToCharSequence(""));
mostCurrent._etpeses.setText(BA.ObjectToCharSequence(""));
mostCurrent._etpoidsportee.setText(BA.ObjectToCharSequence(""));
_nbpeses = 0;
_poidsmere = 0;
_poidscage = 0;
return "";
}
/**
 * Returns false, with a beep, when the count and litter weight are not both filled or both zero.
 * Otherwise it writes any change and returns true. Examples: count 8 with litter 0 is refused;
 * count 0 with litter 0 is accepted, so a mother weight alone can be saved.
 */
public static boolean  _enregistre_ecran() throws Exception{
String _requete = "";
if (thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpeses.getText())+thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsportee.getText())!=0) { 
if (thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpeses.getText())==0) { 
mostCurrent._b4xmainpage._beep();
return false;
 };
if (thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsportee.getText())==0) { 
mostCurrent._b4xmainpage._beep();
return false;
 };
 };
if (_ischanged()) { 
// No weighing stored yet for this mother: insert, otherwise update or delete
if (_poidsmere+_nbpeses+_poidscage==0) { 
_requete = "INSERT INTO PeseeBande(CodeBande,DatePesee,CodeMere,Bat,Salle,Cage,Poids_mere,Nb_peses,Poids_cage) VALUES("+BA.NumberToString(mostCurrent._b4xmainpage._bande_courante);
_requete = _requete+","+BA.NumberToString(mostCurrent._b4xmainpage._date_courante)+","+BA.NumberToString(_currentmerecode)+","+BA.NumberToString(_currentbat)+","+BA.NumberToString(_currentsalle)+","+BA.NumberToString(_currentcage)+",";
_requete = _requete+BA.NumberToString(thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsmere.getText()))+","+BA.NumberToString(thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpeses.getText()))+","+BA.NumberToString(thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsportee.getText()))+")";
_sql.ExecNonQuery(_requete);
 }else {
// A non-zero sum of the new values updates the row. All three cleared to zero deletes it, so 0/0/0
// is never stored.
if (thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpeses.getText())+thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsmere.getText())+thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsportee.getText())!=0) { 
_requete = "UPDATE PeseeBande SET Poids_mere = "+BA.NumberToString(thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsmere.getText()))+",Nb_peses = "+BA.NumberToString(thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpeses.getText()));
_requete = _requete+",Poids_cage = "+BA.NumberToString(thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsportee.getText()));
_requete = _requete+" WHERE CodeBande = "+BA.NumberToString(mostCurrent._b4xmainpage._bande_courante)+" AND DatePesee = "+BA.NumberToString(mostCurrent._b4xmainpage._date_courante)+" AND CodeMere = "+BA.NumberToString(_currentmerecode);
_sql.ExecNonQuery(_requete);
 }else {
_requete = "DELETE FROM PeseeBande WHERE CodeBande = "+BA.NumberToString(mostCurrent._b4xmainpage._bande_courante)+" AND DatePesee = "+BA.NumberToString(mostCurrent._b4xmainpage._date_courante)+" AND CodeMere = "+BA.NumberToString(_currentmerecode);
_sql.ExecNonQuery(_requete);
 };
 };
// What is stored now, so that saving this screen again updates or deletes instead of inserting twice
_poidsmere = (int) (thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsmere.getText()));
_nbpeses = (int) (thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpeses.getText()));
_poidscage = (int) (thchaine._parsenumber(mostCurrent.activityBA,mostCurrent._etpoidsportee.getText()));
 };
return true;
}
/**
 * Enter confirms the cage dialog only when OK is already enabled.
 */
public static String  _etcagechoix_enterpressed() throws Exception{
if (mostCurrent._etcagechoix.getText().length()>0) { 
if (mostCurrent._cagedialog.GetButton(DialogResponse.POSITIVE).getEnabled()) { 
mostCurrent._cagedialog.CloseDialog(mostCurrent.activityBA,DialogResponse.POSITIVE);
 };
 };
return "";
}
public static String  _etcagechoix_textchanged(String _oldtext,String _newtext) throws Exception{
_updatecagebutton();
return "";
}
/**
 * Enter confirms the code dialog whenever the code field is not empty.
 */
public static String  _etcodechoix_enterpressed() throws Exception{
if (mostCurrent._etcodechoix.getText().length()>0) { 
mostCurrent._codedialog.CloseDialog(mostCurrent.activityBA,DialogResponse.POSITIVE);
 };
return "";
}
public static String  _etcodechoix_textchanged(String _oldtext,String _newtext) throws Exception{
_updatecodebutton();
return "";
}
/**
 * Gaining focus makes this field the scale target and selects its text so a new reading or typed
 * value replaces it. It opens the scale stream when the reconnect call returns true. Losing focus
 * drops the target, empties the receive buffer, puts "0" in an empty field and closes the stream.
 */
public static String  _etpoidsmere_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
mostCurrent._etpoidsbalance = mostCurrent._etpoidsmere;
mostCurrent._etpoidsbalance.SelectAll();
if (thbalance._reconnectbalance(mostCurrent.activityBA,thbalance._balance_defaut,_usbserial,mostCurrent._btnconnexion,mostCurrent._bit_connexion,mostCurrent._bit_deconnexion)) { 
thbalance._ouvrir_astreams(mostCurrent.activityBA,_streams,_usbserial);
 };
 }else {
mostCurrent._etpoidsbalance = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(), (EditText) Common.Null);
_receivedata = "";
if ((mostCurrent._etpoidsmere.getText()).equals("")) { 
mostCurrent._etpoidsmere.setText(BA.ObjectToCharSequence("0"));
 };
_streams.Close();
 };
return "";
}
/**
 * Same focus handling for the litter weight field.
 */
public static String  _etpoidsportee_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
mostCurrent._etpoidsbalance = mostCurrent._etpoidsportee;
mostCurrent._etpoidsbalance.SelectAll();
if (thbalance._reconnectbalance(mostCurrent.activityBA,thbalance._balance_defaut,_usbserial,mostCurrent._btnconnexion,mostCurrent._bit_connexion,mostCurrent._bit_deconnexion)) { 
thbalance._ouvrir_astreams(mostCurrent.activityBA,_streams,_usbserial);
 };
 }else {
mostCurrent._etpoidsbalance = (EditTextWrapper) AbsObjectWrapper.ConvertToWrapper(new EditTextWrapper(), (EditText) Common.Null);
_receivedata = "";
_streams.Close();
if ((mostCurrent._etpoidsportee.getText()).equals("")) { 
mostCurrent._etpoidsportee.setText(BA.ObjectToCharSequence("0"));
 };
 };
return "";
}
/**
 * Allocates fresh wrappers for every view, dialog and bitmap of this instance and empties the
 * receive buffer. _activity_create later replaces _b4xmainpage with the shared main page.
 */
public static String  _globals() throws Exception{
mostCurrent._b4xmainpage = new b4xmainpage();
mostCurrent._lbltitre = new LabelWrapper();
mostCurrent._lblcode = new LabelWrapper();
mostCurrent._lbletcode = new LabelWrapper();
mostCurrent._lblpoidsmere = new LabelWrapper();
mostCurrent._etpoidsmere = new EditTextWrapper();
mostCurrent._lblpeses = new LabelWrapper();
mostCurrent._etpeses = new EditTextWrapper();
mostCurrent._lblpoidsportee = new LabelWrapper();
mostCurrent._etpoidsportee = new EditTextWrapper();
mostCurrent._btnallera = new ButtonWrapper();
mostCurrent._btnprec = new ButtonWrapper();
mostCurrent._btnsuiv = new ButtonWrapper();
mostCurrent._btnabandon = new ButtonWrapper();
mostCurrent._btnmere = new ButtonWrapper();
mostCurrent._codedialog = new InputDialog.CustomLayoutDialog();
mostCurrent._cagedialog = new InputDialog.CustomLayoutDialog();
mostCurrent._lbltitrechoix = new LabelWrapper();
mostCurrent._etcodechoix = new EditTextWrapper();
mostCurrent._lblbatchoix = new LabelWrapper();
mostCurrent._spnbatchoix = new SpinnerWrapper();
mostCurrent._lblsallechoix = new LabelWrapper();
mostCurrent._spnsallechoix = new SpinnerWrapper();
mostCurrent._etcagechoix = new EditTextWrapper();
mostCurrent._billscanner1 = new billWrapper();
mostCurrent._button1 = new ButtonWrapper();
mostCurrent._btnconnexion = new ButtonWrapper();
mostCurrent._bit_connexion = new CanvasWrapper.BitmapWrapper();
mostCurrent._bit_deconnexion = new CanvasWrapper.BitmapWrapper();
mostCurrent._etpoidsbalance = new EditTextWrapper();
_receivedata = "";
return "";
}
/**
 * Configures the FTP client from the main page's protocol, address, port and login settings, with
 * passive mode and a 60 000 ms timeout.
 */
public static String  _initftp() throws Exception{
_ftp.Initialize(processBA,mostCurrent._b4xmainpage._protocole_ftp,mostCurrent._b4xmainpage._adresse_ftp,mostCurrent._b4xmainpage._port_ftp,mostCurrent._b4xmainpage._login_ftp,mostCurrent._b4xmainpage._pwd_ftp);
_ftp.setPassiveMode(true);
_ftp.TimeoutMs = 60000;
new FTPWrapper.CustomTrustManager().InitializeAcceptAll();
return "";
}
/**
 * Shows the mother at _ordre. It clears the screen, sets Prec and Suiv, loads the location and
 * code from Meres, then loads any stored weighing. With 10 mothers, position 1 shows only Suiv and
 * position 10 only Prec. If no mother row matches, the previous location and code stay on screen.
 */
public static String  _prepare_ecran() throws Exception{
SQL.ResultSetWrapper _curseur = new SQL.ResultSetWrapper();
String _requete = "";
_efface_ecran();
mostCurrent._btnsuiv.setVisible((_ordre<_nbmeres));
mostCurrent._btnprec.setVisible((_ordre>1));
_requete = "SELECT * FROM Meres WHERE CodeBande = "+BA.NumberToString(mostCurrent._b4xmainpage._bande_courante)+" AND Ordre = "+BA.NumberToString(_ordre);
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _sql.ExecQuery(_requete));
if (_curseur.NextRow()) { 
_currentbat = _curseur.GetInt("No_batiment");
_currentsalle = _curseur.GetInt("No_salle");
_currentcage = _curseur.GetInt("No_cage");
_currentmerecode = _curseur.GetInt("CodeMere");
 };
_curseur.Close();
if (_multibat) { 
mostCurrent._lbltitre.setText(BA.ObjectToCharSequence("Bat : "+BA.NumberToString(_currentbat)+" Salle : "+BA.NumberToString(_currentsalle)+" Cage : "+BA.NumberToString(_currentcage)));
 }else if(_multisalle) { 
mostCurrent._lbltitre.setText(BA.ObjectToCharSequence("Salle : "+BA.NumberToString(_currentsalle)+" Cage : "+BA.NumberToString(_currentcage)));
 }else {
mostCurrent._lbltitre.setText(BA.ObjectToCharSequence("Cage : "+BA.NumberToString(_currentcage)));
 };
mostCurrent._lbletcode.setText(BA.ObjectToCharSequence(Integer.valueOf(_currentmerecode)));
_requete = "SELECT * FROM PeseeBande WHERE CodeBande = "+BA.NumberToString(mostCurrent._b4xmainpage._bande_courante)+" AND DatePesee = "+BA.NumberToString(mostCurrent._b4xmainpage._date_courante)+" AND CodeMere = "+BA.NumberToString(_currentmerecode);
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), _sql.ExecQuery(_requete));
// Fields are filled and the mother weight focused only when a weighing is already stored;
// otherwise they stay blank from _efface_ecran.
if (_curseur.NextRow()) { 
_nbpeses = _curseur.GetInt("Nb_peses");
_poidsmere = _curseur.GetInt("Poids_mere");
_poidscage = _curseur.GetInt("Poids_cage");
mostCurrent._etpoidsmere.setText(BA.ObjectToCharSequence(Integer.valueOf(_poidsmere)));
mostCurrent._etpeses.setText(BA.ObjectToCharSequence(Integer.valueOf(_nbpeses)));
mostCurrent._etpoidsportee.setText(BA.ObjectToCharSequence(Integer.valueOf(_poidscage)));
mostCurrent._etpoidsmere.RequestFocus();
mostCurrent._etpoidsmere.SelectAll();
 };
_curseur.Close();
mostCurrent._b4xmainpage._beep();
return "";
}
/**
 * Runs once per process. It creates the database and FTP holders, the USB serial object and the
 * stream, and starts at position 1.
 */
public static String  _process_globals() throws Exception{
_sql = new SQL();
_ftp = new FTPWrapper();
_currentmerecode = 0;
_currentbat = 0;
_currentsalle = 0;
_currentcage = 0;
_poidsmere = 0;
_nbpeses = 0;
_poidscage = 0;
_multibat = false;
_multisalle = false;
_nbmeres = 0;
_ordre = (int) (1);
_usbserial = new UsbSerial();
_streams = new AsyncStreams();
return "";
}
/**
 * Changing either spinner checks the OK button again.
 */
public static String  _spnbatchoix_itemclick(int _position,Object _value) throws Exception{
_updatecagebutton();
return "";
}
public static String  _spnsallechoix_itemclick(int _position,Object _value) throws Exception{
_updatecagebutton();
return "";
}
/**
 * Shows the scanner and its button only when barcodes are enabled, and clicks the button
 * programmatically so scanning starts while the dialog is open.
 */
public static String  _setupbarcodescanner() throws Exception{
mostCurrent._billscanner1.setVisible(mostCurrent._b4xmainpage._utilisation_codes_barres);
mostCurrent._button1.setVisible(mostCurrent._b4xmainpage._utilisation_codes_barres);
if (mostCurrent._b4xmainpage._utilisation_codes_barres) { 
Reflection _r = new Reflection();
_r.Target = mostCurrent._button1.getObject();
_r.RunMethod("performClick");
 };
return "";
}
public static String  _stopbarcodescanner() throws Exception{
if (mostCurrent._b4xmainpage._utilisation_codes_barres) { 
mostCurrent._billscanner1.stopScanning();
 };
return "";
}
/**
 * Empty handlers named after the events the resumable subs wait for. Each waiting sub gets the
 * event's values through its result array, for example the button code in result[0].
 */
public static void  _dialog_ready(PanelWrapper _dialog) throws Exception{
}
public static void  _dialog_result(int _res) throws Exception{
}
public static void  _ftp_uploadcompleted(String _serverpath,boolean _success) throws Exception{
}
public static void  _msgbox_result(int _result) throws Exception{
}
}
