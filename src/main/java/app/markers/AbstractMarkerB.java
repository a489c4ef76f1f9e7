/*
 * Defines a public abstract class with no fields, constructors or methods.
 */
package app.markers;

public abstract class AbstractMarkerB {
}
