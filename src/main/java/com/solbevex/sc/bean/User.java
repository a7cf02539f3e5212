/*
 * Client-side business object for one user record. It wraps a UserDataBean and adds related
 * collections: a product cross table, plug-tab instances, ownership entries and resource skills,
 * plus a remembered copy of the password. Most remote operations fetch a RemoteUserAgent through
 * getAgent and wrap any RemoteException in an AppException, so callers handle one failure type.
 * After a server save, applyReturnPacket folds the returned packet back into the bean and its side
 * collections and refreshes the remembered password. Region and calendar lookups chain Home.load
 * calls: from user to region, then from region to calendar.
 */
package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.Home;
import com.solbevex.core.cal.bean.Calendar;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.CrossTablePacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.EntitySecurityAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.dms.entityhelpers.DMSDocumentSaveGroup;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.sc.server.RemoteUserAgent;

import java.sql.Timestamp;
import java.util.List;

public class User extends BaseUserBizBean
{

    /**
     * Class objects are cached lazily by classForName: each use site checks for null first, so a
     * lookup normally runs once per field and later calls reuse the stored Class.
     */
    static Class userDataBeanClass;
    static Class userClass;
    static Class regionClass;
    static Class calendarClass;
    /**
     * Holds the password as of the last unpack or applyReturnPacket, both of which copy it from
     * getPassword, so it stays separate from edits made later through the bean.
     */
    protected String oldPassword;
    protected CrossTablePacket userProducts;
    protected List plugTabInstances;
    protected List ownership;
    protected BizBeanCollection resourceSkills;
    /**
     * Set only through setDocumentSaveGroup; while it is null, getDocumentSaveGroup hands out a
     * fresh empty group instead.
     */
    private DMSDocumentSaveGroup docSaveGroup;
    /**
     * Plug-tab instances staged for saving; applyReturnPacket resets this to null after it
     * replaces plugTabInstances with the reloaded list from the server.
     */
    protected List savePlugTabInstances;

    /**
     * Creates an empty UserDataBean with no id assigned; the constructor that takes a connection
     * assigns the id.
     */
    public User()
    {
        resourceSkills = new BizBeanCollection();
        bean = new UserDataBean();
    }

    /**
     * Wraps an existing data bean through the superclass and starts with an empty skills
     * collection, so resourceSkills is never null after construction.
     */
    public User(UserDataBean bean)
    {
        super(bean);
        resourceSkills = new BizBeanCollection();
    }

    /**
     * Builds an empty user and then assigns a new id that BizBean.newId obtains from the server
     * for the UserDataBean class.
     */
    public User(RemoteServerConnection serverCon)
        throws AppException
    {
        this();
        setUserId(BizBean.newId(userDataBeanClass != null ? userDataBeanClass : (userDataBeanClass = classForName("com.solbevex.sc.bean.UserDataBean")), serverCon));
    }

    /**
     * Copies the data bean and each side collection so that edits to the clone do not reach this
     * object; oldPassword is an immutable String and is shared as is. userProducts is dereferenced
     * directly, so it must be set before cloning.
     */
    public Object deepClone()
    {
        User newUser = new User((UserDataBean)bean.deepClone());
        newUser.setUserProducts((CrossTablePacket)userProducts.deepClone());
        newUser.setPlugTabInstances(CloneUtils.deepClone(plugTabInstances));
        newUser.setOwnership(CloneUtils.deepClone(ownership));
        newUser.setResourceSkills((BizBeanCollection)resourceSkills.deepClone());
        newUser.setOldPassword(oldPassword);
        return newUser;
    }

    /**
     * Copies the object's current password into oldPassword and returns the same instance; the
     * argument must be a User or the cast fails.
     */
    public static BizObject unpack(BizObject obj)
    {
        User user = (User)obj;
        user.setOldPassword(user.getPassword());
        return obj;
    }

