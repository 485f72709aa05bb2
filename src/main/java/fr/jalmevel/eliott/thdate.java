/*
 * Converts between serial day numbers counted from 30/12/1899, device millisecond ticks and
 * dd/MM/yyyy text, and normalises typed dates. The serial conversions take their base from
 * dateutils._setdate, while _millistodays measures from the hour-truncated base of _basemillis.
 * _validatedate pads and completes the typed string with thchaine's slicers before checking it.
 * The formatters change the process-wide DateTime date format, which stays set after they return.
 */
package fr.jalmevel.eliott;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

public class thdate {
	private static thdate mostCurrent = new thdate();
public Common __c = null;
public dateutils _dateutils = null;
public main _main = null;
public thbase _thbase = null;
public demandebande _demandebande = null;
public renumerotation _renumerotation = null;
public mise_bas _mise_bas = null;
public palpation _palpation = null;
public saillie _saillie = null;
public chgtcagesbande _chgtcagesbande = null;
public sevrage  _sevrage = null;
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
public thbalance _thbalance = null;
public thchaine _thchaine = null;
public thfich _thfich = null;
public thftp _thftp = null;
public b4xpages _b4xpages = null;
public b4xcollections _b4xcollections = null;
public xuiviewsutils _xuiviewsutils = null;
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * The format is set on every call because _formatdatetime may have left a different pattern in
 * place.
 */
public static String  _formatdate(BA _ba,int _serial) throws Exception{
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
return anywheresoftware.b4a.keywords.Common.DateTime.Date(_serialtomillis(_ba,_serial));
}
public static String  _formatdatetime(BA _ba,int _serial) throws Exception{
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy HH:mm:ss");
return anywheresoftware.b4a.keywords.Common.DateTime.Date(_serialtomillis(_ba,_serial));
}
/**
 * Whole days are added with DateTime.Add to the base from _setdate, so serial 1 gives the day
 * after the base.
 */
public static long  _serialtomillis(BA _ba,int _serial) throws Exception{
long _base = 0L;
double _m = 0;
_base = mostCurrent._dateutils._setdate(_ba,(int) (1899),(int) (12),(int) (30));
_m = anywheresoftware.b4a.keywords.Common.DateTime.Add(_base,(int) (0),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.Floor(_serial)));
_m = _m+(_serial-anywheresoftware.b4a.keywords.Common.Floor(_serial))*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay;
return (long) (_m);
}
/**
 * Truncates the distance in days, so 2.75 days after the base gives 2. A whole-hour input is
 * rounded instead: 1.96 days gives 2, not 1.
 */
public static long  _millistodays(BA _ba,long _mms) throws Exception{
long _res = 0L;
_res = (long) ((_mms-_basemillis(_ba))/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay);
// A whole hour is a date's midnight (DateParse, the date dialog): it is rounded to the nearest day,
// so the zone's offset from the base (none, one or two hours) cannot move it a day.
if ((long) (_mms/(double)1000/3600)*1000L*3600L==_mms) { 
_res = anywheresoftware.b4a.keywords.Common.Round((_mms-_basemillis(_ba))/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay);};
return _res;
}
/**
 * Splits the distance into whole days plus leftover milliseconds as a day fraction, so 1.5 days
 * after the base gives 1 + 0.5. It uses _setdate's base directly, not the truncated base from
 * _basemillis.
 */
