/*
 * Carries the folder state of a distribution package status view in lists of package
 * sub-workflows, run group summary details, open run groups and open packages, plus a hashtable
 * tied to the open run groups and packages. The getters return the stored collections themselves,
 * so a caller that adds to a returned list changes this packet. The setters replace a whole
 * collection, and passing null makes the matching getter return null.
 */
package com.solbevex.rm.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DistPkgStatusFolderInfoPacket extends BasePacket
{
  /**
   * This list has no initial value, so it stays null until setInitialPkgSubWorkflows is called,
   * while every other collection here starts empty.
   */
  protected List initialPkgSubWorkflows;
  protected List pkgSubWorkflows = new ArrayList();

  protected List runGroupSummaryDetails = new ArrayList();

  protected List openRunGroups = new ArrayList();
  protected List openPackages = new ArrayList();
  /**
   * Key and value types are not fixed by the code, so callers must agree on what they put in and
   * read back.
   */
  protected Hashtable openRunGroupsOpenPackagesHash = new Hashtable();

  public List getInitialPkgSubWorkflows()
  {
    return this.initialPkgSubWorkflows;
  }

  public List getPkgSubWorkflows()
  {
    return this.pkgSubWorkflows;
  }

  public List getRunGroupSummaryDetails()
  {
    return this.runGroupSummaryDetails;
  }

  public List getOpenRunGroups()
  {
    return this.openRunGroups;
  }

  public List getOpenPackages()
  {
    return this.openPackages;
  }

  public void setInitialPkgSubWorkflows(List initialPkgSubWorkflows)
  {
    this.initialPkgSubWorkflows = initialPkgSubWorkflows;
  }

  public void setPkgSubWorkflows(List pkgSubWorkflows)
  {
    this.pkgSubWorkflows = pkgSubWorkflows;
  }

  public void setRunGroupSummaryDetails(List runGroupSummaryDetails)
  {
    this.runGroupSummaryDetails = runGroupSummaryDetails;
  }

  public void setOpenRunGroups(List openRunGroups)
  {
    this.openRunGroups = openRunGroups;
  }

  public void setOpenPackages(List openPackages)
  {
    this.openPackages = openPackages;
  }

  public Hashtable getOpenRunGroupsOpenPackagesHash()
  {
    return this.openRunGroupsOpenPackagesHash;
  }

  public void setOpenRunGroupsOpenPackagesHash(Hashtable openRunGroupsOpenPackagesHash)
  {
    this.openRunGroupsOpenPackagesHash = openRunGroupsOpenPackagesHash;
  }
}
