/*
 * Declares an empty abstract class, usable only as a supertype, never instantiated directly.
 */
package app.base;

public abstract class BaseEntity {
}
