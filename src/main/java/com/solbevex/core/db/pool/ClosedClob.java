/*
 * Rejects every Clob operation on an object representing an already closed Clob: each method
 * throws an SQLException with the fixed message "Clob already closed". The class holds no state
 * and has only the implicit no-argument constructor, so all instances behave alike and no
 * per-instance message can be supplied.
 */
package com.solbevex.core.db.pool;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Stand-in for a Clob that has already been closed.  Every method throws an
 * SQLException, so that use of a Clob that was supposed to have been closed
 * is easy to track down.
 */
public class ClosedClob
 implements Clob {
    /**
     * A fresh exception is created on each call, so its stack trace points at the code that used
     * the closed Clob.
     */
    @Override
	public InputStream getAsciiStream() throws SQLException {
        throw new SQLException("Clob already closed");
    }

    @Override
	public Reader getCharacterStream() throws SQLException {
        throw new SQLException("Clob already closed");
    }

    /**
     * Neither pos nor length is checked, so getSubString(0, -1) reports the closed message rather
     * than a position error.
     */
    @Override
	public String getSubString(long pos, int length)
      throws SQLException {
        throw new SQLException("Clob already closed");
    }

    @Override
	public long length()
      throws SQLException {
        throw new SQLException("Clob already closed");
    }

    @Override
	public long position(Clob searchstr, long start)
      throws SQLException {
        throw new SQLException("Clob already closed");
    }

    @Override
	public long position(String searchstr, long start)
      throws SQLException {
        throw new SQLException("Clob already closed");
    }

    /**
     * No characters are written and no count is returned, so a caller cannot mistake the outcome
     * for zero characters written.
     */
    @Override
	public int setString(long pos, String str) throws SQLException {
        throw new SQLException("Clob already closed");
    }

    @Override
	public int setString(long pos, String str, int offset, int len)
            throws SQLException {
        throw new SQLException("Clob already closed");
    }


    @Override
	public OutputStream setAsciiStream(long pos) throws SQLException {
        throw new SQLException("Clob already closed");
    }

    @Override
	public Writer setCharacterStream(long pos) throws SQLException {
        throw new SQLException("Clob already closed");
    }

    /**
     * truncate(0) fails like any other length, and nothing is shortened.
     */
    @Override
	public void truncate(long pos) throws SQLException {
        throw new SQLException("Clob already closed");
    }

    // JDBC 4 methods: closed like the others

    public void free() throws SQLException {
        // free also throws, so code that frees this object in a cleanup block gets an SQLException
        // it must catch.
        throw new SQLException("Clob already closed");
    }

    public java.io.Reader getCharacterStream(long p0, long p1) throws SQLException {
        throw new SQLException("Clob already closed");
    }
}
