package com.solbevex.core.arch;

import com.solbevex.core.util.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * It contains all the metadata associated with a BizObject.  It also contains a reference
 * to the corresponding DataBeanMetaData.  The primary constructor takes a DataBeanDescriptor
 * as it's sole argument.  It is setup to include all the DataProperties from the DataBeanDescriptor
 * by default.  Some properties can be marked as not being BizBeanProperties form the corresponding
 * BizBeanDescriptor in which the DataBeanProperty is not loaded/saved.
 * <p>
 * By subclassing, you may override the isProperty(..) and getPropertyInfo(..) methods in order to extend
 * your Biz entity with virtual fields.  You should also override the other methods for scalar and indexed
 * properties in this case.
 */
public class BizBeanDescriptor implements Singleton
{
  /**
   * Metadata for one BizBean type. Property sets, child descriptors and action lists are filled
   * while the descriptor is built and then only read.
   */
  protected DataBeanDescriptor dataBeanDesc;
  /**
   * Contains the various Children of this BizObject.
   */
  protected Map children = null;
  /**
   * A list of actions to call before any loading operation of this bean is executed.
   */
  protected List preloadActions = null;
  /**
   * A list of actions to call after any loading operation of this bean is executed.
   */
  protected List postloadActions = null;
  /**
   * A list of actions to call before any saving operation of this bean is executed.
   */
  protected List presaveActions = null;
  /**
   * A list of actions to call after any saving operation of this bean is executed.
   */
  protected List postsaveActions = null;
  /**
   * A map of child name -> load action.
   */
  protected Map loadActions = null;
  /**
   * A map of child name -> save action.
   */
  protected Map saveActions = null;
  /**
   * This map contains dependencies between children that might not otherwise be obvious without identifying
   * potentially a preaction on both children.
   * <p>Key = childName (String) Value = String[] of child names that this child depends on.
   */
  protected Map loadOrderDependencies = null;
  /**
   * This map contains dependencies between children that might not otherwise be obvious without identifying
   * potentially a preaction on both children.
   * <p>Key = childName (String) Value = String[] of child names that this child depends on.
   */
  protected Map saveOrderDependencies = null;
  /** 
   * This contains the fullClassName to use for when this beanClass is being traversed
   * and an ActionAdapter is needed.
   */
  protected String actionAdapterName = null;
  /**
   * Filled on the first successful getActionAdapterClass call. A failed lookup leaves it null, so
   * the lookup is retried on every later call.
   */
  protected Class cachedActionAdapterClass = null;
  
  /**
   * If this is a bizObject, then isBizObj should be set to true
   */
  protected boolean isBizObj;
  
  /**
   * The default/user Id property.  Not needed for all classes but only those that need to store a reference to a user.
   */
  protected String userIdProperty;
  
  /**
   * Names of data bean properties that the BizBean manages. It starts as every property, and
   * excludeDataBeanProperty removes names from it.
   */
  protected Set bizProperties;
  /**
   * Property name to token. By default the token is the name of the first DataField of each scalar
   * property.
   */
  protected Map bizPropertyTokens;

  protected List cachedScalarProperties;
  protected List cachedIndexedProperties;
  protected String cachedBeanClassName;
  protected Class cachedBeanClass;

