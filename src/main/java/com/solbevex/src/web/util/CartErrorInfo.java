/*
 * Describes a failed cart action as a type code (ERROR_ADD_ITEM or ERROR_UPDATE_QUANTITY) plus the
 * service item it concerns. The id, name and maximum order quantity accessors read through to that
 * item. When no item is set they fall back to an empty string, or a maximum of 1, so callers get a
 * value without a null check.
 */
package com.solbevex.src.web.util;

public class CartErrorInfo 
{
  protected int            type;
  protected ServiceItemInfo     serviceItem;

  public static final int  ERROR_ADD_ITEM        = 1;
  public static final int  ERROR_UPDATE_QUANTITY = 2;
  private static final String EMPTY_STRING ="";

  // ======================================================
  // constructors
  
  public CartErrorInfo()
  {
    this.serviceItem = null;
  }
  
  public CartErrorInfo(int type, 
    ServiceItemInfo serviceItemInfo)  
  {
    this.type = type;
    this.serviceItem = serviceItemInfo;
  }

  // ======================================================
  // accessors
  
  public int getType()
  {
    return type;
  }

  public void setType(int i)
  {
    type = i;
  }

  /**
   * Boxed form of the code, for callers that need an object rather than an int.
   */
  public Integer getTypeAsInteger()
  {
    return new Integer(type);
  }  

  public ServiceItemInfo getServiceItem()
  {
    return serviceItem;
  }

  public void setServiceItem(ServiceItemInfo info)
  {
    serviceItem = info;
  }

  public String getId()
  {
    if(serviceItem == null)
      return EMPTY_STRING;
    else
      return serviceItem.getId();
  }
  
  public String getName()
  {
    if(serviceItem == null)
      return EMPTY_STRING;
    else
      return serviceItem.getName();
  }
  
  public Long getMaxOrderQuantity()
  {
    if(serviceItem == null)
      return new Long(1);
    else
      return serviceItem.getMaxOrderQuantity();
  }
  
}
