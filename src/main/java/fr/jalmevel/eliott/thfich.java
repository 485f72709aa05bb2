/*
 * Shares an index with other code and opens a mother-record activity, clears cached files named in
 * the main page's pending upload list, and writes text into a random-access file one byte per
 * character. `_fichemereindex` is the only state kept between calls. `_process_globals` resets
 * that state to zero.
 */
package fr.jalmevel.eliott;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

public class thfich {
	private static thfich mostCurrent = new thfich();

	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	public Common common = null;
	public dateutils dateUtilsModule = null;
	public main mainModule = null;
	public thbase thBaseModule = null;
	public demandebande demandeBandeModule = null;
	public renumerotation renumerotationModule = null;
	public mise_bas _mise_bas = null;
	public palpation palpationModule = null;
	public saillie saillieModule = null;
	public thdate thDateModule = null;
	public chgtcagesbande chgtCageBandeModule = null;
	public sevrage sevrageModule = null;
	public a_propos _a_propos = null;
	public act_nomsociete _act_nomsociete = null;
	public balances balancesModule = null;
	public calculette calculetteModule = null;
	public chgtcage chgtCageModule = null;
	public choixespece choixEspeceModule = null;
	public entrees entreesModule = null;
	public fichemere ficheMereModule = null;
	public incident incidentModule = null;
	public peseebande peseeBandeModule = null;
	public peseeengr peseeEngrModule = null;
	public peseeprecheptel peseePrecheptelModule = null;
	public petits petitsModule = null;
	public sorties sortiesModule = null;
	public sorties_jour _sorties_jour = null;
	public starter starterModule = null;
	public stockssilos stocksSilosModule = null;
	public test testModule = null;
	public testbalance testBalanceModule = null;
	public thbalance thBalanceModule = null;
	public thchaine thChaineModule = null;
	public thftp thFtpModule = null;
	public b4xpages b4xPagesModule = null;
	public b4xcollections b4xCollectionsModule = null;
	public xuiviewsutils xuiViewsUtilsModule = null;

	public static int _fichemereindex = 0;

	public static String _affichefichemere(anywheresoftware.b4a.BA _ba,
			int _index) throws Exception {
		// The index is stored before StartActivity, so it is already set when the "FicheMere"
		// activity is started.
		_fichemereindex = _index;
		// The process-level BA is used when the given BA has one; otherwise the given BA itself is
		// used.
		anywheresoftware.b4a.keywords.Common.StartActivity(
				_ba.processBA != null ? _ba.processBA : _ba, (Object) ("FicheMere"));
		return "";
	}

	// Deletes from the internal cache every file listed by the main page.
	public static String _cleancachedir(anywheresoftware.b4a.BA _ba)
			throws Exception {
		b4xmainpage _mp = null;
		int _i = 0;
		String _s = "";

		// Only files that still exist are deleted, so missing names are skipped. The
		// pendingUploads list itself is left unchanged.
		_mp = b4xpages._mainpage(_ba);
		// An empty pendingUploads list gives -1 here, so the loop body never runs.
		final int limit = _mp.pendingUploads.getSize() - 1;
		for (_i = 0; _i <= limit; _i++) {
			_s = BA.ObjectToString(_mp.pendingUploads.Get(_i));
			if (File.Exists(File.getDirInternalCache(), _s)) {
				File.Delete(File.getDirInternalCache(), _s);
			}
		}
		return "";
	}

	// Writes each character of the line as one byte, starting at position _j.
	public static String _creerfichetext(
			anywheresoftware.b4a.BA _ba,
			anywheresoftware.b4a.randomaccessfile.RandomAccessFile _li_text,
			String _ligne, int _j) throws Exception {
		int _i = 0;

		// `_i` first holds the length, which `limit5` captures before the loop resets `_i` to 1.
		// An empty line therefore gives a limit of 0, and nothing is written.
		_i = _ligne.length();
		{
			// The step is fixed at 1, so only the ascending half of the loop condition ever
			// applies.
			final int step5 = 1;
			final int limit5 = _i;
			for (_i = 1; (step5 > 0 && _i <= limit5)
					|| (step5 < 0 && _i >= limit5); _i = ((int) (0 + _i + step5))) {
				// The byte cast keeps only the low 8 bits of each character code. For example, a
				// code of 233 is written as byte -23. With "AB" and `_j`=10, 'A' goes to position
				// 10 and 'B' to position 11.
				_li_text.WriteByte(
						(byte) (anywheresoftware.b4a.keywords.Common
								.Asc(BA.ObjectToChar(thchaine._mid(
										_ba,
										_ligne,
										_i,
										1)))),
						(int) (_j + _i - 1));
			}
		}
		;
		return "";
	}

	public static String _process_globals() throws Exception {
		// This resets the shared index to 0.
		_fichemereindex = 0;
		return "";
	}
}
