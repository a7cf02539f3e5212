/*
 * Binds the static component tag to component type 13 and adds no attributes of its own.
 */
package com.solbevex.core.web.tag;

public class TableComponentTag
  extends StaticTag
{
  protected int getComponentType()
  {
      return 13;
  }
}
