// Stand-in for the EnchantedViewPager library's adapter (not served by any registry): a
// PagerAdapter over a list whose carousel setting shows the neighbouring pages at the sides.
package com.tiagosantos.enchantedviewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class EnchantedPagerAdapter extends PagerAdapter {

    private final List<?> items;

    boolean carrousel;

    public EnchantedPagerAdapter(List<?> items) {
        this.items = items;
    }

    public void enableCarrousel() {
        carrousel = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
