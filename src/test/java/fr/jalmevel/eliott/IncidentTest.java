/*
 * Checks the incident screen. It covers new rows in Incident, a recorded incident reloaded and
 * updated, and the ten date and cause slots of a doe's Fiche card when the screen is opened for
 * that doe. Each case starts main with two causes in LstIncid, then opens the screen from the
 * menu, or first shows a record through thfich so the screen opens tied to one doe. ROWS reads all
 * Incident rows as 'code,date,cause,quantity' joined by semicolons. card seeds a Fiche row, and
 * slots reads its pairs back.
 */
package fr.jalmevel.eliott;

import static fr.jalmevel.eliott.Farm.q;
import static fr.jalmevel.eliott.Farm.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.objects.ViewWrapper;

@RunWith(RobolectricTestRunner.class)
public class IncidentTest {
	private static final String ROWS = "SELECT group_concat(CodeMere||','||DateIncident||','||CodeIncident||','||Quantite, ';') FROM Incident";
	private main menu;
	private incident screen;
	private long today;

	@Before
	public void startWithTwoCauses() throws Exception {
		menu = Farm.startMain();
		today = b4xpages._mainpage(null).lastTickTime;
		// Mammite is inserted first, yet the spinner lists Abces at index 1 and Mammite at index
		// 2, so index 2 records cause 1.
		sql("INSERT INTO LstIncid VALUES (1, 'Mammite', 'MA')");
		sql("INSERT INTO LstIncid VALUES (2, 'Abces', 'AB')");
	}

	/** Opens Incident from the menu; the spinner lists "", Abces, Mammite. */
	private void open() {
		Farm.click(Farm.view(menu, "btnIncident"));
		screen = Farm.startNext(incident.class);
	}

	/** Opens Incident from a doe's record, as FicheMere does. */
	private void openFromRecord(int code) throws Exception {
		thfich._affichefichemere(b4xpages._mainpage(null).ba, code);
		assertEquals(fichemere.class.getName(), Farm.nextStarted().getComponent().getClassName());
		open();
	}

	/** A Fiche card holding these (date, cause) pairs from slot 1, the other slots 0. */
	private static void card(int code, int... slots) {
		// Columns alternate DateIncidentN and CodeIncidentN for N from 1 to 10. For example,
		// card(301, 46360, 2) sets slot 1 to 46360 and 2 and sets every other slot to 0.
		StringBuilder cols = new StringBuilder("CodeMere"), vals = new StringBuilder(String.valueOf(code));
		for (int i = 0; i < 20; i++) {
			cols.append(i % 2 == 0 ? ",DateIncident" : ",CodeIncident").append(i / 2 + 1);
			vals.append(',').append(i < slots.length ? slots[i] : 0);
		}
		sql("INSERT INTO Fiche(" + cols + ") VALUES (" + vals + ")");
	}

	private static String slots(int code) {
		StringBuilder b = new StringBuilder("SELECT DateIncident1||':'||CodeIncident1");
		for (int i = 2; i <= 10; i++)
			b.append("||' '||DateIncident").append(i).append("||':'||CodeIncident").append(i);
		// Empty slots read ' 0:0' and are dropped, so only filled slots remain; slot 1 is never
		// dropped because no space comes before it.
		return q(b + " FROM Fiche WHERE CodeMere = " + code).replace(" 0:0", "");
	}

	/** Types into a field and moves the focus on, as a user does. */
	private void type(ViewWrapper<?> field, String text) {
		// The focus moves to the quantity field, or to the code field when quantity is typed, so
		// the typed field always loses focus.
		Farm.type(field, text, field == screen._etquantite ? screen._etcode : screen._etquantite);
	}

	@Test
	public void twoIncidentsForTwoDoes() throws Exception {
		open();
		// Delete is hidden until a recorded incident is loaded.
		assertFalse(screen._btnsupprimer.getVisible());
		type(screen._etcode, "101");
		Farm.click(screen._btndate);
		Farm.pickDate(today - 5);
		assertEquals(thdate._formatdate(null, (int) today - 5), screen._etdate.getText());
		screen._spncause.setSelectedIndex(2);
		// After saving, the code and cause clear and the quantity returns to 1, while the date
		// stays, so the second row gets the same day.
		Farm.click(screen._btnsuivant);
		assertEquals("", screen._etcode.getText());
		assertEquals("", screen._spncause.getSelectedItem());
		assertEquals("1", screen._etquantite.getText());
		type(screen._etcode, "102");
		screen._spncause.setSelectedIndex(1);
		screen._etquantite.setText("3");
		Farm.click(screen._btnsuivant);
		long d = today - 5;
		// Mammite at index 2 gives cause 1 with the default quantity 1; Abces gives cause 2 with
		// quantity 3.
		assertEquals("101," + d + ",1,1;102," + d + ",2,3", q(ROWS));
	}

