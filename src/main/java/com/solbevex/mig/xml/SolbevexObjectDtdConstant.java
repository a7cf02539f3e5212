/*
 * Holds the element and attribute names for SOLBEVEX_OBJECT documents.
 * SolbevexObjectXmlContentGenerator writes them and the parse handlers read them. The first group
 * describes the object and its CHILD_SOLBEVEX_OBJECT_LIST, and the second describes its row sets
 * down to single column values.
 */
package com.solbevex.mig.xml;

/**
 * Contains the XML tag names used for creating SOLBEVEX_OBJECT XML file.
 */
public interface SolbevexObjectDtdConstant
{
  //---------------------------------------
  // SOLBEVEX object tag information
  //---------------------------------------
  String ELEM_SOLBEVEX_OBJECT    = "SOLBEVEX_OBJECT";
  /**
   * NAME is shared by several elements: the generator writes it on SOLBEVEX_OBJECT, ROW_SET,
   * COL_DEF and COL.
   */
  String ATTR_ENTITY_ID         = "ENTITY_ID";
  String ATTR_ENTITY_NAME       = "ENTITY_NAME";
  String ATTR_PRIMARY_KEY     = "PRIMARY_KEY";
  String ATTR_NAME                = "NAME";
  String ATTR_DESCRIPTION         = "DESCRIPTION";
  String ATTR_LAST_UPDATE_DATE    = "LAST_UPDATE_DATE";
  String ATTR_ENABLED             = "ENABLED";
  String ATTR_REFERENCE           = "REFERENCE";
  String ATTR_FULL_DOCUMENT     = "FULL_DOCUMENT";
  String ELEM_CHILD_SOLBEVEX_OBJECT_LIST   = "CHILD_SOLBEVEX_OBJECT_LIST";

  //---------------------------------------
  // RowSet tag information
  //---------------------------------------
  String ELEM_ROW_SET     = "ROW_SET";
  /**
   * Written as "Y" for a top row set and "N" otherwise, through the boolean addAttribute overload.
   */
  String ATTR_TOP_ROW_SET = "TOP_ROW_SET";
  String ATTR_TABLE_NAME  = "TABLE_NAME";
  String ATTR_PARENT_ROW_SET_NAME  = "PARENT_ROW_SET_NAME";
  String ATTR_ROW_COUNT       = "ROW_COUNT";
  String ELEM_ROW_DEFINITION                = "ROW_DEF";
  String ELEM_COLUMN_DEFINITION           = "COL_DEF";
  String ATTR_TYPE             = "TYPE";
  /**
   * The attribute text "SIZE" is the same as ATTR_SIZE in GlobalListDtdConstant, but it is used on
   * COL_DEF elements.
   */
  String ATTR_DISPLAY_SIZE    = "SIZE";
  String ATTR_NULLABLE                = "NULL";
  String ELEM_ROW                   = "ROW";
  /**
   * MIG_KEY and PARENT_KEY attributes on each ROW element hold the row's migrator key and its
   * parent's.
   */
  String ATTR_MIGRATOR_PRIMARY_KEY  = "MIG_KEY";
  String ATTR_PARENT_MIGRATOR_PRIMARY_KEY  = "PARENT_KEY";
  String ELEM_COLUMN     = "COL";
  String ATTR_VALUE             = "VAL";

}
