/*
 * Exposes budgets to a SOAP web service by translating between the generated Budget, BudgetLine
 * and FinancialLineDetail stubs and a stateful BudgetWrapper that holds the budget being edited. A
 * caller first loads a budget with loadBudget, loadAndLockBudget or loadNewBudget, then applies
 * request data through updateBudgetFields, updateBudgetLine and validate, and finishes with
 * saveBudget or saveAndUnlockBudget. Reads go the other way through convertToSoapBudget, which
 * walks each line and its period cells. queryBudgets is separate: it turns BudgetFilters into a
 * QueryCapsule and returns the matching IDs. Validation problems are mostly recorded in the shared
 * ErrorCollector rather than thrown at once.
 */
package com.solbevex.cst.openapi.webservices2;

import com.solbevex.core.capsule.PeriodCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.common.Field;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.soap.stubs.fm2.Budget;
import com.solbevex.core.soap.stubs.fm2.BudgetFilters;
import com.solbevex.core.soap.stubs.fm2.BudgetLine;
import com.solbevex.core.soap.stubs.fm2.FinancialLineDetail;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.cst.capsule.BudgetLineCapsule;
import com.solbevex.cst.capsule.BudgetLineCellsCapsule;
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.cst.openapi.BudgetWrapper;
import com.solbevex.cst.server.BudgetSearchResultAgent;
import com.solbevex.cst.web.ctrl.BudgetController;
import com.solbevex.rmi.RemoteException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.axis.types.NormalizedString;
import org.apache.axis.types.Token;

/**
 * 
 * The web service will be used to do processing to the web service related stuff and use
 * the BudgetWrapper class extensively to do other related operations.
 * 
 */
public class BudgetWebServiceAPI {
	
	/**
	 * Connection used for the budget search and for looking up fiscal month periods.
	 */
	private ServerConnectionImpl serverCon;
	/**
	 * Collector taken from the context; most methods add problems here and keep going rather than
	 * throwing.
	 */
	private ErrorCollector errorCollector;
	
	/**
	 * Holds every piece of edit state, including the budget, its period capsules and the current
	 * line, so calls on this class depend on what earlier calls selected.
	 */
	private BudgetWrapper localBudgetWrapper;
    /**
     * Records the ID last passed to loadBudget; it is not set for new budgets.
     */
    private Integer localBudgetId;	
	
	/**
	 * Constructor for BudgetWebServiceAPI.
	 * @param importContext
	 */
	public BudgetWebServiceAPI(OpenAPIContext importContext) {
		// The connection, the collector and the wrapper all come from the same context passed in
		// here.
		serverCon = importContext.getServerConnectionImpl();
		errorCollector = importContext.getErrorCollector();
		localBudgetWrapper = new BudgetWrapper(importContext);
	}

	/**
	 * Return the Budget id for the given user key.
	 * @param userKey
	 */
	public Integer getIDForUserKey(String userKey) {
		// Delegates straight to the wrapper; this needs no loaded budget.
		return localBudgetWrapper.getIDForUserKey(userKey);
	}
	
	/**
	 * Load the identified Budget for editing by this service.
	 * @param _budgetId
	 */
	public void loadBudget(Integer _budgetId) throws AppException, OpenAPIException {
        // The ID is stored before initExisting runs, so it stays set even if loading then throws.
        localBudgetId = _budgetId;
        localBudgetWrapper.initExisting(localBudgetId);
	}

	/**
	 * Load an "empty" new Budget for editing by this service.
	 */
	public void loadNewBudget() throws AppException {
		localBudgetWrapper.initNew();
	}

