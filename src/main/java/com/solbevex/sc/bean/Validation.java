package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.component.util.ComponentAttributeMap;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.packet.ValidationTCPacket;
import com.solbevex.sc.server.RemoteValidationAgent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Business bean for a validation. Besides its data bean it owns three child collections (lookups,
 * SQL headers and filter fields) plus loaded-on-demand packets for commands, table columns,
 * ownership and command tokens.
 */
public class Validation extends BaseValidationBizBean
{
	/* 
	 * Constants for generic type codes.  These should be used for when 
	 * checking which kind of component or validation you are dealing with.
	 */
	
	//*** Component Types ***/
	public static final String COMP_CODE_FOR_TEXTFIELD = Integer.toString(1);
	public static final String COMP_CODE_FOR_DROPDOWN = Integer.toString(2);
	public static final String COMP_CODE_FOR_AUTOCOMPLETE = Integer.toString(4);
	public static final String COMP_CODE_FOR_TEXTAREA = Integer.toString(5);
	public static final String COMP_CODE_FOR_DATE = Integer.toString(7);
	public static final String COMP_CODE_FOR_FILE_CHOOSER = Integer.toString(9);
	public static final String COMP_CODE_FOR_DIRECTORY_CHOOSER = Integer.toString(10);
	public static final String COMP_CODE_FOR_TABLE = Integer.toString(13);
	public static final String COMP_CODE_FOR_BUDGET = Integer.toString(14);
	public static final String COMP_CODE_FOR_FINANCIAL_BENEFIT = Integer.toString(18);
	public static final String COMP_CODE_FOR_STAFFING_PROFILE = Integer.toString(15);
	public static final String COMP_CODE_FOR_ATTACHMENT = Integer.toString(11);
		
	//*** Base Validation IDs ***//
	public static final Integer BASE_BUDGET_VALIDATION_ID = new Integer(201);
	public static final Integer BASE_STAFFING_PROFILE_VALIDATION_ID = new Integer(202);
	public static final Integer BASE_RESOURCE_POOL_VALIDATION_ID = new Integer(204);
	public static final Integer BASE_FINANCIAL_BENEFIT_VALIDATION_ID = new Integer(206);
	
	//***  Autocomplete specific default parameter values ***/
	//number of results per page
	public static final Integer DEFAULT_NUM_RESULTS_PER_PAGE = new Integer(50);
	
	//the component attribute value constants
	public static final int PARAM_AC_CULL_TEXT_TYPE = 0;
	public static final int PARAM_AC_LIST_LENGTH = 1;
	public static final int PARAM_AC_NUM_RESULTS_PER_PAGE = 2;
	public static final int PARAM_AC_IS_RSC_FINDER = 3;
	
	//======================================================
	
	/**  The collection of lookups */
	protected BizBeanCollection lookups;
	
	/** The collection of SqlHeaders */
	protected BizBeanCollection sqlHeaders;
	
	/** The collection of filter fields if this is a filtering auto-complete */
	protected BizBeanCollection filterFields;
	
	/** The table packet for the set of commands for this validation */
	protected TablePacket commandsPacket;

	/** The table component details, including column and relationship information */
	protected ValidationTCPacket tableComponentPacket;
	
	/** Information about the owner/ownership attributes.  This can contain generic 
	 * information about how to find the owner, depending on the value of ownership */
	protected Object ownershipObject;
	
	/** The next ID to use for a sqlHeader */
	private int fakeSqlHeaderId = -1;
	
	/** The command tokens, if there are any */
	protected Hashtable commandTokens = null;

	/**
	 * The constructor to use when creating a NEW Validation  object
	 */
	public Validation()
	{
		super();
		bean = new ValidationDataBean();
		lookups = new BizBeanCollection();
		sqlHeaders = new BizBeanCollection();
		filterFields = new BizBeanCollection();
	}

	/**
	 * The constructor to use when creating an Validation object from an 
	 * existing ValidationDataBean (generally used when loading from the database)
	 *
	 * @param bean
	 */
	public Validation(ValidationDataBean bean)
	{
		super(bean);
		lookups = new BizBeanCollection();
		sqlHeaders = new BizBeanCollection();
		filterFields = new BizBeanCollection();
	}

	/**
	 * Creates a new empty Validation, with a valid ID.
	 */
	public Validation(RemoteServerConnection serverCon) throws AppException
	{
		// Call the other constructor to make the object.
		this();
		
		// Give it a new ID.
		setValidationId(BizBean.newId(validationDataBeanClass == null ? (validationDataBeanClass = classForName("com.solbevex.sc.bean.ValidationDataBean")) : validationDataBeanClass, serverCon));
	}

