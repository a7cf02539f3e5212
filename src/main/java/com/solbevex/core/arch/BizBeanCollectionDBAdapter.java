package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter that loads and saves a BizBeanCollection of child beans selected by one or more foreign
 * key columns. It can also act as a ManagedChild, so a parent can load or save it as one child.
 */
public class BizBeanCollectionDBAdapter extends ManagedDBAdapter implements ManagedChild
{

  protected BizBeanDescriptor bbDes;
  protected DataBeanDescriptor dbDes;

  protected Class cachedDbClass;
  protected String[] fkColumns;
  protected String[] obColumns;

  /**
   * Passes null for both columns. The main constructor then throws because fkColumns is null, so
   * this path always fails unless a subclass overrides that constructor chain.
   */
  protected BizBeanCollectionDBAdapter(BizBeanDescriptor des)
  {
    this(des, (String) null, (String) null);
  }

  public BizBeanCollectionDBAdapter(BizBeanDescriptor des, String fkColumn)
  {
    // A null fkColumn still makes a one-element array, so it passes the length check below. The
    // null then reaches the DataBeanLoader.
    this(des, new String[] { fkColumn }, null);
  }

  public BizBeanCollectionDBAdapter(BizBeanDescriptor des, String fkColumn, String obColumn)
  {
    this(des, new String[] { fkColumn }, new String[] { obColumn });
  }

  
  public BizBeanCollectionDBAdapter(BizBeanDescriptor des, String[] fkColumns)
  {
    this(des, fkColumns, null);
  }
  
  public BizBeanCollectionDBAdapter(BizBeanDescriptor des, String[] fkColumns, String[] obColumns)
  {
    // These checks throw NullPointerException even for an empty array, so callers see one
    // exception type for both missing and empty foreign key columns.
    if (des == null)
      throw new NullPointerException("BizBeanDescriptor must be provided.");
    if (fkColumns == null || fkColumns.length < 1)
      throw new NullPointerException("At least one foreign key column must be provided.");
    
    this.bbDes = des;
    // The data descriptor is taken once here. createLoader only ever uses this one, even if the
    // BizBeanDescriptor later changes.
    this.dbDes = des.getDataBeanDescriptor();
    this.fkColumns = fkColumns;
    // A null obColumns is kept as null and passed to the loader as is. The loader must accept a
    // missing order-by list.
    this.obColumns = obColumns;
  }

  /**
   * This is the main method for loading the data.  It follows from the following sequence:
   * <br>&nbsp;
   * <ol>
   * <li>Create the collection Object.
   * <li>The subclass is given a chance to cause the load to fail and return empty collection.
   * <li>Create a DataBeanLoader, using the provided ConnectionHolder.
   * <li>"Fetch" the data as a list of dataBeans.
   * <li>For every dataBean, instantiate a bizBean.
   * <li>Pass the array of bizBeans to loadChildrenBulk(..).  This gives the subclass a chance
   *     to load the children in bulk; by default it calls loadChildren(bizBean) for each bizBean.
   * <li>Add each bizBean to the collection.
   * </ol>
   * Thus, to load the children for each bizBean, a subclass may override either the bulk method
   * (an array) or the method called for every bizBean created.
   *
   * @param foreignKey The beanKey value of the foreign key to the data.
   * @param c The ConnectionHolder to use for the database connections.
   * @throws AppException on any error.
   * @return the collection of loaded BizBeans.
   */
  public BizBeanCollection load(Object foreignKey, ConnectionHolder c) throws AppException
  {
    return load(new Object[] { foreignKey }, c);
  }

