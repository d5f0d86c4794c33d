/*
 * Keeps one process-wide map from string keys to Bundle objects, reached through getInstance, so
 * state put by one object can be fetched later by another that uses the same key.
 */
package com.dorratra.app.logomakers.helpers;

import android.os.Bundle;

import java.util.HashMap;

public class BundleCache {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile BundleCache instance;

    private HashMap<String, Bundle> bundles;

    public static BundleCache getInstance(){
        BundleCache result = instance;
        if(result == null){
            synchronized (BundleCache.class) {
                result = instance;
                if(result == null)
                    instance = result = new BundleCache();
            }
        }
        return result;
    }

    private BundleCache(){
        bundles = new HashMap<>();
    }

    public void clear(){
        bundles.clear();
    }

    public void put(String key, Bundle state){
        this.bundles.put(key, state);
    }

    public Bundle get(String key){
        return this.bundles.get(key);
    }

    public boolean contains(String key){
        // A key stored with a null Bundle counts as absent.
        return this.bundles.get(key) != null;
    }
}
