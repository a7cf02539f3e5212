package com.solbevex.core.packet;

import com.solbevex.core.util.ValueFetcher;

import java.util.Hashtable;

/**
 * Holds the context values used for validation, indexed by the constants below, plus token
 * substitution values.
 */
public class ValidationContextPacket extends BasePacket {

  // named indices
  public static final int SOURCE_ENVIRONMENT_ID = 0;
  public static final int DEST_ENVIRONMENT_ID = 1;
  public static final int ENVIRONMENT_ID = 2;
  public static final int APP_CODE = 3;
  public static final int PACKAGE_ID = 4;
  public static final int PACKAGE_LINE_ID = 5;
  public static final int WORKFLOW_ID = 6;
  public static final int WORKFLOW_STEP_ID = 7;
  public static final int ACTION_ID = 8;
  public static final int PROJECT_ID = 9;
  public static final int USER_ID = 10;
  // security group id
  public static final int SECURITY_GROUP_ID = 11;
  // request id
  public static final int REQUEST_ID = 12;
  // request detail id
  public static final int REQUEST_DETAIL_ID = 13;
  // Distribution id
  public static final int DISTRIBUTION_ID = 14;
  // Release Id
  public static final int RELEASE_ID = 15;
  // Task ID
  public static final int TASK_ID = 16;

  /**
   * Must stay one past the highest index so both arrays have room for every field.
   */
  public static final int CONTEXT_FIELD_COUNT = 17;


  // context values, indexed by the constants above
  protected String[] contextFields = new String[CONTEXT_FIELD_COUNT];

  // value sources read into contextFields by init(); not serialized
  protected transient ValueFetcher[] contextConnections = new ValueFetcher[CONTEXT_FIELD_COUNT];

   // token substitution values
   protected Hashtable tokenValuePairs;
   protected String entityTokenPrefix;


  /**
   * An index outside 0..CONTEXT_FIELD_COUNT-1 throws ArrayIndexOutOfBoundsException, here and in
   * the field accessors.
   */
  public void setContextConnectionAt(int contextID, ValueFetcher f) {
    contextConnections[contextID] = f;
  }


  public void setFieldAt(int contextID, String value) {
    contextFields[contextID] = value;
  }


  public String getFieldAt(int contextID) {
    return contextFields[contextID];
  }


  // call this after all the connections are set to store the actual value
  public void init() {
    for (int i = 0; i < contextConnections.length; i++)
      if (contextConnections[i] != null)
        setFieldAt(i, contextConnections[i].getValue());
  }

   public void setTokenValuePairs(Hashtable tokenValuePairs)
   {
       this.tokenValuePairs = tokenValuePairs;
   }

   public Hashtable getTokenValuePairs()
   {
       return tokenValuePairs;
   }

   public void setEntityTokenPrefix(String prefix)
   {
       this.entityTokenPrefix = prefix;
   }

   public String getEntityTokenPrefix()
   {
       return entityTokenPrefix;
   }
}