	/** 
	 * Constructor for cloning
	 */
	protected Validation(Validation v)
	{
		// Only the data bean and the three child collections are copied. The commands, table
		// component, ownership and token fields start out null in the clone.
		bean = (ValidationDataBean) v.bean.deepClone();
		if (v.lookups != null)
			lookups = (BizBeanCollection) v.lookups.deepClone();
		if (v.sqlHeaders != null)
			sqlHeaders = (BizBeanCollection) v.sqlHeaders.deepClone();
		if (v.filterFields != null)
			filterFields = (BizBeanCollection) v.filterFields.deepClone();
	}

	/**
	 * Sets the default values the UI needs when creating a new Validation
	 */
	public void setDefaults(boolean isForWorkflow)
	{
		setValidationName("");
		setDescription("");

		setDecimalPlaces(new Integer(0));
		setMaxLength(new Integer(200));
		setLookupType(new CodeString("", ""));
		setValidationSql("");
		setBaseFileNameFlag(new Boolean(false));
		setEnabledFlag(new Boolean(true));	
		setUseBindVariablesFlag(new Boolean(false));
		
		// Workflow validations default to a drop-down with validation type "L" (lookup). Other
		// validations get a text field and leave the validation type unset.
		if (!isForWorkflow)
		{
			setComponentType(new CodeString(Validation.COMP_CODE_FOR_TEXTFIELD, Validation.COMP_CODE_FOR_TEXTFIELD));
			setUseInWorkflowFlag(new Boolean(false));
		}
		else
		{
			setComponentType(new CodeString(Validation.COMP_CODE_FOR_DROPDOWN, Validation.COMP_CODE_FOR_DROPDOWN));
			setValidationType(new CodeString("L", "L"));
			setUseInWorkflowFlag(new Boolean(true));
		}
	}

	/**
	 * Deep clone of the Validation class.
	 */
	public Object deepClone()
	{
		return new Validation(this);
	}

	/**
	 * Prepares for being cached.
	 */
	protected BizBean prepareForCache(RemoteServerConnection serverCon) throws AppException
	{
		// These packets are not kept in the cache. After restoreFromCache they stay null until the
		// matching load or set method runs again.
		commandsPacket = null;
		tableComponentPacket = null;
		ownershipObject = null;
		commandTokens = null;
		
		// Of the child collections, only filterFields is prepared here and restored below.
		filterFields.prepareForCache(serverCon);
		
		return this;
	}

	/**
	 * Restores state when coming out of the cache.
	 */
	protected BizBean restoreFromCache(RemoteServerConnection serverCon) throws AppException
	{
		// This must mirror prepareForCache, which handled only filterFields.
		filterFields.restoreFromCache(serverCon);

		return this;
	}

	// ============================================================================
	// Static Query Methods
	
	/**
     * Returns the Validation object corresponding to the given name.
     *
     */
	public static Validation getValidationByName(RemoteServerConnection rsc, String valName) throws AppException
	{
		try
		{
			return getAgent().getValidationByName(rsc, valName);
		}
		catch(RemoteException ex)
		{
			throw new AppException(ex);
		}
	}
	
	
	/**
     * Returns the Validation object corresponding to the given table component name.  Used
     * for finding a table component validation directly by name if the user has a reference to 
     * that component.
     *
     */
	public static Validation getValidationByComponentName(RemoteServerConnection rsc, String componentName) throws AppException
	{
		try
		{
			return getAgent().getValidationByComponentName(rsc, componentName);
		}
		catch(RemoteException ex)
		{
			throw new AppException(ex);
		}
	}
	
	/**
	 * Applies the data in the return packet.
	 *
	 * @param packet	a DataPacket with the header and 
	 * 					child collections in it called lookups,  sqlHeaders, filterFields
	 */
	public void applyReturnPacket(DataPacket packet)
		 throws AppException
	{
		DataBeanReturnPacket header = (DataBeanReturnPacket) packet.getObject("header");
		
		//take over the parameter set context id from the header
		bean.setParameterSetContextId(header.getInteger("P_PARAMETER_SET_CONTEXT_ID"));
		
		bean.applyReturnPacket(header);
		
		//apply for lookups
		if (packet.getObject("lookups") != null && lookups != null)
			lookups.applyReturnPacket((DataPacket) packet.getObject("lookups"));
		
		//apply for sqlheaders
		if (packet.getObject("sqlHeaders") != null && sqlHeaders != null)
			sqlHeaders.applyReturnPacket((DataPacket) packet.getObject("sqlHeaders"));
		
		//apply for filter fields
		filterFields.applyReturnPacket(packet);
	}
	
	/**
	 * Gets the Agent for Validations.
	 */
	 protected static RemoteValidationAgent getAgent() throws AppException
	{
		return (RemoteValidationAgent) getAgent(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass);
	}

	// ============================================================================
	// Helper Methods  
	
	public boolean isNew()
	{
		// Bean state 0 is what this class treats as new or unsaved. loadCommands,
		// loadTableComponent and loadOwnershipObject skip the server call in that state.
		return (bean.getBeanState() == 0);
	}
	
