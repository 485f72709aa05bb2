/*
 * Keeps the app's local SQLite schema and its data access in one static module. It creates and
 * migrates the tables, copies the option row into the main page, and imports fixed-size
 * little-endian binary records from files in the internal cache into tables, deleting each file
 * afterwards. Small lookups turn ids into names and back, and read band dates, IntentionReforme
 * status and AElever counts. Every database method works through the shared static _database,
 * pointed at starter's connection, and _process_globals must have run before any import because
 * the loops divide file sizes by the record sizes it sets. Most write paths wrap their statements
 * in a transaction whose failure is caught and logged, and _supprime_bande and _resetdatabase also
 * act on FTP action files and on the database and option files on disk.
 */
package fr.jalmevel.eliott;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4a.sql.SQL;

public class thbase {
private static thbase mostCurrent = new thbase();
/**
 * Connection slot shared by every method here. Most methods first copy starter._database into it,
 * but _columnexists and _setintentionreforme run on whatever it last held, so a caller must have
 * set it before they run, as _createtables and _getintentionstatut do.
 */
public static SQL _database = null;
/**
 * Holds a fresh FTPWrapper from _process_globals until _supprime_bande replaces it with
 * starter._ftpclient before issuing its deletions.
 */
public static FTPWrapper _ftpwrapper = null;
/**
 * Record lengths in bytes for the binary transfer files, 0 until _process_globals sets them; the
 * import loops divide a file's size by them to count records.
 */
public static int _mereRecordSize = 0;
public static int _porteeRecordSize = 0;
public static int _ficheRecordSize = 0;
public static int _petitRecordSize = 0;
public static int _cageEngrRecordSize = 0;
public static int _peseeBandeRecordSize = 0;
public static int _spareRecordSize3 = 0;
public static int _spareRecordSize4 = 0;
public anywheresoftware.b4a.keywords.Common __c = null;
public b4a.example.dateutils _dateutils = null;
public fr.jalmevel.eliott.main _main = null;
public fr.jalmevel.eliott.demandebande _demandebande = null;
public fr.jalmevel.eliott.renumerotation _renumerotation = null;
public fr.jalmevel.eliott.mise_bas _mise_bas = null;
public fr.jalmevel.eliott.palpation _palpation = null;
public fr.jalmevel.eliott.saillie _saillie = null;
public fr.jalmevel.eliott.thdate _thdate = null;
public fr.jalmevel.eliott.chgtcagesbande _chgtcagesbande = null;
public fr.jalmevel.eliott.sevrage _sevrage = null;
public fr.jalmevel.eliott.a_propos _a_propos = null;
public fr.jalmevel.eliott.act_nomsociete _act_nomsociete = null;
public fr.jalmevel.eliott.balances _balances = null;
public fr.jalmevel.eliott.calculette _calculette = null;
public fr.jalmevel.eliott.chgtcage _chgtcage = null;
public fr.jalmevel.eliott.choixespece _choixespece = null;
public fr.jalmevel.eliott.entrees _entrees = null;
public fr.jalmevel.eliott.fichemere _fichemere = null;
public fr.jalmevel.eliott.incident _incident = null;
public fr.jalmevel.eliott.peseebande _peseebande = null;
public fr.jalmevel.eliott.peseeengr _peseeengr = null;
public fr.jalmevel.eliott.peseeprecheptel _peseeprecheptel = null;
public fr.jalmevel.eliott.petits _petits = null;
public fr.jalmevel.eliott.sorties _sorties = null;
public fr.jalmevel.eliott.sorties_jour _sorties_jour = null;
public fr.jalmevel.eliott.starter _starter = null;
public fr.jalmevel.eliott.stockssilos _stockssilos = null;
public fr.jalmevel.eliott.test _test = null;
public fr.jalmevel.eliott.testbalance _testbalance = null;
public fr.jalmevel.eliott.thbalance _thbalance = null;
public fr.jalmevel.eliott.thchaine _thchaine = null;
public fr.jalmevel.eliott.thfich _thfich = null;
public fr.jalmevel.eliott.thftp _thftp = null;
public fr.jalmevel.eliott.b4xpages _b4xpages = null;
public fr.jalmevel.eliott.b4xcollections _b4xcollections = null;
public fr.jalmevel.eliott.xuiviewsutils _xuiviewsutils = null;

/**
 * Only the static methods are meant to be called; asking for an instance object always throws a
 * RuntimeException.
 */
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}

/**
 * Runs thchaine._replace twice, "true" to "1" first and then "false" to "0", so text holding
 * Boolean words comes back with the digits that the Bit columns in these tables store.
 */
public static String _replacebooleantext(BA _ba, String _str) throws Exception {
    String replaced = thchaine._replace(_ba, _str, "true", "1");
    return thchaine._replace(_ba, replaced, "false", "0");
}

