package com.solbevex.core.gui.dp;

/**
 * This class is a simple one which helps us save specific information about
 * a reaction a field has on another field.  Fields have a new set of reaction
 * attributes - where on an action (like their value changes) another attribute
 * field either becomes displayonly, required, or clears it's values.  This 
 * occurs as per the code below.
 */
public class DPEventLink {

    /**
     * Event types that say what the linked component does when its source field changes.
     */
    public static final int DEFAULT = 0;
    public static final int CLEAR = 1;
    public static final int REQUIRED = 2;
    public static final int DISPLAY_ONLY = 3;

    protected DPComponent comp;
    protected int type;
    /**
     * The rule string is stored as given and only returned by getRule.
     */
    protected String rule;

    public DPEventLink(DPComponent comp, int type, String rule) {
        this.comp = comp;
        this.type = type;
        this.rule = rule;
    }

    public DPComponent getComponent() {
        return comp;
    }

    public int getEventType() {
        return type;
    }

    public String getRule() {
        return rule;
    }
    
}
