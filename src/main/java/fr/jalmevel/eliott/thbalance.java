/*
 * Reads a serial scale's settings from the LstBalan table into static fields, opens a USB serial
 * link with them and turns the scale's text replies into weights. _reconnectbalance ties the steps
 * together: it loads the row for a model through _lit_balance, clears the connected flag and calls
 * _connecte_usb, which either asks for USB permission or opens the port through _ouvrir_usb. Once
 * _usb_connecte is true, _ouvrir_astreams wraps the port's streams and _analyse_poids parses each
 * reply using the loaded range and kg flag. _ecrit_balance writes the same static fields back, and
 * _process_globals resets them all.
 */
package fr.jalmevel.eliott;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.UsbSerial;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

public class thbalance {
    private static thbalance mostCurrent = new thbalance();

    /**
     * Always throws, because the module only exposes static members and has no object to hand out.
     */
    public static Object getObject() { throw new RuntimeException("Code module does not support this method."); }

    /**
     * Replaced by starter._database at the start of each database method, so the instance built in
     * _process_globals is never queried.
     */
    public static SQL sql = null;
    public static String _balance_defaut = "";
    public static String _balance_nom = "";
    /**
     * Upper bound for a parsed weight in _analyse_poids; 0 or less turns the check off.
     */
    public static long _balance_portee = 0;
    public static boolean _balance_indication_g = false;
    public static int _longueur_message_balance = 0;
    public static int _longueur_message_balance_instable = 0;
    public static int _balance_vitesse = 0;
    public static int _balance_nb_bits = 0;
    public static String _balance_parite = "";
    public static int _balance_nb_stops = 0;
    public static String _balance_recup_auto = "";
    /**
     * Holds the text of a boolean set by _lit_balance and read back with BA.ObjectToBoolean; it
     * selects grams in _analyse_poids and the 1 or 0 stored by _ecrit_balance.
     */
    public static String _balance_pesee_kg = "";
    /**
     * Set only by a successful open in _connecte_usb and cleared by _reconnectbalance and
     * _process_globals; _ouvrir_astreams does nothing while it is false.
     */
    public static boolean _usb_connecte = false;
    public Common __c = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public thbase _thbase = null;
    public demandebande _demandebande = null;
    public renumerotation _renumerotation = null;
    public mise_bas _mise_bas = null;
    public palpation _palpation = null;
    public saillie _saillie = null;
    public thdate _thdate = null;
    public chgtcagesbande _chgtcagesbande = null;
    public sevrage _sevrage = null;
    public a_propos _a_propos = null;
    public act_nomsociete _act_nomsociete = null;
    public balances _balances = null;
    public calculette _calculette = null;
    public chgtcage _chgtcage = null;
    public choixespece _choixespece = null;
    public entrees _entrees = null;
    public fichemere _fichemere = null;
    public incident _incident = null;
    public peseebande _peseebande = null;
    public peseeengr _peseeengr = null;
    public peseeprecheptel _peseeprecheptel = null;
    public petits _petits = null;
    public sorties _sorties = null;
    public sorties_jour _sorties_jour = null;
    public starter _starter = null;
    public stockssilos _stockssilos = null;
    public test _test = null;
    public testbalance _testbalance = null;
    public thchaine _thchaine = null;
    public thfich _thfich = null;
    public thftp _thftp = null;
    public b4xpages _b4xpages = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;

