/*
 * Holds a portal tab template: its name, description, IDs, file name and last-modified value, the
 * portlets placed in four numbered sections, and lists of security group, license type and access
 * grant strings. Callers fill it through the setters and add methods, then read it back through
 * the getters. addPortlet files each TemplatePortletInfoPacket by its section number, and print
 * walks those sections, with each portlet's personalization values, to write a readable dump to
 * standard output.
 */
package com.solbevex.core.packet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class TabTemplatePacket extends BasePacket  {

    private String tabName = null;
    private String tabDescription = null;
    /**
     * templateID, menuID and lastModified start at -1 until a setter is called.
     */
    private int templateID = -1;
    private int menuID = -1;
    private String fileName = null;
    private long lastModified = -1;
    /**
     * Slot i holds the portlets of section i+1, in the order they were added; a slot stays null
     * until its first portlet arrives.
     */
    private Vector[] portletSections = null;
    private ArrayList securityGroups = null;
    private ArrayList licenseTypes = null;
    private ArrayList accessGrants = null;

    /**
     * The three string lists start with capacity 1 and grow as entries are added.
     */
    public TabTemplatePacket() {
        portletSections = new Vector[4];
        securityGroups = new ArrayList(1);
        licenseTypes = new ArrayList(1);
        accessGrants = new ArrayList(1);
    }


    public void setName(String name) { tabName = name; }
    public String getName() { return tabName; }

    public void setDescription(String description) { tabDescription = description; }
    public String getDescription() { return tabDescription; }

    public void setTemplateID(int id) { templateID = id; }
    public int getTemplateID() { return templateID; }

    public void setMenuID(int id) { menuID = id; }
    public int getMenuID() { return menuID; }

    public void setFileName(String name) { fileName = name; }
    public String getFileName() { return fileName; }

    public void setLastModified(long date) { lastModified = date; }
    public long getLastModified() { return lastModified; }

    /**
     * The portlet's section must be 1 to 4; any other value, including the default section 0 of a
     * new TemplatePortletInfoPacket, indexes outside the array and throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addPortlet(TemplatePortletInfoPacket portlet) {
        if (portletSections[portlet.getSection() - 1] == null)
            portletSections[portlet.getSection() - 1] = new Vector();

        portletSections[portlet.getSection() - 1].add(portlet);
    }
    /**
     * Returns the internal array itself, so sections with no portlets come back as null elements.
     */
    public List[] getPortletSections() { return portletSections; }

    /**
     * The getters return the live lists, so changes made through them change this packet;
     * duplicates are kept.
     */
    public ArrayList getSecurityGroups() { return securityGroups; }
    public void addSecurityGroup(String sg) {securityGroups.add(sg); }

    public ArrayList getLicenseTypes() { return licenseTypes; }
    public void addLicenseType(String license) { licenseTypes.add(license); }

    public ArrayList getAccessGrants() { return accessGrants; }
    public void addAccessGrant(String ag) { accessGrants.add(ag); }


    /**
     * Sections with no portlets print only their header line.
     */
    public void print() {
        System.out.println("Tab: " + tabName + "    file: " + fileName + "      lastModified: " + lastModified);
        System.out.println("Description: " + tabDescription);
        System.out.println("  Portlets");
        System.out.println("  --------");

        // The bound of 4 matches the length of portletSections set in the constructor.
        for (int i = 0; i < 4; i ++) {
            System.out.println("    Section " + (i+1));

            if (portletSections[i] != null) {
                List portlets = portletSections[i];

                for (int j = 0; j < portlets.size(); j++) {
                    TemplatePortletInfoPacket p = (TemplatePortletInfoPacket)portlets.get(j);
                    System.out.println("         Portlet: " + p.getPortletTypeName());
                    System.out.println("            title: " + p.getPortletTitle());
                    System.out.println("            section: " + p.getSection());
                    System.out.println("            row: " + p.getRowInSection());
                    System.out.println("            maxRows: " + p.getMaxRows());
                    // A portlet that never had a personalization value added has no table, since
                    // the table is only created on the first add.
                    Enumeration e = p.getPersonalizationValues() == null ? null : p.getPersonalizationValues().keys();
                    String personVals = "{";

                    while (e != null && e.hasMoreElements()) {
                        String key = (String)e.nextElement();
                        // TemplatePortletInfoPacket stores a List of value packets under each
                        // name; each one is printed as hidden.visible, separated by ';'.
                        List vals = (List)p.getPersonalizationValues().get(key);

                        // A comma goes before every name but the first: the string is longer than
                        // "{" only after one name has been written. For a name "a" with two
                        // values, the result is "{a=h1.v1;h2.v2}".
                        if (personVals.length() > 1) personVals += ",";

                        personVals += key + "=";
                        for (int k = 0; k < vals.size(); k++) {
                            TemplatePersonalizationValuePacket pv = (TemplatePersonalizationValuePacket)vals.get(k);
                            personVals += (k > 0 ? ";" : "") + pv.getHidden() + "." + pv.getVisible();
                        }
                    }

                    System.out.println("            personalization: " + personVals + "}");
                }
            }
        }
    }
}
