/*
 * Stand-in for the vivo push client SDK's UPSNotificationMessage: a notification from the push server.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
}
