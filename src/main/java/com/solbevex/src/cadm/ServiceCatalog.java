package com.solbevex.src.cadm;

import com.solbevex.src.security.UserCredentials;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Root of a catalog tree, reached through getTopLevelCategories.
 */
public interface ServiceCatalog extends SRCItem
{
  public String getVendor();

  //returns url to full image
  public String getImageLocation();

  //returns the list of top most categories for this catalog, note: service items should never be returned
  public List getTopLevelCategories(UserCredentials userCredentials) throws Exception;

  /**
   * The LinkedHashMap return type keeps insertion order for callers.
   */
  public LinkedHashMap getServiceDetailsAttributes();

  // name associated with cart
  public String getCartName();

  // name associated with a order
  public String getOrderName();
}
