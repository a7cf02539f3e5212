/*
 * Read-only view of a package header for display pages: identity, ownership, workflow, status,
 * priority, parent and progress, plus two edit-permission queries. Ids, number, priority code and
 * type come back as Strings, and most other references as CodeStrings.
 */
package com.solbevex.dlv.web.ctrl;

import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;

public interface PackageInfoRetriever
{
	public String getPackageID();

    public String getPackageNo();

    public CodeString getPackageGroup();

    public CodeString getCreatedBy();

    public String getDesc();

    public Timestamp getCreatedOn();

    public CodeString getWorkflow();


    public CodeString getStatus();

    public CodeString getAssignedTo();

    public String getPriorityCode();

    public  CodeString getParent();

    public CodeString getAssignedGroup();

	public String getPackageType();

	public Integer getPrioritySeq();

	public Integer getPercentComplete();


    public boolean canUserEditPackage();

    public boolean canUserEditWorkflow();

}
