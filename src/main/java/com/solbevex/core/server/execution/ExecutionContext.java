package com.solbevex.core.server.execution;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.ServerConfigAgent;

import java.util.Hashtable;

/**
 * Encapsulates the context for a Workflow Step or Single Command execution.
 */
public class ExecutionContext implements Cloneable
{

    /**
     * Sentinel for groupID; new contexts start with this value until setGroupID is called.
     */
    public final static int INVALID_GROUP_ID = -1;

    /**
     * Primitive IDs such as whoUserID default to 0 when not set; boxed IDs default to null.
     */
    protected int whoUserID;
    
    //Workflow related IDs
    protected int workflowID;
    protected int workflowStepID;
    protected Integer sourceEnvID;    
    protected Integer destEnvID;
    /**
     * This flag is stored only; nothing in this class derives it from sourceEnvID or destEnvID.
     */
    protected boolean isEnvGroupExecution; //true if source or dest env is a group env

    //If this ExecutionContext represents a Command Step,
    //this field is the transaction ID associated with the step
    protected int stepTxnID;

    //Workflow related names
    protected String workflowName;
    protected String rootWorkflowName;
    protected int workflowStepSortOrder;
    protected String workflowStepLabel;
    protected String workflowStepName;
    protected String serverName;
    protected String sourceType;

    //ID of overridden source env, if any. It may change during the course
    //of a workflow execution
    protected Integer overriddenSourceEnvID;
    protected Integer overriddenDestEnvID;

    /**
     * Starts as INVALID_GROUP_ID, which the constructor sets again.
     */
    protected int groupID = INVALID_GROUP_ID;
    //Key value pair for token and values extracted from Command Execution
    protected Hashtable tokenValuePairs;

    //1. The number of Commands in this workflow step
    //2. The number of Commands in a workflow step that have been
    //   executed so far
    protected int commandCount;
    /**
     * commandCount is the total for the step and commandStepCount the number executed so far, so
     * commandStepCount is expected to stay between 0 and commandCount.
     */
    protected int commandStepCount;
    
    //Prefix that is applied to all parameter names
    protected String parameterPrefix;
    
    //Prefix for all entity tokens, example, DLVPKGL
    protected String entityTokenPrefix;

    protected LogLevel logLevel;
    
    //Distribution Context.
    protected Integer distID;
    protected String distName;
    protected Integer releaseID;
    
    //Distribution Line Packaging Workflow Step context
    protected Integer distBatchID;
    protected String pkglWFStepLabel;
    protected Integer origPackageID;
    protected String origPackageNumber;
    protected Integer origPackageLineID;
    protected String pkglWFStepName;
    protected Integer pkglWFStepID;    
    
    //Packaging Workflow context.
    protected String pkglWFName;    
    protected Integer pkglWFID;    
    
    //Deployment Context. 
    protected Integer packageID;
    protected Integer packageLineID;
    protected String appCode;
    protected String packageNumber;
    
    //CRT Context
    protected Integer requestID;
    protected Integer requestDetailID;
    protected String requestTypeName;    
    
    //Report Context
    protected Integer reportSubmissionID;
    
    //Validation Context
    protected int validationID;
    protected String validationName;
    
    //Concurrent request id of a command executed from a shell
    protected Integer concRequestID = null;

    //Execution Context
    protected int executionID;
    protected String executionTypeCode = null;
    //The label or name associated with the execution
    protected String executionName = null; 
    
    /**
     * Starts with logging off, no group and no parameter prefix, and records the name of the
     * server this context was created on.
     */
    public ExecutionContext()
    {
        logLevel = LogLevel.OFF;
        // groupID already has this initial value from its declaration; the assignment here makes
        // the default explicit.
        groupID = INVALID_GROUP_ID;
        parameterPrefix = null;
        // The server name is read once, at construction time, and is not refreshed afterwards.
        serverName = ServerConfigAgent.getServerName();
    }

    /**
     * The preferred constructor.
     * @param whoUserID
     * @param workflowID
     * @param workflowStepID
     * @param sourceEnvID
     * @param destEnvID
     */
    public ExecutionContext(int whoUserID, 
                            int workflowID, int workflowStepID, 
                            Integer sourceEnvID, Integer destEnvID)
    {
        // Runs the no-argument constructor first so that the log level, group ID and server name
        // defaults also apply to this form.
        this();
        this.whoUserID = whoUserID;
        this.workflowID = workflowID;
        this.workflowStepID = workflowStepID;
        this.sourceEnvID = sourceEnvID;
        this.destEnvID = destEnvID;
    }

