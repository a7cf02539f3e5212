/*
 * Holds string keys for filter settings, grouped by suffix (REQ, PRJ, PKG, GEN), each constant's
 * value equal to its own name. The class has no behavior; it only gives code that reads or writes
 * these filters one place to share the exact key spelling.
 */
package com.solbevex.tmg.web.ctrl;

public class FilterController {
    public static final String REQUEST_TYPE_REQ = "REQUEST_TYPE_REQ";
    public static final String ASSIGNED_TO_REQ = "ASSIGNED_TO_REQ";
    public static final String ASSIGNED_GROUP_REQ = "ASSIGNED_GROUP_REQ";
    public static final String MASTER_PROJECT_PRJ = "MASTER_PROJECT_PRJ";
    public static final String PROJECT_MANAGER_PRJ = "PROJECT_MANAGER_PRJ";
    public static final String ASSIGNED_RESOURCE_PRJ = "ASSIGNED_RESOURCE_PRJ";
    public static final String MASTER_PROJECTS_ONLY_PRJ = "MASTER_PROJECTS_ONLY_PRJ";
    public static final String PACKAGE_WORKFLOW_PKG = "PACKAGE_WORKFLOW_PKG";
    public static final String ASSIGNED_TO_PKG = "ASSIGNED_TO_PKG";
    public static final String ASSIGNED_GROUP_PKG = "ASSIGNED_GROUP_PKG";
    public static final String CREATED_IN_GEN = "CREATED_IN_GEN";
    public static final String MODIFIED_IN_GEN = "MODIFIED_IN_GEN";
    public static final String INCLUDE_CLOSED_GEN = "INCLUDE_CLOSED_GEN";


}// class FilterController
