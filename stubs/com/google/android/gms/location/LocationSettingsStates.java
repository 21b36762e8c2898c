// Stand-in for Play services' LocationSettingsStates: two location-usable flags (shortened names a, b).
package com.google.android.gms.location;

public class LocationSettingsStates {
    public final boolean a;
    public final boolean b;

    public LocationSettingsStates(boolean a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
