/*
 * Plain holder for three strings, key, value and label, each with a getter and setter; nothing is
 * checked or given a default.
 */
package com.calnovex.ashpazbashy.model;

public class Reference {
    private String key;
    private String value;
    private String label;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


}
