/*
 * Static string helpers that other modules call as plain functions. For example, thdate uses the
 * 0-based index finders and the Left/Right/Mid-style slicers to take typed dates apart. Every
 * method works only on its arguments, and the BA parameter is never read. The number parsers build
 * on _indexof and _left, and _lastsegment builds on _afterlastchar.
 */
package fr.jalmevel.eliott;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import b4a.example.dateutils;

public class thchaine {
	private static thchaine mostCurrent = new thchaine();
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
 * Removes the first count characters, e.g. ("abcdef", 2) gives "cdef"; count must lie between 0
 * and the length or substring throws.
 */
public static String  _dropleft(BA _ba,String _s,int _count) throws Exception{
return _s.substring(_count,_s.length());
}
public static String  _dropright(BA _ba,String _s,int _count) throws Exception{
return _s.substring(0,_s.length()-_count);
}
/**
 * Returns what follows the first occurrence of car, or "" when car is absent, e.g. ("a.b.c", '.')
 * gives "b.c".
 */
public static String  _afterfirstchar(BA _ba,String _texte,char _car) throws Exception{
int _pos = 0;
_pos = _texte.indexOf(BA.ObjectToString(_car));
if (_pos<0) { 
return "";};
return _texte.substring((int) (_pos+1),_texte.length());
}
/**
 * Same as _afterfirstchar but from the last occurrence, so ("a.b.c", '.') gives "c".
 */
public static String  _afterlastchar(BA _ba,String _texte,char _car) throws Exception{
int _pos = 0;
_pos = _texte.lastIndexOf(BA.ObjectToString(_car));
if (_pos<0) { 
return "";};
_pos = (int) (_pos+1);
return _texte.substring(_pos,_texte.length());
}
/**
 * Unlike the other three car helpers, this returns the whole text when car is absent; ("a.b.c",
 * '.') gives "a".
 */
public static String  _beforefirstchar(BA _ba,String _texte,char _car) throws Exception{
int _pos = 0;
_pos = _texte.indexOf(BA.ObjectToString(_car));
if (_pos<0) { 
return _texte;};
return _texte.substring((int) (0),(int) (_pos));
}
/**
 * ("a.b.c", '.') gives "a.b"; when car is absent the result is "".
 */
public static String  _beforelastchar(BA _ba,String _texte,char _car) throws Exception{
int _pos = 0;
_pos = _texte.lastIndexOf(BA.ObjectToString(_car));
if (_pos<0) { 
return "";};
return _texte.substring((int) (0),(int) (_pos));
}
/**
 * Writes the whole string and then each inspected character to the log; an empty string skips the
 * loop and returns 0.
 */
public static int  _countchar(BA _ba,String _chaine,char _car) throws Exception{
int _res = 0;
int _i = 0;
_res = (int) (0);
anywheresoftware.b4a.keywords.Common.LogImpl("648103426","chaine = "+_chaine,0);
{
final int step7 = 1;
final int limit7 = (int) (_chaine.length()-1);
_i = (int) (0) ;
for (;_i <= limit7 ;_i = _i + step7 ) {
if (_chaine.charAt(_i)==_car) { 
_res = (int) (_res+1);};
anywheresoftware.b4a.keywords.Common.LogImpl("648103431","car = "+BA.ObjectToString(_chaine.charAt(_i)),0);
 }
};
return _res;
}
/**
 * Keeps the characters '0' to '9' in order, e.g. "12a-3" gives "123"; signs and separators are
 * dropped.
 */
public static String  _digitsonly(BA _ba,String _s) throws Exception{
int _i = 0;
String _res = "";
char _c = '\0';
{
final int step5 = 1;
final int limit5 = (int) (_s.length()-1);
_i = (int) (0) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
_c = _s.charAt(_i);
if (anywheresoftware.b4a.keywords.Common.Asc(_c)>=anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("0")) && anywheresoftware.b4a.keywords.Common.Asc(_c)<=anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("9"))) { 
_res = _res+BA.ObjectToString(_c);};
 }
};
return _res;
}
// Position of the first occurrence of sub, or 0 when it is not found.
public static int  _indexof(BA _ba,String _s,String _sub) throws Exception{
// Scans left to right and stops at the first match, so indices are 0-based and ("a/b/c", "/")
// gives 1. A match at the very start also returns 0, as does an empty sub.
int _len = _sub.length();
boolean _found = false;
int _i = 0;
while (anywheresoftware.b4a.keywords.Common.Not(_found) && _i<=_s.length()-_len) {
if (_s.substring(_i,_i+_len).equals(_sub)) { 
_found = true;
 } else {
_i = (int) (_i+1);
 };
 }
;
if (_found) { 
return _i;};
return 0;
}
// Position of the last occurrence of sub, or 0 when it is not found.
public static int  _lastindexof(BA _ba,String _s,String _sub) throws Exception{
// Scans leftwards from the last possible start, so ("a/b/c", "/") stops at 3; a match at position
// 0 and no match both give 0.
int _len = _sub.length();
int _i = _s.length()-_len;
boolean _found = false;
while (anywheresoftware.b4a.keywords.Common.Not(_found) && _i>=0) {
if (_s.substring(_i,_i+_len).equals(_sub)) { 
_found = true;
 } else {
_i = (int) (_i-1);
 };
 }
;
if (_found) { 
return _i;};
return 0;
}
/**
 * A count beyond the length returns the whole string, e.g. ("ab", 5) gives "ab".
 */
