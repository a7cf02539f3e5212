/*
 * Serialisable pair of a JDBC type code and a value, both set only in the constructor, whose
 * toString shows the value ("null" when absent) and the type name from DBUtils.
 */
package com.solbevex.core.db;

import com.solbevex.core.util.DBUtils;

import java.io.Serializable;

public class CallableOutResult implements Serializable
{
    private Object value;
    private int sqlType;

    public CallableOutResult(int sqlType_, Object value_)
    {
        sqlType = sqlType_;
        value = value_;
    }

    public Object getValue()
    {
        return value;
    }

    public int getSqlType()
    {
        return sqlType;
    }

    public String toString()
    {
        String v = (value == null) ? "null" : value.toString();
        return " value: " + v + " sqlType: " + DBUtils.getSQLTypeString(sqlType);
    }

}
