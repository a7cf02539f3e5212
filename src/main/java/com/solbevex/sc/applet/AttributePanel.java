/*
 * Builds an input panel from a DynamicPanel set up with the system plugin and the given context,
 * with an optional legend grid underneath. After layout it wires fields found by token: it
 * colour-codes the negative number dropdown, listens to the decimal places and minimum value
 * fields, and fills an empty region field with the session user's region. Edits to the two number
 * fields reach a SampleFormatPanel only after setSampleFormatPanel has attached one. Lock requests
 * are passed on through a CLAutoLockingSupport with this panel as their source.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DPTextField;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.Validation;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AttributePanel extends CLPanel implements CLAutoLockingListener , DocumentListener
{
    /**
     * legends[0] is the legend header, and later entries are read as prompt/value pairs by
     * createLegendPanel.
     */
    protected String[] legends = null;
    protected ComponentFactory factory = SessionManager.getComponentFactory();
    protected DynamicPanel dp = null;
    protected TextFieldValidationPanel parentPanel = null;
    protected SampleFormatPanel sampleFormatPanel = null;
    protected Validation dataHolder = null;
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.validations");
    /**
     * These two fields are set only when the DECIMAL_PLACES and MIN_VALUE components are
     * DPTextFields; otherwise they stay null and notifySampleInput skips them.
     */
    protected DPTextField decimalPlacesTF = null;
    protected DPTextField minimumValueTF = null;
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();
    public AttributePanel(String[] legends, DPContextPacket context)
    {
        this.legends = legends;
        dp = new DynamicPanel();
        dp.setBorder(null);
        setLayout(new CLLayout(this));
        try
        {
            // A non-zero return from init places the dynamic panel; otherwise an empty CLPanel
            // takes the same cell.
            if(dp.init(SessionManager.sysPlugin, context) != 0)
            {
                ((CLLayout)getLayout()).add(dp, 1, 1, 1, 1, 1D, 1D, 104, 110, new Insets(5, 5, 5, 5));
            } else
            {
                ((CLLayout)getLayout()).add(new CLPanel(), 1, 1, 1, 1, 1D, 1D, 104, 110, new Insets(5, 5, 5, 5));
            }
        }
        catch(Throwable te)
        {
            // A failure during init is printed and logged, and construction goes on with the
            // legend, border and special properties.
            te.printStackTrace();
            logger.log(LogLevel.INFO, te);
        }
        CLPanel legendPanel = createLegendPanel();
        if(legendPanel != null)
        {
            ((CLLayout)getLayout()).add(legendPanel, 1, 2, 1, 1, 1D, 1D, 104, 115, new Insets(5, 5, 5, 5));
        }
        setBorder(CLGuiConstant.LIGHTER_GRAY_LINE_BORDER);
        // Must follow dp.init, since it looks up components by token in the dynamic panel.
        handleSpecialProperties();
    }

    public void handleSpecialProperties()
    {
    	// Turn on color coding for the dropdown identified by the
    	// NEGATIVE_NUMBER_CODE token. If there's no such dropdown, don't do anything.
    	 DPComponent negNumComboBox = dp.getComponentForToken("NEGATIVE_NUMBER_CODE");
    	 if(negNumComboBox != null) {
    	 	if(negNumComboBox instanceof CLComboBox)
    	 		((CLComboBox) negNumComboBox).turnOnColorCodedFunction();
    	 }
    	 
    	 
    	 //add in document listeners which interact with the sample format panel.
    	 //we have two inputs: decimal places and minimum. So if either doc changes, then
    	 //we call notifySampleInput, which will if needed update the sample for
    	 //the values that are entered.
    	 DPComponent decPlacesTF = dp.getComponentForToken("DECIMAL_PLACES");
    	 if ( decPlacesTF !=null ){
    	 	if ( decPlacesTF instanceof  DPTextField) {
    	 		decimalPlacesTF = (DPTextField) decPlacesTF;
    	 		// This panel is the listener, so every edit of the field reaches notifySampleInput
    	 		// through insertUpdate, removeUpdate or changedUpdate.
    	 		decimalPlacesTF.getDocument().addDocumentListener(this);
    	 	}
    	 }
    	 
    	 DPComponent minValueTF = dp.getComponentForToken("MIN_VALUE");
    	 if ( minValueTF  !=null ){
    	 	if ( minValueTF instanceof  DPTextField) {
    	 		minimumValueTF = (DPTextField) minValueTF;
    	 		minimumValueTF.getDocument().addDocumentListener(this);
    	 	}
    	 }
    	 
    	 
    	
    	 // Default an empty region to the logged-in user's region. 
    	
    	         DPComponent regionTF = dp.getComponentForToken("REGION");
		 // Only an auto-complete field whose current code is empty gets filled; a field that
		 // already holds a region is left as is.
		 if (regionTF != null
				&& (regionTF instanceof DPAutoCompTextField
				 && ((CodeString)regionTF.getDPData())
						.getCodeAsString().length() <=0)) {
			// An AppException from loading the user is swallowed, which leaves the region field
			// empty.
			try {
				// The User class is resolved on first use and kept in userClass, then the bean for
				// the session's user is loaded over the server connection.
				User user = (User) Home.load(userClass == null ? userClass = classForName("com.solbevex.sc.bean.User") : userClass,SessionManager.getUserID(),
								SessionManager.serverCon);
				regionTF.setDPData(user.getRegion());
			} catch (AppException ex) {
			}
		}
    }

    public DynamicPanel getDynamicPanel()
    {
        return dp;
    }

    protected CLPanel createLegendPanel()
    {
        // Returns null when there are no legends, and the constructor then adds no legend panel.
        if(legends == null || legends.length == 0)
        {
            return null;
        }
        CLPanel legendPanel = new CLPanel();
        GridBagLayout legendLayout = new GridBagLayout();
        legendPanel.setLayout(legendLayout);
        // The header sits on row 0, spanning three grid columns in a bold dialog font.
        CLTextArea legendHeader = createLegendLabel(legends[0]);
        legendHeader.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.BOLD, 12));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        legendLayout.setConstraints(legendHeader, gbc);
        legendPanel.add(legendHeader);
        int rowNum = 1;
        // Pairs start at index 1 and need both members, so a trailing unpaired entry is skipped:
        // five legends give rows (1,2) and (3,4), while four legends give row (1,2) and drop
        // legends[3].
        for(int i = 1; i + 1 < legends.length; i += 2)
        {
            CLTextArea legendPrompt = createLegendLabel(legends[i]);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = rowNum;
            gbc.weightx = 1.0D;
            gbc.weighty = 0.5D;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.WEST;
            legendPrompt.setMinimumSize(new Dimension(150, 10));
            legendLayout.setConstraints(legendPrompt, gbc);
            legendPanel.add(legendPrompt);
            legendPrompt = createLegendLabel(legends[i + 1]);
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = rowNum;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.CENTER;
            legendLayout.setConstraints(legendPrompt, gbc);
            legendPanel.add(legendPrompt);
            rowNum++;
        }

        CLLabel placeHolder = new CLLabel(" ");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = rowNum;
        gbc.gridwidth = 1;
        legendLayout.setConstraints(placeHolder, gbc);
        legendPanel.add(placeHolder);
        return legendPanel;
    }

    protected CLTextArea createLegendLabel(String text)
    {
        // Produces a read-only, disabled, word-wrapping text area with the panel's background and
        // no border, so the text shows like a label.
        CLTextArea label = factory.getTextArea();
        label.setText(text);
        label.setLineWrap(true);
        label.setWrapStyleWord(true);
        label.setEditable(false);
        label.setEnabled(false);
        label.setBackground(getBackground());
        label.setBorder(null);
        return label;
    }

    public SampleFormatPanel getSampleFormatPanel()
    {
        return sampleFormatPanel;
    }

    public void setSampleFormatPanel(SampleFormatPanel sampleFormatPanel)
    {
        this.sampleFormatPanel = sampleFormatPanel;
        // Each call replaces the Validation. The sample panel's data mask code serves as both code
        // and text, and the component type is fixed to text field; until the first call,
        // getValidationData returns null.
        dataHolder = new Validation();
        dataHolder.setDataMask(new CodeString(sampleFormatPanel.getDataMaskCode(), sampleFormatPanel.getDataMaskCode()));
        dataHolder.setComponentType(new CodeString(Validation.COMP_CODE_FOR_TEXTFIELD, Validation.COMP_CODE_FOR_TEXTFIELD));
    }

    public Validation getValidationData()
    {
        return dataHolder;
    }

    public void setAutoLockingEnabled(boolean enabled)
    {
        autoLockingSupport.setAutoLockingEnabled(enabled);
    }

    public boolean getAutoLockingEnabled()
    {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener listener)
    {
        autoLockingSupport.addAutoLockingListener(listener);
    }

    public void removeAutoLockingListener(CLAutoLockingListener listener)
    {
        autoLockingSupport.removeAutoLockingListener(listener);
    }

    public void fireLockRequest(Object source)
        throws LockException
    {
        if(autoLockingSupport != null)
            autoLockingSupport.fireLockRequest(source);
    }

    public void requestLock(Object source)
        throws LockException
    {
        // The given source is ignored, and listeners always see this panel as the source of the
        // request.
        fireLockRequest(this);
    }
    
    public void insertUpdate(DocumentEvent evt) {
			notifySampleInput();
	 }
    
    public void removeUpdate(DocumentEvent evt) {
		notifySampleInput();
    }
    
    public void changedUpdate(DocumentEvent evt) {
		notifySampleInput();
    }
    
    protected void notifySampleInput(){
    	// Edits do nothing until setSampleFormatPanel has been called. A change to either field
    	// re-reads both, and a blank field leaves the sample panel's previous setting untouched.
    	if ( sampleFormatPanel != null ){
    		if ( decimalPlacesTF != null ){
    			String value   = ((CodeString) decimalPlacesTF.getDPData()).getCodeAsString();
    			if ( value != null && !value.trim().equals("") ){
    			  // BigDecimal.intValue drops the fraction, so an entry of "2.7" sets two decimal
    			  // places.
    			  sampleFormatPanel.setDecimalPlaces(new BigDecimal(value).intValue());
    			}
    		}
    		
    		if ( minimumValueTF != null ){
    			String value   = ((CodeString) minimumValueTF.getDPData()).getCodeAsString();
    			if ( value != null && !value.trim().equals("") ){
    			  sampleFormatPanel.setMinValue(new BigDecimal(value).doubleValue());
    			}
    		}
    	}
    }
    
    // Loads a class by name, turning a ClassNotFoundException into a NoClassDefFoundError.
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    /**
     * Cached User class, filled on the first region lookup in handleSpecialProperties.
     */
    static Class userClass;
}
