/*
 * Carries the inputs of a package copy: the source header id, the id for the new package, the
 * primary keys of the lines to copy, a workflow id, a description, a package number and two flags.
 * The constructor sets every field, and only getters follow.
 */
package com.solbevex.dlv.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.List;

/**
 * packet that holds all parameters required to execute the copy command.
 *
 */

public class PKGCopyPacket extends BasePacket {

    int headerPackageId;
    int newPackageId;
    List linesToCopy;            // list of Integers containing pkgl primary keys
    int workflowId;
    String description;
    String packageNumber;
    boolean copyNotes; // These change the behavior of copy
    boolean copyUserData;

    /**
     * Parameter names differ from the fields they fill: headerReqId goes to headerPackageId, newId
     * to newPackageId and reqNumber to packageNumber.
     */
    public PKGCopyPacket(int headerReqId, int newId, List lines, int workflow,
            String desc, String reqNumber, boolean _copyNotes, boolean _copyUserData){
        headerPackageId = headerReqId;
        newPackageId = newId;
        linesToCopy = lines;
        workflowId = workflow;
        description = desc;
        packageNumber = reqNumber;
        copyNotes = _copyNotes;
        copyUserData = _copyUserData;
    }

    public int getHeaderPackageId(){return headerPackageId;}
    public int getNewPackageId(){return newPackageId;}
    public List getLinesToCopy(){return linesToCopy;}
    public int getWorkflowId(){return workflowId;}
    public String getDescription(){return description;}
    public String getPackageNumber(){return packageNumber;}
    public boolean getCopyNotes() { return copyNotes;}
    public boolean getCopyUserData(){return copyUserData;}
}
