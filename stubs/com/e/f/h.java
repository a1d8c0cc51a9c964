// Stand-in for the Qiniu upload SDK (not served), under the obfuscated name the app calls: com.e.f.h stands
// for the response info of a failed upload (HTTP status, or -1 when no answer came, and what went wrong).
package com.e.f;

public class h {
    public final int statusCode;
    public final String error;

    public h(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{status: " + statusCode + ", error: " + error + "}";
    }
}
