/*
 * Drives the PeseeBande screen, where a band's mothers are weighed one after another, from Main
 * through to the file sent by FTP. open seeds three mothers of band 7, two of them already weighed
 * that day, plus the KERN scale, then starts the activity the way DemandeBande does. Scale frames
 * are fed through a temporary file named by the usbserial.source property, which is cleared after
 * every test. Results are checked both in the PeseeBande table through row and in the binary
 * record file decoded by record.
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

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ViewWrapper;

@RunWith(RobolectricTestRunner.class)
public class PeseeBandeTest {
	private static final int BANDE = 7, JOUR = 45000; // 15/03/2023
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public FtpServerRule ftp = new FtpServerRule();
	private b4xmainpage page;
	private peseebande s;

	@After
	public void stop() {
		System.clearProperty("usbserial.source");
	}

	/** Main with the band's three mothers (two already weighed) and the KERN scale; then PESEE BANDE as DemandeBande starts it. */
	private void open(int alleraLapine, int codesBarres) throws Exception {
		FtpServerRule.phone("tel42", "Lapin");
		Farm.startMain("ALLERA_LAPINE,UTILISATION_CODES_BARRES,SAISIE_POIDS_LAPINE_SEVRAGE,SAISIE_POIDS_PORTEE_SEVRAGE,BALANCE_NOM",
				alleraLapine, codesBarres, 1, 0, "KERN");
		sql("INSERT INTO LstBalan(Modele,Vitesse,Nb_bits,Parite,Nb_stops,Pesee_en_kg,Recup_auto,Portee) VALUES('KERN',9600,8,'N',1,1,0,60)");
		// Each row gives mother code, order, salle and cage; all of them are in batiment 1.
		int[][] meres = {{1001, 1, 1, 11}, {1002, 2, 1, 12}, {1003, 3, 2, 21}};
		for (int[] m : meres)
			sql("INSERT INTO Meres(CodeBande,CodeMere,Ordre,No_batiment,No_salle,No_cage) VALUES(?,?,?,1,?,?)", BANDE, m[0], m[1], m[2], m[3]);
		sql("INSERT INTO PeseeBande(CodeBande,DatePesee,CodeMere,Bat,Salle,Cage,Poids_mere,Nb_peses,Poids_cage) VALUES(?,?,1002,1,1,12,3900,7,5400)",
				BANDE, JOUR);
		sql("INSERT INTO PeseeBande(CodeBande,DatePesee,CodeMere,Bat,Salle,Cage,Poids_mere,Nb_peses,Poids_cage) VALUES(?,?,1003,1,2,21,4000,6,5000)",
				BANDE, JOUR);
		page = b4xpages._mainpage(null);
		sql("INSERT INTO Fiche(CodeMere) VALUES(1001)");
		page._bande_courante = BANDE;
		page._date_courante = JOUR;
		page._code_operateur = 4;
		Common.StartActivity(main.processBA, "PeseeBande");
		s = Farm.startNext(peseebande.class);
	}

	/**
	 * One mother's stored weighing as mother weight/count/litter weight.
	 */
	private static String row(int mere) {
		return q("SELECT Poids_mere||'/'||Nb_peses||'/'||Poids_cage FROM PeseeBande WHERE CodeMere = " + mere);
	}

	private static <V extends View> V v(ViewWrapper<V> w) {
		return w.getObject();
	}

	/**
	 * Title, mother code and the three weight fields, joined in the form the tests compare.
	 */
	private String screen() {
		return v(s._lbltitre).getText() + " " + v(s._lbletcode).getText() + " " + v(s._etpoidsmere).getText() + "/" + v(s._etpeses).getText()
				+ "/" + v(s._etpoidsportee).getText();
	}

	private void fill(String mere, String peses, String portee) {
		v(s._etpoidsmere).setText(mere);
		v(s._etpeses).setText(peses);
		v(s._etpoidsportee).setText(portee);
	}

	/** The scale sends a frame: the weight field that gets focus shows the weight. */
	private void weigh(EditText field, String frame, String shown) throws Exception {
		// Focus moves to etpeses first, so the requestFocus on the target field is always a real
		// focus change. The appended frame must then appear in that field.
		java.io.File f = tmp.newFile();
		System.setProperty("usbserial.source", f.getPath());
		v(s._etpeses).requestFocus();
		field.requestFocus();
		Files.writeString(f.toPath(), frame, StandardOpenOption.APPEND);
		assertTrue(FtpServerRule.await(() -> field.getText().toString().equals(shown)));
	}

	/** The next record of the file: bat, salle, cage, mother, weight, count, litter weight, operator. */
	private static List<Integer> record(ByteBuffer b) {
		// Fields are read big-endian as short, short, short, int, int, short, int, short. That is
		// 22 bytes per record, so the 44-byte files below hold two records.
		return List.of((int) b.getShort(), (int) b.getShort(), (int) b.getShort(), b.getInt(), b.getInt(), (int) b.getShort(), b.getInt(),
				(int) b.getShort());
	}

	/**
	 * Quits through Abandon, confirms the first question, answers the second with the given button
	 * and returns that second question's text.
	 */
	private static String abandon(int second) {
		Farm.click(peseebande.mostCurrent._btnabandon);
		assertEquals("Voulez-vous quitter la saisie de la pesée ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		return Farm.answer(second);
	}

	@Test
	public void bandIsWeighedWithTheScaleAndSent() throws Exception {
		open(0, 0);
		ftp.pointAt(page);
		page._initftpfolders();
		ftp.file("/transfert/tel42/Lapin").mkdirs();
		assertEquals(View.VISIBLE, v(s._btnconnexion).getVisibility());
		assertEquals("Salle : 1 Cage : 11 1001 //", screen());
		// In kilogram mode 4.140 kg appears as 4140. A second frame then replaces it, so the
		// latest reading is what gets saved.
		weigh(v(s._etpoidsmere), "ST,+0004.140kg\r\n", "4140");
		Files.writeString(Path.of(System.getProperty("usbserial.source")), "ST,+0004.150kg\r\n", StandardOpenOption.APPEND);
		assertTrue(FtpServerRule.await(() -> v(s._etpoidsmere).getText().toString().equals("4150")));
		v(s._etpeses).setText("8");
		v(s._etpoidsportee).setText("6200");
		// Next saves the shown mother and loads the following one with her stored values. For 1002
		// only the litter weight is changed before moving on.
		Farm.click(s._btnsuiv);
		assertEquals("4150/8/6200", row(1001));
		assertEquals("Salle : 1 Cage : 12 1002 3900/7/5400", screen());
		v(s._etpoidsportee).setText("5600");
		Farm.click(s._btnsuiv);
		assertEquals("3900/7/5600", row(1002));
		assertEquals("Salle : 2 Cage : 21 1003 4000/6/5000", screen());
		// The last mother has no Next button. With all fields at 0, going back deletes her row
		// instead of saving zeros.
		assertFalse(v(s._btnsuiv).isShown());
		fill("0", "0", "0");
		Farm.click(s._btnprec);
		assertEquals("0", q("SELECT COUNT(*) FROM PeseeBande WHERE CodeMere = 1003"));
		assertEquals("Salle : 1 Cage : 12 1002 3900/7/5600", screen());

		// Go-to with cage 21 lands on 1003, who is now shown empty because her row was removed.
		Farm.click(s._btnallera);
		Farm.chooseCage(1, "21");
		assertEquals("Salle : 2 Cage : 21 1003 //", screen());

		assertEquals("Avez-vous complètement terminé la saisie de cette pesée ?", abandon(AlertDialog.BUTTON_POSITIVE));
		// The sent name is built from the weighing day and band 7. It holds 1002 then 1001, each
		// ending with operator 4, and no record for 1003 since her row is gone.
		java.io.File sent = ftp.file("/transfert/tel42/Lapin/PO150323.7");
		assertTrue(FtpServerRule.await(sent::exists));
		assertTrue(FtpServerRule.await(s::isFinishing));
		ByteBuffer b = Farm.read(sent);
		assertEquals(44, b.capacity());
		assertEquals(List.of(1, 1, 12, 1002, 3900, 7, 5600, 4), record(b));
		assertEquals(List.of(1, 1, 11, 1001, 4150, 8, 6200, 4), record(b));
	}

	@Test
	public void eachMotherKeepsOneRowAndUnchangedScreensWriteNothing() throws Exception {
		open(0, 0);
		// Next on an untouched screen writes no row.
		Farm.click(s._btnsuiv);
		assertEquals("0", q("SELECT COUNT(*) FROM PeseeBande WHERE CodeMere = 1001"));
		sql("UPDATE PeseeBande SET Poids_mere = 3950 WHERE CodeMere = 1002");
		// A row changed in the database behind the screen is reloaded when going back to it.
		Farm.click(s._btnprec);
		assertEquals("3950/7/5400", row(1002));
		// A blank count and litter weight are stored as 0, and 1001 still has a single row.
		fill("4100", "", "");
		Farm.click(s._btnallera);
		Farm.answer(AlertDialog.BUTTON_NEUTRAL);
		Farm.click(s._btnsuiv);
		assertEquals("1", q("SELECT COUNT(*) FROM PeseeBande WHERE CodeMere = 1001"));
		assertEquals("4100/0/0", row(1001));
	}

	@Test
	public void incompleteScreenOrUnknownCageIsRefused() throws Exception {
		open(0, 0);
		// A count without a mother weight is refused, and the table keeps only its two seeded
		// rows.
		fill("", "8", "");
		Farm.click(s._btnsuiv);
		assertEquals("Ecran incomplet !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("2", q("SELECT COUNT(*) FROM PeseeBande"));
		fill("", "", "");
		Farm.click(s._btnallera);
		// An unknown cage is refused and the screen stays on the first mother.
		Farm.chooseCage(0, "21");
		assertEquals("Cage inconnue !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Salle : 1 Cage : 11 1001 //", screen());
	}

	@Test
	public void goToMotherByCodeOrBarcodeAndOpenHerRecord() throws Exception {
		// With go-to and barcodes enabled, a scanned code selects the mother directly.
		open(1, 1);
		Farm.click(s._btnallera);
		assertTrue(s._billscanner1.scan("1003"));
		Farm.idle();
		assertEquals("Salle : 2 Cage : 21 1003 4000/6/5000", screen());
		Farm.click(s._btnallera);
		((EditText) Farm.inDialog("etCodeChoix")).setText("999");
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Code animal inconnu !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Fiche", v(s._btnmere).getText().toString());
		Farm.click(s._btnmere);
		assertEquals(fichemere.class.getName(), Farm.nextStarted().getComponent().getClassName());
		assertEquals(1003, thfich._fichemereindex);
	}

	@Test
	public void weightIsReadFromTheScaleFrame() throws Exception {
		open(0, 0);
		// With Pesee_en_kg at 0, the frame's number is shown as read, 12.345, not converted.
		sql("UPDATE LstBalan SET Pesee_en_kg = 0");
		weigh(v(s._etpoidsportee), "ST,+0012.345kg\r\n", "12.345");
		thbalance._balance_pesee_kg = "true";
		// Each case gives frame, kg flag, range and expected result. The short frame "1kg" yields
		// 0.
		Object[][] cases = {{"ST,+0012.345kg", true, 0L, 12345.0}, {"ST,+0112.345kg", true, 60L, 12345.0}, {"ST,+0012.345", true, 0L, 12345.0},
				{"ST,+0012.345kg", false, 0L, 12345.0}, {"1kg", true, 0L, 0.0}};
		for (Object[] c : cases)
			assertEquals((String) c[0], (double) c[3], thbalance._analyse_poids(s.activityBA, (String) c[0], (Boolean) c[1], (Long) c[2]), 0);
	}

	@Test
	public void failedUploadIsReportedAfterWritingTheRecords() throws Exception {
		open(0, 0);
		// The litter weight 70000, above the short range, must come back intact from its int
		// field.
		sql("UPDATE PeseeBande SET Cage = 300, Poids_cage = 70000 WHERE CodeMere = 1003");
		ftp.pointAt(page);
		// With the server stopped, the upload fails after PESEEBANDE.DAT has already been written
		// in the cache, and the screen still closes.
		ftp.stop();
		abandon(AlertDialog.BUTTON_POSITIVE);
		assertTrue(FtpServerRule.await(() -> Farm.dialog().isShowing()));
		assertEquals("Impossible d'envoyer la pesée, réessayez plus tard.", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertTrue(s.isFinishing());
		ByteBuffer b = Farm.read(new java.io.File(s.getCacheDir(), "PESEEBANDE.DAT"));
		assertEquals(44, b.capacity());
		// Offset 22 skips the first record to reach the record for 1003.
		b.position(22);
		assertEquals(List.of(1, 2, 300, 1003, 4000, 6, 70000, 4), record(b));
	}
}
