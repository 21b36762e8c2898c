/*
 * Starts the printer SDK once per process when the application is created, and logs what it
 * reports.
 */
package com.fenghuangma.zsny;

import android.app.Application;
import android.util.Log;

import com.pelrotor.ctprinter.ctpl.CTPL;
import com.pelrotor.ctprinter.ctpl.RespCallback;

import java.util.LinkedHashMap;

/**
 * The app's Application: starts the printer SDK, whose results and responses are logged.
 */
public class App extends Application {
    public static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();
        // The application itself is the context passed to init; the anonymous callback only logs,
        // under tag App.
        CTPL.init(this, new RespCallback() {
            @Override
            public void onResponse(LinkedHashMap response) {
                Log.i(TAG, "printer response " + response);
            }

            @Override
            public void onResult(int port, int code) {
                Log.i(TAG, "printer port " + port + " result " + code);
            }
        });
    }
}
