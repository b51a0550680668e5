/*
 * Layout resource ids; onCreateView inflates fragmentLayout.
 */
package com.bramerel.filter;

public final class LayoutIds {

    public static final int filterListLayout = 2131492926;

    public static final int groupLayout = 2131492927;

    public static final int fragmentLayout = 2131492935;
}
