package fr.jalmevel.eliott;

import android.app.Activity;
import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4a.sql.SQL;

// Activity for entering the cage changes of a batch.
public class chgtcagesbande extends Activity implements B4AActivity{
    public static FTPWrapper _ftpclient;
    public static SQL _database;
	public static chgtcagesbande mostCurrent;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    public b4xmainpage _mainpage = null;
    public thbase _basemodule = null;
    public thdate _thdateref = null;
    public starter _starter = null;
    public thchaine _chainhelper = null;
    public static class ResumableSub_btnAbandon_Click extends BA.ResumableSub {
        public ResumableSub_btnAbandon_Click(fr.jalmevel.eliott.chgtcagesbande parent) {
            this.parent = parent;
        }
        fr.jalmevel.eliott.chgtcagesbande parent;
        SQL.ResultSetWrapper _curseur = null;
        int _i = 0;
        RandomAccessFile _fichier = null;
        int _base = 0;
        String _nomdest = "";
        String _nobande = "";
        String _datech = "";
        int _codebande = 0;
        int _result = 0;
        int _taille = 0;
        String _serverpath = "";
        boolean _success = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
    return;

case 0:
this.state = 1;
_curseur = new SQL.ResultSetWrapper();
_i = 0;
_fichier = new RandomAccessFile();
_base = 0;
_nomdest = "";
_nobande = "";
_datech = "";
_codebande = 0;
// Answering No here jumps straight to the end, so the activity stays open and nothing is sent.
Common.Msgbox2Async(BA.ObjectToCharSequence("Voulez-vous quitter la saisie des changements de cages ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 29;
return;
case 29:
this.state = 1;
_result = (Integer) result[0];
if (true) break;

case 1:
this.state = 28;
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
_codebande = parent.mostCurrent._mainpage._bande_courante;
 if (true) break;

case 4:
this.state = 27;
// The count comes back as a string and is compared with "0"; a batch with no cage changes skips
// the upload and goes to the server delete instead.
if ((chgtcagesbande._database.ExecQuerySingleResult("SELECT count(*) FROM ChgtCageBande WHERE CodeBande = "+BA.NumberToString(_codebande)).equals(BA.NumberToString(0))==false)) { 
this.state = 6;
}else {
this.state = 22;
}if (true) break;

case 6:
this.state = 7;
Common.Msgbox2Async(BA.ObjectToCharSequence("Avez-vous terminé la saisie des changements de cages ?"),BA.ObjectToCharSequence(""),"Oui","","Non",(CanvasWrapper.BitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(Common.Null)),processBA,false);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 30;
return;
case 30:
this.state = 7;
_result = (Integer) result[0];
if (true) break;

case 7:
this.state = 20;
// Answering No still reaches the finish step, so the activity closes without sending and the
// batch's rows are kept.
if (_result==Common.DialogResponse.POSITIVE) { 
this.state = 9;
}if (true) break;

case 9:
this.state = 10;
// The database and FTP client are copied from the starter before any use.
chgtcagesbande._database = parent.mostCurrent._starter._database;
chgtcagesbande._ftpclient = parent.mostCurrent._starter._ftpclient;
_prepareftpsession();
_nobande = BA.NumberToString(_codebande);
_datech = parent.mostCurrent._thdateref.formatDate(parent.mostCurrent.activityBA,(int) (parent.mostCurrent._mainpage._date_courante));
// If formatDate returns 12/05/24, this keeps characters 0-1, 3-4 and the last two, giving 120524;
// with batch 37 the server file becomes CA120524.37.
_datech = parent.mostCurrent._chainhelper.left(parent.mostCurrent.activityBA,_datech,(int) (2))+_datech.substring((int) (3),(int) (5))+parent.mostCurrent._chainhelper.right(parent.mostCurrent.activityBA,_datech,(int) (2));
_nomdest = _datech+"."+_nobande;
_nomdest = "CA"+_nomdest;
// Opened writable with little-endian byte order; the local file name is fixed and the date and
// batch only appear in the server name.
_fichier.Initialize2(Common.File.getDirInternalCache(),"CHGTCAGE.DAT",false,true);
_taille = (int) (20);
_curseur = (SQL.ResultSetWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.ResultSetWrapper(), chgtcagesbande._database.ExecQuery("SELECT * FROM ChgtCageBande WHERE CodeBande = "+BA.NumberToString(_codebande)));
_i = 0;
if (true) break;

case 10:
this.state = 13;
if (_curseur.NextRow()) {
this.state = 12;
}
if (true) break;

case 12:
// one fixed-size record of _taille bytes per cage change
this.state = 10;
// Record i starts at i*20 bytes, so the third row (i=2) starts at byte 40.
_base = (int) (_i*_taille);
_fichier.WriteLong(_curseur.GetInt("CodeMere"),(long) (_base));
_fichier.WriteDouble(_curseur.GetDouble("DateChangement"),_base+4);
_fichier.WriteInt(_curseur.GetInt("Bat"),_base+12);
_fichier.WriteInt(_curseur.GetInt("Salle"),_base+14);
_fichier.WriteInt(_curseur.GetInt("Cage"),_base+16);
_fichier.WriteInt(parent.mostCurrent._mainpage._code_operateur,_base+18);
_i++;
if (true) break;

case 13:
this.state = 14;
_fichier.Close();
_curseur.Close();
// The file and cursor are closed before the upload so the full file is sent.
Common.WaitFor("ftp_uploadcompleted", processBA, this, chgtcagesbande._ftpclient.UploadFile(processBA,Common.File.getDirInternalCache(),"CHGTCAGE.DAT",false,"/transfert/"+parent.mostCurrent._mainpage.deviceId+"/"+parent.mostCurrent._mainpage.speciesName+"/"+_nomdest));
this.state = 31;
return;
case 31:
this.state = 14;
_serverpath = (String) result[0];
_success = (Boolean) result[1];
if (true) break;

case 14:
this.state = 19;
if (_success) { 
this.state = 16;
}else {
this.state = 18;
}if (true) break;

case 16:
this.state = 19;
// The batch and the local file are removed only after a successful upload; on failure both stay so
// a later attempt can resend them.
parent.mostCurrent._basemodule._supprime_bande(parent.mostCurrent.activityBA,_codebande);
Common.File.Delete(Common.File.getDirInternalCache(),"CHGTCAGE.DAT");
 if (true) break;

case 18:
this.state = 19;
Common.MsgboxAsync(BA.ObjectToCharSequence("Impossible d'envoyer les changements de cages, réessayez plus tard."),BA.ObjectToCharSequence(""),processBA);
Common.WaitFor("msgbox_result", processBA, this, null);
this.state = 32;
return;
case 32:
this.state = 19;
_result = (Integer) result[0];
 if (true) break;

case 19:
this.state = 20;
 if (true) break;

case 20:
this.state = 27;
if (true) break;

case 22:
this.state = 23;
// With no cage changes to send, the server marker file is deleted; the outcome changes nothing
// that follows.
Common.WaitFor("ftp_deletecompleted", processBA, this, chgtcagesbande._ftpclient.DeleteFile(processBA,"/transfert/"+parent.mostCurrent._mainpage.deviceId+"/"+parent.mostCurrent._mainpage.speciesName+"/CHGTCAGE.act"));
this.state = 33;
return;
case 33:
this.state = 23;
_serverpath = (String) result[0];
_success = (Boolean) result[1];
if (true) break;

case 23:
this.state = 26;
if (_success) { 
this.state = 25;
}if (true) break;

case 25:
this.state = 26;
 if (true) break;

case 26:
this.state = 27;
 if (true) break;

case 27:
this.state = 28;
// Every path except No at the first prompt ends here, including a failed upload.
parent.mostCurrent._mainpage._hidekeyboard(parent.mostCurrent._activity);
parent.mostCurrent._activity.Finish();
 if (true) break;

case 28:
this.state = -1;
if (true) break;
            }
        }
        }
    }
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
public ResumableSub_Activity_Create(fr.jalmevel.eliott.chgtcagesbande parent,boolean firsttime) {
this.parent = parent;
this._firsttime = firsttime;
}
fr.jalmevel.eliott.chgtcagesbande parent;
boolean _firsttime;
int _y = 0;
int _hauteur = 0;
double _pas = 0;
String _requete = "";
SQL.ResultSetWrapper _curseur = null;
Object _sf = null;
PanelWrapper _pnl = null;
int _res = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{
// This resumable sub ends on its first resume and does no work.
this.state = -1;
}
}

}
