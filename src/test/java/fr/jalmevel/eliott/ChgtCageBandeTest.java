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

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import anywheresoftware.b4a.keywords.Common;

@RunWith(RobolectricTestRunner.class)
public class ChgtCageBandeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer server;
	private b4xmainpage page;
	private chgtcagesbande screen;

	@Before
	public void start() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "dev42");
		Farm.startMain();
		page = b4xpages._mainpage(null);
		page.speciesName = "Lapin";
		page._code_operateur = 7;
	}

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	/** A minimal FTP server on 127.0.0.1 whose user home holds /transfert/dev42/Lapin/; the main page points at it. */
	private File ftpServer() throws Exception {
		File home = tmp.newFolder();
		new File(home, "transfert/dev42/Lapin").mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("eleveur");
		user.setPassword("lapin");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		ftpAt(((DefaultFtpServer) server).getListener("default").getPort());
		return home;
	}

	private void ftpAt(int port) {
		page._adresse_ftp = "127.0.0.1";
		page._port_ftp = port;
		page._login_ftp = "eleveur";
		page._pwd_ftp = "lapin";
	}

	private static void sql(String s, Object... args) throws Exception {
		starter._database.ExecNonQuery2(s, Common.ArrayToList(args));
	}

	private static String q(String s) throws Exception {
		return starter._database.ExecQuerySingleResult(s);
	}

	/** Band `band`, cages {Ordre, bat, salle, cage, mother} (0: empty), with the mothers' Meres and Fiche rows. */
	private static void band(int band, int[]... cages) throws Exception {
		sql("INSERT INTO Bandes(CodeBande) VALUES (?)", band);
		for (int[] c : cages) {
			sql("INSERT INTO Cages(CodeBande,Ordre,No_batiment,No_salle,No_cage,CodeMere) VALUES (?,?,?,?,?,?)", band, c[0], c[1], c[2], c[3], c[4]);
			if (c[4] != 0) {
				sql("INSERT INTO Meres(CodeBande,CodeMere,Ordre,No_batiment,No_salle,No_cage) VALUES (?,?,?,?,?,?)", band, c[4], c[0], c[1], c[2], c[3]);
				sql("INSERT INTO Fiche(CodeMere,Bat,Salle,Cage) VALUES (?,?,?,?)", c[4], c[1], c[2], c[3]);
			}
		}
	}

	private static void twoRooms() throws Exception {
		band(5, new int[] {1, 1, 1, 1, 101}, new int[] {2, 1, 1, 2, 102}, new int[] {3, 1, 2, 1, 103}, new int[] {4, 1, 2, 2, 0});
	}

	private static void oneRoom() throws Exception {
		band(6, new int[] {1, 1, 1, 1, 201}, new int[] {2, 1, 1, 2, 202}, new int[] {3, 1, 1, 3, 203});
	}

	/** As DemandeBande's CHANGEMENT CAGES does. */
	private void open(int band) throws Exception {
		page._bande_courante = band;
		page._date_courante = page.lastTickTime;
		Common.StartActivity(main.processBA, "ChgtCagesBande");
		screen = Farm.startNext(chgtcagesbande.class);
	}

	private String shown() {
		return screen.salleLabel.getText() + " " + screen.cageLabel.getText() + " " + screen.codeEdit.getText();
	}

	private void type(String code) {
		screen.codeEdit.getObject().setText(code);
		screen.codeEdit.getObject().onEditorAction(0);
		Farm.idle();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static <V extends View> V inDialog(String tag) {
		return Farm.view(dialog().getWindow().getDecorView(), tag);
	}

	/** Fills the cage dialog (room spinner index when shown, cage) and presses OK. */
	private static void chooseCage(int room, String cage) {
		Spinner salle = inDialog("spnSalleChoix");
		if (salle.getVisibility() == View.VISIBLE)
			salle.setSelection(room);
		((EditText) inDialog("etCageChoix")).setText(cage);
		Farm.click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			Farm.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static String cages(int band) throws Exception {
		return q("SELECT group_concat(CodeMere) FROM (SELECT CodeMere FROM Cages WHERE CodeBande = " + band + " ORDER BY Ordre)");
	}

	private static String moves() throws Exception {
		return q("SELECT group_concat(m, ' ') FROM (SELECT CodeMere || ':' || Bat || Salle || Cage AS m FROM ChgtCageBande ORDER BY CodeMere)");
	}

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
		File home = ftpServer();
		page._initftpfolders();
		page._utilisation_codes_barres = true;
		twoRooms();
		open(5);
		assertEquals("Salle de départ", ((TextView) inDialog("lblTitreChoix")).getText().toString());
		assertTrue(screen._billscanner1.scan("001002000"));
		Farm.idle();
		assertEquals("Salle : 2 Cage : 1 103", shown());

		type("101");
		assertEquals("Salle : 2 Cage : 1 101", shown());
		assertEquals("103,102,101,0", cages(5));
		assertEquals("101:121 103:111", moves());
		assertEquals("121 111", q("SELECT group_concat(Bat || Salle || Cage, ' ') FROM Fiche WHERE CodeMere IN (101, 103)"));

		Farm.click(screen.moveButton.getObject());
		assertEquals("Cage destination", ((TextView) inDialog("lblTitreChoix")).getText().toString());
		chooseCage(1, "2");
		assertEquals("Salle : 2 Cage : 1 0", shown());
		assertEquals("103,102,0,101", cages(5));
		assertEquals("1 2 2", q("SELECT No_batiment || ' ' || No_salle || ' ' || No_cage FROM Meres WHERE CodeMere = 101"));

		Farm.click(screen.abandonButton.getObject());
		assertEquals("Voulez-vous quitter la saisie des changements de cages ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Avez-vous terminé la saisie des changements de cages ?", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		until(screen::isFinishing);
		String day = LocalDate.of(1899, 12, 30).plusDays(page.lastTickTime).format(DateTimeFormatter.ofPattern("ddMMyy"));
		byte[] sent = Files.readAllBytes(new File(home, "transfert/dev42/Lapin/CA" + day + ".5").toPath());
		assertEquals(40, sent.length);
		ByteBuffer b = ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN);
		assertRecord(b, 0, 103, page.lastTickTime, 1, 1, 1, 7);
		assertRecord(b, 1, 101, page.lastTickTime, 1, 2, 2, 7);
		assertEquals("0", q("SELECT count(*) FROM Bandes WHERE CodeBande = 5"));
		assertEquals("0", q("SELECT count(*) FROM Cages"));
		assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "CHGTCAGE.DAT").exists());
	}

	@Test
	public void swapRules() throws Exception {
		twoRooms();
		open(5);
		Farm.click(dialog().getButton(AlertDialog.BUTTON_NEUTRAL));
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

		// A mother already moved today: Non puts the cage's mother back, Oui moves her again
		Farm.click(screen.nextButton.getObject());
		assertEquals("Salle : 1 Cage : 2 102", shown());
		type("103");
		assertEquals("Cette mère a déjà été déplacée, le code est-il correct ?", Farm.answer(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("102", screen.codeEdit.getText());
		assertEquals("103,102,101,0", cages(5));
		type("103");
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("102,103,101,0", cages(5));
		assertEquals("101:121 102:111 103:112", moves());

		// Moving from an empty cage brings the other mother here and writes nothing for mother 0
		Farm.click(screen.nextButton.getObject());
		Farm.click(screen.nextButton.getObject());
		assertEquals("Salle : 2 Cage : 2 0", shown());
		assertFalse(screen.nextButton.getVisible());
		Farm.click(screen.moveButton.getObject());
		chooseCage(0, "2");
		assertEquals("Salle : 2 Cage : 2 103", shown());
		assertEquals("102,0,101,103", cages(5));
		assertEquals("101:121 102:111 103:122", moves());
		assertEquals("1 2 2", q("SELECT Bat || ' ' || Salle || ' ' || Cage FROM Fiche WHERE CodeMere = 103"));
	}

	@Test
	public void dialogsRefuseUnknownCagesAndMothersAndTakeScans() throws Exception {
		oneRoom();
		page._allera_lapine = true;
		page._utilisation_codes_barres_fiches = true;
		open(6);
		assertEquals("Salle : 1 Cage : 1 201", shown());

		Farm.click(screen.allerButton.getObject());
		assertFalse(dialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		((EditText) inDialog("etCodeChoix")).setText("555");
		Farm.click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Code animal inconnu !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		Farm.click(screen.allerButton.getObject());
		assertTrue(screen._billscanner1.scan("203"));
		Farm.idle();
		assertEquals("Salle : 1 Cage : 3 203", shown());

		page._allera_lapine = false;
		Farm.click(screen.allerButton.getObject());
		assertEquals(View.GONE, ((Spinner) inDialog("spnSalleChoix")).getVisibility());
		chooseCage(0, "9");
		assertEquals("Cage inconnue !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		Farm.click(screen.allerButton.getObject());
		assertTrue(screen._billscanner1.scan("001001002"));
		Farm.idle();
		assertEquals("Salle : 1 Cage : 2 202", shown());

		Farm.click(screen.moveButton.getObject());
		chooseCage(0, "9");
		assertEquals("Cage inconnue !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("201,202,203", cages(6));
		assertEquals("0", q("SELECT count(*) FROM ChgtCageBande"));

		Farm.click(screen.motherButton.getObject());
		assertEquals(fichemere.class.getName(), Farm.nextStarted().getComponent().getClassName());
		assertEquals(202, thfich._fichemereindex);
	}

	@Test
	public void failedUploadKeepsTheBandAndItsRecords() throws Exception {
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		ftpAt(closed);
		page._code_operateur = 9;
		oneRoom();
		sql("INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage) VALUES (6,70001,46000,2,3,14)");
		sql("INSERT INTO ChgtCageBande(CodeBande,CodeMere,DateChangement,Bat,Salle,Cage) VALUES (6,202,46001,1,1,300)");
		open(6);
		Farm.click(screen.abandonButton.getObject());
		Farm.answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
		Farm.click(screen.abandonButton.getObject());
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		until(() -> dialog().isShowing() && "Impossible d'envoyer les changements de cages, réessayez plus tard."
				.equals(String.valueOf(org.robolectric.Shadows.shadowOf(dialog()).getMessage())));
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertEquals("1", q("SELECT count(*) FROM Bandes WHERE CodeBande = 6"));
		assertEquals("2", q("SELECT count(*) FROM ChgtCageBande"));
		byte[] kept = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "CHGTCAGE.DAT").toPath());
		assertEquals(40, kept.length);
		ByteBuffer b = ByteBuffer.wrap(kept).order(ByteOrder.LITTLE_ENDIAN);
		assertRecord(b, 0, 70001, 46000, 2, 3, 14, 9);
		assertRecord(b, 1, 202, 46001, 1, 1, 300, 9);
	}
}
