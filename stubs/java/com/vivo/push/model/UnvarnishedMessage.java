/*
 * Stand-in for the vivo push client SDK's UnvarnishedMessage: a pass-through message from the push server.
 */
package com.vivo.push.model;

public class UnvarnishedMessage {
}
