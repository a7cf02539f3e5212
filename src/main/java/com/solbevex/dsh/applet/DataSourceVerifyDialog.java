/*
 * Displays the results of a data source verification in three read-only tables stacked vertically,
 * one each for data source problems, column problems and filter-field problems. The constructor
 * builds the panels and empty tables once. init then stores the three message lists, builds a
 * fresh ErrorTableModel per table from DataSourceVerifyMessage objects and sets minimum column
 * widths, so it has to run before setVisible(true) shows the dialog. Each model keeps one colour
 * per row, red where the error code equals ERROR, and ErrorRenderer reads that colour when
 * painting cells. The OK button hides the dialog.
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Shows the results of the data source verification.
 */
public class DataSourceVerifyDialog extends CLDialogPane implements ActionListener{
	
	// data members
	CLScrollPane dataSourceScrollPanel;
	CLScrollPane columnScrollPanel;
	CLScrollPane filterScrollPanel;
	
	ErrorTable dataSourceTable;
	ErrorTable columnTable;
	ErrorTable filterTable;
	
	CLPanel verifyPanel;
	CLPanel dataSourcePanel;
	CLPanel columnPanel;
	CLPanel filterPanel;

	LayoutConstructor dataSourceLayout;
	LayoutConstructor columnLayout;
	LayoutConstructor filterLayout;

	/**
	 * Lists handed to init and read by the setXxxTableModel methods; every element is cast to
	 * DataSourceVerifyMessage, and a null list fails at size().
	 */
	List dataSourceMsgs;
	List columnMsgs;
	List filterMsgs;
  
  /**
   * This class stores the messages of the verification.
   */
  public final static class DataSourceVerifyMessage{
    /**
     * errorCode decides the row colour and fills the first column of every table; columnAlias is
     * shown only in the column table and filterPrompt only in the filter table.
     */
    private String errorCode;
    private String columnAlias;
    private String filterPrompt;
    private String error;
    
    public String getErrorCode() {
      return errorCode;
    }
    
    public String getColumnAlias() {
      return columnAlias;
    }
    
    public String getFilterPrompt() {
      return filterPrompt;
    }
    
    public String getError() {
      return error;
    }
    
    public DataSourceVerifyMessage(String errorCode, String columnAlias,
                                   String filterPrompt, String error) {
      this.errorCode=errorCode;
      this.columnAlias=columnAlias;
      this.filterPrompt=filterPrompt;
      this.error=error;
    }
  }

  /**
   * Cancel and Save are hidden, and OK is both listened to here and set as the alternate cancel
   * button, so closing the dialog goes through OK.
   */
  public DataSourceVerifyDialog() {
  	//
  	// this
  	//
    verifyPanel=new CLPanel();
    // Three rows and one column give each panel an equal share of the height, filled in the order
    // they are added below: data source, column, filter.
    verifyPanel.setLayout(new GridLayout(3,1,0,0));
    disableScroll();
    getOkButton().addActionListener(this);
    getCancelButton().setVisible(false);
    getSaveButton().setVisible(false);
  	setAlternateCancelButton(getOkButton());
    addPluginPanel(verifyPanel);
  	//
  	// verifyPanel: dataSourcePanel
  	//
    dataSourcePanel=new CLPanel();
    dataSourcePanel.setLayout(new GridBagLayout());
    dataSourceLayout=new LayoutConstructor(dataSourcePanel);
    dataSourcePanel.setBorder(BorderFactory.createTitledBorder(
                                            ResourceUtil.getValue("KNTA_Resources",
                                            "DATA_SOURCE_PROBLEMS_PROMPT.TXT")));
    dataSourceTable=new ErrorTable();
    dataSourceTable.setRowSelectionAllowed(false);
    // With resizing off, the minimum widths set in init can make a table wider than its viewport,
    // which the scroll pane then scrolls horizontally.
    dataSourceTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    dataSourceTable.setBounds(0,0,20,5);
    dataSourceScrollPanel=new CLScrollPane(dataSourceTable);
		dataSourceLayout.add(dataSourceScrollPanel,0,0,1.0,1.0,99,98);
    verifyPanel.add(dataSourcePanel);

  	//
  	// verifyPanel: ColumnPanel
  	//
    columnPanel=new CLPanel();
    columnPanel.setLayout(new GridBagLayout());
    columnLayout=new LayoutConstructor(columnPanel);
    columnPanel.setBorder(BorderFactory.createTitledBorder(
                                            ResourceUtil.getValue("KNTA_Resources",
                                            "COLUMN_PROBLEMS_PROMPT.TXT")));
    columnTable=new ErrorTable();
    columnTable.setRowSelectionAllowed(false);
    columnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    columnTable.setBounds(0,5,20,5);

    columnScrollPanel = new CLScrollPane();
		columnScrollPanel.getViewport().add(columnTable);
    columnLayout.add(columnScrollPanel,0,0,1.0,1.0,99,98);
    verifyPanel.add(columnPanel);

  	//
  	// verifyPanel: filterPanel
  	//
    filterPanel=new CLPanel();
    filterPanel.setLayout(new GridBagLayout());
    filterLayout=new LayoutConstructor(filterPanel);
    filterPanel.setBorder(BorderFactory.createTitledBorder(
                                            ResourceUtil.getValue("KNTA_Resources",
                                            "FILTER_FIELD_PROBLEMS_PROMPT.TXT")));
    filterTable=new ErrorTable();
    filterTable.setRowSelectionAllowed(false);
    filterTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    filterTable.setBounds(0,10,20,5);
    filterScrollPanel=new CLScrollPane(filterTable);
		filterLayout.add(filterScrollPanel,0,0,1.0,1.0,99,98);
    verifyPanel.add(filterPanel);

    // StatusBar
    setStatusbarLabel(ResourceUtil.getValue("KNTA_Resources",
                                            "VERIFY_DATA_SOURCE_STATUS.TXT"));
  }
  
