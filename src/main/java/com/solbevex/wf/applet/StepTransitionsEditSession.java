package com.solbevex.wf.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.capsule.StepTransitionCapsule;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model holding a working copy of the transitions between a from step and a to step.
 */
public class StepTransitionsEditSession extends AbstractTableModel {
   protected List items; // Vector

   protected List deletedItems; // Vector

   protected WorkflowStep fromStep;

   protected WorkflowStep toStep;

   protected Validation validation;

   protected WorkflowBoss boss;

   protected boolean changed = false;

   protected static Hashtable typeMap = null;

   protected static Hashtable opMap = null;

   public StepTransitionsEditSession(WorkflowBoss boss, WorkflowStep fromStep, WorkflowStep toStep, Validation validation) {
      this.boss = boss;
      this.fromStep = fromStep;
      this.toStep = toStep;
      this.validation = validation;

      // Initialize the vector that caches deleted step transitions
      deletedItems = new Vector(3);

      // Holds the boss's live capsules for this step pair; only clones of them are edited, so the
      // boss sees nothing until apply().
      List v = boss.getStepTransitions(fromStep, toStep);

      // Clone each StepTransitionCapsule so the Boss' version is untouched
      items = cloneCapsules(v);

      // Cache the Step Transition Type and Operator Maps
      initTypeMap();
      initOpMap();
   }

   /**
    * Get the From Step
    * 
    * @return WorkflowStep the from step.
    */
   public WorkflowStep getFromStep() {
      return fromStep;
   }

   /**
    * Get the To Step
    * 
    * @return WorkflowStep the to step.
    */
   public WorkflowStep getToStep() {
      return toStep;
   }

   /**
    * Get the Validation used
    * 
    * @return Validation the Validation.
    */
   public Validation getValidation() {
      return validation;
   }

   /**
    * Builds a code-to-meaning map for one lookup type. If the lookup call fails, the trace is
    * printed and the map holds only the empty entry, so the type and operator columns show null
    * for every code but "".
    */
   protected static Hashtable createLookupMap(String lookupType) {
      Hashtable ht = new Hashtable();

      CodeString[] codes;

      try {
         codes = SessionManager.wfPlugin.getLookups(lookupType);
      } catch (Exception ex) {
         ex.printStackTrace();
         codes = new CodeString[0];
      }

      for (int i = 0; i < codes.length; i++) {
         ht.put(codes[i].getCode(), codes[i].getMeaning());
      }

      // Add an empty entry
      ht.put("", "");

      return ht;
   }

   /**
    * The maps are static and filled once per class load, so every session shares them and later
    * lookup changes are not seen until the class is reloaded.
    */
   protected static void initTypeMap() {
      if (typeMap == null) {
         typeMap = createLookupMap("WF_TRANSITION_TYPE");
      }
   }

   protected static void initOpMap() {
      if (opMap == null) {
         opMap = createLookupMap("WF_TRANS_OPERATOR");
      }
   }

