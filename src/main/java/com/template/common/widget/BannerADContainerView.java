/*
 * A fixed-height container that inflates the banner layout into itself and decides once, at
 * construction, whether that layout is shown. A purchase reported by the billing service always
 * hides it. Otherwise it is shown only when an ad service is registered and the remote flag allows
 * it.
 */
package com.template.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.template.common.R;
import com.template.util.AppConfigSpeedUpHelper;

import mt.service.ad.IADService;
import mt.service.billing.IBillingProxyService;

import tv.athena.core.axis.Axis;

/**
 * 横幅广告容器
 * 如果当前正式开通会员或者线上没有下发Banner广告配置则不会显示
 */
public class BannerADContainerView extends FrameLayout {

    /**
     * The XML constructor chains down to the four-argument form, so init runs once per instance
     * whichever constructor is used.
     */
    public BannerADContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerADContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BannerADContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_banner_container, this, true);

        // The remote boolean defaults to true, so a missing key still allows the banner.
        boolean alwaysShowBanner = AppConfigSpeedUpHelper.INSTANCE.getBoolean("shell_banner_always_show", true);
        IADService adService = Axis.Companion.getService(IADService.class);
        IBillingProxyService billingProxyService = Axis.Companion.getService(IBillingProxyService.class);
        // The purchase check comes first, so a purchased user never sees the banner, even when the
        // flag and the ad service are both present.
        if (billingProxyService != null && billingProxyService.isPurchased()) {
            view.setVisibility(GONE);
        } else if (adService != null && alwaysShowBanner) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Whatever height the parent offers is replaced by an exact pixel height. At density 2.0 that
     * is 100 px, and the int cast truncates any fraction.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //固定Banner广告高度为50dp
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (50 * getContext().getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY));
    }
}
