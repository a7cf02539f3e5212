/*
 * Describes one help index entry: toString returns the title so list views show it, toURLString
 * returns the page reference, and the constructor turns a product code into the ai and ri flags.
 */
package com.solbevex.core.gui;

public class HelpTopic {
    public final int ALL = 0;
    public final int DLV = 1;
    public final int RI = 2;
    public boolean ai, ri, all;
    protected String text;
    protected String urlString;
    protected int level;

    public HelpTopic (String topic, String url, int product, int level) {
        this.text = topic;
        this.urlString = url;
        // Code 0 sets both flags, and any value other than 0, 1 or 2 sets neither.
        if (product == DLV || product == ALL) {
            ai = true;
        }
        if (product == RI || product == ALL) {
            ri = true;
        }
        this.level = level;
    }

    public String toString() {
        return text;
    }

    public String toURLString() {
        return urlString;
    }

    public int getLevel() {
        return level;
    }

}
