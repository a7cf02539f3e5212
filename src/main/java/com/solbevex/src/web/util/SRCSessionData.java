/*
 * Static typed accessors for the SRC values kept in the HTTP session: the requested-for user id,
 * the checkout item list, the order id and the order token map, each under its own attribute key.
 * Each getter casts the stored attribute and returns null when it is absent. Every method calls
 * the session directly, so the argument must not be null.
 */
package com.solbevex.src.web.util;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

public class SRCSessionData
{
  private static final String CHECKOUT_ITEMS   = "C_I";
  private static final String ORDER_ID         = "O_ID";
  private static final String ORDER_TOKENS     = "O_T";

  //=================================================================
  // session data accessor methods
  
  public static String getRequestedForId(HttpSession session)
  {
    return(String) session.getAttribute(SRCWebConstants.REQUESTED_FOR_ID);
  }

  public static void setRequestedForId(HttpSession session, String reqForId)
  {
    session.setAttribute(SRCWebConstants.REQUESTED_FOR_ID, reqForId);
  }
  
  public static List getCheckoutItems(HttpSession session)
  {
    return(List) session.getAttribute(CHECKOUT_ITEMS);
  }

  public static void setCheckoutItems(HttpSession session, List checkoutItems)
  {
    session.setAttribute(CHECKOUT_ITEMS, checkoutItems);
  }    
  
  public static String getOrderId(HttpSession session)
  {
    return(String) session.getAttribute(ORDER_ID);
  }
  
  public static void setOrderId(HttpSession session, String orderId)
  {
    session.setAttribute(ORDER_ID, orderId);
  }  
  
  
  public static HashMap getOrderTokens(HttpSession session)
  {
    return(HashMap) session.getAttribute(ORDER_TOKENS);
  }
  
  public static void setOrderTokens(HttpSession session, HashMap orderTokens)
  {
    session.setAttribute(ORDER_TOKENS, orderTokens);
  }  
  
  /**
   * Clears an order's session state but keeps the requested-for id, so the user being acted for
   * survives the reset.
   */
  public static void clearSRCSession(HttpSession       session)
  {
    session.removeAttribute(ORDER_TOKENS);
    session.removeAttribute(ORDER_ID);
    session.removeAttribute(CHECKOUT_ITEMS);
  }

}
