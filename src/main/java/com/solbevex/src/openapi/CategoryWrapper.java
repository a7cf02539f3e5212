/*
 * Maps imported field tokens onto a service category bean, turning names into ids, recording
 * problems in the error collector, and then storing the result. Callers run initNew or
 * initExisting first, then applyField once per token, then save. Bean state 0 marks a new category
 * and 2 a stored one: save uses it to decide whether to assign an id and build the path lists, and
 * the parent and catalog setters use it to refuse moves. Parent and catalog keys are looked up in
 * the database, so a referenced entry must already be stored. Restriction names become id lists
 * when their token is applied and are written after the bean is saved.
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
import com.solbevex.src.bean.ITGServiceCategory;
import com.solbevex.src.bean.ITGServiceCategoryDataBean;
import com.solbevex.src.util.SRCConstants;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides validations and business logic 
 * for  <itg_service_categories>.  Any lookups needed to find IDs, 
 * as well as any error handling, is contained within this class.
 *  
 */
public class CategoryWrapper extends EntityWrapper implements SRCConstants
{

    /**
     * The bean being built or edited; only initNew and initExisting set it, and every setter
     * dereferences it, so one of them must run first.
     */
    private ITGServiceCategory serviceCategory;
    /**
     * Separator for restriction lists in applyField, so "Admins;Ops" yields two names.
     */
    private String fieldDelimiter = ";";
    /**
     * Ids resolved by setSecurityGroupRestrictions; null until that token is applied, and passed
     * as is to addRestrictionData during save.
     */
    private List securityGroupIds;
    /**
     * Org unit ids filled by setOrgUnitRestrictions; likewise null until that token is applied.
     */
    private List orgUnitIds;
    
    public CategoryWrapper(OpenAPIContext importContext)
    {
        super(importContext);
    }

    public ITGServiceCategory getCategoryBean()
    {
        return serviceCategory;
    }

    /**
     * The id -1 is a placeholder that save replaces, and state 0 marks the bean as new for save
     * and for the move checks.
     */
    public void initNew() throws AppException
    {
        serviceCategory = new ITGServiceCategory();
        serviceCategory.setServiceCategoryId(new Integer(-1));
        serviceCategory.setCreatedBy(userId);
        serviceCategory.setLastUpdatedBy(userId);
        serviceCategory.setBeanState(0);
    }

    /**
     * A null id returns without loading and leaves any earlier bean in place; state 2 makes save
     * keep the stored id and path and makes the setters refuse parent or catalog changes.
     */
    public void initExisting(Integer categoryId) throws AppException
    {
        if (categoryId == null)
        {
            return;
        }

        serviceCategory = (ITGServiceCategory) Home.load(
            ITGServiceCategory.class,
            categoryId,
            getServerConnectionImpl());
        
        serviceCategory.setLastUpdatedBy(userId);
        serviceCategory.setBeanState(2);
    }

    /**
     * Dispatches one token to its setter, and unknown tokens are ignored; objectToValidate must be
     * non-null because toString is called on it.
     */
    public void applyField(
        String _token,
        Object objectToValidate,
        boolean applyNull)
        throws AppException
    {
        String value = objectToValidate.toString();

        if (_token.equals("SERVICE_CATEGORY_NAME"))
        {
            setName(value);
        }
        else if (_token.equals("CATEGORY_ID"))
        {
            // The value fills the source column, which getIDForUserKey searches, so other entries
            // refer to this one by the same value as PARENT_CATEGORY_ID.
            setSource(value);
        }
        else if (_token.equals("PARENT_CATEGORY_ID"))
        {
            setParentCategory(value);
        }
        else if (_token.equals("SERVICE_CATALOG_NAME"))
        {
            setCatalog(value);
        }
        else if (_token.equals("DESCRIPTION"))
        {
            setDescription(value);
        }
        else if (_token.equals("SERVICE_REQUEST_TYPE_NAME"))
        {
            setDefaultServiceRequestType(value);
        }
        else if (_token.equals("RESTRICT_TO_SECURITY_GROUPS"))
        {
            // Limit -1 keeps trailing empty strings: "A;B;" gives "A", "B" and "". Names that
            // resolve to nothing are dropped later by getSecurityGroupIds.
            String[] names = value.split(fieldDelimiter, -1);
            
            ArrayList namesList = new ArrayList();
            for (int i = 0; i < names.length; i++)
            {
                namesList.add(names[i]);
            }
            setSecurityGroupRestrictions(namesList);
        }
        else if (_token.equals("RESTRICT_TO_ORG_UNITS"))
        {
            String[] names = value.split(fieldDelimiter, -1);
            
            ArrayList namesList = new ArrayList();
            for (int i = 0; i < names.length; i++)
            {
                namesList.add(names[i]);
            }
            setOrgUnitRestrictions(namesList);
        }
        
    }

