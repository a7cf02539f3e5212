/*
 * Adapts an OrgUnit bean for the open API. Callers either start a fresh bean with initNew or load
 * one by name with initExisting, then set fields from plain strings, add members, and lock and
 * save the bean. Most setters turn a name into a CodeString by loading a Validation bean with a
 * fixed ID and handing it to OpenAPIUtils. They store the result on the bean, and empty input or
 * an empty result leaves the bean unchanged. The bean, the PRIMARY_FLAGHV token source and the
 * inheritParentRegion flag are shared state, so an init method must run before any setter or save.
 * User data fields go through a lazily built OrgUserDataFieldSetWrapper.
 */
package com.solbevex.rsc.openapi;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.LockException;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.capsule.OrgUnitMemberCapsule;
import com.solbevex.rsc.server.OrgUnitAgentImpl;
import com.solbevex.sc.bean.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * This class wraps around an OrgUnit bean to provide applicable setters to access that
 * bean. It also has features to lock and save the bean.
 * </p>
 * <p>
 * Most of the setters and getters are self-explanatory and for validated data they require
 * String->ID, or JavaObject->CodeString conversion.
 * </p>
 * <p>
 * If the property to primaryFlag is not set, the org unit is flagged as primary org
 * unit.
 * </p>
 * <p>
 * Use setRegion(<region name>) or setRegion(Region <region object>) to change the
 * region. Child organizations inherit the parent's region unless an explicit region is
 * set via this wrapper.
 * </p>
 * <p>
 * Also use this wrapper to modify the Org Unit User Data fields.
 * </p>
 */
public class OrgUnitWrapper extends EntityWrapper {

    /**
     * Each constant is passed as the ID argument of Home.load for the Validation class by one
     * lookup: PARENT_ORG_ID in setParentOrg, USER_ID in setManager and addResource, DEPARTMENT_ID,
     * LOCATION_ID and CATEGORY_ID in the combo box setters, ORG_UNIT_ID in getIDForUserKey, and
     * REGION_VAL_ID in setRegion(String).
     */
    static final Integer PARENT_ORG_ID = new Integer(2663);
    static final Integer USER_ID = new Integer(1065);
    static final Integer DEPARTMENT_ID = new Integer(1156);
    static final Integer LOCATION_ID = new Integer(2095);
    static final Integer CATEGORY_ID = new Integer(2105);
    static final Integer ORG_UNIT_ID = new Integer(2150);
    static final Integer REGION_VAL_ID = new Integer(2624);

    /**
     * Holds -1 for a bean from initNew until save replaces it with the assigned id. After
     * initExisting it holds the looked-up id, or null if the lookup failed.
     */
    Integer orgUnitID;
    OrgUnit orgBean;
    OrgUserDataFieldSetWrapper orgFieldSetWrapper;
    /**
     * Fetched on the first getOrgFieldsWrapper call and reused afterwards, including by the field
     * set wrapper built from it.
     */
    HashMap orgUserDataMap;

    /**
     * Starts true, so setParentOrg copies the parent's region. Any successful setRegion call sets
     * it to false, and so does setInheritParentRegion(false).
     */
    boolean inheritParentRegion = true;

    BatchTransaction bt;

    // cached classes
    static Class orgUnitClass;
    /**
     * These Class objects are filled on first use by the ternary pattern around classForName, and
     * every later call reuses the cached value.
     */
    static Class orgUnitDataBeanClass;
    static Class validationClass;

    public OrgUnitWrapper(OpenAPIContext _context) {
        super(_context);
    }

    /**
     * Builds an unsaved bean with id -1, with creator and updater set to the context's userId and
     * with the enabled and primary flags set to Y. The empty member list lets addResource append
     * without a null check.
     */
    public void initNew() {
        logger.log(LogLevel.DEBUG, "OrgUnitWrapper.initNew(): Begin...");
        orgUnitID = new Integer(-1);
        orgBean = new OrgUnit();
        orgBean.setOrgUnitId(orgUnitID);
        orgBean.setCreatedBy(userId);
        orgBean.setLastUpdatedBy(userId);
        orgBean.setEnabledFlag(new CodeString("", "Y"));
        orgBean.setPrimaryFlag("Y");
        orgBean.setOrgUnitMemberCapsules(new ArrayList(0));
        // Registers PRIMARY_FLAGHV as Y so the validate calls, which receive resolvedTokens, see
        // the same primary state as the bean.
        resolvedTokens.addTokenSource("PRIMARY_FLAGHV", new SimpleFetcher("Y"), "");
    }