public static String _updatecodemere(BA _ba, String _oldcodemere, String _newcodemere) throws Exception {
    // Renames one mother code across the ten tables listed below inside one transaction: if any
    // UPDATE throws, TransactionSuccessful is skipped, the catch logs the exception, and
    // EndTransaction rolls every table back to the old code.
    _database = starter._database;
    _database.BeginTransaction();
    try {
        // The list order matches the placeholders, new code for SET and old code for WHERE; with
        // old 1005 and new 2005 each statement runs as SET CodeMere = 2005 WHERE CodeMere = 1005,
        // and reusing one list keeps all ten tables in step.
        List args = Common.ArrayToList(new Object[] { _newcodemere, _oldcodemere });
        _database.ExecNonQuery2("UPDATE Entrees SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.ExecNonQuery2("UPDATE Sorties SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.ExecNonQuery2("UPDATE Incident SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.ExecNonQuery2("UPDATE Meres SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.ExecNonQuery2("UPDATE Cages SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.ExecNonQuery2("UPDATE IntentionReforme SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.ExecNonQuery2("UPDATE ChgtCage SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.ExecNonQuery2("UPDATE Petits SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.ExecNonQuery2("UPDATE Fiche SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.ExecNonQuery2("UPDATE Portee SET CodeMere = ? WHERE CodeMere = ?", args);
        _database.TransactionSuccessful();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("63801104", BA.ObjectToString(Common.LastException(_ba)), 0);
    }
    // EndTransaction sits outside the try, so the transaction is closed on both paths; the caller
    // gets an empty string either way and learns of a failure only through the log.
    _database.EndTransaction();
    return "";
}

public static String _createtables(BA _ba) throws Exception {
    // Every table is built with CREATE TABLE IF NOT EXISTS, which leaves an existing table's
    // columns as they are; that is why _columnexists checks follow some statements, adding a
    // missing column with ALTER TABLE or dropping and recreating a table whose layout differs.
    _database = starter._database;
    _database.BeginTransaction();
    try {
        // LstOptions holds the settings row that _initbase reads, one column per option; its Bit
        // columns are later read with GetInt and compared to 1.
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstOptions(LONGUEUR_CODE_BANDE INTEGER,GESTION_REFORME bit,GESTION_MORT bit,GESTION_ELIMINATION Bit,"+"GESTION_PALPATION Bit,GESTION_INCIDENTS Bit,INDIQUER_MALE_SAILLIE Bit,PLANNING_ACCOUPLEMENT Bit,CREATION_AUTOMATIQUE_MALE Bit,"+"INDIQUER_SACHET_SAILLIE bit,INDIQUER_CONCENTRATION_SPZ Bit,MODE_SAISIE_MB Integer,DATE_MB_VARIABLE Bit,DATE_SEVRAGE_VARIABLE Bit,"+"VISUALISER_MALE_MB Bit,SUIVI_PORTEE Bit,MODE_SUIVI_PORTEE Integer,SAISIE_POIDS_LAPINE_INTRO Bit,SAISIE_POIDS_LAPINE_SAILLIE Bit,"+"SAISIE_POIDS_LAPINE_MB Bit,SAISIE_POIDS_PORTEE_1J Bit,SAISIE_POIDS_LAPINE_21J Bit,SAISIE_POIDS_PORTEE_21J Bit,"+"SAISIE_POIDS_LAPINE_SEVRAGE Bit,SAISIE_POIDS_PORTEE_SEVRAGE Bit,SAISIE_POIDS_PETIT_MB Bit,SAISIE_POIDS_PETIT_SEVRAGE Bit,"+"SAISIE_OBSERVATIONS Bit,MODE_SAISIE_CHANGEMENT_CAGE Integer,SUIVI_ELIMINES_SEVRAGE Bit,SUIVI_MORTALITES_CAGE Bit,"+"SUIVI_ENGRAISSEMENT Bit,ENGRAISSEMENT_PAR_PARC Bit,RELEVE_TEMPERATURE Bit,RELEVE_COMPTEUR_EAU Bit,SORTIE_AUTOMATIQUE_MORT Bit,"+"SORTIE_AUTOMATIQUE_REFORME Bit,SORTIE_AUTOMATIQUE_ELIMINE Bit,SUIVI_REPRODUCTEURS Bit,SAISIE_VENDUS1J_BANDE Bit,"+"SUIVI_SOINS Bit,MODE_SUIVI_MORTALITE Integer,MODELE_LECTEUR Integer,PORT_LECTEUR Integer,LONGUEUR_MESSAGE_LECTEUR Integer,"+"VITESSE_LECTEUR Integer,NB_BITS_LECTEUR Integer,PARITE_LECTEUR Integer,NB_STOPS_LECTEUR Integer,SUIVI_ESSAIS Bit,"+"PESEE_EN_KG Bit,MAXPOIDS Integer,PORT_PSION Integer,BALANCE_NOM Text,LONGUEUR_MESSAGE_BALANCE Integer,LONGUEUR_MESSAGE_BALANCE_INSTABLE Integer,"+"BALANCE_VITESSE Integer,BALANCE_NB_BITS Integer,BALANCE_PARITE Integer,BALANCE_NB_STOPS Integer,"+"BALANCE_RECUP_AUTO Integer,BALANCE_PORTEE Integer,UTILISATION_CODES_BARRES Bit,CENTRE_INSEMINATION bit,GESTION_FAMILLES Bit,"+"NOYAU_GP Bit,NB_A_ELEVER_PROPOSE Integer,SAISIE_CHANGEMENT_CAGE_PALPATION Bit,SAISIE_CHANGEMENT_CAGE_MB Bit,"+"SAISIE_CHANGEMENT_CAGE_SEVRAGE Bit,ALLERA_LAPINE Bit,DUREE_PALPATION Integer,DUREE_GESTATION Integer,DUREE_LACTATION Integer,"+"NB_TERM Integer,ESSAIS_INDIVIDUALISABLES Bit,PETITS_IDENTIFIES_AU_SEVRAGE Bit,ADOPTES_REINTEGRES_SOUS_LA_MERE Bit,"+"LONGUEUR_CODE_PETIT Integer,CODE_NUMERIQUE Bit,UTILISATION_CODES_BARRES_FICHES Bit,IDENTIFICATION_PRECHEPTEL Bit)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS AElever(RgPortee INTEGER, Nb_a_elever INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstMort(IdMort INTEGER,NomMort TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LspMort(IdMort INTEGER,NomMort TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstRefor(IdRefor INTEGER,NomRefor TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LspRefor(IdRefor INTEGER,NomRefor TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstElimi(IdElimi INTEGER,NomElimi TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LspElimi(IdElimi INTEGER,NomElimi TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstPalpa(IdPalpa INTEGER,NomPalpa TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstBatim(NoBatim INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstFamil(IdFamil INTEGER,NomFamil TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstSouch(IdSouch INTEGER,NomSouch TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstBalan(Modele TEXT,Longueur_message INTEGER,Longueur_message_instable INTEGER,Vitesse INTEGER,Nb_bits INTEGER,Parite TEXT,Nb_stops INTEGER,Pesee_en_kg INTEGER,Recup_auto INTEGER,Portee INTEGER,PORT_COMM TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstOper(IdOper INTEGER,NomOper TEXT)");
        // A LstSilo without CodeSilo, or no LstSilo at all, makes _columnexists return false; the
        // DROP is then harmless when the table is absent, and the CREATE below rebuilds it empty
        // with the current layout, discarding any rows it had.
        if (Common.Not(_columnexists(_ba, "LstSilo", "CodeSilo"))) {
            _database.ExecNonQuery("DROP TABLE IF EXISTS LstSilo");
        }
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstSilo(CodeSilo INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstIncid(IdIncid INTEGER,NomIncid TEXT,AbbrIncid TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS LstIncip(IdIncip INTEGER,NomIncip TEXT,AbbrIncip TEXT)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Entrees(CodeMere INTEGER,Bat INTEGER,Cage INTEGER,Salle INTEGER,Poids INTEGER,NoyauGP INTEGER,DateEntree INTEGER,CodeOP INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Sorties(CodeMere INTEGER,Bat INTEGER,Cage INTEGER,Salle INTEGER,Poids INTEGER,NoyauGP INTEGER,IdType INTEGER,IdCause INTEGER,DateSortie INTEGER,Refus INTEGER,NbJNonConso INTEGER,Diarrhe INTEGER,Malade INTEGER,CodeOP INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Incident(CodeMere INTEGER,DateIncident INTEGER,CodeIncident INTEGER,Quantite INTEGER,PlanSanitaire INTEGER,CodeOP INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Bandes(CodeBande INTEGER PRIMARY KEY,Date_debut INTEGER, Date_saillie_en_cours INTEGER,Date_saillie INTEGER,"+"Date_palpation_en_cours INTEGER,Date_palpation INTEGER, Date_mise_bas_en_cours INTEGER,Date_mise_bas INTEGER, "+"Date_sevrage_en_cours INTEGER, Date_sevrage INTEGER, Date_changement_cage_en_cours INTEGER,Identification_portee INTEGER,Etat TEXT)");
        // Bandes already lists this column in its CREATE, so the ALTER only fires for a Bandes
        // table that existed without it; running it on a table that has the column would throw and
        // roll back the whole schema transaction.
        if (Common.Not(_columnexists(_ba, "Bandes", "Date_changement_cage_en_cours"))) {
            _database.ExecNonQuery("ALTER TABLE Bandes ADD COLUMN Date_changement_cage_en_cours INTEGER");
        }
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Meres(CodeBande INTEGER,CodeMere INTEGER,IntentionReforme BIT,Ordre INTEGER,Rang_portee INTEGER,Rang_IA INTEGER,No_batiment INTEGER,No_salle INTEGER,No_cage INTEGER,"+"Date_saillie INTEGER,No_male_1 INTEGER,No_male_2 INTEGER,No_male_3 INTEGER,Poids_saillie INTEGER,ConcentrationSPZ INTEGER,Conf INTEGER,Cause_non_palpation INTEGER,Date_mise_bas INTEGER,Nb_vifs INTEGER,"+"Nb_morts INTEGER,Nb_adoptes INTEGER,Nb_passes INTEGER,Nb_vendus INTEGER,Nb_elimines INTEGER,Nb_morts1j INTEGER,Nb_splayLeg INTEGER,Nb_ecrases INTEGER,Nb_momifies INTEGER,"+"Nb_sevrables INTEGER,Poids_mere_mise_bas INTEGER,Poids_portee_mise_bas INTEGER,Poids_mere_sevrage INTEGER,Poids_portee_sevrage INTEGER,"+"Nb_adoptes_ap1j INTEGER,Nb_elimines_ap1j INTEGER,Nb_morts_ap1j INTEGER,Date_sevrage INTEGER,Nb_sevres INTEGER,Nb_tatoues INTEGER,Nb_elimines_sevrage INTEGER,Moment INTEGER,"+"Code_famille INTEGER,Code_pere INTEGER,Code_famille_pere INTEGER,Planate INTEGER,MAJSA Bit,MAJPA Bit,MAJMB bit,MAJSE Bit)");
        // Same probe-then-ALTER pattern for Meres.IntentionReforme, adding the column only when
        // the SELECT on it fails.
        if (Common.Not(_columnexists(_ba, "Meres", "IntentionReforme"))) {
            _database.ExecNonQuery("ALTER TABLE Meres ADD COLUMN IntentionReforme bit");
        }
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS IntentionReforme(CodeMere INTEGER,Statut BIT,DateModif INTEGER)");
        // DateModif is read by _getintentionstatut and by the 30-day purge at the end of this
        // method, and Statut by the same status lookup, so both are added to an IntentionReforme
        // table that lacks them.
        if (Common.Not(_columnexists(_ba, "IntentionReforme", "DateModif"))) {
            _database.ExecNonQuery("ALTER TABLE IntentionReforme ADD COLUMN DateModif INTEGER");
        }
        if (Common.Not(_columnexists(_ba, "IntentionReforme", "Statut"))) {
            _database.ExecNonQuery("ALTER TABLE IntentionReforme ADD COLUMN Statut BIT");
        }
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Renumerotation(CodeMere INTEGER,NewCodeMere INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Cages(CodeBande INTEGER,Ordre INTEGER,No_batiment INTEGER,No_salle INTEGER,No_cage INTEGER,CodeMere INTEGER,MAJ bit)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Petits(CodeBande INTEGER,CodeMere INTEGER,CodePetit INTEGER,Ordre Int,Sexe TEXT(1),Poids INTEGER, CodeMereAd INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Morts(CodeBande INTEGER,Date_mesure Integer,No_batiment INTEGER,No_salle INTEGER,Nb_morts INTEGER,Nb_elimines INTEGER,"+"Nb_morts_tatoues INTEGER,Nb_elimines_tatoues INTEGER,Nb_morts_reformes INTEGER,Nb_elimines_reformes INTEGER,Nb_morts_reportes INTEGER,"+"Nb_elimines_reportes INTEGER,T_maxi FLOAT,T_mini FLOAT,CptEau INTEGER,Code_op INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS ChgtCage(CodeMere INTEGER,DateChangement INTEGER,Bat INTEGER,Salle INTEGER,Cage INTEGER,CodeOP INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS ChgtCageBande(CodeBande INTEGER,CodeMere INTEGER,DateChangement INTEGER,Bat INTEGER,Salle INTEGER,Cage INTEGER,Auto bit,CodeOP INTEGER)");
        if (Common.Not(_columnexists(_ba, "ChgtCageBande", "Auto"))) {
            _database.ExecNonQuery("ALTER TABLE ChgtCageBande ADD COLUMN Auto bit");
        }
        // An old PeseeEngr layout still carrying CageHaute is dropped and rebuilt
        if (_columnexists(_ba, "PeseeEngr", "CageHaute")) {
            // CageEngr is dropped together with PeseeEngr so that both come back from the CREATE
            // statements below with the current columns; the rows of both are lost.
            _database.ExecNonQuery("DROP TABLE IF EXISTS CageEngr");
            _database.ExecNonQuery("DROP TABLE IF EXISTS PeseeEngr ");
        }
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS CageEngr(CodeBande INTEGER,Bat INTEGER,Salle INTEGER,Cage INTEGER,CageHaute bit,Nb_petits INTEGER,Poids_prec INTEGER,Date_prec INTEGER,Ordre INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS PeseeBande(CodeBande INTEGER,DatePesee INTEGER,CodeMere INTEGER,Bat INTEGER,Salle INTEGER,Cage INTEGER,Poids_mere INTEGER,Nb_peses INTEGER,Poids_cage INTEGER,CodeOP INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS PeseeEngr(CodeBande INTEGER,DatePesee INTEGER,Bat INTEGER,Salle INTEGER,Cage INTEGER,Nb_peses INTEGER,Poids_cage INTEGER,CodeOP INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS PeseePrecheptel(CodeBande INTEGER,DatePesee INTEGER,Compteur INTEGER,Effectif INTEGER,Valeur INTEGER,CodeOP INTEGER,MAJ bit)");
        if (Common.Not(_columnexists(_ba, "PeseePrecheptel", "CodeMere"))) {
            _database.ExecNonQuery("ALTER TABLE PeseePrecheptel ADD COLUMN CodeMere Integer");
        }
        // ADD COLUMN leaves existing rows with NULL in the new column, so the UPDATE gives every
        // row already present a Sortie of 0.
        if (Common.Not(_columnexists(_ba, "PeseePrecheptel", "Sortie"))) {
            _database.ExecNonQuery("ALTER TABLE PeseePrecheptel ADD COLUMN Sortie Bit");
            _database.ExecNonQuery("Update PeseePrecheptel set Sortie = 0");
        }
        // A StockSilo without CodeBande is dropped, losing its rows, and recreated just below with
        // CodeBande as its first column.
        if (Common.Not(_columnexists(_ba, "StockSilo", "CodeBande"))) {
            _database.ExecNonQuery("DROP TABLE IF EXISTS StockSilo");
        }
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS StockSilo(CodeBande INTEGER,CodeSilo INTEGER,Ouverture BIT,DateStock INTEGER,Stock INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Fiche(CodeMere INTEGER,Date_naissance INTEGER,Bat Integer,Salle INTEGER,Cage INTEGER,Poids INTEGER,DateSortie INTEGER,CauseSortie INTEGER,CauseSortiePrincipale INTEGER,CodeSouche INTEGER,DateIncident1 INTEGER,CodeIncident1 INTEGER,DateIncident2 INTEGER,CodeIncident2 INTEGER,DateIncident3 INTEGER,CodeIncident3 INTEGER,DateIncident4 INTEGER,CodeIncident4 INTEGER,DateIncident5 INTEGER,CodeIncident5 INTEGER,DateIncident6 INTEGER,CodeIncident6 INTEGER,DateIncident7 INTEGER,CodeIncident7 INTEGER,DateIncident8 INTEGER,CodeIncident8 INTEGER,DateIncident9 INTEGER,CodeIncident9 INTEGER,DateIncident10 INTEGER,CodeIncident10 INTEGER)");
        _database.ExecNonQuery("CREATE TABLE IF NOT EXISTS Portee(CodeMere INTEGER,CodeBande INTEGER,No_saillie INTEGER,No_male INTEGER,Conf BIT,Nb_vifs INTEGER,Nb_morts_nes INTEGER,Nb_adoptes INTEGER,Nb_passes INTEGER,Nb_elimines INTEGER,Nb_sevres INTEGER)");
        // Reached only when every statement above succeeded; without it, EndTransaction below
        // rolls back all schema changes made here.
        _database.TransactionSuccessful();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("63997830", BA.ObjectToString(Common.LastException(_ba)), 0);
    }
    // Drop reform intentions older than 30 days
    String _executesql = "DELETE FROM IntentionReforme WHERE DateModif < "
            + BA.NumberToString(thdate._millistodays(_ba, DateTime.getNow()) - 30L);
    // The purge runs after the catch but still before EndTransaction, so it is committed only when
    // TransactionSuccessful was reached; the cutoff is the day value thdate._millistodays gives
    // for now minus 30, so with 20000 the rows whose DateModif is below 19970 go.
    _database.ExecNonQuery(_executesql);
    _database.EndTransaction();
    return "";
}

public static String _cleartables(BA _ba) throws Exception {
    _database = starter._database;
    // Empties 27 tables of their rows but keeps the tables, in one transaction, so a failure on
    // any table, such as one not yet created, rolls all deletions back. LstOptions, LstBalan,
    // Meres, Petits, Morts, ChgtCage, IntentionReforme, Renumerotation and StockSilo keep their
    // rows.
    _database.BeginTransaction();
    try {
        _database.ExecNonQuery("DELETE FROM AElever");
        _database.ExecNonQuery("DELETE FROM LstMort");
        _database.ExecNonQuery("DELETE FROM LspMort");
        _database.ExecNonQuery("DELETE FROM LstRefor");
        _database.ExecNonQuery("DELETE FROM LspRefor");
        _database.ExecNonQuery("DELETE FROM LstElimi");
        _database.ExecNonQuery("DELETE FROM LspElimi");
        _database.ExecNonQuery("DELETE FROM LstPalpa");
        _database.ExecNonQuery("DELETE FROM LstBatim");
        _database.ExecNonQuery("DELETE FROM LstFamil");
        _database.ExecNonQuery("DELETE FROM LstSouch");
        _database.ExecNonQuery("DELETE FROM LstOper");
        _database.ExecNonQuery("DELETE FROM LstSilo");
        _database.ExecNonQuery("DELETE FROM LstIncid");
        _database.ExecNonQuery("DELETE FROM LstIncip");
        _database.ExecNonQuery("DELETE FROM Entrees");
        _database.ExecNonQuery("DELETE FROM Sorties");
        _database.ExecNonQuery("DELETE FROM Incident");
        _database.ExecNonQuery("DELETE FROM Bandes");
        _database.ExecNonQuery("DELETE FROM Cages");
        _database.ExecNonQuery("DELETE FROM ChgtCageBande");
        _database.ExecNonQuery("DELETE FROM CageEngr");
        _database.ExecNonQuery("DELETE FROM PeseeBande");
        _database.ExecNonQuery("DELETE FROM PeseeEngr");
        _database.ExecNonQuery("DELETE FROM PeseePrecheptel");
        _database.ExecNonQuery("DELETE FROM Fiche");
        _database.ExecNonQuery("DELETE FROM Portee");
        _database.TransactionSuccessful();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("64063270", BA.ObjectToString(Common.LastException(_ba)), 0);
    }
    _database.EndTransaction();
    return "";
}

/**
 * Called by the main page's _initialize: builds or migrates the schema, then copies the LstOptions
 * row into the main page's option fields that the screens read. Bit columns hold 1 or 0.
 */
public static String _initbase(BA _ba) throws Exception {
    // The schema must exist before LstOptions is queried, so _createtables runs first; it also
    // sets _database, which the next line sets again.
    _createtables(_ba);
    _database = starter._database;
    // The option values go into fields of the main page object that b4xpages returns, where the
    // screens read them.
    b4xmainpage _mainpage = b4xpages._mainpage(_ba);
    SQL.ResultSetWrapper _options = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
        _database.ExecQuery("SELECT * FROM LstOptions"));
    // Without a row the defaults of _class_globals stay.
    if (_options.NextRow()) {
        // Only the first row is read; any further LstOptions rows have no effect. The three
        // durations are copied as plain integers.
        _mainpage._duree_palpation = _options.GetInt("DUREE_PALPATION");
        _mainpage._duree_gestation = _options.GetInt("DUREE_GESTATION");
        _mainpage._duree_lactation = _options.GetInt("DUREE_LACTATION");
        // Each Bit option becomes true only when the stored value is exactly 1; 0 or any other
        // number gives false.
        _mainpage._allera_lapine = _options.GetInt("ALLERA_LAPINE") == 1;
        _mainpage._utilisation_codes_barres = _options.GetInt("UTILISATION_CODES_BARRES") == 1;
        _mainpage._utilisation_codes_barres_fiches = _options.GetInt("UTILISATION_CODES_BARRES_FICHES") == 1;
        _mainpage._saisie_changement_cage_mb = _options.GetInt("SAISIE_CHANGEMENT_CAGE_MB") == 1;
        _mainpage._saisie_poids_lapine_sevrage = _options.GetInt("SAISIE_POIDS_LAPINE_SEVRAGE") == 1;
        _mainpage._saisie_poids_portee_sevrage = _options.GetInt("SAISIE_POIDS_PORTEE_SEVRAGE") == 1;
        _mainpage._longueur_code_petit = _options.GetInt("LONGUEUR_CODE_PETIT");
        // A NULL BALANCE_NOM leaves "", the value that means no scale.
        if (_options.GetString("BALANCE_NOM") != null) {
            thbalance._balance_defaut = _options.GetString("BALANCE_NOM");
        }
    }
    // The cursor is closed on both the row and the no-row paths.
    _options.Close();
    return "";
}

public static String _initportee(BA _ba, b4xmainpage._typporteedetail _portee) throws Exception {
    // Resets one _typporteedetail record to zeros and blanks. It indexes slots 0 to 25 of the
    // per-young arrays, 20 characters of each Num_puce and 2 of each Etat_petit, so those arrays
    // must hold at least that many entries and each Num_puce and Etat_petit element must be
    // non-null.
    _portee.No_femelle = 0;
    _portee.Date_detail = 0.0;
    _portee.No_batiment = 0;
    _portee.No_salle = 0;
    _portee.No_cage = 0;
    _portee.MAJ = 0;
    _portee.Nb_petits_eleves = 0;
    _portee.Nb_petit_id = 0;
    _portee.Code_op = 0;
    // The bound is inclusive, so 26 slots are cleared, n = 0 through 25; blanks are a single space
    // character, not a zero character.
    for (int _n = 0; _n <= 25; _n++) {
        _portee.Num_petit[_n] = 0;
        _portee.Sexe_petit[_n] = BA.ObjectToChar(" ");
        for (int _m = 0; _m <= 19; _m++) {
            _portee.Num_puce[_n].Chaine[_m] = BA.ObjectToChar(" ");
        }
        _portee.Etat_petit[_n].Chaine[0] = BA.ObjectToChar(" ");
        _portee.Etat_petit[_n].Chaine[1] = BA.ObjectToChar(" ");
        _portee.Pds_petit[_n] = 0;
        _portee.Mere_adoptive[_n] = 0;
    }
    return "";
}

// A failing SELECT means the table or the column is missing
public static boolean _columnexists(BA _ba, String _table, String _column) throws Exception {
    // Probes by selecting the column from the table on _database as it stands, without reassigning
    // it from starter, so callers must have set _database first; any exception is logged and turns
    // into false. The names are concatenated into the SQL, so they must be plain identifiers.
    boolean exists = false;
    try {
        ((SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
                _database.ExecQuery("SELECT " + _column + " FROM " + _table))).Close();
        exists = true;
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("63932169", BA.ObjectToString(Common.LastException(_ba)), 0);
    }
    return exists;
}

public static boolean _ficheexists(BA _ba, int _codemere) throws Exception {
    _database = starter._database;
    SQL.ResultSetWrapper record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT CodeMere FROM fiche WHERE CodeMere = " + BA.NumberToString(_codemere)));
    // getRowCount counts every row returned, so a mother with several Fiche rows still gives true;
    // only zero rows gives false. SQLite table names are not case-sensitive, so fiche reaches the
    // Fiche table.
    boolean exists = record.getRowCount() > 0;
    record.Close();
    return exists;
}

// Without a band code, any matching row yields 1
public static int _getordremere(BA _ba, int _codemere, int _codebande) throws Exception {
    _database = starter._database;
    String query = "SELECT Ordre FROM Meres WHERE CodeMere = " + BA.NumberToString(_codemere);
    // A band code of 0 means no band filter, and the WHERE then tests only CodeMere.
    if (_codebande != 0) {
        query = query + " and CodeBande = " + BA.NumberToString(_codebande);
    }
    SQL.ResultSetWrapper record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery(query));
    if (record.NextRow()) {
        // With a band, the Ordre of the first matching row is returned, e.g. mother 340 stored
        // with Ordre 7 in band 12 gives 7; without a band the value is 1 whatever Ordre holds.
        // When no row matches, the result is 0 in both modes.
        int ordre = _codebande == 0 ? 1 : record.GetInt("Ordre");
        record.Close();
        return ordre;
    }
    record.Close();
    return 0;
}

// Loads fixed-size mother records for the band whose code is taken from the file name
public static String _importmeres(BA _ba, String _filename) throws Exception {
    // The band imports share one sequence: open the cache file, take the band code from its name,
    // replace that band's rows inside one transaction, then close and delete the file.
    RandomAccessFile file = new RandomAccessFile();
    _database = starter._database;
    // Initialize2 opens the file read-only with little-endian byte order, so every ReadInt,
    // ReadShort and ReadDouble below decodes multi-byte values low byte first; the file must
    // already be in the internal cache directory.
    file.Initialize2(File.getDirInternalCache(), _filename, true, true);
    file.CurrentPosition = 0L;
    // The text thchaine._digitsonly returns for the file name is parsed as a double and then
    // truncated to the int band code; text that does not parse throws here, before either try
    // block.
    double parsedCode = Double.parseDouble(thchaine._digitsonly(_ba, _filename));
    try {
        int codeBande = (int) parsedCode;
        _database.BeginTransaction();
        try {
            // The band's existing Meres rows are removed first so the import replaces them rather
            // than adding to them; the delete is rolled back with the inserts if any insert fails.
            _database.ExecNonQuery("DELETE FROM Meres WHERE CodeBande = " + BA.NumberToString(codeBande));
            // Record count minus one: a 960-byte file gives 960 / 96 - 1 = 9, so indices 0 to 9
            // load ten records; an empty file gives -1 and inserts nothing; a 100-byte file gives
            // 0.04, truncated to 0, so one record is read and the four trailing bytes are skipped.
            int lastIndex = (int) ((double) file.getSize() / _mereRecordSize - 1.0);
            for (int index = 0; index <= lastIndex; index++) {
                // Within a 96-byte record CodeMere is an int at 0, followed by shorts, ints and
                // 8-byte doubles at fixed offsets; the last field, a short at 94, ends exactly at
                // 96. Ordre is the record's position plus one, not a stored value.
                int offset = _mereRecordSize * index;
                // Values follow the column order: the doubles at 14, 36 and 72 fill Date_saillie,
                // Date_mise_bas and Date_sevrage, and the ten trailing zeros fill MAJSA through
                // Poids_saillie, which are not read from the file.
                String query = "INSERT INTO Meres(CodeBande,CodeMere,Ordre,Rang_portee,Rang_IA,No_batiment,No_salle,No_cage,Date_saillie,No_male_1,No_male_2,No_male_3,Conf,Date_mise_bas,"
                        + "Nb_vifs,Nb_morts,Nb_adoptes,Nb_passes,Nb_vendus,Nb_elimines,Nb_morts1j,Nb_ecrases,Nb_momifies,Nb_splayLeg,Nb_sevrables,Nb_adoptes_ap1j,Nb_elimines_ap1j,"
                        + "Nb_morts_ap1j,Date_sevrage,Nb_sevres,Nb_tatoues,Moment,Code_famille,Code_pere,Code_famille_pere,Planate,MAJSA,MAJPA,MAJMB,MAJSE,Poids_mere_mise_bas,"
                        + "Poids_portee_mise_bas,Poids_mere_sevrage,Poids_portee_sevrage,ConcentrationSPZ,Poids_saillie) VALUES ("
                        + BA.NumberToString(codeBande) + ","
                        + BA.NumberToString(file.ReadInt(offset + 0)) + "," + BA.NumberToString(index + 1) + ","
                        + BA.NumberToString(file.ReadShort(offset + 4)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 6)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 8)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 10)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 12)) + ","
                        + BA.NumberToString(file.ReadDouble(offset + 14)) + ","
                        + BA.NumberToString(file.ReadInt(offset + 22)) + ","
                        + BA.NumberToString(file.ReadInt(offset + 26)) + ","
                        + BA.NumberToString(file.ReadInt(offset + 30)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 34)) + ","
                        + BA.NumberToString(file.ReadDouble(offset + 36)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 44)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 46)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 48)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 50)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 52)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 54)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 56)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 58)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 60)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 62)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 64)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 66)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 68)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 70)) + ","
                        + BA.NumberToString(file.ReadDouble(offset + 72)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 80)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 82)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 84)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 86)) + ","
                        + BA.NumberToString(file.ReadInt(offset + 88)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 92)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 94)) + ",0,0,0,0,0,0,0,0,0,0)";
                _database.ExecNonQuery(query);
            }
            _database.TransactionSuccessful();
        } catch (Exception e) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
            Common.LogImpl("65505059", BA.ObjectToString(Common.LastException(_ba)), 0);
        }
        // EndTransaction commits only when TransactionSuccessful was reached; after a caught
        // failure the band keeps its previous Meres rows.
        _database.EndTransaction();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        // The outer catch handles failures of the transaction calls themselves, and it logs only
        // the exception message rather than the whole exception.
        Common.LogImpl("65505063", Common.LastException(_ba).getMessage(), 0);
    }
    file.Close();
    // The file is closed and deleted from the cache on every path that gets past the parse,
    // whether the import committed or not.
    File.Delete(File.getDirInternalCache(), _filename);
    return "";
}

public static String _importcages(BA _ba, String _filename) throws Exception {
    RandomAccessFile file = new RandomAccessFile();
    _database = starter._database;
    file.Initialize2(File.getDirInternalCache(), _filename, true, true);
    file.CurrentPosition = 0L;
    double parsedCode = Double.parseDouble(thchaine._digitsonly(_ba, _filename));
    try {
        // Same flow as _importmeres, except that the record length is the fixed 10 rather than a
        // size field.
        int codeBande = (int) parsedCode;
        _database.BeginTransaction();
        try {
            _database.ExecNonQuery("DELETE FROM Cages WHERE CodeBande = " + BA.NumberToString(codeBande));
            // Cage records are 10 bytes long
            int lastIndex = (int) ((double) file.getSize() / 10.0 - 1.0);
            for (int index = 0; index <= lastIndex; index++) {
                // Each record holds a CodeMere int at 0 and three shorts at 4, 6 and 8 for
                // No_batiment, No_salle and No_cage; record index 3 starts at byte 30, and Ordre
                // is again the position plus one.
                int offset = index * 10;
                String query = "INSERT INTO Cages(CodeBande,CodeMere,Ordre,No_batiment,No_salle,No_cage) VALUES ("
                        + BA.NumberToString(codeBande) + ","
                        + BA.NumberToString(file.ReadInt(offset)) + "," + BA.NumberToString(index + 1) + ","
                        + BA.NumberToString(file.ReadShort(offset + 4)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 6)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 8)) + ")";
                _database.ExecNonQuery(query);
            }
            _database.TransactionSuccessful();
        } catch (Exception e) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
            Common.LogImpl("65701654", BA.ObjectToString(Common.LastException(_ba)), 0);
        }
        _database.EndTransaction();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("65701659", Common.LastException(_ba).getMessage(), 0);
    }
    file.Close();
    File.Delete(File.getDirInternalCache(), _filename);
    return "";
}

