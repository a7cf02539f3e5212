/*
 * Imports one service item: a caller sets up the wrapper for a new or existing item, feeds it
 * field tokens with string values, and then saves. initNew or initExisting must run first, because
 * every setter writes into the serviceItem bean those methods create. applyField sends each token
 * either to the user-data field-set wrapper or to one of the setters. The setters parse and check
 * values and record problems in the error collector instead of throwing. Bundled items and
 * security-group and org-unit restrictions are resolved to ids while fields are applied and held
 * in fields until save writes the item, replaces its bundle rows and adds the restriction data.
 */
package com.solbevex.src.openapi;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.src.bean.ITGBundledService;
import com.solbevex.src.bean.ITGServiceCategory;
import com.solbevex.src.bean.ITGServiceItem;
import com.solbevex.src.util.SRCConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Encapsulates most of the import logic for a Service Item  
 *
 */
public class ServiceItemWrapper extends EntityWrapper implements SRCConstants {
    
    /**
     * Bean being imported, created by initNew or loaded by initExisting. Its bean state (0 for
     * new, 2 for existing) decides what save and setCategory do.
     */
    private ITGServiceItem serviceItem;
    /**
     * Built lazily by getServiceItemFieldsWrapper and reused for every user-data token of this
     * item.
     */
    private ServiceItemUserDataFieldSetWrapper serviceItemFieldSetWrapper;
    /**
     * Lazily filled token-to-field map; a token found here is treated as a user-data field rather
     * than a built-in field.
     */
    private HashMap userDataMap;
    /**
     * Separator for multi-value fields, so "A;B" gives two bundled keys or two restriction names.
     */
    private String fieldDelimiter = ";";
    /**
     * Filled by addBundledService during apply; save gives each entry an id and the parent item
     * id, then writes it.
     */
    private ArrayList bundledServicesToSave;   // list of ITGBundledService objects to save
    /**
     * Stays null until RESTRICT_TO_SECURITY_GROUPS is applied; it is passed to addRestrictionData
     * as it is, null included.
     */
    private List securityGroupIds;
    private List orgUnitIds;
    /**
     * Allowed time-estimate codes; setTimeEstimateTypeCode matches against them case-sensitively
     * and lists them in its error message.
     */
    private static List possibleTimeEstimateTypeCodes = 
                                new ArrayList();
    static {
        possibleTimeEstimateTypeCodes.add("DAYS");
        possibleTimeEstimateTypeCodes.add("HOURS");
        possibleTimeEstimateTypeCodes.add("MINUTES");
    }
    /**
     * Class objects cached on first use through loadClass, so each class name is looked up with
     * Class.forName at most once per cached field.
     */
    static Class itgServiceItemClass;
    static Class itgServiceItemDataBeanClass;
    static Class itgServiceCategoryClass;
    static Class itgBundledServiceDataBeanClass;
    static Class validationClass;

    
    public ServiceItemWrapper(OpenAPIContext importContext) {
        super(importContext);
    }
    
    /**
     * Starts a brand-new item with bean state 0. Save then treats it as new, assigns the real id
     * and fills the category path lists.
     */
    public void initNew () throws AppException {
        serviceItem = new ITGServiceItem();
        // Any id set here is replaced in save, because save assigns a fresh id to every state-0
        // bean.
        serviceItem.setServiceItemId(new Integer(-1));
        serviceItem.setCreatedBy(userId);
        serviceItem.setLastUpdatedBy(userId);
        serviceItem.setBeanState(0);
        // The flag starts false and becomes true only when addBundledService adds an entry.
        serviceItem.setHasBundledItemsFlag(new Boolean(false));
        bundledServicesToSave = new ArrayList();
    }
    
    
    /**
     * Loads an existing item by id and marks it state 2 so that save updates it. A null id returns
     * at once and leaves serviceItem and the pending bundle list as they were.
     */
    public void initExisting (Integer itemId) throws AppException {
        if (itemId == null)
            return;
        
        serviceItem = (ITGServiceItem) Home.load(itgServiceItemClass == null ? (itgServiceItemClass = loadClass("com.solbevex.src.bean.ITGServiceItem")) : itgServiceItemClass, itemId, getServerConnectionImpl());
        serviceItem.setLastUpdatedBy(userId);
        serviceItem.setBeanState(2);
        // The bundle flag and list are reset because save deletes all old bundle rows for this
        // parent. Only bundled items applied in this import survive.
        serviceItem.setHasBundledItemsFlag(new Boolean(false));
        bundledServicesToSave = new ArrayList();
    }
    
