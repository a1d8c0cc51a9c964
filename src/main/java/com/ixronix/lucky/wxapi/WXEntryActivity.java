package com.ixronix.lucky.wxapi;

import com.umeng.socialize.f.b.a_2;

/**
 * Empty subclass; all behavior comes from the a_2 parent class.
 */
public class WXEntryActivity extends a_2 {
}
