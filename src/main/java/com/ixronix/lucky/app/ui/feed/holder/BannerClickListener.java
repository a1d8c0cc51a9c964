/*
 * Turns a view click into a call to BannerAdapter.onItemClick with the tapped view and a position
 * fixed when the listener is made. Listeners come from the static factories, because the
 * constructor is private.
 */
package com.ixronix.lucky.app.ui.feed.holder;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    private final BannerHolder.BannerAdapter banner;
    /**
     * Captured once, so the listener keeps reporting this value even if the adapter's items move
     * later.
     */
    private final int position;

    private BannerClickListener(BannerHolder.BannerAdapter banner, int position) {
        this.banner = banner;
        this.position = position;
    }

    public static View.OnClickListener create(
            final BannerHolder.BannerAdapter banner, final int position) {
        return new BannerClickListener(banner, position);
    }

    private static View.OnClickListener createListener(
            final BannerHolder.BannerAdapter banner, final int position) {
        return new BannerClickListener(banner, position);
    }

    @Override
    public void onClick(View v) {
        banner.onItemClick(position, v);
    }
}
