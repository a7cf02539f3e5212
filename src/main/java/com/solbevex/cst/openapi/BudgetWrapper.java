/*
 * Wraps one Budget bean for the open API import layer. The budget is either loaded by ID through
 * initExisting or built empty by initNew, and validated setters then fill its header fields,
 * linked entity, period range, lines and cells. setPeriod must run before createNewBudgetLine or
 * setBudgetCellData, because line cells are built one per period capsule and cell writes index
 * into that list. All line-level setters and getters act on currentBudgetLineCapsule, which
 * createNewBudgetLine or setCurrentBudgetLineCapsule selects together with a 20-entry working copy
 * of its user data. Several string setters record bad input in the inherited error collector
 * instead of throwing. save recomputes totals, commits changed PFM requests and the budget in one
 * batch transaction, and flushes the cache, while lock turns lock conflicts into OpenAPIException
 * code 4.
 */
package com.solbevex.cst.openapi;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.cst.bean.Budget;
import com.solbevex.cst.capsule.BudgetAccessCapsule;
import com.solbevex.cst.capsule.BudgetLineCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;
import com.solbevex.cst.capsule.BudgetLinkedEntityCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.server.OrgUnitAgentImpl;
import com.solbevex.sc.bean.Validation;
import com.melsaro.itg.util.integration.IntegrationUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *
 * <P> Wrapper class of a Budget
 *
 */
public class BudgetWrapper extends EntityWrapper {

   // validation IDs
   static final Integer STATUS_VAL_ID = new Integer(2198);
   /**
    * IDs of the Validation beans that Home.load fetches and OpenAPIUtils checks strings against.
    * 2190 is used by setLineType, 2191 by setLineCategory, 2405 by setLineExpenseType and 2624 by
    * setRegion, while STATUS_VAL_ID above serves validateStatus.
    */
   static final Integer LINE_TYPE_VAL_ID = new Integer(2190);
   static final Integer LINE_CATEGORY_VAL_ID = new Integer(2191);
   static final Integer LINE_EXPENSE_TYPE_VAL_ID = new Integer(2405);
   static final Integer REGION_VAL_ID = new Integer(2624);

   // validation IDs for unlinked entity
   static final Integer UNLINKED_ORG_UNIT_VAL_ID = new Integer(2369);
   /**
    * Validations for entities that are not yet linked, chosen by entity type in
    * validateLinkedEntity. A name that the chosen validation rejects makes
    * setBudgetAssociatedEntity record an error instead of linking anything.
    */
   static final Integer UNLINKED_PROGRAM_VAL_ID = new Integer(2188);
   static final Integer UNLINKED_PROPOSAL_VAL_ID = new Integer(2438);
   static final Integer UNLINKED_PROJECT_VAL_ID = new Integer(2189);
   static final Integer UNLINKED_ASSET_VAL_ID = new Integer(2444);

   // budget user data fields
   BudgetUserDataFieldSetWrapper budgetFieldSetWrapper;
   
   // budget line user data fields
   BudgetLineUserDataFieldSetWrapper budgetLineFieldSetWrapper;
 
   // userdata maps, loaded once and kept in the BudgetWrapper
   HashMap budgetUserDataMap;
   /**
    * The two token maps are fetched on first use by getBudgetFieldsWrapper and
    * getBudgetLineFieldsWrapper and then reused for the life of this wrapper, as are the two
    * field-set wrappers built from them.
    */
   HashMap budgetLineUserDataMap;
  
   // budget
   Budget budget;
   /**
    * Set only by initExisting. getBudgetId reads the ID from the bean, not from this field.
    */
   Integer budgetId;
   /**
    * Number of enabled period capsules, computed on the first getPeriodCount call and returned
    * unchanged afterwards.
    */
   Integer periodCount;
   /**
    * Cached region and its local currency. setRegion fills both at once, while getRegion and
    * getLocalCurrency load them lazily from the budget's region code while they are still null.
    */
   Region region;
   Currency localCurrency;
   /**
    * One timestamp taken when the wrapper is built and passed to every resetAsNewCopy call, for
    * the budget, each new line and each new cell alike.
    */
   Timestamp timestamp = new Timestamp(System.currentTimeMillis());

   /**
    * The line that every line-level getter and setter works on. It stays null until
    * createNewBudgetLine or setCurrentBudgetLineCapsule runs, so one of those must come first.
    */
   BudgetLineCapsule currentBudgetLineCapsule;
   /**
    * Working copy of the current line's 20 user data columns: slot i holds column i+1.
    * setBudgetLineUserData edits a slot and then writes the whole list back to the line.
    */
   List currentBudgetLineCapsuleUserDataList;
   /**
    * Start dates of the first and last budget periods, set by initExisting or setPeriod. save
    * requires both of them for a new budget.
    */
   Date budgetStartPeriodStartDate;
   Date budgetEndPeriodStartDate;
   /**
    * Line capsules keyed by line ID, built only in initExisting. Lines created later by
    * createNewBudgetLine are not put into it.
    */
   HashMap budgetLineHash;
   
   /**
    * Roll-up code held until save. save writes it only when the budget is linked to a program or a
    * project and writes MANUAL otherwise.
    */
   String actualsRolledUp = "MANUAL";

   
   /**
    * Hands the import context to EntityWrapper. initExisting or initNew must follow before the
    * other methods, because they read and write budget.
    */
   public BudgetWrapper(OpenAPIContext importContext) {
      super(importContext);
  }

