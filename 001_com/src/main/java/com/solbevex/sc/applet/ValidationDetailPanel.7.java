package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLListeningTFListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.DefaultState;
import com.solbevex.core.gui.SortedBizBeanTableModel;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.StateManager;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.BooleanVisibleDisplayRenderer;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidateMethod;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.SqlHeader;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.gui.PanelListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import javax.swing.event.DocumentListener;

public abstract class ValidationDetailPanel extends CLCommonPanel implements CLAutoLockingListener, ActionListener, LookupPanelListener, DocumentListener, CLUnlockingListener, CLListeningTFListener, FocusListener, ItemListener {

    CLComboBox compTypeComboBox;
    CLComboBox dropDownValTypeComboBox;
    CLComboBox autoCompValTypeComboBox;
    CLTable sqlHeaderTable;
    CLButton newHeaderButton;
    CLButton editHeaderButton;
    CLButton deleteHeaderButton;
    CLScrollArrows sqlHeaderScrollArrows;
    
	protected ValidationBoss valBoss;
	
	protected static String ACTION_NEW_COLUMN_HEADER = "NewColumnHeader";
	protected static String ACTION_EDIT_COLUMN_HEADER = "EditColumnHeader";
	protected static String ACTION_DELETE_COLUMN_HEADER = "DeleteColumnHeader";
	protected static String ACTION_SCROLLUP_COLUMN_HEADER = "ScrollupColumnHeader";
	protected static String ACTION_SCROLLDOWN_COLUMN_HEADER = "ScrolldownColumnHeader";
	
    static class SQLPanelListener implements PanelListener, ActionListener {
    	StateManager sqlStateManager;
    	ValidationBoss sqlBoss;
    	TableModelColumnMap sqlHeaderTableColumnMap;
    	SortedBizBeanTableModel sqlHeaderTableModel;
    	SQLHAdptr sqlHeaderTableMouseAction;
    	
        private final ValidationDetailPanel detailPanel;

		/**
		 * Returns false when the drop-down validation type code is "L", true for any other code.
		 */
		public boolean saveFields() throws AppException, RemoteException
		{
			CodeString cs = (CodeString) detailPanel.dropDownValTypeComboBox.getData();
			String valSelected = (String)cs.getCode();
			if (valSelected.equals("L"))
			{
				return false;
			}
			
			return true;
		}

		public void actionPerformed(ActionEvent ev)
		{
			String command = ev.getActionCommand();

			if (command.equals(ValidationDetailPanel.ACTION_NEW_COLUMN_HEADER)) {
				newHeaderButton_actionPerformed(ev);
			} else if (command.equals(ValidationDetailPanel.ACTION_EDIT_COLUMN_HEADER)) {
				editHeaderButton_actionPerformed(ev);
			} else if (command.equals(ValidationDetailPanel.ACTION_DELETE_COLUMN_HEADER)) {
				deleteHeaderButton_actionPerformed(ev);
			} else if (command.equals(ValidationDetailPanel.ACTION_SCROLLUP_COLUMN_HEADER)) {
				scrollUpButton_actionPerformed(ev);
			} else if (command.equals(ValidationDetailPanel.ACTION_SCROLLDOWN_COLUMN_HEADER)) {
				scrollDownButton_actionPerformed(ev);
			}
				
		}
        
        /**
         * Forwards only releases on the header table, so a mouse listener added to other
         * components through this adapter does nothing.
         */
        static class SQLHAdptr extends MouseAdapter {
       		private final SQLPanelListener listener;
       		
    		SQLHAdptr(SQLPanelListener listener) {
    			this.listener = listener;
    		}

            public void mouseReleased(MouseEvent e) {
                if (e.getSource() == listener.detailPanel.sqlHeaderTable) {
                    listener.sqlHeaderTable_mouseReleased(e);
                }
            }
        }

