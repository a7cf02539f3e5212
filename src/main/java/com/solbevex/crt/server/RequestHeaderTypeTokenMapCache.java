/*
 * Builds and caches, per request header type, a table that maps parameter tokens to
 * SearchFieldPacket search-field descriptions, plus a fixed table for the default key "-1".
 * loadFromSource builds the table in one of two ways: from hard-coded header fields, or by loading
 * the header type and walking its fields. update then moves the header type's last update
 * timestamp out of the table and onto the CacheElement. isStale compares that stored time with the
 * header type's current one to decide whether a reload is needed. One shared instance is handed
 * out by getInstance, and loading and staleness checks share the lazily resolved RequestHeaderType
 * class.
 */
package com.solbevex.crt.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.CacheElement;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.util.CRTUtils;
import com.solbevex.ex.util.ExpressUtils;

import java.sql.Timestamp;
import java.util.Hashtable;

/**
 * This class reads the general search fields.
 *
 */
public class RequestHeaderTypeTokenMapCache extends BaseCacheManager
{

  protected static Logger logger  = LogManager.getLogger("com.solbevex.crt.requestHeaderType");
  
  /**
   * Key under which loadFromSource stores the header type's last update timestamp; update removes
   * it again, so it must not match a real parameter token.
   */
  protected static final String ENTITY_LAST_UPDATE_DATE_FOR_CACHE = "ENTITY_LAST_UPDATE_DATE_FOR_CACHE";
  
  /**
   * Key for the fixed default header table, compared by String equality, so an Integer -1 key does
   * not match it and is loaded as a header type instead.
   */
  public static final String DEFAULT_HEADER_ID = "-1";
  
  /**
   * Created eagerly when the class is initialised, so the constructor's property reads happen at
   * that point.
   */
  protected static RequestHeaderTypeTokenMapCache cacheInstance = new RequestHeaderTypeTokenMapCache();

  protected RequestHeaderTypeTokenMapCache()
  {
    // A size of zero or less disables the cache, and the timeout property is then never read.
    limit = Server.getIntServerProperty("REQUEST_TYPE_CACHE_SIZE");
    enabled = (limit > 0);
    staleCheckInterval = 1;
    timeOutSec = 3600; // If properties read error then cache for 1 hour.

    if (enabled)
    {
      try
      {
        // If this property read throws, timeOutSec keeps the 3600-second default set above.
        timeOutSec = Server.getIntServerProperty("REQUEST_TYPE_CACHE_TIMEOUT");
      }
      catch (Exception ignore)
      {
      }
    }
  }

  /**
   * @see com.solbevex.core.server.BaseCacheManager#getName()
   */
  public String getName()
  {
    return ResourceUtil.getValue("KNTA_Resources", "REQUEST_HEADER_TYPE_SEARCH_FIELD.TXT");
  }

  /**
   * @see com.solbevex.core.server.BaseCacheManager#getType()
   */
  public Integer getType()
  {
    return new Integer(6);
  }

  /**
   * Resolved on first use by loadFromSource or isStale through loadClass and reused afterwards.
   */
  static Class requestHeaderTypeClass = null;

