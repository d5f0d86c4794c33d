/*
 * A read-only holder of one key string, null until filled.
 */
package com.dorratra.app.model;

/**
 * Answer of the poster API's apps_key call: the key that the poster calls send back.
 */
public class PosterKey {
    private String key;

    public String getKey() {
        return key;
    }
}
