package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.CLMultiLineLabel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLDualLists;
import com.solbevex.core.gui.beans.CLDualListsItemChangedEvent;
import com.solbevex.core.gui.beans.CLDualListsItemChangedListener;
import com.solbevex.core.gui.beans.CLDualListsItemChangingEvent;
import com.solbevex.core.gui.beans.CLDualListsItemChangingListener;
import com.solbevex.core.gui.beans.CLList;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.VetoCLDualListsItemChangingException;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestTypeDisplayColumnTab extends CLPanel 
									   implements AddRemoveFieldListener, CLDualListsItemChangedListener, 
									   CLDualListsItemChangingListener, CLAutoLockingListener {
	
	protected     DisplayColumnLists 		dualLists               	= null;
    private RequestTypeInternalFrame    		parent                  	= null;
    private RequestTypeDisplayColumnsBoss		boss					  	= null;
    private RequestTypeBoss             		parentBoss					= null;
  
    /**
     * Create request type display column tab
     * @param parent
     */
    public RequestTypeDisplayColumnTab(RequestTypeInternalFrame parent) {
        super();
        this.parent = parent;		
        // get parent's boss
        parentBoss = (RequestTypeBoss) parent.getBoss();

        //now get reference to this tab's boss (display columns sub boss)
        boss = (RequestTypeDisplayColumnsBoss) ((RequestTypeBoss) parent.getBoss()).getSubBoss(3);
        if (boss == null) {
            boss = new RequestTypeDisplayColumnsBoss();
            parent.setSubBoss(3, boss);			
        }
        
        // The layout must be built first, because setupData fills dualLists, which initLayout
        // creates.
        initLayout();
        setupData();
    }	
    
	public void initLayout( ) {
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		setLayout(new BorderLayout());

		//This is a header panel
		CLPanel hdrPanel = new CLPanel();
		CLPanel mainPanel = new CLPanel();
		//Setup the layout of the header panel
		hdrPanel.setLayout(gridBag);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 5, 10);
		CLTextArea hdrText =
			CLMultiLineLabel.getInstance(ResourceUtil.getValue("KNTA_Resources",
							 		"DISPLAY_COLUMNS_HEADER_NOTE.TXT"));
		gridBag.setConstraints(hdrText, constraints);
		hdrPanel.add(hdrText);
		this.add(hdrPanel, BorderLayout.NORTH);
		
		//Setup the layout of the main panel
		mainPanel.setLayout(gridBag);
		dualLists = new DisplayColumnLists(this, true);
		dualLists.setFirstListLabel(ResourceUtil.getValue("KNTA_Resources", "AVAILABLE_COLUMNS_PROMPT.TXT"));
		dualLists.setSecondListLabel(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_COLUMNS_PROMPT.TXT"));
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		// The dual lists span both rows of the right-hand notes and take all extra space, while
		// the notes keep their fixed sizes.
		constraints.gridheight = 2;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 10, 5, 15);
		gridBag.setConstraints(dualLists, constraints);
		mainPanel.add(dualLists);
		
		CLTextArea msgText1 = CLMultiLineLabel.getInstance(ResourceUtil.getValue("KNTA_Resources",
																 		"DISPLAY_COLUMN_NOTE1.TXT"), 240, 130);
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(15, 0, 0, 10);
		gridBag.setConstraints(msgText1, constraints);
		mainPanel.add(msgText1);
		
		CLTextArea msgText2 = CLMultiLineLabel.getInstance(ResourceUtil.getValue("KNTA_Resources",
																 		"DISPLAY_COLUMN_NOTE2.TXT"), 240, 40);
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(10, 0, 5, 10);
		gridBag.setConstraints(msgText2, constraints);
		mainPanel.add(msgText2);
		
		this.add(mainPanel, BorderLayout.CENTER);
	}
	
    /**
     * Get data setup lists.
     */
    public void setupData() {
    	List allColumns			= null;
    	List selectedColumns 	= null;
		
		try {			
		    //If the request type is null, use the header type selected on the parent
			RequestType reqType = parent.getRequestType();
		 // With no request type yet, columns come from the header type chosen on the frame and the
		 // entity id is null. Otherwise they come from the request type's own header type and id.
		 allColumns = boss.getAllDisplayableColumns(
							    SessionManager.sysPlugin.getServerConnection(),
							    (reqType == null) ? 
							      parent.getRequestHeaderTypeAC().getCodeString().getCodeAsString() :
							      reqType.getRequestHeaderType().getCodeAsString(),
							    (reqType == null) ? 
							      null : reqType.getEntityId().toString());
			selectedColumns = boss.getSelectedDisplayColumns(
								SessionManager.sysPlugin.getServerConnection(),
								SessionManager.getUserID(),
								(reqType == null) ? 
								  parent.getRequestHeaderTypeAC().getCodeString().getCodeAsString() :
								  reqType.getRequestHeaderType().getCodeAsString(),
								(reqType == null) ? 
								  null : reqType.getEntityId().toString());
		} catch (Exception e) {
			CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
			if (allColumns == null) {
				allColumns = new ArrayList();
			}
			if (selectedColumns == null) {
				selectedColumns = new ArrayList();
			}
		}
		
		//Take the two lists and de-duplicate the values
		for (int i=0; i < selectedColumns.size(); i++) {
			if (allColumns.contains(selectedColumns.get(i))) {
				allColumns.remove(selectedColumns.get(i));
			}
		}
		
		dualLists.setFirstListData(allColumns);
		dualLists.setSecondListData(selectedColumns);	
		
		//Add listener to respond to the addition/removal of fields dynamically
		parent.addAddRemoveFieldListenerToFieldTab(this);
		setupAutoLocking();
	}
	
    /******************************************************************************
     * Sets up the auto locking for the lists
     *
     */
	private void setupAutoLocking() {
		dualLists.addAutoLockingListener(parent);
		dualLists.setAutoLockingEnabled(true);
	}
	
	public void setViewOnly(boolean viewOnly) {
		dualLists.setEnabled(!viewOnly);
	}
    
	/**
	 * Invokes appropriate boss's method to get data. If getting data failed,
	 * displays an appropriate message on screen and return; 
	 * 
	 */
    public void getDataFromBoss() {
        try {
            // The screen stays blocked only while the boss call runs. The finally block unblocks
            // it even when an error dialog is shown.
            SessionManager.setBusyAndBlock(this, true);
            boss.displayRequestTypeSubInfo(parent);
        } catch (AppException ae)	{
            CLOptionPane.showMessageDialog(this, ae);
            return;
        } catch (RemoteException re)	{
            CLOptionPane.showMessageDialog(this, re);
            return;
        } finally {
            SessionManager.setBusyAndBlock(this, false);
        }
    }
	
    /**
     * Special function.  Ownership of this list, even though it is in 
     * General Information tab, is given to the display columns tab.  This 
     * method allows the field tab to notify this tab of changes without 
     * having to perform all of the pre-processing (such as AutoLockings, etc.)
     * 
     * @param field A field on the General Information Tab
     */
    public void updateFieldInTab(SectionField field) {
    	// Passing null makes no change.
    	if (field == null) {
    		return;
    	}
    	
		EXOptionInfo cap = constructEXOptionInfoCap(field);
        
        if (field.getEnabledFlag() && field.getDisplayFlag() && field.getSearchableFlag()) {
        	// A column is added only if the boss does not already hold it, so repeated updates for
        	// one field do not add it twice. New columns always go into the available list.
        	if (!boss.allDisplayableColumns.contains(cap)) {
        		boss.addToDisplayableColumnList(cap);
        		//This always is first list
        		dualLists.addToList1(new CodeString(cap.meaning(), cap.code()));
           	}
        } else {
        	// A field that is disabled, hidden or not searchable loses its column, whichever list
        	// the column is in.
        	boss.removeFromDisplayableColumnList(cap);
        	//Can either be first or second list
        	dualLists.removeFromList(new CodeString(cap.meaning(), cap.code()));
        }
    }
    
	 /**
     * Notification method.  This method is called when the Request Header
     * Type on the General Information Tab changes.  It adjusts the possible
     * display columns properly to fit with the new header type.
     **/
    public synchronized void requestHeaderTypeChanged() {
        // Nothing happens until the tab has a parent frame.
        if(parent == null) return;
        //Get the existing header columns
        List oldHeaderColumns = boss.getHeaderColumns();
        
        EXOptionInfo exOptionInfo     = null;
        List          newHeaderColumns = new ArrayList();
        
        // With no fields on the field tab, the new set is empty, so every old header column is
        // removed.
        BizBeanCollection fields = parent.getFieldTab().getFields();
        if (fields != null) {
	        //Get all of the fields on the General Information Tab
	        for (int i = 0; i < fields.size(); i++) {
	            SectionField field = (SectionField)fields.get(i);
	            exOptionInfo  = constructEXOptionInfoCap(field);
				// Only enabled, displayed and searchable fields with the "H_" prefix count as
				// header columns. Request-level "P_" fields are never touched by a header type
				// change.
				if (field.getSearchableFlag() && 
	            		field.getDisplayFlag() && 
	            		field.getEnabledFlag() &&
						exOptionInfo.code().startsWith("H_")) {
	            	newHeaderColumns.add(exOptionInfo);
	            }
	        }
        }
       
        /**
         * Algorithm: for every element in the old header columns, we loop
         * through a copy of the new header columns.  If we find a match, remove
         * the element from the new header columns.  If we don't find a
         * match, remove the old element from the display columns.
         * 
         * Finally, we go through the new header columns that are left and add
         * them to the available request fields.
         */

        Iterator oldElements = oldHeaderColumns.iterator();
        
        // Existing header columns that still exist are kept where they are, so a column the user
        // already chose for display stays in the display list.
        while (oldElements.hasNext()) {
        	EXOptionInfo oldElem = (EXOptionInfo)oldElements.next();
        	boolean match = false;	//indicates whether we are going to keep the field
        	
        	//clones a list of the newHeaderColumns that we can iterate over
        	//without getting a ConcurrentModificationException
        	List cloneNewElements = new ArrayList(newHeaderColumns);
        	Iterator newElements = cloneNewElements.iterator();
        	while (newElements.hasNext()) {
        		EXOptionInfo newElem = (EXOptionInfo)newElements.next();
        		
            	// Columns are matched by code alone, so a header field whose prompt changed is
            	// kept, not removed and added again.
            	if (newElem.code().equals(oldElem.code())) {
            		//Old element and new element have match.  Mark for no deletion
            		match = true;
            		//Now remove the element from the new header columns
	            	for(int i = 0; i < newHeaderColumns.size(); i++) {
	        			EXOptionInfo cap = (EXOptionInfo)newHeaderColumns.get(i);
	        			if(cap.code().equals(oldElem.code()))
	        				newHeaderColumns.remove(i);	
	        		}
            	}	
        	}
        	
        	// An old header column with no counterpart under the new header type is removed from
        	// the boss and from whichever list holds it.
        	if (!match) {
        		//The old element did not have a match.  Delete it
        		boss.removeFromDisplayableColumnList(oldElem);
        		dualLists.removeFromList(new CodeString(oldElem.meaning(),oldElem.code()));
        	}
        }
       
       //Add the remaining new elements
    	Iterator newElements = newHeaderColumns.iterator();
    	while (newElements.hasNext()) {
    		EXOptionInfo newElem = (EXOptionInfo)newElements.next();
    		boss.addToDisplayableColumnList(newElem);
    		dualLists.addToList1(new CodeString(newElem.meaning(), newElem.code()));
    	}
    }
	 
    /**
     * Handle add/remove fields.
     * @param event  The AddRemoveFieldEvent
     */
    public void addRemoveField(AddRemoveFieldEvent event) {
        SectionField field = (SectionField)event.getField();
        EXOptionInfo cap;
        if (field == null)
            return;
        // The boss is refreshed from the frame before the list is changed for the event.
        getDataFromBoss();
        int action = event.getAction();
        Integer o = field.getParameterSetFieldId();
        // With no parameter set field id there is no real row behind the event, so it is ignored.
        if (o == null) //this is the situation when no rows are displayed in the table
            return;
        int parameterSetFieldID = o.intValue();
        String promptName = field.getPrompt();
        String parameterToken = field.getParameterToken();
        
		cap = constructEXOptionInfoCap(field);
		
        //Setup the list based on the event (1 = add, 2 = remove)
        switch (action) {
	        case 1:
				// A new field gets a column only if it is enabled, displayed and searchable.
				if (field.getEnabledFlag() && field.getDisplayFlag() && field.getSearchableFlag()) {
					boss.addToDisplayableColumnList(cap);
					dualLists.addToList1(new CodeString(cap.meaning(),cap.code()));
				}
	            break;
	        case 2:
	        	boss.removeFromDisplayableColumnList(cap);
	        	dualLists.removeFromList(new CodeString(cap.meaning(),cap.code()));
	            break;
	        case 3:
	        case 4:
	        	break;
	        default:
	            CLOptionPane.showMessageDialog(this, new AppException("KCRT_Messages", "INVALIDE_EVENT_ACTION"));
	    }
    }
    
    /**
     * convert a field to EXOptionInfo
     * @param field
     * @return
     */
    protected EXOptionInfo constructEXOptionInfoCap(SectionField field) {
    	if (field == null) {
    		return null;
    	}
    	
        // Trailing punctuation is stripped so the list label matches the prompt without it.
        String prompt = StringUtils.stripEndPunctuation(field.getPrompt());
        String token = field.getParameterToken();
        Integer setId = field.getSourceParameterSetId();
        Integer compType = field.getComponentType().getCodeAsInteger();
        
        //Header-level parameter sets get the "H_" prefix, all others "P_"
        if ((setId.intValue() == 217) ||
                (setId.intValue() == 906) ||
                (setId.intValue() == 907)) {
	        	token = "H_" + token;
	        } else {
	        	token = "P_" + token;
	        }
        
        EXOptionInfo exOptionInfo = new EXOptionInfo(token, prompt,
                			false, false, compType, null);
        return exOptionInfo;
    }
    
    /**
     * Custom implementation just so we can control the button behaviors a bit.
     */
    public static class DisplayColumnLists extends CLDualLists {
    	
    	private final RequestTypeDisplayColumnTab tab;
    	
    	public DisplayColumnLists(RequestTypeDisplayColumnTab tab, boolean b) {
    		super(b);
    		this.tab = tab;
    	}
	    
	    protected void refreshButtons( int ib) {
	    	switch(ib) {
			case 1:
			case 3:
				boolean bEnable = !cLList1.isSelectionEmpty() && thisEnabled;
				cLScrollArrows1.enableRightArrowButton(bEnable);
				cLScrollArrows1.enableDownArrowButton(bEnable);
				// Case 3 falls through to case 2 on purpose, so it refreshes the arrows for both
				// lists.
				if (ib != 3)
					break;
			case 2:
				bEnable = !cLList2.isSelectionEmpty() && thisEnabled;
				cLScrollArrows1.enableUpArrowButton(bEnable);
				//The REQUEST_ID column must stay in the display list,
				//so it cannot be moved back to the available list
				bEnable = !cLList2.isSelectionEmpty() && thisEnabled && !selectionContainsReqId(getSecondSelectedValues());
				cLScrollArrows1.enableLeftArrowButton(bEnable);
				break;								
			}				    
		    
		    if (orderingArrows != null) {
		    	boolean upArrowEnabled = false;
				boolean downArrowEnabled = false;
				
				// The reorder arrows work only for a contiguous selection. Up needs the selection
				// to start below the top row, and down needs it to end above the last row.
				if (!cLList2.isSelectionEmpty() && areIndicesSequential(cLList2.getSelectedIndices())) {
					if (cLList2.getMinSelectionIndex() > 0) {
						upArrowEnabled = true;
					}
					
					if (cLList2.getMaxSelectionIndex() < getSecondListData().size() - 1) {
						downArrowEnabled = true;
					}
				}
				orderingArrows.enableUpArrowButton(upArrowEnabled);
				orderingArrows.enableDownArrowButton(downArrowEnabled);
		    }
	    }
	    
	    /**
	     * Each value is expected to be a CodeString.
	     */
	    protected boolean selectionContainsReqId(Object[] values) {
	    	for (int i = 0; i < values.length; i++) {
				if (((CodeString)values[i]).getCodeAsString().equals("H_REQUEST_ID")) {
					return true;
				}
			}
	    	return false;
	    }
	    
	    /**
		 * Processes the user action when the left arrow button
		 * is clicked.
		 */
		protected void onLeftButtonClicked( ) {
			if (!thisEnabled || cLList2.isSelectionEmpty())
				return;

			// With auto-locking on, the lock is requested before the move. If locking fails with a
			// LockException, the move is skipped and only the buttons are refreshed.
			if (getAutoLockingEnabled()) {
				try {
					fireLockRequest(this);
					if( moveItemsToList1(cLList2, m_secondList, m_firstList) ) {
						_setListData( m_firstList, m_secondList );
						cLScrollArrows1.getLeftArrowButton().transferFocus();
						cLScrollArrows1.enableUpArrowButton(false);
					}
				} catch (LockException lex) {
				}
			} else {
				if( moveItemsToList1(cLList2, m_secondList, m_firstList) ) {
					 _setListData( m_firstList, m_secondList );
					 cLScrollArrows1.getLeftArrowButton().transferFocus();
					 cLScrollArrows1.enableUpArrowButton(false);
				}
			}
            // Both arrow groups are refreshed because the selection and both lists may have
            // changed.
            refreshButtons(3);
		}

	    protected boolean moveItemsToList1( CLList fromList, List fromListData, List toListData) {
			boolean bRet = true;
			// Missing data or a move from a list to itself counts as success with nothing moved.
			if (fromListData == null ||
				toListData == null ||
				fromListData == toListData) {
				return bRet;
			}
			if (!fromList.isSelectionEmpty()) {
				int[] ipSelectedIndices = fromList.getSelectedIndices();

				boolean isFromListTheFirstList = (fromList == cLList1);

				// Check all of the items first to see if they can be moved
				// If they
				// can't, throw exception, else fire a separate event for
				// each item
				// This is separated from the code below so that it is an
				// all or none
				// of the list, rather than moving half the items before an
				// exception
				// was thrown
				Object o = null;
				try {
					// Every selected item is checked before anything moves, so one veto cancels
					// the whole move and both lists stay as they were. Each item gets two checks,
					// one for leaving its list and one for joining the other.
					for (int i = 0;i < ipSelectedIndices.length;i++) {
						o = fromListData.get(ipSelectedIndices[i]);
						fireCLDualListsItemChangingEvent(new CLDualListsItemChangingEvent(
							this, o, false, isFromListTheFirstList));

						fireCLDualListsItemChangingEvent(new CLDualListsItemChangingEvent(
							this, o, true, !isFromListTheFirstList));
					}
				} catch (VetoCLDualListsItemChangingException vex) {
					if (vex.isUsingDefaultMessage()) {
						CLOptionPane.showMessageDialog(this, vex.getMessage().toString() + " ("
								+ o.toString() + ")");
					} else {
						CLOptionPane.showMessageDialog(this, vex);
					}

					bRet = false;
					return bRet;
				}

				// All items can be moved, so start the moving process
				for (int i = 0;i < ipSelectedIndices.length;i++) {
					o = fromListData.get(ipSelectedIndices[i]);
					boolean inserted = false;
					
					// This inserts before the first element whose meaning is equal or greater, so
					// a list already sorted by meaning stays sorted. For example, adding "Due" to
					// ["Assigned", "Priority"] puts it at index 1. If no element is equal or
					// greater, the item goes at the end.
					for (int ctr = 0;ctr < toListData.size() && !inserted;ctr++) {
						CodeString elem = (CodeString)toListData.get(ctr);
						
						if(elem.getMeaning().compareTo(((CodeString)o).getMeaning()) >= 0) {
							toListData.add(ctr,o);
							inserted = true;
						}	
					}	
					
					if(!inserted)
						toListData.add(o);
										
					// this event fires when the objects are added to the
					// list, but they haven't yet been removed from the
					// other. Let the world know...
					fireCLDualListsItemChangedEvent(new CLDualListsItemChangedEvent(this, o,
							true, !isFromListTheFirstList));
				}
				// destroy the elements in reverse order so that element
				// indices won't change

				for (int i = ipSelectedIndices.length - 1;i >= 0;i--) {
					// Items are removed from the highest selected index down, so each removal
					// leaves the lower indices still waiting to be removed where they were. For
					// example, with indices 1 and 3 selected, removing 3 first keeps index 1
					// pointing at the same item.
					o = fromListData.get(ipSelectedIndices[i]);
					fromListData.remove(ipSelectedIndices[i]);

					// this event fires once the objects have been removed
					// from the list
					// Let the world know...
					fireCLDualListsItemChangedEvent(new CLDualListsItemChangedEvent(this, o,
							false, isFromListTheFirstList));
				}
			}

			return bRet;
		}

		/**********************************************************************************
		 * Add given object to firstlist, keeping it sorted by meaning
		 * 
		 * @param obj
		 *            the CodeString to add
		 *  
		 */
		protected synchronized void addToList1(CodeString obj) {
			// The list is edited in place and then handed back, so the widget shows the new order.
			// Any arrow states that depend on the list size are then refreshed.
			List	origList = tab.dualLists.getFirstListData();
			boolean inserted = false;
			
			for (int ctr = 0;ctr < origList.size() && !inserted;ctr++) {
				CodeString elem = (CodeString)origList.get(ctr);
				if(elem.getMeaning().compareTo(obj.getMeaning()) >= 0) {
					origList.add(ctr,obj);
					inserted = true;
				}	
			}
			
			if(!inserted)
				origList.add(obj);

			tab.dualLists.setFirstListData(origList);

			refreshButtons(3);
		}

		/**********************************************************************************
		 * Remove given object from firstlist, or from secondlist if it is not
		 * in firstlist
		 * 
		 * @param obj
		 *            the CodeString to remove
		 *  
		 */
		protected synchronized void removeFromList(CodeString obj) {
			// The first list is searched before the second, and matching is by code only. Only the
			// first match is removed.
			List origList = tab.dualLists.getFirstListData();
			for(int i = 0; i < origList.size(); i++) {
				if (((CodeString)origList.get(i)).getCodeAsString().equals(obj.getCodeAsString())) {
					origList.remove(i);
					tab.dualLists.setFirstListData(origList);
					return;
				}	
			}
			//Search other list if not in first list
			origList = tab.dualLists.getSecondListData();
			for(int i = 0; i < origList.size(); i++) {
				if (((CodeString)origList.get(i)).getCodeAsString().equals(obj.getCodeAsString())) {
					origList.remove(i);
					tab.dualLists.setSecondListData(origList);
					return;
				}	
			}
		}
    }

	public void cLDualListsItemChanged(CLDualListsItemChangedEvent event) {
	}
	public void cLDualListsItemChanging(CLDualListsItemChangingEvent event) throws VetoCLDualListsItemChangingException {
	}
    public void requestLock(Object source) throws LockException {
	}
}
