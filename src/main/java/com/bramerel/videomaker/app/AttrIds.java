package com.bramerel.videomaker.app;

/**
 * Two constant int arrays of 21 and 6 values, each listed in ascending order. The arrays are
 * public and mutable, so any write changes them for every reader.
 */
public final class AttrIds {
    public static final int[] filterAttrs = new int[]{
            2130968576, 2130968577, 2130968614, 2130968615, 2130968627, 2130968658, 2130968872,
            2130969050, 2130969374, 2130969387, 2130969415, 2130969464, 2130969499, 2130969501,
            2130969502, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969569
    };
    public static final int[] toolbarAttrs = new int[]{
            2130969042, 2130969046, 2130969222, 2130969226, 2130969229, 2130969233
    };
}
