package com.solbevex.mig.server;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.LogonAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.ServerConnectionListener;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.server.agent.EntityAgent;
import com.solbevex.mig.server.agent.ExternalEntityAgent;
import com.solbevex.mig.zip.ContentBundleArchive;
import com.solbevex.rmi.RemoteException;

import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The Import Transaction carrier.  It holds the entities being imported and the transaction status of the import 
 * (i.e., whether the file has been loaded, validated, and/or imported).
 * 
 */
public class ImportTransactionImpl implements RemoteImportTransaction, ServerConnectionListener {
	
	/**
	 * Stays null until setImportFlags is called. deriveKeyValues, deriveAndValidateBundle and
	 * writeReport read it, so the flags must be set before validation starts.
	 */
	protected ImportFlags importFlags = null;
	
	
    public ImportTransactionImpl() throws RemoteException {
        super();
    }

    /**
     * Must run before any other phase, because it stores the server connection that loading,
     * validation and import all use. The connection is stored even when the authorization check
     * then fails.
     */
    public void init( ServerConnectionImpl _serverCon )
        throws AuthenticationException, AppException {
        serverCon = _serverCon;
        AccessKey userKey = LogonAgent.getUserAccess( serverCon );
        // The status is set to FAILED before throwing, so getImportStatus reports the failure even
        // though init never returns.
        if ( !userKey.canUnlock( 1017 ) ) {
            importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
            throw new AppException( "KNTA_Messages", "MIG_USER_NOT_AUTHORIZED" ); //no message param needed
        }
    }

    public void setImportFlags(ImportFlags _importFlags) throws RemoteException {
    	importFlags = _importFlags;
    }
    
    
    
    /**
     * Part of the implementation of the ServerConnectionListener interface.
     */
    public void serverConnectionClosing( ServerConnectionImpl serverCon ) {
        //nothing    	
    }

    /**
     * Part of the implementation of the ServerConnectionListener interface.
     */
    public void serverConnectionClosed( ServerConnectionImpl serverCon ) {
    	//nothing
    }

    /**
     * First phase. The status becomes LOADED only when opening the archive, reading both
     * descriptors and building the global list all succeed. Any exception sets FAILED and reaches
     * the caller as an AppException.
     */
    public void loadArchive( String filename )
        throws RemoteException, AppException {
        try {
        	// Each load starts with a fresh list, so findings from an earlier load do not carry
        	// over. Later phases append to this same list.
        	validationExceptionList = new BundleValidationExceptionList();
            //start by loading the archive
            archive = ContentBundleArchive.openArchive( filename );
            //get the source and destination descriptor and validate them
            sourceDescriptor = archive.getSolbevexInstanceDescriptor();
            destDescriptor = SolbevexInstanceDescriptorAgent.load( serverCon );
            SolbevexInstanceDescriptorAgent.validate( sourceDescriptor, destDescriptor, validationExceptionList );
            //load up all the Solbevex Entities next
            loadSolbevexObjects();
            //if we got this far, everything is loaded!
            importStatus = ImportTransactionImpl.IMPORT_STATUS_LOADED;
        } catch ( AppException ae ) {
            importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
            throw ae;
        } catch ( Exception e ) {
            // Exceptions other than AppException are wrapped, so callers only see AppException or
            // RemoteException from this method.
            importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
            //all other exceptions -- pass on an AppException
            throw new AppException( e );
        }
    }

