package com.solbevex.core.arch.oji;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances of BizBeanPropertyMap map the properties of a given bean type
 * to data-bound components, prompts, tooltip tokens, etc.
 *
 */
public class BizBeanPropertyMap {

    /**
     * Constructor with a single access lock.
     *
     * @param tokenPrefix Prefix used when getting the tooltip tokens.
     * @param accessLock The access lock for the entity.
     * @param beanClass The class of the mapped bean.
     */
    public BizBeanPropertyMap(
        int entityID,
        String entityName,
        String compID,
        String tokenPrefix,
        int accessLock,
        Class beanClass) {
        // A single lock is wrapped into a one-element array so every map stores its locks the same
        // way.
        this(entityID, entityName, compID, tokenPrefix, new int[] { accessLock }, beanClass);
    }

    /**
     * Full constructor.
     *
     * @param tokenPrefix Prefix used when getting the tooltip tokens.
     * @param accessLocks The access locks for the entity.
     * @param beanClass The class of the mapped bean.
     */
    public BizBeanPropertyMap(
        int entityID,
        String entityName,
        String compID,
        String tokenPrefix,
        int[] accessLocks,
        Class beanClass) {
        this.entityID = entityID;
        this.entityName = entityName;
        this.compID = compID;
        this.tokenPrefix = tokenPrefix;
        this.accessLocks = accessLocks;
        this.beanClass = beanClass;
    }

    /**
     * Constructor with an empty token prefix.
     */
    public BizBeanPropertyMap(int entityID, String entityName, String compID, int[] accessLocks, Class beanClass) {
        this(entityID, entityName, compID, "", accessLocks, beanClass);
    }

    /**
     * Constructor with an empty token prefix and a single access lock.
     */
    public BizBeanPropertyMap(int entityID, String entityName, String compID, int accessLock, Class beanClass) {
        this(entityID, entityName, compID, "", new int[] { accessLock }, beanClass);
    }

    /**
     * Constructor with no access lock and no bean class.
     */
    public BizBeanPropertyMap(int entityID, String entityName, String compID) {
        // Uses NO_ACCESS_LOCK (-1) and a null bean class, so getBeanDescriptor throws
        // NullPointerException on such a map.
        this(entityID, entityName, compID, "", new int[] { NO_ACCESS_LOCK }, null);
    }

    /**
     * A second info for the same property replaces the map entry but is added to the list again,
     * so getDataInfoCount can be lower than the number the iterator returns.
     */
    public void addInfo(BizBeanPropertyInfo info) {
        pMap.put(info.getProperty(), info);
        pList.add(info);
    }

    public Iterator getDataInfo() {
        return pList.iterator();
    }

    public int getDataInfoCount() {
        return pMap.size();
    }

    public BizBeanPropertyInfo getDataInfo(String property) {
        if (property == null) {
            throw new NullPointerException("Cannot get BizBeanPropertyInfo for null.");
        }
        BizBeanPropertyInfo info = (BizBeanPropertyInfo) pMap.get(property);
        if (info == null) {
            throw new IllegalArgumentException(
                "Property: " + property + ": not found in BizBeanPropertyMap for " + entityName);
        }
        return info;
    }

    /**
     * Will return the BizBeanPropertyInfo that contains this token, or null if one is not found.
     */
    public BizBeanPropertyInfo getDataInfoForToken(String token) {
        // A null token never matches; otherwise the first info in insertion order with an equal
        // token is returned.
        if (token == null) {
            return null;
        }
        for (Iterator it = getDataInfo(); it.hasNext();) {
            BizBeanPropertyInfo info = (BizBeanPropertyInfo) it.next();
            // The info's token must be non-null, or equals throws NullPointerException.
            if (info.getToken().equals(token)) {
                return info;
            }
        }
        return null;
    }

    public Class getBeanClass() {
        return beanClass;
    }

    public BizBeanDescriptor getBeanDescriptor() {
        // The descriptor is built once, from a new instance of the bean class, and cached; the
        // class needs a public no-argument constructor and must be a BizBean.
        if (beanDescriptor == null) {
            try {
                beanDescriptor = ((BizBean) beanClass.newInstance()).getDescriptor();
            } catch (Exception e) {
                e.printStackTrace(System.out);
                throw new IllegalArgumentException(
                    "Could not get descriptor for bean class ["
                        + beanClass.getName()
                        + "]: "
                        + e);
            }
        }
        return beanDescriptor;
    }

    public int getEntityID() {
        return entityID;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getBaseComponentID() {
        return compID;
    }

    public int[] getAccessLocks() {
        return accessLocks;
    }

    public String getTokenPrefix() {
        return tokenPrefix;
    }

    protected BizBeanDescriptor beanDescriptor = null;

    protected int entityID;
    protected String entityName;
    protected String compID;
    protected String tokenPrefix;
    protected Map pMap = new HashMap(16);
    protected List pList = new ArrayList(16);
    protected int[] accessLocks;
    protected Class beanClass;

    public static final int NO_ACCESS_LOCK = -1;

}
