package com.bramerel.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The colour looks of one group of the filter screen: group g holds F(10g) to F(10g+9), as far as
 * they exist. Each look renders its thumbnail from thumbnailAsset, or when that is empty from the
 * group's icon.
 */
public class GPUFilterList {
    private static final int GROUP_SIZE = 10;
    private final List<GPUFilterBase> filters = new ArrayList<>();

    public GPUFilterList(Context context, int group, String thumbnailAsset) {
        Bitmap thumbnailSource = null;
        for (int i = 0; i < GROUP_SIZE; i++) {
            FilterType type;
            try {
                type = FilterType.valueOf("F" + (group * GROUP_SIZE + i));
            } catch (IllegalArgumentException e) {
                break;
            }
            if (thumbnailSource == null) {
                thumbnailSource = decodeAsset(context,
                        thumbnailAsset.isEmpty() ? "filter/icon/f" + group + ".png" : thumbnailAsset);
            }
            FilterProcessor item = new FilterProcessor();
            item.context = context;
            item.setFilterType(type);
            item.setSourceBitmap(thumbnailSource);
            filters.add(item);
        }
    }

    static Bitmap decodeAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCount() {
        return filters.size();
    }

    public GPUFilterBase getFilter(int index) {
        return filters.get(index);
    }
}
