// Stands in for the saillie activity: its screen's code is not in this source.
package fr.jalmevel.eliott;

/**
 * Adds nothing to Activity, so only the platform's default lifecycle runs.
 */
public class saillie extends android.app.Activity {}
