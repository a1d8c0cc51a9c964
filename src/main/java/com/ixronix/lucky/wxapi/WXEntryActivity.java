package com.ixronix.lucky.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Empty subclass; all behavior comes from the WXCallbackActivity parent class.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