	@Test
	public void incompleteScreenAndFutureDateAreRefusedQuitAsks() throws Exception {
		open();
		type(screen._etdate, thdate._formatdate(null, (int) today + 1));
		assertEquals("Impossible de saisir dans le futur !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("", screen._etdate.getText());
		assertEquals(0, screen._etdate.getTag());
		type(screen._etdate, thdate._formatdate(null, (int) today));
		assertEquals(today, ((Number) screen._etdate.getTag()).longValue());
		type(screen._etcode, "101");
		// No cause is chosen, so saving is refused and nothing is written.
		Farm.click(screen._btnsuivant);
		assertEquals("Veuillez renseigner tous les champs !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals(null, q(ROWS));
		screen._spncause.setSelectedIndex(1);
		// Quitting with unsaved input asks first. No keeps the screen; Yes closes it without
		// saving the half-filled cause.
		Farm.click(screen._btnquitter);
		assertEquals("Voulez-vous quitter ?", Farm.answer(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(screen.isFinishing());
		Farm.click(screen._btnquitter);
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertEquals(null, q(ROWS));
	}

	@Test
	public void aRecordedIncidentIsShownAgainAndUpdated() throws Exception {
		// Positional row: code 201, day 46000, cause 2, quantity 4, and 0 in the last two columns.
		sql("INSERT INTO Incident VALUES (201, 46000, 2, 4, 0, 0)");
		open();
		// Loading a recorded code shows its values, offers delete and locks the date.
		type(screen._etcode, "201");
		assertEquals(thdate._formatdate(null, 46000), screen._etdate.getText());
		assertEquals("Abces", screen._spncause.getSelectedItem());
		assertEquals("4", screen._etquantite.getText());
		assertTrue(screen._btnsupprimer.getVisible());
		assertFalse(screen._etdate.getEnabled());
		type(screen._etquantite, "5");
		Farm.click(screen._btnsuivant);
		assertFalse(screen._btnsupprimer.getVisible());
		// A new code unlocks the date and keeps the day 46000 left from the previous row.
		type(screen._etcode, "202");
		assertTrue(screen._etdate.getEnabled());
		screen._spncause.setSelectedIndex(2);
		Farm.click(screen._btnsuivant);
		assertEquals("201,46000,2,5;202,46000,1,1", q(ROWS));
		// a code typed over a loaded one is looked up again and, unknown, inserted
		type(screen._etcode, "201");
		// 203 takes the date, cause and quantity that 201 left on screen.
		type(screen._etcode, "203");
		assertTrue(screen._etdate.getEnabled());
		Farm.click(screen._btnsuivant);
		assertEquals("201,46000,2,5;202,46000,1,1;203,46000,2,5", q(ROWS));
	}

	@Test
	public void fromADoesRecordTheNewIncidentGoesFirstOnTheCard() throws Exception {
		card(301, 46360, 2, 46300, 1);
		openFromRecord(301);
		// Opened for one doe, the screen shows Enregistrer, locks the code and proposes today.
		assertEquals("Enregistrer", screen._btnsuivant.getText());
		assertEquals("301", screen._etcode.getText());
		assertFalse(screen._etcode.getEnabled());
		assertEquals(thdate._formatdate(null, (int) today), screen._etdate.getText());
		screen._spncause.setSelectedIndex(2);
		Farm.click(screen._btnsuivant);
		assertTrue(screen.isFinishing());
		// The new incident takes slot 1, and the earlier pairs each move one slot down.
		assertEquals(today + ":1 46360:2 46300:1", slots(301));
		// Reopening shows the incident just recorded. Saving again updates it in place, so neither
		// the card nor Incident gains a second entry.
		openFromRecord(301);
		assertEquals("Mammite", screen._spncause.getSelectedItem());
		Farm.click(screen._btnsuivant);
		assertEquals(today + ":1 46360:2 46300:1", slots(301));
		assertEquals("301," + today + ",1,1", q(ROWS));
		// Opened from the menu afterwards, the screen is no longer tied to the doe.
		open();
		assertEquals("", screen._etcode.getText());
		assertTrue(screen._etcode.getEnabled());
		openFromRecord(301);
		// Quitting from a record asks too, even with nothing changed.
		Farm.click(screen._btnquitter);
		assertEquals("Voulez-vous quitter ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));

		card(302, 10, 1, 9, 2, 8, 1, 7, 2, 6, 1, 5, 2, 4, 1, 3, 2, 2, 1, 1, 2);
		// Setting _code_animal_choisi directly also prefills the code when the screen is opened
		// from the menu.
		b4xpages._mainpage(null)._code_animal_choisi = 302;
		open();
		assertEquals("302", screen._etcode.getText());
		screen._spncause.setSelectedIndex(1);
		Farm.click(screen._btnsuivant);
		// With all ten slots full, the new pair goes first and the oldest pair, 1:2, falls off the
		// end.
		assertEquals(today + ":2 10:1 9:2 8:1 7:2 6:1 5:2 4:1 3:2 2:1", slots(302));
	}

	@Test
	public void deletionRemovesTheRowAndClosesTheGapOnTheCard() throws Exception {
		sql("INSERT INTO Incident VALUES (401, 46000, 2, 1, 0, 0)");
		sql("INSERT INTO Incident VALUES (402, " + today + ", 1, 1, 0, 0)");
		// Doe 402 has today:2 and today:1 on its card, and its Incident row is today with cause 1.
		card(402, (int) today, 2, (int) today, 1, 46300, 2);
		open();
		type(screen._etcode, "401");
		// Deleting from the menu removes the row and clears the screen for the next doe.
		Farm.click(screen._btnsupprimer);
		assertEquals("Voulez-vous supprimer l'incident de cette lapine ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("", screen._etcode.getText());
		assertFalse(screen._btnsupprimer.getVisible());
		assertEquals("402," + today + ",1,1", q(ROWS));
		screen.finish();

		openFromRecord(402);
		assertEquals("Mammite", screen._spncause.getSelectedItem());
		Farm.click(screen._btnsupprimer);
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(null, q(ROWS));
		// Only the slot matching the deleted day and cause, today:1, goes, and the later slots
		// move up.
		assertEquals(today + ":2 46300:2", slots(402));
		// Deleting from a record also closes the screen; reopened from the menu, the code is blank
		// and editable again.
		assertTrue(screen.isFinishing());
		open();
		assertEquals("", screen._etcode.getText());
		assertTrue(screen._etcode.getEnabled());
	}
}
