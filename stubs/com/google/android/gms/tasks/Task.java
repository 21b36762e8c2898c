// Stand-in for Play services' Task (shortened names): j() tells whether it succeeded, h() gives the
// result. Play services implements it.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean j();

    public abstract TResult h();
}
