// Stand-in for the B4A runtime's ServiceHelper: makes sure the starter service was created before
// an activity goes on.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static class StarterHelper {
		/** Creates the starter service once; true when the activity may go on at once. */
		public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean b) {
			// waitForLayout and b are ignored and the result is always true, whereas the B4A
			// helper can return false and run waitForLayout once the starter service has started.
			try {
				Class.forName(activity.getPackageName() + ".starter").getMethod("startFromHelper", android.content.Context.class)
						.invoke(null, activity.getApplicationContext());
			} catch (Exception e) {
				throw BA.toRuntime(e);
			}
			return true;
		}
	}
}
