/*
 * Stand-in for the JPush client SDK's CustomMessage: a pass-through message from the push server.
 */
package cn.jpush.android.api;

public class CustomMessage {
}
