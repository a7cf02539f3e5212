/*
 * A CurrencyDataColumnProvider whose display step wraps the already formatted value in a fixed
 * prefix and suffix instead of applying currency formatting.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.cst.mcs.bean.Currency;

import javax.servlet.jsp.PageContext;

public class StringCurrencyColumnProvider extends CurrencyDataColumnProvider {

  private String prefix = "";
  private String suffix = "";

  public StringCurrencyColumnProvider(String prefix, String suffix, String baseValueColumnName, String localValueColumnName,
      String localCurrencyIdColumnName, UserProfilesCapsule userProfile, UserRegionalSettingsCapsule userRegionalSettings,
      RemoteServerConnection serverConnection) {
    super(baseValueColumnName, localValueColumnName, localCurrencyIdColumnName, userProfile, userRegionalSettings, serverConnection);

    // A null prefix or suffix keeps the empty default, so nothing is added on that side.
    if (prefix != null) {
      this.prefix = prefix;
    }
    if (suffix != null) {
      this.suffix = suffix;
    }

  }

  /**
   * The currency argument is not consulted. With prefix "(" and suffix ")", the value "12.50"
   * becomes "(12.50)", and a null value gives "".
   */
  protected String formatCurrencyForDisplay(PageContext pageContext, String value, Currency currency) {
    if (value != null) {
      return new StringBuffer().append(prefix).append(value).append(suffix).toString();
    }

    return "";
  }

}
