/*
 * Builds a query panel of six search inputs (prompt, product, token, component type, validation
 * and used-by entity) with right-aligned labels in a bevelled grid along the top, and a filler
 * panel below. The constructor lays out the grid, registers the inputs in screenComponents, wires
 * the two autocomplete fields, loads both combo boxes, turns on auto locking through that map and
 * then resets every input. The validation field drives the type combo box. A choice validated to
 * the database copies its code at index 1 into the type box, while an unvalidated or blank entry
 * resets the box to ALL_CODESTRING. The loading flag suspends that copying.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLocking;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.swing.SwingConstants;

public class FieldQueryPanel extends CLPanel implements CLAutoCompTextListener, CLAutoLockingListener {
    /**
     * Maps field ids to their input components. It is filled by setupScreenComponents and walked
     * by setAutoLockingEnabled, so every value put here must implement CLAutoLocking.
     */
    public Map screenComponents;
    
    /**
     * While true, autoCompTextChanged ignores validation changes, so a type value already set is
     * not overwritten. It changes only through setLoading.
     */
    private boolean loading = false;
    
    protected CLPanel fillerPanel;
    protected CLPanel queryFieldPanel;
    protected CLLabel queryNameLabel;
    public CLComboBox queryNameComboBox;
    protected CLLabel promptLabel;
    protected CLTextField promptTextField;
    protected CLLabel productLabel;
    protected CLComboBox productComboBox;
    protected CLLabel tokenLabel;
    protected CLTextField tokenTextField;
    protected CLLabel typeLabel;
    protected CLComboBox typeComboBox;
    protected CLLabel validationLabel;
    protected CLAutoCompTextField validationAutoCompTF;
    protected CLLabel entityLabel;
    protected CLAutoCompTextField entityAutoCompTF;

    public FieldQueryPanel() {
        setLayout(new BorderLayout(0, 0));
        setSize(645, 241);
        
        //add filler panel
        fillerPanel = new CLPanel();
        fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        fillerPanel.setCLBackground(3);
        // The filler takes the Center region, so it absorbs whatever height the North grid does
        // not use.
        add("Center", fillerPanel);
        
        //add query fields panel
        queryFieldPanel = new CLPanel();
        GridBagLayout gridBagLayout = new GridBagLayout();
        queryFieldPanel.setLayout(gridBagLayout);
        queryFieldPanel.setBevelStyle(1);
        queryFieldPanel.setBounds(4,4,1040,83);
        // BorderLayout gives the North region the grid's preferred height and the full panel
        // width, so the bounds set above are replaced once the panel is laid out.
        add("North",queryFieldPanel);

        //add prompt and prompt textfield to panel
        promptLabel = new CLLabel();
        promptLabel.setText(ResourceUtil.getValue("KNTA_Resources","PROMPT_PROMPT.TXT"));
        // Each label shares its componentID with the input it names, here FiQyPnPrompt for both.
        promptLabel.setComponentID("FiQyPnPrompt");  
        promptLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc = new GridBagConstraints();
        // Labels get weightx 1 and inputs 5 to 20, so when the panel widens, most of the extra
        // width goes to the input columns rather than the labels.
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(promptLabel,gbc);
        queryFieldPanel.add(promptLabel);
        promptTextField = new CLTextField();
        promptTextField.setComponentID("FiQyPnPrompt");  
        gbc = new GridBagConstraints();
        gbc.weightx = 20d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(promptTextField,gbc);
        queryFieldPanel.add(promptTextField);

        //add product and product combobox to panel
        productLabel = new CLLabel();
        productLabel.setText(ResourceUtil.getValue("KNTA_Resources","PRODUCT_PROMPT.TXT"));
        productLabel.setComponentID("FiQyPnProduct");  
        productLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(productLabel,gbc);
        queryFieldPanel.add(productLabel);
        productComboBox = new CLComboBox();
        productComboBox.setComponentID("FiQyPnProduct");  
        productComboBox.setAutoscrolls(true);
        gbc = new GridBagConstraints();
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, which ends the row after the product
        // box. The grid therefore puts prompt and product on the first row, token, type and
        // validation on the second (closed the same way by the validation field), and entity alone
        // on the third.
        gbc.gridwidth = 0;
        gbc.weightx = 5d;
        gbc.weighty = 1d;
        // Unlike the other inputs, this box also fills vertically, taking the full height of its
        // row.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(productComboBox,gbc);
        queryFieldPanel.add(productComboBox);


        //add token and token textfield to panel
        tokenLabel = new CLLabel();
        tokenLabel.setText(ResourceUtil.getValue("KNTA_Resources","TOKEN_PROMPT.TXT"));
        tokenLabel.setComponentID("FiQyPnToken");  
        tokenLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(tokenLabel,gbc);
        queryFieldPanel.add(tokenLabel);
        tokenTextField = new CLTextField();
        tokenTextField.setComponentID("FiQyPnToken");  
        tokenTextField.setDataMask(1);
        tokenTextField.setExclusiveString("[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-");
        gbc = new GridBagConstraints();
        gbc.weightx = 20d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(tokenTextField,gbc);
        queryFieldPanel.add(tokenTextField);

        //add type and type combobox to panel
        typeLabel = new CLLabel();
        typeLabel.setText(ResourceUtil.getValue("KNTA_Resources","COMPONENT_TYPE_PROMPT.TXT"));
        typeLabel.setComponentID("FiQyPnComponenttype");  
        typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(typeLabel,gbc);
        queryFieldPanel.add(typeLabel);
        typeComboBox = new CLComboBox();
        typeComboBox.setComponentID("FiQyPnComponenttype");  
        typeComboBox.setAutoscrolls(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 5d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(typeComboBox,gbc);
        queryFieldPanel.add(typeComboBox);

        //add validation and validation autocomplete text field to panel
        validationLabel = new CLLabel();
        validationLabel.setText(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT"));
        validationLabel.setComponentID("FiQyPnValidation");  
        validationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(validationLabel,gbc);
        queryFieldPanel.add(validationLabel);
        validationAutoCompTF = new CLAutoCompTextField();
        validationAutoCompTF.setComponentID("FiQyPnValidation");  
        gbc = new GridBagConstraints();
        gbc.gridwidth = 0;
        gbc.weightx = 20d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(validationAutoCompTF,gbc);
        queryFieldPanel.add(validationAutoCompTF);

		//add entity and entity autocomplete text field to panel
        entityLabel = new CLLabel();
        entityLabel.setText(ResourceUtil.getValue("KNTA_Resources","USED_BY_ENTITY_PROMPT.TXT"));
        entityLabel.setComponentID("FiQyPnEntity");  
        entityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gbc = new GridBagConstraints();
        gbc.weightx = 1d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(entityLabel,gbc);
        queryFieldPanel.add(entityLabel);
        entityAutoCompTF = new CLAutoCompTextField();
        entityAutoCompTF.setComponentID("FiQyPnEntity");  
        gbc = new GridBagConstraints();
        gbc.weightx = 10d;
        gbc.weighty = 1d;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,0,2);
        ((GridBagLayout)queryFieldPanel.getLayout()).setConstraints(entityAutoCompTF,gbc);
        queryFieldPanel.add(entityAutoCompTF);
        
        // setupScreenComponents must run before setAutoLockingEnabled, which iterates
        // screenComponents and would fail on a null map.
        setupScreenComponents();
		// The validation listener added here is the one initComponents detaches and reattaches
		// while it clears that field.
		setupAutoCompTF();
        setupComboBox();
        
        //Make the panel auto locking enabled and listen to locking events
        setAutoLockingEnabled ();
        
        //clear text of components
        initComponents();
    }
    /**
     * Add some components to the screen components map such that the key of map is the field id
     * and the value is the component. We will need this when setting lock on the components.
     */
    private void setupScreenComponents() {
    	// The labels are left out, so only these six inputs become auto locking and report lock
    	// requests.
    	screenComponents = new HashMap();
    	screenComponents.put("prompt", promptTextField);
    	screenComponents.put("entity", entityAutoCompTF);
    	screenComponents.put("productScope", productComboBox);
    	screenComponents.put("parameterToken", tokenTextField);
    	screenComponents.put("componentType", typeComboBox);
    	screenComponents.put("validation", validationAutoCompTF);
    }

    private void setupAutoCompTF() {
        entityAutoCompTF.setCompName("FiQyPnEntity");
        // Both autocomplete fields use the session's sysPlugin and are given their label
        // component, and each takes a name equal to its componentID.
        entityAutoCompTF.setPlugin(SessionManager.sysPlugin);
        entityAutoCompTF.setLabelName(entityLabel);
        
        validationAutoCompTF.setCompName("FiQyPnValidation");
        validationAutoCompTF.setPlugin(SessionManager.sysPlugin);
        validationAutoCompTF.setLabelName(validationLabel);
        // Listener for Validation autocomplete component, to set the type combo box on loading a selected validation.
        validationAutoCompTF.addAutoCompTextListener(this);
    }

    private void setupComboBox() {
        // Both combo boxes are loaded with ALL_CODESTRING, the same value that initComponents,
        // requestLock and autoCompTextChanged use to reset them.
        ValidationManager.load(productComboBox,TextConstants.ALL_CODESTRING);
        ValidationManager.load(typeComboBox,TextConstants.ALL_CODESTRING);
    }

    public void refresh() {
        // Uses the same pair of boxes and the same value as setupComboBox, but goes through
        // ValidationManager.refresh, so it can be called after construction to reload them.
        ValidationManager.refresh(productComboBox,TextConstants.ALL_CODESTRING);
        ValidationManager.refresh(typeComboBox,TextConstants.ALL_CODESTRING);        
    }
    
    /**
     * Makes all components auto locking enabled and add the panel to listen to events on these locking enabled components
     */
    private void setAutoLockingEnabled () {
    	Iterator iterator = this.screenComponents.values().iterator();
    	while (iterator.hasNext()) {
    		// The cast has no check: a map value that is not CLAutoLocking throws
    		// ClassCastException here, during construction.
    		CLAutoLocking comp = (CLAutoLocking)iterator.next();
    		comp.setAutoLockingEnabled(true);
    		// Registering this panel routes every lock request from these six inputs to
    		// requestLock.
    		comp.addAutoLockingListener(this);
    	}  	
    }
    
    /**
     * Make empty all components on this panel
     */
    public void initComponents() {
        // Autocomplete fields get an empty CodeString, text fields an empty string, and combo
        // boxes ALL_CODESTRING.
        entityAutoCompTF.setData(new CodeString());
        promptTextField.setData("");
        productComboBox.setData(TextConstants.ALL_CODESTRING);
        typeComboBox.setData(TextConstants.ALL_CODESTRING);
        tokenTextField.setData("");
        // Detaching the listener around the reset keeps any change event from this setData away
        // from autoCompTextChanged, so clearing the field does not trigger a second update of
        // typeComboBox.
        validationAutoCompTF.removeAutoCompTextListener(this);
        validationAutoCompTF.setData(new CodeString());
        validationAutoCompTF.addAutoCompTextListener(this);
    }

    /* (non-Javadoc)
     * @see com.solbevex.core.gui.beans.CLAutoLockingListener#requestLock(java.lang.Object)
     */
    public void requestLock (Object source) throws LockException {
    	//Clear the type combo box on clearing the validation component.
    	if (source == validationAutoCompTF) {
    		// Two cases reset the type box: the validation entry was not validated to the
    		// database, or it was validated but its text is now blank. A validated entry with text
    		// leaves the type box as it is. Requests from other components get no action, and this
    		// method never throws LockException.
    		if (!validationAutoCompTF.isValidatedToDB()) {
    			typeComboBox.setData(TextConstants.ALL_CODESTRING);
    		} else if (validationAutoCompTF.getText().trim().equals("")) {
    			typeComboBox.setData(TextConstants.ALL_CODESTRING);
    		}
    	}
    }

	public void setLoading(boolean isLoading) {
		// While this is set, validation changes do not update typeComboBox. Leaving it true stops
		// that copying for good, so it must be cleared once loading ends.
		this.loading = isLoading;		
	}

//	Sets the type combo box on loading a selected validation.
	public void autoCompTextChanged(CLAutoCompTextEvent e) {
		//ignore changes while loading, so the original value is kept.
		if (e.getSource() == validationAutoCompTF && !loading) {
			// A validated entry copies the code at index 1 of its code string into the type box;
			// an unvalidated one resets the box instead.
			if (validationAutoCompTF.isValidatedToDB()) {
				try {
					// If index 1 is out of range or a null is met on the way, the exception is
					// swallowed and typeComboBox keeps its previous value. A code that is not a
					// String would raise an uncaught ClassCastException.
					String code = (String)validationAutoCompTF.getCodeStringAt(1).getCode();
					typeComboBox.setData(code);
				} catch (ArrayIndexOutOfBoundsException ae) {
					//do nothing
				} catch (NullPointerException npe) {
					//do nothing
				}
				
			} else {
				// An entry not validated to the database clears any type chosen earlier, returning
				// the box to ALL_CODESTRING.
				typeComboBox.setData(TextConstants.ALL_CODESTRING);
			}
		}
	}
   
}