	/**
	 * Compares the numeric code, e.g. isType(4) matches an autocomplete. The String overload
	 * compares against the COMP_CODE constants.
	 */
	public boolean isType(int componentType)
	{
		return getComponentType().getCodeAsInteger().intValue() == componentType;
	}
	
	public boolean isType(String componentType)
	{
		return componentType.equals(getComponentType().getCodeAsString());
	}
	
	/**
	 * Returns true if this object is a SQL User autocomplete
	 * or if the component type is something that has a SQL 
	 * validation (ie. fixed list select, autocomplete, etc.)
	 * @return boolean
	 */
	public boolean isValidationSQL()
	{
		// True for SQL validations on autocomplete, drop-down, budget, financial benefit or
		// staffing profile. Also true for SQL_USER, but only on an autocomplete.
		return (((isType(Validation.COMP_CODE_FOR_AUTOCOMPLETE) || isType(Validation.COMP_CODE_FOR_DROPDOWN)
				|| isType(Validation.COMP_CODE_FOR_BUDGET) || isType(Validation.COMP_CODE_FOR_FINANCIAL_BENEFIT)
				|| isType(Validation.COMP_CODE_FOR_STAFFING_PROFILE)) && getValidationType().getCodeAsString().equals("SQL")) ||
			(isType(Validation.COMP_CODE_FOR_AUTOCOMPLETE) && getValidationType().getCodeAsString().equals("SQL_USER")));
	}
	
	/**
	 * Returns true if this object is an autocomplete with validation type of 'SQL_USER'.
	 * @return boolean
	 */
	public boolean isUserAutocomplete()
	{
		return (isType(Validation.COMP_CODE_FOR_AUTOCOMPLETE) && "SQL_USER".equals(getValidationType().getCodeAsString()));
	}
	
	/**
	 * Returns true if this object is an autocomplete with validation type 'SQL_USER'
	 * and is set to be the resource autocomplete.
	 * @return boolean
	 */
	public boolean isResourceFinderAutoComplete()
	{
		// PARAM_AC_IS_RSC_FINDER is a parameter index; the flag is set when that parameter's code
		// is "Y".
		return (isUserAutocomplete() && "Y".equals(getParameter(Validation.PARAM_AC_IS_RSC_FINDER).getCodeAsString()));
	}
	
	/**
	 * Returns whether or not this validation takes values from 
	 * a lookup type. The validation type must be 'L' and the component
	 * type must be Drop Down or Autocomplete.
	 */
	public boolean isValidationLookup()
	{
			return ((getComponentType().getCodeAsString().equals(COMP_CODE_FOR_DROPDOWN) || getComponentType().getCodeAsString().equals(COMP_CODE_FOR_AUTOCOMPLETE))
				&& getValidationType().getCodeAsString().equals("L"));
	}
	
	/**
	 * Returns true if this object is an autocomplete with validation type of 
	 * 'COMMAND_FIXED_WIDTH' or 'COMMAND_DELIM' 
	 * @return boolean
	 */
	public boolean isCommandAutoComplete()
	{
		return (isType(Validation.COMP_CODE_FOR_AUTOCOMPLETE) && 
				("COMMAND_DELIM".equals(getValidationType().getCodeAsString()) || 
				"COMMAND_FIXED_WIDTH".equals(getValidationType().getCodeAsString())));
	}
	
	// ============================================================================
	// Validation SQL Methods  
	
