/*
 * Checks the band-selection screen demandebande, which the main menu opens before each band task.
 * For each menu button it checks which bands are listed, which date is proposed, what Valider
 * writes to Bandes and Meres, and which activity starts. A fixture sets the options 12, 31 and 35
 * and five bands at different stages, all relative to the day t read from the main page; an FTP
 * server is also started for the deletion case. Helpers read the band spinner as '|'-joined items,
 * select an index and idle the looper, read the date field, and pop the next started intent as its
 * short class name or null.
 */
package fr.jalmevel.eliott;

import static fr.jalmevel.eliott.Farm.q;
import static fr.jalmevel.eliott.Farm.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemandeBandeTest {
	/**
	 * A fresh FTP server for each case; only the deletion case points the page at it.
	 */
	@Rule
	public FtpServerRule ftp = new FtpServerRule();
	private main m;
	private b4xmainpage page;
	private long t;

	/** Options 12/31/35 and five bands: 1 to be mated, 2 mated 3 days ago, 3 to palpate, 4 to kindle, 5 to wean. */
	@Before
	public void startWithOptionsAndBands() throws Exception {
		// Must run before main starts so the phone id and single species are already stored; the
		// action files checked later sit under /transfert/tel1/LAPIN.
		FtpServerRule.phone("tel1", "LAPIN");
		// Columns and values of the LstOptions row.
		m = Farm.startMain("DUREE_PALPATION, DUREE_GESTATION, DUREE_LACTATION", 12, 31, 35);
		page = b4xpages._mainpage(null);
		t = page.lastTickTime;
		// Each band gets a start day and, when nonzero, the days of its later stages. For example,
		// band 4 started at t - 36, was mated at t - 30 and palpated at t - 18.
		band(1, t - 2, 0, 0, 0);
		band(2, t - 9, t - 3, 0, 0);
		band(3, t - 16, t - 10, 0, 0);
		band(4, t - 36, t - 30, t - 18, 0);
		band(5, t - 70, t - 64, t - 52, t - 33);
		// Does 101 and 102 sit in bands 1 and 2 with Date_saillie 0, so a mating on band 1 can be
		// seen to reach doe 101 alone.
		sql("INSERT INTO Meres(CodeBande, CodeMere, Date_saillie, MAJSA) VALUES (1, 101, 0, 1), (2, 102, 0, 0)");
	}

	private void band(int code, long debut, long saillie, long palpation, long miseBas) {
		// Positional insert: only the five given values vary, and every other column gets 0 or an
		// empty string.
		sql("INSERT INTO Bandes VALUES (?, ?, 0, ?, 0, ?, 0, ?, 0, 0, 0, 0, '')", code, debut, saillie, palpation, miseBas);
	}

	private demandebande open(String button) {
		Farm.click(Farm.view(m, button));
		return Farm.startNext(demandebande.class);
	}

	/**
	 * Item 0 is a blank entry, so a list with bands 1 and 2 reads '|1|2|' and band indexes start
	 * at 1.
	 */
	private static String bands(demandebande s) {
		Spinner sp = (Spinner) s._bandespinner.getObject();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < sp.getCount(); i++)
			b.append(sp.getItemAtPosition(i)).append('|');
		return b.toString();
	}

	private static void choose(demandebande s, int index) {
		((Spinner) s._bandespinner.getObject()).setSelection(index);
		// Idles after setSelection so the spinner's selection event has run before the date field
		// is read.
		Farm.idle();
	}

	private static String date(demandebande s) {
		return ((EditText) s._dateedittext.getObject()).getText().toString();
	}

	private static String day(long d) throws Exception {
		return thdate._formatdate(null, (int) d);
	}

	private static String started() {
		Intent i = Farm.nextStarted();
		// getNextStartedActivity pops the intent, so each start is seen once; null means nothing
		// was started since the last call.
		return i == null ? null : i.getComponent().getShortClassName();
	}

	@Test
	public void saillieProposesTheBandStartAndValiderStartsSaillie() throws Exception {
		demandebande s = open("btnSaillie");
		// Saillie lists only band 1, which is not yet mated, and band 2, which was mated 3 days
		// ago. Choosing band 1 proposes its start day, t - 2.
		assertEquals("|1|2|", bands(s));
		choose(s, 1);
		assertEquals(day(t - 2), date(s));
		Farm.click(s._btnvalider);
		// Valider records the day as the band's current mating and copies it to that band's does
		// only; the band 2 doe keeps 0.
		assertEquals(String.valueOf(t - 2), q("SELECT Date_saillie_en_cours FROM Bandes WHERE CodeBande = 1"));
		assertEquals(String.valueOf(t - 2), q("SELECT Date_saillie FROM Meres WHERE CodeBande = 1"));
		assertEquals("0", q("SELECT Date_saillie FROM Meres WHERE CodeBande = 2"));
		assertEquals(".saillie", started());
	}

	@Test
	public void eachMenuListsTheBandsOfItsWindowProposesItsDateAndStartsItsScreen() throws Exception {
		// The proposed days equal a stage day plus its option. Palpation: t - 10 + 12 = t + 2.
		// Kindling: t - 30 + 31 = t + 1. Weaning: t - 33 + 35 = t + 2. Cage change and deletion
		// list every band and propose no day.
		String[][] cases = {{"btnPalpation", "|3|", day(t + 2)}, {"btnMiseBas", "|4|", day(t + 1)},
				{"btnSevrage", "|5|", day(t + 2)}, {"btnPeseeBande", "|5|", day(t)},
				{"btnChangementCages", "|1|2|3|4|5|", ""}, {"btnSupprimerBande", "|1|2|3|4|5|", ""}};
		for (String[] c : cases) {
			demandebande s = open(c[0]);
			assertEquals(c[0], c[1], bands(s));
			assertEquals(c[0], c[2], date(s));
		}
		// Weaning band 5 yesterday and giving it a CageEngr row makes it the band that the
		// fattening menus list.
		sql("UPDATE Bandes SET Date_sevrage = ? WHERE CodeBande = 5", t - 1);
		sql("INSERT INTO CageEngr(CodeBande) VALUES (5)");
		// Each menu starts its own screen after Valider; btnMortsCages starts none.
		String[][] starts = {{"btnSortiesJour", "|5|", ".sorties_jour"}, {"btnMortsCages", "|5|", null},
				{"btnPeseeEngraissement", "|5|", ".peseeengr"}, {"btnStockSilos", "|1|2|3|4|5|", ".stockssilos"}};
		for (String[] c : starts) {
			demandebande s = open(c[0]);
			assertEquals(c[0], c[1], bands(s));
			choose(s, 1);
			Farm.click(s._btnvalider);
			assertEquals(c[0], c[2], started());
		}
		// A band already mated: its date is locked and the screen asks to go on
		demandebande s = open("btnSaillie");
		// Index 2 is band 2, already mated at t - 3.
		choose(s, 2);
		assertEquals(day(t - 3), date(s));
		assertFalse(s._dateedittext.getEnabled());
		// Answering yes sets Date_saillie_en_cours back to the recorded t - 3. The does'
		// Date_saillie stays 0, unlike a new mating.
		assertEquals("Voulez-vous continuer la saisie de la saillie ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals(String.valueOf(t - 3), q("SELECT Date_saillie_en_cours FROM Bandes WHERE CodeBande = 2"));
		assertEquals("0", q("SELECT Date_saillie FROM Meres WHERE CodeBande = 2"));
		assertEquals(".saillie", started());
	}

	@Test
	public void aBandWithoutDateAfterALockedOneHasItsDateFreeAgain() throws Exception {
		sql("INSERT INTO LstOper VALUES (7, 'Jean'), (8, 'Paul')");
		demandebande s = open("btnSaillie");
		// Band 2 locks the date field. Choosing band 1 afterwards must unlock it and show the
		// minus arrow again, and Valider then writes band 1's start day.
		choose(s, 2);
		assertFalse(s._dateedittext.getEnabled());
		choose(s, 1);
		assertTrue(s._dateedittext.getEnabled() && s._btnmoins.getVisible());
		Farm.click(s._btnvalider);
		assertEquals(String.valueOf(t - 2), q("SELECT Date_saillie FROM Meres WHERE CodeBande = 1"));
	}

	@Test
	public void arrowsMoveTheDateAndADateAheadAsksFirst() throws Exception {
		demandebande s = open("btnPalpation");
		// Palpation proposes t + 2. Three presses of plus reach t + 5, where plus is hidden, so t
		// + 5 is the furthest day offered.
		for (int i = 0; i < 3; i++)
			Farm.click(s._btnplus);
		assertEquals(day(t + 5), date(s));
		assertFalse(s._btnplus.getVisible());
		Farm.click(s._btnmoins);
		assertEquals(day(t + 4), date(s));
		assertTrue(s._btnplus.getVisible());
		// A day after t asks first. No writes nothing and starts nothing; Yes stores t + 4 and
		// starts palpation.
		Farm.click(s._btnvalider);
		assertEquals("Voulez-vous vraiment saisir à l'avance ?", Farm.answer(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("0", q("SELECT Date_palpation_en_cours FROM Bandes WHERE CodeBande = 3"));
		assertNull(started());
		Farm.click(s._btnvalider);
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(String.valueOf(t + 4), q("SELECT Date_palpation_en_cours FROM Bandes WHERE CodeBande = 3"));
		assertEquals(".palpation", started());
	}

	@Test
	public void cageChangeAndBandWeighingStartWithBandDateAndOperator() throws Exception {
		sql("INSERT INTO LstOper VALUES (7, 'Jean'), (8, 'Paul')");
		demandebande s = open("btnChangementCages");
		// Cage change shows an operator spinner and hides Valider until a band is chosen.
		assertFalse(s._btnvalider.getVisible());
		assertTrue(s._operatorspinner.getObject().isShown());
		// Band 3 is chosen, then operator index 1, which the page records as code 8 along with
		// band 3 and day t.
		choose(s, 3);
		((Spinner) s._operatorspinner.getObject()).setSelection(1);
		Farm.idle();
		Farm.click(s._btnvalider);
		assertEquals(".chgtcagesbande", started());
		assertEquals(String.valueOf(t), q("SELECT Date_changement_cage_en_cours FROM Bandes WHERE CodeBande = 3"));
		assertEquals(3, page._bande_courante);
		assertEquals(t, page._date_courante);
		assertEquals(8, page._code_operateur);
		// Band weighing lists band 5 alone. Valider right after opening starts it with band 5, day
		// t and operator 7.
		s = open("btnPeseeBande");
		Farm.click(s._btnvalider);
		assertEquals(".peseebande", started());
		assertEquals(5, page._bande_courante);
		assertEquals(t, page._date_courante);
		assertEquals(7, page._code_operateur);
	}

	@Test
	public void precheptelWeighingAlreadyStartedAsksAndNonStartsNothing() throws Exception {
		// A weighing already dated t for band 5 makes the screen ask at once whether to continue.
		sql("INSERT INTO PeseePrecheptel(CodeBande, DatePesee) VALUES (5, ?)", t);
		open("btnPeseePrecheptel");
		assertEquals("Voulez-vous continuer la saisie de cette pesée precheptel ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		// The same question is answered No, and after that no activity has been started.
		assertEquals("Voulez-vous continuer la saisie de cette pesée precheptel ?", Farm.answer(AlertDialog.BUTTON_NEGATIVE));
		assertNull(started());
	}

	@Test
	public void refusals() throws Exception {
		demandebande s = open("btnSaillie");
		// Valider on the blank entry asks for a band and starts nothing.
		Farm.click(s._btnvalider);
		assertEquals("Choisissez une bande !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertNull(started());
		// Band 1 holds doe 101 in Meres. After Yes to the deletion, a second question about
		// entered data appears, and No to it keeps the band.
		s = open("btnSupprimerBande");
		choose(s, 1);
		Farm.click(s._btnvalider);
		assertEquals("Voulez-vous supprimer cette bande ?", Farm.answer(AlertDialog.BUTTON_NEGATIVE));
		Farm.click(s._btnvalider);
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Farm.answer(AlertDialog.BUTTON_NEGATIVE).startsWith("Il y a des données saisies pour cette bande"));
		assertEquals("1", q("SELECT COUNT(*) FROM Bandes WHERE CodeBande = 1"));
	}

	@Test
	public void deletingABandRemovesItsRowsAndTheActionFilesNoBandNeeds() throws Exception {
		// Each table gets one row for band 4 and one for band 5, so deletion can be checked to
		// touch band 5 only.
		String[] tables = {"StockSilo", "CageEngr", "PeseeBande", "PeseeEngr", "PeseePrecheptel", "ChgtCageBande", "Meres", "Petits",
				"Cages", "Morts"};
		for (String table : tables)
			sql("INSERT INTO " + table + "(CodeBande) VALUES (4), (5)");
		// Giving band 3 a mating in progress keeps one band that still needs SAILLIE.act, so that
		// file alone must remain.
		sql("UPDATE Bandes SET Date_saillie_en_cours = ? WHERE CodeBande = 3", t);
		// The page is aimed at the local server and its folders are made before the five empty
		// action files are placed in the phone's folder.
		ftp.pointAt(page);
		page._initftpfolders();
		String[] acts = {"SAILLIE", "PALPATION", "MISEBAS", "SEVRAGE", "CHGTCAGE"};
		for (String a : acts) {
			java.io.File f = ftp.file("/transfert/tel1/LAPIN/" + a + ".act");
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		// the last band of the list goes, and the one before becomes current
		demandebande s = open("btnSupprimerBande");
		// Index 5 is band 5, the last in the list.
		choose(s, 5);
		Farm.click(s._btnvalider);
		// The first Yes confirms the deletion and the second goes on despite the data already
		// entered.
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Cette bande a été supprimée !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		for (String table : tables) {
			assertEquals(table, "0", q("SELECT COUNT(*) FROM " + table + " WHERE CodeBande = 5"));
			assertEquals(table, "1", q("SELECT COUNT(*) FROM " + table + " WHERE CodeBande = 4"));
		}
		assertEquals("0", q("SELECT COUNT(*) FROM Bandes WHERE CodeBande = 5"));
		assertEquals("|1|2|3|4|", bands(s));
		assertEquals(4, page._bande_courante);
		// The files are removed over FTP with results arriving as looper events, so await idles
		// until CHGTCAGE.act is gone before all five files are checked.
		assertTrue(FtpServerRule.await(() -> !ftp.file("/transfert/tel1/LAPIN/CHGTCAGE.act").exists()));
		for (String a : acts)
			assertEquals(a, a.equals("SAILLIE"), ftp.file("/transfert/tel1/LAPIN/" + a + ".act").exists());
	}

}
