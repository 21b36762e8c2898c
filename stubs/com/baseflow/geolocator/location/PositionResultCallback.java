// Stand-in for the geolocator plugin's PositionResultCallback: receives a position or an error code.
package com.baseflow.geolocator.location;

import android.location.Location;
import com.baseflow.geolocator.errors.ErrorCodes;

public interface PositionResultCallback {
    void onPositionChanged(Location location);

    void onError(ErrorCodes errorCode);
}
