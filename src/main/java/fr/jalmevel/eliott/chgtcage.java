/*
 * Records a change of building, room and cage for a code (CodeMere) on an Android screen run by
 * the BA runtime. onCreate sets up the shared processBA and polls until the first layout.
 * afterFirstLayout then builds activityBA and runs the globals. It raises activity_create and
 * activity_resume, which reach the static _activity_create and _activity_resume subs. Those subs
 * build the form in code and fill the building spinner from LstBatim. When the code field loses
 * focus, the form loads any Fiche or ChgtCage row for that code. Validating writes ChgtCage, as an
 * UPDATE or INSERT chosen by _chgtexists, and in "Enregistrer" mode also updates Fiche. The static
 * flags _ficheexists, _chgtexists and _indentcage, and the button text "Enregistrer", carry state
 * between these subs.
 */
package fr.jalmevel.eliott;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;

public class chgtcage extends Activity implements B4AActivity{
	/**
	 * The instance currently in front. It is set in onCreate and onResume, and cleared in onPause
	 * unless dontPause is set. The static subs reach every view through it, so it must point at a
	 * live instance while they run.
	 */
	public static chgtcage mostCurrent;
	/**
	 * Set once WaitForLayout has handed off to afterFirstLayout, so later polls return at once;
	 * onCreate sets it back to false.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed to activity_create as its first-time flag; it becomes false after the first create in
	 * the process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Shared by every instance in the process and created only when onCreate finds it null; events
	 * and hooks are raised through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance runtime, null until afterFirstLayout builds it; onResume uses that null to skip
	 * resuming while the create still waits for layout.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing; a later onCreate finishes it if
     * it is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps mostCurrent and leaves processBA
     * unpaused.
     */
    public static boolean dontPause;
    /**
     * Tri-state cache: null means activity_keypress has not been looked up yet, otherwise it holds
     * whether that handler exists.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    /**
     * Replaced in _activity_create by the starter's SQL object, so every query here shares that
     * connection.
     */
    public static SQL _database;
    /**
     * True once a record has been loaded into the form for the current code. It blocks a second
     * lookup and is cleared by a save, a changed code, or _globals.
     */
    public static boolean _ficheexists;
    /**
     * Decides in _enregistre_ecran between updating the existing ChgtCage row (true) and inserting
     * a new one (false); set only by the lookup in _etnomere_focuschanged.
     */
    public static boolean _chgtexists;
    public Common __c = null;
    public LabelWrapper _lblindentcage = null;
    public BitmapDrawable _imgindentcage = null;
    public CompoundButtonWrapper.ToggleButtonWrapper _tgbindentcage = null;
    public LabelWrapper _lblnomere = null;
    public EditTextWrapper _etnomere = null;
    public LabelWrapper _lbldate = null;
    public EditTextWrapper _etdate = null;
    public ButtonWrapper _btndate = null;
    public LabelWrapper _lblbat = null;
    public SpinnerWrapper _spnbat = null;
    public LabelWrapper _lblsalle = null;
    public EditTextWrapper _etsalle = null;
    public LabelWrapper _lblcage = null;
    public EditTextWrapper _etcage = null;
    public ButtonWrapper _btnquitter = null;
    public ButtonWrapper _btnsuivant = null;
    /**
     * Auto-increment switch driven by the tgbIndentCage toggle. When true, a validated entry in
     * normal mode leaves the cage field at the next number instead of blank.
     */
    public static boolean _indentcage;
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
    public b4xmainpage _mainpage = null;
    public b4xdatetemplate _datetemplate = null;
    public b4xdialog _dialog = null;
    public b4xpages _b4xpages = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;
    public B4XViewWrapper.XUI _xui = null;
    public dateutils _dateutils = null;
    /**
     * Copy of mainpage.fontScale taken in _activity_create and only logged here.
     */
    public static float _scale = 0f;

