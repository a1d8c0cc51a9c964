/*
 * Read-only wrapper for a decoded push; the type parameter picks the message class for each push
 * type, and with no setters the fields keep whatever the building code puts in them.
 */
package com.ixronix.lucky.bean.message;

/**
 * An IM push: its content is JSON whose data holds the push type and the message of that type.
 */
public class PushModle<T> {
    private Data<T> data;

    public Data<T> getData() {
        return data;
    }

    public static class Data<T> {
        /**
         * Push type code, which callers read to decide which message class T should be.
         */
        private int type;
        private T message;

        public int getType() {
            return type;
        }

        public T getMessage() {
            return message;
        }
    }
}
