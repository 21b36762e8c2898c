// Stand-in for CameraX's LiveDataObservable: a holds its current value and a (shortened name)
// completes a completer with it.
package androidx.camera.core.impl;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class LiveDataObservable<T> {
    public T value;

    @SuppressWarnings("unchecked")
    public static Object a(LiveDataObservable<?> observable, CallbackToFutureAdapter.Completer<?> completer) {
        ((CallbackToFutureAdapter.Completer<Object>) completer).set(observable.value);
        return "LiveDataObservable fetch data";
    }
}
