package com.solbevex.mig.xml;

/**
 * Contains the XML tag names used for creating SOLBEVEX_INSTANCE_DESCRIPTOR XML file.
 */
public interface SolbevexInstanceDescriptorDtdConstant
{
  //-----------------------------------
  // SOLBEVEX instance descriptor tag information
  //-----------------------------------
  String ELEM_SOLBEVEX_INSTANCE_DESCRIPTOR = "SOLBEVEX_INSTANCE_DESCRIPTOR";
  /**
   * These attribute names must match between the descriptor generator and its parse handler.
   */
  String ATTR_SOLBEVEX_VERSION="SOLBEVEX_VERSION";
  String ATTR_SOLBEVEX_DESCRIPTION="SOLBEVEX_DESCRIPTION";
  String ATTR_ORACLE_VERSION="ORACLE_VERSION";
  String ATTR_ORACLE_DESCRIPTION="ORACLE_DESCRIPTION";
  String ATTR_ORACLE_CHARSET="ORACLE_CHARSET";
  String ATTR_NLS_LANGUAGE_CODE="NLS_LANGUAGE_CODE";
  String ATTR_ISO_LANGUAGE_CODE="ISO_LANGUAGE_CODE";
  String ATTR_ISO_COUNTRY_CODE="ISO_COUNTRY_CODE";
  String ATTR_GENERATION_DATE="GENERATION_DATE";

}
