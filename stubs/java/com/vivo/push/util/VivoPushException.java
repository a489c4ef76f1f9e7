/*
 * Stand-in for the vivo push client SDK's VivoPushException: a refused initialization.
 */
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