  /**
   * This is the main method for loading the data.  It follows from the following sequence:
   * <br> &nbsp;
   * <ol>
   * <li>Create the collection Object.
   * <li>The subclass is given a chance to cause the load to fail and return empty collection.
   * <li>Create a DataBeanLoader, using the provided ConnectionHolder.
   * <li>"Fetch" the data as a list of dataBeans.
   * <li>For every dataBean, instantiate a bizBean.
   * <li>Pass the array of bizBeans to loadChildrenBulk(..).  This gives the subclass a chance
   * to load the children in bulk; by default it calls loadChildren(bizBean) for each bizBean.
   * <li>Add each bizBean to the collection.
   * </ol>
   * Thus, to load the children for each bizBean, a subclass may override either the bulk method
   * (an array) or the method called for every bizBean created.
   *
   * @param foreignKeys The beanKey values of the foreign key(s) to the data.
   * @param c The ConnectionHolder to use for the database connections.
   * @throws AppException on any error.
   * @return the collection of loaded BizBeans.
   */
  public BizBeanCollection load(Object[] foreignKeys, ConnectionHolder c) throws AppException
  {

    // The collection is created before checkForLoad so that a refused load still returns an empty,
    // non-null collection.
    BizBeanCollection collection = createCollection();
    if (!checkForLoad(foreignKeys))
      return collection;

    DataBeanLoader loader = createLoader(foreignKeys, c);
    List dataBeans = loader.fetch();    
    
    // All BizBeans are built before any children load, so loadChildrenBulk sees the whole set at
    // once and can batch its queries.
    BizBean[] bizBeans = new BizBean[dataBeans.size()];
    for (int i = 0; i < dataBeans.size(); i++) {
      bizBeans[i] = createBizBean((DataBean) dataBeans.get(i));
    }
        
    // Children load before beans enter the collection. A collection override of add therefore
    // always sees fully loaded beans.
    loadChildrenBulk(bizBeans, c);       
        
    for (int i = 0; i < bizBeans.length; i++)
    {
      addToCollection(collection, bizBeans[i]);
    }

    return collection;
  }

  /**
   *  @param context loader context in which to load the collection
   */
  public BizBeanCollection load(Object[] foreignKeys, ConnectionHolder c, LoaderContext context) throws AppException
   {
     BizBeanCollection collection = createCollection();
     if (!checkForLoad(foreignKeys))
       return collection;

     // The context must be non-null and must carry a ManagedChildDescriptor, or this throws
     // NullPointerException.
     ManagedChildDescriptor cDesc = context.getManagedChildDescriptor();
     DataBeanLoader loader = null;

     // The descriptor's foreign key and order-by columns replace this adapter's own columns only
     // when it has foreign key columns. Its order-by columns are used even if they are null.
     if(cDesc.getForeignKeyColumns() != null)
      loader = createLoader(foreignKeys, c, cDesc.getForeignKeyColumns(), cDesc.getOrderByColumns());
     else 
      loader = createLoader(foreignKeys, c);
     List dataBeans = loader.fetch();    
     
     BizBean[] bizBeans = new BizBean[dataBeans.size()];
     for (int i = 0; i < dataBeans.size(); i++) {
       bizBeans[i] = createBizBean((DataBean) dataBeans.get(i));
     }
         
     loadChildrenBulk(bizBeans, c, context);       
         
     for (int i = 0; i < bizBeans.length; i++)
     {
       addToCollection(collection, bizBeans[i]);
     }

     return collection;
   }

  /**
   * Used in order to save a collection of managed bizbeans.  
   *
   * @param collection The collection to be saved to the database.
   * @param rv The DataPacket in which to put pertinent return information.
   * @param c The ConnectionHolder to the data.
   * @throws AppException on any error.
   */
  public void save(BizBeanCollection collection, DataPacket rv, ConnectionHolder c) throws AppException
  {

    // Only dirty beans go to the saver, but saveChildren below runs for every bean in the
    // collection. A clean parent can still have dirty children.
    List dirtyBBList = collection.getDirtyBizBeans();
    if (dirtyBBList.size() > 0)
    {
      if (checkForSave(collection, dirtyBBList))
      {
        List dataList = new ArrayList(dirtyBBList.size());
        for (Iterator it = dirtyBBList.iterator(); it.hasNext();)
        {
          BizBean bb = (BizBean) it.next();
          dataList.add(bb.getDataBean());
        }
        DataBeanSaver saver = createSaver(c);
        // The saver must return one packet per data bean, in list order. d[i] is matched to
        // dirtyBBList.get(i), so any reordering would attach results to the wrong bean.
        DataBeanReturnPacket[] d = invokeSaver(saver, dataList);
        for (int i = 0; i < d.length; i++)
        {
          rv.setDataBeanPacket((BizBean) dirtyBBList.get(i), d[i]);
        }

      }
    }

    for (Iterator it = collection.iterator(); it.hasNext();)
    {
      BizBean bb = (BizBean) it.next();
      saveChildren(bb, rv, c);
    }
  }

  protected DataBeanLoader createLoader(Object[] foreignKeys, ConnectionHolder c) throws AppException
  {
    // The class lookup is cached lazily. This is not synchronized, so concurrent first calls may
    // each do the lookup, which is harmless because they store the same value.
    if (cachedDbClass == null)
      cachedDbClass = dbDes.getBeanClass();
    return new DataBeanLoader(c.con, cachedDbClass, fkColumns, foreignKeys, obColumns);
  }
  
