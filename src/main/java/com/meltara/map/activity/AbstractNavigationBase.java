/*
 * Empty abstract base class with no members.
 */
package com.meltara.map.activity;

public abstract class AbstractNavigationBase {
}