    public static double _analyse_poids(BA ba, String _leretour,boolean _indication_g,long _portee) throws Exception{
        String _retour = "";
        int _i = 0;
        String _car = "";
        int _position_g = 0;
        boolean _trouve = false;
        // Replies of three characters or fewer skip parsing and leave _retour empty.
        if (_leretour.length()>3) {
           _trouve = false;
           if (_indication_g) { 
                _position_g = thchaine._lastindexof(ba, _leretour.toUpperCase(),"G");
    						// A G found after index 1 moves the start one place left, and one more
    						// if that character is K, so the scan starts on the last digit before
    						// the unit.
    						if (_position_g>1) {
    								_position_g = _position_g -1;
                    //rem : si on a KG on prend un caractere de plus
                    if (_leretour.toUpperCase().charAt(_position_g)==BA.ObjectToChar("K")) {
                       _position_g = _position_g -1;
                    }
                }
            }	
            //rem : si pas de g on part de la fin
            int _de_droite_a_gauche = 0;
            // Only a zero position falls back to the last character; any other value is used as
            // the start index as it stands.
            if (_position_g==0) {
               _de_droite_a_gauche = _leretour.length()-1;
            }	
        			else {
        				_de_droite_a_gauche = _position_g;
        			}	
        			_i=_de_droite_a_gauche;
        			while (_i >=0 && Common.Not(_trouve)) {
        				_car = BA.ObjectToString(_leretour.charAt(_i));
        				// ASCII 48 to 57 are the digits 0 to 9; everything else, such as spaces,
        				// signs or unit letters, is skipped.
        				if (Common.Asc(BA.ObjectToChar(_car))<48 || Common.Asc(BA.ObjectToChar(_car))>57) {
        				}
                else {
        					_trouve = true;
                }
        				_i = _i -1;
        			}
        			
        			if (_trouve) {
                  _trouve = false;
        					_retour ="";
        					// The first loop decrements once more after finding the digit, so this
        					// step puts _i back on it. Example: in "ST,+  12.50KG" the G is at 12,
        					// the start is 10, and the number collected leftwards is "12.50",
        					// ending at the space at index 5.
        					_i = _i +1;
        					while (_i>=0 && Common.Not(_trouve)) {
             					_car = BA.ObjectToString(_leretour.charAt(_i));
        						// Dots are kept alongside digits so decimal weights stay whole;
        						// each character is prepended because the walk goes right to left.
        						if ((Common.Asc(BA.ObjectToChar(_car))>=48 && Common.Asc(BA.ObjectToChar(_car))<=57) || _car.equals(".")) {
        							_retour = _car + _retour;
        							_i = _i -1;
        						}
                    else {
        							_trouve = Common.True;
                    }
        				}
        				
        				
        				/*
        					* Controle de la portee
        					*/
        				
        if ((_portee>0)) {
        				// Calls thchaine._mid from position 2 for length minus 1 characters, again
        				// and again, until the parsed value no longer exceeds _portee.
        				while (thchaine._parsenumber(ba, _retour)>_portee) {
        					_retour = thchaine._mid(ba, _retour,2,_retour.length()-1);
        				}
        					}
        			
        			
        		} //fin de si chiffre trouve pour le poids
            
            } //fin de si length >3
    		
    		// With the kg flag "12.50" returns 12500 as a whole number; without it the value is
    		// only rounded to three decimals, giving 12.5.
    		if ( BA.ObjectToBoolean(_balance_pesee_kg)) { 
    		   return  Common.Round((thchaine._parsenumber(ba, _retour)  ) * 1000.0);
        }
        else {
    		   return Common.Round((thchaine._parsenumber(ba, _retour)  ) * 1000.0) / (double)1000;
    		}
        
		

}
public static boolean _connecte_usb(BA ba, UsbSerial _UsbSerial1,ButtonWrapper _bescrut,CanvasWrapper.BitmapWrapper _bm_attente,CanvasWrapper.BitmapWrapper _bm_connecte) throws Exception{
		if (Common.Not(_usb_connecte)) { 
			// 0 : aucun appareil USB present
			if (_UsbSerial1.UsbPresent() == 0) { 
        Common.LogImpl("646923779","Msgbox - no device",0);
        Common.ToastMessageShow("Pas d'appareil USB détecté!",true);
        Common.LogImpl("646923781","Msgbox - returned",0);
        Common.LogImpl("646923782",BA.ObjectToString(Common.LastException(ba)),0);
				}
			
			 
      Common.LogImpl("646923784","Checking permission",0);
			// Without permission the request is made and the flag, still false, is returned, so
			// the caller has to call again once permission is granted.
			if (_UsbSerial1.HasPermission()) { 
				if (_ouvrir_usb(ba,_UsbSerial1)) { 

					Common.ToastMessageShow("Connecté !",true);
					_usb_connecte = Common.True;
					// Only this branch sets the flag and shows the connected image; a failed open
					// leaves the flag false.
					_bescrut.SetBackgroundImageNew(_bm_connecte.getObject());
					
					} 
				else {
					Common.ToastMessageShow("Erreur connexion USB",true);
					}
					
				} 
					
			else {
				
				_UsbSerial1.RequestPermission();;
			} 	
			return _usb_connecte;
			} 
		else {
			
			// An existing connection is reported at once without touching the port.
			return Common.True;
			}
			
}
public static String _ecrit_balance(BA ba, String _modele) throws Exception{
String _query = "";
	sql = starter._database;
	// Numeric settings are concatenated into the text, while the parity and the model go through
	// bound parameters.
	_query = "UPDATE LstBalan SET Vitesse = " + BA.NumberToString(_balance_vitesse) + "," + "Nb_bits = " + BA.NumberToString(_balance_nb_bits) + "," + "Nb_stops = " + BA.NumberToString(_balance_nb_stops) + "," + "Parite = ?,"  + "Pesee_en_kg = ";
	if (BA.ObjectToBoolean(_balance_pesee_kg)) { 
		_query = _query + "1,";
		}
		else {
			_query = _query + "0,";
			}
		
	// Writes the current static fields, so they must hold the loaded or edited values before the
	// call.
	_query = _query + "Portee = " + BA.NumberToString(_balance_portee) + " WHERE Modele = ?";
	
	sql.ExecNonQuery2(_query, Common.ArrayToList(new Object[]{_balance_parite, _modele}));
	return "";
	
}
public static boolean  _reconnectbalance(BA ba, String _modele,UsbSerial _UsbSerial1,ButtonWrapper _bescrut,CanvasWrapper.BitmapWrapper _bm_attente,CanvasWrapper.BitmapWrapper _bm_connecte ) throws Exception{
	// The short-circuit skips the database read when no default scale is set; a model with no row
	// also returns false.
	if (! (_balance_defaut.equals("")) && _lit_balance(ba, _modele)) { 
		_bescrut.SetBackgroundImageNew(_bm_attente.getObject());
		// Clearing the flag makes _connecte_usb run the full permission and open path instead of
		// returning true straight away.
		_usb_connecte = false;
		return _connecte_usb(ba, _UsbSerial1, _bescrut, _bm_attente, _bm_connecte);
		} 
	//ne rien faire si pas de balance
	else {
		return false;
	}	
}

public static boolean _lit_balance(BA ba,String _modele ) throws Exception{
SQL.ResultSetWrapper curs = new SQL.ResultSetWrapper();
String _query = "";
	sql = starter._database;
	_query = "SELECT Vitesse,Nb_bits,Parite,Nb_stops,PORT_COMM,Recup_auto,Pesee_en_kg,Portee From LstBalan WHERE Modele = ?";
	curs = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), sql.ExecQuery2(_query, new String[]{_modele}));
	// Only the first matching row is read; if none is found, false is returned and the fields keep
	// their previous values.
	if (curs.NextRow()) { 
		_balance_vitesse = curs.GetInt("Vitesse");
		_balance_nb_bits = curs.GetInt("Nb_bits");		
		_balance_parite = curs.GetString("Parite");		
		_balance_nb_stops = curs.GetInt("Nb_stops");		
		// Any non-zero column value becomes true, and it is stored as the text of that boolean.
		_balance_pesee_kg = BA.ObjectToString((curs.GetInt("Pesee_en_kg")!=0));
		_balance_recup_auto = BA.ObjectToString((curs.GetInt("Recup_auto")!=0));
		_balance_portee = curs.GetInt("Portee");	
		
		curs.Close();
		
	return Common.True;	
	} 
 else {
	 curs.Close();
	return Common.False;	
	}    
    
   
        
}
public static String _ouvrir_astreams(BA ba,AsyncStreams _astreams,UsbSerial _UsbSerial1) throws Exception{
  
   if ((_usb_connecte)) {
        // The previous stream is closed before reinitialising, and received data raises events
        // under the "astreams" prefix.
        _astreams.Close();
        _astreams.Initialize (ba.processBA != null ? ba.processBA : ba, _UsbSerial1.GetInputStream(), _UsbSerial1.GetOutputStream(), "astreams");
     }
  return "";
}
public static boolean _ouvrir_usb(BA ba,UsbSerial _UsbSerial1) throws Exception{
int _nb_bits = 0;
int _nb_stops = 0;
int _parite = 0;
	// bits de donnees : 7 ou 8
	if ((_balance_nb_bits)==(7)) { 
		_nb_bits = 7;
		}
	else {
		_nb_bits = 8;
		}
	// bits de stop : 1 par defaut
	if ((_balance_nb_stops)==(1)) { 
		_nb_stops = 1;
		}
	else if ((_balance_nb_stops)==(2)) { 
		_nb_stops = 2;	
		}
	else {
		_nb_stops = 1;
		}
	// parite : 0 = aucune, 1 = impaire, 2 = paire
	if ((_balance_parite).equals("N")) { 
	_parite = 0;
	}			
	else if ((_balance_parite).equals("E")) { 
	_parite = 2;
	}		
	else if ((_balance_parite).equals("O")) { 
	_parite = 1;
	}		
	else {
	_parite = 0;
		}
	// Parameters are set before Open, which also receives the baud rate; a non-zero result from
	// Open counts as success.
	_UsbSerial1.SetParameters((int)(BA.ObjectToNumber(_balance_vitesse)),(int)(BA.ObjectToNumber(_nb_bits)),(int)(BA.ObjectToNumber(_nb_stops)),(int)(BA.ObjectToNumber(_parite)));;
				
	return _UsbSerial1.Open(ba.processBA != null ? ba.processBA : ba,(int)(BA.ObjectToNumber(_balance_vitesse))) != 0;
	}

public static String _process_globals() throws Exception{
// Resets every static field to its starting value, which also clears the connected flag.
sql = new SQL();
_balance_defaut = "";
_balance_nom = "";
_balance_portee = 0;
_balance_indication_g = false;
_longueur_message_balance = 0;
_longueur_message_balance_instable = 0;
_balance_vitesse = 0;
_balance_nb_bits = 0;
_balance_parite = "";
_balance_nb_stops = 0;
_balance_recup_auto = "";
_balance_pesee_kg = "";
_usb_connecte = false;
return "";
}
}
