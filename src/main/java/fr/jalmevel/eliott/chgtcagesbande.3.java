package fr.jalmevel.eliott;

import android.app.Activity;
import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.sql.SQL;

import billwrapper.billWrapper;

public class chgtcagesbande extends Activity implements B4AActivity{
	public static chgtcagesbande mostCurrent;
	public static BA processBA;

	public static int currentBuilding,enteredCodeMere,currentCodeMere,currentRoom,currentCage;
	public static boolean ficheLoaded;
	public static SQL database;

	public b4xmainpage mainPage = null;
	public EditTextWrapper codeMereEditText = null;
	public billWrapper _billscanner1 = null;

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
					// Without either barcode option the sub goes straight to state 4 and ends
					// without scanning.
					if (parent.mostCurrent.mainPage._utilisation_codes_barres || parent.mostCurrent.mainPage._utilisation_codes_barres_fiches) {
						this.state = 3;
					}
					break;

				case 3:
					this.state = 4;
					Common.Sleep(processBA, this, 100);
					// Sleep needs the state set before returning. The sub resumes in state 5 once
					// the 100 ms pause ends, and the scanner starts there.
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

	// Saves the mother code entered for the current cage: the mother previously in this cage
	// takes the entered mother's old place, and both moves are recorded in ChgtCageBande.
	public static class ResumableSub_Enregistre_ecran extends BA.ResumableSub {
		public ResumableSub_Enregistre_ecran(fr.jalmevel.eliott.chgtcagesbande parent) {
			this.parent = parent;
		}
		fr.jalmevel.eliott.chgtcagesbande parent;
		String _requete = "";
		SQL.ResultSetWrapper _curseur = null;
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
					// The flag starts true for an empty entry and is cleared once a code is read.
					// It is set back to true only when the code is unchanged or the mother is
					// found. A refused or unknown code leaves it false.
					parent.ficheLoaded = true;
					parent.enteredCodeMere = 0;
					break;

				case 1:
					// nothing to save when no mother code was entered
					this.state = 62;
					if (!parent.mostCurrent.codeMereEditText.getText().equals("")) {
						this.state = 3;
					}
					break;

				case 3:
					this.state = 4;
					parent.ficheLoaded = false;
					// Text that is not a number makes parseDouble throw, and the exception ends
					// the save. A decimal entry is truncated, so "12.7" saves mother 12.
					parent.enteredCodeMere = (int) (Double.parseDouble(parent.mostCurrent.codeMereEditText.getText()));
					break;

				case 4:
					this.state = 61;
					// An unchanged code needs no database change. It only marks the screen as
					// loaded, in state 60.
					if (parent.enteredCodeMere != parent.currentCodeMere) { 
						this.state = 6;
					}else {
						this.state = 60;
					}
					break;

				case 6:
					this.state = 7;
					_correct = false;
					// ChgtCageBande holds at most one row per band, mother and day. Only the first
					// row found is checked.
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
					// Returning yields until the dialog closes. Execution picks up at state 63,
					// where result[0] holds the button pressed.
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
					// nothing is written and ficheLoaded stays false.
					parent.mostCurrent.codeMereEditText.setText(BA.ObjectToCharSequence(parent.currentCodeMere));
					break;

				case 18:
					this.state = 21;
					break;

				case 20:
					this.state = 21;
					_correct = true;
					break;

				case 21:
					this.state = 24;
					break;

				case 23:
					this.state = 24;
					_correct = true;
					break;

				case 24:
					this.state = 25;
					// The cursor object is reused for the next query, so each result set is closed
					// before it is replaced.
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
					_requete = "SELECT * FROM Meres WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.enteredCodeMere);
					_curseur.setObject((android.database.Cursor)(parent.database.ExecQuery(_requete)));
					break;

				// With an unknown mother, ficheLoaded stays false. State 34 then skips every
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
					parent.ficheLoaded = true;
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
					if (parent.ficheLoaded) { 
						this.state = 36;
					}
					break;

