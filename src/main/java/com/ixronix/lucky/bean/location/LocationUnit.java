/*
 * A tree node: getChild gives the units one level down, and each of those carries its own list, so
 * the whole tree hangs from the top unit.
 */
package com.ixronix.lucky.bean.location;

import java.util.ArrayList;

/**
 * A country, province or city in the server's location tree, with the units under it.
 */
public class LocationUnit {
    private String name;
    private String value;
    private ArrayList<LocationUnit> child;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<LocationUnit> getChild() {
        return child;
    }
}
