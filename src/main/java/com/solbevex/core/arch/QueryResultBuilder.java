package com.solbevex.core.arch;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Builds a QueryResult from a Statement and its ResultSet.
 */
public interface QueryResultBuilder
{
   /**
    * Reads the ResultSet into a QueryResult; SQL failures propagate as SQLException.
    */
   public QueryResult buildQueryResult(Statement stmt, ResultSet rs) throws SQLException;
}
