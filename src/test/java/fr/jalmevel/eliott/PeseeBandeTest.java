package fr.jalmevel.eliott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ViewWrapper;

@RunWith(RobolectricTestRunner.class)
public class PeseeBandeTest {
	private static final int BANDE = 7, JOUR = 45000; // 15/03/2023
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer server;
	private b4xmainpage page;
	private peseebande s;

	@After
	public void stop() {
		System.clearProperty("usbserial.source");
		if (server != null)
			server.stop();
	}

	/** Main with the band's three mothers (two already weighed) and the KERN scale; then PESEE BANDE as DemandeBande starts it. */
	private void open(int alleraLapine, int codesBarres) throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "tel42");
		Farm.startMain();
		exec("INSERT INTO LstOptions(ALLERA_LAPINE,UTILISATION_CODES_BARRES,SAISIE_POIDS_LAPINE_SEVRAGE,SAISIE_POIDS_PORTEE_SEVRAGE,"
				+ "BALANCE_NOM) VALUES(?,?,1,0,'KERN')", alleraLapine, codesBarres);
		exec("INSERT INTO LstBalan(Modele,Vitesse,Nb_bits,Parite,Nb_stops,Pesee_en_kg,Recup_auto,Portee) VALUES('KERN',9600,8,'N',1,1,0,60)");
		int[][] meres = {{1001, 1, 1, 11}, {1002, 2, 1, 12}, {1003, 3, 2, 21}};
		for (int[] m : meres)
			exec("INSERT INTO Meres(CodeBande,CodeMere,Ordre,No_batiment,No_salle,No_cage) VALUES(?,?,?,1,?,?)", BANDE, m[0], m[1], m[2], m[3]);
		exec("INSERT INTO PeseeBande(CodeBande,DatePesee,CodeMere,Bat,Salle,Cage,Poids_mere,Nb_peses,Poids_cage) VALUES(?,?,1002,1,1,12,3900,7,5400)",
				BANDE, JOUR);
		exec("INSERT INTO PeseeBande(CodeBande,DatePesee,CodeMere,Bat,Salle,Cage,Poids_mere,Nb_peses,Poids_cage) VALUES(?,?,1003,1,2,21,4000,6,5000)",
				BANDE, JOUR);
		page = b4xpages._mainpage(null);
		thbase._initbase(page.ba);
		exec("INSERT INTO Fiche(CodeMere) VALUES(1001)");
		page._bande_courante = BANDE;
		page._date_courante = JOUR;
		page._code_operateur = 4;
		page.speciesName = "Lapin";
		Common.StartActivity(main.processBA, "PeseeBande");
		s = Farm.startNext(peseebande.class);
	}

	private static void exec(String sql, Object... args) throws Exception {
		starter._database.ExecNonQuery2(sql, Common.ArrayToList(args));
	}

	private static String row(int mere) throws Exception {
		return starter._database.ExecQuerySingleResult("SELECT Poids_mere||'/'||Nb_peses||'/'||Poids_cage FROM PeseeBande WHERE CodeMere = " + mere);
	}

	private static <V extends View> V v(ViewWrapper<V> w) {
		return w.getObject();
	}

	private String screen() {
		return v(s._lbltitre).getText() + " " + v(s._lbletcode).getText() + " " + v(s._etpoidsmere).getText() + "/" + v(s._etpeses).getText()
				+ "/" + v(s._etpoidsportee).getText();
	}

	private void fill(String mere, String peses, String portee) {
		v(s._etpoidsmere).setText(mere);
		v(s._etpeses).setText(peses);
		v(s._etpoidsportee).setText(portee);
	}

	/** Waits (bounded) for what another thread posts to the UI thread. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			Farm.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private java.io.File startFtp() throws Exception {
		java.io.File home = tmp.newFolder("ftp");
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		BaseUser u = new BaseUser();
		u.setName("eleveur");
		u.setPassword("lapin");
		u.setHomeDirectory(home.getPath());
		u.setAuthorities(List.of(new WritePermission()));
		sf.getUserManager().save(u);
		server = sf.createServer();
		server.start();
		page._adresse_ftp = "127.0.0.1";
		page._port_ftp = ((DefaultFtpServer) server).getListener("default").getPort();
		page._login_ftp = "eleveur";
		page._pwd_ftp = "lapin";
		page._initftpfolders();
		return home;
	}

	/** The scale sends a frame: the weight field that gets focus shows the weight. */
	private void weigh(EditText field, String frame, String shown) throws Exception {
		java.io.File f = tmp.newFile();
		Files.writeString(f.toPath(), frame);
		System.setProperty("usbserial.source", f.getPath());
		v(s._etpeses).requestFocus();
		field.requestFocus();
		until(() -> field.getText().toString().equals(shown));
	}

	private static String abandon(int second) {
		Farm.click(v(peseebande.mostCurrent._btnabandon));
		assertEquals("Voulez-vous quitter la saisie de la pesée ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		return Farm.answer(second);
	}

	@Test
	public void bandIsWeighedWithTheScaleAndSent() throws Exception {
		open(0, 0);
		java.io.File home = startFtp();
		new java.io.File(home, "transfert/tel42/Lapin").mkdirs();
		assertEquals(View.VISIBLE, v(s._btnconnexion).getVisibility());
		assertEquals("Salle : 1 Cage : 11 1001 //", screen());
		weigh(v(s._etpoidsmere), "ST,+0004.150kg\r\n", "4150");
		v(s._etpeses).setText("8");
		v(s._etpoidsportee).setText("6200");
		Farm.click(v(s._btnsuiv));
		assertEquals("4150/8/6200", row(1001));
		assertEquals("Salle : 1 Cage : 12 1002 3900/7/5400", screen());
		v(s._etpoidsportee).setText("5600");
		Farm.click(v(s._btnsuiv));
		assertEquals("3900/7/5600", row(1002));
		assertEquals("Salle : 2 Cage : 21 1003 4000/6/5000", screen());
		assertFalse(v(s._btnsuiv).isShown());
		fill("0", "0", "0");
		Farm.click(v(s._btnprec));
		assertEquals("0", starter._database.ExecQuerySingleResult("SELECT COUNT(*) FROM PeseeBande WHERE CodeMere = 1003"));
		assertEquals("Salle : 1 Cage : 12 1002 3900/7/5600", screen());

		Farm.click(v(s._btnallera));
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((Spinner) Farm.view(d, "spnSalleChoix")).setSelection(1);
		((EditText) Farm.view(d, "etCageChoix")).setText("21");
		Farm.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Salle : 2 Cage : 21 1003 //", screen());

		assertEquals("Avez-vous complètement terminé la saisie de cette pesée ?", abandon(AlertDialog.BUTTON_POSITIVE));
		java.io.File sent = new java.io.File(home, "transfert/tel42/Lapin/PO150323.7");
		until(sent::exists);
		until(s::isFinishing);
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(sent.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(44, b.capacity());
		for (int[] r : new int[][] {{1, 1, 12, 1002, 3900, 7, 5600, 4}, {1, 1, 11, 1001, 4150, 8, 6200, 4}})
			assertEquals(List.of(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]),
					List.of((int) b.getShort(), (int) b.getShort(), (int) b.getShort(), b.getInt(), b.getInt(), (int) b.getShort(), b.getInt(),
							(int) b.getShort()));
	}

	@Test
	public void eachMotherKeepsOneRowAndUnchangedScreensWriteNothing() throws Exception {
		open(0, 0);
		Farm.click(v(s._btnsuiv));
		assertEquals("0", starter._database.ExecQuerySingleResult("SELECT COUNT(*) FROM PeseeBande WHERE CodeMere = 1001"));
		exec("UPDATE PeseeBande SET Poids_mere = 3950 WHERE CodeMere = 1002");
		Farm.click(v(s._btnprec));
		assertEquals("3950/7/5400", row(1002));
		fill("4100", "", "");
		Farm.click(v(s._btnallera));
		Farm.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL));
		Farm.click(v(s._btnsuiv));
		assertEquals("1", starter._database.ExecQuerySingleResult("SELECT COUNT(*) FROM PeseeBande WHERE CodeMere = 1001"));
		assertEquals("4100/0/0", row(1001));
	}

	@Test
	public void incompleteScreenOrUnknownCageIsRefused() throws Exception {
		open(0, 0);
		fill("", "8", "");
		Farm.click(v(s._btnsuiv));
		assertEquals("Ecran incomplet !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		fill("", "", "6200");
		for (View b : new View[] {v(s._btnprec), v(s._btnallera), v(s._btnabandon)}) {
			Farm.click(b);
			assertEquals("Ecran incomplet !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		}
		assertEquals("Salle : 1 Cage : 11 1001 //6200", screen());
		assertEquals("2", starter._database.ExecQuerySingleResult("SELECT COUNT(*) FROM PeseeBande"));
		fill("", "", "");
		Farm.click(v(s._btnallera));
		((EditText) Farm.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "etCageChoix")).setText("21");
		Farm.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Cage inconnue !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Salle : 1 Cage : 11 1001 //", screen());
	}

	@Test
	public void goToMotherByCodeOrBarcodeAndOpenHerRecord() throws Exception {
		open(1, 1);
		Farm.click(v(s._btnallera));
		assertTrue(s._billscanner1.scan("1003"));
		Farm.idle();
		assertEquals("Salle : 2 Cage : 21 1003 4000/6/5000", screen());
		Farm.click(v(s._btnallera));
		((EditText) Farm.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "etCodeChoix")).setText("999");
		Farm.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Code animal inconnu !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Fiche", v(s._btnmere).getText().toString());
		Farm.click(v(s._btnmere));
		assertEquals(fichemere.class.getName(), Farm.nextStarted().getComponent().getClassName());
		assertEquals(1003, thfich._fichemereindex);
	}

	@Test
	public void weightIsReadFromTheScaleFrame() throws Exception {
		open(0, 0);
		exec("UPDATE LstBalan SET Pesee_en_kg = 0");
		weigh(v(s._etpoidsportee), "ST,+0012.345kg\r\n", "12.345");
		thbalance._balance_pesee_kg = "true";
		Object[][] cases = {{"ST,+0012.345kg", true, 0L, 12345.0}, {"ST,+0112.345kg", true, 60L, 12345.0}, {"ST,+0012.345", true, 0L, 12345.0},
				{"ST,+0012.345kg", false, 0L, 12345.0}, {"1kg", true, 0L, 0.0}};
		for (Object[] c : cases)
			assertEquals((String) c[0], (double) c[3], thbalance._analyse_poids(s.activityBA, (String) c[0], (Boolean) c[1], (Long) c[2]), 0);
	}

	@Test
	public void failedUploadIsReportedAfterWritingTheRecords() throws Exception {
		open(0, 0);
		exec("UPDATE PeseeBande SET Cage = 300, Poids_cage = 70000 WHERE CodeMere = 1003");
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		page._adresse_ftp = "127.0.0.1";
		page._port_ftp = closed.getLocalPort();
		abandon(AlertDialog.BUTTON_POSITIVE);
		until(() -> ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Impossible d'envoyer la pesée, réessayez plus tard.", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertTrue(s.isFinishing());
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new java.io.File(s.getCacheDir(), "PESEEBANDE.DAT").toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(44, b.capacity());
		b.position(22);
		assertEquals(List.of(1, 2, 300, 1003, 4000, 6, 70000, 4),
				List.of((int) b.getShort(), (int) b.getShort(), (int) b.getShort(), b.getInt(), b.getInt(), (int) b.getShort(), b.getInt(), (int) b.getShort()));
	}
}
