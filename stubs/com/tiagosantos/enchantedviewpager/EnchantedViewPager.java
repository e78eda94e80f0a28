// Stand-in for the EnchantedViewPager library's pager (not served by any registry): a ViewPager
// that shrinks the pages beside the current one (useScale) and fades them unless removeAlpha.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {

    private boolean scale, alpha = true;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the current page, less its share of the left padding
                int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                float away = width > 0 ? Math.min(1f, Math.abs(position - (float) getPaddingLeft() / width)) : 0f;
                if (scale) {
                    page.setScaleY(1f - 0.15f * away);
                }
                if (alpha) {
                    page.setAlpha(1f - 0.5f * away);
                }
            }
        });
    }

    public void useScale() {
        scale = true;
    }

    public void removeAlpha() {
        alpha = false;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof EnchantedPagerAdapter && ((EnchantedPagerAdapter) adapter).carrousel) {
            int side = getResources().getDisplayMetrics().widthPixels / 8;
            setClipToPadding(false);
            setPadding(side, 0, side, 0);
            setPageMargin(side / 4);
        }
        super.setAdapter(adapter);
    }
}