    /**
     * Only the first instance in a process builds processBA and sets the device scale. Later
     * instances instead finish a previous paused instance that is still alive. The activity stays
     * marked paused until afterFirstLayout resumes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "fr.jalmevel.eliott", "fr.jalmevel.eliott.chgtcage");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (chgtcage).");
                p.finish();
            }
        }
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the reference to the old instance's activityBA, so nothing reaches it before
        // afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // wl is handed to the starter helper. If the call returns true, the layout poll is also
        // posted here after 5 ms.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }
	/**
	 * Polls every 5 ms until the root layout has a nonzero width. For example, a width of 0 on the
	 * first tick reposts the runnable; once measured, the real work happens in afterFirstLayout.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the layout params to the measured size so views placed by percentage get fixed
			// parent dimensions.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Does nothing if a newer instance has become current. Otherwise it creates activityBA and the
	 * activity wrapper, and runs process globals, then per-activity globals. It raises
	 * activity_create and, if this instance is still current, activity_resume. The order matters:
	 * _globals must create the view wrappers before _activity_create initializes them.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "fr.jalmevel.eliott", "fr.jalmevel.eliott.chgtcage");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering for the views this create adds.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Shell mode announces the runtime (SHELL only the first time) and rebinds the activity
        // wrapper.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "fr.jalmevel.eliott.chgtcage", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (chgtcage) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because mostCurrent can change while activity_create runs; the resume step
		// is then left to the instance that is now current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (chgtcage) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Reflection asks the framework to rebuild the options menu, so items added during create
        // appear on API 11 and later.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	/**
	 * Collects menu items, creating the list on first use; onCreateOptionsMenu turns them into
	 * platform menu entries.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action bar home button only when an activity_actionbarhomeclick handler exists.
	 * A true onCreateOptionsMenu hook replaces the default building. With no collected items it
	 * returns false, so no menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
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
		// Each item gets its title and optional icon. It is shown in the bar when addToBar is set,
		// using show-as-action value 1 (if room). A click raises the lowercased event name plus
		// "_click".
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 /**
  * The home button raises activity_actionbarhomeclick and consumes the selection; any other item
  * goes to the default handling.
  */
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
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
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 /**
  * Forwards the start and stop lifecycle steps to the matching hooks only.
  */
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    /**
     * Raises activity_windowfocuschanged with the new focus state only if such a handler exists.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
    	   processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Remembers the lowercased event name per menu item and raises name_click with the item title
	 * as sender.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {							
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return chgtcage.class;
	}
    /**
     * A true onkeydown hook consumes the key. Without an activity_keypress handler, the key goes
     * straight to the default handling. On API 18 and later, Back is always consumed here and
     * handled on a later message, where a false answer from the handler finishes the activity.
     * Other keys run the handler at once and fall through to the default only when it answers
     * false.
     */
    @Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)  {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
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
	 * When activity_keyup exists, a null or true answer consumes the key and false passes it to
	 * the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event)  {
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
	/**
	 * Stores the new intent so later getIntent calls see it, then lets hooks react.
	 */
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Interprets the activity_keypress answer. For example, null or true gives true (consumed).
     * False with Back finishes the activity and gives true. False with any other key gives false,
     * so the caller falls back to default handling.
     */
    private class HandleKeyDelayed implements Runnable {
    	int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res != null && !res) {
				if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
					finish();
					return true;
				}
				return false;
			}
			return true;
		}
    	
    }
    /**
     * Returns early when the create never completed (_activity null) or when a newer instance is
     * current. Otherwise it dismisses message boxes and raises activity_pause with whether the
     * activity is finishing. Unless dontPause is set, it marks processBA paused and clears
     * mostCurrent.
     */
    @Override
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return; 
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (chgtcage) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (chgtcage) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A pause that is not a finish is remembered so the next onCreate can finish this
        // instance.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	/**
	 * Clears previousOne so a destroyed instance is not finished again.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    /**
     * Re-marks this instance as current. The resume event is posted rather than raised so it runs
     * after the current lifecycle call returns.
     */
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
     * Holds the instance weakly. When the message runs, it does nothing unless that same instance
     * is still current, so a resume queued before another instance took over is dropped.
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
            BA.LogInfo("** Activity (chgtcage) Resume **");
		    if (mostCurrent != null)
		        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * Results go to processBA first, then to hooks; hooks get only the request and result codes,
	 * not the data intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals sub, which gives this activity fresh view wrappers and resets the form
	 * flags.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one activity_permissionresult per permission with a granted flag. A grant code of 0
     * (the platform's granted value) gives true. The event is raised through the cross-thread
     * path.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
        
    }
	/**
	 * Looks up the main class of the app package by reflection and runs its process-globals setup.
	 * Any failure is rethrown unchecked, which stops the create.
	 */
	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
