/*
 * Shows a sample-input field and a read-only output field that share one data mask code, so a user
 * can preview how a value is formatted under the validation settings held by the attribute panel.
 * Pressing the Format button validates the attribute panel's dynamic panel and copies its current
 * settings into both fields. It then copies the sample text into the output field and validates it
 * there, clearing the output if validation fails. checkConfiguration tests the current settings by
 * validating the minimum value in the output field and always leaves that field empty afterwards.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.util.SCUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;


public class SampleFormatPanel extends CLPanel implements ActionListener {

    /**
     * Action command set on the Format button; actionPerformed compares against it to route clicks
     * to formatButton_actionPerformed.
     */
    public static final String ACTION_FORMAT = "actionFormat";
    
    // === Data members
    protected final String dataMaskCode;
    
    // === GUI helpers
    public static Color panelColor = CLGuiConstant.COLOR_LIGHTER_GRAY;
    /**
     * Supplies both the validation data and the dynamic panel whose entries are merged into it on
     * every format or check.
     */
    protected AttributePanel attrPanel;
    /**
     * Editable field where the user types a value to preview.
     */
    private CLTextField sampleTF;
    /**
     * Read-only field that receives the sample text and is validated against the same settings.
     */
    private CLTextField formatTF;
    // === Object Lifecyle
    
    /**
     * Constructor
     *
     */
    public SampleFormatPanel( String dataMaskCode, AttributePanel attrPanel ){
        super();
        this.dataMaskCode = dataMaskCode;
        this.attrPanel = attrPanel;
        
        setPreferredSize(new Dimension(150, 200));
        setBackground(panelColor);        
        // Set GUI Layout
        CLLayout bean20Layout = new CLLayout(this);
        setLayout(bean20Layout);
        CLPanel panel20 = new CLPanel();
        CLLayout panel20Layout = new CLLayout(panel20);
        panel20.setLayout(panel20Layout);        
        CLLabel label17 = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "SAMPLE_INPUT.TXT"));
        label17.setFont( new Font( ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.BOLD, 12 ) );
        sampleTF = new CLTextField();
        sampleTF.setDataMaskCode(dataMaskCode);                
        CLButton button21 = new CLButton(ResourceUtil.getValue("KNTA_Resources", "FORMAT_BUTTON.TXT"));
        button21.setActionCommand(ACTION_FORMAT);
        button21.addActionListener(this);
        panel20Layout.add( label17, 1, 1, 1, 1, 1.0, 1.0, 104, 119, new Insets( 5, 5, 0, 5 ));
        panel20Layout.add(sampleTF, 1, 2, 1, 1, 1.0, 1.0, 104, 119, new Insets(5, 5, 0, 5));
        panel20Layout.add( button21, 1, 3, 1, 1, 1.0, 1.0, 110, 101, new Insets( 5, 5, 5, 5 ));
        panel20.setBackground(panelColor);
        panel20.setBorder(CLGuiConstant.GRAY_LINE_BORDER);        
        CLPanel panel23 = new CLPanel();
        CLLayout panel23Layout = new CLLayout(panel23);
        panel23.setLayout(panel23Layout);
        CLLabel label18 = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "FORMAT_OUTPUT.TXT"));
        label18.setFont( new Font( ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.BOLD, 12 ) );
        formatTF = new CLTextField();
        formatTF.setDataMaskCode(dataMaskCode);
        formatTF.setEditable(false);
	    formatTF.setLabelText(ResourceUtil.getValue("KNTA_Resources", "SAMPLE_FORMAT_TEXT_FIELD.TXT"));        
        panel23Layout.add( label18, 1, 1, 1, 1, 1.0, 1.0, 104, 119, new Insets( 5, 5, 0, 5 ));
        panel23Layout.add(formatTF, 1, 2, 1, 1, 1.0, 1.0, 104, 119, new Insets(5, 5, 5, 5));
        panel23.setBackground(panelColor);
        panel23.setBorder(CLGuiConstant.GRAY_LINE_BORDER);
        CLPanel horizontalPantsu = new CLPanel();
        horizontalPantsu.setBackground(panelColor);        
        bean20Layout.add(panel20, 1, 1, 1, 1, 0.0, 0.0, 104, 119, new Insets(10, 5, 0, 5));
        bean20Layout.add(panel23, 1, 2, 1, 1, 0.0, 0.0, 104, 119, new Insets(5, 5, 0, 5));
        bean20Layout.add(horizontalPantsu, 1, 3, 1, 2, 1.0, 1.0, 98, 99, new Insets(5, 5, 5, 5));
    }
    
    public String getDataMaskCode() {
        return dataMaskCode;
    }
    // === Action Listener 
    
    public void actionPerformed( ActionEvent event ){
        String command = event.getActionCommand();
        if ( ACTION_FORMAT.equals(command) ) {
            formatButton_actionPerformed(event);
        }
    }
    
    // === Business Logic 
    
    public void checkConfiguration() throws InvalidDataException {
        // Runs first so both fields carry the attribute panel's current validation settings before
        // the minimum value is read and checked.
        applyConfiguration();
        try {
            if (sampleTF.getMinValue() != null && sampleTF.isNumberField()){
                Double minValue = sampleTF.getMinValue();
                // A whole-number minimum is written without its fraction, so 5.0 becomes "5",
                // while 5.25 keeps its fractional part.
                if ((minValue.doubleValue() - minValue.intValue())==0){
                    formatTF.setText(String.valueOf(minValue.intValue()));
                } else {
                    formatTF.setText(minValue.toString());
                }              
            } else {
                // With no minimum, or a field that is not numeric, an empty value is validated
                // instead.
                formatTF.setText("");
            }
            formatTF.validateData();
        } catch (InvalidDataException e) {
            // The exception is passed to the caller unchanged; the finally block still clears the
            // output first.
            throw e;
        } finally {
            // Clears the output on success as well as on failure, so the check leaves no visible
            // result.
            formatTF.setText("");
        }
    }

    private void applyConfiguration(){
        // Copies the dynamic panel's data into the validation object before the fields take it, so
        // both fields see the latest edits.
        Validation currentValidation = attrPanel.getValidationData();
        SCUtils.setDataToValidation(currentValidation, attrPanel.getDynamicPanel().getDPData());
        sampleTF.applyFieldInformation(currentValidation);
        formatTF.applyFieldInformation(currentValidation);
    }
    
    
    public void formatButton_actionPerformed(ActionEvent event) {
        try {
            // If the dynamic panel's data is invalid, this throws before any settings are applied,
            // and the output is only cleared.
            attrPanel.getDynamicPanel().validateData();
            applyConfiguration();
            formatTF.setText(sampleTF.getText());
            // A sample that breaks the current settings throws here, which blanks the output
            // instead of showing a wrong preview.
            formatTF.validateData();
        } catch (InvalidDataException e) {
            formatTF.setText("");
        }
    }
    
    public void setDecimalPlaces( int decimalPlaces ) {
        formatTF.setDecimalPlaces(decimalPlaces);
        sampleTF.setDecimalPlaces(decimalPlaces);
        // At zero decimal places the sample text is cut at its first decimal separator, so "12.50"
        // with "." as the separator becomes "12"; only the sample field's text is changed.
        if (decimalPlaces==0){
            // field 16 of the regional settings holds the user's decimal separator
            String userDecimalSep = ((CodeString)SessionManager.getUserRegionalSettings().getFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL)).getCode().toString();
            String currentSampleInput = sampleTF.getText();
            int index = currentSampleInput.indexOf(userDecimalSep);
            if (index != -1) sampleTF.setText(currentSampleInput.substring(0, index));
        }
    }
    
    /**
     * Both fields get the same minimum so the output field validates against the same bound as the
     * sample field.
     */
    public void setMinValue( double minValue ) {
        sampleTF.setMinValue(new Double(minValue));
        formatTF.setMinValue(new Double(minValue));
    }
    
    public void setDefaultSampleValue(Validation validation) {
        sampleTF.applyFieldInformation(validation);
        formatTF.applyFieldInformation(validation);
        // Read after applying the validation; a null or empty sample leaves the current text
        // unchanged.
        String defaultValue = sampleTF.getSampleInput();
        if ( defaultValue != null && !"".equals(defaultValue)) {
            sampleTF.setText(defaultValue);
        }
        // Turns off validation on Tab and on focus loss, so leaving the sample field does not
        // validate it.
        sampleTF.setValidateOnTab(false);
        sampleTF.setValidateOnFocusLost(false);
    }
    

}
