/*
 * Document subclass whose namespace hook adds no declarations to the root node.
 */
package com.solbevex.core.xml.schema.PortletDataRequest;

import com.solbevex.core.xml.support.schema.Document;
import com.solbevex.core.xml.support.schema.Node;

public class PortletDataRequestDoc extends Document
{
  /**
   * The root argument is never read or changed here.
   */
  public void declareNamespaces(Node root)
  {
  }

}
