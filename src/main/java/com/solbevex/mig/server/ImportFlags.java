package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;

import java.io.Serializable;

/**
 * Holds the import options: preview, internationalization mode, reference data mode, and one
 * boolean per replace-existing or add-missing index.
 */
public class ImportFlags implements Serializable {

  /** Language and character set may differ. */
  public static final int LANG_AND_CHARSET_DIFFERENT = 0;
  /** Localization may differ. */
  public static final int LOCALIZATION_DIFFERENT = 1;
  /** No differences are allowed. */
  public static final int NO_DIFFERENCES = 2;
  /** The default for Internationalization. */
  public static final int DEFAULT_I18N_MODE = NO_DIFFERENCES;

  /** Reference data mode: do not alter reference data. */
  public static final int DO_NOT_ALTER_REF_DATA = 0;
  /** Reference data mode: install reference data from the bundle. */
  public static final int INSTALL_REF_DATA = 1;
  /** Reference data mode: update reference data (create or replace). */
  public static final int UPDATE_REF_DATA = 2;
  /** The default reference data mode. */
  public static final int DEFAULT_REF_DATA_MODE = DO_NOT_ALTER_REF_DATA;

  // indexes for replace existing or add missing flags
  /** The index for the replace object types flag. */
  public static final int REPLACE_EXISTING_OBJECT_TYPE = 0;
  /** The index for the replace request types flag. */
  public static final int REPLACE_EXISTING_REQUEST_TYPE = 1;
  /** The index for the replace request header types flag. */
  public static final int REPLACE_EXISTING_REQUEST_HEADER_TYPE = 2;
  /** The index for the replace special commands flag. */
  public static final int REPLACE_EXISTING_SPECIAL_COMMAND = 3;
  /** The index for the replace validations flag. */
  public static final int REPLACE_EXISTING_VALIDATION = 4;
  /** The index for the replace workflows flag. */
  public static final int REPLACE_EXISTING_WORKFLOW = 5;
  /** The index for the replace report types flag. */
  public static final int REPLACE_EXISTING_REPORT_TYPE = 6;
  /** The index for the replace workplan templates flag. */
  public static final int REPLACE_EXISTING_WORKPLAN_TEMPLATE = 7;
  /** The index for the replace workflow step sources flag. */
  public static final int REPLACE_EXISTING_WORKFLOW_STEP_SOURCE = 8;
  /** The index for the add missing environments flag. */
  public static final int ADD_MISSING_ENVIRONMENT = 9;
  /** The index for the add missing security groups flag. */
  public static final int ADD_MISSING_SECURITY_GROUP = 10;
  /** The index for the add missing request statuses flag. */
  public static final int ADD_MISSING_REQUEST_STATUS = 11;
  /** The index for the replace portlet types flag. */
  public static final int REPLACE_EXISTING_PORTLET_TYPE = 12;
  /** The index for the replace user data contexts flag. */
  public static final int REPLACE_EXISTING_USER_DATA_CONTEXT = 13;
  /** The index for the replace portlet definitions flag. */
  public static final int REPLACE_EXISTING_PORTLET_DEF = 14;
  /** The index for the replace modules flag. */
  public static final int REPLACE_EXISTING_MODULE = 15;
  /** The index for the replace data_sources flag. */
  public static final int REPLACE_EXISTING_DATA_SOURCE = 16;
  /** The index for the replace project types flag. */
  public static final int REPLACE_EXISTING_PROJECT_TYPE = 17;
  /** The index for the replace subworkflow flag. */
  public static final int REPLACE_EXISTING_SUB_WORKFLOW = 18;

  /**
   * Must equal the highest flag index plus one, which is 19 for indexes 0 to 18. setFlags requires
   * a string of exactly this length, so adding a flag changes the accepted string length.
   */
  protected static final int NUMBER_OF_FLAGS = 19;

  protected boolean previewImport;
  protected int internationalization;
  protected int referenceDataMode;
  protected boolean[] flags;
  