public static double  _millistoserial(BA _ba,long _time) throws Exception{
long _base = 0L;
int _base_days = 0;
double _base_frac = 0;
_base = mostCurrent._dateutils._setdate(_ba,(int) (1899),(int) (12),(int) (30));
_base_days = (int) ((_time-_base)/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay);
// milliseconds left over after the whole days, as a fraction of a day
_base_frac = (_time-_base-_base_days*(long)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay)/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay;
return _base_days+_base_frac;
}
// 30/12/1899 in milliseconds, truncated to a whole hour
public static long  _basemillis(BA _ba) throws Exception{
// The base lies before 1970, so its tick value is negative, and the cast truncates it toward zero,
// onto the later whole hour.
long _time = 0L;
long _res = 0L;
_time = mostCurrent._dateutils._setdate(_ba,(int) (1899),(int) (12),(int) (30));
_res = (long) (_time/(double)3600/1000);
_res = (long) (_res*3600*1000);
return _res;
}
// Returns the date as dd/MM/yyyy, or "" when it is not valid.
public static String  _validatedate(BA _ba,String _chaine) throws Exception{
// Trace of "5/3/24": the day is padded to give "05/3/24", the month to give "05/03/24", and the
// year gets its century from the current year.
int _curpos1 = 0;
int _curpos2 = 0;
int _mois = 0;
int _jours = 0;
int _ans = 0;
boolean _bissextile = false;
int _car = 0;
if (_chaine.length()<3 || _chaine.length()>10) { 
return "";};
// only digits and "/" are accepted
{
final int step7 = 1;
final int limit7 = (int) (_chaine.length()-1);
_car = (int) (0) ;
for (;_car <= limit7 ;_car = _car + step7 ) {
if (anywheresoftware.b4a.keywords.Common.Not(anywheresoftware.b4a.keywords.Common.IsNumber(BA.ObjectToString(_chaine.charAt(_car)))) && _chaine.charAt(_car)!=BA.ObjectToChar("/")) { 
return "";};
 }
};
// The first "/" must follow a one- or two-digit day; a leading slash gives 0 and is rejected.
_curpos1 = thchaine._indexof(_ba,_chaine,"/");
if (_curpos1>2 || _curpos1<1) { 
return "";};
if (_curpos1==1) { 
_chaine = "0"+_chaine;
_curpos1 = (int) (2);};
// Once the day is padded, the second "/" sits at 4 for a one-digit month or at 5 for two digits.
// If it is the first slash again, only a day and month were typed.
_curpos2 = thchaine._lastindexof(_ba,_chaine,"/");
if (_curpos2==_curpos1) { 
// day and month only: the current year is appended
if (_chaine.length()<5) { 
// Pads the month, so "05/3" becomes "05/03"; any other length, such as "05/123", is rejected.
_chaine = thchaine._left(_ba,_chaine,(int) (3))+"0"+thchaine._right(_ba,_chaine,(int) (1));
 };
if (_chaine.length()==5) { 
_chaine = _chaine+"/"+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));}
else {
return "";};
 }else {
if (_curpos2>5 || _curpos2<4) { 
return "";};
if (_curpos2==4) { 
_chaine = thchaine._left(_ba,_chaine,(int) (3))+"0"+thchaine._mid(_ba,_chaine,(int) (4),(int) (0));};
// A 4-digit year is kept and a 2-digit one gets a century. A year of 0, 1 or 3 digits is replaced
// by the current year.
if (_chaine.length()<10) { 
if (_chaine.length()==8) { 
// two-digit year: the century is taken from the current year
_chaine = thchaine._left(_ba,thchaine._left(_ba,_chaine,(int) (6))+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(int) (8))+thchaine._right(_ba,_chaine,(int) (2));}
else {
_chaine = thchaine._left(_ba,_chaine,(int) (6))+BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));};
 };
 };
// The parts now sit at fixed dd/MM/yyyy positions. The leap rule makes 2000 a leap year but not
// 2100.
_jours = (int) (Double.parseDouble(thchaine._left(_ba,_chaine,(int) (2))));
_mois = (int) (Double.parseDouble(thchaine._mid(_ba,_chaine,(int) (4),(int) (2))));
_ans = (int) (Double.parseDouble(thchaine._right(_ba,_chaine,(int) (4))));
_bissextile = anywheresoftware.b4a.keywords.Common.False;
if (_ans%4==0 && (anywheresoftware.b4a.keywords.Common.Not(_ans%100==0) || (_ans%100==0 && _ans%400==0))) { 
_bissextile = anywheresoftware.b4a.keywords.Common.True;};
switch (_mois) {
case 1: case 3: case 5: case 7: case 8: case 10: case 12:
if (_jours>31 || _jours<1) { 
return "";};
 break;
case 4: case 6: case 9: case 11:
if (_jours>30 || _jours<1) { 
return "";};
 break;
case 2:
if (_bissextile) { 
if (_jours>29 || _jours<1) { 
return "";};};
if (anywheresoftware.b4a.keywords.Common.Not(_bissextile)) { 
if (_jours>28 || _jours<1) { 
return "";};};
 break;
default:
return "";
}
;
// A full "1999" is rejected here, while "99" completed with a century of 20 passes.
if (_ans<2000 || _ans>2200) { 
return "";};
// The result may differ from the input: "5/3" comes back as "05/03/" followed by the current year.
return _chaine;
}
}
