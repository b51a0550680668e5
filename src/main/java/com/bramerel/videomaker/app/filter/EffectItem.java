package com.bramerel.videomaker.app.filter;

/**
 * One selectable effect, holding its id, title and config object. The three-argument constructor
 * leaves premium at its default of false.
 */
public class EffectItem {
    public int id;
    public boolean premium = false;
    public String title;
    public c.e.a.b_2.b_3 config;

    public EffectItem(int id, String title, c.e.a.b_2.b_3 config) {
        this.id = id;
        this.title = title;
        this.config = config;
    }

    public EffectItem(int id, String title, c.e.a.b_2.b_3 config, boolean premium) {
        this.id = id;
        this.title = title;
        this.config = config;
        this.premium = premium;
    }
}