  public ImportFlags() {
    // A new boolean array is already all false, so the assignments below only restate the
    // defaults.
    flags = new boolean[NUMBER_OF_FLAGS];
    previewImport = false;
    internationalization = DEFAULT_I18N_MODE;
    referenceDataMode = DEFAULT_REF_DATA_MODE;
    flags[REPLACE_EXISTING_OBJECT_TYPE] = false;
    flags[REPLACE_EXISTING_REQUEST_TYPE] = false;
    flags[REPLACE_EXISTING_REQUEST_HEADER_TYPE] = false;
    flags[REPLACE_EXISTING_SPECIAL_COMMAND] = false;
    flags[REPLACE_EXISTING_VALIDATION] = false;
    flags[REPLACE_EXISTING_WORKFLOW] = false;
    flags[REPLACE_EXISTING_REPORT_TYPE] = false;
    flags[REPLACE_EXISTING_WORKPLAN_TEMPLATE] = false;
    flags[REPLACE_EXISTING_WORKFLOW_STEP_SOURCE] = false;
    flags[ADD_MISSING_ENVIRONMENT] = false;
    flags[ADD_MISSING_SECURITY_GROUP] = false;
    flags[ADD_MISSING_REQUEST_STATUS] = false;
    flags[REPLACE_EXISTING_PORTLET_TYPE] = false;
    flags[REPLACE_EXISTING_USER_DATA_CONTEXT] = false;
    flags[REPLACE_EXISTING_PORTLET_DEF] = false;
    flags[REPLACE_EXISTING_MODULE] = false;
    flags[REPLACE_EXISTING_DATA_SOURCE] = false;
    flags[REPLACE_EXISTING_PROJECT_TYPE] = false;
    flags[REPLACE_EXISTING_SUB_WORKFLOW] = false;
  }
    
  public void setPreviewImport(boolean _previewImport) {
    previewImport = _previewImport;
  }
  
  public boolean getPreviewImport() {
    return previewImport;
  }
  
  /**
   * The value is not checked against the mode constants. An unrecognized value is stored as is and
   * shown by toString as "unknown value!".
   */
  public void setInternationalization(int _internationalization) {
    internationalization = _internationalization;
  }
  
  public int getInternationalization() {
    return internationalization;
  }
  
  /**
   * The value is not checked against the reference data constants. An unrecognized value is stored
   * as is and shown by toString as "unknown value!".
   */
  public void setReferenceDataMode(int _referenceDataMode) {
    referenceDataMode = _referenceDataMode;
  }
  
  public int getReferenceDataMode() {
    return referenceDataMode;
  }  
  
  /**
   * An index outside 0 to 18 throws ArrayIndexOutOfBoundsException.
   */
  public void setFlag(int index, boolean value) {
    flags[index] = value;
  }
  
  /**
   * Character i sets the flag with index i. For example, a string starting "YN" sets index 0 true
   * and index 1 false. Only uppercase Y and N are accepted. A null argument throws
   * NullPointerException.
   */
  public void setFlags(String flagValues) throws AppException {
    // The length is checked before any flag changes, so a wrong length leaves all flags as they
    // were.
    if (flagValues.length() == NUMBER_OF_FLAGS) {
      char[] flagChars = flagValues.toCharArray();
      for (int i = 0; i < NUMBER_OF_FLAGS; i++) {
        String flagString = new String(flagChars, i, 1);
        if (flagString.equals("Y")) {
          flags[i] = true;
        } 
        else if (flagString.equals("N")) {
          flags[i] = false;
        }
        else {
          // Flags before the invalid character have already been updated when this is thrown.
          throw new AppException("KNTA_Messages", "MIG_FLAGS_INVALID", new String[] {flagValues});
        }
      }
    }
    else {
      throw new AppException("KNTA_Messages", "MIG_FLAGS_WRONG_LENGTH", new String[] {String.valueOf(flagValues.length()), String.valueOf(NUMBER_OF_FLAGS)});
    }      
  }
  
  public boolean getFlag(int index) {
    return flags[index];
  }   

  public void print() {
    System.out.println(toString());
  }
  
