/*
 * An abstract class with an empty body, so it adds no fields or behavior.
 */
package com.meltara.push;

public abstract class PushChannelBase {

}