    /**
     * Builds globalList in three passes: add every object, mark the top objects, then link the
     * children. Child linking must come last because it looks each child up by hash key in the
     * finished list.
     */
    private void loadSolbevexObjects()
        throws RemoteException, AppException {
    	
    	//start by expanding any references in the temporary global list.  This expansion creates the real global list.
    	//skip external entities - leave these solitary
    	GlobalList tempGlobalList = archive.getGlobalList();
    	globalList = new GlobalList();
    	Enumeration loadQueue = tempGlobalList.getElements();
        while ( loadQueue.hasMoreElements() ) {
            SolbevexObject loadQueueEntry = (SolbevexObject)loadQueue.nextElement();
        	// External entities keep the bare entry from the archive's list. Only other entities
        	// are replaced by the complete object read from the archive.
        	if (MigratorUtils.getAgent(loadQueueEntry.getEntityId())  instanceof ExternalEntityAgent){
        		//This is a special case. An external entity is added to the list as it is, whether it is complete or not;
        		//its content is pulled directly from the archive later on.
        		globalList.addDependency(loadQueueEntry);
        	}
        	else{
                SolbevexObject completeObject = archive.getSolbevexObject( loadQueueEntry );
                globalList.addDependency(completeObject);
        	}
        } //end while(loadQueue.hasMoreElements())
        
        //now go through the top objects and make sure they are in the global list
        Iterator topKeys = tempGlobalList.getTopObjectKeys();
        // Top objects are re-registered by key, so every top key of the archive's list must have
        // been added by the loop above.
        while (topKeys.hasNext()){
            String hashKey = (String)topKeys.next();
            globalList.add(globalList.get(hashKey));
        }
        
        Enumeration solbevexObjects = globalList.getElements();
        while ( solbevexObjects.hasMoreElements() ) {
        	
            SolbevexObject solbevexObject = (SolbevexObject)solbevexObjects.nextElement();
            Enumeration children = solbevexObject.children();
            if ( children != null ) {
                while ( children.hasMoreElements() ) {
                	
                    SolbevexObject incompleteChild = (SolbevexObject)children.nextElement();
                    // The children attached at this point are the incomplete entries from the
                    // archive. Each is swapped for the complete object with the same hash key. A
                    // child with no matching entry stops the load with a RuntimeException, which
                    // loadArchive turns into FAILED.
                    SolbevexObject completeChild = globalList.get(incompleteChild.getHashKey());
                    if ( completeChild == null ) {
                        //this should NEVER happen
                        throw ( new RuntimeException( "Bundle corrupted - missing Solbevex object " + incompleteChild.getName() ) );
                    }
                    solbevexObject.addChildSolbevexObject( completeChild );
                } //end while
            }
        } //end while
    }
    
    /**
     * Returns a list of object type segments - each segment is a List containing the SolbevexObjects of the global list
     * that share the same entity id.  When both entity 19 and entity 39 objects are present, the entity 39 segment
     * comes first.
     */
    private List segmentGlobalList(){
    	//loop through the global list and group by entity
    	Hashtable segments = new Hashtable();
    	
        // A segment is created on first use, so every segment holds at least one object;
        // importBundle relies on this when it reads get(0). Within a segment, objects keep the
        // global list's enumeration order.
        Enumeration solbevexObjects = globalList.getElements();
        boolean hasRHT = false;
        boolean hasRT = false;
    	while ( solbevexObjects.hasMoreElements() ) {
            SolbevexObject solbevexObject = (SolbevexObject)solbevexObjects.nextElement();
            
            //keep track of ResourceHRTypes and ResourceTypes
            if ( solbevexObject.getEntityId()  == 19){
            	hasRT = true;
            }
            else if ( solbevexObject.getEntityId()  == 39){
            	hasRHT = true;
            }
            
	   	    Integer hashkey = new Integer(solbevexObject.getEntityId());
	    	List segment = (List)segments.get(hashkey);
		 	 if (segment == null){
	    		 segment = new ArrayList();
	    		 segments.put(hashkey, segment);
	    	 }
		 	 segment.add(solbevexObject);     	
    	}
    	//now collect them into a List
    	ArrayList segmentList = new ArrayList();
    	
    	//when both are present, the entity 39 segment is processed first
        if (hasRHT && hasRT){
        	// The entity 39 segment is moved ahead only when an entity 19 segment also exists.
        	// Otherwise it is added with the others below.
        	segmentList.add(segments.get(new Integer(39)));
        	//it is skipped below so it does not get added again
        	
        }
            	
    	// Apart from the entity 39 rule, segment order follows Hashtable key enumeration, which is
    	// neither sorted by entity id nor in insertion order.
    	Enumeration keys = segments.keys();
    	while (keys.hasMoreElements()){
    		Integer key = (Integer)keys.nextElement();
	        if (hasRT && hasRHT && key.intValue() == 39){
	        	continue;
	        }
    		segmentList.add(segments.get(key));
    	}
    	
    	return segmentList;
    	
    }
    

