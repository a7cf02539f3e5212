package com.solbevex.mig.server.agent;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.FieldLevelSecurityUtils;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.DerivationUtils;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Agent for user data contexts
 */
public class UserDataContextAgent extends BaseSolbevexObjectAgent implements EntityAgent
{
    // entity ID
    public int getEntityId()
    {
        // Fixed numeric identifier for the user data context entity type.
        return 37;
    }

    // entity base view name
    private static final String ENTITY_BASE_VIEW_NAME = "KNTA_USER_DATA_CONTEXTS";
    public String getEntityBaseViewName()
    {
        return ENTITY_BASE_VIEW_NAME;
    }

    // top row data model
    public RowDataModel getTopRowDataModel()
    {
        // There is no top row data model; the entity's rows hang off FieldAgent's context model as
        // the parent of USER_DATA_SETS_DATA_MODEL.
        return null;
    }

    // child row data model
    // Used to get the CONTEXT_COLUMN for this data set
    private static final RowDataModel USER_DATA_SETS_DATA_MODEL = new RowDataModel(FieldAgent.getContextRowDataModel(),
                                                                                   "KNTA_USER_DATA_SETS_MIGE_V",
                                                                                   "PARAMETER_SET_ID",
                                                                                   "VISIBLE_CONTEXT_VALUE",
                                                                                   "KNTA_PARAMETER_SET_CONTEXTS_S",
                                                                                   "PARAMETER_SET_CONTEXT_ID",
                                                                                   "NO_TABLE_HANDLER_TH.PROCESS_ROW",
                                                                                   "KNTA_PARAMETER_SETS", 0);

    public RowDataModel[] getChildRowDataModels()
    {
        // A new array is built on each call, so callers can't alter the agent's model list.
        return new RowDataModel[] { USER_DATA_SETS_DATA_MODEL };
    }

    public boolean hasFields()
    {
        return true;
    }

    public boolean hasOwnership()
    {
        return false;
    }

    // Load global context column from the destination database
    private static final String LOAD_GLOBAL_CONTEXT_COLUMN = "SELECT context_column FROM KNTA_USER_DATA_SETS_MIGE_V WHERE parameter_set_id = ? AND ROWNUM = 1";

    // Load defined context count
    private static final String LOAD_DEFINED_CONTEXT_COUNT = "SELECT number_of_contexts_defined FROM KNTA_USER_DATA_SETS_MIGE_V WHERE parameter_set_id = ? AND ROWNUM = 1";

    // Queries for deriving the context value based on context column

    // Derive ASSIGNED_TO_USER_ID
    private static final String DERIVE_ASSIGNED_USER = "SELECT TO_CHAR(user_id) FROM KNTA_USERS WHERE full_name = ?";
    // Derive ASSIGNED_TO_GROUP_ID
    private static final String DERIVE_ASSIGNED_GROUP = "SELECT TO_CHAR(security_group_id) FROM KNTA_SECURITY_GROUPS WHERE security_group_name = ?";
    // Derive WORKFLOW_ID
    private static final String DERIVE_WORKFLOW = "SELECT TO_CHAR(workflow_id) FROM KWFL_WORKFLOWS WHERE workflow_name = ?";

    // SQL statement for updating KNTA_PARAMETER_SETS with the destination context column
    private static final String UPDATE_CONTEXT_COLUMN = "UPDATE KNTA_PARAMETER_SETS SET context_column = ? WHERE parameter_set_id = ?";

