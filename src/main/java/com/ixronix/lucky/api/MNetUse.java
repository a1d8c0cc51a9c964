/*
 * Records how long the device stays on one network type and hands each finished record to ApiLog.
 * A single shared instance holds the start and end times in seconds and the network type at the
 * start. restartRecording begins a record, endAndSaveLog stamps its end and stores it as JSON in
 * shared preferences, and a later uploadSavedLog passes that stored record to ApiLog before
 * starting a new one. uploadOnNetworkChange closes and reports the record directly when the
 * network type differs from the recorded one.
 */
package com.ixronix.lucky.api;

import android.text.TextUtils;

import com.android.pc.util.Handler_Network;
import com.android.pc.util.Handler_SharedPreferences;
import com.common.base.AppContext;
import com.common.model.BaseContact;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;

public class MNetUse extends BaseContact {

    /**
     * Shared preferences key holding the last saved record as JSON; an empty string means nothing
     * is pending.
     */
    private static final String KEY_NET_LOG = "echo_net_log";
    private static MNetUse      sNetUse     = new MNetUse();
    private              long   start_time;
    private              long   end_time;
    private              String net_way;

    private MNetUse(){}

    public static MNetUse getInstance(){
        return sNetUse;
    }

    public void markStartTime() {
        start_time = System.currentTimeMillis() / 1000;
    }

    public long getStart_time() {
        return start_time;
    }

    public void markEndTime() {
        end_time = System.currentTimeMillis() / 1000;
    }

    public long getEnd_time() {
        //读取结束时间时清除本地保存的log
        Handler_SharedPreferences.saveStringByKey(KEY_NET_LOG, "");
        return end_time;
    }

    /**
     * Duration in whole seconds, so start 1000 and end 1065 give 65; the value is only meaningful
     * after markEndTime has run for the current start.
     */
    public long getUse_time() {
        return end_time - start_time;
    }

    private void setNet_way(String net_way) {
        this.net_way = net_way;
    }

    public String getNet_way() {
        return net_way;
    }

    public static void endAndSaveLog() {
        MNetUse netLog = MNetUse.getInstance();
        // A start time of 0 means recording has not begun, so nothing is saved.
        if (netLog.getStart_time() > 0) {
            netLog.markEndTime();
            String netLogJson = JsonUtil.toJson(netLog);
            Handler_SharedPreferences.saveStringByKey(MNetUse.KEY_NET_LOG, netLogJson);
            LogUtil.log("netuse:" + netLogJson);
        }
    }

    public static void uploadSavedLog() {
        String netLogJson = Handler_SharedPreferences.getStringByKey(KEY_NET_LOG);
        if (!TextUtils.isEmpty(netLogJson)) {
            // The restored object is a new instance, separate from the shared one, and only
            // carries the saved fields to ApiLog.
            MNetUse netLog = JsonUtil.fromJson(netLogJson, MNetUse.class);
            ApiLog.getInstance().markNet(netLog);
        }
        // Runs even when nothing was saved, so each call starts a fresh record and clears the
        // stored one.
        MNetUse.restartRecording();
    }

    public static void uploadOnNetworkChange() {
        if (Handler_Network.isNetworkAvailable(AppContext.instance)) {
            MNetUse netLog = MNetUse.getInstance();
            // Reports only when a record is running and the current network type differs from the
            // recorded one; a null recorded type counts as different. A record started on one type
            // and checked on another is closed, sent and restarted.
            if (netLog.getStart_time() != 0
                    && (netLog.getNet_way() == null || !netLog.getNet_way()
                    .equals(Handler_Network.getNetWorkType()))) {
                if (netLog != null) {
                    netLog.markEndTime();
                    ApiLog.getInstance().markNet(netLog);
                    restartRecording();
                }
            }
        }
    }

    /**
     * Stores the current network type, stamps the start time and clears any saved record so it is
     * not reported twice.
     */
    public static void restartRecording() {
        MNetUse.getInstance().setNet_way(Handler_Network.getNetWorkType());
        MNetUse.getInstance().markStartTime();
        Handler_SharedPreferences.saveStringByKey(KEY_NET_LOG, "");
    }
}