	/**
	 * Return the Ids for any Budgets that match the passed criteria.
	 * @param budgetFilters
	 */
	public Integer[] queryBudgets(BudgetFilters budgetFilters, boolean partialSearch)
	throws AppException, ProcessingError, RemoteException {

		// Each filter is optional; a null filter value either adds no parameter or sets its slot
		// to null.
		Integer budgetID = budgetFilters.getBudgetID();
		// The budget name filter is optional, like the other filters.
		String budgetName = null;
		if (budgetFilters.getBudgetName() != null) {
			budgetName = budgetFilters.getBudgetName().toString();
		}
		Token[] status = budgetFilters.getBudgetStatuses();
		Boolean active = budgetFilters.getActive();
		String entityType = null; 
		if (budgetFilters.getAssociatedWithType() != null) {
			entityType = budgetFilters.getAssociatedWithType().toString();
		}
		String entityName = null;
		if (budgetFilters.getAssociatedWithName() != null) {
			entityName = budgetFilters.getAssociatedWithName().toString();
		}
		Field[] budgetUserData = budgetFilters.getBudgetUserData();
		
		QueryPacket queryPacket = new QueryPacket();
		QueryCapsule queryCapsule = new QueryCapsule();

		// Slot 27 is always set to "N", whatever the filters hold.
		queryCapsule.setQueryParameterAt(27, "N");
		// The name is stored even when null, so slot 1 is always written.
		queryCapsule.setQueryParameterAt(1, budgetName);

		if (budgetID != null)
			queryCapsule.setQueryParameterAt(30, budgetID.toString());
		
	    // Each non-empty status token is checked by the wrapper, and its meaning is collected for
	    // the comma-delimited filter. Null or empty entries leave a null in that position of the
	    // array.
	    if (status != null) {
		    // validate it, but also we will need the codes for the filtering
			String[] budgetStatusCodes = new String[status.length];
		    for (int i=0; i<status.length; ++i) {
		        if (status[i] != null && !"".equals(status[i].toString())) {
					budgetStatusCodes[i] = localBudgetWrapper.validateStatus(status[i].toString()).getMeaning();
		        }
		    }
		    // and set this one
	        queryCapsule.setQueryParameterAt(2, MultiUtils.createCommaDelimitedString(budgetStatusCodes));
	    }

	    // A null active filter leaves slot 6 unset, so the search is not narrowed on that flag.
	    if (active != null) {
	        if (active.booleanValue())
				queryCapsule.setQueryParameterAt(6, "Y");
	        else
				queryCapsule.setQueryParameterAt(6, "N");
		}

		// Both association values go in as they are, so they may be null.
		queryCapsule.setQueryParameterAt(11, entityType);
		queryCapsule.setQueryParameterAt(29, entityName);
		
		// Each user-data filter is resolved against the backend field definitions. An unknown
		// token records an error and the loop goes on, so every bad token is reported together.
		// Fields that are not SimpleField are matched but add no parameter.
		if (budgetUserData != null && budgetUserData.length > 0) {
			for (int i=0; i<budgetUserData.length; i++) {
				if (budgetUserData[i] != null) {
					// Lookup the Field on the backend.
					com.solbevex.core.field.bean.Field field = localBudgetWrapper.getBudgetFieldsWrapper().getField(budgetUserData[i].getToken());
					if (field == null) {
						errorCollector.addError(2,
								ResourceUtil.getMessage("KCST_Messages", "INVALID_BUDGET_UD_TOKEN").getMessage(budgetUserData[i].getToken()));
					} else {
						Object valueToApply = null;
						Field fieldToApply = budgetUserData[i];

						if (fieldToApply instanceof SimpleField) {
							// The string value wins over the date value. When both are null,
							// valueToApply stays null and the filter adds no query parameter.
							if (((SimpleField)budgetUserData[i]).getStringValue() != null)
								valueToApply = ((SimpleField)budgetUserData[i]).getStringValue();
							else if (((SimpleField)budgetUserData[i]).getDateValue() == null)
								valueToApply = null;
							else
								valueToApply = ((SimpleField)budgetUserData[i]).getDateValue().getTime();

							// now apply the value to the budget field using the udf wrapper
							String reducedToken = localBudgetWrapper.getBudgetFieldsWrapper().getReducedToken(budgetUserData[i].getToken());
							// The value's runtime type picks the validator: a String array goes to
							// validateMultiField, a Date (from the Calendar's getTime) to
							// validateDateField, and anything else to the string validator by
							// toString.
							CodeString cs = null;
							if (valueToApply instanceof String[]) {
								cs = localBudgetWrapper.getBudgetFieldsWrapper().validateMultiField(field, reducedToken, (String[])valueToApply);
							} else if (valueToApply instanceof Date) {
								cs = localBudgetWrapper.getBudgetFieldsWrapper().validateDateField(field, reducedToken, (Date)valueToApply);
							} else if (valueToApply != null) {
								cs = localBudgetWrapper.getBudgetFieldsWrapper().validateStringField(field, reducedToken, valueToApply.toString());
							}

							if (cs != null) {
								// The parameter slot is 30 plus the field's parameter column
								// number, so a field with column 4 writes slot 34.
								queryCapsule.setQueryParameterAt(30+field.getParameterColumnNumber().getCodeAsInteger().intValue(), cs.getCodeAsString());
							}
						}
					}
				}
			}
		}

		// This check comes after every filter has been validated and before the search runs, so
		// recorded problems can surface before any query is issued.
		ProcessingErrorWrapper.throwIfErrorsExist();

		queryPacket.setQueryCapsule(queryCapsule);
		// Both integer arguments are passed as 0, and partialSearch is passed through from the
		// caller unchanged.
		QuerySearchResultPacket querySearchResultPacket = BudgetSearchResultAgent.search(serverCon, queryPacket, 0, 0, partialSearch);
		QueryResultMessage queryResultMessage = querySearchResultPacket.getQueryResultMessage();

		// Each result row is an Object array whose first column holds the budget ID as a string.
		// It is parsed with new Integer, which throws NumberFormatException on non-numeric text.
		int resultSize = queryResultMessage.getCount();
		Integer[] budgetIDsList = new Integer[resultSize];
		for (int i = 0; i < resultSize; i++) {
			Object[] columns = ( Object[]) queryResultMessage.getObjectAt(i);
			budgetIDsList[i]= new Integer((String) columns[0]);
		}
		
		return budgetIDsList;
	}
	
	
	/**
	 * Read and lock the budget. 
	 */
	public void loadAndLockBudget(Integer _budgetId) throws AppException, ProcessingErrorWrapper {
		// The lock is taken only after the load succeeds, and load failures reach the caller as a
		// ProcessingErrorWrapper carrying the same code and message.
		try {
			loadBudget(_budgetId);
			localBudgetWrapper.lock();
		}
		catch (OpenAPIException pe) {
			throw new ProcessingErrorWrapper(pe.getCode(), pe.getMessage());			
		}
	}

