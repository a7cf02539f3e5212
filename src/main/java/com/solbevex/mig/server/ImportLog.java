/*
 * Builds an ordered, in-memory list of text lines describing an import: one line per object, with
 * row sets and rows beneath it, plus deletion statements, COMMIT and ROLLBACK markers, and
 * free-form entries. Nesting is shown only by dot prefixes, so the log reads correctly only when
 * startSolbevexObject, startRowSet and startRow are called in that nesting order. Entries are read
 * back in insertion order through logEntries.
 */
package com.solbevex.mig.server;

import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImportLog {
  protected List log;
  
  public ImportLog() {
    log = new ArrayList();
  }
  
  public void startSolbevexObject(SolbevexObject solbevexObject) {
    String logEntry = solbevexObject.getName() + " (" 
                        + solbevexObject.getEntityName() + ")";
    log.add(logEntry);
  }
  
  public void startRowSet(RowSet rowSet) {
    String logEntry = ". . . " + rowSet.getName();
    log.add(logEntry);
  }

  public void logDeletion(String deleteStatement) {

    log.add(deleteStatement);
  }
  
  public void startRow(RowDataModel rowDataModel, Row row) {
    String primaryKeyColumName = rowDataModel.getPrimaryKeyColumnName();
    // The key is the row's destination value for the primary key column when the data model names
    // one, otherwise the row's migrator key.
    Object key = null;
    if (primaryKeyColumName != null) {
      key = row.getDestinationColumnValue(primaryKeyColumName);
    }
    else {
      key = row.getMigratorKey();
    }
    String userKeyColumName = rowDataModel.getUserKeyColumnName();
    Object name = null;
    if (userKeyColumName != null) {
      name = row.getDestinationColumnValue(userKeyColumName);
      // The user key is dropped when it equals the key, so a row whose key and name are both 7
      // logs ". . . . . . 7" rather than ". . . . . . 7 7".
      if (name != null && name.equals(key)) {
        name = null;
      }
    }

    String logEntry;
    if (name == null) {
      logEntry = ". . . . . . " + key;
    }
    else {
      logEntry = ". . . . . . " + key + " " + name; 
    }
    log.add(logEntry);
  }
  
  public void logCommit() {
    log.add("COMMIT");
  }
  
  public void logRollback() {
    log.add("ROLLBACK");
  }
  
  public Iterator logEntries() {
    return log.iterator();
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer(getClass().getName());
    sb.append(":\n");
    // The constructor always sets log, so only a null assigned later would reach this branch.
    if (log == null) {
      sb.append("  empty");
    }
    else {
      sb.append("  log contains " + log.size() + " entries");
    }
    return (sb.toString());
  }  

  public void print() {
    System.out.println(toString());
  }  

  public void addLogEntry(String logEntry) {
    log.add(logEntry);
  }
}
