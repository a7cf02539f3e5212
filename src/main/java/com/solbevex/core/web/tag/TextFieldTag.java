/*
 * Tag for a text field component that adds numeric, formatting, masking and currency attributes,
 * each cast onto the TextFieldComponent the inherited factory call produced. The currency can come
 * from a CURRENCY data mask, which takes the base currency, or from an explicit currency id,
 * currency code or region id. All four fetch it through the server connection of the remote plugin
 * held in the session. Like the inherited setters, each does nothing when no component was
 * created.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.mcs.bean.Currency;

public class TextFieldTag
  extends StaticTag
{
  protected int getComponentType()
  {
      return 1;
  }

  public void setDecimalPlaces(int decimals)
  {
      if (component != null) {
          ((TextFieldComponent) component).setDecimalPlaces(decimals);
      }
  }

  /**
   * The bound is stored on the component as a boxed Double, and the minimum setter below works the
   * same way.
   */
  public void setMaximumNumberValue(double d)
  {
      if (component != null) {
          ((TextFieldComponent) component).setMaxValue(new Double(d));
      }
  }

  public void setMinimumNumberValue(double d)
  {
      if (component != null) {
          ((TextFieldComponent) component).setMinValue(new Double(d));
      }
  }

  public void setMaxLength(int len)
  {
      if (component != null) {
          ((TextFieldComponent) component).setMaxLength(len);
      }
  }

  public void setNumberFormattable(boolean bool)
  {
      if (component != null) {
          ((TextFieldComponent) component).setNumberFormattable(bool);
      }
  }

  public void setNumericFlag(boolean bool)
  {
      if (component != null) {
          ((TextFieldComponent) component).setNumericFlag(bool);
      }
  }

  public void setRightAlignFlag(boolean rightAlign)
  {
      if (component != null) {
          ((TextFieldComponent) component).setRightAlignFlag(rightAlign);
      }
  }

  public void setIsEnabledFlag(boolean isEnabled)
  {
      if (component != null) {
          ((TextFieldComponent) component).setIsEnabledFlag(isEnabled);
      }
  }

  public void setUseGrpSeparator(boolean useGrpSeparator){
    if (component != null)
       ((TextFieldComponent)component).setUseGrpSeparator(useGrpSeparator);
  }

  public void setDisplayZero(boolean displayZero){
    if (component != null)
       ((TextFieldComponent)component).setDisplayZero(displayZero);
  }

  /**
   * The mask is always set first, and only the exact value CURRENCY also loads the base currency.
   * A failure in that lookup is ignored and leaves the mask without a currency, whereas the id,
   * code and region setters below wrap failures in AppException.
   */
  public void setDataMask(String dataMask) {
      if (component != null)
      {
          ((TextFieldComponent)component).setDataMask(dataMask);

          //Set the currency if it is a currency datamask
          if ("CURRENCY".equals(dataMask))
          {
              try{
                  // This reads pageContext, so it depends on the JSP container setting the page
                  // context before it calls attribute setters.
                  RemoteServerConnection rsc = SessionData.getRemoteBasePlugin(pageContext.getSession()).getServerConnection();
                  ((TextFieldComponent)component).setCurrency(Currency.getBaseCurrency(rsc));
              }catch (Exception e)
              {
              }
          }
      }
  }
  public void setIsBlankable(boolean in) {
      if (component != null) {
          ((TextFieldComponent)component).setIsBlankable(in);
      }
  }
  /**
   * Set the currency based on a currency id
   * @param currencyId
   * @throws AppException
   */
  public void setCurrencyId(int currencyId) throws AppException
  {
      try{
          if (component != null) {
              RemoteServerConnection rsc = SessionData.getRemoteBasePlugin(pageContext.getSession()).getServerConnection();
              ((TextFieldComponent)component).setCurrency(Currency.getCurrencyById(rsc, new Integer(currencyId)));
          }
      }catch (Exception e)
      {
          // Any exception from the session lookup or the currency query, including unchecked ones,
          // surfaces as AppException; setCurrencyCode and setRegionId do the same.
          throw new AppException(e);
      }
  }
  /**
   * Set the currency based on a currency code
   * @param currencyCode
   * @throws AppException
   */
  public void setCurrencyCode(String currencyCode) throws AppException
  {
      try{
          if (component != null) {
              // Each currency attribute replaces the component's currency, so when several are
              // given, including a CURRENCY data mask, the one set last wins.
              RemoteServerConnection rsc = SessionData.getRemoteBasePlugin(pageContext.getSession()).getServerConnection();
              ((TextFieldComponent)component).setCurrency(Currency.getCurrencyByCode(rsc, currencyCode));
          }
      }catch (Exception e)
      {
          throw new AppException(e);
      }
  }
  /**
   * Set the currency based on a region id
   * @param regionId
   * @throws AppException
   */
  public void setRegionId(int regionId) throws AppException
  {
      try{
          if (component != null) {
              RemoteServerConnection rsc = SessionData.getRemoteBasePlugin(pageContext.getSession()).getServerConnection();
              ((TextFieldComponent)component).setCurrency(Currency.getCurrencyByRegionId(rsc, new Integer(regionId)));
          }
      }catch (Exception e)
      {
          throw new AppException(e);
      }
  }

  public void setUseLocaleNegFormatFlag(boolean useLocaleNegFormatFlag) {
      if (component != null)
          ((TextFieldComponent)component).setUseLocaleNegFormatFlag(useLocaleNegFormatFlag);
  }
}
