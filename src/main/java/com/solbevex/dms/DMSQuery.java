/*
 * Query created by DMSDriver.createDMSQuery: callers set a search string and a file name string
 * and add property filters, then execute it within a transaction to get a raw List. Filter
 * properties and operations are fixed sets of constants with private constructors, so only the
 * listed values can be passed.
 */
package com.solbevex.dms;

import java.util.List;

/**
 * This represents a document query
 * 
 * 
 * 
 */
public interface DMSQuery {
  List execute(DMSTransaction transaction) throws DMSDocumentException;

  /**
   * @param searchString
   */
  void setSearchString(final String searchString);

  /**
   * @param fileNameString
   *          the fileNameString to set
   */
  void setFileNameString(final String fileNameString);

  /**
   * @param propName
   * @param operation
   * @param propValue
   */
  void addFilter(FilterProperty propName, FilterOperation operation, Object propValue);

  /**
   * Each constant prints as its lowercase name, e.g. PARENT_ENTITY_ID yields parent_entity_id, the
   * same name as a knta_documents column used in DMSUtil.
   */
  class FilterProperty {
    public static final FilterProperty PARENT_ENTITY_ID = new FilterProperty("parent_entity_id");
    public static final FilterProperty PARENT_PRIMARY_KEY = new FilterProperty("parent_primary_key");
    public static final FilterProperty ATTACHMENT_TYPE = new FilterProperty("attachment_type");
    public static final FilterProperty ATTACHMENT_HOLDER_ID = new FilterProperty("attachment_holder_id");
    public static final FilterProperty DOCUMENT_NAME = new FilterProperty("document_name");
    public static final FilterProperty DOCUMENT_EXTENSION = new FilterProperty("document_extension");
    private String name;

    private FilterProperty(String aPropName) {
      this.name = aPropName;
    }

    public String toString() {
      return name;
    }
  }

  class FilterOperation {
    public static final FilterOperation EQUAL = new FilterOperation("equal");
    /**
     * toString gives the words with a space, not an operator symbol.
     */
    public static final FilterOperation NOT_EQUAL = new FilterOperation("not equal");
    private String name;

    private FilterOperation(String aOp) {
      this.name = aOp;
    }

    public String toString() {
      return name;
    }
  }
}
