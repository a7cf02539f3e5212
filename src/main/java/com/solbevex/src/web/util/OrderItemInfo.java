/*
 * An ordered item's basic info plus the id and status of its request. getRequestUrl builds the
 * relative request-detail link from that id, or returns null while no id is set.
 */
package com.solbevex.src.web.util;

import com.solbevex.core.web.util.URLHelper;

public class OrderItemInfo extends ItemBasicInfo
{
  private Integer requestId;
  private String  status;
  
  public Integer getRequestId()
  {
    return requestId;
  }
  
  public void setRequestId(Integer i)
  {
    requestId = i;
  }
  
  public String getStatus()
  {
    return status;
  }
  
  public void setStatus(String s)
  {
    status = s;
  }
  
  public String getRequestUrl()
  {
    if(requestId == null)
      return null;
    else
      return URLHelper.getRequestDetailRelativeURL(requestId.toString());
  }  
}
