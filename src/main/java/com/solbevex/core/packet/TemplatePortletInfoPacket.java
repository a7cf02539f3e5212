/*
 * Describes one portlet placed on a tab template: its type name, title, section, row and maximum
 * rows, plus personalization values grouped by name. TabTemplatePacket files it by its section
 * number.
 */
package com.solbevex.core.packet;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class TemplatePortletInfoPacket {
    private String portletTypeName;
    private String portletTitle;
    private int section = 0;
    private int rowInSection = 0;
    private int maxRows = 0;
    /**
     * Maps each value name to a List of TemplatePersonalizationValuePacket in add order; stays
     * null until the first value is added.
     */
    private Hashtable personalizationValues;


    public void setPortletTypeName(String name) { portletTypeName = name; }
    public String getPortletTypeName() { return portletTypeName; }

    public void setPortletTitle(String title) { portletTitle = title; }
    public String getPortletTitle() { return portletTitle; }

    public void setSection(int sec) { section = sec; }
    public int getSection() { return section; }

    public void setRowInSection(int row) { rowInSection = row; }
    public int getRowInSection() { return rowInSection; }

    public void setMaxRows(int rows) { maxRows = rows; }
    public int getMaxRows() { return maxRows; }

    /**
     * A repeated name appends to that name's existing list. Since Hashtable rejects null keys, a
     * value with a null name throws NullPointerException.
     */
    public void addPersonalizationValue(TemplatePersonalizationValuePacket pVal) {
        if (personalizationValues == null)
            personalizationValues = new Hashtable();

        List v = (List)personalizationValues.get(pVal.getName());

        if (v == null) {
            v = new Vector();
            personalizationValues.put(pVal.getName(), v);
        }

        v.add(pVal);
    }
    public Hashtable getPersonalizationValues() { return personalizationValues; }
}
