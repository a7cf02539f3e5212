/*
 * Builds the single descriptor ME from NoteEntryDataBeanDescriptor.ME and marks it as not a
 * business object; the private constructor allows no other instance.
 */
package com.solbevex.core.note.bean;

import com.solbevex.core.arch.BizBeanDescriptor;

/**
 * Business bean descriptor for NoteEntry.
 *
 */
public class NoteEntryBizBeanDescriptor extends BizBeanDescriptor
{
    /**
     * A self-reference
     */
    public static final NoteEntryBizBeanDescriptor ME = new NoteEntryBizBeanDescriptor();
    private NoteEntryBizBeanDescriptor()
    {
        super(NoteEntryDataBeanDescriptor.ME);
        this.setIsBizObject(false);
    }
}
