package com.bu.buboo.bean;

/**
 * A country of assets/country.json: its region code and English name.
 */
public class CountryBean {
    private String locale;
    private String en;

    public String getLocale() {
        return locale;
    }

    public String getEn() {
        return en;
    }
}