   /**
    * Load an existing Budget.
    */
   public void initExisting(Integer _budgetId) throws AppException, OpenAPIException {
      // Loads the budget through the cached Budget class and throws OpenAPIException code 1,
      // naming the requested ID, when Home.load gives null. It then converts the budget's stored
      // start and end period codes into start dates and indexes the existing lines by line ID.
      budgetId = _budgetId;

      // load the budget
      budget = (Budget)Home.load(budgetClass == null ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget")) : budgetClass, budgetId, getRemoteServerConnection());

      if(budget == null) {
         throw new OpenAPIException(1, 
            ResourceUtil.getMessage("KCST_Messages", "BUDGET_DOESNOT_EXIST").getMessage(_budgetId.toString()));
      }

      // These dates are returned by getBudgetStartDate and getBudgetEndDate. A loaded budget gets
      // them here instead of from setPeriod.
      budgetStartPeriodStartDate = PeriodAgent.getPeriodStart(getRemoteServerConnection(), budget.getStartPeriod().getCodeAsInteger());
      budgetEndPeriodStartDate = PeriodAgent.getPeriodStart(getRemoteServerConnection(), budget.getEndPeriod().getCodeAsInteger());

      List budgetLines = this.getBudgetLineCapsules();
      // The hash is created even when the budget has no lines, so budgetLineExists on a loaded
      // budget answers false instead of meeting a null map.
      budgetLineHash = new HashMap();
      if( budgetLines != null && budgetLines.size() > 0 ) {
         for(int i=0; i < budgetLines.size(); i++) {
            budgetLineHash.put(((BudgetLineCapsule)budgetLines.get(i)).getLineId(), budgetLines.get(i));
         }
      }
   }


   /**
    * Init a new Budget
    */
   public void initNew() throws AppException {

      //////////////// Create new empty Budget
      budget = new Budget(getRemoteServerConnection());

      // An empty linked-entity capsule is attached so that save, setActiveFlag and the
      // associated-entity setters can call getBudgetLinkedEntity without a null check.
      budget.setBudgetLinkedEntity(new BudgetLinkedEntityCapsule());

      // Give the current user full access and add to list
      Collection budgetAccessCapsules = new ArrayList();
      // The creating user is the only access entry of the new budget, with all four edit flags
      // (actual, basic, plan, security) set to Y. The user ID and name come from the server
      // connection.
      BudgetAccessCapsule budgetAccessCapsule = new BudgetAccessCapsule();
      budgetAccessCapsule.setEditActualFlag("Y");
      budgetAccessCapsule.setEditBasicFlag("Y");
      budgetAccessCapsule.setEditPlanFlag("Y");
      budgetAccessCapsule.setEditSecurityFlag("Y");
      budgetAccessCapsule.setUserId(getServerConnectionImpl().getUserID());
      budgetAccessCapsule.setUsername(getServerConnectionImpl().getUsername());
      budgetAccessCapsules.add(budgetAccessCapsule);
      budget.setAccessCapsules(budgetAccessCapsules);
      
      // Create an empty line capsules and add to budget
      budget.setLineCapsules(new ArrayList());

      // Set initial values
      budget.resetAsNewCopy(new CodeString(getUsername(), getUserId()), timestamp);
      // resetAsNewCopy stamps the budget with the current user and the wrapper timestamp. Then
      // BizBean.newId draws a fresh key for the BudgetDataBean class, which is loaded by name once
      // and cached in budgetDataBeanClass.
      budget.setKey(BizBean.newId(budgetDataBeanClass == null 
         ? (budgetDataBeanClass = loadClass("com.solbevex.cst.bean.BudgetDataBean")) : budgetDataBeanClass, getRemoteServerConnection()));

      //set default values
      budget.setShowActualsFlag(Boolean.FALSE);
      // New budgets start inactive, with actuals hidden and the roll-up code MANUAL. save may
      // clear the active flag again or replace the roll-up code, depending on the linked entity.
      budget.setActiveFlag(Boolean.FALSE);
      budget.setActualsRolledUpCode("MANUAL");

      // Both flags start false. createNewBudgetLine and setLineExpenseType unbox
      // getCapExOpExEnabledFlag, so a new budget needs a non-null value here.
      budget.setCapExOpExEnabledFlag(Boolean.FALSE);
      budget.setSynchStaffProfFlag(Boolean.FALSE);

   }

   /**
    * Create a new Budget line with default values and make it the current line.
    */
   public void createNewBudgetLine() throws AppException {
      // Each cell's local currency and exchange rate come from the region, so the system region is
      // applied when none was set yet.
      if( region == null ) {
         setDefaultRegion();
      }

      CodeString currentUser = new CodeString(getUsername(), getUserId());
      BudgetLineCapsule budgetLineCapsule = new BudgetLineCapsule();

      // The line starts with CAPEX as its expense type and N for SynchStaffProf. The end of this
      // method replaces CAPEX with OPERATING when CapEx/OpEx is disabled.
      budgetLineCapsule.resetAsNewCopy(currentUser, timestamp);
      budgetLineCapsule.setExpenseType(new CodeString("CAPEX", "CAPEX"));      
      budgetLineCapsule.setSynchStaffProfFlag("N");

      List budgetLineUserDataList = new ArrayList();
      // Twenty empty CodeString entries are created, matching the 20 columns that
      // setCurrentBudgetLineCapsule later copies from the line.
      for(int i=0; i<20; i++) {
         budgetLineUserDataList.add(new CodeString());
      }
      budgetLineCapsule.setUserData(budgetLineUserDataList);

      List lineCellCapsules = new ArrayList();
      List periodCapsules = getPeriodCapsules();

      // Period capsules exist only after setPeriod, or on a loaded budget. A null list here is a
      // call-order error and is reported as an unchecked exception.
      if(periodCapsules == null) {
        throw new RuntimeException("You probably didn't call \"setPeriod()\" before calling \"createNewBudgetLine()\".");
      }

      // Cells are built in period order so that cell i belongs to period capsule i, which
      // setBudgetCellData relies on. A disabled period gets a null entry to keep that alignment,
      // while a null capsule adds no entry at all.
      for(int i=0; i<periodCapsules.size(); i++) {
         PeriodCapsule periodCapsule = (PeriodCapsule) periodCapsules.get(i);
         
         if( periodCapsule != null ) {          
            BudgetLineCellsCapsule budgetLineCellCapsule = null;

            if( periodCapsule.isDisabled() ) {
               lineCellCapsules.add(null);
            }
            else {
               budgetLineCellCapsule = new BudgetLineCellsCapsule();

               // default the currency to the local currency of the budget's region
               CurrencyCell currencyCell = new CurrencyCell();
               // Each cell defaults to the region's currency, at the rate that applies on its
               // period's start date. For example, a line over three monthly periods gets three
               // rates, one for each month start.
               currencyCell.setLocalCurrencyId(getRegion().getCurrency().getCodeAsInteger());
               currencyCell.setExchangeRate(getLocalCurrency().getExchangeRateByDate(periodCapsule.getPeriodStartDate()));
               currencyCell.setExchangeDate(periodCapsule.getPeriodStartDate());

               budgetLineCellCapsule.setPeriodId(periodCapsule.getPeriodId());
               budgetLineCellCapsule.setCurrencyCell(currencyCell);
               budgetLineCellCapsule.resetAsNewCopy(currentUser, timestamp);
               lineCellCapsules.add(budgetLineCellCapsule);
            }
         }
      }

      budgetLineCapsule.setLineCellCapsules(lineCellCapsules);

      // getLineCapsules may give null for a budget whose lines were never set. In that case a new
      // list is created, and setting it back on the budget below makes the new line part of the
      // budget.
      List budgetLineCapsules = budget.getLineCapsules();
      if( budgetLineCapsules == null ) {
         budgetLineCapsules = new ArrayList();
      }

      budgetLineCapsules.add(budgetLineCapsule);
      budget.setLineCapsules(budgetLineCapsules);

      //set the current line capsule
      setCurrentBudgetLineCapsule(budgetLineCapsule);

      // This must run after the line becomes current, because setLineExpenseType writes to
      // currentBudgetLineCapsule. The CodeString overload is used, so there is no validation
      // lookup, and the line ends as OPERATING.
      if (!getCapExOpExEnabledFlag()) {
         setLineExpenseType(new CodeString("OPERATING", "OPERATING"));
      }

   }



   /*
   ***
   * Budget user data fields
   ***
   */

   public void applyBudgetField(String _token, Object objectToValidate, boolean applyNull) throws AppException {

      // The incoming token is first reduced and then mapped to its meaning token, and the budget
      // field set applies the value under that token. applyNull is passed through unchanged, and a
      // RemoteException becomes an AppException.
      try {
         String reducedToken = getBudgetFieldsWrapper().getReducedToken(_token);
         reducedToken = getBudgetFieldsWrapper().mapToMeaningToken(reducedToken);
         this.getBudgetFieldsWrapper().applyField(reducedToken, objectToValidate, true, applyNull);
      }
      catch(RemoteException re) {
         throw new AppException(re);
      }

   }

   /**
    * Same reduce, map and apply steps as applyBudgetField, but against the budget line field set
    * wrapper.
    */
   public void applyBudgetLineField(String _token, Object objectToValidate, boolean applyNull) throws AppException {

      try {
         String reducedToken = getBudgetLineFieldsWrapper().getReducedToken(_token);
         reducedToken = getBudgetLineFieldsWrapper().mapToMeaningToken(reducedToken);
         this.getBudgetLineFieldsWrapper().applyField(reducedToken, objectToValidate, true, applyNull);
      }
      catch(RemoteException re) {
         throw new AppException(re);
      }

   }



   /**
    * Lock Budget.
    */
   public void lock() throws AppException, OpenAPIException {

      // A lock conflict can arrive either directly as a LockException or wrapped inside an
      // AppException. Both become OpenAPIException code 4 with the budget name after a debug log,
      // and any other AppException is rethrown unchanged.
      try {
        budget.lock(getRemoteServerConnection());
      }
      catch(LockException e) {
         logger.log(LogLevel.DEBUG, "BudgetWrapper.lock(): Got LockException.", e);
         throw new OpenAPIException(4,
            ResourceUtil.getMessage("KCST_Messages", "BUDGET_LOCKED").getMessage(budget.getBudgetName()));
      }
      catch(AppException ae) {
         if(ae.getException() != null && ae.getException() instanceof LockException) {
            logger.log(LogLevel.DEBUG, "BudgetWrapper.lock(): Got LockException.", ae.getException());

            throw new OpenAPIException(4,
               ResourceUtil.getMessage("KCST_Messages", "BUDGET_LOCKED").getMessage(budget.getBudgetName()));
         }
         else {
            throw ae;
         }
      }
   }

   /**
    * Unlock Budget.
    */
   public void unlock() throws AppException {
      // Does nothing when there is no budget, so it is harmless after initExisting found no budget
      // and left the field null.
      if (budget != null) {
         budget.unlock();
      }
   }

   /**
    * Save Budget. 
    */
   public void save() throws AppException, OpenAPIException {
      // The batch is created outside the try so that the finally block can call cleanup on it
      // whichever step throws.
      BatchTransaction bt = new BatchTransaction();
      
      try {
         //check status
         if (budget.getStatus() == null || budget.getStatus().getCodeAsString().equals("")) {
            // A missing or empty status defaults to NEW, with its display text read from the
            // KNTA_Resources bundle.
            budget.setStatus(new CodeString(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"), "NEW"));
         }
         
         //check region
         if (this.region == null) {
            this.setDefaultRegion();
         }
         
         if (budget.getNoteCollection() == null) {
            budget.setNoteCollection(new NoteCollection());
         }
         
         // unlink linked entity
         if( !hasLinkedEntity(budget) ) {
            // Without a complete link (see hasLinkedEntity), any partial link is removed and the
            // budget is made inactive. This overrides an earlier setActiveFlag(TRUE).
            budget.getBudgetLinkedEntity().removeEntityLink();
            
            // make the budget file inactive
            budget.setActiveFlag(Boolean.FALSE);
         }
         
         // The code chosen through setActualsRolledUpCode is kept only for budgets linked to a
         // program or a project. For example, a budget linked to an asset is saved with MANUAL
         // even if another code was set.
         if( hasLinkedEntity(budget) && (DBConstants.PROGRAM_ENTITY_INTEGER_ID.equals(budget.getBudgetLinkedEntity().getLinkedEntityTypeId())
               || DBConstants.PROJECT_ENTITY_INTEGER_ID.equals(budget.getBudgetLinkedEntity().getLinkedEntityTypeId())) ) {
            budget.setActualsRolledUpCode(actualsRolledUp);
         }
         else {
            budget.setActualsRolledUpCode("MANUAL");
         }
         
         Budget oldBudget = null;
         
         // For an existing budget the stored copy is loaded, passed to calculateTotal together
         // with -1, and later handed to IntegrationUtils.handleBudgetCost alongside the edited
         // budget. For a new budget oldBudget stays null.
         if( !budget.isNew() ) {             
            oldBudget = (Budget)Home.load(budgetClass == null 
               ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget")) : budgetClass, budget.getBudgetId(), getRemoteServerConnection());
           
            // recalculate the plan & actual totals
            budget.calculateTotal(getRemoteServerConnection(), -1, oldBudget);
         }
         else {
            // A new budget needs both period start dates from setPeriod. Without them the save
            // stops here with OpenAPIException code 4, before anything is added to the batch.
            if( budgetStartPeriodStartDate == null || budgetEndPeriodStartDate == null )   {
               throw new OpenAPIException(4,
                  ResourceUtil.getMessage("KCST_Messages", "BUDGET_LOCKED").getMessage());
            }
           
            // Calculate the total plan value
            budget.calculateTotal(getRemoteServerConnection());
         }
      
         // Change PFM Element & Assignments
         List toBeSavedList = budget.getUpdatedPFMEntities(getRemoteServerConnection(), budget);           
         // The PFM requests from getUpdatedPFMEntities are added to the batch in reverse list
         // order, before the budget. After setup they are saved in forward order, and all of them
         // commit with the budget at bt.commit.
         boolean savePFM = ((toBeSavedList != null) && (toBeSavedList.size() > 0));
         UserRequest req = null;
         if( savePFM ) {
            for( int i=toBeSavedList.size()-1;  i >= 0; i-- ) {
               req = (UserRequest)toBeSavedList.get(i);               
               bt.add(req.getRequest());
            }
         }

         // The budget joins the batch after the requests and before setup. Home.save below then
         // writes it inside the same batch.
         bt.add(budget);
         // An existing budget whose transaction context carries a pool ID reuses that pool for the
         // batch. New budgets, and budgets without a pool ID, use the default setup.
         if( !budget.isNew() && budget.getTransactionContext() != null && budget.getTransactionContext().getPoolId() != null) {
            bt.setup(getRemoteServerConnection(), budget.getTransactionContext().getPoolId());
         }
         else {
            bt.setup(getRemoteServerConnection());
         }

         // Save the updated PFM requests within the batch transaction.
         if( savePFM ) {
            for( int i=0; i < toBeSavedList.size(); i++ ) {
               req = (UserRequest)toBeSavedList.get(i);
               UserRequest.save(req, null, bt);
               // Each saved request's cache entry is flushed by request ID. The Request class is
               // loaded by name once and cached in requestClass.
               Home.flushCache(requestClass == null 
                  ? (requestClass = loadClass("com.solbevex.crt.bean.Request")) : requestClass, req.getRequest().getRequestId());
            }
         }
         
         //check budget cost
         IntegrationUtils.handleBudgetCost(oldBudget,budget);
         
         // Save budget
         Home.save(budget, bt);
         // Nothing is committed before this point. A failure in any earlier step leaves the batch
         // uncommitted and goes through the same lock translation as lock().
         bt.commit();
      }
      catch(LockException e) {
         logger.log(LogLevel.DEBUG, "BudgetWrapper.lock(): Got LockException.", e);

         throw new OpenAPIException(4,
            ResourceUtil.getMessage("KCST_Messages", "BUDGET_LOCKED").getMessage(budget.getBudgetName()));
      }
      catch(AppException ae) {
         if(ae.getException() != null && ae.getException() instanceof LockException) {
            logger.log(LogLevel.DEBUG, "BudgetWrapper.lock(): Got LockException.", ae.getException());

            throw new OpenAPIException(4,
               ResourceUtil.getMessage("KCST_Messages", "BUDGET_LOCKED").getMessage(budget.getBudgetName()));
         }
         else {
            throw ae;
         }
      }
      finally {
         // cleanup runs on success and on failure alike. After it, the budget's cache entry is
         // flushed whenever the budget has an ID, including after a failed save.
         bt.cleanup();

         // Clear cache
         if( budget.getBudgetId() != null ) {
           Home.flushCache(budgetClass == null 
              ? (budgetClass = loadClass("com.solbevex.cst.bean.Budget")) : budgetClass, budget.getBudgetId());
         }
      }
   }
   
   /**
    * Check whether a budget has an linked entity
    */
   boolean hasLinkedEntity(Budget budget) {
      // True only when the capsule exists and both the type string and the entity CodeString are
      // non-null and non-empty. A type without an entity counts as no link, and save then unlinks
      // the budget.
      return (budget.getBudgetLinkedEntity() != null 
            && budget.getBudgetLinkedEntity().getLinkedEntityType() != null
            && !"".equals(budget.getBudgetLinkedEntity().getLinkedEntityType()) 
            && budget.getBudgetLinkedEntity().getLinkedEntity() != null
            && !budget.getBudgetLinkedEntity().getLinkedEntity().isEmpty());
   }


   /**
    * Helper method for autovalidating status value.
    */
   public CodeString validateStatus(String statusName) throws AppException {
      // A null or empty name gives null without any lookup. Any other name is checked as a
      // single-element autocomplete value against the status validation, together with the context
      // packet, the resolved tokens and the import context.
      try {
         if( statusName == null || "".equals(statusName) ) {
            return null;
         }
         else {
            return OpenAPIUtils.validateAutoComplete("Status",  
              (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, STATUS_VAL_ID, getRemoteServerConnection()), 
              false, new String[] {statusName}, getContextPacket(), resolvedTokens, getImportContext());
         }
      }
      catch(RemoteException re) {
         throw new AppException(re);
      }
   }
   
   /**
    * Set NAME of Budget. 
    */
   public void setBudgetName(String budgetName) {
      if( getBudgetName() == null || !"".equals(getBudgetName()) || !budgetName.equals(getBudgetName()) ) {
          budget.setBudgetName(budgetName);
      }      
   }
   
   /**
    * Set DESCRIPTION of Budget. 
    */
   public void setDescription(String description) {
      if( getDescription() == null || !"".equals(getDescription()) || !description.equals(getDescription()) ) {
         budget.setDescription(description);
      }
   }
   
   /**
    * Set STATUS of Budget. 
    * The value is validated; an invalid value is reported as an error.
    */
   public void setStatus(String statusName) throws AppException {
      
      // An empty name leaves the status as it is. A name the validation does not match adds an
      // error to the collector instead of throwing.
      if( statusName == null || "".equals(statusName) ) {
         return;
      }
      else {
         // validate the String against the validation
         CodeString statusCS = this.validateStatus(statusName);
      
         if( statusCS != null && !"".equals(statusCS.getCodeAsString()) ) {
            // Delegates to the CodeString overload, which skips the write when the value equals
            // the current status.
            setStatus(statusCS);
            
           logger.log(LogLevel.DEBUG, "BudgetWrapper.setStatus(): status = {" + statusCS.getCodeAsString() + ", " 
                 + statusCS.getMeaning() + "}.}");
         }
         else {
            super.getErrorCollector().addError(2, "invalid Status '" + statusName + "'.");
         }
      }
   }
  
   /**
    * Writes the status only when it differs from the budget's current status. The current status
    * is dereferenced here, so it must be non-null.
    */
   public void setStatus(CodeString status) {
      if( !getBudgetStatus().equals(status) ) {
         budget.setStatus(status);
      }
   }
   
  /**
   *  Set CapEx OpEx enabled flag of Budget. 
   */
   public void setCapexOpexEnabledFlag(Boolean capexOpexEnabledFlag) {
      // A null flag is ignored. When the COST_CAPITALIZATION_ENABLED server property is off, any
      // requested value is replaced by false, so TRUE is stored as FALSE.
      if( capexOpexEnabledFlag == null ) {
         return;
      }
      
      // if server property is not on, then always set to false
      if( !Server.getBooleanServerProperty("COST_CAPITALIZATION_ENABLED") ) {
         capexOpexEnabledFlag = new Boolean(false);
      }
      
      if( getCapExOpExEnabledFlag() == null || !capexOpexEnabledFlag.equals(getCapExOpExEnabledFlag()) ) {
         budget.setCapExOpExEnabledFlag(capexOpexEnabledFlag);
      }
   }
   
   
   /**
    * Set ACTUALS ROLLED UP option of Budget. 
    */
   public void setActualsRolledUpCode(String actualsRolledUpCode) {
      // Only stores the code in actualsRolledUp; save decides whether it reaches the budget. A
      // null code is ignored.
      if( actualsRolledUpCode == null ) {
         return;
      }
      
      if( getActualsRolledUpCode() == null || !actualsRolledUpCode.equals(actualsRolledUp) ) {         
         actualsRolledUp = actualsRolledUpCode;
      }
   }


   /**
    * Set ACTIVE INACTIVE FLAG of Budget.
    * 
    */
   public void setActiveFlag(Boolean activeFlag) {
      // Besides writing the flag, this marks the linked-entity capsule dirty. save can still reset
      // the flag to FALSE when the budget has no complete linked entity.
      if( getActiveFlag() == null 
            || !activeFlag.equals(getActiveFlag()) ) {
         budget.setActiveFlag(activeFlag);
         budget.getBudgetLinkedEntity().setDirty(true);
      }
   }
   
   
   /** 
    * Set SHOW ACTUALS flag of Budget. 
    */
   public void setShowActualsFlag(Boolean showActualsFlag) {
      if( getShowActualsFlag() == null 
            || !showActualsFlag.equals(getShowActualsFlag()) ) {
         budget.setShowActualsFlag(showActualsFlag);
      }
   }
   

   /** 
    * Set the REGION of Budget to the system region.
    * 
    * @throws AppException
    */
   public void setDefaultRegion() throws AppException  {
      // Loads the system region through the org unit agent and applies it with setRegion, which
      // also caches the region and its local currency.
      setRegion(OrgUnitAgentImpl.ME.loadSystemRegion(getRemoteServerConnection()));
   }

   /**
    * Set REGION of Budget by region name.
    */
   public void setRegion(String regionName) throws AppException {
      try {
         // Empty input, and names that the region validation rejects, return silently. A name the
         // validation accepts but Region.getRegionByName cannot find adds a REGION_NOT_FOUND
         // error.
         if( regionName == null || "".equals(regionName ) ) {
            return;
         }
  
         // validate the String against the validation
         CodeString regionCS =  OpenAPIUtils.validateAutoComplete("Region",  
            (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, REGION_VAL_ID, getRemoteServerConnection()), 
            false, new String[] {regionName}, getContextPacket(), resolvedTokens, getImportContext());
  
         if( regionCS == null || "".equals(regionCS.getMeaning()) ) {
            return;
         }
  
         // The lookup uses the validated meaning, not the raw input, so a partial name that
         // autocompletes still resolves to the full region.
         Region region = Region.getRegionByName(getRemoteServerConnection(), regionCS.getMeaning());               
         if( region == null ) {
            super.getErrorCollector().addError(2, 
                  ResourceUtil.getMessage("KCST_Messages", "REGION_NOT_FOUND").getMessage(regionName));
            return;
         }
        
         setRegion(region);
      }
      catch(RemoteException re) {
         throw new AppException(re);
      }

   }


   /**
    * Set REGION of Budget. 
    */
   public void setRegion(Region region) throws AppException {
      // Stores the region as a name/ID pair and refreshes the cached local currency from the
      // region's currency code. Lines created afterwards use that currency, while cells that
      // already exist keep their earlier currency.
      budget.setRegion(new CodeString(region.getRegionName(), region.getRegionId()));
      localCurrency = Currency.getCurrencyById(getRemoteServerConnection(), region.getCurrency().getCodeAsInteger());
      this.region = region;

      logger.log(LogLevel.DEBUG, "BudgetWrapper.setRegion(): region = {" + region.getRegionId() + ", " 
         + region.getRegionName() + "}.}");
   }

   
   /** 
    * Set the START & END PERIODs of Budget. 
    */
   public void setPeriod(String startDateString, String endDateString, String periodTypeName) throws AppException {
      Date startDate = null;
      Date endDate    = null;
      
      try {
          // Each date is parsed on its own. A date that fails to parse adds an error and stays
          // null, and the Date overload is still called with it.
          startDate = OpenAPIUtils.getCalendar(startDateString, getServerConnectionImpl()).getTime();
      }
      catch(ParseException pe) {
          super.getErrorCollector().addError(2, "invalid start date '" + startDateString + "'.");
      }
      
      try {
          endDate = OpenAPIUtils.getCalendar(endDateString, getServerConnectionImpl()).getTime();
      }
      catch(ParseException pe) {
          super.getErrorCollector().addError(2, "invalid end date '" + endDateString + "'.");
      }
      
      setPeriod(startDate, endDate, periodTypeName);
   }
    
   /** 
    * Set the START & END PERIODs of Budget. 
    * 
    * Users would enter dates according to the display time period, 
    * e.g. quarterly period, so we need to convert the new dates 
    * entered by users to the corresponding monthly period. 
    * For example, assume that start date is entered as "2/5/2005" by user
    * as quarterly period, then we should find the appropriate
    * new monthly period in which the new date is, and set the
    * start period to that monthly period.
    */
   public void setPeriod(Date startDate, Date endDate, String periodTypeName) throws AppException {
      PeriodCapsule startPeriodMonth = null;
      PeriodCapsule endPeriodMonth = null;
      
      // Any period type name that contains QUARTER, in any case, selects fiscal-quarter entry;
      // anything else, including null, selects fiscal month. The type is stored first because the
      // lookups below pass it along.
      if (periodTypeName != null && periodTypeName.toUpperCase().indexOf("QUARTER") >= 0) {
         budget.setEntryPeriodTypeId(DBConstants.FISCAL_QUARTER_PERIOD_TYPE_ID);
      }
      else {
         budget.setEntryPeriodTypeId(DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID);
      }
     
      // Both dates are resolved to lists of fiscal month periods for that entry type. The start
      // takes the first month of its list and the end takes the last, so if the end date's list
      // holds three months, the third becomes the end period.
      List startPdList = OpenAPIUtils.getFiscalMonthPeriods(getRemoteServerConnection(), startDate, budget.getEntryPeriodTypeId());
      // A null list means no matching fiscal month period is defined. The error is recorded and
      // the method returns with the start and end periods as they were.
      if (startPdList == null) {
         super.getErrorCollector().addError(1, "No valid Fiscal Month time periods that contain " + startDate.toString() +" are defined.");
         
         return;
      }
      else {
         startPeriodMonth = (PeriodCapsule)startPdList.get(0);
      }

      List endPdList = OpenAPIUtils.getFiscalMonthPeriods(getRemoteServerConnection(), endDate, budget.getEntryPeriodTypeId());
      if (endPdList == null) {
         super.getErrorCollector().addError(1, "No valid Fiscal Month time periods that contain " + endDate.toString() +" are defined.");
         
         return;
      }
      else {            
         endPeriodMonth = (PeriodCapsule)endPdList.get(endPdList.size()-1);  // the last period ID
      }
           
      // Each stored period is a CodeString whose display part is the period's long name and whose
      // code is the period ID.
      budget.setStartPeriod(new CodeString(startPeriodMonth.getPeriodLongName(), startPeriodMonth.getPeriodId()));
      budget.setEndPeriod(new CodeString(endPeriodMonth.getPeriodLongName(), endPeriodMonth.getPeriodId()));

      // Every period capsule between the two month IDs is loaded onto the budget.
      // createNewBudgetLine builds one cell per capsule from this list, and getPeriodCount counts
      // its enabled entries.
      budget.setPeriodCapsules(PeriodAgent.loadPeriodCapsules(startPeriodMonth.getPeriodId().intValue(), 
            endPeriodMonth.getPeriodId().intValue(), getServerConnectionImpl()));
       
      // These are the start dates that save checks for a new budget.
      budgetStartPeriodStartDate = startPeriodMonth.getPeriodStartDate();
      budgetEndPeriodStartDate = endPeriodMonth.getPeriodStartDate();
   }
  

    /** 
     * Set the ASSOCIATE ENTITY of Budget. 
     * Two parameters: one is the type; the other is the entity name,
     * which is validated against the unlinked entities of that type.
     */
   public void setBudgetAssociatedEntity(String associatedType, String associatedName) throws AppException {
      
      String associatedTypeUpper;
      
      // The type is upper-cased, and ORG_UNIT is renamed to ORGANIZATION UNIT because
      // validateLinkedEntity picks its validation by that spelling. Any type outside the five
      // allowed ones adds an error and stops the method.
      if (associatedType == null || "".equals(associatedType)) {
          return;
      }
      else {
         associatedTypeUpper = associatedType.toUpperCase();
      }
      
      // ORG_UNIT is accepted as an alias of ORGANIZATION UNIT
      if ("ORG_UNIT".equals(associatedTypeUpper)) {
         associatedTypeUpper = "ORGANIZATION UNIT";
      }
      else if (!"ORGANIZATION UNIT".equals(associatedTypeUpper) 
            && !"PROGRAM".equals(associatedTypeUpper)
            && !"PROJECT".equals(associatedTypeUpper)
            && !"PROPOSAL".equals(associatedTypeUpper)
            && !"ASSET".equals(associatedTypeUpper)) {
         super.getErrorCollector().addError(2,
            "invalid associated entity type '" 
            + associatedType 
            + "'. The allowed associated entity types are ORGANIZATION UNIT/ORG_UNIT, PROGRAM, PROJECT, PROPOSAL and ASSET.");
         return;
      }

      // error checking
      if (associatedName == null || "".equals(associatedName)) {
         return;
      }

      // validate name against solbevex table
      CodeString associatedCS = this.validateLinkedEntity(associatedTypeUpper, associatedName);
      // On success the validated CodeString, not the raw name, goes to the CodeString overload,
      // which turns ORGANIZATION UNIT back into ORG_UNIT for storage.
      if (associatedCS == null || associatedCS.isEmpty()) {
         super.getErrorCollector().addError(2,
            "Associated entity \"" + associatedName + "\" may not "
            + "exist, or is already associated with another budget, or you "
            + "may not have access to it.");
         return;
      }
      
      // set values
      setBudgetAssociatedEntity(associatedTypeUpper, associatedCS);
   
   }
     
   
   /** 
    * Set the ASSOCIATE ENTITY of Budget. 
    * Two parameters: one is the type; the other is the object itself.
    */
   public void setBudgetAssociatedEntity(String associatedType, CodeString associatedEntity) {
      String associatedTypeUpper;
      
      // Accepts either spelling of the org unit type and stores ORG_UNIT. A null entity leaves the
      // current link untouched once the type check has passed.
      if (associatedType == null || "".equals(associatedType)) {
          return;
      }
      else {
         associatedTypeUpper = associatedType.toUpperCase();
      }
      
      // the linked entity stores ORG_UNIT instead of ORGANIZATION UNIT
      if ("ORGANIZATION UNIT".equals(associatedTypeUpper)) {
         associatedTypeUpper = "ORG_UNIT";
      }
      else if (!"ORG_UNIT".equals(associatedTypeUpper) 
            && !"PROGRAM".equals(associatedTypeUpper)
            && !"PROJECT".equals(associatedTypeUpper)
            && !"PROPOSAL".equals(associatedTypeUpper)
            && !"ASSET".equals(associatedTypeUpper)) {
         super.getErrorCollector().addError(2,
            "invalid associated entity type '" 
            + associatedType 
            + "'. The allowed associated entity types are ORGANIZATION UNIT/ORG_UNIT, PROGRAM, PROJECT, PROPOSAL and ASSET.");
         return;
      }

      if (associatedEntity == null) {
         return;
      }

      budget.getBudgetLinkedEntity().setLinkedEntityType(associatedTypeUpper);
      budget.getBudgetLinkedEntity().setLinkedEntity(associatedEntity);
   }
  
   
   /** 
    * Set the budget line capsules.
    */
   public void setBudgetLineCapsules(List budgetLineCapsules) {
      // Replaces the whole line list. budgetLineHash and the current line are not changed by this
      // call.
      budget.setLineCapsules(budgetLineCapsules);
   }

   
   /** 
    * Set Type of one BudgetLine object.
    */
   public void setLineType(String typeName) throws AppException {

      // An empty name defaults to LABOR; any other name must match the line type combo box
      // validation. A value that fails validation returns without changing the line type.
      try {
         CodeString typeCS = null;

         if( typeName == null || "".equals(typeName) ) {
            typeCS = new CodeString("LABOR", "LABOR");
         }
         else {
            typeCS = OpenAPIUtils.validateComboBox("Budget Line Type",  
               (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, LINE_TYPE_VAL_ID, getRemoteServerConnection()), 
               typeName, getContextPacket(), resolvedTokens, getImportContext());
         }

         if( typeCS == null || "".equals(typeCS.getCodeAsString()) ) {
            return;
         }

         setLineType(typeCS);
         logger.log(LogLevel.DEBUG, "BudgetWrapper.setLineType(): type = {" + typeCS.getCodeAsString() + ", " 
            + typeCS.getMeaning() + "}.}");
      }
      catch(RemoteException re) {
         throw new AppException(re);
      }

   }
   
   /**
    * A new line always takes the value, while an existing line is written only when the type
    * differs. The _TYPE token source is registered from the type code even when the write was
    * skipped, so type must be non-null.
    */
   public void setLineType(CodeString type) {
	   if( isBudgetLineNew() || !getLineType().equals(type) ) {
		   currentBudgetLineCapsule.setType(type);
	   }
     
     // Add the line type as a token source for user data fields.
       resolvedTokens.addTokenSource("_TYPE", new SimpleFetcher(type.getCodeAsString()), "Line Type");    
   }

   /** 
    * Set category of one BudgetLine object.
    */
   public void setLineCategory(String categoryName) throws AppException  {
	   // A category is accepted only once the current line has a type, so setLineType must run
	   // before this. Without a type the call returns silently.
	   if(currentBudgetLineCapsule.getType() == null || currentBudgetLineCapsule.getType().isEmpty()) {
		   return;
	   }
	   
      try {
         if( categoryName == null || "".equals(categoryName) ) {
            return;
         }
         else {
            // validate the String against the validation
            CodeString categoryCS = OpenAPIUtils.validateAutoComplete("Budget Line Category",  
              (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, LINE_CATEGORY_VAL_ID, getRemoteServerConnection()), 
              false, new String[] {categoryName}, getContextPacket(), resolvedTokens, getImportContext());

            if( categoryCS == null || "".equals(categoryCS.getCodeAsString()) ) {
               return;
            }

            setLineCategory(categoryCS);
 
            logger.log(LogLevel.DEBUG, "BudgetWrapper.setLineCategory(): category = {" + categoryCS.getCodeAsString() + ", " 
                  + categoryCS.getMeaning() + "}.}");
         }

      }
      catch(RemoteException re) {
         throw new AppException(re);
      }

   }
   
   /**
    * Same rule as setLineType: a new line always takes the value, and an existing line is written
    * only on a change.
    */
   public void setLineCategory(CodeString category) {
      if( isBudgetLineNew() || !getLineCategory().equals(category) ) {
         currentBudgetLineCapsule.setCategory(category);
      }
   }


   /**
    * Set expense type of one BudgetLine object.
    */
   public void setLineExpenseType(String expenseTypeName) throws AppException {

      try {
         CodeString expenseTypeCS = null;

         // When CapEx/OpEx is disabled the input is ignored and OPERATING is used, so CAPEX
         // becomes OPERATING. When it is enabled, an empty name also defaults to OPERATING, and
         // any other name goes through the expense type validation.
         if( !getCapExOpExEnabledFlag() || expenseTypeName == null || "".equals(expenseTypeName) ) {
            expenseTypeCS = new CodeString("OPERATING", "OPERATING");
         }
         else {
            expenseTypeCS = OpenAPIUtils.validateComboBox("Budget Line Expense Type",  
               (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, LINE_EXPENSE_TYPE_VAL_ID, getRemoteServerConnection()), 
               expenseTypeName, getContextPacket(), resolvedTokens, getImportContext());
         }

         if( expenseTypeCS == null || "".equals(expenseTypeCS.getCodeAsString()) ) {
            return;
         }

         setLineExpenseType(expenseTypeCS);
         logger.log(LogLevel.DEBUG, "BudgetWrapper.setLineExpenseType(): expense type = {" + expenseTypeCS.getCodeAsString() + ", " 
            + expenseTypeCS.getMeaning() + "}.}");
      }
      catch(RemoteException re) {
         throw new AppException(re);
      }
   }
   
   /**
    * A new line always takes the value, while an existing line is written only when the expense
    * type differs.
    */
   public void setLineExpenseType(CodeString expenseType) {
      if (isBudgetLineNew() || !getLineExpenseType().equals(expenseType)) {
        currentBudgetLineCapsule.setExpenseType(expenseType);
      }      
   }
  
   /**
    * Set cell value for plan and/or actual.
    * Not dealing with "onHand" and "variance".
    * Index starts from 0.
    */
   public void setBudgetCellData(int timePeriodIndex, BigDecimal planValueObject, BigDecimal actualValueObject) {
      
      // check start and end period
      if( budget.getStartPeriod() == null || budget.getEndPeriod() == null ) {
         throw new RuntimeException("start & end periods are not set for the Budget - you must call setPeriod() prior to calling setBudgetCellData().");
      }
     
      // timePeriodIndex indexes the current line's cell list, which holds one entry per period
      // capsule with disabled periods kept as null; index 2 is the third period. Plan and actual
      // are each set only when non-null, converted to double and tagged with the cell's own
      // currency, exchange date and rate.
      BudgetLineCellsCapsule budgetLineCellsCapsule = (BudgetLineCellsCapsule)getBudgetLineCellsCapsules().get(timePeriodIndex);
      
      if( planValueObject != null ) {
         budgetLineCellsCapsule.setPlan(planValueObject.doubleValue(), 
            budgetLineCellsCapsule.getCurrencyCell().getLocalCurrencyId(), 
            budgetLineCellsCapsule.getCurrencyCell().getExchangeDate(), 
            budgetLineCellsCapsule.getCurrencyCell().getExchangeRate());
      }
      
      if( actualValueObject != null ) {
         budgetLineCellsCapsule.setActual(actualValueObject.doubleValue(), 
            budgetLineCellsCapsule.getCurrencyCell().getLocalCurrencyId(), 
            budgetLineCellsCapsule.getCurrencyCell().getExchangeDate(), 
            budgetLineCellsCapsule.getCurrencyCell().getExchangeRate());
      }
   }
   
   /**
    * Set the user data value at the given zero-based index of the current budget line.
    */
   public void setBudgetLineUserData(int index, CodeString value) {
      // index is zero-based for the working list, but the read uses index + 1 because
      // getUserDataColumn is one-based. For example, index 0 is compared against column 1 and
      // written to slot 0, and on a change the whole list is set back on the line.
      if(!getBudgetLineUserData(index + 1).equals(value)) {
         currentBudgetLineCapsuleUserDataList.set(index, value);
         currentBudgetLineCapsule.setUserData(currentBudgetLineCapsuleUserDataList);
      }
   }

   
   /**
    * Set current budget line capsule.
    *
    */
   public void setCurrentBudgetLineCapsule(BudgetLineCapsule budgetLineCapsule) {
      // Switching lines rebuilds the working user data list from columns 1 to 20 of the new line.
      // Edits through setBudgetLineUserData therefore land on whichever line is current at that
      // time.
      currentBudgetLineCapsule = budgetLineCapsule;
      
      currentBudgetLineCapsuleUserDataList = new ArrayList();
      for(int i = 0; i < 20; i++) {
         currentBudgetLineCapsuleUserDataList.add(budgetLineCapsule.getUserDataColumn(i + 1));
      }
   }
   
   /**
    * Set current budget line capsule by line id.
    */
   public void setCurrentBudgetLineCapsule(Integer budgetLineId) {
      // Looks the line up in budgetLineHash, which holds only the lines present when initExisting
      // ran.
      setCurrentBudgetLineCapsule( (BudgetLineCapsule)budgetLineHash.get(budgetLineId) );
   }
   
   /**
    * Determine whether the budget line exists or not.
    */
   public boolean budgetLineExists( Integer budgetLineId ) {
      // Answers only for lines indexed by initExisting. Lines added later through
      // createNewBudgetLine are not in the hash.
      return budgetLineHash.containsKey(budgetLineId);
   }

   
   /**
    * Set the budget line cell capsules.
    *
    */
   public void setBudgetLineCellsCapsule(List budgetLineCellsCapsule) {
      // Replaces the current line's cells. setBudgetCellData indexes into whatever list is set
      // here.
      currentBudgetLineCapsule.setLineCellCapsules(budgetLineCellsCapsule);
   }

   /** 
    * Get NAME of Budget. 
    */
   public String getBudgetName() { 
      return budget.getBudgetName(); 
   }
   
   /** 
    * Get DESCRIPTION of Budget. 
    */
   public String getDescription() { 
      return budget.getDescription(); 
   }
   
   /** 
    * Get CAPEXOPEX ENABLED of Budget. 
    */
   public Boolean getCapExOpExEnabledFlag() { 
      return budget.getCapExOpExEnabledFlag(); 
   }
   
   /** 
    * Get ACTUALS ROLLED UP option of Budget. 
    */
   public String getActualsRolledUpCode() { 
      return budget.getActualsRolledUpCode(); 
   }
   
   /** 
    * Get ACTIVE INACTIVE FLAG of Budget. 
    */
   public Boolean getActiveFlag() { 
      return budget.getActiveFlag(); 
   }
   
   /** 
    * Get SHOW ACTUALS flag of Budget. 
    */
   public Boolean getShowActualsFlag() { 
      return budget.getShowActualsFlag(); 
   }
   
   /** 
    * Get REGION of Budget. 
    */
   public Region getRegion() throws AppException { 
      // Gives null when the budget has no region code. Otherwise the Region is loaded by that code
      // on first use and cached until setRegion replaces it.
      if( budget.getRegion() == null ) { 
         return null;
      }
      
      if( region == null ) {
         region = (Region)Home.load(regionClass == null 
           ? (regionClass = loadClass("com.solbevex.core.region.bean.Region")) : regionClass, budget.getRegion().getCodeAsInteger(), getRemoteServerConnection());
      }

      return region;
   }
   
   /** 
    * Get currency of this region's country. 
    */
   public Currency getLocalCurrency() throws AppException { 
      // Resolved lazily from the region's currency code. setRegion refreshes it eagerly, so the
      // two stay in step after a region change.
      if( budget.getRegion() == null ) { 
         return null;
      }
      
      if( localCurrency == null ) {
         localCurrency = Currency.getCurrencyById(getRemoteServerConnection(), getRegion().getCurrency().getCodeAsInteger());
      }
      return localCurrency; 
   }
   
   /** 
    * Get the START PERIOD of Budget. 
    */
   public CodeString getStartPeriod() { 
      return budget.getStartPeriod(); 
   }
   
   /** 
    * Get the END PERIOD of Budget. 
    */
   public CodeString getEndPeriod() { 
      return budget.getEndPeriod(); 
   }
   
   
   /** 
    * Get the entry period type of Budget.
    */
   public Integer getEntryPeriodTypeId() {
      return budget.getEntryPeriodTypeId();
   }
   
   /** 
    * Get the PERIOD TYPE of Budget. 
    */
   public String getPeriodType() { 
       return budget.getPeriodType(); 
   }
   
   /** 
    * Get period capsules. 
    */
   public List getPeriodCapsules() { 
      return budget.getPeriodCapsules();
   }
   
   /** 
    * Get BeanState of this Budget. 
    */
   public int getBeanState() { 
      return budget.getBeanState(); 
   }
   
   
   /**
    * Get BUDGET STATUS.
    */
   public CodeString getBudgetStatus() { 
      return budget.getStatus(); 
   }
   
   
   /**
    * Determine the bean state of the budget
    */
   public boolean isNew() {
      return budget.isNew();
   }
   
   /**
    * These state checks describe the budget bean, not the current line, whose state
    * isBudgetLineNew reports.
    */
   public boolean isClean() {
      return budget.isClean();
   }
   
   public boolean isDeleted() {
      return budget.isDeleted();
   }
   
   public boolean isDirty() {
      return budget.isDirty();
   }
   
   public boolean isLocked() {
      return budget.isLocked();
   }
   
   
   /**
    * Get the type of ASSOCIATE ENTITY of Budget. 
    */
   public String getBudgetAssociatedType() { 
      // An empty type string is returned as it is. Otherwise the linked entity ID field is read as
      // an integer: the value 6 gives PROJECT, and any other value returns the stored type.
      if("".equals(budget.getBudgetLinkedEntity().getLinkedEntityType() ) ) { 
         return budget.getBudgetLinkedEntity().getLinkedEntityType(); 
      }

      // in order to differentiate project from program
      if(((CodeString)budget.getBudgetLinkedEntity().getFieldAt(BudgetLinkedEntityCapsule.LINKED_ENTITY_ID)).getCodeAsInteger().intValue() 
         == 6) {
         return "PROJECT";
      }
      
      return budget.getBudgetLinkedEntity().getLinkedEntityType(); 
   }
   
   /** 
    * Get the ASSOCIATE ENTITY of Budget. 
    */
   public CodeString getBudgetAssociatedEntity() { 
      return budget.getBudgetLinkedEntity().getLinkedEntity(); 
   }

   /** 
    * Get the budget line capsules.
    */
   public List getBudgetLineCapsules() {
      return budget.getLineCapsules();
   }
   
   /** 
    * Get Category of current BudgetLine object.
    */
   public CodeString getLineCategory() { 
      // These line getters read currentBudgetLineCapsule, so createNewBudgetLine or
      // setCurrentBudgetLineCapsule must have run first.
      return currentBudgetLineCapsule.getCategory(); 
   }
   
   /** 
    * Get Expense Type of current BudgetLine object.
    */
   public CodeString getLineExpenseType() { 
      return currentBudgetLineCapsule.getExpenseType(); 
   }
   
   /** 
    * Get Type of current BudgetLine object.
    */
   public CodeString getLineType() { 
      return currentBudgetLineCapsule.getType(); 
   }
   
   /**
    * Get Budget Line ID.
    */
   public Integer getLineId() {
      return currentBudgetLineCapsule.getLineId();
   }
   
   /**
    * Get a user data column of the current budget line.
    */
   public CodeString getBudgetLineUserData(int index) {
      // index is one-based here, unlike setBudgetLineUserData: getBudgetLineUserData(1) returns
      // the first column.
      return currentBudgetLineCapsule.getUserDataColumn(index);
   }
   
   /** 
    * Get BudgetLineCellsCapsule List of current BudgetLine object.
    */
   public List getBudgetLineCellsCapsules() { 
      return currentBudgetLineCapsule.getLineCellCapsules(); 
   }
   
   /**
    * The line setters use this to write unconditionally on a line that was just created.
    */
   public boolean isBudgetLineNew() { 
      return currentBudgetLineCapsule.isNew(); 
   }

   /** 
    * Get period count.
    */
   public Integer getPeriodCount() {

      // Counts only enabled period capsules, so five capsules with one disabled give 4. The count
      // is cached after the first call, and a missing or empty list caches 0.
      int counter = 0;
      
      if( periodCount == null ) {
         List periodCapsules = this.getPeriodCapsules();

         if( periodCapsules != null && periodCapsules.size() != 0 ) {
            for(int i=0; i<periodCapsules.size(); i++ ) {
               if( !((PeriodCapsule)periodCapsules.get(i)).isDisabled() ) {
                  counter++;
               }
            }
         } 

         periodCount = new Integer(counter);   
      }

      return periodCount;
   }

   
   /** 
    * Get current budget line capsule.
    */
   public BudgetLineCapsule getCurrentBudgetLineCapsule() {
      return currentBudgetLineCapsule;
   }
   
   /** 
    * Method that returns the first date of the budget's first period.
    */
   public Date getBudgetStartDate() {
      return budgetStartPeriodStartDate;
   }

   /** 
    * Method that returns the first date of the budget's last period.
    */
   public Date getBudgetEndDate() {
      return budgetEndPeriodStartDate;
   }

   /**
    * Get the base currency of the installation. 
    */
   public Currency getBaseCurrency() {
      return Currency.getBaseCurrency(getRemoteServerConnection());
   }

   /**
    * Get the budget userdata fieldset wrapper; 
    */
   public BudgetUserDataFieldSetWrapper getBudgetFieldsWrapper() throws AppException {
      // The budget user data map is fetched by its fixed token once. The field set wrapper is
      // built once around this wrapper and that map, and a RemoteException from its constructor
      // becomes an AppException.
      if(budgetUserDataMap == null) {
        budgetUserDataMap = OpenAPIUtils.getUserdataMapByToken(getServerConnectionImpl(), 909);
      }
      
      if(budgetFieldSetWrapper == null) {
         try {
            budgetFieldSetWrapper = new BudgetUserDataFieldSetWrapper(this, budgetUserDataMap);
         } catch(com.solbevex.rmi.RemoteException re) {
            throw new AppException(re);
         }
      }
      
      return budgetFieldSetWrapper;
   }
   

   /**
    * Get the budget line userdata fieldset wrapper; 
    */
   public BudgetLineUserDataFieldSetWrapper getBudgetLineFieldsWrapper() throws AppException {
      // Same lazy, build-once pattern for line user data, with its own map and its own wrapper.
      if(budgetLineUserDataMap == null) {
        budgetLineUserDataMap = OpenAPIUtils.getUserdataMapByToken(getServerConnectionImpl(), 951);
      }
      
      if(budgetLineFieldSetWrapper == null) {
         budgetLineFieldSetWrapper = new BudgetLineUserDataFieldSetWrapper(this, budgetLineUserDataMap);
      }
      
      return budgetLineFieldSetWrapper;
   }


   /**
    * Get budget user data by user data token.
    */
   public Object getBudgetUserData(String reducedToken) throws AppException {
      // The token must already be reduced, unlike in applyBudgetField, which reduces and maps the
      // token itself.
      return getBudgetFieldsWrapper().getFieldValue(reducedToken);
   }


   /**
    * Get budget line user data by user data token.
    */
   public Object getBudgetLineUserData(String reducedToken) throws AppException {
      return getBudgetLineFieldsWrapper().getFieldValue(reducedToken);
   }
   

   /**
    * Get Budget object wrapped by this BudgetWrapper.
    */
   public Budget getBudget() {
      return budget;
   }
   

   /**
    * Get budget ID.
    */
   public Integer getBudgetId() {
      // Read from the bean rather than from the budgetId field, which only initExisting sets.
      return budget.getBudgetId();   
   }
   
   /**
    * Get Budget ID for the budget by the given budget name. In case of duplicates, this
    * method returns the first one.
    */
   public Integer getIDForUserKey(String userKey) {
      // Null or empty names return null without any database work. Otherwise a parameterised query
      // on kcst_budgets returns the ID from the first row read, and with duplicate names that row
      // depends on the database, since the query has no ORDER BY.
      if( userKey == null || "".equals(userKey) ) {
         return null;
      }
      
      ServerConnectionImpl serverConImpl = getServerConnectionImpl();
      DBSession dbs = null;

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      
      try {
         // A fresh DB session is taken from the server connection and released in finally. Any
         // exception, SQL errors included, gives null, the same result as no match.
         dbs = serverConImpl.getNewDBSession();

         Connection dbCon = dbs.getConnection();
         
         pstmt = dbCon.prepareStatement("select budget_id\n" 
            + "  from kcst_budgets\n" 
            + " where budget_name = ? ");
         pstmt.setString(1, userKey);
         rs = pstmt.executeQuery();
         
         if( rs.next() ) {
            return new Integer(rs.getInt(1));
         }
         
         return null;
      }
      catch(Exception e) {
         return null;
      }
      finally {
         // The statement and result set are hard-closed before the session is released. A failure
         // to release the session is ignored, so it cannot replace the value already being
         // returned.
         DBUtils.hardClose(pstmt);
         DBUtils.hardClose(rs);
         
         try {
            serverConImpl.releaseDBSession(dbs);
         }
         catch(AppException ae) {
         }
      }     
   }

   
   /**
    * Helper method to validate linked entity name
    */
   private CodeString validateLinkedEntity(String entityType, String entityName) throws AppException {
      // Matches the type case-insensitively against the five unlinked-entity validations and
      // returns the autocomplete match. An empty type or name, or a type outside those five, gives
      // null, which the caller reports as an error.
      try {
         if (entityType == null || "".equals(entityType)) {
             return null;
         }
         else if (entityName == null || "".equals(entityName)) {
            return null;
         }
         else {
            CodeString entityCS = null;
            
            // validate the name against the corresponding table
            if ("Proposal".equalsIgnoreCase(entityType)) {
               entityCS = OpenAPIUtils.validateAutoComplete("Linked Entity",  
                     (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, UNLINKED_PROPOSAL_VAL_ID, getRemoteServerConnection()), 
                     false, new String[] {entityName}, getContextPacket(), resolvedTokens, getImportContext());
            }
            else if ("Project".equalsIgnoreCase(entityType)) {
               entityCS = OpenAPIUtils.validateAutoComplete("Linked Entity",  
                     (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, UNLINKED_PROJECT_VAL_ID, getRemoteServerConnection()), 
                     false, new String[] {entityName}, getContextPacket(), resolvedTokens, getImportContext());
            }
            else if("Asset".equalsIgnoreCase(entityType)) {
               entityCS = OpenAPIUtils.validateAutoComplete("Linked Entity",  
                     (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, UNLINKED_ASSET_VAL_ID, getRemoteServerConnection()), 
                     false, new String[] {entityName}, getContextPacket(), resolvedTokens, getImportContext());
            }
            else if("PROGRAM".equalsIgnoreCase(entityType)) {
               entityCS = OpenAPIUtils.validateAutoComplete("Linked Entity",  
                     (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, UNLINKED_PROGRAM_VAL_ID, getRemoteServerConnection()), 
                     false, new String[] {entityName}, getContextPacket(), resolvedTokens, getImportContext());
            }
            else if("ORGANIZATION UNIT".equalsIgnoreCase(entityType)) {
               entityCS = OpenAPIUtils.validateAutoComplete("Linked Entity",  
                     (Validation)Home.load(validationClass == null ? validationClass = loadClass("com.solbevex.sc.bean.Validation") : validationClass, UNLINKED_ORG_UNIT_VAL_ID, getRemoteServerConnection()), 
                     false, new String[] {entityName}, getContextPacket(), resolvedTokens, getImportContext());
            }
            
            return entityCS;
         }
      }
      catch(RemoteException re) {
         throw new AppException(re);
      }
   }


   // Bean classes, loaded lazily by name through loadClass().
   private static Class budgetClass;
   /**
    * Shared by all BudgetWrapper instances and filled on first use by the ternaries that call
    * loadClass. A repeated load of the same name yields the same Class object.
    */
   private static Class budgetDataBeanClass;
   private static Class requestClass;
   private static Class validationClass;
   private static Class regionClass;
   
   
   
   /**
    * Load a class.
    *
    * @param  className  (a fully qualified class name)
    * @return Class  (the loaded class)
    */
   private static Class loadClass(String className) {
      // A missing class is rethrown as NoClassDefFoundError carrying the original message, so
      // callers do not have to declare a checked exception.
      try {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

} // BudgetWrapper
