package com.solbevex.src.web.util;

/**
 * A service catalog as its page shows it: the id, name and description of SRCItemInfo and the
 * location of the catalog's image.
 */
public class ServiceCatalogInfo extends SRCItemInfo
{
  /**
   * Null until setImageLocation is called. Nothing here checks or builds the value.
   */
  private String imageLocation;

  public String getImageLocation()
  {
    return imageLocation;
  }

  public void setImageLocation(String imageLocation)
  {
    this.imageLocation = imageLocation;
  }
}