    /**
     * Makes two passes over the global list. The first pass settles each object's import action,
     * including SKIP set by the security check and by checkForSkippedTopObjects. Only then does
     * the second pass derive keys, so derivation sees the final actions.
     */
    private void deriveKeyValues(String password)
        throws AppException {
        //loop thru all the objects of the global list
    	
        Enumeration solbevexObjects = globalList.getElements();
        while ( solbevexObjects.hasMoreElements() ) {
            SolbevexObject solbevexObject = (SolbevexObject)solbevexObjects.nextElement();
            //call the agent's checkForExistence method
            EntityAgent agent = MigratorUtils.getAgent( solbevexObject.getEntityId() );
            // Existence problems are collected rather than thrown, so every object is checked in
            // one pass.
            BundleValidationException exception = agent.checkForExistence( solbevexObject, serverCon, importFlags);
            if ( exception != null ) {
                validationExceptionList.add( exception );
            }
            // In preview mode, an external entity whose action is still null gets its action by
            // comparing the bundle content with the external system. That comparison needs the
            // password first. Every other case uses the agent's standard setImportAction.
            if (importFlags.getPreviewImport() && agent instanceof ExternalEntityAgent){
                if (solbevexObject.getImportAction()==null){
                	//this is a special case where the external entity agent compares what is in the external system
                	//with what you have in the bundle
                	//This can only happen with an External Entity
                	((ExternalEntityAgent)(agent)).setPassword( password, solbevexObject );
                	((ExternalEntityAgent)(agent)).setImportAction(solbevexObject, archive.getExternalObjectContent(solbevexObject), serverCon, globalList, importFlags, sourceDescriptor, validationExceptionList);
                }
            }
            else{
            	agent.setImportAction(solbevexObject, importFlags);
            }
            
            // check entity security
            // For an entity that has ownership, i.e. capture on this entity is based on ownership.
            // For example, a user can replace a resoruce type only if that user has permission to access the resource type.
            if ( agent.hasOwnership() && solbevexObject.existsInDestinationInstance() && ( solbevexObject.getImportAction().equals( "REPLACE" ) || solbevexObject.getImportAction().equals( "REPLACE_LOOKUPS" ) ) ) {
                // Ownership security applies only to objects that already exist in the destination
                // and are being replaced. A denied user turns the object into SKIP instead of
                // failing the whole validation.
                int userID = serverCon.getUserID();
                int entityID = solbevexObject.getEntityId();
                int entityValue = solbevexObject.getExistingDestinationObject().getPrimaryKey();
                boolean userHasAccess = EntitySecurityAgent.doesUserHaveAccess( serverCon, userID, entityID, entityValue );
                if ( ! userHasAccess ) {
                    solbevexObject.setImportAction( "SKIP" );
                    String entityName = solbevexObject.getEntityName();
                    String objectName = solbevexObject.getName();
                    AppException securityRestrictionException = new AppException("KNTA_Messages", "MIG_ENTITY_SECURITY_RESTRICTION", new String[] { entityName, objectName, entityName, entityName, entityName, objectName } );
                    // Severity 0 means this entry alone does not fail validation. With no higher
                    // entry, deriveAndValidateBundle falls to its default case and sets VALIDATED.
                    validationExceptionList.add(new BundleValidationException( 0, securityRestrictionException , solbevexObject ));
                }
            }
        }  
        //check the top objects that were marked as skipped
        DerivationUtils.checkForSkippedTopObjects(globalList, validationExceptionList);
        
        
        //derive the key values of every object that is not skipped;
        //entity 39 objects are derived even when skipped
        solbevexObjects = globalList.getElements();
        while ( solbevexObjects.hasMoreElements() ) {
        	boolean needsDerivation;
        	SolbevexObject solbevexObject = (SolbevexObject)solbevexObjects.nextElement();
            if ("SKIP".equals(solbevexObject.getImportAction())){
            	if (solbevexObject.getEntityId() == 39){
            		needsDerivation = true;
            	}
            	else{
            		needsDerivation = false;
            	}
            }
            else{
            	needsDerivation = true;
            }
            if (needsDerivation){
	            EntityAgent agent = MigratorUtils.getAgent( solbevexObject.getEntityId() );
	            agent.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, seedDataSequenceCache, renormalizationCache, importFlags);
            }
        } //end while
        
    }

    // validate all objects
    private void validate() throws AppException {
        // Objects whose import action is still null are validated too, since only the exact string
        // "SKIP" is excluded.
        Enumeration solbevexObjects = globalList.getElements();
        while ( solbevexObjects.hasMoreElements() ) {
            SolbevexObject solbevexObject = (SolbevexObject)solbevexObjects.nextElement();
            // skip if this object has an "SKIP" as ImportAction
            if ( !"SKIP".equals(solbevexObject.getImportAction()) ) {
                EntityAgent ea = MigratorUtils.getAgent( solbevexObject.getEntityId() );
                ea.validate(solbevexObject, serverCon, validationExceptionList, renormalizationCache, importFlags);
            }
        }
    }

    // Derives the key values and validates all objects, then sets the import status
    // from the maximum severity of the validation exceptions
    public boolean deriveAndValidateBundle(String password)
        throws RemoteException, AppException {
        try {
            // Both caches are rebuilt on each call, so a second validation does not reuse keys
            // derived by the first. validationExceptionList is not reset here, so findings
            // recorded by loadArchive also count toward the severity below.
            seedDataSequenceCache = new SeedDataSequenceCache();
            renormalizationCache = new RenormalizationCache(serverCon);
            
            //before deriving - mark as reference and check the name prefixes in reference data mode 2
            if (importFlags.getReferenceDataMode() == 2){
            	SeedDataUtils.markAsReference(globalList);
	            SeedDataUtils.checkNamePrefix(globalList);
            }
            
            deriveKeyValues(password);
            validate();

            // Maps the highest severity to a status. 3 always fails. 1 fails only when the
            // internationalization flag is 2. 2 passes only when that flag is 1. Any other value,
            // including 0, validates. For example, a highest severity of 2 with the flag at 0
            // gives FAILED.
            switch ( validationExceptionList.maximumSeverity() ) {
                case 1:
                    if (importFlags.getInternationalization() == 2){
                    	importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
                    }
                    else{
                    	importStatus = ImportTransactionImpl.IMPORT_STATUS_VALIDATED;
                    }
                    break;
                case 2:
                    if (importFlags.getInternationalization() == 1){
                    	importStatus = ImportTransactionImpl.IMPORT_STATUS_VALIDATED;
                    }
                    else{
                        importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
                    }
                    break;
                case 3:
                    importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
                    break;
                default:
                    importStatus = ImportTransactionImpl.IMPORT_STATUS_VALIDATED;
                    break;
            }
            if ( importStatus == ImportTransactionImpl.IMPORT_STATUS_VALIDATED ) {
                // there were no fatal errors passed from validation
                return true;
            } else {
                return false;
            }
        } catch ( AppException ae ) {
            importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
            throw ae;
        } catch ( Exception e ) {
            importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
            //all other exceptions -- pass on an AppException
            throw new AppException( e );
        }
    }

    /**
     * Final phase. Non-external segments are written on one connection, pre-commit processing
     * runs, and everything is committed together. Post-commit processing, cache invalidation and
     * external entities follow outside that transaction. Any exception returns false with a
     * severity 3 entry instead of being thrown.
     */
    public boolean importBundle(String password)
        throws RemoteException, AppException {
        DBSession dbSession = null;
        Connection dbConnection = null;
        try {
            // determine the source_type_code
            setSourceTypeCode();
            importLog = new ImportLog();
            
            //get our DBConnection
            dbSession = serverCon.getNewDBSession();
            dbConnection = dbSession.getConnection();

            List segments = segmentGlobalList();
            // we go through the table segments and import things.
            for (int index = 0; index < segments.size(); index++){
                List solbevexObjects = (List)segments.get(index);
                // All objects in a segment share one entity id, so the first object's agent serves
                // the whole segment.
                EntityAgent agent = MigratorUtils.getAgent( ((SolbevexObject)solbevexObjects.get(0)).getEntityId() );
                //External Entities are skipped here and dealt with separately, below.
                if (!(agent instanceof ExternalEntityAgent)){
                    SolbevexObject[] objectArray = new SolbevexObject[solbevexObjects.size()];
                    for (int i = 0; i < solbevexObjects.size(); i++){
                    	objectArray[i] = (SolbevexObject)solbevexObjects.get(i);
                    }
                    // The whole segment is passed at once so the agent can lock, delete and update
                    // source for all its objects together.
                    agent.importToDB(objectArray, dbConnection, serverCon, this, importLog);
                }
            } 
            
            // run through precommit processing, once per segment with its first object
			try {
				segments = segmentGlobalList();
				for (int index = 0; index < segments.size(); index++){
					List solbevexObjects = (List)segments.get(index);
					EntityAgent agent = MigratorUtils.getAgent( ((SolbevexObject)solbevexObjects.get(0)).getEntityId() );
					// Runs for every segment, external ones included, and only with the segment's
					// first object.
					agent.preCommitPostProcessing((SolbevexObject) solbevexObjects.get(0), serverCon, dbConnection);
				}
			} catch (AppException a) {
				// The message is logged and the exception rethrown, so the outer catch still rolls
				// back the uncommitted work.
				importLog.addLogEntry(a.getMessage());
				importLog.addLogEntry(a.getDetailMessage());
				throw a;
			}
            
            // commit all of the DB work.
            dbConnection.commit();
            // now the log that we have committed the transaction
            importLog.logCommit();
            // set dbConnection to null so that we believe nothing else can be done with it
            dbConnection = null;

            // post-processing - these errors are only logged
            try {
            	//once per segment, with the first object of the segment as the argument
				segments = segmentGlobalList();
				for (int index = 0; index < segments.size(); index++){
					List solbevexObjects = (List)segments.get(index);
					EntityAgent agent = MigratorUtils.getAgent( ((SolbevexObject)solbevexObjects.get(0)).getEntityId() );
					// Only AppException is caught here. Any other exception reaches the outer
					// catch, which cannot roll back because dbConnection is already null, but
					// which still marks the import FAILED.
					agent.postCommitPostProcessing((SolbevexObject) solbevexObjects.get(0), serverCon, importLog);
				}
			} catch (AppException a) {
				importLog.addLogEntry(a.getMessage());
				importLog.addLogEntry(a.getDetailMessage());
			}
			
            //clear the appropriate caches
			handleCacheInvalidation();
            
            // now it is time to import the external entities, segment by segment
            segments = segmentGlobalList();
            // External entities are imported one object at a time after the commit, so a failure
            // here cannot undo the committed database work. Their problems are reported through
            // validationExceptionList.
            for (int index = 0; index < segments.size(); index++){
                List solbevexObjects = (List)segments.get(index);
                EntityAgent agent = MigratorUtils.getAgent( ((SolbevexObject)solbevexObjects.get(0)).getEntityId() );
                if (agent instanceof ExternalEntityAgent){
			        ExternalEntityAgent externalEntityAgent = (ExternalEntityAgent)agent;
			        for (int i = 0; i < solbevexObjects.size(); i++){
			        	SolbevexObject solbevexObject = (SolbevexObject)solbevexObjects.get(i);
			            externalEntityAgent.setPassword( password, solbevexObject );
			            externalEntityAgent.importToDB(solbevexObject, archive.getExternalObjectContent(solbevexObject), serverCon, importLog, globalList, sourceDescriptor, validationExceptionList); 
			        }
                }
            }
            
            // Only severity 3 fails the import. The list still holds entries from loading and
            // validation, so a severity 3 entry from those phases also gives false here.
            if ( validationExceptionList.maximumSeverity() == 3 ) {
                // there were fatal errors from importing
                importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
                return false;
            } else {
                importStatus = ImportTransactionImpl.IMPORT_STATUS_IMPORTED;
                return true;
            }
              
        } catch ( Exception e ) {
			// Errors from the rollback or from logging are swallowed, so the original exception is
			// the one recorded below.
			try {
				if (dbConnection != null) {
					dbConnection.rollback();
				}
				if (importLog != null) {
					importLog.logRollback(); // allow failure if this fails
				}
			} catch (Exception ioe) {
			}
            importStatus = ImportTransactionImpl.IMPORT_STATUS_FAILED;
            validationExceptionList.add( new BundleValidationException( 3, e ) );
            return false;
        } finally {
        	dbConnection = null;
			// The session is released on every path, success and failure alike.
			serverCon.releaseDBSession(dbSession);
			dbSession = null;
        }
    } //importBundle()

    
    /**
     * Runs after the commit and leaves out skipped objects. Each object is handed to its agent
     * separately.
     */
    protected void handleCacheInvalidation()
    	throws AppException{
    	//loop through all the objects of the global list
        Enumeration solbevexObjects = globalList.getElements();
        while ( solbevexObjects.hasMoreElements() ) {
            SolbevexObject solbevexObject = (SolbevexObject)solbevexObjects.nextElement();
            if (!"SKIP".equals(solbevexObject.getImportAction())){
                EntityAgent agent = MigratorUtils.getAgent( solbevexObject.getEntityId() );
                agent.handleCacheInvalidation(solbevexObject);
            }
        }
    }

    /**
     * Returns the report path prefixed with the base URL when one is available, otherwise the
     * plain filename.
     */
    public String writeReport( String filename )
        throws RemoteException, AppException {
        try {
            ImportTransactionReportWriter writer = new ImportTransactionReportWriter( filename );
            writer.writeReport( importStatus, validationExceptionList, globalList, importFlags, sourceDescriptor, destDescriptor, serverCon, importLog );
            String baseURL = new URLHelper().getBaseURL();
            if ( baseURL == null ) {
                // No base URL - return the raw filename
                return filename; 
            } else {
                return baseURL + filename; 
            }
        } catch ( AppException ae ) {
            throw ae;
        } catch ( Exception e ) {
            throw new AppException( e );
        }
    }

    /**
     * Opens the report and returns its first packet. The reader stays open for fetchMoreReportBody
     * until end of file or closeReportBody.
     */
    public String openReportBody( String filename ) throws RemoteException, AppException {
        try {
            importReportReader = new FileReader( filename );
            return fetchMoreReportBody();
        } catch ( Exception e ) {
            if ( importReportReader != null ) {
                try {
                    importReportReader.close();
                } catch ( Exception ignore ) { }
            }
            if ( e instanceof AppException ) {
                throw (AppException)e;
            } else {
                throw new AppException( e );
            }
        }
    }

    /**
     * Returns the report in packets of up to MAX_REPORT_BODY_PACKET_LENGTH characters, and null
     * when nothing is left. A read shorter than a full packet is taken as end of file and closes
     * the reader. For a 2000-character file the calls return 1000 characters, then 1000, then a
     * read of -1 closes the reader and returns null.
     */
    public String fetchMoreReportBody() throws RemoteException, AppException {
        try {
            if ( importReportReader == null ) {
                // There's no more report body to fetch
                return null;
            }
            char[] buffer = new char[ MAX_REPORT_BODY_PACKET_LENGTH ];
            int charsRead = importReportReader.read( buffer, 0, MAX_REPORT_BODY_PACKET_LENGTH );
            if ( charsRead < MAX_REPORT_BODY_PACKET_LENGTH ) {
                // We've reached end of file, so close the reader
                importReportReader.close();
                importReportReader = null;
            }
            if ( charsRead == -1 ) {
                // There was nothing left to read.
                return null;
            } else {
                // Return a String constructed from the chars read in this call
                return new String( buffer, 0, charsRead );
            }
        } catch ( Exception e ) {
            if ( importReportReader != null ) {
                // Something went wrong, so close the reader (if it was open)
                try {
                    importReportReader.close();
                } catch ( Exception ignore ) { }
            }
            throw new AppException( e );
        }
    }

    /**
     * Does nothing once the reader is null, so it may be called repeatedly.
     */
    public void closeReportBody() throws RemoteException, AppException {
        try {
            if ( importReportReader != null ) {
                importReportReader.close();
                importReportReader = null;
            }
        } catch ( IOException io ) {
            throw new AppException( io );
        }
    }

    protected String sourceTypeCode = null;

	/**
	 * Reads the descriptor loaded by loadArchive. The value is written into SOURCE during import.
	 */
	public String getSource() {
		return sourceDescriptor.getSolbevexVersion();
	}

    
    //got to figure out the source type code - this involves looking up the source type code based on a SolbevexObject found in the topObject
    //list of the GlobalList
    private void setSourceTypeCode() throws AppException{
		Iterator topObjects =globalList.getTopObjectKeys();
		
		//we will not test the global list, but rather the top object list since the top object list is the structure we will be operating on
		if (!topObjects.hasNext()){
			//this should never happen
			throw new RuntimeException("Top object list was empty");
		}
		String hashKey = (String)topObjects.next();
		SolbevexObject topObject = globalList.get(hashKey); 
		int entityId = topObject.getEntityId();

		//now initialize the sourceTypeCode
		sourceTypeCode = MigratorUtils.getSourceTypeCode(entityId);
		
		//however, if there is more than one top object - set this to MIG_MULTI
		if (topObjects.hasNext()){
			sourceTypeCode = "MIG_MULTI";
		}
    }

    /**
     * Throws until importBundle has called setSourceTypeCode.
     */
    public String getSourceTypeCode() {
        if ( sourceTypeCode == null ) {
            throw ( new RuntimeException( "Source type code not initialized." ) );
        } else {
            return sourceTypeCode;
        }
    }


    /**
     * Errors from closing the report are ignored so the rest of the cleanup always runs.
     * importFlags and importStatus are kept.
     */
    public void close() throws RemoteException, AppException {
        try {
            closeReportBody();
        } catch ( Exception ignore ) { }
        // Remove references to stuff so it can be garbage collected
        serverCon = null;
        globalList = null;
        if ( archive != null ) {
            archive.close(); // have to explicitly close
        }
        archive = null;
        renormalizationCache = null;
        seedDataSequenceCache = null;
        validationExceptionList = null;
        sourceDescriptor = null;
        destDescriptor = null;
        importLog = null;
    }

    /**
     * Loads the destination descriptor again on each call instead of returning the one stored by
     * loadArchive.
     */
    public SolbevexInstanceDescriptor getSolbevexInstanceDescriptor()
        throws RemoteException, AppException {
        return SolbevexInstanceDescriptorAgent.load( serverCon );
    }

    /**
     * Retrieve the top objects from the global list.
     */
    public SolbevexObject[] getTopObjects()
        throws RemoteException, AppException {

        // The array is sized from getTopObjectCount, so the count must match the number of top
        // keys iterated below.
        SolbevexObject[] topObjects = new SolbevexObject[globalList.getTopObjectCount()];
    	Iterator topKeys = globalList.getTopObjectKeys();
        int i = 0;
        while ( topKeys.hasNext() ) {
            String hashKey = (String)topKeys.next();
            topObjects[i] = globalList.get(hashKey);
            i++;
        } //end while
        return topObjects;
    }
    
    /**
     * Checks the top objects of the global list for skipped objects.
     */
    public boolean topObjectsExisted()
    	throws RemoteException, AppException{
    	return DerivationUtils.checkForSkippedTopObjects(globalList);
    }
    

    


    
    public int getImportStatus() {
        return importStatus;
    }

    ServerConnectionImpl serverCon = null;
    GlobalList globalList;
    ContentBundleArchive archive;
    RenormalizationCache renormalizationCache;
    SeedDataSequenceCache seedDataSequenceCache;
    BundleValidationExceptionList validationExceptionList;
    /**
     * UNDEFINED until the first phase sets FAILED, LOADED, VALIDATED or IMPORTED.
     */
    int importStatus = ImportTransactionImpl.IMPORT_STATUS_UNDEFINED;
    SolbevexInstanceDescriptor sourceDescriptor;
    SolbevexInstanceDescriptor destDescriptor;
    ImportLog importLog;
    FileReader importReportReader = null;
    
    private static final int MAX_REPORT_BODY_PACKET_LENGTH = 1000;
    public static final int IMPORT_STATUS_UNDEFINED = -1;
    public static final int IMPORT_STATUS_FAILED = 0;
    public static final int IMPORT_STATUS_LOADED = 1;
    public static final int IMPORT_STATUS_VALIDATED = 2;
    public static final int IMPORT_STATUS_IMPORTED = 3;
    
    protected static final boolean DEBUG = false;
}
