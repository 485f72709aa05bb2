package fr.jalmevel.eliott;

import android.app.Activity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.sql.SQL;

public class chgtcagesbande extends Activity implements B4AActivity{
	public static chgtcagesbande mostCurrent;
	public static boolean ficheLoaded = false;
	public static boolean barcodeMode = false;
	public static BA processBA;
    BA activityBA;
	public b4xmainpage mainPage=null;
	public static SQL database;
	public InputDialog.CustomLayoutDialog motherChoiceDialog=null;
	public InputDialog.CustomLayoutDialog choiceDialog=null;
	  public static int currentIndex=0;
		public LabelWrapper _lbltitrechoix = null;
		public EditTextWrapper _etcodechoix = null;
		public LabelWrapper _lblbatchoix = null;
		public SpinnerWrapper _spnbatchoix = null;
		public LabelWrapper _lblsallechoix = null;
		public SpinnerWrapper _spnsallechoix = null;
		public EditTextWrapper _etcagechoix = null;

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

    // Each WaitFor below stores the next state and returns; resume is called again with the
    // awaited result in result[0] and continues from that state.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_curseur = new SQL.ResultSetWrapper();
_requete = "";
_ordre = 0;
// Runs before the ficheLoaded check, so it happens even when no record is loaded.
_enregistre_ecran();
if (true) break;

case 1:
this.state = 59;
// With no record loaded the sub goes straight to the end without opening any dialog.
if (ficheLoaded) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
mostCurrent._lbltitrechoix.setText(BA.ObjectToCharSequence(""));
if (true) break;

case 4:
this.state = 58;
// The mainPage flag picks the lookup: by mother code, or by building, room and cage.
if (mostCurrent.mainPage._allera_lapine) { 
this.state = 6;
}else {
this.state = 21;
}if (true) break;

case 6:
this.state = 7;
_sf = mostCurrent.motherChoiceDialog.ShowAsync("","Ok","Cancel","",mostCurrent.activityBA,Common.LoadBitmap(Common.File.getDirAssets(),"form.png").getObject(),Common.True);
// barcodeMode is false for the mother dialog and true for the cage dialog.
barcodeMode = Common.False;
mostCurrent.motherChoiceDialog.SetSize(Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (45),mostCurrent.activityBA));
Common.WaitFor("dialog_ready", processBA, this, _sf);
this.state = 60;
return;
case 60:
this.state = 7;
_pnl = (PanelWrapper) result[0];
// Prepare the mother choice dialog
_pnl.LoadLayout("ChoixMere",mostCurrent.activityBA);
_prepare_choix();
mostCurrent._etcodechoix.RequestFocus();
// OK starts disabled each time the dialog opens.
mostCurrent.motherChoiceDialog.GetButton(Common.DialogResponse.POSITIVE).setEnabled(Common.False);
Common.WaitFor("dialog_result", processBA, this, _sf);
this.state = 61;
return;
case 61:
this.state = 7;
_res = (Integer) result[0];
// Runs whatever button closed the dialog.
_termine_choix();
if (true) break;

case 7:
this.state = 19;
if (_res==Common.DialogResponse.POSITIVE) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// The band number is concatenated into the SQL, while the typed mother code goes in as a
// parameter.
_requete = "SELECT Ordre FROM Cages WHERE CodeBande = "+BA.NumberToString(mostCurrent.mainPage._bande_courante)+" AND CodeMere = ?";
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery2(_requete, new String[]{mostCurrent._etcodechoix.getText()}));
// 0 doubles as "not found", so a cage stored with Ordre 0 is reported as an unknown code.
_ordre = (int) (0);
 if (true) break;

case 10:
this.state = 13;
// Only the first row is read; if several cages share the mother code, the first returned row is
// the one shown.
if (_curseur.NextRow()) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
_ordre = _curseur.GetInt("Ordre");
 if (true) break;

case 13:
this.state = 18;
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
barcodeMode = Common.True;
mostCurrent.choiceDialog.SetSize(Common.PerXToCurrent((float) (80),mostCurrent.activityBA),Common.PerYToCurrent((float) (60),mostCurrent.activityBA));
Common.WaitFor("dialog_ready", processBA, this, _sf);
this.state = 63;
return;
case 63:
this.state = 22;
_pnl = (PanelWrapper) result[0];
// Prepare the cage choice dialog
_pnl.LoadLayout("ChoixCage",mostCurrent.activityBA);
_prepare_choix();
// Building 0 is excluded from the choices.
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
// getRowCount covers the whole result. With fewer than two buildings the spinner is fixed on its
// first item and hidden with its label.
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
// Rooms come from every building of the band, not only the selected one, so a room number found in
// two buildings is listed twice.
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
// Hidden with its label when there are fewer than two building/room pairs.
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
// Focus goes to the first visible input: building, then room, then the cage field.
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
mostCurrent._etcagechoix.RequestFocus();
mostCurrent._etcagechoix.SelectAll();
 if (true) break;

case 46:
this.state = 47;
 if (true) break;

case 47:
this.state = 48;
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
// The three values bind in order to building, room and cage.
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), database.ExecQuery2(_requete, new String[]{mostCurrent._spnbatchoix.getSelectedItem(), mostCurrent._spnsallechoix.getSelectedItem(), mostCurrent._etcagechoix.getText()}));
 if (true) break;

case 51:
this.state = 56;
// No matching row means the cage is reported unknown.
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
// Waiting here makes the sub end only after the message is dismissed.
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
}
