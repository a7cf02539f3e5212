/*
 * Serialisable bean describing a named literal in SQL text: its name and value, whether a value is
 * present, whether it came from a token, the clause it was found in and a sequence number. Every
 * field is set through the full constructor or a setter; only toString combines them.
 */
package com.solbevex.core.db;

import java.io.Serializable;

public class BindableLiteral implements Serializable {

    private String literalName;
    private boolean isFromToken;
    private boolean isValueAvailable;
    private String literalValue;
    private String sourceSQLClause;
    private int sequence;
    

    /**
     * Leaves the strings null, both flags false and sequence 0.
     */
    public BindableLiteral() {
    }

    public BindableLiteral(String literalName, boolean isFromToken, boolean isValueAvailable, String literalValue, 
            String sourceSQLClause, int sequence) {        
        this.literalName = literalName;
        this.isFromToken = isFromToken;
        this.isValueAvailable = isValueAvailable;
        this.literalValue = literalValue;
        this.sourceSQLClause = sourceSQLClause;
        this.sequence = sequence;
    }
    
    public void setLiteralName(String literalName) {
        this.literalName = literalName;
    }

    public String getLiteralName() {
        return literalName;
    }

    public void setFromToken(boolean isFromToken) {
        this.isFromToken = isFromToken;
    }

    public boolean isFromToken() {
        return isFromToken;
    }

    public void setValueAvailable(boolean isValueAvailable) {
        this.isValueAvailable = isValueAvailable;
    }

    public boolean isValueAvailable() {
        return isValueAvailable;
    }

    public void setLiteralValue(String literalValue) {
        this.literalValue = literalValue;
    }

    public String getLiteralValue() {
        return literalValue;
    }

    public void setSourceSQLClause(String sourceSQLClause) {
        this.sourceSQLClause = sourceSQLClause;
    }

    public String getSourceSQLClause() {
        return sourceSQLClause;
    }
    
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
    
    public int getSequence() {
        return sequence;
    }
    
    /**
     * Formats as "name = value valid = flag in clause"; null fields appear as "null".
     */
    public String toString() {
        return this.literalName + " = " + this.literalValue + 
        " valid = " + this.isValueAvailable() + " in " + this.sourceSQLClause;
    }
}
