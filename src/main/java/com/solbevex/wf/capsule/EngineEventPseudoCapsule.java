/*
 * Holds one workflow engine event as an array of 80 object slots, addressed by the int constants
 * below, whose order matches COL_INFO and the positional parameters bound in setCallableStatement.
 * A caller builds the capsule with the field-level constructor, or from a
 * PendingExecCallbackCapsule, then calls one init...Event method to stamp the event name and the
 * fields that event uses. It may then call initParameters for 25 code/meaning pairs and
 * setLogLevel. Finally setCallableStatement binds every slot to statement positions 1 to 80. Slots
 * no call has set stay null, and clone copies through a fresh private instance.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.PseudoCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.server.WorkflowEngineConstants;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Pseudo capsule holding the fields of a workflow engine event.
 */
public class EngineEventPseudoCapsule extends PseudoCapsule implements WorkflowEngineConstants, Cloneable {


    /**
     * Slot indexes into the capsule field array, running 0 to 79 with no gaps; each constant must
     * equal the position of its entry in COL_INFO, and setCallableStatement binds slot n to
     * statement position n + 1.
     */
    public static final int EVENT                           = 0;
    public static final int LAST_UPDATED_BY                 = 1;    
    public static final int USR_DBG                         = 2;    
    public static final int INSTANCE_SOURCE_TYPE_CODE       = 3;
    public static final int INSTANCE_SOURCE_SET_ID          = 4;
    public static final int ENTITY_LAST_UPDATE_DATE         = 5;


    /**
     * Slots 6 to 12 hold the step identity and the result and error value pairs that the
     * step-level init methods fill.
     */
    public static final int INSTANCE_SOURCE_ID              = 6;
    public static final int STEP_TXN_GROUP_IN_LIST          = 7;
    public static final int WORKFLOW_STEP_ID                = 8;
    public static final int RESULT_VALUE                    = 9;
    public static final int VISIBLE_RESULT_VALUE            = 10;
    public static final int ERROR_VALUE                     = 11;
    public static final int VISIBLE_ERROR_VALUE             = 12;


    /**
     * Slots 13 to 18 carry the error text, user status, comment and approval/delegation/schedule
     * data that only some event types set.
     */
    public static final int ERROR_MESSAGE                   = 13;
    public static final int VISIBLE_USER_STATUS_VALUE       = 14;
    public static final int USER_COMMENT                    = 15;
    public static final int APPROVALS_REQUIRED_CODE         = 16;
    public static final int DELEGATED_TO_USER_ID            = 17;
    public static final int SCHEDULED_DATE                  = 18;


    /**
     * Slots 19 to 29 hold scheduling, execution, environment and parameter-set data; SERVER_NAME's
     * slot is never written here, because setCallableStatement binds the server name from
     * ServerConfigAgent instead.
     */
    public static final int SCHEDULE_PRIORITY_SEQUENCE      = 19;
    public static final int EXECUTION_BATCH_ID              = 20;
    public static final int CONCURRENT_REQUEST_ID           = 21;
    public static final int TO_WORKFLOW_STEP_ID             = 22;
    public static final int CHILD_REQUEST_ID                = 23;
    public static final int FIRST_WORKFLOW_STEP_ID          = 24;
    public static final int SOURCE_ENVIRONMENT_ID           = 25;
    public static final int DEST_ENVIRONMENT_ID             = 26;
    public static final int SERVER_NAME                     = 27;
    public static final int PARAMETERS_EXIST_FLAG           = 28;
    public static final int PARAMETER_SET_CONTEXT_ID        = 29;
    /**
     * Parameter slots come in code/visible pairs starting at 30: pair k (1-based) sits at 30 +
     * 2(k-1) and 31 + 2(k-1), so PARAMETER25 is 78 and VISIBLE_PARAMETER25 is 79. initParameters
     * depends on this stride.
     */
    public static final int PARAMETER1                      = 30;
    public static final int VISIBLE_PARAMETER1              = 31;
    public static final int PARAMETER2                      = 32;
    public static final int VISIBLE_PARAMETER2              = 33;
    public static final int PARAMETER3                      = 34;
    public static final int VISIBLE_PARAMETER3              = 35;
    public static final int PARAMETER4                      = 36;
    public static final int VISIBLE_PARAMETER4              = 37;
    public static final int PARAMETER5                      = 38;
    public static final int VISIBLE_PARAMETER5              = 39;
    public static final int PARAMETER6                      = 40;
    public static final int VISIBLE_PARAMETER6              = 41;
    public static final int PARAMETER7                      = 42;
    public static final int VISIBLE_PARAMETER7              = 43;
    public static final int PARAMETER8                      = 44;
    public static final int VISIBLE_PARAMETER8              = 45;
    public static final int PARAMETER9                      = 46;
    public static final int VISIBLE_PARAMETER9              = 47;
    public static final int PARAMETER10                     = 48;
    public static final int VISIBLE_PARAMETER10             = 49;
    public static final int PARAMETER11                     = 50;
    public static final int VISIBLE_PARAMETER11             = 51;
    public static final int PARAMETER12                     = 52;
    public static final int VISIBLE_PARAMETER12             = 53;
    public static final int PARAMETER13                     = 54;
    public static final int VISIBLE_PARAMETER13             = 55;
    public static final int PARAMETER14                     = 56;
    public static final int VISIBLE_PARAMETER14             = 57;
    public static final int PARAMETER15                     = 58;
    public static final int VISIBLE_PARAMETER15             = 59;
    public static final int PARAMETER16                     = 60;
    public static final int VISIBLE_PARAMETER16             = 61;
    public static final int PARAMETER17                     = 62;
    public static final int VISIBLE_PARAMETER17             = 63;
    public static final int PARAMETER18                     = 64;
    public static final int VISIBLE_PARAMETER18             = 65;
    public static final int PARAMETER19                     = 66;
    public static final int VISIBLE_PARAMETER19             = 67;
    public static final int PARAMETER20                     = 68;
    public static final int VISIBLE_PARAMETER20             = 69;
    public static final int PARAMETER21                     = 70;
    public static final int VISIBLE_PARAMETER21             = 71;
    public static final int PARAMETER22                     = 72;
    public static final int VISIBLE_PARAMETER22             = 73;
    public static final int PARAMETER23                     = 74;
    public static final int VISIBLE_PARAMETER23             = 75;
    public static final int PARAMETER24                     = 76;
    public static final int VISIBLE_PARAMETER24             = 77;
    public static final int PARAMETER25                     = 78;
    public static final int VISIBLE_PARAMETER25             = 79;




