/*
 * Holds a URL and a display name given to the constructor; no method changes them afterwards.
 */
package com.solbevex.core.web.util;

public class LinkObject {
    private String url;
    private String name;

    public LinkObject(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getURL() {
        return url;
    }

    public String getName() {
        return name;
    }
}
