package com.solbevex.core.server.execution;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogConfigurator;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.DatabaseDependent;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * This class is a base class for execution managers.
 * 
 * Each execution manager processes a batch of pending execution objects on its own thread.
 * For environment group executions, one sub execution manager is spawned per destination
 * environment.
 */
public abstract class BaseExecutionManager implements Runnable,
        DatabaseDependent, ExecutionListener {

    public static final String PRODUCT_TITLE = ResourceUtil.getValue(
            "KNTA_Resources", "MERCURY_IT_GOVERNANCE.TXT");

    // spawnedBy
    //
    // Indicates whether this execution manager was started by an execution
    // dispatcher or by a parent execution manager.
    //

    protected static final int EXECUTION_DISPATCHER = 0;
    protected static final int EXECUTION_MANAGER = 2;

    /**
     * EXECUTION_DISPATCHER means the manager loads its batch and keeps the main and summary logs.
     * EXECUTION_MANAGER means it runs one PEO for one destination environment and reports to its
     * parent.
     */
    protected int spawnedBy = EXECUTION_DISPATCHER;

    // isGroupExecution
    //
    // Indicates whether source or dest is defined by an environment group.
    // If either is defined by an environment group, then isGroupExecution
    // will be set to true.
    //
    // inParallel
    //
    // Only applies if isGroupExecution == true. Indicates whether subexecution will
    // take place in parallel or serially.
    //

    protected boolean isGroupExecution = false;
    protected Integer sourceEnvGroupID;
    protected Integer destEnvGroupID;
    protected String destEnvGroupName;
    protected boolean inParallel;

    // subExecMonitor, subExecCallbacks, execManagerName
    //
    // Used by a parent execution manager to manage sub execution managers.
    // execManagerName is the Java class name of the execution manager to
    // be spawned for sub executions.
    //

    protected String execManagerName;
    protected SubExecMonitor subExecMonitor;
    protected Vector subExecCallbacks;

    // destEnvironmentName
    //
    // Only applies if spawnedBy == EXECUTION_MANAGER. It is set when
    // the execution manager is spawned.
    //
    public String destEnvironmentName = "";
    // debug
    //
    // If this is set to true, then extra debugging information is written
    // to the debug execution log.
    //

    protected boolean debug;

    protected static final String DEFAULT_ERROR_LOG_NAME = "exe_error_log";
    protected static final String DEFAULT_ERROR_LOG_EXT = ".txt";
    public static final String BATCH_TAG = "_BID_";
    public static final String DEST_ENV_TAG = "_ENV_";
    protected static final int BATCH_TAG_LENGTH = BATCH_TAG.length();

    // file debug vars
    protected static final String DEFAULT_DEBUG_LOG_NAME = "exe_debug_log";
    protected static final String DEFAULT_DEBUG_LOG_EXT = ".txt";

    protected static final int INVALID_PENDING_EXEC_OBJECT_INDEX = -1;

    // filter types
    public static final int STARTS_WITH_FILTER = 0;
    public static final int CONTAINS_FILTER = 1;
    public static final int NOT_CONTAINS_FILTER = 2;

    protected ISIntegrityServerImpl server;

    // execDispatcher and parentExecManager
    //
    // An execution manager spawned by an execution dispatcher uses execDispatcher;
    // one spawned by another execution manager uses parentExecManager.
    //

    protected ExecutionDispatcher execDispatcher;
    protected BaseExecutionManager parentExecManager;

    protected int batchID;
    protected LogLevel logLevel;
    protected boolean isConnected;

    // cmdExeAgent
    //
    // manages the execution of the commands of the current pending execution object.
    //
    protected CommandExecutionAgent cmdExeAgent;
    // executionListeners
    //
    // listeners can subscribe to receiving information about execution results
    //
    protected Vector executionListeners = new Vector(1);

    // life object that will execute thread
    protected Thread life;

    // Class log object
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.executions");

    protected static final String COMMON_CONTEXT_COLUMNS = " top_instance_source_type_code, workflow_id, root_workflow_name, workflow_step_id,"
            + " step_transaction_id, last_updated_by ";

    protected static final String WORKFLOW_QUERY = " SELECT w.workflow_name, ws.sort_order, ws.step_name,"
            + "         ws.source_environment_id, ws.dest_environment_id,"
            + "         ws.source_env_group_id, ws.dest_env_group_id,"
            + "         e.execution_id, e.execution_type_code, e.execution_name,"
            + "         kwfl_workflow_util.get_step_label(?) AS STEP_LABEL"
            + " FROM   kwfl_workflow_steps ws,"
            + "         kwfl_workflows w,"
            + "         kwfl_executions e "
            + " WHERE  w.workflow_id = ? "
            + " AND    ws.workflow_id = w.workflow_id "
            + " AND    e.execution_id = ws.step_source_id "
            + " AND    ws.step_type_code = 'EXECUTION' "
            + " AND    ws.workflow_step_id = ? ";

    protected static final int STEP_TRANSACTION_ID_PARAMETER = 1;
    protected static final int WORKFLOW_ID_PARAMETER = 2;
    protected static final int WORKFLOW_STEP_ID_PARAMETER = 3;

    protected static final int BATCH_ID_PARAMETER = 1;

    // exeContext
    //
    // execution header information shared by the batch
    //
    protected ExecutionContext exeContext;

    // mainExeLog
    //
    // contains execution results summary information for all envs
    //
    protected ExecutionLog mainExeLog = null;

    // sumExeLog
    //
    // contains execution results summary information for an env
    //
    protected ExecutionLog sumExeLog = null;

    // detailedExeLog
    //
    // contains detailed execution results for an env
    //
    protected ExecutionLog detailedExeLog;
    /**
     * Synchronized, because detailed logs may be added while closeLogs iterates over them.
     */
    protected Set detailedLogs = Collections.synchronizedSet(new HashSet(50));

    // errorExeLog
    //
    // contains error information
    //
    protected ExecutionLog errorExeLog;

    // debugExeLog
    //
    // contains debug information
    //
    protected ExecutionLog debugExeLog;

    // pendingExecObjects
    //
    // contains a batch of 1 or more PendingExecObject (e.g. script, command)
    //
    // pendingExecObjectIndex
    //
    // index of the PendingExecObject currently being processed
    //

    protected Vector pendingExecObjects;
    protected int pendingExecObjectIndex;

    /**
     * This is an internal class for storing information about each pending execution object to be
     * executed.
     */
    public static abstract class PendingExecObject {

        // parentID
        //
        // ID of the parent execution system object of this pending execution object.
    	protected int parentID;

        // stepTxnID
        //
        // the step transaction ID of this pending execution object.
        protected int stepTxnID;

        // objectName
        //
        // the name of the object (if any) for this pending execution object.
        protected String objectName;

        // objectTypeName
        //
        // this gives the type of object for this pending execution object, e.g. script,
        // command, command list
        protected String objectTypeName;

        // executionCommands
        //
        // whether this execution object is using command execution. This is set when the
        // parentID is overwritten for a command execution.
        protected boolean executionCommands = false;

        // packageID
        //
        // The package ID that is associated with this PEO. If this is not associated with a package
        // then packageID will be -1.
        protected int packageID = -1;

        /**
         * @return The package ID associated with this PEO. It will be -1 if there is no package
         *         associated with this PEO.
         */
        protected int getPackageID() {
            return packageID;
        }

        /**
         * This will populate the pending execution object from data in the Result Set
         */
        protected abstract void init(ResultSet rs) throws SQLException;

        /**
         * This sets the ID's associated with the PEO independently of the result set.
         */
        protected void init(int parentID, int stepTxnID) {
            this.parentID = parentID;
            this.stepTxnID = stepTxnID;
        }

        protected int getParentID() {
            return parentID;
        }

        protected int getStepTxnID() {
            return stepTxnID;
        }

        /**
         * Returns the ID of the execution entity this PEO belongs to.
         */
        protected abstract int getParentEntityID();

        /**
         * Sets the PEO specific ExecutionContext variables.
         */
        protected void setObjectExeContext(ExecutionContext exeContext) {
            // Transient variables are cleared so that values from the previous PEO of the batch do
            // not carry over.
            exeContext.setStepTransactionID(stepTxnID);
            // clear values left over from other executions
            exeContext.clearTransientVariables();
        }

        protected abstract void setBatchExeContext(ExecutionContext exeContext, ResultSet rs)
                throws SQLException;

        /**
         * For command executions the parentID is replaced by the execution ID of the batch
         * execution context.
         */
        protected void overwriteParentID(ExecutionContext exeContext) {
            // Marks the PEO as a command execution and replaces its parent ID with the batch
            // execution's ID.
            executionCommands = true;
            setParentID(exeContext.getExecutionID());
        }

        /**
         * This sets the name of the object (if any) for this PEO.
         */
        public void setObjectName(String objectName) {
            // Null names are stored as "", so getObjectNameAndType can trim them without a null
            // check.
            this.objectName = (objectName == null) ? "" : objectName; //$NON-NLS-1$
        }

        public String getObjectName() {
            return objectName;
        }

        /**
         * This sets the name of the object type.
         */
        public void setObjectTypeName(String objectTypeName) {
            this.objectTypeName = (objectTypeName == null) ? "" : objectTypeName; //$NON-NLS-1$
        }

        public String getObjectTypeName() {
            return objectTypeName;
        }

        /**
         * This will return the object name and type in the format: [obj_type_name] - [obj_name].
         * 
         * @return <b>String</b> the object type and object name for the current PEO.
         */
        public String getObjectNameAndType() {
            // With an empty object name, only the type name is returned, without the " - "
            // separator.
            if (objectName.trim().equals("")) {
                return objectTypeName;
            } else {
                return new StringBuffer().append(objectTypeName).append(" - ")
                        .append(objectName).toString();
            }
        }

        protected void setParentID(int parentID) {
            this.parentID = parentID;
        }

        /**
         * This is used by the execution failure handler to build a failure message (if any) for the
         * pending object.
         * 
         * @return <b>String</b> a failure message for the PEO or null if none is needed.
         */
        public abstract String getObjectMessage();

        /**
         * @return the step transaction id of this PEO as a String.
         */
        public String toString() {
            return String.valueOf(stepTxnID);
        }

        public int toInt() {
            return stepTxnID;
        }

        public Integer toInteger() {
            return new Integer(stepTxnID);
        }

        /**
         * @return the application code of this PEO or null otherwise.
         */
        public String getAppCode() {
            return null;
        }

        /**
         * @return the table reference for this PEO if it exists or null otherwise.
         */
        public String getSourceTable() {
            return null;
        }

        /**
         * @return the id reference for this PEO if it exists or -1 otherwise.
         */
        public int getSourceID() {
            return -1;
        }

    } // end PendingExecObject

    /**
     * This class is used when a parent execution manager needs to be notified that all of its child
     * execution managers have finished executing.
     * 
     */
    public class SubExecMonitor {

        protected int numRunningChildren;

        public SubExecMonitor(int numChildren) {
            numRunningChildren = numChildren;
        }

        public synchronized void waitForExecManagers() {
            // The while loop re-checks the count after every wake-up. An interrupt is swallowed
            // and does not end the wait, so only the count reaching zero releases the parent.
            while (numRunningChildren > 0) {
                try {
                    wait();
                } catch (InterruptedException ie) {
                }
            }
        }

        /**
         * This handles callbacks from child execution managers.
         * 
         * @param exeCallback
         *            the ExecutionCallback object containing the callback results for the child exec
         *            manager.
         */
        public synchronized void handleExecutionResults(ExecutionCallback exeCallback, int notifyType) {
            // add the completion date to the execution callback
            exeCallback.setCompletionDate(new Date());

            // insert the execution callback to the list of pending callbacks
            // for the parent exec manager
            subExecCallbacks.add(exeCallback);
        }

        public void handleExecutionResults(EngineEventPseudoCapsule event, int notifyType) {
            throw new IllegalArgumentException(
                    "handleExecutionResults with a pseudoCapsule should never be called for the SubExecMonitor"); //$NON-NLS-1$
        }

        public synchronized void subExecManagerFinished() {
            // Uses <= 0 rather than == 0, so extra finish calls beyond the initial count still
            // wake the waiting parent.
            if (--numRunningChildren <= 0) {
                notifyAll();
            }
        }

    } // end SubExecMonitor class

    public BaseExecutionManager() {
        pendingExecObjectIndex = INVALID_PENDING_EXEC_OBJECT_INDEX;
    }

    // -----------------------
    // Initialize Methods
    // -----------------------

    public ISIntegrityServerImpl getServer() {
        return server;
    }

    public boolean useDistMonitor() {
        return false;
    }

    /**
     * This will be used to initialize pending execution objects.
     * 
     * @param batchID the batch ID for the execution objects
     * @param server the Integrity Server impl for the current thread.
     * @param execDispatcher the parent execution dispatcher
     * @param logLevel the log level for all logging associated with the execution.
     */
    public abstract void init(int batchID, ISIntegrityServerImpl server,
            ExecutionDispatcher execDispatcher, LogLevel logLevel);

    /**
     * This will be used by a parent execution manager to initialize spawned sub execution managers
     * that will take care of executing the pending execution objects for a batch.
     * 
     * @param peo the pending execution object that is being executed by this sub execution manager
     * @param batchID the batch ID for this sub execution manager.
     * @param peoIndex the index that this PEO sits in the PEO vector for the parent execution
     *        object's batch of PEOs.
     * @param subExeIndex the index that this current environment is at in the ENV group list.
     * @param exeContext the execution context for this sub execution manager
     * @param server the Integrity Server impl for the current thread.
     * @param parentExecManager the parent execution manager
     * @param logLevel the log level for all logging associated with the execution.
     */
    public void init(PendingExecObject peo, int batchID, int peoIndex, int subExeIndex,
            ExecutionContext exeContext, ISIntegrityServerImpl server,
            BaseExecutionManager parentExecManager, LogLevel logLevel) {
        // A sub manager always runs its single PEO as a regular execution, even though it was
        // spawned from a group execution.
        spawnedBy = EXECUTION_MANAGER;
        isGroupExecution = false;

        pendingExecObjects = new Vector(1);
        pendingExecObjects.add(peo);

        this.batchID = batchID;
        this.exeContext = exeContext;
        this.server = server;
        this.parentExecManager = parentExecManager;
        this.logLevel = logLevel;

        isConnected = true;
        cmdExeAgent = null;

        // set the debugging status
        debug = (LogConfigurator.getExecutionDebugging() || logLevel.equals(LogLevel.DEBUG)) ? true
                : false;

        String threadName = new StringBuffer().append(getClass().getName()).append(" Batch ID: ") //$NON-NLS-1$
                .append(batchID).append(" PEO Index: ") //$NON-NLS-1$
                .append(peoIndex).append(" Sub Exec Index: ") //$NON-NLS-1$
                .append(subExeIndex).toString();

        // start a new thread to execute asynchronously

        if (life == null) {
            life = new Thread(this, threadName);
            life.start();
        }
    }

    /**
     * This will initialize all the variables for an execution manager and start its thread
     * with the given threadName.
     */
    protected void init(int batchID, ISIntegrityServerImpl server,
            ExecutionDispatcher execDispatcher, LogLevel logLevel, String threadName) {
        spawnedBy = EXECUTION_DISPATCHER;

        this.batchID = batchID;
        this.server = server;
        this.execDispatcher = execDispatcher;
        this.logLevel = logLevel;

        pendingExecObjects = new Vector();
        exeContext = null;
        isConnected = true;
        cmdExeAgent = null;

        // set the debugging status
        debug = (LogConfigurator.getExecutionDebugging() || logLevel.equals(LogLevel.DEBUG)) ? true
                : false;

        // start a new thread to execute asynchronously

        if (life == null) {
            life = new Thread(this, threadName);
            life.start();
        }
    }

    // -----------------------
    // implement abstract methods
    // -----------------------

    protected abstract String getLoadBatchQuery();

    protected abstract PendingExecObject createPendingExecObject();

    // -----------------------
    // public methods
    // -----------------------

    public int getBatchID() {
        return batchID;
    }

    public void addExecutionListener(ExecutionListener execListener) {
        executionListeners.add(execListener);
    }

    public boolean removeExecutionListener(ExecutionListener execListener) {
        return executionListeners.removeElement(execListener);
    }

    public java.util.List getExecutionListeners() {
        return executionListeners;
    }

    protected int getNotifyType() {
        return 1;
    }

    /**
     * This is used to notify the execution listeners about the execution results of the execution
     * manager.
     * 
     * @param execResults
     */
    protected void notifyExecutionListeners(ExecutionResults execResults) {
        if (executionListeners.size() == 0)
            return;

        // this will wait for the database if it goes down
        if (execDispatcher != null) {
            execDispatcher.waitForDatabase(this);
        }

        // notify the most recently added listener first
        for (int index = executionListeners.size() - 1; index >= 0; index--) {

            ExecutionListener currentListener = (ExecutionListener) executionListeners.get(index);
            currentListener.handleExecutionResults(execResults, this.getNotifyType());

        }
    }

    /**
     * Returns whether this execution manager can be restarted after the db connection is lost.
     * 
     */
    public boolean isRestartable() {
        return true;
    }

    public void dbConnectionLost() {
        isConnected = false;
        life.suspend();
    }

    public void dbConnectionRestart() throws SQLException, AppException {
        isConnected = true;
        life.resume();
    }

    // -----------------------
    // Routines implementing Runnable
    // -----------------------

    /**
     * The following method will do the following:
     * 
     * <ul>
     * <li> load (initialize) the batch of PendingExecObject(s)
     * <li> process the PendingExecObject(s) (depending on the type (group or non-group))
     * <li> handles any failures or errors of the executions.
     * </ul>
     * 
     * This method is invoked during both group and non-group executions. However, based on the type
     * of execution, the batch will be executed differently (see executeBatch() method for more
     * information).
     */
    public void run() {

        // initialize the pending execution objects index
        pendingExecObjectIndex = 0;

        try {
            // create a debug execution log (if needed)
            if (debug) {
                createDebugExeLog();
            }

            try {

                // Only dispatcher-spawned managers load from the database. A sub manager was
                // handed its single PEO and context in init.
                if (spawnedBy == EXECUTION_DISPATCHER) {
                    // Retrieve the batch of pending execution objects.
                    loadBatchObjects();

                    // An empty batch returns at once; the finally block still retires the manager
                    // and closes the logs.
                    if (pendingExecObjects.size() == 0) {
                        return;
                    }
                } else if (spawnedBy == EXECUTION_MANAGER) {
                }

                // sub execution managers don't keep their own main log
                if (spawnedBy != EXECUTION_MANAGER) {
                    // Sub managers write through the parent's logs instead of opening a main or
                    // summary log of their own.
                    initMainExeLog(exeContext);
                }
            } catch (Exception e) {
                errorAllPendingExecObjects(e);

                createErrorExeLog();
                errorExeLog.println(e);

                logger.log(LogLevel.ERROR, e);

                return;
            }

            // sub execution managers don't keep their own summary log
            if (spawnedBy != EXECUTION_MANAGER) {
                initSumExeLog(exeContext);
            }

            // at this point, we are ready to execute the batch
            executeBatch();

            // If sumExeLog and mainExeLog are the same, don't do anything, otherwise record
            // the success in the main log too.
            if (sumExeLog != mainExeLog) {
                addExeResultToMainExeLog(exeContext, 0);
            }
        } catch (ParseException pe) {
            detailedExeLog.println(""); //$NON-NLS-1$
            detailedExeLog.println(pe.getMessageWithDetails());
            detailedExeLog.println(""); //$NON-NLS-1$

            // add failed execution result
            addExeResult(detailedExeLog, 1);

            failPendingExecObjects(pe);

            if (spawnedBy != EXECUTION_MANAGER) {
                addExeResultToSumExeLog(1);
                // If the sumExeLog and the mainExeLog are the same, don't do anything, else
                // indicate the FAIL by adding to the mainExeLog.
                if (sumExeLog != mainExeLog) {
                    addExeResultToMainExeLog(exeContext, 1);
                }
            }
        } catch (DependentFailureException dfe) {
            failPendingExecObjects(dfe);

            if (spawnedBy != EXECUTION_MANAGER) {
                addExeResultToSumExeLog(1);
                // If the sumExeLog and the mainExeLog are the same, don't do anything, else
                // indicate the FAIL by adding to the mainExeLog.
                if (sumExeLog != mainExeLog) {
                    addExeResultToMainExeLog(exeContext, 1);
                }
            }
        } catch (Exception e) {
            if (detailedExeLog != null) {
                detailedExeLog.println(""); //$NON-NLS-1$
                detailedExeLog.println(e.getMessage());
                detailedExeLog.println(""); //$NON-NLS-1$
            }

            errorAllPendingExecObjects(e);

            logger.log(LogLevel.ERROR, e);

            if (spawnedBy != EXECUTION_MANAGER) {
                // Only reached for dispatcher-spawned managers, whose summary log was opened
                // above. A sub manager has none.
                sumExeLog.println(e);
                addExeResultToSumExeLog(-1);
                // If the sumExeLog and the mainExeLog are the same, don't do anything, else
                // indicate the ERROR by adding to the mainExeLog.
                if (sumExeLog != mainExeLog) {
                    addExeResultToMainExeLog(exeContext, -1);
                }
            }

        } finally {
            // release this execution manager depending on who spawned it
            try {
                switch (spawnedBy) {
                case EXECUTION_MANAGER:
                    parentExecManager.subExecManagerFinished();
                    if (useDistMonitor()) {
                        server.getDistEnvGroupManagerMonitor().putResource(
                                Thread.currentThread().getName());
                    } else {
                        server.getExecEnvGroupManagerMonitor().putResource(
                                Thread.currentThread().getName());
                    }
                    break;
                case EXECUTION_DISPATCHER:
                    if (execDispatcher != null) {
                        execDispatcher.retireExecutionManager(this);
                    }
                    break;
                default:
                    break;
                }
                closeLogs();
            } catch (Exception e) {
                logger.log(LogLevel.WARN, "Exception was raised while cleanup execution manager.", //$NON-NLS-1$
                        e);
            } finally {
                // Runs even when cleanup throws, so per-thread logger state does not outlive this
                // thread.
                Logger.cleanupForThread();
            }
        }
    }

    // -----------------------
    // Logging Methods
    // -----------------------

    /**
     * This will set the execution objects to failed for the given exception.
     * 
     * @param e the exception that caused the execution failure.
     */
    protected void failPendingExecObjects(Exception e) {
        if (pendingExecObjects.size() == 0)
            return;

        ExecutionResults exeResults = new ExecutionResults(exeContext, batchID);
        exeResults.setExceptionFailure(e);

        // make a check and cleanup pendingExecObjectIndex
        int offset;
        // The index is INVALID only when no PEO has been started. Then every PEO from 0 onward is
        // failed, and none is reported individually.
        if (pendingExecObjectIndex == INVALID_PENDING_EXEC_OBJECT_INDEX) {
            pendingExecObjectIndex = 0;
            offset = 0;
        } else {
            // notify the listeners about the execution object that failed
            if (e instanceof DependentFailureException) {
                notifyExecutionListeners(((DependentFailureException) e).getExeResults());
            } else {
                notifyExecutionListeners(exeResults);
            }

            if (debug) {
                debugExeLog.println("Fail Exec Object that cause the failure."); //$NON-NLS-1$
                debugExeLog.println(exeResults.toString());
            }

            // the dependent execution objects start after the one that failed
            offset = 1;
            PendingExecObject peo = (PendingExecObject) pendingExecObjects.get(pendingExecObjectIndex);
            exeResults.setMessage(peo.getObjectMessage());
        }

        // handle the dependent execution objects, if any
        if (pendingExecObjectIndex != (pendingExecObjects.size() - 1)) {
            // Example: with 5 PEOs and a failure at index 1, the IN list covers indexes 2 to 4.
            exeResults.setStepTxnGroupINList(DBUtils.createCommaDelimitedList(pendingExecObjects,
                    pendingExecObjectIndex + offset, pendingExecObjects.size() - 1));

            // fail all the dependent execution objects
            notifyExecutionListeners(exeResults);

            if (debug) {
                debugExeLog.println("Fail Dependent Exec Objects"); //$NON-NLS-1$
                debugExeLog.println(exeResults.toString());
            }
        }
    }

    /**
     * This will set all remaining execution objects to error for the given exception.
     * 
     * @param e
     */
    protected void errorAllPendingExecObjects(Exception e) {
        if (pendingExecObjects.size() == 0)
            return;

        ExecutionResults exeResults = new ExecutionResults(exeContext, batchID);
        exeResults.setExceptionError(e);
        // The error covers the current PEO and every later one. PEOs already finished keep their
        // own results.
        exeResults.setStepTxnGroupINList(DBUtils.createCommaDelimitedList(pendingExecObjects,
                pendingExecObjectIndex, pendingExecObjects.size() - 1));

        notifyExecutionListeners(exeResults);

        if (debug) {
            debugExeLog.println("Error Exec Objects"); //$NON-NLS-1$
            debugExeLog.println(exeResults.toString());
        }
    }

    // -----------------------
    // Execution Methods
    // -----------------------

    /**
     * This will retrieve the next value of the batch ID sequence, or -1 if there is none.
     */
    public static int getNextBatchID(ServerConnectionImpl serverCon)
            throws AppException {
        // Returns -1 when the sequence query yields no value.
        Integer itg = AgentUtils.runSimpleIntegerQuery(serverCon, "select KWFL_Exec_Object_Batch_ID_S.nextval from sys.dual "); //$NON-NLS-1$
        if (itg == null)
            return -1;
        return itg.intValue();
    }

    /**
     * This will retrieve a batch of exe objects from the database and add them to pendingExecObjects
     * for processing.
     */
    protected void loadBatchObjects() throws SQLException, AppException {
        if (debug) {
            debugExeLog.println(new StringBuffer().append("*** Load Batch Objects [") //$NON-NLS-1$
                    .append(createPendingExecObject().getClass().getName()).append("]").toString()); //$NON-NLS-1$
            debugExeLog.println(new StringBuffer().append("batch_id = ").append(batchID).toString()); //$NON-NLS-1$
        }

        DBSession dbSession = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();

            // Load the batch of pending execution objects
            pstmt = conn.prepareStatement(getLoadBatchQuery()); // abstract method
            pstmt.setInt(BATCH_ID_PARAMETER, batchID);
            rs = pstmt.executeQuery();

            // initialize the batch of Pending Execution Objects based on the PEO specific queries.
            boolean firstPass = true;
            while (rs.next()) {
                PendingExecObject peo = createPendingExecObject();
                peo.init(rs);
                pendingExecObjects.add(peo);

                // The execution context comes from the first row only. All PEOs of a batch are
                // assumed to share workflow, step and environments.
                if (firstPass) {
                    firstPass = false;

                    // get the execution information (shared across all batch objects)
                    initExecutionContext(rs, dbSession);

                    // do any setup with the current batch (set up an execution context variables)
                    peo.setBatchExeContext(exeContext, rs);
                }

                // for a command execution, the parentID refers to the execution
                if (exeContext.getExecutionTypeCode().equals("COMMAND_EXECUTION")) {
                    peo.overwriteParentID(exeContext);
                }
            }
        } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            server.releaseDBSession(dbSession);
        }
    } // end loadBatchObjects

    /**
     * This will process the batch of pending execution objects using either of the below methods
     * based on whether the execution is a group execution or not:
     * <ul>
     * <li> executeBatchForGroupExecution()
     * <li> executeBatchForRegularExecution()
     * </ul>
     * 
     * @exception SQLException
     * @exception AppException
     * @exception ParseException
     * @exception Exception
     * 
     * @see executeBatchForGroupExecution()
     * @see executeBatchForRegularExecution()
     */
    public void executeBatch() throws SQLException, AppException, ParseException, Exception {
        if (isGroupExecution) {
            executeBatchForGroupExecution(); // implementation is below
        } else {
            executeBatchForRegularExecution(); // implementation is below
        }
    }

    /**
     * This will execute a batch of pending execution objects for a regular execution.
     * This method will also be used by a sub execution spawned for a group execution.
     * 
     * @exception SQLException
     * @exception AppException
     * @exception ParseException
     * @exception Exception
     */
    protected void executeBatchForRegularExecution() throws SQLException, AppException,
            ParseException, Exception {
        if (debug) {
            debugExeLog.println("*** Execute Batch"); //$NON-NLS-1$
            debugExeLog.println(new StringBuffer().append("Batch Size: ") //$NON-NLS-1$
                    .append(pendingExecObjects.size()).toString());
        }

        // iterate on execution objects
        PendingExecObject peo;
        int size = pendingExecObjects.size();

        cmdExeAgent = new CommandExecutionAgent(server, this);
        cmdExeAgent.setSummaryExecutionLog(sumExeLog);
        if (debug) {
            cmdExeAgent.setDebugExeLog(debugExeLog);
        }

        // Initialize the pending execution objects index
        for (pendingExecObjectIndex = 0; pendingExecObjectIndex < size; pendingExecObjectIndex++) {

            // get the next pending execution object
            peo = (PendingExecObject) pendingExecObjects.get(pendingExecObjectIndex);

            // load execution context for this object
            peo.setObjectExeContext(exeContext);

            // set the detailed log for this object
            initDetailedExeLog(exeContext, peo);
            if (detailedExeLog != null) {
                detailedLogs.add(detailedExeLog);
            }

            // prepare the commands of the object in the database
            prepareCommands(peo);
            if (debug) {
                debugExeLog.println(exeContext.toString());
            }

            // set the appropriate execution logs to print information
            cmdExeAgent.setDetailedExecutionLog(detailedExeLog);

            if (spawnedBy == EXECUTION_DISPATCHER) {
                addExeHeaderToSumExeLog(exeContext, peo);
            }
            // execute this command tree
            cmdExeAgent.setExecutionContext(exeContext);

            // parse command and create appropriate shell command
            cmdExeAgent.parseCommands();

            // Only sub managers take part in the chaining: each serial child starts from the ID
            // the previous sibling left on the parent, then stores its own ID for the next one.
            if (spawnedBy == EXECUTION_MANAGER) {
                // If this is a child command execution then reflect
                // the previousConcurrentRequestID.
                if (parentExecManager.getPreviousConcurrentRequestID() != null) {
                    cmdExeAgent.setPreviousConcRequestID(parentExecManager
                            .getPreviousConcurrentRequestID());
                }
            }
            cmdExeAgent.executeCommands();
            // Pass the previousConcurrentRequestID on to the parent for the
            // execution to follow.
            if (spawnedBy == EXECUTION_MANAGER) {
                parentExecManager.setPreviousConcurrentRequestID(cmdExeAgent.getPreviousConcRequestID());
            }
        }

        cmdExeAgent = null;
    }

    /**
     * This will execute a batch of pending execution objects for a group execution. For an
     * environment group execution, the source environment (which can be either a group or a single
     * environment) will execute to one or more destination environments.
     * 
     * @exception SQLException
     * @exception AppException
     * @exception ParseException
     * @exception Exception
     */
    protected void executeBatchForGroupExecution() throws SQLException, AppException,
            ParseException, Exception {
        if (debug) {
            debugExeLog.println("*** Execute Batch"); //$NON-NLS-1$
            debugExeLog.println(new StringBuffer().append("Batch Size: ") //$NON-NLS-1$
                    .append(pendingExecObjects.size()).toString());
        }

        // Resolved once per batch, because every PEO in the batch shares the same destination
        // group.
        inParallel = resolveInParallel();

        Integer sourceEnvID;
        List destEnvs;
        List disabledEnvs;
        List succeeded;
        PendingExecObject peo;

        // Initialize the pending execution objects index
        for (pendingExecObjectIndex = 0; pendingExecObjectIndex < pendingExecObjects.size(); pendingExecObjectIndex++) {
            succeeded = new Vector();

            // get the next pending execution object
            peo = (PendingExecObject) pendingExecObjects.get(pendingExecObjectIndex);

            // load execution context for this object
            peo.setObjectExeContext(exeContext);

            if (debug) {
                debugExeLog.println(exeContext.toString());
            }

            // add header to summary log
            addExeHeaderToSumExeLog(exeContext, peo);

            // sub execution managers are of the same class as this one
            execManagerName = getClass().getName();

            sourceEnvID = resolveSourceEnv(peo);
            // On a partial reset, environments that already succeeded for this step are skipped,
            // and the detailed log lists them as "Previously Succeeded".
            if (isPartialReset(peo)) {
                succeeded = getSucceededDestEnvCSs(peo);
            }
            destEnvs = resolveDestEnvs(peo, "Y", succeeded); // List of CodeString //$NON-NLS-1$
            // Disabled environments are looked up only so the log can list them. An empty result
            // is allowed here, because only the "Y" lookup throws.
            disabledEnvs = resolveDestEnvs(peo, "N", new Vector()); // List of CodeString //$NON-NLS-1$

            subExecCallbacks = new Vector(destEnvs.size());

            /*
             * For OM migrations, check that the DB Links of all destination environments match
             */
            boolean doAllDBLinksMatch = true;
            // For OM commands, all destination DB links must match. If they do not, this PEO is
            // failed through the listeners and no sub execution is started for it.
            if (ExecutionOMAgent.isCommandForOM(server, peo.getObjectTypeName())) {
                doAllDBLinksMatch = ExecutionOMAgent.doAllDBLinksMatchForOM(server, destEnvs);

                if (!doAllDBLinksMatch) {
                    // Construct Env IDs Log
                    StringBuffer destEnvIDs = new StringBuffer();
                    for (int i = 0; i < destEnvs.size(); i++) {
                        destEnvIDs.append(destEnvs.get(i).toString());
                    }
                    logger
                            .log(
                                    LogLevel.ERROR,
                                    new StringBuffer()
                                            .append(
                                                    "Not all DB Links match for OM Migration for the following destination environments: ") //$NON-NLS-1$
                                            .append(destEnvIDs).toString());

                    // Update Execution Results
                    ExecutionResults exeResults = new ExecutionResults(exeContext, batchID);
                    exeResults.fail();
                    exeResults.setMessage("DB Links differ in Env Group"); //$NON-NLS-1$
                    addExeResultToSumExeLog(1);
                    notifyExecutionListeners(exeResults);
                } else {
                    // register the env group package lines for OM
                    ExecutionOMAgent.insertEnvGrpPkgLineForOM(server, destEnvs, exeContext,
                            getBatchID());
                }
            }

            if (doAllDBLinksMatch) {
                // Start Execution if all DB Links Match
                int subExeIndex;

                // if it is a serialized execution, then wait for each sub execution before
                // starting the next one
                if (!inParallel) {
                    for (subExeIndex = 0; subExeIndex < destEnvs.size(); subExeIndex++) {
                        // A fresh monitor counting one child is used per environment, so each
                        // waitForExecManagers call covers exactly one sub execution.
                        subExecMonitor = new SubExecMonitor(1);
                        spawnExecManager(peo, sourceEnvID, (CodeString) destEnvs
                                .get(subExeIndex), pendingExecObjectIndex, subExeIndex);
                        // This blocks until the spawned manager's run() reaches its finally block
                        // and calls subExecManagerFinished on this manager.
                        subExecMonitor.waitForExecManagers();
                        subExecMonitor = null;

                        // stop when the last sub execution failed
                        if (((ExecutionCallback) subExecCallbacks.lastElement()).getCallbackType() == 1) {
                            break;
                        }
                    }
                } else {
                    // Every child is counted before any is spawned. If the count were raised per
                    // spawn, an early finisher could drop it to zero and release the wait too
                    // soon.
                    subExecMonitor = new SubExecMonitor(destEnvs.size());

                    // spawn several execution managers to execute concurrently
                    for (subExeIndex = 0; subExeIndex < destEnvs.size(); subExeIndex++) {
                        spawnExecManager(peo, sourceEnvID, (CodeString) destEnvs
                                .get(subExeIndex), pendingExecObjectIndex, subExeIndex);
                    }

                    // wait for all the spawned execution managers to complete
                    subExecMonitor.waitForExecManagers();
                    subExecMonitor = null;
                }

                // handle the results of the spawned execution managers
                linkSubExeLogsToDetailedExeLog(peo, destEnvs, subExeIndex + 1, disabledEnvs, succeeded);
                handleSubExeCallbacks(peo);
            }
        }
    }

    /**
     * This holds the concurrent request ID of the previous serial sub execution, passed on
     * to the next sub execution.
     */
    protected String previousConcReqID = null;
    
    /**
     * The previous concurrent request ID is kept only for serial runs. In parallel runs the sub
     * executions have no order, so no value is passed along.
     */
    public void setPreviousConcurrentRequestID(String prevConcReqID){
        if (!this.inParallel) {
            this.previousConcReqID = prevConcReqID;
        }
    }
    
    public String getPreviousConcurrentRequestID(){
        return this.previousConcReqID;
    }     
    
    // Given an App Group and the App Code, return the resolved source environment
    protected static String RESOLVE_SOURCE_ENV_SQL = " SELECT egps.environment_id"
            + " FROM   kenv_environments e,"
            + "        kenv_env_group_prim_sources egps"
            + " WHERE  egps.env_group_id = ?"
            + " AND    NVL(egps.app_code, 'NULL') = ?"
            + " AND    egps.environment_id = e.environment_id"
            + " AND    e.enabled_flag = 'Y'";

    /**
     * This determines the primary source environment.
     * 
     * @param peo
     * @return the source environment ID
     * @throws AppException
     * @throws SQLException
     * @throws DependentFailureException
     */
    protected Integer resolveSourceEnv(PendingExecObject peo) throws AppException, SQLException,
            DependentFailureException {
        // if a source environment group is not defined, then use the source environment
        if (sourceEnvGroupID == null) {
            return exeContext.getSourceEnvironmentID();
        }

        String appCode = peo.getAppCode();

        DBSession dbSession = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            pstmt = conn.prepareStatement(RESOLVE_SOURCE_ENV_SQL);
            pstmt.setInt(1, sourceEnvGroupID.intValue());

            // a missing app code is matched as 'NULL' by the query
            if (appCode == null || appCode.equals("") || appCode.equalsIgnoreCase("null")) { //$NON-NLS-1$ //$NON-NLS-2$
                pstmt.setString(2, "NULL"); //$NON-NLS-1$
            } else {
                pstmt.setString(2, appCode);
            }

            rs = pstmt.executeQuery();

            // Only the first matching primary source is used. If none exists, the PEO fails as a
            // dependent failure.
            if (rs.next()) {
                return new Integer(rs.getInt("ENVIRONMENT_ID")); //$NON-NLS-1$
            } else {
                ExecutionResults executionResults = new ExecutionResults(exeContext, batchID);
                executionResults.fail();
                executionResults.setMessage("No Primary Source Env"); //$NON-NLS-1$

                logger.log(LogLevel.ERROR, new StringBuffer()
                        .append("No Primary Source Env for ") //$NON-NLS-1$
                        .append(life.getName()).toString());
                throw new DependentFailureException(executionResults);
            }

        } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            server.releaseDBSession(dbSession);
        }
    }

    protected static String RESOLVE_DEST_ENVS_QUERY_WITHOUT_APP_CODE = " SELECT   ege.environment_id,"
            + "          e.environment_name"
            + " FROM     kenv_environments e,"
            + "          kenv_env_group_envs ege"
            + " WHERE    env_group_id=?"
            + " AND      ege.environment_id=e.environment_id"
            + " AND      e.enabled_flag=?"
            + " ORDER BY ege.execution_seq, e.environment_name";

    protected static String RESOLVE_DEST_ENVS_QUERY_WITH_APP_CODE = " SELECT   environment_id,"
            + "          environment_name"
            + " FROM     kenv_env_group_env_apps_v"
            + " WHERE    env_group_id=?"
            + " AND      app_code=?"
            + " AND      env_enabled_flag=?"
            + " ORDER BY execution_seq, environment_name";

    /**
     * This resolves the destination environments (of the dest env group, or the single dest env)
     * having the given enabled flag, excluding the already succeeded ones. If no enabled
     * destination environment remains, a DependentFailureException is thrown.
     * 
     * @param enabledFlag "Y" for enabled, "N" for disabled environments
     * @param succeededDestEnvCSs environments to be excluded
     * @return <b>List (CodeString objects)</b>
     */
    protected List resolveDestEnvs(PendingExecObject peo, String enabledFlag,
            List succeededDestEnvCSs) throws SQLException, DependentFailureException, AppException {
        Vector results = new Vector();
        DBSession dbSession = null;

        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();

            // With no destination group, the result has at most one environment: the context's
            // destination, if it exists with the requested flag.
            if (destEnvGroupID == null) {
                // execute to a single destination environment
                Integer destEnvID = exeContext.getDestEnvironmentID();

                if (destEnvID != null) {
                    Statement stmt = null;
                    ResultSet rs = null;

                    try {
                        stmt = conn.createStatement();
                        rs = stmt
                                .executeQuery(" SELECT environment_name"
                                        + " FROM   kenv_environments"
                                        + " WHERE  environment_id = "
                                        + destEnvID.toString()
                                        + " AND    enabled_flag = '"
                                        + enabledFlag
                                        + "'");

                        if (rs.next()) {
                            results.add(new CodeString(rs.getString("ENVIRONMENT_NAME"), //$NON-NLS-1$
                                    destEnvID));
                        }
                    } finally {
                        DBUtils.hardClose(stmt);
                        DBUtils.hardClose(rs);
                    }
                }
            } else {
                // execute on a group of destination environments
                PreparedStatement pstmt = null;
                String appCode = peo.getAppCode();
                ResultSet rs = null;

                try {
                    if (appCode == null || appCode.equals("") || appCode.equalsIgnoreCase("null")) { //$NON-NLS-1$ //$NON-NLS-2$

                        pstmt = conn.prepareStatement(RESOLVE_DEST_ENVS_QUERY_WITHOUT_APP_CODE);
                        pstmt.setInt(1, destEnvGroupID.intValue());
                        pstmt.setString(2, enabledFlag);
                    } else {
                        pstmt = conn.prepareStatement(RESOLVE_DEST_ENVS_QUERY_WITH_APP_CODE);
                        pstmt.setInt(1, destEnvGroupID.intValue());
                        pstmt.setString(2, appCode);
                        pstmt.setString(3, enabledFlag);
                    }

                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        results.add(new CodeString(rs.getString("ENVIRONMENT_NAME"), new Integer(rs //$NON-NLS-1$
                                .getInt("ENVIRONMENT_ID")))); //$NON-NLS-1$

                    }
                } finally {
                    DBUtils.hardClose(pstmt);
                    DBUtils.hardClose(rs);
                }
            }
        } finally {
            server.releaseDBSession(dbSession);
        }
        // Each succeeded entry removes at most one matching element from results, matched by
        // CodeString's equals.
        excludeEnvs(results, succeededDestEnvCSs);

        // Having no enabled destination left (including when every one already succeeded) is
        // treated as a failure of this PEO and its dependents.
        if (enabledFlag.equals("Y") && results.size() == 0) { //$NON-NLS-1$

            ExecutionResults executionResults = new ExecutionResults(exeContext, batchID);
            executionResults.fail();
            executionResults.setMessage("No Dest Envs"); //$NON-NLS-1$

            logger.log(LogLevel.ERROR, new StringBuffer().append("No Dest Envs for thread ") //$NON-NLS-1$
                    .append(life.getName()).toString());
            throw new DependentFailureException(executionResults);
        }

        return results;
    } // end resolveDestEnvs

    protected static String LAST_TRANSITION_QUERY = " SELECT st.result_value"
            + " FROM   kwfl_step_transactions st,"
            + "        kwfl_transition_transactions tt"
            + " WHERE  tt.to_step_transaction_id=?"
            + " AND    tt.from_step_transaction_id=st.step_transaction_id";

    protected boolean isPartialReset(PendingExecObject peo) throws SQLException, AppException {
        return isPartialReset(getLastTransition(peo));
    }

    protected boolean isCompleteReset(PendingExecObject peo) throws SQLException, AppException {
        return isCompleteReset(getLastTransition(peo));
    }

    protected boolean isPartialReset(ResultSet rs) throws SQLException {
        return isPartialReset(getLastTransition(rs));
    }

    protected boolean isCompleteReset(ResultSet rs) throws SQLException {
        return isCompleteReset(getLastTransition(rs));
    }

    protected boolean isPartialReset(String value) {
        return ("FAILED_RESET_FAILURES".equals(value));
    }

    protected boolean isCompleteReset(String value) {
        return ("FAILED_RETRY".equals(value));
    }

    // Get the result_value we transitioned from
    protected String getLastTransition(PendingExecObject peo) throws SQLException, AppException {
        DBSession dbSession = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            pstmt = conn.prepareStatement(LAST_TRANSITION_QUERY);
            pstmt.setInt(1, peo.getStepTxnID());
            rs = pstmt.executeQuery();

            return getLastTransition(rs);

        } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            server.releaseDBSession(dbSession);
        }
    } // end getLastTransition

    // Get the result_value we transitioned from
    protected String getLastTransition(ResultSet rs) throws SQLException {
        if (rs.next()) {
            return rs.getString("RESULT_VALUE"); //$NON-NLS-1$
        }
        return null;
    } // end getLastTransition

    // Check current Execution Results
    protected static String GET_SUCCEEDED_DEST_ENVS_QUERY = " SELECT ger.succeeded_dest_env_id,"
            + "        e.environment_name"
            + " FROM   kenv_group_exec_results ger,"
            + "        kenv_environments e"
            + " WHERE  ger.source_table=?"
            + " AND    ger.source_id=?"
            + " AND    ger.workflow_step_id=?"
            + " AND    ger.succeeded_dest_env_id = e.environment_id";

    // When resetting, return list of CodeString with Successful Dest Env IDs
    // and names of successful Dest Envs
    protected List getSucceededDestEnvCSs(PendingExecObject peo) throws SQLException, AppException {
        String sourceTable = peo.getSourceTable();
        int sourceID = peo.getSourceID();
        int workflowStepID = exeContext.getWorkflowStepID();
        Vector succ = new Vector();
        DBSession dbSession = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            pstmt = conn.prepareStatement(GET_SUCCEEDED_DEST_ENVS_QUERY);
            pstmt.setString(1, sourceTable);
            pstmt.setInt(2, sourceID);
            pstmt.setInt(3, workflowStepID);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                succ.add(new CodeString(rs.getString("ENVIRONMENT_NAME"), new Integer(rs //$NON-NLS-1$
                        .getInt("SUCCEEDED_DEST_ENV_ID")))); //$NON-NLS-1$

            }

        } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            server.releaseDBSession(dbSession);
        }

        return succ;

    } // end getSucceededDestEnvCSs

    /* This excludes the succeededList from the result list */
    protected void excludeEnvs(List results, List succeededs) {
        for (int i = 0; i < succeededs.size(); i++) {
            results.remove(succeededs.get(i));

        }

    } // end excludeEnvs

    protected static String RESOLVE_IN_PARALLEL_QUERY = " SELECT parallel_flag,"
            + "        env_group_name"
            + " FROM   kenv_env_groups"
            + " WHERE  env_group_id=?";

    /**
     * With no destination group there is only a single environment, so the run is treated as
     * serial.
     */
    protected boolean resolveInParallel() throws SQLException, AppException {
        if (destEnvGroupID == null) {
            return false;
        }

        DBSession dbSession = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            pstmt = conn.prepareStatement(RESOLVE_IN_PARALLEL_QUERY);
            pstmt.setInt(1, destEnvGroupID.intValue());
            rs = pstmt.executeQuery();

            // If the group row is missing, the run defaults to parallel and destEnvGroupName stays
            // unset.
            if (!rs.next()) {
                return true;
            }

            destEnvGroupName = rs.getString("ENV_GROUP_NAME"); //$NON-NLS-1$
            String parallelFlag = rs.getString("PARALLEL_FLAG"); //$NON-NLS-1$
            if (!parallelFlag.equalsIgnoreCase("Y")) { //$NON-NLS-1$
                return false;
            }

            return true;
        } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            server.releaseDBSession(dbSession);
        }
    }

    protected static String HANDLE_SUB_EXE_CALLBACKS_DELETE = " DELETE FROM kenv_group_exec_results"
            + " WHERE  source_table=?"
            + " AND    source_id=?"
            + " AND    workflow_step_id=?";
    protected static String HANDLE_SUB_EXE_CALLBACKS_INSERT = " INSERT INTO kenv_group_exec_results"
            + " VALUES("
            + " kenv_group_exec_results_s.NEXTVAL,"
            + " 0, CURRENT_DATE, 0, CURRENT_DATE, " + " ?, ?, ?, ?, ?)";

    /** 
     * This is used to store the concurrent request IDs that have been submitted 
     */
    protected StringBuffer concReqIDs = new StringBuffer();
    protected int curNumConcReqIDs = 0;
    protected static final String ALL_CONC_REQ_SUBMITTED = "All ConcReq(s) Submitted"; //$NON-NLS-1$
    protected static final String SOME_CONC_REQ_SUBMITTED = "Some ConcReq(s) Submitted"; //$NON-NLS-1$
    protected static final String CONC_REQ_SUBMITTED = "ConcReq(s) Submitted"; //$NON-NLS-1$
    
    /* Maximum number of concurrent request ids shown in the message */
    protected static final int MAX_CONC_REQ_IDS_TO_DISPLAY = 4;
    
    /**
     * This evaluates the callbacks of the sub executions of the given PEO, records the
     * succeeded destination environments and notifies the listeners about the overall result.
     * 
     * @param peo
     * @throws DependentFailureException if any sub execution did not succeed
     * @throws SQLException
     * @throws AppException
     */
    protected void handleSubExeCallbacks(PendingExecObject peo) throws DependentFailureException,
            SQLException, AppException {

        // variables needed for SubExecCallback iteration
        int subExeIndex;
        int numFailed = 0;
        ExecutionResults executionResults = new ExecutionResults(exeContext, batchID);

        String sourceTable = peo.getSourceTable();
        int sourceID = peo.getSourceID();
        int stepTxnID = peo.getStepTxnID();
        // Takes the workflow step from the first callback, which requires at least one sub
        // execution to have reported.
        Integer workflowStepID = ((ExecutionCallback) subExecCallbacks.get(0)).getWorkflowStepID();
        boolean isExecutionComplete = true;

        // handle database changes if current execution is a reset
        DBSession dbSession = null;
        PreparedStatement pstmt = null;

        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            // On a complete reset, the previously recorded successful environments are deleted
            // first. The inserts below then leave only this run's successes.
            if (isCompleteReset(peo)) {
                try {
                    pstmt = conn.prepareStatement(HANDLE_SUB_EXE_CALLBACKS_DELETE);
                    pstmt.setString(1, sourceTable);
                    pstmt.setInt(2, sourceID);
                    pstmt.setInt(3, workflowStepID.intValue());
                    pstmt.execute();
                } finally {
                    DBUtils.hardClose(pstmt);
                }
            }

            ExecutionCallback exeCallback;
            // update ExecutionResults and update any database tables
            for (subExeIndex = 0; subExeIndex < subExecCallbacks.size(); subExeIndex++) {
                exeCallback = (ExecutionCallback) subExecCallbacks.get(subExeIndex);

                // increment the number of failed executions
                if (exeCallback.getCallbackType() != 0) {
                    numFailed++;
                }

                // if the exeCallback is not complete, append the concurrent request ID
                if (!exeCallback.isExecutionComplete()) {
                    isExecutionComplete = false;
                    // The post-increment counts every incomplete callback, but only the first 4
                    // IDs are appended. getConcReqIDs later adds ", ..." once the count reaches 4.
                    if (curNumConcReqIDs++ < MAX_CONC_REQ_IDS_TO_DISPLAY) {
                        concReqIDs.append(exeCallback.getConcurrentRequestID().toString());
                        concReqIDs.append(", "); //$NON-NLS-1$
                    }

                } else {
                    // delete the envGrpPkgLine entry for OM
                    // because the execution is complete
                    ExecutionOMAgent.deleteEnvGrpPkgLineForOM(server,
                            sourceID, stepTxnID, exeCallback.getOriginalDestEnvironmentID(),
                            getBatchID());

                    // only record successful destination environments
                    if (exeCallback.getCallbackType() == 0) {

                        try {
                            pstmt = conn.prepareStatement(HANDLE_SUB_EXE_CALLBACKS_INSERT);
                            pstmt.setString(1, sourceTable);
                            pstmt.setInt(2, sourceID);
                            pstmt.setInt(3, workflowStepID.intValue());
                            pstmt.setInt(4, stepTxnID);
                            pstmt.setInt(5, exeCallback.getDestEnvironmentID());
                            pstmt.execute();

                        } finally {
                            DBUtils.hardClose(pstmt);
                        }
                    }
                }

            } // end sub exe callbacks for

            // A single commit covers both the reset delete and all the success inserts.
            conn.commit();
        } finally {
            server.releaseDBSession(dbSession);
        }

        String msg = null;
        if (numFailed == 0) {
            executionResults.succeed();
            if (!isExecutionComplete) {
                msg = new StringBuffer().append(ALL_CONC_REQ_SUBMITTED).append(getConcReqIDs())
                        .toString();
                executionResults.setMessage(msg);
            }
        } else {
            executionResults.fail();

            if (!isExecutionComplete) {
                msg = new StringBuffer().append(numFailed).append(" of ") //$NON-NLS-1$
                        .append(subExecCallbacks.size()).append(" attempted") //$NON-NLS-1$
                        .toString();

                String concReqIDs = getConcReqIDs();
                if (concReqIDs.length() > 0) {
                    msg = new StringBuffer().append(msg).append(" - ").append( //$NON-NLS-1$
                            SOME_CONC_REQ_SUBMITTED).append(concReqIDs).toString();
                }
            } else {
                // Example: 1 failure out of 3 callbacks gives "1 of 3 attempted". In a serial run
                // that stopped early, ", N remaining" is added.
                msg = new StringBuffer().append(numFailed).append(" of ")
                        .append(subExecCallbacks.size()).append(" attempted").toString(); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if (!inParallel) {
                // subExecCallbacks was created with a capacity equal to the number of destination
                // environments and gets one entry per attempted environment. Capacity minus size
                // is therefore the count of environments that were never started. For example,
                // with 5 environments and a serial run that stopped after the 2nd, 5 - 2 = 3
                // remaining.
                int remaining = subExecCallbacks.capacity() - subExecCallbacks.size();
                if (remaining > 0) {
                    msg = new StringBuffer().append(msg).append(", ") //$NON-NLS-1$
                            .append(remaining).append(" remaining").toString(); //$NON-NLS-1$
                }
            }

            executionResults.setMessage(msg);
        }

        // While any sub execution is still pending on a concurrent request, the step transaction's
        // user status is set to the message built above.
        if (!isExecutionComplete) {
            updateStepTxnUserStatus(msg, exeContext.getStepTransactionID(), exeContext
                    .getWhoUserID());
        }

        executionResults.setExecutionComplete(isExecutionComplete);
        notifyExecutionListeners(executionResults);

        // Any failed environment makes the whole PEO fail through DependentFailureException. run()
        // then also fails the PEOs after it in the batch.
        if (numFailed == 0) {
            addExeResultToSumExeLog(executionResults.getCallbackType());
        } else {
            throw new DependentFailureException(executionResults);
        }
    } // end handleSubExeCallbacks

    // Formats the collected Concurrent Request IDs for a status message
    // @return concReqs
    protected String getConcReqIDs() {
        // Example: if concReqIDs holds "11, 22, ", this returns ": 11, 22". With four or more
        // counted IDs it returns ": 11, 22, 33, 44, ...". When nothing was collected it returns
        // "".
        String msg = ""; //$NON-NLS-1$
        String concReqs = concReqIDs.toString();
        if (concReqIDs.length() > 2) {
            // remove the last ", " from the concReqIDs string
            concReqs = concReqs.substring(0, concReqs.length() - 2);
            msg = new StringBuffer().append(msg).append(": ").append(concReqs).toString(); //$NON-NLS-1$

            // append "..." if all concurrent request ids cannot be displayed
            if (curNumConcReqIDs >= MAX_CONC_REQ_IDS_TO_DISPLAY) {
                msg = new StringBuffer().append(msg).append(", ...").toString(); //$NON-NLS-1$
            }
        }

        // clear for the next execution if it is a parent exe manager
        if (spawnedBy == EXECUTION_DISPATCHER) {
            concReqIDs = new StringBuffer();
            curNumConcReqIDs = 0;
        }

        return msg;
    }

    protected int incCurNumConcReqIDs() {
        return curNumConcReqIDs++;
    }

    protected void updateStepTxnUserStatus(String msg, int stepTxnID, int whoUserID)
            throws SQLException, AppException {
        if (debug) {
            debugExeLog
                    .println(new StringBuffer().append("*** Update Step Txn User Status to ") //$NON-NLS-1$
                            .append(msg).append(" for stepTxnID = ").append(stepTxnID).toString()); //$NON-NLS-1$
        }

        DBSession dbSession = null;
        CallableStatement cs = null;

        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            CallableStatementInfo csi = server.getCallableStatementInfo(
                    "KWFL_WORKFLOW_ENGINE.SYNCHRONIZE_EXECUTION", debug); //$NON-NLS-1$
            cs = conn.prepareCall(csi.getCall());
            csi.setInt(cs, 1, whoUserID);
            csi.setInt(cs, 2, logLevel);
            csi.setInt(cs, 3, stepTxnID);
            csi.setString(cs, 4, msg);
            // Parameters 5 and 7 are always passed as -1.
            csi.setInt(cs, 5, -1);
            csi.setInt(cs, 6, batchID);
            csi.setInt(cs, 7, -1);

            if (debug) {
                debugExeLog.println(csi.toString());
            }

            csi.registerOutParameters(cs);
            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            conn.commit();

            if (debug) {
                debugExeLog.println(csr.toString());
            }

            // figure out if we encountered an app exception
            if (csr.getInt("O_MESSAGE_TYPE") != 0) //$NON-NLS-1$
            {
                if (debug) {
                    debugExeLog.println(csi.toString());
                    debugExeLog.println(csr.toString());
                }
                throw new AppException(csr);
            }

        } finally {
            DBUtils.hardClose(cs);
            server.releaseDBSession(dbSession);
        }
    } // end updateStepTxnUserStatus

    protected void linkSubExeLogsToDetailedExeLog(PendingExecObject peo, List destEnvs,
            int firstUnattempted, List disabledDestEnvs, List succeeded) throws SQLException,
            AppException {
        int subExeIndex;
        int numSubExecs = subExecCallbacks.size();
        Hashtable envNames = new Hashtable();
        ExecutionCallback exeCallback;
        Integer destEnvID;
        String subExeLogName;

        // query to look up the source environment name
        String query;

        exeCallback = (ExecutionCallback) subExecCallbacks.firstElement();
        Integer sourceEnvID = exeCallback.getOriginalSourceEnvironmentID();
        String appCode = peo.getAppCode();
        // Only the source environment name is looked up here. Destination names come from the
        // resolved and disabled lists below.
        if (sourceEnvID != null) {
            query = " SELECT environment_id, environment_name" + " FROM   kenv_environments"
                    + " WHERE  environment_id IN (" + sourceEnvID.toString() + ")";

            DBSession dbSession = null;
            Statement stmt = null;
            ResultSet rs = null;

            try {
                dbSession = server.getNewDBSession();
                Connection conn = dbSession.getConnection();

                stmt = conn.createStatement();
                rs = stmt.executeQuery(query);

                while (rs.next()) {
                    destEnvID = new Integer(rs.getInt("ENVIRONMENT_ID")); //$NON-NLS-1$
                    String destEnvName = rs.getString("ENVIRONMENT_NAME"); //$NON-NLS-1$
                    envNames.put(destEnvID, destEnvName);
                }
            } finally {
                DBUtils.hardClose(stmt);
                DBUtils.hardClose(rs);
                server.releaseDBSession(dbSession);
            }
        }

        for (subExeIndex = 0; subExeIndex < destEnvs.size(); subExeIndex++) {
            CodeString cs = (CodeString) destEnvs.get(subExeIndex);
            envNames.put(cs.getCode(), cs.getMeaning());
        }

        for (subExeIndex = 0; subExeIndex < disabledDestEnvs.size(); subExeIndex++) {
            CodeString cs = (CodeString) disabledDestEnvs.get(subExeIndex);
            envNames.put(cs.getCode(), cs.getMeaning());
        }

        // intialize the detailed execution log
        initDetailedExeLog(exeContext, peo);
        if (detailedExeLog != null) {
            detailedLogs.add(detailedExeLog);
        }
        // linkSubExeLogsToDetailedExeLog dereferences detailedExeLog without a check, so
        // initDetailedExeLog must create it for group executions.
        detailedExeLog.println("<PRE>"); //$NON-NLS-1$
        detailedExeLog.println("<B>Environment Group Execution</B>\n"); //$NON-NLS-1$
        detailedExeLog
                .println(new StringBuffer().append("               App Code: ").append( //$NON-NLS-1$
                        (appCode == null) ? "" : appCode).toString()); //$NON-NLS-1$
        detailedExeLog.print("     Source Environment: "); //$NON-NLS-1$

        if (sourceEnvID != null && envNames.get(sourceEnvID) != null) {
            detailedExeLog.print(envNames.get(sourceEnvID).toString());
        }

        if (sourceEnvGroupID != null) {
            detailedExeLog.println(" (Primary Source Environment)"); //$NON-NLS-1$
        } else {
            detailedExeLog.println(""); //$NON-NLS-1$
        }

        detailedExeLog.println(new StringBuffer().append("        Parallel/Serial: ").append( //$NON-NLS-1$
                (inParallel) ? "Parallel Executions" : "Serial Executions").toString()); //$NON-NLS-1$ //$NON-NLS-2$

        if (destEnvGroupName != null) {
            detailedExeLog.println(new StringBuffer().append(" Dest Environment Group: ") //$NON-NLS-1$
                    .append(destEnvGroupName).toString());
        }

        detailedExeLog
                .println("      Dest Environments: Follow the following links for the execution logs:"); //$NON-NLS-1$
        detailedExeLog.println("<OL>"); //$NON-NLS-1$

        // The log lists environments in this order: previously succeeded, attempted with their
        // result, not attempted, and disabled.
        for (subExeIndex = 0; subExeIndex < succeeded.size(); subExeIndex++) {
            CodeString cs = (CodeString) succeeded.get(subExeIndex);
            detailedExeLog.println(new StringBuffer().append("<LI>").append(cs.getMeaning()).append( //$NON-NLS-1$
                    " -- Previously Succeeded").toString()); //$NON-NLS-1$
            detailedExeLog.println("</LI>"); //$NON-NLS-1$
        }

        // iterate over attempted environments
        for (subExeIndex = 0; subExeIndex < numSubExecs; subExeIndex++) {
            exeCallback = (ExecutionCallback) subExecCallbacks.get(subExeIndex);

            // write out to the detailed log the status and a link to the environment's log
            destEnvID = exeCallback.getOriginalDestEnvironmentID();
            subExeLogName = getSubExeLogName(exeContext.getPackageID(),
                    exeContext.getPackageLineID(), exeContext.getRequestID(),
                    exeContext.getDistID(), batchID, destEnvID);

            // Each attempted environment links to its own sub log. The name is built from the
            // context IDs, the batch and the original destination environment ID.
            detailedExeLog.print(new StringBuffer().append("<LI><A HREF=").append(subExeLogName) //$NON-NLS-1$
                    .append(">").toString()); //$NON-NLS-1$
            detailedExeLog.print(new StringBuffer().append(envNames.get(destEnvID)).append( //$NON-NLS-1$
                    "</A> -- ").toString()); //$NON-NLS-1$

            addExeResult(detailedExeLog, exeCallback.getCallbackType());
            detailedExeLog
                    .print(new StringBuffer()
                            .append(" (Completed ") //$NON-NLS-1$
                            .append(
                                    DateFormatter.formatDateTime(exeCallback.getCompletionDate(),
                                            1, 1,
                                            getServer().getServerRegionalSettingsCapsule(),
                                            getServer().getServerTimeZone())).append(")") //$NON-NLS-1$
                            .toString());

            detailedExeLog.println("</LI>"); //$NON-NLS-1$
        }

        // iterate over unattempted environments
        for (subExeIndex = firstUnattempted; subExeIndex < destEnvs.size(); subExeIndex++) {
            CodeString cs = (CodeString) destEnvs.get(subExeIndex);
            detailedExeLog.println(new StringBuffer().append("<LI>").append(cs.getMeaning()).append( //$NON-NLS-1$
                    " -- Not Attempted").toString()); //$NON-NLS-1$
            detailedExeLog.println("</LI>"); //$NON-NLS-1$
        }

        for (subExeIndex = 0; subExeIndex < disabledDestEnvs.size(); subExeIndex++) {
            CodeString cs = (CodeString) disabledDestEnvs.get(subExeIndex);
            detailedExeLog.println(new StringBuffer().append("<LI>").append(cs.getMeaning()).append( //$NON-NLS-1$
                    " -- Disabled").toString()); //$NON-NLS-1$
            detailedExeLog.println("</LI>"); //$NON-NLS-1$

        }

        detailedExeLog.println("</PRE></OL>"); //$NON-NLS-1$

    } // end linkSubExeLogsToDetailedExeLog

    public abstract String getSubExeLogName(Integer packageID, Integer packageLineID,
            Integer requestID, Integer distID, int batchID, Integer destEnvID);

    protected void spawnExecManager(PendingExecObject peo, Integer sourceEnvID,
            CodeString destEnvCS, int peoIndex, int subExeIndex) {
        Integer destEnvID = (Integer) destEnvCS.getCode();
        String destEnvName = destEnvCS.getMeaning();
        boolean acquired = false;
        BaseExecutionManager subExecManager = null;

        try {
            // check if too many execution managers are running, if so wait
            if (useDistMonitor()) {
                // Blocks until the server-wide monitor has a free slot. That slot is given back in
                // run()'s finally block through putResource, using the sub manager's thread name.
                server.getDistEnvGroupManagerMonitor().getResource();
            } else {
                server.getExecEnvGroupManagerMonitor().getResource();
            }
            acquired = true;
            // launch a new thread for the sub execution
            subExecManager = (BaseExecutionManager) Class
                    .forName(execManagerName).newInstance();
            // The parent registers as the sub manager's listener. The sub's results reach
            // this.handleExecutionResults, which passes them to subExecMonitor.
            subExecManager.addExecutionListener(this);
            // Must be set before init, because init starts the sub thread right away, and that
            // thread reports to the monitor when it finishes.
            subExecManager.setSubExecMonitor(subExecMonitor);

            // Each sub manager gets its own clone of the context, so setting its source and
            // destination here does not change the parent's context or the contexts of sibling
            // managers.
            ExecutionContext subExeContext = (ExecutionContext) exeContext.clone();
            subExeContext.setSourceEnvironmentID(sourceEnvID);
            subExeContext.setDestEnvironmentID(destEnvID);

            subExecManager.destEnvironmentName = new StringBuffer()
                    .append(" - Dest Environment \"").append(destEnvName).append("\"").toString(); //$NON-NLS-1$ //$NON-NLS-2$
            // init starts the child thread at once. Anything the child needs has to be set on it
            // before this call.
            subExecManager.init(peo, batchID, peoIndex, subExeIndex, subExeContext, server, this,
                    logLevel);
        } catch (Throwable t) {
            logger.log(LogLevel.ERROR, "Execution Dispatcher: caught throwable while checking the pending batch queue.", //$NON-NLS-1$
                    t);
            // the sub thread never started, so it cannot release its slot or report completion
            if (subExecManager == null || subExecManager.life == null) {
                if (acquired) {
                    if (useDistMonitor()) {
                        server.getDistEnvGroupManagerMonitor().putResource(
                                Thread.currentThread().getName());
                    } else {
                        server.getExecEnvGroupManagerMonitor().putResource(
                                Thread.currentThread().getName());
                    }
                }
                subExecManagerFinished();
            }
        }
    } // end spawnExecManager

    protected void initExecutionContext(ResultSet rs, DBSession dbSession) throws SQLException,
            AppException {

        boolean inheritSource = false;
        boolean inheritDest = false;
        Integer inherited[] = new Integer[4];
        PreparedStatement pstmt = null;
        ResultSet wrs = null;

        try {
            pstmt = dbSession.getConnection().prepareStatement(WORKFLOW_QUERY);

            int stepTxnID = rs.getInt("STEP_TRANSACTION_ID"); //$NON-NLS-1$
            pstmt.setInt(STEP_TRANSACTION_ID_PARAMETER, stepTxnID);
            pstmt.setInt(WORKFLOW_ID_PARAMETER, rs.getInt("WORKFLOW_ID")); //$NON-NLS-1$
            pstmt.setInt(WORKFLOW_STEP_ID_PARAMETER, rs.getInt("WORKFLOW_STEP_ID")); //$NON-NLS-1$
            wrs = pstmt.executeQuery();

            // there should only be a single result in the workflow result set.
            if (!wrs.next()) {
                SQLException e = new SQLException(new StringBuffer().append("Zero Rows For:  ") //$NON-NLS-1$
                        .append(WORKFLOW_QUERY).toString());
                logger.log(LogLevel.ERROR, e);

                throw e;
            }

            // getInt returns 0 for SQL NULL, so wasNull is checked right after each read to keep
            // NULL separate from an ID of 0.
            Integer sourceEnvID = new Integer(wrs.getInt("SOURCE_ENVIRONMENT_ID")); //$NON-NLS-1$
            if (wrs.wasNull()) {
                sourceEnvID = null;
            }

            Integer destEnvID = new Integer(wrs.getInt("DEST_ENVIRONMENT_ID")); //$NON-NLS-1$
            if (wrs.wasNull()) {
                destEnvID = null;
            }

            sourceEnvGroupID = new Integer(wrs.getInt("SOURCE_ENV_GROUP_ID")); //$NON-NLS-1$
            if (wrs.wasNull()) {
                sourceEnvGroupID = null;
            }

            destEnvGroupID = new Integer(wrs.getInt("DEST_ENV_GROUP_ID")); //$NON-NLS-1$
            if (wrs.wasNull()) {
                destEnvGroupID = null;
            }

            // we should only do inherit when BOTH env and group are null
            if (sourceEnvID == null && sourceEnvGroupID == null) {
                inheritSource = true;
            }

            if (destEnvID == null && destEnvGroupID == null) {
                inheritDest = true;
            }

            if (inheritSource || inheritDest) {
                inherit(inheritSource, inheritDest, stepTxnID, inherited, dbSession);

                if (inheritSource) {
                    sourceEnvID = inherited[0];
                    sourceEnvGroupID = inherited[1];
                }

                if (inheritDest) {
                    destEnvID = inherited[2];
                    destEnvGroupID = inherited[3];
                }
            }

            // it is a group execution if the source or dest is an environment group
            if (sourceEnvGroupID == null && destEnvGroupID == null) {
                isGroupExecution = false;
            } else {
                isGroupExecution = true;
            }

            exeContext = new ExecutionContext(rs.getInt("LAST_UPDATED_BY"), //$NON-NLS-1$
                    rs.getInt("WORKFLOW_ID"), //$NON-NLS-1$
                    rs.getInt("WORKFLOW_STEP_ID"), //$NON-NLS-1$
                    sourceEnvID, destEnvID);

            // set additional information for this execution context
            exeContext.setIsEnvGroupExecution(isGroupExecution);
            exeContext.setSourceType(rs.getString("TOP_INSTANCE_SOURCE_TYPE_CODE")); //$NON-NLS-1$
            exeContext.setWorkflowName(wrs.getString("WORKFLOW_NAME")); //$NON-NLS-1$
            exeContext.setRootWorkflowName(rs.getString("ROOT_WORKFLOW_NAME")); //$NON-NLS-1$
            exeContext.setWorkflowStepName(wrs.getString("STEP_NAME")); //$NON-NLS-1$
            exeContext.setWorkflowStepSortOrder(wrs.getInt("SORT_ORDER")); //$NON-NLS-1$
            exeContext.setWorkflowStepLabel(wrs.getString("STEP_LABEL")); //$NON-NLS-1$
            exeContext.setExecutionID(wrs.getInt("EXECUTION_ID")); //$NON-NLS-1$
            exeContext.setExecutionTypeCode(wrs.getString("EXECUTION_TYPE_CODE")); //$NON-NLS-1$
            exeContext.setExecutionName(wrs.getString("EXECUTION_NAME")); //$NON-NLS-1$
            exeContext.setLogLevel(logLevel);

        } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(wrs);
        }

    } // end initExecutionContext

    protected static String INHERIT_QUERY = " SELECT prnt.step_transaction_id,"
            + "       step.source_environment_id," + "       step.source_env_group_id,"
            + "       step.dest_environment_id," + "       step.dest_env_group_id "
            + " FROM kwfl_workflow_steps step," + "       kwfl_step_transactions prnt,"
            + "       kwfl_step_transactions subw" + " WHERE subw.step_transaction_id = ?"
            + "   AND subw.instance_source_set_id = prnt.step_transaction_id"
            + "   AND subw.instance_source_type_code = 'WORKFLOW'"
            + "   AND prnt.workflow_step_id = step.workflow_step_id";

    // This inherits source and or dest environments from the parent workflow steps
    // based on inheritSource and inheritDest and places them into an array
    // with [0]=Source Env ID, [1]=Source Env Group ID, [2]=Dest Env ID,
    // [3]=Dest Env Group ID
    protected void inherit(boolean inheritSource, boolean inheritDest, int stepTxnID,
            Integer[] inherited, DBSession dbSession) throws SQLException, AppException {

        int stepTransactionID = stepTxnID;
        boolean sourceFound = false;
        boolean destFound = false;

        // The array is cleared first, so a side never found comes back as null, for both its
        // environment and its group.
        for (int i = 0; i < 4; i++) {
            inherited[i] = null;
        }

        // This climbs the chain of parent workflow steps, one level per query, until every
        // requested side is found or there is no parent step transaction.
        while ((inheritSource && !sourceFound) || (inheritDest && !destFound)) {
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            try {
                pstmt = dbSession.getConnection().prepareStatement(INHERIT_QUERY);
                pstmt.setInt(1, stepTransactionID);
                rs = pstmt.executeQuery();
                if (!rs.next()) {
                    break;
                }
                stepTransactionID = rs.getInt("STEP_TRANSACTION_ID"); //$NON-NLS-1$

                int sourceEnvID = rs.getInt("SOURCE_ENVIRONMENT_ID"); //$NON-NLS-1$
                // The first level that sets a side wins for that side. On the same row, an
                // environment ID takes precedence over a group ID, because sourceFound is already
                // set.
                if (!rs.wasNull() && !sourceFound) {
                    sourceFound = true;
                    inherited[0] = new Integer(sourceEnvID);
                }

                int sourceEnvGroupID = rs.getInt("SOURCE_ENV_GROUP_ID"); //$NON-NLS-1$
                if (!rs.wasNull() && !sourceFound) {
                    sourceFound = true;
                    inherited[1] = new Integer(sourceEnvGroupID);
                }

                int destEnvID = rs.getInt("DEST_ENVIRONMENT_ID"); //$NON-NLS-1$
                if (!rs.wasNull() && !destFound) {
                    destFound = true;
                    inherited[2] = new Integer(destEnvID);
                }

                int destEnvGroupID = rs.getInt("DEST_ENV_GROUP_ID"); //$NON-NLS-1$
                if (!rs.wasNull() && !destFound) {
                    destFound = true;
                    inherited[3] = new Integer(destEnvGroupID);
                }
            } finally {
                DBUtils.hardClose(pstmt);
                DBUtils.hardClose(rs);
            }
        }
    }

    /**
     * Prepares the commands for the server-side execution of this PEO.
     * 
     * @param peo the pending execution object being processed.
     * @exception AppException
     * @exception SQLException
     * @exception ParseException
     */
    protected void prepareCommands(PendingExecObject peo) throws AppException, SQLException,
            ParseException {
        if (debug) {
            debugExeLog.println("*** Prepare Commands"); //$NON-NLS-1$
        }

        DBSession dbSession = null;
        CallableStatement cs = null;

        try {
            dbSession = server.getNewDBSession();
            Connection conn = dbSession.getConnection();
            CallableStatementInfo csi = server.getCallableStatementInfo(
                    "KNTA_CMD.PREPARE_COMMANDS", debug); //$NON-NLS-1$
            cs = conn.prepareCall(csi.getCall());

            csi.setInt(cs, 1, peo.getParentEntityID());
            csi.setInt(cs, 2, peo.getParentID());
            csi.setInt(cs, 3, exeContext
                    .getSourceEnvironmentID());
            csi.setInt(cs, 4, exeContext
                    .getDestEnvironmentID());
            // Parameter 5 is always bound as null.
            csi.setInt(cs, 5, (Integer) null);
            csi.setString(cs, 6, exeContext.getAppCode());
            csi.setInt(cs, 7, exeContext.getPackageID());
            csi.setInt(cs, 8, exeContext.getPackageLineID());
            csi.setInt(cs, 9, exeContext.getRequestID());
            csi.setInt(cs, 10, exeContext
                    .getRequestDetailID());
            csi.setInt(cs, 11, exeContext
                    .getReportSubmissionID());
            csi.setInt(cs, 12, exeContext.getDistID());
            csi.setInt(cs, 13, exeContext.getReleaseID());
            csi.setInt(cs, 14, exeContext.getWorkflowID());
            csi.setInt(cs, 15, exeContext
                    .getWorkflowStepID());
            csi.setInt(cs, 16, exeContext
                    .getStepTransactionID());
            csi.setString(cs, 17, exeContext
                    .getParameterPrefix());
            csi.setInt(cs, 18, exeContext.getLogLevel());
            csi.setInt(cs, 19, exeContext.getWhoUserID());
            csi.setString(cs, 20, exeContext
                    .getServerName());

            if (debug) {
                debugExeLog.println(csi.toString());
            }

            csi.registerOutParameters(cs);
            cs.execute();

            CallableStatementResults csr = csi.getCallableStatementResults(cs);
            conn.commit();

            if (debug) {
                debugExeLog.println(csr.toString());
            }

            // Any message type other than 0 is raised as an AppException. Because the commit above
            // already ran, the procedure's own work is still committed.
            int messageType = csr.getInt("O_MESSAGE_TYPE");
            switch (messageType) {
            case 0:
                exeContext.setGroupID(csr.getInt("O_GROUP_ID"));
                exeContext.setCommandCount(csr.getInt("O_COMMAND_COUNT"));
                exeContext.setCommandStepCount(csr
                        .getInt("O_COMMAND_STEP_COUNT"));
                break;
            default:
                if (debug) {
                    debugExeLog.println(csi.toString());
                    debugExeLog.println(csr.toString());
                }
                throw new AppException(csr);
            }
        } finally {
            DBUtils.hardClose(cs);
            server.releaseDBSession(dbSession);
        }
    } // end prepareCommands

    // ************************************************************
    // Logging Methods
    // ************************************************************

    /**
     * This will close all logs that are being used.
     */
    protected void closeLogs() {
        // close log files
        if (mainExeLog != null) {
            mainExeLog.close();
        }

        if (sumExeLog != null) {
            sumExeLog.close();
        }

        // make sure the current detailed log is in the set
        if (detailedExeLog != null) {
            detailedLogs.add(detailedExeLog);
        }

        Iterator i = detailedLogs.iterator();
        while (i.hasNext()) {
            ExecutionLog log = (ExecutionLog) i.next();
            log.close();
        }

        if (errorExeLog != null) {
            errorExeLog.close();
        }

        if (debugExeLog != null) {
            debugExeLog.close();
        }
    }

    // Initialize Methods
    protected abstract void initMainExeLog(ExecutionContext exeContext) throws AppException;

    protected abstract void addExeHeaderToMainExeLog(ExecutionContext exeContext);

    protected abstract void initSumExeLog(ExecutionContext exeContext);

    protected abstract void addExeHeaderToSumExeLog(ExecutionContext exeContext, PendingExecObject peo);

    protected abstract void initDetailedExeLog(ExecutionContext exeContext, PendingExecObject peo);

    public ExecutionLog getSummaryExecutionLog() {
        return sumExeLog;
    }

    public ExecutionLog getDetailedExecutionLog() {
        return detailedExeLog;
    }

    /**
     * This will add an execution result to the summary execution log file.
     */
    public void addExeResultToSumExeLog(int callbackType) {
        addExeResult(sumExeLog, callbackType);
    }

    /**
     * This will add an execution result to the main execution log file.
     */
    public synchronized void addExeResultToMainExeLog(ExecutionContext exeContext, int callbackType) {
        addExeResult(mainExeLog, callbackType);
    }

    /**
     * This will add an execution result to the specified execution log file.
     */
    public static void addExeResult(ExecutionLog exeLog, int callbackType) {
        // nothing to do without a log
        if (exeLog == null) {
            return;
        }

        exeLog.print("<b><font color="); //$NON-NLS-1$

        // The callback types are -1 for internal error, 0 for success and 1 for failure. Any other
        // value is printed as unknown.
        switch (callbackType) {
        case -1:
            exeLog.print(new StringBuffer().append("'red'>").append( //$NON-NLS-1$
                    ResourceUtil.getValue("KNTA_Resources", "INTERNAL_ERROR.TXT")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            break;

        case 0:
            exeLog.print(new StringBuffer().append("'green'>").append( //$NON-NLS-1$
                    ResourceUtil.getValue("KCRT_Resources", "RPT_SUCCEEDED.TXT")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            break;

        case 1:
            exeLog.print(new StringBuffer().append("'red'>").append( //$NON-NLS-1$
                    ResourceUtil.getValue("KNTA_Resources", "FAILED_CB_ITEM.TXT")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            break;

        default:
            exeLog.print(new StringBuffer().append("'red'>").append( //$NON-NLS-1$
                    "unknown callback type ").append(callbackType).toString()); //$NON-NLS-1$
            break;
        }

        exeLog.println("</font></b>"); //$NON-NLS-1$
    }

    public static void printHeaderRow(ExecutionLog log, int row, String header, String value) {
        if (value == null) {
            value = "&nbsp;"; //$NON-NLS-1$
        }

        String styleClass;

        // Odd rows get class tr1 and even rows get tr2, so rows alternate styles. A null value is
        // shown as a non-breaking space so the cell is not empty.
        if (row % 2 == 1) {
            styleClass = "tr1"; //$NON-NLS-1$
        } else {
            styleClass = "tr2"; //$NON-NLS-1$
        }

        log.print("<tr class='"); //$NON-NLS-1$
        log.print(styleClass);
        log.print("'><th width='50%'><font class='trSmallFontBold'>"); //$NON-NLS-1$
        log.print(header);
        log.print("</font></th><td><font class='trSmallFont'>"); //$NON-NLS-1$
        log.print(value);
        log.println("</font></td></tr>"); //$NON-NLS-1$
    }

    // ************************************************************
    // Batch File Retention Methods
    // ************************************************************

    public static Integer getMaxBatchID(File dir, int filterType, String filter) {
        return getMaxBatchID(dir, new int[] { filterType }, new String[] { filter });
    }

    public static Integer getMaxBatchID(File dir, int filterType, String[] filters) {
        int[] filterTypes = new int[filters.length];
        for (int i = 0; i < filters.length; i++) {
            filterTypes[i] = filterType;
        }
        return getMaxBatchID(dir, filterTypes, filters);
    }

    public static Integer getMaxBatchID(File dir, int[] filterTypes, String[] filters) {
        String[] files = getFileNames(dir, filterTypes, filters);
        int length;

        if (files == null) {
            length = 0;
        } else {
            length = files.length;
        }

        int maxBatchID = -1;

        // each file that is in the directory will have a BatchID
        for (int i = 0; i < length; i++) {
            // Example: for "pkg_BID_1234.txt", start is the index just after "_BID_" and end is
            // the last '.', which parses to 1234. Names that do not parse are skipped.
            int start = files[i].indexOf(BATCH_TAG) + BATCH_TAG_LENGTH;
            int end = files[i].lastIndexOf(".");
            try {
                int batchID = Integer.parseInt(files[i].substring(start, end));
                if (batchID > maxBatchID) {
                    maxBatchID = batchID;
                }
            } catch (NumberFormatException nfe) {
            }
        }

        // -1 means no file name held a parsable batch ID, so null is returned.
        if (maxBatchID == -1) {
            return null;
        } else {
            return new Integer(maxBatchID);
        }
    }

    public static String getMaxBatchFileName(File dir, int[] filterTypes, String[] filters) {
        String[] files = getFileNames(dir, filterTypes, filters);
        int length;

        if (files == null) {
            length = 0;
        } else {
            length = files.length;
        }

        // each file that is in the directory will have a BatchID
        int maxBatchID = -1;
        String filename = null;

        for (int i = 0; i < length; i++) {
            int start = files[i].indexOf(BATCH_TAG) + BATCH_TAG_LENGTH;
            int end = files[i].lastIndexOf(".");
            try {
                int batchID = Integer.parseInt(files[i].substring(start, end));
                if (batchID > maxBatchID) {
                    maxBatchID = batchID;
                    filename = files[i];
                }
            } catch (NumberFormatException nfe) {
            }
        }

        return filename;
    }

    protected static String[] getFileNames(File dir, int[] filterTypes, String[] filters) {
        if (!dir.exists()) {
            return null;
        }

        // filters files to those whose file name matches the pattern
        class BatchFileNameFilter implements FilenameFilter {
            int[] filterTypes;
            String[] filters;

            BatchFileNameFilter(int[] filterTypes, String[] filters) {
                this.filterTypes = filterTypes;
                this.filters = filters;
            }

            public boolean accept(File f, String name) {
                for (int j = 0; j < filters.length; j++) {
                    // A STARTS_WITH filter that matches accepts the file immediately, and the
                    // filters after it are not checked. CONTAINS and NOT_CONTAINS filters must all
                    // pass.
                    if (filterTypes[j] == STARTS_WITH_FILTER) {
                        if (!name.startsWith(filters[j])) {
                            return false;
                        } else {
                            // this filter is saying that any file
                            // that starts with the given string should
                            // be included - don't check any additional
                            // filters
                            break;
                        }
                    } else {
                        int i = name.indexOf(filters[j]);
                        if (filterTypes[j] == CONTAINS_FILTER) {
                            if (i == -1) {
                                return false;
                            }
                        } else // NOT_CONTAINS_FILTER
                        {
                            if (i != -1) {
                                return false;
                            }
                        }
                    }
                }
                return true;
            }
        }

        File[] fileList = dir.listFiles(new BatchFileNameFilter(filterTypes, filters));
        // A missing directory, an unreadable directory and no matching files all give null, never
        // an empty array.
        if (fileList == null || fileList.length == 0) {
            return null;
        }

        // sort the file by last modified date if necessary
        if (fileList.length > 1) {
            // Sorted by last-modified time, oldest first. The batch-ID search itself does not
            // depend on this order.
            Arrays.sort(fileList, new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    File f1 = (File) obj1;
                    File f2 = (File) obj2;
                    long f1Time = f1.lastModified();
                    long f2Time = f2.lastModified();

                    if (f1Time == f2Time)
                        return 0;
                    if (f1Time > f2Time)
                        return 1;
                    return -1;
                }
            });
        }

        String[] names = new String[fileList.length];

        for (int i = 0; i < names.length; i++) {
            names[i] = fileList[i].getName();
        }

        return names;
    }

    // ************************************************************
    // Debug and Error Logs
    // ************************************************************

    protected void createDebugExeLog() {
        String name = new StringBuffer().append(
                Server.getStringServerProperty("PACKAGE_LOG_DIR")).append( //$NON-NLS-1$
                DEFAULT_DEBUG_LOG_NAME).append(DEFAULT_DEBUG_LOG_EXT).toString();

        // Every manager writes to the same debug log name in the package log directory. The error
        // log below adds the batch ID to its name.
        debugExeLog = new ExecutionLog(name, false);
    }

    public ExecutionLog getDebugExeLog() {
        return debugExeLog;
    }

    protected void createErrorExeLog() {
        String name = new StringBuffer().append(Server.getStringServerProperty("PACKAGE_LOG_DIR")) //$NON-NLS-1$
                .append(DEFAULT_ERROR_LOG_NAME).append("_").append(batchID) //$NON-NLS-1$
                .append(DEFAULT_ERROR_LOG_EXT).toString();

        errorExeLog = new ExecutionLog(name, false);
    }

    public static void createDirectory(String dirPath) throws AppException {
        // create the directory if needed
        if (!FileUtils.createDirectory(dirPath)) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                    new StringBuffer()
                            .append("Could not create execution log directory: ").append( //$NON-NLS-1$
                                    dirPath).toString());
        }
    }

    /**
     * Sub managers report here. subExecMonitor is set only while the parent is waiting on its
     * children.
     */
    public void handleExecutionResults(ExecutionCallback execCallback, int notifyType) {
        subExecMonitor.handleExecutionResults(execCallback, notifyType);
    }

    public void handleExecutionResults(EngineEventPseudoCapsule event, int notifyType) {
        throw new IllegalArgumentException(
                "handleExecutionResults with a pseudoCapsule should never be called for the BaseExecutionManager"); //$NON-NLS-1$
    }

    public void subExecManagerFinished() {
        subExecMonitor.subExecManagerFinished();
    }

    public void setSubExecMonitor(SubExecMonitor subExecMonitor) {
        this.subExecMonitor = subExecMonitor;
    }

    public void dispose() {
    }

    public boolean canHandleCallback() {
        return true;
    }
}
