/*
 * Swing combo box of CodeString entries that keeps a blank or special placeholder entry in step
 * with a required flag, picks a default selection, asks auto-locking listeners before the user
 * changes the selection, forwards validation to a ValidatableObject, and can color entries from
 * their codes. Lists are loaded through setComboBoxCodeStringItems, which replaces the model,
 * records any default, adds the placeholder and then calls selectDefault. setData and
 * setSelectedItem wrap plain values into CodeStrings, look them up with getIndexOf and select
 * through setSelectedIndex, where the lock request happens. Validation calls do nothing unless the
 * box is validatable and a ValidatableObject exists. dispose detaches listeners, validation and
 * locking.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.arch.oji.BizBeanPropertyComponent;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.DataValidatable;
import com.solbevex.core.gui.CodeStringEditor;
import com.solbevex.core.gui.StateChanger;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.GCUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.LookupCodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.QueueAgainException;
import com.solbevex.core.util.RequiredCodeStringValidationMethod;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;
import com.solbevex.core.util.ValidationContextProvider;
import com.solbevex.core.util.ValidationContextRequester;
import com.solbevex.core.util.VectorUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.accessibility.Accessible;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CLComboBox extends JComboBox implements
		CLGuiConstant, CLCommonGuiMethods, StateListener, CLAutoLocking, CLAutoLockingListener, ValidationContextRequester, ValidationContextProvider, Validatable,
		CLConstrainable, CLDisposable, DataValidatable, BizBeanPropertyComponent {
	/**
	 * Values for returnType: getData returns the code for CODE and the selected item otherwise,
	 * and setSelectedItem wraps values into CodeStrings unless the type is OBJECT.
	 */
	public static final int CODE_STRING = 0;
	public static final int CODE = 1;
	public static final int OBJECT = 2;
    /**
     * Single shared placeholder entry, added while the field is not required and found again
     * through getIndexOf.
     */
    public static CodeString BLANK = new CodeString("", "");
    
    /**
     * When set, this entry takes BLANK's place in setRequired and is what selectDefault selects
     * first.
     */
    protected CodeString specialItem; 

	int counter = 0;
	
	/**
	 * Starts true, so a freshly loaded list gets no BLANK unless blankAllowedWhenRequired is set
	 * and no default exists.
	 */
	protected boolean required = true;
    protected boolean blankAllowedWhenRequired = false;
	protected boolean isColorTurnedOn = false;


	protected int returnType = CODE_STRING;
    /**
     * Set when a loaded LookupCodeString reports isDefault or a special item is given; while
     * required it makes setRequired remove BLANK even if blanks are allowed.
     */
    protected boolean hasDefault = false;
	/**
	 * Style codes passed to CLGuiUtils; a code of 0 is recorded but leaves the current Swing font
	 * or color unchanged.
	 */
	protected int currFont = 1;
	protected int currForeground = 0;
    
	protected int currBackground = 1;

	/**
	 * Set to null by dispose; the methods below that check for null keep working after that.
	 */
	protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();
	
   private boolean isValidatable = false;
   protected String prompt;
   ValidatableObject validObject = null;
   String validationLabel = null;
   
   /**
    * The default changer disables the box for state 0 and enables it for state 1.
    */
   private StateChanger stateChanger = new ComboBoxStateChanger();
   /**
    * Static, so one constraints object is built lazily and shared by every CLComboBox.
    */
   protected static CLLayoutConstraints constraints;

	/**
	 * When false, fireItemStateChanged drops item events, so selection changes reach no item
	 * listeners.
	 */
	private boolean isItemListenerEnabled = true;
	
   protected ValidationContextProvider contextProvider;
   /**
   * Constructor for CLComboBox.
   */
  public CLComboBox()
  {
	  super();
	  setSize(0,0);
	  // Constructors apply style code 1 for background and font through the CL setters, since
	  // setFont is overridden to ignore calls.
	  setCLBackground(currBackground);
	  setCLFont(currFont);
  }

  public CLComboBox(List items) {
	  super(VectorUtils.convertListToVector(items));
	  setCLBackground(currBackground);
	  setCLFont(currFont);
  }
  
  public CLComboBox(Object items[]) {
	  super(items);
	  setCLBackground(currBackground);
	  setCLFont(currFont);
  }
  /**
   * Constructor for CLComboBox.
   */
  public CLComboBox(ComboBoxModel aModel)
  {
	  super(aModel);
	  setCLBackground(currBackground);
	  setCLFont(currFont);  
  }

  /*
   *   
   ***********************Auto Locking Stuff*********************************
   */

	public void setAutoLockingEnabled(boolean f)
	{
		// Also switches the editor component when it supports auto-locking, and registers this box
		// as its listener so editor lock requests arrive in requestLock.
		if (autoLockingSupport != null) autoLockingSupport.setAutoLockingEnabled(f);
		//If we have editors that support autolocking then set those too!
		ComboBoxEditor anEditor = getEditor();
		if (anEditor != null &&
			anEditor.getEditorComponent() != null &&
			anEditor.getEditorComponent() instanceof CLAutoLocking)
		{
			((CLAutoLocking) anEditor.getEditorComponent()).setAutoLockingEnabled(f);
			if (f) {
				((CLAutoLocking) anEditor.getEditorComponent()).addAutoLockingListener(this);
			} else {	
				((CLAutoLocking) anEditor.getEditorComponent()).removeAutoLockingListener(this);
			}
				
		}
	}

	public boolean getAutoLockingEnabled()
	{
		return autoLockingSupport.getAutoLockingEnabled();
	}

	public void addAutoLockingListener(CLAutoLockingListener l)
	{
		autoLockingSupport.addAutoLockingListener(l);
	}
	public void removeAutoLockingListener(CLAutoLockingListener l)
	{
		if (autoLockingSupport != null) autoLockingSupport.removeAutoLockingListener(l);
	}
	public void fireLockRequest(Object source) throws LockException
	{
		if (autoLockingSupport != null) autoLockingSupport.fireLockRequest(source);
	}
  /**
   * Sets the blankAllowedWhenRequired.
   * @param flag The blankAllowedWhenRequired to set
   */
  public void setBlankAllowedWhenRequired(boolean flag)
  {
	  this.blankAllowedWhenRequired = flag;
  }

  /**
   * Returns the blankAllowedWhenRequired.
   * @return boolean
   */
  public boolean isBlankAllowedWhenRequired()
  {
	  return blankAllowedWhenRequired;
  }

	public void setRequired(boolean b) {
        setRequired(b, "");
    }
    
    /**
     * Required installs a RequiredCodeStringValidationMethod and turns validate-on-tab off after
     * setValidatable(true), which must come first so the ValidatableObject exists; not required
     * only clears the method. The placeholder is then adjusted: with no special item, required
     * removes BLANK unless blanks are allowed and there is no default (for example required,
     * blanks allowed, no default keeps BLANK as it is), and not required adds BLANK if absent; a
     * special item is likewise removed or added.
     */
    public void setRequired(boolean b, String label) {
		this.required = b;
        if (b) {
            setValidatable(true);
            setLabelText(label);
            setValidateOnTab(false);
            setValidateMethod(new RequiredCodeStringValidationMethod(this, label));		
        }
        else {
            setValidateMethod(null);
        }
        if (specialItem == null) {
            if (required && (!isBlankAllowedWhenRequired() || hasDefault)) {
                removeItem(BLANK);
            } else if (!required  && getIndexOf(BLANK) == -1) {
                addItem(BLANK);
            }
        }
        else {
            if (required) {
                removeItem(specialItem);
            }
            else if (getIndexOf(specialItem) == -1) {
                addItem(specialItem);
            }
        }
    }

	public boolean isRequired() {
		return required;
	}

  /**
   * Ignores every call, including calls Swing makes itself; fonts change only through setCLFont,
   * which calls super.setFont directly.
   */
  public synchronized void setFont(Font f) {
	  f = null;
	  //do nothing because I have a different font scheme 
  }

  public void setCLFont(int v) {
	  currFont = v;
  		if (v != 0) {
		  super.setFont(CLGuiUtils.getFont(v));				
  		}
  }

  public int getCLFont()
  {
	  return currFont;
  }

  public void setCLBackground(int v) {
	  currBackground = v;
		if (v != 0) {
            super.setBackground(CLGuiUtils.getColor(v));
		}	    
  }

  public int getCLBackground()
  {
	  return currBackground;
  }

  public void setCLForeground(int v) {
	  currForeground = v;
		if (v != 0) {
			super.setForeground(CLGuiUtils.getColor(v));				    	    
		}	    
  }

  public int getCLForeground()
  {
	  return currForeground;
  }

  public void setComponentID(String v) {
	// The component ID is stored as the accessible name.
	getAccessibleContext().setAccessibleName(v);
  }

  public String getComponentID()
  {
	  return getAccessibleContext().getAccessibleName();	  
  }

  public Accessible getComponentParent()
  {
	  return getAccessibleContext().getAccessibleParent();
  }

    /**
     * Null first selects the default, and setSelectedItem then returns at once on null, so the
     * default stays. Auto-locking is switched off around the change so loading data fires no lock
     * request, then restored (which also re-registers with the editor).
     */
    public void setData(Object o) {
		if (o == null) selectDefault();
		boolean b = getAutoLockingEnabled();
		setAutoLockingEnabled(false);
		setSelectedItem(o);
		setAutoLockingEnabled(b);
    }
  public Object getData()
  {
	if(returnType == CODE_STRING)
		return getSelectedItem();
	else {
		if (returnType == CODE) {
			CodeString cs = (CodeString)getSelectedItem();
			return cs == null ? null : cs.getCode();
		} else {
			return getSelectedItem();
		}
	}
  }
  /**
   * Selects the special item if there is one, otherwise the default lookup
   * item, otherwise the blank entry, otherwise the first item.
   */
  public void selectDefault()
  {
	  boolean defaultFound = false;
      if (specialItem != null) {
          defaultFound = true;
          setData(specialItem);
      }
      else {
          // se if we have a lookup that has a default item
          for (int i=0;i<getItemCount();i++) {
              if (getItemAt(i) instanceof LookupCodeString) {
                  LookupCodeString lcs = (LookupCodeString) getItemAt(i);
                  if ((lcs).isDefault()) {
                      defaultFound = true;
                      setData(lcs);
                  }
                }
              
          }
      }
	// if a default is not found see if the list has a blank entry. If not then just select the top itemv
	  if (!defaultFound && getIndexOf(BLANK) >= 0) {
		  defaultFound = true;
		  setData(BLANK);		
	  } else if (!defaultFound && getItemCount()>0) {
            // Falls back to the first entry without a lock request.
            setSelectedIndexNoLock(0);
      }
  }
  
  public void setComboBoxCodeStringItems(CodeString[] cs) {
      setComboBoxCodeStringItems(cs, null);
  }
  public void setComboBoxCodeStringItems(CodeString[] cs, CodeString specialCs)
  {
	  //Remove the items already in the list
	  if (getItemCount ()> 0)  {
		  	// Clears the old model before it is replaced, so its listeners see the removals.
		  	removeAllItems();	
	  }

	  setModel(new DefaultComboBoxModel<>(cs));
	  specialItem = null;
	  hasDefault = false;
	  //If a default exists force this to be what's set
	  for (int i = 0; i < cs.length; i++)
	  {
		if (cs[i] instanceof LookupCodeString ){
            LookupCodeString lcs = ((LookupCodeString) cs[i]);
			if (lcs.isDefault()){
				hasDefault = true;	
				setData (cs[i]);   
			} //end if default
		} //end ifinstanceof			
	  } //end for
	  if (specialCs != null) {
          specialItem = specialCs;
          hasDefault = true;
          // Appended last and counted as a default, so selectDefault picks it ahead of any lookup
          // default and no BLANK is added.
          addItem(specialItem);  
      } else if ((!isRequired() || (isRequired() && isBlankAllowedWhenRequired() && !hasDefault))) {
          //Add blank only if the field isn't required or blank is allowed without a default
			addItem(BLANK);
      }
      selectDefault();
    }

  public CodeString[] getComboBoxCodeStringItems()
  {	  
	  // Each entry is cast to CodeString, so every entry must be one.
	  int numItems = getItemCount(); 
	  CodeString codeStrings [] = new CodeString [numItems];
	  for (int i = 0; i < numItems; i++) {
		 codeStrings[i] = (CodeString)getItemAt(i);  
	  }
	  return codeStrings;
  }

  public void setState(int newState){
	stateChanger.setState(newState, this);
  }

	/**
	 * State values other than 0 and 1 are ignored; the listener must be a CLComboBox.
	 */
	public static class ComboBoxStateChanger implements StateChanger{
		public void setState(int stateValue, StateListener listener){
			switch (stateValue) {
				case 0:
					((CLComboBox)listener).setEnabled(false);
					break;
				case 1:
					((CLComboBox)listener).setEnabled(true);
					break;
			}
		}
	}

	public void setStateChanger(StateChanger stateChanger) {
		this.stateChanger = stateChanger;
	}

  public void setReturnType(int rt)
  {
	returnType = rt;
  }

  public int getReturnType()
  {
	  return returnType;
  }

  public void setSelectedItem(Object o)
  {
	// Unless returnType is OBJECT, a String s becomes CodeString(s, s); another non-CodeString
	// becomes CodeString(text, text) in an editable box with a CodeStringEditor, or
	// CodeString(null, value) otherwise.
	if(o == null) return;
	if(o instanceof String && returnType != OBJECT)
		o = new CodeString((String)o,(String)o);
	else if(!(o instanceof CodeString) && returnType != OBJECT) {
		//if it's an editable combo set the editor appropriately
		if(isEditable() && getEditor() instanceof CodeStringEditor)
			o = new CodeString(String.valueOf(o), String.valueOf(o));
		else
			o = new CodeString(null, o);
	}
  		
	// A match is selected through setSelectedIndex, so the lock request applies.
	int i = getIndexOf(o);
	if(i >= 0)
		  setSelectedIndex(i);
	else {
		//Avoid adding blank items to the combo box
		if (o instanceof CodeString && ((CodeString)o).getCode().equals("") && ((CodeString)o).getMeaning() != "...") {
			return;
		}
		
		// Unmatched values are appended and selected only in an editable box or when they are
		// CodeStrings; otherwise the selection stays.
		if(isEditable() || o instanceof CodeString){
			addItem(o);
			setSelectedIndex(getIndexOf(o));
		}
	}  
  }

	public int getIndexOf(Object o)
	{
		// Matches by equals, or, for a CodeString whose meaning equals its code text, by equal
		// toString values; so setSelectedItem("NY"), wrapped as CodeString("NY", "NY"), finds an
		// entry whose toString equals the wrapper's. Entries must be non-null for the equals call.
		int c = dataModel.getSize();
		for(int i = 0; i < c; i++){
			Object obj = dataModel.getElementAt(i);
			if(obj.equals(o) || 
				(o != null && o instanceof CodeString && 
				((CodeString)o).getMeaning().equals(((CodeString)o).getCodeAsString()) && obj.toString().equals(o.toString()))){
				return i;
			}
		}

		return -1;
	}
	
	public void setSelectedIndex(int anIndex){
		//Don't trigger the lock process when the selection doesn't change
   		if (getSelectedIndex() != anIndex)  {
			if (getAutoLockingEnabled()) {
				try {
					fireLockRequest(this);
					setSelectedIndexNoLock(anIndex);
				}
				catch (LockException e) {
					//Just keep old value
				}
			}	else {
				setSelectedIndexNoLock(anIndex);
			}
		} 	
	}
 
	public void setSelectedIndexNoLock(int anIndex) {
		int size = dataModel.getSize();
  
	    // Range check before selecting; -1 or an index at or past the size throws
	    // IllegalArgumentException with a localized message. super.setSelectedItem skips this
	    // class's wrapping, and the color is refreshed after.
	    if (anIndex >= 0 && anIndex < size) {
			super.setSelectedItem(dataModel.getElementAt(anIndex));
			if (isColorTurnedOn) {
				checkColor();
			}
        } else {
            throw new IllegalArgumentException(MessageFormatter.formatMessage
                                               (ResourceUtil.getValue("KNTA_Resources", "SELECTED_INDEX_OUT_OF_BOUNDS_ERROR.TXT"),
                    new String[] {""+anIndex}));
        }
	}
	
	public void removeCodeString(CodeString codeString)
	{
		// Uses getIndexOf, so the same matching rules apply; null or absent values are ignored.
		if(codeString != null && getIndexOf(codeString) != -1)
			removeItemAt(getIndexOf(codeString));
	}

	public void setEditor(ComboBoxEditor anEditor)
	{
	  // The editor is wired for locking only if auto-locking is already on; otherwise a later
	  // setAutoLockingEnabled(true) wires it.
	  if (autoLockingSupport != null  && getAutoLockingEnabled() && anEditor.getEditorComponent() instanceof CLAutoLocking)
		  {
			((CLAutoLocking)anEditor.getEditorComponent()).setAutoLockingEnabled(true);
		  	((CLAutoLocking)anEditor.getEditorComponent()).addAutoLockingListener(this);
	  	}
	  super.setEditor(anEditor);
	}
	public void requestLock(Object source) throws LockException {
		// only check for lock if this request comes from this combo box's editor component
		if (getEditor() != null && source == getEditor().getEditorComponent() ) {
			fireLockRequest(this);
		}
	}


	public ValidationContextPacket getValidationContextPacket() {		
		// Null when no provider has been set.
		return (contextProvider == null) ? null : contextProvider.getValidationContextPacket();
	}
	public ValidationContextProvider getValidationContextProvider() {
		return contextProvider;
	}
	public void setValidationContextProvider(ValidationContextProvider vcp) {
		contextProvider = vcp;
	}
			
	public boolean isValidatable() {
		return isValidatable;
	}
	public void setValidatable(boolean flag) {		
		// The ValidatableObject is created once; turning validation off only detaches this
		// component from it, so turning it on again reattaches the same object.
		if (isValidatable == flag) return;  //not need to change state
		isValidatable = flag;
		if (isValidatable) {
			if (validObject == null) {			
				validObject = new ValidatableObject(this, null, false, false);						
			}
			else {
				validObject.setComponent(this);
			}
		}
		else if (validObject != null) {
			validObject.setComponent(null);						
		}
	}	
	
	public void setValidateMethod(ValidateMethod meth)
	{		
		// A new ValidatableObject is created with the method's presence as its third argument; an
		// existing one just has its method replaced.
		if (validObject == null) {
			validObject = new ValidatableObject(this, meth, (meth != null), false);					
		}
		else {
			validObject.setValidateMethod(meth);
		}		
	}		
	public java.awt.Component getComponent() {
		return this;
	}	
	/**
	 * No-op; getComponent always returns this box.
	 */
	public void setComponent(Component component) { }
	
	public void setLabelText(String label) { 
		// The label is stored even when not validatable, but getLabelText hides it until
		// validation is on.
		validationLabel = label; 
		if (isValidatable() && validObject != null) validObject.setLabelText(label);		
	}
	public String getLabelText() {
		return (isValidatable()) ? validationLabel : null;
	}
	public void setPrompt(String prompt) { 
		this.prompt = prompt; 
	}
	public String getPrompt() { 
		return prompt; 
	}	
	public void validateData() throws InvalidDataException {
		if (isValidatable() && validObject != null) validObject.validateData();					
	}
	public void setDataValidated(boolean flag) {
		// Shares the validate-on-tab setting with setValidateOnTab, and isDataValidated reads the
		// same flag.
		if (isValidatable() && validObject != null) validObject.setValidateOnTab(flag);		
	}
	public boolean isDataValidated() {
		return (isValidatable() && validObject != null) ? validObject.isValidatedOnTab() : false;		
	}
	
	public void setValidateOnTab(boolean flag) {					
		if (isValidatable() && validObject != null) validObject.setValidateOnTab(flag);
	}
	public boolean isValidatedOnTab() {
		return (isValidatable() && validObject != null) ? validObject.isValidatedOnTab() : false;					
	}		
	public void setValidateOnFocusLost(boolean flag) {										
		if (isValidatable() && validObject != null) validObject.setValidateOnFocusLost(flag);
	}
	
	public boolean isValidatedOnFocusLost() {
		return (isValidatable() && validObject != null) ? validObject.isValidatedOnFocusLost() : false;					
	}	
	
	public void getControl(AWTEvent event,Component comp) throws QueueAgainException {			
		// Any QueueAgainException comes from the ValidatableObject and is passed to the caller.
		if (isValidatable() && validObject != null)	validObject.getControl(event, comp);
	}	
	public void releaseControl() {
		if (isValidatable() && validObject != null) validObject.releaseControl();		
	}	
	public CLLayoutConstraints getConstraints() {
		
	  
    	// Built on first use; because the object is shared, changes made by any caller affect
    	// every instance.
    	if (constraints == null) {
			constraints = new CLLayoutConstraints();
			constraints.weightx = 1.0;
			constraints.fill = 104;		
			constraints.insets = new Insets(2,2,2,2);
    	}
		return constraints;
    }    
	
	public void setItemListenerEnabled(boolean v) {
		isItemListenerEnabled = v;
	}
	
	protected void fireItemStateChanged(ItemEvent e) {
	    // Item events are dropped while setItemListenerEnabled(false) is in effect.
	    if (isItemListenerEnabled) super.fireItemStateChanged(e);    
	}
		
	public void dispose() {
				// Order matters: auto-locking is turned off (which also unregisters from the
				// editor) before autoLockingSupport is nulled, then the box leaves its parent and
				// its listener list is cleared.
				setStateChanger(null);
				setValidationContextProvider(null);
				setValidatable(false);
			    validObject = null;
        		setAutoLockingEnabled(false);	
			if (autoLockingSupport != null) {
				autoLockingSupport.removeAllAutoLockingListeners();
				autoLockingSupport = null;				
			}
			if(getParent()!=null){
				getParent().remove(this);
			}
			GCUtils.removeListeners(listenerList);
	}

	// Overriding processKeyEvent to hide the popup on hitting Enter key without loosing the focus on the component
	public void processKeyEvent(KeyEvent e) {
		// Enter with the popup open only hides it and is not passed on, so Swing's own Enter
		// handling does not run.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && isPopupVisible()){
			hidePopup();
		}
		else
			super.processKeyEvent(e);
	}
	
	//Methods to support changing foreground color of the combo box based on values
	//To use this:
	//1. Turn on the function by calling turnOnColorCodedFunction method
	//2. For each entry populate the code with a value ending in "_" followed by the color number.
	//3. Set the populated CodeString array in CLComboBox using setComboBoxCodeStringItems.
	
	/**
	 * Determines if there is a value in the codestring and sets proper color value if found
	 *
	 */
	protected void checkColor() {
		//Check for the selected item and set color for the ComboBox component
		Object value = getSelectedItem();
		// Recolors the box's own foreground from the selected code; an entry without a color
		// number leaves the previous foreground in place.
		if (value != null && value instanceof CodeString) {		
			Color colorToSet=getColorFromCodeString((CodeString)value);

			if(colorToSet!=null){
				setForeground(colorToSet); 
			}
		}
	}
	
	protected Color getColorFromCodeString(CodeString cs) {
			// Takes the text after the last underscore and parses it as a color number: "OPEN_3"
			// gives CLGuiUtils color 3. With no underscore lastIndexOf is -1, so the whole code is
			// parsed ("5" gives color 5); non-numeric text gives null.
			String valueString=cs.getCodeAsString();
			
			if(valueString!=null){
			int colorIndex=valueString.lastIndexOf("_");
			if(colorIndex<valueString.length()){
				valueString=valueString.substring(colorIndex+1);
			
				try{
					Integer color=Integer.valueOf(valueString);
					return CLGuiUtils.getColor(color);
				}
				catch(NumberFormatException nfe){
					return null;
				}
			
			}
		}
		return null;
	}

	public void turnOnColorCodedFunction() {
		// Makes setSelectedIndexNoLock recolor the box and installs a renderer that colors each
		// list entry.
		isColorTurnedOn = true;
		setRenderer(new ColorCodedListCellRenderer(this));
	}

	/**
	 * Label-based renderer that shows String.valueOf of each entry and colors it from its code
	 * through the owning box; isSelected and cellHasFocus are not consulted.
	 */
	protected static class ColorCodedListCellRenderer extends JLabel implements ListCellRenderer {
	    private final CLComboBox owner;


		public ColorCodedListCellRenderer(CLComboBox owner) {
            this.owner = owner;
			//Render shows label so we can paint the background
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			//Have to construct the value which will be displayed
			//here since we're bypassing the default handling for the object
			if (value != null) {
				setText(String.valueOf(value));
			}
			else {
				setText("");
			}

			//Set the color
			if (value != null && value instanceof CodeString) {
                Color colorToSet=owner.getColorFromCodeString((CodeString)value);
				if(colorToSet!=null){				
					setForeground(colorToSet);
				}	 
			}
						
			return this;
		}
	}
}
