// Stands in for the sorties_jour activity: its screen's code is not in this source.
package fr.jalmevel.eliott;

/**
 * Adds nothing to Activity, so only the platform's default lifecycle runs.
 */
public class sorties_jour extends android.app.Activity {}