    /**
     * Resolves the name through getIDForUserKey. On failure it records error code 2 and returns
     * without loading, so orgBean keeps whatever it held before.
     */
    public void initExisting(RemoteServerConnection _serverCon, String orgName)
            throws AppException {
        logger.log(LogLevel.DEBUG, "OrgUnitWrapper.initExisting(): Begin...");
        // The connection must be set first, because getIDForUserKey and Home.load both read it
        // through getRemoteServerConnection.
        setServerConnection(_serverCon);
        orgUnitID = getIDForUserKey(orgName);
        if (orgUnitID == null) {
            getErrorCollector().addError(2, new StringBuffer().append(
                    "invalid org '").append(orgName)
                    .append("'.").toString());
            return;
        }

        orgBean = (OrgUnit) Home.load(orgUnitClass == null
                ? (orgUnitClass = classForName("com.solbevex.rsc.bean.OrgUnit"))
                : orgUnitClass, orgUnitID, getRemoteServerConnection());
        // Only the updater is changed; the loaded creator stays as stored.
        orgBean.setLastUpdatedBy(userId);
        // A loaded bean may carry no member list, so a null list is replaced with an empty one
        // that addResource can add to.
        List members = orgBean.getOrgUnitMemberCapsules();
        if (members == null) {
            members = new ArrayList(0);
        }
        orgBean.setOrgUnitMemberCapsules(members);
        // The token source takes the loaded primary flag rather than a fixed Y as in initNew.
        resolvedTokens.addTokenSource("PRIMARY_FLAGHV", new SimpleFetcher(orgBean
                .getPrimaryFlag()), "");
    }

    /**
     *
     * Lock the org unit.
     */
    public void lock() throws AppException, OpenAPIException {
        // A LockException can arrive either directly or wrapped as the cause of an AppException.
        // Both become OpenAPIException code 4 with the same message.
        try {
            orgBean.lock(getRemoteServerConnection());
        } catch (LockException e) {
            logger.log(LogLevel.DEBUG, "OrgUnitWrapper.lock(): Got LockException.", e);
            throw new OpenAPIException(4,
                    "The Org Unit could not be locked because another party currently holds the lock.");
        } catch (AppException ae) {
            if (ae.getException() != null
                    && ae.getException() instanceof LockException) {
                logger.log(LogLevel.DEBUG, "OrgUnitWrapper.lock(): Got LockException.",
                        ae.getException());
                throw new OpenAPIException(4,
                        "The Org Unit could not be locked because another party currently holds the lock.");
            }
            // Any AppException that does not wrap a LockException is rethrown unchanged.
            throw ae;
        }
    }

    /**
     *
     * unlock the org unit.
     */
    public void unlock() throws AppException {
        orgBean.unlock();
    }

    public void save() throws AppException {
        logger.log(LogLevel.DEBUG, "OrgUnitWrapper.save(): Begin...");
        // If the region is missing or has a null code, the region from loadSystemRegion is applied
        // through setRegion(Region), which also clears inheritParentRegion.
        if (orgBean.getRegion() == null || orgBean.getRegion().getCode() == null) {
            setRegion(OrgUnitAgentImpl.ME.loadSystemRegion(getRemoteServerConnection()));
        }
        if (orgBean.getParentOrgUnit() == null
                || orgBean.getParentOrgUnit().getCode() == null) {
            // A missing parent is stored as a CodeString with a null meaning and code -1, so the
            // bean never goes to Home.save without a parent value.
            orgBean.setParentOrgUnit(new CodeString(null, new Integer(-1)));
        }
        boolean isNew = orgBean.isNew();
        // A new bean gets state 0 and a fresh id from BizBean.newId for the OrgUnitDataBean class,
        // which replaces the -1 set by initNew. An existing bean gets state 2.
        if (isNew) {
            logger.log(LogLevel.DEBUG, "OrgUnitWrapper.save(): Save new org unit.");
            orgBean.setBeanState(0);
            orgBean.setOrgUnitId(BizBean.newId(orgUnitDataBeanClass == null
                    ? (orgUnitDataBeanClass = classForName("com.solbevex.rsc.bean.OrgUnitDataBean"))
                    : orgUnitDataBeanClass, getRemoteServerConnection()));
        } else {
            logger.log(LogLevel.DEBUG,
                    "OrgUnitWrapper.save(): Update existing org unit.");
            orgBean.setBeanState(2);
        }
        Home.save(orgBean, getRemoteServerConnection());
        // The cached id is refreshed here, so after saving a new bean getOrgUnitID returns the id
        // from newId instead of -1.
        orgUnitID = orgBean.getOrgUnitId();
        logger.log(LogLevel.DEBUG, new StringBuffer().append(
                "OrgUnitWrapper.save(): Saved org unit ID = ").append(
                orgBean.getOrgUnitId()).toString());
    }

