package com.solbevex.dsh.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheFilter;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.cache.ObjectLoader;
import com.solbevex.core.packet.TabTemplatePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLCollator;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.xml.TabTemplateSaxParserHandler;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.sc.bean.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Provides caching on the user's tabs, as well as facility for loading the user's tabs in a
 * page for when the page is requested fresh or if the user's tab list is not cached.
 */
public class UserPageTabAgentImpl implements RemoteUserPageTabAgent, ObjectLoader
{

    // singleton object

    public static final UserPageTabAgentImpl ME = new UserPageTabAgentImpl();

    /**
     * Shared by every caller and rebuilt in place by getTabTemplates and getTabTemplate; each
     * packet's templateID is kept equal to its index in this list, so getTabTemplate can look a
     * template up by position.
     */
    private static List tabTemplates = null;
    /**
     * Created once with the locale of the first connection that sorts, and reused after that, so
     * later sorts follow that first locale whatever the caller's locale is.
     */
    private static TabTemplatePacketComparator tabComparator = null;
    
    public static final String TEMPLATE_DIRECTORY = "conf/tab_templates";


    /**
     * @see com.solbevex.core.cache.ObjectLoader#isCachable(Object, java.lang.Object)
     */
    public boolean isCachable(Object context, Object valueToCache)
    {
        // everything is cachable
        return true;
    }

    /**
     * Will load a list of UserPageTab objects from their pkey
     * @throws AppException 
     */
    public List load(RemoteServerConnection serverCon, List ids) throws AppException
    {
        // Result order matches the id order, which on a cache miss is tab_seq order for the
        // parent.
        List rv = new ArrayList(ids.size());
        for (int i = 0; i < ids.size(); i++)
        {
            // The UserPageTab class is resolved once and kept in userPageTabClass for later calls.
            UserPageTab tab = (UserPageTab)Home.load((userPageTabClass == null ? (userPageTabClass = loadClass("com.solbevex.dsh.bean.UserPageTab")) : userPageTabClass), (Integer)ids.get(i), serverCon);
            rv.add(tab);
        }
        return rv;
    }

    /**
     * Will load a user's tab list into cache if it has not yet been cached, and return the list
     * of UserPageTabs for viewing.
     * 
     * @see RemoteUserPageTabAgent#load(RemoteServerConnection, String, Integer, Integer)
     * @throws AppException 
     */
    public List load(RemoteServerConnection serverCon, String parentType, Integer parentID, Integer pageID) throws AppException
    {
        try
        {
            Cache c = getUPTListCache();
            // Cache key has the form parentID-pageID-parentType, for example "12-3-USER";
            // load(Object[], Object, Cache) splits keys on the first two '-' characters, so the
            // parts must keep this order.
            List ids = (List)c.get(("" + parentID + "-" + pageID + "-" + parentType), serverCon);
            return load(serverCon, ids);
        } catch (CacheException ce)
        {
            throw new AppException(ce);
        }
    }

    /**
     * Flushes all cached UserPageTabs along with all cached lists of tabs
     * @throws AppException 
     */
    public void flushListCache() throws AppException
    {
        getUPTListCache().removeAll();
        UserPageTabDBAdapterImpl.ME.getCache().removeAll();
    }

    public void flushListCache(Integer userPageTabId) throws AppException
    {
        // Drops every cached id list that holds this tab id, then the tab itself, so no list keeps
        // pointing at a tab that is no longer cached.
        getUPTListCache().processByFilter(new UPTLDropper(userPageTabId));
        UserPageTabDBAdapterImpl.ME.getCache().remove(userPageTabId);
    }

