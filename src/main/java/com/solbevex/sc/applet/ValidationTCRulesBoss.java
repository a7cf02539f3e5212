/*
 * Supplies the rules framework with the table-component-rule setup for one validation: the column
 * layouts for rule results and rule dependencies, prompts and a status message from resource
 * bundles, the token prefixes it can resolve, and a VALIDATION_ID token whose value is the current
 * validation's primary key. Building it registers that token source and attaches it to the given
 * ValidationBoss. loadRulesContextPacket installs the cached rules context. saveValidationTCPacket
 * and applyValidationReturnPacket then read that same context, one copying out only its dirty
 * parts and the other merging server results back in.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.RulesBoss;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ValueFetcher;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class ValidationTCRulesBoss extends RulesBoss {

    //The token prefix that signifies a value is a field from the Validation
    private static final String VALT_TOKEN_PREFIX = "VALT";
    
    //The Validation ID Token
    private static final String VALIDATION_ID = "VALIDATION_ID";

    /**
     * Built once when the class loads, so its resource labels are read at that moment.
     * getRuleResultsColInfo returns this same array object to every caller. The
     * PARAMETER_SET_FIELD_ID and VALIDATION_ID entries carry MeaningInfo for PROMPT and
     * VALIDATION_NAME.
     */
    public static ColumnInfo TC_RULE_RESULTS_COL_INFO[] = { 
								//NA - 1
								new ColumnInfo("PARAM_RULE_RESULT_ID", Types.INTEGER, false),
								
								//NA - 2
								new ColumnInfo("CREATION_DATE", Types.TIMESTAMP, false),
								
								//NA - 3
								new ColumnInfo("CREATED_BY", Types.INTEGER, false),
								
								//NA - 4
								new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, false),
								
								//NA - 5
								new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
								
								//NA - 6
								new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false),

								//NA - 7
								new ColumnInfo("PARAM_RULE_ID", Types.INTEGER, false),
								
								//ID - 8
								new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER, ResourceUtil.getValue("KSNC_Resources", "COLUMN_HEADER_COLUMN_HEADER.TXT"), 1, false, new MeaningInfo("PROMPT")),

								//NA - 9
								new ColumnInfo("SEQ_NUMBER", Types.INTEGER, false),
								
								//NA - 10
								new ColumnInfo("FIELD_TYPE", Types.VARCHAR),

								//ID - 11
								new ColumnInfo("VALIDATION_ID", Types.INTEGER, false, new MeaningInfo("VALIDATION_NAME")),

								//NA - 12
								new ColumnInfo("VISIBLE_TOKEN", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "TOKEN.TXT"), 3, false),

								//NA - 13
								new ColumnInfo("TOKEN", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "COLUMN.TXT"), 2, false),

								//NA - 14
								new ColumnInfo("DELETED_FLAG", Types.VARCHAR) };

    /**
     * Dependency rows use 17 columns against the 14 of the results layout. They add
     * VISIBLE_PARAMETER, PARAMETER, ALL_VALUES_FLAG and INVALID_COMPONENT_TYPE_FLAG. This shared
     * array is what getRuleDependenciesColInfo returns.
     */
    public static ColumnInfo TC_RULE_DEP_COL_INFO[] = { 
								//NA - 1
								new ColumnInfo("PARAM_RULE_DEPENDENCY_ID", Types.INTEGER, false),
								
								//NA - 2
								new ColumnInfo("CREATION_DATE", Types.TIMESTAMP, false),
								
								//NA - 3
								new ColumnInfo("CREATED_BY", Types.INTEGER, false),
								
								//NA - 4
								new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP, false),
								
								//NA - 5
								new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
								
								//NA - 6
								new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false),

								//NA - 7
								new ColumnInfo("PARAM_RULE_ID", Types.INTEGER, false),
								
								//ID - 8
								new ColumnInfo("PARAMETER_SET_FIELD_ID", Types.INTEGER, ResourceUtil.getValue("KSNC_Resources", "COLUMN_HEADER_COLUMN_HEADER.TXT"), 1, false, new MeaningInfo("PROMPT")),

								//NA - 9
								new ColumnInfo("VISIBLE_PARAMETER", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "VALUE.TXT"), 2),

								//NA - 10
								new ColumnInfo("PARAMETER", Types.VARCHAR, false),

								//NA - 11
								new ColumnInfo("ALL_VALUES_FLAG", Types.VARCHAR, false),

								//NA - 12
								new ColumnInfo("FIELD_TYPE", Types.VARCHAR),

								//ID - 13
								new ColumnInfo("VALIDATION_ID", Types.INTEGER, false, new MeaningInfo("VALIDATION_NAME")),

								//NA - 14
								new ColumnInfo("VISIBLE_TOKEN", Types.VARCHAR, false),

								//NA - 15
								new ColumnInfo("TOKEN", Types.VARCHAR, false),

								//NA - 16
								new ColumnInfo("DELETED_FLAG", Types.VARCHAR),

								//NA - 17
								new ColumnInfo("INVALID_COMPONENT_TYPE_FLAG", Types.VARCHAR)
								};

  /**
   * Constructor
   */
  public ValidationTCRulesBoss(boolean canUserEditRules, ValidationBoss vb,
                               ValidationDetailPanel vdp)
  {
    // Passes the edit permission and two fixed prompt keys to the base rules boss.
    super(canUserEditRules, "VaRlDpPrompt", "VaRlRsPrompt");
    // The token source is registered before this object is handed to the ValidationBoss. By the
    // time the boss holds it, the VALIDATION_ID token is already in place.
    addSpecialTokenSource(vb, vdp);
    vb.setValidationTCRulesBoss(this);
  }

  /**
   * What is the token prefix that means the components value is a field from the Validation
   *
   */
  public String getEntityTokenPrefix()
  {
    // Returns the fixed prefix "VALT".
    return VALT_TOKEN_PREFIX;
  }

  public void addSpecialTokenSource(ValidationBoss vb,
                                    ValidationDetailPanel vdp)
  {
    // One fetcher serves as both the value source and the label source; its label is always
    // "VALIDATION_NAME".
    ValidationValueFetcher validationIdVF =
        new ValidationValueFetcher(vb, vdp);
    addTokenSource(VALIDATION_ID, validationIdVF, validationIdVF.getLabel());
  }
  /**
   * copy the relevant Rule Parts to the local cache
   *
   */
  public void loadRulesContextPacket(ValidationTCPacket loadPacket) throws
      AppException
  {
    // A null packet, or one without a rules context, gets a new empty context instead, so the
    // cache is set in every case. The 5 is only the list's initial capacity, not a limit.
    if (loadPacket != null && loadPacket.getRulesContextPacket() != null) {
      setRulesContextPacket(loadPacket.getRulesContextPacket());
    }
    else {
      RulesContextPacket rulesContextPacket =
          new RulesContextPacket(new ArrayList(5));
      setRulesContextPacket(rulesContextPacket);
    }
  }

  public String getFieldPrompt()
  {
    return ResourceUtil.getValue("KSNC_Resources", "COLUMN_HEADER_PROMPT.TXT");
  }
  public String getFieldTypePrompt()
  {
    return ResourceUtil.getValue("KNTA_Resources", "COLUMN_HEADER_TYPE.TXT");
  }
  public String getStatusMessage()
  {
    return ResourceUtil.getMessage("KNTA_Messages",
                                   "VAL_TABLECOMP_RULES_STATUS_MSG").
        getMessage();
  }

  public String[] getResolvableTokens()
  {
    // A new array is built on each call, so a caller may change it without affecting later calls.
    String[] resolvableTokens = new String[4];
    resolvableTokens[0] = "SYS.";
    resolvableTokens[1] = "AS.";
    resolvableTokens[2] = "REQD.";
    resolvableTokens[3] = "REQ.";
    return resolvableTokens;
  }
  public ColumnInfo[] getRuleResultsColInfo()
  {
    return TC_RULE_RESULTS_COL_INFO;
  }
  public ColumnInfo[] getRuleDependenciesColInfo()
  {
    return TC_RULE_DEP_COL_INFO;
  }
  // Use this to copy the relevant Rule Parts from the local cache to the save packet.
  public void saveValidationTCPacket(ValidationTCPacket savePacket) throws
      AppException
  {
    // Only the dirty part of the cached context goes into the save packet. savePacket must not be
    // null, and a context must already have been installed by loadRulesContextPacket.
    savePacket.setRulesContextPacket(
            getRulesContextPacket().getDirtyContextPacket());
  }
  // Use this to apply the returned Rule Information to the Rules object cache
  // Here I load in all the rules to the objects from a return packet..
  public void applyValidationReturnPacket(List rulesReturnPacket) throws
                                            AppException
  {
    // Merges the server's returned rules list into the context that loadRulesContextPacket
    // installed, passing false unchanged to the base method.
    applyReturnRulesVector(getRulesContextPacket(), rulesReturnPacket, false);
  }

  //////////////////////////////////////////////////////////
  //Inner Classes
  public class ValidationValueFetcher implements ValueFetcher
  {
    /**
     * Read on every getValue call, so the token always reflects the boss's current validation
     * rather than a copy taken at construction.
     */
    ValidationBoss parentBoss;
    ValidationDetailPanel vdp;

    public ValidationValueFetcher(ValidationBoss vb, ValidationDetailPanel vdp)
    {
      parentBoss = vb;
      this.vdp = vdp;
    }

    /**
     * Gives the primary key as text, so a key of 42 yields "42". "-1" comes back when there is no
     * validation or it has no primary key yet. getValidation is called up to three times.
     */
    public String getValue()
    {
      if( parentBoss.getValidation() != null && parentBoss.getValidation().getPrimaryKey() != null )
        return parentBoss.getValidation().getPrimaryKey().toString();

      return "-1";
    }

    public String getLabel()
    {
      return "VALIDATION_NAME";
    }

    /**
     * Reports the detail panel as the source, not the ValidationBoss that supplies the value.
     */
    public Object getSource()
    {
      return vdp;
    }
  }
}
