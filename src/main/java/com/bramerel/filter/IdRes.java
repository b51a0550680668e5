/*
 * Maps short names used by the filter code to the filter screen's view ids in the app's generated
 * R.id class. Renaming an id in a layout means changing the matching constant here.
 */
package com.bramerel.filter;

import com.videomaker.photoslideshow.musicvideo.R;

/**
 * View ids of the filter screen's layouts (LayoutIds).
 */
public final class IdRes {
    public static final int recyclerView = R.id.filter_recycler;
    public static final int previewView = R.id.filter_preview;
    public static final int cancelButton = R.id.filter_cancel;
    public static final int applyButton = R.id.filter_apply;
    public static final int groupIcon = R.id.filter_group_icon;
    public static final int previewImage = R.id.filter_preview_image;
    public static final int borderImage = R.id.filter_border_image;
}