    /**
     * Derives key values for the given row data model. The user data sets row data model is skipped; its
     * context value is derived in validateNonStandardColumns.
     * 
     * @param solbevexObject -
     *            Object to derive values for
     * @param serverCon -
     *            current server connection
     * @param currentExceptionList -
     *            Exception List
     * @param topRowDataModel -
     *            Row data model to derive values for
     * @param referenceDataMode -
     *            Reference data mode
     * @param seedDataSequenceCache -
     *            Sequence cache for seed data
     * @param debug -
     *            true to print debug output
     */
    public void deriveKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
                                BundleValidationExceptionList currentExceptionList, RowDataModel topRowDataModel,
                                int referenceDataMode, SeedDataSequenceCache seedDataSequenceCache, boolean debug)
    throws AppException
    {
        if (debug)
        {
            System.out.println("deriveKeyValues2: " + getClass().getName());
        }

        // The data set row's key is not derived here; its context value is derived later from
        // VISIBLE_CONTEXT_VALUE in validateNonStandardColumns, so only other models go through the
        // standard derivation.
        if (topRowDataModel != USER_DATA_SETS_DATA_MODEL)
        {
            //  Call deriveKeyValues for the current object
            //  This will derive the appropriate values within the current object
            //  and will populate RowsToRenormalize with objects that need renormalization
            DerivationUtils.deriveKeyValues(solbevexObject, serverCon, currentExceptionList, topRowDataModel,
                                            referenceDataMode, seedDataSequenceCache, debug);
        }
    }

    // can always create
    public boolean canCreate(ImportFlags importFlags)
    {
        return true;
    }

    // can replace if config file allows
    public boolean canReplace(ImportFlags importFlags)
    {
        // Replacing an existing context is allowed only when import flag 13 is set.
        return importFlags.getFlag(13);
    }

    // Validate non-standard columns and set column context values
    public void validateNonStandardColumns(SolbevexObject solbevexObject, ServerConnectionImpl serverCon,
                                           BundleValidationExceptionList currentExceptionList, RenormalizationCache renormalizationCache)
    throws AppException
    {
        // Get the Data Set Row
        RowSet setRowSet = solbevexObject.getRowSet(USER_DATA_SETS_DATA_MODEL.getExtractViewName());
        // Only the first row of the data set row set is handled; the code assumes exactly one data
        // set row per object.
        Row setRow = setRowSet.getFirstRow();

        // Get the destination object's data set row
        
        // if a destination object exists
        if (solbevexObject.existsInDestinationInstance())
        {
            // Keeps the matching destination row from being deleted during import, so the existing
            // parameter set survives and is updated in place.
            Row destSetRow = solbevexObject.getExistingDestinationObject().getRowSet(USER_DATA_SETS_DATA_MODEL.getExtractViewName()).getFirstRow();
            // Don't delete the destination object
            destSetRow.setShouldDelete(false);
        }
        
        // Grab the key columns of the data set
        String setId = (String) setRow.getColumnValue("PARAMETER_SET_ID");
        
        // Grab the current setting of the CONTEXT_COLUMN
        String importedContextColumn = (String) setRow.getColumnValue("CONTEXT_COLUMN");
       
        // if  the CONTEXT_COLUMN was null, store in an empty string
        if (importedContextColumn == null)
        {
            // Null becomes an empty string and is written back to the row, so later equality
            // checks and the saved update never see null; "" stands for "no context column".
            importedContextColumn = "";
            setRow.addColumn("CONTEXT_COLUMN", importedContextColumn);
        }
        
        // Grab the current setting of the CONTEXT_VALUE
        String importedContextValue = (String) setRow.getColumnValue("CONTEXT_VALUE");
          
    	// if the CONTEXT_VALUE was null, store an empty string
        if (importedContextValue == null)
        {
            // set it to the empty string
            importedContextValue = "";
            // Written back so the row holds a non-null value; an empty CONTEXT_VALUE later skips
            // derivation entirely.
            setRow.addColumn("CONTEXT_VALUE", importedContextValue);
        }
        
        // Grab the current setting of the VISIBLE_CONTEXT_VALUE
        String importedVisibleContextValue = (String) setRow.getColumnValue("VISIBLE_CONTEXT_VALUE");
                
        // Null check on the VISIBLE_CONTEXT_VALUE
    	if (importedVisibleContextValue == null)
        {
            // set it to the empty string
    		importedVisibleContextValue = "";
    		
            // Add the empty string to the row for the future derivation
    		setRow.addColumn("VISIBLE_CONTEXT_VALUE", importedVisibleContextValue);
        }      
  
        // Grab the current setting of the context column in the destination
        List results = AgentUtils.runPSQuery(serverCon,
	                                         LOAD_GLOBAL_CONTEXT_COLUMN,
	                                         new String[] { setId }, AgentUtils.getStringConstructor());
        
        // Stays null, and then becomes "", when the destination has no row for this set id, e.g.
        // on first import.
        String destinationContextColumn = null;
        // Use the first result, if any
        if (results != null && results.size() > 0)
        {
	        destinationContextColumn = (String) results.get(0);
        }
        
        // If the destination context column is null
        // Switch this to the empty string as well
        if (destinationContextColumn == null)
        {
            // set it to the empty string
        	destinationContextColumn = "";
        }
        
        // Grab the defined context count for the destination
        results = AgentUtils.runPSQuery(serverCon,
                                        LOAD_DEFINED_CONTEXT_COUNT,
                                        new String[] { setId }, AgentUtils.getIntegerConstructor());
        
        // Defaults to 0 when the destination has no row, so a new set never triggers the change or
        // clear errors below.
        Integer destinationDefinedContextCount = new Integer(0);
        if (results != null && results.size() > 0)
        {
        	destinationDefinedContextCount = (Integer)results.get(0);
        }
        
        // Assume no update is needed
        setRow.setShouldSkip(true);                       
        
        // There has been an attempt to change the CONTEXT_COLUMN
        if (!importedContextColumn.equals(destinationContextColumn))
        { 
            // There is a diff between imported and destination context columns                        
            // Make sure to updated the context column
            setRow.setShouldSkip(false);
            
            // A change from an empty destination column is always allowed; only a change or clear
            // of an existing column is checked against defined contexts.
            if (!"".equals(destinationContextColumn))
            {
                // There was a non-null destination context column
                // Changing the context column makes the existing context meaningless
                if ("".equals(importedContextColumn))
                {
                    // Clearing the context column is only a problem if there are defined contexts
                    if (destinationDefinedContextCount.intValue() > 0)
                    {
                        // We can't clear the context if there are contexts defined
                        AppException ae = new AppException("KNTA_Messages",
                                                           "MIG_USER_DATA_CONTEXT_COLUMN_CLEARED",
                                                           new String[] { solbevexObject.getName(), destinationContextColumn });
                        // Severity 3 errors are added to the list instead of thrown, so validation
                        // goes on and every problem is reported together.
                        BundleValidationException bve = new BundleValidationException(3, ae, solbevexObject);
                        currentExceptionList.add(bve);
                    }
                }
                else
                {
                    // Changing the context column is only a problem if there are defined contexts
                    if (destinationDefinedContextCount.intValue() > 0)
                    {
                        // We can't change the context if there are contexts defined
                        AppException ae = new AppException("KNTA_Messages",
                                                           "MIG_USER_DATA_CONTEXT_COLUMN_CHANGED",
                                                           new String[] { solbevexObject.getName(), importedContextColumn, destinationContextColumn });
                        BundleValidationException bve = new BundleValidationException(3, ae, solbevexObject);
                        currentExceptionList.add(bve);
                    }
                }
            }
        }
 
        // Derive context_value based on visible_context_value
        // Will either set an exception or destination context value
 
        // Only set the destination CONTEXT_VALUE if there is
        // a non-empty CONTEXT_VALUE
        if (!importedContextValue.equals(""))
        {
	        // The destination context value will go here
	        Object destinationContextValue = null; 
        
	        // Picks the lookup query from the imported context column; any column other than the
	        // three known ones leaves this null and no context value is derived.
	        String derivedKey = null;
	        
	        // Get the ASSIGNED_TO_USER_ID
	        if ("ASSIGNED_TO_USER_ID".equals(importedContextColumn))
	        {
	            derivedKey = DERIVE_ASSIGNED_USER;
	        }
	        else if ("ASSIGNED_TO_GROUP_ID".equals(importedContextColumn))
	        {
	            // Get the ASSIGNED_TO_GROUP_ID
	            derivedKey = DERIVE_ASSIGNED_GROUP;
	        }
	        else if ("WORKFLOW_ID".equals(importedContextColumn))
	        {
	            // Get the WORKFLOW_ID
	            derivedKey = DERIVE_WORKFLOW;
	        }
	        
			// If we don't know what it is, there is no context value
			if (derivedKey != null)
			{
	            // Derive the context value based on the derivedKey
	            List derivedValues = AgentUtils.runPSQuery(serverCon,
	                                                       derivedKey,
	                                                       new String[] { importedVisibleContextValue }, AgentUtils.getStringConstructor());
	
	            // There must be exactly one value for the derivation to succeed 
				// If there is no value for this context, log an BVE
	            if (derivedValues.size() == 0)
	            {
			        // The visible value (a user full name, group name or workflow name) matched
			        // nothing in the destination, so the context cannot be mapped.
			        AppException ae = new AppException("KNTA_Messages",
			                                           "MIG_USER_DATA_CONTEXT_KEY_NOT_FOUND",
			                                           new String[] { solbevexObject.getName(), importedVisibleContextValue, importedContextColumn });
                    BundleValidationException bve = new BundleValidationException(3, ae, solbevexObject);
                    currentExceptionList.add(bve);
	            }
	            // The context value should be in the DB
	            else if (derivedValues.size() == 1)
	            {
	            	// Set the value
	            	// Set the destination key on the object
	            	destinationContextValue = derivedValues.get(0);            
	            	
	            	// Add the derived context value as a destination column on the
	            	// parent (or top level row)
				 	Row topLevelRow = FieldAgent.getContextRowSet(solbevexObject).getFirstRow();	
					// The derived id is stored on the parent context row rather than the data set
					// row, so FieldAgent's row receives the destination CONTEXT_VALUE.
					topLevelRow.addDestinationColumn("CONTEXT_VALUE", destinationContextValue);	
	            }
	            // The context value is not unique
	            // Log a BVE
	            else
	            {
			        // More than one match, e.g. two users with the same full name, is rejected
			        // instead of choosing one arbitrarily.
			        AppException ae = new AppException("KNTA_Messages",
			                                           "MIG_USER_DATA_CONTEXT_VAL_NOT_UNIQUE",
			                                           new String[] { solbevexObject.getName(), importedVisibleContextValue, importedContextColumn });
                    BundleValidationException bve = new BundleValidationException(3, ae, solbevexObject);
                    currentExceptionList.add(bve);
	            }
			}
        }
    }
	    
    // Return null as only data sets and fields have objects
    public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel)
    {
        // Always null, so only the data set model uses the custom update below; other models are
        // handed to ImportUtils.saveToDB with a null capsule.
        return null;
    }
    
    // Save to the DB
    public void saveToDB(SolbevexObject solbevexObject, RowDataModel rowDataModel,
                         Connection dbConnection,
                         ServerConnectionImpl serverCon, ImportLog importLog)
    throws AppException, SQLException
    {
    
        if (rowDataModel == USER_DATA_SETS_DATA_MODEL)
        {
            // Data set row being saved
            RowSet setRowSet = solbevexObject.getRowSet(USER_DATA_SETS_DATA_MODEL.getExtractViewName());
            // Get the source data set row
            Row setRow = setRowSet.getFirstRow();
            
            // If we still want to process, we must be setting the context column
            if (!setRow.shouldSkip())
            {
		        // Report which object/row set/row we started migrating
		        importLog.startRowSet(setRowSet);
		        // Logged before the update so any failure is tied to this row in the import log.
		        importLog.startRow(USER_DATA_SETS_DATA_MODEL, setRow);
		
		        // Set the context column on the parameter set
		        PreparedStatement pstmt = null;                
		        // The statement is closed in finally even if the update throws; the exception
		        // still reaches the caller.
		        try
		        {
		            
		            int rows = 0;
		            
		            // Associate the statement with the connection                
		            pstmt = dbConnection.prepareStatement(UPDATE_CONTEXT_COLUMN);
		
		            // Set the fields of the prepared statement
		            pstmt.setString(1, (String)setRow.getDestinationColumnValue("CONTEXT_COLUMN"));
		            // Uses the destination values of both columns, so the set id refers to the
		            // parameter set in the destination instance.
		            pstmt.setString(2, (String)setRow.getDestinationColumnValue("PARAMETER_SET_ID"));
		            
		            // Execute the update                             
		            rows = pstmt.executeUpdate();
		        }
		        finally
		        {
		            if (pstmt != null)
		            {
		                pstmt.close();
		                // Marking the row skipped after the update keeps a repeated save from
		                // running the update again.
		                pstmt = null;
		            }
		        } 

		        // Mark the row as processed
		        setRow.setShouldSkip(true);
            }
        }
        else
        {
	        // Every model other than the data set model takes the standard save path.
	        ImportUtils.saveToDB(createEmptyCapsule(rowDataModel), solbevexObject,
	                rowDataModel, dbConnection, serverCon,
	                getAgentDebugLevel(), importLog);
        }               
    }

    // Pre commit post processing
    public void preCommitPostProcessing(SolbevexObject solbevexObject, ServerConnectionImpl serverCon)
    throws AppException
    {
    	// The object's primary key is passed as the user data context id; the other id arguments
    	// are -1 and the status is "ACTIVE".
    	int udCId = solbevexObject.getPrimaryKey();
        // Resolve field security tokens for this user data context
        FieldLevelSecurityUtils.resolveFieldSecurityTokens(serverCon, -1, -1, udCId, -1, "ACTIVE");
    }

    // debug enabled
    private static final boolean DEBUG = false;
    protected boolean getAgentDebugLevel()
    {
        return DEBUG;
    }
}
