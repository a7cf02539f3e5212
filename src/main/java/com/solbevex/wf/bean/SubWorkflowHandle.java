/*
 * Holds a serializable summary of one workflow (ID, name, product scope, flags, icon, seed-data
 * marker and last update) so that sub-workflow lists can be shown and compared without keeping the
 * full Workflow. The full Workflow is kept only in a transient field, which getWorkflow fills by
 * loading it through Home by ID when it is missing. makeFromIDs turns an iterator of workflow IDs
 * into handles by loading each workflow and copying its fields.
 */
package com.solbevex.wf.bean;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SubWorkflowHandle implements Serializable {
    /**
     * Transient, so it is null after deserialization, and getWorkflow must reload it from the
     * server using wfid.
     */
    private transient Workflow cachedWorkflow;
    private Integer wfid;
    private String name;
    private String productScopeCode;
    private Boolean enabledFlag;
    private Boolean useInReleaseDistFlag;
    private CodeString productScope;
    private Integer resultValidationId;
    private String iconName;
    private boolean seedData;
    private Timestamp lastUpdateDate;
    private int lastUpdatedBy;
    static Class workflowClass;

    public SubWorkflowHandle(Workflow wf) {
        this.cachedWorkflow = wf;
        this.wfid = wf.getWorkflowId();
        this.name = wf.getWorkflowName();
        this.productScopeCode = wf.getProductScopeCode();
        this.enabledFlag = wf.getEnabledFlag();
        this.useInReleaseDistFlag = wf.getUseInReleaseDistFlag();
        this.productScope = wf.getProductScope();
        this.resultValidationId = wf.getResultValidationId();
        this.iconName = wf.getIconName();
        this.seedData = wf.isSeedData();
        this.lastUpdateDate = wf.getLastUpdateDate();
        // The primitive int cannot hold null, so a workflow with no last-updated-by value is
        // recorded as 0.
        this.lastUpdatedBy = wf.getLastUpdatedBy() != null ? wf.getLastUpdatedBy().intValue() : 0;
    }

    public Integer getWorkflowId() {
        return this.wfid;
    }

    public String getWorkflowName() {
        return this.name;
    }

    public String getProductScopeCode() {
        return this.productScopeCode;
    }

    public Boolean getEnabledFlag() {
        return this.enabledFlag;
    }

    public Boolean getUseInReleaseDistFlag() {
        return this.useInReleaseDistFlag;
    }

    public CodeString getProductScope() {
        return this.productScope;
    }

    public Integer getResultValidationId() {
        return this.resultValidationId;
    }

    public String getIconName() {
        return this.iconName;
    }

    public boolean isSeedData() {
        return this.seedData;
    }

    public Timestamp getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    public int getLastUpdatedBy() {
        return this.lastUpdatedBy;
    }

    public String toString() {
        return this.name;
    }

    public boolean equals(Object o) {
        // Equality and hashing use only the workflow ID, so two handles for the same workflow
        // match in sets and maps even when their names or flags differ.
        return o instanceof SubWorkflowHandle && ((SubWorkflowHandle) o).wfid.equals(this.wfid);
    }

    public int hashCode() {
        return this.wfid.hashCode();
    }

    public Workflow getWorkflow(RemoteServerConnection serverCon) throws AppException {
        // The workflow loads at most once per handle: a handle built from a Workflow already has
        // it, and a deserialized one loads it on the first call and keeps it.
        if (this.cachedWorkflow == null) {
            // The Workflow Class object is resolved once and stored in the static field that
            // makeFromIDs also uses.
            this.cachedWorkflow = (Workflow) Home.load(workflowClass == null ? (workflowClass = classForName("com.solbevex.wf.bean.Workflow")):workflowClass, this.wfid, serverCon);
        }

        return this.cachedWorkflow;
    }

    /**
     * count only sets the list's starting capacity; the iterator decides how many handles are
     * made. Each element must be an Integer ID and costs one Home.load, and an AppException on any
     * load ends the method without returning the handles made so far.
     */
    public static List makeFromIDs(int count, Iterator it, RemoteServerConnection serverCon) throws AppException {
        List rv = new ArrayList(count);

        while (it.hasNext()) {
            Integer key = (Integer) it.next();
            Workflow wf = (Workflow) Home.load(workflowClass == null ? (workflowClass = classForName("com.solbevex.wf.bean.Workflow")) : workflowClass, key, serverCon);
            // Each handle is built from the loaded Workflow, so its cached workflow is already set
            // and a later getWorkflow call does not load it again.
            rv.add(new SubWorkflowHandle(wf));
        }

        return rv;
    }

    // Resolves a class by name, rethrowing a missing class as an error
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
