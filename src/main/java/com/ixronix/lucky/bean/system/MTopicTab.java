/*
 * Read-only server settings; both values are 1-based, so a caller indexing a 0-based tab list
 * subtracts one, e.g. order 2 gives index 1.
 */
package com.ixronix.lucky.bean.system;

/**
 * Server choice for the topic list: the tab it opens on (order, 1-based) and the view mode
 * (display, 1-based).
 */
public class MTopicTab {
    private int order;
    private int display;

    public int getOrder() {
        return order;
    }

    public int getDisplay() {
        return display;
    }
}
