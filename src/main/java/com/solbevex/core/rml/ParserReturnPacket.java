package com.solbevex.core.rml;

import java.util.StringTokenizer;

/**
 * This is the class used for passing back information from the parser back to the caller. The
 * information it is to hold is the
 * <p>
 * TemplateName, ViewName, ViewNamePrefix, DependentSetContextIds, DrivingSetContextIds
 * <p>
 */
public class ParserReturnPacket {
  /**
   * Holds what the parser reports for one template: view names, context ids, generated DDL and any
   * warning.
   */
  protected String templateFileName;

  protected String viewName;

  protected String viewPrefix;

  protected StringBuffer dependentSetContextIds;

  protected String drivingSetContextId;

  protected String ddlStatement;

  protected String warningMessage;
  
  protected String viewDescription;

  // A list with a comma separator
  protected static final String DEPENDENT_CTX_IDS_SEPARATOR = ",";

  /**
   * Constructor - This method creates an instance of the informational packet object, and 
   * initializes the return values with the information passed in.
   * 
   * @param templateName
   */
  public ParserReturnPacket(String templateName) {
    this.templateFileName = templateName;
    // Starts empty so the first appended id gets no leading separator.
    this.dependentSetContextIds = new StringBuffer();
    this.warningMessage = null;
  }

  /**
   * setViewName - This method is used by the parser set the viewName in the object.
   * 
   * @param String
   */
  public void setViewName(String viewName) {
    this.viewName = viewName;
  }

  /**
   * setViewPrefix - This method is used to set the view Prefix in the object
   * 
   * @param String
   */
  public void setViewPrefix(String viewPrefix) {
    this.viewPrefix = viewPrefix;
  }

  /**
   * Sets the warning message for this template.
   */
  public void setWarning(String warning) {
    this.warningMessage = warning;
  }

  public String getWarning() {
    return this.warningMessage;
  }
  /**
   * 
   * @return the view description
   */
  public String getViewDescription(){
	  return this.viewDescription;
  }
  /**
   * 
   * @param viewDescription the view description
   */
  public void setViewDescription(String viewDescription){
	  this.viewDescription = viewDescription;
  }
  
  /**
   * appendDependentSetCtxIds - Appends the id unless it is already in the list.
   * 
   * @param String
   */
  public void appendDependentSetCtxIds(String dependentSetCtxIds) {
    // Tokens include the separators because of the true flag, but a comma never equals an id
    // unless the id itself is ",". Only exact whole-token matches count, so "1" is not treated as
    // found in "12". For example, appending "7" to "3,7" leaves it unchanged, and appending "8"
    // gives "3,7,8".
    boolean found = false;
    StringTokenizer tokenizer = new StringTokenizer(dependentSetContextIds.toString(),
        DEPENDENT_CTX_IDS_SEPARATOR, true);

    while (tokenizer.hasMoreTokens()) {
      if (tokenizer.nextToken().equals(dependentSetCtxIds)) {
        found = true;
        break;
      }
    }

    if (!found) {
      // An empty id passed to an empty buffer leaves it empty, so it can be appended again later.
      if (dependentSetContextIds.length() != 0) {
        dependentSetContextIds.append(DEPENDENT_CTX_IDS_SEPARATOR);
      }

      dependentSetContextIds.append(dependentSetCtxIds);
    }
  }

  /**
   * setDrivingSetCtxId
   * 
   * @param String
   */
  public void setDrivingSetCtxId(String drivingSetCtxId) {
    this.drivingSetContextId = drivingSetCtxId;
  }

  /**
   * setViewNameNPrefix - This method is used by the parser to set both the view name and prefix.
   * 
   * @param String
   * @param String
   */
  public void setViewNameNPrefix(String viewName, String viewPrefix) {
    this.viewPrefix = viewPrefix;
    this.viewName = viewName;
  }

  /**
   * setDDLStatement
   * 
   * @param String
   */
  public void setDDLStatement(String ddlStatement) {
    this.ddlStatement = ddlStatement;
  }

  /**
   * getViewName
   * 
   * @return String
   */
  public String getViewName() {
    return this.viewName;
  }

  /**
   * getViewPrefix
   * 
   * @return String
   */
  public String getViewPrefix() {
    return this.viewPrefix;
  }

  /**
   * getDependentSetCtxIds
   * 
   * @return String
   */
  public String getDependentSetCtxIds() {
    // Comma-separated ids in first-seen order, or "" when none were added.
    return this.dependentSetContextIds.toString();
  }

  /**
   * getDrivingSetCtxId
   * 
   * @return Integer
   */
  public Integer getDrivingSetCtxId() {
    // The stored id is kept as text and parsed on each call; non-numeric text throws
    // NumberFormatException. Null means no driving set id was set.
    Integer drivingSetId = null;

    if (this.drivingSetContextId != null) {
      drivingSetId = new Integer(this.drivingSetContextId);
    }

    return drivingSetId;
  }

  /**
   * getTemplateName
   * 
   * @return String
   */
  public String getTemplateName() {
    return this.templateFileName;
  }

  /**
   * getDDLStatement
   * 
   * @return String
   */
  public String getDDLStatement() {
    return this.ddlStatement;
  }

  /**
   * toString - This method returns a string represenation of the information stored in this object.
   * 
   * @return String
   */
  public String toString() {
    // Leaves out the DDL statement, the warning and the description.
    StringBuffer returnStr = new StringBuffer();

    returnStr.append("TemplateFileName: " + templateFileName + "\n");
    returnStr.append("ViewName: " + viewName + "\n");
    returnStr.append("ViewNamePrefix: " + viewPrefix + "\n");
    returnStr.append("DependentSetContextIds: " + dependentSetContextIds + "\n");
    returnStr.append("DrivingSetContextId: " + drivingSetContextId + "\n");

    return returnStr.toString();
  }
}
