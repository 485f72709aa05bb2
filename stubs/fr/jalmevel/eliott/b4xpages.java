// Stand-in for the B4XPages library compiled into the app: it keeps the one main page, creates it
// with its _initialize and raises B4XPage_Created with the activity's root panel.
package fr.jalmevel.eliott;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xpages {
	private static b4xmainpage mainPage;

	public static b4xmainpage _mainpage(BA ba) {
		return mainPage;
	}

	/** Creates the main page once, then shows it in the activity's root. */
	public static void _initialize(BA ba, ActivityWrapper activity) throws Exception {
		if (mainPage == null) {
			mainPage = new b4xmainpage();
			mainPage._initialize(ba);
		}
		B4XViewWrapper root = new B4XViewWrapper();
		root.setObject(activity.getObject());
		// This is raised on every call here, while B4XPages raises B4XPage_Created only once per
		// page.
		mainPage.ba.raiseEvent(null, "b4xpage_created", root);
	}
}
