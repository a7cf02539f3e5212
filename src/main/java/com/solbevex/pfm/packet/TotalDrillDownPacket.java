/*
 * Accumulates amounts for one entity across a fixed number of display periods plus an entity
 * total, along with its name, key, phase, financial entity and project identifiers. Each period
 * and the total start from DBConstants.BIG_DECIMAL_ZERO. addValueAt adds to one period and to the
 * total together, while setValueAt, setValues and setEntityTotal each overwrite one side only.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.BasePacket;

import java.math.BigDecimal;
import java.util.Arrays;

public class TotalDrillDownPacket extends BasePacket {

   private String name;
   private String primaryKeyValue;
   private String phase;
   private String financialEntityID;
   private String projectID;
   private BigDecimal[] totalByPeriods;
   private BigDecimal totalPerEntity;


   public TotalDrillDownPacket(String name,
                               String primaryKeyValue,
                               String phase,
                               String financialEntityID,
                               int displayPeriodSize,
                               String projectID) {
      this.name = name;
      this.primaryKeyValue = primaryKeyValue;
      this.phase = phase;
      this.financialEntityID = financialEntityID;
      totalPerEntity = DBConstants.BIG_DECIMAL_ZERO;
      // The period count is fixed here, and an index of displayPeriodSize or more in the value
      // methods throws ArrayIndexOutOfBoundsException.
      totalByPeriods = new BigDecimal[displayPeriodSize];
      Arrays.fill(totalByPeriods, DBConstants.BIG_DECIMAL_ZERO);
      this.projectID = projectID;
   }

   public String getProjectID() {
      return  projectID;
   }

   public String getName() {
      // Returns an empty string in place of a null name; getFinancialEntityID does the same.
      return  name == null ? "" : name;
   }

   public void setPfmName(String name) {
      this.name = name;
   }

   public String getPrimaryKeyValue() {
      return  primaryKeyValue;
   }

   public void setPrimaryKeyValue(String value) {
      primaryKeyValue = value;
   }

   public String getPhase() {
      return  phase;
   }

   public void setPhase(String phase) {
      this.phase = phase;
   }

   public String getFinancialEntityID() {
      return  financialEntityID == null ? "" : financialEntityID;
   }

   public void setFinancialEntityID(String id) {
      financialEntityID = id;
   }

   public BigDecimal getValueAt(int index) {
      return  totalByPeriods[index];
   }

   public void setValueAt(int index, BigDecimal value) {
      totalByPeriods[index] = value;
   }

   public void addValueAt(int index, BigDecimal value) {
      // addValueAt(1, 5) raises period 1 and the entity total by 5 each. A null value throws here,
      // before the total changes.
      totalByPeriods[index] = totalByPeriods[index].add(value);
      totalPerEntity = totalPerEntity.add(value);
   }

   public void setValues(BigDecimal[] values) {
      // Replaces the array itself, possibly with a different length, and leaves the entity total
      // as it was.
      totalByPeriods = values;
   }

   public void setEntityTotal(BigDecimal total) {
      totalPerEntity = total;
   }

   public BigDecimal[] getTotalByPeriods() {
      return  totalByPeriods;
   }

   public BigDecimal getEntityTotal() {
      return  totalPerEntity;
   }
}
