package fr.jalmevel.eliott;

import android.app.Activity;
import android.content.Intent;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;

import java.lang.ref.WeakReference;

public class chgtcagesbande extends Activity implements B4AActivity{
    public static int _currentindex;
    public static boolean _choosingcage;
    public static boolean _allowemptycage;
    public static boolean _saveok;
    public static boolean dontPause;
	public static chgtcagesbande mostCurrent;
    public static WeakReference<Activity> previousOne;
    public static BA processBA;
	ActivityWrapper _activity;
	BA activityBA;
    public b4xmainpage _mainpage = null;
    public EditTextWrapper _etcode = null;
    public InputDialog.CustomLayoutDialog _codedialog = null;
    public InputDialog.CustomLayoutDialog _cagedialog = null;
    public EditTextWrapper _etcodechoix = null;
    public EditTextWrapper _etcagechoix = null;
    public thfich _thfich = null;

	/**
	 * Posted from onResume and run later on the handler; it holds the activity weakly so a queued
	 * message never keeps a closed instance alive.
	 */
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		@Override
		public void run() {
			chgtcagesbande current = chgtcagesbande.mostCurrent;
			// Skip the resume if another instance became current or this one is gone before the
			// message ran.
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (chgtcagesbande) Resume **");
            // Checked again because the paused flag and the log run first, and the resume event
            // must only reach the instance that is still current.
            if (current != chgtcagesbande.mostCurrent)
                return;
		    processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        // Ignore pauses of an instance that was never created or has been replaced, so they do not
        // clear the current one's state.
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (chgtcagesbande) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (chgtcagesbande) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // With dontPause set, the pause event is still raised but the process stays unpaused and
        // mostCurrent is kept.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // Kept only when the activity is not finishing.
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
        // Before creation there is no activityBA, so no resume event is queued.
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
		for (int i = 0;i < permissions.length;i++) {
			// A grant result of 0 is PackageManager.PERMISSION_GRANTED; one event is raised per
			// permission.
			Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
			
	}

    public static void initializeProcessGlobals() {
        try {
            // Globals live in the package's main class; any reflection failure is rethrown
            // unchecked.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, null);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resumable subs return as soon as they first wait; the rest runs later on processBA.
     */
    public static void _activity_create(boolean firstTime) throws Exception {
        new ResumableSub_Activity_Create(null, firstTime).resume(processBA, null);
    }

    public static String _billscanner1_scan_value(String value, byte[] rawBytes, int format) throws Exception {
        if (Common.Not(_choosingcage)) {
            Common.LogImpl("617825798", "CodeAnimal : " + value, 0);
            // Non-numeric scans are only logged and leave the code dialog open.
            if (Common.IsNumber(value)) {
                mostCurrent._etcode.setText(BA.ObjectToCharSequence(value));
                // Validate the code dialog by clicking its positive button
                Reflection reflection = new Reflection();
                InputDialog.CustomLayoutDialog dialog = mostCurrent._codedialog;
                reflection.Target = dialog.GetButton(-1).getObject();
                reflection.RunMethod("performClick");
            }
        } else {
            // Cage code: 3 digits building, 3 digits room, then the cage number
            int batiment = 0;
            int salle;
            int cage;
            // With the layout above, "012034005" gives building 12, room 34, cage 5.
            parse: {
                Exception error;
                failure: {
                    String rest;
                    try {
                        BA activityBA = mostCurrent.activityBA;
                        batiment = (int) thchaine._tonumber(activityBA,
                                thchaine._left(mostCurrent.activityBA, value, 3));
                        rest = thchaine._removeleft(mostCurrent.activityBA, value, 3);
                        BA activityBA1 = mostCurrent.activityBA;
                        salle = (int) thchaine._tonumber(activityBA1,
                                thchaine._left(mostCurrent.activityBA, rest, 3));
                    } catch (Exception e) {
                        error = e;
                        salle = 0;
                        // If building or room fails, room and cage fall back to 0; building keeps
                        // its value if it was parsed first.
                        break failure;
                    }
                    try {
                        String cageText = thchaine._removeleft(mostCurrent.activityBA, rest, 3);
                        cage = (int) thchaine._tonumber(mostCurrent.activityBA, cageText);
                        // Success skips the error handling below.
                        break parse;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                // If only the cage fails, building and room keep their parsed values and cage
                // becomes 0.
                processBA.setLastException(error);
                Common.LogImpl("617825814", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                cage = 0;
            }
            Common.LogImpl("617825816",
                    "Bat : " + BA.NumberToString(batiment) + ", salle : " + BA.NumberToString(salle) + ", cage : "
                    + BA.NumberToString(cage), 0);
            // The building is only matched while its spinner is shown, but the room is always
            // matched.
            if (mostCurrent._spnbatchoix.getVisible()) {
                int index = mostCurrent._spnbatchoix.IndexOf(BA.NumberToString(batiment));
                // A value not in the list leaves the current selection unchanged.
                if (index >= 0) {
                    mostCurrent._spnbatchoix.setSelectedIndex(index);
                }
            }
            int index = mostCurrent._spnsallechoix.IndexOf(BA.NumberToString(salle));
            if (index >= 0) {
                mostCurrent._spnsallechoix.setSelectedIndex(index);
            }
            // The cage dialog is confirmed even when parsing fell back to 0.
            mostCurrent._etcagechoix.setText(BA.ObjectToCharSequence(Integer.valueOf(cage)));
            // Validate the cage dialog by clicking its positive button
            Reflection reflection = new Reflection();
            InputDialog.CustomLayoutDialog dialog = mostCurrent._cagedialog;
            reflection.Target = dialog.GetButton(-1).getObject();
            reflection.RunMethod("performClick");
        }
        return "";
    }

    public static void _btnabandon_click() throws Exception {
        new ResumableSub_btnAbandon_Click(null).resume(processBA, null);
    }

    public static void _btnallera_click() throws Exception {
        new ResumableSub_btnAllera_click(null).resume(processBA, null);
    }

    public static void _btndeplacer_click() throws Exception {
        new ResumableSub_btnDeplacer_click(null).resume(processBA, null);
    }

    public static String _btnmere_click() throws Exception {
        // Set before the record opens.
        chgtcagesbande.mostCurrent._mainpage._consultation_fiche_uniquement = true;
        chgtcagesbande current = chgtcagesbande.mostCurrent;
        thfich._openfiche(current.activityBA,
                (int) Double.parseDouble(current._etcode.getText()));
        return "";
    }

    public static String _btnprec_click() throws Exception {
        _enregistre_ecran();
        // The index moves and the screen is rebuilt only when _saveok is set.
        if (_saveok) {
            _currentindex--;
            _prepare_ecran();
        }
        return "";
    }

    public static String _btnsuiv_click() throws Exception {
        _enregistre_ecran();
        if (_saveok) {
            _currentindex++;
            _prepare_ecran();
        }
        return "";
    }

    public static void _button1_click() throws Exception {
        new ResumableSub_Button1_Click(null).resume(processBA, null);
    }

    // Enables the cage dialog's positive button when a cage is entered or an empty cage is allowed
    public static String _updatecagebutton() throws Exception {
        boolean enabled = _allowemptycage || mostCurrent._etcagechoix.getText().length() > 0;
        InputDialog.CustomLayoutDialog dialog = mostCurrent._cagedialog;
        dialog.GetButton(-1).setEnabled(enabled);
        return "";
    }

    // Enables the code dialog's positive button when a code is entered
    public static String _updatecodebutton() throws Exception {
        boolean enabled = mostCurrent._etcodechoix.getText().length() > 0;
        InputDialog.CustomLayoutDialog dialog = mostCurrent._codedialog;
        dialog.GetButton(-1).setEnabled(enabled);
        return "";
    }

    public static void _enregistre_ecran() throws Exception {
        new ResumableSub_Enregistre_ecran(null).resume(processBA, null);
    }

    public static String _etcagechoix_enterpressed() throws Exception {
        if (chgtcagesbande.mostCurrent._etcagechoix.getText().length() > 0) {
            InputDialog.CustomLayoutDialog dialog = chgtcagesbande.mostCurrent._cagedialog;
            // Enter closes only when the positive button is enabled, so it follows the same rule
            // as the button.
            if (dialog.GetButton(-1).getEnabled()) {
                chgtcagesbande current = chgtcagesbande.mostCurrent;
                InputDialog.CustomLayoutDialog dialog1 = current._cagedialog;
                BA activityBA = current.activityBA;
                dialog1.CloseDialog(activityBA, -1);
            }
        }
        return "";
    }

    public static String _etcagechoix_textchanged(String oldText, String newText) throws Exception {
        _updatecagebutton();
        return "";
    }

    public static String _etcode_enterpressed() throws Exception {
        if (mostCurrent._etcode.getText().length() > 0) {
            _enregistre_ecran();
            if (_saveok) {
                _prepare_ecran();
            }
        }
        return "";
    }

    public static String _etcodechoix_enterpressed() throws Exception {
        if (chgtcagesbande.mostCurrent._etcodechoix.getText().length() > 0) {
            chgtcagesbande current = chgtcagesbande.mostCurrent;
            InputDialog.CustomLayoutDialog dialog = current._codedialog;
            BA activityBA = current.activityBA;
            // Closes with the positive result for any non-empty text, without checking the button
            // state.
            dialog.CloseDialog(activityBA, -1);
        }
        return "";
    }

    public static String _etcodechoix_textchanged(String oldText, String newText) throws Exception {
        _updatecodebutton();
        return "";
    }
}
