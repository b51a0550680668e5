package com.bramerel.videomaker.app.filter;

/**
 * An entry of the editor's tool menu: its id, icon (drawable) and name (string resource).
 */
public class ToolItem {
    public int id;
    public int icon;
    public int name;

    public ToolItem(int id, int icon, int name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }
}
