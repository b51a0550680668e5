/*
 * Decodes every overlay texture once at construction into a GPUFilterItem paired with a blend
 * type; getItem returns the stored items by index.
 */
package com.bramerel.filter.gpu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlays: a texture from assets/filter/overlay, each blended over the photo its own way.
 */
public class GPUFilterCollection implements FilterCollection {
    private static final String[] TEXTURES = {"light.png", "frame.png", "dust.png", "sunset.png"};
    /**
     * Parallel to TEXTURES by index and read once for each texture, so it needs at least as many
     * entries.
     */
    private static final FilterType[] BLENDS = {
            FilterType.BLEND_NORMAL, FilterType.BLEND_NORMAL, FilterType.BLEND_DISSOLVE, FilterType.BLEND_DISSOLVE};
    private final List<GPUFilterBase> items = new ArrayList<>();

    public GPUFilterCollection(Context context) {
        for (int i = 0; i < TEXTURES.length; i++) {
            GPUFilterItem item = new GPUFilterItem();
            item.context = context;
            item.setFilterType(BLENDS[i]);
            // A texture that fails to decode leaves this item's bitmap null.
            item.bitmap = GPUFilterList.decodeAsset(context, "filter/overlay/" + TEXTURES[i]);
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public GPUFilterBase getItem(int index) {
        return items.get(index);
    }
}