    /**
     * Each parent id gives one list key with the same pageID and parentType; an empty array
     * removes nothing. alsoFlushUPT also drops the matching UserPageTab objects.
     */
    public void flushListCache(String parentType, Integer[] parentIDs, Integer pageID, boolean alsoFlushUPT)
        throws AppException
    {
        //this will delete the lists from cache that are associated with
        // the parentID, page & parent type
        Cache c = getUPTListCache();
        for (int i = 0; i < parentIDs.length; i++)
        {
            c.remove("" + parentIDs[i] + "-" + pageID + "-" + parentType);
        }
        if (alsoFlushUPT)
        {
            // the True arg means also flush out the UPT object cache
            UserPageTabDBAdapterImpl.ME.getCache().processByFilter(new UPTDropper(parentType, parentIDs, pageID));
        }
    }
    
    
    /**
     * This will return a List of TabTemplatePacket objects that are found in the conf directory
     * of the app server.
     * @param rsc
     * @param presentationKey
     * @return List of TabTemplatePacket objects the user can access.
     */
    public synchronized List getTabTemplates (RemoteServerConnection rsc, String presentationKey) throws AppException
    {
        List listOfTemplates = new ArrayList();
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc;

        try
        {
            boolean needLoad = false;
            // A null list means templates were never read, so the directory check below is skipped
            // and everything is parsed.
            if (tabTemplates == null) needLoad = true;
            String formattedPath = StringUtils.formatPath(Server.getStringServerProperty("BASE_PATH") + TEMPLATE_DIRECTORY);
            File templateDir = new File(formattedPath);
            if (!templateDir.isDirectory() || !templateDir.canRead())
            {
                // A missing or unreadable template directory gives null, not an empty list, so
                // callers must handle null.
                return null;
            }
            String[] templateList = templateDir.list();
            if (templateList.length == 0)
            {
                return null;
            }
            // The cached list is rebuilt when the number of directory entries differs from the
            // cached count, or when any cached file is gone or has a new modification time.
            // Entries that are not .xml also count toward the length.
            if (!needLoad)
            {
                // Let's see if I need a load.
                if (templateList.length != tabTemplates.size())
                {
                    needLoad = true;
                }
                else
                {
                    for(int i=0; i<tabTemplates.size(); i++)
                    {
                        TabTemplatePacket pack = (TabTemplatePacket) tabTemplates.get(i);
                        if(pack.getFileName().endsWith(".xml"))
                        {
                            File templateFile = new File(templateDir.getPath() + File.separatorChar +
                                                      pack.getFileName());
                            if (templateFile.exists() && templateFile.canRead())
                            {
                                if(templateFile.lastModified() != pack.getLastModified())
                                {
                                    // The template has been modified since we last read it, let's
                                    // re-parse this.
                                    needLoad = true;
                                    break;
                                }
                            }
                            else
                            {
                                // little strange, we thought there was a file in there, but found
                                // that there isn't.  let's try and load them again.
                                needLoad = true;                                
                                break;
                            }
                        }
                    }
                }
            }
            if (needLoad)
            {
                // We need to load tabs in...

                tabTemplates = new ArrayList();
                File templateFile;
        
                for(int i=0; i<templateList.length; i++)
                {                   
                    if(templateList[i].endsWith(".xml"))
                    {
                        templateFile = new File(templateDir.getPath() + File.separatorChar +
                                                  templateList[i]);
                        if(!templateFile.isDirectory() &&
                            templateFile.canRead())
                        {
                            TabTemplatePacket templatePacket = parseTabTemplate(templateFile);
                            // A provisional id; sortTabTemplates renumbers every template by
                            // sorted position.
                            templatePacket.setTemplateID(i);

                            tabTemplates.add(templatePacket);
                        }
                    }
                }
            }
            
            // Let's sort this list.
            sortTabTemplates(tabTemplates, serverCon);
            
            // Let's take this list, and check the permissions and license for each template. 
            for(int i=0; i<tabTemplates.size(); i++)
            {
                // Access is checked per call against the cached list; the cached list itself is
                // never filtered.
                if (canUserAccessTemplate(serverCon, (TabTemplatePacket)tabTemplates.get(i)))
                {
                    listOfTemplates.add((TabTemplatePacket)tabTemplates.get(i));
                }
            }
            return listOfTemplates;
        }
        catch(AppException ae)
        {
            throw ae;
        }
    }
    
    /**
     * Returns the requested tabTemplate by templateID, this allows no one to go 
     * around a call into getTabTemplates() to get a template
     * @param rsc
     * @param presentationKey
     * @param templateID
     * @throws AppException
     */
    public synchronized TabTemplatePacket getTabTemplate(RemoteServerConnection rsc, String presentationKey, int templateID)
        throws AppException
    {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) rsc; 

