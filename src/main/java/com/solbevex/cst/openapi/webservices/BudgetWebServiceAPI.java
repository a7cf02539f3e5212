/*
 * Exposes budget operations to the web-service layer by turning SOAP budget objects into calls on
 * one BudgetWrapper and turning that wrapper's state back into SOAP objects. A caller loads an
 * existing budget or starts a new one, may lock it, runs validate, applies header and then line
 * changes, and finally saves and unlocks. The wrapper holds the loaded budget and its current line
 * between calls, so an instance serves one budget at a time. Problems gather in an ErrorCollector
 * shared with the wrapper's context and are raised in a batch by
 * ProcessingErrorWrapper.throwIfErrorsExist; queryBudgets returns matching ids without loading
 * anything.
 */
package com.solbevex.cst.openapi.webservices;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.openapi.webservices.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices.WebServiceContext;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.DateValue;
import com.solbevex.core.soap.stubs.Field;
import com.solbevex.core.soap.stubs.MultipleValues;
import com.solbevex.core.soap.stubs.ProcessingError;
import com.solbevex.core.soap.stubs.SingleValue;
import com.solbevex.core.soap.stubs.Value;
import com.solbevex.core.soap.stubs.fm.Budget;
import com.solbevex.core.soap.stubs.fm.BudgetFilters;
import com.solbevex.core.soap.stubs.fm.BudgetLine;
import com.solbevex.core.soap.stubs.fm.BudgetLineDetail;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.cst.capsule.BudgetLineCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.cst.openapi.BudgetWrapper;
import com.solbevex.cst.server.BudgetSearchResultAgent;
import com.solbevex.cst.web.ctrl.BudgetController;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *
 * This is the version used by webservices for BUDGET.
 */
public class BudgetWebServiceAPI {

    /**
     * Connection taken from the import context; used for the budget search, the base-currency
     * lookup and loading the status Validation.
     */
    private ServerConnectionImpl serverCon;

    /**
     * Same collector that the import context holds, so errors added here and errors added by the
     * wrapper land in one place and one throwIfErrorsExist call reports them all.
     */
    private ErrorCollector errorCollector;

    /**
     * Variable <code>localBudgetWrapper</code> This is the local variable that is
     * used as a wrapper to get/insert data into DB. Also the basic source of data
     * for returning objects which the end user gets
     */
    private BudgetWrapper localBudgetWrapper;

    /**
     * SOAPs may not have the ID in the 'budget' object that they actually
     * act upon, and hence we need local variables for them
     */
    private Integer localBudgetId;

    /**
     * Lazily loaded by getStatusCode on its first non-empty lookup and reused for every later
     * lookup on this instance.
     */
    private Validation val;
    /**
     * Created once by getStatusCode and passed to every status validation after that.
     */
    private ValidationContextPacket vcp;

    /**
     * Identifier handed to Home.load to fetch the Validation that getStatusCode checks status
     * meanings against.
     */
    static final Integer budgetStatusValidationID = new Integer(2198);
    
