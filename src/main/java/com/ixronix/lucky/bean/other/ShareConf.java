package com.ixronix.lucky.bean.other;

import com.common.model.BaseContact;

/**
 * Share settings kept by the lucky-ball game; nothing reads them yet.
 */
public class ShareConf extends BaseContact {
}
