package com.alibaba.sdk.android.httpdns.f;

import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Tracks in-flight requests per host and request type so that other callers can wait on the same latch.
public class b_2 {
    public final b_3 b = new b_3();
    public final ConcurrentHashMap<String, b_3> c = new ConcurrentHashMap<>();
    public final Object a_4 = new Object();

    /**
     * A null or empty cacheKey shares the default state b. Any other key gets its own state,
     * created on first use.
     */
    public final b_3 a(final String cacheKey) {
        b_3 state;
        if (cacheKey != null && !cacheKey.isEmpty()) {
            state = c.get(cacheKey);
            if (state == null) {
                synchronized (a_4) {
                    // The second lookup under a_4 stops two callers from each creating a state for
                    // the same key.
                    state = c.get(cacheKey);
                    if (state == null) {
                        state = new b_3();
                        c.put(cacheKey, state);
                    }
                }
            }
        } else {
            state = b;
        }
        return state;
    }

    /**
     * Returns true only to the caller that claims host for this type, and that caller must later
     * call b to release waiters. Returns false if the host is already claimed or the type is none
     * of the three.
     */
    public final boolean c(final String host, final RequestIpType type, final String cacheKey) {
        final b_3 state = a(cacheKey);
        if (type == RequestIpType.both) {
            if (!state.c.contains(host)) {
                synchronized (state.g) {
                    if (!state.c.contains(host)) {
                        state.c.add(host);
                        state.f.put(host, new CountDownLatch(1));
                        return true;
                    }
                }
            }
        } else if (type == RequestIpType.v4) {
            if (!state.a.contains(host)) {
                synchronized (state.g) {
                    if (!state.a.contains(host)) {
                        state.a.add(host);
                        state.d.put(host, new CountDownLatch(1));
                        return true;
                    }
                }
            }
        } else if (type == RequestIpType.v6) {
            if (!state.b.contains(host)) {
                synchronized (state.g) {
                    if (!state.b.contains(host)) {
                        state.b.add(host);
                        state.e.put(host, new CountDownLatch(1));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Releases a claim: drops host from the in-flight set and counts down its latch, which wakes
     * waiters in d. The latch stays in the map, so later d calls return true at once until c
     * claims the host again.
     */
    public final void b(final String host, final RequestIpType type, final String cacheKey) {
        final b_3 state = a(cacheKey);
        synchronized (state.g) {
            switch (type) {
                case v4: {
                    state.a.remove(host);
                    final CountDownLatch latch = state.d.get(host);
                    if (latch != null) {
                        latch.countDown();
                    }
                    break;
                }
                case v6: {
                    state.b.remove(host);
                    final CountDownLatch latch = state.e.get(host);
                    if (latch != null) {
                        latch.countDown();
                    }
                    break;
                }
                case both: {
                    state.c.remove(host);
                    final CountDownLatch latch = state.f.get(host);
                    if (latch != null) {
                        latch.countDown();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns true if no latch is tracked or it opened within timeout. Returns false on timeout.
     */
    public final boolean d(final String host, final RequestIpType type, final String cacheKey, final long timeout, final TimeUnit unit) throws InterruptedException {
        final b_3 state = a(cacheKey);
        CountDownLatch latch = null;
        switch (type) {
            case v4:
                latch = state.d.get(host);
                break;
            case v6:
                latch = state.e.get(host);
                break;
            case both:
                latch = state.f.get(host);
                break;
        }
        if (latch != null) {
            return latch.await(timeout, unit);
        }
        return true;
    }

    /**
     * Per-key state: a/d track v4, b/e track v6, c/f track both; claims and releases lock on g.
     */
    public static class b_3 {
        public final Set<String> a = ConcurrentHashMap.newKeySet();
        public final Set<String> b = ConcurrentHashMap.newKeySet();
        public final Set<String> c = ConcurrentHashMap.newKeySet();
        public final ConcurrentHashMap<String, CountDownLatch> d = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, CountDownLatch> e = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, CountDownLatch> f = new ConcurrentHashMap<>();
        public final Object g = new Object();
    }
}
