/*
 * Holds one cart line: the cart's ids for the line and its bundled part, the service item id, the
 * quantity, the bundled and in-cart flags, a formatted line total and the operation requested on
 * it. Name, description, prices, time estimate and the required and free flags are not stored here
 * but read through the attached ServiceItemInfo. Each of these getters returns an empty string,
 * zero or FALSE when no item is attached, and setPrice writes through to that item or does nothing
 * without one.
 */
package com.solbevex.src.web.util;

import java.math.BigDecimal;
import java.math.BigInteger;

public class CartItemInfo 
{
  protected String          cartServiceItemId;  
  protected String          cartBundledItemId;  
  protected String          serviceItemId;
  /**
   * A new line starts at quantity 1, not bundled, not in the cart and with no operation pending.
   */
  protected Long            quantity = new Long(1);
  protected Boolean         isBundled = Boolean.FALSE;
  protected Boolean         isInCart = Boolean.FALSE;
  protected ServiceItemInfo serviceItem = null;
  protected String          lineTotal;
  protected int             operation = NO_OP;
  
  
  /**
   * Codes for the operation field: NO_OP is the default, and the others name the add, remove and
   * quantity-update actions for service and bundled items.
   */
  public static final int   NO_OP              = 0;
  public static final int   UPDATE_QUANTITY    = 1;
  public static final int   ADD_SERVICE_ITEM   = 2;
  public static final int   ADD_BUNDLED_ITEM   = 3;  
  public static final int   REM_SERVICE_ITEM   = 4;
  public static final int   REM_BUNDLED_ITEM   = 5;
  private static final String EMPTY_STRING="";

  // ======================================================
  // constructors
  
  public CartItemInfo()
  {
    
  }
  
  // ======================================================
  // accessors
  
  
  public String getCartServiceItemId()
  {
    return cartServiceItemId;
  }

  public void setCartServiceItemId(String id)
  {
    cartServiceItemId = id;
  }


  public String getCartBundledItemId()
  {
    return cartBundledItemId;
  }
  
  public void setCartBundledItemId(String id)
  {
    cartBundledItemId = id;
  }  
  
  public String getServiceItemId()
  {
    return serviceItemId;
  }

  public void setServiceItemId(String id)
  {
    serviceItemId = id;
  }

  public Long getQuantity()
  {
    return quantity;
  }

  public void setQuantity(Long quantity)
  {
    this.quantity = quantity;
  }

  public Boolean getIsBundled()
  {
    return isBundled;
  }

  public void setIsBundled(Boolean isBundled)
  {
    this.isBundled = isBundled;
  }

  public Boolean getIsInCart()
  {
    return isInCart;
  }

  public void setIsInCart(Boolean isInCart)
  {
    this.isInCart = isInCart;
  }

  public ServiceItemInfo getServiceItem()
  {
    return serviceItem;
  }

  public void setServiceItem(ServiceItemInfo serviceItem)
  {
    this.serviceItem = serviceItem;
  }

  public String getLineTotal()
  {
    return lineTotal;
  }
  
  public void setLineTotal(String string)
  {
    lineTotal = string;
  }
  
  public int getOperation()
  {
    return operation;
  }

  public void setOperation(int op)
  {
    operation = op;
  }

  public String getName()
  {
    if(serviceItem == null)
      return EMPTY_STRING;
    else
      return this.serviceItem.getName();
  }
  
  public String getDescription()
  {
    if(serviceItem == null)
      return EMPTY_STRING;
    else
      return this.serviceItem.getDescription();
  }

  /**
   * With no item attached, the result is a fresh zero of scale 0 rather than null.
   */
  public BigDecimal getBasePrice()
  {
    if(serviceItem == null)
      return new BigDecimal(BigInteger.ZERO);
    else
      return this.serviceItem.getBasePrice();
  }

  
  public String getPrice()
  {
    if(serviceItem == null)
      return EMPTY_STRING;
    else
      return this.serviceItem.getPrice();
  }
  
  public void setPrice(String price)
  {
    if(serviceItem != null)
      this.serviceItem.setPrice(price);
  }

  public String getTimeEstimate()
  {
    if(serviceItem == null)
      return EMPTY_STRING;
    else
      return this.serviceItem.getTimeEstimate();
  }

  /**
   * Both a missing item and a null flag on the item give FALSE.
   */
  public Boolean getIsRequired()
  {
    if(serviceItem == null || serviceItem.getIsRequired() ==null)
      return Boolean.FALSE;
    else
      return this.serviceItem.getIsRequired();
  }
  
  /**
   * The item derives this from its numeric base price; see ServiceItemInfo.getIsFree.
   */
  public Boolean getIsFree()
  {
    if(serviceItem == null)
      return Boolean.FALSE;
    else
      return this.serviceItem.getIsFree();
  }

}
