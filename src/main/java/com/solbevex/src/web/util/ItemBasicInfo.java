package com.solbevex.src.web.util;

/**
 * The id and name of a catalog entry (catalog, category, item or ordered item) as a page shows
 * and links it.
 */
public class ItemBasicInfo
{
  /**
   * Protected, so subclasses read and set these fields directly.
   */
  protected String id;

  protected String name;

  /**
   * Leaves id and name null until they are set.
   */
  public ItemBasicInfo()
  {
  }

  public ItemBasicInfo(String id, String name)
  {
    this.id = id;
    this.name = name;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
