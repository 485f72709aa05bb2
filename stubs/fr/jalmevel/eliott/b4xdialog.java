// Stand-in for the B4XDialog library class compiled into the app: shows a template in an AlertDialog and completes with the DialogResponse.
package fr.jalmevel.eliott;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdialog {
	public String _title = "";
	private Context context;

	public String _initialize(BA ba, B4XViewWrapper root) {
		context = ((View) root.getObject()).getContext();
		return "";
	}

	/**
	 * Shows the date picker with OK (the `yes` text, "OK" when empty), `no` and `cancel` buttons;
	 * completes with POSITIVE after taking the picked date, NEGATIVE, or CANCEL (also on back).
	 */
	public Common.ResumableSubWrapper _showtemplate(final b4xdatetemplate template, Object yes, Object no, Object cancel) {
		// This stub takes only a b4xdatetemplate and shows it in a native AlertDialog; the
		// library's ShowTemplate accepts any template and draws its dialog with XUI views over the
		// root panel.
		final BA.ResumableSub rsub = new BA.ResumableSub() {
			public void resume(BA ba, Object[] result) {
			}
		};
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				if (which == DialogResponse.POSITIVE)
					template.accept();
				finish(rsub, which);
			}
		};
		String ok = String.valueOf(yes);
		AlertDialog.Builder b = new AlertDialog.Builder(context).setView(template.createView(context))
				.setPositiveButton(ok.length() > 0 ? ok : "OK", click);
		if (_title.length() > 0)
			b.setTitle(_title);
		if (String.valueOf(cancel).length() > 0)
			b.setNeutralButton(String.valueOf(cancel), click);
		if (String.valueOf(no).length() > 0)
			b.setNegativeButton(String.valueOf(no), click);
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				finish(rsub, DialogResponse.CANCEL);
			}
		});
		b.show();
		Common.ResumableSubWrapper w = new Common.ResumableSubWrapper();
		w.setObject(rsub);
		return w;
	}

	private static void finish(BA.ResumableSub rsub, int result) {
		if (!rsub.completed)
			Common.ReturnFromResumableSub(rsub, result);
	}
}
