/*
 * Imports one service catalog through the open API. initNew or initExisting must run first to
 * create or load the ITGServiceCatalog bean that the setters and save work on. applyField sends
 * each token either to the lazily built user-data field set wrapper, when the token is in the
 * user-data map, or to a fixed setter. Those setters record missing or unresolved values in the
 * error collector instead of throwing. Security group and org unit names are turned into ids and
 * held until save assigns an id to a new catalog, stores the bean and then writes the
 * restrictions.
 */
package com.solbevex.src.openapi;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.src.bean.ITGServiceCatalog;
import com.solbevex.src.bean.ITGServiceCatalogDataBean;
import com.solbevex.src.util.SRCConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Extend EntityWrapper class to handle specifics of Service Catalog imports.
 */
public class CatalogWrapper extends EntityWrapper implements SRCConstants {

    /**
     * Stays null until an init method loads or creates it. The setters, save and the field set
     * wrapper all dereference it, so an init method must run first.
     */
    private ITGServiceCatalog serviceCatalog;

	/**
	 * Built on the first call to getCatalogFieldsWrapper and reused for every later user-data
	 * token.
	 */
	private CatalogUserDataFieldSetWrapper catalogFieldSetWrapper;
    
	/**
	 * Fetched once and cached. Its keys also decide in applyField whether a token takes the
	 * user-data path.
	 */
	private HashMap userDataMap;

    /**
     * Splits list-valued tokens; because split is called with limit -1, "a;b;" yields three
     * entries, the last one empty.
     */
    private String fieldDelimiter = ";";

    /**
     * Ids resolved from names, kept until save hands them to addRestrictionData. They stay null if
     * the matching token is never applied, and a later token replaces any earlier list.
     */
    private List securityGroupIds;
    private List orgUnitIds;
    
    public CatalogWrapper(OpenAPIContext importContext) {
        super(importContext);
    }

	// Service catalog should be a new one
    public void initNew() throws AppException
	{
        // The id of -1 marks the bean as unsaved; save checks for exactly this value to decide
        // whether to allocate a real id.
        serviceCatalog = new ITGServiceCatalog();
        serviceCatalog.setServiceCatalogId(new Integer(-1));
        serviceCatalog.setCreatedBy(userId);
        serviceCatalog.setLastUpdatedBy(userId);
        serviceCatalog.setBeanState(0);
        // The adapter is stored as a fully qualified class name string.
        serviceCatalog.setAdapterClass(
			"com.solbevex.src.impl.ITGServiceRequestCatalogAdapter");
        serviceCatalog.setExternalFlag(new Boolean(false));
    }
//		 Service catalog should be a existing one
    public void initExisting(Integer catalogId) throws AppException
	{
		// A null id returns without loading anything, so the bean stays as it was (null on a fresh
		// wrapper).
		if (catalogId == null)
			return;

        // Loads the stored catalog and then stamps the importing user as last updater, so a later
        // save records who changed it.
        serviceCatalog = (ITGServiceCatalog)Home.load(
          ITGServiceCatalog.class,
          catalogId,
          getServerConnectionImpl());

        serviceCatalog.setLastUpdatedBy(userId);
        serviceCatalog.setBeanState(2);
    }


//	 Methods to get or set data in the current Service Catalog bean
    public ITGServiceCatalog getCatalogBean() {
        return this.serviceCatalog;
    }

	// Create a record by token map object available in OpenAPIUtils
	private HashMap getUserDataMap() throws AppException
	{
		// Fetched on first use only, so repeated token checks in applyField reuse one server
		// lookup.
		if (userDataMap == null) 
            userDataMap = OpenAPIUtils.getUserdataMapByToken(
              getServerConnectionImpl(),
              250);

		return(userDataMap);
	}
	
    // Method to get the wrapper for the service catalog user data's field set
    public CatalogUserDataFieldSetWrapper getCatalogFieldsWrapper()
                                                       throws AppException
	{
        // Hands the cached user-data map to the wrapper and passes this object as parent, so the
        // wrapper reads whatever catalog bean is current when it runs.
        if (catalogFieldSetWrapper == null)
        {
            // Passing the service catalog
            // user data map by token
            catalogFieldSetWrapper =
                new CatalogUserDataFieldSetWrapper(this, getUserDataMap());
        }
        return(catalogFieldSetWrapper);
	}

