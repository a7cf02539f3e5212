package com.solbevex.dlv.packet;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.dlv.capsule.PKGCPPseudoCapsule;

import java.util.List;

/**
 * Used both as a Select packet and as a ReturnPacket for the PKGCP entity.
 * In Select mode, the packet bundles together the packages and their content
 * to be promoted for presentation.
 * In loading mode it bundles the table buffer and the headers of the various
 * tabs to be presented to the user of the Promote operation.
 * 
 */
public class PKGCPReturnPacket extends BasePacket {

    // array of column widths to display in the Lines Table
    protected int[]      columnWidths;

    // Each PKGLCapsule contains a set of prompts describing its parameters.
    // However, for rendering displays, we copy them into this array.    
    protected List       promptsList;

    // Each PKGLCapsule contains a set of integer bits describing
    // which of its parameters should be displayed and which not.
    // However, for rendering displays, we copy them into this array.
    protected List       displayList;

    // Each PKGLCapsule contains an integer representing the 
    // kind of component it is (text, date, drop down etc...).
    // However, for rendering displays, we copy them into this array.
    protected List       compTypesList;

    // the main packet bundling together the headers and lines of 
    // the packages we need to promote.
    protected TablePacket crcpCapsules;

    /**
     * Constructor for building a Proxy PKGCP structure which bundles
     * together synchronously the packages to promote and their constituent 
     * lines.
     * 
     * @param table packet bundling together selected packages for promoting.
     */
    public PKGCPReturnPacket(TablePacket table) {

        // The lines list and the table packet are the same object, so changes made through
        // getLinesList show in getTablePacket.
        crcpCapsules = table;
    }

    /**
     * Gets lines as a List of PKGCPPseudoCapsules.
     * @return List of PKGCPPseudoCapsules
     */
    public List getLinesList() {
        // Fails with NullPointerException if the packet was built with a null table.
        return crcpCapsules.getResultVector();
    }

    /**
     * Gets the CRCPCapsules bundled in a TablePacket
     * @return TablePacket of CRCP capsules
     */
    public TablePacket getTablePacket() {
        return crcpCapsules;
    }
    
    //				N.B.: The following getProps are iffy. Need to get rid of them...

    /**
     * Gets widths for the columns in lines display table.
     * @return Array of widths as integers.
     */
    public int[] getColumnWidths() {
        return columnWidths;
    }

    /**
     * Takes the prompt array and saves it for future display.
     * Is used both when setting the prompts in the packet and in
     * preparing the packet for use.
     */
    public void setPromptsList(List promptsList) {
        this.promptsList = promptsList;
    }

    /**
     * getter for prompt list. Is used both when setting the prompts in the
     * packet and in preparing the packet for use.
     */
    public List getPromptsList() {
        return promptsList;
    }

    /**
     * Takes the Display array and saves it for future display. Is used both
     * when setting the displays in the packet and in preparing the packet
     * for use.
     */
    public void setDisplayList(List displayList) {
        this.displayList = displayList;
    }

    /**
     * getter for compTypes array. Is used both when setting the compTypes in
     * the packet and in preparing the packet for use.
     */
    public List getCompTypesList() {
        return compTypesList;
    }

    /**
     * Takes the compTypes array and saves it for future display. Is used both
     * when setting the compTypes in the packet and in preparing the packet
     * for use.
     */
    public void setCompTypesList(List compTypesList) {
        this.compTypesList = compTypesList;
    }

    /**
     * getter for Display array. Is used both when setting the displays in the
     * packet and in preparing the packet for use.
     */
    public List getDisplayList() {
        return displayList;
    }

    /*
     * -----------------------------------------------------------------------
     * -------------------------- Business Methods
     * -----------------------
     * -----------------------------------------------------------------------
     * -------------------
     */
    /**
     *  Generic method for copying prompts into each capsule.
     */
    public void copyPromptsIntoCapsules() {
        PKGCPPseudoCapsule c;
        // The prompts list must hold at least as many entries as there are lines, each a String[],
        // in line order; otherwise this throws on the index or the cast.
        for (int i = 0; i < getLinesList().size(); i++) {
            c = (PKGCPPseudoCapsule)getLinesList().get(i);
            c.setParameterPrompts((String[])getPromptsList().get(i));
        }
    }

    /**
     * Generic method for copying Display Orders into each capsule. 
     */
    public void copyDisplayOrderIntoCapsules() {
        PKGCPPseudoCapsule c;
        // Each display-list entry must be an int[] matching the line at the same index.
        for (int i = 0; i < getLinesList().size(); i++) {
            c = (PKGCPPseudoCapsule)getLinesList().get(i);
            c.setParameterDisplayOrder((int[])getDisplayList().get(i));
        }
    }

    /**
     * Generic method for copying componentTypes into each capsule.
     */
    public void copyCompTypesIntoCapsules() {
        PKGCPPseudoCapsule c;
        // Each comp-types entry must be a String[] matching the line at the same index.
        for (int i = 0; i < getLinesList().size(); i++) {
            c = (PKGCPPseudoCapsule)getLinesList().get(i);
            c.setParameterCompTypes((String[])getCompTypesList().get(i));
        }

    }

    /**
     * This tries to compute the max width needed to display 
     * in the Lines Table each of the columns. It is based on the
     * Return Packet widths, NOT the Lines' prompt widths.
     */

    public void computeLineColumnWidths() {

        // for use when doing fetches

        PKGCPPseudoCapsule c;
        // The width array length follows the column info, not the data; a line reporting more
        // widths than this overflows the array.
        ColumnInfo[] colInfo = PKGCPPseudoCapsule.COL_INFO_PARAMS;
        // allocate the array to hold our widths
        // N.B.: This is based on the width capsule returned from the prompt-line fetch.
        // Yes this is hackie, we use a Host-Lines capsule to hold our widths...
        columnWidths = new int[colInfo.length];

        // check out the widths of the first 20 lines...
        for (int j = 0; j < 20 && getLinesList().size() > j; j++) {
            c = (PKGCPPseudoCapsule)getLinesList().get(j);
            int[] widths = c.getColumnDataWidths();
            // now look at each of the column widths and compare 
            // against what we have already in the array
            for (int i = 0; i < widths.length; i++) {
                // Keeps the widest value seen per column, capped at 40; for example widths 12, 55
                // and 30 give 40.
                if (widths[i] > columnWidths[i]) {
                    // limit the max width to 40 char
                    if (widths[i] > 40) {
                        columnWidths[i] = 40;
                    } else {
                        columnWidths[i] = widths[i];
                    }
                }
            }
        }
    }
}
