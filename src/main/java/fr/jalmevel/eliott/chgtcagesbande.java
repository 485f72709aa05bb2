/*
 * Runs the screen where the cage changes of the current batch are entered. It walks the batch's
 * cages in Ordre order, shows the mother each cage holds, and lets the user type, scan or look up
 * another mother, swapping the two mothers in the Cages, Meres and Fiche tables and logging each
 * move in ChgtCageBande. The Activity lifecycle methods pass Android callbacks to the process-wide
 * BA runtime, which raises named events such as activity_create or btnsuiv_click that reach the
 * static underscore methods. Screen state lives in static fields set by _prepare_ecran and changed
 * by _enregistre_ecran, so a save runs before the index moves. Dialogs, message boxes and FTP
 * transfers are awaited by ResumableSub state machines that return at each WaitFor and resume with
 * the event's arguments.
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

// Activity for entering the cage changes of a batch.
public class chgtcagesbande extends Activity implements B4AActivity{

	/**
	 * Raises activity_keypress for key code kc, either posted to the handler through run or at
	 * once through runDirectly; the event's Boolean reply decides whether the key is consumed.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;

		@Override
		public void run() {
			runDirectly(kc);
		}

		/**
		 * Returns true when the key counts as handled: a null or true reply is handled. A false
		 * reply hands the key back to Android, except key code 4 (Back), which finishes the
		 * activity and still reports it as handled.
		 */
		public boolean runDirectly(int i) {
			Boolean b = (Boolean) chgtcagesbande.processBA.raiseEvent2(chgtcagesbande.this._activity, false,
					"activity_keypress", false, i);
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

	/**
	 * Bridges an Android menu click to the event named by the item: an eventName of mnuhelp raises
	 * mnuhelp_click, with the item title as the sender.
	 */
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
			// A set afterFirstLayout means creation already continued, and a null mostCurrent
			// means no activity is left to lay out; either case stops the polling.
			if (chgtcagesbande.afterFirstLayout) {
				return;
			}
			if (chgtcagesbande.mostCurrent == null) {
				return;
			}
			// A width of 0 means the layout has not been measured yet, so the same runnable is
			// posted again every 5 ms until it has a size.
			if (chgtcagesbande.mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5L);
				return;
			}
			// Copies the measured height and width into the layout params, so the layout keeps
			// that fixed size from here on.
			chgtcagesbande.mostCurrent.layout.getLayoutParams().height = chgtcagesbande.mostCurrent.layout.getHeight();
			chgtcagesbande.mostCurrent.layout.getLayoutParams().width = chgtcagesbande.mostCurrent.layout.getWidth();
			chgtcagesbande.afterFirstLayout = true;
			chgtcagesbande.mostCurrent.afterFirstLayout();
		}
	}

	/**
	 * The instance now in front. It is set in onCreate and onResume, cleared in onPause unless
	 * dontPause is set, and read by every static event method to reach the views.
	 */
	public static chgtcagesbande mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of the process has been raised; that event gets it
	 * as its firstTime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide runtime shared by all instances and created by the first onCreate; activityBA
	 * belongs to one instance and is built in afterFirstLayout.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Set by onPause when the activity is not finishing, so the next onCreate can finish that old
     * instance; onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When set, onPause still raises activity_pause but keeps the activity marked as running and
     * keeps mostCurrent.
     */
    public static boolean dontPause;

    public static Class<?> getObject() {
		return chgtcagesbande.class;
	}
	/**
	 * Cache of whether activity_keypress and activity_keyup subs exist; null means not yet looked
	 * up, and the first key event fills it.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;

/**
 * Process-wide values, all reset by _process_globals when the process globals are initialized.
 */
public static int _usbbaudrate;
public static UsbSerial _usb;
public static AsyncStreams _astream;
public static int _previousroom;
public static int _previouscage;
public static int _numdevant;
public static int _tagpos;
public static int _countingtype;
public static boolean _announcemessage;
public static boolean _nmrs;
public static boolean _gtfid;
public static FTPWrapper _ftpclient;
	/**
	 * Shared SQLite handle. _process_globals creates a new SQL object, and Activity_Create
	 * replaces it with starter._database before its first query.
	 */
	public static SQL database;
    // Source cage location (building, room, cage)
    public static int currentBuilding;
    /**
     * Mother code found in the cage picked as destination by the Déplacer flow; 0 when that cage
     * is empty.
     */
    public static int destinationCodeMere;
    /**
     * Mother held by the displayed cage. _prepare_ecran loads it, and _enregistre_ecran sets it to
     * the entered code once its swap is written.
     */
    public static int currentCodeMere;
    /**
     * Code typed in codeEdit and parsed by _enregistre_ecran, which resets it to 0 at the start of
     * each save.
     */
    public static int enteredCodeMere;
    public static int currentRoom;
    public static int currentCage;
    /**
     * Ordre of the destination cage, read by the Déplacer flow together with its mother code.
     */
    public static int destinationOrder;
	/**
	 * Number of Cages rows of the current batch, counted in Activity_Create; _prepare_ecran hides
	 * Suiv> once currentIndex reaches it.
	 */
	public static int maxOrder;
	/**
	 * Ordre of the displayed cage, starting at 1. Prec and Suiv step it by one, and the go-to and
	 * start-room dialogs set it directly.
	 */
	public static int currentIndex;
	/**
	 * Lets the cage dialog's OK stay enabled while the cage field is empty; it is true only while
	 * the start-room dialog of Activity_Create is open.
	 */
	public static boolean allowEmptyCage = false;
	/**
	 * Outcome of the last _enregistre_ecran: true when nothing needed saving or the swap was
	 * written; false while the entry is refused or waiting on a message box.
	 */
	public static boolean saveOk = false;
	/**
	 * Routes scanner results in _billscanner1_scan_value: true while a cage dialog is shown, false
	 * for the mother-code dialog.
	 */
	public static boolean choosingCage = false;
public Common __c = null;
	/**
	 * Main page holding the batch, date, operator, FTP and barcode settings; _globals sets a new
	 * one, which Activity_Create replaces with the page from b4xpages.
	 */
	public b4xmainpage mainPage = null;
     public LabelWrapper batLabel = null;
     public LabelWrapper salleLabel = null;
     public LabelWrapper cageLabel = null;
     public LabelWrapper codeLabel = null;
     public EditTextWrapper codeEdit = null;
     public ButtonWrapper moveButton = null;
     public ButtonWrapper abandonButton = null;
     public ButtonWrapper precButton = null;
     public ButtonWrapper nextButton = null;
     public ButtonWrapper allerButton = null;
     public ButtonWrapper motherButton = null;
	/**
	 * motherChoiceDialog loads layout ChoixMere to ask for a mother code; choiceDialog loads
	 * ChoixCage to ask for a building, room and cage.
	 */
	public InputDialog.CustomLayoutDialog motherChoiceDialog=null;
	   public InputDialog.CustomLayoutDialog choiceDialog = null;
/**
 * Views of the ChoixMere or ChoixCage layouts; they only refer to live views after a dialog_ready
 * handler has loaded that layout into the dialog panel.
 */
