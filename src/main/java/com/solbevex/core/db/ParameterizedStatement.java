/*
 * Rewrites SQL text that uses :name placeholders into JDBC ? markers, prepares the rewritten
 * statement on a connection, and refuses to run it until every named parameter has been given a
 * value. parseSQL scans the text once, copying quoted strings and comments through unchanged, and
 * records each placeholder's upper-cased name in paramMap by position, with the distinct names in
 * params. Each setter, by name or by 1-based index, binds on the wrapped PreparedStatement and
 * adds the name to defined. The execute and batch methods run only when defined equals params, and
 * clearParameters empties defined so the check starts over.
 */
package com.solbevex.core.db;

import com.solbevex.core.util.KSet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

/**
*
* A class to parameterize :name and do strict checking
*
**/

public class ParameterizedStatement {

  protected PreparedStatement ps;
  protected String sql;
  protected String debugSQL;
  /**
   * One entry per ? marker in the rewritten SQL, in text order; the name at index i belongs to
   * JDBC parameter i + 1. A name used twice appears twice, e.g. "a = :x or b = :X" gives {"X",
   * "X"}.
   */
  protected String[] paramMap;
  protected String[] paramValues;
  /**
   * params holds the distinct names found by parseSQL; defined holds the names bound since
   * construction or the last clearParameters.
   */
  protected KSet params;
  protected KSet defined;
  protected final static boolean DEBUG = false;

  public ParameterizedStatement(Connection con, String text) throws SQLException {
    // parseSQL has to run first because it is what sets sql, which the prepare call reads.
    parseSQL(text);
    debugSQL = sql;
    ps = con.prepareStatement(sql);
  }

  public ParameterizedStatement(Connection con, String text, int resultSetType, int resultSetConcurrency)
      throws SQLException {
    parseSQL(text);
    debugSQL = sql;
    ps = con.prepareStatement(sql, resultSetType, resultSetConcurrency);
  }

  /**
   * Single pass over the text; each case advances i itself, so every branch must move i forward or
   * the loop would not end.
   */
  protected void parseSQL(String text) throws SQLException {
    Vector vParamMap = new Vector();
    int i = 0;
    String name;
    boolean inString = false;
    boolean inComment = false;
    StringBuffer buf = new StringBuffer();

    while (i < text.length()) {
      switch (text.charAt(i)) {
        // Inside a string a doubled quote is copied as is and the scan stays in the string, so in
        // 'it''s :x' the :x is plain text, not a parameter.
        case '\'': // handle '' quoting inside single quotes
          if (!inString) {
            buf.append(text.charAt(i));
            inString = true;
            i++;
            break;
          } else if (peekChar(text, i + 1) == '\'') {
            buf.append("''");
            i += 2;
          } else {
            buf.append('\'');
            inString = false;
            i++;
          }
          break;
        case '-': // allow -- style comments
          // A -- comment is copied up to but not including its newline, which the default case
          // then copies; a -- comment with no newline after it, even at the very end of the text,
          // throws. Colons and quotes inside the comment are copied without being read as
          // parameters or strings.
          if (!inString && peekChar(text, i + 1) == '-') {
            int end = text.indexOf('\n', i + 2);
            if (end < 0) {
              throw new SQLException("unterminated command (--)");
            }
            buf.append(text.substring(i, end));
            i = end;
          } else {
            buf.append(text.charAt(i));
            i++;
          }
          break;
        case '/': // allow /* */ comments
          if (!inString && peekChar(text, i + 1) == '*') {
            int end = text.indexOf("*/", i + 2);
            if (end < 0) {
              throw new SQLException("unterminated comment (/* */)");
            }
            buf.append(text.substring(i, end + 2));
            i = end + 2;
          } else {
            buf.append(text.charAt(i));
            i++;
          }
          break;
        case ':':
          // Outside a string, a colon must start a name: "id = :custId" becomes "id = ?", records
          // "CUSTID" and advances i by 7. A colon followed by anything other than a letter, digit
          // or underscore makes getName throw, and one followed by a digit throws too.
          if (inString) {
            buf.append(text.charAt(i));
            i++;
          } else {
            name = getName(text, i + 1);
            // Names are stored upper-cased and every named setter upper-cases its argument, so
            // matching ignores case.
            vParamMap.add(name.toUpperCase());
            buf.append('?');
            i += name.length() + 1;
          }
          break;
        default:
          buf.append(text.charAt(i));
          i++;
      }
    }
    // Both sets are rebuilt here, so defined starts empty and every name must be bound before the
    // first execute.
    params = new KSet();
    defined = new KSet();
    paramMap = new String[vParamMap.size()];
    for (i = 0; i < paramMap.length; i++) {
      paramMap[i] = (String) vParamMap.get(i);
      params.put(paramMap[i]);
    }
    sql = buf.toString();
  }

  /**
   * Returns '\0' past the end, so the lookahead on the last character needs no bounds check; '\0'
   * matches none of the characters the parser tests for.
   */
  protected char peekChar(String s, int i) {
    if (i < s.length()) {
      return s.charAt(i);
    }
    return '\0';
  }

  /**
   * Reads letters, digits and underscores starting at i; Character.isLetter also accepts non-ASCII
   * letters. An empty result means no name followed the colon.
   */
  protected String getName(String s, int i) throws SQLException {
    if (Character.isDigit(peekChar(s, i))) {
      throw new SQLException("parameter name cannot start with a digit");
    }
    int end = i;
    while (end < s.length() &&
            (Character.isLetter(s.charAt(end)) || s.charAt(end) == '_' || Character.isDigit(s.charAt(end)))) {
      end++;
    }

    String name = s.substring(i, end);
    if (name.length() == 0) {
      throw new SQLException("invalid parameter name");
    }
    return name;
  }

