package com.solbevex.core.arch;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

/**
 * Custom query result handler that forces certain columns to be returned
 * as Doubles.
 */
public class DoubleQueryResultBuilder extends DefaultQueryResultBuilder {

    /**
     * When null, every numeric column is converted; otherwise only the listed columns are.
     */
    private Set doubleColumns = null;


    public DoubleQueryResultBuilder () {
        this(null);
    }

    /**
     * A default query result builder.
     *
     * @param doubleColumns Columns (counting from 0) that should be forced
     *   as Doubles
     */
    public DoubleQueryResultBuilder (int [] doubleColumns) {
        super ();
        if (doubleColumns != null) {
            this.doubleColumns = new HashSet (doubleColumns.length);
            for (int i = 0; i < doubleColumns.length; i++) {
                // offset by 1 so we can use 0-based column index numbers
                this.doubleColumns.add (new Integer (doubleColumns[i] + 1));
            }
        }
    }


    protected Serializable getRSValue (ResultSet crs, int i, int type) throws SQLException {
        // see if this column is one of the double columns
        if (doubleColumns == null || doubleColumns.contains (new Integer (i))) {
            switch (type) {
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.NUMERIC:
                    // getDouble turns SQL NULL into 0.0, so a null numeric comes back as 0.0 here
                    // rather than null.
                    return new Double (crs.getDouble(i));
                default: return super.getRSValue (crs, i, type);
            }
        }
        else {
            return super.getRSValue (crs, i, type);
        }
    }

    /**
     * Gets the Java class to use for the given SQL type.
     *
     * @param sqlType the type value from the <code>java.sql.Types</code> class
     * @return The appropriate Java class to hold the column that returns this SQL
     *   data type.  Note that this class must be Serializable.
     */
    protected Class getJavaType (int sqlType) {
        switch (sqlType) {
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.NUMERIC:
                // The Double class is looked up lazily and cached; an unsynchronized race only
                // repeats the same lookup.
                return (doubleClass == null ? (doubleClass = loadClass("java.lang.Double")) : doubleClass);
            default: return super.getJavaType (sqlType);
        }
    }

    private static Class doubleClass;
    static Class loadClass (String className) {
        try {
            return Class.forName (className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError (ex.getMessage());
        }
    }    
}