  public String toString() {
    StringBuffer sb = new StringBuffer("Import flags:\n");
    sb.append("    Preview Import: ");
    sb.append(previewImport);
    sb.append("\n");
    sb.append("    Internationalization: ");
    // Each mode constant maps to a fixed display text. Any other value is printed numerically
    // after the marker.
    switch (internationalization) {
      case LANG_AND_CHARSET_DIFFERENT: {
        sb.append("Ignore language and character set warnings");
        break;
      }
      case LOCALIZATION_DIFFERENT: {
        sb.append("Ignore all warnings");
        break;
      }
      case NO_DIFFERENCES: {
        sb.append("Require same language and character set");
        break;
      }
      default: {
        sb.append("unknown value! ");
        sb.append(internationalization);
      }
    }
    sb.append("\n");

    sb.append("    Reference Data Mode: ");
    switch (referenceDataMode) {
      case DO_NOT_ALTER_REF_DATA: {
        sb.append("Do not alter reference data");
        break;
      }
      case INSTALL_REF_DATA: {
        sb.append("Install reference data from bundle");
        break;
      }
      case UPDATE_REF_DATA: {
        sb.append("Update reference data (create or replace)");
        break;
      }
      default: {
        sb.append("unknown value! ");
        sb.append(referenceDataMode);
      }
    }
    sb.append("\n");

    // The flags are printed in a different order from their indexes, so the position of a line in
    // this output is not its flag index.
    sb.append("    Replace existing object type: ");
    sb.append(flags[REPLACE_EXISTING_OBJECT_TYPE]);
    sb.append("\n");
    sb.append("    Replace existing request type: ");
    sb.append(flags[REPLACE_EXISTING_REQUEST_TYPE]);
    sb.append("\n");
    sb.append("    Replace existing request header type: ");
    sb.append(flags[REPLACE_EXISTING_REQUEST_HEADER_TYPE]);
    sb.append("\n");
    sb.append("    Replace existing special command: ");
    sb.append(flags[REPLACE_EXISTING_SPECIAL_COMMAND]);
    sb.append("\n");
    sb.append("    Replace existing validation: ");
    sb.append(flags[REPLACE_EXISTING_VALIDATION]);
    sb.append("\n");
    sb.append("    Replace existing workflow: ");
    sb.append(flags[REPLACE_EXISTING_WORKFLOW]);
    sb.append("\n");
    sb.append("    Replace existing report type: ");
    sb.append(flags[REPLACE_EXISTING_REPORT_TYPE]);
    sb.append("\n");
    sb.append("    Replace existing workplan template: ");
    sb.append(flags[REPLACE_EXISTING_WORKPLAN_TEMPLATE]);
    sb.append("\n");
    sb.append("    Replace existing workflow step source: ");
    sb.append(flags[REPLACE_EXISTING_WORKFLOW_STEP_SOURCE]);
    sb.append("\n");
    sb.append("    Replace existing Subworkflow: ");
    sb.append(flags[REPLACE_EXISTING_SUB_WORKFLOW]);
    sb.append("\n");
    sb.append("    Replace existing portlet type: ");
    sb.append(flags[REPLACE_EXISTING_PORTLET_TYPE]);
    sb.append("\n");
    sb.append("    Replace existing user data configuration: ");
    sb.append(flags[REPLACE_EXISTING_USER_DATA_CONTEXT]);
    sb.append("\n");
    sb.append("    Replace existing portlet definition: ");
    sb.append(flags[REPLACE_EXISTING_PORTLET_DEF]);
    sb.append("\n");
    sb.append("    Replace existing module: ");
    sb.append(flags[REPLACE_EXISTING_MODULE]);
    sb.append("\n");
    sb.append("    Replace existing data source: ");
    sb.append(flags[REPLACE_EXISTING_DATA_SOURCE]);
    sb.append("\n");
    sb.append("    Add missing project type: ");
    sb.append(flags[REPLACE_EXISTING_PROJECT_TYPE]);
    sb.append("\n");
    sb.append("    Add missing environment: ");
    sb.append(flags[ADD_MISSING_ENVIRONMENT]);
    sb.append("\n");
    sb.append("    Add missing security group: ");
    sb.append(flags[ADD_MISSING_SECURITY_GROUP]);
    sb.append("\n");
    sb.append("    Add missing request status: ");
    sb.append(flags[ADD_MISSING_REQUEST_STATUS]);
    sb.append("\n");
    return sb.toString();
  }
}
