/*
 * Scales, fades and shifts each page according to how far its center sits from the pager's visible
 * center, measured in pager widths. The same distance sets the alpha of the page's
 * lock_pager_shadow child, if it has one.
 */
package com.template.push;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CustomTransFormer implements android.support.v4.view.ViewPager.PageTransformer  {

    private ViewPager viewPager;
    private int translationDistance;

    public CustomTransFormer(Context context) {
        translationDistance = dpToPx(context, 180f);
    }

    @Override
    public void transformPage(View page, float position) {
        // Cached from the first page's parent, so every page must be a direct child of the same
        // ViewPager.
        if (viewPager == null) {
            viewPager = (ViewPager) page.getParent();
        }
        // With a pager width of 1000 and a page one full page to the right, left is 1000. That
        // gives a scale of 0.85, an alpha of 0.5, a shadow alpha of 1 and a translation of -0.15
        // times translationDistance.
        float left = page.getLeft() - viewPager.getScrollX() + page.getMeasuredWidth() / 2 - viewPager.getMeasuredWidth() / 2;
        float translationFactor = 0.15f * left / viewPager.getMeasuredWidth();
        float alphaFactor = 0.5f * left / viewPager.getMeasuredWidth();
        float shadowAlphaFactor = left / viewPager.getMeasuredWidth();
        float scaleX = 1 - Math.abs(translationFactor);
        float scaleY = 1 - Math.abs(translationFactor);
        float alpha = 1 - Math.abs(alphaFactor);
        float shadowAlpha = Math.abs(shadowAlphaFactor);
        // The scale stays positive only while left is under about 6.67 pager widths; pages farther
        // out are left unchanged.
        if (scaleX > 0) {
            page.setScaleX(scaleX);
            page.setScaleY(scaleY);
            page.setAlpha(alpha);
            page.setTranslationX(-translationDistance * translationFactor);
            if (page.findViewById(R.id.lock_pager_shadow) != null) {
                page.findViewById(R.id.lock_pager_shadow).setAlpha(shadowAlpha);
            }
        }
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 180 dp at density 2 gives 360.5, which is cast down to 360.
        return (int) (dp * scale + 0.5f);
    }
}
