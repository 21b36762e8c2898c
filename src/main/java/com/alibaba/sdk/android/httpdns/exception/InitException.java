package com.alibaba.sdk.android.httpdns.exception;

/**
 * Thrown for init arguments that break the rules, such as bizTags.
 */
public class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }
}
