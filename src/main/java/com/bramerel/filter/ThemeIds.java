/*
 * Holds the single integer constant themeStyle.
 */
package com.bramerel.filter;

public final class ThemeIds {

    public static final int themeStyle = 2131886080;
}
