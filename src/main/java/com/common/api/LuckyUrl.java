/*
 * Holds API path constants and decides which paths fail silently, without a toast, when the device
 * is offline.
 */
package com.common.api;

public class LuckyUrl {

    public static final String user_open = "/user/app-open";
    public static final String mark_away = "/mark/away";
    public static final String mark_tab = "/mark/tab";
    public static final String mark_net = "/mark/net";
    public static final String mark_register = "/mark/register";
    public static final String mark_ad_click = "/mark/ad-click";
    public static final String mark_thing_type = "/mark/thing-type";
    public static final String mark_share_choosen = "/share/choosen";
    public static final String mark_radio_notification_click = "/mark/notification-click";
    public static final String mark_thing = "/mark/thing";
    public static final String mark_sr_choose = "/other/sr-choosen";
    public static final String FEED_COMPOSE = "/feed/compose";

    /**
     * Matching is exact string equality on bare paths as passed to BaseApi, so a path with a query
     * string or the server prefix never matches. mark_thing is not listed, so an offline request
     * to it still shows the toast.
     */
    public static boolean whiteList(String url) {
        return
                url.equals(user_open) ||
                        url.equals(mark_away) ||
                        url.equals(mark_tab) ||
                        url.equals(mark_net) ||
                        url.equals(mark_register) ||
                        url.equals(mark_ad_click) ||
                        url.equals(mark_thing_type) ||
                        url.equals(mark_share_choosen) ||
                        url.equals(mark_radio_notification_click) ||
                        url.equals(mark_sr_choose) ||
                        url.equals(FEED_COMPOSE);
    }
}
