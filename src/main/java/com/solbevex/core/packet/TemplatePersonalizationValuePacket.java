/*
 * Carries one personalization value, its name, hidden and visible strings and a visible type, all
 * null until set; TemplatePortletInfoPacket groups these by name.
 */
package com.solbevex.core.packet;

public class TemplatePersonalizationValuePacket {
    private String name = null;
    private String hidden = null;
    private String visible = null;
    private String visibleType = null;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }

    public void setHidden(String val) { hidden = val; }
    public String getHidden() { return hidden; }

    public void setVisible(String val) { visible = val; }
    public String getVisible() { return visible; }

    public void setVisibleType(String val) { visibleType = val; }
    public String getVisibleType() { return visibleType; }
}
