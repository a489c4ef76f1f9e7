/*
 * Stand-in for the Xiaomi MiPush client SDK's ErrorCode: result codes of commands.
 */
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_INVALID_PAYLOAD = 1;
}
