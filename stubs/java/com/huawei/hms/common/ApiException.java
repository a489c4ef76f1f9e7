/*
 * Stand-in for the Huawei HMS Core SDK's ApiException: a refused call.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