public static String _importcagesengr(BA _ba, String _filename) throws Exception {
    RandomAccessFile file = new RandomAccessFile();
    _database = starter._database;
    file.Initialize2(File.getDirInternalCache(), _filename, true, true);
    file.CurrentPosition = 0L;
    double parsedCode = Double.parseDouble(thchaine._digitsonly(_ba, _filename));
    try {
        int codeBande = (int) parsedCode;
        _database.BeginTransaction();
        try {
            _database.ExecNonQuery("DELETE FROM CageEngr WHERE CodeBande = " + BA.NumberToString(codeBande));
            // Records are _cageEngrRecordSize (28) bytes long; a 56-byte file gives 56 / 28 - 1 =
            // 1, so two cages are inserted.
            int lastIndex = (int) ((double) file.getSize() / _cageEngrRecordSize - 1.0);
            for (int index = 0; index <= lastIndex; index++) {
                int offset = _cageEngrRecordSize * index;
                // Bat, Salle, Cage, CageHaute and Nb_petits come from five shorts at 0 to 8,
                // Poids_prec from the int at 10 and Date_prec from the double at 14; Ordre is the
                // position plus one.
                String query = "INSERT INTO CageEngr(CodeBande,Bat,Salle,Cage,CageHaute,Nb_petits,Poids_prec,Date_prec,Ordre) VALUES ("
                        + BA.NumberToString(codeBande) + ","
                        + BA.NumberToString(file.ReadShort(offset + 0)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 2)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 4)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 6)) + ","
                        + BA.NumberToString(file.ReadShort(offset + 8)) + ","
                        + BA.NumberToString(file.ReadInt(offset + 10)) + ","
                        + BA.NumberToString(file.ReadDouble(offset + 14)) + "," + BA.NumberToString(index + 1) + ")";
                _database.ExecNonQuery(query);
            }
            _database.TransactionSuccessful();
        } catch (Exception e) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
            Common.LogImpl("65570585", BA.ObjectToString(Common.LastException(_ba)), 0);
        }
        _database.EndTransaction();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("65570589", Common.LastException(_ba).getMessage(), 0);
    }
    file.Close();
    File.Delete(File.getDirInternalCache(), _filename);
    return "";
}

