/*
 * Builds the single metadata descriptor for mix entries, pairing each of the ten properties with
 * its column and naming the id property, view, table and sequence; properties are added in the
 * same order loadFieldValues reads its array.
 */
package com.solbevex.ppo.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class OptMixEntryDataBeanDescriptor extends DataBeanDescriptor
{
   public static final OptMixEntryDataBeanDescriptor ME = new OptMixEntryDataBeanDescriptor();

   private OptMixEntryDataBeanDescriptor()
   {
      this.addNumberProperty("optMixEntryId", "OPT_MIX_ENTRY_ID");
      this.addTimestampProperty("creationDate", "CREATION_DATE");
      this.addNumberProperty("createdBy", "CREATED_BY");
      this.addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
      this.addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
      this.addNumberProperty("optParametersId", "OPT_PARAMETERS_ID");
      this.addStringProperty("mixTypeCode", "MIX_TYPE_CODE");
      this.addStringProperty("mixCode", "MIX_CODE");
      // The one READ_ONLY property, matching the setter that skips checkMutability and the save
      // array that leaves it out.
      this.addStringProperty("mixMeaning", "MIX_MEANING", READ_ONLY);
      // Property and column names differ here: mixThreshold maps to THRESHOLD.
      this.addNumberProperty("mixThreshold", "THRESHOLD");
      this.setIdProperty("optMixEntryId");
      this.setViewName("KPPO_OPT_MIX_ENTRIES_V");
      this.setTableName("KPPO_OPT_MIX_ENTRIES");
      this.setSequenceName("KPPO_OPT_MIX_ENTRIES_S");
   }
}
