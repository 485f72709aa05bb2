package fr.jalmevel.eliott;

import android.app.Activity;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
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
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;

public class chgtcagesbande extends Activity implements B4AActivity{
	public static chgtcagesbande mostCurrent;
	static boolean afterFirstLayout;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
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
	public static int maxOrder;
	public static int currentIndex;
	public static boolean allowEmptyCage = false;
	   public InputDialog.CustomLayoutDialog choiceDialog = null;
	   public LabelWrapper _lbltitrechoix = null;
	   public LabelWrapper _lblbatchoix = null;
	   public SpinnerWrapper _spnbatchoix = null;
	   public LabelWrapper _lblsallechoix = null;
	   public SpinnerWrapper _spnsallechoix = null;
	   public LabelWrapper _lblcagechoix = null;
	   public EditTextWrapper _etcagechoix = null;
public starter _starter = null;
public b4xpages _b4xpages = null;
public static SQL database;
public static FTPWrapper ftpClient;

	// Builds the cage change screen, then asks for the starting room when the band spans several rooms.
	public static class ResumableSub_Activity_Create extends BA.ResumableSub {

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

				// Each case runs one step, sets the next state and breaks back into this loop; a
				// case that returns after WaitFor resumes here later with the state it stored.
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
mostCurrent.mainPage = mostCurrent._b4xpages.GetMainPage(mostCurrent.activityBA);
DateTime.setDateFormat("dd/MM/yyyy");
database = mostCurrent._starter._nomdb;
ftpClient = mostCurrent._starter._ftpclient;
_curseur = new SQL.ResultSetWrapper();
_hauteur = mostCurrent._activity.getHeight();
// One layout row is the height divided by 8.333; for a height of 1000 px each row step is about
// 120 px.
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
// The building count comes from Cages when _saisie_changement_cage_mb is set and from Meres
// otherwise; the same flag picks the table for rooms below.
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
// The label is still added but hidden when the band has fewer than two nonzero buildings, so its
// slot in the row stays empty.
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
// Each cursor is closed before the variable is reused for the next query.
_curseur.Close();
mostCurrent.salleLabel.Initialize(mostCurrent.activityBA,"lblSalle");
mostCurrent.salleLabel.setText(BA.ObjectToCharSequence("Salle : 0"));
mostCurrent.salleLabel.setGravity(Gravity.BOTTOM|Gravity.LEFT);
mostCurrent._activity.AddView(mostCurrent.salleLabel.getObject(),Common.PerXToCurrent((float) (35),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (25),mostCurrent.activityBA),Common.PerYToCurrent((float) (5),mostCurrent.activityBA));
break;

case 10:
//if
this.state = 15;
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
// Moves down one row; the code label, code field and Fiche button share this second row.
_y = (int) (_y+_pas);
mostCurrent.codeLabel.Initialize(mostCurrent.activityBA,"lblCode");
mostCurrent.codeLabel.setText(BA.ObjectToCharSequence("Code :"));
mostCurrent.codeLabel.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
mostCurrent._activity.AddView(mostCurrent.codeLabel.getObject(),Common.PerXToCurrent((float) (30),mostCurrent.activityBA),_y,Common.PerXToCurrent((float) (15),mostCurrent.activityBA),Common.PerYToCurrent((float) (5),mostCurrent.activityBA));
// The button is initialised in every case but added to the screen only when Fiche has rows.
mostCurrent.motherButton.Initialize(mostCurrent.activityBA,"btnMere");
break;

case 19:
//if
this.state = 22;
// COUNT(*) comes back as text, so it is parsed before the comparison.
if (Double.parseDouble(database.ExecQuerySingleResult("SELECT COUNT(*) FROM Fiche")) > 0.0) { 
this.state = 21;
}
break;

case 21:
this.state = 22;
mostCurrent.motherButton.setText(BA.ObjectToCharSequence("Fiche"));
// Placed 5 % of the height below the row top so it sits under the code label.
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
mostCurrent.mainPage._uploadactfile("CHGTCAGE");
// Called after every view of the screen has been added, so the scaling covers all of them.
mostCurrent.mainPage._scaleviews(mostCurrent._activity);
currentIndex = (int) (1);
// maxOrder counts every cage row of the band, with no building filter. Navigation starts at order
// 1.
maxOrder = (int)(Double.parseDouble(database.ExecQuerySingleResult("SELECT COUNT(*) FROM Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante))));
_requete = "SELECT Distinct No_batiment,No_salle from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante);
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery(_requete));
break;

case 23:
//if
this.state = 60;
// This query does not exclude building 0, so more than one building and room pair, counting
// building 0, opens the start room dialog. Otherwise the cursor is closed and the screen is
// prepared straight away.
if (_curseur.getRowCount()>1) { 
this.state = 25;
}else {
this.state = 59;
}
break;

case 25:
this.state = 26;
_sf = mostCurrent.choiceDialog.ShowAsync("","Ok","Cancel","",mostCurrent.activityBA,Common.LoadBitmap(File.getDirAssets(),"form.png").getObject(),true);
mostCurrent.choiceDialog.SetSize(Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (60),mostCurrent.activityBA));
// The dialog panel is only usable after the dialog_ready event, so the sub returns here and
// resumes in state 61 with the panel in result[0].
Common.WaitFor("dialog_ready", chgtcagesbande.processBA, this, _sf);
this.state = 61;
return;

case 61:
this.state = 26;
_pnl = (PanelWrapper) result[0];
_pnl.LoadLayout("ChoixCage",mostCurrent.activityBA);
_loadcagechoices();
_curseur.Close();
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery("SELECT DISTINCT(No_batiment) from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" and No_batiment <> 0"));
mostCurrent._spnbatchoix.Clear();
break;

case 26:
//do while
this.state = 29;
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
// With fewer than two buildings the choice is fixed: the single entry is preselected and the
// spinner and its label are hidden.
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
mostCurrent._spnsallechoix.Add(BA.NumberToString(_curseur.GetInt("No_salle")));
break;

case 36:
//if
this.state = 39;
// Same rule for rooms: one room is preselected and hidden rather than offered.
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
mostCurrent._etcagechoix.setVisible(false);
mostCurrent._lblcagechoix.setVisible(false);
// Stays true only while the start room dialog is open; state 57 sets it back to false.
allowEmptyCage = true;
mostCurrent._lbltitrechoix.setText(BA.ObjectToCharSequence("Salle de départ"));
// The cage field was hidden just above, so Ok is always enabled for this choice.
mostCurrent.choiceDialog.GetButton(DialogResponse.POSITIVE).setEnabled(Common.Not(mostCurrent._etcagechoix.getVisible()));
// The sub suspends until the dialog closes, then resumes in state 62 with the DialogResponse code
// in result[0].
Common.WaitFor("dialog_result", chgtcagesbande.processBA, this, _sf);
this.state = 62;
return;

case 62:
this.state = 50;
_res = (Integer) result[0];
// _applychoice runs for every response, including Cancel; only the check below depends on the
// response.
_applychoice();
break;

case 50:
//if
this.state = 57;
// Only Ok moves the start position. Otherwise currentIndex keeps the value 1 set before the
// dialog.
if (_res == DialogResponse.POSITIVE) { 
this.state = 52;
}
break;

case 52:
this.state = 53;
// The spinners are read even when hidden, which is why a single building or room is still selected
// at index 0 before being hidden.
_requete = "SELECT MIN(Ordre) as Ordre from Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" AND No_batiment = "+mostCurrent._spnbatchoix.getSelectedItem();
_requete = _requete+" AND No_salle = "+mostCurrent._spnsallechoix.getSelectedItem();
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery(_requete));
break;

case 53:
//if
this.state = 56;
// If no row comes back, currentIndex stays 1.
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
break;

case 57:
this.state = 60;
// Reset on every path out of the dialog, whatever the response.
allowEmptyCage = false;
break;

case 59:
this.state = 60;
_curseur.Close();
break;

case 60:
// The state is set to -1 first, so the loop returns once _prepare_ecran has run.
this.state = -1;
_prepare_ecran();
break;

            default:
                break;
            }
			}
		}
	}

    private static class ResumeMessage implements Runnable {
        /**
         * Held weakly so a queued resume message does not keep a finished activity alive.
         */
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            chgtcagesbande mostCurrent = chgtcagesbande.mostCurrent;
            // Runs only when this activity is still the current one.
            if (mostCurrent != null && mostCurrent == activity.get()) {
                chgtcagesbande.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (chgtcagesbande) Resume **");
                // Checked again before raising activity_resume, so a replaced activity does not
                // receive it.
                if (mostCurrent != chgtcagesbande.mostCurrent) {
                    return;
                }
                chgtcagesbande.processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    private class HandleKeyDelayed implements Runnable {
    	int kc;

        @Override
		public void run() {
			runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean) processBA.raiseEvent2(chgtcagesbande.this._activity, false,
                    "activity_keypress", false, keyCode);
            // A null result counts as handled and returns true; only an explicit false lets the
            // key through.
            if (res != null && !res) {
                // back key closes the activity when the event does not consume it
                if (keyCode == 4) {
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
            // The item title is passed as the sender of the eventName_click event.
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            // Always reports the click as consumed.
            return true;
        }
    }

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // The first layout is handled only once per process.
            if (afterFirstLayout) {
                return;
            }
            if (mostCurrent == null) {
                return;
            }
            // poll until the layout has been measured
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            // Fixes the layout to its measured size before afterFirstLayout runs.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
}
