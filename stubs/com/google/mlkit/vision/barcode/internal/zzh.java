// Stand-in for ML Kit's barcode scanner (shortened name zzh): close() closes it.
package com.google.mlkit.vision.barcode.internal;

import java.io.Closeable;

public class zzh implements Closeable {
    public boolean closed;

    @Override
    public void close() {
        closed = true;
    }
}
