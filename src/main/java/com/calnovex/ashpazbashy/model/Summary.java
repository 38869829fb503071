/*
 * Holds four strings, title, subtitle, url and code, each read and written through a plain getter
 * and setter. Nothing is validated or given a default, so any field left unset stays null.
 */
package com.calnovex.ashpazbashy.model;

public class Summary {
    private String title;
    private String subtitle;
    private String url;
    private String code;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
