/*
 * Drives the Petits screen, which shows the young of the current mother in rows of code, sex and
 * weight and saves them to the Petits table. open seeds young for two mothers of band 7 and one of
 * band 8, selects band 7 mother 101 and starts the screen. reopen starts it again to show what was
 * saved. Rows are read back through text for the screen and through saved for the table, ordered
 * by Ordre. Scale frames come from the file named by usbserial.source, which is cleared after each
 * test.
 */
package fr.jalmevel.eliott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import anywheresoftware.b4a.keywords.Common;

@RunWith(RobolectricTestRunner.class)
public class PetitsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Band 7: mother 101 (the litter shown) has young 11; mother 102 has 55; mother 101 of band 8 has 56. */
	private static petits open(String balance) throws Exception {
		// LONGUEUR_CODE_PETIT 4 caps the length of young codes, as the too-long test relies on.
		Farm.startMain("LONGUEUR_CODE_PETIT, BALANCE_NOM", 4, balance);
		starter._database.ExecNonQuery("INSERT INTO Petits VALUES (7, 101, 11, 1, 'M', 60, 101), (7, 102, 55, 1, 'F', 0, 102), (8, 101, 56, 1, 'F', 0, 101)");
		starter._database.ExecNonQuery("INSERT INTO LstBalan(Modele, Vitesse, Nb_bits, Parite, Nb_stops, Pesee_en_kg, Recup_auto, Portee) VALUES ('KERN', 9600, 8, 'N', 1, 1, 0, 0)");
		b4xmainpage page = b4xpages._mainpage(null);
		page._bande_courante = 7;
		page._code_courant = 101;
		return reopen();
	}

	/** Starts Petits as the kindling and weaning screens do. */
	private static petits reopen() throws Exception {
		Common.StartActivity(b4xpages._mainpage(null).ba, "Petits");
		return Farm.startNext(petits.class);
	}

	/** Taps the field (focus, no click) and types the text. */
	private static void type(EditText et, String text) {
		et.requestFocus();
		et.setText(text);
		Farm.idle();
	}

	private static String text(petits p, int row) {
		return p._etcode[row].getText() + "/" + p._btnsexe[row].getText() + "/" + p._etpoids[row].getText();
	}

	private static String saved(int band, int mother) {
		return starter._database.ExecQuerySingleResult("SELECT group_concat(CodePetit || '/' || Ordre || '/' || Sexe || '/' || Poids || '/' || CodeMereAd, ' ')"
				+ " FROM (SELECT * FROM Petits WHERE CodeBande = " + band + " AND CodeMere = " + mother + " ORDER BY Ordre)");
	}

	@After
	public void noScale() {
		System.clearProperty("usbserial.source");
	}

	@Test
	public void sevenYoungEnteredWeighedSavedAndShownAgain() throws Exception {
		java.io.File scale = tmp.newFile();
		System.setProperty("usbserial.source", scale.getPath());
		petits p = open("KERN");
		assertEquals("Portée 101", p.getTitle().toString());
		assertEquals("11/M/60", text(p, 0));
		Farm.click(p._btnconnexion.getObject()); // reads the KERN settings: weights in grams
		type(p._etcode[0].getObject(), "21");
		type(p._etcode[1].getObject(), "22");
		Farm.click(p._btnsexe[1].getObject()); // M, as the row before, becomes F
		// Typing 21 again and leaving the row clears it. 55 is refused with a message because it
		// belongs to mother 102.
		type(p._etcode[2].getObject(), "21");
		type(p._etcode[3].getObject(), "");
		assertEquals("", p._etcode[2].getText()); // twice on the screen
		type(p._etcode[2].getObject(), "55");
		type(p._etpoids[2].getObject(), "");
		assertEquals("Ce petit est déjà présent !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("/F/", text(p, 2)); // 55 belongs to mother 102
		type(p._etcode[2].getObject(), "23");
		type(p._etcode[3].getObject(), "24");
		p._etpoids[0].getObject().requestFocus();
		// With the focused weight field on row 0, the kilogram frame appears there as 52.
		Files.writeString(scale.toPath(), "ST,+0000.052kg\r\n");
		final petits shown = p;
		assertTrue(FtpServerRule.await(() -> shown._etpoids[0].getText().equals("52")));
		type(p._etpoids[1].getObject(), "48");
		type(p._etcode[4].getObject(), "25");
		// Each press shifts the visible window down one row, so rows 5 and 6 become reachable.
		Farm.click(p._btnplus.getObject());
		Farm.click(p._btnplus.getObject());
		type(p._etcode[5].getObject(), "26");
		type(p._etcode[6].getObject(), "27");
		Farm.click(p._btnvalider.getObject());
		assertTrue(p.isFinishing());
		// Saving numbers the coded rows 1 to 7 in screen order, stores 0 for blank weights and
		// gives every young 101 as CodeMereAd. Mother 102's young are untouched.
		assertEquals("21/1/M/52/101 22/2/F/48/101 23/3/F/0/101 24/4/F/0/101 25/5/F/0/101 26/6/F/0/101 27/7/F/0/101", saved(7, 101));
		assertEquals("55/1/F/0/102", saved(7, 102));
		p = reopen();
		// A saved weight of 0 comes back as an empty field.
		assertEquals("21/M/52 22/F/48 23/F/ 27/F/", text(p, 0) + " " + text(p, 1) + " " + text(p, 2) + " " + text(p, 6));
	}

	@Test
	public void codesTooLongOfAnotherMotherOrOnAHiddenRowAreNotTaken() throws Exception {
		petits p = open(null);
		EditText et = p._etcode[1].getObject();
		// A five-character text set at once is dropped entirely, while characters added one by one
		// stop at four.
		type(et, "12345");
		assertEquals("", et.getText().toString());
		et.append("1234");
		et.append("5");
		assertEquals("1234", et.getText().toString());
		// 56 belongs to band 8 and is accepted here, while 55 of mother 102 is refused.
		type(p._etcode[2].getObject(), "56"); // 56 is in band 8
		type(p._etcode[3].getObject(), "55");
		p._etcode[4].getObject().requestFocus(); // the message box waits while another row has focus
		assertEquals("Ce petit est déjà présent !", Farm.answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("11 1234 56  ", p._etcode[0].getText() + " " + p._etcode[1].getText() + " " + p._etcode[2].getText() + " "
				+ p._etcode[3].getText() + " " + p._etcode[4].getText());
		Farm.click(p._btnplus.getObject());
		// A code already used on a row now scrolled out of view is still detected, and the new
		// entry is cleared.
		type(p._etcode[5].getObject(), "11"); // row 0 is hidden now
		p._etcode[4].getObject().requestFocus();
		Farm.idle();
		assertEquals("", p._etcode[5].getText());
	}

	@Test
	public void validerPacksTheRowsWithACodeAndQuitterWritesNothing() throws Exception {
		petits p = open(null);
		// Only rows with a code are saved. Row 0 is emptied and row 3 has a weight but no code, so
		// 31 and 32 become orders 1 and 2.
		p._etcode[0].setText("");
		p._etcode[2].setText("31");
		p._etpoids[3].setText("70");
		p._etcode[4].setText("32");
		// A seven-digit weight is refused and leaves the field empty.
		p._etpoids[4].setText("1234567");
		assertEquals("", p._etpoids[4].getText());
		p._etpoids[4].setText("45");
		Farm.click(p._btnsexe[4].getObject());
		Farm.click(p._btnabandon.getObject());
		// Declining the abandon question keeps the screen open and unsaved.
		assertEquals("Voulez-vous abandonner les éventuels changements ?", Farm.answer(AlertDialog.BUTTON_NEGATIVE));
		assertFalse(p.isFinishing());
		Farm.click(p._btnvalider.getObject());
		assertTrue(p.isFinishing());
		assertEquals("31/1/F/0/101 32/2/M/45/101", saved(7, 101));
		assertEquals("55/1/F/0/102", saved(7, 102));
		assertEquals("56/1/F/0/101", saved(8, 101));
		p = reopen();
		p._etcode[0].setText("33");
		Farm.click(p._btnabandon.getObject());
		// On the reopened screen, accepting abandon closes it without saving 33.
		Farm.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(p.isFinishing());
		assertEquals("31/1/F/0/101 32/2/M/45/101", saved(7, 101));
	}

	@Test
	public void theArrowsShowFiveRowsFromTheFirstToTheLast() throws Exception {
		petits p = open(null);
		// Row pitch, the top of the second row, used to predict positions after scrolling.
		int row = p._etcode[1].getTop();
		// At the start rows 0-4 show, row 5 is hidden and only the down arrow is offered.
		assertEquals("true true false false true", p._etcode[0].getVisible() + " " + p._etcode[4].getVisible() + " "
				+ p._etcode[5].getVisible() + " " + p._btnmoins.getVisible() + " " + p._btnplus.getVisible());
		type(p._etcode[1].getObject(), "12");
		Farm.click(p._btnplus.getObject());
		assertEquals("false 0 " + 4 * row + " true", p._etcode[0].getVisible() + " " + p._etcode[1].getTop() + " "
				+ p._etpoids[5].getTop() + " " + p._btnmoins.getVisible());
		// Twenty presses in all bring rows 20-24 into view; row 24 is the last, so the down arrow
		// disappears.
		for (int i = 1; i < 20; i++)
			Farm.click(p._btnplus.getObject());
		assertEquals("false true true false", p._etcode[19].getVisible() + " " + p._etcode[20].getVisible() + " "
				+ p._btnsexe[24].getVisible() + " " + p._btnplus.getVisible());
		// One step back shows row 19 again, and codes entered on earlier rows survive the
		// scrolling.
		Farm.click(p._btnmoins.getObject());
		assertEquals("true false true 11 12", p._etno[19].getVisible() + " " + p._etno[24].getVisible() + " "
				+ p._btnplus.getVisible() + " " + p._etcode[0].getText() + " " + p._etcode[1].getText());
	}
}
