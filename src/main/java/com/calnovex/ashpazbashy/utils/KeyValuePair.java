package com.calnovex.ashpazbashy.utils;

/**
 * One drawer row: key is the icon glyph text, value is the title.
 */
public class KeyValuePair {

    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
