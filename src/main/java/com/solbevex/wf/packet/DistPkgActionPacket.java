/*
 * Carries a distribution package action: whether a summary status was selected and which one, a
 * step ID, event capsules, deselected steps and a distribution ID. Values are stored by reference,
 * without checks.
 */
package com.solbevex.wf.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.List;

public class DistPkgActionPacket extends BasePacket {

    private boolean isSummaryStatusSelected;

    private String uniqueStepID;

    private List eventCapsules;

    private List deselectedSteps;

    /**
     * An Integer rather than an int, so null means no distribution ID was given.
     */
    private Integer distributionID;

    private String selectedSummaryStatus;

    public DistPkgActionPacket() {
        // These assignments match the fields' default values; distributionID and
        // selectedSummaryStatus are also left null.
        isSummaryStatusSelected = false;
        uniqueStepID = null;
        eventCapsules = null;
        deselectedSteps = null;
    }

    /**
     * Sets every field except selectedSummaryStatus, which stays null until
     * setSelectedSummaryStatus is called; the lists are kept as passed, not copied.
     */
    public DistPkgActionPacket(boolean isSummaryStatusSelected, String uniqueStepID, List eventCapsules, List deselectedSteps, Integer distributionID) {
        this.isSummaryStatusSelected = isSummaryStatusSelected;
        this.uniqueStepID = uniqueStepID;
        this.eventCapsules = eventCapsules;
        this.deselectedSteps = deselectedSteps;
        this.distributionID = distributionID;
    }

    public void setSummaryStatusSelected(boolean b) {
        isSummaryStatusSelected = b;
    }

    public boolean isSummaryStatusSelected() {
        return isSummaryStatusSelected;
    }

    public void setUniqueStepID(String id) {
        this.uniqueStepID = id;
    }

    public String getUniqueStepID() {
        return uniqueStepID;
    }

    public void setEventCapsules(List eventCaps) {
        this.eventCapsules = eventCaps;
    }

    public List getEventCapsules() {
        return eventCapsules;
    }

    public void setDeselectedSteps(List deselectedSteps) {
        this.deselectedSteps = deselectedSteps;
    }

    public List getDeselectedSteps() {
        return deselectedSteps;
    }

    public void setDistributionID(Integer distributionID) { 
        this.distributionID = distributionID;
    }

    public Integer getDistributionID() {
        return distributionID;
    }

    public void setSelectedSummaryStatus(String selectedSummaryStatus) {
        this.selectedSummaryStatus = selectedSummaryStatus;        
    }

    public String getSelectedSummaryStatus() {
        return selectedSummaryStatus;        
    }
}
