/*
 * Supplies an empty abstract superclass whose implicit constructor is public, taking no arguments.
 */
package app.markers;

public abstract class AbstractMarkerE {
}
