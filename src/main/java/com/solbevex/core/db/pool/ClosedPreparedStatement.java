/*
 * Rejects every PreparedStatement operation on an object representing an already closed prepared
 * statement. Each method throws a new SQLException built from the constructor's message, held in
 * the inherited error field. It covers execution, index-based parameter setting, batching,
 * metadata, and several methods that take SQL text or concern keys and results.
 * ClosedCallableStatement extends it to add the callable-statement methods. No method reads its
 * arguments or keeps state, so calls can come in any order with the same outcome.
 */
package com.solbevex.core.db.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Stand-in for a prepared statement that has already been closed.  Every
 * method throws an SQLException carrying the error message, so that use of a
 * statement that was supposed to have been closed is easy to track down.
 */

class ClosedPreparedStatement
 extends ClosedStatement
 implements PreparedStatement {
     /**
      * Hands the message to the superclass so the same text reaches every method here and in
      * subclasses.
      */
     public ClosedPreparedStatement(String error){
         super(error);
     }
  
	/**
	 * All three parameterless execute forms fail before any SQL runs, so a closed statement never
	 * produces a ResultSet or an update count.
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public int executeUpdate() throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public boolean execute() throws SQLException {
		throw new SQLException(error);
	}

	/**
	 * The index is not checked: setNull(0, Types.INTEGER) fails with the closed message, not with
	 * an index error.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		throw new SQLException(error);
	}

	/**
	 * Values are not stored, so nothing bound here can be carried into a later execute.
	 */
	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		throw new SQLException(error);
	}

	/**
	 * Streams are neither read nor closed, so the caller still owns them, and the int length is
	 * not validated.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		throw new SQLException(error);
	}

	/**
	 * Clearing also throws even though there is nothing to clear, so cleanup code that calls
	 * clearParameters must handle the exception.
	 */
	@Override
	public void clearParameters() throws SQLException {
		throw new SQLException(error);
	}

	/**
	 * Neither targetSqlType nor scale is applied, and x is not converted.
	 */
	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		throw new SQLException(error);
	}

	/**
	 * addBatch fails at once, so no batch accumulates for a later executeBatch.
	 */
	@Override
	public void addBatch() throws SQLException {
		throw new SQLException(error);
	}

	@Override
	public void setCharacterStream(int paramIndex, Reader reader, int length)
			throws SQLException {
		throw new SQLException(error);
	}

	/**
	 * setRef, setBlob, setClob and setArray neither read nor free their arguments, so the caller
	 * remains responsible for them.
	 */
	@Override
	public void setRef(int paramIndex, Ref x)
      throws SQLException {
        throw new SQLException(error);
    }

    @Override
   	public void setBlob(int paramIndex, Blob x)
      throws SQLException {
        throw new SQLException(error);
    }

    @Override
    public void setClob(int paramIndex, Clob x)
      throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setArray(int paramIndex, Array x)
      throws SQLException {
        throw new SQLException(error);
    }

    /**
     * No metadata is computed, and the call throws instead of returning null, so callers need no
     * separate null check for a closed statement.
     */
    @Override
	public ResultSetMetaData getMetaData()
      throws SQLException {
        throw new SQLException(error);
    }

    /**
     * The Calendar is never read, so a null cal causes no NullPointerException before the closed
     * message.
     */
    @Override
	public void setDate(int paramIndex, Date x, Calendar cal)
      throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setTime(int paramIndex, Time x, Calendar cal)
      throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setTimestamp(int paramIndex, Timestamp x, Calendar cal)
      throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public void setNull(int paramIndex, int sqlType, String typeName)
      throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLException(error);
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * These Statement methods that take SQL text are overridden here too, so they throw with this
     * object's message whatever the superclass does; the sql string is never parsed.
     */
    @Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLException(error);
    }

    @Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * No keys are returned, so a caller fetching generated keys after a failed execute gets the
     * closed message again.
     */
    @Override
	public ResultSet getGeneratedKeys() throws SQLException {
        throw new SQLException(error);
    }

    /**
     * The current flag is not interpreted, so any value, valid or not, yields the closed message.
     */
    @Override
	public boolean getMoreResults(int current) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * Holdability is not reported as a default value; the call throws like the rest.
     */
    @Override
	public int getResultSetHoldability() throws SQLException {
        throw new SQLException(error);
    }

    // JDBC 4 methods: closed like the others

    public void setAsciiStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        // The JDBC 4 methods below carry no @Override, so they compile as plain methods where the
        // interface lacks them and as overrides where it declares them. Long lengths such as
        // 5000000000L are not checked.
        throw new SQLException(error);
    }

    public void setAsciiStream(int p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setBinaryStream(int p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setBinaryStream(int p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * Blob and Clob content supplied as a stream or Reader is not consumed, so the caller must
     * close it.
     */
    public void setBlob(int p0, java.io.InputStream p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setBlob(int p0, java.io.InputStream p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setClob(int p0, java.io.Reader p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * setRowId and the N-prefixed setters that follow fail without reading their values.
     */
    public void setRowId(int p0, java.sql.RowId p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNString(int p0, String p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNCharacterStream(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    public void setNCharacterStream(int p0, java.io.Reader p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNClob(int p0, java.sql.NClob p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNClob(int p0, java.io.Reader p1) throws SQLException {
        throw new SQLException(error);
    }

    public void setNClob(int p0, java.io.Reader p1, long p2) throws SQLException {
        throw new SQLException(error);
    }

    /**
     * The SQLXML object is neither read nor freed, so its owner must still free it.
     */
    public void setSQLXML(int p0, java.sql.SQLXML p1) throws SQLException {
        throw new SQLException(error);
    }
}
