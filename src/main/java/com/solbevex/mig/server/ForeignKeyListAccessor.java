package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ForeignKeyListAccessor returns a delimited list of the foreign keys of its ForeignKeyAccessors.
 * 
 */
public class ForeignKeyListAccessor {

  public static final String COMMA = ",";

  protected String delimiter;
  /**
   * This list is created on the first addForeignKeyAccessor call, so null means no accessor was
   * ever added.
   */
  protected List foreignKeyAccessors;

  /**
   * Constructor.
   * 
   * @param delimiter used in the list that is returned by getForeignKeyList()
   */
  public ForeignKeyListAccessor(String delimiter) {
    this.delimiter = delimiter;
  }

  /**
   * Adds a ForeignKeyAccessor to the delimited list.
   */
  public void addForeignKeyAccessor(ForeignKeyAccessor foreignKeyAccessor) {
    if (foreignKeyAccessors == null) {
      foreignKeyAccessors = new ArrayList();
    }
    foreignKeyAccessors.add(foreignKeyAccessor);
  }

  /**
   * Creates the delimited list, skipping foreign keys that are null.
   */
  public String getForeignKeyList() throws AppException {
    // With no accessors the result is null, not an empty string. If accessors exist but every key
    // is null, the result is "".
    if (foreignKeyAccessors == null) {
      return (null);
    } 
    StringBuffer sb = new StringBuffer();
    boolean listIsEmpty = true;
    Iterator e = foreignKeyAccessors.iterator();
    while (e.hasNext()) {
      ForeignKeyAccessor fka = (ForeignKeyAccessor) e.next();
      // getForeignKey is evaluated here, so keys reflect the destination state at the time the
      // list is built.
      Object fkaValue = fka.getForeignKey();
      if (fkaValue != null) {
        // The delimiter goes only between non-null keys. For example, keys 12, null and 40 with
        // "," give "12,40".
        if (listIsEmpty) {
          listIsEmpty = false;
        }
        else {
          sb.append(delimiter);
        }
        sb.append(fkaValue);
      }
    }
    return (sb.toString());
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(getClass().getName());
    sb.append(":\n");
    if (foreignKeyAccessors == null) {
      sb.append("empty");
    }
    else {
      Iterator e = foreignKeyAccessors.iterator();
      while (e.hasNext()) {
        ForeignKeyAccessor fka = (ForeignKeyAccessor) e.next();
        sb.append(fka.toString());
      }
    }
    return (sb.toString());
  }

  public void print() {
    System.out.println(toString());
  }
}
