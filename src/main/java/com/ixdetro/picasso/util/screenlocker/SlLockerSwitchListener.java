/*
 * Abstract listener with a static registry: add registers a listener, notifySwitch calls onSwitch
 * on each registered one, and clear empties the list. Listeners stay registered until clear is
 * called.
 */
package com.ixdetro.picasso.util.screenlocker;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏开关变化的监听
 */
public abstract class SlLockerSwitchListener {
    private static final List<SlLockerSwitchListener> sListeners = new ArrayList<>();

    public abstract void onSwitch(boolean enabled);

    public static synchronized void add(SlLockerSwitchListener listener) {
        sListeners.add(listener);
    }

    public static synchronized void notifySwitch(boolean enabled) {
        // Iterates over a copy, so a listener that calls add or clear during its callback does not
        // cause a ConcurrentModificationException.
        for (SlLockerSwitchListener listener : new ArrayList<>(sListeners)) {
            listener.onSwitch(enabled);
        }
    }

    public static synchronized void clear() {
        sListeners.clear();
    }
}