  public BizBeanDescriptor(DataBeanDescriptor dataBeanDesc)
  {
    this.dataBeanDesc = dataBeanDesc;

    // The set is sized to the property count, since every data bean property starts out as a biz
    // property.
    bizProperties = new HashSet(dataBeanDesc.getPropertyCount());
    children = new HashMap();
    preloadActions = new ArrayList();
    postloadActions = new ArrayList();
    presaveActions = new ArrayList();
    postsaveActions = new ArrayList();
    loadActions = new HashMap();
    saveActions = new HashMap();
    loadOrderDependencies = new HashMap();
    saveOrderDependencies = new HashMap();
    
    for (Iterator it = dataBeanDesc.iteratePropertyNames(); it.hasNext();)
    {
      String name = (String) it.next();
      bizProperties.add(name);
    }

    bizPropertyTokens = new HashMap(dataBeanDesc.getPropertyCount());
    for (Iterator it = dataBeanDesc.iterateScalarProperties(); it.hasNext();)
    {
      DataBeanProperty property = (DataBeanProperty) it.next();
      Iterator dataFields = property.getDataFields();
      // A scalar property with no data fields gets no token, and getTokenForProperty returns ""
      // for it.
      if (dataFields.hasNext())
      {
        DataField field = (DataField) dataFields.next();
        bizPropertyTokens.put(property.getName(), field.getName());
      }
    }
    
    // The user id property is copied from the data descriptor once. A subclass can replace it with
    // setUserIdProperty.
    setUserIdProperty(dataBeanDesc.getUserIdProperty());
  }

  protected void setIsBizObject(boolean isBizObj)
  {
    this.isBizObj = isBizObj;
  }

  public boolean isBizObject()
  { return isBizObj;
  }

  /**
   * The Id of the Entity in which this bizBean is a member of.
   * 
   * @return the entity id.
   */
  public int getEntityId()
  {
    return dataBeanDesc.getEntityId();
  }

  /**
   * The DataBeanDescriptor associated with this BizBeanDescriptor.
   * 
   * @return The DataBeanDescriptor.
   */
  protected DataBeanDescriptor getDataBeanDescriptor()
  {
    return dataBeanDesc;
  }
  
  protected void setUserIdProperty(String userIdProperty)
  { this.userIdProperty = userIdProperty;
  }
  
  public String getUserIdProperty()
  { return this.userIdProperty;
  }
   
  
  /**
   * Excludes the given bizProperty from being managed by the BizBean.
   */
  protected void excludeDataBeanProperty(String name)
  {
    // Removing a name affects the cached property lists only if they have not been built yet.
    // Exclusions must happen before the first call to iterateScalarProperties or
    // iterateIndexedProperties.
    bizProperties.remove(name);
  }

  protected void setTokenForProperty(String name, String token)
  {
    // A null token removes the entry, so the name falls back to "" in getTokenForProperty.
    if (token == null)
      bizPropertyTokens.remove(name);
    else
      bizPropertyTokens.put(name, token);
  }

  public String getTokenForProperty(String name)
  {
    // A missing token returns "" rather than null, so callers can concatenate the result without a
    // null check.
    String token = (String) bizPropertyTokens.get(name);
    if (token == null)
      return "";
    else
      return token;
  }

  public void addChild(String name, 
      String beanClassName, 
      String accessor, 
      String[] fkColumns,
      String[] obColumns,
      String[] extraColumns,
      String adapter)
  {
    //      Add the child to the map of children
    children.put(name, new ManagedChildDescriptor(
              name, 
              beanClassName, 
              accessor,
              fkColumns,
              obColumns,
              extraColumns,
              adapter));
  }
  
  public void addChild(String name, 
                       String beanClassName, 
                       String accessor, 
                       String[] fkColumns,
                       String[] obColumns,
                       String[] extraColumns)
    {
      //      Add the child to the map of children
      children.put(name, new ManagedChildDescriptor(
                name, 
                beanClassName, 
                accessor,
                fkColumns,
                obColumns,
                extraColumns));
    }
  
  public void addChild(String name, 
                       String beanClassName, 
                       String[] fkColumns,
                       String adapter)
    {
      children.put(name, new ManagedChildDescriptor(
                name, 
                beanClassName, 
                fkColumns,
                adapter));
    }

  public Iterator childDescriptorIterator()
  {
    // The iteration order is not defined because children is a HashMap. Ordering must come from
    // the load or save order dependencies.
    return children.values().iterator();
  }

  public int getNumChildDescriptors()
  {
    return children.size();
  }

