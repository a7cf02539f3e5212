package com.solbevex.cst.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.Home;
import com.solbevex.core.breakdown.bean.PeriodicBreakdown;
import com.solbevex.core.breakdown.web.ctrl.PeriodicBreakdownController;
import com.solbevex.core.capsule.PeriodicBreakdownAccessCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.region.web.ctrl.RegionsListController;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.PeriodAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.UserDataController;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.BenefitDataBeanDescriptor;
import com.solbevex.cst.capsule.BenefitAccessCapsule;
import com.solbevex.cst.capsule.BenefitLineCapsule;
import com.solbevex.cst.capsule.BenefitLineCellCapsule;
import com.solbevex.cst.capsule.BenefitLinkedEntityCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.cst.server.BenefitAgentImpl;
import com.solbevex.cst.util.BenefitUtils;
import com.solbevex.dms.web.DMSHTML;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.User;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Web controller for a benefit periodic breakdown. Each cell has two columns: plan at index 0 and
 * actual at index 1. Amounts are held either in whole dollars or in thousands, depending on a
 * server property.
 */
public class BenefitController
  extends PeriodicBreakdownController
{

  ////////////////////////////////////////////////////////////
  public static final String BENEFIT_ID = "BENEFIT_ID";
  public static final String BENEFIT_LINKED_ENTITY_ID = "BENEFIT_LINKED_ENTITY_ID";
  public static final String BLE_LAST_UPDATE_DATE = "BLE_LAST_UPDATE_DATE";
  public static final String BENEFIT_LINK_TYPE = "BENEFIT_LINK_TYPE";
  public static final String BENEFIT_FOR_VALUE = "BENEFIT_FOR_VALUE";
  public static final String ORIGINAL_BENEFIT_LINK_TYPE = "ORIGINAL_BENEFIT_LINK_TYPE";
  public static final String ORIGINAL_BENEFIT_LINK_VALUE = "ORIGINAL_BENEFIT_LINK_VALUE";
  public static final String BENEFIT_GRAND_TOTAL = "BENEFIT_GRAND_TOTAL_0";
  public static final String BREAKDOWN_CURRENCY_ID = "BREAKDOWN_CURRENCY_ID";
  public static final String SHOW_ACTUALS_FLAG = "SHOW_ACTUALS_FLAG";

  public static final String _BENEFIT_LINE_ID = "_BENEFIT_LINE_ID";
  public static final String _BENEFIT_TYPE = "_BENEFIT_TYPE";
  public static final String _CATEGORY = "_CATEGORY";
  public static final String _NEW_BENEFIT_TYPE = "_NEW_BENEFIT_TYPE";
  public static final String _NEW_CATEGORY = "_NEW_CATEGORY";
  public static final String FILTER_CATEGORY_BY_TYPE = "FILTER_CATEGORY_BY_TYPE";
  public static final String TAB_LINE_DETAILS = "TAB_LINE_DETAILS";
  public static final String TAB_ALLOCATIONS = "TAB_ALLOCATIONS";
  public static final String BENEFIT_IN_WHOLE_DOLLARS = "BENEFIT_IN_WHOLE_DOLLARS";
  public static final String REGION = "REGION";

  public static final String DISPLAY_COST_IN_CURRENCY_ID = "DISPLAY_COST_IN_CURRENCY_ID";

  private static final String KPFM_RESOURCE_BUNDLE = "KPFM_Resources";

  /**
   * Parameters unloaded into the controller on both the new-benefit path and the existing-benefit
   * path of constructDataPacket.
   */
  protected static final String[] extrasParamsArray = {
    "ACTION", "VIEW", "CONFIGURE_ACCESS", "CHANGE_PERIODS", "ENTRY_PERIOD_TYPE_ID", "NEW_ENTRY_PERIOD_TYPE_ID", REGION
  };

  /**
  * A constant indicating whether values should be stored in whole dollars (and so no
  * thousands multiplier will be applied on the screen) or in thousands (and so 
  * the screen will apply a thousands multiplier when displaying values)
  */
  public static final boolean benefitInWholeDollars =
    Server.getBooleanServerProperty(
      "BUDGET_IN_WHOLE_DOLLARS");

  /**
   * Runs once, when the class is loaded, so the capsule class uses the same storage mode as this
   * controller before any cell is built.
   */
  static
  {
    /**
    * Tell the BenefitLineCellCapsule class how values are to be stored (whole
    * dollars or in thousands).
    */
    BenefitLineCellCapsule.benefitInWholeDollars = benefitInWholeDollars;
  }

  // Constants relating to column access within each BenefitLineCellCapsule
  private final int PLAN_COL_INDEX = 0;
  private final int ACTUAL_COL_INDEX = 1;

  // Holds the grand totals for the planned and actual amounts
  private Double plannedGrandTotal;
  private Double actualGrandTotal;

  /**
   * Stays null unless an existing benefit is loaded from the database. While it is null,
   * getPeriodColumnValue never asks for base-currency amounts.
   */
  private Currency displayedCurrency = null;

  /* Constructor does all of the loading of data into the bean.  Just like all other web
   * controller subclasses.
   */
  public BenefitController(HttpServletRequest request)
    throws AppException, RemoteException, LockException
  {
    super(request);

    // Load/Create a benefit data packet depending on whether we are
    // creating a new benefit (we are if BENEFIT_ID is blank).
    constructDataPacket(request);

    // Handle any button clicks and subsequent appropriate actions among
    // (Save, Delete, etc.).
    processButtonClicks(request);
  }

  /**
   * True when the plugin reports the posted NAME as not unique for benefits. A missing NAME is
   * passed on as null.
   */
  protected boolean isDuplicateName(HttpServletRequest request)
    throws AppException, RemoteException
  {
    // Determine whether the benefit name is already in use.
    String benefitName = request.getParameter("NAME");
    return !(plugin.isUserIdPropertyUnique(
        BenefitDataBeanDescriptor.ME,
        benefitName));
  }

  /**
   * Construct a PeriodicBreakdown Data Packet that contains the information
   * for the entire benefit. Logon user must have access to be able to view
   * the benefit.
   * @param request
   * @throws AppException
   * @throws RemoteException
   */
  private void constructDataPacket(HttpServletRequest request)
    throws AppException, RemoteException
  {
    // For existing benefits, retrieve corresponding data from db
    String benefitId = request.getParameter(BENEFIT_ID);
    // A missing or empty BENEFIT_ID means a new benefit. The create right is checked before the
    // duplicate name, so a user without that right gets that error first.
    if ("".equals(benefitId) || benefitId == null)
    {
      if (!isCreateGranted())
      {
        throw new AppException("KCST_Messages", "CANNOT_CREATE_FINANCIAL_BENEFIT");
      }
      // For new benefits, construct a blank benefit data packet.
      if (isDuplicateName(request))
      {
        throw new AppException("KCST_Messages", "DUP_FINANCIAL_BENEFIT");
      }
      packet = getPeriodicBreakdownBeanInstance();

      // Set all the request parameters to their respective fields
      unloadHeaderParameters(request);
      unloadPeriodParameters(request);
      unloadParameters(request, extrasParamsArray);
      // Need to create an association between the current user and benefit
      Set l = new HashSet();

      l.add(new BenefitAccessCapsule(userInfo));
      this.loadFullNames(l);
      packet.setAccessCapsules(l);

      // A user may or may not belong to a region.
      CodeString region = WebBaseController.getCSPackageParameter(request, REGION, "HV");
      System.out.println("Region: " + region);
      // An absent region becomes an empty CodeString, so setRegion is never given null here.
      region = region == null ? new CodeString() : region;
      ((Benefit) packet).setRegion(region);

    }
    else
    {
      // With UNLOAD_FROM_REQUEST set to Y, the benefit is rebuilt from the posted form. Otherwise
      // it is loaded from the database, and BENEFIT_ID must then be numeric or new Integer throws
      // NumberFormatException.
      if (!"Y".equals(request.getParameter("UNLOAD_FROM_REQUEST")))
      {
        packet =
          (Benefit) Home.load(
            benefitClass == null ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit")) : benefitClass,
            new Integer(benefitId),
            plugin.getServerConnection());

        // Security, check if this user can view this benefit
        if (!isViewAllowed())
        {
          throw new AppException("KCST_Messages", "NOT_ALLOWED_TO_VIEW_FINANCIAL_BENEFIT");
        }

        // Clean up any unique fields (created in the presentation layer) that might
        // already exist for the current session
        clearAllUniqueFields();

        unloadParameters(request, extrasParamsArray);

        // View mode shows the currency of the region picked in the request. Modify mode forces the
        // region's own currency, so entered amounts are in that currency.
        if ("Y".equals(getView()))
        {
          this.displayedCurrency = getDisplayedCurrency(request);
        }
        else
        {
          // if in modify mode, then we should force the displayed currency amounts to the region's currency
          this.displayedCurrency =
            Currency.getCurrencyById(plugin.getServerConnection(), getRegionCurrencyCS(request).getCodeAsInteger());
        }

        // Security - Determine if the user has the right to modify the benefit
        if ("Y".equals(getModify())
          && !(isEditBasicAllowed()
            || isEditPlanAllowed()
            || isEditActualAllowed()
            || isEditSecurityAllowed()))
        {
          // A user with none of the four edit rights is switched to view mode instead of being
          // refused.
          setUniqueField("VIEW", "Y");
        }
        CodeString userCS = packet.getCreatedBy();
        user =
          (User) Home.load(
            userClass == null ? (userClass = classForName("com.solbevex.sc.bean.User")) : userClass,
            userCS.getCodeAsInteger(),
            plugin.getServerConnection());

      }

      else
      {
        // The form does not carry notes, so they are reloaded from the saved benefit, or from the
        // copy parent, and kept only when found.
        packet = getPeriodicBreakdownBeanInstance();
        unloadAllCommonParameters(request);
        unloadBenefitParameters(request);
        unloadBenefitLineParameters(request);
        NoteCollection noteCollection = reloadNoteCollection(request);
        if (noteCollection != null)
        {
          packet.setNoteCollection(noteCollection);
        }
      }
    }
    // Runs on every path, so lines are always in their natural order. This relies on the line
    // capsules being Comparable.
    Collections.sort(getLineCapsules());
  }

  /**
   * Load note collection from database for existing objects.
   * When copying with notes, a copy of the parent's note collection is returned.
   */
  protected NoteCollection reloadNoteCollection(HttpServletRequest request) throws RemoteException,AppException{
	  // BENEFIT_ID, when present, must be numeric; Integer.valueOf throws NumberFormatException
	  // otherwise.
	  Integer benefitId = null;
	    if(request.getParameter("BENEFIT_ID") != null){
	    	benefitId = Integer.valueOf(request.getParameter("BENEFIT_ID"));
	    }

		    String copyParentID = request.getParameter("C0PY_PARENT_ID");
	        boolean isCopy = false;
	        // A copy takes its notes from the parent only when C0PY_NOTES is Y and the parent id
	        // is present and not -1. The parent id then replaces the benefit id for loading.
	        if("Y".equals(request.getParameter("C0PY_NOTES")) && copyParentID != null && !"-1".equals(copyParentID) ){
		        isCopy = true;
		        benefitId = Integer.valueOf(copyParentID);
		    }

	    if(benefitId != null){
	    	// Load the note collection 
	    	ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
	        Benefit cachedBenefit = (Benefit) Home.load(benefitClass == null ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit")) : benefitClass,benefitId,serverCon);
	        NoteCollection originalNoteCollection = null;

	        // The view check applies only when a benefit was actually loaded. Otherwise null is
	        // returned.
	        if(cachedBenefit!=null && !Benefit.canUserView(benefitId, serverCon))
	        	throw new AppException("KCST_Messages", "NOT_ALLOWED_TO_VIEW_FINANCIAL_BENEFIT");
	        if(cachedBenefit!=null)
	        	originalNoteCollection = cachedBenefit.getNoteCollection();

	        if(originalNoteCollection != null && isCopy){
	            return originalNoteCollection.copyNoteCollection(serverCon);
	        } else
	    		return originalNoteCollection;

	    }else
	    	return null;
  }
    /**
     * This method calculates the column totals for every period, every period group and the grand totals.
     * Disabled periods are left out of all totals.
     */
  protected void initBreakdownCalculatedValues()
  {
    // Initialize helper variables for future use
    int numLines = breakdownBean.getLineCount();
    int numPeriods = breakdownBean.getPeriodCount();
    int numColumns = breakdownBean.getColumnCount();
    boolean periodsAreGrouped = breakdownBean.getPeriodsAreGrouped();
    int numPeriodGroups = breakdownBean.getPeriodGroupCount();

    // This array will be used to hold the totals we will eventually move
    // into the returned array of values.
    double costColTotalValues[][] = new double[numPeriods][numColumns];
    double costPeriodGroupTotalValues[][] =
      periodsAreGrouped ? new double[numPeriodGroups][numColumns] : (double[][]) null;

    //Holds totals for grand total row
    double[] grandTotal = new double[numColumns];

    for (int p = 0; p < numPeriods; p++)
    {
      if (breakdownBean.isPeriodDisabled(p))
      {
        // Don't consider this period in totals
        continue;
      }
      // Group index by integer division: with a group size of 3, periods 0 to 2 form group 0 and 3
      // to 5 form group 1. The division runs for every enabled period even when periods are not
      // grouped, so the group size must never be zero.
      int curPeriodGroup = (int) Math.floor(p / breakdownBean.getPeriodGroupSize());

      Double cellValue;
      double curValue;
      for (int c = 0; c < numColumns; c++)
      {
        for (int l = 0; l < numLines; l++)
        {
          // Since we don't want null values to throw a wrench in to our
          // running totals (and after all a null value effectively equals
          // 0 anyways), we'll consider null values here as zeros.  This
          // way we don't have to check for null and can minimize logic.
          cellValue = breakdownBean.getValue(l, p, c);
          // The null-cell marker counts as 0 just like a real null.
          curValue =
            cellValue
              != null
                && !(PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE.equals(
                  cellValue)) ? cellValue.doubleValue() : 0d;

          // Update declared period group and column totals
          costColTotalValues[p][c] += curValue;
          grandTotal[c] += curValue;
          if (periodsAreGrouped)
          {
            costPeriodGroupTotalValues[curPeriodGroup][c] += curValue;
          }
        }
      }
    }

    // Move the period totals we've just calculated into the data structure
    // expected by the bean.
    Double[][][] colFnFinalValues = new Double[1][numPeriods][numColumns];
    for (int p = 0; p < numPeriods; p++)
    {
      if (breakdownBean.isPeriodDisabled(p))
      {
        // Don't consider this period in totals
        continue;
      }
      for (int c = 0; c < numColumns; c++)
      {
        colFnFinalValues[0][p][c] = new Double(costColTotalValues[p][c]);
      }
    }
    breakdownBean.setColFnValues(colFnFinalValues);

    if (periodsAreGrouped)
    {

      // Move the period group totals into the data structure expected by the bean.
      // Note that we only do this if we actually have period groups.
      Double[][][] pgFnFinalValues = new Double[1][numPeriodGroups][numColumns];
      for (int pg = 0; pg < numPeriodGroups; pg++)
      {
        for (int c = 0; c < numColumns; c++)
        {
          pgFnFinalValues[0][pg][c] = new Double(costPeriodGroupTotalValues[pg][c]);
        }
      }
      breakdownBean.setGroupFnValues(pgFnFinalValues);
    }

    // Store the grand totals.  If values are not entered in whole dollars, then they
    // are in thousands and must be multiplied by 1000
    double multiplier = benefitInWholeDollars ? 1 : 1000;
    this.plannedGrandTotal = new Double(grandTotal[PLAN_COL_INDEX] * multiplier);
    this.actualGrandTotal = new Double(grandTotal[ACTUAL_COL_INDEX] * multiplier);
  }

  public Double getPlannedGrandTotal()
  {
    return plannedGrandTotal;
  }

  public Double getActualGrandTotal()
  {
    return actualGrandTotal;
  }

  /**
   * Merges the given monthly values into one value by summing them.
   * @param monthValues
   * @param numMonths
   */
  protected Double mergeFromMonths(Double[] monthValues, int numMonths)
  {
    return sumMonthValues(monthValues, numMonths);
  }

  /**
   * Unmerges a given value into separate elements within the passed String array by splitting it.
   * @param columnValue
   * @param origColumnValues
   * @param numMonths
   * @param valueHolder
   */
  protected void unmergeIntoMonths(
    String columnValue,
    List origColumnValues,
    int numMonths,
    String[] valueHolder)
  {
    unmergeBySplitting(columnValue, origColumnValues, numMonths, valueHolder);
  }

  /**
   * Unloads the benefit header parameters and the linked entity from the request into the Benefit object.
   * @param request
   */
  protected void unloadBenefitParameters(HttpServletRequest request)
    throws AppException, RemoteException
  {
    Benefit benefit = (Benefit) packet;
    String benefitId = request.getParameter(BENEFIT_ID);
    // A blank id leaves the benefit id null, which marks it as unsaved.
    benefit.setBenefitId(benefitId != null && !"".equals(benefitId) ? new Integer(benefitId) : null);

    // During a REFRESH the newly chosen entry period type is applied. Either parameter must be
    // numeric or NumberFormatException is thrown.
    if ("REFRESH".equals(getParam("ACTION")))
    {
      benefit.setEntryPeriodTypeId(new Integer(request.getParameter("NEW_ENTRY_PERIOD_TYPE_ID")));
    }
    else
    {
      benefit.setEntryPeriodTypeId(new Integer(request.getParameter("ENTRY_PERIOD_TYPE_ID")));
    }

    benefit.setActiveFlag(request.getParameter("ACTIVE"));

    CodeString linkType = getBenefitLinkType(request);
    CodeString value = getBenefitForValue(request);
    if ("".equals(value.getCode()))
    {
      //Be sure the linkedType is blank if there is no specific entity the 
      //benefit is attached to.
      linkType = new CodeString();
    }

    BenefitLinkedEntityCapsule bleCap = benefit.getBenefitLinkedEntity();
    String bleID = request.getParameter(BENEFIT_LINKED_ENTITY_ID);
    String bleLUD = request.getParameter(BLE_LAST_UPDATE_DATE);
    // The literal text "null", as a page may post it, is treated like a missing date.
    if (bleLUD != null && !"null".equals(bleLUD))
    {
      bleCap.setLastUpdateDate(bleLUD);
    }
    // A missing id or -1 means the link row has no database id yet.
    bleCap.setFieldAt(
      BenefitLinkedEntityCapsule.BENEFIT_LINKED_ENTITY_ID,
      bleID != null && !"-1".equals(bleID) ? new Integer(bleID) : null);

    CodeString benefitIdCS = new CodeString(benefit.getBenefitName(),benefit.getBenefitId());
    bleCap.setFieldAt(
      BenefitLinkedEntityCapsule.BENEFIT_ID,
      benefitIdCS);
    bleCap.setFieldAt(BenefitLinkedEntityCapsule.ENTITY_ID, linkType);
    bleCap.setFieldAt(BenefitLinkedEntityCapsule.ENTITY_PRIMARY_KEY, value);

    // Only a positive id counts as an existing benefit. The linked-entity capsule is then flagged
    // for update.
    if (benefitId != null && Integer.parseInt(benefitId) > 0)
    {
      // Existing benefit
      benefit.setBeanState(2);
      bleCap.setUpdate(true);
    }
    // The old link type and key are recorded, and any change marks the capsule dirty, so the save
    // can see what the link was before.
    if (!benefit.isNew())
    {
      // Also, need to update the linked benefit type/entity if it has been modified
      String origLinkedType = request.getParameter(ORIGINAL_BENEFIT_LINK_TYPE);
      if (origLinkedType != null)
      {
        CodeString oldLinkType = decodeBenefitLinkType(origLinkedType);
        // Only set old linked type if it was specified
        if (!"UNSPECIFIED".equals(oldLinkType.getCode()))
        {
          bleCap.setOldBenefitLinkedType(oldLinkType);
        }
        // now see if old type and new type are different and if so, update the dirty flag
        if (!origLinkedType.equals(linkType.getCode()))
        {
          bleCap.setDirty(true);
        }
      }
      String origLinkedKey = request.getParameter(ORIGINAL_BENEFIT_LINK_VALUE);
      if (origLinkedKey != null && origLinkedKey.trim().length() > 0)
      {
        // The original key must be numeric once it is non-blank.
        bleCap.setOldBenefitLinkedKey(Integer.parseInt(origLinkedKey));
        // now see if old key and new key are different and if so, update the dirty flag
        if (!origLinkedKey.equals(value.getCode()))
        {
          bleCap.setDirty(true);
        }
      }
    }

    CodeString region = WebBaseController.getCSPackageParameter(request, REGION, "HV");
    region = region == null ? new CodeString() : region;
    benefit.setRegion(region);
    
    // Collect the documents to be saved along with the benefit
    benefit.setDocumentSaveGroup(DMSHTML.getToBeSavedDocuments(request,plugin.getServerConnection()));
  }

  /**
   * Unloads the benefit lines, their cells and user data from the request into the packet.
   * @param request
   * @throws AppException
   */
  protected void unloadBenefitLineParameters(HttpServletRequest request) throws AppException
  {
    BenefitLineCapsule lineCap = null;

    // Prepare the currency of the benefit's region and an exchange rate cache
    // used while the cells are unloaded.
    try
    {
		benefitCurrency = Currency.getCurrencyByRegionId(plugin.getServerConnection(),getRegion(request).getCodeAsInteger());
		periodToFxRate = new HashMap(100);
	}
	catch (AppException e)
	{
		// AppException passes through unchanged; RemoteException is wrapped in one.
		throw e;
	}
	catch (RemoteException e)
	{
		throw new AppException(e);
	}

    List partialLines = unloadBreakdownCells(request);
    //Reset local variables
    benefitCurrency = null;
    periodToFxRate = null;
    List fullLines = new ArrayList(partialLines.size());
    String type, category;
    CodeString typeCS, categoryCS, userData;
    List userDataList;
    // Row i of the form uses parameter names starting with R and i, such as R0_BENEFIT_TYPEHV,
    // matching the order of partialLines.
    for (int i = 0; i < partialLines.size(); i++)
    {
      // Parse the column values from the current flow of parameter values in the request
      type = request.getParameter("R" + i + _BENEFIT_TYPE + "HV");
      typeCS = null;
      if (type != null || !"".equals(type))
      {
        typeCS = CodeString.decode(type);
      }
      category = request.getParameter("R" + i + _CATEGORY + "HV");
      categoryCS = null;
      if (category != null || !"".equals(category))
      {
        categoryCS = CodeString.decode(category);
      }
      userData = null;
      userDataList = new ArrayList();
      // Twenty user-data fields, named _U_1 to _U_20, fill list positions 0 to 19.
      for (int ctr = 1; ctr <= 20; ctr++)
      {
        userData =
          CodeString.decode(request.getParameter("R" + i + "_U_" + ctr + "HV"));
        userDataList.add(userData);
      }
      // Construct a new benefit line capsule and populate it with the pulled values
      lineCap = new BenefitLineCapsule(currentUserId, DBConstants.BLANK_CS, DBConstants.BLANK_CS);
      lineCap.setUserData(userDataList);
      // Every posted row must carry a numeric line id, or new Integer throws
      // NumberFormatException.
      lineCap.setLineId(
        new Integer(request.getParameter("R" + i + _BENEFIT_LINE_ID)));
      lineCap.setBenefitType(typeCS);
      lineCap.setCategory(categoryCS);
      lineCap.setLineCellCapsules((List) partialLines.get(i));
      fullLines.add(lineCap);
    }

    // Now load the modified lines into the packet
    packet.setLineCapsules(fullLines);

    //get values for show actuals flag
    if (doesColumnHaveValue(ACTUAL_COL_INDEX))
    {
      ((Benefit) packet).setShowActualsFlag(Boolean.TRUE);
    }
    else
    {
      ((Benefit) packet).setShowActualsFlag(Boolean.FALSE);
    }
  }

  /**
   * This helps to add new elements to the given packet as requested from the presentation layer.
   * It utilizes a new hidden input ADD_LINES_NUM to determine if new lines should be added.
   */
  protected void addNewLines(HttpServletRequest request)
  {
    String s = getParam("ADD_LINES_NUM");
    // An empty count adds nothing. Otherwise it must be numeric.
    if ("".equals(s))
    {
      return;
    }

    int numPeriods = getPeriodCapsules().size();
    int addNumLines = Integer.parseInt(s);
    BenefitLineCapsule cap;
    List lineCaps = packet.getLineCapsules();
    // New lines are appended after the existing ones. Each gets one blank cell per period, so it
    // lines up with the existing period columns.
    for (int i = 0; i < addNumLines; i++)
    {
      cap = new BenefitLineCapsule(currentUserId, DBConstants.BLANK_CS, DBConstants.BLANK_CS);
      cap.setBenefitType(
        request.getParameter("ADD_R" + i + _NEW_BENEFIT_TYPE + "HV"));
      cap.setCategory(
        request.getParameter("ADD_R" + i + _NEW_CATEGORY + "HV"));
      CodeString userData;
      List userDataList = new ArrayList();
      for (int ctr = 1; ctr <= 20; ctr++)
      {
        userData =
          CodeString.decode(request.getParameter("ADD_R" + i + "_U_" + ctr + "HV"));
        userDataList.add(userData);
      }

      cap.setUserData(userDataList);
      cap.setBlankLineCellCapsules(numPeriods);
      lineCaps.add(cap);
    }
  }

  /** Return the value for the column at the given line/column location. */
  public CodeString getUserDataCell(int line, int column)
  {
    List lines = packet.getLineCapsules();
    // A line past the end, or a column above 20, gives null.
    if (line >= lines.size())
    {
      return null;
    }

    if (column > 20)
    {
      return null;
    }

    BenefitLineCapsule benefitLineCap = null;
    try
    {
      benefitLineCap = (BenefitLineCapsule) lines.get(line);
    }
    catch (IndexOutOfBoundsException _ae)
    {
    }

    return (benefitLineCap).getUserDataColumn(column);
  }

  /** Return a list of CodeString instances representing the benefit user data elements for the given row.
   * </br></br>
   * This is utilized primarily when building out the JSP datagrid (similar to what is done for the combo-boxes).
   */
  public List getLineUserDataList(int line)
  {
    List lines = packet.getLineCapsules();
    if (line >= lines.size())
    {
      return null;
    }

    BenefitLineCapsule benefitLineCap = null;
    try
    {
      benefitLineCap = (BenefitLineCapsule) lines.get(line);
    }
    catch (IndexOutOfBoundsException _ae)
    {
    }

    return UserDataController.
      constructUserDataList(
        benefitLineCap,
        benefitLineCap.getUserDataSetContextId());
  }

  public CodeString getType(int line)
  {
       List l = getLineCapsules();
       return ((BenefitLineCapsule) l.get(line) ).getBenefitType();
  }
    
  public Integer getBenefitId()
  {
    Integer id = ((Benefit) getPeriodicBreakdown()).getBenefitId();
    // An unsaved benefit reports -1 instead of null.
    return id == null ? new Integer(-1) : id;
  }

  public Integer getBenefitLinkedEntityID()
  {
    Integer id =
      (Integer) ((Benefit) getPeriodicBreakdown()).getBenefitLinkedEntity().getFieldAt(
        BenefitLinkedEntityCapsule.BENEFIT_LINKED_ENTITY_ID);
    // A link row with no database id reports -1 instead of null.
    return id == null ? new Integer(-1) : id;
  }
  public Timestamp getBleLastUpdateDate()
  {
    return ((Benefit) getPeriodicBreakdown()).getBenefitLinkedEntity().getLastUpdateDate();
  }
  
  public boolean isBenefitNew()
  {
    return ((Benefit) getPeriodicBreakdown()).isNew();
  }
  
  protected Benefit getBenefit()
  {
    return (Benefit) packet;
  }

  /**
  * Saves the benefit.  The benefit total is calculated first, then the list of updated portfolio management
  * requests is fetched.  A batch transaction saves these requests together with the benefit.
  * The finally block cleans up the batch transaction and flushes the benefit cache.
  * @throws AppException
  * @throws RemoteException
  * @throws LockException
  */
  protected void save() throws AppException, RemoteException, LockException
  {
    Benefit benefit = getBenefit();

    BatchTransaction bt = new BatchTransaction();
    // The total is computed before the try, so if it throws, neither cleanup nor the cache flush
    // happens.
    benefit.calculateTotal(plugin.getServerConnection());
    try
    {
      //get the list (if any) of entities to be saved via pfm
      List toBeSavedList = benefit.getUpdatedPFMEntities(plugin.getServerConnection(), benefit);
      boolean savePFM = toBeSavedList != null && toBeSavedList.size() > 0;

      UserRequest req = null;
      // The request objects are added before the benefit, so bt.setup covers every entity that is
      // saved in this transaction.
      if (savePFM)
      {
        //add these requests to the transaction
        for (int i = 0; i < toBeSavedList.size(); i++)
        {
          req = (UserRequest) toBeSavedList.get(i);
          bt.add(req.getRequest());
        }
      }

      //also add the benefit to this save as well
      bt.add(benefit);

      bt.setup(plugin.getServerConnection());

      if (savePFM)
      {
        //save these requests
        for (int i = 0; i < toBeSavedList.size(); i++)
        {
          req = (UserRequest) toBeSavedList.get(i);
          UserRequest.save(req, null, bt);
          // Each saved request is dropped from the cache, so the next load reads the stored
          // version.
          Home.flushCache(
            requestClass == null ? (requestClass = classForName("com.solbevex.crt.bean.Request")) : requestClass,
            req.getRequest().getRequestId());
        }
      }

      //save the benefit
      Home.save(benefit, bt);
      bt.commit();
    }
    finally
    {
      // Cleanup and the benefit cache flush run even when a save or the commit fails.
      bt.cleanup();
      Home.flushCache(
        benefitClass == null ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit")) : benefitClass,
        getBenefit().getBenefitId());
    }
  }

  // Saves the access settings of an existing benefit
  public void saveAccess() throws AppException, LockException
  {
    try
    {
      Integer id = getBenefit().getBenefitId();
      // Access is saved only for a benefit that already has a positive id. The cache is flushed in
      // every case.
      if (id != null && id.intValue() > 0)
      {
        getBenefit().saveBenefitAccess(plugin.getServerConnection());
      }
    }
    catch (RemoteException re)
    {
      throw new AppException(re);
    }
    finally
    {
      Home.flushCache(
        benefitClass == null ? (benefitClass = classForName("com.solbevex.cst.bean.Benefit")) : benefitClass,
        getBenefit().getBenefitId());
    }
  }

  public Collection getUsers(boolean refreshFromDB) throws AppException
  {
    // Without a refresh, the access list already held is returned.
    if (!refreshFromDB)
    {
      return getUsers();
    }

    Integer id = getBenefit().getKey();

    try
    {
      if (id != null && id.intValue() > 0)
      {
        getBenefit().setAccessCapsules(getBenefit().loadFullAccess(plugin.getServerConnection()));
        // The access last-update date is taken from the first capsule in iteration order. With no
        // capsules, the current time is used.
        if (packet.getAccessCapsules().size() > 0)
        {
          Iterator it = packet.getAccessCapsules().iterator();
          BenefitAccessCapsule cap = (BenefitAccessCapsule) it.next();
          Timestamp lastUpdateDate = (Timestamp) cap.getFieldAt(BenefitAccessCapsule.LAST_UPDATE_DATE);
          packet.setAccessLastUpdateDate(lastUpdateDate);
        }
        else
        {
          packet.setAccessLastUpdateDate(new Timestamp(System.currentTimeMillis()));
        }
      }
    }
    catch (RemoteException re)
    {
      throw new AppException(re);
    }

    return getUsers();
  }

  public String hasParent()
  {
    // The == comparison works because getBenefitLinkType returns only string literals, which are
    // interned. A computed string would never match.
    return getBenefitLinkType() == "UNSPECIFIED" ? "N" : "Y";
  }

  public String getParentType()
  {
    return getBenefitLinkType();
  }

  /** Returns the type of the entity the benefit is linked to: PROPOSAL, ASSET, PROJECT or UNSPECIFIED.
   */
  public String getBenefitLinkType()
  {
    BenefitLinkedEntityCapsule bleCap =
      ((Benefit) getPeriodicBreakdown()).getBenefitLinkedEntity();
    CodeString cs = bleCap.getLinkedEntityTypeCS();

    if (cs == null || "".equals(cs.getMeaning())){
        return "UNSPECIFIED";
    }
    // Code 20 is shared by Proposal and Asset, as decodeBenefitLinkType shows, so the meaning
    // decides between them. Code 6 is always a project.
    if (20 == cs.getCodeAsInteger().intValue()){
        if ("Proposal".equals(cs.getMeaning())){
            return "PROPOSAL";
        } else if ("Asset".equals(cs.getMeaning())) {
            return "ASSET";    
        } else if ("Project".equals(cs.getMeaning())) {
            return "PROJECT";    
        } else {
            // Meanings that are not the English words are compared with the localized texts. Only
            // proposal and asset are looked up this way.
            if (ResourceUtil.getValue(KPFM_RESOURCE_BUNDLE, "PFM_PROPOSAL.TXT").equals(cs.getMeaning())){
                return "PROPOSAL";    
            } else if (ResourceUtil.getValue(KPFM_RESOURCE_BUNDLE, "PFM_ASSET.TXT").equals(cs.getMeaning())){
                return "ASSET";    
            } else {
                return "UNSPECIFIED";
            }
        } 
    }
    else if (6 == cs.getCodeAsInteger().intValue()){
        return "PROJECT";
    }
    else {
        return "UNSPECIFIED";
    }
    
  }
  
  public CodeString getBenefitLinkTypeCS(){
    BenefitLinkedEntityCapsule bleCap =
      ((Benefit) getPeriodicBreakdown()).getBenefitLinkedEntity();
    return bleCap.getLinkedEntityTypeCS();
  }

  /**
   * Looks into the request object for what the linked benefit type is
   * @param request
   */
  public CodeString getBenefitLinkType(HttpServletRequest request)
  {
    String s = request.getParameter(BENEFIT_LINK_TYPE);
    if (s == null || "".equals(s))
    {
      return null;
    }
    return decodeBenefitLinkType(s);
  }

  /**
   * Decodes the encoded benefit link type into a CodeString with the entity meaning and type number
   * @param linkTypeEncodedCS An encoded CodeString
   * @return The decoded CodeString
   */
  private CodeString decodeBenefitLinkType(String linkTypeEncodedCS)
  {
    // The decoded code must be a String or the cast throws ClassCastException. Codes other than
    // the three names are returned as decoded.
    CodeString linkType = CodeString.decode(linkTypeEncodedCS);
    String code = (String) linkType.getCode();
    if (code.equals("PROPOSAL"))
    {
      return new CodeString("Proposal", new Integer(20));
    }
    else if (code.equals("PROJECT"))
    {
      return new CodeString("Project", new Integer(6));
    }
    else if (code.equals("ASSET"))
    {
      return new CodeString("Asset", new Integer(20));
    }
    return linkType;
  }
  /**
   * Returns the benefit for value
   */
  public CodeString getBenefitForValue()
  {
    BenefitLinkedEntityCapsule bleCap =
      ((Benefit) getPeriodicBreakdown()).getBenefitLinkedEntity();
    CodeString cs = bleCap.getLinkedEntityKey();
    return cs == null ? DBConstants.BLANK_CS : cs;
  }

  public String getBenefitForValueLinkedIfNecessary() throws AppException, RemoteException
  {
    BenefitLinkedEntityCapsule bleCap =
      ((Benefit) getPeriodicBreakdown()).getBenefitLinkedEntity();
    CodeString forValueCS = bleCap.getLinkedEntityKey();
    CodeString entityID = bleCap.getLinkedEntityTypeCS();
    if (entityID == null || "".equals(entityID.getMeaning()))
    {
      return UNSPECIFIED_LINK;
    }
    return createWindoidLinkIfNecessary(
      entityID.getCodeAsInteger(),
      forValueCS );
  }

  public CodeString getBenefitForValue(HttpServletRequest request)
  {
    // An explicit BENEFIT_FOR_VALUE wins. Otherwise the key is read from the field that matches
    // the link type: PROPOSALHV, ASSETHV or PROJECTHV.
    if (request.getParameter(BENEFIT_FOR_VALUE) != null
      && request.getParameter(BENEFIT_FOR_VALUE).trim().length() > 0)
    {
      return CodeString.decode(request.getParameter(BENEFIT_FOR_VALUE));
    }
    CodeString forEntityCS = getBenefitLinkType(request);
    // UNSPECIFIED is not remapped by decodeBenefitLinkType, so its code survives to this check.
    if (forEntityCS == null || "UNSPECIFIED".equals(forEntityCS.getCode()))
    {
      return DBConstants.BLANK_CS;
    }
    Integer forEntity = forEntityCS.getCodeAsInteger();
    String forEntityMeaning = forEntityCS.getMeaning();
    String value = null;
    if (forEntity == null)
    {
      return DBConstants.BLANK_CS;
    }
    if (forEntity.intValue() == 20)
    {
      if ("Proposal".equals(forEntityMeaning))
      {
        value = request.getParameter("PROPOSALHV");
      }
      else if ("Asset".equals(forEntityMeaning))
      {
        value = request.getParameter("ASSETHV");
      }
      else
      {
        return new CodeString();
      }
    }
    else if (forEntity.intValue() == 6)
    {
      if ("Project".equals(forEntityMeaning))
      {
        value = request.getParameter("PROJECTHV");
      }
      else
      {
        return new CodeString();
      }
    }
    else
    {
      return new CodeString();
    }

    return CodeString.decode(value).makeIntegerCodeString();
  }

  public CodeString getProject()
  {
    if ("PROJECT".equalsIgnoreCase(getBenefitLinkType()))
    {
      return getBenefitForValue();
    }
    return new CodeString();
  }

  public CodeString getProposal()
  {
    if ("PROPOSAL".equalsIgnoreCase(getBenefitLinkType()))
    {
      return getBenefitForValue();
    }
    return new CodeString();
  }

  public CodeString getAsset()
  {
    if ("ASSET".equalsIgnoreCase(getBenefitLinkType()))
    {
      return getBenefitForValue();
    }
    return new CodeString();
  }

  /**
   * Gets original linked type (before update). If nothing from the the request then get current value.
   * @param request
   */
  public String getOrigLinkType(HttpServletRequest request)
  {
    // A missing or blank original falls back to the current link type.
    if (request.getParameter(ORIGINAL_BENEFIT_LINK_TYPE) != null
      && request.getParameter(ORIGINAL_BENEFIT_LINK_TYPE).trim().length() > 0)
    {
      return request.getParameter(ORIGINAL_BENEFIT_LINK_TYPE);
    }
    return getBenefitLinkType();
  }

  /**
   * Gets original linked key (before update). If nothing from the the request then get current value.
   * @param request
   */
  public String getOrigLinkValue(HttpServletRequest request)
  {
    if (request.getParameter(ORIGINAL_BENEFIT_LINK_VALUE) != null
      && request.getParameter(ORIGINAL_BENEFIT_LINK_VALUE).trim().length() > 0)
    {
      return request.getParameter(ORIGINAL_BENEFIT_LINK_VALUE);
    }
    return getBenefitForValue().getCodeAsString();
  }

  /**
   * Determines whether actuals are displayed, from the request or else from the benefit.
   * @param request
   */
  public boolean isActualsDisplayed(HttpServletRequest request)
  {
    String jspFlag = request.getParameter("SHOW_PLAN_OR_ACTUAL");

    if ("PLAN_ONLY".equals(jspFlag))
    {
      //User explicitly asked for plan only
      return false;
    }
    else if ("PLAN_AND_ACTUAL".equals(jspFlag))
    {
      //User explicity asked for plan and actuals
      return true;
    }

    //User does not specify for the current view; determine if actuals should be displayed based on the benefit.
    Benefit ben = getBenefit();
    return Boolean.TRUE.equals(ben.getShowActualsFlag());

  }
  public Integer getEntryPeriodTypeID()
  {
    // Matches unloadBenefitParameters: during a REFRESH the newly chosen type is reported.
    if ("REFRESH".equals(getParam("ACTION")))
    {
      return new Integer(getParam("NEW_ENTRY_PERIOD_TYPE_ID"));
    }
    return getBenefit().getEntryPeriodTypeId();
  }

  public String getHiddenFieldsURL()
  {
    return "../cst/BenefitHiddenFields.jsp";
  }

  public String getActionURL()
  {
    return "../cst/Benefit.jsp";
  }

  public String getEntityName()
  {
    return FINANCIAL_BENEFIT_ENTITY_NAME;
  }

  protected PeriodicBreakdownAccessCapsule getAccessCapsuleInstance()
  {
    BenefitAccessCapsule cap = new BenefitAccessCapsule();
    cap.setFieldAt(
      BenefitAccessCapsule.CREATION_DATE,
      new Timestamp(System.currentTimeMillis()));
    cap.setFieldAt(
      BenefitAccessCapsule.CREATED_BY,
      currentUserId);
    cap.setFieldAt(
      BenefitAccessCapsule.LAST_UPDATE_DATE,
      new Timestamp(System.currentTimeMillis()));
    cap.setFieldAt(
      BenefitAccessCapsule.LAST_UPDATED_BY,
      currentUserId);
    return cap;
  }

  /**
   * Returns an empty benefit line cell capsule
   */
  protected PeriodicBreakdownLineCellCapsule getLineCellCapsuleInstance()
  {
    BenefitLineCellCapsule cap = new BenefitLineCellCapsule();
    cap.setFieldAt(
      BenefitLineCellCapsule.CREATION_DATE,
      new Timestamp(System.currentTimeMillis()));
    cap.setFieldAt(
      BenefitLineCellCapsule.CREATED_BY,
      currentUserId);
    cap.setFieldAt(
      BenefitLineCellCapsule.LAST_UPDATE_DATE,
      new Timestamp(System.currentTimeMillis()));
    cap.setFieldAt(
      BenefitLineCellCapsule.LAST_UPDATED_BY,
      currentUserId);
    cap.setCurrencyCell(new CurrencyCell());
    return cap;
  }

  protected PeriodicBreakdownLineCapsule getLineCapsuleInstance()
  {
    BenefitLineCapsule cap = new BenefitLineCapsule();
    cap.setFieldAt(
      BenefitLineCapsule.CREATION_DATE,
      new Timestamp(System.currentTimeMillis()));
    cap.setFieldAt(
      BenefitLineCapsule.CREATED_BY,
      currentUserId);
    cap.setFieldAt(
      BenefitLineCapsule.LAST_UPDATE_DATE,
      new Timestamp(System.currentTimeMillis()));
    cap.setFieldAt(
      BenefitLineCapsule.LAST_UPDATED_BY,
      currentUserId);

    return cap;
  }

  protected PeriodicBreakdown getPeriodicBreakdownBeanInstance()
  {
    Benefit benefit = new Benefit();
    benefit.setCreationDate(new Timestamp(System.currentTimeMillis()));
    benefit.setCreatedBy(
      new CodeString(userInfo.getUserName(), userInfo.getUserID()));
    benefit.setLastUpdateDate(new Timestamp(System.currentTimeMillis()));
    benefit.setLastUpdatedBy(currentUserId);
    // Initialize entry period type with monthly type
    benefit.setEntryPeriodTypeId(DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID);
    benefit.setActiveFlag(Boolean.FALSE);
    // Set up the linked entity capsule.
    BenefitLinkedEntityCapsule bleCap = new BenefitLinkedEntityCapsule();
    bleCap.setFieldAt(
      BenefitLinkedEntityCapsule.CREATION_DATE,
      new Timestamp(System.currentTimeMillis()));
    bleCap.setFieldAt(
      BenefitLinkedEntityCapsule.CREATED_BY,
      currentUserId);
    bleCap.setFieldAt(
      BenefitLinkedEntityCapsule.LAST_UPDATE_DATE,
      new Timestamp(System.currentTimeMillis()));
    bleCap.setFieldAt(
      BenefitLinkedEntityCapsule.LAST_UPDATED_BY,
      currentUserId);
    benefit.setBenefitLinkedEntity(bleCap);

    return benefit;
  }

  /**
   * Returns the line id of the given row.
   */
  public Integer getLineId(int line)
  {
    List l = getLineCapsules();
    return ((BenefitLineCapsule) l.get(line)).getLineId();
  }

  public CodeString getBenefitType(int line)
  {
    List l = getLineCapsules();
    CodeString cs =
      ((BenefitLineCapsule) l.get(line)).getBenefitType();
    return cs == null ? DBConstants.BLANK_CS : cs;
  }

  public CodeString getCategory(int line)
  {
    List l = getLineCapsules();
    CodeString cs =
      ((BenefitLineCapsule) l.get(line)).getCategory();
    return cs == null ? DBConstants.BLANK_CS : cs;
  }

  //Check the server to see if current user has access to this benefit.
  public boolean isViewAllowed()
  {
    // Any failure is logged and treated as no view access.
    try
    {
      return (Benefit
        .canUserView(
          getPeriodicBreakdown().getKey(),
          (ServerConnectionImpl) plugin.getServerConnection()));
    }
    catch (Exception e)
    {
      logger.log(
        LogLevel.ERROR,
        "Error while determining if current user can view the benefit",
        e);
    }

    return false;
  }

  protected boolean isApproveGranted()
  {
    return
      BenefitUtils.canApproveBenefits(super.key);
  }

  protected boolean isUpdateStatusGranted()
  {
    return
      BenefitUtils.canUpdateStatusOnBenefits(super.key);
  }

  protected boolean isViewGranted()
  {
    return
      BenefitUtils.canViewBenefits(super.key);
  }

  protected boolean isViewAllGranted()
  {
    return
      BenefitUtils.canViewAllBenefits(super.key);
  }

  protected boolean isEditGranted()
  {
    return
      BenefitUtils.canEditBenefits(super.key);
  }

  protected boolean isEditAllGranted()
  {
    return
      BenefitUtils.canEditAllBenefits(super.key);
  }

  public boolean isCreateGranted()
  {
    return
      BenefitUtils.canCreateBenefits(super.key);
  }

  public CodeString getRegion(HttpServletRequest request)
  {
    //try to get the region first from the benefit itself
    CodeString benefitRegion = getBenefit().getRegion();
    // The region is taken in this order: the benefit's own region, then the region of the project
    // request named by REQUEST_ID, then the logged-on user's region. Any failure gives an empty
    // CodeString.
    if (benefitRegion != null && benefitRegion.getCodeAsString().length() > 0)
    {
      return benefitRegion;
    }

    //if we did not find one then try to get a region based on the request
    try
    {
      //use the region of the project request given in the request
       benefitRegion = BenefitAgentImpl.ME.getRegionForProjectRequest(request.getParameter("REQUEST_ID"), plugin.getServerConnection());

        if (benefitRegion == null)
        {
          // A user may not belong to a region.
          // load the user details from db
          User user = (User) Home.load(userClass == null ? (userClass = classForName("com.solbevex.sc.bean.User")): userClass, plugin.getServerConnection().getLogonPacket().getUser().getUserId(), plugin.getServerConnection());
          benefitRegion = user.getRegion();          
        }
    }
    catch (Exception e)
    {
      logger.log(LogLevel.ERROR, "Problem loading user's region", e);
      return new CodeString();
    }

    return benefitRegion;
  }

  /** Get regions currency CodeString.*/
  public CodeString getRegionCurrencyCS(HttpServletRequest request)
    throws AppException
  {
    try
    {
      Region region =
        (Region) Home.load(
          regionClass == null ? (regionClass = classForName("com.solbevex.core.region.bean.Region")) : regionClass,
          getRegion(request).getCodeAsInteger(),
          plugin.getServerConnection());

      return region.getCurrency();
    }
    catch (RemoteException re)
    {
      throw new AppException(re);
    }
  }

  /** Returns the currency of the region chosen in the request, or else of the benefit's region. */
  public Currency getDisplayedCurrency(HttpServletRequest request)
    throws AppException
  {
    // A region chosen in the request takes priority over the benefit's region.
    CodeString regionCS = WebBaseController.getCSPackageParameter(request, REGION, "HV");

    if (regionCS == null)
    {
      regionCS = getRegion(request );
    }

    try
    {
      return Currency.getCurrencyByRegionId(
        plugin.getServerConnection(),
        regionCS.getCodeAsInteger());
    }
    catch (RemoteException re)
    {
      throw new AppException(re);
    }
  }

  private Currency benefitCurrency = null; // currency of the benefit's region, set while unloading lines
  private HashMap periodToFxRate = null;

  /*
     Cell amounts are stored together with the currency and the exchange rate of the period,
     so setPeriodColumnValue looks up the exchange rate for each period (cached per period)
     and getPeriodColumnValue reads the amount in the displayed currency.
  */

  /** Sets a period value into a benefit line cell, together with the currency and exchange rate. */
  protected void setPeriodColumnValue(
    List cells,
    int period,
    int column,
    String value)
  {
    BenefitLineCellCapsule curCell =
      (BenefitLineCellCapsule) cells.get(period);
    // Nothing is stored for a null cell, or while no unload is in progress.
    if (curCell == null
      || benefitCurrency == null
      || periodToFxRate == null)
      return;

    BigDecimal fxExchangeRate = null;
    Timestamp periodStartDate = null;

    // get exchange rate for that period if defined.
    try
    {
      periodStartDate =
        (Timestamp) PeriodAgent.getPeriodStart(
          plugin.getServerConnection(),
          curCell.getPeriodId());
      // Rates are cached per period id. A lookup failure is only logged, and the cell is still
      // set, with whatever start date and rate were obtained, possibly null.
      fxExchangeRate =
        (BigDecimal) periodToFxRate.get(curCell.getPeriodId());
      if (fxExchangeRate == null)
      {
        fxExchangeRate = Currency.getExchangeRateByDate(benefitCurrency, periodStartDate);
        // cache it for better performance.
        periodToFxRate.put(curCell.getPeriodId(), fxExchangeRate);
      }
    }
    catch (Exception e)
    {
      logger.log(
        LogLevel.ERROR,
        "Problem getting exchange rate for period " + curCell.getPeriodId(),
        e);
    }

    // update cell
    if (column == PLAN_COL_INDEX)
    {
       curCell.setPlan(
        value,
        benefitCurrency.getCurrencyId(),
        periodStartDate,
        fxExchangeRate);
    }
    else if (column == ACTUAL_COL_INDEX)
    {
      curCell.setActual(
        value,
        benefitCurrency.getCurrencyId(),
        periodStartDate,
        fxExchangeRate
           );
    }
  }

  /**
  * Returns the value for the plan or actual for a given row line and period.  Column must equal 0 or 1 (plan or actuals),
  * otherwise null is returned.
  */
  public Double getPeriodColumnValue(
    PeriodicBreakdownLineCapsule curLine,
    int period,
    int column)
  {
    BenefitLineCapsule blc = (BenefitLineCapsule) curLine;
    // set flag depending on if we are to display in base currency or not
    boolean displayInBaseCurrency = (displayedCurrency != null) && displayedCurrency.isBaseCurrency();

    Double ret = null;

    if (column == PLAN_COL_INDEX)
    {
      ret = blc.getPlan(period, displayInBaseCurrency);
    }
    else if (column == ACTUAL_COL_INDEX)
    {
      ret = blc.getActual(period, displayInBaseCurrency);
    }
    return ret;
  }

    /**
     * Get the regions and their currencies as a Java Map.
     * @param request
     * @throws RemoteException, AppException
     */
    public static Map getRegionsCurrenciesMap(HttpServletRequest request) throws RemoteException, AppException {
        return RegionsListController.getRegionsCurrenciesMap(request);
    }
    /**
     * Filled on first use by the conditional expressions that call classForName.
     */
    static Class benefitClass = null;
    static Class userClass = null;
    static Class requestClass = null;
    static Class regionClass = null;

    /**
     * A missing class becomes NoClassDefFoundError, which is unchecked, so callers need no throws
     * clause.
     */
    static Class classForName( String className )
        {
        try
            {
            return Class.forName( className );
            }
        catch ( ClassNotFoundException ex )
            {
            throw new NoClassDefFoundError( ex.getMessage());
            }
        }
}
