/*
 * Tests the thbase database module against a fresh app started under Robolectric: each test boots
 * the main page through start(), seeds tables with the Farm sql helper and checks the results with
 * single-value q queries. The import tests build fixed-size little-endian records with rec, write
 * them into the internal cache with write, run one thbase import, then check the rows and that the
 * import deleted its file. The other tests cover table creation and migration of an older Base.db,
 * clearing, renaming and purging rows, a database reset, and the look-up helpers.
 */
package fr.jalmevel.eliott;

import static fr.jalmevel.eliott.Farm.q;
import static fr.jalmevel.eliott.Farm.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.streams.File;

/** The database module: imports of the transfer files, schema migration, deletions, look-ups. */
@RunWith(RobolectricTestRunner.class)
public class ThbaseTest {
	/**
	 * BA of the main page, set by start(); every thbase call in these tests takes it, so start()
	 * must run first.
	 */
	private BA ba;
	/**
	 * Today's day number as thdate computes it from the current time, set by start(); tests offset
	 * it to put rows just inside or just outside an age limit.
	 */
	private int today;

	/**
	 * Any file the app must find at start-up has to exist before this runs, as
	 * createTablesMigratesAnOldDatabase needs.
	 */
	private BA start() throws Exception {
		Farm.startMain();
		today = (int) thdate._millistodays(null, DateTime.getNow());
		return ba = b4xpages._mainpage(null).ba;
	}