    /**
     * The token is reduced, then passed through mapToMeaningToken, which returns it unchanged in
     * OrgUserDataFieldSetWrapper. It then goes to applyField with true and the caller's applyNull.
     * A RemoteException from any step is wrapped in AppException.
     */
    public void applyOrgUserDataField(String _token, Object objectToValidate,
            boolean applyNull) throws AppException {
        try {
            String reducedToken = getOrgFieldsWrapper().getReducedToken(_token);
            reducedToken = getOrgFieldsWrapper().mapToMeaningToken(reducedToken);
            getOrgFieldsWrapper().applyField(reducedToken, objectToValidate, true,
                    applyNull);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    public Integer getOrgUnitID() {
        return orgUnitID;
    }

    public OrgUnit getOrgUnitBean() {
        return orgBean;
    }

    /**
     * Retrieve the org unit user data value for the given token.
     */
    public Object getOrgUnitUserData(String reducedToken) throws AppException {
        // Delegates to the field set wrapper, which reads the user data slot of this wrapper's
        // bean for the field mapped to the token.
        return getOrgFieldsWrapper().getFieldValue(reducedToken);
    }

    /**
     *
     * This method returns the FieldSetWrapper for Manage Org Unit.
     */
    public OrgUserDataFieldSetWrapper getOrgFieldsWrapper() throws AppException {
        // The map is fetched with the value 908 before the wrapper is built, because the wrapper's
        // constructor takes it. Both are created once and reused, and the wrapper keeps this
        // object as its parent.
        if (orgUserDataMap == null) {
            orgUserDataMap = OpenAPIUtils.getUserdataMapByToken(
                    getServerConnectionImpl(), 908);
        }
        if (orgFieldSetWrapper == null) {
            orgFieldSetWrapper = new OrgUserDataFieldSetWrapper(this, orgUserDataMap);
        }
        return orgFieldSetWrapper;
    }

    /**
     *
     * org name is required, so please make sure it gets set.
     *
     * @param orgName
     */
    public void setName(String orgName) {
        // A null or empty name records error code 2 and leaves the bean's name as it was; nothing
        // is thrown.
        if (orgName != null && !"".equals(orgName)) {
            orgBean.setOrgUnitName(orgName);
        } else {
            getErrorCollector().addError(2,
                    "Org Unit name cannot be NULL.");
        }
    }

    /**
     *
     * Set the inherit parent region flag. This is also set to false when the region is
     * explicitly set using setRegion.
     *
     * @param bool
     */
    public void setInheritParentRegion(boolean bool) {
        this.inheritParentRegion = bool;
    }

    /**
     * Empty input and an empty validation result both return quietly without recording an error.
     */
    public void setParentOrg(String parentOrgName) throws AppException {
        try {
            if (parentOrgName == null || "".equals(parentOrgName)) {
                return;
            }

            CodeString parentOrgCS = OpenAPIUtils.validateAutoComplete(
                    "Parent Org Unit", (Validation) Home.load(
                    validationClass == null
                            ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
                            : validationClass, PARENT_ORG_ID,
                    getRemoteServerConnection()), false, new String[]{parentOrgName},
                    getContextPacket(), resolvedTokens, getImportContext());
            if (parentOrgCS == null || "".equals(parentOrgCS.getCodeAsString())) {
                return;
            }

            // The validated code packs the id and the region name joined by "@". For example, the
            // code 17@West gives the id 17 and the region name West.
            CLStringTokenizer parentOrgTokens = new CLStringTokenizer(parentOrgCS
                    .getCodeAsString(), "@");
            String parentOrgID = parentOrgTokens.nextToken();
            String parentOrgRegion = parentOrgTokens.nextToken();
            // Inheritance goes through setRegion(String), which clears the flag when the region
            // resolves, so a later setParentOrg call keeps the region set by this one.
            if (inheritParentRegion) {
                this.setRegion(parentOrgRegion);
            }
            // The id token is parsed with new Integer, so a non-numeric first token throws
            // NumberFormatException out of this method.
            orgBean
                    .setParentOrgUnit(new CodeString(parentOrgCS.getMeaning(),
                            new Integer(parentOrgID)));
            logger.log(LogLevel.DEBUG, new StringBuffer().append(
                    "OrgUnitWrapper.setParentOrg(): parent org = {").append(parentOrgID)
                    .append(", ").append(parentOrgCS.getMeaning())
                    .append("}.}").toString());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Keeps the bean's primary flag and the PRIMARY_FLAGHV token source in step, so later
     * validations see the new value.
     */
    public void setPrimary(boolean bool) {
        if (bool) {
            orgBean.setPrimaryFlag("Y");
            resolvedTokens.addTokenSource("PRIMARY_FLAGHV", new SimpleFetcher("Y"), "");
        } else {
            orgBean.setPrimaryFlag("N");
            resolvedTokens.addTokenSource("PRIMARY_FLAGHV", new SimpleFetcher("N"), "");
        }
    }

    /**
     * Empty input returns without an error. A name that validates but matches no Region records
     * error code 2 against the original input.
     */
    public void setRegion(String regionName) throws AppException {
        try {
            if (regionName == null || "".equals(regionName)) {
                return;
            }

            CodeString regionCS = OpenAPIUtils.validateAutoComplete("Region",
                    (Validation) Home.load(validationClass == null
                            ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
                            : validationClass, REGION_VAL_ID,
                    getRemoteServerConnection()), false, new String[]{regionName},
                    getContextPacket(), resolvedTokens, getImportContext());
            // Unlike the other setters, this one tests the meaning rather than the code, because
            // the meaning is the name used in the Region lookup below.
            if (regionCS == null || "".equals(regionCS.getMeaning())) {
                return;
            }

            Region region = Region.getRegionByName(getRemoteServerConnection(), regionCS
                    .getMeaning());
            if (region == null) {
                getErrorCollector().addError(2, new StringBuffer()
                        .append("invalid region '").append(regionName).append("'.")
                        .toString());
                return;
            }
            // Delegates to the Region overload, which also sets inheritParentRegion to false.
            setRegion(region);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Called both by setRegion(String) and by save. It stores the region as a CodeString of name
     * and id, and disables parent inheritance for later setParentOrg calls.
     */
    public void setRegion(Region region) {
        setInheritParentRegion(false);
        orgBean.setRegion(new CodeString(region.getRegionName(), region.getRegionId()));
        logger.log(LogLevel.DEBUG, new StringBuffer().append(
                "OrgUnitWrapper.setRegion(): region = {").append(region.getRegionId())
                .append(", ").append(region.getRegionName())
                .append("}.}").toString());
    }

    /**
     * Uses the same autocomplete validation with USER_ID as addResource, and stores the returned
     * CodeString on the bean as it is.
     */
    public void setManager(String manager) throws AppException {
        try {
            if (manager == null || "".equals(manager)) {
                return;
            }
            CodeString managerCS = OpenAPIUtils.validateAutoComplete("Manager",
                    (Validation) Home.load(validationClass == null
                            ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
                            : validationClass, USER_ID, getRemoteServerConnection()),
                    false, new String[]{manager}, getContextPacket(), resolvedTokens,
                    getImportContext());
            if (managerCS == null || "".equals(managerCS.getCodeAsString())) {
                return;
            }
            orgBean.setManager(managerCS);
            logger.log(LogLevel.DEBUG, new StringBuffer().append(
                    "OrgUnitWrapper.setManager(): manager = {").append(
                    managerCS.getCodeAsString()).append(", ").append(
                    managerCS.getMeaning()).append("}.}").toString());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Uses combo box validation, which takes the single string rather than an array. An empty code
     * leaves the department unchanged.
     */
    public void setDepartment(String department) throws AppException {
        try {
            if (department == null || "".equals(department)) {
                return;
            }

            CodeString departmentCS = OpenAPIUtils.validateComboBox("Department",
                    (Validation) Home.load(validationClass == null
                            ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
                            : validationClass, DEPARTMENT_ID,
                    getRemoteServerConnection()), department, getContextPacket(),
                    resolvedTokens, getImportContext());
            if (departmentCS == null || "".equals(departmentCS.getCodeAsString())) {
                return;
            }
            orgBean.setDepartment(departmentCS);
            logger.log(LogLevel.DEBUG, new StringBuffer().append(
                    "OrgUnitWrapper.setDepartment(): department = {").append(
                    departmentCS.getCodeAsString()).append(", ").append(
                    departmentCS.getMeaning()).append("}.}").toString());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Same flow as setDepartment but with LOCATION_ID, storing the result as the location.
     */
    public void setLocation(String location) throws AppException {
        try {
            if (location == null || "".equals(location)) {
                return;
            }
            CodeString locationCS = OpenAPIUtils.validateComboBox("Location",
                    (Validation) Home.load(validationClass == null
                            ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
                            : validationClass, LOCATION_ID,
                    getRemoteServerConnection()), location, getContextPacket(),
                    resolvedTokens, getImportContext());
            if (locationCS == null || "".equals(locationCS.getCodeAsString())) {
                return;
            }
            orgBean.setLocation(locationCS);
            logger.log(LogLevel.DEBUG, new StringBuffer().append(
                    "OrgUnitWrapper.setLocation(): location = {").append(
                    locationCS.getCodeAsString()).append(", ").append(
                    locationCS.getMeaning()).append("}.}").toString());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Same flow as setDepartment but with CATEGORY_ID, storing the result as the type.
     */
    public void setType(String type) throws AppException {
        try {
            if (type == null || "".equals(type)) {
                return;
            }
            CodeString typeCS = OpenAPIUtils.validateComboBox("Org Type",
                    (Validation) Home.load(validationClass == null
                            ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
                            : validationClass, CATEGORY_ID,
                    getRemoteServerConnection()), type, getContextPacket(),
                    resolvedTokens, getImportContext());
            if (typeCS == null || "".equals(typeCS.getCodeAsString())) {
                return;
            }
            orgBean.setType(typeCS);
            logger
                    .log(LogLevel.DEBUG, new StringBuffer().append(
                            "OrgUnitWrapper.setType(): type = {").append(
                            typeCS.getCodeAsString()).append(", ").append(
                            typeCS.getMeaning()).append("}.}").toString());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Add a member to the org unit, looked up by resource name.
     *
     * @param resourceName
     */
    public void addResource(String resourceName) throws AppException {
        // Nothing checks for duplicates, so adding the same resource twice appends two member
        // capsules.
        try {
            if (resourceName == null || "".equals(resourceName)) {
                return;
            }
            CodeString resourceCS = OpenAPIUtils.validateAutoComplete("Org Member",
                    (Validation) Home.load(validationClass == null
                            ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
                            : validationClass, USER_ID, getRemoteServerConnection()),
                    false, new String[]{resourceName}, getContextPacket(),
                    resolvedTokens, getImportContext());
            if (resourceCS == null || "".equals(resourceCS.getCodeAsString())) {
                return;
            }

            // The new capsule holds the validated user CodeString and the context's userId as
            // creator and updater. It is flagged dirty, not deleted and not update.
            OrgUnitMemberCapsule newMemberCap = new OrgUnitMemberCapsule();
            newMemberCap.setFieldAt(OrgUnitMemberCapsule.USER_ID, resourceCS);
            newMemberCap.setFieldAt(OrgUnitMemberCapsule.CREATED_BY, userId);
            newMemberCap.setFieldAt(OrgUnitMemberCapsule.LAST_UPDATED_BY, userId);
            newMemberCap.setDeleted(false);
            newMemberCap.setUpdate(false);
            newMemberCap.setDirty(true);

            // The list must be non-null, which both init methods ensure. The list is set back on
            // the bean after the append.
            List members = orgBean.getOrgUnitMemberCapsules();
            members.add(newMemberCap);
            orgBean.setOrgUnitMemberCapsules(members);

            logger.log(LogLevel.DEBUG, new StringBuffer().append(
                    "OrgUnitWrapper.addResource(): resource = {").append(
                    resourceCS.getCodeAsString()).append(", ").append(
                    resourceCS.getMeaning()).append("}.}").toString());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Get ID from unique user key.
     *
     * @return Returns orgUnitID or null if not found.
     */
    public Integer getIDForUserKey(String userKey) {
        // Returns null for null or empty input without trying a lookup.
        if (userKey == null || "".equals(userKey)) {
            return null;
        }
        try {
            // A new OpenAPIContext built from the connection is passed where the setters pass
            // getImportContext().
            OpenAPIContext tmpContext = new OpenAPIContext(getServerConnectionImpl());

            CodeString orgCS = OpenAPIUtils.validateAutoComplete("Org Unit",
                    (Validation) Home.load(validationClass == null
                            ? (validationClass = classForName("com.solbevex.sc.bean.Validation"))
                            : validationClass, ORG_UNIT_ID,
                    getRemoteServerConnection()), false, new String[]{userKey},
                    getContextPacket(), resolvedTokens, tmpContext);

            // A result with a null code also yields null, which initExisting reports as an invalid
            // org.
            if (orgCS == null || orgCS.getCode() == null) {
                return null;
            }
            return (orgCS.getCodeAsInteger());
        } catch (Exception e) {
            return null;
        }
    }

    public String getPrimaryFlag() {
        return orgBean.getPrimaryFlag();
    }

    /**
     * ClassNotFoundException becomes a NoClassDefFoundError with the same message, so callers of
     * the cached class lookups need not declare it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
