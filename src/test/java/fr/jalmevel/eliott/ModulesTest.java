/*
 * Checks the small helpers of the main page and of the th* modules. Each test starts Main fresh
 * and calls the helpers through the main page or its BA. Results come either from return values
 * or, for device effects such as vibration, sound, the soft keyboard and haptics, from Robolectric
 * shadows. File helpers work on real files written into the internal cache directory. Scale
 * settings go through the LstBalan table of the starter database.
 */
package fr.jalmevel.eliott;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import b4a.example3.customlistview;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
	private main m;
	private b4xmainpage page;
	private BA ba;

	@Before
	public void start() throws Exception {
		m = Farm.startMain();
		page = b4xpages._mainpage(null);
		ba = page.ba;
	}

	/**
	 * Writes the bytes to a cache file and opens it as a RandomAccessFile, so the reads below can
	 * address exact offsets in them.
	 */
	private static RandomAccessFile file(String name, byte[] bytes) throws Exception {
		Files.write(Paths.get(File.getDirInternalCache(), name), bytes);
		RandomAccessFile f = new RandomAccessFile();
		f.Initialize2(File.getDirInternalCache(), name, false, false);
		return f;
	}

	@Test
	public void mainPageMapsConvertsAndReadsLittleEndian() throws Exception {
		// maprange scales linearly from one range to another without clamping. For example, 15 in
		// 0..10 gives 150 in 0..100, and the reversed target 100..0 maps 3 to 100 - 30 = 70. In
		// the case 1 in 0..3 to 0..10, 3.33 comes back as 3.
		assertEquals(50, page._maprange(5, 0, 10, 0, 100));
		assertEquals(3, page._maprange(1, 0, 3, 0, 10));
		assertEquals(150, page._maprange(15, 0, 10, 0, 100));
		assertEquals(70, page._maprange(3, 0, 10, 100, 0));
		// Each converter acts only on its own marker value: empty becomes 0, 0 becomes empty, -1
		// becomes empty, and any other value passes through unchanged.
		assertArrayEquals(new String[] {"0", "7", "", "5", "", "0"}, new String[] {page._emptytozero(""), page._emptytozero("7"),
				page._zerotoempty("0"), page._zerotoempty("5"), page._minusonetoempty("-1"), page._minusonetoempty("0")});
		// Layout: offset 0 is filler, 1-2 hold 0x1234 low byte first, 3-6 hold 1 and 7-14 hold -2
		// in eight bytes. An int read at offset 1 takes 34 12 01 00, giving 0x00011234.
		RandomAccessFile f = file("rev.bin", new byte[] {9, 0x34, 0x12, 1, 0, 0, 0, -2, -1, -1, -1, -1, -1, -1, -1});
		assertEquals(0x1234, page._readreversedshort(f, 1));
		assertEquals(1, page._readreversedint(f, 3));
		assertEquals(0x00011234, page._readreversedint(f, 1));
		assertEquals(-2L, page._readreversedlong(f, 7));
		f.Close();
		ShadowLog.clear();
		// logstringinfo logs two entries under the B4A tag, the length and then the last
		// character.
		page._logstringinfo("lapin");
		ArrayList<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("B4A"))
			logs.add(i.msg);
		assertEquals("[longueur : 5, last char : n]", logs.toString());
	}

	@Test
	public void dateAndNumberModulesReadFractionsAndWholeNumbers() throws Exception {
		// A serial day plus half a day in ticks converts back to the same serial with .5, so the
		// conversion keeps the fraction both ways.
		assertEquals(46000.5, thdate._millistoserial(ba, thdate._serialtomillis(ba, 46000) + DateTime.TicksPerDay / 2), 1e-6);
		// parsewholenumber drops the fraction without rounding, so 12.9 gives 12 and a bare .5
		// gives 0.
		assertArrayEquals(new int[] {12, 1, 12, 0}, new int[] {thchaine._parsewholenumber(ba, "12.9"), thchaine._parsewholenumber(ba, "1.5"),
				thchaine._parsewholenumber(ba, "12"), thchaine._parsewholenumber(ba, ".5")});
		// afterfirstchar returns everything after the first slash, so later slashes are kept.
		assertEquals("09/12/2025 00:00:00 b/c", thdate._formatdatetime(ba, 46000) + " " + thchaine._afterfirstchar(ba, "a/b/c", '/'));
	}

	@Test
	public void mainPageVibratesBeepsHidesTheKeyboardAndScalesViews() throws Exception {
		Vibrator vibrator = (Vibrator) m.getSystemService(Context.VIBRATOR_SERVICE);
		// The shadow records the pattern as given. A repeat index of 0 means it loops from its
		// start until stopvibration cancels it.
		page._vibratepattern(300, 700);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertArrayEquals(new long[] {300, 700}, shadowOf(vibrator).getPattern());
		assertEquals(0, shadowOf(vibrator).getRepeat());
		page._stopvibration();
		assertTrue(shadowOf(vibrator).isCancelled());
		assertFalse(shadowOf(vibrator).isVibrating());

		// The listener counts the bytes handed to AudioTrack, so with silentMode on, no data must
		// reach it at all.
		int[] written = new int[1];
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written[0] += data.length);
		page._beep();
		assertTrue(written[0] > 0);
		written[0] = 0;
		page.silentMode = true;
		page._beep();
		assertEquals(0, written[0]);

		// The current activity wrapper holds Main's own layout, so views added here sit alongside
		// the menu buttons.
		ActivityWrapper current = page._getcurrentactivity();
		assertSame(m.layout, current.getObject());
		EditText et = new EditText(m);
		current.AddView(et, 0, 0, 100, 40);
		ToggleButton toggle = new ToggleButton(m);
		current.AddView(toggle, 0, 50, 100, 40);
		InputMethodManager imm = (InputMethodManager) m.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown explicitly first, so the later false proves that hidekeyboard
		// closed it.
		et.requestFocus();
		imm.showSoftInput(et, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		page._hidekeyboard(current);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		// With fontScale 1.5 both texts reach 21 sp, that is 14 × 1.5. The toggle grows from the
		// 100×40 it was added with to 150×60.
		page.fontScale = 1.5;
		page._scaleviews(current);
		TextView saillie = Farm.view(m, "btnSaillie");
		float sp = m.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(21f, saillie.getTextSize() / sp, 0.01);
		assertEquals(21f, et.getTextSize() / sp, 0.01);
		assertEquals(150, toggle.getLayoutParams().width);
		assertEquals(60, toggle.getLayoutParams().height);
	}

	@Test
	public void recordModuleOpensTheRecordCleansTheCacheAndWritesLines() throws Exception {
		// affichefichemere stores the mother code in fichemereindex and starts the fichemere
		// activity.
		thfich._affichefichemere(ba, 12);
		assertEquals(12, thfich._fichemereindex);
		assertEquals(fichemere.class.getName(), Farm.nextStarted().getComponent().getClassName());

		// Only files named in pendingUploads are deleted. A listed name with no file behind it
		// causes no failure, and keep.dat, which is not listed, survives.
		for (String name : new String[] {"a.dat", "b.act", "keep.dat"})
			File.WriteString(File.getDirInternalCache(), name, "x");
		page.pendingUploads.Add("a.dat");
		page.pendingUploads.Add("missing.dat");
		page.pendingUploads.Add("b.act");
		thfich._cleancachedir(ba);
		assertFalse(File.Exists(File.getDirInternalCache(), "a.dat") || File.Exists(File.getDirInternalCache(), "b.act"));
		assertTrue(File.Exists(File.getDirInternalCache(), "keep.dat"));

		RandomAccessFile f = file("fiche.txt", "0123456789abcdef".getBytes());
		// The text overwrites bytes in place from offset 4, one byte per character in ISO-8859-1,
		// so "LAPINEé" replaces positions 4-10 and "bcdef" remains. An empty text at 0 changes
		// nothing.
		thfich._creerfichetext(ba, f, "LAPINE\u00e9", 4);
		thfich._creerfichetext(ba, f, "", 0);
		f.Close();
		assertArrayEquals("0123LAPINE\u00e9bcdef".getBytes("ISO-8859-1"), Files.readAllBytes(Paths.get(File.getDirInternalCache(), "fiche.txt")));
	}

	/**
	 * Current scale fields as one space-separated string, in LstBalan column order.
	 */
	private static String settings() {
		return thbalance._balance_vitesse + " " + thbalance._balance_nb_bits + " " + thbalance._balance_parite + " " + thbalance._balance_nb_stops + " "
				+ thbalance._balance_pesee_kg + " " + thbalance._balance_recup_auto + " " + thbalance._balance_portee;
	}

	@Test
	public void scaleSettingsAreWrittenForTheirModelThenReadBack() throws Exception {
		// Two models are stored, and the fields set next differ from both, so each later read can
		// be told apart.
		starter._database.ExecNonQuery("INSERT INTO LstBalan(Modele, Vitesse, Nb_bits, Parite, Nb_stops, Pesee_en_kg, Recup_auto, Portee)"
				+ " VALUES ('KERN', 9600, 8, 'N', 1, 0, 1, 0), ('OHAUS', 2400, 8, 'N', 1, 1, 0, 500)");
		thbalance._balance_vitesse = 4800;
		thbalance._balance_nb_bits = 7;
		thbalance._balance_parite = "E";
		thbalance._balance_nb_stops = 2;
		thbalance._balance_pesee_kg = "true";
		thbalance._balance_portee = 3000;
		thbalance._ecrit_balance(ba, "KERN");
		// Reading OHAUS replaces every field with that row's values.
		assertTrue(thbalance._lit_balance(ba, "OHAUS"));
		assertEquals("2400 8 N 1 true false 500", settings());
		assertTrue(thbalance._lit_balance(ba, "KERN"));
		assertEquals("4800 7 E 2 true true 3000", settings());
		// Rewriting KERN with only the kg flag changed reads that change back.
		thbalance._balance_pesee_kg = "false";
		thbalance._ecrit_balance(ba, "KERN");
		// An unknown model returns false and leaves the fields as they were.
		assertFalse(thbalance._lit_balance(ba, "SARTORIUS"));
		assertEquals("4800 7 E 2 false true 3000", settings());
		assertTrue(thbalance._lit_balance(ba, "KERN"));
		assertEquals("4800 7 E 2 false true 3000", settings());
	}

	@Test
	public void viewHelpersMakeAndDressTheirViews() throws Exception {
		B4XViewWrapper label = xuiviewsutils._createemptylabel(ba);
		assertTrue(label.getObject() instanceof TextView);
		// setviewtext accepts a number and shows it in its plain string form, 12.5.
		xuiviewsutils._setviewtext(ba, label, 12.5);
		assertEquals("12.5", ((TextView) label.getObject()).getText().toString());
		xuiviewsutils._setviewalpha(ba, label, 0.25f);
		assertEquals(0.25f, ((View) label.getObject()).getAlpha(), 0.001);
		xuiviewsutils._performhapticfeedback(ba, label);
		assertEquals(1, shadowOf((View) label.getObject()).lastHapticFeedbackPerformed());

		// The round image view is a base 100 wide with a GradientDrawable background around an
		// ImageView that starts as FIT_CENTER. Setting a bitmap switches it to FIT_XY.
		b4ximageview round = xuiviewsutils._createroundimageview(ba);
		View base = (View) round._mbase.getObject();
		assertEquals(100, base.getLayoutParams().width);
		assertEquals(0xffaaaaaa, ((GradientDrawable) base.getBackground()).getColor().getDefaultColor());
		assertEquals(ImageView.ScaleType.FIT_CENTER, round._iv.getScaleType());
		B4XViewWrapper iv = new B4XViewWrapper();
		iv.setObject(round._iv);
		B4XViewWrapper.B4XBitmapWrapper bmp = new B4XViewWrapper.B4XBitmapWrapper();
		bmp.setObject(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
		xuiviewsutils._setviewbitmap(ba, iv, bmp);
		assertSame(bmp.getObject(), ((android.graphics.drawable.BitmapDrawable) round._iv.getDrawable()).getBitmap());
		assertEquals(ImageView.ScaleType.FIT_XY, round._iv.getScaleType());

		customlistview clv = new customlistview();
		clv._initialize(ba, null, "clv");
		page._getcurrentactivity().AddView((View) clv._asview().getObject(), 0, 0, 200, 500);
		// On an empty list the filler is not added, so the size stays 0.
		xuiviewsutils._addfillerpanel(ba, clv, 0xff00ff00);
		assertEquals(0, clv._getsize());
		for (int h : new int[] {100, 150}) {
			B4XViewWrapper item = B4XViewWrapper.XUI.CreatePanel(ba, "");
			item.SetLayoutAnimated(0, 0, 0, 200, h);
			clv._add(item, "");
		}
		xuiviewsutils._addfillerpanel(ba, clv, 0xff00ff00);
		assertEquals(3, clv._getsize());
		customlistview._clvitem filler = clv._getrawlistitem(2);
		// Filler height is 500 minus the end of the last item, that is its Offset plus 150, minus
		// 3 more.
		assertEquals(500 - clv._getrawlistitem(1).Offset - 150 - 3, filler.Panel.getHeight());
		assertEquals(0xff00ff00, ((ColorDrawable) ((View) filler.Panel.getObject()).getBackground()).getColor());
	}
}