    /**
     * Builds the copy through the five-argument constructor and then the setters, so the copy's
     * fields follow exactly the setters listed here. Integer and String fields end up referring to
     * the same objects as the original, and both types are immutable.
     */
    public Object clone()
    {
        // The constructor runs this(), which reads the server name from ServerConfigAgent again;
        // setServerName below overwrites that with this context's value, so the copy keeps the
        // original server name.
        ExecutionContext exeContext = new ExecutionContext(whoUserID, 
                                                           workflowID, workflowStepID,
                                                           sourceEnvID, destEnvID);
        exeContext.setSourceType(sourceType);
        // The Integer overload is chosen because packageID and packageLineID are Integer fields,
        // so null IDs stay null in the copy instead of being unboxed.
        exeContext.setDLVContext(packageID, packageLineID, appCode);
        exeContext.setDistContext(distID, distName, releaseID);
        // All nine arguments are the Integer and String fields, which selects the boxed overload
        // and keeps any null IDs null.
        exeContext.setDistLineContext(distBatchID, pkglWFStepLabel, 
                                      origPackageID, origPackageNumber, origPackageLineID, 
                                      pkglWFStepName, pkglWFStepID, pkglWFName, pkglWFID);
        exeContext.setPackageNumber(this.packageNumber);
        exeContext.setCRTContext(requestID, requestDetailID, requestTypeName);
        exeContext.setReportContext(reportSubmissionID);
        exeContext.setValidationContext(validationID, validationName);
        exeContext.setConcRequestID(this.concRequestID);
        // groupID is copied explicitly because the constructor resets it to INVALID_GROUP_ID.
        exeContext.setGroupID(this.groupID);
        exeContext.setParameterPrefix(this.parameterPrefix);
        exeContext.setStepTransactionID(this.stepTxnID);
        // logLevel is copied explicitly because the constructor resets it to LogLevel.OFF.
        exeContext.setLogLevel(this.logLevel);
        exeContext.setWorkflowName(this.workflowName);
        exeContext.setWorkflowStepName(this.workflowStepName);
        exeContext.setWorkflowStepSortOrder(this.workflowStepSortOrder);
        exeContext.setCommandCount(this.commandCount);
        exeContext.setCommandStepCount(this.commandStepCount);
        exeContext.setOverriddenSourceEnvID(this.overriddenSourceEnvID);
        exeContext.setOverriddenDestEnvID(this.overriddenDestEnvID);
        exeContext.setServerName(this.serverName);
        exeContext.setExecutionID(this.executionID);
        exeContext.setExecutionTypeCode(this.executionTypeCode);
        exeContext.setExecutionName(this.executionName);
        exeContext.setRootWorkflowName( this.rootWorkflowName );
        exeContext.setWorkflowStepLabel( this.workflowStepLabel );
        return exeContext;
    }
    
    /**
     * Clears the concurrent request ID and the overridden environment IDs.
     */
    public void clearTransientVariables()
    {
        concRequestID = null;
        overriddenSourceEnvID = null;
        overriddenDestEnvID = null;
    }

    /**
     * Sets who user id.
     * @param whoUserID The whoUserID to set
     */
    public void setWhoUserID(int whoUserID)
    {
        this.whoUserID = whoUserID;
    }
    
    public void setGroupID(int groupID)
    {
        this.groupID = groupID;
    }
    
    public void setCommandCount(int commandCount)
    {
        this.commandCount = commandCount;
    }
    
    public void setCommandStepCount(int commandStepCount)
    {
        this.commandStepCount = commandStepCount;
    }
    
    public void setParameterPrefix(String parameterPrefix)
    {
        this.parameterPrefix = parameterPrefix;
    }
    
    public void setEntityTokenPrefix(String entityTokenPrefix)
    {
        this.entityTokenPrefix = entityTokenPrefix;
    }
    
    public void setLogLevel(LogLevel logLevel)
    {
        this.logLevel = logLevel;
    }
    
    public LogLevel getLogLevel()
    {
        return this.logLevel;
    }
    
    public void setStepTransactionID(int stepTxnID)
    {
        this.stepTxnID = stepTxnID;
    }
    
