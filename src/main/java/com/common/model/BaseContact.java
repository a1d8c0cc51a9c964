/*
 * Serializable base bean holding a server id, reachable both as a public field and through
 * accessors.
 */
package com.common.model;

import java.io.Serializable;

/**
 * Base of the app's beans: an item with a server id.
 */
public class BaseContact implements Serializable {
    public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
