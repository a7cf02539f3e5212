/*
 * Builds per-row hover text for a single user by merging columns of the portlet data set and
 * passing each row to WebUtils.getHoverTextForSingleUser. The constructor chosen sets the identity
 * mode, either a username column or first and last name columns, and the email and phone columns
 * are used in both modes. The merged column is built on the first getDataColumn call and cached,
 * so setPortletDataSet must come first. Required columns and the sort column follow the same mode
 * choice.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * Tooltip columns provider.
 */
public class SingleUserTooltipColumnProvider implements PortletDataColumnProvider {

  protected PortletDataSet portletDataSet = null;
  protected String usernameColumnName = null;
  protected String firstNameColumnName = null;
  protected String lastNameColumnName = null;
  protected String emailColumnName = null;
  protected String phoneColumnName = null;
  protected PageContext pageContext = null;
  /**
   * Built once on first request and reused for every later call.
   */
  protected String[] cachedData = null;

  /**
   * Username mode: firstNameColumnName and lastNameColumnName stay null.
   */
  public SingleUserTooltipColumnProvider(String usernameColumnName, String emailColumnName, String phoneColumnName) {
    this.usernameColumnName = usernameColumnName;
    this.emailColumnName = emailColumnName;
    this.phoneColumnName = phoneColumnName;
  }

  /**
   * Name mode: usernameColumnName stays null, which makes every method take the name branch.
   */
  public SingleUserTooltipColumnProvider(String firstNameColumnName, String lastNameColumnName, String emailColumnName, String phoneColumnName) {
    this.firstNameColumnName = firstNameColumnName;
    this.lastNameColumnName = lastNameColumnName;
    this.emailColumnName = emailColumnName;
    this.phoneColumnName = phoneColumnName;
  }

  public void setPortletDataSet(PortletDataSet portletDataSet) {
    this.portletDataSet = portletDataSet;
  }

  public String[] getDataColumn(PageContext pageContext) {

    if (cachedData == null) {

      String[] usernames = null;

      String[] firstNames = null;
      String[] lastNames = null;

      // A non-null username column takes precedence; otherwise both name columns are read.
      if (usernameColumnName != null) {
        usernames = portletDataSet.getStringDataSetColumn(usernameColumnName);
      } else {
        firstNames = portletDataSet.getStringDataSetColumn(firstNameColumnName);
        lastNames = portletDataSet.getStringDataSetColumn(lastNameColumnName);
      }

      String[] emailAddresses = portletDataSet.getStringDataSetColumn(emailColumnName);
      String[] phoneNumbers = portletDataSet.getStringDataSetColumn(phoneColumnName);

      // The row count comes from the phone column; the other columns are indexed by the same row,
      // so they need at least that many entries. For example, 3 phone numbers give 3 tooltips.
      cachedData = new String[phoneNumbers.length];

      // Merge the columns
      for (int i = 0; i < phoneNumbers.length; i++) {
        if (usernames != null) {
          cachedData[i] = WebUtils.getHoverTextForSingleUser(usernames[i], emailAddresses[i], phoneNumbers[i], pageContext);        
        } else {
          cachedData[i] = WebUtils.getHoverTextForSingleUser(firstNames[i], lastNames[i], emailAddresses[i], phoneNumbers[i], pageContext);        
        }
      }
    }

    return cachedData;
  }

  /**
   * Lists the columns read in the chosen mode: three in username mode, four in name mode.
   */
  public Set getRequiredDataSourceColumns() {

    HashSet requiredColumns = new HashSet(4);
    if (usernameColumnName != null) {
      requiredColumns.add(usernameColumnName);
    } else {
      requiredColumns.add(firstNameColumnName);
      requiredColumns.add(lastNameColumnName);
    }
    requiredColumns.add(emailColumnName);
    requiredColumns.add(phoneColumnName);

    return requiredColumns;
  }
  
  public String getSortDataColumn() {
    if (usernameColumnName != null) {
        return usernameColumnName;
    }
    // In name mode rows sort by last name; in username mode the username column is returned above.
    return lastNameColumnName; // Use last name as sort key if username is not available
  }
}
