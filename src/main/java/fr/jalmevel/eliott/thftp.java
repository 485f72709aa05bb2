/*
 * Prepares an FTPWrapper for use: it binds the wrapper to the process, sets the server address,
 * port and credentials, turns on passive mode and sets a 60-second timeout. The module keeps no
 * state, and its globals routine has nothing to reset.
 */
package fr.jalmevel.eliott;

import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

public class thftp {
	private static thftp mostCurrent = new thftp();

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
	public thfich thFichModule = null;
	public b4xpages b4xPagesModule = null;
	public b4xcollections b4xCollectionsModule = null;
	public xuiviewsutils xuiViewsUtilsModule = null;

	public static String _initialise_ftp(
			anywheresoftware.b4a.BA _ba,
			anywheresoftware.b4a.net.FTPWrapper _ftp,
			String _adresse,
			int _port, String _nom, String _mdp) throws Exception {
		// "FTP" is the event name prefix under which the wrapper raises its events. The
		// process-level BA is preferred when the given BA has one.
		_ftp.Initialize(_ba.processBA != null ? _ba.processBA : _ba,
				"FTP", _adresse, _port, _nom, _mdp);
		// In passive mode the client opens the data connections itself rather than waiting for the
		// server to connect back.
		_ftp.setPassiveMode(true);
		// 60000 milliseconds is 60 seconds.
		_ftp.TimeoutMs = 60000;
		return "";
	}

	/**
	 * There are no globals to reset.
	 */
	public static String _process_globals() throws Exception {
		return "";
	}
}