   /**
    * Returns null, not a partial list, if any capsule refuses to clone; the constructor then holds
    * null items and every later row call fails.
    */
   protected static List cloneCapsules(List v) {
      try {
         List copy = new Vector(v.size());

         for (int i = 0; i < v.size(); i++) {
            StepTransitionCapsule cap = (StepTransitionCapsule) v.get(i);
            copy.add(cap.clone());
         }

         return copy;
      } catch (CloneNotSupportedException ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Apply any modifications made to the working set back to the workflow. Rely on the WorkflowBoss to manage the capsule
    * lifecycle and prepare our capsules for that.
    */
   public void apply() {
      // Apply deletions
      for (int i = 0; i < deletedItems.size(); i++) {
         StepTransitionCapsule cap = (StepTransitionCapsule) deletedItems.get(i);

         // Make sure it hasn't been deleted by someone else.
         cap = boss.getStepTransitionByID(cap.getID());

         if (cap != null) {
            boss.deleteStepTransition(cap);
         }
      }

      // Apply updates
      for (int i = 0; i < items.size(); i++) {
         StepTransitionCapsule cap = (StepTransitionCapsule) items.get(i);

         // Grab the matching instance from the boss
         StepTransitionCapsule original = boss.getStepTransitionByID(cap.getID());

         if (original != null) {
            // This is an existing transition. copy the changes into the original
            // instance.
            original.setCapsuleFields(cap.getCapsuleFields());
            // Copies the clone's dirty flag too, so an unedited row leaves the original clean.
            original.setDirty(cap.isDirty());
         } else {
            // This is a new transition.
            boss.addStepTransition(cap);
         }
      }

      // Reset the Deleted Items Collection and clear the changed flag
      deletedItems = new Vector();
      changed = false;
   }

   /**
    * Get the applicable workflow boss
    * 
    * @return WorkflowBoss the Boss.
    */
   WorkflowBoss getBoss() {
      return boss;
   }

   /**
    * Get the number of transitions currently in the list.
    * 
    * @return int the transition count.
    */
   public int getTransitionCount() {
      return items.size();
   }

   /**
    * Remove the Step Transition at a given index.
    * 
    * @param index
    *           the index to remove.
    */
   public void removeStepTransitionAt(int index) {
      // Removes by position, then keeps the object so apply() can delete it from the boss; the row
      // event must carry the same index.
      Object obj = items.get(index);
      items.remove(index);

      // -- Cache this to re-apply later, if necessary
      deletedItems.add(obj);
      fireTableRowsDeleted(index, index);

      // -- The applet needs to know if it should apply any changes.
      changed = true;
   }

   /**
    * Add the specific Transition.
    * 
    * @param cap
    *           the capsule to insert.
    */
   public void addStepTransition(StepTransitionCapsule cap) {
      items.add(cap);

      // The new row is always last, e.g. with 3 rows it gets index 3.
      int rowIndex = items.size() - 1;
      fireTableRowsInserted(rowIndex, rowIndex);

      // -- The applet needs to know if it should apply any changes.
      changed = true;
   }

   /**
    * Trigger an update for a specific item.
    * 
    * @param cap
    *           the capsule to refresh.
    */
   public void editedStepTransition(StepTransitionCapsule cap) {
      // Looks the capsule up by equals(); if it is not in the list, index is -1 and the event is
      // fired for row -1.
      int index = items.indexOf(cap);

      // -- Just trigger an update for the row
      fireTableRowsUpdated(index, index);

      // -- The applet needs to know if it should apply any changes.
      changed = true;
   }

   /***************************************************************************
    * Check to make sure that the specified type, operator and resultValue does not conflict with another transition.
    * 
    * @param index
    *           the index of the capsule being edited.
    * @param newTypeCode
    *           the new type code.
    * @param newOperatorCode
    *           the new operator code.
    * @param newResultValue
    *           the new result value.
    * @exception AppException
    *               thrown if a dupe is encountered.
    **************************************************************************/
   public void checkForDuplicate(int index, String newTypeCode, String newOperatorCode, String newResultValue)
         throws AppException {
      for (int i = 0; i < items.size(); i++) {
         // -- Get the current capsule
         StepTransitionCapsule stc = (StepTransitionCapsule) items.get(i);
         String errorMsg = null;

         // -- Only matters if this is a different capsule
         if (i != index) {
            String oldTypeCode = stc.getTransitionTypeCode();
            String oldResultValue = stc.getResultValue();
            String oldOperatorCode = stc.getOperatorCode();

            if (oldTypeCode.equals(newTypeCode) && oldOperatorCode.equals(newOperatorCode)
                  && oldResultValue.equals(newResultValue)) {
               throw new AppException("KWFL_Messages", "WF_TRAN_COND_CONFLICT");
            }
         }
      }
   }

   /***************************************************************************
    * Get the transition at a given index.
    * 
    * @param index
    *           the index to retrieve.
    * @return StepTransitionCapsule the capsule at the correct index.
    **************************************************************************/
   public StepTransitionCapsule getStepTransition(int index) {
      return (StepTransitionCapsule) items.get(index);
   }

   /***************************************************************************
    * Get the index of a transition in the list.
    * 
    * @return int the index of the capsule, or -1 if not present.
    **************************************************************************/
   public int indexOf(StepTransitionCapsule cap) {
      return items.indexOf(cap);
   }

   /***************************************************************************
    * Did this step have any modifications?
    * 
    * @return boolean true if this step had changes that should be applied.
    **************************************************************************/
   public boolean isDirty() {
      return changed;
   }

   /**
    * Get a copy of the Step Transitions in the List
    * 
    * @return List the transitions.
    */
   public List getStepTransitions() {
      // Returns a copy of the list so callers cannot add or remove rows behind the model's events.
      return VectorUtils.cloneList(items);
   }

   public static final String TYPE_COLUMN_NAME = ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT");

   public static final String OPERATOR_COLUMN_NAME = ResourceUtil.getValue("KWFL_Resources", "OPERATOR_COLUMN_NAME.TXT");

   public static final String VALUE_COLUMN_NAME = ResourceUtil.getValue("KNTA_Resources", "VALUE_COLUMN_LABEL.TXT");

   public static final String REQUIRE_NOTE_COLUMN_NAME = ResourceUtil.getValue("KWFL_Resources",
         "REQUIRE_NOTE_COLUMN_LABEL.TXT");

   public String getColumnName(int column) {
      switch (column) {
      case 0:
         return TYPE_COLUMN_NAME;
      case 1:
         return OPERATOR_COLUMN_NAME;
      case 2:
         return VALUE_COLUMN_NAME;
      case 3:
         return REQUIRE_NOTE_COLUMN_NAME;
      default:
         return null;
      }
   }

   /**
    * All cells are read-only; edits go through editedStepTransition so the changed flag is set.
    */
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
   }

   public int getRowCount() {
      return items.size();
   }

   public int getColumnCount() {
      return 4;
   }

   /**
    * Columns 0-3 read capsule fields 5, 6, 8 and 13; type and operator codes are shown through the
    * cached lookup maps, and column 3 shows yes only for exactly "Y".
    */
   public Object getValueAt(int rowIndex, int columnIndex) {
      StepTransitionCapsule cap = (StepTransitionCapsule) items.get(rowIndex);

      switch (columnIndex) {
      case 0:
         return typeMap.get(cap.getFieldAt(StepTransitionCapsule.TRANSITION_TYPE_CODE));
      case 1:
         return opMap.get(cap.getFieldAt(StepTransitionCapsule.OPERATOR_CODE));
      case 2:
         return cap.getFieldAt(StepTransitionCapsule.VISIBLE_RESULT_VALUE);
      case 3:
         return "Y".equals(cap.getFieldAt(StepTransitionCapsule.REQUIRE_NOTE_FLAG)) ? ResourceUtil.getValue(
               "KNTA_Resources", "Y_YES.TXT") : ResourceUtil.getValue("KNTA_Resources", "N_NO.TXT");
      default:
         return null;
      }
   }

   public String getWorkflowProductScope() {
      return boss.getWorkflow().getProductScopeCode();
   }
}
