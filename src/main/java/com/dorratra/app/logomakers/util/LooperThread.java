/*
 * Runs a thread with its own message loop, started by the constructor, onto which other threads
 * queue runnables; post blocks until run has created the handler.
 */
package com.dorratra.app.logomakers.util;

import android.os.Handler;
import android.os.Looper;

/**
 * LooperThread class. Looper thread implementation.
 */
public class LooperThread extends Thread {

    /**
     * Volatile so the unlocked check in post sees the handler that run publishes.
     */
    public volatile Handler handler = null;
    private final Object lock = new Object();

    public LooperThread(String name) {

        this.setName(name);
        this.start();
    }

    public void post(Runnable runnable) {

        post(runnable, 0);
    }

    public void post(Runnable runnable, int delayMillis) {

        // Wait until the looper thread has created its handler
        if (handler == null) {

            synchronized (lock) {

                if (handler == null) {

                    try {

                        lock.wait();
                    } catch (Throwable e) {

                        e.printStackTrace();
                    }
                }
            }
        }

        // If the wait is interrupted before the handler exists, the runnable is not posted.
        if (handler != null) {

            if (delayMillis <= 0) {

                handler.post(runnable);
            } else {

                handler.postDelayed(runnable, delayMillis);
            }
        }
    }

    @Override
    public void run() {

        // prepare must precede creating the Handler so it binds to this thread's looper.
        Looper.prepare();

        synchronized (lock) {

            handler = new Handler();
            lock.notifyAll();
        }

        Looper.loop();
    }
}