        /**
         * Takes the lock before touching the table, so a LockException aborts before any selection
         * or state change.
         */
        protected void newHeaderButton_actionPerformed(ActionEvent ev) {
            try {
            	detailPanel.requestLock(detailPanel.newHeaderButton);

            	// clear the selection of any row
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
            	if(index != -1) {
            		// Drops to EDIT_NO_SELECT so edit, delete and the arrows are disabled while no
            		// row is selected.
            		sqlStateManager.setState(2);
            		detailPanel.sqlHeaderTable.clearSelection();
            	}
            	
                // Mode 0 with a null header opens the dialog for a new header. A null dialog means
                // there is nothing to show.
                SqlHeaderDialog d = sqlBoss.setupSqlHeaderDialog(0, null);

                // No dialog was set up, so show nothing
                if (d == null) {
                	return;
                }
                
                d.showDetailDialog();
                d.doDispose();
            } catch (AppException e) {
                CLOptionPane.showMessageDialog(detailPanel, e);
            } catch (LockException e) {
                CLOptionPane.showMessageDialog(detailPanel, e);
            }
        }

        /**
         * Relies on the button state to guarantee a selected row; getSelectedRow is passed to
         * getBean unchecked.
         */
        protected void editHeaderButton_actionPerformed(ActionEvent ev) {
            try {
            	detailPanel.requestLock(detailPanel.editHeaderButton);
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
            	SqlHeader header = (SqlHeader) sqlHeaderTableModel.getBean(index);

            	// Mode 1 opens the dialog on the selected header. This goes through the panel's
            	// valBoss, while the new-header path uses sqlBoss.
            	SqlHeaderDialog dlg = detailPanel.valBoss.setupSqlHeaderDialog(1, header);
                dlg.showDetailDialog();
                dlg.doDispose();
            } catch (AppException ae) {
                CLOptionPane.showMessageDialog(detailPanel,ae);
            } catch (LockException e) {
                CLOptionPane.showMessageDialog(detailPanel,e);
            }
        }

        protected void deleteHeaderButton_actionPerformed(ActionEvent ev) {
            try {
            	detailPanel.requestLock(detailPanel.deleteHeaderButton);
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
                // The table is cleared and reloaded only when the header was actually removed.
                if (sqlBoss.getValidation().removeHeader((SqlHeader) sqlHeaderTableModel.getBean(index))) {
                	sqlStateManager.setState( 2 );
                	detailPanel.sqlHeaderTable.clearSelection();
                    refreshHeaders();
                }
            } catch (LockException e) {
				CLOptionPane.showMessageDialog(detailPanel,e);
            }
        }

        /**
         * Moving a header up swaps it with the row above and keeps the selection on the moved
         * header at index - 1.
         */
        public void scrollUpButton_actionPerformed(ActionEvent ev) 
        {
            try
            {
				detailPanel.requestLock(detailPanel.sqlHeaderScrollArrows.getUpArrowButton());
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
                SqlHeader header = ((SqlHeader) sqlHeaderTableModel.getBean(index));
                if (sqlBoss.getValidation().moveHeaderSeqLower(header))
                {
                    sqlHeaderTableModel.updateTable();
                    detailPanel.sqlHeaderTable.setRowSelectionInterval(index - 1,index - 1);
                    // After leaving the bottom row the selection is in the middle, unless it has
                    // reached row 0, where the top state wins because it is set last.
                    if (sqlStateManager.getState() == 5)
                    	sqlStateManager.setState( 1 );
                    if ((index -1) == 0)
                    	sqlStateManager.setState( 4 );
                }
            } catch(LockException e) {
				CLOptionPane.showMessageDialog(detailPanel,e);
            }
        }

        /**
         * Moving down mirrors scrolling up: the selection follows to index + 1.
         */
        public void scrollDownButton_actionPerformed(ActionEvent ev) 
        {
            try 
            {
            	detailPanel.requestLock(detailPanel.sqlHeaderScrollArrows.getDownArrowButton());
            	int index = detailPanel.sqlHeaderTable.getSelectedRow();
            	SqlHeader header = (SqlHeader) sqlHeaderTableModel.getBean(index);
            	if (sqlBoss.getValidation().moveHeaderSeqHigher(header)) 
            	{
            		sqlHeaderTableModel.updateTable();
                    detailPanel.sqlHeaderTable.setRowSelectionInterval(index + 1,index + 1);
                    if (sqlStateManager.getState() == 4)
                    	sqlStateManager.setState( 1 );
                    // With 4 headers, moving from index 2 to 3 reaches size - 1 = 3, so the bottom
                    // state disables the down arrow.
                    if ((index + 1) == (sqlBoss.getValidation().getSqlHeaders().size() - 1))
                    	sqlStateManager.setState( 5 );
                }
            } catch (LockException e) {
                CLOptionPane.showMessageDialog(detailPanel,e);
            }
        }

