/*
 * Base for catalog entries: an id and name held in an ItemBasicInfo, a description, a type code
 * that subclasses set, and an optional list of parent entries. getId and getName return an empty
 * string when no basic info is attached.
 */
package com.solbevex.src.web.util;

import java.util.ArrayList;
import java.util.List;

public class SRCItemInfo 
{
  protected ItemBasicInfo basicInfo;  

  protected String        description;
  
  // 1 = service category, 2 = service item, -1 = unset
  protected int           type = -1;
  private static final String EMPTY_STRING = "";
  
  /**
   * Stays null until the first accepted addParentInfo call, so getParentInfo returns null, not an
   * empty list, for an item with no parents.
   */
  protected List  parentInfo = null;
  
  
  // ======================================================
  // constructors
  
  public SRCItemInfo()
  {
    
  }
  
  // ======================================================
  // accessors

  public ItemBasicInfo getBasicInfo()
  {
    return basicInfo;
  }
  
  public void setBasicInfo(ItemBasicInfo basicInfo)
  {
    this.basicInfo = basicInfo;
  }
  
  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public List getParentInfo()
  {
    return parentInfo;
  }
  
  public void addParentInfo(ItemBasicInfo info)
  {
    if(info == null)
      return;
    initParentInfo();
    parentInfo.add(info);
  }
  
  /**
   * A call where the id or the name is null is ignored rather than adding a partial entry.
   */
  public void addParentInfo(String id, String name)
  {
    if(id == null || name == null)
      return;
    initParentInfo();
    parentInfo.add(new ItemBasicInfo(id, name));
  }  
  
  private synchronized void initParentInfo()
  {
    if(parentInfo == null)
    {
      parentInfo = new ArrayList(3);
    }    
  }

  public String getId()
  {
    if(basicInfo == null)
      return EMPTY_STRING;
    else
      return this.basicInfo.getId();
  }
  
  public String getName()
  {
    if(basicInfo == null)
      return EMPTY_STRING;
    else
      return this.basicInfo.getName();
  }

  public boolean isServiceCategory()
  {
    return type == 1;
  }
  
  public boolean isServiceItem()
  {
    return type == 2;
  }
}
