package com.solbevex.core.packet;

import com.solbevex.dsh.bean.PortletType;

import java.util.List;

/**
 * <p>The PortletTypePersonalizationDataPacket holds the personalization value capsules for a
 * portlet type together with the defaults taken from that portlet type.</p>
 */

public class PortletTypePersonalizationDataPacket {

  /**
   * All values stay null until setPortletType is called.
   */
  private String defaultTitle = null;
  private Integer defaultMaxRows = null;
  private Integer defaultMaxPageMaxRows = null;

  private List personalizationValueCapsules = null;

  /**
   * Copies the default title and max rows settings from the portlet type.
   * @param portletType The current portlet type.
   */
  public void setPortletType(PortletType portletType) {
    // Throws NullPointerException on a null portlet type; only the defaults are copied, not the
    // type itself.
    defaultTitle = portletType.getDefaultTitle();
    defaultMaxRows = portletType.getDefaultMaxRows();
    defaultMaxPageMaxRows = portletType.getDefaultMaxPageMaxRows();
  }

  /**
   * Returns the personalization value capsules of the current portlet type.
   * @return A list of personalization value capsules
   */
  public List getPersonalizationValueCapsules() {
    return personalizationValueCapsules;
  }

  /**
   * Sets personalization of the current portlet type.
   * @param personalizationValueCapsules A list of personalization value capsules
   */
  public void setPersonalizationValueCapsules(List personalizationValueCapsules) {
    this.personalizationValueCapsules = personalizationValueCapsules;
  }

  public String getDefaultTitle() {
    return this.defaultTitle;
  }

  public Integer getDefaultMaxRows() {
    return this.defaultMaxRows;
  }

  public Integer getDefaultMaxPageMaxRows() {
    return this.defaultMaxPageMaxRows;
  }

}