  /**
   * The array parameters shadow the fields of the same name, so this overload ignores the
   * adapter's own columns completely.
   */
  protected DataBeanLoader createLoader(Object[] foreignKeys, ConnectionHolder c, String fkColumns[], String obColumns[]) throws AppException
  {
    if (cachedDbClass == null)
      cachedDbClass = dbDes.getBeanClass();
    return new DataBeanLoader(c.con, cachedDbClass, fkColumns, foreignKeys, obColumns);
  }

  protected BizBeanCollection createCollection() throws AppException
  {
    return new BizBeanCollection();
  }

  protected BizBean createBizBean(DataBean bean) throws AppException
  {
    try
    {
      // The constructor is looked up once using the class of the first DataBean seen. Every later
      // bean must be of a type that the constructor accepts.
      if (cachedBbConstructor == null)
      {
        if (cachedBbClass == null)
          cachedBbClass = bbDes.getBeanClass();
        cachedBbConstructor = cachedBbClass.getConstructor(new Class[] { bean.getClass() });
      }

        return (BizBean) cachedBbConstructor.newInstance(new Object[] { bean });
    } catch (Exception e)
    {
      // Any reflection failure, including an exception thrown inside the BizBean constructor, is
      // wrapped in AppException.
      throw new AppException(e);
    }
  }

  protected void addToCollection(BizBeanCollection collection, BizBean bean) throws AppException
  {
    collection.add(bean);
  }

  /**
   * Hook for subclasses. Returning false skips the query and yields an empty collection.
   */
  protected boolean checkForLoad(Object[] foreignKeys) throws AppException
  {
    return true;
  }

  /**
   * Hook for subclasses. Returning false skips saving the dirty beans, but saveChildren still runs
   * for every bean.
   */
  protected boolean checkForSave(BizBeanCollection collection, List dirtyBeans) throws AppException
  {
    return true;
  }

  protected DataBeanReturnPacket[] invokeSaver(DataBeanSaver saver, List dataBeans) throws AppException
  {
    return saver.save(dataBeans);
  }

  /**
   * The default bulk load makes one loadChildren call per bean. Override this instead to batch
   * child queries across all beans.
   */
  protected void loadChildrenBulk(BizBean[] bizBeans, ConnectionHolder c) throws AppException
  {
    for (int i = 0; i < bizBeans.length; i++)
      loadChildren(bizBeans[i], c);
  }

  protected void loadChildrenBulk(BizBean[] bizBeans, ConnectionHolder c, LoaderContext context) throws AppException
  {
    for (int i = 0; i < bizBeans.length; i++)
      loadChildren(bizBeans[i], c, context);
  }

  protected void loadChildren(BizBean bean, ConnectionHolder c) throws AppException
  {
    // no-op by default; subclasses may override
  }

  /**
   * Delegates to the inherited descriptor-driven child loading, unlike the two-argument form,
   * which does nothing.
   */
  protected void loadChildren(BizBean bean, ConnectionHolder c, LoaderContext context) throws AppException
  {
    loadChildren(bean, bbDes, context, c);
  }

  protected void saveChildren(BizBean bean, DataPacket rv, ConnectionHolder c) throws AppException
  {
    saveChildren(c, bean, bbDes, rv);
  }
  
  public Object loadChild(ConnectionHolder c, LoaderContext context,
      Object parentObj, Object[] foreignKeys) throws AppException
  {
    return this.load(foreignKeys, c, context);
  }
  
  /**
   * loadedObj must be a BizBeanCollection from an earlier loadChild. Only the children of beans
   * already in it are loaded. No new beans are fetched.
   */
  public Object loadDescendants(ConnectionHolder c, LoaderContext context,
      Object parentObj, Object[] foreignKeys, Object loadedObj)
      throws AppException
  {
    BizBeanCollection collection = (BizBeanCollection) loadedObj;
    Iterator i = collection.iterator();
    while (i.hasNext())
    {      
      this.loadChildren((BizBean) i.next(), c, context);
    }
    return collection;
  }
  
  public void saveChild(ConnectionHolder c, Object parentObj, Object obj, DataPacket rv) throws AppException
  {
    BizBeanCollection childCollection = (BizBeanCollection) obj;
    this.save(childCollection, rv, c);
  }
  
}