    /**
     * Save the service Catalog to the database.  Sets the id
     * of the created record.  Any custom fields from user data
     * will be persisted through this method.  Also, the security
     * group and org unit restrictions are added at this time.
     */
	public void save() throws AppException 
	{
        // The id must be non-null here, which holds after initNew and after initExisting with a
        // non-null id.
        boolean isNew = serviceCatalog.getServiceCatalogId().intValue() == -1;
        if (isNew)
        {
            // Only new catalogs get a fresh id and a creation timestamp; loaded catalogs keep the
            // ones they were stored with.
            Integer newId = BizBean.newId(
              ITGServiceCatalogDataBean.class,
              getRemoteServerConnection());
			
			serviceCatalog.setServiceCatalogId(newId);
            serviceCatalog.setCreationDate(new Timestamp(System.currentTimeMillis()));
        }
		
        // Saves before writing restrictions so that the catalog id, including one just allocated,
        // is already set when addRestrictionData uses it.
        Home.save(serviceCatalog, getRemoteServerConnection());
        addRestrictionData();
    }

	/**
	 * Common method for all import plugins to pass each attribute's token
	 * and corresponding value to be imported to the respective setter methods
	 */	
	public void applyField(String _token, Object objectToValidate,
						   boolean applyNull) throws AppException
	{
		// User-data tokens are checked first, so a user-data token that matched a fixed name such
		// as "DESCRIPTION" would go to user data instead of the setter.
		if (getUserDataMap().get(_token) != null)
			applyCatalogUserDataField(_token, objectToValidate, applyNull);
		else {
		
			// A null value is passed on as null on the fixed-token path, and unknown tokens are
			// ignored without error.
			String value = objectToValidate == null ? null : objectToValidate.toString();

			// Fixed token names are matched with case-sensitive equals.
			if (_token.equals("SERVICE_CATALOG_NAME"))
				setName(value);
			else if (_token.equals("DESCRIPTION"))
				setDescription(value);
			else if (_token.equals("IMAGE_LOCATION"))
				setImageLocation(value);
			else if (_token.equals("VENDOR"))
				setVendor(value);
			else if (_token.equals("SERVICE_REQUEST_TYPE_NAME"))
				setDefaultServiceRequestType(value);
			else if (_token.equals("CART_NAME"))
				setCartName(value);
			else if (_token.equals("ORDER_NAME"))
				setOrderName(value);
			else if (_token.equals("SERVICE_DETAILS_ATTRIBUTES")) {
				// A null value gives an empty list, which setServiceDetailsAttributes reports as
				// missing. The value "a;b" becomes the list ["a","b"].
				String[] attributes = value == null ? new String[0] : value.split(fieldDelimiter,-1);
				ArrayList attributesList = new ArrayList();
				for(int i=0; i<attributes.length;i++) {
					attributesList.add(attributes[i]);
				}
				setServiceDetailsAttributes(attributesList);
			} else if (_token.equals("RESTRICT_TO_SECURITY_GROUPS")) {
				// A null value gives an empty list, so the stored security group ids become an
				// empty list rather than staying null.
				String[] names = value == null ? new String[0] : value.split(fieldDelimiter,-1);
				ArrayList namesList = new ArrayList();
				for(int i=0; i<names.length;i++) {
					namesList.add(names[i]);
				}
				setSecurityGroupRestrictions(namesList);
			} else if (_token.equals("RESTRICT_TO_ORG_UNITS")) {
				String[] names = value == null ? new String[0] : value.split(fieldDelimiter,-1);
				ArrayList namesList = new ArrayList();
				for(int i=0; i<names.length;i++) {
					namesList.add(names[i]);
				}
				setOrgUnitRestrictions(namesList);
			}
		}
	}

	/**
	 * An empty or null name is reported as an error and leaves any earlier name on the bean
	 * unchanged.
	 */
	public void setName(String name) 
	{
        if (name == null || "".equals(name)) 
		{
			getErrorCollector().addError(2,
				"You must specify a Name for this catalog.");
		} else {
			serviceCatalog.setServiceCatalogName(name);
		}
	}
	
