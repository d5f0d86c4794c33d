/*
 * Delivers events, each an integer id with optional arguments, from any thread to the listeners
 * registered for that id. The single instance keeps a map from id to listener list, guarded by the
 * instance's own lock. register and unregister edit that map, and post either dispatches at once
 * or hands the dispatch to a Handler bound to the main looper. dispatch copies the list under the
 * lock and calls the listeners outside it, so a listener may post, register or unregister without
 * deadlock.
 */
package com.dorratra.app.logomakers.common;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide events between screens. Listeners register for one event id at a time and are always
 * called on the main thread: a post from the main thread is delivered at once, a post from any
 * other thread is handed to the main looper. Listeners must unregister when they go away.
 */
public class EventBus {

    /**
     * The ids are plain ints, so register and post must use the same constant. Each listener gets
     * the id back, which lets one listener serve several ids.
     */
    public static final int EVENT_SUBSCRIPTION_CHANGED = 1;
    public static final int EVENT_SELECT_HOME_TAB = 2;
    public static final int EVENT_REFRESH_TABS = 3;
    public static final int EVENT_SHOW_TEMPLATES = 4;
    public static final int EVENT_REFRESH = 5;
    public static final int REFRESH_BACKGROUNDS = 6;
    public static final int BANNER_UPDATED = 7;
    public static final int LOGO_UPDATED = 8;
    public static final int REFRESH_CHILDREN = 9;

    public interface EventListener {
        void onEvent(int id, Object... args);
    }

    private static volatile EventBus instance;

    /**
     * Maps an event id to its listeners in the order they registered. It is touched only inside
     * synchronized code, and an id's list is kept after its last listener leaves.
     */
    private final SparseArray<List<EventListener>> listeners = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once the instance
     * is published, and the inner check stops two threads racing past the first check from each
     * creating an instance.
     */
    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Registering the same listener twice for one id has no further effect.
     */
    public synchronized void register(EventListener listener, int id) {
        List<EventListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        // contains compares with equals, so two distinct objects that are equal count as one
        // listener.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(EventListener listener, int id) {
        List<EventListener> list = listeners.get(id);
        if (list != null) {
            // Removing a listener that was never registered changes nothing, and an id with no
            // list is ignored.
            list.remove(listener);
        }
    }

    public void post(final int id, final Object... args) {
        // A worker thread has no looper or a different one, so the test fails there and the call
        // goes through the Handler. The args array is captured by the Runnable and passed on
        // unchanged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, args);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(id, args);
                }
            });
        }
    }

    /**
     * Calls a copy of the list, so a listener may unregister itself while it is called.
     */
    private void dispatch(int id, Object... args) {
        List<EventListener> copy;
        synchronized (this) {
            List<EventListener> list = listeners.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            // A listener registered while this event is being delivered is not called for this
            // event, because the copy was taken before it joined.
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy) {
            listener.onEvent(id, args);
        }
    }
}
