/*
 * Forwards a click on a banner award view to the header holder's insideOnClick, passing along the
 * award captured when the listener was made together with the clicked view.
 */
package com.ixronix.lucky.app.ui.feed;

import android.view.View;

import com.ixronix.lucky.bean.banner.MAward;

final class BannerAwardClickListener implements View.OnClickListener {

    private final BannerDetailsActivity.HeaderHolder holder;
    private final MAward award;

    private BannerAwardClickListener(BannerDetailsActivity.HeaderHolder bannerDetailsActivity, MAward award) {
        this.holder = bannerDetailsActivity;
        this.award = award;
    }

    /**
     * The constructor is private, so this factory is the only way to get a listener bound to a
     * holder and award.
     */
    public static View.OnClickListener create(
            BannerDetailsActivity.HeaderHolder bannerDetailsActivity,
            MAward award) {
        return new BannerAwardClickListener(bannerDetailsActivity, award);
    }

    @Override
    public void onClick(View view) {
        holder.insideOnClick(award, view);
    }
}
