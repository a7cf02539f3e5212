package com.solbevex.mig.xml;

/**
 * Contains the XML tag names used for creating the capsule summary XML file.
 */
public interface GlobalListDtdConstant
{
  /**
   * Global list document elements
   */
  String ELEM_GLOBAL_LIST           = "GLOBAL_LIST";
  String ELEM_SOLBEVEX_OBJECT_LIST   = "SOLBEVEX_OBJECT_LIST";
  String ATTR_SIZE                  = "SIZE";
  /**
   * Unlike the other names, the tag strings for the key list and key elements keep their ELEM_
   * prefix, and readers must match them exactly.
   */
  String ELEM_TOP_OBJECT_KEY_LIST   = "ELEM_TOP_OBJECT_KEY_LIST";  
  String ELEM_OBJECT_KEY          = "ELEM_OBJECT_KEY";
  /**
   * Holds the key of a top object, which the reader looks up among the objects already read.
   */
  String ATTR_HASHKEY           = "HASHKEY";
}
