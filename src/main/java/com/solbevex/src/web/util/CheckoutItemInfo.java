/*
 * Checkout-step state for one item on top of its basic id and name. It records whether the item
 * was traversed without questions, whether it needs more information, whether a request exists for
 * it, its kind (service or bundled) and, optionally, the order service item id of its parent. All
 * three flags start false and the parent id starts null.
 */
package com.solbevex.src.web.util;

public class CheckoutItemInfo extends ItemBasicInfo
{
  
  //item was traversed but no questions were presented
  private boolean itemTraversed;
  private boolean needsAdditionalInfo;
  private boolean requestExists;
  
  public static final int TYPE_SERVICE = 1;
  public static final int TYPE_BUNDLED = 2;
  
  /**
   * Stays 0 until setItemType is called, and at 0 neither isBundledItem nor isServiceItem is true.
   */
  private int type;
  private String parentOrderServiceItemId = null;
  
  public CheckoutItemInfo()
  {
    itemTraversed = false;
    needsAdditionalInfo = false;
    requestExists = false;
  }
  
  public void setRequestExists(boolean b)
  {
    requestExists = b;
  }
  
  public boolean getRequestExists()
  {
    return requestExists;
  }
  
  public void setItemTraversed(boolean b)
  {
    itemTraversed = b;
  }
  
  public boolean getItemTraversed()
  {
    return itemTraversed;
  }
  
  public void setNeedsAdditionalInfo(boolean b)
  {
    needsAdditionalInfo = b;
  }
  
  public boolean getNeedsAdditionalInfo()
  {
    return needsAdditionalInfo;
  }
  
  public void setParentOrderServiceItemId(String id)
  {
    parentOrderServiceItemId = id;
  }
    
  public String getParentOrderServiceItemId()
  {
    return parentOrderServiceItemId;
  }
    
  public void setItemType(int type)
  {
    this.type = type;
  }

  public int getItemType()
  {
    return this.type;
  }

  public boolean isBundledItem()
  {
    return type == TYPE_BUNDLED;
  }
  
  public boolean isServiceItem()
  {
    return type == TYPE_SERVICE;
  }
}
