/*
 * Wraps one Benefit bean so an OpenAPI import can load an existing benefit by id or build a new
 * one, then set header fields, region, periods and the linked entity, and edit lines one at a time
 * through a current-line cursor before calling save. Text inputs such as status, region, line
 * type, line category and linked entity are resolved against Validation beans through
 * OpenAPIUtils, and most resolution failures go to the inherited error collector instead of being
 * thrown. Periods must be set before lines are created and cell values are written, because each
 * new line gets one cell per period capsule and setBenefitCellData rejects a benefit without
 * periods. Region, local currency, period count and user-data field sets are resolved lazily and
 * cached in fields. save puts pending request updates and the benefit into one BatchTransaction
 * and commits it, turning lock failures into OpenAPIException code 4.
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
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.UserRequest;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.bean.BenefitDataBean;
import com.solbevex.cst.capsule.BenefitAccessCapsule;
import com.solbevex.cst.capsule.BenefitLineCapsule;
import com.solbevex.cst.capsule.BenefitLineCellCapsule;
import com.solbevex.cst.capsule.BenefitLinkedEntityCapsule;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.cst.mcs.bean.CurrencyCell;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.server.OrgUnitAgentImpl;
import com.solbevex.sc.bean.Validation;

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
import java.util.Iterator;
import java.util.List;

/**
 * Holds per-benefit state: the bean, the line cursor, and lookups cached on first use, so one
 * instance serves exactly one benefit for its whole lifetime.
 */
public class BenefitWrapper extends EntityWrapper {

    /**
     * Ids of Validation beans, each loaded with Home.load on every lookup that needs it: status,
     * line type, line category, region, and the unlinked proposal, project and asset lookups.
     */
    static final Integer STATUS_VAL_ID = new Integer(2198);
    static final Integer LINE_TYPE_VAL_ID = new Integer(2431);
    static final Integer LINE_CATEGORY_VAL_ID = new Integer(2432);
    static final Integer REGION_VAL_ID = new Integer(2624);
    static final Integer UNLINKED_PROPOSAL_VAL_ID = new Integer(2439);
    static final Integer UNLINKED_PROJECT_VAL_ID = new Integer(2442);
    static final Integer UNLINKED_ASSET_VAL_ID = new Integer(2445);
    BenefitUserDataFieldSetWrapper benefitFieldSetWrapper;
    BenefitLineUserDataFieldSetWrapper benefitLineFieldSetWrapper;
    HashMap benefitUserDataMap;
    HashMap benefitLineUserDataMap;
    Benefit benefit;
    Integer benefitId;
    /**
     * Cached by the first getPeriodCount call; setPeriod does not clear it, so the count reflects
     * the periods present at that first call.
     */
    Integer periodCount;
    Currency localCurrency;
    Region region;
    /**
     * Taken once at construction and passed to every resetAsNewCopy here, so the benefit, its new
     * lines and their new cells all carry the same creation time.
     */
    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
    /**
     * Target of every line-level setter and getter; it stays null until createNewBenefitLine or
     * setCurrentBenefitLineCapsule runs, so those line methods need one of these calls first.
     */
    BenefitLineCapsule currentBenefitLineCapsule;
    /**
     * Working copy of the current line's 20 user-data columns: list slots are 0 to 19 while the
     * capsule's columns are numbered 1 to 20.
     */
    List currentBenefitLineCapsuleUserDataList;
    /**
     * Both dates are set by setPeriod or initExisting; save refuses to create a new benefit while
     * either is still null.
     */
    Date benefitStartPeriodStartDate;
    Date benefitEndPeriodStartDate;
    /**
     * Maps line id to line capsule; it is built only by initExisting, so lookups by line id need
     * that call first, and lines added afterwards are not added to it.
     */
    HashMap benefitLineHash;

    public BenefitWrapper(OpenAPIContext importContext) {
        super(importContext);
    }

    /*
     * methods that initialize the wrapper in case of an existing Benefit or a new one
     */
    public void initExisting(Integer _benefitId) throws AppException, OpenAPIException {
        benefitId = _benefitId;
        this.benefit = (Benefit) Home.load(Benefit.class, this.benefitId, this.getRemoteServerConnection());

        // A null from Home.load means no benefit has that id, reported as OpenAPIException code 1
        // instead of leaving the wrapper half initialised.
        if (this.benefit == null) {
            throw new OpenAPIException(1,
                    "The Financial Benefit with ID " + _benefitId.toString() + " does not exist.");
        }

        // Caching both dates lets save's period check pass for loaded benefits; the end value is
        // the start date of the end period, not its last day.
        this.benefitStartPeriodStartDate = PeriodAgent.getPeriodStart(this.getRemoteServerConnection(), this.benefit.getStartPeriod().getCodeAsInteger());
        this.benefitEndPeriodStartDate = PeriodAgent.getPeriodStart(this.getRemoteServerConnection(), this.benefit.getEndPeriod().getCodeAsInteger());

        // Indexing existing lines by id lets a caller pick one with
        // setCurrentBenefitLineCapsule(Integer) after checking benefitLineExists.
        List benefitLines = this.getBenefitLineCapsules();
        benefitLineHash = new HashMap();
        if (benefitLines != null && benefitLines.size() > 0) {
            for (int i = 0; i < benefitLines.size(); i++) {
                benefitLineHash.put(((BenefitLineCapsule) benefitLines.get(i)).getLineId(), benefitLines.get(i));
            }
        }

    }

