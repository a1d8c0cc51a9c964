package com.common.api;

/**
 * The envelope of every server reply: a state (0 = success), a message, the result payload and,
 * on a refused call, the error.
 */
public class BaseResponse<R> {

    private int state;
    private String message;
    private R result;
    private Error error;
    /**
     * Gson skips transient fields, so the tag is never read from the reply JSON. The caller sets
     * it after parsing to link the reply to its request.
     */
    private transient Object requestTag;

    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public R getResult() {
        return result;
    }

    public Error getError() {
        return error;
    }

    /**
     * A refused call whose message is worth showing.
     */
    public boolean needToToast() {
        // Example: state 3 with message "expired" gives true. State 0, or a null or empty message,
        // gives false.
        return state != 0 && message != null && message.length() > 0;
    }

    public Object getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(Object requestTag) {
        this.requestTag = requestTag;
    }
}