// Stored young codes are offset by the band code shifted left by codeDigits decimal places
public static String _importpetits(BA _ba, String _filename, int _codedigits) throws Exception {
    RandomAccessFile file = new RandomAccessFile();
    _database = starter._database;
    file.Initialize2(File.getDirInternalCache(), _filename, true, true);
    file.CurrentPosition = 0L;
    // Unlike the other band imports, the band code is truncated right away, and codeBase is built
    // from it before the transaction starts.
    int codeBande = (int) Double.parseDouble(thchaine._digitsonly(_ba, _filename));
    int codeBase = codeBande;
    // codeBase is the band code times 10 to the power codeDigits: band 12 with 3 digits gives
    // 12000, so a stored code of 12007 is saved as CodePetit 7. The product is an int, so it must
    // fit in an int.
    for (int digit = 1; digit <= _codedigits; digit++) {
        codeBase *= 10;
    }
    try {
        _database.BeginTransaction();
        try {
            _database.ExecNonQuery("DELETE FROM Petits WHERE CodeBande = " + BA.NumberToString(codeBande));
            // A record is 884 bytes and holds one mother with up to 25 young; the record count is
            // derived as in _importmeres.
            int lastIndex = (int) ((double) file.getSize() / _petitRecordSize - 1.0);
            for (int index = 0; index <= lastIndex; index++) {
                int offset = _petitRecordSize * index;
                // The mother code is the int at the start of the record; bytes 4 to 23 are not
                // read.
                int codeMere = file.ReadInt(offset);
                // base sits 24 bytes into the record; young n, from 1 to 25, has its code at base
                // + 4n, so slot 1 is at record byte 28 and slot 25 at byte 124.
                int base = offset + 24;
                boolean done = false;
                // Slots are read in order and the first zero code ends the record, so a zero in
                // slot 4 means slots 5 to 25 are not inserted.
                for (int ordre = 1; ordre <= 25 && Common.Not(done); ordre++) {
                    // For record index 2 (offset 1768, base 1792) and ordre 3, the code is at
                    // 1804, the sex byte at 2419, the weight at 2448 and the adoptive mother at
                    // 2558; the furthest read, base + 854 for slot 25, ends inside the 884-byte
                    // record.
                    int intOffset = ordre * 4;
                    int codePetit = file.ReadInt(base + intOffset);
                    // A zero code sets done, which stops the inner loop, and the outer loop moves
                    // on to the next mother.
                    if (codePetit == 0) {
                        done = true;
                    } else {
                        // Values follow the column list: CodeBande, CodeMere, the code minus
                        // codeBase, the slot, 'F' or 'M' (one byte at base + 624 + n), the weight (a
                        // short at base + 650 + 2n), then the adoptive mother code, an int at
                        // base + 754 + 4n.
                        String query = "INSERT INTO Petits(CodeBande,CodeMere,CodePetit,Ordre,Sexe,Poids,CodeMereAd) VALUES ("
                                + BA.NumberToString(codeBande) + ","
                                + BA.NumberToString(codeMere) + "," + BA.NumberToString(codePetit - codeBase) + ","
                                + BA.NumberToString(ordre) + ",";
                        // 70 is the character code of 'F'
                        query = (file.ReadUnsignedByte(base + 624 + ordre) == 70 ? query + "'F'," : query + "'M',")
                                + BA.NumberToString(file.ReadShort(base + 650 + ordre * 2)) + ","
                                + BA.NumberToString(file.ReadInt(base + 754 + intOffset)) + ")";
                        // Any sex byte other than 70 has been written as 'M', so exactly one row
                        // is inserted per nonzero slot.
                        _database.ExecNonQuery(query);
                    }
                }
            }
            _database.TransactionSuccessful();
        } catch (Exception e) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
            Common.LogImpl("65636145", BA.ObjectToString(Common.LastException(_ba)), 0);
        }
        _database.EndTransaction();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("65636149", Common.LastException(_ba).getMessage(), 0);
    }
    file.Close();
    File.Delete(File.getDirInternalCache(), _filename);
    return "";
}

