/*
 * Defines the default behaviour of an entity agent, the per-entity handler that searches,
 * extracts, validates and imports migration objects. Subclasses supply the base view name, the top
 * and child row data models, the empty capsule factory, the debug flag and the canCreate and
 * canReplace decisions. Most other methods pass the agent itself to ExtractionUtils,
 * DerivationUtils or ImportUtils, which do the work. The only state is the dependency view array,
 * set and read through its accessors. Hook methods that do nothing or return fixed flags can be
 * overridden by subclasses where an entity needs more.
 */
package com.solbevex.mig.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.SolbevexObjectSearchRequest;
import com.solbevex.mig.capsule.SolbevexObjectSearchResult;
import com.solbevex.mig.server.agent.EntityAgent;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This is the root of the per-menu-option agent inheritance tree.
 */
public abstract class BaseSolbevexObjectAgent {

    /**
     * Names of views this agent depends on; stays null until setDependencyViews is called, and the
     * array is stored and returned as given, not copied.
     */
    private String [] dependencyViews;

    //
    // Derived Agent Static Methods
    //

    public static EntityAgent getAgent(int ENTITY_ID) throws AppException {
        // Delegates the entity-id lookup to MigratorUtils, the same lookup ExtractTransactionImpl
        // uses for search, extract and loading children.
        return MigratorUtils.getAgent(ENTITY_ID);
    }

    //
    // Derived Agent Abstract Methods
    //

    /**
     * Must return the name of the base view for the agent.
     */
    public abstract String getEntityBaseViewName();

    /**
     * Must return the row data model for the option being extracted.
     */
    public abstract RowDataModel getTopRowDataModel();

    /**
     * Must return the child row data model(s) for the option.
     */
    public abstract RowDataModel [] getChildRowDataModels();

    //
    // Deriveable Agent Methods
    //

    public boolean hasFields() {return false;}
    public boolean hasCommands() {return false;}

    public boolean hasEntityRestrictions() {return false;}
    public boolean hasNotifications() {return false;}

    /**
     * Ownership is the only capability flag that defaults to true; every other has-flag here
     * returns false unless a subclass overrides it.
     */
    public boolean hasOwnership() {return true;}
    public boolean hasSectionLayouts() {return false;}
    public boolean hasHelpContents() {return false;}

    public RowDataModel getNotificationParentRowDataModel() {return null;}

    /**
     * Visits the top row model first, flagged true, then each child model in array order, flagged
     * false. A null top model or a null child array is skipped, so an agent with neither produces
     * no callbacks.
     */
    public void invokeOnAllRowDataModels(RowDataModelMappable mappable) throws AppException {
        if(getTopRowDataModel() != null) {
            mappable.handleRowDataModel(getTopRowDataModel(), true);
        }
        RowDataModel [] childRowDataModels = getChildRowDataModels();
        if(childRowDataModels != null) {
            for(int i=0; i < childRowDataModels.length; i++) {
                mappable.handleRowDataModel(childRowDataModels[i], false);
            }
        }
    }

    /**
     * @see com.solbevex.mig.server.agent.EntityAgent#search(SolbevexObjectSearchRequest, ServerConnectionImpl)
     */
    public SolbevexObjectSearchResult search(SolbevexObjectSearchRequest searchRequest, ServerConnectionImpl serverCon) throws AppException {
        // All search logic is in ExtractionUtils; passing this gives it the subclass hooks along
        // with the request.
        return ExtractionUtils.search(this,searchRequest,serverCon);
    }

    
    public void setDependencyViews(String [] _dependencyViews){
        dependencyViews = _dependencyViews;
    }
    
    public String [] getDependencyViews(){
        return dependencyViews;
    }
    
    /**
     * @see com.solbevex.mig.server.agent.EntityAgent#loadChildren(SolbevexObject, ServerConnectionImpl)
     */
    public void loadChildren(SolbevexObject solbevexObject, ServerConnectionImpl serverCon) throws AppException {
        // ExtractTransactionImpl.addSolbevexObject calls this before walking the object's children
        // enumeration, so the dependency walk only sees the children loaded here.
        ExtractionUtils.loadChildren(this,solbevexObject,serverCon);
    }

    /**
     * @see com.solbevex.mig.server.agent.EntityAgent#extract(SolbevexObject, ServerConnectionImpl)
     */
    public void extract(SolbevexObject solbevexObject, ServerConnectionImpl serverCon) throws AppException {
        // Called by writeContentBundle once for each object in the global list, before the object
        // is written to the bundle.
        ExtractionUtils.extract(this,solbevexObject,serverCon);
    }

    /**
     * Builds the query used to extract a row out of Solbevex.
     */
    public String [] buildExtractionQuery(RowDataModel rowDataModel, SolbevexObject solbevexObject, boolean primaryKeyOnly) {
		// primaryKeyOnly is forwarded unchanged; ExtractionUtils builds the returned query strings
		// from this agent and the given row model.
		return ExtractionUtils.buildExtractionQuery(this, rowDataModel, solbevexObject, primaryKeyOnly);
    }

    public BundleValidationException checkForExistence(SolbevexObject solbevexObject, ServerConnectionImpl serverCon) throws AppException {
        return ExtractionUtils.checkForExistence(this, solbevexObject, serverCon);
    }

    /**
     * A reference-data mode of 0 turns reference-data remapping on and any other value turns it
     * off. Customized-data remapping is always passed as false from this overload, while the
     * two-argument overload leaves both choices to ExtractionUtils.
     */
    public BundleValidationException checkForExistence(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, ImportFlags importFlags) throws AppException {
        boolean remapReferenceData = false;
		boolean remapCustomizedData = false;
        if(importFlags.getReferenceDataMode() != 0) {
            remapReferenceData = false;
        } else {
            remapReferenceData = true;
        }
        return ExtractionUtils.checkForExistence(this, solbevexObject, serverCon, remapReferenceData, remapCustomizedData);
    }


