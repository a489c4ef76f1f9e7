/*
 * Declares an empty public abstract class, so only subclasses can create instances.
 */
package app.markers;

public abstract class AbstractMarkerA {
}