/**
 * Builds the whole form in code in four rows. Row 1 holds the auto-increment toggle. Row 2 holds
 * code, date and picker button. Row 3 holds building spinner, room and cage. Row 4 holds the two
 * buttons. Horizontal sizes are percentages of width; each row sits _rowheight lower than the
 * last. For example, a 1000 px tall activity gives _rowheight 120 and row tops 0, 120, 240 and
 * 360.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _result = null;
double _rowheight = 0;
int _toppos = 0;
long _mindate = 0L;
// Fixes the text form used by DateTime.Date and DateParse, which the date field and picker rely on
// below.
DateTime.setDateFormat("dd/MM/yyyy");
mostCurrent._mainpage /*fr.jalmevel.eliott.b4xmainpage*/  = mostCurrent._b4xpages._mainpage /*fr.jalmevel.eliott.b4xmainpage*/ (mostCurrent.activityBA);
// Marks the screen as open on the main page; both exit paths set this back to true before
// finishing.
mostCurrent._mainpage._form_change_cage_fermee /*boolean*/  = mostCurrent.__c.False;
_scale /*float*/  = (float) (mostCurrent._mainpage.fontScale);
mostCurrent.__c.LogImpl("625690121",BA.NumberToString(_scale /*float*/ ),0);
mostCurrent.__c.LogImpl("625690122",BA.NumberToString(mostCurrent._mainpage.fontScale),0);
_database = mostCurrent._starter._database /*anywheresoftware.b4a.sql.SQL*/ ;
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Changement cage"));
// each row sits a little more than an eighth of the screen height below the previous one
_rowheight = mostCurrent._activity.getHeight()/8.333;
mostCurrent._lblindentcage.Initialize(mostCurrent.activityBA,"lblIndentCage");
mostCurrent._lblindentcage.setText(BA.ObjectToCharSequence("Incrémentation auto cage"));
mostCurrent._lblindentcage.setGravity(mostCurrent.__c.Gravity.CENTER_HORIZONTAL);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblindentcage.getObject()),mostCurrent.__c.PerXToCurrent((float) (0),mostCurrent.activityBA),(int) (0),mostCurrent.__c.PerXToCurrent((float) (50),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._imgindentcage.Initialize((android.graphics.Bitmap)(mostCurrent.__c.LoadBitmap(mostCurrent.__c.File.getDirAssets(),"Non.png").getObject()));
mostCurrent._imgindentcage.setGravity(mostCurrent.__c.Gravity.FILL);
mostCurrent._tgbindentcage.Initialize(mostCurrent.activityBA,"tgbIndentCage");
mostCurrent._tgbindentcage.setBackground((android.graphics.drawable.Drawable)(mostCurrent._imgindentcage.getObject()));
mostCurrent._tgbindentcage.setTextOff(BA.ObjectToCharSequence(""));
mostCurrent._tgbindentcage.setTextOn(BA.ObjectToCharSequence(""));
// The toggle is 5% of screen height tall and three times that wide, so its image keeps a 3:1 shape
// on any screen.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._tgbindentcage.getObject()),mostCurrent.__c.PerXToCurrent((float) (5),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (3),mostCurrent.activityBA),(int) (mostCurrent.__c.PerYToCurrent((float) (5),mostCurrent.activityBA)*3),mostCurrent.__c.PerYToCurrent((float) (5),mostCurrent.activityBA));
_toppos = (int) (0 + _rowheight);
mostCurrent._lblnomere.Initialize(mostCurrent.activityBA,"lblNoMere");
mostCurrent._lblnomere.setText(BA.ObjectToCharSequence("Code :"));
mostCurrent._lblnomere.setTextColor(mostCurrent.__c.Colors.Black);
mostCurrent._lblnomere.setGravity(mostCurrent.__c.Bit.Or(mostCurrent.__c.Gravity.RIGHT,mostCurrent.__c.Gravity.CENTER_VERTICAL));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblnomere.getObject()),mostCurrent.__c.PerXToCurrent((float) (0),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (15),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etnomere.Initialize(mostCurrent.activityBA,"etNoMere");
mostCurrent._etnomere.setText(BA.ObjectToCharSequence(""));
mostCurrent._etnomere.setInputType(mostCurrent._etnomere.INPUT_TYPE_NUMBERS);
mostCurrent._etnomere.setGravity(mostCurrent.__c.Gravity.CENTER);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._etnomere.getObject()),mostCurrent.__c.PerXToCurrent((float) (15),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (20),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lbldate.Initialize(mostCurrent.activityBA,"lblDate");
mostCurrent._lbldate.setText(BA.ObjectToCharSequence("Date : "));
mostCurrent._lbldate.setGravity(mostCurrent.__c.Bit.Or(mostCurrent.__c.Gravity.RIGHT,mostCurrent.__c.Gravity.CENTER_VERTICAL));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lbldate.getObject()),mostCurrent.__c.PerXToCurrent((float) (40),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (15),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etdate.Initialize(mostCurrent.activityBA,"etDate");
// The date field keeps its value twice: the tag holds the day number written to the database, and
// the text is that number formatted by _formatdate.
mostCurrent._etdate.setTag((Object)(mostCurrent._mainpage.lastTickTime /*long*/ ));
mostCurrent._etdate.setText(BA.ObjectToCharSequence(mostCurrent._thdate._formatdate /*String*/ (mostCurrent.activityBA,(int)(BA.ObjectToNumber(mostCurrent._etdate.getTag())))));
mostCurrent._etdate.setInputType(mostCurrent._etdate.INPUT_TYPE_TEXT);
mostCurrent._etdate.setGravity(mostCurrent.__c.Gravity.CENTER);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._etdate.getObject()),mostCurrent.__c.PerXToCurrent((float) (55),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (30),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btndate.Initialize(mostCurrent.activityBA,"btnDate");
mostCurrent._btndate.setText(BA.ObjectToCharSequence("..."));
mostCurrent._btndate.setGravity(mostCurrent.__c.Gravity.CENTER);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btndate.getObject()),mostCurrent.__c.PerXToCurrent((float) (85),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (15),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
// The picker allows years from 100 before to 1 after the year of lastTickTime; for a year Y that
// is Y-100 to Y+1.
_mindate = mostCurrent._thdate._serialtomillis /*long*/ (mostCurrent.activityBA,(int) (mostCurrent._mainpage.lastTickTime /*long*/ ));
mostCurrent._datetemplate._initialize /*String*/ (mostCurrent.activityBA);
mostCurrent._datetemplate._minyear /*int*/  = (int) (DateTime.GetYear(_mindate)-100);
mostCurrent._datetemplate._maxyear /*int*/  = (int) (DateTime.GetYear(_mindate)+1);
// The dialog is attached to the activity root view, so it draws over the whole form.
mostCurrent._dialog._initialize /*String*/ (mostCurrent.activityBA,(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (android.view.View)(mostCurrent._activity.getObject()))));
mostCurrent._dialog._title /*String*/  = "";
_toppos = (int) (_toppos + _rowheight);
mostCurrent._lblbat.Initialize(mostCurrent.activityBA,"lblBat");
mostCurrent._lblbat.setText(BA.ObjectToCharSequence("Bat :"));
mostCurrent._lblbat.setGravity(mostCurrent.__c.Bit.Or(mostCurrent.__c.Gravity.RIGHT,mostCurrent.__c.Gravity.CENTER_VERTICAL));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblbat.getObject()),mostCurrent.__c.PerXToCurrent((float) (0),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (15),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._spnbat.Initialize(mostCurrent.activityBA,"spnBat");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._spnbat.getObject()),mostCurrent.__c.PerXToCurrent((float) (15),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (25),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
_result = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
// Buildings come sorted by NoBatim and are stored in the spinner as text; lookups later match them
// by their text form.
_result = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), _database.ExecQuery("SELECT NoBatim FROM LstBatim order by NoBatim")));
mostCurrent._spnbat.Clear();
while (_result.NextRow()) {
mostCurrent._spnbat.Add(_result.GetString("NoBatim"));
}
// with a single building there is nothing to choose
if (_result.getRowCount()<2) { 
mostCurrent._spnbat.setSelectedIndex((int) (0));
mostCurrent._spnbat.setVisible(mostCurrent.__c.False);
mostCurrent._lblbat.setVisible(mostCurrent.__c.False);
 };
