/*
 * Empty abstract base class that declares no members.
 */
package com.rallalia.ZJBaseUtils.Thread;

public abstract class ThreadBase {

}
