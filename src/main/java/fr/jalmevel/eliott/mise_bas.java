// Stands in for the mise_bas activity: its screen's code is not in this source.
package fr.jalmevel.eliott;

/**
 * Adds nothing to Activity, so only the platform's default lifecycle runs.
 */
public class mise_bas extends android.app.Activity {}