    /**
     * setImportAction
     */
    public void setImportAction(SolbevexObject solbevexObject, ImportFlags importFlags) throws AppException {
        DerivationUtils.setImportAction(this, solbevexObject, importFlags);
    }

    /**
     * Abstract, so every concrete agent must decide from the import flags whether it may create
     * and whether it may replace.
     */
    public abstract boolean canCreate(ImportFlags importFlags);
    public abstract boolean canReplace(ImportFlags importFlags);

    /**
     * Gets the primary key of the destination secondary instance.
     *
     * @return The destination primary key value.
     */
    public Object getDestinationPrimaryKey(SolbevexObject LK) {
        // Both destination key lookups read from the top row model only, so child row models play
        // no part in the key returned.
        return MigratorUtils.getDestinationPrimaryKey(LK, getTopRowDataModel());
    }

    public Object getDestinationUserKey(SolbevexObject LK) {
        return MigratorUtils.getDestinationUserKey(LK, getTopRowDataModel());
    }

    public void deriveKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache renormalizationCache, ImportFlags importFlags) throws AppException {
        DerivationUtils.deriveKeyValues(this, solbevexObject, serverCon, validationExceptionList, seedDataSequenceCache, renormalizationCache, importFlags);
    }

    /**
     * Unlike the six-argument overload, this one does not pass the agent to DerivationUtils and
     * takes the row model and reference-data mode explicitly. With debug set it first prints the
     * concrete agent class name to standard output.
     */
    public void deriveKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, RowDataModel rowDataModel, int referenceDataMode, SeedDataSequenceCache seedDataSequenceCache, boolean debug) throws AppException {
        if(debug) {
        	System.out.println("deriveKeyValues2: " + this.getClass().getName());;
        }
        DerivationUtils.deriveKeyValues(solbevexObject, serverCon, validationExceptionList, rowDataModel, referenceDataMode, seedDataSequenceCache, debug);
    }

    /**
     * deriveNonStandardKeyValues
     */
    public void deriveNonStandardKeyValues(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, SeedDataSequenceCache seedDataSequenceCache, RenormalizationCache renormalizationCache, ImportFlags importFlags) throws AppException {

    }

    /**
     * Delegates with the caller's exception list and renormalization cache, which DerivationUtils
     * receives by reference.
     */
    public void validate(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, RenormalizationCache renormalizationCache, ImportFlags importFlags) throws AppException {
        DerivationUtils.validate(this, solbevexObject, serverCon, validationExceptionList, renormalizationCache, importFlags);
    }

    /**
     * validateNonStandardColumns
     */
    public void validateNonStandardColumns(SolbevexObject solbevexObject, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList, RenormalizationCache renormalizationCache) throws AppException {
    }

    /**
     * Imports a whole array of objects through ImportUtils on the caller's JDBC connection.
     * SQLException is declared alongside AppException, so it may propagate to the caller.
     */
    public void importToDB(SolbevexObject [] SOLBEVEX_OBJECT_LIST, Connection dbCon, ServerConnectionImpl serverCon, ImportTransactionImpl importImpl, ImportLog importLog) throws AppException, SQLException {
    	ImportUtils.importToDB(this, SOLBEVEX_OBJECT_LIST, dbCon, serverCon, importImpl, importLog);
    }

    public void saveToDB(SolbevexObject solbevexObject, RowDataModel rowDataModel, Connection dbCon, ServerConnectionImpl serverCon, ImportLog importLog) throws AppException, SQLException {
        // A fresh empty capsule is built on each call from the row model through the subclass
        // factory. The subclass debug flag is passed as the debug level.
        ImportUtils.saveToDB(createEmptyCapsule(rowDataModel),
							 solbevexObject, rowDataModel, dbCon,
							 serverCon, getAgentDebugLevel(), importLog);
    }

    /**
     * Nested Entity handleCacheInvalidation
     */
    public void handleCacheInvalidation(SolbevexObject solbevexObject) {
    	ImportUtils.handleCacheInvalidation(this, solbevexObject);
    }



    /**
     * Factory used by saveToDB; it must return a capsule for the given row model.
     */
    public abstract BaseCapsule createEmptyCapsule(RowDataModel rowDataModel);

    /**
     * @return the debug level.
     */
    protected abstract boolean getAgentDebugLevel();

    /**
     * testForRegression
     */
    public void testForRegression(ServerConnectionImpl serverCon) throws AppException {
        // ExtractTransactionImpl.test calls this for every entity id that resolves to an agent.
        ExtractionUtils.testForRegression(this, serverCon);
    }

    /**
     * preCommitPostProcessing
     */
    public void preCommitPostProcessing(SolbevexObject lk, ServerConnectionImpl serverCon, Connection dbCon) throws AppException {
        // Nothing in default agent
    }


    /**
     * deleteMarked
     */
    public void deleteMarked(SolbevexObject [] solbevexObjects, Connection dbCon, ServerConnectionImpl serverCon, ImportLog importLog) throws AppException, SQLException {
        // Marked objects are deleted on the supplied connection through ImportUtils.
        ImportUtils.deleteMarked(this, solbevexObjects, dbCon, serverCon, importLog);
    }

    /**
     * postCommitPostProcessing
     */
    public void postCommitPostProcessing(SolbevexObject lk, ServerConnectionImpl serverCon, ImportLog importLog) throws AppException {
        // Nothing in default agent
    }

}
