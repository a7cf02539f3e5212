/*
 * Shows a read-only report of one Validation, made of labels laid out in a grid-bag header panel.
 * init takes either an ID, which it loads through Home with the session's server connection, or a
 * Validation object, then calls buildReport. The numRows field counts rows: each builder method
 * increments it before adding a row, so each method continues below the one before. After the
 * name, description and component type rows, the component type chooses the next section: data
 * mask and maximum length for a text field, or date and time formats for a date. Other component
 * types show a lookup table, or the SQL text when the validation type is SQL or SQL_USER.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLUnderlineBorder;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.Validation;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.util.Iterator;

/**
 * This class displays the report output for Validation.
 * 
 */
public class ValidationReportPanel extends CLPanel {
    /**
     * Number of columns available for display.
     */
    protected static final int NUM_REPORT_COLUMNS = 3;

    /**
     * The text to show for "Yes" for various fields
     */
    protected String Y_FLAG = ResourceUtil.getValue("KNTA_Resources", "Y_YES.TXT");

    /**
     * The text to show for "No" for various fields
     */
    protected String N_FLAG = ResourceUtil.getValue("KNTA_Resources", "N_NO.TXT");

    /**
     * The Validation object to display
     */
    protected Validation validation;
    
    /**
     * The number of rows in the grid bag
     */
    protected int numRows;

    /**
     * When loading fails, the AppException is shown in a message dialog and no report is built.
     */
    public void init(Integer id) {
        try {
            init((Validation) Home.load(Validation.class, id, SessionManager.serverCon));
        } catch (AppException ex) {
            CLOptionPane.showMessageDialog(this, ex);
        }
    }

    /**
     * Fill this panel with the report for the specified Validation.
     * 
     * @param val
     */
    public void init(Validation val) {
        // buildReport adds a new header panel each time it runs, so each call to init adds one
        // more panel.
        validation = val;

        buildReport();
    }

    /**
     * The "work" method. This will build all of the UI components for this panel.
     */
    protected void buildReport() {
        CLPanel validationHeader = new CLPanel();
        
        validationHeader.setLayout(new GridBagLayout());

        add("North", validationHeader);

        LayoutConstructor layout = new LayoutConstructor(validationHeader);
        
        //Add the fields
        
        numRows = 0;
        // numRows starts at 0, so the two spacers take rows 1 and 2, the header fields rows 3 to
        // 5, the next spacer row 6, and the type-specific section begins at row 7.
        addSpacer(layout);
        addSpacer(layout);        
        
        buildValidationHeaderFields(layout);
        addSpacer(layout);  
        
        // Component type is tested first, so text and date validations never reach the validation
        // type test; only the remaining types are split between lookups and SQL.
        String compType = validation.getComponentType().getCodeAsString();
        if (compType.equals(Validation.COMP_CODE_FOR_TEXTFIELD)) {
            buildTextFields(layout);     
        } else if (compType.equals(Validation.COMP_CODE_FOR_DATE)) {
            buildDateFields(layout);  
        } else if (!validation.getValidationType().getCodeAsString().equals("SQL") && !validation.getValidationType().getCodeAsString().equals("SQL_USER")) {  
            buildLookupFields(layout);
        } else {
            buildSqlFields(layout);  
        }
    }
    