// The cursor is closed after the count check because getRowCount is read from it.
_result.Close();
mostCurrent._lblsalle.Initialize(mostCurrent.activityBA,"lblSalle");
mostCurrent._lblsalle.setText(BA.ObjectToCharSequence("Salle :"));
mostCurrent._lblsalle.setGravity(mostCurrent.__c.Bit.Or(mostCurrent.__c.Gravity.RIGHT,mostCurrent.__c.Gravity.CENTER_VERTICAL));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblsalle.getObject()),mostCurrent.__c.PerXToCurrent((float) (40),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (15),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etsalle.Initialize(mostCurrent.activityBA,"etSalle");
mostCurrent._etsalle.setInputType(mostCurrent._etsalle.INPUT_TYPE_NUMBERS);
mostCurrent._etsalle.setHint("");
mostCurrent._etsalle.setSingleLine(mostCurrent.__c.True);
mostCurrent._etsalle.setText(BA.ObjectToCharSequence(""));
mostCurrent._etsalle.setGravity(mostCurrent.__c.Gravity.CENTER);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._etsalle.getObject()),mostCurrent.__c.PerXToCurrent((float) (55),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (10),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lblcage.Initialize(mostCurrent.activityBA,"lblCage");
mostCurrent._lblcage.setText(BA.ObjectToCharSequence("Cage :"));
mostCurrent._lblcage.setGravity(mostCurrent.__c.Bit.Or(mostCurrent.__c.Gravity.RIGHT,mostCurrent.__c.Gravity.CENTER_VERTICAL));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblcage.getObject()),mostCurrent.__c.PerXToCurrent((float) (65),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (15),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._etcage.Initialize(mostCurrent.activityBA,"etCage");
mostCurrent._etcage.setInputType(mostCurrent._etcage.INPUT_TYPE_NUMBERS);
mostCurrent._etcage.setHint("");
mostCurrent._etcage.setSingleLine(mostCurrent.__c.True);
mostCurrent._etcage.setText(BA.ObjectToCharSequence(""));
mostCurrent._etcage.setGravity(mostCurrent.__c.Gravity.CENTER);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._etcage.getObject()),mostCurrent.__c.PerXToCurrent((float) (80),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (20),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (8),mostCurrent.activityBA));
_toppos = (int) (_toppos + _rowheight);
mostCurrent._btnquitter.Initialize(mostCurrent.activityBA,"btnQuitter");
mostCurrent._btnquitter.setText(BA.ObjectToCharSequence("Abandon"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnquitter.getObject()),mostCurrent.__c.PerXToCurrent((float) (10),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (30),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnsuivant.Initialize(mostCurrent.activityBA,"btnSuivant");
mostCurrent._btnsuivant.setText(BA.ObjectToCharSequence("Valider >"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnsuivant.getObject()),mostCurrent.__c.PerXToCurrent((float) (60),mostCurrent.activityBA),_toppos,mostCurrent.__c.PerXToCurrent((float) (30),mostCurrent.activityBA),mostCurrent.__c.PerYToCurrent((float) (10),mostCurrent.activityBA));
// No record is loaded yet, so the first focus loss on the code field runs a lookup.
_ficheexists = mostCurrent.__c.False;
mostCurrent.__c.LogImpl("625690236",BA.NumberToString(_scale /*float*/ ),0);
// Applies the main page's view scaling once every view has been added.
mostCurrent._mainpage._scaleviews /*String*/ (mostCurrent._activity);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Each resume rebuilds the date picker, here allowing one year either side of lastTickTime, and
 * puts the focus on the code field. A nonzero _fichemereindex switches the form to "Enregistrer"
 * mode.
 */
public static String  _activity_resume() throws Exception{
long _mindate = mostCurrent._thdate._serialtomillis /*long*/ (mostCurrent.activityBA,(int) (mostCurrent._mainpage.lastTickTime /*long*/ ));
mostCurrent._datetemplate._initialize /*String*/ (mostCurrent.activityBA);
mostCurrent._datetemplate._minyear /*int*/  = (int) (DateTime.GetYear(_mindate)-1);
mostCurrent._datetemplate._maxyear /*int*/  = (int) (DateTime.GetYear(_mindate)+1);
mostCurrent._dialog._initialize /*String*/ (mostCurrent.activityBA,(anywheresoftware.b4a.objects.B4XViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper(), (android.view.View)(mostCurrent._activity.getObject()))));
mostCurrent._dialog._title /*String*/  = "";
mostCurrent._etnomere.RequestFocus();
// opened from a mother's record: the mother and the date are fixed
if (mostCurrent._thfich._fichemereindex /*int*/ !=0) { 
mostCurrent._btnsuivant.setText(BA.ObjectToCharSequence("Enregistrer"));
mostCurrent._etnomere.setText(BA.ObjectToCharSequence(mostCurrent._thfich._fichemereindex /*int*/ ));
mostCurrent._etnomere.setEnabled(mostCurrent.__c.False);
mostCurrent._etdate.setTag((Object)(mostCurrent._mainpage.lastTickTime /*long*/ ));
mostCurrent._etdate.setText(BA.ObjectToCharSequence(mostCurrent._thdate._formatdate /*String*/ (mostCurrent.activityBA,(int)(mostCurrent._mainpage.lastTickTime /*long*/ ))));
mostCurrent._etdate.setEnabled(mostCurrent.__c.False);
mostCurrent._btndate.setVisible(mostCurrent.__c.False);
// Calling the focus handler with false runs the lookup now for the fixed code, which in this mode
// reads the location from Fiche.
_etnomere_focuschanged(mostCurrent.__c.False);
 };
return "";
}
/**
 * The resumable sub is built with a null parent. Its parent.mostCurrent reads are static field
 * accesses, so they do not need an instance.
 */
public static void  _btndate_click() throws Exception{
ResumableSub_btnDate_Click rsub = new ResumableSub_btnDate_Click(null);
rsub.resume(processBA, null);
}
/**
 * Date picker flow as a state machine: 0 runs the code lookup and validates the typed date; 1 and
 * 3 preset the picker from that date when it is not empty; 4 shows the dialog and waits on
 * "complete"; 9 and 5 read the answer; 7 applies a positive answer; -1 ends.
 */
public static class ResumableSub_btnDate_Click extends BA.ResumableSub {
public ResumableSub_btnDate_Click(fr.jalmevel.eliott.chgtcage parent) {
this.parent = parent;
}
fr.jalmevel.eliott.chgtcage parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
parent.mostCurrent._mainpage._hidekeyboard /*String*/ (parent.mostCurrent._activity);
_etnomere_focuschanged(parent.mostCurrent.__c.False);
parent.mostCurrent._etdate.setText(BA.ObjectToCharSequence(parent.mostCurrent._thdate._validatedate /*String*/ (parent.mostCurrent.activityBA,parent.mostCurrent._etdate.getText())));
if (true) break;

case 1:
this.state = 4;
if ((parent.mostCurrent._etdate.getText()).equals("") == false) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.mostCurrent._datetemplate._setdate /*long*/ (DateTime.DateParse(parent.mostCurrent._etdate.getText()));
 if (true) break;

case 4:
this.state = 5;
;
parent.mostCurrent.__c.WaitFor("complete", processBA, this, parent.mostCurrent._dialog._showtemplate(parent.mostCurrent._datetemplate,"","","CANCEL"));
this.state = 9;
return;
case 9:
this.state = 5;
// The dialog's answer arrives as the first element of the result array when the wait on "complete"
// resumes this sub.
_result = (Integer) result[0];
;
if (true) break;

case 5:
this.state = 8;
if (_result==parent.mostCurrent._xui.DialogResponse_Positive) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
// A confirmed date is shown as formatted text, and the tag gets its day number through
// _millistodays, the value later saved.
parent.mostCurrent._etdate.setText(BA.ObjectToCharSequence(DateTime.Date(parent.mostCurrent._datetemplate._getdate /*long*/ ())));
parent.mostCurrent._etdate.setTag((Object)(parent.mostCurrent._thdate._millistodays /*long*/ (parent.mostCurrent.activityBA,parent.mostCurrent._datetemplate._getdate /*long*/ ())));
 if (true) break;

case 8:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Abandon still saves: _enregistre_ecran writes only if all fields pass _ecran_complet. It then
 * clears the index that selects "Enregistrer" mode and marks the screen closed before finishing.
 */
public static String  _btnquitter_click() throws Exception{
_etnomere_focuschanged(mostCurrent.__c.False);
_enregistre_ecran();
mostCurrent._thfich._fichemereindex /*int*/  = (int) (0);
mostCurrent._mainpage._hidekeyboard /*String*/ (mostCurrent._activity);
mostCurrent._mainpage._form_change_cage_fermee /*boolean*/  = mostCurrent.__c.True;
mostCurrent._activity.Finish();
return "";
}
/**
 * Runs the validate flow with a null parent; see the note on the date picker sub.
 */
public static void  _btnsuivant_click() throws Exception{
ResumableSub_btnSuivant_Click rsub = new ResumableSub_btnSuivant_Click(null);
rsub.resume(processBA, null);
}
/**
 * States: 1 checks the form. 21 and 23 show a "fill every field" message and wait for it. 3 saves.
 * 4 picks the mode from the button text. 6 closes the screen after a save in "Enregistrer" mode. 8
 * to 18 prepare the next entry in normal mode. 22 and -1 end.
 */
public static class ResumableSub_btnSuivant_Click extends BA.ResumableSub {
public ResumableSub_btnSuivant_Click(fr.jalmevel.eliott.chgtcage parent) {
this.parent = parent;
}
fr.jalmevel.eliott.chgtcage parent;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
// The lookup runs first, so a code typed just before the tap is still loaded before the form is
// checked.
_etnomere_focuschanged(parent.mostCurrent.__c.False);
if (true) break;

case 1:
this.state = 22;
if (_ecran_complet()) { 
this.state = 3;
}else {
this.state = 21;
}if (true) break;

case 3:
this.state = 4;
_enregistre_ecran();
if (true) break;

case 4:
this.state = 19;
if ((parent.mostCurrent._btnsuivant.getText()).equals("Enregistrer")) { 
this.state = 6;
}else {
this.state = 8;
}if (true) break;

case 6:
this.state = 19;
parent.mostCurrent._thfich._fichemereindex /*int*/  = (int) (0);
parent.mostCurrent._mainpage._form_change_cage_fermee /*boolean*/  = parent.mostCurrent.__c.True;
parent.mostCurrent._activity.Finish();
 if (true) break;

case 8:
this.state = 9;
// Only the code is cleared; date, building and room stay for the next entry. The save has already
// cleared _ficheexists, so the next code is looked up again.
parent.mostCurrent._etnomere.setText(BA.ObjectToCharSequence(""));
if (true) break;

case 9:
this.state = 18;
if (parent._indentcage /*boolean*/ ) { 
this.state = 11;
}else {
this.state = 17;
}if (true) break;

case 11:
this.state = 12;
if (true) break;

case 12:
this.state = 15;
if ((parent.mostCurrent._etcage.getText()).equals("") == false) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 15;
// Adds one to the cage number. For example, "12" parses to 12.0, plus 1 gives 13.0, and
// _parsewholenumber turns its text back into 13 in the field. An empty cage field is left empty.
parent.mostCurrent._etcage.setText(BA.ObjectToCharSequence(parent.mostCurrent._thchaine._parsewholenumber /*int*/ (parent.mostCurrent.activityBA,BA.NumberToString(Double.parseDouble(parent.mostCurrent._etcage.getText())+1))));
 if (true) break;

case 15:
this.state = 18;
;
 if (true) break;

case 17:
this.state = 18;
// Without auto-increment, the cage must be typed again for each entry.
parent.mostCurrent._etcage.setText(BA.ObjectToCharSequence(""));
 if (true) break;

case 18:
this.state = 19;
;
// Returns the cursor to the code field with its text selected, ready for the next code.
parent.mostCurrent._etnomere.RequestFocus();
parent.mostCurrent._etnomere.SelectAll();
parent.mostCurrent._mainpage._hidekeyboard /*String*/ (parent.mostCurrent._activity);
 if (true) break;

case 19:
this.state = 22;
;
 if (true) break;

case 21:
this.state = 22;
// The awaited event name matches the empty _msgbox_result sub at the end of this class.
parent.mostCurrent.__c.MsgboxAsync(BA.ObjectToCharSequence("Veuillez renseigner tous les champs !"),BA.ObjectToCharSequence(""),processBA);
parent.mostCurrent.__c.WaitFor("msgbox_result", processBA, this, null);
this.state = 23;
return;
case 23:
this.state = 22;
_result = (Integer) result[0];
;
 if (true) break;

case 22:
this.state = -1;
;
 if (true) break;

            }
        }
    }
}
/**
 * Returns whether code, room, building and cage are all filled; both save paths and the validate
 * button call it first.
 */
