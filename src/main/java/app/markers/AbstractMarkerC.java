/*
 * Provides an abstract base with no members; subclasses inherit only Object's behaviour.
 */
package app.markers;

public abstract class AbstractMarkerC {
}
