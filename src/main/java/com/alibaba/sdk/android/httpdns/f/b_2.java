package com.alibaba.sdk.android.httpdns.f;

import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Tracks in-flight requests per host and request type so that other callers can wait on the same latch.
public class b_2 {
    public final State defaultState = new State();
    public final ConcurrentHashMap<String, State> states = new ConcurrentHashMap<>();
    public final Object lock = new Object();

    /**
     * A null or empty cacheKey shares defaultState. Any other key gets its own state,
     * created on first use.
     */
    public final State state(final String cacheKey) {
        State state;
        if (cacheKey != null && !cacheKey.isEmpty()) {
            state = states.get(cacheKey);
            if (state == null) {
                synchronized (lock) {
                    // The second lookup under lock stops two callers from each creating a state for
                    // the same key.
                    state = states.get(cacheKey);
                    if (state == null) {
                        state = new State();
                        states.put(cacheKey, state);
                    }
                }
            }
        } else {
            state = defaultState;
        }
        return state;
    }

    /**
     * Returns true only to the caller that claims host for this type, and that caller must later
     * call release to free waiters. Returns false if the host is already claimed or the type is none
     * of the three.
     */
    public final boolean claim(final String host, final RequestIpType type, final String cacheKey) {
        final State state = state(cacheKey);
        if (type == RequestIpType.both) {
            if (!state.bothHosts.contains(host)) {
                synchronized (state.lock) {
                    if (!state.bothHosts.contains(host)) {
                        state.bothHosts.add(host);
                        state.bothLatches.put(host, new CountDownLatch(1));
                        return true;
                    }
                }
            }
        } else if (type == RequestIpType.v4) {
            if (!state.v4Hosts.contains(host)) {
                synchronized (state.lock) {
                    if (!state.v4Hosts.contains(host)) {
                        state.v4Hosts.add(host);
                        state.v4Latches.put(host, new CountDownLatch(1));
                        return true;
                    }
                }
            }
        } else if (type == RequestIpType.v6) {
            if (!state.v6Hosts.contains(host)) {
                synchronized (state.lock) {
                    if (!state.v6Hosts.contains(host)) {
                        state.v6Hosts.add(host);
                        state.v6Latches.put(host, new CountDownLatch(1));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Releases a claim: drops host from the in-flight set and counts down its latch, which wakes
     * waiters in await. The latch stays in the map, so later await calls return true at once until
     * claim takes the host again.
     */
    public final void release(final String host, final RequestIpType type, final String cacheKey) {
        final State state = state(cacheKey);
        synchronized (state.lock) {
            switch (type) {
                case v4: {
                    state.v4Hosts.remove(host);
                    final CountDownLatch latch = state.v4Latches.get(host);
                    if (latch != null) {
                        latch.countDown();
                    }
                    break;
                }
                case v6: {
                    state.v6Hosts.remove(host);
                    final CountDownLatch latch = state.v6Latches.get(host);
                    if (latch != null) {
                        latch.countDown();
                    }
                    break;
                }
                case both: {
                    state.bothHosts.remove(host);
                    final CountDownLatch latch = state.bothLatches.get(host);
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
    public final boolean await(final String host, final RequestIpType type, final String cacheKey, final long timeout, final TimeUnit unit) throws InterruptedException {
        final State state = state(cacheKey);
        CountDownLatch latch = null;
        switch (type) {
            case v4:
                latch = state.v4Latches.get(host);
                break;
            case v6:
                latch = state.v6Latches.get(host);
                break;
            case both:
                latch = state.bothLatches.get(host);
                break;
        }
        if (latch != null) {
            return latch.await(timeout, unit);
        }
        return true;
    }

    /**
     * Per-key state: the claimed hosts and their latches for each address type; claims and
     * releases synchronize on lock.
     */
    public static class State {
        public final Set<String> v4Hosts = ConcurrentHashMap.newKeySet();
        public final Set<String> v6Hosts = ConcurrentHashMap.newKeySet();
        public final Set<String> bothHosts = ConcurrentHashMap.newKeySet();
        public final ConcurrentHashMap<String, CountDownLatch> v4Latches = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, CountDownLatch> v6Latches = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, CountDownLatch> bothLatches = new ConcurrentHashMap<>();
        public final Object lock = new Object();
    }
}