    /**
     * Reads named entries from the server packet: calendar, region and its override flag, the
     * header for the data bean, ownership updates, reloaded plug tabs, full name and skills.
     * setOldPassword runs after the header is applied, so it captures the password as the server
     * returned it. A missing skillList becomes an empty collection rather than null.
     */
    public void applyReturnPacket(DataPacket packet)
    {
        setCalendarId((Integer)packet.getObject("calendarId"));
        setRegion((CodeString)packet.getObject("region"));
        setRegionOverrideFlag((Boolean)packet.getObject("regionOverrideFlag"));
        bean.applyReturnPacket((DataBeanReturnPacket)packet.getObject("header"));
        EntitySecurityAgent.applyReturnData(ownership, packet);
        plugTabInstances = (List)packet.getObject("reloadedPlugtabs");
        savePlugTabInstances = null;
        setOldPassword(getPassword());
        setFullName((String)packet.getObject("fullname"));
        if(packet.getObject("skillList") == null)
            setResourceSkills(new BizBeanCollection());
        else
            setResourceSkills((BizBeanCollection)packet.getObject("skillList"));
    }

    /**
     * Passes this object's data bean to the inherited lock, which may raise LockException if the
     * record cannot be locked.
     */
    public void lock(RemoteServerConnection serverCon)
        throws LockException, AppException
    {
        lock(bean, serverCon);
    }

    public String getOldPassword()
    {
        return oldPassword;
    }

    protected void setOldPassword(String oldPassword)
    {
        this.oldPassword = oldPassword;
    }

    public CrossTablePacket getUserProducts()
    {
        return userProducts;
    }

    public void setUserProducts(CrossTablePacket userProducts)
    {
        this.userProducts = userProducts;
    }

    public void setPlugTabInstances(List plugTabInstances)
    {
        this.plugTabInstances = plugTabInstances;
    }

    public List getPlugTabInstanceList()
    {
        return plugTabInstances;
    }

    public void setSavePlugTabInstances(List savePlugTabInstances)
    {
        this.savePlugTabInstances = savePlugTabInstances;
    }

    public List getSavePlugTabInstanceList()
    {
        return savePlugTabInstances;
    }

    public void setOwnership(List ownership)
    {
        this.ownership = ownership;
    }

    public List getOwnership()
    {
        return ownership;
    }

    public void setResourceSkills(BizBeanCollection resourceSkills)
    {
        this.resourceSkills = resourceSkills;
    }

    public BizBeanCollection getResourceSkills()
    {
        return resourceSkills;
    }

    /**
     * Derived from the end date, not read from a stored flag. With no end date, or one later than
     * now, the user counts as enabled. For example, an end date one hour ahead gives TRUE; an end
     * date equal to now or earlier gives FALSE.
     */
    public Boolean getEnabledFlag()
    {
        if(getEndDate() == null || getEndDate().after(new Timestamp(System.currentTimeMillis())))
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }

