/*
 * A catalog service item with pricing, time estimate, image, maximum order quantity, required flag
 * and an optional list of prompt/value details. The constructor sets the inherited type code to 2,
 * so isServiceItem returns true. Price and time estimate are display strings kept apart from the
 * numeric base price, and only the base price feeds getIsFree. Two items are equal when their ids
 * match.
 */
package com.solbevex.src.web.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ServiceItemInfo extends SRCItemInfo
{
  protected BigDecimal basePrice;
  protected String       price;
  protected String       timeEstimate;
  protected String       imageLocation;
  protected Long         maxOrderQuantity;
  protected Boolean      isRequired = Boolean.FALSE;  
  protected Boolean showImage = Boolean.FALSE;

  /**
   * Null until the first accepted addDetail call, and details with a null prompt or value are
   * skipped.
   */
  protected List  details = null;
  
  // ======================================================
  // constructors
  
  public ServiceItemInfo()
  {
    // service item
    type = 2;
  }
  
  // ======================================================
  // accessors
  
  
  public BigDecimal getBasePrice()
  {
    return basePrice;
  }

  public void setBasePrice(BigDecimal basePrice)
  {
    this.basePrice = basePrice;
  }
  
  public String getPrice()
  {
    return price;
  }

  public void setPrice(String price)
  {
    this.price = price;
  }

  public String getTimeEstimate()
  {
    return timeEstimate;
  }

  public void setTimeEstimate(String timeEstimate)
  {
    this.timeEstimate = timeEstimate;
  }

  public String getImageLocation()
  {
    return imageLocation;
  }
  
  public void setImageLocation(String imageLocation)
  {
    this.imageLocation = imageLocation;
  }

  public Long getMaxOrderQuantity()
  {
    return maxOrderQuantity;
  }

  public void setMaxOrderQuantity(Long l)
  {
    maxOrderQuantity = l;
  }
  
  public Boolean getIsRequired()
  {
    return isRequired;
  }

  public void setIsRequired(Boolean b)
  {
    isRequired = b;
  }  
  
  public void setShowImage(Boolean showImage)
  {
    this.showImage = showImage;
  }

  public Boolean getShowImage()
  {
    return showImage;
  }
  
  /**
   * Only an exact zero of scale 0 counts, since BigDecimal.equals also compares scale. A base
   * price of 0 gives TRUE, while 0.00 or a null base price gives FALSE.
   */
  public Boolean getIsFree()
  {
    if(basePrice != null && basePrice.equals(new BigDecimal(BigInteger.ZERO)))
      return Boolean.TRUE;
    return Boolean.FALSE;
  }  

  public List getDetails()
  {
    return details;
  }
  
  public void addDetail(ServiceItemDetailInfo detailInfo)
  {
    if(detailInfo == null)
      return;
    initDetails();
    details.add(detailInfo);
  }
  
  public void addDetail(String prompt, String value)
  {
    if(prompt == null || value == null)
      return;
    initDetails();
    details.add(new ServiceItemDetailInfo(prompt, value));
  }

  private synchronized void initDetails()
  {
    if(details == null)
    {
      details = new ArrayList();
    }    
  }
  
  /**
   * Ids come through getId, which yields an empty string when no basic info is set, so two items
   * that both lack basic info compare equal. Any other kind of argument falls back to Object
   * identity, since SRCItemInfo does not override equals.
   */
  public boolean equals(Object obj)
  {
    if(obj instanceof ServiceItemInfo)
    {
      String id1 = this.getId();
      String id2 = ((ServiceItemInfo)obj).getId();
      return id1.equals(id2);
    }
    else
    {
      return super.equals(obj);
    }
  }  
}
