/*
 * Integer codes name the value types that ConsolidatedFile passes to TypeUtils for reading and
 * writing. A length constant is given for each of the seven plain types, and the two flag types
 * have none.
 */
package com.solbevex.env.util;

public interface EIFileDataTypeConstants {
    public static final int STRING = 1;
    public static final int INTEGER = 2;
    public static final int LONG = 3;
    public static final int BOOLEAN = 4;
    public static final int DOUBLE = 5;
    public static final int FLOAT = 6;
    public static final int DATE = 7;
    public static final int DIFFERENCE_FLAG = 8;    
    public static final int DISPLAY_FLAG = 9;    
    
    public static final int STRING_LENGTH = 20;
    public static final int INTEGER_LENGTH = 10;
    public static final int LONG_LENGTH = 10;
    public static final int BOOLEAN_LENGTH = 1;
    public static final int DOUBLE_LENGTH = 10;
    public static final int FLOAT_LENGTH = 10;
    public static final int DATE_LENGTH = 10;
    
}