	/**
	 * Description, image location and vendor pass straight to the bean without checks, so null or
	 * empty values are stored as given.
	 */
	public void setDescription(String description) 
	{
		serviceCatalog.setDescription(description);
	}

	public void setImageLocation(String imageLocation) 
	{
		serviceCatalog.setImageLocation(imageLocation);
	}

	public void setVendor(String vendor) 
	{
		serviceCatalog.setVendor(vendor);
	}	

	public void setDefaultServiceRequestType(String reqTypeName) 
	throws AppException
	{
        // Resolves the name against the request type validation through validateAutoComplete. A
        // RemoteException is wrapped in AppException, and other AppExceptions propagate unchanged.
        try
        {
			if (reqTypeName == null || "".equals(reqTypeName))
			{
				getErrorCollector().addError(2,
					"You must specify a Default Request Type.");
				return;
			}
			
			CodeString cs = OpenAPIUtils.validateAutoComplete(
                "Default Request Type",
				(Validation)Home.load(
				Validation.class,
				SRCConstants.SERVICE_REQUEST_TYPE_NAME_VALIDATION,
				getRemoteServerConnection()),
                false,
				new String[]{reqTypeName}, getContextPacket(),
                resolvedTokens, getImportContext());

            // A null result or an empty meaning means no match, so the error is logged and the
            // bean keeps its earlier default type id.
            if (cs == null || "".equals(cs.getMeaning()))
			{
				getErrorCollector().addError(2,
					"Request Type " + reqTypeName + " not found.");
				return;
			} else {
				// The code of the matched entry becomes the stored default request type id.
				serviceCatalog.setDefaultServiceReqTypeId(cs.getCodeAsInteger());
			}
		}
        catch (RemoteException re)
        {
            throw new AppException(re);
        }
	}
	
	public void setCartName(String cartName) 
	{
        if (cartName == null || "".equals(cartName)) 
		{
			getErrorCollector().addError(2,
				"You must specify a Cart Name.");
		} else {
			serviceCatalog.setCartName(cartName);
		}
	}

	public void setOrderName(String orderName) 
	{
        if (orderName == null || "".equals(orderName)) 
		{
			getErrorCollector().addError(2,
				"You must specify an Order Name.");
		} else {
			serviceCatalog.setOrderName(orderName);
		}
	}

	public void setServiceDetailsAttributes(List attributes) 
	{
		// Joins the entries with commas, so ["a","b"] is stored as "a,b". An empty string value
		// from applyField becomes the list [""], which passes this check and is stored as "".
		if (attributes != null && attributes.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for(Iterator i = attributes.iterator(); i.hasNext();) {
				sb.append(i.next());
				if (i.hasNext()) sb.append(",");
			}
			serviceCatalog.setServiceDetailsAttributes(sb.toString());
		} else {
			getErrorCollector().addError(2,
				"You must specify Service Details Attributes.");
		}
	}

	public void setSecurityGroupRestrictions(List securityGroups) 
    {
        // Replaces, rather than adds to, any ids from an earlier call.
        securityGroupIds = getSecurityGroupIds(securityGroups);
	}

	public void setOrgUnitRestrictions(List orgUnits) 
    {
        orgUnitIds = getOrgUnitIds(orgUnits);
	}

    private void addRestrictionData() throws AppException
    {
        // Passes whatever id lists were set, which are null when the matching token was never
        // applied.
        serviceCatalog.addRestrictionData(
            getServerConnectionImpl(),
            serviceCatalog.getServiceCatalogId(),
            userId,
            securityGroupIds,
            orgUnitIds);
    }

