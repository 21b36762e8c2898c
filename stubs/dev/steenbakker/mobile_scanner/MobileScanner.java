// Stand-in for the mobile_scanner plugin's MobileScanner (shortened member names): no camera; d
// reports an error message to the error callback it was built with, m is its busy flag.
package dev.steenbakker.mobile_scanner;

import androidx.core.util.Consumer;

public class MobileScanner {
    public boolean m;
    private final Consumer<String> errorCallback;

    public MobileScanner(Consumer<String> errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void d(String error) {
        errorCallback.accept(error);
    }
}
