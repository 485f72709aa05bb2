/*
 * Starts Main with a full set of options and checks that the main page, the scale module and the
 * database all come up from them. The options are given as a comma list of names followed by their
 * values in the same order. It also renders the whole window to target/main.png, so the menu
 * layout can be inspected after the run.
 */
package fr.jalmevel.eliott;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import anywheresoftware.b4a.keywords.DateTime;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
	@Test
	public void mainOpensTheMenuWithTheOptionsLoaded() throws Exception {
		// Boolean options are passed as 1 or 0 and read back as booleans. BALANCE_NOM ends up in
		// thbalance rather than on the page.
		main m = Farm.startMain("DUREE_PALPATION, DUREE_GESTATION, DUREE_LACTATION, ALLERA_LAPINE, UTILISATION_CODES_BARRES,"
				+ " UTILISATION_CODES_BARRES_FICHES, SAISIE_CHANGEMENT_CAGE_MB, SAISIE_POIDS_LAPINE_SEVRAGE, SAISIE_POIDS_PORTEE_SEVRAGE,"
				+ " LONGUEUR_CODE_PETIT, BALANCE_NOM", 12, 31, 35, 1, 0, 1, 1, 0, 1, 6, "KERN");

		b4xmainpage page = b4xpages._mainpage(null);
		assertEquals(12, page._duree_palpation);
		assertEquals(31, page._duree_gestation);
		assertEquals(35, page._duree_lactation);
		assertTrue(page._allera_lapine && !page._utilisation_codes_barres && page._utilisation_codes_barres_fiches);
		assertTrue(page._saisie_changement_cage_mb && !page._saisie_poids_lapine_sevrage && page._saisie_poids_portee_sevrage);
		assertEquals(6, page._longueur_code_petit);
		assertEquals("KERN", thbalance._balance_defaut);
		// lastTickTime is held in whole days, the unit thdate._millistodays returns.
		assertEquals(thdate._millistodays(null, DateTime.getNow()), page.lastTickTime);
		assertTrue(page.fontScale > 0);
		// Every listed table must be found in sqlite_master once Main has started.
		for (String table : new String[] {"Bandes", "Meres", "Cages", "Fiche", "Incident", "ChgtCage", "PeseeBande", "Petits"})
			assertEquals(table, Farm.q("SELECT name FROM sqlite_master WHERE type = 'table' AND name = '" + table + "'"));
		Button saillie = Farm.view(m, "btnSaillie");
		assertEquals(View.VISIBLE, saillie.getVisibility());
		assertEquals("SAILLIE", saillie.getText().toString());
		// A positive width shows the button has been laid out and measured, not only inflated.
		assertTrue(saillie.getWidth() > 0);

		// The NATIVE graphics mode set on the class lets draw put real pixels into the bitmap.
		View root = m.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
