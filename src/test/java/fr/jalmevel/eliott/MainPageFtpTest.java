/*
 * Tests the main page's FTP and debug-log helpers against a local server supplied by the
 * FtpServerRule rule. Each test starts Main as phone tel1 of a LAPIN farm and takes the main page.
 * It points that page at the server, calls a page method and then fires the matching completion
 * event itself through FtpServerRule.event. Element 1 of that event's result is the success flag
 * the tests check. Server files are inspected through ftp.file and local copies in the internal
 * cache directory, so each assertion follows the call that produced it.
 */
package fr.jalmevel.eliott;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;

@RunWith(RobolectricTestRunner.class)
public class MainPageFtpTest {
	@Rule
	public FtpServerRule ftp = new FtpServerRule();
	private b4xmainpage page;

	/**
	 * Runs before each test in this order: declare the phone, start Main, get the main page it
	 * creates, then redirect that page to the rule's server.
	 */
	@Before
	public void startPointedAtTheServer() throws Exception {
		FtpServerRule.phone("tel1", "LAPIN");
		Farm.startMain();
		page = b4xpages._mainpage(null);
		ftp.pointAt(page);
	}

	/**
	 * Creates the phone folders, then delivers the download-completed event for the smartphone
	 * list. The first call on a fresh server returns false, because no list exists there yet.
	 */
	private Object[] initFolders() throws Exception {
		page._initftpfolders();
		return FtpServerRule.event(page.ba, "ftp_downloadcompleted", "/transfert/liste_smartphones.txt");
	}

	private static java.io.File local(String name) {
		return new java.io.File(File.getDirInternalCache(), name);
	}

	/**
	 * Server file as an array of its lines, so it can be compared with assertArrayEquals.
	 */
	private Object[] lines(String path) throws Exception {
		return Files.readAllLines(ftp.file(path).toPath()).toArray();
	}

	@Test
	public void initFtpFoldersCreatesThePhoneFoldersAndFetchesTheList() throws Exception {
		// The folder for tel1 is created even though the list download fails.
		assertEquals(false, initFolders()[1]);
		assertTrue(ftp.file("/transfert/tel1").isDirectory());
		// Once a one-line list with a CRLF ending is on the server, the next download succeeds and
		// the cached copy holds that single entry.
		Files.write(ftp.file("/transfert/liste_smartphones.txt").toPath(), "tel0\r\n".getBytes());
		assertEquals(true, initFolders()[1]);
		assertEquals("tel0", File.ReadList(File.getDirInternalCache(), "liste_smartphones.txt").Get(0));
	}

	@Test
	public void registerSmartphoneCreatesTheListThenAddsEachPhoneOnce() throws Exception {
		initFolders();
		page._registersmartphone();
		// With no list anywhere, registering uploads a new list that holds only tel1.
		assertEquals(true, FtpServerRule.event(page.ba, "ftp_uploadcompleted", "/transfert/liste_smartphones.txt")[1]);
		assertArrayEquals(new Object[] {"tel1"}, lines("/transfert/liste_smartphones.txt"));
		// A second phone, whose cache has no list yet, fetches the server's and adds itself
		local("liste_smartphones.txt").delete();
		page.deviceId = "tel2";
		initFolders();
		page._registersmartphone();
		assertEquals(true, FtpServerRule.event(page.ba, "ftp_uploadcompleted", "/transfert/liste_smartphones.txt")[1]);
		assertArrayEquals(new Object[] {"tel1", "tel2"}, lines("/transfert/liste_smartphones.txt"));
		// Registering again with tel2 already in the cached list leaves the cached file length
		// unchanged, so no duplicate line is appended.
		long size = local("liste_smartphones.txt").length();
		page._registersmartphone();
		assertEquals(size, local("liste_smartphones.txt").length());
	}

	@Test
	public void sendActionFileUploadsAnEmptyActFile() throws Exception {
		initFolders();
		// The LAPIN subfolder is created directly on the server before the upload targets it.
		ftp.file("/transfert/tel1/LAPIN").mkdir();
		page._sendactionfile("SAILLIE");
		assertEquals(true, FtpServerRule.event(page.ba, "ftp_uploadcompleted", "/transfert/tel1/LAPIN/SAILLIE.act")[1]);
		// The uploaded .act file is checked to have no content at all.
		assertEquals(0, ftp.file("/transfert/tel1/LAPIN/SAILLIE.act").length());
	}

	@Test
	public void checkEtSupprFtpDeletesAFileThatIsThereAndLeavesTheRest() throws Exception {
		initFolders();
		ftp.file("/transfert/tel1/LAPIN").mkdir();
		ftp.file("/transfert/tel1/LAPIN/SAILLIE.ACT").createNewFile();
		ftp.file("/transfert/tel1/LAPIN/SEVRAGE.ACT").createNewFile();
		// PALPATION.ACT is not on the server, so only the SAILLIE.ACT call raises a dialog, and
		// exactly one dialog is expected.
		page._checketsupprftp("/transfert/tel1/LAPIN/", "PALPATION.ACT");
		page._checketsupprftp("/transfert/tel1/LAPIN/", "SAILLIE.ACT");
		assertTrue(FtpServerRule.await(() -> ShadowDialog.getLatestDialog() != null));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Le fichier SAILLIE.ACT est déjà présent sur le serveur, il va être supprimé pour être remplacé",
				Farm.answer(AlertDialog.BUTTON_POSITIVE));
		// Deletion follows the positive answer asynchronously, so the test waits for the file to
		// vanish, then checks that SEVRAGE.ACT is still there.
		assertTrue(FtpServerRule.await(() -> !ftp.file("/transfert/tel1/LAPIN/SAILLIE.ACT").exists()));
		assertTrue(ftp.file("/transfert/tel1/LAPIN/SEVRAGE.ACT").exists());
	}

	@Test
	public void logDebugAppendsDatedLinesOnlyWhileEnabled() throws Exception {
		// Before debugLogEnabled is set, logging writes no DEBUG.TXT at all.
		page._logdebug("avant");
		assertFalse(local("DEBUG.TXT").exists());
		page.debugLogEnabled = true;
		page._logdebug("un");
		page._logdebug("deux");
		page.debugLogEnabled = false;
		page._logdebug("après");
		java.util.List<String> lines = Files.readAllLines(local("DEBUG.TXT").toPath());
		assertEquals(2, lines.size());
		// Each kept line must start with today's date from DateTime.Date and end with " : " plus
		// the message. The line itself is passed as the assertion message so a failure shows it.
		String today = DateTime.Date(DateTime.getNow());
		assertTrue(lines.get(0), lines.get(0).startsWith(today) && lines.get(0).endsWith(" : un"));
		assertTrue(lines.get(1), lines.get(1).startsWith(today) && lines.get(1).endsWith(" : deux"));
	}
}
