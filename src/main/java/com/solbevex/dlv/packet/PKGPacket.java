package com.solbevex.dlv.packet;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.capsule.PKGLCapsule;

import java.util.List;

/**
 * Used both as a Select packet and as a ReturnPacket for the PKG entity.
 * In both modes it bundles together the header, its lines and the
 * HTML prompts used for display for the line parameters, and for the
 * Notes record for this header.
 * 
 */
public class PKGPacket extends PKGSavePacket {

    // array of column widths to display in the Lines Table
    protected int[]          columnWidths;

    // Each PKGLCapsule contains a set of prompts describing its parameters.
    // However, for rendering displays, we copy them into this array.    
    protected List           promptsList;

    // Each PKGLCapsule contains a set of integer bits describing
    // which of its parameters should be displayed and which not.
    // However, for rendering displays, we copy them into this array.
    protected List           displayList;

    // Each PKGLCapsule contains an integer representing the 
    // kind of component it is (text, date, drop down etc...).
    // However, for rendering displays, we copy them into this array.
    protected List           compTypesList;

    /**
     * Shadows PKGSavePacket.referencesList, so the superclass constructor and these accessors
     * update different fields. This class's getter never returns what the constructor was given.
     */
    protected List           referencesList;
    

    /** 
     * significant for return packet only. 
     * If true, the user can check out the header and add lines to it.
     */
    protected boolean        userAllowedToEdit;

    /** significant for return packet only. */
    protected int            hiddenPKGLCount             = 0;
    
    /**
     * Null unless setSecuredFields is called, since no constructor sets it.
     */
    protected SecuredFieldsPacket securedFields;
    
    /**
     * Constructor for building a packet bundling together the header 
     * and lines for a package.
     * 
     * @param pkghCapsule -- header for the package requested.
     * @param pkglCapsules -- package lines required.
     */
    public PKGPacket(PKGHCapsule pkghCapsule, List pkglCapsules) {
        super(pkghCapsule, pkglCapsules);
        // Repeats the field default, so the count is 0 unless a counting constructor or the setter
        // is used.
        hiddenPKGLCount = 0;
    }
    
    
    /**
     * Constructor used only when executing a select operation.
     * Query needs to return the number of hidden lines if user can't see all.
     */
    public PKGPacket(PKGHCapsule pkghCapsule, List pkglCapsules,
                                                    int hiddenLineCount) 
    {
        super(pkghCapsule, pkglCapsules);
        this.hiddenPKGLCount = hiddenLineCount;
    }


    /**
     * Constructor used only when executing a select operation.
     */
    public PKGPacket(PKGHCapsule pkghCapsule, List pkglCapsules,
                                                            List referencesList) 
    {
        // Notes and document save group are passed as null; getDocumentSaveGroup then returns a
        // fresh empty group.
        super(pkghCapsule, pkglCapsules, null, referencesList, null);
        hiddenPKGLCount = 0;
    }

    
    /**
     * Constructor used only when executing a select operation.
     * Query needs to return the number of hidden lines if user can't see all.
     */
    public PKGPacket(PKGHCapsule pkghCapsule, List pkglCapsules, 
                                        List referencesList, int hiddenLineCount) 
    {
        super(pkghCapsule, pkglCapsules, null, referencesList, null);
        this.hiddenPKGLCount = hiddenLineCount;
    }


    /** tells the presentation layer how many lines the user can't see */
    
    public void setHiddenPKGLCount(int hiddenLineCount) {
        this.hiddenPKGLCount = hiddenLineCount;
    }

    /** 
     * tells the presentation layer how many lines the user can't see.  
     */
    public int getHiddenPKGLCount() {return hiddenPKGLCount;}

    /**
     * Once returned from Select query, presentation needs to find out
     * if editing Lines is possible
     */
    public void setUserAllowedToEdit(boolean v) {userAllowedToEdit = v;}

    /** In select mode, returns TRUE if user can Edit Lines */
    public boolean isUserAllowedToEdit() {return userAllowedToEdit;}

    /** Returns the default widths for the lines table columns */
    public int[] getColumnWidths(){return columnWidths;}

    public void setPromptsList(List promptsList) {this.promptsList 
                                                           = promptsList;}
    public List    getPromptsList() {return promptsList;}

    public void setDisplayList(List displayList){this.displayList = displayList;}
    public List    getDisplayList(){return displayList;}

    public void setCompTypesList(List compTypesList)
                                       {this.compTypesList = compTypesList;}
    public List    getCompTypesList(){return compTypesList;}

    public void setReferencesList(List referencesList)
    {
        this.referencesList = referencesList;
    }
    public List    getReferencesList()
    {
        return referencesList;
    }

    /**
     *  Method to copy prompt string arrays into each capsule.
     */
    public void copyPromptsIntoCapsules() {
        PKGLCapsule c;
        // Prompts, display and comp-types lists are matched to lines by index, so they must be at
        // least as long as the lines list and in the same order.
        for (int i=0; i<getLinesList().size(); i++) {
            c = (PKGLCapsule)getLinesList().get(i);
            c.setParameterPrompts((String[])getPromptsList().get(i));
        }
    }
    
    
    /**
     * Method to copy the Display Orders information into each capsule. 
     */
    public void copyDisplayOrderIntoCapsules() { 
        PKGLCapsule c;
        for (int i=0; i<getLinesList().size(); i++) {
            c = (PKGLCapsule)getLinesList().get(i);
            c.setParameterDisplayOrder((int[])getDisplayList().get(i));
        }
    }
    
    
    /**
     * Method to copy componentTypes into to each capsule.
     */
    public void copyCompTypesIntoCapsules() {
        PKGLCapsule c;
        for (int i=0; i<getLinesList().size(); i++) {
            c = (PKGLCapsule)getLinesList().get(i);
            c.setParameterCompTypes((String[])getCompTypesList().get(i));
        }
    }

    /**
     * This tries to compute the max width needed to display 
     * in the Lines Table each of the columns. 
     * It is based on the Return Packet widths, NOT the Lines' prompt widths.
     * Although the prompts should give a good indication of how wide
     * it is, it turns out a lot of the longer prompts are for drop-downs, and
     * so aren't very useful for computing a column width. 
     * So, we use the field widths from the fetch, which is more accurate.
     */
    public void computeLineColumnWidths() {

        // ok, let's get the widths of the columns. 
        // for use when doing fetches
        PKGLCapsule c;
        // Column count comes from COL_INFO; a line with more data widths than that overflows
        // columnWidths.
        ColumnInfo[] colInfo = PKGLCapsule.COL_INFO; 
        // allocate the array to hold our widths
        // N.B.: This is based on the width capsule returned from the prompt-line fetch.
        // Yes this is hackie, we use a Host-Lines capsule to hold our widths...
        columnWidths = new int[colInfo.length];
        // check out the widths of the first 20 lines...
        for (int j=0; j<20 && pkglCapsules.size() > j; j++) {
            c = (PKGLCapsule)getLinesList().get(j);
            int[] widths = c.getColumnDataWidths();
            // now look at each of the column widths and compare 
            // against what we have already in the array
            for (int i=0; i<widths.length; i++) {
                // Keeps the widest of the first 20 lines, capped at 40; for example 8 then 52
                // gives 40, and no lines leaves 0.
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

     /**
     * if Requester has limited access to DLV Header fields, 
     * then return the list of fields they can access.
     */
    
    public SecuredFieldsPacket getSecuredFields() {
        return securedFields;
    }

    
    public void setSecuredFields(SecuredFieldsPacket securedFields)
    {
        this.securedFields = securedFields;
    }
}
