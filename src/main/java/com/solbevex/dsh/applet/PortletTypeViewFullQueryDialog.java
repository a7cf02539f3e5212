/*
 * Shows the full query text of a portlet type in a read-only text area. init joins the base
 * select, from and where clauses, then each filter field's where clause between localized start
 * and end marker lines, then the group by, having and order by clauses, one per line. It skips
 * null or empty clauses and then shows the dialog. The cancel button is relabelled Close and only
 * hides the dialog.
 */
package com.solbevex.dsh.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.PortletTypeFilterField;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PortletTypeViewFullQueryDialog extends CLDialogPane implements ActionListener
{

	CLPanel queryPanel;
	CLTextArea groupbyTA;

    
    private static String ACTION_CLOSE = "CLOSE";
	public PortletTypeViewFullQueryDialog()
	{
	
		setLayout(new GridBagLayout());
        LayoutConstructor layout = new LayoutConstructor(this);
        //to hide OK button
        getOkButton().setVisible(false);
        //cancel button acts as close button
        getCancelButton().addActionListener(this);
        // actionPerformed recognizes this command to close the dialog.
        getCancelButton().setActionCommand(ACTION_CLOSE);
        getCancelButton().setText(ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
        //to hide save button
        getSaveButton().setVisible(false);        
        queryPanel = new CLPanel();
        queryPanel.setBevelStyle(2);
        queryPanel.setComponentID("ViewFullQuery");        
        queryPanel.setLayout(new GridBagLayout());  
        LayoutConstructor queryLayout = new LayoutConstructor(queryPanel);
        layout.add(queryPanel, 0, 1, 1.0D, 1.0D, 101, 98);
        groupbyTA = new CLTextArea();       
        groupbyTA.setBounds(0, 0, 20, 40);
        groupbyTA.setRows(4);
        // Not editable, with no border and the panel's background, so the query reads as plain
        // text.
        groupbyTA.setEditable(false);
        groupbyTA.setBorder(null);
        groupbyTA.setBackground(queryPanel.getBackground());
        queryLayout.add(groupbyTA, 0, 1, 1.0D, 1.0D, 101, 98);
	}
	
	
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) 
	{
	  String cmd = e.getActionCommand();
        if(cmd.equals(ACTION_CLOSE))
            doClose();		
	}
    /**
     * Goes through the overridden setVisible, which calls hideDialogPane.
     */
    protected void doClose()
    {
        setVisible(false);
    }
	public void setVisible(boolean visible)
	{
		if(visible)
            showDialogPane(ResourceUtil.getValue("KNTA_Resources", "FULL_QUERY_DIALOG_TITLE.TXT"), 650, 650);
		else
			hideDialogPane();
	}
	
	
	/**
	 * pt must be non-null, while filters may be null. A newline is added before a clause only if
	 * the buffer already holds text, but the filter start marker is always preceded by one. For
	 * example, a select of "SELECT a" and one filter "x=1" give "SELECT a\n<start>\nx=1\n<end>".
	 */
	protected void init(BizBeanCollection filters, PortletType pt)
	{	
		
		StringBuffer buf = new StringBuffer();
		String clause = pt.getBaseSelectClause();
		if(clause != null && !clause.equals(""))        
            buf.append(clause);
        clause = pt.getBaseFromClause();
		if(clause != null && !clause.equals(""))
		{
			if(buf.length() > 0)   
			  	 buf.append("\n");
			 buf.append(clause);
		} 
        clause = pt.getBaseWhereClause();
		if(clause != null && !clause.equals(""))
		{
			if(buf.length() > 0)
			  	 buf.append("\n");
			buf.append(clause);
		} 
		if(filters != null)
		{	
	        for(int i = 0 ; i < filters.size(); i++)
	        {
		    	 if(i==0)
			         {
		    		 	buf.append("\n");
		    		 	buf.append(ResourceUtil.getValue("KNTA_Resources", "FULL_QUERY_DIALOG_FILTER_FIELDS_START.TXT"));
		    	     }	                    
			                        
			     PortletTypeFilterField filter = (PortletTypeFilterField)filters.get(i);
			     // After the start marker the buffer is never empty, so every filter clause begins
			     // on its own line.
			     if(buf.length() > 0)
			   	      buf.append("\n");
			     buf.append(filter.getWhereClause());
			     // With one filter, i is both 0 and size-1, so the start and end markers both
			     // surround that single clause.
			     if(i==filters.size()-1)
			         {
		    		 	buf.append("\n");
		    		 	buf.append(ResourceUtil.getValue("KNTA_Resources", "FULL_QUERY_DIALOG_FILTER_FIELDS_END.TXT"));
			         }
	         }
		 }
		 clause = pt.getBaseGroupByClause() ;
         if(clause != null && !clause.equals(""))
         {
        	 if(buf.length() > 0)
			    	 buf.append("\n");		    	        
	         buf.append(clause);
         }
        clause = pt.getBaseHavingClause();
 		 if(clause != null && !clause.equals(""))
 		 {
 			if(buf.length() > 0)
	    	       buf.append("\n");
 			buf.append(clause);
 		 }
        clause = pt.getBaseOrderByClause();
   	    if(clause != null && !clause.equals(""))
   	    { 
   	    	if(buf.length() > 0)
		    	 buf.append("\n");		    	        
	   	    buf.append(clause);
   	    }
   	    
   	    // setText replaces any earlier text, so calling init again shows only the new query.
   	    groupbyTA.setText(buf.toString());

	    // Showing happens here, so callers only need to call init.
	    setVisible(true);
		
	}
}
