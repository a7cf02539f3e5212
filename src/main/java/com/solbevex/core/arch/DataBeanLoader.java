/*
 * Runs one SQL query on a given connection and turns each result row into a bean of the given
 * class. Each constructor builds or accepts the SQL, has SqlUtils expand its columns for the class
 * descriptor and an optional fetch profile, prepares the statement and binds any given values.
 * Callers may bind more with the set methods before calling fetch. fetch converts each row through
 * extractFieldValues and createBean, calls an optional listener, applies an optional row limit,
 * records the total count and hands the statement to DBUtils.hardClose when it ends.
 */
package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.SqlUtils;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DataBeanLoader {
    private Connection con;

    private PreparedStatement ps;

    /**
     * Row limit for fetch; the constructor sets it to -1, and any value of zero or less means no
     * limit.
     */
    private int maxFetchSize;

    private String sql;

    private FetchProfile fetchProfile;

    private DataBeanDescriptor des;

    private Class dataBeanClass;

    private DataField[] fields;

    /**
     * -1 until fetch runs; after that, the number of matching rows, including rows past the limit
     * that were counted but not loaded.
     */
    private int total;

    private DataBeanLoadListener listener = null;

    public DataBeanLoader(Connection con, Class dataBeanClass, String sql) throws AppException {
        this(con, dataBeanClass, sql, (FetchProfile)null);

    }

    /**
     * The descriptor, loadable fields and fetch profile must be set before expandColumns runs,
     * because they are inputs to it; extractFieldValues later reads result columns by position,
     * one per selected loadable field.
     */
    public DataBeanLoader(Connection con, Class dataBeanClass, String sql, FetchProfile fp) throws AppException {
        this.con = con;

        this.dataBeanClass = dataBeanClass;
        this.des = SqlUtils.getDescriptor(dataBeanClass);
        this.fields = des.getLoadableFields();
        this.fetchProfile = fp;

        try {
            this.sql = SqlUtils.expandColumns(sql, des, fetchProfile);
            this.ps = con.prepareStatement(this.sql);

        } catch (Exception ex) {
            // Any failure in column expansion or statement preparation is wrapped in AppException.
            throw new AppException(ex);
        }

        maxFetchSize = -1;
        total = -1;
    }

    public DataBeanLoader(Connection con, Class dataBeanClass, String sql, Object[] bindVars)
            throws AppException {
        this(con, dataBeanClass, sql, bindVars, (FetchProfile) null);
    }

    /**
     * Bind values are 1-based, so bindVars[0] goes to index 1; a null array raises
     * NullPointerException inside the try and comes out wrapped in AppException.
     */
    public DataBeanLoader(Connection con, Class dataBeanClass, String sql, Object[] bindVars,
            FetchProfile fp) throws AppException {
        this(con, dataBeanClass, sql, fp);

        try {
            for (int i = 0; i < bindVars.length; ++i) {
                setObject(i + 1, bindVars[i]);
            }
        } catch (Exception ex) {
            throw new AppException(ex);
        }
    }

    public DataBeanLoader(Connection con, Class dataBeanClass, Integer key) throws AppException {
        this(con, dataBeanClass, DataBeanLoader.makeSimpleSelect(dataBeanClass), (FetchProfile)null);
        // A null key throws NullPointerException here, because intValue is called on it.
        setInt(1, key.intValue());
    }

    /**
     * makeSimpleFKSelect writes "is null" for each null key and "?" for the others, so the binding
     * below must skip exactly the same nulls to line up with the placeholders.
     */
    public DataBeanLoader(Connection con, Class dataBeanClass, String[] fkColumns, Object[] fKeys,
            String[] orderByColumns) throws AppException {
        this(con, dataBeanClass, DataBeanLoader.makeSimpleFKSelect(dataBeanClass, fkColumns,
                orderByColumns, fKeys), (FetchProfile)null);

        // Only non-null keys are bound, and the bind index counts only those keys. For example,
        // with keys {null, 5} the value 5 is bound to index 1, the SQL's only "?".
        int bindIndex = 0;
        for (int i = 0; i < fKeys.length; ++i) {
            if (fKeys[i] != null) {
                setObject(++bindIndex, fKeys[i]);
            }
        }
    }

    public DataBeanLoader(Connection con, Class dataBeanClass, String fkColumn, Object fKey)
            throws AppException {
        // Passes null order columns, so no ORDER BY clause is added.
        this(con, dataBeanClass, new String[] {
            fkColumn
        }, new Object[] {
            fKey
        }, null);
    }

    public DataBeanLoader(Connection con, Class dataBeanClass, String fkColumn, Object fKey,
            String[] orderByColumns) throws AppException {
        this(con, dataBeanClass, new String[] {
            fkColumn
        }, new Object[] {
            fKey
        }, orderByColumns);
    }

    /**
     * fetch checks the limit only when it is positive, so zero or a negative value loads every
     * row.
     */
    public void setMaxFetchSize(int max) {
        maxFetchSize = max;
    }

    public int getMaxFetchSize() {
        return maxFetchSize;
    }

    public void setDataBeanLoadListener(DataBeanLoadListener listener) {
        this.listener = listener;
    }

    public DataBeanLoadListener getDataBeanLoadListener() {
        return this.listener;
    }

    public int getTotal() {
        return total;
    }

    public void setString(int index, String x) throws AppException {
        try {
            ps.setString(index, x);
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        }
    }

    public void setInt(int index, int x) throws AppException {
        try {
            ps.setInt(index, x);
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        }
    }

    public void setFloat(int index, float x) throws AppException {
        try {
            ps.setFloat(index, x);
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        }
    }

    public void setDouble(int index, double x) throws AppException {
        try {
            ps.setDouble(index, x);
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        }
    }

    public void setTimestamp(int index, Timestamp x) throws AppException {
        try {
            ps.setTimestamp(index, x);
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        }
    }

    /**
     * Leaves the choice of SQL type to the driver, based on the Java type of x.
     */
    public void setObject(int index, Object x) throws AppException {
        try {
            ps.setObject(index, x);
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        }
    }

    public void setNull(int index, int sqlType) throws AppException {
        try {
            ps.setNull(index, sqlType);
        } catch (SQLException sqle) {
            throw new AppException(sqle);
        }
    }

    /**
     * Returns the beans in row order; the list is empty, not null, when no row matches.
     */
    public List fetch() throws AppException {
        try {
            ResultSet rs = ps.executeQuery();
            ArrayList list = new ArrayList(20);
            total = -1;

            while (rs.next()) {
                // When a limit is set and one more row exists past it, the row is not loaded. The
                // remaining rows are instead counted, without being loaded, to total all matching
                // rows.
                if (maxFetchSize > 0 && list.size() >= maxFetchSize) {
                    // get accurate record count:
                    total = list.size() + 1;
                    // Worked example: with a limit of 2 and 5 matching rows, rows 1 and 2 are
                    // loaded, row 3 sets total to 3, and this loop counts rows 4 and 5, ending
                    // with a total of 5 and a list of 2.
                    while (rs.next()) {
                        ++total;
                    }
                    break;
                }

                // createBean marks the bean with state 1; the next step overwrites that with 4
                // when a fetch profile is in use.
                DataBean bean = createBean(extractFieldValues(rs));

                // beans loaded through a fetch profile are only partially filled
                bean.setBeanState((fetchProfile == null) ? 1
                        : 4);

                // The listener receives each bean before it is added to the list.
                if (listener != null) {
                    listener.dataBeanLoaded(this, bean);
                }
                list.add(bean);
            }

            // Still -1 means the limit was never reached, so every matching row was loaded.
            if (total == -1) {
                total = list.size();
            }

            return list;
        } catch (Exception ex) {
            // Every failure, including the AppException for an unknown type code, is wrapped again
            // here.
            throw new AppException(ex);
        } finally {
            // Runs on success and on failure, so the statement is passed to hardClose whether or
            // not rows were read.
            DBUtils.hardClose(ps);
        }
    }

    /**
     * Runs the full fetch, loading every row up to the limit, and returns only the first bean, or
     * null when there are none.
     */
    public DataBean fetchOne() throws AppException {
        List l = fetch();

        if (l.isEmpty()) {
            return null;
        } else {
            return (DataBean)l.get(0);
        }
    }

    private DataBean createBean(Object[] values) throws AppException {
        try {
            // Class.newInstance needs an accessible no-argument constructor; that failure, or a
            // class that is not a DataBean, is wrapped in AppException.
            DataBean bean = (DataBean)dataBeanClass.newInstance();
            bean.loadFieldValues(values);
            bean.setBeanState(1);

            return bean;
        } catch (Exception ex) {
            throw new AppException(ex);
        }
    }

    /**
     * The returned array has one slot per loadable field; fields outside the fetch profile's
     * selection stay null.
     */
    private Object[] extractFieldValues(ResultSet rs) throws AppException {
        Object[] x = new Object[fields.length];
        Set selectedFields = SqlUtils.getSelectedFields(des, fetchProfile);

        // i is the result column and j the field index. For example, with fields A, B and C where
        // B is not selected, A is read from column 1, B is skipped, and C is read from column 2,
        // because continue skips the ++i at the loop's end.
        for (int i = 1, j = 0; j < fields.length; ++j) {
            try {
                int intValue;
                float floatValue;
                double doubleValue;
                String bval;
                String value;
                DataField field = fields[j];

                if (!selectedFields.contains(field)) { // skip un-selected fields:
                    continue;
                }

                // field type codes, read with the matching ResultSet getter
                switch (field.getType()) {
                case 1001:
                    intValue = rs.getInt(i);
                    // getInt returns 0 for SQL NULL, so wasNull is needed to tell NULL from a real
                    // zero.
                    x[j] = (rs.wasNull() ? null : new Integer(intValue));

                    break;

                case 1002:
                    floatValue = rs.getFloat(i);
                    x[j] = (rs.wasNull() ? null : new Float(floatValue));

                    break;

                case 1003:
                    value = rs.getString(i);
                    // SQL NULL strings become an empty string, not null.
                    x[j] = (rs.wasNull() ? "" : value);
                    break;

                case 1005:
                case 1006:
                    // Both of these type codes are read in full as text through readClob.
                    x[j] = readClob(rs, i);

                    break;

                case 1007:
                    // getTimestamp already returns null for SQL NULL, so no wasNull check is
                    // needed; the same holds for getBigDecimal below.
                    x[j] = rs.getTimestamp(i);

                    break;

                case 1008:
                    bval = rs.getString(i);

                    // "Y" in any case gives TRUE, any other non-null value gives FALSE, and SQL
                    // NULL gives null.
                    x[j] = (rs.wasNull() ? null : bval.equalsIgnoreCase("Y") ? Boolean.TRUE
                            : Boolean.FALSE);
                    break;

                case 1009:
                    doubleValue = rs.getDouble(i);
                    x[j] = (rs.wasNull() ? null : new Double(doubleValue));

                    break;

                case 1010:
                    x[j] = rs.getBigDecimal(i);

                    break;

                default:
                    // An unknown type code stops the row with error code 20.
                    throw new AppException(20,
                            "bad data type: " + field.getType());
                }
            } catch (IOException ioe) {
                throw new AppException(ioe);
            } catch (SQLException sqle) {
                throw new AppException(sqle);
            }

            // note that i is a SEPARATE loop counter
            // increment it ONLY when a field is returned
            ++i;
        }

        return x;
    }

    /**
     * Builds a one-placeholder query on the descriptor's view and key column, for example "SELECT
     * * FROM V WHERE ID = ?". An ID property without a key field throws IllegalArgumentException,
     * which is not wrapped.
     */
    public static String makeSimpleSelect(Class dataBeanClass) throws AppException {
        DataBeanDescriptor des = SqlUtils.getDescriptor(dataBeanClass);
        String idp = des.getIdProperty();
        DataField key = des.getPropertyInfo(idp).getKeyDataField();

        if (key == null) {
            throw new IllegalArgumentException("Cannot use an ID property that has no ID field.");
        }

        StringBuffer sql = new StringBuffer(200);

        sql.append("SELECT * FROM ");
        sql.append(des.getViewName());
        sql.append(" WHERE ");
        sql.append(key.getName());
        sql.append(" = ?");

        return sql.toString();
    }

    /**
     * Example: columns {A, B}, keys {null, 5} and order {C} give "SELECT * FROM view WHERE A is
     * null AND B = ? ORDER BY C". The keys array must be at least as long as the columns array.
     */
    private static String makeSimpleFKSelect(Class dataBeanClass, String[] fkColumns,
            String[] orderColumns, Object[] nulls) throws AppException {
        DataBeanDescriptor des = SqlUtils.getDescriptor(dataBeanClass);
        StringBuffer sql = new StringBuffer(32);

        sql.append("SELECT * FROM ");
        sql.append(des.getViewName());
        sql.append(" WHERE ");

        boolean first = true;

        for (int i = 0; i < fkColumns.length; ++i) {
            if (!first) {
                sql.append(" AND ");
            }

            sql.append(fkColumns[i]);

            if (nulls[i] == null) {
                sql.append(" is null");
            } else {
                sql.append(" = ?");
            }

            first = false;
        }

        makeOrderByClause(sql, orderColumns);

        return sql.toString();
    }

    /**
     * A null array appends nothing; {A, B} appends " ORDER BY A, B".
     */
    public static void makeOrderByClause(StringBuffer buf, String[] orderBy) {
        if (orderBy != null) {
            buf.append(" ORDER BY ");

            for (int i = 0; i < orderBy.length; i++) {
                if (i != 0) {
                    buf.append(", ");
                }

                buf.append(orderBy[i]);
            }
        }
    }
    
    /**
     * Returns null for a SQL NULL value; otherwise it reads the character stream in 4096-character
     * chunks until read returns -1.
     */
    private static String readClob(ResultSet rs, int column) throws IOException, SQLException {
		Clob clob = null;
		Reader in = null;
		try{
	         clob = rs.getClob(column);
     		 if (clob == null) {
     			return null;
     		 }
             in = clob.getCharacterStream();
             StringBuffer rv = new StringBuffer(256);
             char[] buf = new char[4096];
             int count = in.read(buf);

             while (count != -1) {
                 rv.append(buf, 0, count);
                 count = in.read(buf);
             }

             return rv.toString();
    	}finally{
    		if(in != null)
    		   in.close();

    	}
    }
}
