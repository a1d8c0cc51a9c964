/*
 * Binds account badges onto image views: a label icon, the VIP tier icon, and the famous or
 * enterprise badge. Each is shown or hidden from MAccount's derived values. In bindUserIcons the
 * VIP icon is set first, and a famous or enterprise badge then hides it, so those badges take
 * precedence.
 */
package com.ixronix.echo.data.model.account;

import android.view.View;
import android.widget.ImageView;

import com.common.base.BaseView;
import com.common.util.DefaultImages;
import com.common.util.StringUtil;
import com.ixronix.lucky.R;

public class UserUIUtils {
    /**
     * Shows the label drawable when getVipLable is non-zero and hides the view otherwise; a null
     * view is skipped, but mAccount must be non-null.
     */
    public static void setVipLableIcon(MAccount mAccount, ImageView vipLableView) {
        if (vipLableView != null) {
            int label = mAccount.getVipLable();
            if (label != 0) {
                vipLableView.setVisibility(View.VISIBLE);
                vipLableView.setImageResource(label);
            } else {
                vipLableView.setVisibility(View.GONE);
            }
        }
    }

    public static void bindUserIcons(MAccount mAccount, ImageView vipLevelIcon, ImageView famousLableIcon, BaseView baseView) {
        if (vipLevelIcon != null) {
            // A null account leaves both views untouched, because the famous block below also
            // checks for null.
            if (mAccount == null) {
                return;
            }
            // Same test as isPaid, because getVipIcon is non-zero only for pay_class 1 and above.
            if (mAccount.pay_status == 1 && mAccount.getVipIcon() != 0) {
                vipLevelIcon.setVisibility(View.VISIBLE);
                vipLevelIcon.setImageResource(mAccount.getVipIcon());
            } else {
                vipLevelIcon.setVisibility(View.GONE);
            }
        }
        if (famousLableIcon != null && mAccount != null) {
            // Enterprise is checked before famous; both load famous_icon when it is set and
            // otherwise use the default famous drawable.
            if (mAccount.isEnterprise()) {
                famousLableIcon.setVisibility(View.VISIBLE);
                if (vipLevelIcon != null) {
                    vipLevelIcon.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(mAccount.famous_icon)) {
                    DefaultImages.loadImage(baseView, famousLableIcon, mAccount.famous_icon);
                } else {
                    famousLableIcon.setImageResource(R.drawable.famous_person_icon);
                }
            } else if (mAccount.isFamous()) {
                famousLableIcon.setVisibility(View.VISIBLE);
                if (vipLevelIcon != null) {
                    vipLevelIcon.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(mAccount.famous_icon)) {
                    DefaultImages.loadImage(baseView, famousLableIcon, mAccount.famous_icon);
                } else {
                    famousLableIcon.setImageResource(R.drawable.famous_person_icon);
                }
            } else {
                famousLableIcon.setVisibility(View.GONE);
            }
        }
    }
}
