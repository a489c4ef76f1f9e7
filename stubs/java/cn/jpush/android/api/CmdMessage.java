/*
 * Stand-in for the JPush client SDK's CmdMessage: a command result from the push server.
 */
package cn.jpush.android.api;

public class CmdMessage {
}