	/**
	 * The buffer starts zero-filled, so a field a test does not put reads back as 0; absolute puts
	 * leave the position at 0 and write sends the whole backing array, so size is the record's
	 * length on file.
	 */
	private static ByteBuffer rec(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Writes the records into the app's cache and returns the file. */
	private static java.io.File write(String name, ByteBuffer... records) throws Exception {
		// The imports get only a bare file name, and the tests then check that these same paths
		// are gone, so this cache directory is where the imports read.
		java.io.File f = new java.io.File(File.getDirInternalCache(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			for (ByteBuffer r : records)
				out.write(r.array());
		}
		return f;
	}

	@Test
	public void importMeresReplacesTheBandsMothers() throws Exception {
		start();
		// Band 13's row must survive while band 12's old mother 999 must go: the import replaces
		// only the rows of the band it loads.
		sql("INSERT INTO Meres(CodeBande, CodeMere) VALUES (12, 999), (13, 888)");
		// Offsets to columns, as the assertion reads them back: 0 CodeMere int, 4 Rang_portee, 8
		// No_batiment and 12 No_cage shorts, 14 Date_saillie double, 22 No_male_1 int, 36
		// Date_mise_bas double, 44 Nb_vifs short, 72 Date_sevrage double, 88 Code_pere int, 94
		// Planate short.
		ByteBuffer a = rec(96).putInt(0, 5001).putShort(4, (short) 3).putShort(8, (short) 2).putShort(12, (short) 17)
				.putDouble(14, 45000).putInt(22, 777).putDouble(36, 45031).putShort(44, (short) 11).putDouble(72, 45066)
				.putInt(88, 4242).putShort(94, (short) 6);
		// The second record sets only its CodeMere, so all its other columns come back 0; no
		// record holds the band, so 12 reaches the rows only through the file name.
		java.io.File f = write("MERES12.DAT", a, rec(96).putInt(0, 5002));
		thbase._importmeres(ba, "MERES12.DAT");
		// Ordre is in no record: it comes back as 1 and 2, the records' places in the file.
		assertEquals("5001/1/3/2/17/45000/777/45031/11/45066/4242/6 5002/2/0/0/0/0/0/0/0/0/0/0",
				q("SELECT group_concat(CodeMere||'/'||Ordre||'/'||Rang_portee||'/'||No_batiment||'/'||No_cage||'/'||Date_saillie"
						+ "||'/'||No_male_1||'/'||Date_mise_bas||'/'||Nb_vifs||'/'||Date_sevrage||'/'||Code_pere||'/'||Planate, ' ')"
						+ " FROM Meres WHERE CodeBande = 12"));
		assertEquals("888", q("SELECT group_concat(CodeMere) FROM Meres WHERE CodeBande = 13"));
		// The import deletes its source file once loaded; every import test below checks the same.
		assertFalse(f.exists());
	}

	@Test
	public void importCagesReplacesTheBandsCages() throws Exception {
		start();
		sql("INSERT INTO Cages(CodeBande, CodeMere) VALUES (12, 999)");
		// 10-byte records: 0 CodeMere int, 4 No_batiment, 6 No_salle and 8 No_cage shorts; the
		// second record holds only cage 18 and comes back with Ordre 2 and zeros elsewhere.
		java.io.File f = write("CAGES12.DAT", rec(10).putInt(0, 5001).putShort(4, (short) 2).putShort(6, (short) 1).putShort(8, (short) 17),
				rec(10).putShort(8, (short) 18));
		thbase._importcages(ba, "CAGES12.DAT");
		assertEquals("5001/1/2/1/17 0/2/0/0/18", q("SELECT group_concat(CodeMere||'/'||Ordre||'/'||No_batiment||'/'||No_salle||'/'||No_cage, ' ')"
				+ " FROM Cages WHERE CodeBande = 12"));
		assertFalse(f.exists());
	}

	@Test
	public void importCagesEngrReadsTheWeightAsAnInt() throws Exception {
		start();
		// 28-byte record with no mother code: 0 Bat, 2 Salle, 4 Cage, 6 CageHaute and 8 Nb_petits
		// shorts, 10 Poids_prec an int, 14 Date_prec a double; the CodeBande 12 of the result
		// again comes only from the file name.
		java.io.File f = write("ENGR12.DAT", rec(28).putShort(0, (short) 3).putShort(2, (short) 1).putShort(4, (short) 9)
				.putShort(6, (short) 1).putShort(8, (short) 8).putInt(10, 23456).putDouble(14, 45010));
		thbase._importcagesengr(ba, "ENGR12.DAT");
		assertEquals("12/3/1/9/1/8/23456/45010/1", q("SELECT CodeBande||'/'||Bat||'/'||Salle||'/'||Cage||'/'||CageHaute||'/'||Nb_petits"
				+ "||'/'||Poids_prec||'/'||Date_prec||'/'||Ordre FROM CageEngr"));
		assertFalse(f.exists());
	}

	@Test
	public void importPetitsReadsSexAndWeightFromTheLitterLayout() throws Exception {
		start();
		// _typporteedetail: codes at 24+4n, sex one byte at 648+n, weight a short at 674+2n, adoptive mother at 778+4n
		ByteBuffer r = rec(884).putInt(0, 5001).putInt(28, 12045).put(649, (byte) 'F').putShort(676, (short) 1234)
				.putInt(32, 12046).put(650, (byte) 'M').putShort(678, (short) 980).putInt(786, 5003).putInt(40, 12099);
		// The int at offset 0 is the mother, 5001; slot 0 at offset 24 stays zero, slots 1 and 2
		// hold 12045 and 12046, and slot 4 at offset 40 holds 12099.
		java.io.File f = write("PETITS12.DAT", r);
		// The codes come back as CodePetit 45 and 46 with Ordre 1 and 2, their slot numbers; only
		// slot 2 sets an adoptive mother, so slot 1's CodeMereAd is 0.
		thbase._importpetits(ba, "PETITS12.DAT", 3);
		// slot 3 is empty, so slot 4 is never read
		assertEquals("5001/45/1/F/1234/0 5001/46/2/M/980/5003", q("SELECT group_concat(CodeMere||'/'||CodePetit||'/'||Ordre||'/'||Sexe"
				+ "||'/'||Poids||'/'||CodeMereAd, ' ') FROM Petits WHERE CodeBande = 12"));
		assertFalse(f.exists());
	}

	@Test
	public void importFichesReplacesTheWholeTable() throws Exception {
		start();
		// Unlike the band imports, the whole Fiche table is replaced: the seeded 999 row, which no
		// file holds, must be gone.
		sql("INSERT INTO Fiche(CodeMere) VALUES (999)");
		// 136-byte record: 0 CodeMere int, 4 Date_naissance double, 12 Bat and 16 Cage shorts, 18
		// Poids int, 30 CauseSortie and 32 CauseSortiePrincipale shorts, 42 DateIncident2 double,
		// 116 CodeIncident2 and 134 CodeSouche shorts; DateIncident1 and CodeIncident1 stay zero.
		java.io.File f = write("AAJOUTER.FIC", rec(136).putInt(0, 5001).putDouble(4, 44000).putShort(12, (short) 3).putShort(16, (short) 9)
				.putInt(18, 4100).putShort(30, (short) 2).putShort(32, (short) 5).putDouble(42, 44500).putShort(116, (short) 7)
				.putShort(134, (short) 11));
		// No name is passed: the import reads the fixed name AAJOUTER.FIC from the cache
		// directory.
		thbase._importfiches(ba);
		assertEquals("5001/44000/3/9/4100/2/5/0/0/44500/7/11", q("SELECT group_concat(CodeMere||'/'||Date_naissance||'/'||Bat||'/'||Cage"
				+ "||'/'||Poids||'/'||CauseSortie||'/'||CauseSortiePrincipale||'/'||DateIncident1||'/'||CodeIncident1||'/'||DateIncident2"
				+ "||'/'||CodeIncident2||'/'||CodeSouche) FROM Fiche"));
		assertFalse(f.exists());
	}

	@Test
	public void importPorteesReplacesTheWholeTable() throws Exception {
		start();
		sql("INSERT INTO Portee(CodeMere) VALUES (999)");
		// 30-byte record whose first 4 bytes stay zero: 4 CodeMere int, 8 CodeBande and 10
		// No_saillie shorts, 12 No_male int, 16 Conf, 18 Nb_vifs, 26 Nb_elimines and 28 Nb_sevres
		// shorts; here the band is a field of the record, not part of a file name.
		java.io.File f = write("AAJOUTER.LAP", rec(30).putInt(4, 5001).putShort(8, (short) 12).putShort(10, (short) 2).putInt(12, 777)
				.putShort(16, (short) 1).putShort(18, (short) 10).putShort(26, (short) 1).putShort(28, (short) 9));
		thbase._importportees(ba);
		assertEquals("5001/12/2/777/1/10/1/9", q("SELECT group_concat(CodeMere||'/'||CodeBande||'/'||No_saillie||'/'||No_male||'/'||Conf"
				+ "||'/'||Nb_vifs||'/'||Nb_elimines||'/'||Nb_sevres) FROM Portee"));
		assertFalse(f.exists());
	}

	@Test
	public void createTablesMigratesAnOldDatabase() throws Exception {
		// Base.db is built in the files directory before start(), so the table creation at
		// start-up meets these old layouts.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "Base.db"), null);
		for (String s : new String[] {"CREATE TABLE LstSilo(NoSilo INTEGER)", "INSERT INTO LstSilo VALUES (1)",
				"CREATE TABLE StockSilo(CodeSilo INTEGER)", "INSERT INTO StockSilo VALUES (1)",
				"CREATE TABLE PeseeEngr(CodeBande INTEGER, CageHaute bit)", "INSERT INTO PeseeEngr VALUES (12, 1)",
				"CREATE TABLE CageEngr(CodeBande INTEGER)", "INSERT INTO CageEngr VALUES (12)",
				"CREATE TABLE Bandes(CodeBande INTEGER PRIMARY KEY, Date_saillie INTEGER)", "INSERT INTO Bandes VALUES (12, 45000)",
				"CREATE TABLE Meres(CodeBande INTEGER, CodeMere INTEGER)", "CREATE TABLE ChgtCageBande(CodeBande INTEGER)",
				"CREATE TABLE PeseePrecheptel(CodeBande INTEGER, DatePesee INTEGER)", "INSERT INTO PeseePrecheptel VALUES (12, 1)",
				"CREATE TABLE IntentionReforme(CodeMere INTEGER)",
				"INSERT INTO IntentionReforme VALUES (1), (2), (3)"})
			db.execSQL(s);
		db.close();
		start();
		// the old layouts are rebuilt empty, the missing columns added, the other rows kept
		for (String t : new String[] {"LstSilo", "StockSilo", "PeseeEngr", "CageEngr"})
			assertEquals(t, "0", q("SELECT count(*) FROM " + t));
		// Each entry is Table.Column, split on the dot; all of them are columns the old tables
		// lacked.
		for (String c : new String[] {"LstSilo.CodeSilo", "StockSilo.CodeBande", "CageEngr.Poids_prec", "PeseeEngr.Nb_peses",
				"Bandes.Date_changement_cage_en_cours", "Meres.IntentionReforme", "ChgtCageBande.Auto", "PeseePrecheptel.CodeMere",
				"IntentionReforme.Statut"})
			assertTrue(c, thbase._columnexists(ba, c.split("\\.")[0], c.split("\\.")[1]));
		assertEquals("45000", q("SELECT Date_saillie FROM Bandes WHERE CodeBande = 12"));
		// The kept PeseePrecheptel row gains the added Sortie column, filled with 0.
		assertEquals("12/0", q("SELECT CodeBande||'/'||Sortie FROM PeseePrecheptel"));
		// intentions changed more than 30 days ago go, the others stay; a second run keeps the data
		sql("UPDATE IntentionReforme SET Statut = 1, DateModif = " + today + " - 32 + CodeMere");
		// DateModif is today - 32 + CodeMere, so mothers 1, 2 and 3 changed 31, 30 and 29 days
		// ago; only mother 1, past 30 days, is deleted, so exactly 30 days still stays.
		thbase._createtables(ba);
		assertEquals("2,3", q("SELECT group_concat(CodeMere) FROM IntentionReforme"));
		// The second run leaves the Bandes row in place, so creating tables over a current schema
		// does not rebuild Bandes.
		assertEquals("45000", q("SELECT Date_saillie FROM Bandes WHERE CodeBande = 12"));
	}

	@Test
	public void deletionsClearRenameAndPurge() throws Exception {
		start();
		String[] cleared = {"AElever", "LstMort", "LspMort", "LstRefor", "LspRefor", "LstElimi", "LspElimi", "LstPalpa", "LstBatim",
				"LstFamil", "LstSouch", "LstOper", "LstSilo", "LstIncid", "LstIncip", "Entrees", "Sorties", "Incident", "Bandes", "Cages",
				"ChgtCageBande", "CageEngr", "PeseeBande", "PeseeEngr", "PeseePrecheptel", "Fiche", "Portee"};
		// DEFAULT VALUES inserts one row whatever the table's columns, so each count starts at 1
		// before the clear.
		for (String t : cleared)
			sql("INSERT INTO " + t + " DEFAULT VALUES");
		thbase._cleartables(ba);
		for (String t : cleared)
			assertEquals(t, "0", q("SELECT count(*) FROM " + t));

		String[] mothers = {"Entrees", "Sorties", "Incident", "Meres", "Cages", "IntentionReforme", "ChgtCage", "Petits", "Fiche", "Portee"};
		for (String t : mothers)
			sql("INSERT INTO " + t + "(CodeMere) VALUES (5001), (5002)");
		// The rename must reach every listed table and leave the other mother, 5002, as it was.
		thbase._updatecodemere(ba, "5001", "6001");
		// The inner ORDER BY fixes group_concat's order, so 5002 comes before the renamed 6001.
		for (String t : mothers)
			assertEquals(t, "5002,6001", q("SELECT group_concat(CodeMere) FROM (SELECT CodeMere FROM " + t + " ORDER BY 1)"));

		sql("INSERT INTO PeseePrecheptel(CodeBande, DatePesee) VALUES (1, " + (today - 91) + "), (2, " + (today - 90) + ")");
		// Rows dated 91 and 90 days ago: only the 91-day one is purged, so a row exactly 90 days
		// old is kept.
		thbase._purgepeseeprecheptel(ba);
		assertEquals("2", q("SELECT group_concat(CodeBande) FROM PeseePrecheptel"));

		// a reset reopens the shared database on a new empty file, which _createtables fills again
		thbase._resetdatabase(ba, true);
		// After the reset sqlite_master lists no PeseePrecheptel, so the rows added above went
		// with the table.
		assertEquals("0", q("SELECT count(*) FROM sqlite_master WHERE name = 'PeseePrecheptel'"));
		thbase._createtables(ba);
		assertEquals("0", q("SELECT count(*) FROM PeseePrecheptel"));
	}

	@Test
	public void lookUpsFindTheRowOrGiveTheirDefault() throws Exception {
		start();
		// Each list table gets its id first and its label second, with LstIncid taking a third
		// column.
		for (String v : new String[] {"LstOper VALUES (1, 'Paul')", "LstIncid VALUES (4, 'Diarrhée', 'D')", "LstPalpa VALUES (2, 'Pleine')",
				"LstElimi VALUES (3, 'Chétif')", "LstMort VALUES (5, 'Froid')", "LstRefor VALUES (6, 'Âge')"})
			sql("INSERT INTO " + v);
		sql("INSERT INTO Bandes(CodeBande, Date_saillie, Date_palpation, Date_mise_bas, Date_sevrage) VALUES (12, 45000, 45012, 45031, 45066)");
		sql("INSERT INTO Fiche(CodeMere) VALUES (5001)");
		sql("INSERT INTO Meres(CodeBande, CodeMere, Ordre) VALUES (12, 5001, 7)");
		// AElever id 1 holds 3.0, which _getnbaelever gives back as 3; id 2 has no row and gives
		// 0.
		sql("INSERT INTO AElever VALUES (1, 3.0)");
		// Three ids packed into one number: the seeded rows have ids 1, 4 and 2, so 1*100 + 4*10 +
		// 2 = 142.
		assertEquals(142, thbase._getoperid(ba, "Paul") * 100 + thbase._getincidentid(ba, "Diarrhée") * 10 + thbase._getpalpationid(ba, "Pleine"));
		// A name with no row makes each id look-up throw NumberFormatException instead of giving a
		// default.
		assertThrows(NumberFormatException.class, () -> thbase._getoperid(ba, "Jean"));
		assertThrows(NumberFormatException.class, () -> thbase._getincidentid(ba, "x"));
		assertThrows(NumberFormatException.class, () -> thbase._getpalpationid(ba, "x"));
		assertEquals("Diarrhée/Chétif/Froid/Pleine/Âge", thbase._getincident(ba, 4) + "/" + thbase._getelimine(ba, 3) + "/"
				+ thbase._getmort(ba, 5) + "/" + thbase._getpalpation(ba, 2) + "/" + thbase._getreforme(ba, 6));
		// Code 9 matches no row, so each label look-up gives an empty string and only the four
		// separators remain.
		assertEquals("////", thbase._getincident(ba, 9) + "/" + thbase._getelimine(ba, 9) + "/" + thbase._getmort(ba, 9) + "/"
				+ thbase._getpalpation(ba, 9) + "/" + thbase._getreforme(ba, 9));
		assertEquals(45000 + 45012 + 45031 + 45066, thbase._renvoie_date_saillie_bande(ba, 12) + thbase._renvoie_date_palpation_bande(ba, 12)
				+ thbase._renvoie_date_mise_bas_bande(ba, 12) + thbase._renvoie_date_sevrage_bande(ba, 12));
		// Band 13 does not exist, so each date look-up gives 0 and so does their sum.
		assertEquals(0, thbase._renvoie_date_saillie_bande(ba, 13) + thbase._renvoie_date_palpation_bande(ba, 13)
				+ thbase._renvoie_date_mise_bas_bande(ba, 13) + thbase._renvoie_date_sevrage_bande(ba, 13));
		assertTrue(thbase._ficheexists(ba, 5001));
		assertFalse(thbase._ficheexists(ba, 5002));
		// Ordre of mother 5001: band 12 gives its row's 7, band 0 gives 1 and band 13, with no
		// row, gives 0.
		assertEquals("7/1/0 3/0", thbase._getordremere(ba, 5001, 12) + "/" + thbase._getordremere(ba, 5001, 0) + "/"
				+ thbase._getordremere(ba, 5001, 13) + " " + thbase._getnbaelever(ba, 1) + "/" + thbase._getnbaelever(ba, 2));
		assertTrue(thbase._columnexists(ba, "Meres", "Ordre"));
		// False alike for a missing column and for a missing table.
		assertFalse(thbase._columnexists(ba, "Meres", "Rien") || thbase._columnexists(ba, "Rien", "Ordre"));
		assertEquals("1,0", thbase._replacebooleantext(ba, "true,false"));

		// reform intentions: set, withdraw, set again; withdrawing with no row writes nothing
		assertEquals(0, thbase._getintentionstatut(ba, 5001));
		thbase._setintentionreforme(ba, 5001, true);
		// The statut carries the day of the change: today once set, -today once withdrawn, 0 while
		// no row exists.
		assertEquals(today, thbase._getintentionstatut(ba, 5001));
		thbase._setintentionreforme(ba, 5001, false);
		assertEquals(-today, thbase._getintentionstatut(ba, 5001));
		thbase._setintentionreforme(ba, 5001, true);
		thbase._setintentionreforme(ba, 5002, false);
		// The row stores Statut 1 after the second setting while the getter gave today, so the
		// getter's value is not this column alone; mother 5002 got no row.
		assertEquals("5001/1", q("SELECT group_concat(CodeMere||'/'||Statut) FROM IntentionReforme"));

		b4xmainpage._typporteedetail p = new b4xmainpage._typporteedetail();
		// initializeportee runs first; the code, slot-25 number and weight set next are then what
		// initportee must clear.
		thbase._initializeportee(ba, p);
		p.No_femelle = 5001;
		p.Num_petit[25] = 12045;
		p.Pds_petit[0] = 80;
		thbase._initportee(ba, p);
		assertEquals(0, p.No_femelle + p.Num_petit[25] + p.Pds_petit[0]);
		// The leading empty string makes + join the chars as text instead of adding their codes;
		// each reset char is a space, giving three spaces.
		assertEquals("   ", "" + p.Sexe_petit[25] + p.Num_puce[25].Chaine[19] + p.Etat_petit[0].Chaine[1]);
	}
}