    /*
     * Description: Sets the current workflow name
     * @param workflowName
     */
    public void setWorkflowName(String workflowName)
    {
        this.workflowName = workflowName;
    }

    /*
     * Description: Sets the current root or first workflow name
     * @param rootWorkflowName
     */
   public void setRootWorkflowName(String rootWorkflowName)
   {
       this.rootWorkflowName = rootWorkflowName;
   }

    
    /**
     * Sets the workflowStepName.
     * @param workflowStepName The workflowStepName to set
     */
    public void setWorkflowStepName(String workflowStepName)
    {
        this.workflowStepName = workflowStepName;
    }

    
    /**
     * Sets the workflowStepSortOrder.
     * @param workflowStepSortOrder The workflowStepSortOrder to set
     */
    public void setWorkflowStepSortOrder(int workflowStepSortOrder)
    {
        this.workflowStepSortOrder = workflowStepSortOrder;
    }

    public void setWorkflowStepLabel(String workflowStepLabel) {
        this.workflowStepLabel = workflowStepLabel;
    }


    /**
     * Sets the distribution execution context.
     * @param _distID The distribution identifier
     * @param _distName The distribution name
     * @param _releaseID The release identifier
     */
    public void setDistContext(int _distID, String _distName, int _releaseID)
    {
        // The int overload always stores non-null Integers; use the Integer overload to leave an
        // ID null.
        this.distID = new Integer(_distID);
        this.distName = _distName;
        this.releaseID =  new Integer(_releaseID);
    }

    
    /**
     * Sets the distribution execution context.
     * @param _distID The distribution identifier
     * @param _distName The distribution name
     * @param _releaseID The release identifier
     */
    public void setDistContext(Integer _distID, String _distName, Integer _releaseID)
    {
        this.distID = _distID;
        this.distName = _distName;
        this.releaseID = _releaseID; 
    }

    /**
     * Sets the distribution line execution context.
     * @param _distBatchID 
     * @param _pkglWFStepLabel
     * @param _origPackageID
     * @param _origPackageNumber
     * @param _origPackageLineID
     * @param _pkglWFStepName
     * @param _pkglWFStepID
     * @param _pkglWFName
     * @param _pkglWFID
     */
    public void setDistLineContext(int _distBatchID, String _pkglWFStepLabel,
                                   int _origPackageID, String _origPackageNumber, int _origPackageLineID,
                                   String _pkglWFStepName, int _pkglWFStepID,
                                   String _pkglWFName, int _pkglWFID)
    {
        // The int overload always stores a non-null Integer for every ID; the Integer overload
        // below allows nulls.
        this.distBatchID =  new Integer(_distBatchID);
        this.pkglWFStepLabel = _pkglWFStepLabel;
        this.origPackageID = new Integer(_origPackageID);
        this.origPackageNumber = _origPackageNumber;
        this.origPackageLineID = new Integer(_origPackageLineID);
        this.pkglWFStepName = _pkglWFStepName;
        this.pkglWFStepID = new Integer(_pkglWFStepID);
        this.pkglWFName = _pkglWFName;
        this.pkglWFID = new Integer(_pkglWFID);
    }

    
    /**
     * Sets the distribution line execution context.
     * @param _distBatchID 
     * @param _pkglWFStepLabel
     * @param _origPackageID
     * @param _origPackageNumber
     * @param _origPackageLineID
     * @param _pkglWFStepName
     * @param _pkglWFStepID
     * @param _pkglWFName 
     * @param _pkglWFID            
     */
    public void setDistLineContext(Integer _distBatchID, String _pkglWFStepLabel,
            Integer _origPackageID, String _origPackageNumber, Integer _origPackageLineID,
            String _pkglWFStepName, Integer _pkglWFStepID,
            String _pkglWFName, Integer _pkglWFID)
    {
        this.distBatchID = _distBatchID;
        this.pkglWFStepLabel = _pkglWFStepLabel;
        this.origPackageID = _origPackageID;
        this.origPackageNumber = _origPackageNumber;
        this.origPackageLineID = _origPackageLineID;
        this.pkglWFStepName = _pkglWFStepName; 
        this.pkglWFStepID = _pkglWFStepID;
        this.pkglWFName = _pkglWFName;
        this.pkglWFID = _pkglWFID;
    }

    

