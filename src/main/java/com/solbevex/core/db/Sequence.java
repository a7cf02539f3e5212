package com.solbevex.core.db;

import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.OracleDriver;

/**
 * Gets blocks of values from a sequence.
*/

public class Sequence {
  public static int DEFAULT_BLOCK_SIZE = 30;
  public static int LARGE_BLOCK_SIZE = 1000;

  private String sequenceName;
  private int blockSize;
  private final static boolean debug = false;

  /** A hashmap of sequences */
  private static Map map = new HashMap();


  /**
   * Returns the sequence registered under the name, creating and
   * registering it with the default block size if there is none yet.
   */
  public static Sequence lookup(String name) {
    synchronized (map) {
      Sequence s = (Sequence)map.get(name);
      if (s == null) {
        s = new Sequence(name);
        map.put(name, s);
      }
      return s;
    }
  }

  /**
   * Returns the sequence registered under the name, creating and
   * registering it with the given block size if there is none yet.
   */
  public static Sequence lookup(String name, int blockSize) {
    synchronized (map) {
      Sequence s = (Sequence)map.get(name);
      if (s == null) {
        s = new Sequence(name, blockSize);
        map.put(name, s);
      }
      return s;
    }
  }

  /**
   * Registers a sequence with a specified block size, replacing any sequence
   * already registered under that name.  Once registered, it can be
   * retrieved via lookup.
   */
  public static void registerSequence(String sequenceName, int blockSize) {
    synchronized (map) {
      map.put(sequenceName, new Sequence(sequenceName, blockSize));
    }
  }

  /*
   * Cached block of sequence values and the index of the next unused one.
  */
  private int[] block;
  private int blockIndex;

  public Sequence(String sequenceName, int blockSize) {
    this.sequenceName = sequenceName;
    this.blockSize = blockSize;
    this.block = new int[0];
    this.blockIndex = 0;
  }

  public Sequence(String sequenceName) {
    this(sequenceName, DEFAULT_BLOCK_SIZE);
  }

  /**
   * The query reads nextval once per row, so one round trip can draw up to 2^10 = 1024 values from
   * the sequence.
   */
  private String createSQL() {
    StringBuffer buf =
      new StringBuffer("   select ").
        append(sequenceName).
        append(".nextval").
        append(" from ");
    // cross join of 10 two-row tables yields up to 1024 rows per query
    for (int i = 0; i < 10; i++) {
      if (i > 0) {
        buf.append(",");
      }
      buf.append("(select 1 from sys.dual union all select 1 from sys.dual)");
    }
    buf.append(" where rownum <= ?");
    return buf.toString();
  }

  private int[] fetchBlock(Connection con, int count) throws SQLException {
    long start = 0;
    PreparedStatement ps = null;
    ResultSet rs = null;
    int[] block = new int[count];
    int index = 0;
    int remaining = count;
    int oldFetchSize = 10;
    try {
      ps = con.prepareStatement(createSQL());
      oldFetchSize = ps.getFetchSize();
      // Asking for more than 1024 values makes a single query return too few rows, so it repeats
      // until the count is met. For example, 1500 is fetched as 1024 and then 476.
      while (remaining > 0) {
        ps.setInt(1, remaining);
        ps.setFetchSize(remaining);
        rs = ps.executeQuery();
        while (rs.next()) {
          block[index++] = rs.getInt(1);
          remaining--;
        }
        rs.close();
        rs = null;
      }
    }
    finally {
      try {
        // Restoring the fetch size is best effort. Failures here are ignored so that cleanup
        // always reaches the close calls.
        ps.setFetchSize(oldFetchSize);
      }
      catch (Exception ex) {
      }
      DBUtils.hardClose(rs);
      DBUtils.hardClose(ps);
    }
    return block;
  }

  /**
   * A new block is fetched only once the cache is used up. Values still in the cache when the
   * object is dropped are never handed out.
   */
  public synchronized int nextVal(Connection con) throws SQLException {
    int result;
    if (blockIndex >= block.length) {
      block = fetchBlock(con, blockSize);
      blockIndex = 0;
    }
    result = block[blockIndex++];
    return result;
  }

  /**
   * Values come back in the order they were fetched, with cached ones first. For example, with 5
   * cached and count 8, the 5 are used up and exactly 3 more are fetched.
   */
  public synchronized int[] nextVal(Connection con, int count) throws SQLException {
    int[] values;
    int avail = available();
    values = new int[count];
    if (avail >= count) {
      System.arraycopy(block, blockIndex, values, 0, count);
      blockIndex += count;
    }
    else {
      // Use up the cached values and fetch exactly the rest; nothing is
      // left cached afterwards.
      int needed = count - avail;
      System.arraycopy(block, blockIndex, values, 0, avail);
      block = fetchBlock(con, needed);
      System.arraycopy(block, 0, values, avail, needed);
      blockIndex = block.length;
    }
    return values;
  }

  public int available() {
    return block.length - blockIndex;
  }

  public static void main(String[] args) throws Exception {
    DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
    // The database comes from settings (by default one on this machine).
    Connection con = DriverManager.getConnection(System.getProperty("com.solbevex.core.db.Sequence.url", "jdbc:oracle:thin:@localhost:1521:VEGAS"),
        System.getProperty("com.solbevex.core.db.Sequence.user", "username"), System.getProperty("com.solbevex.core.db.Sequence.password", "password"));
    for (int k = 1; k <= 5; k++) {
      System.out.println("### Test #" + k);
      String sequenceName = args[0];
      int blockSize = Integer.parseInt(args[1]);
      int fetch = Integer.parseInt(args[2]);
      Sequence seq = new Sequence(sequenceName, blockSize);
      long start = System.currentTimeMillis();
      long start2 = start;
      for (int i = 0; i < fetch; i++) {
        seq.nextVal(con);
      }
      long end = System.currentTimeMillis();
      System.out.println("time: " + (end - start) + " millis");
    }
  }

}
