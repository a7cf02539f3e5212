/*
 * Marks an entry as a service category by setting the inherited type code to 1, so that
 * isServiceCategory returns true.
 */
package com.solbevex.src.web.util;

public class ServiceCategoryInfo extends SRCItemInfo
{
  public ServiceCategoryInfo()
  {
    // service category
    this.type = 1;
  }
}