    /**
     * Sets the deployment execution context.
     * @param packageID The PAC package identifier
     * @param packageLineID The PAC package line identifier
     * @param appCode The package application code
     */
    public void setDLVContext(int packageID, int packageLineID, String appCode)
    {
        // Stores the package ID, then delegates to the two-argument int overload to set the line
        // ID and application code.
        this.packageID = new Integer(packageID);
        // The two-argument overload overwrites appCode as well, so appCode is always replaced by
        // this call.
        setDLVContext(packageLineID, appCode);
    }

    /**
     * Sets the deployment line execution context.
     * @param packageLineID The PAC package line identifier
     * @param appCode The package application code
     */
    public void setDLVContext(int packageLineID, String appCode)
    {
        this.packageLineID = new Integer(packageLineID);
        this.appCode = appCode;
    }

    
    /**
     * Sets the deployment execution context.
     * @param packageID The PAC package identifier
     * @param packageLineID The PAC package line identifier
     * @param appCode The package application code
     */
    public void setDLVContext(Integer packageID, Integer packageLineID, String appCode)
    {
        // Delegates to the Integer overload, so a null packageLineID is stored as null rather than
        // unboxed.
        this.packageID = packageID;
        setDLVContext(packageLineID, appCode);
    }

    /**
     * Sets the deployment line execution context.
     * @param packageLineID The PAC package line identifier
     * @param appCode The package application code
     */
    public void setDLVContext(Integer packageLineID, String appCode)
    {
        this.packageLineID = packageLineID;
        this.appCode = appCode;
    }
    
    /**
     * Sets the package identifier only; the line identifier is left unchanged.
     * @param packageID
     */
    public void setPackageID(int packageID)
    {
        // Leaves packageLineID and appCode untouched; use setDLVContext to set them together.
        this.packageID = new Integer(packageID);
    }
    
    /**
     * Sets the package identifier only; the line identifier is left unchanged.
     * @param packageID
     */
    public void setPackageID(Integer packageID)
    {
        this.packageID = packageID;
    }
    
    public void setPackageNumber(String packageNumber)
    {
        this.packageNumber = packageNumber;
    }
    
    /**
     * Sets the CRT related execution context.
     * @param requestID The CRT request identifier
     * @param requestDetailID The CRT request detail identifier
     * @param requestTypeName The CRT request type name
     */
    public void setCRTContext(Integer requestID, Integer requestDetailID, String requestTypeName)
    {
        this.requestID = requestID;
        this.requestDetailID = requestDetailID;
        this.requestTypeName = requestTypeName;
    }

    /**
     * Sets the CRT related execution context.
     * @param requestID The CRT request identifier
     * @param requestDetailID The CRT request detail identifier
     * @param requestTypeName The CRT request type name
     */
    public void setCRTContext(int requestID, int requestDetailID, String requestTypeName)
    {
        // Unlike the Integer overload, this one always stores non-null request IDs.
        this.requestID = new Integer(requestID);
        this.requestDetailID = new Integer(requestDetailID);
        this.requestTypeName = requestTypeName;
    }
    

    /**
     * Sets the report related execution context.
     * @param reportSubmissionID The report submission identifier
     */
    public void setReportContext(Integer reportSubmissionID)
    {
        this.reportSubmissionID = reportSubmissionID;
    }

    /**
     * Sets the report related execution context.
     * @param reportSubmissionID The report submission identifier
     */
    public void setReportContext(int reportSubmissionID)
    {
        this.reportSubmissionID = new Integer(reportSubmissionID);
    }
    
    /**
     * Sets the validation related execution context.
     * @param validationID The validation identifier
     * @param validationName The validation name
     */
    public void setValidationContext(int validationID, String validationName)
    {
        this.validationID = validationID;
        this.validationName = validationName;
    }
    
    /**
     * Sets the environment check related execution context.
     * @param envID The environment identifier
     * @param appCode The application code
     */
    public void setEnvCheckContext(int envID, String appCode)
    {
        // The same Integer is used for both source and destination, because an environment check
        // runs against one environment. The appCode this sets is the one setDLVContext also
        // writes, so whichever call runs last wins.
        Integer intEnvID = new Integer(envID);
        this.sourceEnvID = intEnvID;
        this.destEnvID = intEnvID;
        this.appCode = appCode;
    }