    /**
     * Home.save runs before addRestrictionData so that the restriction rows use the id assigned
     * here for a new category.
     */
    public void save() throws AppException
    {
        boolean isNew =
            (serviceCategory.getBeanState() == 0);
        
        if( isNew )
        {
            // Only new beans get a fresh id and a computed path; stored beans keep the path they
            // were loaded with.
            Integer newId =
                BizBean.newId(
                    ITGServiceCategoryDataBean.class,
                    getRemoteServerConnection());
            
            serviceCategory.setServiceCategoryId(newId);
            
            // With no parent, the path is just the catalog, so catalog id 42 gives the path id
            // list "42"; this needs the catalog id that setCatalog sets.
            if( serviceCategory.getParentCategoryId() == null )
            {
                ITGServiceCatalog catalog = (ITGServiceCatalog)Home.load(
                    ITGServiceCatalog.class, 
                    serviceCategory.getServiceCatalogId(), 
                    getRemoteServerConnection() );
                
                serviceCategory.setPathIdList(catalog.getServiceCatalogId().toString());
                serviceCategory.setPathNameList(catalog.getServiceCatalogName());
            }
            else
            {
                ITGServiceCategory parentCategory = (ITGServiceCategory)Home.load(
                    ITGServiceCategory.class, 
                    serviceCategory.getParentCategoryId(), 
                    getRemoteServerConnection() );
                
                // A child extends its parent's path with the parent itself, joined by "#@#":
                // parent path "42" and parent id 7 give "42#@#7", and the name list is built the
                // same way.
                serviceCategory.setPathIdList(
                    parentCategory.getPathIdList() + "#@#" + parentCategory.getServiceCategoryId());
                serviceCategory.setPathNameList(
                    parentCategory.getPathNameList() + "#@#" + parentCategory.getServiceCategoryName());
            }
        }
            
        Home.save(serviceCategory, getRemoteServerConnection());
        
        addRestrictionData();
    }

    /**
     * A null or empty name records a severity-2 error and leaves the current name unchanged.
     */
    public void setName(String name)
    {
        if (name != null && !"".equals(name))
        {
            serviceCategory.setServiceCategoryName(name);
        }
        else
        {
            getErrorCollector().addError(
                2,
                "You must specify a Name for this category.");
        }
    }

    public void setDescription(String description)
    {
        serviceCategory.setDescription(description);
    }

    /**
     * Resolves a request type name to its id. A non-empty name with no match records an error and
     * leaves the current default in place; when validateAutoComplete returns null for an empty or
     * null name, the default is cleared. Remote failures are rethrown as AppException.
     */
    public void setDefaultServiceRequestType(String reqTypeName) throws AppException
    {
        try
        {
            CodeString cs =
                OpenAPIUtils.validateAutoComplete(
                    "Default Request Type",
                    (Validation) Home.load(
                        Validation.class,
                        SRCConstants.SERVICE_REQUEST_TYPE_NAME_VALIDATION,
                        getRemoteServerConnection()),
                    true,
                    new String[] { reqTypeName },
                    getContextPacket(),
                    resolvedTokens,
                    getImportContext());
                    
            if (reqTypeName != null && !"".equals(reqTypeName) &&
                (cs == null || "".equals(cs.getMeaning())))
            {
                getErrorCollector().addError(
                    2,
                    "Request Type " + reqTypeName + " not found.");

                return;
            }
            
            if (cs == null)
            {
                serviceCategory.setDefaultServiceReqTypeId(null);
            }
            else
            {
                serviceCategory.setDefaultServiceReqTypeId(cs.getCodeAsInteger());
            }
        }
        catch (RemoteException re)
        {
            throw new AppException(re);
        }
    }
    
    private void addRestrictionData() throws AppException
    {
        ITGServiceCategory.addRestrictionData(
            getServerConnectionImpl(),
            serviceCategory.getServiceCategoryId(),
            userId,
            securityGroupIds,
            orgUnitIds,
            false );
    }
    
