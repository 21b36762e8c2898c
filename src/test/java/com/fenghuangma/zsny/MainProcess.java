package com.fenghuangma.zsny;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;

/**
 * Plays the part of Android that gives the app its own process: before Robolectric creates the
 * application, Process.myPid() becomes the pid of a helper process whose command line is just the
 * package name. The helper is a cat on a pipe, so it ends with this JVM.
 */
public class MainProcess implements TestEnvironmentLifecyclePlugin {
    public static final String PACKAGE = "com.fenghuangma.zsny";
    private static Process helper;

    public static synchronized int pid() {
        if (helper == null) {
            try {
                helper = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " cat").start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return (int) helper.pid();
    }

    @Override
    public void onSetupApplicationState() {
        ShadowProcess.setPid(pid());
    }
}