    /**
     * Sets the concurrent request ID for this ExecutionContext
     * @param concRequestID
     */
    public void setConcRequestID(Integer concRequestID) 
    {
        this.concRequestID = concRequestID;
    }

    /**
     * Returns the whoUserID.
     * @return int
     */
    public int getWhoUserID()
    {
        return whoUserID;
    }

    /**
     * Returns the workflow identifier.
     * @return int
     */
    public int getWorkflowID()
    {
        return workflowID;
    }

    /**
     * Sets the workflow identifier
     * @param id The workflow identifier to set
     */
    public void setWorkflowID(int id)
    {
        workflowID = id;
    }

    /**
     * Returns the workflow step identifier.
     * @return int
     */
    public int getWorkflowStepID()
    {
        return workflowStepID;
    }

    /**
     * Sets the workflow step identifier
     * @param id The workflow step identifier to set
     */
    public void setWorkflowStepID(int id)
    {
        workflowStepID = id;
    }

    
    /**
     * Returns the stepTxnID.
     * @return int
     */
    public int getStepTransactionID()
    {
        return stepTxnID;
    }

    /**
     * Returns the sourceEnvID.
     * @return Integer
     */
    public Integer getSourceEnvironmentID()
    {
        return sourceEnvID;
    }

    /**
     * Sets the sourceEnvID.
     * @param id The sourceEnvID to set
     */
    public void setSourceEnvironmentID(Integer id)
    {
        sourceEnvID = id;
    }

    /**
     * Returns the destEnvID.
     * @return Integer
     */
    public Integer getDestEnvironmentID()
    {
        return destEnvID;
    }

    /**
     * Sets the destEnvID.
     * @param id The destEnvID to set
     */
    public void setDestEnvironmentID(Integer id)
    {
        destEnvID = id;
    }

    /**
     * Sets isEnvGroupExecution.
     * @param _isEnvGroupExecution isEnvGroupExecution to set
     */
    public void setIsEnvGroupExecution(boolean _isEnvGroupExecution)
    {
        // This flag is not copied by clone.
        isEnvGroupExecution =  _isEnvGroupExecution;
    }
        /**
     * Returns isEnvGroupExecution.
     * @return boolean
     */
    public boolean getIsEnvGroupExecution()
    {
        return isEnvGroupExecution;
    }

    /**
     * Sets the overriddenSourceEnvID.
     * @param overriddenSourceEnvID The overriddenSourceEnvID to set
     */
    public void setOverriddenSourceEnvID(Integer overriddenSourceEnvID)
    {
        this.overriddenSourceEnvID = overriddenSourceEnvID;
    }

    /**
     * Returns the overriddenSourceEnvID.
     * @return Integer
     */
    public Integer getOverriddenSourceEnvID()
    {
        return overriddenSourceEnvID;
    }

    /**
     * Sets the overriddenDestEnvID.
     * @param overriddenDestEnvID The overriddenDestEnvID to set
     */
    public void setOverriddenDestEnvID(Integer overriddenDestEnvID)
    {
        this.overriddenDestEnvID = overriddenDestEnvID;
    }

    /**
     * Returns the overriddenDestEnvID.
     * @return Integer
     */
    public Integer getOverriddenDestEnvID()
    {
        return overriddenDestEnvID;
    }

    /**
     * Sets the sourceType.
     * @param _sourceType The sourceType to set
     */
    public void setSourceType(String _sourceType)
    {
        sourceType = _sourceType;
    }

    /**
     * Returns the sourceType.
     * @return String 
     */
    public String getSourceType()
    {
        return sourceType;
    }
    
    public String getWorkflowName()
    {
        return workflowName;
    }
    
    public String getRootWorkflowName()
    {
        return rootWorkflowName;
    }
    
    public String getWorkflowStepName()
    {
        return workflowStepName;
    }

    
    public int getWorkflowStepSortOrder()
    {
        return workflowStepSortOrder;
    }

    
    public String getWorkflowStepLabel() {
        return workflowStepLabel;
    }


    public int getGroupID()
    {
        return groupID;
    }

    public int getCommandCount()
    {
        return commandCount;
    }
    
    public int getCommandStepCount()
    {
        return commandStepCount;
    }
    
    public String getParameterPrefix()
    {
        return parameterPrefix;
    }
    
    public String getEntityTokenPrefix()
    {
        return entityTokenPrefix;
    }
    
