/*
 * Drives the cage-change screen chgtcage through the real main menu under Robolectric and checks
 * the rows it leaves in the ChgtCage table. Each case builds a fresh process and database, seeds
 * LstBatim and any extra rows, reads the main page's lastTickTime as today, then clicks
 * btnChgtCage and builds the activity that click started. Rows are read back through CHGT, which
 * joins every row into one string of 'code,date,bat,salle,cage' entries separated by semicolons.
 * One assertion therefore checks both content and insertion order, and with no rows group_concat
 * gives null.
 */
package fr.jalmevel.eliott;

import static fr.jalmevel.eliott.Farm.q;
import static fr.jalmevel.eliott.Farm.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChgtCageTest {
	private main m;
	private chgtcage screen;
	/**
	 * Day number of the main page's last tick; every date typed or expected here is an offset from
	 * it.
	 */
	private long today;

	/** Starts main with these buildings, runs these statements, then opens ChgtCage from the menu. */
	private void open(int buildings, String... statements) throws Exception {
		m = Farm.startMain();
		// Buildings are numbered 1 to buildings, so spinner index 1 selects building 2, which the
		// expected rows record as Bat 2.
		for (int b = 1; b <= buildings; b++)
			sql("INSERT INTO LstBatim VALUES (" + b + ")");
		for (String st : statements)
			sql(st);
		// Read after seeding and before the screen opens, so the screen and the assertions share
		// the same day.
		today = b4xpages._mainpage(null).lastTickTime;
		Farm.click(Farm.view(m, "btnChgtCage"));
		screen = Farm.startNext(chgtcage.class);
	}

	private static final String CHGT = "SELECT group_concat(CodeMere||','||DateChangement||','||Bat||','||Salle||','||Cage, ';') FROM ChgtCage";

	@Test
	public void twoDoesRecordedTheSecondOnTheNextCage() throws Exception {
		open(2);
		Farm.type(screen._etnomere, "101", screen._etsalle);
		Farm.click(screen._btndate);
		Farm.pickDate(today - 10);
		assertEquals(thdate._formatdate(null, (int) today - 10), screen._etdate.getText());
		screen._spnbat.setSelectedIndex(1);
		screen._etsalle.setText("3");
		screen._etcage.setText("12");
		// With _tgbindentcage pressed, saving clears the code but keeps date and place and moves
		// the cage from 12 to 13, so the second doe only needs its code.
		Farm.click(screen._tgbindentcage);
		Farm.click(screen._btnsuivant);
		assertEquals("", screen._etnomere.getText());
		assertEquals("13", screen._etcage.getText());
		Farm.type(screen._etnomere, "102", screen._etsalle);
		Farm.click(screen._btnsuivant);
		long d = today - 10;
		// Both rows share the picked date and place; only the cage differs, 12 then 13.
		assertEquals("101," + d + ",2,3,12;102," + d + ",2,3,13", q(CHGT));
	}

	@Test
	public void futureDateAndIncompleteScreenAreRefused() throws Exception {
		open(2);
		// A day after today is refused with a message. The field is then emptied, and its tag,
		// which holds the chosen day number, falls back to 0.
		Farm.type(screen._etdate, thdate._formatdate(null, (int) today + 1), screen._etsalle);
		assertEquals("Impossible de saisir dans le futur !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("", screen._etdate.getText());
		assertEquals(0, screen._etdate.getTag());
		// Today itself is accepted and kept as the tag's day number.
		Farm.type(screen._etdate, thdate._formatdate(null, (int) today), screen._etsalle);
		assertEquals(today, ((Number) screen._etdate.getTag()).longValue());
		Farm.type(screen._etnomere, "101", screen._etsalle);
		screen._etsalle.setText("3");
		// The cage is still empty, so saving is refused, the code stays for correction and nothing
		// is written.
		Farm.click(screen._btnsuivant);
		assertEquals("Veuillez renseigner tous les champs !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("101", screen._etnomere.getText());
		assertEquals(null, q(CHGT));
	}

	@Test
	public void aRecordedDoeIsUpdatedAndAbandonSavesACompleteScreen() throws Exception {
		open(1, "INSERT INTO ChgtCage(CodeMere, DateChangement, Bat, Salle, Cage) VALUES (201, 46000, 1, 2, 5)");
		// With a single building, the building spinner is hidden.
		assertFalse(screen._spnbat.getVisible());
		// A code that already has a row loads its date, room and cage onto the screen.
		Farm.type(screen._etnomere, "201", screen._etsalle);
		assertEquals(thdate._formatdate(null, 46000), screen._etdate.getText());
		assertEquals("2", screen._etsalle.getText());
		assertEquals("5", screen._etcage.getText());
		screen._etcage.setText("6");
		// Saving a loaded code rewrites its row with cage 6 instead of adding a second row.
		Farm.click(screen._btnsuivant);
		// a code typed over a loaded one is looked up again and, unknown, inserted
		Farm.type(screen._etnomere, "201", screen._etsalle);
		// The new row for 205 takes the date and place left on screen from 201.
		Farm.type(screen._etnomere, "205", screen._etsalle);
		Farm.click(screen._btnsuivant);
		Farm.type(screen._etnomere, "202", screen._etsalle);
		screen._etcage.setText("8");
		// Quitting with a complete screen saves 202 before closing and sets
		// _form_change_cage_fermee on the main page. Opening the screen again clears that flag.
		Farm.click(screen._btnquitter);
		assertEquals("201,46000,1,2,6;205,46000,1,2,6;202,46000,1,2,8", q(CHGT));
		assertTrue(screen.isFinishing());
		assertTrue(b4xpages._mainpage(null)._form_change_cage_fermee);
		Farm.click(Farm.view(m, "btnChgtCage"));
		Farm.startNext(chgtcage.class);
		assertFalse(b4xpages._mainpage(null)._form_change_cage_fermee);
	}

	@Test
	public void openedFromADoesRecordItUpdatesFicheAndCloses() throws Exception {
		// Built by hand rather than through open, so that a doe's record can be shown before the
		// screen starts.
		main m = Farm.startMain();
		sql("INSERT INTO LstBatim VALUES (1)");
		sql("INSERT INTO LstBatim VALUES (2)");
		sql("INSERT INTO Fiche(CodeMere, Bat, Salle, Cage) VALUES (301, 1, 4, 7)");
		sql("INSERT INTO ChgtCage(CodeMere, DateChangement, Bat, Salle, Cage) VALUES (301, 46000, 1, 4, 7)");
		// Showing the doe's record starts fichemere. Reading that intent here consumes it, so
		// startNext then finds the cage screen.
		thfich._affichefichemere(b4xpages._mainpage(null).ba, 301);
		assertEquals(fichemere.class.getName(), Farm.nextStarted().getComponent().getClassName());
		Farm.click(Farm.view(m, "btnChgtCage"));
		screen = Farm.startNext(chgtcage.class);
		today = b4xpages._mainpage(null).lastTickTime;
		// Opened from a record, the screen works on a single doe: the button reads Enregistrer,
		// code and date are locked to the doe and today, and room and cage come prefilled as 4 and
		// 7.
		assertEquals("Enregistrer", screen._btnsuivant.getText());
		assertEquals("301", screen._etnomere.getText());
		assertFalse(screen._etnomere.getEnabled() || screen._etdate.getEnabled() || screen._btndate.getVisible());
		assertEquals(thdate._formatdate(null, (int) today), screen._etdate.getText());
		assertEquals("4", screen._etsalle.getText());
		assertEquals("7", screen._etcage.getText());
		screen._spnbat.setSelectedIndex(1);
		screen._etcage.setText("9");
		// One save writes the change with today's date, copies the new place onto the Fiche row,
		// closes the screen and leaves thfich._fichemereindex at 0.
		Farm.click(screen._btnsuivant);
		assertEquals("301," + today + ",2,4,9", q(CHGT));
		assertEquals("2,4,9", q("SELECT Bat||','||Salle||','||Cage FROM Fiche"));
		assertTrue(screen.isFinishing());
		assertEquals(0, thfich._fichemereindex);
	}
}