    /**
     * Number of code/meaning pairs; initParameters rejects any array of another length, and 30 + 2
     * * 25 = 80 equals COL_INFO.length.
     */
    public static final int NUM_ENGINE_EVENT_PARAMETERS     = 25;


    /**
     * Column name and SQL type for each slot, in slot order, giving 80 entries; its length sizes
     * the field array, and getFieldNameAt reads names from it, so any slot added or moved must
     * change the constants, this array and setCallableStatement together.
     */
    public static final ColumnInfo[] COL_INFO = {
        new ColumnInfo("EVENT",                        Types.VARCHAR),  
        new ColumnInfo("LAST_UPDATED_BY",              Types.INTEGER),
        new ColumnInfo("USR_DBG",                      Types.INTEGER),      
        new ColumnInfo("INSTANCE_SOURCE_TYPE_CODE",    Types.VARCHAR),
        new ColumnInfo("INSTANCE_SOURCE_SET_ID",       Types.INTEGER),
        new ColumnInfo("ENTITY_LAST_UPDATED_DATE",     Types.TIMESTAMP),
        new ColumnInfo("INSTANCE_SOURCE_ID",           Types.INTEGER),  
        new ColumnInfo("STEP_TXN_GROUP_IN_LIST",       Types.VARCHAR),
        new ColumnInfo("WORKFLOW_STEP_ID",             Types.INTEGER),
        new ColumnInfo("RESULT_VALUE",                 Types.VARCHAR),
        new ColumnInfo("VISIBLE_RESULT_VALUE",         Types.VARCHAR),
        new ColumnInfo("ERROR_VALUE",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_ERROR_VALUE",          Types.VARCHAR),
        new ColumnInfo("ERROR_MESSAGE",                Types.VARCHAR),
        new ColumnInfo("VISIBLE_USER_STATUS_VALUE",    Types.VARCHAR),
        new ColumnInfo("USER_COMMENT",                 Types.VARCHAR),
        new ColumnInfo("APPROVALS_REQUIRED_CODE",      Types.VARCHAR),
        new ColumnInfo("DELEGATED_TO_USER_ID",         Types.INTEGER),
        new ColumnInfo("SCHEDULED_DATE",               Types.TIMESTAMP),
        new ColumnInfo("SCHEDULE_PRIORITY_SEQUENCE",   Types.INTEGER),
        new ColumnInfo("EXECUTION_BATCH_ID",           Types.INTEGER),
        new ColumnInfo("CONCURRENT_REQUEST_ID",        Types.INTEGER),
        new ColumnInfo("TO_WORKFLOW_STEP_ID",          Types.INTEGER),
        new ColumnInfo("CHILD_PACKAGE_ID",             Types.INTEGER),
        new ColumnInfo("FIRST_WORKFLOW_STEP_ID",       Types.INTEGER),
        new ColumnInfo("SOURCE_ENVIRONMENT_ID",        Types.INTEGER),
        new ColumnInfo("DEST_ENVIRONMENT_ID",          Types.INTEGER),       
        new ColumnInfo("SERVER_NAME",                  Types.VARCHAR),
        new ColumnInfo("PARAMETERS_EXIST_FLAG",        Types.VARCHAR),      
        new ColumnInfo("PARAMETER_SET_CONTEXT_ID",     Types.INTEGER),
        new ColumnInfo("PARAMETER1",                   Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER1",           Types.VARCHAR),
        new ColumnInfo("PARAMETER2",                   Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER2",           Types.VARCHAR),
        new ColumnInfo("PARAMETER3",                   Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER3",           Types.VARCHAR),
        new ColumnInfo("PARAMETER4",                   Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER4",           Types.VARCHAR),
        new ColumnInfo("PARAMETER5",                   Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER5",           Types.VARCHAR),
        new ColumnInfo("PARAMETER6",                   Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER6",           Types.VARCHAR),
        new ColumnInfo("PARAMETER7",                   Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER7",           Types.VARCHAR),
        new ColumnInfo("PARAMETER8",                   Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER8",           Types.VARCHAR),
        new ColumnInfo("PARAMETER9",                   Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER9",           Types.VARCHAR),
        new ColumnInfo("PARAMETER10",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER10",          Types.VARCHAR),
        new ColumnInfo("PARAMETER11",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER11",          Types.VARCHAR),
        new ColumnInfo("PARAMETER12",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER12",          Types.VARCHAR),
        new ColumnInfo("PARAMETER13",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER13",          Types.VARCHAR),
        new ColumnInfo("PARAMETER14",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER14",          Types.VARCHAR),
        new ColumnInfo("PARAMETER15",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER15",          Types.VARCHAR),
        new ColumnInfo("PARAMETER16",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER16",          Types.VARCHAR),
        new ColumnInfo("PARAMETER17",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER17",          Types.VARCHAR),
        new ColumnInfo("PARAMETER18",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER18",          Types.VARCHAR),
        new ColumnInfo("PARAMETER19",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER19",          Types.VARCHAR),
        new ColumnInfo("PARAMETER20",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER20",          Types.VARCHAR),
        new ColumnInfo("PARAMETER21",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER21",          Types.VARCHAR),
        new ColumnInfo("PARAMETER22",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER22",          Types.VARCHAR),
        new ColumnInfo("PARAMETER23",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER23",          Types.VARCHAR),
        new ColumnInfo("PARAMETER24",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER24",          Types.VARCHAR),
        new ColumnInfo("PARAMETER25",                  Types.VARCHAR),
        new ColumnInfo("VISIBLE_PARAMETER25",          Types.VARCHAR)
    };


    /**
     * Allocates one slot per COL_INFO entry, all null. It is private and sets nothing else, so
     * clone uses it to get an empty capsule without the defaults the public constructor writes.
     */
    private EngineEventPseudoCapsule()
    {        
        setCapsuleFields(new Object[COL_INFO.length]);
    }


    /**
     * Sets the four identifying fields shared by every event, and marks the event as having no
     * parameters with flag "N". The event name and the other fields stay null until an init method
     * runs.
     */
    public EngineEventPseudoCapsule(Integer lastUpdatedBy, 
                                    String  instanceSourceTypeCode,
                                    Integer instanceSourceSetID,
                                    Timestamp  entityLastUpdateDate)
    {     
        // Must run first so the field array exists before any setFieldAt call.
        this();     
        setFieldAt(LAST_UPDATED_BY,           lastUpdatedBy);
        setFieldAt(INSTANCE_SOURCE_TYPE_CODE, instanceSourceTypeCode);
        setFieldAt(INSTANCE_SOURCE_SET_ID,    instanceSourceSetID);
        setFieldAt(ENTITY_LAST_UPDATE_DATE,   entityLastUpdateDate);
        // Stores null in a slot that is already null after this(), so this slot is always null
        // unless some later call writes it.
        setFieldAt(FIRST_WORKFLOW_STEP_ID,   null);
        // No parameters until initParameters() is called
        setFieldAt(PARAMETERS_EXIST_FLAG,     new String("N"));        
    }


    /**
     * Builds an EXECUTION_CALLBACK event by copying fields out of a pending execution callback
     * capsule. Each value is cast to the expected type, so a capsule holding a different type in
     * one of these slots throws ClassCastException here.
     */
    public EngineEventPseudoCapsule(PendingExecCallbackCapsule pecCap)
    {
        // Passes null for the entity last update date; initExecutionCallbackEvent nulls that slot
        // again anyway.
        this((Integer)(pecCap.getFieldAt(PendingExecCallbackCapsule.LAST_UPDATED_BY)),
             (String)(pecCap.getFieldAt(PendingExecCallbackCapsule.INSTANCE_SOURCE_TYPE_CODE)),
             (Integer)(pecCap.getFieldAt(PendingExecCallbackCapsule.INSTANCE_SOURCE_SET_ID)),
             null
                  );


        // The arguments map one to one, in order, onto the parameters of
        // initExecutionCallbackEvent; the eleventh argument, read from source slot 18, becomes the
        // child request id.
        initExecutionCallbackEvent((String) pecCap.getFieldAt(PendingExecCallbackCapsule.STEP_TXN_GROUP_IN_LIST),
                                   (Integer) pecCap.getFieldAt(PendingExecCallbackCapsule.WORKFLOW_STEP_ID),
                                   (String) pecCap.getFieldAt(PendingExecCallbackCapsule.RESULT_VALUE),
                                   (String) pecCap.getFieldAt(PendingExecCallbackCapsule.VISIBLE_RESULT_VALUE),
                                   (String) pecCap.getFieldAt(PendingExecCallbackCapsule.ERROR_VALUE),
                                   (String) pecCap.getFieldAt(PendingExecCallbackCapsule.VISIBLE_ERROR_VALUE),
                                   (String) pecCap.getFieldAt(PendingExecCallbackCapsule.ERROR_MESSAGE),
                                   (String) pecCap.getFieldAt(PendingExecCallbackCapsule.VISIBLE_USER_STATUS_VALUE),
                                   (Integer) pecCap.getFieldAt(PendingExecCallbackCapsule.EXECUTION_BATCH_ID),
                                   (Integer) pecCap.getFieldAt(PendingExecCallbackCapsule.CONCURRENT_REQUEST_ID),
                                   (Integer) pecCap.getFieldAt(18),
                                   (Integer) pecCap.getFieldAt(PendingExecCallbackCapsule.SOURCE_ENVIRONMENT_ID),                                  
                                   (Integer) pecCap.getFieldAt(PendingExecCallbackCapsule.DEST_ENVIRONMENT_ID));

    }





    /**
     * Writes the event name string that is bound as the first statement parameter; every public
     * init method calls this first.
     */
    private void setEvent(String event)
    {
        setFieldAt(EVENT, event);
    }


    /**
     * Shared by most event types to record which step transaction group list and workflow step the
     * event concerns.
     */
    private void setStepEventParameters(String stepTxnGroupINList,
                                        Integer workflowStepID)
    {
        setFieldAt(STEP_TXN_GROUP_IN_LIST,       stepTxnGroupINList);
        setFieldAt(WORKFLOW_STEP_ID,             workflowStepID);
    }




    /**
     * Stores the internal result value together with its visible form, always as a pair.
     */
    private void setResults(String resultValue,
                            String visibleResultValue)
    {
        setFieldAt(RESULT_VALUE,         resultValue);
        setFieldAt(VISIBLE_RESULT_VALUE, visibleResultValue);                                         

    }

    /**
     * Stores the error value, its visible form and the message text as one group, used by the
     * callback and forced-transition events.
     */
    private void setErrors(String errorValue,
                           String visibleErrorValue,
                           String errorMessage)
    {
        setFieldAt(ERROR_VALUE,         errorValue);
        setFieldAt(VISIBLE_ERROR_VALUE, visibleErrorValue);                              
        setFieldAt(ERROR_MESSAGE,       errorMessage);
    }


    /**
     * Single-slot setter kept separate so several event types can set the comment in the same way.
     */
    private void setUserComment(String userComment)
    {
        setFieldAt(USER_COMMENT, userComment);
    }



    /**
     * Each init method only writes the slots its event needs; any slot written by an earlier init
     * call on the same object keeps its value, so reusing one capsule for two events can mix their
     * fields.
     */
    public void initInstanceSetCreateEvent(Integer instanceSourceID)
    {
        setEvent("INSTANCE_SET_CREATE");
        setFieldAt(INSTANCE_SOURCE_ID, instanceSourceID);
    }



    /**
     * Same fields as the create event, differing only in the event name string.
     */
    public void initInstanceSetCancelEvent(Integer instanceSourceID)
    {
        setEvent("INSTANCE_SET_CANCEL");
        setFieldAt(INSTANCE_SOURCE_ID, instanceSourceID);
    }



    /**
     * Same fields as the create and cancel events, with the REOPEN event name.
     */
    public void initInstanceSetReopenEvent(Integer instanceSourceID)
    {
        setEvent("INSTANCE_SET_REOPEN");
        setFieldAt(INSTANCE_SOURCE_ID, instanceSourceID);
    }



    /**
     * Records a vote on an approval step: step identity, the chosen result and its visible form,
     * the voter's comment and the approvals-required code.
     */
    public void initApprovalVoteEvent(String stepTxnGroupINList,
                                      Integer workflowStepID,
                                      String resultValue,
                                      String visibleResultValue,
                                      String userComment,
                                      String approvalsRequiredCode)
    {
        setEvent("APPROVAL_VOTE");
        setStepEventParameters(stepTxnGroupINList, workflowStepID);
        setResults(resultValue, visibleResultValue);
        setUserComment(userComment);
        setFieldAt(APPROVALS_REQUIRED_CODE, approvalsRequiredCode);
    }




    /**
     * Records a delegation of an approval step: step identity, comment, approvals-required code
     * and the user id it is delegated to. No result values are set.
     */
    public void initApprovalDelegateEvent(String stepTxnGroupINList,
                                          Integer workflowStepID,
                                          String userComment,
                                          String approvalsRequiredCode,
                                          Integer delegatedToUserID)
    {
        setEvent("APPROVAL_DELEGATE");
        setStepEventParameters(stepTxnGroupINList, workflowStepID);
        setUserComment(userComment);
        setFieldAt(APPROVALS_REQUIRED_CODE, approvalsRequiredCode);
        setFieldAt(DELEGATED_TO_USER_ID, delegatedToUserID);
    }





    /**
     * Needs only the step identity and the approvals-required code; results, errors and comment
     * stay as they were.
     */
    public void initApprovalTimeoutEvent(String stepTxnGroupINList,
                                         Integer workflowStepID,
                                         String approvalsRequiredCode)
    {
        setEvent("APPROVAL_TIMEOUT");
        setStepEventParameters(stepTxnGroupINList, workflowStepID);
        setFieldAt(APPROVALS_REQUIRED_CODE, approvalsRequiredCode);        
    }



    /**
     * Sets only the event name and step identity.
     */
    public void initExecutionTimeoutEvent(String stepTxnGroupINList,
                                          Integer workflowStepID)
    {
        setEvent("EXECUTION_TIMEOUT");
        setStepEventParameters(stepTxnGroupINList, workflowStepID);        
    }




    /**
     * Records a manual execution request with step identity and user comment.
     */
    public void initExecutionExecuteEvent(String stepTxnGroupINList,
                                          Integer workflowStepID,
                                          String userComment)
    {
        setEvent("EXECUTION_EXECUTE");
        setStepEventParameters(stepTxnGroupINList, workflowStepID);
        setUserComment(userComment);
    }





    /**
     * Adds the scheduled time and a priority sequence to the step identity and comment; these two
     * slots are set only by this method.
     */
    public void initExecutionScheduleEvent(String stepTxnGroupINList,
                                           Integer workflowStepID,
                                           String userComment,
                                           Timestamp scheduledDate,
                                           Integer schedulePrioritySequence)
    {
        setEvent("EXECUTION_SCHEDULE");        
        setStepEventParameters(stepTxnGroupINList, workflowStepID);
        setUserComment(userComment);
        setFieldAt(SCHEDULED_DATE,           scheduledDate);
        setFieldAt(SCHEDULE_PRIORITY_SEQUENCE, schedulePrioritySequence);

    }




    /**
     * Records the outcome reported back for an executed step: results, errors, user status, batch
     * and request ids, child request id and the source and destination environments. The
     * PendingExecCallbackCapsule constructor also calls this method.
     */
    public void initExecutionCallbackEvent(String stepTxnGroupINList,
                                           Integer workflowStepID,
                                           String resultValue,
                                           String visibleResultValue,
                                           String errorValue,
                                           String visibleErrorValue,
                                           String errorMessage,
                                           String visibleUserStatusValue,
                                           Integer executionBatchID,
                                           Integer concurrentRequestID,
                                           Integer childRequestID,
                                           Integer sourceEnvironmentID,
                                           Integer destEnvironmentID
                                           )
    {
        setEvent("EXECUTION_CALLBACK");
        // This is the only init method that clears the entity last update date, so a callback
        // event always binds null at statement position 6, whatever the constructor received.
        setFieldAt(ENTITY_LAST_UPDATE_DATE, null);
        setStepEventParameters(stepTxnGroupINList, workflowStepID);
        setResults(resultValue, visibleResultValue);        
        setErrors(errorValue, visibleErrorValue, errorMessage);
        setFieldAt(VISIBLE_USER_STATUS_VALUE,    visibleUserStatusValue);      
        setFieldAt(EXECUTION_BATCH_ID,          executionBatchID);
        setFieldAt(CONCURRENT_REQUEST_ID,       concurrentRequestID);              
        setFieldAt(CHILD_REQUEST_ID,            childRequestID);
        setFieldAt(SOURCE_ENVIRONMENT_ID,       sourceEnvironmentID);
        setFieldAt(DEST_ENVIRONMENT_ID,         destEnvironmentID);
    }






    /**
     * Sets only the event name and step identity, like the execution timeout event.
     */
    public void initConditionTimeoutEvent(String stepTxnGroupINList,
                                          Integer workflowStepID)
    {
        setEvent("CONDITION_TIMEOUT");
        setStepEventParameters(stepTxnGroupINList, workflowStepID);           
    }






    /**
     * Replaces a step's result: step identity, new result and visible result, and the comment
     * explaining it.
     */
    public void initResultOverrideEvent(String stepTxnGroupINList,
                                        Integer workflowStepID,
                                        String resultValue,
                                        String visibleResultValue,
                                        String userComment)
    {
        setEvent("RESULT_OVERRIDE");
        setStepEventParameters(stepTxnGroupINList, workflowStepID);         
        setResults(resultValue, visibleResultValue);        
        setUserComment(userComment);       
    }


  

   
    /**
     * Moves an instance from one step to the target step id, recording results, errors and
     * comment; TO_WORKFLOW_STEP_ID is set only here.
     */
    public void initForceTransitionEvent(String stepTxnGroupINList,
                                         Integer workflowStepID,
                                         Integer toWorkflowStepID,
                                         String resultValue,
                                         String visibleResultValue,
                                         String errorValue,
                                         String visibleErrorValue,
                                         String errorMessage,
                                         String userComment)
    {
        setEvent("FORCE_TRANSITION");
        setStepEventParameters(stepTxnGroupINList, workflowStepID);
        setFieldAt(TO_WORKFLOW_STEP_ID, toWorkflowStepID);
        setResults(resultValue, visibleResultValue);        
        setErrors(errorValue, visibleErrorValue, errorMessage);
        setUserComment(userComment);           
    }





    /**
     * Sets the event name and workflow step id only; the step transaction group list slot is left
     * unchanged.
     */
    public void initAddStepAfterSubmitEvent(Integer workflowStepID)
    {

        setEvent("ADD_STEP_AFTER_SUBMIT");      
        setFieldAt(WORKFLOW_STEP_ID, workflowStepID);           
    }




    /**
     *  Stores the code and visible meaning of each of the
     *  NUM_ENGINE_EVENT_PARAMETERS parameters in consecutive fields.
     */
    public void initParameters(Integer parameterSetContextID,
                               CodeString[] parameters)
    {

        // Checks the length before writing anything, so a wrong-sized array leaves the capsule
        // unchanged; the message is built from a resource string with the expected count, 25,
        // filled in. A null array throws NullPointerException here.
        if (parameters.length != NUM_ENGINE_EVENT_PARAMETERS)
        {
            throw new IllegalArgumentException(
                    MessageFormatter.formatMessage(
                          ResourceUtil.getValue("KWFL_Resources", "WF_ENGINE_EVENT_PARAM_ERROR.TXT"),
                          new String[] {String.valueOf(NUM_ENGINE_EVENT_PARAMETERS)}));
        }
        // The flag switches to "Y" even when every entry is null, so it records that this method
        // ran rather than that any value exists.
        setFieldAt(PARAMETERS_EXIST_FLAG, new String("Y"));
        setFieldAt(PARAMETER_SET_CONTEXT_ID, parameterSetContextID);
        // Entry i goes to slot 30 + 2i for its code and the next slot for its meaning; for example
        // i = 0 fills 30 and 31, and i = 24 fills 78 and 79.
        for (int i = 0; i < NUM_ENGINE_EVENT_PARAMETERS; i++)
        {
            // A null entry is allowed and clears both slots of its pair, so values from an earlier
            // call are not left behind.
            if (parameters[i] != null)
            {
                // Code goes in the even slot of the pair, the visible meaning in the odd slot that
                // follows it.
                setFieldAt((PARAMETER1 + (i * 2)), parameters[i].getCode());
                setFieldAt((PARAMETER1 + (i * 2)) + 1, parameters[i].getMeaning());
            }
            else
            {
                // Both halves are nulled together so a pair never holds a code without its
                // meaning.
                setFieldAt((PARAMETER1 + (i * 2)), null);
                setFieldAt((PARAMETER1 + (i * 2)) + 1, null);
            }
        }
    }






    /**
     * Stores the level as its database integer, not as the LogLevel object, so it can be bound
     * directly as statement parameter 3; a null argument throws NullPointerException.
     */
    public void setLogLevel(LogLevel usrDbg)
    {
        setFieldAt(USR_DBG, new Integer(usrDbg.getDBLogLevel()));            
    }
        

    /**
     * Converts the stored database integer back to a LogLevel, so a value set through setLogLevel
     * round-trips through this method.
     */
    public LogLevel getLogLevel()
    {
        return LogLevel.getLogLevelFromDBLevel((Integer) getFieldAt(USR_DBG));
    }




    /**
     * Binds every slot in slot order to statement positions 1 to 80, position = slot + 1; for
     * example EVENT (slot 0) goes to 1 and VISIBLE_PARAMETER25 (slot 79) goes to 80. The order
     * must match the parameter list of the statement cs was prepared for.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs) throws SQLException
    {
        
        // Reads the inherited capsuleFields array directly and casts each slot to the type its
        // COL_INFO entry declares; a slot holding another type throws ClassCastException.
        csi.setString(cs, 1, (String) capsuleFields[EVENT]);
        csi.setInt(cs, 2, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setInt(cs, 3, (Integer) capsuleFields[USR_DBG]);
        csi.setString(cs, 4, (String) capsuleFields[INSTANCE_SOURCE_TYPE_CODE]);

        csi.setInt(cs, 5, (Integer) capsuleFields[INSTANCE_SOURCE_SET_ID]);
        // Slots never set are still null here; for a callback event this timestamp is always null.
        csi.setTimestamp(cs, 6, (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE]);
        csi.setInt(cs, 7, (Integer) capsuleFields[INSTANCE_SOURCE_ID]);
        csi.setString(cs, 8, (String) capsuleFields[STEP_TXN_GROUP_IN_LIST]);
        csi.setInt(cs, 9, (Integer) capsuleFields[WORKFLOW_STEP_ID]);
        csi.setString(cs, 10, (String) capsuleFields[RESULT_VALUE]);
        csi.setString(cs, 11, (String) capsuleFields[VISIBLE_RESULT_VALUE]);
        csi.setString(cs, 12, (String) capsuleFields[ERROR_VALUE]);
        csi.setString(cs, 13, (String) capsuleFields[VISIBLE_ERROR_VALUE]);
        csi.setString(cs, 14, (String) capsuleFields[ERROR_MESSAGE]);
        csi.setString(cs, 15, (String) capsuleFields[VISIBLE_USER_STATUS_VALUE]);
        csi.setString(cs, 16, (String) capsuleFields[USER_COMMENT]);
        csi.setString(cs, 17, (String) capsuleFields[APPROVALS_REQUIRED_CODE]);
        csi.setInt(cs, 18, (Integer) capsuleFields[DELEGATED_TO_USER_ID]);
        csi.setTimestamp(cs, 19, (Timestamp) capsuleFields[SCHEDULED_DATE]);
        csi.setInt(cs, 20, (Integer) capsuleFields[SCHEDULE_PRIORITY_SEQUENCE]);
        csi.setInt(cs, 21, (Integer) capsuleFields[EXECUTION_BATCH_ID]);
        csi.setInt(cs, 22, (Integer) capsuleFields[CONCURRENT_REQUEST_ID]);
        csi.setInt(cs, 23, (Integer) capsuleFields[TO_WORKFLOW_STEP_ID]);
        csi.setInt(cs, 24, (Integer) capsuleFields[CHILD_REQUEST_ID]);
        csi.setInt(cs, 25, (Integer) capsuleFields[FIRST_WORKFLOW_STEP_ID]);
        csi.setInt(cs, 26, (Integer) capsuleFields[SOURCE_ENVIRONMENT_ID]);
        csi.setInt(cs, 27, (Integer) capsuleFields[DEST_ENVIRONMENT_ID]);
        // Position 28 takes the server name from ServerConfigAgent at binding time, not from the
        // SERVER_NAME slot, so the name is the one current when the statement is bound.
        csi.setString(cs, 28, ServerConfigAgent.getServerName());        
        csi.setString(cs, 29, (String) capsuleFields[PARAMETERS_EXIST_FLAG]);
        // Parameter set context id is null unless initParameters has run.
        csi.setInt(cs, 30, (Integer) capsuleFields[PARAMETER_SET_CONTEXT_ID]);
        // Positions 31 to 80 take the 25 code/meaning pairs in the same interleaved order used by
        // initParameters.
        csi.setString(cs, 31, (String) capsuleFields[PARAMETER1]);        
        csi.setString(cs, 32, (String) capsuleFields[VISIBLE_PARAMETER1]);
        csi.setString(cs, 33, (String) capsuleFields[PARAMETER2]);
        csi.setString(cs, 34, (String) capsuleFields[VISIBLE_PARAMETER2]);
        csi.setString(cs, 35, (String) capsuleFields[PARAMETER3]);
        csi.setString(cs, 36, (String) capsuleFields[VISIBLE_PARAMETER3]);
        csi.setString(cs, 37, (String) capsuleFields[PARAMETER4]);       
        csi.setString(cs, 38, (String) capsuleFields[VISIBLE_PARAMETER4]);
        csi.setString(cs, 39, (String) capsuleFields[PARAMETER5]);
        csi.setString(cs, 40, (String) capsuleFields[VISIBLE_PARAMETER5]);
        csi.setString(cs, 41, (String) capsuleFields[PARAMETER6]);        
        csi.setString(cs, 42, (String) capsuleFields[VISIBLE_PARAMETER6]);
        csi.setString(cs, 43, (String) capsuleFields[PARAMETER7]);
        csi.setString(cs, 44, (String) capsuleFields[VISIBLE_PARAMETER7]);
        csi.setString(cs, 45, (String) capsuleFields[PARAMETER8]);
        csi.setString(cs, 46, (String) capsuleFields[VISIBLE_PARAMETER8]);
        csi.setString(cs, 47, (String) capsuleFields[PARAMETER9]);       
        csi.setString(cs, 48, (String) capsuleFields[VISIBLE_PARAMETER9]);
        csi.setString(cs, 49, (String) capsuleFields[PARAMETER10]);
        csi.setString(cs, 50, (String) capsuleFields[VISIBLE_PARAMETER10]);
        csi.setString(cs, 51, (String) capsuleFields[PARAMETER11]);        
        csi.setString(cs, 52, (String) capsuleFields[VISIBLE_PARAMETER11]);
        csi.setString(cs, 53, (String) capsuleFields[PARAMETER12]);
        csi.setString(cs, 54, (String) capsuleFields[VISIBLE_PARAMETER12]);
        csi.setString(cs, 55, (String) capsuleFields[PARAMETER13]);
        csi.setString(cs, 56, (String) capsuleFields[VISIBLE_PARAMETER13]);
        csi.setString(cs, 57, (String) capsuleFields[PARAMETER14]);       
        csi.setString(cs, 58, (String) capsuleFields[VISIBLE_PARAMETER14]);
        csi.setString(cs, 59, (String) capsuleFields[PARAMETER15]);
        csi.setString(cs, 60, (String) capsuleFields[VISIBLE_PARAMETER15]);
        csi.setString(cs, 61, (String) capsuleFields[PARAMETER16]);        
        csi.setString(cs, 62, (String) capsuleFields[VISIBLE_PARAMETER16]);
        csi.setString(cs, 63, (String) capsuleFields[PARAMETER17]);
        csi.setString(cs, 64, (String) capsuleFields[VISIBLE_PARAMETER17]);
        csi.setString(cs, 65, (String) capsuleFields[PARAMETER18]);
        csi.setString(cs, 66, (String) capsuleFields[VISIBLE_PARAMETER18]);
        csi.setString(cs, 67, (String) capsuleFields[PARAMETER19]);       
        csi.setString(cs, 68, (String) capsuleFields[VISIBLE_PARAMETER19]);
        csi.setString(cs, 69, (String) capsuleFields[PARAMETER20]);
        csi.setString(cs, 70, (String) capsuleFields[VISIBLE_PARAMETER20]);
        csi.setString(cs, 71, (String) capsuleFields[PARAMETER21]);        
        csi.setString(cs, 72, (String) capsuleFields[VISIBLE_PARAMETER21]);
        csi.setString(cs, 73, (String) capsuleFields[PARAMETER22]);
        csi.setString(cs, 74, (String) capsuleFields[VISIBLE_PARAMETER22]);
        csi.setString(cs, 75, (String) capsuleFields[PARAMETER23]);
        csi.setString(cs, 76, (String) capsuleFields[VISIBLE_PARAMETER23]);
        csi.setString(cs, 77, (String) capsuleFields[PARAMETER24]);       
        csi.setString(cs, 78, (String) capsuleFields[VISIBLE_PARAMETER24]);
        csi.setString(cs, 79, (String) capsuleFields[PARAMETER25]);
        csi.setString(cs, 80, (String) capsuleFields[VISIBLE_PARAMETER25]);     
 
  }


    /**
     * Returns the COL_INFO name for a slot, so the text can differ from the constant's name, for
     * example slot 23 reports CHILD_PACKAGE_ID; an index outside 0 to 79 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getFieldNameAt(int col)
    {
        return COL_INFO[col].getColumnName();
    }


    /**
     * Builds the copy from the private constructor so it starts with an empty 80-slot array and
     * none of the public constructor's defaults.
     */
    public Object clone()
    {
        EngineEventPseudoCapsule clone_ = new EngineEventPseudoCapsule();
        // The inherited helper is given the new instance before it is returned; no fields are set
        // on the copy in this class.
        cloneHelper(clone_);
        return clone_;
    }



}
