package com.solbevex.core.db;

import java.io.Serializable;

/**
 * An instance of this class indicates that a comparison between an xml element/attribute
 * and a given column name should be made and then if they match the meaning info is added
 * to the translation sql.
 */
public class MeaningInfo implements Serializable {

    //-------------------------------------------------------------------------
    // MEMBERS
    //-------------------------------------------------------------------------
    private String meaningColumnName;
    /**
     * Set to -1 when the one-argument constructor is used.
     */
    private int queryParameter;


    //-------------------------------------------------------------------------
    // CONSTRUCTORS
    //-------------------------------------------------------------------------
    public MeaningInfo(String joinColumnName) {
        // -1 marks that no query parameter was supplied.
        this(joinColumnName, -1);
    }


    public MeaningInfo(String joinColumnName, int queryParameter) {
        this.meaningColumnName = joinColumnName;
        this.queryParameter = queryParameter;
    }


    //-------------------------------------------------------------------------
    // METHODS
    //-------------------------------------------------------------------------
    /**
     * Gets the name of the column that should be matched against the
     * attribute/column name.
     *
     * @return The name of the meaning column
     */
    public String getMeaningColumnName() {
        return meaningColumnName;
    }


    public int getQueryParameter() {
        return queryParameter;
    }
}