				case 36:
					// the previous mother of this cage goes to the entered mother's old cage
					this.state = 37;
					// This also runs when the current cage was empty (currentCodeMere 0). The
					// entered mother's old cage is then set to CodeMere 0 and left empty.
					_requete = "Update Cages set CodeMere = "+BA.NumberToString(parent.currentCodeMere)+" WHERE CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND No_batiment = "+BA.NumberToString(_autrebat);
					_requete = _requete+" AND No_salle = "+BA.NumberToString(_autresalle)+" AND No_cage = "+BA.NumberToString(_autrecage);
					parent.database.ExecNonQuery(_requete);
					break;

				case 37:
					this.state = 40;
					// A code of 0 stands for an empty cage, so there is no Meres row to move.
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
					// This cage update comes after the swap update. If both ever name the same
					// cage, this later write wins and the cage keeps the entered mother.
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
					// The displaced mother's sheet takes the cage that the entered mother left.
					_requete = "UPDATE Fiche SET Bat = "+BA.NumberToString(_autrebat)+",Salle = "+BA.NumberToString(_autresalle)+",Cage = "+BA.NumberToString(_autrecage)+" WHERE CodeMere = "+BA.NumberToString(parent.currentCodeMere);
					parent.database.ExecNonQuery(_requete);
					// When a row already exists for today it is updated, otherwise one is
					// inserted. Both branches only build the statement, which state 49 runs.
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
					_requete = "UPDATE ChgtCageBande SET Bat = "+BA.NumberToString(_autrebat)+",Salle = "+BA.NumberToString(_autresalle)+",Cage = "+BA.NumberToString(_autrecage)+",Auto = 1";
					_requete = _requete+" where CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.currentCodeMere)+" and DateChangement = "+BA.NumberToString(parent.mostCurrent.mainPage._date_courante);
					break;

				case 48:
					this.state = 49;
					_requete = "INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage,Auto) VALUES ("+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+","+BA.NumberToString(parent.currentCodeMere);
					_requete = _requete+","+BA.NumberToString(parent.mostCurrent.mainPage._date_courante)+","+BA.NumberToString(_autrebat)+","+BA.NumberToString(_autresalle)+","+BA.NumberToString(_autrecage)+",0)";
					break;

				case 49:
					this.state = 50;
					parent.database.ExecNonQuery(_requete);
					_curseur.Close();
					break;

				case 50:
					this.state = 51;
					_requete = "UPDATE Fiche SET Bat = "+BA.NumberToString(parent.currentBuilding)+",Salle = "+BA.NumberToString(parent.currentRoom)+",Cage = "+BA.NumberToString(parent.currentCage)+" WHERE CodeMere = "+BA.NumberToString(parent.enteredCodeMere);
					parent.database.ExecNonQuery(_requete);
					// The same update-or-insert is done for the entered mother, with the current
					// cage. The statement runs in state 56.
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
					_requete = "UPDATE ChgtCageBande SET Bat = "+BA.NumberToString(parent.currentBuilding)+",Salle = "+BA.NumberToString(parent.currentRoom)+",Cage = "+BA.NumberToString(parent.currentCage)+",Auto = 0";
					_requete = _requete+" where CodeBande = "+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+" AND CodeMere = "+BA.NumberToString(parent.enteredCodeMere)+" and DateChangement = "+BA.NumberToString(parent.mostCurrent.mainPage._date_courante);
					break;

				case 55:
					this.state = 56;
					_requete = "INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage,Auto) VALUES ("+BA.NumberToString(parent.mostCurrent.mainPage._bande_courante)+","+BA.NumberToString(parent.enteredCodeMere);
					_requete = _requete+","+BA.NumberToString(parent.mostCurrent.mainPage._date_courante)+","+BA.NumberToString(parent.currentBuilding)+","+BA.NumberToString(parent.currentRoom)+","+BA.NumberToString(parent.currentCage)+",1)";
					break;

				case 56:
					this.state = 57;
					parent.database.ExecNonQuery(_requete);
					_curseur.Close();
					// The entered code becomes current only after every write. Saving the same
					// text again then takes the unchanged branch and writes nothing.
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
					parent.ficheLoaded = true;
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
}