	/**
	 * Unlock the currently read budget.
	 */
	public void unlockBudget() throws AppException {
		// Releases the lock through the wrapper; the caller must have loaded a budget first.
		localBudgetWrapper.unlock();
	}
	
	/**
	 * persist the data on the capsule.
	 */
	public void saveBudget() throws AppException, ProcessingError {
	    // Converts the wrapper's OpenAPIException into the ProcessingErrorWrapper form that SOAP
	    // callers receive, keeping its code and message.
	    try {
			localBudgetWrapper.save();
		} catch (OpenAPIException oae) {
			throw new ProcessingErrorWrapper(oae.getCode(), oae.getMessage());
		}
	}
	
	/**
	 * persist the data on the capsule and unlock the budget.
	 */
	public void saveAndUnlockBudget() throws AppException, ProcessingError {
		// The finally block releases the lock even when the save throws, so a failed save does not
		// leave the budget locked.
		try {
			saveBudget();
		} finally {
			unlockBudget();
		}
	}

	
	/**
	 * Apply the filtered data to the budget.
	 */
    public void updateBudgetFields(Budget soapBudget) throws AppException {
        
        // A null request changes nothing and records no error.
        if (soapBudget == null)
            return;
            
        // fields that can be set only if the budget is new
        if (localBudgetWrapper.isNew()) {
            
            // Name, region, period and associated entity are set only here, so they are fixed once
            // the budget exists; validateOnExisting later reports any attempt to change them.
            localBudgetWrapper.setBudgetName(soapBudget.getName());
            
            // period is set together with the lines.
            localBudgetWrapper.setRegion(soapBudget.getRegionName());
            
            // The period must be set at this point, because updateBudgetLineDetails later refuses
            // to work without budget start and end dates.
            setPeriod(soapBudget);

			// for new budgets, we will throw period setting exceptions into the error collector
			Token associatedWithType = soapBudget.getAssociatedWithType();
			NormalizedString associatedWithName = soapBudget.getAssociatedWithName();
			// The association is set only when both type and name are present and non-empty. A
			// half-filled pair is ignored silently.
			if (associatedWithType != null && !"".equals(associatedWithType.toString()) &&
				associatedWithName != null && !"".equals(associatedWithName.toString())) {

				localBudgetWrapper.setBudgetAssociatedEntity(associatedWithType.toString(), associatedWithName.toString());
			}

        } else {
            
            // A closed or cancelled existing budget records an error and returns before any field
            // is touched.
            if (localBudgetWrapper.getBudget() != null && localBudgetWrapper.getBudget().getStatus() != null && 
               ("CLOSED".equals(localBudgetWrapper.getBudget().getStatus().getCodeAsString()) || 
                "CANCELLED".equals(localBudgetWrapper.getBudget().getStatus().getCodeAsString()))) {
                
                errorCollector.addError(6, "Cannot update a Budget that is closed or cancelled");
                return;

            }
        }		
        localBudgetWrapper.setDescription(soapBudget.getDescription());
        
        // A null status is still passed to the wrapper as null rather than skipped.
        String status = null;
        if (soapBudget.getStatus() != null)
            status = soapBudget.getStatus().toString();
        localBudgetWrapper.setStatus(status);
        localBudgetWrapper.setActualsRolledUpCode(soapBudget.getActualsRolledUpCode());
        localBudgetWrapper.setCapexOpexEnabledFlag(soapBudget.getCapexOpexEnabledFlag());

		// The active flag is recomputed on every update. It becomes true only when the incoming
		// status is "Approved" (in any case) and the wrapper already has an associated entity, so
		// for a new budget the association set above counts. Any other status, a null status, or a
		// missing association clears it.
		if (soapBudget.getStatus() != null && "Approved".equalsIgnoreCase(soapBudget.getStatus().toString()) &&
			localBudgetWrapper.getBudgetAssociatedEntity() != null) 
			localBudgetWrapper.setActiveFlag(Boolean.TRUE);
		else
			localBudgetWrapper.setActiveFlag(Boolean.FALSE);

        // UDFs
        SimpleField[] soapBudgetUserDatas = soapBudget.getUserData();
        // Each user-data entry is applied on its own. An exception records its message as an error
        // and moves on to the next entry, so one bad field does not stop the rest.
        if (soapBudgetUserDatas != null && soapBudgetUserDatas.length > 0) {
            for (int i = 0; i < soapBudgetUserDatas.length; i++) {
               // The string value wins over the date value, and a Calendar date value is turned
               // into a Date by getTime.
               Object valueToApply = null;
               SimpleField sf = (soapBudgetUserDatas[i]);
               if (sf.getStringValue() != null)
                  valueToApply = sf.getStringValue();
               else if (sf.getDateValue() == null)
                  valueToApply = null;
               else
                  valueToApply = sf.getDateValue().getTime();

				try {
                	localBudgetWrapper.applyBudgetField(sf.getToken(), valueToApply, true);
                } catch (Exception e) {
					errorCollector.addError(6, e.getMessage());
                }
            }
        }
    }

