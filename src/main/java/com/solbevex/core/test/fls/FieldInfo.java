/*
 * Holds one option triple: column number, stored value and visible value.
 */
package com.solbevex.core.test.fls;

public class FieldInfo
{
    public int columnNumber;
    public String value;
    public String visibleValue;
}
