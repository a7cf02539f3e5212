/*
 * Carries two collections of license usage capsules, one for core usage and one for accelerator
 * usage, from the constructor to the getters. Both are stored as the given references, and either
 * can be replaced later through its setter.
 */
package com.solbevex.sc.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.ArrayList;
import java.util.List;

public class LicenseUsagePacket extends BasePacket
{
  protected ArrayList coreLicenseUsageCapsules;
  protected List licenseUsageAccCapsules;

  public LicenseUsagePacket(ArrayList core, List accelerator)
  {
    setCoreLicenseUsageCapsules(core);
    setLicenseUsageAccCapsules(accelerator);
  }

  public void setCoreLicenseUsageCapsules(ArrayList caps)
  {
    this.coreLicenseUsageCapsules = caps;
  }
  public ArrayList getCoreLicenseUsageCapsules() { return this.coreLicenseUsageCapsules; }

  public void setLicenseUsageAccCapsules(List caps)
  {
    this.licenseUsageAccCapsules = caps;
  }
  public List getLicenseUsageAccCapsules() { return this.licenseUsageAccCapsules; }
}