        /**
         * Maps the selection to a button state: index 1 is a middle row, 3 a sole row, 4 the top
         * row, 5 the bottom row. A double click also opens the edit dialog.
         */
        protected void sqlHeaderTable_mouseReleased(MouseEvent ev) {
            // Read-only validations and empty header lists leave the state untouched, so buttons
            // stay as setupStateManager left them.
            if (sqlBoss.isValidationEditable() && !sqlBoss.getValidation().getSqlHeaders().isEmpty()) {
            	int rows = detailPanel.sqlHeaderTable.getSelectedRows().length;
            	switch(rows) {
					case(0):
						sqlStateManager.setState( 2 );
						break;
					default:
						if (detailPanel.sqlHeaderTable.getSelectedRow() == 0)
						{
							// A selection at row 0 that is also the last row means a single
							// header, so both scroll arrows are disabled (state 3).
							if (detailPanel.sqlHeaderTable.getSelectedRow() == (sqlBoss.getValidation().getSqlHeaders().size() - 1))
								sqlStateManager.setState( 3 );
							else
								sqlStateManager.setState( 4 );
						}
						else if (detailPanel.sqlHeaderTable.getSelectedRow() == (sqlBoss.getValidation().getSqlHeaders().size() - 1))
							sqlStateManager.setState( 5 );
						else 
							sqlStateManager.setState( 1 );
						// Check for double click to launch edit mode for object
						if (ev.getClickCount() > 1) {
							editHeaderButton_actionPerformed(null);
						}
						break;
            	}
            }
        }

        /**
         * Reloads beans from the validation, then resizes before repainting so the row count
         * matches the new list.
         */
        public void refreshHeaders() {
            sqlHeaderTableModel.setBeans(sqlBoss.getValidation().getSqlHeaders().iterator());
            sqlHeaderTableModel.resize();
            sqlHeaderTableModel.updateTable();
        }

        protected void setupStateManager() {
            // State indexes follow this array: 0 NOT_EDITABLE through 6 EDIT_SELECT_REQUIRED.
            // Every int passed to setState in this class refers to this order.
            DefaultState d = new DefaultState(new String[] {"NOT_EDITABLE", "EDIT_SELECT", "EDIT_NO_SELECT", "EDIT_SELECT_ONLY", "EDIT_SELECT_AT_TOP", "EDIT_SELECT_AT_BOTTOM", "EDIT_SELECT_REQUIRED"});
            sqlStateManager = new StateManager(d);

            try
            {
				// Each array holds one enable flag per state, in the order of the names above; for
				// example the up arrow is on only in states 1 and 5, so it never moves row 0.
				sqlStateManager.addStateChild(detailPanel.newHeaderButton, new int[] {0,1,1,1,1,1,1});
				sqlStateManager.addStateChild(detailPanel.editHeaderButton, new int[] {0,1,0,1,1,1,1});
				sqlStateManager.addStateChild(detailPanel.deleteHeaderButton, new int[] {0,1,0,1,1,1,0});
				sqlStateManager.addStateChild((CLButton) detailPanel.sqlHeaderScrollArrows.getUpArrowButton(), new int[] {0,1,0,0,0,1,0});
				sqlStateManager.addStateChild((CLButton) detailPanel.sqlHeaderScrollArrows.getDownArrowButton(), new int[] {0,1,0,0,1,0,0});

				if (sqlBoss.isValidationEditable()) {
					sqlStateManager.setState( 2 );
				} else {
					sqlStateManager.setState( 0 );
				}
            } catch (StateException c) {}
        }

        public void setState(int state)
		{
			sqlStateManager.setState(state);
		}

