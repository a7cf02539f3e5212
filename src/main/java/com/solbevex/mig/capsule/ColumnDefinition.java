/*
 * Holds one column's name, type, nullability and display size, and renders them as a column clause
 * in toString.
 */
package com.solbevex.mig.capsule;

public class ColumnDefinition {

    protected String name;
    protected String type;
    protected boolean nullable;
    protected int displaySize;

    public ColumnDefinition(String name, String type, boolean nullable, int displaySize) {
        this.name = name;
        this.type = type;
        this.nullable = nullable;
        this.displaySize = displaySize;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public boolean isNullable() {
        return this.nullable;
    }

    public int getDisplaySize() {
        return this.displaySize;
    }

    public String toString() {
        // Only the VARCHAR2 type gets its size printed: name CODE, size 30, not nullable gives
        // "CODE VARCHAR2(30) NOT NULL", while a nullable NUMBER column named AMOUNT prints as
        // "AMOUNT NUMBER".
        return name + " " +
                type +
                ("VARCHAR2".equals(type) ? ("(" + displaySize + ")") : "") +
                (nullable ? "" : " NOT NULL");
    }

}
