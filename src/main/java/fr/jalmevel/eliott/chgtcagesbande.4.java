package fr.jalmevel.eliott;

import android.app.Activity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

/**
 * This activity holds the source cage location and the database used to move mothers between cages
 * of the current band.
 */
public class chgtcagesbande extends Activity implements B4AActivity {
    // Source cage location (building, room, cage)
    public static int currentBuilding;
    /**
     * The swap stores here the mother found in the destination cage.
     */
    public static int destinationCodeMere;
    /**
     * The swap reads this as the mother of the source cage. It is compared with
     * destinationCodeMere, and it is written into the destination cage.
     */
    public static int sourceCodeMere;
    public static int currentRoom;
    public static int currentCage;
    /**
     * This is written with the destination cage's Ordre by the swap but not read there.
     */
    public static int destinationOrder;
    /**
     * This is set to true when the choice dialog is shown.
     */
    public static boolean choiceDialogOpened;
    public static SQL database;
    public static chgtcagesbande mostCurrent;
    public static BA processBA;
    BA activityBA;
    public b4xmainpage _mainpage = null;
    public InputDialog.CustomLayoutDialog choiceDialog = null;
    public LabelWrapper _lbltitrechoix = null;
    public LabelWrapper _lblbatchoix = null;
    public SpinnerWrapper _spnbatchoix = null;
    public LabelWrapper _lblsallechoix = null;
    public SpinnerWrapper _spnsallechoix = null;
    public EditTextWrapper _etcagechoix = null;

