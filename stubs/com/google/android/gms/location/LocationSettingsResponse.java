// Stand-in for Play services' LocationSettingsResponse: its result (field a, shortened name) holds the
// location settings states (field b).
package com.google.android.gms.location;

public class LocationSettingsResponse {
    public static class Result {
        public final LocationSettingsStates b;

        public Result(LocationSettingsStates b) {
            this.b = b;
        }
    }

    public final Result a;

    public LocationSettingsResponse(Result a) {
        this.a = a;
    }
}
