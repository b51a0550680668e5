package com.bramerel.filter.panel;

/**
 * The filter screen's tool panel: its tab is the open filter group.
 */
public class ToolPanel {

    public interface ToolPanelItemListener {
        void onValueChanged(int value);

        void onTabChanged(int tab);
    }
}
