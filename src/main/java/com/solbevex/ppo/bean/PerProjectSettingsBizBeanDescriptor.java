/*
 * Singleton business-level descriptor built from PerProjectSettingsDataBeanDescriptor.ME and
 * reached through ME.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

public class PerProjectSettingsBizBeanDescriptor extends BizBeanDescriptor
{
  public static final PerProjectSettingsBizBeanDescriptor ME = new PerProjectSettingsBizBeanDescriptor();
  
  private PerProjectSettingsBizBeanDescriptor()
  {
    super(PerProjectSettingsDataBeanDescriptor.ME);
  }
}
