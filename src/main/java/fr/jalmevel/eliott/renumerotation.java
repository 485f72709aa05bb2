// Stands in for the renumerotation module: its code is not in this source.
package fr.jalmevel.eliott;

/**
 * Declares no fields or methods, so it adds no behaviour of its own.
 */
public class renumerotation {}