    /**
     * Resolves the remote agent for the User class through the inherited getAgent and casts it to
     * RemoteUserAgent; every remote call below goes through this.
     */
    protected static RemoteUserAgent getAgent()
        throws AppException
    {
        return (RemoteUserAgent)getAgent(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")));
    }

    /**
     * Sends both passwords to the agent and applies the returned header to the data bean. Here
     * oldPassword is the argument, not the field, and the field is left unchanged.
     */
    public void updatePassword(String oldPassword, String newPassword, RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            DataBeanReturnPacket packet = getAgent().updatePassword(this, oldPassword, newPassword, serverCon);
            bean.applyReturnPacket(packet);
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    /**
     * Unlike the other remote calls in this class, this one also prints the stack trace before
     * wrapping the RemoteException.
     */
    public static User getUserByUsername(RemoteServerConnection rsc, String username)
        throws AppException
    {
        try
        {
            return getAgent().getUserByUsername(rsc, username);
        }
        catch(RemoteException ex)
        {
            ex.printStackTrace();
            throw new AppException(ex);
        }
    }

    /**
     * The ids arrive as one string and go to the agent unparsed; whatever format the agent expects
     * is not checked here.
     */
    public static List getUserNames(String userIDs, RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().getUserNames(serverCon, userIDs);
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    public static List getAvailableProducts(RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().getAvailableProducts(serverCon);
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    public static List getUserAcclPlugTabCapsules(RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().getUserAcclPlugTabCapsules(serverCon);
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    /**
     * Sends the user id and group list to the agent and returns its answer unchanged; the license
     * and access-grant checks below follow the same pattern.
     */
    public static boolean isUserInSecurityGroup(RemoteServerConnection serverCon, Integer userID, List securityGroups)
        throws AppException
    {
        try
        {
            return getAgent().isUserInSecurityGroup(serverCon, userID, securityGroups);
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    public static boolean doesUserHaveLicense(RemoteServerConnection serverCon, Integer userID, List licenseTypes)
        throws AppException
    {
        try
        {
            return getAgent().doesUserHaveLicense(serverCon, userID, licenseTypes);
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    public static boolean doesUserHaveAccessGrant(RemoteServerConnection serverCon, Integer userID, List accessGrants)
        throws AppException
    {
        try
        {
            return getAgent().doesUserHaveAccessGrant(serverCon, userID, accessGrants);
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    /**
     * This and the other instance lookups send this user's own id, so the id must already be set.
     */
    public SecuredFieldsPacket getSecuredFields(RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().loadSecuredUDFields(serverCon, getUserId());
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    public Timestamp getLastLogonDate(RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().getLastLogonDate(serverCon, getUserId());
        }
        catch(RemoteException ex)
        {
            throw new AppException(ex);
        }
    }

    public List getOrgUnits(RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().loadOrgUnits(serverCon, getUserId());
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public List getSecurityGroups(RemoteServerConnection serverCon)
        throws AppException
    {
        try
        {
            return getAgent().loadSecurityGroups(serverCon, getUserId());
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    /**
     * Makes two loads: the user's region, using its code as an integer, then the calendar that
     * region names. getRegion must be non-null, and the loaded region must carry a calendar code.
     */
    public Calendar getRegionalCalendar(RemoteServerConnection rsc)
        throws AppException
    {
        Region reg = (Region)Home.load(regionClass != null ? regionClass : (regionClass = classForName("com.solbevex.core.region.bean.Region")), getRegion().getCodeAsInteger(), rsc);
        Integer regCalId = reg.getCalendar().getCodeAsInteger();
        return (Calendar)Home.load(calendarClass != null ? calendarClass : (calendarClass = classForName("com.solbevex.core.cal.bean.Calendar")), regCalId, rsc);
    }

    /**
     * Loads the user by id, then follows the same region-to-calendar chain, making three Home.load
     * calls in all.
     */
    public static Calendar loadRegionalCalendar(RemoteServerConnection rsc, Integer userID)
        throws AppException
    {
        User u = (User)Home.load(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), userID, rsc);
        return u.getRegionalCalendar(rsc);
    }

    public Region loadRegion(RemoteServerConnection rsc)
        throws AppException
    {
        return (Region)Home.load(regionClass != null ? regionClass : (regionClass = classForName("com.solbevex.core.region.bean.Region")), getRegion().getCodeAsInteger(), rsc);
    }

    /**
     * Loads the user by id and then that user's region, making two loads in total.
     */
    public static Region loadRegion(RemoteServerConnection rsc, Integer userID)
        throws AppException
    {
        User u = (User)Home.load(userClass != null ? userClass : (userClass = classForName("com.solbevex.sc.bean.User")), userID, rsc);
        return u.loadRegion(rsc);
    }

    public OrgUnit getPrimaryOrgUnit(RemoteServerConnection rsc)
        throws AppException
    {
        try
        {
            return getAgent().getPrimaryOrgUnit(rsc, getUserId());
        }
        catch(RemoteException re)
        {
            throw new AppException(re);
        }
    }

    public void setDocumentSaveGroup(DMSDocumentSaveGroup docSaveGroup)
    {
        this.docSaveGroup = docSaveGroup;
    }

    /**
     * While no group is set, each call returns a new empty group that is not stored, so changes to
     * it are lost unless it is passed to setDocumentSaveGroup.
     */
    public DMSDocumentSaveGroup getDocumentSaveGroup()
    {
        if(docSaveGroup == null)
            return new DMSDocumentSaveGroup();
        else
            return docSaveGroup;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the inline
     * cached-class lookups need no try blocks.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