  /**
   * @see com.solbevex.core.server.BaseCacheManager#loadFromSource(ServerConnectionImpl, Object)
   */
  public Object loadFromSource(ServerConnectionImpl serverCon, Object key) throws AppException
  {
    // The default key needs no database access: it returns 18 fixed header fields whose columns
    // come from CRTUtils.requestHdrTokenColumnHash and whose prompts come from KNTA_Resources.
    if (DEFAULT_HEADER_ID.equals(key)) 
    {
      Hashtable defaultHeader = new Hashtable();
      defaultHeader.put("REQUEST_ID", new SearchFieldPacket("REQUEST_ID","H_",CRTUtils.requestHdrTokenColumnHash.get("REQUEST_ID").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "REQ_NO.TXT"),true));      
      defaultHeader.put("REQUEST_TYPE_ID",new SearchFieldPacket("REQUEST_TYPE_ID","H_",CRTUtils.requestHdrTokenColumnHash.get("REQUEST_TYPE_ID").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE.TXT"),true));
      defaultHeader.put("STATUS_ID",new SearchFieldPacket("STATUS_ID","H_",CRTUtils.requestHdrTokenColumnHash.get("STATUS_ID").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "STATUS.TXT"),true));
      defaultHeader.put("PRIORITY_CODE",new SearchFieldPacket("PRIORITY_CODE","H_",CRTUtils.requestHdrTokenColumnHash.get("PRIORITY_CODE").toString(),"HEADER", 2, "",ResourceUtil.getValue("KNTA_Resources", "PRIORITY.TXT"),false));
      defaultHeader.put("ASSIGNED_TO_USER_ID",new SearchFieldPacket("ASSIGNED_TO_USER_ID","H_",CRTUtils.requestHdrTokenColumnHash.get("ASSIGNED_TO_USER_ID").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_TO.TXT"),false));
      defaultHeader.put("ASSIGNED_TO_GROUP_ID",new SearchFieldPacket("ASSIGNED_TO_GROUP_ID","H_",CRTUtils.requestHdrTokenColumnHash.get("ASSIGNED_TO_GROUP_ID").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_TO_GROUP.TXT"),false));
      defaultHeader.put("CREATED_BY",new SearchFieldPacket("CREATED_BY","H_",CRTUtils.requestHdrTokenColumnHash.get("CREATED_BY").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "CREATED_BY.TXT"),true));
      defaultHeader.put("REQUEST_SUB_TYPE_ID",new SearchFieldPacket("REQUEST_SUB_TYPE_ID","H_",CRTUtils.requestHdrTokenColumnHash.get("REQUEST_SUB_TYPE_ID").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "REQUEST_SUB_TYPE.TXT"),false));
      defaultHeader.put("DEPARTMENT_CODE",new SearchFieldPacket("DEPARTMENT_CODE","H_",CRTUtils.requestHdrTokenColumnHash.get("DEPARTMENT_CODE").toString(),"HEADER", 2, "",ResourceUtil.getValue("KNTA_Resources", "DEPARTMENT.TXT"),false));
      defaultHeader.put("APPLICATION",new SearchFieldPacket("APPLICATION","H_",CRTUtils.requestHdrTokenColumnHash.get("APPLICATION").toString(),"HEADER", 2, "",ResourceUtil.getValue("KNTA_Resources", "APPLICATION.TXT"),false));
      defaultHeader.put("WORKFLOW_ID",new SearchFieldPacket("WORKFLOW_ID","H_",CRTUtils.requestHdrTokenColumnHash.get("WORKFLOW_ID").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "WORKFLOW.TXT"),true));
      defaultHeader.put("REQUEST_GROUP_CODE",new SearchFieldPacket("REQUEST_GROUP_CODE","H_",CRTUtils.requestHdrTokenColumnHash.get("REQUEST_GROUP_CODE").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "REQUEST_GROUP.TXT"),false));
      defaultHeader.put("CONTACT_NAME_ID",new SearchFieldPacket("CONTACT_NAME_ID","H_",CRTUtils.requestHdrTokenColumnHash.get("CONTACT_NAME_ID").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "CONTACT_PROMPT.TXT"),false));
      defaultHeader.put("COMPANY",new SearchFieldPacket("COMPANY","H_",CRTUtils.requestHdrTokenColumnHash.get("COMPANY").toString(),"HEADER", 4, "",ResourceUtil.getValue("KNTA_Resources", "COMPANY_NAME.TXT"),false));
      defaultHeader.put("DESCRIPTION",new SearchFieldPacket("DESCRIPTION","H_",CRTUtils.requestHdrTokenColumnHash.get("DESCRIPTION").toString(),"HEADER", 1, "",ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION.TXT"),true));
      
      defaultHeader.put("ENTITY_LAST_UPDATE_DATE",new SearchFieldPacket("ENTITY_LAST_UPDATE_DATE","H_",CRTUtils.requestHdrTokenColumnHash.get("ENTITY_LAST_UPDATE_DATE").toString(),"HEADER", 7, "",ResourceUtil.getValue("KNTA_Resources", "LAST_UPDATED.TXT"),true));
      defaultHeader.put("CREATION_DATE",new SearchFieldPacket("CREATION_DATE","H_",CRTUtils.requestHdrTokenColumnHash.get("CREATION_DATE").toString(),"HEADER", 7, "",ResourceUtil.getValue("KNTA_Resources", "CREATION_DATE_COLUMN_LABEL.TXT"),true));
      defaultHeader.put("PERCENT_COMPLETE",new SearchFieldPacket("PERCENT_COMPLETE","H_",CRTUtils.requestHdrTokenColumnHash.get("PERCENT_COMPLETE").toString(),"HEADER", 1, "",ResourceUtil.getValue("KNTA_Resources", "PERCENT_COMPLETE_COLUMN_LABEL.TXT"),true));
      
      // No ENTITY_LAST_UPDATE_DATE_FOR_CACHE entry is added to this table, so update caches it
      // without an update time.
      return defaultHeader;
    }
    Field field = null;
    String column = null;
    String token = null;
    String prompt = null;
    String parameterTableName = null;
    String parameterColumnName = null;
    String parameterVisibleColumnName = null;

    int compType = -1;

    SearchFieldPacket sfp = null;
    Hashtable tokenParamCache = new Hashtable();

    // Keys may arrive as Integer or numeric String; any other type fails the cast, and a
    // non-numeric String throws NumberFormatException.
    Integer intKey;
    if (key instanceof Integer)
      intKey = (Integer)key;
    else
      intKey = Integer.valueOf((String)key);
    // The header type loaded here supplies both the fields for the table and, below, the timestamp
    // used for staleness.
    RequestHeaderType headerType = (RequestHeaderType)Home.load(requestHeaderTypeClass == null ? requestHeaderTypeClass = loadClass("com.solbevex.crt.bean.RequestHeaderType") : requestHeaderTypeClass, intKey, serverCon);
    BizBeanCollection headerFields = headerType.getFields();
    for (int i = 0; i < headerFields.size(); i++)
    {
      field = (Field)headerFields.get(i);

      compType = field.getComponentType().getCodeAsInteger().intValue();
      token = field.getParameterToken();
      // CONTACT_NAME is renamed to CONTACT_NAME_ID before the column lookup, so the entry is
      // stored under the same key the default table uses.
      if (token.equals("CONTACT_NAME"))
        token = "CONTACT_NAME_ID";
      // Null when the token has no header column; the field can still qualify below through its
      // parameter table.
      column = (String)CRTUtils.requestHdrTokenColumnHash.get(token);

      prompt = field.getDisplayablePrompt();
      Integer sourceParameterSetId = field.getSourceParameterSetId();
      parameterTableName = field.getParameterTableName();
      parameterColumnName = field.getParameterValueColName();
      parameterVisibleColumnName = field.getParameterVisValueColName();
      // For this parameter set the value and visible columns come from the field's column number
      if (sourceParameterSetId.intValue() == 906)
      {
        // For example, column number 3 gives value column "3" and visible column "VISIBLE_3".
        parameterColumnName = String.valueOf(field.getParameterColumnNumber());
        parameterVisibleColumnName = "VISIBLE_" + parameterColumnName;
      }
      // A field with no header column, and without both a parameter table and a value column, is
      // skipped and gets no entry.
      if (column != null || (parameterTableName != null && parameterColumnName != null))
      {
        // Component type 7 is refined from the field's validation formats, where a missing format
        // counts as "NONE": both present gives 100, only a time gives 101, and a date alone or
        // neither keeps 7.
        if (compType == 7)
        {
          CodeString dateCS = field.getValidation(serverCon).getDateFormat();
          CodeString timeCS = field.getValidation(serverCon).getTimeFormat();

          String dateFormat = dateCS == null ? "NONE" : dateCS.getCodeAsString();
          String timeFormat = timeCS == null ? "NONE" : timeCS.getCodeAsString();

          boolean hasDate = true;
          boolean hasTime = true;
          if (dateFormat.equals("NONE"))
            hasDate = false;
          if (timeFormat.equals("NONE"))
            hasTime = false;

          // date-and-time and time-only fields use their own search types
          if (hasDate && hasTime)
            compType = 100;
          else if (hasTime) compType = 101;
        }

        // Packets are keyed by the possibly renamed token, so a later field with the same token
        // replaces an earlier one.
        sfp = new SearchFieldPacket(token, "H_", column, "HEADER", compType, "", prompt, parameterTableName, parameterColumnName, parameterVisibleColumnName,
            field.isVisibleToAll(), sourceParameterSetId, field.isMulti(), field.getValidation(serverCon).getDataMask());
        // Compares the field's own token, so REQUEST_ID fields are shown in search results
        // whatever ExpressUtils decides.
        sfp.setSearchResultsDisplayable(ExpressUtils.isFieldSearchResultsDisplayable(field) || field.getParameterToken().equals("REQUEST_ID"));

        tokenParamCache.put(token, sfp);
      }
    }
    
    // Added for every header type, replacing any ENTITY_LAST_UPDATE_DATE entry the loop produced.
    tokenParamCache.put("ENTITY_LAST_UPDATE_DATE",new SearchFieldPacket("ENTITY_LAST_UPDATE_DATE","H_",CRTUtils.requestHdrTokenColumnHash.get("ENTITY_LAST_UPDATE_DATE").toString(),"HEADER", 7, "",ResourceUtil.getValue("KNTA_Resources", "LAST_UPDATED.TXT"),true));
    // Carries the header type's last update time to update, which takes it out of the table before
    // caching.
    tokenParamCache.put(ENTITY_LAST_UPDATE_DATE_FOR_CACHE,headerType.getEntityLastUpdateDate());
    
    return tokenParamCache;
  }

  /**
   * Gets the instance attribute of the RequestHeaderTypeTokenMapCache class
   *
   * @return The instance value
   */
  public static RequestHeaderTypeTokenMapCache getInstance()
  {
    return cacheInstance;
  }

  public boolean isStale(ServerConnectionImpl serverCon, Object key, CacheElement obj)
  {
    // No cached element means a reload is needed; the default table never goes stale because it
    // does not depend on a header type.
    if (obj == null)
      return true;        
    if (DEFAULT_HEADER_ID.equals(key)) return false;
    
    Integer intKey;
    if (key instanceof Integer)
      intKey = (Integer)key;
    else
      intKey = Integer.valueOf((String)key);
    
    try
    {
      // Prefers the header type update time stored by update and falls back to the element's load
      // time. For example, a stored time of 1000 against a current update date of 1500 is stale,
      // while 1500 against 1500 is not.
      long loadTime = obj.getEntityLastUpdateTime() > 0?obj.getEntityLastUpdateTime():obj.getLoadTime();
      RequestHeaderType headerType = (RequestHeaderType)Home.load(requestHeaderTypeClass == null ? (requestHeaderTypeClass = loadClass("com.solbevex.crt.bean.RequestHeaderType")) : requestHeaderTypeClass, intKey, serverCon);
      // A header type that no longer loads counts as stale.
      if (headerType == null)
        return true;
      long lastUpdateDate = headerType.getEntityLastUpdateDate().getTime();
      return loadTime < lastUpdateDate;
    }
    catch (AppException ae)
    {
      // Load failures are logged and reported as stale rather than propagated.
      logger.log(LogLevel.ERROR,ae);
      return true;
    }
  }
  protected void update(Object key, Object item)
  {
    // Zero means no timestamp was found; the element is then created without an update time, and
    // isStale falls back to its load time.
    long lastUpdateDate = 0;
    // the last update date is moved from the table onto the cache element
    if (item instanceof Hashtable) {
      Hashtable t = (Hashtable)item; 
      Timestamp timestamp = (Timestamp)t.get(ENTITY_LAST_UPDATE_DATE_FOR_CACHE);
      if (timestamp != null) {
        lastUpdateDate = timestamp.getTime();
        // Removing the entry leaves only token-to-packet mappings in the cached table.
        t.remove(ENTITY_LAST_UPDATE_DATE_FOR_CACHE);
      }
    }
    getCache().put(key, lastUpdateDate == 0?new CacheElement(item) : new CacheElement(item, lastUpdateDate));
    // Records the key in the cache's LRU list after storing the element.
    updateLRUList(key);
  }
  
  /**
   * Turns a missing class into an unchecked NoClassDefFoundError, so callers need not handle
   * ClassNotFoundException.
   */
  static Class loadClass(String className)
  {
    try
    {
        return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
}
  
}
