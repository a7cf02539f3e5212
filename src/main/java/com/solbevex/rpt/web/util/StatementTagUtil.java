/*
 * Turns the text value of a report tag parameter into a typed JDBC binding. Each of the three
 * binders calls toTypedValue, which evaluates any EL expression in the value and converts the
 * result by the JDBC type that sqlType maps from the tag's type name. The binder then picks the
 * setter by the Java class of that result, and calls setNull with the same JDBC type when the
 * result is null. registerOutParamValue also goes through sqlType, so in and out parameters with
 * the same type name get the same JDBC type.
 */
package com.solbevex.rpt.web.util;

import com.solbevex.core.db.ParameterizedStatement;
import static com.solbevex.rpt.web.tag.ReportBaseTag.*;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
 * Binds the parameter values of the report statement tags. A value is an expression of the page
 * (evaluated for the tag) converted to the tag's data type (the ReportBaseTag type names); an
 * empty value, or the type NULL, binds SQL NULL. Out parameters of callable statements are
 * registered by the same type names (CURSOR for a ref cursor).
 */
public class StatementTagUtil {

    /** The JDBC type code of an Oracle ref cursor (oracle.jdbc.OracleTypes.CURSOR). */
    static final int ORACLE_CURSOR = -10;

    /**
     * Private, so the class is used only through its static methods.
     */
    private StatementTagUtil() {
    }

    /**
     * Binds by position on a CallableStatement. The chain covers each class toTypedValue can
     * return; CLOB and CURSOR values fall to its default string case and take the String branch,
     * so the final branch is reached only by a java.sql.Date.
     */
    public static void setCallableParamValue(CallableStatement stmt, int index, String value, String dataType,
                                             Tag tag, PageContext pageContext) throws SQLException, JspException {
        Object typed = toTypedValue(value, dataType, tag, pageContext);
        // When the value is null and the type name is unknown, the IllegalArgumentException comes
        // from this sqlType call, because toTypedValue returned before it looked at the type.
        if (typed == null) stmt.setNull(index, sqlType(dataType));
        else if (typed instanceof String) stmt.setString(index, (String) typed);
        else if (typed instanceof Integer) stmt.setInt(index, ((Integer) typed).intValue());
        else if (typed instanceof Long) stmt.setLong(index, ((Long) typed).longValue());
        else if (typed instanceof Short) stmt.setShort(index, ((Short) typed).shortValue());
        else if (typed instanceof Byte) stmt.setByte(index, ((Byte) typed).byteValue());
        else if (typed instanceof Double) stmt.setDouble(index, ((Double) typed).doubleValue());
        else if (typed instanceof Float) stmt.setFloat(index, ((Float) typed).floatValue());
        else if (typed instanceof BigDecimal) stmt.setBigDecimal(index, (BigDecimal) typed);
        else if (typed instanceof Timestamp) stmt.setTimestamp(index, (Timestamp) typed);
        else if (typed instanceof Time) stmt.setTime(index, (Time) typed);
        else stmt.setDate(index, (java.sql.Date) typed);
    }

    /**
     * Same binding as setCallableParamValue, by position on a ParameterizedStatement; the three
     * setter chains must stay in step when a type is added.
     */
    public static void setRegularParamValue(ParameterizedStatement stmt, int index, String value, String dataType,
                                            Tag tag, PageContext pageContext) throws SQLException, JspException {
        Object typed = toTypedValue(value, dataType, tag, pageContext);
        if (typed == null) stmt.setNull(index, sqlType(dataType));
        else if (typed instanceof String) stmt.setString(index, (String) typed);
        else if (typed instanceof Integer) stmt.setInt(index, ((Integer) typed).intValue());
        else if (typed instanceof Long) stmt.setLong(index, ((Long) typed).longValue());
        else if (typed instanceof Short) stmt.setShort(index, ((Short) typed).shortValue());
        else if (typed instanceof Byte) stmt.setByte(index, ((Byte) typed).byteValue());
        else if (typed instanceof Double) stmt.setDouble(index, ((Double) typed).doubleValue());
        else if (typed instanceof Float) stmt.setFloat(index, ((Float) typed).floatValue());
        else if (typed instanceof BigDecimal) stmt.setBigDecimal(index, (BigDecimal) typed);
        else if (typed instanceof Timestamp) stmt.setTimestamp(index, (Timestamp) typed);
        else if (typed instanceof Time) stmt.setTime(index, (Time) typed);
        else stmt.setDate(index, (java.sql.Date) typed);
    }

    /**
     * Same binding again, by parameter name on the ParameterizedStatement.
     */
    public static void setRegularParamValue(ParameterizedStatement stmt, String name, String value, String dataType,
                                            Tag tag, PageContext pageContext) throws SQLException, JspException {
        Object typed = toTypedValue(value, dataType, tag, pageContext);
        if (typed == null) stmt.setNull(name, sqlType(dataType));
        else if (typed instanceof String) stmt.setString(name, (String) typed);
        else if (typed instanceof Integer) stmt.setInt(name, ((Integer) typed).intValue());
        else if (typed instanceof Long) stmt.setLong(name, ((Long) typed).longValue());
        else if (typed instanceof Short) stmt.setShort(name, ((Short) typed).shortValue());
        else if (typed instanceof Byte) stmt.setByte(name, ((Byte) typed).byteValue());
        else if (typed instanceof Double) stmt.setDouble(name, ((Double) typed).doubleValue());
        else if (typed instanceof Float) stmt.setFloat(name, ((Float) typed).floatValue());
        else if (typed instanceof BigDecimal) stmt.setBigDecimal(name, (BigDecimal) typed);
        else if (typed instanceof Timestamp) stmt.setTimestamp(name, (Timestamp) typed);
        else if (typed instanceof Time) stmt.setTime(name, (Time) typed);
        else stmt.setDate(name, (java.sql.Date) typed);
    }