    /**
     * Returns the distribution identifier.
     * @return Integer
     */
    public Integer getDistID()
    {
        return distID;
    }

    /**
     * Returns the distribution name.
     * @return String
     */
    public String getDistName()
    {
        return distName;
    }

    /**
     * Returns the release identifier.
     * @return Integer
     */
    public Integer getReleaseID()
    {
        return releaseID;
    }

    
    /**
     * @return Integer
     */
    public Integer getDistBatchID()
    {
        return distBatchID;
    }

    /**
     * @return The pkglWFStepLabel
     */
    public String getPkglWFStepLabel()
    {
        return pkglWFStepLabel;
    }

    /**
     * @return Integer
     */
    public Integer getOrigPackageID()
    {
        return origPackageID;
    }

    /**
     * @return String 
     */
    public String getOrigPackageNumber()
    {
        return origPackageNumber;
    }
    
    /**
     * @return Integer
     */
    public Integer getOrigPackageLineID()
    {
        return origPackageLineID;
    }

    
    /**
    * @return String
    */
    public String getPkglWFStepName()
    {
        return pkglWFStepName;
    }

    /**
    * @return Integer
    */
    public Integer getPkglWFStepID()
    {
        return pkglWFStepID;
    }
    
    
    /**
     * @return String
     */
     public String getPkglWFName()
     {
         return pkglWFName;
     }

    /**
     * @return Integer
     */
    public Integer getPkglWFID()
    {
        return pkglWFID;
    }
    
    
    /**
     * Returns the PAC package identifier
     * @return Integer
     */
    public Integer getPackageID()
    {
        return packageID;
    }

    public String getPackageNumber()
    {
        return packageNumber;
    }
    
    /**
     * Returns the PAC package line identifier
     * @return Integer
     */
    public Integer getPackageLineID()
    {
        return packageLineID;
    }

    /**
     * Returns the package application code.
     * @return String
     */
    public String getAppCode()
    {
        return appCode;
    }
    
    /**
     * Sets the package application code.
     * @param ac The application code to set
     */
    public void setAppCode(String ac)
    {
        this.appCode = ac;
    }

    /**
     * Returns the CRT request identifier.
     * @return Integer
     */
    public Integer getRequestID()
    {
        return requestID;
    }

    /**
     * Returns the CRT request detail identifier.
     * @return Integer
     */
    public Integer getRequestDetailID()
    {
        return requestDetailID;
    }

    /**
     * Returns the CRT request type name.
     * @return String
     */
    public String getRequestTypeName()
    {
        return requestTypeName;
    }

    /**
     * Returns the report submission identifier.
     * @return Integer
     */
    public Integer getReportSubmissionID()
    {
        return reportSubmissionID;
    }

    /**
     * Returns the validation identifier.
     * @return int 
     */
    public int getValidationID()
    {
        return validationID;
    }
    
    /**
     * Returns the validation name.
     * @return String 
     */
    public String getValidationName()
    {
        return validationName;
    }

    /**
     * Returns the server name.
     * @return String
     */
    public String getServerName()
    {
        return serverName;
    }
    
    public void setServerName( String name )
    {
        this.serverName = name;
    }    

    
    /**
     * Returns the associated concurrent request ID.
     * @return Integer
     */
    public Integer getConcRequestID()
    {
        return concRequestID;
    }

    /**
     * Sets the token value pairs.
     * @param tokenValuePairs token value pairs 
     */
    public void setTokenValuePairs(Hashtable tokenValuePairs)
    {
        // The table is stored by reference, not copied, so later changes made through the caller's
        // table are visible here.
        this.tokenValuePairs = tokenValuePairs;
    }
    /**
     * Returns the token value pairs.
     */
    public Hashtable getTokenValuePairs()
    {
        return this.tokenValuePairs;
    }

    /**
     * Sets the Execution ID.
     * @param executionID Execution ID
     */
    public void setExecutionID(int executionID)
    {
        this.executionID = executionID;
    }
    
    /**
     * Returns the Execution ID.
     */
    public int getExecutionID()
    {
        return this.executionID;
    }

    /**
     * Sets the Execution Type Code.
     * @param executionTypeCode Execution Type Code
     */
    public void setExecutionTypeCode(String executionTypeCode)
    {
        this.executionTypeCode = executionTypeCode;
    }

    /**
     * Returns the Execution Type Code.
     */
    public String getExecutionTypeCode()
    {
        return this.executionTypeCode;
    }
    