  public ManagedChildDescriptor getChildDescriptor(String name)
  {
    return (ManagedChildDescriptor) children.get(name);
  }

  public void addPreLoadAction(String action)
  { preloadActions.add(action);
  }

  public List getPreLoadActions()
  { return preloadActions;
  }

  public void addPostLoadAction(String action)
  { postloadActions.add(action);
  }

  public List getPostLoadActions()
  { return postloadActions;
  }

  public void addPreSaveAction(String action)
  { presaveActions.add(action);
  }

  public List getPreSaveActions()
  { return presaveActions;
  }

  public void addPostSaveAction(String action)
  { postsaveActions.add(action);
  }

  public List getPostSaveActions()
  { return postsaveActions;
  }

  public void addLoadAction(String method, String child)
  {
    // The check is made on the existing keys of loadActions, and the new entry is keyed by child.
    if (loadActions.containsKey(method))
       throw new IllegalArgumentException("Can only specify one child per method");
    // The entry is keyed by child name with the method as the value, as the field comment
    // describes.
    loadActions.put(child, method);
  }

  public Map getLoadActions()
  { return loadActions;
  }

  /**
   * Replaces any earlier dependency array for the same child name.
   */
  public void addLoadOrderDependency(String name, String[] dependencies)
  { loadOrderDependencies.put(name, dependencies);
  }

  public Map getLoadOrderDependencies()
  { return loadOrderDependencies;
  }

  public void addSaveOrderDependency(String name, String[] dependencies)
  { saveOrderDependencies.put(name, dependencies);
  }

  public Map getSaveOrderDependencies()
  { return saveOrderDependencies;
  }

  public void addSaveAction(String method, String child)
  {
    // The check is made on the existing keys of saveActions, and the new entry is keyed by child.
    if (saveActions.containsKey(method))
       throw new IllegalArgumentException("Can only specify one child per method");
    saveActions.put(child, method);
  }
  
  public Map getSaveActions()
  { return saveActions;
  }

  public void setActionAdapterName(String actionAdapterName)
  { this.actionAdapterName = actionAdapterName;
  }

  public Class getActionAdapterClass()
  { 
    // Without an adapter name this always returns null, and so does a name whose class cannot be
    // found.
    if (actionAdapterName == null)
    { return null;
    }
    
    if (cachedActionAdapterClass == null)
    { 
      try 
      { cachedActionAdapterClass = Class.forName(actionAdapterName);
      } catch (ClassNotFoundException e)
      { return null;
      }
    }
    
    return cachedActionAdapterClass;
  }
  
  /**
   * All the propertyNames that are managed by the BizBean.
   * 
   * @return the property names of the BizBean.
   */
  public Iterator iteratePropertyNames()
  {
    return bizProperties.iterator();
  }

  /**
   * Iterates over the scalar biz (only ones that are managed by the BizBean) properties in the BizBeanDescriptor.
   * 
   * @return the iterator over scalar bizbean properties.
   */
  public Iterator iterateScalarProperties()
  {
    // Double-checked lazy build. The list is fully built in a local variable before it is
    // published to the field, so readers never see it half filled.
    if (cachedScalarProperties == null)
    {
      synchronized (this)
      {
        if (cachedScalarProperties == null)
        {
          // Data bean order is kept, filtered down to the biz properties.
          List list = new ArrayList(dataBeanDesc.getPropertyCount());
          for (Iterator it = dataBeanDesc.iterateScalarProperties(); it.hasNext();)
          {
            DataBeanProperty property = (DataBeanProperty) it.next();
            if (bizProperties.contains(property.getName()))
            {
              list.add(property);
            }
          }
          cachedScalarProperties = list;
        }
      }
    }
    return cachedScalarProperties.iterator();
  }
  