public LabelWrapper _lbltitrechoix = null;
public EditTextWrapper _etcodechoix = null;
public LabelWrapper _lblbatchoix = null;
public SpinnerWrapper _spnbatchoix = null;
public LabelWrapper _lblsallechoix = null;
public SpinnerWrapper _spnsallechoix = null;
public LabelWrapper _lblcagechoix = null;
public EditTextWrapper _etcagechoix = null;
/**
 * _billscanner1 is the scanner view shown in the dialogs; _button1 starts it through
 * _button1_click.
 */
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
		// The first instance in the process builds processBA and loads its table of event subs.
		// Later instances instead finish the instance saved by the last onPause when that is a
		// different activity.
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
		// Marked paused here and unpaused only at the end of afterFirstLayout, after
		// activity_create has run.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		processBA.sharedProcessBA.activityBA = null;
		// A new BALayout becomes the content view, and afterFirstLayout is reset so that
		// WaitForLayout waits for this layout's measurement.
		setContentView(this.layout = new BALayout(this));
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		// The starter helper also receives wl; wl is posted here with a 5 ms delay only when the
		// helper returns true.
		if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false)) {
			BA.handler.postDelayed(wl, 5L);
		}
	}

	private void afterFirstLayout() {
		// An older instance whose layout was measured after a newer onCreate stops here without
		// building anything.
		if (this != mostCurrent) {
			return;
		}
		activityBA = new BA(this, layout, chgtcagesbande.processBA, "fr.jalmevel.eliott",
				"fr.jalmevel.eliott.chgtcagesbande");
		chgtcagesbande.processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
		// View ids start again from 0 for each new activity BA.
		ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		Msgbox.isDismissing = false;
		// In shell mode the SHELL and CREATE events go to the shell first, and the activity
		// wrapper is then rebuilt for it.
		if (BA.isShellModeRuntimeCheck(chgtcagesbande.processBA)) {
			if (isFirst) {
				chgtcagesbande.processBA.raiseEvent2(null, true, "SHELL", false);
			}
			processBA.raiseEvent2(null, true, "CREATE", true, "fr.jalmevel.eliott.chgtcagesbande", processBA, activityBA,
					_activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
		// Process globals come first, then the globals event (_globals), so the view wrappers
		// exist before activity_create uses them.
		initializeProcessGlobals();
		initializeGlobals();
		BA.LogInfo(new StringBuilder().append("** Activity (chgtcagesbande) Create ")
				.append(isFirst ? "(first time)" : "").append(" **").toString());
		chgtcagesbande.processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have let another instance become current; in that case this one
		// skips the resume step.
		if (this != mostCurrent) {
			return;
		}
		chgtcagesbande.processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (chgtcagesbande) Resume **");
		chgtcagesbande.processBA.raiseEvent(null, "activity_resume");
		// invalidateOptionsMenu only exists from API 11, so it is called by reflection to rebuild
		// the menu from the items added during create.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Collects the items added by event code; onCreateOptionsMenu later turns them into Android
	 * menu items.
	 */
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
			// The action bar home button is enabled only when an activity_actionbarhomeclick sub
			// exists; onOptionsItemSelected raises it for android.R.id.home.
			if (processBA.subExists("activity_actionbarhomeclick")) {
				Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
						.invoke(getClass().getMethod("getActionBar").invoke(this), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A hook that returns true takes over the menu completely.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
			return true;
		}
		ArrayList<B4AMenuItem> menuItems = this.menuItems;
		// With no collected items the method returns false, so no options menu is shown.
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
						// Value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, set by reflection because
						// setShowAsAction only exists from API 11.
						MenuItem.class.getMethod("setShowAsAction", int.class).invoke(item1, 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Event names are lowercased with BA.cul before _click is appended, matching the
			// lowercase sub names used with processBA everywhere else.
			item1.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
		// Hooks get the key first. After that comes activity_keypress, whose existence is looked
		// up once and then cached in onKeySubExist.
		if (processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
			return true;
		}
		if (onKeySubExist == null) {
			onKeySubExist = processBA.subExists("activity_keypress");
		}
		if (onKeySubExist) {
			// on newer systems the back key event is handled asynchronously
			if (kc == 4 && Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed delayed = new HandleKeyDelayed();
				delayed.kc = kc;
				BA.handler.post(delayed);
				return true;
			}
			// Other keys run the event at once; a false result falls through to Android's default
			// handling.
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
			// A null or true reply consumes the key; only an explicit false passes it on to
			// Android.
			if (b == null || b) {
				return true;
			}
		}
		return super.onKeyUp(i, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent for later event code.
		setIntent(intent);
		processBA.runHook("onnewintent", this, new Object[]{intent});
	}

	/**
	 * Posted by onResume so that activity_resume is raised after onResume returns, and only if the
	 * same instance is still current; the weak reference does not keep a finished activity alive.
	 */
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		@Override
		public void run() {
			chgtcagesbande current = chgtcagesbande.mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (chgtcagesbande) Resume **");
            if (current != chgtcagesbande.mostCurrent)
                return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
	}
    @Override 
	public void onPause() {
		super.onPause();
        // There is nothing to pause before afterFirstLayout has built _activity, or for an
        // instance that is no longer current.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (chgtcagesbande) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (chgtcagesbande) Pause event (activity is not paused). **");
        // activity_pause gets isFinishing as its UserClosed argument: true when the activity is
        // closing, such as after Finish in the Abandon flow, and false when it is only sent to the
        // background.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // With dontPause the activity keeps mostCurrent and is not marked paused, so the static
        // event methods still reach its views.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Only an instance that may come back is remembered; the next onCreate finishes it.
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
        // activityBA is still null before the first layout, and afterFirstLayout then raises
        // activity_resume itself, so nothing is posted.
        if (activityBA != null) {
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

     @Override
	public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
		// Raises one activity_permissionresult per permission, with a Boolean that is true when
		// its grant result is 0 (PackageManager.PERMISSION_GRANTED).
		for (int i = 0;i < permissions.length;i++) {
			Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
			
	}

    /**
     * Calls initializeProcessGlobals of the package's main class by reflection. Any failure,
     * including a missing class or method, is rethrown as a RuntimeException and stops creation.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, null);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each activity_create starts a new resumable sub at state 0. It runs until its first WaitFor
     * and resumes when the dialog_ready and dialog_result events arrive.
     */
    public static void _activity_create(boolean firstTime) throws Exception {
        new ResumableSub_Activity_Create(null, firstTime).resume(processBA, null);
    }

	// Builds the cage change screen, then asks for the starting room when the band spans several rooms.
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(fr.jalmevel.eliott.chgtcagesbande parent,boolean firsttime) {
this.parent = parent;
this._firsttime = firsttime;
}
fr.jalmevel.eliott.chgtcagesbande parent;
boolean _firsttime;
int _y = 0;
int _hauteur = 0;
double _pas = 0;
String _requete = "";
SQL.ResultSetWrapper _curseur = null;
Object _sf = null;
PanelWrapper _pnl = null;
int _res = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

				while (true) {
					
					switch (state) {
						case -1:
							return;

case 0:
this.state = 1;
_y = 0;
_hauteur = 0;
_pas = 0;
_requete = "";
mostCurrent.mainPage = b4xpages._mainpage(mostCurrent.activityBA);
// Dates are formatted as dd/MM/yyyy, and the database and FTP client are taken from the starter
// before any query runs.
DateTime.setDateFormat("dd/MM/yyyy");
database = starter._database;
_ftpclient = starter._ftpclient;
_curseur = new SQL.ResultSetWrapper();
_hauteur = mostCurrent._activity.getHeight();
// _pas is the vertical step between rows. A height of 1000 px gives 1000/8.333, about 120, so the
// rows sit at y 0, 120 and 240.
_pas = _hauteur/8.333;
_y = (int) (0);
mostCurrent.batLabel.Initialize(mostCurrent.activityBA,"lblBat");
mostCurrent.batLabel.setText(BA.ObjectToCharSequence("Bat : 0"));
mostCurrent.batLabel.setGravity(Gravity.BOTTOM|Gravity.LEFT);
mostCurrent._activity.AddView(mostCurrent.batLabel.getObject(),Common.PerXToCurrent((float) (10),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (25),mostCurrent.activityBA),Common.PerYToCurrent((float) (5),mostCurrent.activityBA));
break;

case 1:
//if
this.state = 6;
// _saisie_changement_cage_mb chooses which table lists the batch's buildings: Cages when set,
// Meres otherwise. Rows with building 0 are left out.
if (mostCurrent.mainPage._saisie_changement_cage_mb) { 
this.state = 3;
}else {
this.state = 5;
}
break;

case 3:
this.state = 6;
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery("SELECT DISTINCT(No_batiment) from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" and No_batiment <> 0"));
break;

case 5:
this.state = 6;
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery("SELECT DISTINCT(No_batiment) from Meres WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" and No_batiment <> 0"));
break;

case 6:
//if
this.state = 9;
// With fewer than two distinct buildings the Bat label is hidden.
if (_curseur.getRowCount()<2) { 
this.state = 8;
}
break;

case 8:
this.state = 9;
mostCurrent.batLabel.setVisible(false);
break;

case 9:
this.state = 10;
_curseur.Close();
mostCurrent.salleLabel.Initialize(mostCurrent.activityBA,"lblSalle");
mostCurrent.salleLabel.setText(BA.ObjectToCharSequence("Salle : 0"));
mostCurrent.salleLabel.setGravity(Gravity.BOTTOM|Gravity.LEFT);
mostCurrent._activity.AddView(mostCurrent.salleLabel.getObject(),Common.PerXToCurrent((float) (35),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (25),mostCurrent.activityBA),Common.PerYToCurrent((float) (5),mostCurrent.activityBA));
break;

case 10:
//if
this.state = 15;
// The same table choice is made for rooms; the Salle label stays only when the batch covers at
// least two distinct building-room pairs, such as building 1 rooms 2 and 3.
if (mostCurrent.mainPage._saisie_changement_cage_mb) { 
this.state = 12;
}else {
this.state = 14;
}
break;

case 12:
this.state = 15;
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery("SELECT DISTINCT No_batiment,No_salle from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" and No_batiment <> 0"));
break;

case 14:
this.state = 15;
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery("SELECT DISTINCT No_batiment,No_salle FROM Meres WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" and No_batiment <> 0"));
break;

case 15:
//if
this.state = 18;
if (_curseur.getRowCount()<2) { 
this.state = 17;
}
break;

case 17:
this.state = 18;
mostCurrent.salleLabel.setVisible(false);
break;

case 18:
this.state = 19;
_curseur.Close();
mostCurrent.cageLabel.Initialize(mostCurrent.activityBA,"lblCage");
mostCurrent.cageLabel.setText(BA.ObjectToCharSequence("Cage : 0"));
mostCurrent.cageLabel.setGravity(Gravity.BOTTOM|Gravity.LEFT);
mostCurrent._activity.AddView(mostCurrent.cageLabel.getObject(),Common.PerXToCurrent((float) (60),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (30),mostCurrent.activityBA),Common.PerYToCurrent((float) (5),mostCurrent.activityBA));
_y = (int) (_y+_pas);
mostCurrent.codeLabel.Initialize(mostCurrent.activityBA,"lblCode");
mostCurrent.codeLabel.setText(BA.ObjectToCharSequence("Code :"));
mostCurrent.codeLabel.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
mostCurrent._activity.AddView(mostCurrent.codeLabel.getObject(),Common.PerXToCurrent((float) (30),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (5),mostCurrent.activityBA));
// motherButton is always initialized, but it is only added to the screen in state 21.
mostCurrent.motherButton.Initialize(mostCurrent.activityBA,"btnMere");
break;

case 19:
//if
this.state = 22;
// The COUNT(*) of Fiche comes back as text; any row at all makes the Fiche button appear under the
// code label.
if (Double.parseDouble(database.ExecQuerySingleResult("SELECT COUNT(*) FROM Fiche")) > 0.0) { 
this.state = 21;
}
break;

case 21:
this.state = 22;
mostCurrent.motherButton.setText(BA.ObjectToCharSequence("Fiche"));
mostCurrent._activity.AddView(mostCurrent.motherButton.getObject(),Common.PerXToCurrent((float) (30),mostCurrent.activityBA),(int) (Common.PerYToCurrent((float) (5),mostCurrent.activityBA)+_y),Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (7),mostCurrent.activityBA));
break;

case 22:
this.state = 23;
mostCurrent.codeEdit.Initialize(mostCurrent.activityBA,"etCode");
mostCurrent.codeEdit.setText(BA.ObjectToCharSequence(""));
mostCurrent.codeEdit.setInputType(mostCurrent.codeEdit.INPUT_TYPE_NUMBERS);
mostCurrent.codeEdit.setSingleLine(true);
mostCurrent.codeEdit.setGravity(Gravity.CENTER);
mostCurrent._activity.AddView(mostCurrent.codeEdit.getObject(),Common.PerXToCurrent((float) (45),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
_y = (int) (_y+_pas);
mostCurrent.precButton.Initialize(mostCurrent.activityBA,"btnPrec");
mostCurrent.precButton.setText(BA.ObjectToCharSequence("<Prec"));
mostCurrent._activity.AddView(mostCurrent.precButton.getObject(),Common.PerXToCurrent((float) (0),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (18),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent.allerButton.Initialize(mostCurrent.activityBA,"btnAllera");
mostCurrent.allerButton.setText(BA.ObjectToCharSequence("Aller à"));
mostCurrent._activity.AddView(mostCurrent.allerButton.getObject(),Common.PerXToCurrent((float) (19),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent.moveButton.Initialize(mostCurrent.activityBA,"btnDeplacer");
mostCurrent.moveButton.setText(BA.ObjectToCharSequence("Déplacer"));
mostCurrent._activity.AddView(mostCurrent.moveButton.getObject(),Common.PerXToCurrent((float) (40),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent.abandonButton.Initialize(mostCurrent.activityBA,"btnAbandon");
mostCurrent.abandonButton.setText(BA.ObjectToCharSequence("Abandon"));
mostCurrent._activity.AddView(mostCurrent.abandonButton.getObject(),Common.PerXToCurrent((float) (62),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (20),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent.nextButton.Initialize(mostCurrent.activityBA,"btnSuiv");
mostCurrent.nextButton.setText(BA.ObjectToCharSequence("Suiv>"));
mostCurrent._activity.AddView(mostCurrent.nextButton.getObject(),Common.PerXToCurrent((float) (83),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (18),mostCurrent.activityBA),Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent.mainPage._sendactionfile("CHGTCAGE");
mostCurrent.mainPage._scaleviews(mostCurrent._activity);
currentIndex = (int) (1);
// maxOrder counts every Cages row of the batch, building 0 included, and currentIndex starts again
// at 1.
maxOrder = (int)(Double.parseDouble(database.ExecQuerySingleResult("SELECT COUNT(*) FROM Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante))));
// This pair query has no No_batiment <> 0 filter, unlike the spinner queries, so rooms of building
// 0 also count toward opening the start-room dialog.
_requete = "SELECT Distinct No_batiment,No_salle from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante);
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery(_requete));
break;

case 23:
//if
this.state = 60;
// More than one building-room pair opens the start-room dialog; otherwise the screen opens at
// Ordre 1.
if (_curseur.getRowCount()>1) { 
this.state = 25;
}else {
this.state = 59;
}
break;

case 25:
this.state = 26;
// ShowAsync returns the sender filter _sf, which both later WaitFor calls pass on, so only events
// from this dialog resume the sub.
_sf = mostCurrent.choiceDialog.ShowAsync("","Ok","Cancel","",mostCurrent.activityBA,Common.LoadBitmap(File.getDirAssets(),"form.png").getObject(),true);
choosingCage = Common.True;
mostCurrent.choiceDialog.SetSize(Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (60),mostCurrent.activityBA));
Common.WaitFor("dialog_ready", chgtcagesbande.processBA, this, _sf);
this.state = 61;
return;

case 61:
this.state = 26;
// result[0] is the dialog's panel. ChoixCage has to be loaded into it before _prepare_choix and
// the spinners are used.
_pnl = (PanelWrapper) result[0];
_pnl.LoadLayout("ChoixCage",mostCurrent.activityBA);
_prepare_choix();
_curseur.Close();
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery("SELECT DISTINCT(No_batiment) from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" and No_batiment <> 0"));
mostCurrent._spnbatchoix.Clear();
break;

case 26:
//do while
this.state = 29;
// Loop: each row adds its building number, as text, to the building spinner.
if (_curseur.NextRow()) { 
this.state = 28;
}
break;

case 28:
this.state = 26;
mostCurrent._spnbatchoix.Add(BA.NumberToString(_curseur.GetInt("No_batiment")));
break;

case 29:
//if
this.state = 32;
// With a single building, index 0 is selected and the picker hidden, so the later MIN(Ordre) query
// still gets a building from getSelectedItem.
if (_curseur.getRowCount()<2) { 
this.state = 31;
}
break;

case 31:
this.state = 32;
mostCurrent._spnbatchoix.setSelectedIndex((int) (0));
mostCurrent._spnbatchoix.setVisible(false);
mostCurrent._lblbatchoix.setVisible(false);
break;

case 32:
this.state = 33;
_curseur.Close();
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery("SELECT DISTINCT No_batiment,No_salle from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" and No_batiment <> 0"));
mostCurrent._spnsallechoix.Clear();
break;

case 33:
//do while
this.state = 36;
if (_curseur.NextRow()) { 
this.state = 35;
}
break;

case 35:
this.state = 33;
// Rooms of every building go into one spinner, one entry per distinct pair, so a room number used
// in two buildings appears twice.
mostCurrent._spnsallechoix.Add(BA.NumberToString(_curseur.GetInt("No_salle")));
break;

case 36:
//if
this.state = 39;
if (_curseur.getRowCount()<2) { 
this.state = 38;
}
break;

case 38:
this.state = 39;
mostCurrent._spnsallechoix.setSelectedIndex((int) (0));
mostCurrent._spnsallechoix.setVisible(false);
mostCurrent._lblsallechoix.setVisible(false);
break;

case 39:
this.state = 40;
_curseur.Close();
break;

case 40:
//if
this.state = 49;
// Focus goes to the first visible picker: the building spinner, or else the room spinner.
if (mostCurrent._spnbatchoix.getVisible()) { 
this.state = 42;
}else {
this.state = 44;
}
break;

case 42:
this.state = 49;
mostCurrent._spnbatchoix.RequestFocus();
break;

case 44:
this.state = 45;
break;

case 45:
//if
this.state = 48;
if (mostCurrent._spnsallechoix.getVisible()) { 
this.state = 47;
}
break;

case 47:
this.state = 48;
mostCurrent._spnsallechoix.RequestFocus();
break;

case 48:
this.state = 49;
break;

case 49:
this.state = 50;
// The cage field is hidden because only a room is asked here; allowEmptyCage matches that for
// _updatecagebutton.
mostCurrent._etcagechoix.setVisible(false);
mostCurrent._lblcagechoix.setVisible(false);
allowEmptyCage = true;
mostCurrent._lbltitrechoix.setText(BA.ObjectToCharSequence("Salle de départ"));
// Not of a hidden field's visibility is true, so OK is enabled right away.
mostCurrent.choiceDialog.GetButton(DialogResponse.POSITIVE).setEnabled(Common.Not(mostCurrent._etcagechoix.getVisible()));
Common.WaitFor("dialog_result", chgtcagesbande.processBA, this, _sf);
this.state = 62;
return;

case 62:
this.state = 50;
_res = (Integer) result[0];
// _termine_choix runs for every response, including Cancel; only the check below depends on the
// response.
_termine_choix();
break;

case 50:
//if
this.state = 57;
// Only OK sets the start; Cancel leaves currentIndex at 1.
if (_res == DialogResponse.POSITIVE) { 
this.state = 52;
}
break;

case 52:
this.state = 53;
// The smallest Ordre in the chosen building and room becomes the first cage shown. Building 1 room
// 3 holding Ordre 25 to 40 starts at 25.
_requete = "SELECT MIN(Ordre) as Ordre from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" AND No_batiment = "+mostCurrent._spnbatchoix.getSelectedItem();
_requete = _requete+" AND No_salle = "+mostCurrent._spnsallechoix.getSelectedItem();
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery(_requete));
break;

case 53:
//if
this.state = 56;
if (_curseur.NextRow()) { 
this.state = 55;
}
break;

case 55:
this.state = 56;
currentIndex = _curseur.GetInt("Ordre");
break;

case 56:
this.state = 57;
_curseur.Close();
break;

case 57:
this.state = 60;
// Reset after both OK and Cancel, so later cage dialogs require a cage number.
allowEmptyCage = false;
break;

case 59:
this.state = 60;
_curseur.Close();
break;

case 60:
this.state = -1;
// Every path ends by showing the cage at currentIndex.
_prepare_ecran();
break;

            default:
                break;
            }
			}
		}
	}

    /**
     * Handles a scan from the dialogs' scanner, routed by choosingCage; it returns an empty string
     * in both cases.
     */
    public static String _billscanner1_scan_value(String value, byte[] rawBytes, int format) throws Exception {
        if (Common.Not(choosingCage)) {
            Common.LogImpl("617825798", "CodeAnimal : " + value, 0);
            // A non-numeric scan is only logged, and the mother dialog stays open.
            if (Common.IsNumber(value)) {
                mostCurrent._etcodechoix.setText(BA.ObjectToCharSequence(value));
                // Validate the code dialog by clicking its positive button
                Reflection reflection = new Reflection();
                reflection.Target = mostCurrent.motherChoiceDialog.GetButton(DialogResponse.POSITIVE).getObject();
                reflection.RunMethod("performClick");
            }
        } else {
            // Cage code: 3 digits building, 3 digits room, then the cage number
            int batiment = 0;
            int salle;
            int cage;
            // Labelled blocks: the first try reads building and room, the second reads the cage. A
            // failure in either stores the exception, logs it and leaves the parts not yet read at
            // 0; a building already read keeps its value.
            parse: {
                Exception error;
                failure: {
                    String rest;
                    try {
                        // For a scan of 002015117, building comes from 002, room from 015 and cage
                        // from the remaining 117.
                        batiment = (int) thchaine._parsenumber(mostCurrent.activityBA,
                                thchaine._left(mostCurrent.activityBA, value, 3));
                        rest = thchaine._dropleft(mostCurrent.activityBA, value, 3);
                        salle = (int) thchaine._parsenumber(mostCurrent.activityBA,
                                thchaine._left(mostCurrent.activityBA, rest, 3));
                    } catch (Exception e) {
                        error = e;
                        salle = 0;
                        break failure;
                    }
                    try {
                        cage = (int) thchaine._parsenumber(mostCurrent.activityBA, thchaine._dropleft(mostCurrent.activityBA, rest, 3));
                        break parse;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                processBA.setLastException(error);
                Common.LogImpl("617825814", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                cage = 0;
            }
            Common.LogImpl("617825816",
                    "Bat : " + BA.NumberToString(batiment) + ", salle : " + BA.NumberToString(salle) + ", cage : "
                    + BA.NumberToString(cage), 0);
            // A hidden building spinner was already set to its only entry, so the scanned building
            // is matched only when the picker is visible. A building or room not in its list keeps
            // the current selection.
            if (mostCurrent._spnbatchoix.getVisible()) {
                int index = mostCurrent._spnbatchoix.IndexOf(BA.NumberToString(batiment));
                if (index >= 0) {
                    mostCurrent._spnbatchoix.setSelectedIndex(index);
                }
            }
            int index = mostCurrent._spnsallechoix.IndexOf(BA.NumberToString(salle));
            if (index >= 0) {
                mostCurrent._spnsallechoix.setSelectedIndex(index);
            }
            // The cage field gets the scanned number, 0 included, before OK is clicked.
            mostCurrent._etcagechoix.setText(BA.ObjectToCharSequence(Integer.valueOf(cage)));
            // Validate the cage dialog by clicking its positive button
            Reflection reflection = new Reflection();
            reflection.Target = mostCurrent.choiceDialog.GetButton(DialogResponse.POSITIVE).getObject();
            reflection.RunMethod("performClick");
        }
        return "";
    }

    /**
     * Starts the quit flow: confirm, optionally export and upload the batch's changes, then close
     * the screen.
     */
    public static void _btnabandon_click() throws Exception {
        new ResumableSub_btnAbandon_Click(null).resume(processBA, null);
    }
    /**
     * States: 0 asks to quit, 4 branches on whether changes are recorded, 9 to 13 write and upload
     * the file, 22 deletes the server action file, and 27 closes the screen.
     */
    public static class ResumableSub_btnAbandon_Click extends BA.ResumableSub {
        public ResumableSub_btnAbandon_Click(fr.jalmevel.eliott.chgtcagesbande parent) {
            this.parent = parent;
        }
        fr.jalmevel.eliott.chgtcagesbande parent;
        SQL.ResultSetWrapper _curseur = null;
        int _i = 0;
        RandomAccessFile _fichier = null;
        int _base = 0;
        String _nomdest = "";
        String _nobande = "";
        String _datech = "";
        int _codebande = 0;
        int _result = 0;
        int _taille = 0;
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
_curseur = new SQL.ResultSetWrapper();
_i = 0;
_fichier = new RandomAccessFile();
_base = 0;
_nomdest = "";
_nobande = "";
_datech = "";
_codebande = 0;
// First question: quit the cage change entry? Non ends the sub at state 28, and the screen stays
// open.
Common.Msgbox2Async(BA.ObjectToCharSequence("Voulez-vous quitter la saisie des changements de cages ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 29;
return;
case 29:
this.state = 1;
_result = (Integer) result[0];
if (true) break;

case 1:
this.state = 28;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_codebande = parent.mostCurrent.mainPage._bande_courante;
 if (true) break;

case 4:
this.state = 27;
// The count comes back as text and is compared with "0". Any recorded change leads to the export
// question; none leads to deleting the action file on the server.
if ((chgtcagesbande.database.ExecQuerySingleResult("SELECT count(*) FROM ChgtCageBande WHERE CodeBande = "+BA.NumberToString(_codebande)).equals(BA.NumberToString(0))==false)) { 
this.state = 6;
}else {
this.state = 22;
}if (true) break;

case 6:
this.state = 7;
Common.Msgbox2Async(BA.ObjectToCharSequence("Avez-vous terminé la saisie des changements de cages ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 30;
return;
case 30:
this.state = 7;
_result = (Integer) result[0];
if (true) break;

case 7:
this.state = 20;
// Non here skips the export but still reaches state 27, which closes the screen.
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// Database and FTP client are taken again from the starter before the FTP session is set up.
chgtcagesbande.database = starter._database;
chgtcagesbande._ftpclient = starter._ftpclient;
_prepareftpsession();
_nobande = BA.NumberToString(_codebande);
_datech = thdate._formatdate(parent.mostCurrent.activityBA,(int) (parent.mostCurrent.mainPage._date_courante));
// If thdate._formatdate returns 12/05/24, this keeps characters 0-1, 3-4 and the last two, giving 120524;
// with batch 37 the server file becomes CA120524.37.
_datech = thchaine._left(parent.mostCurrent.activityBA,_datech,(int) (2))+_datech.substring((int) (3),(int) (5))+thchaine._right(parent.mostCurrent.activityBA,_datech,(int) (2));
_nomdest = _datech+"."+_nobande;
_nomdest = "CA"+_nomdest;
// Opened writable with little-endian byte order; the local file name is fixed and the date and
// batch only appear in the server name. A file left by a failed upload is deleted first, so no
// record of that batch stays after the new ones.
Common.File.Delete(Common.File.getDirInternalCache(),"CHGTCAGE.DAT");
_fichier.Initialize2(Common.File.getDirInternalCache(),"CHGTCAGE.DAT",false,true);
// Each record is 20 bytes: int CodeMere (4), double DateChangement (8), then four shorts for Bat,
// Salle, Cage and the operator code.
_taille = (int) (20);
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), chgtcagesbande.database.ExecQuery("SELECT * FROM ChgtCageBande WHERE CodeBande = "+BA.NumberToString(_codebande)));
_i = 0;
if (true) break;

case 10:
this.state = 13;
if (_curseur.NextRow()) {
this.state = 12;
}
if (true) break;

case 12:
// one fixed-size record of _taille bytes per cage change
this.state = 10;
// Record _i starts at _i*20. The fourth row (_i 3) takes bytes 60 to 79: CodeMere at 60, date at
// 64, Bat at 72, Salle at 74, Cage at 76 and operator at 78.
_base = (int) (_i*_taille);
_fichier.WriteInt(_curseur.GetInt("CodeMere"),(long) (_base));
_fichier.WriteDouble(_curseur.GetDouble("DateChangement"),_base+4);
// The casts to short keep only the low 16 bits, so a value above 32767 wraps to a negative number.
_fichier.WriteShort((short)(_curseur.GetInt("Bat")),_base+12);
_fichier.WriteShort((short)(_curseur.GetInt("Salle")),_base+14);
_fichier.WriteShort((short)(_curseur.GetInt("Cage")),_base+16);
_fichier.WriteShort((short)(parent.mostCurrent.mainPage._code_operateur),_base+18);
_i++;
if (true) break;

case 13:
this.state = 14;
_fichier.Close();
_curseur.Close();
// File and cursor are closed before the upload. The sub then waits for ftp_uploadcompleted, which
// brings the server path and a success flag.
Common.WaitFor("ftp_uploadcompleted", processBA, this, chgtcagesbande._ftpclient.UploadFile(processBA,Common.File.getDirInternalCache(),"CHGTCAGE.DAT",false,"/transfert/"+parent.mostCurrent.mainPage.deviceId+"/"+parent.mostCurrent.mainPage.speciesName+"/"+_nomdest));
this.state = 31;
return;
case 31:
this.state = 14;
_serverpath = (String) result[0];
_success = (Boolean) result[1];
if (true) break;

case 14:
this.state = 19;
// Only a successful upload calls thbase._supprime_bande for the batch and deletes the local file.
// On failure both stay, and a message asks to try again later.
if (_success) { 
this.state = 16;
}else {
this.state = 18;
}if (true) break;

case 16:
this.state = 19;
thbase._supprime_bande(parent.mostCurrent.activityBA,_codebande);
Common.File.Delete(Common.File.getDirInternalCache(),"CHGTCAGE.DAT");
 if (true) break;

case 18:
this.state = 19;
Common.MsgboxAsync(BA.ObjectToCharSequence("Impossible d'envoyer les changements de cages, réessayez plus tard."),BA.ObjectToCharSequence(""),processBA);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 32;
return;
case 32:
this.state = 19;
_result = (Integer) result[0];
 if (true) break;

case 19:
this.state = 20;
 if (true) break;

case 20:
this.state = 27;
if (true) break;

case 22:
this.state = 23;
// With no recorded change, the CHGTCAGE.act file in this device's species folder is deleted on the
// server; the outcome is read but changes nothing that follows.
Common.WaitFor("ftp_deletecompleted", processBA, this, chgtcagesbande._ftpclient.DeleteFile(processBA,"/transfert/"+parent.mostCurrent.mainPage.deviceId+"/"+parent.mostCurrent.mainPage.speciesName+"/CHGTCAGE.act"));
this.state = 33;
return;
case 33:
this.state = 23;
_serverpath = (String) result[0];
_success = (Boolean) result[1];
if (true) break;

case 23:
this.state = 26;
if (_success) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
 if (true) break;

case 26:
this.state = 27;
 if (true) break;

case 27:
this.state = 28;
// Reached after Non on the second question, after any upload attempt and after the delete. It
// hides the keyboard and closes the activity.
parent.mostCurrent.mainPage._hidekeyboard(parent.mostCurrent._activity);
parent.mostCurrent._activity.Finish();
 if (true) break;

case 28:
this.state = -1;
if (true) break;
            }
        }
        }
    }

    public static void _btnallera_click() throws Exception {
        new ResumableSub_btnAllera_click(null).resume(processBA, null);
    }

// Resumable sub of the "go to" button: asks for a mother code or a cage,
// looks up its order in the Cages table and shows that record.
public static class ResumableSub_btnAllera_click extends BA.ResumableSub {
public ResumableSub_btnAllera_click(chgtcagesbande parent) {
this.parent = parent;
}
chgtcagesbande parent;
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
// Runs before the saveOk check, which reads the outcome of this save.
_enregistre_ecran();
if (true) break;

case 1:
this.state = 59;
// When the entry was refused the sub goes straight to the end without opening any dialog.
if (saveOk) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 58;
// _allera_lapine chooses the lookup: by mother code in the ChoixMere dialog, or by building, room
// and cage in the ChoixCage dialog.
if (mostCurrent.mainPage._allera_lapine) { 
this.state = 6;
}else {
this.state = 21;
}if (true) break;

case 6:
this.state = 7;
_sf = mostCurrent.motherChoiceDialog.ShowAsync("","Ok","Cancel","",mostCurrent.activityBA,Common.LoadBitmap(Common.File.getDirAssets(),"form.png").getObject(),Common.True);
// choosingCage is false for the mother dialog and true for the cage dialog.
choosingCage = Common.False;
mostCurrent.motherChoiceDialog.SetSize(Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (45),mostCurrent.activityBA));
Common.WaitFor("dialog_ready", processBA, this, _sf);
this.state = 60;
return;
case 60:
this.state = 7;
_pnl = (PanelWrapper) result[0];
// Prepare the mother choice dialog
_pnl.LoadLayout("ChoixMere",mostCurrent.activityBA);
mostCurrent._lbltitrechoix.setText(BA.ObjectToCharSequence(""));
_prepare_choix();
mostCurrent._etcodechoix.RequestFocus();
// OK starts disabled; _updatecodebutton enables it once the code field has text.
mostCurrent.motherChoiceDialog.GetButton(Common.DialogResponse.POSITIVE).setEnabled(Common.False);
Common.WaitFor("dialog_result", processBA, this, _sf);
this.state = 61;
return;
case 61:
this.state = 7;
_res = (Integer) result[0];
_termine_choix();
if (true) break;

case 7:
this.state = 19;
if (_res==Common.DialogResponse.POSITIVE) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
_requete = "SELECT Ordre FROM Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" AND CodeMere = ?";
// The typed code is passed as a bound parameter; the Ordre of a matching cage, if any, replaces
// the 0 set below.
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery2(_requete, new String[]{mostCurrent._etcodechoix.getText()}));
_ordre = (int) (0);
 if (true) break;

case 10:
this.state = 13;
if (_curseur.NextRow()) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_ordre = _curseur.GetInt("Ordre");
 if (true) break;

case 13:
this.state = 18;
_curseur.Close();
// An Ordre of 0 (no row) is reported as an unknown animal; a row moves the screen to that cage.
if (_ordre!=0) { 
this.state = 15;
}else {
this.state = 17;
}if (true) break;

case 15:
this.state = 18;
currentIndex = _ordre;
_prepare_ecran();
 if (true) break;

case 17:
this.state = 18;
Common.MsgboxAsync(BA.ObjectToCharSequence("Code animal inconnu !"),BA.ObjectToCharSequence(""),processBA);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 62;
return;
case 62:
this.state = 18;
_result = (Integer) result[0];
 if (true) break;

case 18:
this.state = 19;
 if (true) break;

case 19:
this.state = 58;
 if (true) break;

case 21:
this.state = 22;
_sf = mostCurrent.choiceDialog.ShowAsync("","Ok","Cancel","",mostCurrent.activityBA,Common.LoadBitmap(Common.File.getDirAssets(),"form.png").getObject(),Common.True);
choosingCage = Common.True;
mostCurrent.choiceDialog.SetSize(Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (60),mostCurrent.activityBA));
Common.WaitFor("dialog_ready", processBA, this, _sf);
this.state = 63;
return;
case 63:
this.state = 22;
_pnl = (PanelWrapper) result[0];
// Prepare the cage choice dialog
_pnl.LoadLayout("ChoixCage",mostCurrent.activityBA);
mostCurrent._lbltitrechoix.setText(BA.ObjectToCharSequence(""));
_prepare_choix();
// The spinners are filled as in Activity_Create: one entry per building, then one per
// building-room pair. Each is hidden, with index 0 selected, when it has a single entry.
_requete = "SELECT DISTINCT(No_batiment) from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" and No_batiment <> 0";
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery(_requete));
mostCurrent._spnbatchoix.Clear();
 if (true) break;

case 22:
this.state = 25;
while (_curseur.NextRow()) {
this.state = 24;
if (true) break;
}
if (true) break;

case 24:
this.state = 22;
mostCurrent._spnbatchoix.Add(BA.NumberToString(_curseur.GetInt("No_batiment")));
 if (true) break;

case 25:
this.state = 28;
if (_curseur.getRowCount()<2) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 28;
mostCurrent._spnbatchoix.setSelectedIndex((int) (0));
mostCurrent._spnbatchoix.setVisible(Common.False);
mostCurrent._lblbatchoix.setVisible(Common.False);
 if (true) break;

case 28:
this.state = 29;
_curseur.Close();
_requete = "SELECT DISTINCT No_batiment,No_salle from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" and No_batiment <> 0";
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery(_requete));
mostCurrent._spnsallechoix.Clear();
 if (true) break;

case 29:
this.state = 32;
while (_curseur.NextRow()) {
this.state = 31;
if (true) break;
}
if (true) break;

case 31:
this.state = 29;
mostCurrent._spnsallechoix.Add(BA.NumberToString(_curseur.GetInt("No_salle")));
 if (true) break;

case 32:
this.state = 35;
if (_curseur.getRowCount()<2) { 
this.state = 34;
}if (true) break;

case 34:
this.state = 35;
mostCurrent._spnsallechoix.setSelectedIndex((int) (0));
mostCurrent._spnsallechoix.setVisible(Common.False);
mostCurrent._lblsallechoix.setVisible(Common.False);
 if (true) break;

case 35:
this.state = 36;
_curseur.Close();
 if (true) break;

case 36:
this.state = 47;
if (mostCurrent._spnbatchoix.getVisible()) { 
this.state = 38;
}else {
this.state = 40;
}if (true) break;

case 38:
this.state = 47;
mostCurrent._spnbatchoix.RequestFocus();
 if (true) break;

case 40:
this.state = 41;
 if (true) break;

case 41:
this.state = 46;
if (mostCurrent._spnsallechoix.getVisible()) { 
this.state = 43;
}else {
this.state = 45;
}if (true) break;

case 43:
this.state = 46;
mostCurrent._spnsallechoix.RequestFocus();
 if (true) break;

case 45:
this.state = 46;
// When neither picker is visible, focus goes to the cage field with its text selected.
mostCurrent._etcagechoix.RequestFocus();
mostCurrent._etcagechoix.SelectAll();
 if (true) break;

case 46:
this.state = 47;
 if (true) break;

case 47:
this.state = 48;
// allowEmptyCage is false here, so _updatecagebutton enables OK only once a cage number is typed.
mostCurrent.choiceDialog.GetButton(Common.DialogResponse.POSITIVE).setEnabled(Common.False);
Common.WaitFor("dialog_result", processBA, this, _sf);
this.state = 64;
return;
case 64:
this.state = 48;
_res = (Integer) result[0];
_termine_choix();
if (true) break;

case 48:
this.state = 57;
if (_res==Common.DialogResponse.POSITIVE) { 
this.state = 50;
}if (true) break;

case 50:
this.state = 51;
_requete = "SELECT Ordre from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" AND No_batiment = ?";
_requete = _requete+" AND No_salle = ? AND No_cage = ?";
// All three values are bound as parameters; a triple with no match shows "Cage inconnue !" and
// leaves the screen unchanged.
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery2(_requete, new String[]{mostCurrent._spnbatchoix.getSelectedItem(), mostCurrent._spnsallechoix.getSelectedItem(), mostCurrent._etcagechoix.getText()}));
 if (true) break;

case 51:
this.state = 56;
if (_curseur.NextRow()) { 
this.state = 53;
}else {
this.state = 55;
}if (true) break;

case 53:
this.state = 56;
currentIndex = _curseur.GetInt("Ordre");
_prepare_ecran();
 if (true) break;

case 55:
this.state = 56;
Common.MsgboxAsync(BA.ObjectToCharSequence("Cage inconnue !"),BA.ObjectToCharSequence(""),processBA);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 65;
return;
case 65:
this.state = 56;
_result = (Integer) result[0];
 if (true) break;

case 56:
this.state = 57;
_curseur.Close();
 if (true) break;

case 57:
this.state = 58;
 if (true) break;

case 58:
this.state = 59;
 if (true) break;

case 59:
this.state = -1;
if (true) break;

            }
        }
    }
}

    public static void _btndeplacer_click() throws Exception {
        new ResumableSub_btnDeplacer_click(null).resume(processBA, null);
    }

    /**
     * Asks for a destination cage and swaps the mother of the source cage with the one
     * of the destination cage, recording both moves in ChgtCageBande.
     */
    public static class ResumableSub_btnDeplacer_click extends BA.ResumableSub {
        /**
         * _autrebat, _autresalle and _autrecage hold the destination cage typed in the dialog,
         * parsed at state 32.
         */
        SQL.ResultSetWrapper _curseur = null;
        String _requete = "";
        int _autrebat = 0;
        int _autresalle = 0;
        int _autrecage = 0;
        Object _sf = null;
        PanelWrapper _pnl = null;
        int _res = 0;
        int _result = 0;
        chgtcagesbande parent;

        public ResumableSub_btnDeplacer_click(chgtcagesbande parent) {
            this.parent = parent;
        }

        /**
         * The first call enters at state 0. Later calls bring the event arguments in result: the
         * dialog panel, the dialog result or the msgbox result.
         */
        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        // break leaves the switch and reaches the return after it; the other cases
                        // loop with continue, or return after a WaitFor.
                        break;
                    case 0:
                        {
                            state = 1;
                            _curseur = new SQL.ResultSetWrapper();
                            _requete = "";
                            _autrebat = 0;
                            _autresalle = 0;
                            _autrecage = 0;
                            _sf = chgtcagesbande.mostCurrent.choiceDialog.ShowAsync("", "Ok", "Cancel", "", chgtcagesbande.mostCurrent.activityBA,
                                    Common.LoadBitmap(File.getDirAssets(), "form.png").getObject(), true);
                            chgtcagesbande.choosingCage = true;
                            chgtcagesbande.mostCurrent.choiceDialog.SetSize(Common.PerXToCurrent(80.0F,
                                    chgtcagesbande.mostCurrent.activityBA),
                                    Common.PerYToCurrent(60.0F, chgtcagesbande.mostCurrent.activityBA));
                            // The `WaitFor` is keyed on the sender filter returned by `ShowAsync`,
                            // so only this dialog's ready event resumes the sub. Its panel arrives
                            // in result[0] at state 57.
                            Common.WaitFor("dialog_ready", chgtcagesbande.processBA, this, _sf);
                            state = 57;
                            break;
                        }
                    case 1:
                        state = 4;
                        // Fills the building spinner from the cursor opened at state 57.
                        if (_curseur.NextRow()) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 1;
                        chgtcagesbande.mostCurrent._spnbatchoix.Add(BA.NumberToString(_curseur.GetInt("No_batiment")));
                        continue;
                    case 4:
                        state = 7;
                        if (_curseur.getRowCount() < 2) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        // A single building: no choice to make
                        state = 7;
                        chgtcagesbande.mostCurrent._spnbatchoix.setSelectedIndex(0);
                        chgtcagesbande.mostCurrent._spnbatchoix.setVisible(false);
                        chgtcagesbande.mostCurrent._lblbatchoix.setVisible(false);
                        continue;
                    case 7:
                        state = 8;
                        _curseur.Close();
                        _curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                                chgtcagesbande.database.ExecQuery("SELECT DISTINCT No_batiment,No_salle from Cages WHERE CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + " and No_batiment <> 0"));
                        chgtcagesbande.mostCurrent._spnsallechoix.Clear();
                        continue;
                    case 8:
                        state = 11;
                        if (_curseur.NextRow()) {
                            state = 10;
                        }
                        continue;
                    case 10:
                        state = 8;
                        chgtcagesbande.mostCurrent._spnsallechoix.Add(BA.NumberToString(_curseur.GetInt("No_salle")));
                        continue;
                    case 11:
                        state = 14;
                        if (_curseur.getRowCount() < 2) {
                            state = 13;
                        }
                        continue;
                    case 13:
                        // A single room: no choice to make
                        state = 14;
                        chgtcagesbande.mostCurrent._spnsallechoix.setSelectedIndex(0);
                        chgtcagesbande.mostCurrent._spnsallechoix.setVisible(false);
                        chgtcagesbande.mostCurrent._lblsallechoix.setVisible(false);
                        continue;
                    case 14:
                        state = 15;
                        _curseur.Close();
                        continue;
                    case 15:
                        // Focus the first visible input
                        state = 26;
                        if (chgtcagesbande.mostCurrent._spnbatchoix.getVisible()) {
                            state = 17;
                            continue;
                        }
                        state = 19;
                        continue;
                    case 17:
                        {
                            state = 26;
                            chgtcagesbande.mostCurrent._spnbatchoix.RequestFocus();
                            continue;
                        }
                    case 19:
                        state = 20;
                        continue;
                    case 20:
                        state = 25;
                        if (chgtcagesbande.mostCurrent._spnsallechoix.getVisible()) {
                            state = 22;
                            continue;
                        }
                        state = 24;
                        continue;
                    case 22:
                        {
                            state = 25;
                            chgtcagesbande.mostCurrent._spnsallechoix.RequestFocus();
                            continue;
                        }
                    case 24:
                        {
                            state = 25;
                            chgtcagesbande.mostCurrent._etcagechoix.RequestFocus();
                            chgtcagesbande.mostCurrent._etcagechoix.SelectAll();
                            continue;
                        }
                    case 25:
                        state = 26;
                        continue;
                    case 26:
                        {
                            state = 27;
                            chgtcagesbande.mostCurrent._lbltitrechoix.setText(BA.ObjectToCharSequence("Cage destination"));
                            chgtcagesbande.mostCurrent.choiceDialog.GetButton(DialogResponse.POSITIVE).setEnabled(false);
                            Common.WaitFor("dialog_result", chgtcagesbande.processBA, this, _sf);
                            // The dialog's result arrives in result[0] at state 58, which stores it
                            // and goes on to 27.
                            state = 58;
                            return;
                        }
                    case 27:
                        {
                            state = 56;
                            if (_res == DialogResponse.POSITIVE) {
                                state = 29;
                            }
                            continue;
                        }
                    case 29:
                        // Look up the mother currently in the destination cage
                        state = 30;
                        _requete = "SELECT CodeMere,Ordre from Cages WHERE CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + " AND No_batiment = ?";
                        _requete = _requete + " AND No_salle = ? AND No_cage = ?";
                        _curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                                chgtcagesbande.database.ExecQuery2(_requete, new String[] {
                                        chgtcagesbande.mostCurrent._spnbatchoix.getSelectedItem(),
                                        chgtcagesbande.mostCurrent._spnsallechoix.getSelectedItem(),
                                        chgtcagesbande.mostCurrent._etcagechoix.getText() }));
                        continue;
                    case 30:
                        state = 55;
                        if (_curseur.NextRow()) {
                            state = 32;
                            continue;
                        }
                        state = 54;
                        continue;
                    case 32:
                        state = 33;
                        _autrebat = (int) Double.parseDouble(chgtcagesbande.mostCurrent._spnbatchoix.getSelectedItem());
                        _autresalle = (int) Double.parseDouble(chgtcagesbande.mostCurrent._spnsallechoix.getSelectedItem());
                        _autrecage = (int) Double.parseDouble(chgtcagesbande.mostCurrent._etcagechoix.getText());
                        // Both codes are read while the lookup cursor is still open. The typed
                        // values go through Double.parseDouble, so the cage text must be numeric.
                        chgtcagesbande.destinationCodeMere = _curseur.GetInt("CodeMere");
                        chgtcagesbande.destinationOrder = _curseur.GetInt("Ordre");
                        continue;
                    case 33:
                        state = 52;
                        // When both cages hold the same code, two empty cages (0) included,
                        // nothing is written and the screen is not redrawn.
                        if (chgtcagesbande.destinationCodeMere != chgtcagesbande.currentCodeMere) {
                            state = 35;
                        }
                        continue;
                    case 35:
                        // Put the destination mother into the source cage
                        state = 36;
                        // Both codes are read, so the lookup cursor is closed before the history
                        // queries take the variable.
                        _curseur.Close();
                        _requete = "Update Cages set CodeMere = " + BA.NumberToString(chgtcagesbande.destinationCodeMere)
                                + " WHERE CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + " AND No_batiment = " + BA.NumberToString(chgtcagesbande.currentBuilding);
                        _requete = _requete + " AND No_salle = " + BA.NumberToString(chgtcagesbande.currentRoom)
                                + " AND No_cage = " + BA.NumberToString(chgtcagesbande.currentCage);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        continue;
                    case 36:
                        state = 45;
                        // An empty destination cage (code 0) only gets the Cages update, since no
                        // Meres, Fiche or history row exists for code 0.
                        if (chgtcagesbande.destinationCodeMere != 0) {
                            state = 38;
                        }
                        continue;
                    case 38:
                        state = 39;
                        _requete = "UPDATE Meres set No_batiment = " + BA.NumberToString(chgtcagesbande.currentBuilding)
                                + ",No_salle = " + BA.NumberToString(chgtcagesbande.currentRoom) + ",No_cage = "
                                + BA.NumberToString(chgtcagesbande.currentCage) + " WHERE CodeMere = "
                                + BA.NumberToString(chgtcagesbande.destinationCodeMere);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        _requete = "UPDATE Fiche SET Bat = " + BA.NumberToString(chgtcagesbande.currentBuilding) + ",Salle = "
                                + BA.NumberToString(chgtcagesbande.currentRoom) + ",Cage = "
                                + BA.NumberToString(chgtcagesbande.currentCage) + " WHERE CodeMere = "
                                + BA.NumberToString(chgtcagesbande.destinationCodeMere);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        // One history row per batch, mother and date: an existing row is updated
                        // in place, otherwise a new one is inserted, and state 44 runs whichever
                        // statement was built.
                        _requete = "SELECT * FROM ChgtCageBande where CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + " AND CodeMere = " + BA.NumberToString(chgtcagesbande.destinationCodeMere)
                                + " and DateChangement = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._date_courante);
                        _curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                                chgtcagesbande.database.ExecQuery(_requete));
                        continue;
                    case 39:
                        state = 44;
                        if (_curseur.getRowCount() == 0) {
                            state = 41;
                            continue;
                        }
                        state = 43;
                        continue;
                    case 41:
                        state = 44;
                        _requete = "INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage) VALUES ("
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + "," + BA.NumberToString(chgtcagesbande.destinationCodeMere);
                        _requete = _requete + ","
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._date_courante)
                                + "," + BA.NumberToString(chgtcagesbande.currentBuilding) + ","
                                + BA.NumberToString(chgtcagesbande.currentRoom) + ","
                                + BA.NumberToString(chgtcagesbande.currentCage) + ")";
                        continue;
                    case 43:
                        state = 44;
                        _requete = "UPDATE ChgtCageBande SET Bat = " + BA.NumberToString(chgtcagesbande.currentBuilding)
                                + ",Salle = " + BA.NumberToString(chgtcagesbande.currentRoom) + ",Cage = "
                                + BA.NumberToString(chgtcagesbande.currentCage);
                        _requete = _requete + " where CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + " AND CodeMere = " + BA.NumberToString(chgtcagesbande.destinationCodeMere)
                                + " and DateChangement = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._date_courante);
                        continue;
                    case 44:
                        state = 45;
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        _curseur.Close();
                        continue;
                    case 45:
                        // Put the source mother into the destination cage
                        state = 46;
                        // Example: source 1/2/5 holds 40 and destination 1/3/9 holds 57. Cages
                        // 1/2/5 ends up with 57 and 1/3/9 with 40, Meres and Fiche place 57 at
                        // 1/2/5 and 40 at 1/3/9, and both get a ChgtCageBande row dated
                        // _date_courante.
                        _requete = "Update Cages set CodeMere = " + BA.NumberToString(chgtcagesbande.currentCodeMere)
                                + " WHERE CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + " AND No_batiment = " + BA.NumberToString(_autrebat);
                        _requete = _requete + " AND No_salle = " + BA.NumberToString(_autresalle) + " AND No_cage = "
                                + BA.NumberToString(_autrecage);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        // As for the destination mother, a zero code (empty source cage) gets no
                        // Meres, Fiche or ChgtCageBande rows.
                        if (chgtcagesbande.currentCodeMere == 0) {
                            // The screen is redrawn here because this path skips state 51, where
                            // the other path redraws it.
                            chgtcagesbande._prepare_ecran();
                            state = 52;
                            continue;
                        }
                        _requete = "UPDATE Meres SET No_batiment = " + BA.NumberToString(_autrebat) + ",No_salle = "
                                + BA.NumberToString(_autresalle) + ",No_cage = " + BA.NumberToString(_autrecage)
                                + " WHERE CodeMere = " + BA.NumberToString(chgtcagesbande.currentCodeMere);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        _requete = "UPDATE Fiche SET Bat = " + BA.NumberToString(_autrebat) + ",Salle = "
                                + BA.NumberToString(_autresalle) + ",Cage = " + BA.NumberToString(_autrecage)
                                + " WHERE CodeMere = " + BA.NumberToString(chgtcagesbande.currentCodeMere);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        // This is the same one-row-per-band-mother-date rule as the destination
                        // mother's history.
                        _requete = "SELECT * FROM ChgtCageBande where CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + " AND CodeMere = " + BA.NumberToString(chgtcagesbande.currentCodeMere)
                                + " and DateChangement = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._date_courante);
                        _curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                                chgtcagesbande.database.ExecQuery(_requete));
                        continue;
                    case 46:
                        state = 51;
                        if (_curseur.getRowCount() == 0) {
                            state = 48;
                            continue;
                        }
                        state = 50;
                        continue;
                    case 48:
                        state = 51;
                        _requete = "INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage) VALUES ("
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + "," + BA.NumberToString(chgtcagesbande.currentCodeMere);
                        _requete = _requete + ","
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._date_courante)
                                + "," + BA.NumberToString(_autrebat) + "," + BA.NumberToString(_autresalle) + ","
                                + BA.NumberToString(_autrecage) + ")";
                        continue;
                    case 50:
                        state = 51;
                        _requete = "UPDATE ChgtCageBande SET Bat = " + BA.NumberToString(_autrebat) + ",Salle = "
                                + BA.NumberToString(_autresalle) + ",Cage = " + BA.NumberToString(_autrecage);
                        _requete = _requete + " where CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                + " AND CodeMere = " + BA.NumberToString(chgtcagesbande.currentCodeMere)
                                + " and DateChangement = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._date_courante);
                        continue;
                    case 51:
                        {
                            state = 52;
                            chgtcagesbande.database.ExecNonQuery(_requete);
                            _curseur.Close();
                            chgtcagesbande._prepare_ecran();
                            continue;
                        }
                    case 52:
                        state = 55;
                        continue;
                    case 54:
                        state = 55;
                        // No cage matches that building, room and number: a message is shown, then
                        // the cursor is closed at state 55.
                        Common.MsgboxAsync(BA.ObjectToCharSequence("Cage inconnue !"), BA.ObjectToCharSequence(""),
                                chgtcagesbande.processBA);
                        Common.WaitFor("msgbox_result", chgtcagesbande.processBA, this, null);
                        state = 59;
                        return;
                    case 55:
                        state = 56;
                        _curseur.Close();
                        continue;
                    case 56:
                        state = -1;
                        continue;
                    case 57:
                        {
                            // Dialog ready: load its layout and fill the building list
                            state = 1;
                            (_pnl = (PanelWrapper) result[0]).LoadLayout("ChoixCage", chgtcagesbande.mostCurrent.activityBA);
                            chgtcagesbande._prepare_choix();
                            _curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                                    chgtcagesbande.database.ExecQuery("SELECT DISTINCT(No_batiment) from Cages WHERE CodeBande = "
                                    + BA.NumberToString(chgtcagesbande.mostCurrent.mainPage._bande_courante)
                                    + " and No_batiment <> 0"));
                            chgtcagesbande.mostCurrent._spnbatchoix.Clear();
                            continue;
                        }
                    case 58:
                        {
                            state = 27;
                            _res = (Integer) result[0];
                            chgtcagesbande._termine_choix();
                            continue;
                        }
                    case 59:
                        state = 55;
                        _result = (Integer) result[0];
                        continue;
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Opens the mother record for the code shown, in consult-only mode through
     * _consultation_fiche_uniquement. The code field must hold a number, or parseDouble throws.
     */
    public static String _btnmere_click() throws Exception {
        chgtcagesbande.mostCurrent.mainPage._consultation_fiche_uniquement = true;
        thfich._affichefichemere(mostCurrent.activityBA,
                (int) Double.parseDouble(mostCurrent.codeEdit.getText()));
        return "";
    }

    public static String _btnprec_click() throws Exception {
        // If the save pauses on a message box, saveOk is still false when checked below, so this
        // click does not change the cage even if the user later confirms.
        _enregistre_ecran();
        // The index moves and the screen is rebuilt only when saveOk is set.
        if (saveOk) {
            currentIndex--;
            _prepare_ecran();
        }
        return "";
    }

    public static String _btnsuiv_click() throws Exception {
        _enregistre_ecran();
        if (saveOk) {
            // Suiv> is hidden once currentIndex equals maxOrder, so the button cannot step past
            // the last Ordre.
            currentIndex++;
            _prepare_ecran();
        }
        return "";
    }

    /**
     * Raised by the performClick in _prepare_choix.
     */
    public static void _button1_click() throws Exception {
        new ResumableSub_Button1_Click(null).resume(processBA, null);
    }

	// Starts the barcode scanner after a short pause when barcodes are in use.
	public static class ResumableSub_Button1_Click extends BA.ResumableSub {

		public ResumableSub_Button1_Click(fr.jalmevel.eliott.chgtcagesbande parent) {
			this.parent = parent;
		}
		fr.jalmevel.eliott.chgtcagesbande parent;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					break;

				case 1:
					this.state = 4;
					// Scanning starts 100 ms later, and only when one of the two barcode settings
					// is on.
					if (parent.mostCurrent.mainPage._utilisation_codes_barres || parent.mostCurrent.mainPage._utilisation_codes_barres_fiches) {
						this.state = 3;
					}
					break;

				case 3:
					this.state = 4;
					Common.Sleep(processBA, this, 100);
					this.state = 5;
					return;

				case 4:
					this.state = -1;
					break;

				case 5:
					this.state = 4;
					parent.mostCurrent._billscanner1.startScanning();
					break;

				default:
					break;
				}
			}
		}
	}

    // Enables the cage dialog's positive button when a cage is entered or an empty cage is allowed
    public static String _updatecagebutton() throws Exception {
        // With allowEmptyCage false and an empty field, OK is disabled; typing 7 enables it.
        boolean enabled = allowEmptyCage || mostCurrent._etcagechoix.getText().length() > 0;
        mostCurrent.choiceDialog.GetButton(DialogResponse.POSITIVE).setEnabled(enabled);
        return "";
    }

    // Enables the code dialog's positive button when a code is entered
    public static String _updatecodebutton() throws Exception {
        boolean enabled = mostCurrent._etcodechoix.getText().length() > 0;
        mostCurrent.motherChoiceDialog.GetButton(DialogResponse.POSITIVE).setEnabled(enabled);
        return "";
    }

    /**
     * Called from Prec, Suiv, Aller à and Enter on the code field. The caller reads saveOk right
     * after this call returns, which happens either at the end of the save or at its first message
     * box.
     */
    public static void _enregistre_ecran() throws Exception {
        new ResumableSub_Enregistre_ecran(null).resume(processBA, null);
    }

	// Saves the mother code entered for the current cage: the mother previously in this cage
	// takes the entered mother's old place, and both moves are recorded in ChgtCageBande.
	public static class ResumableSub_Enregistre_ecran extends BA.ResumableSub {
		public ResumableSub_Enregistre_ecran(fr.jalmevel.eliott.chgtcagesbande parent) {
			this.parent = parent;
		}
		fr.jalmevel.eliott.chgtcagesbande parent;
		String _requete = "";
		SQL.ResultSetWrapper _curseur = null;
		/**
		 * _autrebat, _autresalle and _autrecage hold the cage that the entered mother leaves, read
		 * from her Meres row.
		 */
		int _autrebat = 0;
		int _autresalle = 0;
		int _autrecage = 0;
		boolean _correct = false;
		int _result = 0;

		@Override
		public void resume(BA ba, Object[] result) throws Exception {

			while (true) {
				switch (state) {
				case -1:
					return;

				case 0:
					this.state = 1;
					_requete = "";
					_curseur = new SQL.ResultSetWrapper();
					_autrebat = 0;
					_autresalle = 0;
					_autrecage = 0;
					_correct = false;
					// saveOk starts true, so an empty field lets navigation go on.
					parent.saveOk = true;
					parent.enteredCodeMere = 0;
					break;

				case 1:
					// nothing to save when no mother code was entered
					this.state = 62;
					if (!parent.mostCurrent.codeEdit.getText().equals("")) {
						this.state = 3;
					}
					break;

				case 3:
					this.state = 4;
					// Refused until the entered mother is confirmed and found in Meres.
					parent.saveOk = false;
					// The typed text is parsed as a double and truncated to int; non-numeric text
					// makes parseDouble throw.
					parent.enteredCodeMere = (int) (Double.parseDouble(parent.mostCurrent.codeEdit.getText()));
					break;

				case 4:
					this.state = 61;
					// Typing back the code the cage already holds only sets saveOk at state 60.
					if (parent.enteredCodeMere != parent.currentCodeMere) { 
						this.state = 6;
					}else {
						this.state = 60;
					}
					break;

				case 6:
					this.state = 7;
					_correct = false;
					// Looks for a ChgtCageBande row of the entered mother for this batch and date.
					_requete = "SELECT * FROM ChgtCageBande where CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.enteredCodeMere)+" and DateChangement = "+BA.NumberToString(parent.mostCurrent.mainPage._date_courante);
					_curseur.setObject((android.database.Cursor)(parent.database.ExecQuery(_requete)));
					break;

				case 7:
					this.state = 24;
					if (_curseur.NextRow()) { 
						this.state = 9;
					}else {
						this.state = 23;
					}
					break;

				case 9:
					this.state = 10;
					break;

				case 10:
					// a move recorded automatically today means this mother was already moved
					this.state = 21;
					if (_curseur.GetInt("Auto")!=0) { 
						this.state = 12;
					}else {
						this.state = 20;
					}
					break;

				case 12:
					this.state = 13;
					Common.Msgbox2Async(BA.ObjectToCharSequence("Cette mère a déjà été déplacée, le code est-il correct ?"),BA.ObjectToCharSequence("Attention"),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA, false);
					Common.WaitFor("msgbox_result", processBA, this, null);
					this.state = 63;
					return;
				case 63:
					this.state = 13;
					_result = (Integer) result[0];
					break;

				case 13:
					this.state = 18;
					if (_result==Common.DialogResponse.POSITIVE) { 
						this.state = 15;
					}else {
						this.state = 17;
					}
					break;

				case 15:
					this.state = 18;
					_correct = true;
					break;

				case 17:
					this.state = 18;
					// On "Non" the field goes back to the current code. _correct stays false, so
					// nothing is written and saveOk stays false.
					parent.mostCurrent.codeEdit.setText(BA.ObjectToCharSequence(parent.currentCodeMere));
					break;

				case 18:
					this.state = 21;
					break;

				// A row with Auto 0 was typed in directly and is accepted without asking.
				case 20:
					this.state = 21;
					_correct = true;
					break;

				case 21:
					this.state = 24;
					break;

				// No history row for today: the code is accepted as is.
				case 23:
					this.state = 24;
					_correct = true;
					break;

				case 24:
					this.state = 25;
					_curseur.Close();
					break;

				case 25:
					this.state = 58;
					if (_correct) { 
						this.state = 27;
					}
					break;

				case 27:
					this.state = 28;
					// The entered mother must belong to the current batch; her Meres row gives the
					// cage she leaves.
					_requete = "SELECT * FROM Meres WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.enteredCodeMere);
					_curseur.setObject((android.database.Cursor)(parent.database.ExecQuery(_requete)));
					break;

				// With an unknown mother, saveOk stays false. State 34 then skips every
				// update.
				case 28:
					this.state = 33;
					if (_curseur.NextRow()) { 
						this.state = 30;
					}else {
						this.state = 32;
					}
					break;

				case 30:
					this.state = 33;
					_autrebat = _curseur.GetInt("No_batiment");
					_autresalle = _curseur.GetInt("No_salle");
					_autrecage = _curseur.GetInt("No_cage");
					parent.saveOk = true;
					break;

				case 32:
					this.state = 33;
					Common.MsgboxAsync(BA.ObjectToCharSequence("Code mère inconnu !"),BA.ObjectToCharSequence("Erreur"),processBA);
					Common.WaitFor("msgbox_result", processBA, this, null);
					this.state = 64;
					return;
				case 64:
					this.state = 33;
					_result = (Integer) result[0];
					break;

				case 33:
					this.state = 34;
					_curseur.Close();
					break;

				case 34:
					this.state = 57;
					if (parent.saveOk) { 
						this.state = 36;
					}
					break;

				case 36:
					// the previous mother of this cage goes to the entered mother's old cage
					this.state = 37;
					// Example: cage 1/2/5 holds 40 and the user types 57, which Meres places at
					// 1/3/9. Cages 1/3/9 gets 40 here, and Cages 1/2/5 gets 57 at state 40.
					_requete = "Update Cages set CodeMere = "+BA.NumberToString(parent.currentCodeMere)+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND No_batiment = "+BA.NumberToString(_autrebat);
					_requete = _requete+" AND No_salle = "+BA.NumberToString(_autresalle)+" AND No_cage = "+BA.NumberToString(_autrecage);
					parent.database.ExecNonQuery(_requete);
					break;

				case 37:
					this.state = 40;
					// With an empty current cage (code 0), the entered mother's old cage gets code
					// 0, and no Meres, Fiche or history row is written for code 0.
					if (parent.currentCodeMere!=0) { 
						this.state = 39;
					}
					break;

				case 39:
					this.state = 40;
					_requete = "UPDATE Meres set No_batiment = "+BA.NumberToString(_autrebat)+",No_salle = "+BA.NumberToString(_autresalle)+",No_cage = "+BA.NumberToString(_autrecage);
					_requete = _requete+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.currentCodeMere);
					parent.database.ExecNonQuery(_requete);
					break;

				case 40:
					// the entered mother goes to the current cage
					this.state = 41;
					_requete = "Update Cages set CodeMere = "+BA.NumberToString(parent.enteredCodeMere)+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND No_batiment = "+BA.NumberToString(parent.currentBuilding);
					_requete = _requete+" AND No_salle = "+BA.NumberToString(parent.currentRoom)+" AND No_cage = "+BA.NumberToString(parent.currentCage);
					parent.database.ExecNonQuery(_requete);
					_requete = "UPDATE Meres set No_batiment = "+BA.NumberToString(parent.currentBuilding)+",No_salle = "+BA.NumberToString(parent.currentRoom)+",No_cage = "+BA.NumberToString(parent.currentCage);
					_requete = _requete+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.enteredCodeMere);
					parent.database.ExecNonQuery(_requete);
					break;

				case 41:
					this.state = 50;
					if (parent.currentCodeMere!=0) { 
						this.state = 43;
					}
					break;

				case 43:
					this.state = 44;
					_requete = "UPDATE Fiche SET Bat = "+BA.NumberToString(_autrebat)+",Salle = "+BA.NumberToString(_autresalle)+",Cage = "+BA.NumberToString(_autrecage)+" WHERE CodeMere = "+BA.NumberToString(parent.currentCodeMere);
					parent.database.ExecNonQuery(_requete);
					_requete = "SELECT * FROM ChgtCageBande where CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.currentCodeMere)+" and DateChangement = "+BA.NumberToString(parent.mostCurrent.mainPage._date_courante);
					_curseur.setObject((android.database.Cursor)(parent.database.ExecQuery(_requete)));
					break;

				case 44:
					this.state = 49;
					if (_curseur.NextRow()) { 
						this.state = 46;
					}else {
						this.state = 48;
					}
					break;

				case 46:
					this.state = 49;
					// The displaced mother's history row is marked Auto = 1; if she is typed in
					// later, state 10 then asks for confirmation.
					_requete = "UPDATE ChgtCageBande SET Bat = "+BA.NumberToString(_autrebat)+",Salle = "+BA.NumberToString(_autresalle)+",Cage = "+BA.NumberToString(_autrecage)+",Auto = 1";
					_requete = _requete+" where CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.currentCodeMere)+" and DateChangement = "+BA.NumberToString(parent.mostCurrent.mainPage._date_courante);
					break;

				case 48:
					this.state = 49;
					_requete = "INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage,Auto) VALUES ("+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+","+BA.NumberToString(parent.currentCodeMere);
					_requete = _requete+","+BA.NumberToString(parent.mostCurrent.mainPage._date_courante)+","+BA.NumberToString(_autrebat)+","+BA.NumberToString(_autresalle)+","+BA.NumberToString(_autrecage)+",1)";
					break;

				case 49:
					this.state = 50;
					// Runs exactly one statement: the UPDATE when a row for this batch, mother and
					// date exists, otherwise the INSERT.
					parent.database.ExecNonQuery(_requete);
					_curseur.Close();
					break;

				case 50:
					this.state = 51;
					_requete = "UPDATE Fiche SET Bat = "+BA.NumberToString(parent.currentBuilding)+",Salle = "+BA.NumberToString(parent.currentRoom)+",Cage = "+BA.NumberToString(parent.currentCage)+" WHERE CodeMere = "+BA.NumberToString(parent.enteredCodeMere);
					parent.database.ExecNonQuery(_requete);
					_requete = "SELECT * FROM ChgtCageBande where CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.enteredCodeMere)+" and DateChangement = "+BA.NumberToString(parent.mostCurrent.mainPage._date_courante);
					_curseur.setObject((android.database.Cursor)(parent.database.ExecQuery(_requete)));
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
					// The entered mother's row is marked Auto = 0, so entering her again the same
					// day is accepted without the question.
					_requete = "UPDATE ChgtCageBande SET Bat = "+BA.NumberToString(parent.currentBuilding)+",Salle = "+BA.NumberToString(parent.currentRoom)+",Cage = "+BA.NumberToString(parent.currentCage)+",Auto = 0";
					_requete = _requete+" where CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.enteredCodeMere)+" and DateChangement = "+BA.NumberToString(parent.mostCurrent.mainPage._date_courante);
					break;

				case 55:
					this.state = 56;
					_requete = "INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage,Auto) VALUES ("+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+","+BA.NumberToString(parent.enteredCodeMere);
					_requete = _requete+","+BA.NumberToString(parent.mostCurrent.mainPage._date_courante)+","+BA.NumberToString(parent.currentBuilding)+","+BA.NumberToString(parent.currentRoom)+","+BA.NumberToString(parent.currentCage)+",0)";
					break;

				case 56:
					this.state = 57;
					parent.database.ExecNonQuery(_requete);
					_curseur.Close();
					// The displayed cage now holds the entered mother, so saving the same code
					// again goes to state 60 and writes nothing.
					parent.currentCodeMere = parent.enteredCodeMere;
					break;

				case 57:
					this.state = 58;
					break;

				case 58:
					this.state = 61;
					break;

				case 60:
					this.state = 61;
					parent.saveOk = true;
					break;

				case 61:
					this.state = 62;
					break;

				case 62:
					this.state = -1;
					break;

				default:
					break;
				}
			}
		}
	}

    public static String _etcagechoix_enterpressed() throws Exception {
        // Enter closes the cage dialog with OK only when a cage is typed and OK is enabled.
        if (chgtcagesbande.mostCurrent._etcagechoix.getText().length() > 0) {
            if (chgtcagesbande.mostCurrent.choiceDialog.GetButton(DialogResponse.POSITIVE).getEnabled()) {
                chgtcagesbande.mostCurrent.choiceDialog.CloseDialog(chgtcagesbande.mostCurrent.activityBA, DialogResponse.POSITIVE);
            }
        }
        return "";
    }

    public static String _etcagechoix_textchanged(String oldText, String newText) throws Exception {
        _updatecagebutton();
        return "";
    }

    public static String _etcode_enterpressed() throws Exception {
        // Enter with a code saves it and redraws the same cage, so the field shows the stored
        // mother; currentIndex does not change.
        if (mostCurrent.codeEdit.getText().length() > 0) {
            _enregistre_ecran();
            if (saveOk) {
                _prepare_ecran();
            }
        }
        return "";
    }

    public static String _etcodechoix_enterpressed() throws Exception {
        // Any non-empty code closes the mother dialog with OK; the button's state is not checked.
        if (chgtcagesbande.mostCurrent._etcodechoix.getText().length() > 0) {
            chgtcagesbande.mostCurrent.motherChoiceDialog.CloseDialog(chgtcagesbande.mostCurrent.activityBA, DialogResponse.POSITIVE);
        }
        return "";
    }

    public static String _etcodechoix_textchanged(String oldText, String newText) throws Exception {
        _updatecodebutton();
        return "";
    }

/**
 * Raised through the globals event before activity_create. It gives each new instance new view
 * wrappers and dialogs, which Activity_Create and the dialog layouts then initialize.
 */
public static String  _globals() throws Exception{
mostCurrent.mainPage = new b4xmainpage();
mostCurrent.batLabel = new LabelWrapper();
mostCurrent.salleLabel = new LabelWrapper();
mostCurrent.cageLabel = new LabelWrapper();
mostCurrent.codeLabel = new LabelWrapper();
mostCurrent.codeEdit = new EditTextWrapper();
mostCurrent.moveButton = new ButtonWrapper();
mostCurrent.abandonButton = new ButtonWrapper();
mostCurrent.precButton = new ButtonWrapper();
mostCurrent.nextButton = new ButtonWrapper();
mostCurrent.allerButton = new ButtonWrapper();
mostCurrent.motherButton = new ButtonWrapper();
mostCurrent.motherChoiceDialog = new InputDialog.CustomLayoutDialog();
mostCurrent.choiceDialog = new InputDialog.CustomLayoutDialog();
mostCurrent._lbltitrechoix = new LabelWrapper();
mostCurrent._etcodechoix = new EditTextWrapper();
mostCurrent._lblbatchoix = new LabelWrapper();
mostCurrent._spnbatchoix = new SpinnerWrapper();
mostCurrent._lblsallechoix = new LabelWrapper();
mostCurrent._spnsallechoix = new SpinnerWrapper();
mostCurrent._lblcagechoix = new LabelWrapper();
mostCurrent._etcagechoix = new EditTextWrapper();
mostCurrent._billscanner1 = new billWrapper();
mostCurrent._button1 = new ButtonWrapper();
return "";
}
// Shows the cage at position currentIndex (Ordre in Cages) and the mother it holds.
public static String  _prepare_ecran() throws Exception{
SQL.ResultSetWrapper _curseur = new SQL.ResultSetWrapper();
String _requete = "";
// With maxOrder 12, index 12 hides Suiv>, and index 1 hides <Prec.
mostCurrent.nextButton.setVisible((currentIndex<maxOrder));
mostCurrent.precButton.setVisible((currentIndex>1));
_requete = "SELECT * FROM Cages WHERE CodeBande = ? AND Ordre = ?";
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery2(_requete,new String[]{BA.NumberToString(mostCurrent.mainPage._bande_courante),BA.NumberToString(currentIndex)}));
// If no cage has this Ordre, the building, room, cage and mother of the previous cage stay and are
// shown again.
if (_curseur.NextRow()) { 
currentBuilding = _curseur.GetInt("No_batiment");
currentRoom = _curseur.GetInt("No_salle");
currentCage = _curseur.GetInt("No_cage");
currentCodeMere = _curseur.GetInt("CodeMere");
 };
_curseur.Close();
mostCurrent.batLabel.setText(BA.ObjectToCharSequence("Bat : "+BA.NumberToString(currentBuilding)));
mostCurrent.salleLabel.setText(BA.ObjectToCharSequence("Salle : "+BA.NumberToString(currentRoom)));
mostCurrent.cageLabel.setText(BA.ObjectToCharSequence("Cage : "+BA.NumberToString(currentCage)));
// An empty cage shows 0. The text is selected, so typing replaces it.
mostCurrent.codeEdit.setText(BA.ObjectToCharSequence(Integer.valueOf(currentCodeMere)));
mostCurrent.codeEdit.RequestFocus();
mostCurrent.codeEdit.SelectAll();
return "";
}
// After a choice dialog's layout is loaded: shows the scanner views and starts scanning when barcodes are in use.
public static String  _prepare_choix() throws Exception{
// The scanner views appear only when either barcode setting is on.
boolean _codesbarres = mostCurrent.mainPage._utilisation_codes_barres || mostCurrent.mainPage._utilisation_codes_barres_fiches;
mostCurrent._billscanner1.setVisible(_codesbarres);
mostCurrent._button1.setVisible(_codesbarres);
if (_codesbarres) { 
Reflection _r = new Reflection();
_r.Target = mostCurrent._button1.getObject();
// performClick raises button1_click, whose resumable sub starts scanning 100 ms later.
_r.RunMethod("performClick");
 };
return "";
}
// After a choice dialog has closed: stops the scanner.
public static String  _termine_choix() throws Exception{
// Scanning is stopped only under the same settings that started it in _prepare_choix.
if (mostCurrent.mainPage._utilisation_codes_barres || mostCurrent.mainPage._utilisation_codes_barres_fiches) { 
mostCurrent._billscanner1.stopScanning();
 };
return "";
}
public static String  _prepareftpsession() throws Exception{
// Sets up the shared client from mainPage's protocol, address, port and login, with passive mode
// and a 60000 ms (60 s) timeout; the Abandon flow calls it before uploading.
_ftpclient.Initialize(processBA,mostCurrent.mainPage._protocole_ftp,mostCurrent.mainPage._adresse_ftp,mostCurrent.mainPage._port_ftp,mostCurrent.mainPage._login_ftp,mostCurrent.mainPage._pwd_ftp);
_ftpclient.setPassiveMode(true);
_ftpclient.TimeoutMs = 60000;
return "";
}
/**
 * Resets process-wide state: currentIndex starts again at 1, and every code and location at 0.
 */
public static String  _process_globals() throws Exception{
_usbbaudrate = 0;
_usb = new UsbSerial();
_astream = new AsyncStreams();
_previousroom = 0;
_previouscage = 0;
_numdevant = 0;
_tagpos = 0;
_countingtype = 0;
_announcemessage = false;
_nmrs = false;
_gtfid = false;
_ftpclient = new FTPWrapper();
database = new SQL();
currentBuilding = 0;
destinationCodeMere = 0;
currentCodeMere = 0;
enteredCodeMere = 0;
currentRoom = 0;
currentCage = 0;
destinationOrder = 0;
maxOrder = 0;
currentIndex = (int) (1);
allowEmptyCage = false;
saveOk = false;
choosingCage = false;
return "";
}
/**
 * Empty bodies. The resumable subs read these events' arguments from their result arrays:
 * dialog_ready's panel as result[0], and for the FTP events the path as result[0] and success as
 * result[1].
 */
public static void  _dialog_ready(PanelWrapper _dialog) throws Exception{
}
public static void  _dialog_result(int _res) throws Exception{
}
public static void  _ftp_deletecompleted(String _serverpath,boolean _success) throws Exception{
}
public static void  _ftp_uploadcompleted(String _serverpath,boolean _success) throws Exception{
}
public static void  _msgbox_result(int _result) throws Exception{
}
}
