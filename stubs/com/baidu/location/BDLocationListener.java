// Stand-in for the Baidu location SDK's BDLocationListener (not served): a plain stand-in, the fix callback.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