	/**
	 * Set the budget dates according to dates provided in lines.
	 */
    private boolean setPeriod(Budget soapBudget) throws AppException {

        // Derives the budget's period from the header dates widened by the line details, then
        // either sets it on the wrapper or records what is missing. It returns true only when both
        // ends were set.
        String periodType = null;
        if (soapBudget.getPeriodType() != null)
            periodType = soapBudget.getPeriodType().toString();            

        Date budgetStart = soapBudget.getStartDate();
        Date budgetEnd = soapBudget.getEndDate();

        BudgetLine[] soapBudgetLines = soapBudget.getBudgetLine();
        if (soapBudgetLines != null && soapBudgetLines.length > 0) {
            for (int i = 0; i < soapBudgetLines.length; i++) {
                if (soapBudgetLines[i] == null)
                    continue;
                    
                FinancialLineDetail[] budgetLineDetails = soapBudgetLines[i].getBudgetLineDetail();
                if (budgetLineDetails != null && budgetLineDetails.length > 0) {
                    
                    for (int j=0; j<budgetLineDetails.length; j++) {
                    
                        // The start becomes the earliest detail period start date. The end becomes
                        // the latest detail period start date, not a period end. For example, with
                        // no header dates and details starting in March, January and February,
                        // start is January and end is March.
                        if (budgetStart == null || budgetLineDetails[j].getPeriodStartDate().before(budgetStart))
                            budgetStart = budgetLineDetails[j].getPeriodStartDate();

                        if (budgetEnd == null || budgetLineDetails[j].getPeriodStartDate().after(budgetEnd))
                            budgetEnd = budgetLineDetails[j].getPeriodStartDate();
                    }
                }
            }
        }
        
        // either record errors or set the dates
        if (budgetStart == null)
            errorCollector.addError(2, "No start date specified for the Budget");
            
        if (budgetEnd == null)
            errorCollector.addError(2, "No end date specified for the Budget");
            
        if (budgetStart != null && budgetEnd != null) {
            // The wrapper's period is changed only when both dates are known, and periodType may
            // be null here.
            localBudgetWrapper.setPeriod(budgetStart, budgetEnd, periodType);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create or select the budget line and apply its header, user data and details.
     * @param soapBudgetLine
	 * @param periodType
     * @throws AppException
     */
    public void updateBudgetLine(BudgetLine soapBudgetLine, String periodType) throws AppException {

       // A null line ID means a new line is created and becomes the current one. Otherwise the
       // existing line is selected, so the three update calls below act on it.
       Integer budgetLineID = soapBudgetLine.getBudgetLineID();
       if (budgetLineID == null) {
          localBudgetWrapper.createNewBudgetLine();
       } else {
          // An unknown ID records an error and returns before any header, user data or detail is
          // applied.
          if (!localBudgetWrapper.budgetLineExists(budgetLineID)) {
             errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_LINE_DOESTNOT_EXIST").getMessage(budgetLineID.toString()));
             return;
          }
          localBudgetWrapper.setCurrentBudgetLineCapsule(budgetLineID);
       }

       // These three calls work on the wrapper's current line, so they must come after the line is
       // selected or created.
       updateBudgetLineHeader(soapBudgetLine);
       updateBudgetLineUserData(soapBudgetLine);
       updateBudgetLineDetails(soapBudgetLine, periodType);
    }
    
    /**
     * Apply type, expense type and category to the current line.
     */
    protected void updateBudgetLineHeader(BudgetLine soapBudgetLine) throws AppException{
        // Type, expense type and category are dereferenced without checks, so all three must be
        // present in the request.
        localBudgetWrapper.setLineType(soapBudgetLine.getType().toString());
        localBudgetWrapper.setLineExpenseType(soapBudgetLine.getExpenseType().toString());
        localBudgetWrapper.setLineCategory(soapBudgetLine.getCategory().toString());
    }

    /**
     * Apply the line's user data fields to the current line.
     */
    protected void updateBudgetLineUserData(BudgetLine soapBudgetLine) throws AppException {
       // Null entries and non-SimpleField entries are skipped. Unlike the budget-level user data,
       // exceptions from applyBudgetLineField are not caught here, so they reach the caller.
       Field[] soapBudgetLineUserData = soapBudgetLine.getUserData();
       if (soapBudgetLineUserData != null && soapBudgetLineUserData.length > 0) {
          for (int i = 0; i < soapBudgetLineUserData.length; i++) {
            Field fieldToApply = (soapBudgetLineUserData[i]);
            if (fieldToApply != null) {
               Object valueToApply = null;

               if (fieldToApply instanceof SimpleField) {
                  SimpleField sf = (SimpleField)fieldToApply;
                  if (sf.getStringValue() != null)
                     valueToApply = sf.getStringValue();
                  else if (sf.getDateValue() == null)
                     valueToApply = null;
                  else
                     valueToApply = sf.getDateValue().getTime();

                  localBudgetWrapper.applyBudgetLineField(fieldToApply.getToken(), valueToApply, true);
               }
            }
          }
       }
    }
    
    /**
     * Spread the line detail values over the fiscal month periods and set them on the current line.
     */
    protected void updateBudgetLineDetails(BudgetLine soapBudgetLine, String periodType) throws AppException {
		// Details are mapped onto the budget's periods, so the budget needs a start and end date
		// first. For a new budget this comes from setPeriod in updateBudgetFields.
		if (localBudgetWrapper.getBudgetStartDate() == null || 
			localBudgetWrapper.getBudgetEndDate() == null) {
			errorCollector.addError(2, "Can't specify line details without valid start & end period specified for the Budget.");
			return;
		}

		FinancialLineDetail[] budgetLineDetails = soapBudgetLine.getBudgetLineDetail();
		if (budgetLineDetails == null || budgetLineDetails.length == 0)
			return;


		// add all desired details to a map keyed by period start date
		HashMap budgetLineDetailsMap = new HashMap();
		for (int i=0; i<budgetLineDetails.length; i++) {

			FinancialLineDetail currentLineInfo = budgetLineDetails[i];

			// now create all budget details for the new line that exist in the budget
			List fiscalMonthPdList = OpenAPIUtils.getFiscalMonthPeriods(serverCon, budgetLineDetails[i].getPeriodStartDate(), localBudgetWrapper.getBudget().getEntryPeriodTypeId());
			// A missing fiscal month list records an error and returns at once, so details
			// gathered from earlier entries are not applied either.
			if (fiscalMonthPdList == null) {
				errorCollector.addError(1,
					new StringBuffer("No valid Fiscal Month time periods that contain ").append(budgetLineDetails[i].getPeriodStartDate().toString()).append(" are defined.").toString());
				return;
			}
			int numPeriods = fiscalMonthPdList.size();

			Double [] planValues = null;
			Double [] actualValues = null;

			// distribute the values uniformly across all periods
			if (currentLineInfo.getPlanValue() != null) {
				double planValue = currentLineInfo.getPlanValue().doubleValue();
				// Unless budgets are kept in whole dollars, values are scaled to thousands and
				// rounded before splitting. For example, a plan of 12,345 becomes 12.345, rounds
				// to 12, and that 12 is split across numPeriods.
				if (!BudgetController.budgetInWholeDollars) {
					planValue = planValue / 1000.0;
				}
				planValues = OpenAPIUtils.splitCellValues(Math.round(planValue), numPeriods);
			} 

			if (currentLineInfo.getActualValue() != null) {
				double actualValue = currentLineInfo.getActualValue().doubleValue();
				if (!BudgetController.budgetInWholeDollars) {
					actualValue = actualValue / 1000.0;
				}
				actualValues = OpenAPIUtils.splitCellValues(Math.round(actualValue), numPeriods);
			} 

			for (int j=0; j< numPeriods; j++) {

				PeriodCapsule cap = (PeriodCapsule)fiscalMonthPdList.get(j);
				FinancialLineDetail newLineInfo = new FinancialLineDetail();
				newLineInfo.setPeriodStartDate(cap.getPeriodStartDate());
				// A period gets a plan or actual value only where the split produced a non-null
				// entry for it.
				if (planValues != null && planValues[j] != null)
					newLineInfo.setPlanValue(new BigDecimal(planValues[j].doubleValue()));

				if (actualValues != null && actualValues[j] != null)
					newLineInfo.setActualValue(new BigDecimal(actualValues[j].doubleValue()));

				budgetLineDetailsMap.put(newLineInfo.getPeriodStartDate(), newLineInfo);
			}
		}

		// now set all values according to the desired spread
        Calendar c = Calendar.getInstance();
		// The budget's own periods are walked in order, and index i is the cell position passed to
		// setBudgetCellData. Disabled periods and periods with no matching start date in the map
		// keep their current cell values.
		List periodCapsules = localBudgetWrapper.getPeriodCapsules();
		for (int i=0; i<periodCapsules.size(); i++) {

			PeriodCapsule periodCapsule = (PeriodCapsule)periodCapsules.get(i);
			c.setTime(periodCapsule.getPeriodStartDate());
			// The lookup uses a fresh Date from the Calendar. Date equality compares milliseconds,
			// so a period matches only when its start date equals the fiscal month start exactly.
			if (periodCapsule.isDisabled() || !budgetLineDetailsMap.containsKey(c.getTime()))
				continue;

			FinancialLineDetail incoming = (FinancialLineDetail)budgetLineDetailsMap.get(c.getTime());
			localBudgetWrapper.setBudgetCellData(i, incoming.getPlanValue(), incoming.getActualValue());
		}
    }
    
    /**
     * perform whatever validations we need to do
     */
    public void validate(Budget soapBudget) throws AppException, ProcessingError {
    	// if editing an existing record, be sure that read-only values are not changed
    	if (!localBudgetWrapper.isNew()) {
	    	// Only existing budgets are checked. All mismatches are collected first and then
	    	// raised together.
	    	validateOnExisting(soapBudget);
			ProcessingErrorWrapper.throwIfErrorsExist();
    	}
    }
    
    /**
     * Compares each read-only property in the request with the loaded budget and records one error
     * per mismatch. Each request value is dereferenced directly, so each must be present.
     */
    private void validateOnExisting(Budget soapBudget) throws AppException {
    	if (!soapBudget.getName().equals(localBudgetWrapper.getBudgetName())) {
    		errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_NAME_READ_ONLY").getMessage());
    	}

    	if (!soapBudget.getPeriodType().equals(localBudgetWrapper.getPeriodType())) {
    		errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_PERIODTYPE_READ_ONLY").getMessage());
    	}
    	
    	if (!soapBudget.getRegionName().equals(localBudgetWrapper.getRegion().getRegionName())) {
    		errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_REGION_READ_ONLY").getMessage());
    	}	
    	
    	if (!soapBudget.getStartDate().equals(localBudgetWrapper.getBudgetStartDate())) {
    		errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_STARTPERIOD_READ_ONLY").getMessage());
    	}
    	
    	if (!soapBudget.getEndDate().equals(localBudgetWrapper.getBudgetEndDate())) {
    		errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_ENDPERIOD_READ_ONLY").getMessage());
    	}
    	
    	
		NormalizedString associatedWithName = soapBudget.getAssociatedWithName();
    	// The name is compared with the meaning of the stored associated entity, and the type with
    	// the stored associated type string.
    	if (!associatedWithName.equals(localBudgetWrapper.getBudgetAssociatedEntity().getMeaning())) {
    		errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_ASSOCIATEDNAME_READ_ONLY").getMessage());
    	}
    	
    	if (!soapBudget.getAssociatedWithType().equals(localBudgetWrapper.getBudgetAssociatedType())) {
    		errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_ASSOCIATEDTYPE_READ_ONLY").getMessage());
    	}
    	
    	// if the soap budget request us to be saved as the active, confirm that FnD & budget status is valid.
    	if (soapBudget.getActive()) {
    		// Requesting active status needs both a non-empty association and an "Approved"
    		// status; each unmet condition adds its own error.
    		if ("".equals(localBudgetWrapper.getBudgetAssociatedEntity().getMeaning()) ||
    			"".equals(localBudgetWrapper.getBudgetAssociatedType()))
 				errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_NOT_ASSOCIATED").getMessage());

			if (!"Approved".equalsIgnoreCase(soapBudget.getStatus().toString()))
 				errorCollector.addError(2, ResourceUtil.getMessage("KCST_Messages", "BUDGET_NOT_ACTIVE").getMessage());
    	}
    }

	/**
	 * Builds the SOAP form of the loaded budget, including its header, user data and every line
	 * with its details, straight from the wrapper's state.
	 */
	public Budget convertToSoapBudget() throws AppException {

		Budget budget = new Budget();

		budget.setBudgetID(localBudgetWrapper.getBudgetId());
		budget.setName(localBudgetWrapper.getBudgetName());
		budget.setStatus(new Token(localBudgetWrapper.getBudgetStatus().getMeaning()));
		budget.setDescription(localBudgetWrapper.getDescription());
		budget.setRegionName(localBudgetWrapper.getRegion().getRegionName());
		budget.setPeriodType(new Token(localBudgetWrapper.getPeriodType()));
		if (localBudgetWrapper.getBudgetAssociatedEntity() != null) {
			budget.setAssociatedWithName(new NormalizedString(localBudgetWrapper.getBudgetAssociatedEntity().getMeaning()));
		}
		if (localBudgetWrapper.getBudgetAssociatedType() != null) {
			budget.setAssociatedWithType(new Token(localBudgetWrapper.getBudgetAssociatedType()));
		}
		// Passing the dates through a Calendar hands the stub a new Date rather than the wrapper's
		// own instance.
		Calendar budgetStartDate = Calendar.getInstance();
		budgetStartDate.setTime(localBudgetWrapper.getBudgetStartDate());
		budget.setStartDate(budgetStartDate.getTime());
		Calendar budgetEndDate = Calendar.getInstance();
		budgetEndDate.setTime(localBudgetWrapper.getBudgetEndDate());
		budget.setEndDate(budgetEndDate.getTime());
		budget.setActive(localBudgetWrapper.getActiveFlag());
		budget.setCapexOpexEnabledFlag(localBudgetWrapper.getCapExOpExEnabledFlag());

		// budget UDF
		Object[][] userDataValues = localBudgetWrapper.getBudgetFieldsWrapper().getAllFieldValues();
		List budgetUserData = new ArrayList();
		for (int i=0; i<userDataValues.length; i++) {
			SimpleField field = new SimpleField();
			if (userDataValues[i][0] != null && userDataValues[i][0] != null && userDataValues[i][1] != null && !"".equals(userDataValues[i][0]) && !"".equals(userDataValues[i][1])) {
				if (userDataValues[i][1] instanceof Date) {
					Calendar c = Calendar.getInstance();
					c.setTime((Date)userDataValues[i][1]);
					field.setDateValue(c);
				} else
					field.setStringValue(0, (String)userDataValues[i][1]);
				field.setToken((String)userDataValues[i][0]);
				budgetUserData.add(field);
			}
		}
		budget.setUserData((SimpleField[])budgetUserData.toArray(new SimpleField[budgetUserData.size()]));
		
		// line items
		BudgetLine[] soapBudgetLines = convertToSoapBudgetLines();
		budget.setBudgetLine(soapBudgetLines);

		return budget;
	}

	/**
	* Convert the budget's line capsules to SOAP budget lines.
	*/
	public BudgetLine[] convertToSoapBudgetLines() throws AppException {

		// A null capsule list gives null, while an empty list gives an empty array.
		List budgetLineCapsules = localBudgetWrapper.getBudgetLineCapsules();
		if (budgetLineCapsules == null)
			return null;
		if (budgetLineCapsules.size() == 0)
			return new BudgetLine[0];

		BudgetLine[] budgetLines = new BudgetLine[budgetLineCapsules.size()];

		for (int i=0; i<budgetLineCapsules.size(); i++) {

			// A null capsule leaves a null slot in the returned array, so the array length always
			// matches the capsule count.
			if (budgetLineCapsules.get(i) == null)
				continue;

			// Selecting each capsule changes the wrapper's current line, so after conversion the
			// current line is the last non-null one. A later update must reselect its line.
			localBudgetWrapper.setCurrentBudgetLineCapsule((BudgetLineCapsule)(budgetLineCapsules.get(i)));

			budgetLines[i] = new BudgetLine();
			budgetLines[i].setBudgetLineID(localBudgetWrapper.getLineId());
			budgetLines[i].setCategory(new Token(localBudgetWrapper.getLineCategory().getCodeAsString()));
			budgetLines[i].setExpenseType(new Token(localBudgetWrapper.getLineExpenseType().getCodeAsString()));
			budgetLines[i].setType(new Token(localBudgetWrapper.getLineType().getCodeAsString()));

			// udf
			Object[][] userDataValues = localBudgetWrapper.getBudgetLineFieldsWrapper().getAllFieldValues();
			List budgetLineUserData = new ArrayList();
			for (int j=0; j<userDataValues.length;j++) {
				SimpleField field = new SimpleField();
				if (userDataValues[j][0] != null && userDataValues[j][0] != null && userDataValues[j][1] != null && !"".equals(userDataValues[j][0]) && !"".equals(userDataValues[j][1])) {
					if (userDataValues[j][1] instanceof Date) {
						Calendar c = Calendar.getInstance();
						c.setTime((Date)userDataValues[j][1]);
						field.setDateValue(c);
					} else
						field.setStringValue(0, (String)userDataValues[j][1]);
					field.setToken((String)userDataValues[j][0]);
					budgetLineUserData.add(field);
				}
			}
			budgetLines[i].setUserData((SimpleField[])budgetLineUserData.toArray(new SimpleField[budgetLineUserData.size()]));

			// details
			FinancialLineDetail[] soapBudgetLineDetails = convertToSoapBudgetLineDetails(localBudgetWrapper.getBudgetLineCellsCapsules());
			budgetLines[i].setBudgetLineDetail(soapBudgetLineDetails);
		}

		return budgetLines;
	}

	/**
	* Convert the line's cell capsules to SOAP line details.
	*/
	public FinancialLineDetail[] convertToSoapBudgetLineDetails(List budgetLineCellsCapsule) {

		// Cell capsules are matched to period capsules by index, so both lists must share order
		// and length.
		List periodCapsules = localBudgetWrapper.getPeriodCapsules();
		List budgetLineDetails = new ArrayList();

		for (int i=0; i<budgetLineCellsCapsule.size(); i++) {
			BudgetLineCellsCapsule budgetLineCellCapsule = (BudgetLineCellsCapsule)budgetLineCellsCapsule.get(i);

			// skip any period cells that contain no data.
			if (budgetLineCellCapsule == null || budgetLineCellCapsule.getPeriodId() == null)
				continue;

			FinancialLineDetail budgetLineDetail = new FinancialLineDetail();

			CurrencyCell currencyCell=budgetLineCellCapsule.getCurrencyCell();
			if (currencyCell != null) {
				Calendar c = Calendar.getInstance();
				c.setTime(((PeriodCapsule)periodCapsules.get(i)).getPeriodStartDate());
				budgetLineDetail.setPeriodStartDate(c.getTime());
				if (currencyCell.getActualValueLocal() != null)
					budgetLineDetail.setActualValue(currencyCell.getActualValueLocal());
				if (currencyCell.getPlanValueLocal() != null)
					budgetLineDetail.setPlanValue(currencyCell.getPlanValueLocal());
				budgetLineDetails.add(budgetLineDetail);
			}
		}

		return (FinancialLineDetail[])budgetLineDetails.toArray(new FinancialLineDetail[budgetLineDetails.size()]);
	}

	/**
	 * Returns the wrapper's bean directly, so changes to it affect the state that the save uses.
	 */
	public com.solbevex.cst.bean.Budget getBudget() {
		return localBudgetWrapper.getBudget();
	}
	
	public Integer getBudgetId() {
		return localBudgetWrapper.getBudgetId();
	}
	
	/**
	 * Exposes the shared collector so callers can inspect errors recorded without an exception.
	 */
	public ErrorCollector getErrorCollector() {
		return errorCollector;
	}
}
