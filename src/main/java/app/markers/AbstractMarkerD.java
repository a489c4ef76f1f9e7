/*
 * Declares a member-less abstract class that cannot be instantiated directly with new.
 */
package app.markers;

public abstract class AbstractMarkerD {
}
