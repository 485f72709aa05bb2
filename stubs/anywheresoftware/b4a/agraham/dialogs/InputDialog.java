// Stand-in for agraham's Dialogs library (InputDialog.CustomLayoutDialog): an AlertDialog whose content is a panel.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

public class InputDialog {
	/**
	 * ShowAsync returns the shown AlertDialog as the sender of `dialog_ready(panel)` (raised once the
	 * caller waits for it) and of `dialog_result(DialogResponse)` (raised when a button closes it).
	 */
	public static class CustomLayoutDialog {
		private AlertDialog dialog;
		private boolean closed;
		private int width, height;

		public Object ShowAsync(CharSequence title, String positive, String cancel, String negative, final BA ba, Bitmap icon,
				boolean cancelable) {
			Context c = ba.activity != null ? ba.activity : ba.context;
			final PanelWrapper panel = new PanelWrapper();
			panel.setObject(new BALayout(c));
			AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle(title).setView(panel.getObject()).setCancelable(cancelable);
			if (positive.length() > 0)
				b.setPositiveButton(positive, null);
			if (cancel.length() > 0)
				b.setNeutralButton(cancel, null);
			if (negative.length() > 0)
				b.setNegativeButton(negative, null);
			if (icon != null)
				b.setIcon(new BitmapDrawable(c.getResources(), icon));
			final AlertDialog d = b.create();
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface di) {
					close(ba, d, DialogResponse.CANCEL);
				}
			});
			dialog = d;
			closed = false;
			d.show();
			if (width != 0 || height != 0)
				d.getWindow().setLayout(width, height);
			// Our own listeners replace the ones that always dismiss: a disabled button does nothing.
			for (final int which : new int[] {DialogResponse.POSITIVE, DialogResponse.CANCEL, DialogResponse.NEGATIVE}) {
				Button button = d.getButton(which);
				if (button != null)
					button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (v.isEnabled())
								close(ba, d, which);
						}
					});
			}
			BA.handler.post(new Runnable() {
				public void run() {
					ba.raiseEvent(d, "dialog_ready", panel);
				}
			});
			return d;
		}

		public void SetSize(int width, int height) {
			this.width = width;
			this.height = height;
			if (dialog != null && dialog.isShowing())
				dialog.getWindow().setLayout(width, height);
		}

		/** The dialog's button for that DialogResponse (POSITIVE, CANCEL or NEGATIVE). */
		public ButtonWrapper GetButton(int which) {
			ButtonWrapper w = new ButtonWrapper();
			w.setObject(dialog == null ? null : dialog.getButton(which));
			return w;
		}

		public void CloseDialog(BA ba, int result) {
			close(ba, dialog, result);
		}

		private void close(BA ba, AlertDialog d, int result) {
			if (d == null || d != dialog || closed)
				return;
			closed = true;
			d.dismiss();
			ba.raiseEvent(d, "dialog_result", result);
		}
	}
}
