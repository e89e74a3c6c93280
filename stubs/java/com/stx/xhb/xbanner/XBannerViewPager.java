// Stand-in for XBanner's pager (com.stx.xhb.xbanner.XBannerViewPager).
package com.stx.xhb.xbanner;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class XBannerViewPager extends ViewPager {

    public XBannerViewPager(Context context) {
        super(context);
    }

    /** Jumps to the page of that position, with or without the scroll animation. */
    public void setBannerCurrentItemInternal(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }
}
