/*
 * Read-only id and label of a list tab; being Serializable, it can be put into a Bundle or an
 * Intent extra.
 */
package com.ixronix.lucky.bean.thing;

import java.io.Serializable;

/**
 * A list tab the server offers; its id is the "method" the list is asked for with.
 */
public class ThingTab implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