public static boolean  _ecran_complet() throws Exception{
// A field counts as missing when _parsenumber gives 0, so both empty text and a code of 0 fail the
// check.
boolean _complet = mostCurrent._thchaine._parsenumber /*double*/ (mostCurrent.activityBA,mostCurrent._etnomere.getText())!=0;
if (mostCurrent._thchaine._parsenumber /*double*/ (mostCurrent.activityBA,mostCurrent._etsalle.getText())==0) _complet = false;
// A blank building entry also makes the form incomplete.
if (mostCurrent._spnbat.getSelectedItem().equals("")) _complet = false;
if (mostCurrent._thchaine._parsenumber /*double*/ (mostCurrent.activityBA,mostCurrent._etcage.getText())==0) _complet = false;
return _complet;
}
/**
 * Writes nothing unless the form is complete. All values are bound as text and cast to NUMERIC by
 * SQLite. The date written is the tag (day number), not the displayed text. The UPDATE is keyed
 * only on CodeMere, so it changes every ChgtCage row with that code. _ficheexists is cleared even
 * when nothing is written.
 */
public static String  _enregistre_ecran() throws Exception{
String _sql = "";
if (_ecran_complet()) { 
if (_chgtexists) { 
_sql = "UPDATE ChgtCage SET DateChangement = CAST(? AS NUMERIC),Bat = CAST(? AS NUMERIC),Salle = CAST(? AS NUMERIC)";
_sql = _sql+",Cage = CAST(? AS NUMERIC) WHERE CodeMere = CAST(? AS NUMERIC)";
// Parameter order follows the placeholders: date tag, building, room, cage, and the code last for
// the WHERE clause.
_database.ExecNonQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{BA.ObjectToString(mostCurrent._etdate.getTag()),mostCurrent._spnbat.getSelectedItem(),mostCurrent._etsalle.getText(),mostCurrent._etcage.getText(),mostCurrent._etnomere.getText()}));
 }else {
_sql = "INSERT INTO ChgtCage(CodeMere, DateChangement, Bat, Salle, Cage) VALUES(CAST(? AS NUMERIC),";
_sql = _sql+"CAST(? AS NUMERIC),CAST(? AS NUMERIC),CAST(? AS NUMERIC),CAST(? AS NUMERIC))";
_database.ExecNonQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{mostCurrent._etnomere.getText(),BA.ObjectToString(mostCurrent._etdate.getTag()),mostCurrent._spnbat.getSelectedItem(),mostCurrent._etsalle.getText(),mostCurrent._etcage.getText()}));
 };
