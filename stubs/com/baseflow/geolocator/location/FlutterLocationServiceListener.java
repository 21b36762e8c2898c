// Stand-in for the geolocator plugin's FlutterLocationServiceListener: holds the method-call result
// (field a, shortened names: a is success, c is error) that the location-service answer goes to.
package com.baseflow.geolocator.location;

public class FlutterLocationServiceListener {
    public interface Result {
        void a(Object result);

        void c(String errorCode, String errorMessage, Object errorDetails);
    }

    public final Result a;

    public FlutterLocationServiceListener(Result a) {
        this.a = a;
    }
}