    protected void buildValidationHeaderFields(LayoutConstructor layout) {
    	// Each field uses one row, with its header in column 0 and its value in column 1; only the
    	// name row also places an empty label in column 2.
    	numRows++;
        layout.add(buildHeader(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_NAME_PROMPT.TXT")), 0, numRows, 1, 1.0, 1.0, 119,
                110);

        layout.add(buildData(validation.getValidationName()), 1, numRows, 1, 1.0, 1.0, 119, 110);
        layout.add(buildData(""), 2, numRows, 1, 1.0, 1.0, 119, 104);
        
        numRows++;
        layout.add(buildHeader(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT")), 0, numRows, 1, 1.0, 1.0, 119,
                110);
        layout.add(buildData(validation.getDescription()), 1, numRows, 1, 1.0, 1.0, 119,
                110);
        
        numRows++;
        layout.add(buildHeader(ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT")), 0, numRows, 1, 1.0, 1.0, 119,
                110);
        layout.add(buildData(validation.getComponentType().getMeaning()), 1, numRows, 1, 1.0, 1.0, 119,
                110);      
 
        
    }
    
    /**
     * Adds a spacer row (separator) for the report.  The purpose is a row with empty
     * label tags.  Each row should have NUM_REPORT_COLUMNS columns.
     * 
     * 
     */ 
    
    protected void addSpacer(CLPanel validationHeader) {    	    	
    	// Adds NUM_REPORT_COLUMNS empty labels straight to the panel, with no grid position, and
    	// leaves numRows unchanged.
    	for (int i=0; i < NUM_REPORT_COLUMNS; i++) {
        	validationHeader.add(buildData(""));
        }
    }

    protected void addSpacer(LayoutConstructor layout){
        numRows++;
    	// One empty label spans all three columns of a new row; the span of 3 is written literally
    	// and equals NUM_REPORT_COLUMNS.
    	layout.add(buildData(""), 0, numRows, 3, 1.0, 1.0, 119,
                110);
    }
    
    protected void buildTextFields(LayoutConstructor layout) {
    	// Adds two rows: the data mask meaning, then the maximum length as text.
    	numRows++;
        layout.add(buildHeader(ResourceUtil.getValue("KSNC_Resources", "DATA_MASK_PROMPT.TXT")), 0, numRows, 1, 1.0, 1.0, 119,
                110);            
        layout.add(buildData(validation.getDataMask().getMeaning()), 1, numRows, 1, 1.0, 1.0, 119,
                110);        
        
        numRows++;
        layout.add(buildHeader(ResourceUtil.getValue("KSNC_Resources", "MAX_LENGTH_PROMPT.TXT")), 0, numRows, 1, 1.0, 1.0, 119,
                110);            
        layout.add(buildData(validation.getMaxLength().toString()), 1, numRows, 1, 1.0, 1.0, 119,
                110);                
    }
    
    protected void buildDateFields(LayoutConstructor layout) {
    	// Adds two rows: the date format meaning, then the time format meaning.
    	numRows++;
        layout.add(buildHeader(ResourceUtil.getValue("KSNC_Resources", "DATE_FORMAT_PROMPT.TXT")), 0, numRows, 1, 1.0, 1.0, 119,
                110);            
        layout.add(buildData(validation.getDateFormat().getMeaning()), 1, numRows, 1, 1.0, 1.0, 119,
                110);        
        
        numRows++;
        layout.add(buildHeader(ResourceUtil.getValue("KSNC_Resources", "TIME_FORMAT_PROMPT.TXT")), 0, numRows, 1, 1.0, 1.0, 119,
                110);            
        layout.add(buildData(validation.getTimeFormat().getMeaning()), 1, numRows, 1, 1.0, 1.0, 119,
                110);                
    }
    
    protected void buildSqlFields(LayoutConstructor layout) {
    	numRows++;
        layout.add(buildHeader(ResourceUtil.getValue("KSNC_Resources", "SQL_TEXT_PROMPT.TXT")), 0, numRows, 1, 1.0, 1.0, 119, 110);
        // The header and the SQL take separate rows, so this section uses two rows and the text
        // area spans all three columns.
        numRows++;
        
        CLTextArea sql = new CLTextArea();
        sql.setText(validation.getValidationSql());
        sql.setLineWrap(true);
        // Wrapping and a read-only state keep long SQL visible in the report without it being
        // changed.
        sql.setEditable(false);
        layout.add(sql, 0, numRows, 3, 1.0, 1.0, 119, 104);
        
        
    }
    
    protected void buildLookupFields(LayoutConstructor layout) {
    	//build the column headers
    	numRows++;
        // The three column titles are underlined and fill columns 0 to 2 of one row; each lookup
        // then adds one row below them, so two lookups after a title row at 7 take rows 8 and 9.
        layout.add(buildHeader(ResourceUtil.getValue("KNTA_Resources", "RESULT_COLUMN_LABEL.TXT"), true), 0, numRows, 1, 1.0, 1.0, 119,
                104);
        layout.add(buildHeader(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), true), 1, numRows, 1, 1.0, 1.0, 119,
                104);
        layout.add(buildHeader(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), true), 2, numRows, 1, 1.0, 1.0, 119,
                104);
        // Both branches below set enabledFlag on every pass, so no value carries over from the
        // lookup before.
        String enabledFlag = "";
        BizBeanCollection lookups = validation.getLookups();
        Iterator i = lookups.iterator();
        // With an empty lookup collection, only the title row is shown.
        while (i.hasNext()) {
        	Lookup lookup = (Lookup) i.next();        	
        	numRows++;
        	if (lookup.getEnabledFlag()) {
        		enabledFlag = Y_FLAG;
        	} else {
        		enabledFlag = N_FLAG;
        	}
        	layout.add(buildData(lookup.getMeaning()), 0, numRows, 1, 1.0, 1.0, 119,
                    110);
	        layout.add(buildData(lookup.getDescription()), 1, numRows, 1, 1.0, 1.0, 119,
	                110);        
	        layout.add(buildData(enabledFlag), 2, numRows, 1, 1.0, 1.0, 119,
	                110);        
        }
    }

    /**
     * Generate a header, non underlined, CLLabel with the specified text
     * 
     * @param headerText
     */
    protected CLLabel buildHeader(String headerText) {
        // Same as the two-argument form with no underline.
        return buildHeader(headerText, false);
    }

    /**
     * Generate a header CLLabel with the specified text
     * 
     * @param headerText -
     *            The text for the label
     * @param doUnderline -
     *            Underline the text?
     */
    protected CLLabel buildHeader(String headerText, boolean doUnderline) {
        // Headers are bold and blue, and the optional underline border uses the same blue.
        CLLabel text = new CLLabel();
        text.setText(headerText);
        text.setFont(CLGuiConstant.F_DIALOG_12_BOLD);
        text.setForeground(CLGuiConstant.COLOR_BLUE);
        if (doUnderline) {
            text.setBorder(new CLUnderlineBorder(CLGuiConstant.COLOR_BLUE));
        }
        return text;
    }

    /**
     * Generate a label for data entries.
     * 
     * @param dataText -
     *            The text for the label
     */
    protected CLLabel buildData(String dataText) {
        // Data labels use the plain dialog font and set no colour, unlike headers.
        CLLabel text = new CLLabel();
        text.setText(dataText);
        text.setFont(CLGuiConstant.F_DIALOG_12_NORM);
        return text;
    }

    /**
     * Construct a new instance of ValidationReportPanel.
     * 
     */
    public ValidationReportPanel() {

        // Only the layout is set here; nothing is shown until init is called.
        super();
        setLayout(new BorderLayout(5, 5));

    }
}
