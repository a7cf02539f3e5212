/*
 * Shows a data source's full query as read-only text. The constructor lays out one panel holding a
 * non-editable text area and keeps only the Cancel button, relabelled Close, whose CLOSE command
 * leads through doClose to setVisible(false). init assembles the SELECT, FROM and WHERE clauses,
 * then each filter field's where clause between localized start and end markers, then GROUP BY,
 * HAVING and ORDER BY. It joins the parts with newlines, puts the result in the text area and
 * shows the dialog.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceFilterField;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the full query for a data source and a set of filter fields.
 *
 * +------------------------------------------+
 * |                CLDialogPane                 |
 * |  +------------------------------------+  |
 * |  | CLPanel                            |  |
 * |  | GridBagLayout                      |  |
 * |  |                                    |  |
 * |  |  +------------------------------+  |  |
 * |  |  | CLTextArea                   |  |  |
 * |  |  +------------------------------+  |  |
 * |  +------------------------------------+  |
 * +------------------------------------------+
 * 
 */
public class DataSourceViewFullQueryDialog extends CLDialogPane implements ActionListener{
	
	/**
	 * Action command set on the Cancel button and matched in actionPerformed.
	 */
	private static String ACTION_CLOSE="CLOSE";
	
	// Data members
	CLPanel queryPanel;
	/**
	 * Holds the whole assembled query text.
	 */
	CLTextArea groupbyTA;
	
	public DataSourceViewFullQueryDialog(){
		setLayout(new GridBagLayout());
		//
		// this
		//
		LayoutConstructor layout=new LayoutConstructor(this);
		getOkButton().setVisible(false);
		getCancelButton().addActionListener(this);
		getCancelButton().setActionCommand(ACTION_CLOSE);
    getCancelButton().setText(ResourceUtil.getValue("KNTA_Resources","CLOSE_BUTTON_CAPTION.TXT"));
		getSaveButton().setVisible(false);
		//
		// QueryPanel
		//
		queryPanel=new CLPanel();
		queryPanel.setBevelStyle(2);
		queryPanel.setComponentID("ViewFullQuery");
		queryPanel.setLayout(new GridBagLayout());
		LayoutConstructor queryLayout=new LayoutConstructor(queryPanel);
		layout.add(queryPanel,0,1,1.0,1.0,101,98);
		//
		// Query text
		//
		groupbyTA=new CLTextArea();
		groupbyTA.setBounds(0,0,20,40);
		groupbyTA.setRows(4);
		groupbyTA.setEditable(false);
		groupbyTA.setBorder(null);
		// No border and the panel's background make the read-only text look like part of the
		// panel.
		groupbyTA.setBackground(queryPanel.getBackground());
		queryLayout.add(groupbyTA,0,1,1.0,1.0,101,98);
	}
	//
	//  A C T I O N   L I S T E N E R
	//
	public void actionPerformed(ActionEvent e){
		String cmd=e.getActionCommand();
    if (cmd.equals(ACTION_CLOSE))
			doClose();
	}
	protected void doClose(){
		setVisible(false);
	}
	
	public void setVisible(boolean visible){
		if (visible){
      showDialogPane(ResourceUtil.getValue("KNTA_Resources",
                                           "FULL_QUERY_DIALOG_TITLE.TXT"),
                     650, 650);
		}else{
			hideDialogPane();
		}
	}
	//
	// Init, build the full query text and show the dialog
	// 
	protected void init(DataSource ds, BizBeanCollection filters){
		// A clause is appended only when it is non-null and non-empty, after a newline if text
		// already exists, so missing clauses leave no blank lines. Example: SELECT and WHERE
		// present with FROM empty gives the SELECT text, one newline, then the WHERE text.
		StringBuffer buf=new StringBuffer();
		String clause;
		//
		// SELECT
		//
		clause=ds.buildSelectClause();
		if (clause != null && !clause.equals("")){
			buf.append(clause);
		}
		//
		// FROM
		//
		clause=ds.getBaseFromClause();
		if (clause != null && !clause.equals("")){
			if (buf.length() > 0){
				buf.append("\n");
			}
			buf.append(clause);
		}
		//
		// WHERE
		//
		clause=ds.getBaseWhereClause();
		if (clause != null && !clause.equals("")){
			if (buf.length() > 0){
				buf.append("\n");
			}
			buf.append(clause);
		}
		//
		// FILTER Fields
		//
		if (filters != null){
			// The first filter writes a newline and the start marker, each filter's clause follows
			// on its own line, and the last writes the end marker. Example with two filters:
			// start, clause 0, clause 1, end, each on a new line. A null or empty collection
			// writes neither marker.
			for (int i=0;i<filters.size(); i++){
				if (i == 0){
					buf.append("\n");
					buf.append(ResourceUtil.getValue("KNTA_Resources","FULL_QUERY_DIALOG_FILTER_FIELDS_START.TXT"));
				}
				DataSourceFilterField f=(DataSourceFilterField)filters.get(i);
				if (buf.length() > 0){
					buf.append("\n");
				}
				// This clause is appended without the empty check used above, so a null where
				// clause shows up as the text "null".
				buf.append(f.getWhereClause());
				if (i == filters.size()-1){
					buf.append("\n");
					buf.append(ResourceUtil.getValue("KNTA_Resources","FULL_QUERY_DIALOG_FILTER_FIELDS_END.TXT"));
				}
			}
		}
		//
		// GROUP BY
		//
		clause=ds.getBaseGroupByClause();
		if (clause != null && !clause.equals("")){
			if (buf.length() > 0){
				buf.append("\n");
			}
			buf.append(clause);
		}
		//
		// HAVING
		//
		clause=ds.getBaseHavingClause();
		if (clause != null && !clause.equals("")){
			if (buf.length() > 0){
				buf.append("\n");
			}
			buf.append(clause);
		}
		//
		// ORDER BY
		//
		clause=ds.getBaseOrderByClause();
		if (clause != null && !clause.equals("")){
			if (buf.length() > 0){
				buf.append("\n");
			}
			buf.append(clause);
		}
		// The text is replaced rather than appended, so a later call to init shows only the new
		// query.
		groupbyTA.setText(buf.toString());
		setVisible(true);
	}
}