// the mother's record also gets the new location
if ((mostCurrent._btnsuivant.getText()).equals("Enregistrer")) { 
_sql = "UPDATE fiche set Bat = CAST(? AS NUMERIC),Salle = CAST(? AS NUMERIC),cage = CAST(? AS NUMERIC)";
_sql = _sql+" WHERE CodeMere = CAST(? AS NUMERIC)";
_database.ExecNonQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{mostCurrent._spnbat.getSelectedItem(),mostCurrent._etsalle.getText(),mostCurrent._etcage.getText(),mostCurrent._etnomere.getText()}));
 };
 };
_ficheexists = mostCurrent.__c.False;
return "";
}
/**
 * Selecting the text on focus lets typing replace the whole cage number.
 */
public static String  _etcage_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
mostCurrent._etcage.SelectAll();
 };
return "";
}
/**
 * Runs the date check with a null parent; the sub reads views only through static mostCurrent.
 */
public static void  _etdate_focuschanged(boolean _hasfocus) throws Exception{
ResumableSub_etDate_FocusChanged rsub = new ResumableSub_etDate_FocusChanged(null,_hasfocus);
rsub.resume(processBA, null);
}
/**
 * On focus loss only: 3 normalizes the text with _validatedate. 6 stores the day number in the
 * tag. 7 to 15 reject a future date. 12 sets the tag to 0 when the text ended up empty. Gaining
 * focus goes straight to the end state.
 */