    /**
     * Asks for a destination cage and swaps the mother of the source cage with the one
     * of the destination cage, recording both moves in ChgtCageBande.
     */
    public static class ResumableSub_btnDeplacer_click extends BA.ResumableSub {
        /**
         * These are fields rather than locals so that their values survive between calls to
         * `resume` across each `WaitFor`.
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
         * The first call enters at state 0. Later calls bring the event arguments in os: the
         * dialog panel, the dialog result or the msgbox result.
         */
        @Override
        public void resume(BA ba, Object[] os) throws Exception {
            // Each pass of the loop runs one state. `continue` moves straight to the next state,
            // and `return` suspends the sub until the awaited event calls `resume` again.
            while (true) {
                switch (state) {
                    case -1:
                        break;
                    case 0:
                        {
                            state = 1;
                            _curseur = new SQL.ResultSetWrapper();
                            _requete = "";
                            _autrebat = 0;
                            _autresalle = 0;
                            _autrecage = 0;
                            InputDialog.CustomLayoutDialog dialog = chgtcagesbande.mostCurrent.choiceDialog;
                            BA activityBA = chgtcagesbande.mostCurrent.activityBA;
                            // The empty title and the form.png icon are passed on every call. The
                            // returned object serves as the sender filter for both waits on this
                            // dialog.
                            _sf = dialog.ShowAsync("", "Ok", "Cancel", "", activityBA,
                                    Common.LoadBitmap(File.getDirAssets(), "form.png").getObject(), true);
                            chgtcagesbande.choiceDialogOpened = true;
                            // The size is set after `ShowAsync`: 80% of the screen width and 60%
                            // of its height.
                            chgtcagesbande.mostCurrent.choiceDialog.SetSize(Common.PerXToCurrent(80.0F,
                                    chgtcagesbande.mostCurrent.activityBA),
                                    Common.PerYToCurrent(60.0F, chgtcagesbande.mostCurrent.activityBA));
                            // The `WaitFor` is keyed on the sender filter returned by `ShowAsync`,
                            // so only this dialog's ready event resumes the sub. Its panel arrives
                            // in os[0] at state 57.
                            Common.WaitFor("dialog_ready", chgtcagesbande.processBA, this, _sf);
                            state = 57;
                            break;
                        }
                    case 1:
                        state = 4;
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
                        // Fewer than 2 rows also covers an empty result. The spinner is hidden
                        // whenever there is no choice to make.
                        if (_curseur.getRowCount() < 2) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        // A single building: no choice to make
                        state = 7;
                        // Selecting index 0 keeps `getSelectedItem` returning the only building
                        // while the spinner is hidden. The destination query reads it.
                        chgtcagesbande.mostCurrent._spnbatchoix.setSelectedIndex(0);
                        chgtcagesbande.mostCurrent._spnbatchoix.setVisible(false);
                        chgtcagesbande.mostCurrent._lblbatchoix.setVisible(false);
                        continue;
                    case 7:
                        state = 8;
                        _curseur.Close();
                        // Rows are distinct (building, room) pairs, not filtered by the chosen
                        // building. A room number present in two buildings is added once per
                        // building and counts as 2 rows below.
                        _curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                                chgtcagesbande.database.ExecQuery("SELECT DISTINCT No_batiment,No_salle from Cages WHERE CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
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
                        // Focus goes to the first visible input in the order building, room, cage.
                        // When only the cage field is shown, its text is selected so typing
                        // replaces it.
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
                            InputDialog.CustomLayoutDialog dialog = chgtcagesbande.mostCurrent.choiceDialog;
                            // Ok starts disabled every time the dialog is shown.
                            dialog.GetButton(DialogResponse.POSITIVE).setEnabled(false);
                            Common.WaitFor("dialog_result", chgtcagesbande.processBA, this, _sf);
                            // The dialog's result arrives in os[0] at state 58, which stores it
                            // and goes on to 27.
                            state = 58;
                            return;
                        }
                    case 27:
                        {
                            state = 56;
                            // Any response other than positive ends the sub with no database
                            // change. The cursor was already closed in state 14.
                            if (_res == DialogResponse.POSITIVE) {
                                state = 29;
                            }
                            continue;
                        }
                    case 29:
                        // Look up the mother currently in the destination cage
                        state = 30;
                        // The band code is concatenated into the query, while the building, room
                        // and cage come from user input and are bound as parameters.
                        _requete = "SELECT CodeMere,Ordre from Cages WHERE CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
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
                        // No matching cage row means a message is shown and nothing is written.
                        state = 54;
                        continue;
                    case 32:
                        state = 33;
                        // The text is parsed as a double and truncated, so "12" or "12.0" gives 12
                        // and "3.7" gives 3. This runs only after the lookup found a matching cage
                        // row.
                        _autrebat = (int) Double.parseDouble(chgtcagesbande.mostCurrent._spnbatchoix.getSelectedItem());
                        _autresalle = (int) Double.parseDouble(chgtcagesbande.mostCurrent._spnsallechoix.getSelectedItem());
                        _autrecage = (int) Double.parseDouble(chgtcagesbande.mostCurrent._etcagechoix.getText());
                        // The destination cage's current mother is captured before anything is
                        // written, so the two cage updates below never read each other's results.
                        chgtcagesbande.destinationCodeMere = _curseur.GetInt("CodeMere");
                        chgtcagesbande.destinationOrder = _curseur.GetInt("Ordre");
                        continue;
                    case 33:
                        state = 52;
                        // Equal codes mean nothing is written at all. The sub goes through 52 to
                        // 55, which closes the cursor.
                        if (chgtcagesbande.destinationCodeMere != chgtcagesbande.sourceCodeMere) {
                            state = 35;
                        }
                        continue;
                    case 35:
                        // Put the destination mother into the source cage
                        state = 36;
                        _requete = "Update Cages set CodeMere = " + BA.NumberToString(chgtcagesbande.destinationCodeMere)
                                + " WHERE CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
                                + " AND No_batiment = " + BA.NumberToString(chgtcagesbande.currentBuilding);
                        _requete = _requete + " AND No_salle = " + BA.NumberToString(chgtcagesbande.currentRoom)
                                + " AND No_cage = " + BA.NumberToString(chgtcagesbande.currentCage);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        continue;
                    case 36:
                        state = 45;
                        // A zero code gets no Meres, Fiche or ChgtCageBande rows. Only the source
                        // Cages row takes it.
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
                        // History is keyed on band, mother and current date. Moving the same
                        // mother twice on one day updates that row instead of adding a second one.
                        _requete = "SELECT * FROM ChgtCageBande where CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
                                + " AND CodeMere = " + BA.NumberToString(chgtcagesbande.destinationCodeMere)
                                + " and DateChangement = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._date_courante);
                        _curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                                chgtcagesbande.database.ExecQuery(_requete));
                        continue;
                    case 39:
                        state = 44;
                        // With no row for today, an INSERT is built. Otherwise the existing row's
                        // location is overwritten. The statement runs in state 44.
                        if (_curseur.getRowCount() == 0) {
                            state = 41;
                            continue;
                        }
                        state = 43;
                        continue;
                    case 41:
                        state = 44;
                        _requete = "INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage) VALUES ("
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
                                + "," + BA.NumberToString(chgtcagesbande.destinationCodeMere);
                        _requete = _requete + ","
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._date_courante)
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
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
                                + " AND CodeMere = " + BA.NumberToString(chgtcagesbande.destinationCodeMere)
                                + " and DateChangement = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._date_courante);
                        continue;
                    case 44:
                        state = 45;
                        // This runs whichever INSERT or UPDATE was built in state 41 or 43, and
                        // then releases the history cursor.
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        _curseur.Close();
                        continue;
                    case 45:
                        // Put the source mother into the destination cage
                        state = 46;
                        // The source mother goes to the coordinates parsed from the dialog, while
                        // the destination mother went to currentBuilding, currentRoom and
                        // currentCage.
                        _requete = "Update Cages set CodeMere = " + BA.NumberToString(chgtcagesbande.sourceCodeMere)
                                + " WHERE CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
                                + " AND No_batiment = " + BA.NumberToString(_autrebat);
                        _requete = _requete + " AND No_salle = " + BA.NumberToString(_autresalle) + " AND No_cage = "
                                + BA.NumberToString(_autrecage);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        _requete = "UPDATE Meres SET No_batiment = " + BA.NumberToString(_autrebat) + ",No_salle = "
                                + BA.NumberToString(_autresalle) + ",No_cage = " + BA.NumberToString(_autrecage)
                                + " WHERE CodeMere = " + BA.NumberToString(chgtcagesbande.sourceCodeMere);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        _requete = "UPDATE Fiche SET Bat = " + BA.NumberToString(_autrebat) + ",Salle = "
                                + BA.NumberToString(_autresalle) + ",Cage = " + BA.NumberToString(_autrecage)
                                + " WHERE CodeMere = " + BA.NumberToString(chgtcagesbande.sourceCodeMere);
                        chgtcagesbande.database.ExecNonQuery(_requete);
                        // This is the same one-row-per-band-mother-date rule as the destination
                        // mother's history. It is applied here even when sourceCodeMere is 0.
                        _requete = "SELECT * FROM ChgtCageBande where CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
                                + " AND CodeMere = " + BA.NumberToString(chgtcagesbande.sourceCodeMere)
                                + " and DateChangement = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._date_courante);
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
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
                                + "," + BA.NumberToString(chgtcagesbande.sourceCodeMere);
                        _requete = _requete + ","
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._date_courante)
                                + "," + BA.NumberToString(_autrebat) + "," + BA.NumberToString(_autresalle) + ","
                                + BA.NumberToString(_autrecage) + ")";
                        continue;
                    case 50:
                        state = 51;
                        _requete = "UPDATE ChgtCageBande SET Bat = " + BA.NumberToString(_autrebat) + ",Salle = "
                                + BA.NumberToString(_autresalle) + ",Cage = " + BA.NumberToString(_autrecage);
                        _requete = _requete + " where CodeBande = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
                                + " AND CodeMere = " + BA.NumberToString(chgtcagesbande.sourceCodeMere)
                                + " and DateChangement = "
                                + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._date_courante);
                        continue;
                    case 51:
                        {
                            state = 52;
                            // This runs the source mother's history INSERT or UPDATE built in
                            // state 48 or 50.
                            chgtcagesbande.database.ExecNonQuery(_requete);
                            _curseur.Close();
                            // The screen is refreshed only after both cage rows, both Meres rows,
                            // both Fiche rows and both history rows have been written.
                            chgtcagesbande._prepare_ecran();
                            continue;
                        }
                    case 52:
                        state = 55;
                        continue;
                    case 54:
                        state = 55;
                        Common.MsgboxAsync(BA.ObjectToCharSequence("Cage inconnue !"), BA.ObjectToCharSequence(""),
                                chgtcagesbande.processBA);
                        // The null sender filter lets any msgbox_result resume the sub. The result
                        // is stored in state 59.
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
                            (_pnl = (PanelWrapper) os[0]).LoadLayout("ChoixCage", chgtcagesbande.mostCurrent.activityBA);
                            chgtcagesbande._initchoixviews();
                            // Cages with building 0 are left out of both the building and room
                            // lists.
                            _curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                                    chgtcagesbande.database.ExecQuery("SELECT DISTINCT(No_batiment) from Cages WHERE CodeBande = "
                                    + BA.NumberToString(chgtcagesbande.mostCurrent._mainpage._bande_courante)
                                    + " and No_batiment <> 0"));
                            chgtcagesbande.mostCurrent._spnbatchoix.Clear();
                            continue;
                        }
                    case 58:
                        {
                            state = 27;
                            // The dialog result is a `DialogResponse` value, compared with
                            // POSITIVE in state 27.
                            _res = (Integer) os[0];
                            chgtcagesbande._handlechoiceresult();
                            continue;
                        }
                    case 59:
                        state = 55;
                        _result = (Integer) os[0];
                        continue;
                    default:
                        continue;
                }
                // This is reached only through a `break`: after case 0 it suspends until the
                // dialog is ready, and after case -1 it ends the sub.
                return;
            }
        }
    }
}