    /**
     * Looks up each name on its own. A name with no match is skipped silently, and a lookup that
     * throws records a severity-0 error and the loop moves on. A null input gives an empty list,
     * and the method never returns null.
     */
    private List getSecurityGroupIds(List sgNames)
    {
        ArrayList ids = new ArrayList();
        if (sgNames != null)
        {
            Iterator i = sgNames.iterator();
            while (i.hasNext())
            {
                String sgName = (String)i.next();
                try
                {
                    CodeString cs =
                        OpenAPIUtils.validateAutoComplete(
                            "Security Group",
                            (Validation) Home.load(
                                Validation.class,
                                SRCConstants.SECURITY_GROUP_ID_VALIDATION,
                                getRemoteServerConnection()),
                            false,
                            new String[] { sgName },
                            getContextPacket(),
                            resolvedTokens,
                            getImportContext());

                    if (cs != null && !"".equals(cs.getMeaning()))
                    {
                        ids.add(cs.getCodeAsInteger());
                    }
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
    
    /**
     * Works like getSecurityGroupIds, with the org unit validation and error text.
     */
    private List getOrgUnitIds(List orgUnitNames)
    {
        ArrayList ids = new ArrayList();
        if (orgUnitNames != null)
        {
            Iterator i = orgUnitNames.iterator();
            while (i.hasNext())
            {
                String ouName = (String)i.next();
                try
                {
                    CodeString cs =
                        OpenAPIUtils.validateAutoComplete(
                            "Org Unit",
                            (Validation) Home.load(
                                Validation.class,
                                SRCConstants.ORG_UNIT_ID_VALIDATION,
                                getRemoteServerConnection()),
                            false,
                            new String[] { ouName },
                            getContextPacket(),
                            resolvedTokens,
                            getImportContext());

                    if (cs != null && !"".equals(cs.getMeaning()))
                    {
                        ids.add(cs.getCodeAsInteger());
                    }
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

    /**
     * Finds a category id by its source value and takes the first matching row. A blank key, no
     * matching row or any exception all give null, so a caller cannot tell a failed query from a
     * missing category.
     */
    public Integer getIDForUserKey(String userKey)
    {
        if ((userKey == null) || "".equals(userKey)) return null;
        
        ServerConnectionImpl serverConImpl = getServerConnectionImpl();

        DBSession dbs = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            dbs = serverConImpl.getNewDBSession();
            Connection dbCon = dbs.getConnection();

            pstmt =
                dbCon.prepareStatement(
                    "select service_category_id\n"
                        + "  from itg_service_categories\n"
                        + " where source = ? ");
            pstmt.setString(1, userKey);
            rs = pstmt.executeQuery();

            if (rs.next())
            {
                return new Integer(rs.getInt(1));
            }

            return null;
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            // Statement, result set and session are released on every return path, and a failure
            // to release the session is swallowed so it does not replace the result.
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            try
            {
                serverConImpl.releaseDBSession(dbs);
            }
            catch (AppException ae)
            {
                // do nothing
            }
        }
    }

    public void setSource(String source)
    {
        serviceCategory.setSource(source);
    }

    /**
     * A blank value means no parent. A key that cannot be resolved records an error and returns
     * before the move check, leaving the current parent unchanged.
     */
    public void setParentCategory(String parentCategory) 
    {
        Integer parentId;
        if( parentCategory != null && ! parentCategory.equals("") )
        {
            parentId = getIDForUserKey(parentCategory);
            
            if( parentId == null )
            {
                getErrorCollector().addError(
                    2,
                    "Could not find parent category " + parentCategory +
                    ".  If you are running in Test Mode and the parent category is" +
                    " contained in this XML file, this error can be expected because " +
                    "the parent has not been committed yet.  This issue should be " +
                    "resolved when you run the real Import as long as the entry " +
                    parentCategory + " occurs before this entry.");
                
                return;
            }
        }
        else
        {
            parentId = null;
        }
        
        // For a stored category any change of parent is refused: 7 to 9, 7 to none and none to 7
        // all fail, while 7 to 7 or none to none passes. New beans (state 0) skip the check.
        if( serviceCategory.getBeanState() != 0 &&
            (parentId != null || serviceCategory.getParentCategoryId() != null) &&
            (parentId == null ||
             ! parentId.equals(serviceCategory.getParentCategoryId())) )
        
        {
            getErrorCollector().addError(
                2,
                "Cannot move this category into a different category " + 
                parentCategory);
                
            return;
        }
        
        serviceCategory.setParentCategoryId(parentId);        
    }
  
    /**
     * A catalog is required and is resolved through CatalogWrapper's key lookup. A stored category
     * may only repeat its current catalog, while a new one takes any catalog that is found.
     */
    public void setCatalog(String catalogName)
    {
        if (catalogName == null || catalogName.equals("")) 
        {
            getErrorCollector().addError(
                2,
                "You must specify a Catalog for this category.");
            
            return;
        }
        
        CatalogWrapper cw = new CatalogWrapper(importContext);
        Integer catalogId = cw.getIDForUserKey(catalogName);
        
        if (catalogId == null) 
        {
            getErrorCollector().addError(
                2, "Could not find catalog " + catalogName);
        }
        else if (
            serviceCategory.getBeanState()
                != 0
                && !serviceCategory.getServiceCatalogId().equals(
                    catalogId))
        {
            getErrorCollector().addError(
                2,
                "Cannot move this category into a different catalog "
                    + catalogName);
        }
        else
        {
            serviceCategory.setServiceCatalogId(catalogId);
        }
    }
    
    /**
     * Replaces any earlier ids, so if the token is applied twice only the second list remains.
     */
    public void setSecurityGroupRestrictions(List securityGroups)
    {
        this.securityGroupIds = getSecurityGroupIds(securityGroups);
    }
    
    public void setOrgUnitRestrictions(List orgUnits)
    {
        this.orgUnitIds = getOrgUnitIds(orgUnits);
    }
    
    public void setSourceTypeCode(String sourceTypeCode)
    {
        serviceCategory.setSourceTypeCode(sourceTypeCode);
    }
}