	/**
	 * Resets the SQLHeaders and Validation SQL to the base validation for the given
	 * component type.
	 */
	public boolean resetToBaseValidation(String compType, RemoteServerConnection rsc) throws AppException
	{
		// Only budget, financial benefit and staffing profile have a base validation. Any other
		// type returns false and leaves the SQL and headers untouched.
		Validation baseVal = null;
		
		//find the branch
		if (compType.equals(COMP_CODE_FOR_BUDGET))
			baseVal = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, BASE_BUDGET_VALIDATION_ID, rsc);
		else if (compType.equals(COMP_CODE_FOR_FINANCIAL_BENEFIT))
			baseVal = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, BASE_FINANCIAL_BENEFIT_VALIDATION_ID, rsc);
		else if (compType.equals(COMP_CODE_FOR_STAFFING_PROFILE))
			baseVal = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, BASE_STAFFING_PROFILE_VALIDATION_ID, rsc);
		else
			return false;
		
		//default the validationSql
		setValidationSql(baseVal.getValidationSql());
		
		//clear out all current sqlHeaders
		sqlHeaders.removeAll();
		
		//re-add all of our blank headers
		Iterator i = baseVal.getSqlHeaders().iterator();
		while (i.hasNext())
		{
			SqlHeader h = (SqlHeader)i.next();
			// Each copied header gets a fresh negative ID, this validation's ID and state 0. It is
			// then saved as a new row owned by this validation, not the base.
			h.setValidationSqlHeaderId(new Integer(fakeSqlHeaderId--));
			h.setValidationId(getValidationId());
			h.setBeanState(0);
			// addHeader keeps each header's own column sequence and shifts any header already at
			// or above that number.
			addHeader(h);
		}
		
		return true;
	}
	
	// ============================================================================
	// Lookup Methods  
	
	public BizBeanCollection getLookups()
	{
		return lookups;
	}

	/**
	 * Returns the lookup type. If it is empty, returns the name. 
	 * @return
	 */
	public String getLookupTypeAsString()
	{
		// The lookup type's meaning is used when it is non-empty; otherwise the validation name
		// stands in.
		return (getLookupType() != null && getLookupType().getMeaning() != null && !getLookupType().getMeaning().equals(""))
			? getLookupType().getMeaning() : getValidationName();
	}

	/**
	 * Returns true if this validation is tied to a lookup type that
	 * is the same as the name of the validation
	 */
	public boolean isLinkedToLookupType()
	{
		return getLookupType() != null && getValidationName().equals(getLookupType().getCodeAsString());
	}
	
	/**
	 * Returns true if the lookups associated with this validation can be 
	 * user maintained.
	 * @return true is not lookup or if lookup can be user maintained, false otherwise
	 */
	public boolean isLookupUserMaintainable()
	{
		// With no lookups this returns true. Otherwise only the first lookup's flag decides.
		if (lookups == null || lookups.isEmpty())
			return true;
		
		return ((Lookup) lookups.get(0)).getUserMaintainableFlag();
	}
	
	/**
	 * Returns the default lookup for this validation. If there is no default lookup, 
	 * returns null.
	 */
	public Lookup getDefaultLookup()
	{
		if (lookups == null)
			return null;
		
		Iterator i = lookups.iterator();
		while (i.hasNext())
		{
			Lookup l = (Lookup) i.next();
			// The first lookup with the default flag set is returned; later ones are not checked.
			if (l.getDefaultFlag())
				return l;
		}

		return null;
	}

	/**
	 * Changes the default lookup to be the given lookup and removes the default flag from
	 * the previous one.
	 * @param def	the new default lookup
	 */
	public void changeDefaultLookup(Lookup def)
	{
		// The old default is cleared before the new one is set, so at most one of the two carries
		// the flag. If def is already the default, it ends up flagged TRUE.
		Lookup oldDef = getDefaultLookup();
		if (oldDef != null)
			oldDef.setDefaultFlag(Boolean.FALSE);
		
		def.setDefaultFlag(Boolean.TRUE);
	}
	
	/**
	 * Prepares sub-components of the validation for saving.
	 */
	public void prepareForSave(RemoteServerConnection serverCon) throws AppException
	{
		// The numeric codes match the COMP_CODE constants: 1 text field, 2 drop-down, 4
		// autocomplete, 5 text area, 7 date, 13 table, 14 budget, 15 staffing profile, 18
		// financial benefit.
		if (!isType(1) && !isType(5))
		{
			setDataMask(new CodeString("ALPHA", "ALPHA"));
			setDecimalPlaces(new Integer(0));
		}
		
		if (!isType(5))
		{
			setMaxLength(new Integer(200));
		}
		
		if (!isType(7))
		{
			setDateFormat(null);
			setTimeFormat(null);
		}

		// The validation type is set before the later checks because they read it. Budget,
		// financial benefit and staffing profile are forced to SQL. Only drop-downs and
		// autocompletes keep a chosen type; every other type has it cleared.
		if (isType(14) || isType(18) || isType(15))
		{
			setValidationType(new CodeString("SQL", "SQL"));
		}
		else if (!isType(4) && !isType(2) && !isType(14))
		{
			setValidationType(null);	
		}
		
		//lookup type not needed unless it is a Drop Down or AutoComplete with a lookup validation
		if (getValidationId().intValue() > 10000 && ((!isType(2) && !isType(4))
					|| getValidationType() == null 
					|| !"L".equals(getValidationType().getCodeAsString())))
		{
			setLookupType(new CodeString("", ""));
			lookups.removeAll();
		}
		
		// Only budget, financial benefit, staffing profile and autocomplete keep SQL headers. The
		// SQL text also survives for SQL or lookup validations of other types.
		if (!isType(14) 
				&& !isType(18) 
				&& !isType(15)
				&& !isType(4))
		{
			sqlHeaders.removeAll();
			if (!isValidationSQL() && !isValidationLookup())
				setValidationSql("");
		}
		
		if (!isType(4))
			filterFields.removeAll();
		
		String valType = null;
		if (getValidationType() != null)
			valType = getValidationType().getCodeAsString();
		
		// The commands packet is kept when the type is one of the two COMMAND types, and also when
		// the validation type is null.
		if (null != valType && 
			!"COMMAND_DELIM".equals(valType) &&
			!"COMMAND_FIXED_WIDTH".equals(valType))
		{
			commandsPacket = null;
		}
		
		//only save the table component information if it is a table
		if (!isType(13))
			tableComponentPacket = null;
		
		// Headers in state 0 carry negative placeholder IDs and get a real server ID here. This
		// must run after the removals above so dropped headers use no IDs.
		Iterator i = sqlHeaders.iterator();
		while (i.hasNext())
		{
			SqlHeader h = (SqlHeader)i.next();
			//new headers get a real ID
			if (h.getBeanState() == 0)
				h.setValidationSqlHeaderId(BizBean.newId(sqlHeaderDataBeanClass == null ? (sqlHeaderDataBeanClass = classForName("com.solbevex.sc.bean.SqlHeaderDataBean")) : sqlHeaderDataBeanClass, serverCon));
		}
		
	}
	
	/**
	 * Creates a new lookup for this Validation. This lookup
	 * should not be added to the Validation unless its data
	 * is valid. 
	 */
	public Lookup createNewLookup()
	{
		// The lookup is not added to this validation; the caller decides whether to call
		// addLookup.
		Lookup l = new Lookup();
		l.setDefaults();
		l.setLookupType(getLookupTypeAsString());
		return l;
	}
	
	/**
	 * Removes the given lookup from the set of lookups for the validation and
	 * as a part of that it changes the resulting holes in the sequence numbers.
	 * 
	 * An example: if there are three lookups with sequence numbers 1, 2 and 3, 
	 * then if lookup with sequence 2 is removed the other lookups have their 
	 * sequence numbers adjusted to close the hole.
	 * @param lookup the lookup to be removed
	 * @return true if the removal was successful
	 */
	public boolean removeLookup(Lookup lookup)
	{
		//first remove the lookup
		boolean success = getLookups().remove(lookup);
		
		if (!success)
			return false;
		
		//then get the sequence so we know how high to go
		int seq = lookup.getSeq().intValue();
		
		Lookup temp;
		Iterator i = lookups.iterator();
		
		while(i.hasNext())
		{
			temp = (Lookup) i.next();
			if (temp.getSeq().intValue() > seq)
			{
				temp.decrementSeq();
			}
		}
		
		return true;
	}
	
	/**
	 * Adds the lookup to the set of lookups and makes sure that the new lookup value
	 * is inserted in the right place. Will insert it at the sequence specified in the
	 * lookup value. If sequence of new one is null it will assign one.
	 * @param lookup the lookup to be added
	 * @return true if the lookup was successfully added
 	 */
	public boolean addLookup(Lookup lookup)
	{
		//first add the lookup
		boolean success = getLookups().add(lookup);
		
		if (!success)
			return false;
		
		//get the sequence
		int seq = -1;
		
		if (lookup.getSeq() != null)
		{
			seq = lookup.getSeq().intValue();
		}
		else
		{
			//if it was null, add it to the end
			seq = lookups.size();
			lookup.setSeq(new Integer(seq));
		}
		
		Lookup temp;
		Iterator i = lookups.iterator();
		while(i.hasNext())
		{
			temp = (Lookup) i.next();
			// Lookups at or above the new sequence move up one. For example, inserting at 2 into
			// 1,2,3 turns the old 2 and 3 into 3 and 4.
			if (temp.getSeq().intValue() >= seq && temp != lookup)
			{
				temp.incrementSeq();
			}
		}
		
		return true;
	}
	
	/**
	 * Check if the lookup code exists. There should not be copies of the
	 * same code value for the same validation/lookup type.
	 * @param lookupcode the lookup code in question
	 * @param lookup the lookup we are working with, which should be the 
	 * 		one this lookupCode belongs to
	 * @return true if there would be one
	 */
	public boolean lookupCodeExists(String lookupcode, Lookup lookup)
	{
		Lookup temp;
		Iterator i = lookups.iterator();
		
		while (i.hasNext())
		{
			temp = (Lookup)i.next();
			
			//if we are not doing the same lookup but the codes match, there 
			//is a conflict
			if ((lookup != temp) && lookupcode.equals(temp.getLookupCode()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Returns false if the lookup is already the last 
	 * sequence, otherwise does the moving and returns
	 * true.
	 */
	public boolean moveLookupSeqHigher(Lookup lookup)
	{
		int seq = lookup.getSeq().intValue();
		
		Lookup l;
		Iterator i = lookups.iterator();
		
		while (i.hasNext())
		{
			l = (Lookup)i.next();
			// Swaps places with the lookup at seq + 1. If none exists, as for the last one,
			// nothing changes and false is returned.
			if (l.getSeq().intValue() == seq + 1)
			{
				lookup.incrementSeq();
				l.decrementSeq();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns false if the lookup is already the first, 
	 * otherwise does the moving and returns true.
	 */
	public boolean moveLookupSeqLower(Lookup lookup)
	{
		int seq = lookup.getSeq().intValue();
		// Sequence 1 is treated as first, so sequences are expected to start at 1.
		if (seq == 1)
			return false;
		
		Lookup l;
		Iterator i = lookups.iterator();
		
		while (i.hasNext())
		{
			l = (Lookup)i.next();
			if (l.getSeq().intValue() == seq - 1)
			{
				lookup.decrementSeq();
				l.incrementSeq();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns a List with all the Lookup objects of the particular type, but
	 * does not load the validation.
	 */
	public static List loadLookupsOfType(RemoteServerConnection serverCon, String lookupTypeCode) throws AppException
	{
		try
		{
			return getAgent().loadLookupsOfType(serverCon, lookupTypeCode);
		}
		catch(RemoteException ex)
		{
			throw new AppException(ex);
		}
	}
	
	/**
	 * Change the name of this validation and if it
	 * is linked to the lookup type then update it
	 * as well. 
	 */
	public void changeValidationName(String name)
	{
		String oldName = getValidationName();
		super.setValidationName(name);
		// The name is updated first, and the check then compares the previous name with the
		// current lookup type code.
		if (oldName != null && oldName.equals(getLookupType().getCodeAsString()))
			changeLookupType(new CodeString(name, name));
	}
	
	/**
	 * Change the value of the lookup type of this validation and of
	 * all its lookups.
	 */
	public void changeLookupType(CodeString lookupType)
	{
		//we want to make sure all the individual lookups get their lookup
		//type changed as well.
		Lookup lookup;
		Iterator i = lookups.iterator();
		while (i.hasNext())
		{
			lookup = (Lookup) i.next();
			// Each lookup stores only the code of the lookup type, not the meaning.
			lookup.setLookupType(lookupType.getCodeAsString());
		}
		
		super.setLookupType(lookupType);
	}
	
	/**
	 * Figures out if a lookup type exists with the particular name.
	 */
	public static boolean lookupNameExists(RemoteServerConnection rsc, String lookupName) throws AppException, RemoteException
	{
		return getAgent().lookupNameExists(rsc, lookupName);
	}
	
	// ============================================================================
	// SQL Header Methods  
	
	/**
	 * Returns the list of SqlHeaders for this particular Validation.
	 */
	public BizBeanCollection getSqlHeaders()
	{
		return sqlHeaders;
	}
	
	/**
	 * Returns false if the header is already the last 
	 * sequence, otherwise does the moving and returns
	 * true.
	 */
	public boolean moveHeaderSeqHigher(SqlHeader header)
	{
		int seq = header.getColumnSequence().intValue();
		
		SqlHeader l;
		Iterator i = sqlHeaders.iterator();
		
		while (i.hasNext())
		{
			l = (SqlHeader)i.next();
			// Swaps column sequence with the header at seq + 1; returns false when no such header
			// exists.
			if (l.getColumnSequence().intValue() == seq + 1)
			{
				header.incrementSeq();
				l.decrementSeq();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns false if the header is already the first, 
	 * otherwise does the moving and returns true.
	 */
	public boolean moveHeaderSeqLower(SqlHeader header)
	{
		int seq = header.getColumnSequence().intValue();
		if (seq == 1)
			return false;
		
		SqlHeader l;
		Iterator i = sqlHeaders.iterator();
		
		while (i.hasNext())
		{
			l = (SqlHeader)i.next();
			if (l.getColumnSequence().intValue() == seq - 1)
			{
				header.decrementSeq();
				l.incrementSeq();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Create a new SqlHeader.
	 */
	public SqlHeader createNewHeader()
	{
		SqlHeader h = new SqlHeader();
		// Each call uses up one placeholder ID, e.g. -1, then -2.
		h.setValidationSqlHeaderId(new Integer(fakeSqlHeaderId--));
		h.setValidationId(getValidationId());
		
		h.setDefaults();
		
		return h;
	}
	
	/**
	 * Looks at the SqlHeaders for this Validation, and if there
	 * are none it will add the default ones: a hidden code column
	 * and a value column.
	 * @return true if defaults were added, false otherwise
	 */
	public boolean createDefaultHeadersIfEmpty()
	{
		//only makes sense to do this if there are no headers
		if (sqlHeaders.size() == 0)
		{
			SqlHeader h1 = createNewHeader();
			h1.setColumnSequence(new Integer(1));
			h1.setDisplayedFlag(Boolean.FALSE);
			h1.setColumnHeader(ResourceUtil.getValue("KNTA_Resources", "HIDDEN_CODE.TXT"));
			
			SqlHeader h2 = createNewHeader();
			h2.setColumnSequence(new Integer(2));
			h2.setColumnHeader(ResourceUtil.getValue("KNTA_Resources", "VALUE_SQL_HEADER.TXT"));
			
			sqlHeaders.add(h1);
			sqlHeaders.add(h2);
			return true;
		}
		return false;
	}
	
	/**
	 * Changes the set of sql headers to be the default user 
	 * headers
	 */
	public void replaceWithDefaultUserHeaders()
	{
		// The five user headers take sequences 1 to 5. Only the first (user ID) is hidden.
		getSqlHeaders().removeAll();
		
		//get user id
		SqlHeader h1 = createNewHeader();
		h1.setColumnSequence(new Integer(1));
		h1.setDisplayedFlag(Boolean.FALSE);
		h1.setColumnHeader(ResourceUtil.getValue("KNTA_Resources", "USER_ID_LABEL.TXT"));
		sqlHeaders.add(h1);
		
		//get full name
		SqlHeader h2 = createNewHeader();
		h2.setColumnSequence(new Integer(2));
		h2.setColumnHeader(ResourceUtil.getValue("KNTA_Resources", "FULL_NAME_COLUMN_HEADER.TXT"));
		sqlHeaders.add(h2);
		
		//get user name
		SqlHeader h3 = createNewHeader();
		h3.setColumnSequence(new Integer(3));
		h3.setColumnHeader(ResourceUtil.getValue("KNTA_Resources", "USER_NAME_COLUMN_HEADER.TXT"));
		sqlHeaders.add(h3);
		
		//get dept
		SqlHeader h4 = createNewHeader();
		h4.setColumnSequence(new Integer(4));
		h4.setColumnHeader(ResourceUtil.getValue("KNTA_Resources", "DEPARTMENT_COLUMN_HEADER.TXT"));
		sqlHeaders.add(h4);
		
		//get email address
		SqlHeader h5 = createNewHeader();
		h5.setColumnSequence(new Integer(5));
		h5.setColumnHeader(ResourceUtil.getValue("KNTA_Resources", "EMAIL_ADDRESS_COLUMN_LABEL.TXT"));
		sqlHeaders.add(h5);
	}
	
	/**
	 * Reverts the user headers back to their default values
	 * @return true if the default headers were added
	 */
	public boolean revertUserHeadersBackToDefaults()
	{
		// Clearing first guarantees createDefaultHeadersIfEmpty adds its two headers and returns
		// true.
		getSqlHeaders().removeAll();
		return createDefaultHeadersIfEmpty();
	}
	
	/**
	 * Adds the new sql header to the set of sql headers and makes sure that the new 
	 * sql header value is inserted in the right place. Will insert it at the sequence 
	 * specified in the object. If sequence of new one is null it will assign one. If 
	 * the add is successful it returns true.
	 * 
	 * @param header	the SqlHeader we want to add
	 * @return if the add was successful (usually always)
	 */
	public boolean addHeader(SqlHeader header)
	{
		//first add the header
		boolean success = getSqlHeaders().add(header);
		
		if (!success)
			return false;
		
		//get the sequence
		int seq = -1;
		
		if (header.getColumnSequence() != null)
		{
			seq = header.getColumnSequence().intValue();
		}
		else
		{
			//if it was null, add it to the end
			seq = sqlHeaders.size();
			header.setColumnSequence(new Integer(seq));
		}
		
		SqlHeader temp;
		Iterator i = sqlHeaders.iterator();
		while(i.hasNext())
		{
			temp = (SqlHeader) i.next();
			// The same shifting rule as addLookup, applied to column sequences.
			if (temp.getColumnSequence().intValue() >= seq && temp != header)
			{
				temp.incrementSeq();
			}
		}
		
		return true;
	}
	
	/**
	 * Removes the given header from the set of headers for the validation and
	 * as a part of that it changes the resulting holes in the sequence numbers.
	 * If the remove is successful it returns true.
	 * 
	 * An example: if there are three headers with sequence numbers 1, 2 and 3, 
	 * then if header with sequence 2 is removed the other headers have their 
	 * sequence numbers adjusted to close the hole.
	 * @param header the header to be removed
	 * @return true if the remove was successful
	 */
	public boolean removeHeader(SqlHeader header)
	{
		//first remove the header
		boolean success = sqlHeaders.remove(header);
		
		if (!success)
			return false;
		
		//then get the sequence so we know how high to go
		int seq = header.getColumnSequence().intValue();
		
		SqlHeader temp;
		Iterator i = sqlHeaders.iterator();
		
		while(i.hasNext())
		{
			temp = (SqlHeader) i.next();
			if (temp.getColumnSequence().intValue() > seq)
			{
				temp.decrementSeq();
			}
		}
		
		return true;
	}
	
	// ============================================================================
	// Filter Field Methods  
	
	/**
	 * Gets the filter fields for this validation. For non-filtering
	 * autocompletes this collection will be empty, but for autocompletes
	 * with filter fields there can potentially be a large number of these. 
	 * This will be a collection of FilterField objects.
	 */
	public BizBeanCollection getFilterFields()
	{
		return filterFields;
	}
	
	/**
	 * Sets the filter fields for this validation
	 */
	public void setFilterFields(BizBeanCollection fields)
	{
		filterFields = fields;
	}
	
	// ============================================================================
	// Table Component Commands Methods  
	
	/**
	 * Gets the table packet of commands. If loadCommands was not successful, this may be null
	 */
	public TablePacket getCommandsPacket()
	{
		return commandsPacket;
	}

	/**
	 * Loads the table packet of commands. If successful, they can be retrieved from getCommandsPacket
	 * @param rsc	the server connection
	 */
	public void loadCommands(RemoteServerConnection rsc) throws AppException, RemoteException
	{
		// An unsaved validation has nothing stored, so the commands packet is left as it was.
		if (getBeanState() == 0)
			return;
		
		commandsPacket = getAgent().loadCommands(rsc, getValidationId());
	}

	/**
	 * Sets the commands for this validation
	 */
	public void setCommands(TablePacket cmds)
	{
		this.commandsPacket = cmds;
	}
	
	// ============================================================================
	// JDBC Table Component Methods  
	
	/**
	 * Loads the table component information such as columns. 
	 * @param rsc	the server connection
	 */
	public void loadTableComponent(RemoteServerConnection rsc) throws AppException, RemoteException
	{
		// The table component is looked up by parameter set context ID, not by validation ID.
		if (getBeanState() != 0)
			tableComponentPacket = getAgent().loadValidationTCPacket(rsc, getParameterSetContextId());
	}
	
	/**
	 * Gets the table component information. This includes columns, but could
	 * also potentially include other information.
	 */
	public ValidationTCPacket getTableComponent()
	{
		return tableComponentPacket;
	}

	/**
	 * Sets the table component information for this validation
	 */
	public void setTableComponent(ValidationTCPacket tc)
	{
		this.tableComponentPacket = tc;
	}
	
	// ============================================================================
	// Ownership Methods  
	
	/** 
	 * Loads the ownership object. If successful, this can be retrieved from getOwnershipObject. 
	 * @param rsc	the server connection
	 */
	public void loadOwnershipObject(RemoteServerConnection rsc) throws AppException, RemoteException
	{
		if (getBeanState() != 0)
			ownershipObject = getAgent().loadOwnshipObject(rsc, getValidationId());
	}
	
	/**
	 * Gets the ownership object. If it hasn't been loaded it could be null.
	 */
	public Object getOwnershipObject()
	{
		return ownershipObject;
	}

	/**
	 * Sets the ownership object.
	 */
	public void setOwnershipObject(Object ownershipObject)
	{
		this.ownershipObject = ownershipObject;
	}
	
	// ============================================================================
	// Tokens Methods  
	
	/**
	 * Returns the command tokens, if any have been set
	 */
	public Hashtable getCommandTokens()
	{
		return commandTokens;
	}

	/**
	 * Sets the command tokens on this validation.
	 */
	public void setCommandTokens(Hashtable newTokens)
	{
		commandTokens = newTokens;
	}
	
	/**
	 * Loads the reference list of this validation.
	 * @param rsc	the server connection
	 * @return	the reference list
	 */
	public ReferenceListPacket loadReferenceListForValidation(RemoteServerConnection rsc) throws AppException, RemoteException
	{
		return getAgent().loadReferenceListForValidation(rsc, getValidationId());
	}

	// ============================================================================
	// Static methods  
	
	/**
	 * Returns a map from integers (the IDs of the Validation objects)
	 * to the Validation objects.
	 */
	public static Map getValidationInfo(RemoteServerConnection rsc, List idlist) throws AppException
	{
		Map results = new HashMap();
		
		Iterator i = idlist.iterator();
		while (i.hasNext())
		{
			Integer id = (Integer) i.next();
			// Each ID is loaded separately. A repeated ID is loaded again and overwrites its own
			// map entry.
			Validation val = (Validation) Home.load(validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, id, rsc);
			results.put(id, val);
		}
		
		return results;
	}
	
	/**
	 * Set the value of a component attribute that pertains to this validation.
	 *  
	 * @param tokenName The name of the component attribute token
	 * @param value The new value of the component attribute
	 */
	public void setValidationAttribute(String tokenName, CodeString value)
	{
		ComponentAttributeMap attrMap = ComponentAttributeMap.getInstance();
	    // The attribute name is mapped to a parameter index for this validation, and that
	    // parameter slot is written or read.
	    int parameterIndex = attrMap.getAttributeParamIndex(this, tokenName);
	    
	    setParameter(parameterIndex, value);
	}
	
	/**
	 * Gets the value of a component attribute that pertains to this validation.
	 * 
	 * @param tokenName	the name of the component attribute (ie. Cell Length)
	 * @return the value of the component attribute
	 */
	public CodeString getValidationAttribute(String tokenName)
	{
		ComponentAttributeMap attrMap = ComponentAttributeMap.getInstance();
	    int parameterIndex = attrMap.getAttributeParamIndex(this, tokenName);
	    
	    return getParameter(parameterIndex);
	}
	
    static Class validationDataBeanClass;
    static Class validationClass;
    static Class sqlHeaderDataBeanClass;

    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
