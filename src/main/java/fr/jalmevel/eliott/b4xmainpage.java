/*
 * Serves as the main page of a B4A/B4XPages app, holding the settings and session state that the
 * other screens read and write. Menu button handlers store a choice in _menu_choisi and start an
 * activity. _initialize links the page to the starter's FTP client, loads saved options and reads
 * the device id, and _class_globals must run before it to create the objects it fills. Helpers set
 * up FTP folders, register the device in a shared list, send action files, drive vibration and
 * beeps, scale views, and read byte-reversed numbers from files. A resumable sub lists an FTP
 * folder and deletes a named file found there, and nested record types hold litter and female
 * data.
 */
package fr.jalmevel.eliott;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.audio.Beeper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Most fields keep the defaults set in _class_globals until _initialize, the settings loading or
 * other modules change them, so their values depend on which of those steps have run.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Static cache of sub name to Method, shared by every instance; the first instance to
     * initialize fills it and later instances reuse it.
     */
    private static HashMap<String, Method> htSubs;
    public Common common = null;
    public B4XViewWrapper pageView = null;
    public B4XViewWrapper.XUI xui = null;
    /**
     * Replaced in _initialize by the starter's client, so all FTP calls here use that shared
     * connection object rather than the one _class_globals creates.
     */
    public FTPWrapper ftpClient = null;
    /**
     * Backed by options.dat in the XUI default folder once _initialize has run; it is unusable
     * before that.
     */
    public keyvaluestore optionStore = null;
    public Phone.PhoneVibrate phoneVibrator = null;
    /**
     * Day number for today, computed by thdate._millistodays when the page initializes.
     */
    public long lastTickTime = 0L;
    public boolean _eliott_actif = false;
    public boolean _eliott_connecte = false;
    /**
     * Filled from the ESPECE option only when NBESPECES is 1; otherwise it stays empty, which
     * leaves an empty segment in the path _sendactionfile builds.
     */
    public String speciesName = "";
    public int speciesCount = 0;
    public long _date_intref = 0L;
    /**
     * Gates _logdebug; while false, nothing is written to DEBUG.TXT.
     */
    public boolean debugLogEnabled = false;
    /**
     * Gates only the tone in _beep, not its delay loop.
     */
    public boolean silentMode = false;
    public boolean downloadEnabled = false;
    public boolean _consultation_fiche_uniquement = false;
    /**
     * These four lists are created in _class_globals but hold no list until _initialize calls
     * Initialize on them.
     */
    public List pendingUploads = null;
    public List pendingDownloads = null;
    public List pendingDeletes = null;
    public List pendingNotices = null;
    public int currentIndex = 0;
    public boolean _saisie_mb = false;
    public String _longueur_code_bande = "";
    public boolean _gestion_reforme = false;
    public boolean _gestion_mort = false;
    public boolean _gestion_elimination = false;
    public boolean _gestion_palpation = false;
    public boolean _gestion_incidents = false;
    public boolean _indiquer_male_saillie = false;
    public boolean _planning_accouplement = false;
    public boolean _creation_automatique_male = false;
    public boolean _indiquer_sachet_saillie = false;
    public boolean _indiquer_concentration_spz = false;
    public String _mode_saisie_mb = "";
    public boolean _date_mb_variable = false;
    public boolean _date_sevrage_variable = false;
    public boolean _visualiser_male_mb = false;
    public boolean _suivi_portee = false;
    public String _mode_suivi_portee = "";
    public boolean _identification_precheptel = false;
    public boolean _saisie_poids_lapine_intro = false;
    public boolean _saisie_poids_lapine_saillie = false;
    public boolean _saisie_poids_lapine_mb = false;
    public boolean _saisie_poids_portee_1j = false;
    public boolean _saisie_poids_lapine_21j = false;
    public boolean _saisie_poids_portee_21j = false;
    public boolean _saisie_poids_lapine_sevrage = false;
    public boolean _saisie_poids_portee_sevrage = false;
    public boolean _saisie_poids_petit_mb = false;
    public boolean _saisie_poids_petit_sevrage = false;
    public boolean _saisie_observations = false;
    public int _mode_saisie_changement_cage = 0;
    public boolean _suivi_elimines_sevrage = false;
    public boolean _suivi_mortalites_cage = false;
    public boolean _suivi_engraissement = false;
    public boolean _engraissement_par_parc = false;
    public boolean _releve_temperature = false;
    public boolean _releve_compteur_eau = false;
    public boolean _sortie_automatique_mort = false;
    public boolean _sortie_automatique_reforme = false;
    public boolean _sortie_automatique_elimine = false;
    public boolean _suivi_reproducteurs = false;
    public boolean _saisie_vendus1j_bande = false;
    public boolean _suivi_soins = false;
    public int _mode_suivi_mortalite = 0;
    public String _modele_lecteur = "";
    public String _port_lecteur = "";
    public int _longueur_message_lecteur = 0;
    public int _vitesse_lecteur = 0;
    public int _nb_bits_lecteur = 0;
    public String _parite_lecteur = "";
    public int _nb_stops_lecteur = 0;
    public boolean _suivi_essais = false;
    public boolean _pesee_en_kg = false;
    public int retryCount = 0;
    public String _port_psion = "";
    public int _portee_max = 0;
    public boolean _utilisation_codes_barres = false;
    public boolean _utilisation_codes_barres_fiches = false;
    public boolean _centre_insemination = false;
    public boolean _gestion_familles = false;
    public boolean _noyau_gp = false;
    /**
     * Unlike the other counters this one defaults to 9 in _class_globals.
     */
    public int _nb_a_elever_propose = 0;
    public boolean _saisie_changement_cage_palpation = false;
    public boolean _saisie_changement_cage_mb = false;
    public boolean _saisie_changement_cage_sevrage = false;
    public boolean _allera_lapine = false;
    public int _duree_palpation = 0;
    public int _duree_gestation = 0;
    public int _duree_lactation = 0;
    public int _nb_term = 0;
    public boolean _essais_individualisables = false;
    public boolean _petits_identifies_au_sevrage = false;
    public boolean _adoptes_reintegres_sous_la_mere = false;
    public int _longueur_code_petit = 0;
    public boolean _code_numerique = false;
    public Phone phone = null;
    /**
     * Android id read in _initialize; the FTP folder and file paths built here include it, so it
     * must be set before _initftpfolders, _sendactionfile or _registersmartphone run.
     */
    public String deviceId = "";
    public String backupFolder = "";
    public boolean _fin_programme = false;
    public int _bande_courante = 0;
    public long _date_courante = 0L;
    public int _code_courant = 0;
    public int _code_operateur = 0;
    /**
     * Written by the menu buttons before they start DemandeBande; the Calculette, ChgtCage and
     * Incident buttons leave it unchanged.
     */
    public String _menu_choisi = "";
    public boolean _portee_mise_bas = false;
    public int _code_animal_choisi = 0;
    /**
     * Connection settings passed to thftp._initialise_ftp by _initftpfolders; the protocol value
     * is not read in this class.
     */
    public String _protocole_ftp = "";
    public String _adresse_ftp = "";
    public int _port_ftp = 0;
    public String _login_ftp = "";
    public String _pwd_ftp = "";
    /**
     * Set by _calcule_echelle_ecran and used as the multiplier in _scaleviews; while it is 0,
     * scaled text sizes and toggle sizes become 0.
     */
    public double fontScale = 0.0;
    public double widthScale = 0.0;
    public double heightScale = 0.0;
    public double scaleRatio = 0.0;
    public boolean _form_change_cage_fermee = false;
    public String lastMessage = "";
    public String tempText = "";
    public dateutils dateUtils = null;
    public main mainModule = null;
    public thbase baseModule = null;
    public demandebande bandeRequest = null;
    public renumerotation renumbering = null;
    public mise_bas _mise_bas = null;
    public palpation palpationModule = null;
    public saillie matingModule = null;
    public thdate dateModule = null;
    public chgtcagesbande cageChangeBande = null;
    public sevrage weaningModule = null;
    public a_propos _a_propos = null;
    public act_nomsociete _act_nomsociete = null;
    public balances scalesModule = null;
    public calculette calculator = null;
    public chgtcage cageChange = null;
    public choixespece speciesChooser = null;
    public entrees entries = null;
    public fichemere damRecord = null;
    public incident incidentModule = null;
    public peseebande bandeWeighing = null;
    public peseeengr fattenWeighing = null;
    public peseeprecheptel preHerdWeighing = null;
    public petits youngLitters = null;
    public sorties exits = null;
    public sorties_jour _sorties_jour = null;
    public starter starterModule = null;
    public stockssilos silos = null;
    public test testModule = null;
    public testbalance balanceTest = null;
    public thbalance balanceHelper = null;
    public thchaine stringHelper = null;
    public thfich fileHelper = null;
    public thftp ftpHelper = null;
    public b4xpages pageManager = null;
    public b4xcollections collectionsHelper = null;
    public xuiviewsutils viewUtils = null;

    /**
     * Builds the BA context once per instance and then resets every global through _class_globals.
     */
    private void innerInitialize(BA ba) throws Exception {
        if (this.ba == null) {
            // The BA is created only when this.ba is null, so calling the method again on an
            // initialized instance keeps the existing context.
            this.ba = new BA(ba, this, htSubs, "fr.jalmevel.eliott.b4xmainpage");
            if (htSubs == null) {
                this.ba.loadHtSubs(getClass());
                htSubs = this.ba.htSubs;
            }
        }
        // In shell mode _class_globals is called by reflection; otherwise the class_globals event
        // is raised. Both paths run the same reset.
        if (BA.isShellModeRuntimeCheck(this.ba)) {
            getClass().getMethod("_class_globals", b4xmainpage.class).invoke(this, new Object[]{null});
        } else {
            this.ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    /**
     * Runs when the page is created: it keeps the root view and loads the MainPage layout into it,
     * which creates the menu buttons whose click handlers follow.
     */
    public String _b4xpage_created(B4XViewWrapper root) throws Exception {
        pageView = root;
        root.LoadLayout("MainPage", ba);
        return "";
    }

    // The menu: each button names the screen that DemandeBande prepares, or starts its screen.
    public String _btnsaillie_click() throws Exception {
        _menu_choisi = "SAILLIE";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnpalpation_click() throws Exception {
        _menu_choisi = "PALPATION";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnmisebas_click() throws Exception {
        _menu_choisi = "MISE-BAS";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnsevrage_click() throws Exception {
        _menu_choisi = "SEVRAGE";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnsupprimerbande_click() throws Exception {
        _menu_choisi = "SUPPRIMER BANDE";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnchangementcages_click() throws Exception {
        _menu_choisi = "CHANGEMENT CAGES";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnsortiesjour_click() throws Exception {
        _menu_choisi = "SORTIES JOUR";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnmortscages_click() throws Exception {
        _menu_choisi = "MORTS CAGES";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnpeseeengraissement_click() throws Exception {
        _menu_choisi = "PES\u00c9E ENGRAISSEMENT";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnpeseeprecheptel_click() throws Exception {
        _menu_choisi = "PES\u00c9E PR\u00c9CHEPTEL";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnstocksilos_click() throws Exception {
        _menu_choisi = "STOCK SILOS";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    public String _btnpeseebande_click() throws Exception {
        _menu_choisi = "PESEE BANDE";
        Common.StartActivity(ba, "DemandeBande");
        return "";
    }

    /**
     * Calculette, ChgtCage and Incident are started directly, without going through DemandeBande.
     */
    public String _btncalculette_click() throws Exception {
        Common.StartActivity(ba, "Calculette");
        return "";
    }

    public String _btnchgtcage_click() throws Exception {
        Common.StartActivity(ba, "ChgtCage");
        return "";
    }

    public String _btnincident_click() throws Exception {
        Common.StartActivity(ba, "Incident");
        return "";
    }

    public String _beep() throws Exception {
        // The tone sounds only while silentMode is false, but the delay loop runs in every
        // case. That loop blocks the calling thread, and its length depends on device speed.
        // Beeper.Initialize takes a 200 ms duration and a 1000 Hz frequency.
        if (Common.Not(silentMode)) {
            Beeper beeper = new Beeper();
            beeper.Initialize(200, 1000);
            beeper.Beep();
        }
        // Busy-wait used as a short delay
        for (int i = 1; i <= 500000; i++) {}
        return "";
    }

    public String _hidekeyboard(ActivityWrapper activity) throws Exception {
        Phone.HideKeyboard(activity);
        return "";
    }

    /**
     * Computes fontScale, widthScale and heightScale from the screen size and the width of a
     * sample text; _scaleviews needs this to have run first. The two log calls only record the
     * activity's top and left.
     */
    public String _calcule_echelle_ecran(ActivityWrapper activity) throws Exception {
        CanvasWrapper canvas = new CanvasWrapper();
        canvas.Initialize(activity.getObject());
        Common.LogImpl("62293766", BA.NumberToString(activity.getTop()), 0);
        Common.LogImpl("62293767", BA.NumberToString(activity.getLeft()), 0);
        float screenWidth = Common.GetDeviceLayoutValues(ba).Width;
        float screenHeight = Common.GetDeviceLayoutValues(ba).Height;
        // Measured at size 14 in the default typeface, the same base size that _scaleviews
        // multiplies by fontScale.
        double textWidth = canvas.MeasureStringWidth("Le petit juge blond 1234567890", TypefaceWrapper.DEFAULT, 14.0F);
        // Share of the screen width taken by the reference text, in percent
        double widthPercent = (float) (textWidth / screenWidth * 100.0);
        // Example: if the text measures 504 px on a 1080 px wide screen, widthPercent is about
        // 46.67 and fontScale is about 1.0; if it measures 252 px, widthPercent is about 23.3 and
        // fontScale is about 2.0.
        fontScale = 46.67 / widthPercent;
        // Example: a 720 px wide layout gives widthScale of about 0.667; heightScale is derived
        // the same way from the height.
        widthScale = screenWidth / 1080.0;
        heightScale = screenHeight / 2034.0;
        return "";
    }

    /**
     * Fetches the vibrator system service through the context by reflection and calls cancel,
     * which also stops the repeating pattern started by _vibratepattern.
     */
    public String _stopvibration() throws Exception {
        Reflection reflection = new Reflection();
        reflection.Target = reflection.GetContext(ba);
        reflection.Target = reflection.RunMethod2("getSystemService", "vibrator", "java.lang.String");
        reflection.RunMethod("cancel");
        return "";
    }

    // Linearly maps value from [fromLow, fromHigh] to [toLow, toHigh]
    public long _maprange(long value, long fromLow, long fromHigh, long toLow, long toHigh) throws Exception {
        // The product is computed in long arithmetic before it is widened to double. Example:
        // value 5 mapped from 0..10 to 0..100 gives 5*100 = 500, 500/10 = 50, plus 0 = 50.
        double scaled = (value - fromLow) * (toHigh - toLow);
        double fromRange = fromHigh - fromLow;
        double offset = toLow;
        // The cast truncates toward zero, so 33.9 becomes 33; when fromHigh equals fromLow the
        // division yields an infinite or NaN double, which the cast turns into Long.MAX_VALUE,
        // Long.MIN_VALUE or 0.
        return (long) (scaled / fromRange + offset);
    }

    /**
     * Starts the resumable sub and returns at its first wait, so the listing and any deletion
     * finish later through FTP and message box events.
     */
    public void _checketsupprftp(String chemin, String nomfich) throws Exception {
        new ResumableSub_checkEtSupprFTP(this, chemin, nomfich).resume(ba, null);
    }

    /**
     * Runs a shell ping up to 4 times (attempt 1 through 4), stopping at the first attempt whose
     * output is non-empty, and returns that output or "Host unreachable".
     */
    public String _testconnection() throws Exception {
        StringBuilderWrapper output = new StringBuilderWrapper();
        output.Initialize();
        int attempt = 1;
        boolean connected = false;
        while (attempt < 5 && Common.Not(connected)) {
            // Phone.Shell waits for the command to finish, so each attempt blocks the calling
            // thread for up to the ping's timeouts.
            Phone.Shell("ping -c 3 -W 10000 -q 8.8.8.8", (String[]) Common.Null, output.getObject(),
                    (StringBuilder) Common.Null);
            Common.ProgressDialogHide();
            Common.LogImpl("63604491", "connexion = " + output.ToString(), 0);
            // The same StringBuilder is reused across attempts; it only matters while it is still
            // empty, which is what triggers another attempt.
            if (output.getLength() != 0) {
                connected = true;
            } else {
                connected = false;
            }
            if (Common.Not(connected)) {
                attempt++;
            }
        }
        if (Common.Not(connected)) {
            return "Host unreachable";
        }
        return output.ToString();
    }

    /**
     * Resets every global to its default and creates fresh wrapper objects; innerInitialize calls
     * it, so it runs before _initialize sets any values.
     */
    public String _class_globals() throws Exception {
        pageView = new B4XViewWrapper();
        xui = new B4XViewWrapper.XUI();
        ftpClient = new FTPWrapper();
        optionStore = new keyvaluestore();
        phoneVibrator = new Phone.PhoneVibrate();
        lastTickTime = 0L;
        _eliott_actif = false;
        _eliott_connecte = false;
        speciesName = "";
        speciesCount = 0;
        _date_intref = 0L;
        debugLogEnabled = false;
        silentMode = false;
        downloadEnabled = false;
        _consultation_fiche_uniquement = false;
        pendingUploads = new List();
        pendingDownloads = new List();
        pendingDeletes = new List();
        pendingNotices = new List();
        currentIndex = 0;
        _saisie_mb = false;
        _longueur_code_bande = "";
        _gestion_reforme = false;
        _gestion_mort = false;
        _gestion_elimination = false;
        _gestion_palpation = false;
        _gestion_incidents = false;
        _indiquer_male_saillie = false;
        _planning_accouplement = false;
        _creation_automatique_male = false;
        _indiquer_sachet_saillie = false;
        _indiquer_concentration_spz = false;
        _mode_saisie_mb = "";
        _date_mb_variable = false;
        _date_sevrage_variable = false;
        _visualiser_male_mb = false;
        _suivi_portee = false;
        _mode_suivi_portee = "";
        _identification_precheptel = false;
        _saisie_poids_lapine_intro = false;
        _saisie_poids_lapine_saillie = false;
        _saisie_poids_lapine_mb = false;
        _saisie_poids_portee_1j = false;
        _saisie_poids_lapine_21j = false;
        _saisie_poids_portee_21j = false;
        _saisie_poids_lapine_sevrage = false;
        _saisie_poids_portee_sevrage = false;
        _saisie_poids_petit_mb = false;
        _saisie_poids_petit_sevrage = false;
        _saisie_observations = false;
        _mode_saisie_changement_cage = 0;
        _suivi_elimines_sevrage = false;
        _suivi_mortalites_cage = false;
        _suivi_engraissement = false;
        _engraissement_par_parc = false;
        _releve_temperature = false;
        _releve_compteur_eau = false;
        _sortie_automatique_mort = false;
        _sortie_automatique_reforme = false;
        _sortie_automatique_elimine = false;
        _suivi_reproducteurs = false;
        _saisie_vendus1j_bande = false;
        _suivi_soins = false;
        _mode_suivi_mortalite = 0;
        _modele_lecteur = "";
        _port_lecteur = "";
        _longueur_message_lecteur = 0;
        _vitesse_lecteur = 0;
        _nb_bits_lecteur = 0;
        _parite_lecteur = "";
        _nb_stops_lecteur = 0;
        _suivi_essais = false;
        _pesee_en_kg = false;
        retryCount = 0;
        _port_psion = "";
        _portee_max = 0;
        _utilisation_codes_barres = false;
        _utilisation_codes_barres_fiches = false;
        _centre_insemination = false;
        _gestion_familles = false;
        _noyau_gp = false;
        _nb_a_elever_propose = 9;
        _saisie_changement_cage_palpation = false;
        _saisie_changement_cage_mb = false;
        _saisie_changement_cage_sevrage = false;
        _allera_lapine = false;
        _duree_palpation = 0;
        _duree_gestation = 0;
        _duree_lactation = 0;
        _nb_term = 0;
        _essais_individualisables = false;
        _petits_identifies_au_sevrage = false;
        _adoptes_reintegres_sous_la_mere = false;
        _longueur_code_petit = 0;
        _code_numerique = false;
        phone = new Phone();
        deviceId = "";
        backupFolder = "";
        _fin_programme = false;
        _bande_courante = 0;
        _date_courante = 0L;
        _code_courant = 0;
        _code_operateur = 0;
        _menu_choisi = "";
        _portee_mise_bas = false;
        _code_animal_choisi = 0;
        // Default FTP settings with port 21 and empty login and password; settings loading
        // elsewhere may overwrite them.
        _protocole_ftp = "FTP";
        _adresse_ftp = "203.0.113.10";
        _port_ftp = 21;
        _login_ftp = "";
        _pwd_ftp = "";
        fontScale = 0.0;
        widthScale = 0.0;
        heightScale = 0.0;
        scaleRatio = 0.0;
        _form_change_cage_fermee = false;
        lastMessage = "";
        tempText = "";
        return "";
    }

    /**
     * Appends one timestamped line to DEBUG.TXT in the internal cache. The writer object is
     * created on every call but opened only when logging is on.
     */
    public String _logdebug(String message) throws Exception {
        File.TextWriterWrapper writer = new File.TextWriterWrapper();
        if (debugLogEnabled) {
            writer.Initialize(File.OpenOutput(File.getDirInternalCache(), "DEBUG.TXT", true).getObject());
            // DateTime's date format is global to the app, so it is switched for the timestamp and
            // then set back to dd/MM/yyyy, the format the rest of the code sees afterwards.
            DateTime.setDateFormat("dd/MM/yyyy HH:mm:ss");
            writer.WriteLine(DateTime.Date(DateTime.getNow()) + " : " + message);
            DateTime.setDateFormat("dd/MM/yyyy");
            writer.Close();
        }
        return "";
    }

    /**
     * Writes an empty file named name.act to the internal cache and uploads it under
     * /transfert/deviceId/speciesName/, so only its name carries information.
     */
    public String _sendactionfile(String name) throws Exception {
        File.WriteString(File.getDirInternalCache(), name + ".act", "");
        ftpClient.UploadFile(ba, File.getDirInternalCache(), name + ".act", true,
                "/transfert/" + deviceId + "/" + speciesName + "/" + name + ".act");
        return "";
    }

    /**
     * Reads the "vg" field of the current activity's BA by reflection and wraps that layout as an
     * ActivityWrapper.
     */
    public ActivityWrapper _getcurrentactivity() throws Exception {
        Reflection reflection = new Reflection();
        reflection.Target = reflection.GetActivityBA(ba);
        return (ActivityWrapper) AbsObjectWrapper.ConvertToWrapper(new ActivityWrapper(),
                (BALayout) reflection.GetField("vg"));
    }

    // Reads 4 bytes at the given position with their order reversed
    public int _readreversedint(RandomAccessFile file, int position) throws Exception {
        // Reverses the byte order before conversion: raw[3] becomes reversed[0] and raw[0] becomes
        // reversed[3]. The two sibling methods do the same for 8 and 2 bytes.
        byte[] raw = new byte[4];
        byte[] reversed = new byte[4];
        file.ReadBytes(raw, 0, 4, position);
        for (int i = 0; i <= 3; i++) {
            reversed[i] = raw[3 - i];
        }
        // ByteConverter returns an array; only its first element is used, since exactly 4 bytes
        // were given.
        return new ByteConverter().IntsFromBytes(reversed)[0];
    }

    // Reads 8 bytes at the given position with their order reversed
    public long _readreversedlong(RandomAccessFile file, int position) throws Exception {
        byte[] raw = new byte[8];
        byte[] reversed = new byte[8];
        file.ReadBytes(raw, 0, 8, position);
        for (int i = 0; i <= 7; i++) {
            reversed[i] = raw[7 - i];
        }
        return new ByteConverter().LongsFromBytes(reversed)[0];
    }

    // Reads 2 bytes at the given position with their order reversed
    public short _readreversedshort(RandomAccessFile file, int position) throws Exception {
        byte[] raw = new byte[2];
        byte[] reversed = new byte[2];
        file.ReadBytes(raw, 0, 2, position);
        for (int i = 0; i <= 1; i++) {
            reversed[i] = raw[1 - i];
        }
        return new ByteConverter().ShortsFromBytes(reversed)[0];
    }

    /**
     * Order matters: innerInitialize resets globals, and only after that are the shared FTP
     * client, the empty lists, the base module, the options and the device id filled in, so none
     * of them are wiped by the reset.
     */
    public String _initialize(BA ba) throws Exception {
        innerInitialize(ba);
        // The page now shares the starter module's FTP client, so connection state set through it
        // is seen by both.
        ftpClient = starter._ftpclient;
        // _class_globals (run by innerInitialize) only creates the list wrappers; Initialize gives
        // each its empty list.
        pendingUploads.Initialize();
        pendingDownloads.Initialize();
        pendingDeletes.Initialize();
        pendingNotices.Initialize();
        // thbase._initbase receives this page's BA, so it runs in this page's context.
        thbase._initbase(this.ba);
        optionStore._initialize(this.ba, B4XViewWrapper.XUI.getDefaultFolder(), "options.dat");
        // NBESPECES defaults to 0 when the option is missing, and ESPECE is read only when exactly
        // one species is stored.
        speciesCount = (int) BA.ObjectToNumber(optionStore._getdefault("NBESPECES", Integer.valueOf(0)));
        if (speciesCount == 1) {
            speciesName = BA.ObjectToString(optionStore._getdefault("ESPECE", ""));
        }
        deviceId = Phone.GetSettings("android_id");
        // Today as a day number since 30/12/1899, the unit of every Date_* column
        lastTickTime = thdate._millistodays(this.ba, DateTime.getNow());
        return "";
    }

    /**
     * Initializes the FTP client with the stored settings, creates the transfer folders for this
     * device, and downloads the shared smartphone list into the internal cache.
     */
    public String _initftpfolders() throws Exception {
        thftp._initialise_ftp(this.ba, ftpClient, _adresse_ftp, _port_ftp, _login_ftp, _pwd_ftp);
        _logdebug("Cr\u00e9ation du dossier transfert/");
        // /transfert/ is requested before /transfert/deviceId/ because MKD creates one level at a
        // time; if deviceId is still empty, the second call targets /transfert// instead.
        ftpClient.SendCommand(this.ba, "MKD", "/transfert/");
        _logdebug("Cr\u00e9ation du dossier /transfert/" + deviceId + "/");
        ftpClient.SendCommand(this.ba, "MKD", "/transfert/" + deviceId + "/");
        // The cache copy fetched here is the file that _registersmartphone checks and extends.
        ftpClient.DownloadFile(ba, "/transfert/liste_smartphones.txt", true, File.getDirInternalCache(),
                "liste_smartphones.txt");
        return "";
    }

    /**
     * Example: "" gives "0" and "12" stays "12". A null value throws NullPointerException, as it
     * does in the two methods below.
     */
    public String _emptytozero(String value) throws Exception {
        return value.equals("") ? "0" : value;
    }

    /**
     * Example: "0" gives "" while "00" and "0.0" stay unchanged, since the match is exact.
     */
    public String _zerotoempty(String value) throws Exception {
        return value.equals("0") ? "" : value;
    }

    /**
     * Only the exact text "-1" is blanked; "-1.0" passes through unchanged.
     */
    public String _minusonetoempty(String value) throws Exception {
        return value.equals("-1") ? "" : value;
    }

    /**
     * Logs the length and last character of value for inspection.
     */
    public String _logstringinfo(String value) throws Exception {
        Common.LogImpl("62359297", "longueur : " + BA.NumberToString(value.length()), 0);
        // value must hold at least 1 character, or charAt throws StringIndexOutOfBoundsException.
        Common.LogImpl("62359298", "last char : " + BA.ObjectToString(value.charAt(value.length() - 1)), 0);
        return "";
    }

    /**
     * Resizes or re-fonts every view in the activity's tree using fontScale, so
     * _calcule_echelle_ecran must have run first.
     */
    public String _scaleviews(ActivityWrapper activity) throws Exception {
        BA.IterableList views = activity.GetAllViewsRecursive();
        int size = views.getSize();
        for (int i = 0; i < size; i++) {
            B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),
                    views.Get(i));
            Common.LogImpl("63473410", BA.ObjectToString(view), 0);
            // ToggleButton is a subclass of Button, so it is tested first; toggles get their width
            // and height scaled while their text size is left alone.
            if (view.getObjectOrNull() instanceof ToggleButton) {
                view.setHeight((int) (view.getHeight() * fontScale));
                view.setWidth((int) (view.getWidth() * fontScale));
            } else if (view.getObjectOrNull() instanceof Button) {
                view.setTextSize((float) (fontScale * 14.0));
            } else if (view.getObjectOrNull() instanceof EditText) {
                view.setTextSize((float) (fontScale * 14.0));
            } else if (!(view.getObjectOrNull() instanceof ImageView)
                    && view.getObjectOrNull() instanceof TextView) {
                view.setTextSize((float) (fontScale * 14.0));
            }
        }
        return "";
    }

    /**
     * Adds this device's id to the shared smartphone list: it creates the list when no cached copy
     * exists, appends the id only when it is absent, and uploads the list after either change.
     */
    public String _registersmartphone() throws Exception {
        boolean missing = Common.Not(File.Exists(File.getDirInternalCache(), "liste_smartphones.txt"));
        int i = 0;
        if (missing) {
            Common.LogImpl("63211269", "le fichier de smartphones n'existe pas, je le cr\u00e9e.", 0);
            // The new file gets the id followed by CR and LF, so a later ReadList sees one line.
            File.WriteString(File.getDirInternalCache(), "liste_smartphones.txt",
                    deviceId + BA.ObjectToString(Common.Chr(13))
                    + BA.ObjectToString(Common.Chr(10)));
            ftpClient.UploadFile(ba, File.getDirInternalCache(), "liste_smartphones.txt", true,
                    "/transfert/liste_smartphones.txt");
        } else {
            Common.LogImpl("63211273", "Le fichier de smartphones existe, je le compl\u00e8te si besoin.", 0);
            List phones = File.ReadList(File.getDirInternalCache(), "liste_smartphones.txt");
            int last = phones.getSize() - 1;
            boolean found = false;
            // Scans the whole list without stopping at the first match; the match must be exact,
            // so an id with different spacing or letter case counts as absent.
            for (; i <= last; i++) {
                if (phones.Get(i).equals(deviceId)) {
                    found = true;
                }
            }
            if (Common.Not(found)) {
                File.TextWriterWrapper writer = new File.TextWriterWrapper();
                // Opened in append mode, so the existing ids are kept and the new id goes on a
                // line of its own.
                writer.Initialize(File.OpenOutput(File.getDirInternalCache(), "liste_smartphones.txt", true)
                        .getObject());
                writer.WriteLine(deviceId);
                writer.Close();
                ftpClient.UploadFile(ba, File.getDirInternalCache(), "liste_smartphones.txt", true,
                        "/transfert/liste_smartphones.txt");
            }
        }
        return "";
    }

    // Starts a repeating vibration pattern (pause, vibration)
    public String _vibratepattern(long pause, long duration) throws Exception {
        // A repeat index of 0 makes Android replay the pause-then-vibrate pattern until cancel is
        // called, which _stopvibration does.
        Reflection reflection = new Reflection();
        reflection.Target = reflection.GetContext(ba);
        reflection.Target = reflection.RunMethod2("getSystemService", "vibrator", "java.lang.String");
        reflection.RunMethod4("vibrate", new Object[]{new long[]{pause, duration}, 0}, new String[]{"[J", "java.lang.int"});
        return "";
    }

    /**
     * Only B4XPAGE_CREATED is dispatched by name here; any other sub name returns SubNotFound. The
     * sender is stored first so the called sub can read it.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "B4XPAGE_CREATED")) {
            return _b4xpage_created((B4XViewWrapper) args[0]);
        }
        return BA.SubDelegator.SubNotFound;
    }

    /**
     * Empty handler; the listing result is delivered to the resumable sub through its WaitFor.
     */
    public void _ftp_listcompleted(String serverPath, boolean success, FTPWrapper.FTPFileWrapper[] folders,
            FTPWrapper.FTPFileWrapper[] files) throws Exception {}

    /**
     * Empty handler; the dialog result is delivered to the resumable sub through its WaitFor.
     */
    public void _msgbox_result(int result) throws Exception {}

    /**
     * State machine that lists the folder _chemin, walks its files, and deletes _chemin + _nomfich
     * after an information dialog for each file whose upper-cased name equals _nomfich. Folders in
     * the listing are ignored.
     */
    public static class ResumableSub_checkEtSupprFTP extends BA.ResumableSub {
        /**
         * Copy of the files array taken before the loop, so fileIndex walks a fixed array with
         * fileCount entries.
         */
        FTPWrapper.FTPFileWrapper[] fileGroup;
        int fileCount;
        int fileIndex;
        String _serverpath = "";
        boolean _success = false;
        FTPWrapper.FTPFileWrapper[] _folders = null;
        FTPWrapper.FTPFileWrapper[] _files = null;
        FTPWrapper.FTPFileWrapper _f = null;
        int _result = 0;
        b4xmainpage parent;
        String _chemin;
        String _nomfich;

        public ResumableSub_checkEtSupprFTP(b4xmainpage parent, String chemin, String nomfich) {
            this.parent = parent;
            _chemin = chemin;
            _nomfich = nomfich;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Each pass runs the current state and continues; a state that registers a WaitFor
            // leaves through the return, and the next event resumes from the state saved in state.
            while (true) {
                switch (state) {
                    // Final state: the sub ends once the listing fails or all files have been
                    // checked.
                    case -1:
                        break;
                    case 0:
                        {
                            state = 1;
                            // Asks for the listing and suspends until its ftp_listcompleted event
                            // arrives. State 13 then copies its four arguments from result in
                            // order: server path, success, folders, files.
                            Common.WaitFor("ftp_listcompleted", ba, this, parent.ftpClient.List(ba, _chemin));
                            state = 13;
                            break;
                        }
                    case 1:
                        state = 12;
                        // When the listing fails, state 12 ends the sub without looking at any
                        // files.
                        if (_success) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        continue;
                    case 4:
                        {
                            state = 11;
                            FTPWrapper.FTPFileWrapper[] files = fileGroup = _files;
                            fileIndex = 0;
                            fileCount = files.length;
                            state = 14;
                            continue;
                        }
                    case 6:
                        state = 7;
                        continue;
                    case 7:
                        state = 10;
                        // The server name is upper-cased but _nomfich is not, so a _nomfich with
                        // lowercase letters never matches.
                        if (_f.getName().toUpperCase().equals(_nomfich)) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        {
                            state = 10;
                            Common.MsgboxAsync(BA.ObjectToCharSequence("Le fichier " + _nomfich
                                    + " est d\u00e9j\u00e0 pr\u00e9sent sur le serveur, il va \u00eatre supprim\u00e9 pour \u00eatre remplac\u00e9"),
                                    BA.ObjectToCharSequence("info"), ba);
                            // The message box only informs the user: whichever button closes it,
                            // state 16 goes on to delete the file.
                            Common.WaitFor("msgbox_result", ba, this, null);
                            state = 16;
                            return;
                        }
                    case 10:
                        state = 15;
                        continue;
                    case 11:
                        state = 12;
                        continue;
                    case 12:
                        state = -1;
                        continue;
                    case 13:
                        state = 1;
                        _serverpath = (String) result[0];
                        _success = (Boolean) result[1];
                        _folders = (FTPWrapper.FTPFileWrapper[]) result[2];
                        _files = (FTPWrapper.FTPFileWrapper[]) result[3];
                        continue;
                    case 14:
                        state = 11;
                        // Example: with 3 files, indexes 0, 1 and 2 go through states 6 and 7, and
                        // at fileIndex 3 the sub moves to state 11 and then ends.
                        if (fileIndex < fileCount) {
                            state = 6;
                            _f = fileGroup[fileIndex];
                        }
                        continue;
                    case 15:
                        state = 14;
                        fileIndex++;
                        continue;
                    case 16:
                        {
                            state = 10;
                            _result = (Integer) result[0];
                            // _chemin must end with a path separator, because the two strings are
                            // joined with nothing between them; after the delete, the loop goes on
                            // to the remaining files.
                            parent.ftpClient.DeleteFile(ba, _chemin + _nomfich);
                            continue;
                        }
                    default:
                        continue;
                }
                return;
            }
        }
    }

    /**
     * Litter detail record whose per-young arrays all have 26 slots, so every index must stay in
     * 0..25.
     */
    public static class _typporteedetail {
        public short Code_op;
        public double Date_detail;
        public _typchaine2[] Etat_petit;
        public boolean IsInitialized;
        public short MAJ;
        public int[] Mere_adoptive;
        public short Nb_petit_id;
        public short Nb_petits_eleves;
        public short No_batiment;
        public short No_cage;
        public int No_femelle;
        public short No_salle;
        public int[] Num_petit;
        public _typchaine20[] Num_puce;
        public short[] Pds_petit;
        public char[] Sexe_petit;

        public void Initialize() {
            IsInitialized = true;
            No_femelle = 0;
            Date_detail = 0.0;
            No_batiment = 0;
            No_salle = 0;
            No_cage = 0;
            MAJ = 0;
            Nb_petits_eleves = 0;
            Nb_petit_id = 0;
            // Num_petit, Num_puce, Sexe_petit, Pds_petit, Etat_petit and Mere_adoptive are each
            // sized 26, so one index reaches the same slot in all of them.
            Num_petit = new int[26];
            Num_puce = new _typchaine20[26];
            int chipCount = Num_puce.length;
            for (int i = 0; i < chipCount; i++) {
                // The nested strings are created but not initialized, so each one's Chaine stays
                // null until its own Initialize is called.
                Num_puce[i] = new _typchaine20();
            }
            Sexe_petit = new char[26];
            Pds_petit = new short[26];
            Etat_petit = new _typchaine2[26];
            int stateCount = Etat_petit.length;
            for (int i = 0; i < stateCount; i++) {
                Etat_petit[i] = new _typchaine2();
            }
            Mere_adoptive = new int[26];
            Code_op = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Female record of shorts, ints and long dates; Initialize sets every field to zero, and
     * toString lists the fields through BA.TypeToString.
     */
    public static class _typfemelle {
        public short Code_famille;
        public short Code_famille_pere;
        public int Code_pere;
        public short Conf;
        public long Date_mise_bas;
        public long Date_saillie;
        public long Date_sevrage;
        public boolean IsInitialized;
        public short Moment;
        public short Nb_adoptes;
        public short Nb_adoptes_ap1j;
        public short Nb_ecr1j;
        public short Nb_elimines;
        public short Nb_elimines_ap1j;
        public short Nb_mo;
        public short Nb_morts;
        public short Nb_morts1j;
        public short Nb_morts_ap1j;
        public short Nb_passes;
        public short Nb_sevrables;
        public short Nb_sevres;
        public short Nb_tatoues;
        public short Nb_vendus;
        public short Nb_vifs;
        public short Nb_w1j;
        public short No_batiment;
        public short No_cage;
        public int No_femelle;
        public int No_male_1;
        public int No_male_2;
        public int No_male_3;
        public short No_salle;
        public short Planate;
        public short Rang_IA;
        public short Rang_portee;

        public void Initialize() {
            IsInitialized = true;
            No_femelle = 0;
            Rang_portee = 0;
            Rang_IA = 0;
            No_batiment = 0;
            No_salle = 0;
            No_cage = 0;
            Date_saillie = 0L;
            No_male_1 = 0;
            No_male_2 = 0;
            No_male_3 = 0;
            Conf = 0;
            Date_mise_bas = 0L;
            Nb_vifs = 0;
            Nb_morts = 0;
            Nb_adoptes = 0;
            Nb_passes = 0;
            Nb_vendus = 0;
            Nb_elimines = 0;
            Nb_morts1j = 0;
            Nb_ecr1j = 0;
            Nb_mo = 0;
            Nb_w1j = 0;
            Nb_sevrables = 0;
            Nb_adoptes_ap1j = 0;
            Nb_elimines_ap1j = 0;
            Nb_morts_ap1j = 0;
            Date_sevrage = 0L;
            Nb_sevres = 0;
            Nb_tatoues = 0;
            Moment = 0;
            Code_famille = 0;
            Code_pere = 0;
            Code_famille_pere = 0;
            Planate = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Fixed buffer of 20 characters; Chaine is null and IsInitialized is false until Initialize
     * runs.
     */
    public static class _typchaine20 {
        public char[] Chaine;
        public boolean IsInitialized;

        public void Initialize() {
            IsInitialized = true;
            Chaine = new char[20];
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Fixed buffer of 2 characters, with the same rule that Chaine stays null until Initialize
     * runs.
     */
    public static class _typchaine2 {
        public char[] Chaine;
        public boolean IsInitialized;

        public void Initialize() {
            IsInitialized = true;
            Chaine = new char[2];
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }
}
