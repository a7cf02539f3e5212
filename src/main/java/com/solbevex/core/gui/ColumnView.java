package com.solbevex.core.gui;

/**
 * Each instance of this class holds information about a capsule attr - its entity id
 * and column index, and the view index (in the beans table model).
 */

public class ColumnView
{

    /**
     * Set only by the constructor and setter, so it stays at the id passed in until changed
     * explicitly.
     */
    private int capsuleIdentifier;

    private int capsuleColumnIndex;

    /**
     * Never assigned or read in this class, so it always holds 0.
     */
    private int tableColumnIndex;



    /**
     * The view index is not taken here and stays 0.
     */
    public ColumnView(int p_capsuleID, int p_colIndex) {
        capsuleIdentifier = p_capsuleID;
        capsuleColumnIndex = p_colIndex;
    }



    public int getCapsuleIdentifier() {
        return capsuleIdentifier;
    }



    public void setCapsuleIdentifier(int p_capsuleIdentifier) {
        capsuleIdentifier = p_capsuleIdentifier;
    }



    public int getColumnIndex() {
        return capsuleColumnIndex;
    }



    public void setColumnIndex(int p_colIndex) {
        capsuleColumnIndex = p_colIndex;
    }



    public void println() {
        System.out.println("capsule ID  : " + capsuleIdentifier);
        System.out.println("column index: " + capsuleColumnIndex);
    }

}