        // Templates are only read by getTabTemplates, so that call must come before this one.
        if(tabTemplates == null)
        {
            throw new AppException(20, "Templates not loaded");
        }
        
        String formattedPath = StringUtils.formatPath(Server.getStringServerProperty("BASE_PATH") + TEMPLATE_DIRECTORY);
        File templateDir = new File(formattedPath);
        if (!templateDir.isDirectory() || !templateDir.canRead())
        {
            return null;
        }
        
        String[] templateList = templateDir.list();
        
        if(templateList.length == 0)
        {
            return null;
        }
        
        // A negative id is not caught here; list.get then throws IndexOutOfBoundsException.
        if (templateID > (tabTemplates.size() - 1))
        {
            throw new AppException("KEXP_Messages", "AUDIT_INFO_NOT_MATCHED");
        }
        
        TabTemplatePacket templatePacket = (TabTemplatePacket) tabTemplates.get(templateID);
        
        boolean found = false;        
        // Now we know that our tab template exists, but we need to make sure
        // that the file hasn't been changed since we last found it.
        // Check to see if our file is still in the template directory.
        for(int i=0; i<templateList.length; i++)
        {
            if(templatePacket.getFileName().equals(templateList[i]))
            {
                // Let's check the last modified date to see if this template has been updated
                // on disk, if so, we'll need to re-parse this file
                File templateFile = new File(templateDir.getPath() + File.separatorChar +
                                             templateList[i]);
                if(!templateFile.isDirectory() &&
                    templateFile.canRead())
                {
                    // A changed file is parsed again in place; the list is then re-sorted, so the
                    // returned packet's id may change from the one asked for.
                    if(templatePacket.getLastModified() != templateFile.lastModified())
                    {
                        // Re-parse this file and replace the current one in the templates
                        // array
                        templatePacket = parseTabTemplate(templateFile);
                        templatePacket.setTemplateID(templateID);
                        tabTemplates.set(templateID, templatePacket);
                        
                        // I made a change, now lets sort them again.
                        sortTabTemplates(tabTemplates, serverCon);                        
                    }
                    found = true;
                    break;
                }
            }
        }
        // The same error is used for an unknown file, a stale id and denied access, so the caller
        // cannot tell these cases apart.
        if(!found)
        {
            throw new AppException("KEXP_Messages", "AUDIT_INFO_NOT_MATCHED");
        }
        if (!canUserAccessTemplate(serverCon, templatePacket))
        {
            throw new AppException("KEXP_Messages", "AUDIT_INFO_NOT_MATCHED");
        }
        return templatePacket;
    }
    
    /**
     * This method will take a TabTemplatePacket and check to see if the user contained in the serverCon
     * can access that tab.  
     * @param serverCon
     * @param templatePacket
     * @return boolean value representing whether the user can access this tab.
     */
    private static boolean canUserAccessTemplate(ServerConnectionImpl serverCon, TabTemplatePacket templatePacket) throws AppException
    {
        ArrayList securityGroups = templatePacket.getSecurityGroups();
        ArrayList licenseTypes = templatePacket.getLicenseTypes();
        ArrayList accessGrants = templatePacket.getAccessGrants();
        boolean checkLicense = true;
        boolean checkSecurity = true;
        boolean checkAccessGrant = true;
        // Each configured restriction must pass: license, then access grant, then security group.
        // Once one check fails, the later ones are skipped.
        boolean canAccess = true;
        
        if (licenseTypes == null || licenseTypes.size() == 0)
        {
            checkLicense = false;
        }
        if (accessGrants == null || accessGrants.size() == 0)
        {
            checkAccessGrant = false;
        }
        if (securityGroups == null || securityGroups.size() == 0)
        {
            checkSecurity = false;
        }
        
        // An empty or null list means no restriction of that kind.
        if (!checkLicense && !checkAccessGrant && !checkSecurity)
        {
            // there are no restrictions on this template, so everyone gets to see it!
            return true;
        }        
        if (checkLicense)
        {
            canAccess = User.doesUserHaveLicense(serverCon, serverCon.getUserID(),
                    licenseTypes);
            
        }
        if (checkAccessGrant && canAccess)
        {
            canAccess = User.doesUserHaveAccessGrant(serverCon, serverCon.getUserID(),
                    accessGrants);            
        }
        if (checkSecurity && canAccess)
        {
            canAccess = User.isUserInSecurityGroup(serverCon, serverCon.getUserID(),
                    securityGroups);
            
        }
        return canAccess;        
    }
    
    /**
     * Sorts the templates by name and renumbers their template IDs.
     * @param tabs
     * @param serverCon
     */
    private static void sortTabTemplates(List tabs, ServerConnectionImpl serverCon)
    {
        if(tabComparator == null)
        {
            tabComparator = new TabTemplatePacketComparator(LocaleUtil.getLocale(serverCon));
        }
        // IDs are set again after sorting so that each templateID equals the index used by
        // getTabTemplate.
        CLSortMethods.sort(tabs, tabComparator);
        for(int i=0; i<tabs.size(); i++)
        {
            // Renumber the templates so their IDs match their position in the sorted list.
            TabTemplatePacket pack = (TabTemplatePacket)tabs.get(i);
            pack.setTemplateID(i);
        }
    }

    /**
     * This will parse the Tab Template, no caching is done here, it will always load the
     * template from disk
     * @param templateFile
     * @throws AppException
     */
    private static TabTemplatePacket parseTabTemplate(File templateFile) throws AppException
    {
        try
        {
            FileInputStream fis = new FileInputStream(templateFile);
            InputSource source = new InputSource(fis);
            TabTemplateSaxParserHandler saxTemplateHandler = new TabTemplateSaxParserHandler();

            XMLReader xmlReader = XMLReaderFactory
                .createXMLReader("org.apache.xerces.parsers.SAXParser");
            // Do not resolve external entities
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            xmlReader.setContentHandler(saxTemplateHandler);
            xmlReader.setDTDHandler(saxTemplateHandler);
            xmlReader.setErrorHandler(saxTemplateHandler);
            xmlReader.parse(source);
            // The stream is only closed when parsing succeeds; on an exception it stays open.
            fis.close();
            TabTemplatePacket tab = saxTemplateHandler.getTab();
            tab.setFileName(templateFile.getName());
            // The stored modification time is later compared with the file's own time to see
            // whether the template changed.
            tab.setLastModified(templateFile.lastModified());
            return tab;
        }
        catch (SAXException ioe)
        {
            throw new AppException(ioe);
        }
        catch (IOException ioe)
        {
            throw new AppException(ioe);
        }
    }

    /**
     * The load method to populate the cache on a cache miss.
     */
    public Object[] load(final Object[] keys, Object context, Cache cache)
        throws CacheException
    {
        // All keys in one batch are assumed to share the pageID and parentType of the first key;
        // only the parent id is read from the later keys.
        final ServerConnectionImpl serverCon = (ServerConnectionImpl)context;
        Integer pageId = null;
        String parentType = null;

        QueryRequest req = new QueryRequest();
        req.addSQL("SELECT user_page_tab_id, parent_id  "
                        + " FROM knta_user_page_tabs "
                        + " WHERE page_id = ? "
                        + "   AND parent_type_code = ? "
                        + "   AND parent_id IN (");
        for (int i = 0; i < keys.length; i++)
        {
            String key = (String)keys[i];
            int pos1 = key.indexOf('-');
            if (i == 0)
            {
                int pos2 = key.indexOf('-', pos1 + 1);
                // A key without two '-' characters fails with CacheException. A non-numeric part
                // throws NumberFormatException instead.
                if (pos1 == -1 || pos2 == -1)
                    throw new CacheException("Malformed key: " + key);
                pageId = new Integer(key.substring(pos1 + 1, pos2));
                parentType = key.substring(pos2 + 1);

                req.addParameter(pageId);
                req.addParameter(parentType);
            }
            
            Integer parentId = new Integer(key.substring(0, pos1));
            
                           
            // Bind the parent ids when there are few of them,
            // otherwise write them into the IN clause.
            if(keys.length < 15)
            {
                req.addSQL("?" + (i == keys.length - 1 ? "" : ","));
                req.addParameter(parentId);
            }
            else
            {
                req.addSQL("" + parentId + (i == keys.length - 1 ? "" : ","));
            }
        }
        req.addSQL(") ORDER BY parent_id, tab_seq ASC");
        QueryResult res;
        try
        {
            res = QueryAgent.executeQuery(serverCon, req);
        }
        catch (AppException ex)
        {
            throw new CacheException("Load failed", ex);
        }

        // With one key every row belongs to that parent, so ids are collected in query order
        // without grouping.
        if (keys.length == 1)
        {
            // special case when getting results for one item tab list
            List v = new ArrayList(res.getRowCount());
            for (int i = 0; i < res.getRowCount(); i++)
                v.add(res.getInteger(0, i));
            return new Object[] {v};
        }
        
        // otherwise go ahead and make a list for EVERY parentId present!
        
        Map uptLists = new HashMap();
        for (int i = 0; i < res.getRowCount(); i++)
        {
            Integer tabId = res.getInteger(0, i);
            Integer parentId = res.getInteger(1, i);
            // Rebuilds the key in the same format as the request keys, so the map lookups below
            // match.
            String key = ("" + parentId + "-" + pageId + "-" + parentType);
            List v = (List)uptLists.get(key);
            if (v == null)
                uptLists.put(key, v = new ArrayList(5));
            v.add(tabId);
        }
        Object[] rv = new Object[keys.length];
        for (int i = 0; i < keys.length; i++)
            rv[i] = uptLists.containsKey(keys[i]) ? uptLists.get(keys[i]) : new ArrayList(0);
        return rv;
    }

    /**
     * Drops lists of UserPageTab id's that contain the specified UPT id
     */
    public static final class UPTLDropper implements CacheFilter
    {

        public Integer uptId;


        protected UPTLDropper(Integer uptId)
        {
            this.uptId = uptId;
        }

        public boolean processItem(Object o)
        {
            // Cache items are expected to be List objects of Integer tab ids; returning true drops
            // the item.
            List a = (List)o;
            int len = a.size();
            for (int i = 0; i < len; i++)
                if (uptId.equals(a.get(i)))
                    return true;
            return false;
        }
    }

    /**
     * Drops UserPageTab objects whose parent, page and parent type match one of the flushed keys
     */
    public static final class UPTDropper implements CacheFilter
    {

        public Set keysToFlush;


        protected UPTDropper(String parentType, Integer[] parentIDs, Integer pageID)
        {
            // Keys use the same parentID-pageID-parentType format as the list cache.
            keysToFlush = new HashSet(parentIDs.length);
            for (int i = 0; i < parentIDs.length; i++)
                keysToFlush.add("" + parentIDs[i] + "-" + pageID + "-" + parentType);
        }

        public boolean processItem(Object o)
        {
            UserPageTab t = (UserPageTab)o;
            // A tab is dropped when its own parent, page and type form one of the flushed keys.
            return keysToFlush.contains("" + t.getParentId() + "-" + t.getPageId() + "-" + t.getParentTypeCode());
        }
    }


    /**
     * This is the helper cache that is the LIST of UPT IDS for the Parent Object
     */
    private static Cache getUPTListCache() throws AppException
    {
        // Throws when the "userpagetab-list" region is not set up in the cache manager.
        Cache c = CacheManager.getDefault().getCache("userpagetab-list");
        if (c == null)
            throw new AppException(ResourceUtil.getMessage("KNTA_Messages",
                "MISSING_CACHE_REGION"), new String[] {"userpagetab-list"});
        return c;
    }

    static Class userPageTabClass;

    /**
     * Resolves a class by its name.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class becomes an Error, so it is not caught by AppException handlers.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private static class TabTemplatePacketComparator implements Comparator
    {
       private CLCollator collator;

        public TabTemplatePacketComparator(Locale locale)
        {
            collator = new CLCollator(locale);
        }

        public int compare(Object o1, Object o2) 
        {
            TabTemplatePacket pack1 = (TabTemplatePacket) o1;
            TabTemplatePacket pack2 = (TabTemplatePacket) o2;

            // Names are compared with the locale collator, not by raw string order.
            return collator.compare(pack1.getName(), pack2.getName());
        }
    }
    
}