  /**
   * Fills the three tables with the given verification messages.
   */
  public void init(List dataSourceMessages, List columnMessages, List filterMessages) {
    // The lists are kept in fields because setTableModel and its helpers read them from there
    // rather than taking parameters.
    dataSourceMsgs=dataSourceMessages;
    columnMsgs=columnMessages;
    filterMsgs=filterMessages;
    // The width calls below index columns 0 to 1 for the data source table and 0 to 2 for the
    // others, matching the headers each model received from addColumn.
    setTableModel();
    dataSourceTable.createDefaultColumnsFromModel();
    dataSourceTable.getColumnModel().getColumn(0).setMinWidth(100);
    dataSourceTable.getColumnModel().getColumn(1).setMinWidth(480);
    dataSourceTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
    columnTable.createDefaultColumnsFromModel();
    columnTable.getColumnModel().getColumn(0).setMinWidth(30);
    columnTable.getColumnModel().getColumn(1).setMinWidth(150);
    columnTable.getColumnModel().getColumn(2).setMinWidth(400);
    columnTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
    filterTable.createDefaultColumnsFromModel();
    filterTable.getColumnModel().getColumn(0).setMinWidth(30);
    filterTable.getColumnModel().getColumn(1).setMinWidth(150);
    filterTable.getColumnModel().getColumn(2).setMinWidth(400);
    filterTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);
    ((ErrorTableModel)columnTable.getModel()).updateTable();
  }
  
  /**
   * true opens the pane at 600 by 500 with the localized title; false hides it.
   */
  public void setVisible(boolean flag) {
    if (flag) {
      showDialogPane(ResourceUtil.getValue("KNTA_Resources",
                                           "DATA_SOURCE_VERIFY_DIALOG_TITLE.TXT"),
                     600, 500);
    }
    else {
      hideDialogPane();
    }
  }

  private void setTableModel() {
    setDataSourceTableModel();
    setColumnTableModel();
    setFilterTableModel();
  }

  /**
   * Set the table model for the data source table.
   */
  private void setDataSourceTableModel() {
    // Message i becomes row i. setValueAt grows the model as needed, so no rows are added first.
    // Example: three messages where only the second has code Error give three rows, row 1 red and
    // rows 0 and 2 with no colour set.
    ErrorTableModel m = new ErrorTableModel();
    m.addColumn(ResourceUtil.getValue("KNTA_Resources","TYPE_COLUMN_NAME.TXT"));
    m.addColumn(ResourceUtil.getValue("KNTA_Resources","DATA_SOURCE_VERIFY_COMMENT_COLUMN_LABEL.TXT"));
    DataSourceVerifyMessage msg;
    for (int i=0; i < dataSourceMsgs.size();i++){
      msg=(DataSourceVerifyMessage)dataSourceMsgs.get(i);
      m.setValueAt(msg.getErrorCode(),i,0);
      m.setValueAt(msg.getError(),i,1);
      // equals is called on the code, so it must not be null; the match is exact and
      // case-sensitive, so a code of "error" leaves the row uncoloured.
      if (msg.getErrorCode().equals(ERROR))
        m.setColorAt(Color.red,i);
    }
    dataSourceTable.setModel(m);
  }

  /**
   * Set the table model for the column table.
   */
  private void setColumnTableModel(){
    // Same pattern as the data source model, with the column alias in the middle column.
    ErrorTableModel m = new ErrorTableModel();
    m.addColumn(ResourceUtil.getValue("KNTA_Resources","TYPE_COLUMN_NAME.TXT"));
    m.addColumn(ResourceUtil.getValue("KNTA_Resources","COLUMN.TXT"));
    m.addColumn(ResourceUtil.getValue("KNTA_Resources","DATA_SOURCE_VERIFY_COMMENT_COLUMN_LABEL.TXT"));
    DataSourceVerifyMessage msg;
    for (int i=0; i < columnMsgs.size();i++){
      msg=(DataSourceVerifyMessage)columnMsgs.get(i);
      m.setValueAt(msg.getErrorCode(),i,0);
      m.setValueAt(msg.getColumnAlias(),i,1);
      m.setValueAt(msg.getError(),i,2);
      if (msg.getErrorCode().equals(ERROR))
        m.setColorAt(Color.red,i);
    }
    columnTable.setModel(m);
  }

  /**
   * Set the table model for the filter fields table
   */
  private void setFilterTableModel(){
    // Same pattern again, with the filter prompt in the middle column.
    ErrorTableModel m = new ErrorTableModel();
    m.addColumn(ResourceUtil.getValue("KNTA_Resources","TYPE_COLUMN_NAME.TXT"));
    m.addColumn(ResourceUtil.getValue("KNTA_Resources","DATA_SOURCE_VERIFY_FILTER_FIELD_COLUMN_LABEL.TXT"));
    m.addColumn(ResourceUtil.getValue("KNTA_Resources","DATA_SOURCE_VERIFY_COMMENT_COLUMN_LABEL.TXT"));
    DataSourceVerifyMessage msg;
    for (int i=0; i < filterMsgs.size();i++){
      msg=(DataSourceVerifyMessage)filterMsgs.get(i);
      m.setValueAt(msg.getErrorCode(),i,0);
      m.setValueAt(msg.getFilterPrompt(),i,1);
      m.setValueAt(msg.getError(),i,2);
      if (msg.getErrorCode().equals(ERROR))
        m.setColorAt(Color.red,i);
    }
    filterTable.setModel(m);
  }

  /**
   * Actionlistener.
   */
  public void actionPerformed (ActionEvent event){
  	
    // Only the command "OK" hides the pane; any other command is ignored.
    String action = event.getActionCommand();

    if (action.equals("OK")) {
      hideDialogPane();
    }
  }
  
  /**
   * The superclass sets text and colours first, then the foreground is replaced by the colour the
   * model stored for the row. The cast means it works only with an ErrorTableModel, and
   * getForegroundAt ignores the column.
   */
  static class ErrorRenderer extends DefaultTableCellRenderer{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
      setForeground(((ErrorTableModel)table.getModel()).getForegroundAt(row, column));
      return this;
    }

  }

  /**
   * The private constructor means only this dialog creates these tables. createDefaultDataModel
   * returns an ErrorTableModel, so the renderer cast holds even before init installs the real
   * models.
   */
  static final class ErrorTable extends CLTable {
    private ErrorTable(){
    }
    
    protected TableModel createDefaultDataModel() {
      return new ErrorTableModel();
    }

    /**
     * Object, Number, Date and Timestamp values all get ErrorRenderer variants, so they all paint
     * in the row colour. Numbers go through the default-locale NumberFormat and Dates through
     * DateFormatter, both right-aligned.
     */
    protected void createDefaultRenderers() {
      super.createDefaultRenderers();
      ErrorRenderer r = new ErrorRenderer();
      setDefaultRenderer(Object.class,  r);
      r = new ErrorRenderer(){
        NumberFormat formatter;

        public void setValue(Object value) {
          // A null value shows as empty text instead of reaching the formatter.
          setText(value == null? "": formatter.format(value));
        }

        {
        	formatter = NumberFormat.getInstance();
        }
      };
      r.setHorizontalAlignment(SwingConstants.RIGHT);
      setDefaultRenderer(Number.class,  r);

      r = new ErrorRenderer(){
        public void setValue(Object value) {
          // Values that are not Dates fall back to toString. A Timestamp is a Date, so it also
          // goes through DateFormatter.
          if (value == null){
            setText("");
          } else if (!(value instanceof Date))
            setText(value.toString());
          else
            setText(DateFormatter.formatDateTime((Date)value, 1, 1));
        }
      };


      r.setHorizontalAlignment(SwingConstants.RIGHT);
      setDefaultRenderer(Date.class,  r);
      setDefaultRenderer(java.sql.Timestamp.class,  r);
    }
  }

  /**
   * Column-major store: columns holds one List per column with one entry per row, and colors holds
   * one entry per row. colors.size() is the row count, so every path that grows rows has to extend
   * colors and all column lists together, as addRows does.
   */
  private final static class ErrorTableModel extends AbstractTableModel {

    public ErrorTableModel() {
      columnHeader = new ArrayList(3);
      columns = new ArrayList(3);
      colors = new ArrayList(3);
    }

    public int getRowCount() {
      return colors.size();
    }

    public int getColumnCount() {
      return columnHeader.size();
    }

    public Object getValueAt(int row, int col) {
      // Out-of-range indexes return null instead of throwing.
      if (row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount())
        return null;
      return ((List)columns.get(col)).get(row);
    }
    
    public Color getForegroundAt(int row, int col) {
      // Rows outside the range give black, but a row inside the range whose colour was never set
      // returns null.
      if (row < 0 || row >= getRowCount())
         return Color.black;
      return (Color)colors.get(row);
    }

    public String getColumnName(int col) {
      if (col < 0 || col >= getColumnCount())
        return null;
      return (String)columnHeader.get(col);
    }

    public void addColumn(String name) {
      columnHeader.add(name);
      // The new column is padded with nulls to the current row count, so every column list stays
      // as long as colors.
      List nc = new ArrayList(getRowCount() * 2);
      for (int i = 0; i < getRowCount(); i++)
        nc.add(null);

      columns.add(nc);
    }

    /**
     * Appends n empty rows. Zero or a negative n does nothing, which setValueAt and setColorAt
     * rely on when the row already exists.
     */
    public void addRows(int n) {
      for (int j = 0; j < n; j++) {
        for (int k = 0; k < columns.size(); k++)
          ((List)columns.get(k)).add(null);

        colors.add(null);
      }
    }

    /**
     * Negative indexes are silently ignored.
     */
    public void setValueAt(Object val, int row, int col) {
      if (col < 0 || row < 0)
        return;
      // Missing columns up to col get the header "unnamed". Example: with 2 columns and 1 row,
      // setValueAt(v, 4, 3) adds columns 2 and 3, then addRows(5 - 1) adds four rows.
      for (; getColumnCount() <= col; addColumn("unnamed"));
      addRows((row + 1) - getRowCount());
      List rows = (List)columns.get(col);
      rows.set(row, val);
    }
    
    /**
     * Rows are grown here too, so a colour can be set on a row before any of its values.
     */
    public void setColorAt(Color c, int row) {
      if (row < 0)
        return;
      addRows((row + 1) - getRowCount());
      colors.set(row, c);
    }

    /**
     * setValueAt and the add methods fire no events themselves; this one tells listeners that all
     * data changed.
     */
    public void updateTable() {
      fireTableDataChanged();
    }

    private List columnHeader;
    private List columns;
    private List colors;
  }

	/**
	 * Only codes equal to ERROR turn a row red; any other code, WARNING included, leaves the row
	 * colour unset.
	 */
	String ERROR="Error";
	String WARNING="Warning";
}
