package com.bramerel.videomaker.app.filter;

/**
 * Label with an order that always starts at 0; id is not stored.
 */
public class ItemTag {
    public String label;
    public int order;

    public ItemTag(int id, String label) {
        this.order = 0;
        this.label = label;
    }
}
