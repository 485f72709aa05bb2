/*
 * Checks the calculator screen that the main page's btnCalculette opens. Expressions are typed, or
 * built with the operator and parenthesis buttons, and btnValider evaluates them into lblRes. A
 * malformed expression instead shows a dialog with a specific message and leaves lblRes at its
 * last value.
 */
package fr.jalmevel.eliott;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculetteTest {
	private calculette screen;

	@Before
	public void openFromTheMenu() throws Exception {
		main m = Farm.startMain();
		Farm.click(Farm.view(m, "btnCalculette"));
		screen = Farm.startNext(calculette.class);
	}

	/**
	 * Replaces the whole expression, validates it and returns the result text as the screen shows
	 * it.
	 */
	private String valider(String expression) {
		EditText et = Farm.view(screen, "etCalcul");
		et.setText(expression);
		Farm.click(Farm.view(screen, "btnValider"));
		return ((TextView) Farm.view(screen, "lblRes")).getText().toString();
	}

	@Test
	public void typedExpressionShowsItsValue() {
		EditText et = Farm.view(screen, "etCalcul");
		et.setText("2");
		Farm.click(Farm.view(screen, "btnFois"));
		Farm.click(Farm.view(screen, "btnParo"));
		et.append("3");
		Farm.click(Farm.view(screen, "btnPlus"));
		et.append("4");
		Farm.click(Farm.view(screen, "btnParf"));
		assertEquals("2*(3+4)", et.getText().toString());
		Farm.click(Farm.view(screen, "btnValider"));
		assertEquals("14", ((TextView) Farm.view(screen, "lblRes")).getText().toString());
		Farm.click(Farm.view(screen, "btnRaz"));
		assertEquals("", et.getText().toString());
		assertEquals("", ((TextView) Farm.view(screen, "lblRes")).getText().toString());
	}

	@Test
	public void precedenceParenthesesAndUnaryMinus() {
		assertEquals("14", valider("(3+4)*2"));
		assertEquals("-1", valider("-3+2"));
		assertEquals("-6", valider("3*-2"));
		assertEquals("-6", valider("2*(-3)"));
		// Division keeps its fraction, so 7/2 shows 3.5, while whole results such as 14 show no
		// decimals.
		assertEquals("3.5", valider("7/2"));
		// A comma is read as the decimal point, so 1,5+1 gives 2.5.
		assertEquals("2.5", valider("1,5+1"));
		assertEquals("7", valider("1+2*3"));
		// Division groups from the left: (6/3)/2 gives 1, where 6/(3/2) would give 4.
		assertEquals("1", valider("6/3/2"));
		assertEquals("20", valider("2*(3+(4+3))"));
	}

	@Test
	public void malformedExpressionsShowTheirMessageAndNoValue() {
		String[][] cases = {{"3++4", "Deux opérateurs à la suite"}, {"(3+4", "Mauvais nombre de parenthèse"},
				{"*3", "Impossible de commencer par : *"}, {"3.1.4", "Nombre à plusieurs virgules"},
				{"(*3)", "Opérateur après une parenthèse ouvrante"}, {"(3+)", "Opérateur avant une parenthèse fermante"},
				{"3a", "Caractère non valide : a"}, {"3+", "Impossible de finir par : +"}, {"", "Aucun calcul à vérifier"}};
		// A valid result comes first, so each error case can check that lblRes still shows 5
		// afterwards.
		assertEquals("5", valider("2+3"));
		for (String[] c : cases) {
			((EditText) Farm.view(screen, "etCalcul")).setText(c[0]);
			Farm.click(Farm.view(screen, "btnValider"));
			// c[0] labels any failure with its expression. The neutral button closes the dialog,
			// and answer returns the dialog's message.
			assertEquals(c[0], c[1], Farm.answer(AlertDialog.BUTTON_NEUTRAL));
			assertEquals(c[0], "5", ((TextView) Farm.view(screen, "lblRes")).getText().toString());
		}
	}
}
