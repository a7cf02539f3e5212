/*
 * A read-only dialog that shows a validation's SQL after ValidationUtils.replaceFilterFieldToken
 * has substituted the filter-field tokens from the given fields. The OK and Save buttons are
 * hidden, and Cancel is relabelled Close and wired to hide the dialog. setVisible is overridden so
 * that showing and hiding go through the dialog pane at 650 by 650 with a resource title. init
 * fills the text area and then shows the dialog.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.util.ValidationUtils;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ValidationViewFullFilterQueryDialog extends CLDialogPane implements ActionListener
{
    CLPanel queryPanel;
    CLTextArea validationSqlTA;

	public ValidationViewFullFilterQueryDialog()
	{
		super();
        setLayout(new GridBagLayout());
        LayoutConstructor layout = new LayoutConstructor(this);       
       
        
        // Cancel becomes the only button. Its command is ACTION_CLOSE, a static field set when the
        // class loads, so it is already assigned when this constructor reads it.
        this.getOkButton().setVisible(false);
        this.getCancelButton().addActionListener(this);
        this.getCancelButton().setActionCommand(ACTION_CLOSE);
        this.getCancelButton().setText(ResourceUtil.getValue("KNTA_Resources", "CLOSE_BUTTON_CAPTION.TXT"));
        this.getSaveButton().setVisible(false);
               
        queryPanel = new CLPanel();
        queryPanel.setBevelStyle(2);
        queryPanel.setComponentID("ViewFullQuery");
        queryPanel.setLayout(new GridBagLayout());
        LayoutConstructor queryLayout = new LayoutConstructor(queryPanel);
        layout.add(queryPanel,0,1,1.0,1.0,101,98);
        
       
        validationSqlTA = new CLTextArea();
        validationSqlTA.setBounds(0,0,20,40);
        validationSqlTA.setRows(4);
        // The text area is not editable and has no border. It takes the panel's background, so the
        // query reads as plain text while it can still be selected.
        validationSqlTA.setEditable(false);
        validationSqlTA.setBorder(null);        
        validationSqlTA.setBackground(queryPanel.getBackground());
        queryLayout.add(validationSqlTA,0,1,1.0,1.0,101,98);


	
	}

	public void actionPerformed(ActionEvent e){
		String cmd=e.getActionCommand();
		if(cmd.equals(ACTION_CLOSE)){
			doClose();
		}
	}

    protected void doClose(){
        this.setVisible(false);
    }

    /**
     * Every show request, including the one from init, goes through this override, so the title
     * and the 650 by 650 size are applied each time the dialog appears.
     */
    public void setVisible(boolean bValue)
    {
        if (bValue) {
            this.showDialogPane(ResourceUtil.getValue("KNTA_Resources", "FULL_QUERY_DIALOG_TITLE.TXT"),
            650, 650);
        }
        else {
            this.hideDialogPane();
        }
    }

    protected void init(BizBeanCollection fields, String validationSql) {
        // The token substitution happens on each init call. Reopening with different fields
        // redisplays freshly substituted SQL, not the previous text.
        String sql = ValidationUtils.replaceFilterFieldToken(validationSql, fields);
        validationSqlTA.setText(sql);

        setVisible(true);
    }
    private static String ACTION_CLOSE = "CLOSE";
}
