// Stands in for the peseeprecheptel activity: its screen's code is not in this source.
package fr.jalmevel.eliott;

/**
 * Adds nothing to Activity, so only the platform's default lifecycle runs.
 */
public class peseeprecheptel extends android.app.Activity {}
