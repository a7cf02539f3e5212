package com.solbevex.core.cal.bean;

/**
 * Data bean for one calendar setup row with 17 savable properties, each paired with a "changed"
 * flag. The position of every property is fixed at 0 to 16 in the order declared below.
 * getDirtyFields, extractSavableFieldValues, loadFieldValues and both externalization methods all
 * rely on that order. Adding, removing or reordering a property means updating every one of them
 * together.
 */
public class CalendarSetupDataBean extends com.solbevex.core.arch.DataBean implements com.solbevex.core.arch.PropertyChangeTracker {

    //
    // STANDARD CLASS DATA
    //
    protected static com.solbevex.core.cal.bean.CalendarSetupDataBeanDescriptor descriptor = CalendarSetupDataBeanDescriptor.ME;
    /**
     * These maps are static, so one instance of each is shared by every bean of this class. They
     * are handed to the superclass through the accessors below.
     */
    protected static java.util.Map getterMethods = new java.util.HashMap();
    protected static java.util.Map setterMethods = new java.util.HashMap();
    /**
     * Cache for isPropertyChanged and isIndexedPropertyChanged. It is keyed only by property name,
     * so both methods read and fill the same entries.
     */
    protected static java.util.Map trackingMethods = new java.util.HashMap();

    //
    // FIELDS
    //
    protected Integer calendarSetupId;
    /**
     * Each xxxChanged flag is set by the matching setter while trackPropertyChange is on. The
     * flags are cleared by clearPropertyTracking and restored by readExternal. getDirtyFields uses
     * them to choose which values to save.
     */
    protected boolean calendarSetupIdChanged;
    protected Integer createdBy;
    protected boolean createdByChanged;
    protected java.sql.Timestamp creationDate;
    protected boolean creationDateChanged;
    protected Integer lastUpdatedBy;
    protected boolean lastUpdatedByChanged;
    protected java.sql.Timestamp lastUpdateDate;
    protected boolean lastUpdateDateChanged;
    protected Integer calendarId;
    protected boolean calendarIdChanged;
    protected Boolean sundayFlag;
    protected boolean sundayFlagChanged;
    protected Boolean mondayFlag;
    protected boolean mondayFlagChanged;
    protected Boolean tuesdayFlag;
    protected boolean tuesdayFlagChanged;
    protected Boolean wednesdayFlag;
    protected boolean wednesdayFlagChanged;
    protected Boolean thursdayFlag;
    protected boolean thursdayFlagChanged;
    protected Boolean fridayFlag;
    protected boolean fridayFlagChanged;
    protected Boolean saturdayFlag;
    protected boolean saturdayFlagChanged;
    protected Integer firstDayOfWeek;
    protected boolean firstDayOfWeekChanged;
    protected Float startTime;
    protected boolean startTimeChanged;
    protected Float endTime;
    protected boolean endTimeChanged;
    protected Float duration;
    protected boolean durationChanged;

    //
    // Standard Class Methods
    //

    public com.solbevex.core.arch.DataBeanDescriptor getDescriptor() {
        return descriptor;
    }

    protected java.util.Map getGetterMethods() {
        return getterMethods;
    }

    protected java.util.Map getSetterMethods() {
        return setterMethods;
    }

    /**
     * Copies the results of a save back into the bean and then calls afterSave. These fields are
     * assigned directly rather than through setters, so no mutability check runs and no changed
     * flag is set.
     */
    public void applyReturnPacket(com.solbevex.core.arch.DataBeanReturnPacket aReturnPacket) {
        // Only in bean state 0 are the id, creator and creation date taken from the packet. In any
        // other state those three keep their current values.
        if (getBeanState() == 0) {
            // A packet without a primary key leaves the current calendarSetupId untouched instead
            // of clearing it to null.
            if (aReturnPacket.getPrimaryKey() != null)
                calendarSetupId = aReturnPacket.getPrimaryKey();
            createdBy = aReturnPacket.getUserId();
            creationDate = aReturnPacket.getTimestamp();
        }

        // The last-updated user and timestamp are overwritten in every state, including state 0.
        // On the first save, creator and last updater therefore match, and so do the two
        // timestamps.
        lastUpdatedBy = aReturnPacket.getUserId();
        lastUpdateDate = aReturnPacket.getTimestamp();

        // Runs last, after all the packet values are in place.
        afterSave();
    }

    //
    // GETTERS & SETTERS
    //
    /**
     * Returns calendarSetupId.
     *
     * @return calendarSetupId.
     */
    public Integer getCalendarSetupId() {
        return calendarSetupId;
    }

    /**
     * Sets calendarSetupId.
     *
     * @param calendarSetupId New calendarSetupId value.
     */
    public void setCalendarSetupId(Integer calendarSetupId) {
        // Runs before anything else, so a rejected change leaves both the value and its flag as
        // they were. The same order is used by every setter in this class.
        checkMutability();
        afterChange();
        // The flag is raised even when the new value equals the old one. It marks that the setter
        // was called, not that the value differs.
        if (trackPropertyChange)
            calendarSetupIdChanged = true;
        this.calendarSetupId = calendarSetupId;
    }