    /**
     * Registers an out parameter of a callable statement under the JDBC type of the type name.
     */
    public static void registerOutParamValue(CallableStatement stmt, int index, String type) throws SQLException {
        // A CURSOR type name registers ORACLE_CURSOR, and a missing or empty name registers
        // VARCHAR.
        stmt.registerOutParameter(index, sqlType(type));
    }

    /**
     * The JDBC type of a type name (STRING when none is given).
     */
    static int sqlType(String type) {
        // Names are compared against the ReportBaseTag constants without regard to case, so a type
        // name matches in any case.
        if (type == null || type.length() == 0 || STRING.equalsIgnoreCase(type)) return Types.VARCHAR;
        if (INTEGER.equalsIgnoreCase(type)) return Types.INTEGER;
        if (LONG.equalsIgnoreCase(type)) return Types.BIGINT;
        if (SHORT.equalsIgnoreCase(type)) return Types.SMALLINT;
        if (BYTE.equalsIgnoreCase(type)) return Types.TINYINT;
        if (DOUBLE.equalsIgnoreCase(type)) return Types.DOUBLE;
        if (FLOAT.equalsIgnoreCase(type)) return Types.FLOAT;
        if (BIGDECIMAL.equalsIgnoreCase(type)) return Types.NUMERIC;
        if (DATE.equalsIgnoreCase(type)) return Types.DATE;
        if (TIME.equalsIgnoreCase(type)) return Types.TIME;
        if (TIMESTAMP.equalsIgnoreCase(type)) return Types.TIMESTAMP;
        // NULL maps to VARCHAR only so that setNull and out registration have a type; toTypedValue
        // returns null for it before any conversion.
        if (NULL.equalsIgnoreCase(type)) return Types.VARCHAR;
        if ("CURSOR".equalsIgnoreCase(type)) return ORACLE_CURSOR;
        if ("CLOB".equalsIgnoreCase(type)) return Types.CLOB;
        // toTypedValue calls this before its try block, so this exception reaches its caller as is
        // and is not wrapped in a JspException.
        throw new IllegalArgumentException("Unknown parameter data type: " + type);
    }

    /**
     * Evaluates the value for the tag and converts it to the data type: String, Integer, Long,
     * Short, Byte, Double, Float, BigDecimal, java.sql.Date, Time or Timestamp; null for SQL NULL.
     * A date value may be a Date or text in JDBC escape form (yyyy-mm-dd, hh:mm:ss or
     * yyyy-mm-dd hh:mm:ss[.f]).
     */
    static Object toTypedValue(String value, String dataType, Tag tag, PageContext pageContext) throws JspException {
        // A missing value, or the NULL type, binds SQL NULL without evaluating anything.
        if (value == null || NULL.equalsIgnoreCase(dataType)) return null;
        // Only values that contain ${ go to the JSTL evaluator, which may return any object, such
        // as a Number or a Date; any other value stays the literal string.
        Object evaluated = value.indexOf("${") >= 0
                ? ExpressionEvaluatorManager.evaluate("paramValue", value, Object.class, tag, pageContext)
                : value;
        if (evaluated == null) return null;
        String text = evaluated.toString().trim();
        // Blank text after trimming binds SQL NULL for every type, STRING included; a Date result
        // skips this test.
        if (text.length() == 0 && !(evaluated instanceof Date)) return null;
        int type = sqlType(dataType);
        try {
            switch (type) {
                // VARCHAR keeps the untrimmed text, while the other cases work from the trimmed
                // text or the evaluated object.
                case Types.VARCHAR: return evaluated.toString();
                // INTEGER, BIGINT and DOUBLE narrow an evaluated Number directly, so a Double 2.9
                // gives Integer 2; SMALLINT, TINYINT and FLOAT parse the trimmed text, so a Number
                // reaches them through its toString.
                case Types.INTEGER: return evaluated instanceof Number ? new Integer(((Number) evaluated).intValue()) : Integer.valueOf(text);
                case Types.BIGINT: return evaluated instanceof Number ? new Long(((Number) evaluated).longValue()) : Long.valueOf(text);
                case Types.SMALLINT: return Short.valueOf(text);
                case Types.TINYINT: return Byte.valueOf(text);
                case Types.DOUBLE: return evaluated instanceof Number ? new Double(((Number) evaluated).doubleValue()) : Double.valueOf(text);
                case Types.FLOAT: return Float.valueOf(text);
                case Types.NUMERIC: return new BigDecimal(text);
                // A Date object converts by its milliseconds. Text longer than ten characters
                // keeps only its first ten, so yyyy-mm-dd hh:mm:ss becomes yyyy-mm-dd before
                // Date.valueOf.
                case Types.DATE: return evaluated instanceof Date ? new java.sql.Date(((Date) evaluated).getTime()) : java.sql.Date.valueOf(text.length() > 10 ? text.substring(0, 10) : text);
                case Types.TIME: return evaluated instanceof Date ? new Time(((Date) evaluated).getTime()) : Time.valueOf(text);
                // Text of exactly ten characters is taken as a bare date and gets " 00:00:00"
                // appended, so yyyy-mm-dd reads as midnight of that day.
                case Types.TIMESTAMP: return evaluated instanceof Date ? new Timestamp(((Date) evaluated).getTime()) : Timestamp.valueOf(text.length() == 10 ? text + " 00:00:00" : text);
                default: return evaluated.toString();
            }
        } catch (IllegalArgumentException e) {
            // Parse failures, including NumberFormatException, which extends
            // IllegalArgumentException, become a JspException that names the trimmed text and the
            // type.
            throw new JspException("Value '" + text + "' is not of type " + dataType, e);
        }
    }
}
