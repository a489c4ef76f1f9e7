/*
 * Stand-in for the Honor push SDK's HonorPushDataMsg: a pass-through message from the push server.
 */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
