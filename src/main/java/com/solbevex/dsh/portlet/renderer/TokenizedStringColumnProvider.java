package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Provides a column built from a string with bracketed column tokens.
 */
public class TokenizedStringColumnProvider implements PortletDataColumnProvider {

  protected PortletDataSet portletDataSet = null;
  protected String tokenizedString = null;
  protected String[] cachedStringData = null;

  public TokenizedStringColumnProvider(String tokenizedString) {
    this.tokenizedString = tokenizedString;
  }

  public void setPortletDataSet(PortletDataSet portletDataSet) {
    this.portletDataSet = portletDataSet;
  }

  public String[] getDataColumn(PageContext pageContext) {

    if (cachedStringData == null) {
      // Each bracketed token is replaced per row with that row's column value; cached after the
      // first call.
      cachedStringData = portletDataSet.getTokenizedStringColumn(tokenizedString);
    }

    return cachedStringData;
  }

  public Set getRequiredDataSourceColumns() {

    // Column names are the substrings between '[' and ']', e.g. "[A] of [B]" needs A and B.
    String[] tokens = StringUtils.tokenizeBetween('[', ']', tokenizedString);

    HashSet requiredColumns = new HashSet(tokens.length);

    for (int i = 0; i < tokens.length; i++) {
      requiredColumns.add(tokens[i]);
    }

    return requiredColumns;
  }

  public String getSortDataColumn() {

    String[] tokens = StringUtils.tokenizeBetween('[', ']', tokenizedString);

    // Throws if the string has no bracketed token.
    return tokens[0]; // Use the first token to sort on
  }
}
