/*
 * Tests the band cage-change screen against a database that band() seeds and an FTP server rule.
 * Each test opens chgtcagesbande the way the band request screen does, drives it with typed codes,
 * scans, buttons and dialog answers, and then reads back the Cages, Meres, Fiche and ChgtCageBande
 * tables. Leaving the screen sends the recorded changes as a file of 20-byte records named after
 * the day and the band. When sending fails, the band and its rows stay, and the records go to
 * CHGTCAGE.DAT in the cache directory.
 */
package fr.jalmevel.eliott;

import static fr.jalmevel.eliott.Farm.q;
import static fr.jalmevel.eliott.Farm.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import anywheresoftware.b4a.keywords.Common;

@RunWith(RobolectricTestRunner.class)
public class ChgtCageBandeTest {
	@Rule
	public FtpServerRule ftp = new FtpServerRule();
	private b4xmainpage page;
	private chgtcagesbande screen;

	@Before
	public void start() throws Exception {
		// Sets the phone's identifiers. The first test's upload lands in /transfert/dev42/Lapin,
		// which that test creates beforehand.
		FtpServerRule.phone("dev42", "Lapin");
		Farm.startMain();
		page = b4xpages._mainpage(null);
		// Operator 7 is written into every sent record, as the last field checked by assertRecord
		// shows.
		page._code_operateur = 7;
	}

	/** Band `band`, cages {Ordre, bat, salle, cage, mother} (0: empty), with the mothers' Meres and Fiche rows. */
	private static void band(int band, int[]... cages) {
		sql("INSERT INTO Bandes(CodeBande) VALUES (?)", band);
		for (int[] c : cages) {
			sql("INSERT INTO Cages(CodeBande,Ordre,No_batiment,No_salle,No_cage,CodeMere) VALUES (?,?,?,?,?,?)", band, c[0], c[1], c[2], c[3], c[4]);
			if (c[4] != 0) {
				sql("INSERT INTO Meres(CodeBande,CodeMere,Ordre,No_batiment,No_salle,No_cage) VALUES (?,?,?,?,?,?)", band, c[4], c[0], c[1], c[2], c[3]);
				sql("INSERT INTO Fiche(CodeMere,Bat,Salle,Cage) VALUES (?,?,?,?)", c[4], c[1], c[2], c[3]);
			}
		}
	}

	/**
	 * Band 5, in building 1: room 1 holds 101 and 102, and room 2 holds 103 and one empty cage.
	 * Ordre runs from 1 to 4 in that order.
	 */
	private static void twoRooms() {
		band(5, new int[] {1, 1, 1, 1, 101}, new int[] {2, 1, 1, 2, 102}, new int[] {3, 1, 2, 1, 103}, new int[] {4, 1, 2, 2, 0});
	}

	/**
	 * Band 6: building 1, room 1, with cages 1 to 3 holding 201, 202 and 203.
	 */
	private static void oneRoom() {
		band(6, new int[] {1, 1, 1, 1, 201}, new int[] {2, 1, 1, 2, 202}, new int[] {3, 1, 1, 3, 203});
	}

	/** As DemandeBande's CHANGEMENT CAGES does. */
	private void open(int band) throws Exception {
		// Band and day are set on the main page before the activity starts. The day is the page's
		// lastTickTime, which also names the sent file.
		page._bande_courante = band;
		page._date_courante = page.lastTickTime;
		Common.StartActivity(main.processBA, "ChgtCagesBande");
		screen = Farm.startNext(chgtcagesbande.class);
	}

	/**
	 * Gives, for example, "Salle : 1 Cage : 1 101": the room label, the cage label, then the code
	 * of the mother in that cage.
	 */
	private String shown() {
		return screen.salleLabel.getText() + " " + screen.cageLabel.getText() + " " + screen.codeEdit.getText();
	}

	private void type(String code) {
		screen.codeEdit.getObject().setText(code);
		// Fires the editor action, then idles so that posted work finishes before the assertions
		// run.
		screen.codeEdit.getObject().onEditorAction(0);
		Farm.idle();
	}

	private static String cages(int band) {
		// Lists the mothers in Ordre order, for example "101,102,103,0" for twoRooms before any
		// change.
		return q("SELECT group_concat(CodeMere) FROM (SELECT CodeMere FROM Cages WHERE CodeBande = " + band + " ORDER BY Ordre)");
	}

	private static String moves() {
		// Shows each row as mother:building room cage, with the digits run together and sorted by
		// mother. For example, "101:121" is mother 101 in building 1, room 2, cage 1.
		return q("SELECT group_concat(m, ' ') FROM (SELECT CodeMere || ':' || Bat || Salle || Cage AS m FROM ChgtCageBande ORDER BY CodeMere)");
	}