public static class ResumableSub_etDate_FocusChanged extends BA.ResumableSub {
public ResumableSub_etDate_FocusChanged(fr.jalmevel.eliott.chgtcage parent,boolean _hasfocus) {
this.parent = parent;
this._hasfocus = _hasfocus;
}
fr.jalmevel.eliott.chgtcage parent;
boolean _hasfocus;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 14;
if (parent.mostCurrent.__c.Not(_hasfocus)) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.mostCurrent._etdate.setText(BA.ObjectToCharSequence(parent.mostCurrent._thdate._validatedate /*String*/ (parent.mostCurrent.activityBA,parent.mostCurrent._etdate.getText())));
if (true) break;

case 4:
this.state = 13;
if ((parent.mostCurrent._etdate.getText()).equals("") == false) { 
this.state = 6;
}else {
this.state = 12;
}if (true) break;

case 6:
this.state = 7;
// The tag is compared directly with lastTickTime, which the create code also passes to _formatdate
// as a day number.
parent.mostCurrent._etdate.setTag((Object)(parent.mostCurrent._thdate._millistodays /*long*/ (parent.mostCurrent.activityBA,DateTime.DateParse(parent.mostCurrent._etdate.getText()))));
if (true) break;

case 7:
this.state = 10;
// A date later than lastTickTime is refused after the message is closed, and both text and tag
// are cleared.
if (BA.ObjectToNumber(parent.mostCurrent._etdate.getTag())>parent.mostCurrent._mainpage.lastTickTime /*long*/ ) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
parent.mostCurrent.__c.MsgboxAsync(BA.ObjectToCharSequence("Impossible de saisir dans le futur !"),BA.ObjectToCharSequence(""),processBA);
parent.mostCurrent.__c.WaitFor("msgbox_result", processBA, this, null);
this.state = 15;
return;
case 15:
this.state = 10;
_result = (Integer) result[0];
;
parent.mostCurrent._etdate.setText(BA.ObjectToCharSequence(""));
parent.mostCurrent._etdate.setTag((Object)(0));
 if (true) break;

case 10:
this.state = 13;
;
 if (true) break;

case 12:
this.state = 13;
parent.mostCurrent._etdate.setTag((Object)(0));
 if (true) break;

case 13:
this.state = 14;
;
 if (true) break;

case 14:
this.state = -1;
;
if (true) break;

            }
        }
    }
}
/**
 * Looks up the typed code once per load. In "Enregistrer" mode it takes building, room and cage
 * from Fiche and only checks whether a ChgtCage row exists. Otherwise it loads date, building,
 * room and cage from ChgtCage. A found row moves the focus to the cage field with its text
 * selected. A missing row leaves _ficheexists false, so the next focus loss looks again.
 */
public static String  _etnomere_focuschanged(boolean _hasfocus) throws Exception{
anywheresoftware.b4a.sql.SQL.ResultSetWrapper _result = null;
String _batnum = "";
int _index = 0;
// The lookup runs only when the code field loses focus, holds text and no record is loaded yet;
// once _ficheexists is true, later focus changes leave the user's edits alone until a save, a
// changed code or a new create clears the flag.
if ((mostCurrent._etnomere.getText()).equals("") == false && mostCurrent.__c.Not(_hasfocus) && mostCurrent.__c.Not(_ficheexists)) { 
// The reads run in one transaction. It is ended after the try block even when a query throws, so
// an error never leaves the transaction open.
_database.BeginTransaction();
// Starts from "no ChgtCage row"; only a found row sets it, so the next save inserts unless a row
// was seen.
_chgtexists = mostCurrent.__c.False;
try { 
if ((mostCurrent._btnsuivant.getText()).equals("Enregistrer")) { 
_result = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_result = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), _database.ExecQuery2("SELECT * FROM Fiche WHERE CodeMere = CAST(? AS NUMERIC)",new String[]{mostCurrent._etnomere.getText()})));
if (_result.NextRow()) { 
_ficheexists = mostCurrent.__c.True;
// The building number is matched as text against the spinner items. For example, Bat 3 becomes "3"
// and selects the first item equal to "3". With no match, the selection stays as it was.
_batnum = BA.NumberToString(_result.GetInt("Bat"));
{
final int step22 = 1;
final int limit22 = (int) (mostCurrent._spnbat.getSize()-1);
_index = (int) (0) ;
for (;_index <= limit22 ;_index = _index + step22 ) {
if ((mostCurrent._spnbat.GetItem(_index)).equals(_batnum)) { 
mostCurrent._spnbat.setSelectedIndex(_index);
if (true) break;
 };
 }
};
mostCurrent._etsalle.setText(BA.ObjectToCharSequence(_result.GetInt("Salle")));
mostCurrent._etcage.setText(BA.ObjectToCharSequence(_result.GetInt("Cage")));
_result.Close();
mostCurrent._etcage.RequestFocus();
mostCurrent._etcage.SelectAll();
// In this mode the ChgtCage query only decides UPDATE versus INSERT; its values are not shown.
_result = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), _database.ExecQuery2("SELECT * FROM ChgtCage WHERE CodeMere = CAST(? AS NUMERIC)",new String[]{mostCurrent._etnomere.getText()})));
if (_result.NextRow()) { 
_chgtexists = mostCurrent.__c.True;
 };
 }else {
_ficheexists = mostCurrent.__c.False;
 };
