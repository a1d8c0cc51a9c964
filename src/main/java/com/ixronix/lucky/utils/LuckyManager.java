package com.ixronix.lucky.utils;

/**
 * Base for managers. The class name is taken in the constructor.
 */
public class LuckyManager {

    /**
     * Static, so it holds the class name of whichever manager was built most recently.
     */
    protected static String className;

    protected LuckyManager() {
        className = getClass().getName();
    }

    /**
     * Lets go of what the manager holds.
     */
    public void release() {
    }
}
