package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.server.agent.EntityAgent;

/**
 * A ForeignKeyAccessor retrieves a foreign key from one of three sources: a SolbevexObject, a column of a Row, or a
 * fixed integer value.
 * 
 */
public class ForeignKeyAccessor {
  /**
   * Each constructor sets exactly one of solbevexObject, row or integer. getForeignKey and toString
   * check them in that order, and the first one that is set decides the result.
   */
  protected SolbevexObject solbevexObject;
  protected Row row;
  protected String keyColumnName;
  protected Integer integer;

  /**
   * Constructor used when the foreign key is the destination primary key of a SolbevexObject.
   */
  public ForeignKeyAccessor(SolbevexObject solbevexObject) {
    this.solbevexObject = solbevexObject;
  }

  /**
   * Constructor used when the foreign key is a known primary key.
   */
  public ForeignKeyAccessor(int primaryKey) {
    this.integer = new Integer(primaryKey);
  }

  /**
   * Constructor used when the foreign key is the destination value of a column in a Row.
   */
  public ForeignKeyAccessor(Row row, String keyColumnName) {
    this.row = row;
    this.keyColumnName = keyColumnName;
  }

  public SolbevexObject getSolbevexObject() {
    return (solbevexObject);
  }

  public Row getRow() {
    return (row);
  }

  public String getKeyColumnName() {
    return (keyColumnName);
  }

  /**
   * Returns null when the chosen source has no key, or when no source was set.
   */
  public Object getForeignKey() throws AppException {
    if (solbevexObject != null) {
      // A skipped object is not written to the destination, so it has no new key of its own to
      // contribute.
      if ("SKIP".equals(solbevexObject.getImportAction())) {
        // a skipped object contributes the key of its existing counterpart, if there is one
        if (solbevexObject.existsInDestinationInstance()) {
          return (new Integer(solbevexObject.getExistingDestinationObject().getPrimaryKey()));
        }
        else {
          return (null);
        }
      }
      else {
        // Objects that are not skipped get their destination key from the agent registered for
        // their entity.
        EntityAgent agent = MigratorUtils.getAgent(solbevexObject.getEntityId());
        return (agent.getDestinationPrimaryKey(solbevexObject));
      }
    }
    else if (row != null) {
      // The destination value may be null, and ForeignKeyListAccessor then leaves it out of the
      // list.
      return (row.getDestinationColumnValue(keyColumnName));
    }
    else if (integer != null) {
      return (integer);
    }
    return (null);
  }

  public String toString() {
    if (solbevexObject != null) {
      return (getClass().getName() + ":\n" + solbevexObject);
    }
    else if (row != null) {
      return (getClass().getName() + ":\n" + keyColumnName + " of " + row.getRowSet());
    }
    else if (integer != null) {
      return (getClass().getName() + ":\n" + integer);
    }
    return (getClass().getName() + ":\n" + "null");
  }

  public void print() {
    System.out.println(toString());
  }
}
