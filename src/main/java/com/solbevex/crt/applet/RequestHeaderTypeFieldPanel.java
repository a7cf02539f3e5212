/*
 * Configures the field-layout panel for a request header type: a tree table of fields with
 * display, history and search flag columns, buttons for New, Remove, Edit and Field Groups, and
 * dialogs for defining fields. Each selection change picks a transition number. The transition
 * table then moves the state manager into one of ten states, whose per-button arrays decide which
 * buttons are enabled. The Field Groups dialog returns changed groups: enabled groups add or
 * re-enable fields in new sections, and disabled groups remove their fields and any section left
 * empty. Group changes collect in dirtyCapsSinceLastSave, which gatherChildData sends with the
 * fields and applyReturnData clears after a save.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.PostSaveListener;
import com.solbevex.core.capsule.FieldGroupCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.applet.FieldDefinitionDialog;
import com.solbevex.core.field.applet.FieldLayoutTableModel;
import com.solbevex.core.field.applet.FieldsTreeTable;
import com.solbevex.core.field.applet.TreeTableFieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.TransitionException;
import com.solbevex.core.gui.TransitionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.BooleanVisibleDisplayRenderer;
import com.solbevex.core.util.CustomEntityProvider;
import com.solbevex.core.util.CustomEntityProviderUser;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;
import com.solbevex.crt.bean.RequestHeaderType;
import com.solbevex.crt.capsule.HeaderTypesFieldGroupCapsule;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ListSelectionEvent;

public class RequestHeaderTypeFieldPanel
    extends TreeTableFieldPanel
    implements CustomEntityProviderUser, ChildBizBeanManager, PostSaveListener {

    /**
     * Header type whose ID is passed to the field-group dialog; set by init and replaced from the
     * boss's bean in getSectionLayouts. When it is null, actionPerformed uses a fixed ID of 9 and
     * getSectionLayouts may build a default section.
     */
    protected RequestHeaderType rhType;

    /**
     * Created in addButtons, wired to this panel in registerListeners, and enabled per state in
     * setupStateManager.
     */
    protected CLButton fieldGroupButton;

    /**
     * Set only by setCustomEntityProvider; canUserEdit, getSectionLayouts, actionPerformed,
     * addFieldGroups and updateFields dereference it, so the provider must be set before those
     * paths run.
     */
    protected RequestHeaderTypeInternalFrame parentFrame;

     /**
      * Field groups keyed by field group ID, loaded on the first Field Groups click and then
      * reused; the build and add helpers look groups up here and so rely on it being loaded.
      */
     protected Map fieldGroupMap = null;

    /**
     * Group changes not yet saved: created on first dialog use, shared with every later dialog,
     * sent as "fieldGroups" by gatherChildData, and reset to null by applyReturnData.
     */
    protected List dirtyCapsSinceLastSave = null;

    /**
     * Action command given to fieldGroupButton and tested in actionPerformed.
     */
    public static final String FIELD_GROUP_ACTION = "FIELD_GROUP_ACTION";

    /**
     * Equals the index of the "Custom Header Field Selected" transition name in
     * setupTransitionManager.
     */
    public static final int SELECT_CUSTOM_HEADER_FIELD = 5;

    /**
     * Equals the index of the "Tab Row Selected No Edit" transition name.
     */
    public static final int SELECT_TAB_NO_EDIT = 6;

    /**
     * Equals the index of the "Custom Header Field No Edit" transition name; transition numbers
     * and state numbers are separate sequences, which is why this shares its value with the next
     * constant.
     */
    public static final int SELECT_CUSTOM_HEADER_FIELD_NO_EDIT = 7;

    /**
     * Equals the index of the Custom-Header-Field-Select state in setupStateManager.
     */
    public static final int CUSTOM_HEADER_FIELD_SELECTED = 7;

    /**
     * Equals the index of the Tab-Selected-No-Edit state.
     */
    public static final int TAB_SELECTED_NO_EDIT = 8;

    /**
     * Equals the index of the Custom-Header-Field-No-Edit state.
     */
    public static final int CUSTOM_HEADER_FIELD_NO_EDIT = 9;

	/**
	 * Shared by every instance and returned by getColumnInfo; columns are added in the order
	 * prompt, displayFlag, displayOnlyFlag, transHistoryFlag, notesHistoryFlag, searchableFlag,
	 * with headers read from KNTA_Resources.
	 */
	private static TableModelColumnMap columnMap = new TableModelColumnMap();

	static {
	    columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT"), "prompt");
	    // The handle returned by addColumn is passed straight to setColumnRenderer;
	    // displayOnlyFlag gets the String renderer, while the other flag columns get the Boolean
	    // one.
	    columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_COLUMN_LABEL.TXT"), "displayFlag"),
									new BooleanVisibleDisplayRenderer());
	    columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_ONLY_COLUMN_LABEL.TXT"), "displayOnlyFlag"),
									new StringVisibleDisplayRenderer());
	    columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "TRANSACTION_HIST_COLUMN_LABEL.TXT"), "transHistoryFlag"),
									new BooleanVisibleDisplayRenderer());
	    columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "NOTES_HIST_COLUMN_LABEL.TXT"), "notesHistoryFlag"),
									new BooleanVisibleDisplayRenderer());
	    columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "SEARCH_AND_FILTER_COLUMN_LABEL.TXT"), "searchableFlag"),
									new BooleanVisibleDisplayRenderer());
	}



    /**
     * Orders section fields by section sequence, then row, then column, by subtracting each pair.
     * Example: (seq 1, row 2, col 3) against (1, 2, 5) gives 3 - 5 = -2, so the first sorts
     * earlier. addFieldGroups uses it so new fields are added in layout order.
     */
    protected static final Comparator FIELD_ORDER =
	    new Comparator () {
		    public int compare(Object o1, Object o2) {
			SectionField f1 = (SectionField) o1;
			SectionField f2 = (SectionField) o2;

			int seq1 = f1.getSectionSeq();
			int seq2 = f2.getSectionSeq();
			if (seq1 != seq2)
			    return seq1 - seq2;
			int row1 = f1.getRowNumber();
			int row2 = f2.getRowNumber();
			if (row1 != row2)
			    return row1 - row2;
			int col1 = f1.getColumnNumber();
			int col2 = f2.getColumnNumber();
			return col1 - col2;
		    }
	    };

    /**
     * Use this to set up values if need be.
     */
    public void init(RequestHeaderType _rhType) {
	// getSectionLayouts may later overwrite this value with the bean held by the boss.
	this.rhType = _rhType;
    }

	/**
	 * Turns the table selection into a transition number and applies it to the state manager. A
	 * single custom field always goes to 5 without a security check. With several rows, the tab
	 * test comes before the custom-field test, and isAllowSecurity chooses between the edit and
	 * No-Edit variants.
	 */
	public void valueChanged(ListSelectionEvent event) {
        // Skips events from any other selection model and events whose first index is negative.
        if (event.getSource() != fieldTable.getSelectionModel() || event.getFirstIndex() < 0)
        	return;
        try {
            int[] rows = fieldTable.getSelectedRows();
            switch (fieldTable.getSelectedRowCount()) {
                case 0:
					// No rows selected: Clear Selection.
					transManager.doTransition(stateManager, 2);
                    break;
                case 1:
                    // For one row, the custom-field test is made before the tab test.
                    if (((FieldsTreeTable)fieldTable).isRequestHeaderTypeCustomField(rows)) {
						transManager.doTransition(stateManager, 5);
                    } else if (((FieldsTreeTable)fieldTable).isTabSelected(rows)) {
						if (isAllowSecurity(rows)) {
							transManager.doTransition(stateManager, 4);
                       } else {
							transManager.doTransition(stateManager, 6);
                       }
                    } else {
						// Any other single row: Select Single Field.
						transManager.doTransition(stateManager, 0);
                    }
                    break;
                default:
                    if (((FieldsTreeTable)fieldTable).isTabSelected(rows)) {
						if (isAllowSecurity(rows)) {
							transManager.doTransition(stateManager, 4);
                        } else {
							transManager.doTransition(stateManager, 6);
                        }
                    } else if (((FieldsTreeTable)fieldTable).isRequestHeaderTypeCustomField(rows)) {
						if (isAllowSecurity(rows)) {
							transManager.doTransition(stateManager, 5);
						} else {
							transManager.doTransition(stateManager, 7);
						}
                    } else {
                        if (isAllowSecurity(rows)) {
							transManager.doTransition(stateManager, 1);
                        } else {
							// Example: two ordinary rows without security give transition 3,
							// Select Multiple Fields No Edit.
							transManager.doTransition(stateManager, 3);
                        }
                    }
                    break;
            }
        } catch (TransitionException t) {
            // A rejected transition is shown to the user instead of propagating.
            CLOptionPane.showMessageDialog(this, t);
        }
    }

    protected void setupTransitionManager() {
         // The count 10 matches the ten states of setupStateManager; the eight names are
         // transitions 0 to 7, the numbers valueChanged passes.
         transManager = new TransitionManager(10, new String[] {
				 "Select Single Field",
				 "Select Multiple Fields",
				 "Clear Selection",
				 "Select Multiple Fields No Edit",
				 "Tab Row Selected",
				 "Custom Header Field Selected",
				 "Tab Row Selected No Edit",
				 "Custom Header Field No Edit"});
    addTransitions(transManager);
    }

	/**
	 * Superclass transitions are added first. Each call reads (from state, transition, to state);
	 * for example (7, 2, 0) clears from Custom-Header-Field-Select to None-Selected.
	 */
	protected  void addTransitions(TransitionManager transManager) {
	    super.addTransitions(transManager);
	    // Transition 5 leads to state 7 from most states, but from No-Edit states 3 and 4 it lands
	    // in 3, so editing stays off.
	    transManager.addTransition(0, 5, 7);
	    transManager.addTransition(1, 5, 7);
	    transManager.addTransition(2, 5, 7);
	    transManager.addTransition(3, 5, 3);
	    transManager.addTransition(4, 5, 3);
	    transManager.addTransition(6, 5, 7);
	    transManager.addTransition(5, 5, 7);
	    transManager.addTransition(8, 5, 7);
	    transManager.addTransition(9, 5, 7);

	    // Transition 6 leads to state 8, except that from states 3 and 4 it goes to 4.
	    transManager.addTransition(0, 6, 8);
	    transManager.addTransition(1, 6, 8);
	    transManager.addTransition(2, 6, 8);
	    transManager.addTransition(3, 6, 4);
	    transManager.addTransition(4, 6, 4);
	    transManager.addTransition(6, 6, 8);
	    transManager.addTransition(5, 6, 8);
	    transManager.addTransition(8, 6, 8);
	    transManager.addTransition(9, 6, 8);

	    // Transition 7 leads to state 9, except that from states 3 and 4 it goes to 4.
	    transManager.addTransition(0, 7, 9);
	    transManager.addTransition(1, 7, 9);
	    transManager.addTransition(2, 7, 9);
	    transManager.addTransition(3, 7, 4);
	    transManager.addTransition(4, 7, 4);
	    transManager.addTransition(6, 7, 9);
	    transManager.addTransition(5, 7, 9);
	    transManager.addTransition(8, 7, 9);
	    transManager.addTransition(9, 7, 9);


	   // state: Custom-Header-Field-Select
	   transManager.addTransition(7,0,1);//sel single handler
	   transManager.addTransition(7,1,7);//sel mult handler
	   transManager.addTransition(7,2,0);//clear
	   transManager.addTransition(7,4,6);//Tab Selected
	   transManager.addTransition(7,5,7); //Custom Header Field Selected
	   transManager.addTransition(7,3,5);//Sel Multiple Fields No Edit 
	   transManager.addTransition(7,6,8);//Tab Sel. No Edit
	   transManager.addTransition(7,7,9);//CUSTOM_HEADER_FIELD_NO_EDIT

	   // state: Tab-Selected-No-Edit
	   transManager.addTransition(8,0,1);//sel single handler
	   transManager.addTransition(8,1,7);//sel mult handler
	   transManager.addTransition(8,2,0);//clear
	   transManager.addTransition(8,4,6);//Tab Selected
	   transManager.addTransition(8,5,7); //Custom Header Field Selected
	   transManager.addTransition(8,3,5);//Sel Multiple Fields No Edit
	   transManager.addTransition(8,6,8);//Tab Sel. No Edit
	   transManager.addTransition(8,7,9);//CUSTOM_HEADER_FIELD_NO_EDIT

	   //state:Custom Header Field No Edit
	   transManager.addTransition(9,0,1);//sel single handler
	   transManager.addTransition(9,1,7);//sel mult handler
	   transManager.addTransition(9,2,0);//clear
	   transManager.addTransition(9,4,6);//Tab Selected
	   transManager.addTransition(9,5,7); //Custom Header Field Selected
	   transManager.addTransition(9,3,5); // Sel Multiple Fields No Edit 
	   transManager.addTransition(9,6,8);//Tab Sel. No Edit
	   transManager.addTransition(9,7,9);//CUSTOM_HEADER_FIELD_NO_EDIT
	}

    protected void setupStateManager() {
	    // State names by index; each addStateChild array below gives the enabled flag (1 or 0) of
	    // one button in each state, in this order.
	    DefaultState d = new DefaultState(new String[] {
			"None-Selected",
			"Single-Select",
			"Multiple-Select",
			"No-Edit",
			"No-Edit-Select",
			"Multiple-Select-No-Edit",
			"Tab-Select",
			"Custom-Header-Field-Select",
			"Tab-Selected-No-Edit",
			"Custom-Header-Field-No-Edit"
	    });
		stateManager = new StateManager(d);
		try {
		    // New and Field Groups are enabled in every state except No-Edit (3) and
		    // No-Edit-Select (4).
		    stateManager.addStateChild(fieldNewButton,
			    new int[] {1, 1, 1, 0, 0, 1, 1, 1, 1, 1});
		    // Remove is enabled only in Custom-Header-Field-Select (7); removeButtonPressed then
		    // makes its own source check.
		    stateManager.addStateChild(fieldRemoveButton,
			    new int[] {0, 0, 0, 0, 0, 0, 0, 1, 0, 0});
		    // Edit is enabled in states 1, 2, 4, 6 and 7.
		    stateManager.addStateChild(fieldEditButton,
			    new int[] {0, 1, 1, 0, 1, 0, 1, 1, 0, 0});
		   // Expects addButtons to have already created fieldGroupButton.
		   stateManager.addStateChild(fieldGroupButton, new int[] {1, 1, 1, 0, 0, 1, 1, 1, 1, 1});
		} catch (StateException c) {
		    CLOptionPane.showMessageDialog(this, c);
		}
    }


    public TableModelColumnMap getColumnInfo() {
        return columnMap;
    }

    public String getFieldTypeConstant() {
        // Type string handed to every field definition dialog this panel builds.
        return "Request Header Field";
    }

    public boolean canUserEdit() {
        // Editability comes from the boss of parentFrame, so the provider must already be set.
        RequestHeaderTypeBoss boss =
                        (RequestHeaderTypeBoss) parentFrame.getBoss();
        return boss.isEditable();
    }

    public void setupFieldDefinitionDialog(FieldDefinitionDialog theDialog) {
		// Refreshes the inherited sectionLayouts so the dialog's section choices match the current
		// layout; the batch number is always "1".
		sectionLayouts = getSectionLayouts();

		theDialog.setSectionNames(sectionLayouts);
		theDialog.setupBatchNumber("1");
    }

	/**
	 * Prefers the layout panel's child data. Otherwise, only when no header type bean exists, it
	 * returns a new collection holding one default section named FIRST_TAB_NAME. With a bean but
	 * no layout data, or when creating the default fails, it returns null.
	 */
	protected BizBeanCollection getSectionLayouts() {
		// Refreshes rhType from the boss so the null test below sees the current bean.
		if (((RequestHeaderTypeBoss) parentFrame.getBoss()) != null) {
            // use the bean held by the boss
			rhType =
				  (RequestHeaderType) ((RequestHeaderTypeBoss) parentFrame.getBoss()).getBizObject();
		}

            // This local shadows the inherited field; setupFieldDefinitionDialog stores the
            // result.
            BizBeanCollection sectionLayouts = null;
		if (parentFrame.getLayoutPanel() != null && parentFrame.getLayoutPanel().getChildData() != null) {
			sectionLayouts = (BizBeanCollection)parentFrame.getLayoutPanel().getChildData();
            } else {
                if (rhType == null) {
				    try {
	                   //   create a default section layout
	                   SectionLayout newSection = SectionLayout.createNewSection(FieldLayoutTableModel.FIRST_TAB_NAME, SessionManager.serverCon);
	                   sectionLayouts  = new BizBeanCollection();
	                   sectionLayouts.add(newSection);
				    } catch (AppException e) {
					    CLOptionPane.showMessageDialog(this, e);
				    }
		        }
		}
		return sectionLayouts;
	}

    protected FieldDefinitionDialog getDialog(int state, Field field) {
		// The unlocking listener and the initial locked state are applied only when a listener is
		// set, and the section names are filled in last.
		FieldDefinitionDialog fieldDialog = new RequestHeaderTypeFieldDialog(this, field, isSecurityEnabled, state, getFieldTypeConstant());
		if (unlockingListener != null) {
	    	fieldDialog.setUnlockingListener(unlockingListener);
	    	fieldDialog.initInitiallyLocked();
		}
		setupFieldDefinitionDialog(fieldDialog);
		return fieldDialog;
    }

	protected FieldDefinitionDialog getDialogForMulti(int state, List selected) {
	   // The trailing true marks the multi-field form; unlike getDialog, this does not call
	   // setupFieldDefinitionDialog, so section names and batch number are not set here.
	   FieldDefinitionDialog fieldDialog = new RequestHeaderTypeFieldDialog(this, selected, isSecurityEnabled, state, getFieldTypeConstant(), true);
	   if (unlockingListener != null) {
		  fieldDialog.setUnlockingListener(unlockingListener);
		  fieldDialog.initInitiallyLocked();
	   }
       return fieldDialog;

    }

	protected void addButtons() {
	    super.addButtons();

	    // Added after the superclass buttons so it sits at the end of the standard button panel.
	    fieldGroupButton = new CLButton();
	    fieldGroupButton.setText(ResourceUtil.getValue("KCRT_Resources", "FIELD_GROUPS.TXT"));
	    fieldGroupButton.setActionCommand(FIELD_GROUP_ACTION);
	    fieldGroupButton.setEnabled(true);
	    fieldGroupButton.setComponentID("CmFpFieldGroupButton");
	    standardButtonPanel.add(fieldGroupButton);
	}

    public void actionPerformed(ActionEvent e) {
        // "Edit" goes to editButtonPressedWrapper with the selected rows instead of the
        // superclass; every other command goes to the superclass, and the field-group test still
        // runs afterwards.
        if(e.getActionCommand().equals("Edit")){
            editButtonPressedWrapper(fieldTable.getSelectedRows());
        } else {
    	    super.actionPerformed(e);
		}
		if (FIELD_GROUP_ACTION.equals(e.getActionCommand())) {
			try {
	    		Integer requestHeaderTypeID;
				// The dialog's ID comes from rhType, or a fixed 9 when there is none, while the
				// groups currently on the type are fetched by the parent frame bean's ID.
				if (this.rhType == null) {
					requestHeaderTypeID = new Integer(9);
				} else {
					requestHeaderTypeID = rhType.getRequestHeaderTypeId();
				}

			   // Loaded once per panel and reused on later clicks.
			   if (fieldGroupMap ==  null) {
				   fieldGroupMap = SessionManager.sysPlugin.getFieldGroupMap();
			   }
			    Integer reqHeaderTypeID = ((RequestHeaderType)parentFrame.getBizObject()).getRequestHeaderTypeId();

			    List caps = SessionManager.sysPlugin.getHeaderTypeFieldGroups(reqHeaderTypeID);
			   // The same list is reused across openings, so changes from several dialog sessions
			   // accumulate until a save.
			   if (dirtyCapsSinceLastSave == null) {
				   dirtyCapsSinceLastSave = new ArrayList();
			   }

			   FieldGroupsDialog fgDialog = new FieldGroupsDialog(requestHeaderTypeID,
				   											fieldGroupMap,
				   											caps,
				   											dirtyCapsSinceLastSave,
				   											parentFrame);

			   // The dialog returns the changed group capsules, or null, and they are applied to
			   // the fields and sections at once.
			   List capsChangedByDialog = fgDialog.showFieldsGroupDialog();
			   updateFields(capsChangedByDialog);

	       } catch (AppException ae ) {
	     	   // Lookup or update failures are reported in a dialog instead of propagating.
	     	   CLOptionPane.showMessageDialog(this, ae);
			  } catch (RemoteException re) {
	     	   CLOptionPane.showMessageDialog(this, re);
		   }

	   }
    }

    public void populateChildData(BizBean topLevelBean) {
		// Loads the bean's "fields" property into the panel.
		setChildData(topLevelBean.getProperty("fields"));
    }

	/**
	 * If CONTACT_NAME needs saving, its visible-to-all and editable-by-all flags are copied onto
	 * CONTACT_EMAIL and CONTACT_PHONE_NUMBER when present, keeping the three in step. Then the
	 * fields and pending group changes are written; "fieldGroups" is null when no dialog has been
	 * opened since the last save.
	 */
	public void gatherChildData(BizBean topLevelBean) {
	   	// copy the contact name's visibility and editability to the other contact fields
	    Map contactInfo = getContactFields();
	    Field contactNameField = (Field) contactInfo.get("CONTACT_NAME");
	    if (contactNameField != null && contactNameField.requiresSaving()) {
		    Boolean visibleFlag = contactNameField.getVisibleToAllFlag();
		    Boolean editableFlag = contactNameField.getEditableByAllFlag();
		    Field f = (Field) contactInfo.get("CONTACT_EMAIL");
		    if (f != null) {
			    f.setVisibleToAllFlag(visibleFlag);
		        f.setEditableByAllFlag(editableFlag);
		    }
		    f = (Field) contactInfo.get("CONTACT_PHONE_NUMBER");
		    if (f != null) {
			   f.setVisibleToAllFlag(visibleFlag);
		       f.setEditableByAllFlag(editableFlag);
		    }
	    }
	    topLevelBean.setProperty("fields", getFields());
	    topLevelBean.setProperty("fieldGroups", dirtyCapsSinceLastSave);
    }
    /**
     * Runs after a save: pending group changes are dropped so the next dialog starts a fresh list,
     * and the layout panel's hash key is reset when a panel exists.
     */
    public void applyReturnData(Object data) {
	    dirtyCapsSinceLastSave = null;
	    if (layoutPanel != null) {
		   layoutPanel.resetHashTableKey();
	    }
    }

	private void updateFields(List capsChangedByDialog ) throws AppException {
		// A null result from the dialog means nothing to apply.
		if (capsChangedByDialog == null) return;
		List addedFieldGroups = new ArrayList();
	    List removedFieldGroups = new ArrayList();
	    ListIterator li;
        li = capsChangedByDialog.listIterator();
	    while (li.hasNext()) {
			HeaderTypesFieldGroupCapsule changed = (HeaderTypesFieldGroupCapsule) li.next();
			// Enabled capsules count as added groups and disabled ones as removed groups.
			if (changed.isEnabled()) {
                addedFieldGroups.add(changed);
			} else {
                removedFieldGroups.add(changed);
			}
        }

		// Both field lookups run before anything changes, so a load failure leaves fields and
		// sections untouched; additions are then made before removals.
		Map contextIdToFieldCaps = buildContextToFieldMap(addedFieldGroups);
		Map fieldsRemovedMap = buildFieldsMap(removedFieldGroups);


	    addFieldGroups(addedFieldGroups,contextIdToFieldCaps);

	    // removeFields returns an empty set when removal is blocked, so no section is dropped in
	    // that case.
	    Set removedFieldSections = removeFields(fieldsRemovedMap);
	    Iterator i = removedFieldSections.iterator();
	    while (i.hasNext()) {
			SectionLayout sl = (SectionLayout) i.next();
		    //already removed some fields, but now removing
		    //sections which are empty.
		    int idx = sl.getSeq().intValue() - 1;
		    if (parentFrame.getLayoutPanel().isSectionEmpty(idx)) {
		         parentFrame.getLayoutPanel().removeSection(idx);
		    }
		}

     }

	private Map buildContextToFieldMap(List added) throws AppException {
	    // iterate through added field groupList, get contextIds and load their fields
	    Map contextIdToFieldCaps = new HashMap();

        ListIterator li = added.listIterator();
	    while (li.hasNext()) {
			// look up field group by its field group ID
			HeaderTypesFieldGroupCapsule cap = (HeaderTypesFieldGroupCapsule) li.next();
			FieldGroupCapsule fieldGroupCap = (FieldGroupCapsule) fieldGroupMap.get(cap.getFieldAt(HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID));

	        try {
				Integer contextID = (Integer) fieldGroupCap.getFieldAt(FieldGroupCapsule.PARAMETER_SET_CONTEXT_ID);
			    BizBeanCollection fgFields = RequestHeaderType.loadFieldGroupFields(contextID, SessionManager.serverCon);
				contextIdToFieldCaps.put(contextID,fgFields);
			} catch (AppException ae) {
			    // The AppException reaches the caller, which stops the whole update before any
			    // field is touched.
			    throw ae;
			}
		}
		return contextIdToFieldCaps;
	}





	private void addFieldGroups(List added, Map contextIdToFieldCaps) throws AppException {
	    //iterate through added field groupList, get contextIds and create fields and sections
	    Map srcFieldIdToFieldMap = this.fields.toMap("sourceParameterSetFieldId");
        ListIterator li = added.listIterator();
	    while (li.hasNext()) {
			// look up field group by its field group ID
			HeaderTypesFieldGroupCapsule cap = (HeaderTypesFieldGroupCapsule) li.next();
			FieldGroupCapsule fieldGroupCap = (FieldGroupCapsule) fieldGroupMap.get(cap.getFieldAt(HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID));

	       	// create a section and add fields to it
	       	String newSectionName = (String) fieldGroupCap.getFieldAt(FieldGroupCapsule.FIELD_GROUP_NAME);
	       	SectionLayout newSection = null;
		    BizBeanCollection fgFields = (BizBeanCollection) contextIdToFieldCaps.get(fieldGroupCap.getFieldAt(FieldGroupCapsule.PARAMETER_SET_CONTEXT_ID));
			// Sorting first makes new fields join the section in section, row, column order.
			fgFields.sort(FIELD_ORDER);
		    Iterator lj = fgFields.iterator();
		    while (lj.hasNext()) {
			     SectionField f = (SectionField) lj.next();

				 // if the field is present, simply enable it!
				 Field existingField = (Field) srcFieldIdToFieldMap.get(f.getParameterSetFieldId());
				 // A field already on the panel is re-enabled and needs no section.
				 if (existingField != null) {
					existingField.setEnabledFlag(Boolean.TRUE);
					continue;
				 }

				 // The section is created lazily, once per group: a group whose fields are all
				 // present gets none. Example: a group of three with two present re-enables those
				 // two and adds one section holding the third.
				 if (newSection == null) {
				    newSection = parentFrame.getLayoutPanel().createSection(newSectionName);
				 }
				 f.setSectionLayout(newSection);
				 f.setSectionId(newSection.getSectionId());
				// Source set 907 and a source field ID equal to the field's own parameter set
				// field ID; that ID is the key removeFields later matches.
				f.setSourceParameterSetId(new Integer(907));
				f.setSourceParameterSetFieldId(f.getParameterSetFieldId());
				f.setBeanState(0);
				addField(f);
			  }

		}

     }

	   /**
	    * Merges the fields of every removed group's context into one map keyed by
	    * parameterSetFieldId; a key shared by two groups keeps the later field. removeFields only
	    * checks whether keys are present.
	    */
	   private Map buildFieldsMap(List headerTypeFieldGroupsList) throws AppException {
	        Map fieldCapMap = new HashMap();
         // fetch the fields of each field group's context
		ListIterator li = headerTypeFieldGroupsList.listIterator();
	    while (li.hasNext()) {
			HeaderTypesFieldGroupCapsule cap = (HeaderTypesFieldGroupCapsule) li.next();
			FieldGroupCapsule fieldGroupCap = (FieldGroupCapsule) fieldGroupMap.get(cap.getFieldAt(HeaderTypesFieldGroupCapsule.FIELD_GROUP_ID));

	        try {
				Integer contextID = (Integer) fieldGroupCap.getFieldAt(FieldGroupCapsule.PARAMETER_SET_CONTEXT_ID);
				BizBeanCollection fgFields = ((ParameterSetContext) Home.load(ParameterSetContext.class, contextID,
			    	  SessionManager.serverCon)).getFields();
				fieldCapMap.putAll(fgFields.toMap("parameterSetFieldId"));
			} catch (AppException ae) {
			    throw ae;
			}
		}

	 		return fieldCapMap;
	   }





	   /**
	    * Removal is all or nothing. If any field being removed is token-dependent or used by a
	    * demand set, a message is shown and nothing is removed, which returns an empty set.
	    */
	   private Set removeFields(Map fieldsToRemove) {
		    // remove the given fields from the panel and the tree table,
		    // returning the sections the removed fields belonged to
		    Set removedFieldSections = new HashSet();

		    // An empty map needs no checks and yields an empty set.
		    if (fieldsToRemove.size()==0) return removedFieldSections;

		    // check for reasons NOT to remove fields
			boolean removeFromTree = false;
		    // Size is read once: the first loop removes nothing, and the second walks backwards so
		    // removing index i never shifts lower indexes still to be visited.
		    int size = fields.size() - 1;
		    // Scans only the panel fields being removed.
		    for (int i = size; i >= 0; i--) {
			    SectionField f = (SectionField) fields.get(i);
			    // Panel fields match on their source parameter set field ID against the map's
			    // keys.
			    if (fieldsToRemove.get(f.getSourceParameterSetFieldId()) == null) continue;
			    String token  = f.getParameterToken();
			    if (areFieldsDependent(token)) {
			         CLOptionPane.showMessageDialog(this,
			     	    MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "UNABLE_TO_REMOVE_FIELD_DEPENDENT_ON_TOKEN_ERROR.TXT"), new String[] {""+token}));
		                return removedFieldSections;
			    }
			    if (f.isUsedByDemandSet()) {
			         CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "FIELD_IS_IN_USE_BY_DEMAND_SET"));
                     return removedFieldSections;
			    }
		   }

		   // Second pass, reached only when no matching field is token-dependent or used by a
		   // demand set.
		   for (int i = size; i >= 0; i--) {
			   SectionField f = (SectionField) fields.get(i);
			   Integer sourceID = f.getSourceParameterSetFieldId();
			   if (fieldsToRemove.get(sourceID) != null) {
				   removeFromTree = true;
				   fields.remove(i);
				   // Each removed field fires event type 2 for listeners, and its section is
				   // recorded for updateFields.
				   AddRemoveFieldEvent evt = new AddRemoveFieldEvent(this, f, 2);
			       fireAddRemoveFieldEvent(evt);
				   removedFieldSections.add(f.getSectionLayout());
			   }
			}
		   // The tree is updated once with the whole map, and only when at least one panel field
		   // matched.
		   if (removeFromTree) {
			  ((FieldsTreeTable)this.fieldTable).removeFields(fieldsToRemove	);
		   }
		   return removedFieldSections;
    }


	protected void registerListeners() {
	    super.registerListeners();
	    // actionPerformed tells this button apart by FIELD_GROUP_ACTION.
	    fieldGroupButton.addActionListener(this);
	}

   /**
	* Removes the selected fields if all of them are custom fields.
	*/
   protected void removeButtonPressed() {
	   int[] selected = getSelectedTableRows();
	   // No selection: nothing to do.
	   if (selected == null || selected.length < 1)  return;

	   // only allow removal of custom fields.
	   for (int i = selected.length - 1; i >= 0; i--) {
			// Walks from the last selected row, using each row index as a position in fields; the
			// first field whose source set is not 906 shows a message and ends the call before any
			// removal.
			Field field = (Field) fields.get(selected[i]);
			Integer sourceParamSetID = field.getSourceParameterSetId();
			if (!new Integer(906).equals(sourceParamSetID)) {
					CLOptionPane.showMessageDialog(this,  "Removal of standard header fields or functionally meaningful fields is not permitted.");
				return;
			}

	   }

	   // The superclass performs the removal once every selected field has passed.
	   super.removeButtonPressed();
   }

   public Map getContactFields() {
	   // get the contact field info
	   Map contactInfo = new HashMap(4);
	    if (this.fields != null) {
	      Iterator i = this.fields.iterator();
	      while (i.hasNext()) {
		      Field thisField = (Field) i.next();
		      String token = thisField.getParameterToken();
		      if (token.startsWith("CONTACT")) {
				  contactInfo.put(token, thisField);
			  }
            }
	   }
	  return contactInfo;
   }

   public RequestHeaderTypeInternalFrame getParentFrame() {
       return parentFrame;
   }

	public void setCustomEntityProvider(CustomEntityProvider cep) {
		// The provider is cast to the frame type, so it must be a RequestHeaderTypeInternalFrame;
		// the superclass records it first.
		super.setCustomEntityProvider(cep);
		parentFrame = (RequestHeaderTypeInternalFrame) cep;
    }

   public boolean isCenterColumnText(int col) {
	   // Only column index 2 is centred; every other index returns false.
	   return col == 2;
   }

}