    public ITGServiceItem getServiceItemBean () {
        return serviceItem;
    }
    
    public void save () throws AppException {
        // State 0 is the value set by initNew; any other state skips id assignment and path
        // building.
        boolean isNew = (serviceItem.getBeanState() == 0);
        if (isNew) {
            // The id is drawn before the category path is built and before the save, so later
            // steps can use the item's id.
            Integer newId = BizBean.newId(itgServiceItemDataBeanClass == null ? (itgServiceItemDataBeanClass = loadClass("com.solbevex.src.bean.ITGServiceItemDataBean")) : itgServiceItemDataBeanClass, getRemoteServerConnection());
            serviceItem.setServiceItemId(newId);
            
            ITGServiceCategory myCategory = (ITGServiceCategory) Home.load(itgServiceCategoryClass == null ? (itgServiceCategoryClass = loadClass("com.solbevex.src.bean.ITGServiceCategory")) : itgServiceCategoryClass, serviceItem.getServiceCategoryId(), getRemoteServerConnection()); 
            // The item's path is its category's path extended by the category itself. For example,
            // a category with path ids "1#@#4" and id 9 gives "1#@#4#@#9", and names are built the
            // same way.
            serviceItem.setPathIdList(myCategory.getPathIdList() + "#@#" + myCategory.getServiceCategoryId());
            serviceItem.setPathNameList(myCategory.getPathNameList() + "#@#" + myCategory.getServiceCategoryName());
        }
        
        // The item is saved before its bundle rows are touched, so a new item already has its id
        // when bundle rows reference it as parent.
        Home.save(serviceItem, getRemoteServerConnection());
        // Old bundle rows are deleted even when no bundled items were applied, so an update
        // without bundle tokens leaves the item with no bundled items. This must run before the
        // insert loop, or the new rows would be deleted too.
        removeOldBundlingInformation(serviceItem.getServiceItemId(), getRemoteServerConnection());
        Iterator i = bundledServicesToSave.iterator();
        while (i.hasNext()) {
            ITGBundledService bundledService = (ITGBundledService) i.next();
            // Each bundled row gets its own new id and this item as parent only now, because the
            // parent id of a new item is unknown until the code above runs.
            bundledService.setBundledItemId(BizBean.newId(itgBundledServiceDataBeanClass == null ? (itgBundledServiceDataBeanClass = loadClass("com.solbevex.src.bean.ITGBundledServiceDataBean")) : itgBundledServiceDataBeanClass, getRemoteServerConnection()));
            bundledService.setParentServiceItemId(serviceItem.getServiceItemId());
            Home.save(bundledService, getRemoteServerConnection());
        }
        // Restrictions are written last, keyed by the saved item's id.
        addRestrictionData();
        
    }
    
