// Stand-in for the geolocator plugin's ErrorCodes: the two codes the project reports; a() gives the
// description sent with the code.
package com.baseflow.geolocator.errors;

public enum ErrorCodes {
    errorWhileAcquiringPosition("An unexpected error occurred while trying to acquire the device's position."),
    locationServicesDisabled("Location services are disabled.");

    private final String description;

    ErrorCodes(String description) {
        this.description = description;
    }

    public String a() {
        return description;
    }
}