    /**
     * Sets the Execution Name.
     * @param executionName Execution Name
     */
    public void setExecutionName(String executionName)
    {
        this.executionName = executionName;
    }

    /**
     * Returns the Execution Name.
     */
    public String getExecutionName()
    {
        return this.executionName;
    }

    /**
     * Returns the primary key ID that corresponds to the prefix of the
     * command.
     * @return int
     */
    public int getParameterPrefixPrimaryID()
    {
        // Resolves against this context's own parameterPrefix; with no prefix set the result is
        // -1.
        return getParameterPrefixPrimaryID( parameterPrefix );
    }
    
    /**
     * Returns the primary key that corresponds to the parameter prefix passed
     * as an argument.
     * @param prefix - parameter prefix
     * @return int
     */
    public int getParameterPrefixPrimaryID(String prefix)
    {
        // A null prefix yields -1, the same value as an unknown prefix, so callers cannot tell "no
        // prefix" from "unrecognised prefix" by the result alone.
        if ( prefix == null )
        {
            return -1;
        }
        else if (prefix.equals("PKG"))
        {
            // Calling intValue on the stored Integer throws NullPointerException when packageID
            // was never set, so a "PKG" prefix requires a deployment context with a package ID.
            return packageID.intValue();
        }
        else if (prefix.equals("PKGL"))
        {
            // A "PKGL" prefix requires packageLineID to be set, or this unboxing throws
            // NullPointerException.
            return packageLineID.intValue();
        }
        else if (prefix.equals("REQD"))
        {
            // Both "REQD" and "REQ" resolve to requestID; requestDetailID is not consulted by
            // either branch.
            return requestID.intValue();
        }
        else if (prefix.equals("REQ"))
        {
            return requestID.intValue();
        }
        else if (prefix.equals("RP"))
        {
            // A "RP" prefix requires setReportContext to have run first, since a null
            // reportSubmissionID throws here.
            return reportSubmissionID.intValue();
        }
        else if (prefix.equals("VAL"))
        {
            // validationID is a primitive, so this branch never throws and returns 0 when no
            // validation context was set.
            return validationID;
        }
        else if (prefix.equals("DIST"))
        {
            // A "DIST" prefix requires setDistContext to have run first, since a null distID
            // throws here.
            return distID.intValue();
        }
        else
        {
            // Matching is exact and case-sensitive through String.equals, so "pkg" or " PKG" fall
            // through to -1.
            return -1;
        }
    }
     
    /**
     * Produces a multi-line dump for logging. Null Integer and String fields print as "null", and
     * only a subset of the fields is included.
     */
    public String toString()
    {
        StringBuffer context = new StringBuffer();
        context.append("ExecutionContext\n");
        context.append("...groupID               = ").append(groupID).append("\n");
        context.append("...whoUserID             = ").append(whoUserID).append("\n");
        context.append("...stepTxnID             = ").append(stepTxnID).append("\n");
        context.append("...workflowID            = ").append(workflowID).append("\n");
        context.append("...workflowStepID        = ").append(workflowStepID).append("\n");
        context.append("...sourceEnvID           = ").append(sourceEnvID).append("\n");
        context.append("...destEnvID             = ").append(destEnvID).append("\n");
        context.append("...distID                = ").append(distID).append("\n");
        context.append("...packageID             = ").append(packageID).append("\n");
        context.append("...packageLineID         = ").append(packageLineID).append("\n");
        context.append("...appCode               = ").append(appCode).append("\n");
        context.append("...requestID               = ").append(requestID).append("\n");
        context.append("...requestDetailID         = ").append(requestDetailID).append("\n");
        context.append("...requestTypeName         = ").append(requestTypeName).append("\n");
        context.append("...reportSubmissionID    = ").append(reportSubmissionID).append("\n");
        context.append("...validationID          = ").append(validationID).append("\n");
        context.append("...concRequestID         = ").append(concRequestID).append("\n");
        context.append("...parameterPrefix       = ").append(parameterPrefix).append("\n");
        context.append("...overriddenSourceEnvID = ").append(overriddenSourceEnvID).append("\n");
        context.append("...overriddenDestEnvID   = ").append(overriddenDestEnvID).append("\n");
        context.append("...logLevel              = ").append(logLevel).append("\n");
        return context.toString();
    }
}
