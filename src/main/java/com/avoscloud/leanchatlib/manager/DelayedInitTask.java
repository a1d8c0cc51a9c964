package com.avoscloud.leanchatlib.manager;

/**
 * Runnable used by scheduleDelayedInit; it holds the manager strongly until it runs.
 */
final class DelayedInitTask implements Runnable {
    private final ChatManager manager;

    private DelayedInitTask(ChatManager manager) {
        this.manager = manager;
    }

    public static Runnable of(ChatManager manager) {
        return new DelayedInitTask(manager);
    }

    private static Runnable wrap(ChatManager manager) {
        return new DelayedInitTask(manager);
    }

    /**
     * Calls back into the package-private runDelayedInit on the handler's thread.
     */
    @Override
    public void run() {
        manager.runDelayedInit();
    }
}