public static String _importfiches(BA _ba) throws Exception {
    RandomAccessFile file = new RandomAccessFile();
    _database = starter._database;
    // Reads the fixed file AAJOUTER.FIC from the cache, with no band code, and replaces the whole
    // Fiche table with its records.
    file.Initialize2(File.getDirInternalCache(), "AAJOUTER.FIC", true, true);
    file.CurrentPosition = 0L;
    try {
        _database.BeginTransaction();
        try {
            // All Fiche rows are deleted, not just one band's, so after a commit the table holds
            // exactly the file's records.
            _database.ExecNonQuery("DELETE FROM Fiche");
            int lastIndex = (int) ((double) file.getSize() / _ficheRecordSize - 1.0);
            for (int index = 0; index <= lastIndex; index++) {
                // _ficheRecordSize * index is computed as an int and only then widened to long for
                // the offsets.
                long offset = _ficheRecordSize * index;
                String query = "INSERT INTO Fiche(CodeMere,Date_naissance,Bat,Salle,Cage,Poids,DateSortie,CauseSortie,CauseSortiePrincipale,DateIncident1,CodeIncident1,DateIncident2,CodeIncident2,DateIncident3,CodeIncident3,DateIncident4,CodeIncident4,DateIncident5,CodeIncident5,DateIncident6,CodeIncident6,DateIncident7,CodeIncident7,DateIncident8,CodeIncident8,DateIncident9,CodeIncident9,DateIncident10,CodeIncident10,CodeSouche) VALUES("
                        + BA.NumberToString(file.ReadInt(offset + 0L)) + ",";
                // Field order in a 136-byte record: CodeMere int at 0, Date_naissance double at 4,
                // Bat, Salle and Cage shorts at 12 to 16, Poids int at 18, DateSortie double at
                // 22, and the two cause shorts at 30 and 32.
                query = query + BA.NumberToString(file.ReadDouble(4L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(12L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(14L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(16L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadInt(18L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadDouble(22L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(30L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(32L + offset)) + ",";
                // Ten incident dates followed by ten incident codes
                for (int incident = 0; incident <= 9; incident++) {
                    query = query + BA.NumberToString(file.ReadDouble(34L + offset + incident * 8)) + ",";
                    query = query + BA.NumberToString(file.ReadShort(114L + offset + incident * 2)) + ",";
                }
                // CodeSouche is the last column in the list and the last short in the record, at
                // 134, ending at 136.
                query = query + BA.NumberToString(file.ReadShort(offset + 134L)) + ")";
                _database.ExecNonQuery(query);
            }
            _database.TransactionSuccessful();
        } catch (Exception e) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
            Common.LogImpl("65439523", BA.ObjectToString(Common.LastException(_ba)), 0);
        }
        _database.EndTransaction();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("65439527", Common.LastException(_ba).getMessage(), 0);
    }
    file.Close();
    File.Delete(File.getDirInternalCache(), "AAJOUTER.FIC");
    return "";
}

public static String _importportees(BA _ba) throws Exception {
    RandomAccessFile file = new RandomAccessFile();
    _database = starter._database;
    // Same sequence for AAJOUTER.LAP, which replaces the whole Portee table; records are
    // _porteeRecordSize (30) bytes.
    file.Initialize2(File.getDirInternalCache(), "AAJOUTER.LAP", true, true);
    file.CurrentPosition = 0L;
    try {
        _database.BeginTransaction();
        try {
            _database.ExecNonQuery("DELETE FROM Portee");
            int lastIndex = (int) ((double) file.getSize() / _porteeRecordSize - 1.0);
            for (int index = 0; index <= lastIndex; index++) {
                long offset = _porteeRecordSize * index;
                // Reading starts at byte 4 with CodeMere as an int; bytes 0 to 3 of each record
                // are not read.
                String query = "INSERT INTO Portee(CodeMere,CodeBande,No_saillie,No_male,Conf,Nb_vifs,Nb_morts_nes,Nb_adoptes,Nb_passes,Nb_elimines,Nb_sevres) VALUES("
                        + BA.NumberToString(file.ReadInt(4L + offset)) + ",";
                // CodeBande and No_saillie are shorts at 8 and 10, No_male an int at 12, and Conf
                // plus the six counts are shorts from 16 to 28, the last ending at 30.
                query = query + BA.NumberToString(file.ReadShort(8L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(10L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadInt(12L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(16L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(18L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(20L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(22L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(24L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(26L + offset)) + ",";
                query = query + BA.NumberToString(file.ReadShort(offset + 28L)) + ")";
                _database.ExecNonQuery(query);
            }
            _database.TransactionSuccessful();
        } catch (Exception e) {
            (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
            Common.LogImpl("65373982", BA.ObjectToString(Common.LastException(_ba)), 0);
        }
        _database.EndTransaction();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("65373986", Common.LastException(_ba).getMessage(), 0);
    }
    file.Close();
    File.Delete(File.getDirInternalCache(), "AAJOUTER.LAP");
    return "";
}

public static String _initializeportee(BA _ba, b4xmainpage._typporteedetail _portee) throws Exception {
    // Calls Initialize on the record and then on each of the 26 Num_puce and Etat_petit elements,
    // which _initportee later indexes.
    _portee.Initialize();
    for (int _n = 0; _n <= 25; _n++) {
        _portee.Num_puce[_n].Initialize();
        _portee.Etat_petit[_n].Initialize();
    }
    return "";
}

public static String _setintentionreforme(BA _ba, int _codemere, boolean _reforme) throws Exception {
    // today is the day value thdate._millistodays gives for now, truncated to int and stored as
    // DateModif.
    int today = (int) thdate._millistodays(_ba, DateTime.getNow());
    // statut follows _getintentionstatut: a positive day means an active intention (Statut 1), a
    // negative one an existing row with another Statut, and 0 no row. This call also sets
    // _database, which the statements below run on.
    int statut = _getintentionstatut(_ba, _codemere);
    // Turning the intention on updates an existing inactive row to Statut 1 or inserts a missing
    // one; e.g. mother 512 with Statut 0 and DateModif 19000 gives -19000, so her row is updated
    // to Statut 1 with today's day.
    if (_reforme && statut <= 0) {
        String query = statut < 0
                ? "UPDATE IntentionReforme set Statut = 1,DateModif = " + BA.NumberToString(today)
                + " where CodeMere = " + BA.NumberToString(_codemere)
                : "INSERT INTO IntentionReforme(CodeMere,Statut,DateModif) values(" + BA.NumberToString(_codemere) + ",1,"
                + BA.NumberToString(today) + ")";
        _database.ExecNonQuery(query);
    } else if (statut > 0 && Common.Not(_reforme)) {
        String query = statut > 0
                ? "UPDATE IntentionReforme set Statut = 0,DateModif = " + BA.NumberToString(today)
                + " where CodeMere = " + BA.NumberToString(_codemere)
                : "INSERT INTO IntentionReforme(CodeMere,DateModif) values(" + BA.NumberToString(_codemere) + ",0,"
                + BA.NumberToString(today) + ")";
        _database.ExecNonQuery(query);
    }
    return "";
}

// Removes pre-herd weighings older than 90 days
public static String _purgepeseeprecheptel(BA _ba) throws Exception {
    _database = starter._database;
    _database.BeginTransaction();
    try {
        // DatePesee is in the same day units as thdate._millistodays; with today at 20000 a row
        // dated 19909 is removed (19999 is below 20000) and one dated 19910 stays, since 20000 is
        // not below 20000.
        _database.ExecNonQuery("DELETE FROM PeseePrecheptel WHERE DatePesee + 90 < "
                + BA.NumberToString(thdate._millistodays(_ba, DateTime.getNow())));
        _database.TransactionSuccessful();
    } catch (Exception e) {
        (_ba.processBA == null ? _ba : _ba.processBA).setLastException(e);
        Common.LogImpl("63735560", BA.ObjectToString(Common.LastException(_ba)), 0);
    }
    _database.EndTransaction();
    return "";
}

public static String _process_globals() throws Exception {
    // _database and _ftpwrapper get new, uninitialized objects here; the methods that use them
    // first reassign them from starter.
    _database = new SQL();
    _ftpwrapper = new FTPWrapper();
    // Byte sizes of the binary records in the transfer files
    _mereRecordSize = 96;
    // Each size must match the layout its reader decodes: the Portee reader's last short at 28
    // ends at 30, and the Fiche reader's at 134 ends at 136.
    _porteeRecordSize = 30;
    _ficheRecordSize = 136;
    _petitRecordSize = 884;
    _cageEngrRecordSize = 28;
    _peseeBandeRecordSize = 22;
    _spareRecordSize3 = 26;
    _spareRecordSize4 = 8;
    return "";
}

public static int _renvoie_date_mise_bas_bande(BA _ba, int _codebande) throws Exception {
    _database = starter._database;
    // Returns the band's Date_mise_bas as an int, or 0 when no Bandes row has that code, so 0 also
    // stands for an unknown band.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT Date_mise_bas FROM Bandes WHERE CodeBande = " + BA.NumberToString(_codebande)));
    if (_record.NextRow()) {
        int _res = _record.GetInt("Date_mise_bas");
        _record.Close();
        return _res;
    }
    _record.Close();
    return 0;
}

public static int _renvoie_date_palpation_bande(BA _ba, int _codebande) throws Exception {
    _database = starter._database;
    // Same lookup for Date_palpation, returning 0 for an unknown band.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT Date_palpation FROM Bandes WHERE CodeBande = " + BA.NumberToString(_codebande)));
    if (_record.NextRow()) {
        int _res = _record.GetInt("Date_palpation");
        _record.Close();
        return _res;
    }
    _record.Close();
    return 0;
}

public static int _renvoie_date_saillie_bande(BA _ba, int _codebande) throws Exception {
    _database = starter._database;
    // Same lookup for Date_saillie, returning 0 for an unknown band.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT Date_saillie FROM Bandes WHERE CodeBande = " + BA.NumberToString(_codebande)));
    if (_record.NextRow()) {
        int _res = _record.GetInt("Date_saillie");
        _record.Close();
        return _res;
    }
    _record.Close();
    return 0;
}

public static int _renvoie_date_sevrage_bande(BA _ba, int _codebande) throws Exception {
    _database = starter._database;
    // Same lookup for Date_sevrage, returning 0 for an unknown band.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT Date_sevrage FROM Bandes WHERE CodeBande = " + BA.NumberToString(_codebande)));
    if (_record.NextRow()) {
        int _res = _record.GetInt("Date_sevrage");
        _record.Close();
        return _res;
    }
    _record.Close();
    return 0;
}

public static String _getelimine(BA _ba, int _ideli) throws Exception {
    _database = starter._database;
    // lstElimi reaches the LstElimi table created in _createtables, since SQLite table names are
    // not case-sensitive; an unknown id returns an empty string, and with repeated ids the first
    // row wins.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT NomElimi FROM lstElimi WHERE IdElimi = " + BA.NumberToString(_ideli)));
    if (_record.NextRow()) {
        String _res = _record.GetString("NomElimi");
        _record.Close();
        return _res;
    }
    _record.Close();
    return "";
}

public static String _getmort(BA _ba, int _idmort) throws Exception {
    _database = starter._database;
    // Name for a LstMort id, or an empty string when the id is absent.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT NomMort FROM lstMort WHERE IdMort = " + BA.NumberToString(_idmort)));
    if (_record.NextRow()) {
        String _res = _record.GetString("NomMort");
        _record.Close();
        return _res;
    }
    _record.Close();
    return "";
}

public static String _getpalpation(BA _ba, int _idpalpa) throws Exception {
    _database = starter._database;
    // Name for a LstPalpa id, or an empty string when the id is absent.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT NomPalpa FROM lstPalpa WHERE IdPalpa = " + BA.NumberToString(_idpalpa)));
    if (_record.NextRow()) {
        String _res = _record.GetString("NomPalpa");
        _record.Close();
        return _res;
    }
    _record.Close();
    return "";
}

public static String _getreforme(BA _ba, int _idrefor) throws Exception {
    _database = starter._database;
    // Name for a LstRefor id, or an empty string when the id is absent.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT NomRefor FROM lstRefor WHERE IdRefor = " + BA.NumberToString(_idrefor)));
    if (_record.NextRow()) {
        String _res = _record.GetString("NomRefor");
        _record.Close();
        return _res;
    }
    _record.Close();
    return "";
}

// An unknown name ends in a NumberFormatException
public static int _getpalpationid(BA _ba, String _nompalpa) throws Exception {
    _database = starter._database;
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery2("SELECT IdPalpa FROM lstPalpa WHERE NomPalpa = ?", new String[] { _nompalpa }));
    if (_record.NextRow()) {
        int _res = _record.GetInt("IdPalpa");
        _record.Close();
        return _res;
    }
    _record.Close();
    return (int) Double.parseDouble("");
}

public static int _getincidentid(BA _ba, String _nomincid) throws Exception {
    _database = starter._database;
    // Same reverse lookup on LstIncid; an unknown name also ends in the NumberFormatException
    // raised by parsing the empty string.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery2("SELECT IdIncid FROM lstIncid WHERE NomIncid = ?", new String[] { _nomincid }));
    if (_record.NextRow()) {
        int _res = _record.GetInt("IdIncid");
        _record.Close();
        return _res;
    }
    _record.Close();
    return (int) Double.parseDouble("");
}

public static int _getoperid(BA _ba, String _nomoper) throws Exception {
    _database = starter._database;
    // Same reverse lookup on LstOper, with the same exception for an unknown name.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery2("SELECT IdOper FROM lstOper WHERE NomOper = ?", new String[] { _nomoper }));
    if (_record.NextRow()) {
        int _res = _record.GetInt("IdOper");
        _record.Close();
        return _res;
    }
    _record.Close();
    return (int) Double.parseDouble("");
}

// Returns DateModif, negated when Statut is not 1; 0 when no intention exists
public static int _getintentionstatut(BA _ba, int _codemere) throws Exception {
    _database = starter._database;
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT Statut,DateModif FROM IntentionReforme WHERE CodeMere = " + BA.NumberToString(_codemere)));
    if (_record.NextRow()) {
        // Both columns are read as text and parsed: DateModif 19500 with Statut 1 returns 19500,
        // with Statut 0 returns -19500. DateModif must be non-NULL, since its text goes straight
        // to Double.parseDouble.
        int _res = (int) (Double.parseDouble(_record.GetString("DateModif")));
        if ((_record.GetString("Statut")).equals(BA.NumberToString(1)) == false) {
            _res = -_res;
        }
        _record.Close();
        return _res;
    }
    _record.Close();
    return 0;
}

public static int _getnbaelever(BA _ba, int _rgportee) throws Exception {
    _database = starter._database;
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT Nb_a_elever FROM AElever WHERE RgPortee = " + BA.NumberToString(_rgportee)));
    if (_record.NextRow()) {
        // Nb_a_elever for an RgPortee value, read as text and parsed, so it must be non-NULL; a
        // rank with no AElever row gives 0.
        int _res = (int) (Double.parseDouble(_record.GetString("Nb_a_elever")));
        _record.Close();
        return _res;
    }
    _record.Close();
    return 0;
}

public static String _getincident(BA _ba, int _idincid) throws Exception {
    _database = starter._database;
    // Name for a LstIncid id, or an empty string when the id is absent.
    SQL.ResultSetWrapper _record = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(),
            _database.ExecQuery("SELECT NomIncid FROM lstIncid WHERE IdIncid = " + BA.NumberToString(_idincid)));
    if (_record.NextRow()) {
        String _res = _record.GetString("NomIncid");
        _record.Close();
        return _res;
    }
    _record.Close();
    return "";
}

// Deletes the band and removes the pending action files on the server when no band needs them
public static String _supprime_bande(BA _ba, int _codebande) throws Exception {
    b4xmainpage _b4xmainpage = b4xpages._mainpage(_ba);
    _database = starter._database;
    _ftpwrapper = starter._ftpclient;
    // Removes the band from eleven tables one statement at a time, outside any transaction, so a
    // failure part-way leaves the earlier deletions in place.
    _database.ExecNonQuery("DELETE FROM StockSilo WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM CageEngr WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM PeseeBande WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM PeseeEngr WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM PeseePrecheptel WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM ChgtCageBande WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM Meres WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM Petits WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM Cages WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM Morts WHERE CodeBande = " + BA.NumberToString(_codebande));
    _database.ExecNonQuery("DELETE FROM Bandes WHERE CodeBande = " + BA.NumberToString(_codebande));
    // With bands left, each action file on the server is deleted only when no remaining band has
    // that phase's en_cours date set; e.g. if every remaining band has Date_palpation_en_cours =
    // 0, PALPATION.act goes, while a band with a nonzero Date_saillie_en_cours keeps SAILLIE.act.
    if ((int) Double.parseDouble(_database.ExecQuerySingleResult("SELECT count(*) FROM Bandes")) != 0) {
        if ((int) Double.parseDouble(_database.ExecQuerySingleResult("SELECT count(*) FROM Bandes WHERE Date_saillie_en_cours <> 0")) == 0) {
            // Server paths are /transfert/ followed by the main page's deviceId and speciesName
            // and then the file name; the result of each DeleteFile is not checked here.
            _ftpwrapper.DeleteFile(_ba.processBA == null ? _ba : _ba.processBA,
                    "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/SAILLIE.act");
        }
        if ((int) Double.parseDouble(_database.ExecQuerySingleResult("SELECT count(*) FROM Bandes WHERE Date_palpation_en_cours <> 0")) == 0) {
            _ftpwrapper.DeleteFile(_ba.processBA == null ? _ba : _ba.processBA,
                    "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/PALPATION.act");
        }
        if ((int) Double.parseDouble(_database.ExecQuerySingleResult("SELECT count(*) FROM Bandes WHERE Date_mise_bas_en_cours <> 0")) == 0) {
            _ftpwrapper.DeleteFile(_ba.processBA == null ? _ba : _ba.processBA,
                    "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/MISEBAS.act");
        }
        if ((int) Double.parseDouble(_database.ExecQuerySingleResult("SELECT count(*) FROM Bandes WHERE Date_sevrage_en_cours <> 0")) == 0) {
            _ftpwrapper.DeleteFile(_ba.processBA == null ? _ba : _ba.processBA,
                    "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/SEVRAGE.act");
        }
        if ((int) Double.parseDouble(_database.ExecQuerySingleResult("SELECT count(*) FROM Bandes WHERE Date_changement_cage_en_cours <> 0")) == 0) {
            // processBA is chosen when present, the same choice the other calls write as processBA
            // == null ? _ba : processBA.
            _ftpwrapper.DeleteFile(_ba.processBA != null ? _ba.processBA : _ba,
                    "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/CHGTCAGE.act");
        }
    } else {
        // With no bands left, all five action files are deleted without any further queries.
        _ftpwrapper.DeleteFile(_ba.processBA == null ? _ba : _ba.processBA,
                "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/SAILLIE.act");
        _ftpwrapper.DeleteFile(_ba.processBA == null ? _ba : _ba.processBA,
                "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/PALPATION.act");
        _ftpwrapper.DeleteFile(_ba.processBA == null ? _ba : _ba.processBA,
                "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/MISEBAS.act");
        _ftpwrapper.DeleteFile(_ba.processBA == null ? _ba : _ba.processBA,
                "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/SEVRAGE.act");
        _ftpwrapper.DeleteFile(_ba.processBA != null ? _ba.processBA : _ba,
                "/transfert/" + _b4xmainpage.deviceId + "/" + _b4xmainpage.speciesName + "/CHGTCAGE.act");
    }
    return "";
}

public static String _resetdatabase(BA _ba, boolean _reopen) throws Exception {
    // The option store is fetched before any file is deleted, so it can be reopened below once the
    // files are gone.
    keyvaluestore _optionstore = b4xpages._mainpage(_ba).optionStore;
    // Deletes the SQLite database and its rollback journal, then the options file and its journal,
    // each only if present.
    if (File.Exists(File.getDirInternal(), "Base.db-journal")) {
        File.Delete(File.getDirInternal(), "Base.db-journal");
    }
    if (File.Exists(File.getDirInternal(), "Base.db")) {
        File.Delete(File.getDirInternal(), "Base.db");
    }
    if (File.Exists(File.getDirInternal(), "options.dat")) {
        File.Delete(File.getDirInternal(), "options.dat");
    }
    if (File.Exists(File.getDirInternal(), "options.dat-journal")) {
        File.Delete(File.getDirInternal(), "options.dat-journal");
    }
    // With reopen false nothing is reopened, and the deleted files stay absent until something
    // opens them again.
    if (_reopen) {
        _database = starter._database;
        // starter._database itself is reinitialized, not a copy, so every module holding that
        // object now works on the new Base.db; with create set to true the file is made empty, and
        // its tables exist only after _createtables runs again.
        _database.Initialize(File.getDirInternal(), "Base.db", true);
        _optionstore._initialize(_ba.processBA != null ? _ba.processBA : _ba, B4XViewWrapper.XUI.getDefaultFolder(),
                "options.dat");
    }
    return "";
}
}
