// Stands in for the fichemere activity: its screen's code is not in this source.
package fr.jalmevel.eliott;

/**
 * Adds nothing to Activity; the cage-change screen's mother button starts it.
 */
public class fichemere extends android.app.Activity {}