    public void initNew() throws AppException {
        // if this is a new benefit then create a brand new bean...
        this.benefit = new Benefit(this.getRemoteServerConnection());
        // A new benefit starts inactive with actuals hidden; setActiveFlag and setShowActualsFlag
        // only write when the new value differs from these defaults.
        this.benefit.setShowActualsFlag(Boolean.FALSE);
        this.benefit.setActiveFlag(Boolean.FALSE);

        // initialize the Linked Entity Capsule
        this.benefit.setBenefitLinkedEntity(new BenefitLinkedEntityCapsule());
        // initialize the Access Capsule with full access for the current user
        Collection benefitAccessCapsules = new ArrayList();
        // The access list gets this single entry only, for the connected user, with all four edit
        // flags set to "Y".
        BenefitAccessCapsule benefitAccessCapsule = new BenefitAccessCapsule();
        benefitAccessCapsule.setEditActualFlag("Y");
        benefitAccessCapsule.setEditBasicFlag("Y");
        benefitAccessCapsule.setEditPlanFlag("Y");
        benefitAccessCapsule.setEditSecurityFlag("Y");
        benefitAccessCapsule.setUserId(this.getServerConnectionImpl().getUserID());
        benefitAccessCapsule.setUsername(this.getServerConnectionImpl().getUsername());
        benefitAccessCapsules.add(benefitAccessCapsule);
        this.benefit.setAccessCapsules(benefitAccessCapsules);

        // Stamps the bean as new with the current user and the wrapper timestamp, after which a
        // fresh key is drawn from BizBean.newId, so the benefit has its id before save.
        this.benefit.resetAsNewCopy(new CodeString(this.getUsername(), this.getUserId()), this.timestamp);
        this.benefit.setKey(BizBean.newId(BenefitDataBean.class, this.getRemoteServerConnection()));
        // An empty list rather than null lets createNewBenefitLine append straight away.
        List lineCapsules = new ArrayList();
        this.benefit.setLineCapsules(lineCapsules);
    }

    public void createNewBenefitLine() throws AppException {

        // Each cell below needs the region's currency and exchange rate, so the system region is
        // used when none has been set.
        if (this.region == null) {
            this.setDefaultRegion();
        }
        CodeString currentUser = new CodeString(this.getUsername(), this.getUserId());

        // create a new line
        BenefitLineCapsule benefitLineCapsule = new BenefitLineCapsule();
        benefitLineCapsule.resetAsNewCopy(currentUser, this.timestamp);

        // initialize the benefit line user data
        List benefitLineUserDataList = new ArrayList();
        // Twenty empty columns, matching the 20 slots that setCurrentBenefitLineCapsule reads back
        // into the working list.
        for (int i = 0; i < 20; i++) {
            benefitLineUserDataList.add(new CodeString());
        }
        benefitLineCapsule.setUserData(benefitLineUserDataList);

        // create the line cells matrix
        List lineCellCapsules = new ArrayList();
        BenefitLineCellCapsule benefitLineCellCapsule;
        // Cells follow the period list order, so a cell's list index equals its period's index;
        // disabled periods keep a null placeholder to hold that alignment, while null period
        // entries add nothing. Example: periods [Jan, Feb disabled, Mar] give cells [cellJan,
        // null, cellMar].
        List periodCapsules = this.getPeriodCapsules();
        // Without periods set, the new line gets an empty cell list.
        if (periodCapsules != null) {
            for (int i = 0; i < periodCapsules.size(); i++) {
                PeriodCapsule periodCapsule = (PeriodCapsule) periodCapsules.get(i);
                if (periodCapsule != null) {
                    benefitLineCellCapsule = null;
                    if (periodCapsule.isDisabled()) {
                        lineCellCapsules.add(null);
                    } else {
                        benefitLineCellCapsule = new BenefitLineCellCapsule();

                        // Each cell fixes the region currency id plus the local currency's rate
                        // and date at the period start; setBenefitCellData later stores plan and
                        // actual values with exactly these cell values.
                        CurrencyCell currencyCell = new CurrencyCell();
                        currencyCell.setLocalCurrencyId(this.getRegion().getCurrency().getCodeAsInteger());
                        currencyCell.setExchangeRate(this.getLocalCurrency().getExchangeRateByDate(periodCapsule.getPeriodStartDate()));
                        currencyCell.setExchangeDate(periodCapsule.getPeriodStartDate());

                        benefitLineCellCapsule.setPeriodId(periodCapsule.getPeriodId());
                        benefitLineCellCapsule.setCurrencyCell(currencyCell);
                        benefitLineCellCapsule.resetAsNewCopy(currentUser, this.timestamp);
                        lineCellCapsules.add(benefitLineCellCapsule);
                    }
                }
            }
        }
        benefitLineCapsule.setLineCellCapsules(lineCellCapsules);
        //  retrieve the Benefit line capsules and add the new line to this list and update the capsule
        List benefitLineCapsules = this.benefit.getLineCapsules();
        if (benefitLineCapsules == null) {
            benefitLineCapsules = new ArrayList();
        }
        benefitLineCapsules.add(benefitLineCapsule);
        this.benefit.setLineCapsules(benefitLineCapsules);

        // The new line becomes the cursor, so later line setters act on it.
        this.setCurrentBenefitLineCapsule(benefitLineCapsule);
    }

    // apply a field, validate it and store its value
    public void applyBenefitField(String _token, Object objectToValidate, boolean applyNull) throws AppException {
        try {
            // The raw token is reduced, then mapped to its meaning form, and only that final form
            // reaches applyField with validation on; applyNull is passed through unchanged.
            String reducedToken = this.getBenefitFieldsWrapper().getReducedToken(_token);
            reducedToken = this.getBenefitFieldsWrapper().mapToMeaningToken(reducedToken);
            this.getBenefitFieldsWrapper().applyField(reducedToken, objectToValidate, true, applyNull);
        } catch (RemoteException re) {
            // Wrapped so callers only deal with AppException.
            throw new AppException(re);
        }
    }