    /**
     * Routes one imported token and value. User-data tokens are checked first, so a user-data
     * field with the same token as a built-in field wins. Tokens that match nothing are ignored.
     */
    public void applyField (String _token, Object objectToValidate, boolean applyNull) throws AppException {
        if (getUserDataMap().get(_token) != null) { 
            applyServiceItemUserDataField (_token, objectToValidate, applyNull);
        } else {
            // The value is always turned into a string; the setters below do their own parsing.
            String value = objectToValidate.toString();
            if (_token.equals("SERVICE_ITEM_NAME"))
                setName(value);
            else if (_token.equals("ITEM_ID"))
                setSource(value);
            else if (_token.equals("CATEGORY_ID"))
                setCategory(value);
            else if (_token.equals("DESCRIPTION"))
                setDescription(value);
            else if (_token.equals("SHORT_DESCRIPTION"))
                setShortDescription(value);
            else if (_token.equals("SERVICE_PROVIDER"))
                setServiceProvider(value);
            else if (_token.equals("SHOW_ON_CHECKOUT_FLAG"))
                setShowOnCheckoutFlag(value);
            else if (_token.equals("PRICE"))
                setPrice(value);
            else if (_token.equals("TIME_ESTIMATE"))
                setTimeEstimate(value);
            else if (_token.equals("TIME_ESTIMATE_TYPE_CODE"))
                setTimeEstimateTypeCode(value);
            else if (_token.equals("MAX_ORDER_QUANTITY"))
                setMaxOrderQuantity(value);
            else if (_token.equals("RELATED_INFO_URL"))
                setRelatedInfoUrl(value);
            else if (_token.equals("IMAGE_LOCATION"))
                setImageLocation(value);
            else if (_token.equals("SERVICE_REQUEST_TYPE_NAME"))
                setServiceRequestType(value);
            else if (_token.equals("REQUIRED_BUNDLED_ITEMS") || _token.equals("OPTIONAL_BUNDLED_ITEMS")) {
                // A limit of -1 keeps trailing empty strings, so "A;B;" yields "A", "B" and "".
                String[] itemIDs = value.split(fieldDelimiter, -1);
                for (int i = 0; i < itemIDs.length; i ++) {
                    // Keys are trimmed before lookup, so "A ; B" finds "A" and "B".
                    Integer serviceItemId = getIDForUserKey(itemIDs[i].trim());
                    if (serviceItemId == null) {
                        if (!itemIDs[i].trim().equals("")) {
                            getErrorCollector().addError(2, "Bundled Item " + itemIDs[i] + " not found");
                        }
                        // The first key that resolves to nothing ends the whole loop, so keys
                        // after it are not added. An empty key ends it without recording an error,
                        // so "A;;B" adds only A.
                        return;
                    } else
                        addBundledService(_token.equals("REQUIRED_BUNDLED_ITEMS"), serviceItemId);
                }
            } else if (_token.equals("RESTRICT_TO_SECURITY_GROUPS")) {
                // Restriction names are passed on untrimmed, unlike bundled-item keys.
                String[] names = value.split(fieldDelimiter, -1);
                List namesList = new ArrayList();
                for (int i = 0; i < names.length; i ++)
                    namesList.add(names[i]);
                setSecurityGroupRestrictions(namesList);
            } else if (_token.equals("RESTRICT_TO_ORG_UNITS")) {
                String[] names = value.split(fieldDelimiter, -1);
                List namesList = new ArrayList();
                for (int i = 0; i < names.length; i ++)
                    namesList.add(names[i]);
                setOrgUnitRestrictions(namesList);
            }
        }
    }
    
    private void addRestrictionData() throws AppException {
        ITGServiceItem.addRestrictionData(getServerConnectionImpl(), serviceItem.getServiceItemId(), userId, securityGroupIds, orgUnitIds, false);
    }

    /**
     * The map is fetched once per wrapper and cached; later calls reuse it without another server
     * call.
     */
    private HashMap getUserDataMap () throws AppException {
        if (userDataMap == null) {
            userDataMap = OpenAPIUtils.getUserdataMapByToken(getServerConnectionImpl(), 255);
        }
        return userDataMap;
    }
    
    /**
     * The field-set wrapper receives this wrapper and the same user-data map, so both resolve
     * tokens the same way.
     */
    public ServiceItemUserDataFieldSetWrapper getServiceItemFieldsWrapper() throws AppException {
        if (serviceItemFieldSetWrapper == null) {
            serviceItemFieldSetWrapper = new ServiceItemUserDataFieldSetWrapper (this, getUserDataMap());
        }
        return serviceItemFieldSetWrapper;
    }
    
