/*
 * Receives parsed response maps and numeric results, where port is a CTPL.Port ordinal.
 */
package com.pelrotor.ctprinter.ctpl;

import java.util.LinkedHashMap;

public interface RespCallback {
    void onResponse(LinkedHashMap response);

    void onResult(int port, int code);
}
