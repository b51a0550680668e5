package com.bramerel.videomaker.app.filter;

/**
 * Pairs a FilterType with an id, a label and a premium flag. createFilter builds a new filter
 * object for that type on each call.
 */
public class FilterOption {
    public int filterId;
    public String label;
    public FilterType type;
    public boolean premium;

    public FilterOption(int filterId, String label, FilterType type){
        this(filterId, label, type, false);
    }

    public FilterOption(int filterId, String label, FilterType type, boolean premium){
        this.filterId = filterId;
        this.label = label;
        this.type = type;
        this.premium = premium;
    }

    public c.e.a.f.c_2 createFilter(){
        switch (type){
            // NONE yields null, so callers must treat a null filter as no filter. A null type
            // makes the switch throw NullPointerException.
            case NONE: return null;
            case GRAY: return new c.e.a.f.b_2();
            case KUWAHARA: return new c.e.a.f.d_2();
            case SNOW: return new c.e.a.f.f_2();
            // Every LUT and MOVIE type lands here and passes its asset path to the same filter
            // class.
            default: return new c.e.a.f.e_2(type.assetPath);
        }
    }
}
