// Stand-in for the Qiniu upload SDK (not served), under the obfuscated name the app calls: com.e.a_2 stands
// for the SDK's upload exception, thrown when an upload cannot even be started.
package com.e;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
