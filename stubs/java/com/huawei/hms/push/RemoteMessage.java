/*
 * Stand-in for the Huawei HMS push SDK's RemoteMessage: a pass-through message from the push server.
 */
package com.huawei.hms.push;

public class RemoteMessage {
}
