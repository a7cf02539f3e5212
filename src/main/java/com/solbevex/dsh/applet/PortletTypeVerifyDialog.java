/*
 * Shows the results of verifying a portlet type as three stacked, read-only tables: portlet-level
 * messages, column messages and filter field messages. The constructor builds the tables and their
 * titled panels. init then takes one list of PortletVerifyMessage per table, gives each table a
 * freshly filled ErrorTableModel and sets minimum column widths, so it must run before the dialog
 * is shown with data. ErrorTableModel keeps a colour per row, and ErrorRenderer uses it as the
 * cell foreground, so rows whose code equals ERROR are drawn in red. The OK button only hides the
 * pane.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class PortletTypeVerifyDialog extends CLDialogPane implements ActionListener
{
	
	
	CLScrollPane portletScrollPanel;
	
	CLScrollPane columnScrollPanel;
	
	CLScrollPane filterScrollPanel;
	
	
	
	ErrorTable portletTable;
	ErrorTable columnTable;
	ErrorTable filterTable;
	
	
	CLPanel verifyPanel;
	CLPanel portletPanel;
	CLPanel columnPanel;
	CLPanel filterPanel;
	
	LayoutConstructor portletLayout;
	LayoutConstructor columnLayout;
	LayoutConstructor filterLayout;
	
	/**
	 * Each list element is cast to PortletVerifyMessage while its table is filled, so any other
	 * element type throws ClassCastException in init.
	 */
	List portletMsgs;
	
	List columnMsgs;
	
	List filterMsgs;
	
    /**
     * Immutable holder for one message; every table shows errorCode and error, the column table
     * adds columnAlias and the filter table adds filterPrompt.
     */
    public static final class PortletVerifyMessage
    {
        public String getErrorCode()
        {
            return errorCode;
        }

        public String getColumnAlias()
        {
            return columnAlias;
        }

        public String getFilterPrompt()
        {
            return filterPrompt;
        }

        public String getError()
        {
            return error;
        }
        
        public PortletVerifyMessage(String errorCode, String columnAlias, String  filterPrompt, String error)
        {
            this.errorCode=errorCode;
        	this.columnAlias=columnAlias;
        	this.filterPrompt=filterPrompt;
        	this.error=error;
        }


        private String errorCode;
        private String columnAlias;
        private String filterPrompt;
        private String error;
    }
    

    
    
	public PortletTypeVerifyDialog()
	{
		
		verifyPanel = new CLPanel();
		// Three rows of equal height, filled in the order the panels are added below: portlet,
		// column, filter.
		verifyPanel.setLayout(new GridLayout(3,1,0,0));
		
		disableScroll();
		getOkButton().addActionListener(this);
		getCancelButton().setVisible(false);
		getSaveButton().setVisible(false);
		
		setAlternateCancelButton(getOkButton());
		
		addPluginPanel(verifyPanel);		
		portletPanel = new CLPanel();
		portletPanel.setLayout(new GridBagLayout());
        portletLayout = new LayoutConstructor(portletPanel);
        portletPanel.setBorder(BorderFactory.createTitledBorder(ResourceUtil.getValue("KNTA_Resources","PORTLET_PROBLEMS_PROMPT.TXT"))); 
		portletTable = new ErrorTable();
        portletTable.setRowSelectionAllowed(false);
        portletTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        portletTable.setBounds(0,0,20,5);
		
        portletScrollPanel = new CLScrollPane(portletTable);
        portletLayout.add(portletScrollPanel,0,0,1.0,1.0,99,98);	
        verifyPanel.add(portletPanel);
        
		columnPanel = new CLPanel();
		columnPanel.setLayout(new GridBagLayout());
        columnLayout = new LayoutConstructor(columnPanel);
        columnPanel.setBorder(BorderFactory.createTitledBorder(ResourceUtil.getValue("KNTA_Resources","COLUMN_PROBLEMS_PROMPT.TXT"))); 
		columnTable = new ErrorTable();
        columnTable.setRowSelectionAllowed(false);
        columnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        columnTable.setBounds(0,5,20,5);
        
        columnScrollPanel = new CLScrollPane();
        columnScrollPanel.getViewport().add(columnTable);
        columnLayout.add(columnScrollPanel,0,0,1.0,1.0,99,98);		
        verifyPanel.add(columnPanel);
        
		filterPanel = new CLPanel();
		filterPanel.setLayout(new GridBagLayout());
        filterLayout = new LayoutConstructor(filterPanel);
        filterPanel.setBorder(BorderFactory.createTitledBorder(ResourceUtil.getValue("KNTA_Resources","FILTER_FIELD_PROBLEMS_PROMPT.TXT"))); 
		filterTable = new ErrorTable();
        filterTable.setRowSelectionAllowed(false);
        filterTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        filterTable.setBounds(0,10,20,5);
        
        filterScrollPanel = new CLScrollPane(filterTable);
        filterLayout.add(filterScrollPanel,0,0,1.0,1.0,99,98);		
        verifyPanel.add(filterPanel);
		
		setStatusbarLabel(ResourceUtil.getValue("KNTA_Resources","VERIFY_PORTLET_STATUS.TXT"));
	}

	/**
	 * All three lists must be non-null, and every message needs a non-null error code, because
	 * setTableModel calls equals on it. The models are installed first because
	 * createDefaultColumnsFromModel rebuilds the columns from the current model. Each model always
	 * gets its 2 or 3 headers, even for an empty list, so the getColumn indexes below stay valid.
	 */
	public void init(List portletMsgs, List columnMsgs, List filterMsgs)
	{
		this.portletMsgs = portletMsgs;
		this.columnMsgs = columnMsgs;
		this.filterMsgs = filterMsgs;        
        setTableModel();
        portletTable.createDefaultColumnsFromModel();
        // With auto-resize off these minimums fix the widths; the portlet table needs at least
        // 100+480=580 pixels and the other two tables need 30+150+400=580.
        portletTable.getColumnModel().getColumn(0).setMinWidth(100);
        portletTable.getColumnModel().getColumn(1).setMinWidth(480);       
        portletTable.sizeColumnsToFit(0);
        
        columnTable.createDefaultColumnsFromModel();
        columnTable.getColumnModel().getColumn(0).setMinWidth(30);
        columnTable.getColumnModel().getColumn(1).setMinWidth(150);
        columnTable.getColumnModel().getColumn(2).setMinWidth(400);
        columnTable.sizeColumnsToFit(0);
        
        filterTable.createDefaultColumnsFromModel();
        filterTable.getColumnModel().getColumn(0).setMinWidth(30);
        filterTable.getColumnModel().getColumn(1).setMinWidth(150);
        filterTable.getColumnModel().getColumn(2).setMinWidth(400);
        filterTable.sizeColumnsToFit(0);
        
       ((ErrorTableModel)columnTable.getModel()).updateTable();
	}
	/**
	 * Shows through showDialogPane with the localized title at 600 by 500, and hides through
	 * hideDialogPane.
	 */
	public void setVisible(boolean visible)
	{
		if(visible)
            showDialogPane(ResourceUtil.getValue("KNTA_Resources", "PORTLET_VERIFY_DIALOG_TITLE.TXT"), 600, 500);
		else
			hideDialogPane();
	}
	
	/**
	 * Each call replaces one table's model with a new one, so calling init again discards the
	 * earlier rows.
	 */
	private void setTableModel()
	{
		setPortletTableModel();
		setColumnTableModel();
		setFilterTableModel();
	}
	
	
	
	private void setPortletTableModel()
	{
        
        ErrorTableModel model = new ErrorTableModel();
        model.addColumn(ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"));
        model.addColumn(ResourceUtil.getValue("KNTA_Resources", "PORTLET_VERIFY_COMMENT_COLUMN_LABEL.TXT"));
		

		// Rows are created on demand by setValueAt; for two messages, the first write at row 0
		// grows the model to one row and the write at row 1 grows it to two.
		for(int i = 0 ; i < portletMsgs.size(); i++)
		{
			
		    PortletVerifyMessage msg = (PortletVerifyMessage)portletMsgs.get(i);
		    model.setValueAt(msg.getErrorCode(), i, 0);
		    model.setValueAt(msg.getError(),i,1);		
		    // The match against "Error" is exact and case-sensitive; other rows keep a null
		    // colour, which ErrorRenderer passes to setForeground.
		    if(msg.getErrorCode().equals(ERROR))
		    	model.setColorAt(Color.red, i);
		}
        
		portletTable.setModel(model);
		
	    
	}
	private void setColumnTableModel()
	{
        
        ErrorTableModel model = new ErrorTableModel();
        model.addColumn(ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"));
        model.addColumn(ResourceUtil.getValue("KNTA_Resources", "COLUMN.TXT"));
        model.addColumn(ResourceUtil.getValue("KNTA_Resources", "PORTLET_VERIFY_COMMENT_COLUMN_LABEL.TXT"));
		

		for(int i = 0 ; i < columnMsgs.size(); i++)
		{
			
		    PortletVerifyMessage msg = (PortletVerifyMessage)columnMsgs.get(i);
		    model.setValueAt(msg.getErrorCode(), i, 0);
		    model.setValueAt(msg.getColumnAlias(), i, 1);		
		    model.setValueAt(msg.getError(), i, 2);
		    if(msg.getErrorCode().equals(ERROR))		 
		    	model.setColorAt(Color.red, i);

		}
        
		columnTable.setModel(model);
		
	    
	}
	private void setFilterTableModel()
	{
        
        ErrorTableModel model = new ErrorTableModel();
        model.addColumn(ResourceUtil.getValue("KNTA_Resources", "TYPE_COLUMN_NAME.TXT"));
        model.addColumn(ResourceUtil.getValue("KNTA_Resources", "PORTLET_VERIFY_FILTER_FIELD_COLUMN_LABEL.TXT"));
        model.addColumn(ResourceUtil.getValue("KNTA_Resources", "PORTLET_VERIFY_COMMENT_COLUMN_LABEL.TXT"));
		

		for(int i = 0 ; i < filterMsgs.size(); i++)
		{
			
		    PortletVerifyMessage msg = (PortletVerifyMessage)filterMsgs.get(i);
		    model.setValueAt(msg.getErrorCode(), i, 0);
		    model.setValueAt(msg.getFilterPrompt(), i, 1);		
		    model.setValueAt(msg.getError(), i, 2);
		    if(msg.getErrorCode().equals(ERROR))				
		    	model.setColorAt(Color.red, i);
		}
        
		filterTable.setModel(model);		
	}
	
	/**
	 * Only the command string "OK" hides the pane; any other command is ignored.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String action = event.getActionCommand();
        if(action.equals("OK"))
            hideDialogPane();
	}
	
	/**
	 * After the default rendering it replaces the foreground with the row colour from the model;
	 * the column argument does not affect the colour. The table's model must be an
	 * ErrorTableModel, or the cast throws ClassCastException.
	 */
	static class ErrorRenderer extends javax.swing.table.DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			super.getTableCellRendererComponent(table, value, isSelected,hasFocus, row, column);			
			setForeground(((ErrorTableModel) table.getModel()).getForegroundAt(row, column));
			return this;
		}
	
	}
    /**
     * The private constructor lets only this dialog create these tables. createDefaultDataModel
     * returns an ErrorTableModel, so the renderer's cast holds even before init installs real
     * models.
     */
    static final class ErrorTable extends CLTable
    {
        private ErrorTable()
        {
        }

    	protected javax.swing.table.TableModel createDefaultDataModel()
        {
            return new ErrorTableModel();
        }

        /**
         * Installs an ErrorRenderer for Object, Number, Date and Timestamp cells, so the row
         * colour applies whatever type a cell holds.
         */
        protected void createDefaultRenderers()
        {
        	 super.createDefaultRenderers();

            
             ErrorRenderer r;
             r = new ErrorRenderer(); 
             
             // The Class objects are looked up once and cached in the static fields.
             setDefaultRenderer(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, r);
             
             r = new ErrorRenderer()
             {
                 java.text.NumberFormat formatter;

                 public void setValue(Object value)
                 {
                     setText((value == null) ? "" : formatter.format(value));
                 }

                 
                 {
                     // The instance initializer runs during construction, so the formatter exists
                     // before setValue is first called; it uses the default locale's NumberFormat.
                     formatter = java.text.NumberFormat.getInstance();                     
                 }
             };

             r.setHorizontalAlignment(SwingConstants.RIGHT);

             setDefaultRenderer(numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass, r);
             r = new ErrorRenderer()
             {

                 public void setValue(Object value)
                 {
                	    // Null shows as empty text, and values that are not Dates fall back to
                	    // toString.
                	    if(value==null)
                    	  setText("");
                    else if(!(value instanceof Date))
                      setText(value.toString());
                    else
                     setText(DateFormatter.formatDateTime((Date)value, 1, 1));
                 }
             };

             r.setHorizontalAlignment(SwingConstants.RIGHT);
             setDefaultRenderer(dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass, r);
             // The Date renderer is shared, and Timestamp values pass its instanceof Date check.
             setDefaultRenderer(timestampClass == null ? (timestampClass = classForName("java.sql.Timestamp")) : timestampClass, r);
        }
    }
    
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
	 * block.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		} catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
    
    /**
     * Stores cells column by column: columns holds one list per column, and colors holds one entry
     * per row. addColumn and addRows keep every column list the same length as colors.
     */
    private static final class ErrorTableModel extends AbstractTableModel
    {
        public int getRowCount()
        {
            // The row count comes from colors, which addRows grows together with every column.
            return colors.size();
        }
        public int getColumnCount()
        {
            return columnHeader.size();
        }
        public Object getValueAt(int row, int col)
        {
            // Out-of-range indexes return null instead of throwing.
            if(row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount())
                return null;
            else
            	return ((List)columns.get(col)).get(row);
        }
        
        public java.awt.Color getForegroundAt(int row, int col)
        {
            // An out-of-range row gets black; an in-range row that was never coloured returns
            // null.
            if(row < 0 || row >= getRowCount())
                return java.awt.Color.black;
            else
            	return (java.awt.Color)colors.get(row);
        }
        public String getColumnName(int col)
        {
            if(col < 0 || col >= getColumnCount())
                return null;
            else
                return (String)columnHeader.get(col);
        }
        public void addColumn(String name)
        {
            columnHeader.add(name);            
            // The new column is padded with nulls up to the current row count, so adding a column
            // after rows exist keeps all lists the same length.
            List newColumn = new ArrayList(getRowCount() * 2);
            for(int i = 0; i < getRowCount(); i++)
                newColumn.add(null);

            columns.add(newColumn);
        }
        public void addRows(int count)
        {
            // A count of zero or below adds nothing, which is what lets callers pass (row + 1) -
            // getRowCount() for a row that already exists.
            for(int j = 0; j < count; j++)
            {
                for(int i = 0; i < columns.size(); i++)
                    ((List)columns.get(i)).add(null);
                colors.add(null);
            }
        }

        public void setValueAt(Object val, int row, int col)
        {
            // Negative indexes are ignored silently.
            if(col < 0 || row < 0)
            {
                return;
            } else
            {
                // Creates missing columns named "unnamed" and then missing rows; on an empty
                // three-column model, setValueAt(x, 4, 5) adds columns 3, 4 and 5, then 4+1-0=5
                // rows. No change event is fired here.
                for(; getColumnCount() <= col; addColumn("unnamed"));
                addRows((row + 1) - getRowCount());
                List rows = (List)columns.get(col);
                rows.set(row, val);                
                return;
            }
        }

        
        public void setColorAt(Color color, int row)
        {
            if(row < 0)
            {
                return;
            } else
            {               
                // Grows the row count the same way setValueAt does; for row 2 on an empty model it
                // adds 3 rows, leaving their cells null.
                addRows((row + 1) - getRowCount());
                colors.set(row, color);
                return;
            }
        }
        public void updateTable()
        {
        	 // Tells listeners that all rows may have changed, because setValueAt and setColorAt
        	 // fire no events.
        	 fireTableDataChanged();
        }
        private List columnHeader;
        private List columns;
        private List colors;

        
        private ErrorTableModel()
        {
            columnHeader = new ArrayList(3);
            columns = new ArrayList(3);
            colors = new ArrayList(3);
            
        }
    }
    
    /**
     * Compared against each message's error code to choose a red row.
     */
    String ERROR = "Error";
    String WARNING = "Warning";
    static Class objectClass;
    static Class numberClass;
    static Class dateClass;
    static Class timestampClass;   
}