  /**
   * Throws for a name that does not occur in the statement, otherwise marks it as defined.
   */
  protected void checkName(String name) throws SQLException {
    if (!params.contains(name)) {
      throw new SQLException("invalid parameter '" + name + "'");
    }
    defined.put(name);
  }

  /**
   * Binds the value at every position that carries the name, so a placeholder used more than once
   * gets the same value in each place. The other named setters below work the same way.
   */
  public void setNull(String name, int sqlType)
      throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setNull(i + 1, sqlType);
      }
    }
  }

  /**
   * The index is the 1-based JDBC position; paramMap[index - 1] maps it back to its name. Only
   * that one position is bound, yet the name as a whole is marked as defined. The other index
   * setters below work the same way.
   */
  public void setNull(int index, int sqlType) throws SQLException {
    ps.setNull(index, sqlType);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setBoolean(String name, boolean x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setBoolean(i + 1, x);
      }
    }
  }

  public void setBoolean(int index, boolean x) throws SQLException {
    ps.setBoolean(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setByte(String name, byte x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setByte(i + 1, x);
      }
    }
  }

  public void setByte(int index, byte x) throws SQLException {
    ps.setByte(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setShort(String name, short x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setShort(i + 1, x);
      }
    }
  }

  public void setShort(int index, short x) throws SQLException {
    ps.setShort(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setInt(String name, int x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setInt(i + 1, x);
      }
    }
  }

  public void setInt(int index, int x) throws SQLException {
    ps.setInt(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setLong(String name, long x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setLong(i + 1, x);
      }
    }
  }

  public void setLong(int index, long x) throws SQLException {
    ps.setLong(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setFloat(String name, float x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setFloat(i + 1, x);
      }
    }
  }

  public void setFloat(int index, float x) throws SQLException {
    ps.setFloat(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setDouble(String name, double x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setDouble(i + 1, x);
      }
    }
  }

  public void setDouble(int index, double x) throws SQLException {
    ps.setDouble(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setBigDecimal(String name, BigDecimal x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setBigDecimal(i + 1, x);
      }
    }
  }

  public void setBigDecimal(int index, BigDecimal x) throws SQLException {
    ps.setBigDecimal(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setString(String name, String x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setString(i + 1, x);
      }
    }
  }

  /**
   * Here the name lookup comes before the bind, so an index outside 1..paramMap.length fails with
   * an array index exception before the driver is called.
   */
  public void setString(int index, String x) throws SQLException {
    String paramName = paramMap[index - 1];
    defined.put(paramName);
    ps.setString(index, x);

  }

  public void setBytes(String name, byte[] x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setBytes(i + 1, x);
      }
    }
  }

  public void setBytes(int index, byte[] x) throws SQLException {
    ps.setBytes(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setDate(String name, Date x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setDate(i + 1, x);
      }
    }
  }

  public void setDate(int index, Date x) throws SQLException {
    ps.setDate(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);

  }

  public void setTime(String name, Time x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setTime(i + 1, x);
      }
    }
  }

  public void setTime(int index, Time x) throws SQLException {
    ps.setTime(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  public void setTimestamp(String name, Timestamp x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setTimestamp(i + 1, x);
      }
    }
  }

  public void setTimestamp(int index, Timestamp x) throws SQLException {
    ps.setTimestamp(index, x);
    String paramName = paramMap[index - 1];
    defined.put(paramName);
  }

  /**
   * setObject is offered only by name; there is no index form.
   */
  public void setObject(String name, Object x) throws SQLException {
    name = name.toUpperCase();
    checkName(name);
    for (int i = 0; i < paramMap.length; i++) {
      if (paramMap[i].equals(name)) {
        ps.setObject(i + 1, x);
      }
    }
  }

  /**
   * Clears both the driver's bindings and defined, so every parameter must be set again before the
   * next execute or addBatch.
   */
  public void clearParameters() throws SQLException {
    ps.clearParameters();
    defined.clear();
  }

  public ResultSet executeQuery() throws SQLException {
    // With params {A, B} and only A set, defined differs from params and the query is refused
    // before reaching the driver.
    if (!defined.equals(params)) {
      throw new SQLException("not all parameters defined for query");
    }
    return ps.executeQuery();
  }

  public int executeUpdate() throws SQLException {
    if (!defined.equals(params)) {
      throw new SQLException("not all parameters defined for update");
    }
    return ps.executeUpdate();
  }

  public boolean execute() throws SQLException {
    if (!defined.equals(params)) {
      throw new SQLException("not all parameters defined");
    }
    return ps.execute();
  }

  public void setQueryTimeout(int timeout) throws SQLException {
    ps.setQueryTimeout(timeout);
  }

  /**
   * ps is set to null after closing, so a second close does nothing.
   */
  public void close() throws SQLException {
    if (ps != null) {
      ps.close();
      ps = null;
    }
  }

  public String toString() {
    return "In order to use debugging for ParameterizedStatement, turn on DEBUG";
  }

  /**
   * Each batch row is checked the same way as a single execution before it is added.
   */
  public void addBatch()
      throws SQLException {
    if (!defined.equals(params)) {
      throw new SQLException("not all parameters defined");
    }
    ps.addBatch();
  }

  public int[] executeBatch()
      throws SQLException {
    if (!defined.equals(params)) {
      throw new SQLException("not all parameters defined for executeBatch");
    }
    return ps.executeBatch();
  }

  /**
   * Values bound directly on the returned statement do not go through checkName, so they are not
   * counted in defined.
   */
  public PreparedStatement getPreparedStatement() {
    return ps;
  }
}