    /**
     * Constructor for initializing the class.
     * @param logonPacket
     * @throws AppException
     */
    public BudgetWebServiceAPI(LogonPacket logonPacket) throws RemoteException,AppException {
        // The context is built from the logon packet of the current web-service call, not from the
        // constructor argument, so this object belongs to the thread's active request.
        OpenAPIContext importContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());
        // Attaching the request's collector before the wrapper is created lets the wrapper report
        // into the same collector that throwIfErrorsExist inspects.
        importContext.setErrorCollector(WebServiceContext.getCurrentContext().getErrorCollector());
        serverCon = importContext.getServerConnectionImpl();
        errorCollector = importContext.getErrorCollector();
        // The wrapper starts empty; loadBudget, loadAndLockBudget or loadNewBudget must run before
        // any update, convert or validate method uses it.
        localBudgetWrapper = new BudgetWrapper(importContext);
    }

    /**
     * Loads a Budget given the budget ID.
     * @param _budgetId
     * @throws AppException
     * @throws ProcessingError
     */
    public void loadBudget(Integer _budgetId) throws RemoteException, AppException, ProcessingError {
        // The id is recorded before initialisation, so it is kept even when initExisting then
        // fails.
        localBudgetId = _budgetId;
        try {
            localBudgetWrapper.initExisting(localBudgetId);
        } catch(OpenAPIException pe) {
            // Converts the wrapper's OpenAPIException into the SOAP fault type, keeping its code
            // and message.
            throw new ProcessingErrorWrapper(pe.getCode(), pe.getMessage());
        }
    }

    /**
     * Instantiates a new Budget object. Used to create a brand new Budget
     * @throws AppException
     */
    public void loadNewBudget() throws RemoteException,AppException {
        // After this, isNew on the wrapper is what makes updateBudgetFields set name, region,
        // period and association, and makes validate take the new-budget checks.
        localBudgetWrapper.initNew();
    }

    /**
     * Queries the DB for budgets matching supplied criteria, and returns
     * an array of matching budget ids. If no matching budgets are found
     * then this method returns an empty array.
     *
     * @param budgetFilters
     * @param partialSearch
     * @return list of budget Ids
     * @throws AppException
     * @throws RemoteException
     */
    public Integer[] queryBudgets(BudgetFilters budgetFilters, boolean partialSearch) throws AppException, RemoteException, OpenAPIException {
        // Stays null only if an exception escapes; on success it is always an array, empty when
        // the count is zero.
        Integer[] budgetIDsList = null;
        try {
            Integer budgetID = budgetFilters.getBudgetID();
            String budgetName = budgetFilters.getBudgetName();
            String[] status = budgetFilters.getBudgetStatuses();
            Boolean active = budgetFilters.getActive();
            String entityType = budgetFilters.getAssociatedWithType();
            String entityName = budgetFilters.getAssociatedWithName();
            Field[] budgetUserData = budgetFilters.getBudgetUserData();

            QueryPacket queryPacket = new QueryPacket();
            QueryCapsule queryCapsule = new QueryCapsule();

            // Slot 27 receives "N" on every query, whatever filters are supplied.
            queryCapsule.setQueryParameterAt(27, "N");
            // Set even when the name is null; the other filters below are only set when supplied.
            queryCapsule.setQueryParameterAt(1, budgetName);

            if (budgetID != null) {
                // The id filter goes to slot 30 as a string; user-data filters use slots above 30
                // via the parameter column offset further down.
                queryCapsule.setQueryParameterAt(30, budgetID.toString());
            }

            // Each status meaning is turned into its code, then the codes are joined with commas
            // into one parameter; for example two meanings that resolve to codes A and B give
            // "A,B".
            if (status != null) {
                String[] budgetStatusCodes = new String[status.length];
                for(int i=0; i<status.length; i++) {
                    budgetStatusCodes[i] = getStatusCode(status[i]);
                }
                queryCapsule.setQueryParameterAt(2, MultiUtils.createCommaDelimitedString(budgetStatusCodes));
            }

            // A null active filter leaves slot 6 unset, so both active and inactive budgets match;
            // true maps to "Y" and false to "N".
            if (active != null) {
                if (active.booleanValue()) {
                    queryCapsule.setQueryParameterAt(6, "Y");
                } else {
                    queryCapsule.setQueryParameterAt(6, "N");
                }
            }

            // Type and name are passed through as given, including null.
            queryCapsule.setQueryParameterAt(11, entityType);
            queryCapsule.setQueryParameterAt(29, entityName);

            // Null entries in the user-data array are skipped; each remaining field is validated
            // through the budget fields wrapper before it becomes a filter.
            if ((budgetUserData != null) && (budgetUserData.length > 0)) {
                for (int i = 0; i < budgetUserData.length; i++) {
                    if (budgetUserData[i] != null) {
                        // Get the Field info. need bindkey and codestring
                        com.solbevex.core.field.bean.Field field = localBudgetWrapper.getBudgetFieldsWrapper().getField(budgetUserData[i].getToken());

                        // validate and get codestring
                        String[] value = new String[1];
                        // A MultipleValues input replaces the one-element array with its own
                        // values; date and single inputs fill slot 0 of the one-element array.
                        if (budgetUserData[i].getValue() instanceof MultipleValues) {
                            value = ((MultipleValues)budgetUserData[i].getValue()).getValues();
                        } else if (budgetUserData[i].getValue() instanceof DateValue) {
                            value[0] = OpenAPIUtils.getDateFormattedForITG(((DateValue)budgetUserData[i].getValue()).getDate().getTime());
                        } else {
                            value[0] = ((SingleValue)budgetUserData[i].getValue()).getTokenValue();
                        }

                        CodeString cs = null;
                        // The branch depends on array length, not on the input kind, so a
                        // MultipleValues with exactly one value goes through validateStringField
                        // like a single value.
                        if (value.length == 1) {
                            cs = localBudgetWrapper.getBudgetFieldsWrapper().validateStringField(field, budgetUserData[i].getToken(),value[0]);
                        } else {
                            cs = localBudgetWrapper.getBudgetFieldsWrapper().validateMultiField(field, budgetUserData[i].getToken(),value);
                        }

                        // set parameter
                        if (cs != null) {
                            // The parameter slot is 30 plus the field's parameter column number; a
                            // field in column 3 fills slot 33. A null code string means validation
                            // failed, and the field is left out.
                            queryCapsule.setQueryParameterAt(30 + field.getParameterColumnNumber().getCodeAsInteger().intValue(), cs.getCodeAsString());
                        }
                    }
                }
            }

            // check for errors
            ProcessingErrorWrapper.throwIfErrorsExist();

            // Execute query
            queryPacket.setQueryCapsule(queryCapsule);
            // Runs the search on the server connection with the built capsule; partialSearch is
            // passed straight through to the agent.
            QuerySearchResultPacket querySearchResultPacket = BudgetSearchResultAgent.search(serverCon, queryPacket, 0, 0, partialSearch);
            QueryResultMessage queryResultMessage = querySearchResultPacket.getQueryResultMessage();

            int resultSize = queryResultMessage.getCount();
            budgetIDsList = new Integer[resultSize];
            for (int i = 0; i<resultSize; i++) {
                // Each result row is an Object array whose first column holds the budget id as a
                // string; a value that is not numeric makes new Integer throw, which the catch
                // below wraps.
                Object[] columns = (Object[])queryResultMessage.getObjectAt(i);
                budgetIDsList[i] = new Integer(((String)columns[0]));
            }

        } catch(Exception e) {
            // Any Exception from the try block, including the error raised by throwIfErrorsExist,
            // reaches the caller as an AppException wrapping it.
            throw new AppException(e);
        }

        return budgetIDsList;
    }

    /**
     * Loads and Locks a Budget given the budget ID.
     * @param _budgetId
     * @throws AppException
     * @throws RemoteException
     * @throws ProcessingError
     */
    public void loadAndLockBudget(Integer _budgetId) throws RemoteException, AppException, ProcessingError {
        // The budget must be loaded before the wrapper can lock it; if locking then fails, the
        // budget stays loaded but unlocked.
        loadBudget(_budgetId);
        try {
            localBudgetWrapper.lock();
        } catch(OpenAPIException pe) {
            throw new ProcessingErrorWrapper(pe.getCode(), pe.getMessage());
        }
    }

    public void unlockBudget() throws AppException {
        // Delegates to the wrapper, which releases the lock on the budget it currently holds.
        localBudgetWrapper.unlock();
    }

    public void saveBudget() throws OpenAPIException, AppException, RemoteException {
        localBudgetWrapper.save();
    }

    public void saveAndUnlockBudget() throws RemoteException,AppException, OpenAPIException {
        // Save runs first; if it throws, unlockBudget is never reached and the lock taken by
        // loadAndLockBudget stays in place.
        saveBudget();
        unlockBudget();
    }

    /**
     * Updates budget fields
     * @param soapBudget the Budget instance containing actual budget data
     * @throws AppException
     * @throws RemoteException
     * @throws ProcessingError
     */
    public void updateBudgetFields(Budget soapBudget) throws AppException, RemoteException, ProcessingError {
        // A null budget is a no-op, leaving the wrapper and the error collector unchanged.
        if (soapBudget == null) {
            return;
        }

        //if budget is new, then update the rest of the data
        if (this.localBudgetWrapper.isNew()) {
            //Set budget name, region, period and associated entity only for new budget.
            localBudgetWrapper.setBudgetName(soapBudget.getBudgetName());
            // Name and region may record errors in the collector; they are raised before
            // setPeriod, so the period is only set once the earlier values were accepted.
            localBudgetWrapper.setRegion(soapBudget.getRegionName());

            //validate cached errors and throw exception
            ProcessingErrorWrapper.throwIfErrorsExist();

            //Set period only for new budget.
            localBudgetWrapper.setPeriod(soapBudget.getStartPeriodStartDate().getTime(),soapBudget.getEndPeriodStartDate().getTime(),soapBudget.getPeriodType());


            // The association is set only when neither value is the empty string; null values do
            // not equal "" and are passed on to the wrapper.
            if(!"".equals(soapBudget.getAssociatedWithType()) && !"".equals(soapBudget.getAssociatedWithName())) {
                localBudgetWrapper.setBudgetAssociatedEntity(soapBudget.getAssociatedWithType(), soapBudget.getAssociatedWithName());
            }
        }

        // Set Description field
        localBudgetWrapper.setDescription(soapBudget.getDescription());

        //Set budget status
        String budgetStatusMeaning = soapBudget.getBudgetStatus();
        // For an existing budget a null or empty status leaves the stored status unchanged; only a
        // new budget receives a default.
        if (budgetStatusMeaning != null && !"".equals(budgetStatusMeaning)) {
            String budgetStatus = getStatusCode(budgetStatusMeaning);
            // A meaning with no matching code triggers the check for collected errors before the
            // status is set; the meaning given by the caller is kept as the meaning half of the
            // code string.
            if (budgetStatus == null) {
                ProcessingErrorWrapper.throwIfErrorsExist();
            }
            localBudgetWrapper.setStatus(new CodeString(budgetStatusMeaning,budgetStatus));
        } else if (localBudgetWrapper.isNew()) {
            // New budgets with no status get code "NEW" with its meaning read from the
            // KNTA_Resources text.
            localBudgetWrapper.setStatus(new CodeString(ResourceUtil.getValue("KNTA_Resources", "NEW.TXT"),"NEW"));
        }

        // set active flag, rollup flag & capex opex flag
        if (soapBudget.getActive() == null) {
            // These defaults apply to existing budgets too: omitting active, the rollup code or
            // the capex/opex flag in the request overwrites the stored value with false, "MANUAL"
            // or false.
            this.localBudgetWrapper.setActiveFlag(new Boolean(false));
        } else {
            this.localBudgetWrapper.setActiveFlag(soapBudget.getActive());
        }

        if (soapBudget.getActualsRolledUpCode() == null) {
            this.localBudgetWrapper.setActualsRolledUpCode("MANUAL");
        } else {
            this.localBudgetWrapper.setActualsRolledUpCode(soapBudget.getActualsRolledUpCode());
        }

        if (soapBudget.getCapexOpexEnabledFlag() == null) {
            this.localBudgetWrapper.setCapexOpexEnabledFlag(new Boolean(false));
        } else {
            this.localBudgetWrapper.setCapexOpexEnabledFlag(soapBudget.getCapexOpexEnabledFlag());
        }

        // caclulate user data value
        Field[] soapBudgetUserDatas = soapBudget.getUserData();

        // User-data fields are applied one by one; nulls in the array are skipped.
        if ((soapBudgetUserDatas != null) && (soapBudgetUserDatas.length > 0)) {
            for (int i = 0; i < soapBudgetUserDatas.length; i++) {
                Field fieldToApply = soapBudgetUserDatas[i];
                if (fieldToApply != null) {
                    // Determine the value to apply for this token.
                    Object valueToApply = null;
                    Value inputValue = fieldToApply.getValue();
                    // A missing value, a date without a calendar or a Value subclass not listed
                    // here all apply null to the token; a DateValue is unwrapped to a
                    // java.util.Date.
                    if (inputValue == null) {
                        valueToApply = null;
                    } else if (inputValue instanceof SingleValue) {
                        valueToApply = ((SingleValue) inputValue).getTokenValue();
                    } else if (inputValue instanceof MultipleValues) {
                        valueToApply = ((MultipleValues) inputValue).getValues();
                    } else if (inputValue instanceof DateValue) {
                        if (((DateValue) inputValue).getDate() == null) {
                            valueToApply = null;
                        } else {
                            valueToApply = ((DateValue) inputValue).getDate().getTime();
                        }
                    }
                    try {
                        // A failure for one field is recorded with code 6 and the loop carries on,
                        // so every bad field is reported together by the check that follows.
                        localBudgetWrapper.applyBudgetField(fieldToApply.getToken(), valueToApply, true);
                    } catch(Exception e) {
                        errorCollector.addError(6, e.getMessage());
                    }
                }
            }
        }

        // check for errors
        ProcessingErrorWrapper.throwIfErrorsExist();
    }

    /**
     * Update/Create Budget lines
     * @param soapBudgetLine
     * @throws AppException
     * @throws RemoteException
     * @throws ProcessingError
     */
    public void updateBudgetLines(BudgetLine soapBudgetLine) throws AppException, RemoteException, ProcessingError {

        // check if this is a new line or an existing one
        if (soapBudgetLine.getBudgetLineID() == null) {
            // create a new budget line
            localBudgetWrapper.createNewBudgetLine();
        } else {
            // An unknown line id is raised at once, before line type or any other line data is
            // looked at.
            if (!localBudgetWrapper.budgetLineExists(soapBudgetLine.getBudgetLineID())) {
                errorCollector.addError(2,
                                        ResourceUtil.getMessage("KCST_Messages", "BUDGET_LINE_DOESTNOT_EXIST").getMessage(soapBudgetLine.getBudgetLineID().toString()));
                ProcessingErrorWrapper.throwIfErrorsExist();
            }
            // Selecting the line makes it the wrapper's current line, which the setters and
            // applyBudgetLineField calls below act on.
            localBudgetWrapper.setCurrentBudgetLineCapsule(soapBudgetLine.getBudgetLineID());
        }

        // validate line type, exp. type & assign values
        if (!"LABOR".equalsIgnoreCase(soapBudgetLine.getTypeCode()) && !"NON_LABOR".equalsIgnoreCase(soapBudgetLine.getTypeCode())) {
            errorCollector.addError(2,
                                    ResourceUtil.getMessage("KCST_Messages", "INVALID_BUDGET_LINE_TYPE").getMessage(soapBudgetLine.getTypeCode()));
        }

        if (!"CAPITAL".equalsIgnoreCase(soapBudgetLine.getExpenseTypeCode()) && !"OPERATING".equalsIgnoreCase(soapBudgetLine.getExpenseTypeCode())) {
            errorCollector.addError(2,
                                    ResourceUtil.getMessage("KCST_Messages", "INVALID_BUDGET_LINE_EXPENSE_TYPE").getMessage(soapBudgetLine.getExpenseTypeCode()));
        }

        // A null type or expense type fails the checks above and is raised here, before the
        // toUpperCase calls below run on it.
        ProcessingErrorWrapper.throwIfErrorsExist();

        if (soapBudgetLine.getCategoryCode() != null && !"".equals(soapBudgetLine.getCategoryCode())) {
            // The code is upper-cased and used as both meaning and code; for example "hardware"
            // becomes "HARDWARE"/"HARDWARE". A null or empty category leaves the current category
            // as it is.
            localBudgetWrapper.setLineCategory(new CodeString(soapBudgetLine.getCategoryCode().toUpperCase(), soapBudgetLine.getCategoryCode().toUpperCase()));

        }
        // Input such as "labor" and "capital" is stored as "LABOR" and "CAPITAL".
        localBudgetWrapper.setLineExpenseType(new CodeString(soapBudgetLine.getExpenseTypeCode().toUpperCase(), soapBudgetLine.getExpenseTypeCode().toUpperCase()));
        localBudgetWrapper.setLineType(new CodeString(soapBudgetLine.getTypeCode().toUpperCase(), soapBudgetLine.getTypeCode().toUpperCase()));

        // caclulate user data value
        Field[] soapBudgetLineUserDatas = soapBudgetLine.getUserData();
        // Same per-field handling as for budget user data: a failing token is recorded with code 6
        // and the rest are still applied.
        if ((soapBudgetLineUserDatas != null) && (soapBudgetLineUserDatas.length > 0)) {
            for (int i = 0; i < soapBudgetLineUserDatas.length; i++) {
                Field fieldToApply = soapBudgetLineUserDatas[i];
                if (fieldToApply != null) {
                    // Determine the value to apply for this token.
                    Object valueToApply = null;
                    Value inputValue = fieldToApply.getValue();
                    if (inputValue == null) {
                        valueToApply = null;
                    } else if (inputValue instanceof SingleValue) {
                        valueToApply = ((SingleValue) inputValue).getTokenValue();
                    } else if (inputValue instanceof MultipleValues) {
                        valueToApply = ((MultipleValues) inputValue).getValues();
                    } else if (inputValue instanceof DateValue) {
                        if (((DateValue) inputValue).getDate() == null) {
                            valueToApply = null;
                        } else {
                            valueToApply = ((DateValue) inputValue).getDate().getTime();
                        }
                    }
                    try {
                        localBudgetWrapper.applyBudgetLineField(fieldToApply.getToken(), valueToApply, true);
                    } catch(Exception e) {
                        errorCollector.addError(6, e.getMessage());
                    }
                }
            }
        }

        // check for errors
        ProcessingErrorWrapper.throwIfErrorsExist();

        // update budget lines of localBudgetWrapper by looping through details and updating the budget line cells
        // Get the budget line cells
        List budgetLineCellsCapsules = localBudgetWrapper.getBudgetLineCellsCapsules();

        // First put the line details in a map so that they can be accessed randomly
        BudgetLineDetail[] budgetLineDetails = soapBudgetLine.getBudgetLineDetails();

        // validate the period start dates here
        HashMap budgetLineDetailsMap = new HashMap();
        if ( budgetLineDetails != null && budgetLineDetails.length > 0) {
            for (int i=0; i< budgetLineDetails.length; i++) {
                // A detail date must lie between the budget start and end dates, both included,
                // since before and after are strict; each bad detail adds its own error.
                if (budgetLineDetails[i].getPeriodStartDate().getTime().before(localBudgetWrapper.getBudgetStartDate())) {
                    errorCollector.addError(2,
                                            ResourceUtil.getMessage("KCST_Messages", "BUDGET_CELL_PERIOD_BEFORE_BUDGET_STARTS").getMessage());
                }
                if (budgetLineDetails[i].getPeriodStartDate().getTime().after(localBudgetWrapper.getBudgetEndDate())) {
                    errorCollector.addError(2,
                                            ResourceUtil.getMessage("KCST_Messages", "BUDGET_CELL_PERIOD_AFTER_BUDGET_ENDS").getMessage());
                }

                // add to the budget line details map
                budgetLineDetailsMap.put(budgetLineDetails[i].getPeriodStartDate().getTime(),budgetLineDetails[i]);
            }
        }

        // check for errors
        ProcessingErrorWrapper.throwIfErrorsExist();

        // With no details the line's cells are left exactly as they were.
        if ( budgetLineDetails != null && budgetLineDetails.length > 0) {
            Calendar c = Calendar.getInstance();
            List periodCapsules = localBudgetWrapper.getPeriodCapsules();
            for (int i=0; i< periodCapsules.size(); i++) {
                PeriodCapsule periodCapsule = (PeriodCapsule)periodCapsules.get(i);
                // The Calendar only turns the period start date into a Date key; the lookup needs
                // a match down to the millisecond with the detail's start date.
                c.setTime(periodCapsule.getPeriodStartDate());

                BudgetLineCellsCapsule budgetLineCellsCapsule = (BudgetLineCellsCapsule)budgetLineCellsCapsules.get(i);
                // Disabled periods are skipped even when a detail was sent for them, and enabled
                // periods with no matching detail keep their current values.
                if ((!periodCapsule.isDisabled()) && (budgetLineDetailsMap.containsKey(c.getTime()))) {
                    updateBudgetLineDetails(budgetLineCellsCapsule,(BudgetLineDetail)budgetLineDetailsMap.get(c.getTime()));
                }
            }
        }
    }

    /**
     * Writes plan and actual into one cell, keeping the cell's local currency id, exchange date
     * and exchange rate; a null value leaves that side of the cell untouched.
     */
    private void updateBudgetLineDetails(BudgetLineCellsCapsule budgetLineCellsCapsule, BudgetLineDetail budgetLineDetail) {
        // update the budget line cells object; values are stored in thousands unless whole dollars are used
        double actualValue;

        if (budgetLineDetail.getActualValue() != null) {
            actualValue = budgetLineDetail.getActualValue().doubleValue();
            // Unless BudgetController.budgetInWholeDollars is set, the value is divided by 1000
            // and rounded: 25000 becomes 25 and 1499 becomes 1. Zero skips the division and stays
            // 0.
            if (actualValue != 0 && !BudgetController.budgetInWholeDollars){
                actualValue = actualValue / 1000.0;
            }
            // Math.round rounds halves upward, so 1500 gives 2 and -1500 gives -1.
            budgetLineCellsCapsule.setActual(Math.round(actualValue), budgetLineCellsCapsule.getCurrencyCell().getLocalCurrencyId(),budgetLineCellsCapsule.getCurrencyCell().getExchangeDate(), budgetLineCellsCapsule.getCurrencyCell().getExchangeRate());
        }

        if (budgetLineDetail.getPlanValue() != null) {
            double planValue = budgetLineDetail.getPlanValue().doubleValue();
            if (planValue != 0 && !BudgetController.budgetInWholeDollars){
                planValue = planValue / 1000.0;
            }
            // Plan uses the same scaling and rounding as actual above.
            budgetLineCellsCapsule.setPlan(Math.round(planValue), budgetLineCellsCapsule.getCurrencyCell().getLocalCurrencyId(),budgetLineCellsCapsule.getCurrencyCell().getExchangeDate(), budgetLineCellsCapsule.getCurrencyCell().getExchangeRate());
        }
    }

    /**
     * Only records problems in the shared collector; the caller has to raise them, for example
     * through the check inside updateBudgetFields or a direct throwIfErrorsExist.
     */
    public void validate(Budget soapBudget) throws AppException {
        if (localBudgetWrapper.isNew()) {
            validateOnNew(soapBudget);
        } else {
            validateOnExisting(soapBudget);
        }
    }


    private void validateOnNew(Budget soapBudget) {
        // "Fiscal Month" is compared with case, so "fiscal month" or a null period type is
        // reported as unsupported.
        if (!"Fiscal Month".equals(soapBudget.getPeriodType())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "PERIOD_TYPE_UNSUPPORTED").getMessage());
        }

        // The two automatic rollup codes are refused for budgets tied to a Proposal, Organization
        // Unit or Asset; other rollup codes pass.
        if ((soapBudget.getActualsRolledUpCode() != null) && (soapBudget.getActualsRolledUpCode().equals("AUTO_LABOR_AUTO_NONLABOR") || soapBudget.getActualsRolledUpCode().equals("AUTO_LABOR_MANUAL_NONLABOR"))) {
            if ("Proposal".equals(soapBudget.getAssociatedWithType()) || "Organization Unit".equals(soapBudget.getAssociatedWithType()) || "Asset".equals(soapBudget.getAssociatedWithType())) {
                errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                        "AUTO_ROLLUP_NOT_POSSIBLE").getMessage(soapBudget.getAssociatedWithType()));
            }
        }

        // Both period start dates are required; updateBudgetFields calls getTime on them, so this
        // check has to be raised before it runs.
        if(soapBudget.getStartPeriodStartDate()==null || soapBudget.getEndPeriodStartDate()==null){
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                    "START_END_PERIOD_MANDATORY").getMessage());
        }
        // A null active flag counts as false; an active budget needs both association fields
        // non-empty and a status of "Approved" in any case.
        if (soapBudget.getActive() == null ? false : soapBudget.getActive().booleanValue()) {
            if(soapBudget.getAssociatedWithName()==null || soapBudget.getAssociatedWithType()==null ||
                    "".equals(soapBudget.getAssociatedWithName()) || "".equals(soapBudget.getAssociatedWithType())) {
                errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                        "BUDGET_NOT_ASSOCIATED").getMessage());
            }

            if (!"Approved".equalsIgnoreCase(soapBudget.getBudgetStatus())) {
                errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                        "BUDGET_NOT_ACTIVE").getMessage());
            }
        }
        if (soapBudget.getRegionName() == null || "".equals(soapBudget.getRegionName())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "REGION_MANDATORY").getMessage());
        }
    }

    private void validateOnExisting(Budget soapBudget) throws AppException {
        // Budget name is read-only after creation and is compared with case, so a change in case
        // alone is reported.
        if (!soapBudget.getBudgetName().equals(localBudgetWrapper.getBudgetName())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "BUDGET_NAME_READ_ONLY").getMessage());
        }

        // If baseCurrency is null, set it to default currency in db else check if the soap supplied
        // basecurrency matches the one in the db.
        if (soapBudget.getBaseCurrency() == null) {
            // A missing base currency is filled in on the incoming object, so the comparison below
            // always passes for it.
            soapBudget.setBaseCurrency(Currency.getBaseCurrency(serverCon).getCurrencyName());
        }

        if (!soapBudget.getBaseCurrency().equals(Currency.getBaseCurrency(serverCon).getCurrencyName())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "BUDGET_CURRENCY_READ_ONLY").getMessage());
        }

        // Period type, region and both period start dates must equal the stored values; dates must
        // match to the millisecond.
        if (!soapBudget.getPeriodType().equals(localBudgetWrapper.getPeriodType())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "BUDGET_PERIODTYPE_READ_ONLY").getMessage());
        }

        // only check if actuals rolledup code is passed
        if ((soapBudget.getActualsRolledUpCode() != null) && (soapBudget.getActualsRolledUpCode().equals("AUTO_LABOR_AUTO_NONLABOR") || soapBudget.getActualsRolledUpCode().equals("AUTO_LABOR_MANUAL_NONLABOR"))) {
            if ("Proposal".equals(soapBudget.getAssociatedWithType()) || "Organization Unit".equals(soapBudget.getAssociatedWithType()) || "Asset".equals(soapBudget.getAssociatedWithType())) {
                errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                        "AUTO_ROLLUP_NOT_POSSIBLE").getMessage(soapBudget.getAssociatedWithType()));
            }
        }
        if (!soapBudget.getRegionName().equals(localBudgetWrapper.getRegion().getRegionName())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "BUDGET_REGION_READ_ONLY").getMessage());
        }

        if (!soapBudget.getStartPeriodStartDate().getTime().equals(localBudgetWrapper.getBudgetStartDate())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "BUDGET_STARTPERIOD_READ_ONLY").getMessage());
        }

        if (!soapBudget.getEndPeriodStartDate().getTime().equals(localBudgetWrapper.getBudgetEndDate())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "BUDGET_ENDPERIOD_READ_ONLY").getMessage());
        }
        // if associatedwithname from soap is null, set it to one existing in db.
        if (soapBudget.getAssociatedWithName() == null) {
            // A missing association name or type is copied into the request from the stored
            // budget; supplied values must match the stored ones apart from case.
            soapBudget.setAssociatedWithName(localBudgetWrapper.getBudgetAssociatedEntity().getMeaning());
        }

        if (!soapBudget.getAssociatedWithName().equalsIgnoreCase(localBudgetWrapper.getBudgetAssociatedEntity().getMeaning())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "BUDGET_ASSOCIATEDTYPE_READ_ONLY").getMessage());
        }

        // if associatedwithtype from soap is null, set it to one existing in db.
        if (soapBudget.getAssociatedWithType() == null) {
            soapBudget.setAssociatedWithType(localBudgetWrapper.getBudgetAssociatedType());
        }

        if (!soapBudget.getAssociatedWithType().equalsIgnoreCase(localBudgetWrapper.getBudgetAssociatedType())) {
            errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                    "BUDGET_ASSOCIATEDNAME_READ_ONLY").getMessage());
        }

        // if active is null from soap, default it to false
        if (soapBudget.getActive() == null) {
            // Sets the flag on the request object itself, so a later updateBudgetFields with the
            // same object writes false instead of taking the null path.
            soapBudget.setActive(Boolean.FALSE);
        }
        if (soapBudget.getActive() == null ? false : soapBudget.getActive().booleanValue()) {
            // Because the request's association must already match the stored one, the stored
            // values are what is checked for being empty.
            if ("".equals(localBudgetWrapper.getBudgetAssociatedEntity().getMeaning()) || "".equals(localBudgetWrapper.getBudgetAssociatedType())) {
                errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                        "BUDGET_NOT_ASSOCIATED").getMessage());
            }

            if (!"Approved".equalsIgnoreCase(soapBudget.getBudgetStatus())) {
                errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages",
                                        "BUDGET_NOT_ACTIVE").getMessage());
            }
        }
    }

    /* ====================================================================================
     * Convert Functions
     *
     * These are a collection of methods for formatting the data from the database into
     * valid SOAP beans
     * ====================================================================================
     */

    /**
     * Generates and returns a SOAP Budget object containing all data in
     * this budget, including its budget lines.
     * @return The SOAP budget object containing budget data
     * @throws AppException
     */
    public Budget convertToSoapBudget() throws AppException {
        // Every field comes from the wrapper's state, so a budget must be loaded or initialised
        // first.
        Budget budget = new Budget();

        budget.setBudgetID(localBudgetWrapper.getBudgetId());
        budget.setBudgetName(localBudgetWrapper.getBudgetName());
        budget.setBudgetStatus(localBudgetWrapper.getBudgetStatus().getMeaning());
        budget.setDescription(localBudgetWrapper.getDescription());
        budget.setEndPeriodName(localBudgetWrapper.getEndPeriod().getMeaning());
        budget.setAssociatedWithName(localBudgetWrapper.getBudgetAssociatedEntity().getMeaning());
        budget.setAssociatedWithType(localBudgetWrapper.getBudgetAssociatedType());
        budget.setStartPeriodName(localBudgetWrapper.getStartPeriod().getMeaning());
        budget.setBaseCurrency(localBudgetWrapper.getBaseCurrency().getCurrencyName());
        budget.setRegionName(localBudgetWrapper.getRegion().getRegionName());
        budget.setPeriodType(localBudgetWrapper.getPeriodType());

        // Set the start and end period start dates.
        Calendar budgetStartDate = Calendar.getInstance();
        // Start and end dates are wrapped in Calendars from Calendar.getInstance, so they carry
        // the JVM's default time zone.
        budgetStartDate.setTime(localBudgetWrapper.getBudgetStartDate());
        budget.setStartPeriodStartDate(budgetStartDate);

        Calendar budgetEndDate = Calendar.getInstance();
        budgetEndDate.setTime(localBudgetWrapper.getBudgetEndDate());
        budget.setEndPeriodStartDate(budgetEndDate);

        // Set Active Flag.
        budget.setActive(localBudgetWrapper.getActiveFlag());

        // Set CapExOpExEnabled Flag
        budget.setCapexOpexEnabledFlag(localBudgetWrapper.getCapExOpExEnabledFlag());

        // Each row is read as [token, value]; rows whose token or value is null or empty are left
        // out of the SOAP user data.
        Object[][] userDataValues = localBudgetWrapper.getBudgetFieldsWrapper().getAllFieldValues();

        List budgetUserData = new ArrayList();

        for (int i=0; i< userDataValues.length; i++) {
            Field field = new Field();
            if (userDataValues[i][0] != null && userDataValues[i][0] != null && userDataValues[i][1] != null &&
                    !"".equals(userDataValues[i][0]) && !"".equals(userDataValues[i][1])) {
                // Date values become DateValue; every other value is cast to String, so a value of
                // any other type would fail the cast.
                if (userDataValues[i][1] instanceof Date) {
                    DateValue value = new DateValue();
                    Calendar c = Calendar.getInstance();
                    c.setTime((Date)userDataValues[i][1]);
                    value.setDate(c);
                    field.setValue(value);
                } else {
                    SingleValue value = new SingleValue();
                    value.setTokenValue((String)userDataValues[i][1]);
                    field.setValue(value);
                }

                field.setToken((String)userDataValues[i][0]);
                budgetUserData.add(field);
            }
        }

        budget.setUserData((Field[])budgetUserData.toArray(new Field[budgetUserData.size()]));

        // Converting the lines moves the wrapper's current line, so this runs after the header
        // fields have been read.
        BudgetLine[] soapBudgetLines = convertToSoapBudgetLines();

        //Add budget lines to budget
        budget.setBudgetLines(soapBudgetLines);

        return budget;
    }

    /**
     * Transfers data from budget lines into their SOAP counterparts
     * @throws AppException
     */
    public BudgetLine[] convertToSoapBudgetLines() throws AppException {

        BudgetLine budgetLines[] = null;
        List budgetLineCapsules = localBudgetWrapper.getBudgetLineCapsules();

        // A null line list gives null, an empty list gives an empty array, and a null entry leaves
        // a null slot at the same index.
        if (budgetLineCapsules == null) {
            return null;
        } else if (budgetLineCapsules.size() == 0) {
            budgetLines = new BudgetLine[0];
            return budgetLines;
        } else {
            budgetLines = new BudgetLine[budgetLineCapsules.size()];

            // Copy the budget line attributes
            for (int i=0; i< budgetLineCapsules.size(); i++) {
                if (budgetLineCapsules.get(i) != null) {
                    // run the getXXX methods on it
                    localBudgetWrapper.setCurrentBudgetLineCapsule((BudgetLineCapsule)budgetLineCapsules.get(i));

                    budgetLines[i] = new BudgetLine();

                    budgetLines[i].setBudgetLineID(localBudgetWrapper.getLineId());
                    budgetLines[i].setCategoryCode(localBudgetWrapper.getLineCategory().getCodeAsString());
                    budgetLines[i].setExpenseTypeCode(localBudgetWrapper.getLineExpenseType().getCodeAsString());
                    budgetLines[i].setTypeCode(localBudgetWrapper.getLineType().getCodeAsString());

                    // Set the user data
                    Object[][] userDataValues = localBudgetWrapper.getBudgetLineFieldsWrapper().getAllFieldValues();

                    List budgetLineUserData = new ArrayList();

                    for (int j=0; j< userDataValues.length; j++) {
                        Field field = new Field();
                        if (userDataValues[j][0] != null && userDataValues[j][0] != null && userDataValues[j][1] != null &&
                                !"".equals(userDataValues[j][0]) && !"".equals(userDataValues[j][1])) {
                            if (userDataValues[j][1] instanceof Date) {
                                DateValue value = new DateValue();
                                Calendar c = Calendar.getInstance();
                                c.setTime((Date)userDataValues[j][1]);
                                value.setDate(c);
                                field.setValue(value);
                            } else {
                                SingleValue value = new SingleValue();
                                value.setTokenValue((String)userDataValues[j][1]);
                                field.setValue(value);
                            }

                            field.setToken((String)userDataValues[j][0]);
                            budgetLineUserData.add(field);
                        }
                    }

                    budgetLines[i].setUserData((Field[])budgetLineUserData.toArray(new Field[budgetLineUserData.size()]));

                    // Details come from the cells of whichever line is current at this point, the
                    // one just selected above.
                    BudgetLineDetail[] soapBudgetLineDetails = convertToSoapBudgetLineDetails(localBudgetWrapper.getBudgetLineCellsCapsules());

                    budgetLines[i].setBudgetLineDetails(soapBudgetLineDetails);
                }
            }

        }
        return budgetLines;
    }

    /**
     * Transfers budget line details from a BudgetLineCapsule into their SOAP counterpart
     * @param budgetLineCellsCapsule
     */
    public BudgetLineDetail[] convertToSoapBudgetLineDetails(List budgetLineCellsCapsule) {
        // Cells and periods are read by the same index, so cell i is reported with the name and
        // start date of period i.
        List periodCapsules = localBudgetWrapper.getPeriodCapsules();
        List budgetLineDetails = new ArrayList();

        for (int i = 0; i < budgetLineCellsCapsule.size(); i++) {
            BudgetLineCellsCapsule budgetLineCellCapsule = (BudgetLineCellsCapsule)budgetLineCellsCapsule.get(i);

            // Cells without a period id are skipped, and so are cells without a currency cell, so
            // the result can be shorter than the cell list.
            if (budgetLineCellCapsule == null || budgetLineCellCapsule.getPeriodId() == null) {
                continue;
            }

            BudgetLineDetail budgetLineDetail = new BudgetLineDetail();

            CurrencyCell currencyCell = budgetLineCellCapsule.getCurrencyCell();

            if (currencyCell != null) {
                budgetLineDetail.setPeriodName(((PeriodCapsule) periodCapsules.get(i)).getPeriodLongName());

                Calendar c = Calendar.getInstance();
                c.setTime(((PeriodCapsule) periodCapsules.get(i)).getPeriodStartDate());
                budgetLineDetail.setPeriodStartDate(c);

                if (currencyCell.getActualValueLocal() != null) {
                    // Local values are copied as stored, without the thousands scaling that
                    // updateBudgetLineDetails applies on input; null values leave the detail's
                    // fields unset.
                    budgetLineDetail.setActualValue(currencyCell.getActualValueLocal());
                }
                if (currencyCell.getPlanValueLocal() != null) {
                    budgetLineDetail.setPlanValue(currencyCell.getPlanValueLocal());
                }

                budgetLineDetails.add(budgetLineDetail);
            }
        }

        return (BudgetLineDetail[]) budgetLineDetails.toArray(new BudgetLineDetail[budgetLineDetails.size()]);
    }


    /* ====================================================================================
     * Misc Functions
     * ====================================================================================
     */

    /**
     * Returns the status code for a budget status meaning. If no meaning is
     * specified (i.e. null or empty string) then it returns the original value
     * @param statusMeaning the budget's status meaning
     * @return the status code
     * @throws AppException
     * @throws RemoteException
     */
    private String getStatusCode(String statusMeaning) throws AppException, RemoteException {
    	// Null or empty meanings are returned as they are, without loading the Validation.
    	if (statusMeaning == null || "".equals(statusMeaning)) {
    		return statusMeaning;
    	}
        if (val == null) {
            val = (Validation)Home.load(com.solbevex.sc.bean.Validation.class,budgetStatusValidationID,serverCon);
        }

        if (vcp == null) {
            vcp = new ValidationContextPacket();
        }

        // Checks the single meaning against the status Validation with the wrapper's import
        // context; a null result means no code was found for it.
        CodeString status = OpenAPIUtils.validateAutoComplete(ResourceUtil.getValue("KCST_Resources", "BUDGET_STATUS.TXT"),val,false,new String[] {statusMeaning},vcp,null,localBudgetWrapper.getImportContext());

        if (status == null) {
            return null;
        } else {
            return status.getCodeAsString();
        }
    }

    /**
     *
     * @return Budget The actual Budget Model
     */
    public com.solbevex.cst.bean.Budget getBudget() {
        // Returns the wrapper's underlying budget bean.
        return localBudgetWrapper.getBudget();
    }

    public Integer getBudgetId() {
        return localBudgetWrapper.getBudgetId();
    }

    public ErrorCollector getErrorCollector() {
        // Same collector instance the wrapper's import context uses, so callers see every error
        // gathered during this request.
        return errorCollector;
    }

}
