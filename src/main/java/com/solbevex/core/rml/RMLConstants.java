/*
 * Collects the token codes, template markers, directory path and fixed names used by the RML
 * parser code. The token codes and template strings are protected, while the special table names
 * are public.
 */
package com.solbevex.core.rml;

/**
 * This is the container for the various constants used by the RMLParser.
 */
public class RMLConstants {
  // RML Lexical Tokens
  protected static final int INVALID_RML_TOKEN = -1;

  /**
   * The lexical token codes run from 0 to 5 with no gaps, and -1 marks an invalid token.
   */
  protected static final int ASSIGNMENT_TOKEN = 0;

  protected static final int TABLE_ALIAS_TOKEN = 1;

  protected static final int DYNAMIC_PANEL_TOKEN = 2;

  protected static final int DYNAMIC_VARIABLE_TOKEN = 3;

  protected static final int MULTI_VALUE_ASSIGNMENT_TOKEN = 4;

  protected static final int MULTI_VALUE_EXPANDABLE_TOKEN = 5;

  // Template Constants
  protected static final String DRIVING_CONTEXT = "DRIVING_CONTEXT";

  /**
   * Pairs with DRIVING_CONTEXT, and each value equals its constant name.
   */
  protected static final String DEPENDENT_CONTEXT = "DEPENDENT_CONTEXT";

  // File Constants
  protected static final String TEMPLATE_DIR = "./rml/templates/";

  // Fixed tokens
  protected static final String VIEW_NAME_RML_TOKEN = "VIEW_NAME";

  protected static final String VIEW_PREFIX_RML_TOKEN = "VIEW_NAME_PREFIX";

  protected static final String VIEW_DESCRIPTION_TOKEN = "VIEW_DESCRIPTION";

  // Special Table Constants
  public static final String DRIVING_CONTEXT_TABLE = "DRIVING_CONTEXT_TABLE";

  public static final String DRIVING_PARAMETER_SET = "DRIVING_PARAMETER_SET";

  /**
   * ParameterSetCache.init uses this as the key for the fixed USER_DATA entry it adds after
   * loading the database rows.
   */
  public static final String KENV_ENV_APPS = "KENV_ENV_APPS";

  /**
   * This value and the ones below equal their own constant names.
   */
  public static final String MULTI_VALUE_ASSIGNMENT = "MULTI_VALUE_ASSIGNMENT";
  
  public static final String MULTI_VALUE_EXPANDABLE = "MULTI_VALUE_EXPANDABLE";
  
  public static final String VAR = "VAR";
  
  public static final String DIVIDER = "DIVIDER";
}