    private List getSecurityGroupIds(List sgNames)
    {
        ArrayList ids = new ArrayList();
        // A name that does not resolve is skipped without any error. Only an exception during
        // lookup is recorded, and then the loop goes on with the next name.
        if (sgNames != null)
        {
            for (Iterator i = sgNames.iterator(); i.hasNext();)
            {
                String sgName = (String)i.next();
                try
                {
                    // The validation bean is loaded again for each name in the list.
                    CodeString cs =
                      OpenAPIUtils.validateAutoComplete(
                        "Security Group",
                        (Validation)Home.load(
                          Validation.class,
                          SRCConstants.SECURITY_GROUP_ID_VALIDATION,
                          getRemoteServerConnection()),
                        false,
                        new String[]{sgName},
                        getContextPacket(),
                        resolvedTokens,
                        getImportContext());

                    // Adds an id only when the lookup returned a non-empty meaning; for example,
                    // names "A" and "B" where only "A" resolves give a one-element list.
                    if (cs != null && !"".equals(cs.getMeaning()))
                        ids.add(cs.getCodeAsInteger());
                }
                catch (Exception e)
                {
                    getErrorCollector().addError(
                      0,
                      "Could not validate Security Group " + sgName);
                }
            }
        }
        return ids;
    }

    private List getOrgUnitIds(List orgUnitNames)
    {
        // Works the same way as getSecurityGroupIds, but looks names up through the org unit
        // validation.
        ArrayList ids = new ArrayList();
        if (orgUnitNames != null)
        {
            for (Iterator i = orgUnitNames.iterator(); i.hasNext();)
            {
                String ouName = (String)i.next();
                try
                {
                    CodeString cs =
                      OpenAPIUtils.validateAutoComplete(
                        "Org Unit",
                        (Validation)Home.load(
                          Validation.class,
                          SRCConstants.ORG_UNIT_ID_VALIDATION,
                          getRemoteServerConnection()),
                        false,
                        new String[]{ouName},
                        getContextPacket(),
                        resolvedTokens,
                        getImportContext());

                    if (cs != null && !"".equals(cs.getMeaning()))
                        ids.add(cs.getCodeAsInteger());
                }
                catch (Exception e)
                {
                    getErrorCollector().addError(
                      0,
                      "Could not validate Org Unit " + ouName);
                }
            }
        }
        return ids;
    }

    public Integer getIDForUserKey(String userKey) {
        
        // An empty or null key returns null without opening a database session.
        if (userKey == null || "".equals(userKey))
        {
            return(null);
        }
        
        ServerConnectionImpl serverConImpl = this.getServerConnectionImpl();

        DBSession dbs = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {

            // Opens a fresh session for each call; the finally block releases it on every path.
            dbs = serverConImpl.getNewDBSession();

            Connection dbCon = dbs.getConnection();

            // Matches the catalog name exactly. With no ORDER BY, if several catalogs share a name
            // the id comes from whichever row the database returns first.
            pstmt = dbCon.prepareStatement(
                        "select service_catalog_id\n" +
                        "  from itg_service_catalogs\n" +
                        " where service_catalog_name = ? ");

            pstmt.setString(1, userKey);

            rs = pstmt.executeQuery();

            // When no row matches, control falls through to the null return after the finally
            // block.
            if (rs.next())
                return(new Integer(rs.getInt(1)));

        }
        catch (Exception e)
        {
            // Any failure, whether opening the session or running the query, returns null, which
            // callers cannot tell apart from a name that was not found.
            return(null);
        }
        finally
        {
            // Closes the statement and result set before releasing the session.
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            try
            {
                // An AppException on release is swallowed, so it never replaces the id or null
                // already being returned.
                serverConImpl.releaseDBSession(dbs);
            }
            catch (AppException ae)
            {
            }
        }

        // Return null on any non-success from above.
        return(null);

    }


	/**
	 * Applies the value to the catalog user data field identified
	 * by the specified token.
     */
    public void applyCatalogUserDataField(String _token,
                                          Object objectToValidate,
                                          boolean applyNull)
                                                    throws AppException
	{
        try
        {
            // Reduces the token, maps it to a meaning token (returned unchanged by
            // CatalogUserDataFieldSetWrapper), and applies the value through the shared field set
            // wrapper, which writes into the current catalog bean.
            String reducedToken =
                getCatalogFieldsWrapper().getReducedToken(_token);
            reducedToken =
                getCatalogFieldsWrapper().mapToMeaningToken(reducedToken);
            getCatalogFieldsWrapper().applyField(reducedToken, objectToValidate,
                                                 true, applyNull);
        }
        catch (RemoteException re)
        {
            // Only RemoteException is wrapped; AppException from the wrapper propagates as thrown.
            throw new AppException(re);
        }
	}
}