    /**
     * The token is first reduced and then mapped to its meaning token before being applied to the
     * field set. Any RemoteException is wrapped in an AppException so callers deal with one
     * exception type.
     */
    public void applyServiceItemUserDataField (String _token, Object objectToValidate, boolean applyNull) throws AppException {
        try {
            String reducedToken = getServiceItemFieldsWrapper().getReducedToken(_token);
            
            reducedToken = getServiceItemFieldsWrapper().mapToMeaningToken(reducedToken);
            getServiceItemFieldsWrapper().applyField(reducedToken, objectToValidate, true, applyNull);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }
    
    /**
     * Resolves each security-group name to an id and returns an empty list for null input. A name
     * that fails validation is skipped, so the result can be shorter than the input.
     */
    private List getSecurityGroupIds (List sgNames) {
        ArrayList ids = new ArrayList();
        if (sgNames != null) {
            Iterator i = sgNames.iterator();
            while (i.hasNext()) {
                String sgName = (String) i.next();
                try {
                    // The validation bean is loaded again for every name, through the cached
                    // Validation class.
                    CodeString cs = OpenAPIUtils.validateAutoComplete( "Security Group", (Validation) Home.load( validationClass == null ? (validationClass = loadClass("com.solbevex.sc.bean.Validation")) : validationClass, SECURITY_GROUP_ID_VALIDATION, getRemoteServerConnection() ),
                            false, new String[] {sgName}, getContextPacket(), resolvedTokens, getImportContext() );
                    // An id is kept only when validation returned a code with a non-empty meaning;
                    // unresolved names are dropped without an error.
                    if (cs != null && !"".equals(cs.getMeaning()))
                        ids.add(cs.getCodeAsInteger());
                } catch (Exception e) {
                    // Any failure is recorded at level 0, not the level 2 used elsewhere in this
                    // class, and the loop goes on with the next name.
                    getErrorCollector().addError(0, "Could not validate Security Group " + sgName);
                }
            }
        }
        return ids;
    }
    
    /**
     * Works the same way as getSecurityGroupIds, but against the org-unit validation.
     */
    private List getOrgUnitIds (List orgUnitNames) {
        ArrayList ids = new ArrayList();
        if (orgUnitNames != null) {
            Iterator i = orgUnitNames.iterator();
            while (i.hasNext()) {
                String ouName = (String) i.next();
                try {
                    CodeString cs = OpenAPIUtils.validateAutoComplete("Org Unit", (Validation) Home.load(validationClass == null ? (validationClass = loadClass("com.solbevex.sc.bean.Validation")) : validationClass, ORG_UNIT_ID_VALIDATION, getRemoteServerConnection() ), 
                            false, new String[] {ouName}, getContextPacket(), resolvedTokens, getImportContext());
                    if (cs != null && !"".equals(cs.getMeaning()))
                        ids.add(cs.getCodeAsInteger());
                } catch (Exception e) {
                    getErrorCollector().addError(0, "Could not validate Org Unit " + ouName);
                }
            }
        }
        return ids;
    }
    
    /**
     * Finds a service item id by its source value, the same value the ITEM_ID token stores through
     * setSource. Bundled items are therefore referenced by that key. A null or empty key returns
     * null without opening a DB session.
     */
    public Integer getIDForUserKey (String userKey) {
        if (userKey == null || "".equals(userKey))
            return null;
        
        ServerConnectionImpl serverConImpl = getServerConnectionImpl();
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Integer returnValue = null;
        
        try {
            // A separate DB session is opened for the lookup and is always released in the finally
            // block.
            dbs = serverConImpl.getNewDBSession();
            Connection dbCon = dbs.getConnection();
            pstmt = dbCon.prepareStatement("select service_item_id\n" +
                    "  from itg_service_items\n" +
                    " where source = ? ");
            pstmt.setString(1, userKey);
            rs = pstmt.executeQuery();
            // Only the first matching row is used. If several items share a source, one of them is
            // returned.
            if (rs.next()) {
                returnValue = new Integer(rs.getInt(1));
            } else {
                returnValue = null;
            }
        } catch (Exception e) {
            // Any database error also gives null, so callers cannot tell a failure from "not
            // found". The finally block still runs before returning.
            return null;
        } finally {
            // The statement and result set are closed and the session released on every path. A
            // failure to release is ignored so that it cannot replace the result.
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            try {
                serverConImpl.releaseDBSession(dbs);
            } catch (AppException ae) {}
        }
        return returnValue;
    }
    
    public void setSourceTypeCode (String sourceTypeCode) {
        serviceItem.setSourceTypeCode(sourceTypeCode);
    }
    
    /**
     * A missing name records an error and leaves any earlier name on the bean unchanged.
     */
    public void setName (String name) {
        if (name == null || name.equals("")) {
            getErrorCollector().addError(2, "You must specify a Name for this Service Item.");
        } else {
            serviceItem.setServiceItemName(name);
        }
    }
    
    public void setDescription (String description) {
        serviceItem.setDescription(description);
    }
    
    public void setShortDescription (String shortDescription) {
        serviceItem.setShortDescription(shortDescription);
    }
    
    /**
     * Resolves a request type name to its id through autocomplete validation. A RemoteException is
     * rethrown as an AppException.
     */
    public void setServiceRequestType (String reqTypeName) throws AppException {
        try {
            CodeString cs = OpenAPIUtils.validateAutoComplete("Service Request Type", (Validation) Home.load(validationClass == null ? (validationClass = loadClass("com.solbevex.sc.bean.Validation")) : validationClass, SERVICE_REQUEST_TYPE_NAME_VALIDATION, getRemoteServerConnection()), 
                    true, new String[] {reqTypeName}, getContextPacket(), resolvedTokens, getImportContext());
            // An error is raised only for a non-empty name that failed to resolve, so a blank name
            // is never reported here.
            if (reqTypeName != null && ! "".equals(reqTypeName) && (cs == null || "".equals(cs.getMeaning())) ) {
                getErrorCollector().addError(2, "Request Type " + reqTypeName + " not found.");
            } else {
                // A null result, for example from a blank name, clears the request type on the
                // item.
                if (cs == null)
                    serviceItem.setServiceRequestTypeId(null);
                else
                    serviceItem.setServiceRequestTypeId(cs.getCodeAsInteger());
            }
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }
    
    /**
     * The category is required and is resolved through CategoryWrapper's own key lookup. Save
     * later reads this id to build the path lists of a new item.
     */
    public void setCategory (String categoryIdentifier) {
        if (categoryIdentifier == null || categoryIdentifier.equals("")) {
            getErrorCollector().addError(2, "You must specify a Category for this Service Item.");
        } else {
            CategoryWrapper cw = new CategoryWrapper(getImportContext());
            Integer categoryId = cw.getIDForUserKey(categoryIdentifier);
            if (categoryId == null) {
                getErrorCollector().addError(2, "Could not find category " + categoryIdentifier);
            } else {
                // An existing item may repeat its current category but never change it. Only a
                // state-0 item takes any resolved category.
                if (serviceItem.getBeanState() != 0 && ! serviceItem.getServiceCategoryId().equals(categoryId)) {
                    getErrorCollector().addError(2, "Cannot move this Service Item into a different Category " + categoryIdentifier);
                } else {
                    serviceItem.setServiceCategoryId(categoryId);
                }
            }
        }
    }
    
    public void setRelatedInfoUrl (String relatedInfoUrl) {
        serviceItem.setRelatedInfoURL(relatedInfoUrl);
    }
    
    /**
     * A blank price clears it. Otherwise the text must parse as a Double, so "12.50" gives 12.5
     * and "12,50" records an error and leaves the old price.
     */
    public void setPrice (String priceString) {
        if (priceString == null || priceString.equals("")) {
            serviceItem.setPrice(null);
        } else {
            try {
                Double price = new Double(priceString);
                serviceItem.setPrice(price);
            } catch (NumberFormatException e) {
                getErrorCollector().addError(2, "Cannot read price : " + priceString);
            }
        }
    }
    
    /**
     * A blank value clears the estimate. The value must be a whole number, so "3" works while
     * "1.5" records an error.
     */
    public void setTimeEstimate (String timeEstimateString) {
        if (timeEstimateString == null || timeEstimateString.equals("")) {
            serviceItem.setTimeEstimate(null);
        } else {
            try {
                Integer timeEstimate = new Integer(timeEstimateString);
                serviceItem.setTimeEstimate(timeEstimate);
            } catch (NumberFormatException e) {
                getErrorCollector().addError(2, "Cannot read Time Estimate : " + timeEstimateString);
            }
        }
    }
    
    /**
     * A blank value clears the code. Matching is exact, so "days" is rejected while "DAYS" is
     * accepted.
     */
    public void setTimeEstimateTypeCode (String timeEstimateTypeCode) {
        if (timeEstimateTypeCode == null || timeEstimateTypeCode.equals("")) {
            serviceItem.setTimeEstimateTypeCode(null);
        } else {
            if (possibleTimeEstimateTypeCodes.contains(timeEstimateTypeCode))
                serviceItem.setTimeEstimateTypeCode(timeEstimateTypeCode);
            else {
                // The allowed codes are joined with ", " only between entries, giving "...: DAYS,
                // HOURS, MINUTES".
                StringBuffer errMessage = new StringBuffer();
                errMessage.append("Time Estimate Code must be one of the following: ");
                Iterator i = possibleTimeEstimateTypeCodes.iterator();
                while (i.hasNext()) {
                    errMessage.append(i.next());
                    if (i.hasNext())
                        errMessage.append(", ");                    
                }
                getErrorCollector().addError(2, errMessage.toString());
            }
        }
    }
    
    /**
     * Names are resolved to ids right away, so any validation errors are recorded while fields are
     * applied, not at save.
     */
    public void setSecurityGroupRestrictions (List securityGroups) {
        securityGroupIds = getSecurityGroupIds(securityGroups);
    }
    
    public void setOrgUnitRestrictions (List orgUnits) {
        orgUnitIds = getOrgUnitIds(orgUnits);
    }
    
    public void setServiceProvider (String serviceProvider) {
        serviceItem.setServiceProvider(serviceProvider);
    }
    
    /**
     * Only an exact "Y" or "N" is accepted. Anything else, including "y" or an empty string,
     * records an error and leaves the flag as it was.
     */
    public void setShowOnCheckoutFlag (String showOnCheckoutFlag) {
        if ("Y".equals(showOnCheckoutFlag))
            serviceItem.setShowOnCheckoutFlag(Boolean.TRUE);
        else if ("N".equals(showOnCheckoutFlag))
            serviceItem.setShowOnCheckoutFlag(Boolean.FALSE);
        else {
            getErrorCollector().addError(2, "Show On Checkout Flag must be either Y or N");
        }
    }
    
    public void setImageLocation (String imageLocation) {
        serviceItem.setImageLocation(imageLocation);
    }
       
    /**
     * Unlike price and time estimate, a blank value is an error here rather than a reason to clear
     * the field.
     */
    public void setMaxOrderQuantity (String maxOrderQuantityString) {
        if (maxOrderQuantityString == null || maxOrderQuantityString.equals("")) {
            getErrorCollector().addError(2, "You must specify a Max Order Quantity for this item.");
        } else {
            try {
                Integer maxOrderQuantity = new Integer(maxOrderQuantityString);
                serviceItem.setMaxOrderQuantity(maxOrderQuantity);
            } catch (NumberFormatException e) {
                getErrorCollector().addError(2, "Cannot read Max Order Quantity : " + maxOrderQuantityString);
            }
        }
    }
    
    /**
     * Same lookup as the bundled-item tokens in applyField, but keys are not trimmed before
     * lookup, only when deciding whether to report a missing key.
     */
    public void setRequiredBundledItems (List bundledItems) {  // list of strings
        if (bundledItems == null)
            return;
        
        Iterator i = bundledItems.iterator();
        while (i.hasNext()) {
            String userKey = (String) i.next();
            Integer serviceItemId = getIDForUserKey(userKey);
            if (serviceItemId == null) {
                if (!userKey.trim().equals("")) {
                    getErrorCollector().addError(2, "Bundled Item " + userKey + " not found.  If you are running in Test Mode and the Bundled Item " +
                            "is contained in this XML file, this error can be expected because the parent has not been committed yet.  " + 
                            "This issue should be resolved when you run the real Import as long as the entry " + userKey + " occurs before this entry.");
                }
                // The first key that is not found stops all further keys in the list, whether or
                // not an error was recorded.
                return;
            } else
                addBundledService(true, serviceItemId);
                    
        }
    }
    
    /**
     * Same as setRequiredBundledItems, except each found item is added as optional.
     */
    public void setOptionalBundledItems (List bundledItems) {  // list of strings
        if (bundledItems == null)
            return;
        
        Iterator i = bundledItems.iterator();
        while (i.hasNext()) {
            String userKey = (String) i.next();
            Integer serviceItemId = getIDForUserKey(userKey);
            if (serviceItemId == null) {
                if (!userKey.trim().equals("")) {
                    getErrorCollector().addError(2, "Bundled Item " + userKey + " not found.  If you are running in Test Mode and the Bundled Item " +
                            "is contained in this XML file, this error can be expected because the parent has not been committed yet.  " + 
                            "This issue should be resolved when you run the real Import as long as the entry " + userKey + " occurs before this entry.");
                }
                return;
            } else
                addBundledService(false, serviceItemId);
                    
        }
    }
        
    /**
     * The new entry is in state 0 and has neither its own id nor a parent id; save sets both.
     * Setting the flag here keeps the item's bundle flag true whenever the pending list is not
     * empty.
     */
    private void addBundledService (boolean isRequired, Integer serviceItemId) {
        ITGBundledService bundledService = new ITGBundledService();
        bundledService.setBeanState(0);
        bundledService.setServiceItemId(serviceItemId);
        bundledService.setRequiredFlag(new Boolean(isRequired));
        bundledService.setCreatedBy(userId);
        bundledService.setLastUpdatedBy(userId);
        bundledServicesToSave.add(bundledService);
        serviceItem.setHasBundledItemsFlag(Boolean.TRUE);
    }
    
    /**
     * Deletes every bundle row whose parent is this item, in its own DB session and its own
     * commit, apart from the item save. A null id does nothing, and any error is swallowed so that
     * save goes on.
     */
    private void removeOldBundlingInformation (Integer serviceItemId, RemoteServerConnection rsc) {
        if (serviceItemId == null)
            return;
        
        // The remote connection passed in is cast so that a DB session can be opened directly on
        // it.
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        try {
            dbs = serverCon.getNewDBSession();
            Connection dbCon = dbs.getConnection();
            pstmt = dbCon.prepareStatement("delete from itg_bundled_items\n" +
                    " where parent_service_item_id = ? ");
            pstmt.setInt(1, serviceItemId.intValue());
            pstmt.executeUpdate();
            // The commit is explicit, so the delete is kept even if a later step in save fails.
            dbCon.commit();
        } catch (Exception e) {
            return;
        } finally {
            DBUtils.hardClose(pstmt);
            try {
                serverCon.releaseDBSession(dbs);
            } catch (AppException ae) {}
        }
    }
    
    /**
     * The value stored here is the key that getIDForUserKey searches, which lets other imported
     * items name this one as a bundled item.
     */
    public void setSource (String identifier)
    {
        serviceItem.setSource(identifier);
    }
    
   /**
    * Loads a class by name for the cached Class fields and turns a ClassNotFoundException into a
    * NoClassDefFoundError, so callers need not handle a checked exception.
    */
   static Class loadClass (String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }}