_result.Close();
 }else {
_result = new anywheresoftware.b4a.sql.SQL.ResultSetWrapper();
_result = (anywheresoftware.b4a.sql.SQL.ResultSetWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.ResultSetWrapper(), _database.ExecQuery2("SELECT * FROM ChgtCage WHERE CodeMere = CAST(? AS NUMERIC)",new String[]{mostCurrent._etnomere.getText()})));
if (_result.NextRow()) { 
_ficheexists = mostCurrent.__c.True;
_chgtexists = mostCurrent.__c.True;
// Unlike the Fiche branch, this one also restores the stored date, as the tag day number and its
// formatted text.
mostCurrent._etdate.setTag((Object)(_result.GetInt("DateChangement")));
mostCurrent._etdate.setText(BA.ObjectToCharSequence(mostCurrent._thdate._formatdate /*String*/ (mostCurrent.activityBA,(int)(BA.ObjectToNumber(mostCurrent._etdate.getTag())))));
_batnum = BA.NumberToString(_result.GetInt("Bat"));
{
final int step57 = 1;
final int limit57 = (int) (mostCurrent._spnbat.getSize()-1);
_index = (int) (0) ;
for (;_index <= limit57 ;_index = _index + step57 ) {
if ((mostCurrent._spnbat.GetItem(_index)).equals(_batnum)) { 
mostCurrent._spnbat.setSelectedIndex(_index);
if (true) break;
 };
 }
};
mostCurrent._etsalle.setText(BA.ObjectToCharSequence(_result.GetInt("Salle")));
mostCurrent._etcage.setText(BA.ObjectToCharSequence(_result.GetInt("Cage")));
mostCurrent._etcage.RequestFocus();
mostCurrent._etcage.SelectAll();
 }else {
_ficheexists = mostCurrent.__c.False;
 };
_result.Close();
 };
 } 
       catch (Exception e34) {
			// A failed lookup is recorded and logged, and the flags keep whatever values they had
			// reached.
			processBA.setLastException(e34);
mostCurrent.__c.LogImpl("626279992",BA.ObjectToString(mostCurrent.__c.LastException(mostCurrent.activityBA)),0);
 };
_database.EndTransaction();
 };
return "";
}
public static String  _etnomere_textchanged(String _old,String _new) throws Exception{
// A code changed over a loaded one is looked up again at the next focus loss; the same code set
// again on resume keeps the loaded record.
if ((_new).equals(_old) == false) { 
_ficheexists = mostCurrent.__c.False;
 };
return "";
}
/**
 * Selecting the text on focus lets typing replace the whole room number.
 */
public static String  _etsalle_focuschanged(boolean _hasfocus) throws Exception{
if (_hasfocus) { 
mostCurrent._etsalle.SelectAll();
 };
return "";
}
/**
 * Runs before activity_create on every create. It gives that instance new view wrappers, a new
 * dialog and date template, and clears the three form flags. Clearing _indentcage matches the
 * "Non.png" image the create puts on the toggle.
 */
public static String  _globals() throws Exception{
mostCurrent._lblindentcage = new LabelWrapper();
mostCurrent._imgindentcage = new BitmapDrawable();
mostCurrent._tgbindentcage = new CompoundButtonWrapper.ToggleButtonWrapper();
mostCurrent._lblnomere = new LabelWrapper();
mostCurrent._etnomere = new EditTextWrapper();
mostCurrent._lbldate = new LabelWrapper();
mostCurrent._etdate = new EditTextWrapper();
mostCurrent._btndate = new ButtonWrapper();
mostCurrent._lblbat = new LabelWrapper();
mostCurrent._spnbat = new SpinnerWrapper();
mostCurrent._lblsalle = new LabelWrapper();
mostCurrent._etsalle = new EditTextWrapper();
mostCurrent._lblcage = new LabelWrapper();
mostCurrent._etcage = new EditTextWrapper();
mostCurrent._btnquitter = new ButtonWrapper();
mostCurrent._btnsuivant = new ButtonWrapper();
mostCurrent._mainpage = new b4xmainpage();
_indentcage = mostCurrent.__c.False;
mostCurrent._datetemplate = new b4xdatetemplate();
mostCurrent._dialog = new b4xdialog();
mostCurrent._xui = new B4XViewWrapper.XUI();
_ficheexists = false;
_chgtexists = false;
return "";
}
/**
 * The SQL object made here is replaced in _activity_create by the starter's.
 */
public static String  _process_globals() throws Exception{
_database = new anywheresoftware.b4a.sql.SQL();
_scale = 0f;
return "";
}
public static String  _spncause_itemclick(int _position,Object _value) throws Exception{
mostCurrent._mainpage._hidekeyboard /*String*/ (mostCurrent._activity);
return "";
}
/**
 * Loads "Oui.png" or "Non.png" to match the new state and sets _indentcage. The drawable is
 * re-initialized, so its gravity and the button background are set again for the new image to
 * show.
 */
public static String  _tgbindentcage_checkedchange(boolean _checked) throws Exception{
if (_checked) { 
mostCurrent._imgindentcage.Initialize((android.graphics.Bitmap)(mostCurrent.__c.LoadBitmap(mostCurrent.__c.File.getDirAssets(),"Oui.png").getObject()));
_indentcage = mostCurrent.__c.True;
 }else {
mostCurrent._imgindentcage.Initialize((android.graphics.Bitmap)(mostCurrent.__c.LoadBitmap(mostCurrent.__c.File.getDirAssets(),"Non.png").getObject()));
_indentcage = mostCurrent.__c.False;
 };
mostCurrent._imgindentcage.setGravity(mostCurrent.__c.Gravity.FILL);
mostCurrent._tgbindentcage.setBackground((android.graphics.drawable.Drawable)(mostCurrent._imgindentcage.getObject()));
return "";
}
/**
 * Empty target named by the wait on "complete" in the date picker sub; the dialog result reaches
 * that sub through resume's result array.
 */
public static void  _complete(int _result) throws Exception{
}
/**
 * Target of the "msgbox_result" waits in both the validate and date-check subs; the button pressed
 * is passed to them, not handled here.
 */
public static void  _msgbox_result(int _result) throws Exception{
}
}