public static String  _left(BA _ba,String _s,int _count) throws Exception{
return _count<=_s.length() ? _s.substring(0,_count) : _s;
}
/**
 * count must not exceed the length or substring throws; ("2024", 2) gives "24".
 */
public static String  _right(BA _ba,String _s,int _count) throws Exception{
return _s.substring(_s.length()-_count,_s.length());
}
// start is 1-based; a count of 0 takes the rest of the string.
public static String  _mid(BA _ba,String _s,int _start,int _count) throws Exception{
// A start of 0 is treated as 1, and an end past the string is clamped. For ("31/12/2024", 4, 2),
// end = 2 + 4 - 1 = 5, so substring(3, 5) gives "12".
int _end = 0;
if (_start==0) { 
_start = (int) (1);};
if (_count==0) { 
_end = _s.length();}
else {
_end = (int) (_count+_start-1);
if (_end>_s.length()) { 
_end = _s.length();};
};
return _s.substring((int) (_start-1),_end);
}
public static String  _replace(BA _ba,String _s,String _target,String _replacement) throws Exception{
return _s.replace(_target,_replacement);
}
public static String  _lastsegment(BA _ba,String _s) throws Exception{
return _afterlastchar(_ba,_s,BA.ObjectToChar("/"));
}
/**
 * Parses an unsigned decimal digit by digit: the integer part is read backwards from the dot with
 * multipliers 1, 10, 100, and the fraction forwards with 0.1, 0.01. For "12.5" the dot is at 2;
 * '2' adds 2, '1' adds 10, then '5' adds 0.5, giving 12.5. Any non-digit, a sign or a second dot
 * included, empties _ss, which resets the result to 0 and ends both loops. Without a dot the whole
 * string is the integer part, and "" gives 0.
 */
public static double  _parsenumber(BA _ba,String _s) throws Exception{
double _r = 0;
double _mul = 0;
int _i = 0;
int _j = 0;
char _c = '\0';
String _ss = "";
_ss = _s;
_r = 0;
_mul = 1;
_i = _indexof(_ba,_s,".");
if (_i==0) { 
_i = _s.length();};
// integer part, read backwards from the digit before the dot
_j = (int) (_i-1);
while (_ss.equals("") == false && _j>=0) {
_c = _ss.charAt(_j);
if (anywheresoftware.b4a.keywords.Common.Asc(_c)<anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("0")) || anywheresoftware.b4a.keywords.Common.Asc(_c)>anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("9"))) { 
_ss = "";
_r = 0;
 } else {
_r = _r+(anywheresoftware.b4a.keywords.Common.Asc(_c)-anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("0")))*_mul;
_mul = _mul*10;
 };
_j = (int) (_j-1);
 }
;
// decimal part, after the dot
if (_ss.equals("")==false) { 
_i = (int) (_i+1);
_mul = 0.1;
while (_ss.equals("")==false && _i<_ss.length()) {
_c = _ss.charAt(_i);
if (anywheresoftware.b4a.keywords.Common.Asc(_c)<anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("0")) || anywheresoftware.b4a.keywords.Common.Asc(_c)>anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("9"))) { 
_ss = "";
_r = 0;
 } else {
_r = _r+(anywheresoftware.b4a.keywords.Common.Asc(_c)-anywheresoftware.b4a.keywords.Common.Asc(BA.ObjectToChar("0")))*_mul;
_mul = _mul/10;
_i = (int) (_i+1);
 };
 }
;
};
return _r;
}
/**
 * Keeps only the integer part without rounding, so "12.7" is cut to "12" and gives 12. The
 * leading-dot branch exists because _indexof returns 0 there.
 */
public static int  _parsewholenumber(BA _ba,String _s) throws Exception{
int _r = 0;
int _i = 0;
_i = _indexof(_ba,_s,".");
if (_i>0) { 
_r = (int) (_parsenumber(_ba,_left(_ba,_s,(int) (_i))));}
else if (_s.startsWith(".")) { 
_r = (int) (0);}
else {
_r = (int) (_parsenumber(_ba,_s));};
return _r;
}
/**
 * Fails as soon as a ")" arrives with none open, so ")(" is false; "(()" ends with one open and is
 * also false. Other characters are ignored, and "" is true.
 */
public static boolean  _parenthesesbalanced(BA _ba,String _s) throws Exception{
boolean _res = true;
int _open = 0;
int _i = 0;
{
final int limit = (int) (_s.length()-1);
for (_i = 0;_i <= limit ;_i++ ) {
if (_s.charAt(_i)==BA.ObjectToChar("(")) { 
_open = (int) (_open+1);
 } else {
if (_s.charAt(_i)==BA.ObjectToChar(")") && _open<1) { 
return false;};
if (_s.charAt(_i)==BA.ObjectToChar(")")) { 
_open = (int) (_open-1);};
 };
 }
};
if (_open!=0) { 
return false;};
return _res;
}
}