	/**
	 * Record i starts at byte i*20: the mother int at 0, the day double at 4, then the building,
	 * room, cage and operator shorts at 12, 14, 16 and 18.
	 */
	private static void assertRecord(ByteBuffer b, int i, int mother, long day, int bat, int salle, int cage, int op) {
		assertEquals(mother, b.getInt(i * 20));
		assertEquals(day, (long) b.getDouble(i * 20 + 4));
		assertEquals(bat, b.getShort(i * 20 + 12));
		assertEquals(salle, b.getShort(i * 20 + 14));
		assertEquals(cage, b.getShort(i * 20 + 16));
		assertEquals(op, b.getShort(i * 20 + 18));
	}

	@Test
	public void cageChangesAreRecordedThenSentAndTheBandRemoved() throws Exception {
		ftp.pointAt(page);
		ftp.file("/transfert/dev42/Lapin").mkdirs();
		page._initftpfolders();
		page._utilisation_codes_barres = true;
		twoRooms();
		open(5);
		assertEquals("Salle de départ", ((TextView) Farm.inDialog("lblTitreChoix")).getText().toString());
		// The scanned cage code chooses the start room, and the screen opens on room 2, cage 1,
		// which holds 103.
		assertTrue(screen._billscanner1.scan("001002000"));
		Farm.idle();
		assertEquals("Salle : 2 Cage : 1 103", shown());

		// Typing 101 at 103's cage swaps the two, and Fiche follows: 101 goes to 1 2 1 and 103 to
		// 1 1 1.
		type("101");
		assertEquals("Salle : 2 Cage : 1 101", shown());
		assertEquals("121 111", q("SELECT group_concat(Bat || Salle || Cage, ' ') FROM Fiche WHERE CodeMere IN (101, 103)"));

		Farm.click(screen.moveButton);
		assertEquals("Cage destination", ((TextView) Farm.inDialog("lblTitreChoix")).getText().toString());
		// Moves 101 into room 2, cage 2, the empty cage. Her old cage drops to 0, and Meres
		// follows the move.
		Farm.chooseCage(1, "2");
		assertEquals("Salle : 2 Cage : 1 0", shown());
		assertEquals("103,102,0,101", cages(5));
		assertEquals("1 2 2", q("SELECT No_batiment || ' ' || No_salle || ' ' || No_cage FROM Meres WHERE CodeMere = 101"));

		// a longer file left by an earlier failed upload
		java.nio.file.Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "CHGTCAGE.DAT").toPath(), new byte[60]);
		Farm.click(screen.abandonButton);
		assertEquals("Voulez-vous quitter la saisie des changements de cages ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Avez-vous terminé la saisie des changements de cages ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		// Waits for the screen to finish before checking the server.
		assertTrue(FtpServerRule.await(screen::isFinishing));
		// lastTickTime is a day count from the base date above, formatted as ddMMyy. The band
		// number is the extension, which gives CA<ddMMyy>.5.
		String day = LocalDate.of(1899, 12, 30).plusDays(page.lastTickTime).format(DateTimeFormatter.ofPattern("ddMMyy"));
		ByteBuffer b = Farm.read(ftp.file("/transfert/dev42/Lapin/CA" + day + ".5"));
		// Two records, one per mother moved: 103 first, then 101. 101 is recorded at her final
		// cage, 1 2 2, and not at 1 2 1.
		assertEquals(40, b.capacity());
		assertRecord(b, 0, 103, page.lastTickTime, 1, 1, 1, 7);
		assertRecord(b, 1, 101, page.lastTickTime, 1, 2, 2, 7);
		// After a successful send, the band's Bandes and Cages rows are deleted and the cache file
		// is removed.
		assertEquals("0", q("SELECT count(*) FROM Bandes WHERE CodeBande = 5"));
		assertEquals("0", q("SELECT count(*) FROM Cages"));
		assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "CHGTCAGE.DAT").exists());
	}

	@Test
	public void swapRules() throws Exception {
		twoRooms();
		open(5);
		// Closes the start-room dialog with its neutral button. The screen then opens on the
		// band's first cage, where precButton is hidden.
		Farm.answer(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("Salle : 1 Cage : 1 101", shown());
		assertFalse(screen.precButton.getVisible());

		// An unknown mother is refused and nothing moves
		type("999");
		assertEquals("Code mère inconnu !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("101,102,103,0", cages(5));
		assertEquals("0", q("SELECT count(*) FROM ChgtCageBande"));

		// The two mothers swap cages, each one gets a row
		type("103");
		assertEquals("103,102,101,0", cages(5));
		assertEquals("101:121 103:111", moves());
		// the displaced mother's move is automatic, the entered one's is not
		assertEquals("1 0", q("SELECT group_concat(Auto, ' ') FROM (SELECT Auto FROM ChgtCageBande ORDER BY CodeMere)"));

		// A mother moved automatically today: Non puts the cage's mother back, Oui moves her again
		Farm.click(screen.nextButton);
		assertEquals("Salle : 1 Cage : 2 102", shown());
		// The previous swap moved 101 automatically, so the screen asks before moving her again.
		type("101");
		assertEquals("Cette mère a déjà été déplacée, le code est-il correct ?", Farm.answer(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("102", screen.codeEdit.getText());
		assertEquals("103,102,101,0", cages(5));
		type("101");
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		// Oui swaps 101 and 102: 102 takes 101's cage 1 2 1, and 101 goes to 1 1 2.
		assertEquals("103,101,102,0", cages(5));
		assertEquals("101:112 102:121 103:111", moves());

		// Moving from an empty cage brings the other mother here and writes nothing for mother 0
		Farm.click(screen.nextButton);
		Farm.click(screen.nextButton);
		assertEquals("Salle : 2 Cage : 2 0", shown());
		// nextButton is hidden on the last cage, Ordre 4.
		assertFalse(screen.nextButton.getVisible());
		Farm.click(screen.moveButton);
		// The chosen cage holds 101, who comes to room 2, cage 2. Her old cage empties, and only
		// her row changes, to 122.
		Farm.chooseCage(0, "2");
		assertEquals("Salle : 2 Cage : 2 101", shown());
		assertEquals("103,0,102,101", cages(5));
		assertEquals("101:122 102:121 103:111", moves());
		assertEquals("1 2 2", q("SELECT Bat || ' ' || Salle || ' ' || Cage FROM Fiche WHERE CodeMere = 101"));
	}

	@Test
	public void dialogsRefuseUnknownCagesAndMothersAndTakeScans() throws Exception {
		oneRoom();
		// With _allera_lapine set, the go-to dialog asks for a mother code, and its OK button
		// stays disabled while the field is empty.
		page._allera_lapine = true;
		page._utilisation_codes_barres_fiches = true;
		open(6);
		assertEquals("Salle : 1 Cage : 1 201", shown());

		Farm.click(screen.allerButton);
		assertFalse(Farm.dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		((EditText) Farm.inDialog("etCodeChoix")).setText("555");
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Code animal inconnu !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		Farm.click(screen.allerButton);
		assertTrue(screen._billscanner1.scan("203"));
		Farm.idle();
		assertEquals("Salle : 1 Cage : 3 203", shown());

		// Without that flag the dialog asks for a cage, and the room spinner is hidden for this
		// one-room band.
		page._allera_lapine = false;
		Farm.click(screen.allerButton);
		assertEquals(View.GONE, ((Spinner) Farm.inDialog("spnSalleChoix")).getVisibility());
		Farm.chooseCage(0, "9");
		assertEquals("Cage inconnue !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		Farm.click(screen.allerButton);
		// A scanned cage code goes straight to that cage, here cage 2, which holds 202.
		assertTrue(screen._billscanner1.scan("001001002"));
		Farm.idle();
		assertEquals("Salle : 1 Cage : 2 202", shown());

		// A move to an unknown cage is refused and changes neither Cages nor ChgtCageBande.
		Farm.click(screen.moveButton);
		Farm.chooseCage(0, "9");
		assertEquals("Cage inconnue !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("201,202,203", cages(6));
		assertEquals("0", q("SELECT count(*) FROM ChgtCageBande"));

		// The mother button opens the mother screen for the mother in the current cage, 202.
		Farm.click(screen.motherButton);
		assertEquals(fichemere.class.getName(), Farm.nextStarted().getComponent().getClassName());
		assertEquals(202, thfich._fichemereindex);
	}

	@Test
	public void failedUploadKeepsTheBandAndItsRecords() throws Exception {
		ftp.pointAt(page);
		// The server is stopped after the page has been pointed at it, so the send fails.
		ftp.stop();
		page._code_operateur = 9;
		oneRoom();
		// Rows already waiting are sent with the band. 70001 is not one of the band's mothers and
		// is still written. Neither row stores an operator.
		sql("INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage) VALUES (6,70001,46000,2,3,14)");
		sql("INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage) VALUES (6,202,46001,1,1,300)");
		open(6);
		Farm.click(screen.abandonButton);
		// Answering Non to the first question keeps the screen open.
		Farm.answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
		Farm.click(screen.abandonButton);
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(FtpServerRule.await(() -> Farm.dialog().isShowing() && "Impossible d'envoyer les changements de cages, réessayez plus tard."
				.equals(String.valueOf(org.robolectric.Shadows.shadowOf(Farm.dialog()).getMessage()))));
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		// A failed send keeps the band and its rows, and leaves a 40-byte file in the cache.
		assertEquals("1", q("SELECT count(*) FROM Bandes WHERE CodeBande = 6"));
		assertEquals("2", q("SELECT count(*) FROM ChgtCageBande"));
		ByteBuffer b = Farm.read(new File(RuntimeEnvironment.getApplication().getCacheDir(), "CHGTCAGE.DAT"));
		assertEquals(40, b.capacity());
		// Both records carry operator 9, which matches the page's _code_operateur set above,
		// although the rows have no operator.
		assertRecord(b, 0, 70001, 46000, 2, 3, 14, 9);
		assertRecord(b, 1, 202, 46001, 1, 1, 300, 9);
	}
}
