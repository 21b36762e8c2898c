package androidx.collection;

import android.util.SparseArray;

import java.util.AbstractMap;

/**
 * Field table helper: puts a field's name and byte length under its key byte.
 */
public abstract class a {
    public static void o(String name, int length, SparseArray table, byte key) {
        table.put(key, new AbstractMap.SimpleEntry(name, length));
    }
}