    /**
     * Returns "changed" flag for calendarSetupId.
     *
     * @return True if property's value has changed.
     */
    public boolean isCalendarSetupIdChanged() {
        return calendarSetupIdChanged;
    }

    /**
     * Sets "changed" flag for calendarSetupId.
     *
     * @param calendarSetupIdChanged New changed value.
     */
    public void setCalendarSetupIdChanged(boolean calendarSetupIdChanged) {
        this.calendarSetupIdChanged = calendarSetupIdChanged;
    }

    /**
     * Returns createdBy.
     *
     * @return createdBy.
     */
    public Integer getCreatedBy() {
        return createdBy;
    }

    /**
     * Sets createdBy.
     *
     * @param createdBy New createdBy value.
     */
    public void setCreatedBy(Integer createdBy) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            createdByChanged = true;
        this.createdBy = createdBy;
    }

    /**
     * Returns "changed" flag for createdBy.
     *
     * @return True if property's value has changed.
     */
    public boolean isCreatedByChanged() {
        return createdByChanged;
    }

    /**
     * Sets "changed" flag for createdBy.
     *
     * @param createdByChanged New changed value.
     */
    public void setCreatedByChanged(boolean createdByChanged) {
        this.createdByChanged = createdByChanged;
    }

    /**
     * Returns creationDate.
     *
     * @return creationDate.
     */
    public java.sql.Timestamp getCreationDate() {
        return creationDate;
    }

    /**
     * Sets creationDate.
     *
     * @param creationDate New creationDate value.
     */
    public void setCreationDate(java.sql.Timestamp creationDate) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            creationDateChanged = true;
        this.creationDate = creationDate;
    }

    /**
     * Returns "changed" flag for creationDate.
     *
     * @return True if property's value has changed.
     */
    public boolean isCreationDateChanged() {
        return creationDateChanged;
    }

    /**
     * Sets "changed" flag for creationDate.
     *
     * @param creationDateChanged New changed value.
     */
    public void setCreationDateChanged(boolean creationDateChanged) {
        this.creationDateChanged = creationDateChanged;
    }

    /**
     * Returns lastUpdatedBy.
     *
     * @return lastUpdatedBy.
     */
    public Integer getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    /**
     * Sets lastUpdatedBy.
     *
     * @param lastUpdatedBy New lastUpdatedBy value.
     */
    public void setLastUpdatedBy(Integer lastUpdatedBy) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            lastUpdatedByChanged = true;
        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * Returns "changed" flag for lastUpdatedBy.
     *
     * @return True if property's value has changed.
     */
    public boolean isLastUpdatedByChanged() {
        return lastUpdatedByChanged;
    }

    /**
     * Sets "changed" flag for lastUpdatedBy.
     *
     * @param lastUpdatedByChanged New changed value.
     */
    public void setLastUpdatedByChanged(boolean lastUpdatedByChanged) {
        this.lastUpdatedByChanged = lastUpdatedByChanged;
    }

    /**
     * Returns lastUpdateDate.
     *
     * @return lastUpdateDate.
     */
    public java.sql.Timestamp getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * Sets lastUpdateDate.
     *
     * @param lastUpdateDate New lastUpdateDate value.
     */
    public void setLastUpdateDate(java.sql.Timestamp lastUpdateDate) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            lastUpdateDateChanged = true;
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Returns "changed" flag for lastUpdateDate.
     *
     * @return True if property's value has changed.
     */
    public boolean isLastUpdateDateChanged() {
        return lastUpdateDateChanged;
    }

    /**
     * Sets "changed" flag for lastUpdateDate.
     *
     * @param lastUpdateDateChanged New changed value.
     */
    public void setLastUpdateDateChanged(boolean lastUpdateDateChanged) {
        this.lastUpdateDateChanged = lastUpdateDateChanged;
    }

    /**
     * Returns calendarId.
     *
     * @return calendarId.
     */
    public Integer getCalendarId() {
        return calendarId;
    }

    /**
     * Sets calendarId.
     *
     * @param calendarId New calendarId value.
     */
    public void setCalendarId(Integer calendarId) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            calendarIdChanged = true;
        this.calendarId = calendarId;
    }

    /**
     * Returns "changed" flag for calendarId.
     *
     * @return True if property's value has changed.
     */
    public boolean isCalendarIdChanged() {
        return calendarIdChanged;
    }

    /**
     * Sets "changed" flag for calendarId.
     *
     * @param calendarIdChanged New changed value.
     */
    public void setCalendarIdChanged(boolean calendarIdChanged) {
        this.calendarIdChanged = calendarIdChanged;
    }

    /**
     * Returns sundayFlag.
     *
     * @return sundayFlag.
     */
    public Boolean getSundayFlag() {
        return sundayFlag;
    }

    /**
     * Sets sundayFlag.
     *
     * @param sundayFlag New sundayFlag value.
     */
    public void setSundayFlag(Boolean sundayFlag) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            sundayFlagChanged = true;
        this.sundayFlag = sundayFlag;
    }

    /**
     * Returns "changed" flag for sundayFlag.
     *
     * @return True if property's value has changed.
     */
    public boolean isSundayFlagChanged() {
        return sundayFlagChanged;
    }

    /**
     * Sets "changed" flag for sundayFlag.
     *
     * @param sundayFlagChanged New changed value.
     */
    public void setSundayFlagChanged(boolean sundayFlagChanged) {
        this.sundayFlagChanged = sundayFlagChanged;
    }

    /**
     * Returns mondayFlag.
     *
     * @return mondayFlag.
     */
    public Boolean getMondayFlag() {
        return mondayFlag;
    }

    /**
     * Sets mondayFlag.
     *
     * @param mondayFlag New mondayFlag value.
     */
    public void setMondayFlag(Boolean mondayFlag) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            mondayFlagChanged = true;
        this.mondayFlag = mondayFlag;
    }

    /**
     * Returns "changed" flag for mondayFlag.
     *
     * @return True if property's value has changed.
     */
    public boolean isMondayFlagChanged() {
        return mondayFlagChanged;
    }

    /**
     * Sets "changed" flag for mondayFlag.
     *
     * @param mondayFlagChanged New changed value.
     */
    public void setMondayFlagChanged(boolean mondayFlagChanged) {
        this.mondayFlagChanged = mondayFlagChanged;
    }

    /**
     * Returns tuesdayFlag.
     *
     * @return tuesdayFlag.
     */
    public Boolean getTuesdayFlag() {
        return tuesdayFlag;
    }

    /**
     * Sets tuesdayFlag.
     *
     * @param tuesdayFlag New tuesdayFlag value.
     */
    public void setTuesdayFlag(Boolean tuesdayFlag) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            tuesdayFlagChanged = true;
        this.tuesdayFlag = tuesdayFlag;
    }

    /**
     * Returns "changed" flag for tuesdayFlag.
     *
     * @return True if property's value has changed.
     */
    public boolean isTuesdayFlagChanged() {
        return tuesdayFlagChanged;
    }

    /**
     * Sets "changed" flag for tuesdayFlag.
     *
     * @param tuesdayFlagChanged New changed value.
     */
    public void setTuesdayFlagChanged(boolean tuesdayFlagChanged) {
        this.tuesdayFlagChanged = tuesdayFlagChanged;
    }

    /**
     * Returns wednesdayFlag.
     *
     * @return wednesdayFlag.
     */
    public Boolean getWednesdayFlag() {
        return wednesdayFlag;
    }

    /**
     * Sets wednesdayFlag.
     *
     * @param wednesdayFlag New wednesdayFlag value.
     */
    public void setWednesdayFlag(Boolean wednesdayFlag) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            wednesdayFlagChanged = true;
        this.wednesdayFlag = wednesdayFlag;
    }

    /**
     * Returns "changed" flag for wednesdayFlag.
     *
     * @return True if property's value has changed.
     */
    public boolean isWednesdayFlagChanged() {
        return wednesdayFlagChanged;
    }

    /**
     * Sets "changed" flag for wednesdayFlag.
     *
     * @param wednesdayFlagChanged New changed value.
     */
    public void setWednesdayFlagChanged(boolean wednesdayFlagChanged) {
        this.wednesdayFlagChanged = wednesdayFlagChanged;
    }

    /**
     * Returns thursdayFlag.
     *
     * @return thursdayFlag.
     */
    public Boolean getThursdayFlag() {
        return thursdayFlag;
    }

    /**
     * Sets thursdayFlag.
     *
     * @param thursdayFlag New thursdayFlag value.
     */
    public void setThursdayFlag(Boolean thursdayFlag) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            thursdayFlagChanged = true;
        this.thursdayFlag = thursdayFlag;
    }

    /**
     * Returns "changed" flag for thursdayFlag.
     *
     * @return True if property's value has changed.
     */
    public boolean isThursdayFlagChanged() {
        return thursdayFlagChanged;
    }

    /**
     * Sets "changed" flag for thursdayFlag.
     *
     * @param thursdayFlagChanged New changed value.
     */
    public void setThursdayFlagChanged(boolean thursdayFlagChanged) {
        this.thursdayFlagChanged = thursdayFlagChanged;
    }

    /**
     * Returns fridayFlag.
     *
     * @return fridayFlag.
     */
    public Boolean getFridayFlag() {
        return fridayFlag;
    }

    /**
     * Sets fridayFlag.
     *
     * @param fridayFlag New fridayFlag value.
     */
    public void setFridayFlag(Boolean fridayFlag) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            fridayFlagChanged = true;
        this.fridayFlag = fridayFlag;
    }

    /**
     * Returns "changed" flag for fridayFlag.
     *
     * @return True if property's value has changed.
     */
    public boolean isFridayFlagChanged() {
        return fridayFlagChanged;
    }

    /**
     * Sets "changed" flag for fridayFlag.
     *
     * @param fridayFlagChanged New changed value.
     */
    public void setFridayFlagChanged(boolean fridayFlagChanged) {
        this.fridayFlagChanged = fridayFlagChanged;
    }

    /**
     * Returns saturdayFlag.
     *
     * @return saturdayFlag.
     */
    public Boolean getSaturdayFlag() {
        return saturdayFlag;
    }

    /**
     * Sets saturdayFlag.
     *
     * @param saturdayFlag New saturdayFlag value.
     */
    public void setSaturdayFlag(Boolean saturdayFlag) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            saturdayFlagChanged = true;
        this.saturdayFlag = saturdayFlag;
    }

    /**
     * Returns "changed" flag for saturdayFlag.
     *
     * @return True if property's value has changed.
     */
    public boolean isSaturdayFlagChanged() {
        return saturdayFlagChanged;
    }

    /**
     * Sets "changed" flag for saturdayFlag.
     *
     * @param saturdayFlagChanged New changed value.
     */
    public void setSaturdayFlagChanged(boolean saturdayFlagChanged) {
        this.saturdayFlagChanged = saturdayFlagChanged;
    }

    /**
     * Returns firstDayOfWeek.
     *
     * @return firstDayOfWeek.
     */
    public Integer getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * Sets firstDayOfWeek.
     *
     * @param firstDayOfWeek New firstDayOfWeek value.
     */
    public void setFirstDayOfWeek(Integer firstDayOfWeek) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            firstDayOfWeekChanged = true;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Returns "changed" flag for firstDayOfWeek.
     *
     * @return True if property's value has changed.
     */
    public boolean isFirstDayOfWeekChanged() {
        return firstDayOfWeekChanged;
    }

    /**
     * Sets "changed" flag for firstDayOfWeek.
     *
     * @param firstDayOfWeekChanged New changed value.
     */
    public void setFirstDayOfWeekChanged(boolean firstDayOfWeekChanged) {
        this.firstDayOfWeekChanged = firstDayOfWeekChanged;
    }

    /**
     * Returns startTime.
     *
     * @return startTime.
     */
    public Float getStartTime() {
        return startTime;
    }

    /**
     * Sets startTime.
     *
     * @param startTime New startTime value.
     */
    public void setStartTime(Float startTime) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            startTimeChanged = true;
        this.startTime = startTime;
    }

    /**
     * Returns "changed" flag for startTime.
     *
     * @return True if property's value has changed.
     */
    public boolean isStartTimeChanged() {
        return startTimeChanged;
    }

    /**
     * Sets "changed" flag for startTime.
     *
     * @param startTimeChanged New changed value.
     */
    public void setStartTimeChanged(boolean startTimeChanged) {
        this.startTimeChanged = startTimeChanged;
    }

    /**
     * Returns endTime.
     *
     * @return endTime.
     */
    public Float getEndTime() {
        return endTime;
    }

    /**
     * Sets endTime.
     *
     * @param endTime New endTime value.
     */
    public void setEndTime(Float endTime) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            endTimeChanged = true;
        this.endTime = endTime;
    }

    /**
     * Returns "changed" flag for endTime.
     *
     * @return True if property's value has changed.
     */
    public boolean isEndTimeChanged() {
        return endTimeChanged;
    }

    /**
     * Sets "changed" flag for endTime.
     *
     * @param endTimeChanged New changed value.
     */
    public void setEndTimeChanged(boolean endTimeChanged) {
        this.endTimeChanged = endTimeChanged;
    }

    /**
     * Returns duration.
     *
     * @return duration.
     */
    public Float getDuration() {
        return duration;
    }

    /**
     * Sets duration.
     *
     * @param duration New duration value.
     */
    public void setDuration(Float duration) {
        checkMutability();
        afterChange();
        if (trackPropertyChange)
            durationChanged = true;
        this.duration = duration;
    }

    /**
     * Returns "changed" flag for duration.
     *
     * @return True if property's value has changed.
     */
    public boolean isDurationChanged() {
        return durationChanged;
    }

    /**
     * Sets "changed" flag for duration.
     *
     * @param durationChanged New changed value.
     */
    public void setDurationChanged(boolean durationChanged) {
        this.durationChanged = durationChanged;
    }

    /**
     * Resets only the changed flags; property values stay as they are. Once called, getDirtyFields
     * returns an empty map until a setter runs again with tracking on.
     */
    public void clearPropertyTracking() {
        // Changed flags
        calendarSetupIdChanged = false;
        createdByChanged = false;
        creationDateChanged = false;
        lastUpdatedByChanged = false;
        lastUpdateDateChanged = false;
        calendarIdChanged = false;
        sundayFlagChanged = false;
        mondayFlagChanged = false;
        tuesdayFlagChanged = false;
        wednesdayFlagChanged = false;
        thursdayFlagChanged = false;
        fridayFlagChanged = false;
        saturdayFlagChanged = false;
        firstDayOfWeekChanged = false;
        startTimeChanged = false;
        endTimeChanged = false;
        durationChanged = false;
    }

    /**
     * Builds a map from savable field descriptor to current value, holding only the properties
     * whose changed flag is set. The indices into fs must follow the same order as
     * extractSavableFieldValues. For example, if only setStartTime and setDuration ran with
     * tracking on, the map holds the two entries fs[14] and fs[16]. A property that was set to
     * null appears with a null value, not left out.
     */
    public java.util.Map getDirtyFields() {
        java.util.Map fields = new java.util.HashMap();
        // Assumes the descriptor returns at least 17 savable fields in the declared property
        // order.
        com.solbevex.core.arch.DataField[] fs = descriptor.getSavableFields();
        if (calendarSetupIdChanged)
            fields.put(fs[0], calendarSetupId);
        if (createdByChanged)
            fields.put(fs[1], createdBy);
        if (creationDateChanged)
            fields.put(fs[2], creationDate);
        if (lastUpdatedByChanged)
            fields.put(fs[3], lastUpdatedBy);
        if (lastUpdateDateChanged)
            fields.put(fs[4], lastUpdateDate);
        if (calendarIdChanged)
            fields.put(fs[5], calendarId);
        if (sundayFlagChanged)
            fields.put(fs[6], sundayFlag);
        if (mondayFlagChanged)
            fields.put(fs[7], mondayFlag);
        if (tuesdayFlagChanged)
            fields.put(fs[8], tuesdayFlag);
        if (wednesdayFlagChanged)
            fields.put(fs[9], wednesdayFlag);
        if (thursdayFlagChanged)
            fields.put(fs[10], thursdayFlag);
        if (fridayFlagChanged)
            fields.put(fs[11], fridayFlag);
        if (saturdayFlagChanged)
            fields.put(fs[12], saturdayFlag);
        if (firstDayOfWeekChanged)
            fields.put(fs[13], firstDayOfWeek);
        if (startTimeChanged)
            fields.put(fs[14], startTime);
        if (endTimeChanged)
            fields.put(fs[15], endTime);
        if (durationChanged)
            fields.put(fs[16], duration);
        return fields;
    }

    /**
     * Looks up the "is<Name>Changed" method by reflection, caches it, and returns its result. For
     * example, "sundayFlag" becomes isSundayFlagChanged. Every failure is rethrown as
     * IllegalArgumentException carrying the property name and the full stack trace. This covers an
     * unknown name, a null name, and an empty name, whose substring(0, 1) call throws.
     */
    public boolean isPropertyChanged(String aPropertyName) {
        try {
            java.lang.reflect.Method method = (java.lang.reflect.Method) trackingMethods.get(aPropertyName);
            if (method == null) {
                // Only the first letter is upper-cased; the rest of the name must already match
                // the method name exactly.
                String methodName = (new StringBuffer("is")).append(aPropertyName.substring(0, 1).toUpperCase()).append(aPropertyName.substring(1)).append("Changed").toString();
                // Uses the runtime class, so properties added by a subclass are found as well.
                method = getClass().getMethod(methodName);
                // Written to the shared static cache, so later lookups for this name skip the
                // reflective search.
                trackingMethods.put(aPropertyName, method);
            }
            return ((Boolean) method.invoke(this)).booleanValue();
        } catch (Exception e) {
            throw new IllegalArgumentException((new StringBuffer("While accessing method [")).append(aPropertyName).append("]: ").append(com.solbevex.core.util.StringUtils.getStackTrace(e)).toString());
        }
    }

    /**
     * Same lookup as isPropertyChanged, but for a method taking one int index, which is boxed for
     * the call. This class declares no such method, so for its own properties getMethod fails and
     * the call ends in IllegalArgumentException. A name already cached by isPropertyChanged
     * resolves to its no-argument method.
     */
    public boolean isIndexedPropertyChanged(String aPropertyName, int anIndex) {
        try {
            java.lang.reflect.Method method = (java.lang.reflect.Method) trackingMethods.get(aPropertyName);
            if (method == null) {
                String methodName = (new StringBuffer("is")).append(aPropertyName.substring(0, 1).toUpperCase()).append(aPropertyName.substring(1)).append("Changed").toString();
                method = getClass().getMethod(methodName, new Class[] { Integer.TYPE });
                trackingMethods.put(aPropertyName, method);
            }
            return ((Boolean) method.invoke(this, new Object[] { new Integer(anIndex) })).booleanValue();
        } catch (Exception e) {
            throw new IllegalArgumentException((new StringBuffer("While accessing method [")).append(aPropertyName).append("]: ").append(com.solbevex.core.util.StringUtils.getStackTrace(e)).toString());
        }
    }

    /**
     * Returns all 17 values in fixed positions, nulls included, whatever the changed flags say.
     * The positions must match the fs indices in getDirtyFields and the reads in loadFieldValues.
     */
    public Object[] extractSavableFieldValues() {
        Object[] fields = new Object[17];
        fields[0] = calendarSetupId;
        fields[1] = createdBy;
        fields[2] = creationDate;
        fields[3] = lastUpdatedBy;
        fields[4] = lastUpdateDate;
        fields[5] = calendarId;
        fields[6] = sundayFlag;
        fields[7] = mondayFlag;
        fields[8] = tuesdayFlag;
        fields[9] = wednesdayFlag;
        fields[10] = thursdayFlag;
        fields[11] = fridayFlag;
        fields[12] = saturdayFlag;
        fields[13] = firstDayOfWeek;
        fields[14] = startTime;
        fields[15] = endTime;
        fields[16] = duration;
        return fields;
    }

    /**
     * Inverse of extractSavableFieldValues. The array needs at least 17 entries, each null or of
     * the cast type, or an ArrayIndexOutOfBoundsException or ClassCastException is thrown partway,
     * leaving the earlier fields already replaced. Fields are assigned directly, bypassing
     * checkMutability and change tracking, so loading never marks anything dirty.
     */
    public void loadFieldValues(Object[] fieldValues) {
        this.calendarSetupId = (Integer) fieldValues[0];
        this.createdBy = (Integer) fieldValues[1];
        this.creationDate = (java.sql.Timestamp) fieldValues[2];
        this.lastUpdatedBy = (Integer) fieldValues[3];
        this.lastUpdateDate = (java.sql.Timestamp) fieldValues[4];
        this.calendarId = (Integer) fieldValues[5];
        this.sundayFlag = (Boolean) fieldValues[6];
        this.mondayFlag = (Boolean) fieldValues[7];
        this.tuesdayFlag = (Boolean) fieldValues[8];
        this.wednesdayFlag = (Boolean) fieldValues[9];
        this.thursdayFlag = (Boolean) fieldValues[10];
        this.fridayFlag = (Boolean) fieldValues[11];
        this.saturdayFlag = (Boolean) fieldValues[12];
        this.firstDayOfWeek = (Integer) fieldValues[13];
        this.startTime = (Float) fieldValues[14];
        this.endTime = (Float) fieldValues[15];
        this.duration = (Float) fieldValues[16];
    }

    /**
     * Gives this bean its own copies of the two Timestamps, because Timestamp is mutable and would
     * otherwise be shared with the source bean. The Integer, Boolean and Float fields are
     * immutable, so sharing them is harmless and they are left as they are.
     */
    public void deepCloneInternal() {
        if (creationDate != null)
            creationDate = (java.sql.Timestamp) creationDate.clone();
        if (lastUpdateDate != null)
            lastUpdateDate = (java.sql.Timestamp) lastUpdateDate.clone();
    }

    // Implements the Externalizable interface
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {
        // The superclass state comes first in the stream, matching the order in writeExternal.
        super.readExternal(in);

        // DECLARE WORKING VARIABLES

        // Whether the value of each field was null when the object was externalized
        boolean calendarSetupIdIsNull;
        boolean createdByIsNull;
        boolean creationDateIsNull;
        boolean lastUpdatedByIsNull;
        boolean lastUpdateDateIsNull;
        boolean calendarIdIsNull;
        boolean sundayFlagIsNull;
        boolean mondayFlagIsNull;
        boolean tuesdayFlagIsNull;
        boolean wednesdayFlagIsNull;
        boolean thursdayFlagIsNull;
        boolean fridayFlagIsNull;
        boolean saturdayFlagIsNull;
        boolean firstDayOfWeekIsNull;
        boolean startTimeIsNull;
        boolean endTimeIsNull;
        boolean durationIsNull;

        // Working byte to read "nullIndicator" values from
        byte nullIndicatorVal;

        // RETRIEVE NULL INDICATORS

        // Retrieve null indicators for the first eight fields
        nullIndicatorVal = (byte) in.read();
        calendarSetupIdIsNull = (nullIndicatorVal & 0x01) > 0;
        createdByIsNull = (nullIndicatorVal & 0x02) > 0;
        creationDateIsNull = (nullIndicatorVal & 0x04) > 0;
        lastUpdatedByIsNull = (nullIndicatorVal & 0x08) > 0;
        lastUpdateDateIsNull = (nullIndicatorVal & 0x10) > 0;
        calendarIdIsNull = (nullIndicatorVal & 0x20) > 0;
        sundayFlagIsNull = (nullIndicatorVal & 0x40) > 0;
        // The byte is sign-extended to an int before masking. For 0x80 it becomes 0xFFFFFF80, and
        // masking with 0x80 still gives 0x80, which is positive, so the test holds for the high
        // bit too.
        mondayFlagIsNull = (nullIndicatorVal & 0x80) > 0;

        // Retrieve null indicators for the next eight fields
        nullIndicatorVal = (byte) in.read();
        tuesdayFlagIsNull = (nullIndicatorVal & 0x01) > 0;
        wednesdayFlagIsNull = (nullIndicatorVal & 0x02) > 0;
        thursdayFlagIsNull = (nullIndicatorVal & 0x04) > 0;
        fridayFlagIsNull = (nullIndicatorVal & 0x08) > 0;
        saturdayFlagIsNull = (nullIndicatorVal & 0x10) > 0;
        firstDayOfWeekIsNull = (nullIndicatorVal & 0x20) > 0;
        startTimeIsNull = (nullIndicatorVal & 0x40) > 0;
        endTimeIsNull = (nullIndicatorVal & 0x80) > 0;

        // Retrieve null indicator for the last field
        nullIndicatorVal = (byte) in.read();
        durationIsNull = (nullIndicatorVal & 0x01) > 0;

        // Values must be read in exactly the order writeExternal wrote them, with the same
        // primitive widths: 4 bytes for an int, 8 for a long, 1 for a boolean and 4 for a float.
        // One mismatch shifts every value after it.
        if (calendarSetupIdIsNull) {
            calendarSetupId = null;
        } else {
            calendarSetupId = new Integer(in.readInt());
        }
        if (createdByIsNull) {
            createdBy = null;
        } else {
            createdBy = new Integer(in.readInt());
        }
        if (creationDateIsNull) {
            creationDate = null;
        } else {
            // The Timestamp is rebuilt from epoch milliseconds only. Any nanosecond part finer
            // than a millisecond is not carried through a write and read.
            creationDate = new java.sql.Timestamp(in.readLong());
        }
        if (lastUpdatedByIsNull) {
            lastUpdatedBy = null;
        } else {
            lastUpdatedBy = new Integer(in.readInt());
        }
        if (lastUpdateDateIsNull) {
            lastUpdateDate = null;
        } else {
            lastUpdateDate = new java.sql.Timestamp(in.readLong());
        }
        if (calendarIdIsNull) {
            calendarId = null;
        } else {
            calendarId = new Integer(in.readInt());
        }
        if (sundayFlagIsNull) {
            sundayFlag = null;
        } else {
            // Maps to the shared Boolean constants rather than creating new Boolean objects.
            sundayFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (mondayFlagIsNull) {
            mondayFlag = null;
        } else {
            mondayFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (tuesdayFlagIsNull) {
            tuesdayFlag = null;
        } else {
            tuesdayFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (wednesdayFlagIsNull) {
            wednesdayFlag = null;
        } else {
            wednesdayFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (thursdayFlagIsNull) {
            thursdayFlag = null;
        } else {
            thursdayFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (fridayFlagIsNull) {
            fridayFlag = null;
        } else {
            fridayFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (saturdayFlagIsNull) {
            saturdayFlag = null;
        } else {
            saturdayFlag = in.readBoolean() ? Boolean.TRUE : Boolean.FALSE;
        }
        if (firstDayOfWeekIsNull) {
            firstDayOfWeek = null;
        } else {
            firstDayOfWeek = new Integer(in.readInt());
        }
        if (startTimeIsNull) {
            startTime = null;
        } else {
            startTime = new Float(in.readFloat());
        }
        if (endTimeIsNull) {
            endTime = null;
        } else {
            endTime = new Float(in.readFloat());
        }
        if (durationIsNull) {
            duration = null;
        } else {
            duration = new Float(in.readFloat());
        }

        // RETRIEVE CHANGED INDICATORS

        // Working byte to read "changedIndicator" values from
        byte changedIndicatorVal;

        // Retrieve changed indicators for the first eight fields
        changedIndicatorVal = (byte) in.read();
        calendarSetupIdChanged = (changedIndicatorVal & 0x01) > 0;
        createdByChanged = (changedIndicatorVal & 0x02) > 0;
        creationDateChanged = (changedIndicatorVal & 0x04) > 0;
        lastUpdatedByChanged = (changedIndicatorVal & 0x08) > 0;
        lastUpdateDateChanged = (changedIndicatorVal & 0x10) > 0;
        calendarIdChanged = (changedIndicatorVal & 0x20) > 0;
        sundayFlagChanged = (changedIndicatorVal & 0x40) > 0;
        mondayFlagChanged = (changedIndicatorVal & 0x80) > 0;

        // Retrieve changed indicators for the next eight fields
        changedIndicatorVal = (byte) in.read();
        tuesdayFlagChanged = (changedIndicatorVal & 0x01) > 0;
        wednesdayFlagChanged = (changedIndicatorVal & 0x02) > 0;
        thursdayFlagChanged = (changedIndicatorVal & 0x04) > 0;
        fridayFlagChanged = (changedIndicatorVal & 0x08) > 0;
        saturdayFlagChanged = (changedIndicatorVal & 0x10) > 0;
        firstDayOfWeekChanged = (changedIndicatorVal & 0x20) > 0;
        startTimeChanged = (changedIndicatorVal & 0x40) > 0;
        endTimeChanged = (changedIndicatorVal & 0x80) > 0;

        // Retrieve changed indicator for the last field
        changedIndicatorVal = (byte) in.read();
        durationChanged = (changedIndicatorVal & 0x01) > 0;
    }

    // Implements the Externalizable interface
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        // Must stay the first call, mirroring readExternal.
        super.writeExternal(out);

        // DECLARE WORKING VARIABLES

        // Working byte to store "nullIndicator" values
        byte nullIndicatorVal = 0;

        // WRITE NULL INDICATORS

        // Write the null indicators for the first eight fields
        if (calendarSetupId == null)
            nullIndicatorVal |= 0x01;
        if (createdBy == null)
            nullIndicatorVal |= 0x02;
        if (creationDate == null)
            nullIndicatorVal |= 0x04;
        if (lastUpdatedBy == null)
            nullIndicatorVal |= 0x08;
        if (lastUpdateDate == null)
            nullIndicatorVal |= 0x10;
        if (calendarId == null)
            nullIndicatorVal |= 0x20;
        if (sundayFlag == null)
            nullIndicatorVal |= 0x40;
        if (mondayFlag == null)
            nullIndicatorVal |= 0x80;
        // Only the low eight bits of the int are written, which is all a byte holds.
        out.write(nullIndicatorVal);

        // Write the null indicators for the next eight fields
        nullIndicatorVal = 0;
        if (tuesdayFlag == null)
            nullIndicatorVal |= 0x01;
        if (wednesdayFlag == null)
            nullIndicatorVal |= 0x02;
        if (thursdayFlag == null)
            nullIndicatorVal |= 0x04;
        if (fridayFlag == null)
            nullIndicatorVal |= 0x08;
        if (saturdayFlag == null)
            nullIndicatorVal |= 0x10;
        if (firstDayOfWeek == null)
            nullIndicatorVal |= 0x20;
        if (startTime == null)
            nullIndicatorVal |= 0x40;
        if (endTime == null)
            nullIndicatorVal |= 0x80;
        out.write(nullIndicatorVal);

        // Write the null indicator for the last field
        nullIndicatorVal = 0;
        if (duration == null)
            nullIndicatorVal |= 0x01;
        out.write(nullIndicatorVal);
        nullIndicatorVal = 0;

        // WRITE THE NON NULL FIELDS
        if (calendarSetupId != null)
            out.writeInt(calendarSetupId.intValue());
        if (createdBy != null)
            out.writeInt(createdBy.intValue());
        if (creationDate != null)
            out.writeLong(creationDate.getTime());
        if (lastUpdatedBy != null)
            out.writeInt(lastUpdatedBy.intValue());
        if (lastUpdateDate != null)
            out.writeLong(lastUpdateDate.getTime());
        if (calendarId != null)
            out.writeInt(calendarId.intValue());
        if (sundayFlag != null)
            out.writeBoolean(sundayFlag.booleanValue());
        if (mondayFlag != null)
            out.writeBoolean(mondayFlag.booleanValue());
        if (tuesdayFlag != null)
            out.writeBoolean(tuesdayFlag.booleanValue());
        if (wednesdayFlag != null)
            out.writeBoolean(wednesdayFlag.booleanValue());
        if (thursdayFlag != null)
            out.writeBoolean(thursdayFlag.booleanValue());
        if (fridayFlag != null)
            out.writeBoolean(fridayFlag.booleanValue());
        if (saturdayFlag != null)
            out.writeBoolean(saturdayFlag.booleanValue());
        if (firstDayOfWeek != null)
            out.writeInt(firstDayOfWeek.intValue());
        if (startTime != null)
            out.writeFloat(startTime.floatValue());
        if (endTime != null)
            out.writeFloat(endTime.floatValue());
        if (duration != null)
            out.writeFloat(duration.floatValue());

        // WRITE CHANGED INDICATORS

        // Working byte to store "changedIndicator" values
        byte changedIndicatorVal = 0;

        // Write the changed indicators for the first eight fields
        if (calendarSetupIdChanged)
            changedIndicatorVal |= 0x01;
        if (createdByChanged)
            changedIndicatorVal |= 0x02;
        if (creationDateChanged)
            changedIndicatorVal |= 0x04;
        if (lastUpdatedByChanged)
            changedIndicatorVal |= 0x08;
        if (lastUpdateDateChanged)
            changedIndicatorVal |= 0x10;
        if (calendarIdChanged)
            changedIndicatorVal |= 0x20;
        if (sundayFlagChanged)
            changedIndicatorVal |= 0x40;
        if (mondayFlagChanged)
            changedIndicatorVal |= 0x80;
        out.write(changedIndicatorVal);

        // Write the changed indicators for the next eight fields
        changedIndicatorVal = 0;
        if (tuesdayFlagChanged)
            changedIndicatorVal |= 0x01;
        if (wednesdayFlagChanged)
            changedIndicatorVal |= 0x02;
        if (thursdayFlagChanged)
            changedIndicatorVal |= 0x04;
        if (fridayFlagChanged)
            changedIndicatorVal |= 0x08;
        if (saturdayFlagChanged)
            changedIndicatorVal |= 0x10;
        if (firstDayOfWeekChanged)
            changedIndicatorVal |= 0x20;
        if (startTimeChanged)
            changedIndicatorVal |= 0x40;
        if (endTimeChanged)
            changedIndicatorVal |= 0x80;
        out.write(changedIndicatorVal);

        // Write the changed indicator for the last field
        changedIndicatorVal = 0;
        if (durationChanged)
            changedIndicatorVal |= 0x01;
        out.write(changedIndicatorVal);
        changedIndicatorVal = 0;
    }
}