    // apply a field, validate it and store its value
    public void applyBenefitLineField(String _token, Object objectToValidate, boolean applyNull) throws AppException {
        try {
            // Same three-step token path as applyBenefitField, but through the line field-set
            // wrapper and its own user-data map.
            String reducedToken = this.getBenefitLineFieldsWrapper().getReducedToken(_token);
            reducedToken = this.getBenefitLineFieldsWrapper().mapToMeaningToken(reducedToken);
            this.getBenefitLineFieldsWrapper().applyField(reducedToken, objectToValidate, true, applyNull);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * A direct LockException, or one carried as the cause inside an AppException, becomes
     * OpenAPIException code 4; any other AppException is rethrown unchanged.
     */
    public void lock() throws AppException, OpenAPIException {
        try {
            this.benefit.lock(this.getRemoteServerConnection());
        } catch (LockException e) {
            logger.log(
                LogLevel.DEBUG,
                "BenefitWrapper.lock(): Got LockException.",
                e);
            throw new OpenAPIException(
                4,
                "The Benefit could not be locked because another party currently holds the lock.");
        } catch (AppException ae) {
            // a LockException may arrive wrapped in an AppException
            if ((ae.getException() != null) && ae.getException() instanceof LockException) {
                logger.log(
                    LogLevel.DEBUG,
                    "BenefitWrapper.lock(): Got LockException.",
                    ae.getException());
                throw new OpenAPIException(
                    4,
                    "The Benefit could not be locked because another party currently holds the lock.");
            } else {
                throw ae;
            }
        }
    }

    public void unlock() throws AppException {
        this.benefit.unlock();
    }

    // save benefit
    public void save() throws AppException, OpenAPIException {
        // One BatchTransaction carries the request updates and the benefit, so they are committed
        // together; the finally block cleans it up and drops the cached benefit whether or not
        // commit ran.
        BatchTransaction bt = new BatchTransaction();
        try {
            List l = this.benefit.getLineCapsules();
            if (l != null) {
                BenefitLineCapsule blc;
                for (Iterator i = l.iterator(); i.hasNext(); ) {
                    // A line without a type only adds an error to the collector; the loop and the
                    // save go on.
                    blc = (BenefitLineCapsule) i.next();
                    if (blc.getBenefitType() == null || blc.getBenefitType().isEmpty()) {
                        this.getErrorCollector().addError(
                            4,
                            "Cannot create benefit line with no line type.");
                    }
                }
            }
            // With no status or an empty code, the status becomes code "NEW" with its meaning read
            // from the KNTA_Resources bundle.
            if (this.benefit.getStatus() == null || this.benefit.getStatus().getCodeAsString().equals("")) {
                // add default status if none is provided
                this.benefit.setStatus(new CodeString(
                    ResourceUtil.getValue(
                        "KNTA_Resources",
                        "NEW.TXT"),
                    "NEW"));
            }

            // When this wrapper holds no cached region, setDefaultRegion writes the system region
            // onto the benefit before saving.
            if (this.region == null) {
                this.setDefaultRegion();
            }

            if (this.benefit.getNoteCollection() == null) {
                this.benefit.setNoteCollection(new NoteCollection());
            }

            // Existing benefits get totals recalculated before pending entities are gathered; a
            // new one must have both period dates, otherwise save stops with code 4 before any
            // transaction setup.
            if (!this.benefit.isNew()) {
                this.benefit.calculateTotal(this.getRemoteServerConnection());
            } else if (this.benefitStartPeriodStartDate == null || this.benefitEndPeriodStartDate == null) {
                throw new OpenAPIException(
                    4,
                    "Cannot create a Benefit without start & end periods specified.");
            }
            // Pending request updates are added to the batch in reverse list order ahead of the
            // benefit, then saved below in forward order once the transaction is set up.
            List toBeSavedList = this.benefit.getUpdatedPFMEntities(this.plugin.getServerConnection(), this.benefit);
            boolean savePFM = toBeSavedList != null && toBeSavedList.size() > 0;
            UserRequest req = null;
            if (savePFM) {
                for (int i = toBeSavedList.size() - 1; i >= 0; i--) {
                    req = (UserRequest) toBeSavedList.get(i);
                    bt.add(req.getRequest());
                }
            }

            bt.add(this.benefit);

            // New benefits, or ones without a transaction pool id, set up a fresh transaction;
            // otherwise the existing pool id is reused so the save joins that pool.
            if (this.benefit.isNew() || this.benefit.getTransactionContext() == null || this.benefit.getTransactionContext().getPoolId() == null) {
                bt.setup(this.getRemoteServerConnection());
            } else {
                bt.setup(this.getRemoteServerConnection(), this.benefit.getTransactionContext().getPoolId());
            }
            if (savePFM) {
                for (int i = 0; i < toBeSavedList.size(); i++) {
                    req = (UserRequest) toBeSavedList.get(i);
                    // Each request is saved within the batch and its cached copy flushed, so later
                    // loads read the saved state.
                    UserRequest.save(req, null, bt);
                    Home.flushCache(Request.class, req.getRequest().getRequestId());
                }
            }

            // Totals are recalculated again after the requests are saved and just before the
            // benefit itself is saved.
            this.benefit.calculateTotal(this.getRemoteServerConnection());

            Home.save(this.benefit, bt);
            bt.commit();
        } catch (LockException e) {
            logger.log(
                LogLevel.DEBUG,
                "BenefitWrapper.lock(): Got LockException.",
                e);
            throw new OpenAPIException(
                4,
                "The Benefit could not be locked because another party currently holds the lock.");
        } catch (AppException ae) {
            // a LockException may arrive wrapped in an AppException
            if ((ae.getException() != null) && ae.getException() instanceof LockException) {
                logger.log(
                    LogLevel.DEBUG,
                    "BenefitWrapper.lock(): Got LockException.",
                    ae.getException());
                throw new OpenAPIException(
                    4,
                    "The Benefit could not be locked because another party currently holds the lock.");
            } else {
                throw ae;
            }
        } catch (RemoteException re) {
            throw new AppException(re);
        } finally {
            bt.cleanup();
            // A benefit that never received an id has no cache entry to flush.
            if (benefit.getBenefitId() != null) {
                Home.flushCache(Benefit.class, benefit.getBenefitId());
            }
        }
    }

    public CodeString validateStatus(String statusName) throws AppException {
        try {
            // Null or empty input returns null without loading the Validation bean;
            // setStatus(String) returns before reaching here in that case.
            if (statusName == null || "".equals(statusName)) {
                return null;
            }
            // Resolves the single name through the status autocomplete validation; the result may
            // be null or carry an empty code, which setStatus(String) treats as invalid.
            return OpenAPIUtils.validateAutoComplete("Status",
                (Validation) Home.load(Validation.class, STATUS_VAL_ID, this.getRemoteServerConnection()),
                false,
                new String[] { statusName },
                this.getContextPacket(),
                this.resolvedTokens,
                this.getImportContext());
        } catch (RemoteException re) {
            throw new AppException(re);
        }

    }

    public void setBenefitName(String benefitName) {
        // Writes unless the current name is the empty string and the new one equals it; for
        // example current "A" and new "A" still writes, because the current name is not empty.
        if (this.getBenefitName() == null || !"".equals(this.getBenefitName()) || !benefitName.equals(this.getBenefitName())) {
            this.benefit.setBenefitName(benefitName);
        }
    }

    public void setDescription(String description) {
        // Same rule as setBenefitName: only an empty current description equal to the new one
        // skips the write.
        if (this.getDescription() == null || !"".equals(this.getDescription()) || !description.equals(this.getDescription())) {
            this.benefit.setDescription(description);
        }
    }

    public void setStatus(String statusName) throws AppException {
        // Empty input leaves the existing status untouched and records no error.
        if (statusName == null || "".equals(statusName)) {
            return;
        }
        CodeString statusCS = this.validateStatus(statusName);
        // An unresolved name records error code 2 and leaves the status unchanged.
        if (statusCS == null || "".equals(statusCS.getCodeAsString())) {
            this.getErrorCollector().addError(
                2,
                "invalid Status '" + statusName + "'.");
        } else {
            this.setStatus(statusCS);
            logger.log(
                LogLevel.DEBUG,
                "BenefitWrapper.setStatus(): status = {" + statusCS.getCodeAsString() + ", " + statusCS.getMeaning() + "}.}");
        }
    }

    public void setStatus(CodeString status) {
        // Writes only when the status differs by CodeString equality, or when none is set.
        if (this.getBenefitStatus() == null || !this.getBenefitStatus().equals(status)) {
            this.benefit.setStatus(status);
        }
    }

    public void setActiveFlag(Boolean activeFlag) {
        if (this.getActiveFlag() == null || !activeFlag.equals(this.getActiveFlag())) {
            this.benefit.setActiveFlag(activeFlag);
            // Unlike setShowActualsFlag, a change here also flags the linked-entity capsule dirty.
            this.benefit.getBenefitLinkedEntity().setDirty(true);
        }
    }

    public void setShowActualsFlag(Boolean showActualsFlag) {
        if (this.getShowActualsFlag() == null || !showActualsFlag.equals(this.getShowActualsFlag())) {
            this.benefit.setShowActualsFlag(showActualsFlag);
        }
    }

    public void setDefaultRegion() throws AppException {
        // Goes through setRegion(Region), so the local currency is reloaded along with the region.
        this.setRegion(OrgUnitAgentImpl.ME.loadSystemRegion(this.getRemoteServerConnection()));
    }

    public void setRegion(String regionName) throws AppException {
        try {
            if (regionName == null || "".equals(regionName)) {
                return;
            }

            // Resolves the typed name through the region autocomplete validation; an unresolved
            // result or empty meaning returns quietly with no error recorded.
            CodeString regionCS = OpenAPIUtils.validateAutoComplete("Region",
                (Validation) Home.load(Validation.class, REGION_VAL_ID, this.getRemoteServerConnection()),
                false,
                new String[] { regionName },
                this.getContextPacket(),
                this.resolvedTokens,
                this.getImportContext());
            if (regionCS == null || "".equals(regionCS.getMeaning())) {
                return;
            }
            // retrieve the actual bean based on the region name and call the method below
            Region region = Region.getRegionByName(this.getRemoteServerConnection(), regionCS.getMeaning());
            if (region == null) {
                this.getErrorCollector().addError(
                    2,
                    ResourceUtil.getMessage("KCST_Messages", "REGION_NOT_FOUND").getMessage(regionName));
                return;
            }
            this.setRegion(region);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public void setRegion(Region region) throws AppException {
        // Stores the region as name and id on the bean, reloads the local currency from the
        // region's currency id and caches both; lines created earlier keep the currency and rates
        // they were built with.
        this.benefit.setRegion(new CodeString(region.getRegionName(), region.getRegionId()));
        this.localCurrency = Currency.getCurrencyById(this.getRemoteServerConnection(), region.getCurrency().getCodeAsInteger());
        this.region = region;
        logger.log(
            LogLevel.DEBUG,
            "BenefitWrapper.setRegion(): region = {" + region.getRegionId() + ", " + region.getRegionName() + "}.}");
    }

    public void setPeriod(String startDateString, String endDateString, String periodTypeName) throws AppException {
        Date startDate = null;
        Date endDate = null;

        try {
            // Both dates are parsed independently so both failures can be reported; a failed date
            // stays null and is still passed on to setPeriod(Date, Date, String).
            startDate = OpenAPIUtils.getCalendar(startDateString, this.getServerConnectionImpl()).getTime();
        } catch (ParseException pe) {
            this.getErrorCollector().addError(
                2,
                "invalid start date '" + startDateString + "'.");
        }

        try {
            endDate = OpenAPIUtils.getCalendar(endDateString, this.getServerConnectionImpl()).getTime();
        } catch (ParseException pe) {
            this.getErrorCollector().addError(
                2,
                "invalid end date '" + endDateString + "'.");
        }

        this.setPeriod(startDate, endDate, periodTypeName);
    }

    // for each given date, find the period that contains it; the entry period type is
    // fiscal quarter if the type name mentions "QUARTER", otherwise fiscal month
    public void setPeriod(Date dateInStartPeriod, Date dateInEndPeriod, String periodTypeName) throws AppException {
        PeriodCapsule startPeriodMonth = null;
        PeriodCapsule endPeriodMonth = null;

        // The match ignores case and looks for the substring: "Fiscal Quarter" selects quarters,
        // while "Monthly" or null selects months.
        if (periodTypeName != null && periodTypeName.toUpperCase().indexOf("QUARTER") >= 0) {
            this.benefit.setEntryPeriodTypeId(DBConstants.FISCAL_QUARTER_PERIOD_TYPE_ID);
        } else {
            this.benefit.setEntryPeriodTypeId(DBConstants.FISCAL_MONTH_PERIOD_TYPE_ID);
        }

        // The first period containing the start date becomes the start and the last period
        // containing the end date becomes the end, so the range covers every period touching
        // either date.
        List startPdList = OpenAPIUtils.getFiscalMonthPeriods(this.getRemoteServerConnection(), dateInStartPeriod, benefit.getEntryPeriodTypeId());
        if (startPdList == null) {
            // Returning here keeps the old periods, but the entry period type set above has
            // already changed.
            this.getErrorCollector().addError(
                1,
                "No valid Fiscal Month time periods that contain " + dateInStartPeriod.toString() + " are defined.");
            return;
        } else {
            startPeriodMonth = (PeriodCapsule) startPdList.get(0);
        }

        List endPdList = OpenAPIUtils.getFiscalMonthPeriods(this.getRemoteServerConnection(), dateInEndPeriod, benefit.getEntryPeriodTypeId());
        if (endPdList == null) {
            this.getErrorCollector().addError(
                1,
                "No valid Fiscal Month time periods that contain " + dateInEndPeriod.toString() + " are defined.");
            return;
        } else {
            endPeriodMonth = (PeriodCapsule) endPdList.get(endPdList.size() - 1);
        }

        this.benefit.setStartPeriod(new CodeString(startPeriodMonth.getPeriodLongName(), startPeriodMonth.getPeriodId()));
        this.benefit.setEndPeriod(new CodeString(endPeriodMonth.getPeriodLongName(), endPeriodMonth.getPeriodId()));
        // Period capsules are loaded for the span from start id to end id; createNewBenefitLine
        // builds one cell per entry of this list.
        this.benefit.setPeriodCapsules(
            PeriodAgent.loadPeriodCapsules(startPeriodMonth.getPeriodId().intValue(), endPeriodMonth.getPeriodId().intValue(), this.getServerConnectionImpl()));
        // Cached for save's new-benefit check and for getBenefitStartDate and getBenefitEndDate.
        this.benefitStartPeriodStartDate = startPeriodMonth.getPeriodStartDate();
        this.benefitEndPeriodStartDate = endPeriodMonth.getPeriodStartDate();
    }


    public void setBenefitAssociatedEntity(String associatedType, String associatedName) throws AppException {
        if (associatedType == null || "".equals(associatedType)) {
            return;
        }
        String associatedTypeUpper = associatedType.toUpperCase();
        // Only PROJECT, PROPOSAL and ASSET are accepted, in any case; anything else records error
        // code 2.
        if (!("PROJECT".equalsIgnoreCase(associatedTypeUpper)) && !("PROPOSAL".equalsIgnoreCase(associatedTypeUpper)) && !("ASSET".equalsIgnoreCase(associatedTypeUpper))) {
            this.getErrorCollector().addError(
                2,
                "invalid associated entity type '" + associatedType + "'.");
            return;
        }

        // A valid type with no name leaves the existing link unchanged.
        if (associatedName == null || "".equals(associatedName)) {
            return;
        }

        // The lookup compares types ignoring case, so the upper-cased type matches its "Proposal",
        // "Project" and "Asset" branches.
        CodeString associatedCS = this.validateLinkedEntity(associatedTypeUpper, associatedName);
        // Both null and empty results are reported as one error code 2 whose message covers a
        // missing, already linked or inaccessible entity.
        if (associatedCS == null || associatedCS.isEmpty()) {
            this.getErrorCollector().addError(
                2,
                "Associated Entity \"" + associatedName + "\" may not exist, or already associated to other benefit, or you may not have access to it.");
        } else {
            this.setBenefitAssociatedEntity(associatedTypeUpper, associatedCS);
        }
    }

    public void setBenefitAssociatedEntity(String associatedType, CodeString associatedEntity) {
        if (associatedType == null || "".equals(associatedType)) {
            return;
        }
        CodeString associatedEntityTypeCS = null;

        // All three types carry the same code value 20 here; only the name tells them apart.
        if ("PROJECT".equalsIgnoreCase(associatedType)) {
            associatedEntityTypeCS = new CodeString("PROJECT", new Integer(20));
        } else if ("PROPOSAL".equalsIgnoreCase(associatedType)) {
            associatedEntityTypeCS = new CodeString("PROPOSAL", new Integer(20));
        } else if ("ASSET".equalsIgnoreCase(associatedType)) {
            associatedEntityTypeCS = new CodeString("ASSET", new Integer(20));
        } else {
            this.getErrorCollector().addError(
                2,
                "invalid associated entity type '" + associatedType + "'.");
            return;
        }

        // A null entity means the type was checked but the link is left as it was.
        if (associatedEntity == null) {
            return;
        }
        this.benefit.getBenefitLinkedEntity().updateEntityLink(associatedEntityTypeCS, associatedEntity);
    }

    public void setBenefitLineCapsules(List benefitLineCapsules) {
        // Replaces the bean's line list as given; the current line cursor and the id map are not
        // updated.
        this.benefit.setLineCapsules(benefitLineCapsules);
    }

    public void setLineType(String typeName) throws AppException {
        if (typeName == null || "".equals(typeName)) {
            return;
        }
        try {
            // Line types use combo-box validation rather than autocomplete; an unresolved type or
            // empty code returns quietly with no error recorded.
            CodeString typeCS = OpenAPIUtils.validateComboBox("Benefit Line Type",
                (Validation) Home.load(Validation.class, LINE_TYPE_VAL_ID, this.getRemoteServerConnection()),
                typeName,
                this.getContextPacket(),
                this.resolvedTokens,
                this.getImportContext());
            if (typeCS == null || "".equals(typeCS.getCodeAsString())) {
                return;
            }
            this.setLineType(typeCS);
            logger.log(
                LogLevel.DEBUG,
                "BenefitWrapper.setLineType(): type = {" + typeCS.getCodeAsString() + ", " + typeCS.getMeaning() + "}.}");
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }


    public void setLineType(CodeString type) {
        // New lines always take the type; existing lines only when it differs.
        if (this.isBenefitLineNew() || !this.getLineType().equals(type)) {
            currentBenefitLineCapsule.setBenefitType(type);
        }
        // Runs even when the type is unchanged, so the type code is in resolvedTokens, which the
        // category lookup receives, every time a type is given.
        this.resolvedTokens.addTokenSource("_BENEFIT_TYPE", new SimpleFetcher(type.getCodeAsString()), "Line Type");
    }

    public void setLineCategory(String categoryName) throws AppException {
        // A category is dropped quietly unless the current line already has a type, so setLineType
        // must come first.
        if (currentBenefitLineCapsule.getBenefitType() == null || currentBenefitLineCapsule.getBenefitType().isEmpty()) {
            return;
        }

        if (categoryName == null || "".equals(categoryName)) {
            return;
        }
        try {
            // Resolves the single name through the line category autocomplete validation; an
            // unresolved result or empty code returns quietly.
            CodeString categoryCS = OpenAPIUtils.validateAutoComplete("Benefit Line Category",
                (Validation) Home.load(Validation.class, LINE_CATEGORY_VAL_ID, this.getRemoteServerConnection()),
                false,
                new String[] { categoryName },
                this.getContextPacket(),
                this.resolvedTokens,
                this.getImportContext());
            if (categoryCS == null || "".equals(categoryCS.getCodeAsString())) {
                return;
            }
            this.setLineCategory(categoryCS);
            logger.log(
                LogLevel.DEBUG,
                "BenefitWrapper.setLineCategory(): category = {"
                    + categoryCS.getCodeAsString()
                    + ", "
                    + categoryCS.getMeaning()
                    + "}.}");
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public void setLineCategory(CodeString category) {
        // Same rule as setLineType(CodeString): new lines always take it, existing lines only when
        // it differs.
        if (this.isBenefitLineNew() || !this.getLineCategory().equals(category)) {
            currentBenefitLineCapsule.setCategory(category);
        }
    }

    // sets the plan and actual values of the current line's cell at the given period index
    public void setBenefitCellData(int timePeriodIndex, BigDecimal planValueObject, BigDecimal actualValueObject) {
        // Thrown unchecked, unlike the other setters, which record errors in the collector.
        if (benefit.getStartPeriod() == null || benefit.getEndPeriod() == null) {
            throw new RuntimeException("start & end periods are not set for the Benefit - you must call setPeriod() prior to calling setBenefitCellData().");
        }

        // timePeriodIndex counts every period, disabled ones included, since cells sit at their
        // period's index; with [Jan, Feb disabled, Mar], Mar is index 2.
        BenefitLineCellCapsule benefitLineCellsCapsule = (BenefitLineCellCapsule) this.getBenefitLineCellsCapsules().get(timePeriodIndex);
        // A null value leaves that side of the cell unchanged; a given value is stored as a double
        // together with the cell's own currency id, exchange date and rate.
        if (planValueObject != null) {
            benefitLineCellsCapsule.setPlan(
                planValueObject.doubleValue(),
                benefitLineCellsCapsule.getCurrencyCell().getLocalCurrencyId(),
                benefitLineCellsCapsule.getCurrencyCell().getExchangeDate(),
                benefitLineCellsCapsule.getCurrencyCell().getExchangeRate());
        }
        if (actualValueObject != null) {
            benefitLineCellsCapsule.setActual(
                actualValueObject.doubleValue(),
                benefitLineCellsCapsule.getCurrencyCell().getLocalCurrencyId(),
                benefitLineCellsCapsule.getCurrencyCell().getExchangeDate(),
                benefitLineCellsCapsule.getCurrencyCell().getExchangeRate());
        }
    }

    public void setBenefitLineUserData(int index, CodeString value) {
        // Index is 0-based for the list but the column getter is 1-based: index 0 compares against
        // column 1 and writes list slot 0, and the whole list is set back only when the value
        // differs.
        if (!(this.getBenefitLineUserData(index + 1)).equals(value)) {
            currentBenefitLineCapsuleUserDataList.set(index, value);
            currentBenefitLineCapsule.setUserData(currentBenefitLineCapsuleUserDataList);
        }
    }

    public void setCurrentBenefitLineCapsule(BenefitLineCapsule benefitLineCapsule) {
        currentBenefitLineCapsule = benefitLineCapsule;
        currentBenefitLineCapsuleUserDataList = new ArrayList();
        // Copies columns 1 to 20 of the capsule into list slots 0 to 19.
        for (int i = 0; i < 20; i++) {
            currentBenefitLineCapsuleUserDataList.add(benefitLineCapsule.getUserDataColumn(i + 1));
        }
    }

    public void setCurrentBenefitLineCapsule(Integer benefitLineId) {
        // An id missing from the map yields null here, so callers check benefitLineExists first.
        setCurrentBenefitLineCapsule((BenefitLineCapsule) this.benefitLineHash.get(benefitLineId));
    }

    public boolean benefitLineExists(Integer benefitLineId) {
        return this.benefitLineHash.containsKey(benefitLineId);
    }

    public void setBenefitLineCellsCapsule(List benefitLineCellsCapsule) {
        currentBenefitLineCapsule.setLineCellCapsules(benefitLineCellsCapsule);
    }

    /*
     * Getter methods
     */
    public String getBenefitName() {
        return this.benefit.getBenefitName();
    }

    public String getDescription() {
        return this.benefit.getDescription();
    }

    public Boolean getActiveFlag() {
        return benefit.getActiveFlag();
    }

    public Boolean getShowActualsFlag() {
        return benefit.getShowActualsFlag();
    }

    public Region getRegion() throws AppException {
        if (this.benefit.getRegion() == null) {
            return null;
        }

        // Loaded by the id stored on the bean on first call and cached; returns null when the bean
        // has no region.
        if (region == null) {
            this.region = (Region) Home.load(Region.class, this.benefit.getRegion().getCodeAsInteger(), this.getRemoteServerConnection());
        }

        return region;
    }

    public Currency getLocalCurrency() throws AppException {
        if (this.benefit.getRegion() == null) {
            return null;
        }

        // Built from getRegion's currency on first call and cached; setRegion replaces it
        // directly.
        if (localCurrency == null) {
            this.localCurrency = Currency.getCurrencyById(this.getRemoteServerConnection(), this.getRegion().getCurrency().getCodeAsInteger());
        }

        return localCurrency;
    }

    public CodeString getStartPeriod() {
        return this.benefit.getStartPeriod();
    }

    public CodeString getEndPeriod() {
        return this.benefit.getEndPeriod();
    }

    public Integer getEntryPeriodTypeId() {
        return this.benefit.getEntryPeriodTypeId();
    }

    public String getPeriodType() {
        return this.benefit.getPeriodType();
    }

    public List getPeriodCapsules() {
        return this.benefit.getPeriodCapsules();
    }

    public int getBeanState() {
        return this.benefit.getBeanState();
    }

    public CodeString getBenefitStatus() {
        return this.benefit.getStatus();
    }

    public boolean isNew() {
        return this.benefit.isNew();
    }

    public boolean isClean() {
        return this.benefit.isClean();
    }

    public boolean isDeleted() {
        return this.benefit.isDeleted();
    }

    public boolean isDirty() {
        return this.benefit.isDirty();
    }

    public boolean isLocked() {
        return this.benefit.isLocked();
    }

    public String getBenefitAssociatedType() {
        return this.benefit.getBenefitLinkedEntity().getLinkedEntityTypeCS().getMeaning();
    }

    public CodeString getBenefitAssociatedEntity() {
        return this.benefit.getBenefitLinkedEntity().getLinkedEntityKey();
    }

    public List getBenefitLineCapsules() {
        return this.benefit.getLineCapsules();
    }

    public CodeString getLineCategory() {
        return currentBenefitLineCapsule.getCategory();
    }

    public CodeString getLineType() {
        return currentBenefitLineCapsule.getBenefitType();
    }

    public Integer getLineId() {
        return currentBenefitLineCapsule.getLineId();
    }

    public CodeString getBenefitLineUserData(int index) {
        return currentBenefitLineCapsule.getUserDataColumn(index);
    }

    public List getBenefitLineCellsCapsules() {
        return currentBenefitLineCapsule.getLineCellCapsules();
    }

    public boolean isBenefitLineNew() {
        return currentBenefitLineCapsule.isNew();
    }

    public Integer getPeriodCount() {
        int counter = 0;
        // Counts non-disabled periods once and caches the result: [Jan, Feb disabled, Mar] gives
        // 2, and no periods gives 0.
        if (this.periodCount == null) {
            List periodCapsules = this.getPeriodCapsules();
            if (periodCapsules != null && periodCapsules.size() != 0) {
                for (int i = 0; i < periodCapsules.size(); i++) {
                    if (!(((PeriodCapsule) periodCapsules.get(i)).isDisabled())) {
                        counter++;
                    }
                }
            }
            this.periodCount = new Integer(counter);
        }
        return this.periodCount;
    }

    public BenefitLineCapsule getCurrentBenefitLineCapsule() {
        return this.currentBenefitLineCapsule;
    }

    public Date getBenefitStartDate() {
        return this.benefitStartPeriodStartDate;
    }

    public Date getBenefitEndDate() {
        return this.benefitEndPeriodStartDate;
    }

    public Currency getBaseCurrency() {
        return Currency.getBaseCurrency(this.getRemoteServerConnection());
    }

    /*
     * UserData Stuff
     */
    public BenefitUserDataFieldSetWrapper getBenefitFieldsWrapper() throws AppException {
        // The user-data map is loaded by token number once, then the field-set wrapper is built
        // once with this wrapper and that map; both are reused afterwards.
        if (this.benefitUserDataMap == null) {
            this.benefitUserDataMap = OpenAPIUtils.getUserdataMapByToken(this.getServerConnectionImpl(), 913);
        }
        if (this.benefitFieldSetWrapper == null) {
            try {
                this.benefitFieldSetWrapper = new BenefitUserDataFieldSetWrapper(this, this.benefitUserDataMap);
            } catch (RemoteException re) {
                throw new AppException(re);
            }
        }
        return this.benefitFieldSetWrapper;
    }

    public BenefitLineUserDataFieldSetWrapper getBenefitLineFieldsWrapper() throws AppException {
        // Same lazy pattern as getBenefitFieldsWrapper, using a different token number and the
        // line field-set wrapper, built without a RemoteException catch.
        if (this.benefitLineUserDataMap == null) {
            this.benefitLineUserDataMap = OpenAPIUtils.getUserdataMapByToken(this.getServerConnectionImpl(), 953);
        }
        if (this.benefitLineFieldSetWrapper == null) {
            this.benefitLineFieldSetWrapper = new BenefitLineUserDataFieldSetWrapper(this, this.benefitLineUserDataMap);
        }
        return this.benefitLineFieldSetWrapper;
    }

    // get the value - reduced token.
    public Object getBenefitUserData(String reducedToken) throws AppException {
        // Expects a reduced token, unlike applyBenefitField, which reduces the token itself.
        return this.getBenefitFieldsWrapper().getFieldValue(reducedToken);
    }

    // get the value - reduced token.
    public Object getBenefitLineUserData(String reducedToken) throws AppException {
        return this.getBenefitLineFieldsWrapper().getFieldValue(reducedToken);
    }

    public Benefit getBenefit() {
        return this.benefit;
    }

    public Integer getBenefitId() {
        return this.benefit.getBenefitId();
    }

    public Integer getIDForUserKey(String userKey) {
        // Looks up a benefit id by exact name; null or empty input returns null without opening a
        // session.
        if (userKey == null || "".equals(userKey)) {
            return null;
        }

        ServerConnectionImpl serverConImpl = this.getServerConnectionImpl();
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Integer result = null;
        try {
            // Uses a new DB session that the finally block always tries to release, ignoring
            // release errors.
            dbs = serverConImpl.getNewDBSession();
            Connection dbCon = dbs.getConnection();

            pstmt = dbCon.prepareStatement(
                "select benefit_id\n "
                    + " from kcst_benefits\n"
                    + " where benefit_name = ? ");
            pstmt.setString(1, userKey);
            rs = pstmt.executeQuery();
            // Only the first returned row is used, so when several benefits share the name, the id
            // depends on row order.
            if (rs.next()) {
                result = new Integer(rs.getInt(1));
            }
        } catch (Exception e) {
            result = null;
        } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            try {
                serverConImpl.releaseDBSession(dbs);
            } catch (AppException ae) {
            }
        }
        return result;
    }

    private CodeString validateLinkedEntity(String entityType, String entityName) throws AppException {
        CodeString entityCS = null;
        try {
            if (entityType == null || "".equals(entityType)) {
                return null;
            }
            if (entityName == null || "".equals(entityName)) {
                return null;
            }

            // Types match ignoring case; a type outside the three branches returns null with no
            // error recorded here.
            if ("Proposal".equalsIgnoreCase(entityType)) {
                entityCS = OpenAPIUtils.validateAutoComplete("Linked Entity",
                    (Validation) Home.load(Validation.class, UNLINKED_PROPOSAL_VAL_ID, this.getRemoteServerConnection()),
                    false,
                    new String[] { entityName },
                    this.getContextPacket(),
                    this.resolvedTokens,
                    this.getImportContext());
            } else if ("Project".equalsIgnoreCase(entityType)) {
                entityCS = OpenAPIUtils.validateAutoComplete("Linked Entity",
                    (Validation) Home.load(Validation.class, UNLINKED_PROJECT_VAL_ID, this.getRemoteServerConnection()),
                    false,
                    new String[] { entityName },
                    this.getContextPacket(),
                    this.resolvedTokens,
                    this.getImportContext());
            } else if ("Asset".equalsIgnoreCase(entityType)) {
                entityCS = OpenAPIUtils.validateAutoComplete("Linked Entity",
                    (Validation) Home.load(Validation.class, UNLINKED_ASSET_VAL_ID, this.getRemoteServerConnection()),
                    false,
                    new String[] { entityName },
                    this.getContextPacket(),
                    this.resolvedTokens,
                    this.getImportContext());
            }

            return entityCS;
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }
}