        /**
         * Column 0 is the sequence, so sorting by it shows headers in their stored order; column 2
         * draws the displayed flag with a boolean renderer.
         */
        public void setupTableModel() {
            sqlHeaderTableColumnMap = new TableModelColumnMap();
            sqlHeaderTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","SEQ_COLUMN_LABEL.TXT"),"columnSequence");
            sqlHeaderTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources","COLUMN_HEADER_COLUMN_HEADER.TXT"),"columnHeader");
            sqlHeaderTableColumnMap.addColumn(ResourceUtil.getValue("KNTA_Resources","DISPLAYED_COLUMN_LABEL.TXT"),"displayedFlag");
            sqlHeaderTableColumnMap.addColumn(ResourceUtil.getValue("KSNC_Resources","COLUMN_WIDTH_COLUMN_LABEL.TXT"),"columnWidth");
            sqlHeaderTableColumnMap.setColumnRenderer(2, new BooleanVisibleDisplayRenderer());
            sqlHeaderTableModel = new SortedBizBeanTableModel(sqlHeaderTableColumnMap,SqlHeader.class);
            sqlHeaderTableModel.setColumnToSortBy(0);
            sqlHeaderTableModel.setBeans(sqlBoss.getValidation().getSqlHeaders().iterator());
            sqlHeaderTableModel.resize();
            detailPanel.sqlHeaderTable.setModel(sqlHeaderTableModel);
            detailPanel.sqlHeaderTable.clearSelection();
            sqlHeaderTableModel.updateTable();
        }

        /**
         * Wires commands and listeners first; setupStateManager must run before setupTableModel's
         * calls, and both need sqlBoss set.
         */
        public SQLPanelListener(ValidationDetailPanel detailPanel, ValidationBoss boss) {
            this.detailPanel = detailPanel;
        	sqlBoss = boss;
            
            detailPanel.newHeaderButton.setActionCommand(ValidationDetailPanel.ACTION_NEW_COLUMN_HEADER);
            detailPanel.editHeaderButton.setActionCommand(ValidationDetailPanel.ACTION_EDIT_COLUMN_HEADER);
            detailPanel.deleteHeaderButton.setActionCommand(ValidationDetailPanel.ACTION_DELETE_COLUMN_HEADER);
            ((CLButton) detailPanel.sqlHeaderScrollArrows.getUpArrowButton()).setActionCommand(ValidationDetailPanel.ACTION_SCROLLUP_COLUMN_HEADER);
            ((CLButton) detailPanel.sqlHeaderScrollArrows.getDownArrowButton()).setActionCommand(ValidationDetailPanel.ACTION_SCROLLDOWN_COLUMN_HEADER);

            detailPanel.newHeaderButton.addActionListener(this);
            detailPanel.editHeaderButton.addActionListener(this);
            detailPanel.deleteHeaderButton.addActionListener(this);
            ((CLButton) detailPanel.sqlHeaderScrollArrows.getUpArrowButton()).addActionListener(this);
            ((CLButton) detailPanel.sqlHeaderScrollArrows.getDownArrowButton()).addActionListener(this);

            // The adapter is held only in a local, so the sqlHeaderTableMouseAction field stays
            // null.
            SQLHAdptr sqlHeaderTableMouseAction = new SQLHAdptr(this);
            detailPanel.sqlHeaderTable.addMouseListener(sqlHeaderTableMouseAction);

            setupStateManager();
            setupTableModel();
        }
	}

    /**
     * Every state change also refreshes the panel's filter, short/long, contains/starts-with and
     * resource-finder controls.
     */
    protected static class CommonPanelStateManager extends StateManager {
    	
        private final ValidationDetailPanel detailPanel;
    	/**
    	 * Constructor for CommonPanelStateManager.
    	 * @param detailPanel
    	 * @param s
    	 */
    	public CommonPanelStateManager(ValidationDetailPanel detailPanel,DefaultState s) {
    		super(s);
    		this.detailPanel = detailPanel;
    	}
    	/**
    	 * (non-Javadoc)
    	 * @see com.solbevex.core.gui.StateManager#setState(int)
    	 */
    	public void setState(int theState) {
    		super.setState(theState);
    		detailPanel.enableDisableFilterFields();
    		// Passes false on every state change, whatever the new state is.
    		detailPanel.enableDisableShortLongButtons(false);
    		detailPanel.enableDisableContainsStartsWithButtons();
			detailPanel.enableDisableResourceFinderCheckBox();
    	}
    }
        	
	/**
	 * Checks column headers only for the autocomplete component type; other component types and a
	 * missing selection pass.
	 */
	protected class SqlHeaderValidationMethod implements ValidateMethod
	{

