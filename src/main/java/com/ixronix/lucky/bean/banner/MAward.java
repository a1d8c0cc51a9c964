/*
 * Plain data holder with a title, a sponsor, three url strings and public total and drawn counts.
 */
package com.ixronix.lucky.bean.banner;

import com.common.model.BaseContact;

public class MAward extends BaseContact
{
    public String title;
    public String sponsor;
    public String url;
    public String url_200;
    public String url_500;
    public int total;
    public int drawn;

    private int event_id;
}