  /**
   * Iterates over the indexed biz (only ones that are managed by the BizBean) properties in the BizBeanDescriptor.
   * 
   * @return the iterator over indexed bizbean properties.
   */
  public Iterator iterateIndexedProperties()
  {
    if (cachedIndexedProperties == null)
    {
      synchronized (this)
      {
        if (cachedIndexedProperties == null)
        {
          // Indexed properties are expected to be few, hence the small starting capacity.
          List list = new ArrayList(4);
          for (Iterator it = dataBeanDesc.iterateIndexedProperties(); it.hasNext();)
          {
            DataBeanProperty property = (DataBeanProperty) it.next();
            if (bizProperties.contains(property.getName()))
            {
              list.add(property);
            }
          }
          cachedIndexedProperties = list;
        }
      }
    }
    return cachedIndexedProperties.iterator();
  }

  /**
   * Indicates whether the given string represents a valid property for this bizBean.
   * 
   * @return True if a valid property (biz) of the bizbean.
   */
  public boolean isProperty(String name)
  {
    return bizProperties.contains(name);
  }

  /**
   * Returns the property descriptor for the given bizBean property.
   * 
   * @return the DataBeanProperty.
   */
  public DataBeanProperty getPropertyInfo(String name)
  {
    // Delegates for any name, so it can return metadata for a property that isProperty rejects.
    return dataBeanDesc.getPropertyInfo(name);
  }
  
  public boolean isDeletable(Integer id)
  {
    return (!isSeedData(id));
  }
  
  public boolean isSeedData(Integer id)
  {
    // A null id is never seed data, so a bean that has not been saved yet is always deletable.
    if (id == null)
      return false;
    int intValue = id.intValue();
    // Ids 0 through 9999 count as seed data. For example, 9999 gives true, while 10000 and -1 give
    // false.
    if (intValue > -1 && intValue < 10000)
      return true;
    else
      return false;
  }

  /**
   * Return the name of the associated bizBean class in String form.
   */
  public String getBeanClassName()
  {
    if (cachedBeanClassName == null)
    {
      synchronized (this)
      {
        if (cachedBeanClassName == null)
        {
          // Relies on the naming convention "<bean class>BizBeanDescriptor". For example,
          // "a.b.FooBizBeanDescriptor" gives "a.b.Foo". A subclass named otherwise yields a wrong
          // or truncated name.
          String name = getClass().getName();
          cachedBeanClassName = name.substring(0, name.length() - "BizBeanDescriptor".length());
        }
      }
    }
    return cachedBeanClassName;
  }

  public Class getBeanClass()
  {
    if (cachedBeanClass == null)
    {
      try
      {
        // A missing class is cached as null, so the lookup is retried on the next call.
        cachedBeanClass = Class.forName(getBeanClassName());
      } catch (ClassNotFoundException e)
      {
        cachedBeanClass = null;
      }
    }
    return cachedBeanClass;
  }
  
  public static String getAgentImplName(String bbName)
  {
    String name = bbName;
    // Maps a ".bean." class name to its ".server." counterpart. For example, "x.y.bean.Foo" gives
    // pName "Foo" and pkg "x.y.server.", so the result is "x.y.server.FooAgentImpl". A name
    // without ".bean." gives a malformed result.
    String pName = name.substring(name.lastIndexOf(".bean.") + ".bean.".length());
    String pkg = name.substring(0, name.length()-pName.length());
    pkg = pkg.substring(0, pkg.length()-".bean.".length()) + ".server.";
    return pkg + pName + "AgentImpl";
  }

  public static String getAdapterImplName(String bbName)
  {
    String name = bbName;
    // Same mapping as getAgentImplName. For example, "x.y.bean.Foo" gives
    // "x.y.server.FooDBAdapterImpl".
    String pName = name.substring(name.lastIndexOf(".bean.") + ".bean.".length());
    String pkg = name.substring(0, name.length()-pName.length());
    pkg = pkg.substring(0, pkg.length()-".bean.".length()) + ".server.";
    return pkg + pName + "DBAdapterImpl";
  }

  public static String getDescriptorName(String bbName)
  { return bbName + "Descriptor";
  }
}