		public void validate(Validatable comp) throws InvalidDataException
		{
			CodeString cs = null;
			cs = (CodeString) compTypeComboBox.getData();
			if(cs == null){
				return;
			} 
    		String compTypeSelected = (String)cs.getCode();

			if (compTypeSelected.equals(Validation.COMP_CODE_FOR_AUTOCOMPLETE))
			{
	    		cs = (CodeString) autoCompValTypeComboBox.getData();
	    		if(cs == null){
	    		    return;
	    		} 
	    		String valSelected = (String)cs.getCode();
				if (valSelected.equals("COMMAND_DELIM"))
				{
					validateColumnHeadersForCommandDelim(comp);
				}
				else if (valSelected.equals("COMMAND_FIXED_WIDTH"))
				{
					validateColumnHeadersForCommandFixed(comp);
				}
				else if (valSelected.equals("SQL") || "SQL_USER".equals(valSelected))
				{
					validateColumnHeadersForSQL(comp);
				}
			}
		}
		
		/**
		 * Delimited commands need one displayed header and must also pass all the SQL rules.
		 */
		private void validateColumnHeadersForCommandDelim(Validatable comp) throws InvalidDataException
		{
			// There must be at least one displayed column header.
			checkOneDisplayedColumnHeader(comp, ResourceUtil.getMessage("KNTA_Messages","VAL_BY_CMD_DELIM_RULES"));
			
			// Do all the SQL rules, too.
			validateColumnHeadersForSQL(comp);
		}
		
		/**
		 * Shows msg and throws unless at least one header is displayed; an empty header list
		 * always fails.
		 */
		private void checkOneDisplayedColumnHeader(Validatable comp, Message msg) throws InvalidDataException
		{			
			Iterator i = valBoss.getValidation().getSqlHeaders().iterator();
			while (i.hasNext())
			{
				SqlHeader header = (SqlHeader) i.next();
				if (header.getDisplayedFlag())
				{
					// We found a displayed column, so we're done.
					return;
				}
			}

			CLOptionPane.showMessageDialog(ValidationDetailPanel.this,msg.getMessage());
			throw new InvalidDataException(comp);
		}
		
		/**
		 * Fixed-width commands need a displayed header, the SQL rules, and a width on every
		 * header. Each failed check shows its own dialog before throwing.
		 */
		private void validateColumnHeadersForCommandFixed(Validatable comp) throws InvalidDataException
		{
			// There must be at least one displayed column header.
			checkOneDisplayedColumnHeader(comp, ResourceUtil.getMessage("KNTA_Messages","VAL_BY_CMD_FIXED_RULES"));
			
			// Do all the SQL rules, too.
			validateColumnHeadersForSQL(comp);

			// All column headers must have a specified width.
			boolean allWidthsSpecified = true;
			Iterator i = valBoss.getValidation().getSqlHeaders().iterator();
			while (i.hasNext())
			{
				SqlHeader header = (SqlHeader) i.next();
				// One header with a null width is enough to fail; the loop stops at the first one.
				if (header.getColumnWidth() == null)
				{
					allWidthsSpecified = false;
					break;
				}
			}

			if (allWidthsSpecified)
			{
				return;
			}

			CLOptionPane.showMessageDialog(ValidationDetailPanel.this,ResourceUtil.getMessage("KNTA_Messages","VAL_BY_CMD_FIXED_RULES").getMessage());
			throw new InvalidDataException(comp);
		}
		
		/**
		 * Requires at least two headers where the first is hidden and the second displayed. For
		 * example hidden, shown, shown passes; shown, shown fails.
		 */
		private void validateColumnHeadersForSQL(Validatable comp) throws InvalidDataException
		{
			// We need at least 2 columns.
			BizBeanCollection sqlHeaders = valBoss.getValidation().getSqlHeaders();
			if (sqlHeaders.size() >= 2) {
				// The first column can't be visible and the second must.
				SqlHeader sh0 = (SqlHeader)sqlHeaders.get(0);
				SqlHeader sh1 = (SqlHeader)sqlHeaders.get(1);

				if (!sh0.getDisplayedFlag() && sh1.getDisplayedFlag())
				{
					return;
				}
			}
			
			// Any other case breaks the SQL rules
			CLOptionPane.showMessageDialog(ValidationDetailPanel.this,ResourceUtil.getMessage("KNTA_Messages","VAL_BY_SQL_RULES").getMessage());
			throw new InvalidDataException(comp);
		}
	}
}
