// Stand-in for the Qiniu upload SDK (not served), under the obfuscated name the app calls: com.e.a.c_2 stands
// for the upload callback. All three are called on the main thread.
package com.e.a;

import com.e.f.h;

import org.json.JSONObject;

public interface c_2 {
    /** Progress: bytes sent so far of the total. */
    void a(long transferredBytes, long totalBytes);

    /** Success: the JSON the upload server answered (it holds "key"). */
    void a(JSONObject info);

    /** Failure. */
    void a(h error);
}
