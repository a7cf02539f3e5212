package com.solbevex.core.web.util;

import java.util.List;
import java.util.Vector;

public class Navigation {
    private static int MAX_LINKS = 20;

    private List history = new Vector(MAX_LINKS);

    public void addLink(String url, String name) {

        int linkIndex = getIndex(url);

        // Revisiting a known URL moves it to the end; the new name is ignored and the old one
        // kept.
        if (linkIndex > -1) { // we already have this url
            // say someone was on the left nav.  They go to page 1, 2, then 3.
            // use 1 (history size is 3)  we now want to make 1 the last
            // we can either make history size 0 and add 3 urls again, or
            // make history size 2 and appened
            LinkObject o = (LinkObject) history.get(linkIndex);
            history.remove(linkIndex);
            history.add(o);
        } else {
            // Drops the oldest entry first, so a new link never grows a full history past
            // MAX_LINKS (20).
            if (history.size() == MAX_LINKS)
                history.remove(0);
            LinkObject l = new LinkObject(url, name);
            history.add(l);
        }
    }

    public int getIndex(String url) {

        int linkCount = getLinkCount();
        for (int i = 0; i < linkCount; i++) {
            String s = getURL(i);
            // A null url throws here once any link exists; an empty history yields -1.
            if (url.equals(s)) {
                return i;
            }
        }
        return -1;
    }

    public String getLink(int i) {
        return "<a href='" + getURL(i) + "'>" + getName(i) + "</a> ";
    }

    public int getLinkCount() {
        return history.size();
    }

    public String getURL(int index) {
        return ((LinkObject) history.get(index)).getURL();
    }

    public String getName(int index) {
        return ((LinkObject) history.get(index)).getName();
    }

    public List getHistory() {
        return history;
    }
}
