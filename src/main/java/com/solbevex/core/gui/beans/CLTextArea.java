package com.solbevex.core.gui.beans;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CLConstrainable;
import com.solbevex.core.util.CLLayoutConstraints;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.QueueAgainException;
import com.solbevex.core.util.TextValidationMethod;
import com.solbevex.core.util.Validatable;
import com.solbevex.core.util.ValidatableObject;
import com.solbevex.core.util.ValidateMethod;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.accessibility.Accessible;
import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class CLTextArea extends JTextArea
  implements
    CLGuiConstant,
    CLCommonGuiMethods,
    CLAutoLocking,
    StateListener,
    Validatable, 
    CLConstrainable
{
  protected int currFont = 0;
  protected int currForeground = 0;
  protected int currBackground = 1;
  protected int currSelectionForeground = 1;
  protected int currSelectionBackground = 13;
  protected int currCaretColor = 5;
  protected int currDisabledTextColor = 2;

  /** Whether or not this component can get the focus */
  protected boolean focusTraversible = true;
    
  protected static CLLayoutConstraints constraints;

  /** Do the initialization common to all the constructors
  */
  private void clInit()
  {
    this.setMargin(new Insets(0,2,0,2));
    this.setCLFont(1);
    this.setLineWrap(true);
    this.setWrapStyleWord(true);
    
    this.setComponentOrientation(SessionManager.getComponentOrientation());
    
    // Resets decimalPlaces after super constructors, which may have inserted text through the
    // custom document.
    decimalPlaces = 0;
  }

  public CLTextArea()
  {
    clInit();
  }

  public CLTextArea(String text)
  {
    super(text);
    clInit();
  }

  public CLTextArea(int rows, int columns)
  {
    super(rows, columns);
    clInit();
  }

  public CLTextArea(String text, int rows, int columns)
  {
    super(text, rows, columns);
    clInit();
  }

  public CLTextArea(Document doc)  //WARNING - Use with CAUTION !!!
  {
    super(doc);
    clInit();
  }

  public CLTextArea(Document doc, String text, int rows, int columns) //WARNING - Use with CAUTION !!!
  {
    super(doc, text, rows, columns);
    clInit();
  }

  public void setCLFont( int v )
  {
    currFont = v;
    // Zero keeps the stored code but leaves the current font unchanged.
    if( v != 0 )
    {
      super.setFont( CLGuiUtils.getFont(v) );
    }
  }

  public int getCLFont()
  {
    return currFont;
  }

  public void setCLBackground( int v )
  {
    currBackground = v;
    // Zero records the code but leaves the actual background as it was.
    if( v != 0 )
    {
      super.setBackground( CLGuiUtils.getColor(v) );
    }
  }
    	
  public int getCLBackground()
  {
    return currBackground;
  }

  public void setCLForeground( int v )
  {
    currForeground = v;
    if( v != 0 )
    {
      super.setForeground( CLGuiUtils.getColor(v) );
    }
  }

  public int getCLForeground()
  {
    return currForeground;
  }

  // CLCommonGuiMethods implementation -- begin
  public void setComponentID(String v)
  {
    this.getAccessibleContext().setAccessibleName(v);
  }

  public String getComponentID()
  {
    return this.getAccessibleContext().getAccessibleName();
  }

  public Accessible  getComponentParent()
  {
    return this.getAccessibleContext().getAccessibleParent();
  }
  
  public void setData(Object o)
  {
    if( o == null )
    {
      setText("");
    }
    else
    {
      if (dataMask == NUMERIC)
      {
        // if numberFormattable is on, format the number with group separators.
        if (numberFormattable)
        {
          // Only Integer, Long, Float, Double and String are shown; any other type with
          // numberFormattable on leaves the text unchanged.
          if( o instanceof Integer )
          {
            setText(NumberFormatter.formatNumber(((Integer)o).longValue()));
          }
          else if( o instanceof Long )
          {
            setText(NumberFormatter.formatNumber(((Long)o).longValue()));
          }
          else if( o instanceof Float )
          {
            setText(NumberFormatter.formatNumber(((Float)o).doubleValue()));
          }
          else if( o instanceof Double )
          {
            setText(NumberFormatter.formatNumber(((Double)o).doubleValue()));
          }
          else if ( o instanceof String ) {
            //Just set it as Text.
            setText(o.toString());
          }

        }
        else
        {
          // replace the decimal separator before placing into screen.
          String text = o.toString();
          // Numbers are shown with the user's decimal separator, for example 12.5 becomes "12,5"
          // when that separator is a comma.
          if (text.indexOf(".") != -1) 
            text = text.replace('.', SessionManager.getDecimalSeparatorFormatForUser().charAt(0));
          setText(text);
        }

      } // end if(dataMask == NUMERIC)
      else
      {
        setText(o.toString());
      }

      // mark the newly set data as validated
      if (isValidatable())
      {
        // Don't set this if there is no data to validate!
        if ((o != null) && !o.toString().trim().equals(""))
        {
          setDataValidated(true);
        }
      }
    } // else
  }
    
  public Object getData()
  {
    if (dataMask == NUMERIC)
    {
      // Blank numeric text yields null; unparseable text also yields null rather than throwing.
      if (getText().trim().equals("")) return null;
      if (decimalPlaces == 0)
      {
        Integer value = null;
        try
        {
          // With decimalPlaces 0 the parsed number is used as a Long; its value is cut down to
          // int, so values outside the int range wrap.
          Long l = (Long)NumberFormatter.parseNumber(getText());
          value = new Integer(l.intValue());
        }
        catch(ParseException pe)
        {
          //just return null
        }
        return value;
      }
      else
      {
        Float value = null;
        try
        {
          value = (Float)NumberFormatter.parseNumber(getText());
        }
        catch(ParseException pe)
        {
          // just return null
        }
        return value;
      }
    }

    // for ALPHA and ALPHA_UPPER dataMask's
    return getText().trim();
  }
    
  public void setSelectionTextColor( Color color )
  {
    // These overrides discard the colour so the colour can only be set through the numeric CL
    // setters, which keep the curr fields in step.
    color = null;
    // use setCLSelectionForeground() instead.
  }
  public void setSelectedText( Color color )
  {
    color = null;
    // use setCLSelectionForeground() instead.
  }
  public void setCaretColor( Color color )
  {
    color = null;
    // use setCLCaretColor() instead.
  }
  public void setDisabledTextColor( Color color )
  {
    color = null;
    // use setCLDisabledTextColor() instead.
  }

  /** selection background color */
  public void setCLSelectionBackground( int v )
  {
    currSelectionBackground = v;
    super.setSelectionColor( CLGuiUtils.getColor(v) );
  }

  public int getCLSelectionBackground()
  {
    return currSelectionBackground;
  }

  /** selection foreground color */
  public void setCLSelectionForeground( int v )
  {
    currSelectionForeground = v;
    super.setSelectedTextColor( CLGuiUtils.getColor(v) );
  }

  public int getCLSelectionForeground()
  {
    return currSelectionForeground;
  }

  /** disabled text color */
  public void setCLDisabledTextColor( int v )
  {
    currDisabledTextColor = v;
    super.setDisabledTextColor( CLGuiUtils.getColor(v) );
  }

  public int getCLDisabledTextColor()
  {
    return currDisabledTextColor;
  }

  /** caret color */
  public void setCLCaretColor( int v )
  {
    currCaretColor = v;
    super.setCaretColor( CLGuiUtils.getColor(v) );
  }

  public int getCLCaretColor()
  {
    return currCaretColor;
  }
        
  public void setState(int newState)
  {
    switch (newState)
    {
      // State 0 disables and 1 enables; other values are ignored.
      case 0:
        setEnabled(false);
        break;
      case 1:
        setEnabled(true);
        break;
      default:
        // do nothing
        break;
    }
  }


  protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

  //dataMask constants.
  public static final int ALPHA = 0;
  public static final int ALPHA_UPPER = 1;
  public static final int NUMERIC = 2;
  protected int dataMask; //defaults to ALPHA
  protected int decimalPlaces;


  /**
   * Set the AutoLock Enabled flag.
   */
  public void setAutoLockingEnabled(boolean f) 
  {
    autoLockingSupport.setAutoLockingEnabled(f);
  }

  /**
   * Get the AutoLock Enabled flag.
   */
  public boolean getAutoLockingEnabled()
  {
    return autoLockingSupport.getAutoLockingEnabled();
  }


  /**
   * Add an autolocking listener.
   *
   * @param l  The CLAutoLockingListener to be added
   */
  public void addAutoLockingListener(CLAutoLockingListener l) 
  {
    autoLockingSupport.addAutoLockingListener(l);
  }

  /**
  * Remove an autolocking listener.
  */
  public void removeAutoLockingListener(CLAutoLockingListener l) 
  {
    autoLockingSupport.removeAutoLockingListener(l);
  }
    
    
  /**
  * Fire a LockRequestEvent to let know any listeners that
  * we are about to do something to warrant a lock (if it is
  * not already locked).
  */
  public void fireLockRequest(Object source)
    throws LockException
  {
    // Guards against calls from the document during super construction, before autoLockingSupport
    // is assigned.
    if(autoLockingSupport != null)
    {
      autoLockingSupport.fireLockRequest(source);
    }
  }

  /**
   *Sets the string text.
   */
  public void setText(String t)
  {
    // autoLockingSupport may be null here because super constructors can call setText before this
    // class's field initializers run.
    if(autoLockingSupport == null)
    {
      super.setText(t);
    }
    else
    {
      // Programmatic text changes turn auto-locking off so loading data does not fire a lock
      // request; the finally block restores the previous flag even if the insert throws.
      boolean f = getAutoLockingEnabled();
      try
      {
        setAutoLockingEnabled(false);
        super.setText(t);
      }
      finally
      {
        setAutoLockingEnabled(f);
      }
    }
  }

  /**
   *Appends the string text.
   */
  public void append(String t)
  {
    if(autoLockingSupport == null)
    {
      super.append(t);
    }
    else
    {
      // Same reason as setText: appended text is not a user edit, so no lock is requested.
      boolean f = getAutoLockingEnabled();
      try
      {
        setAutoLockingEnabled(false);
        super.append(t);
      }
      finally
      {
        setAutoLockingEnabled(f);
      }
    }
  }

  public void setDataMaskCode(String mask)
  {
    if(mask.equals("ALPHA_UPPER"))
      setDataMask(ALPHA_UPPER);
    else if(mask.equals("NUMERIC"))
      setDataMask(NUMERIC);
    else 
      setDataMask(ALPHA); //default
      
   // Label is null until the field is validatable, so an empty label is passed instead.
   String label = getLabelText();
   setValidateMethodDataMask(dataMask, (label==null?(""):label));
  }    
  
  public String getDataMaskCode() 
  {
    switch(getDataMask())
    {
      case ALPHA_UPPER: return "ALPHA_UPPER";
      case NUMERIC: return "NUMERIC";
      default: return "ALPHA";
    }
  }
  
  /**
   * dataMask is used to set the type of characters to be allowed into 
   * the Field.
   * If Alpha, any characters are allowed.
   * If Alpha_Upper, inserted text is converted to uppercase.
   * If numeric, only digits (and separators) are allowed.
   */
  public void setDataMask(int mask)
  {
    // Unknown mask values fall back to ALPHA.
    if(mask == ALPHA_UPPER || mask == NUMERIC)
      dataMask = mask;
    else 
      dataMask = ALPHA; //default
    
   String label = getLabelText();
   setValidateMethodDataMask(dataMask, (label==null?(""):label));
  }

  public int getDataMask()
  {
    return dataMask;
  }

  /**
   * DecimalPlaces is the number of decimalDigits after a Decimal point.
   * The value is limited to the range 0 to 4; for non-numeric fields it is 0.
   */
  public void setDecimalPlaces(int decimalDigits)
  {
    // Set the mask before decimal places, since for a non-numeric mask the value is forced to 0.
    if(dataMask==NUMERIC)
    {
      if(decimalDigits < 0)
        decimalPlaces = 0;
      else if(decimalDigits > 4)
        decimalPlaces = 4;
      else decimalPlaces = decimalDigits;
    }
    else
      decimalPlaces = 0;
  }

  public int getDecimalPlaces()
  {
    return decimalPlaces;
  }

  /**
   * Length Constraint
   */
  protected boolean lengthConstraintEnabled = false;
  public void setLengthConstraintEnabled(boolean f)
      { lengthConstraintEnabled = f; }
  public boolean isLengthConstraintEnabled() { return lengthConstraintEnabled; }

  protected int lengthConstraint = 100;
  public int getLengthConstraint() { return lengthConstraint; }
  public void setLengthConstraint(int i) { lengthConstraint = i; }

  // overridden from JTextArea
  protected javax.swing.text.Document createDefaultModel()
  {
    // use our special CustomDocument model for this
    return (new CustomDocument(this));
  }


  // from JComponent, enabling is mapped to editability
  public void setEnabled( boolean b )
  {
    // Enabling is mapped to editability only, so a "disabled" area still takes focus and allows
    // copy.
    setEditable(b);
  }

  // from javax.swing.text.JTextComponent, also switches the background color
  public void setEditable( boolean b )
  {
    // Handle multiple calls to this method gracefully
    // This should save some painting
    if( (this.isEditable() && b) || (!this.isEditable() && !b) )
    {
      return;
    }

    super.setEditable(b);

    if( b )
    {
      // Editable areas get colour code 1 and read-only ones colour code 2.
      this.setCLBackground(1);
    } else
    {
      this.setCLBackground(2);
    }

    this.repaint();
  }
    
  /**
   *  Method: setFocusTraversible
   *  Description: Sets whether this control can be traversed with the tab key
   *
   * @param b Focus traversible?
   **/
  public void setFocusTraversible( boolean b )
  {
    focusTraversible = b;
  }

  /**
   *  Method: isFocusTraversable
   *  Description: Returns whether this control is focus traversible with tab key
   *
   * @return Focus traversible?
   **/
  public boolean isFocusTraversable()
  {
    return focusTraversible;
  }
  
  
  //do the cut, copy and paste ops ourselves via the session's system clipboard
  public void cut()
  {
    // Cut from a read-only area beeps and does nothing; copy stays allowed.
    if(!this.isEditable() || !this.isEnabled())
    {
      this.getToolkit().beep();
      return;
    }

    try 
    {
      Clipboard clipboard = SessionManager.getSystemClipboard();
      Caret caret = this.getCaret();
      int start = Math.min(caret.getDot(),caret.getMark());
      int end   = Math.max(caret.getDot(),caret.getMark());
      if (start!=end) 
      {
        Document doc = this.getDocument();
        String srcData =  doc.getText(start,end-start);
        StringSelection contents = new StringSelection(srcData);
        clipboard.setContents(contents, null);
        // Removing through the document runs the lock request, so a refused lock leaves the text
        // although it was already copied to the clipboard.
        doc.remove(start, end-start);
      }
    }
    catch (BadLocationException e) {}
  }


  public void copy()
  {
    try 
    {
      Clipboard clipboard = SessionManager.getSystemClipboard();
      Caret caret = this.getCaret();
      int start = Math.min(caret.getDot(),caret.getMark());
      int end   = Math.max(caret.getDot(),caret.getMark());
      if (start!=end) 
      {
        Document doc = this.getDocument();
        String srcData =  doc.getText(start,end-start);
        StringSelection contents = new StringSelection(srcData);
        clipboard.setContents(contents, null);
      }
    }
    catch (BadLocationException e) {}
  }

  public void paste()
  {
    if(!this.isEditable() || !this.isEnabled())
    {
      return;
    }
    Clipboard clipboard = SessionManager.getSystemClipboard();
    Transferable content = clipboard.getContents(this);
    if(content != null)
    {
      try
      {
        // Non-text clipboard content makes the cast or transfer fail, which beeps instead of
        // pasting.
        String dstData = (String)content.getTransferData(DataFlavor.stringFlavor);
        // replaceSelection inserts through CustomDocument, so pasted text is filtered by the mask
        // and the length limit.
        replaceSelection(dstData);
      }
      catch (Exception e)
      {
        this.getToolkit().beep();
      }
    }
  }

  /**
   * Document model that filters inserted text by the owner's dataMask, applies the length limit
   * and requests a lock before every edit.
   */
  static class CustomDocument extends PlainDocument
  {
    private final CLTextArea owner;

    public void remove(int offs, int len)
            throws BadLocationException
    {
      try
      {
        // Deletion, like insertion, goes ahead only once the lock request succeeds; a refused lock
        // leaves the text unchanged.
        owner.fireLockRequest(owner);
        super.remove(offs, len);
      }
      catch (LockException e)
      {
      }
    }


    public void insertString(int offs, String __text, AttributeSet a)
            throws BadLocationException
    {
      //filter the text according to the dataMask before inserting
      String text = __text;

      if (owner.dataMask == NUMERIC)
      {
        char decimalSeparator = SessionManager.getDecimalSeparatorFormatForUser().charAt(0);
        char digitGroupSeparator = SessionManager.getDigitGroupSeparatorForUser().charAt(0);
        StringBuffer sb = new StringBuffer(text.length());
        boolean isDecimalPointAdded = false;
        int numDecimalPlaces = 0;

        String curText = owner.getText();
        // index is computed once from the text before this insertion, so positions compared
        // against it refer to the old text, not to characters added in this same call.
        int index = curText.indexOf(decimalSeparator);
        if (index > -1)
        {
          isDecimalPointAdded = true;
          // numDecimalPlaces counts every character after the separator, group separators
          // included; for "1.25" it is 2.
          numDecimalPlaces = curText.length() - 1 - index;
        }

        for (int i = 0; i < text.length(); i++)
        {
          if (owner.decimalPlaces == 0)
          {
            // With zero decimal places the decimal separator is dropped, so whole-number fields
            // never contain a fraction.
            if (Character.isDigit(text.charAt(i)) //don't allow to add decimal separator.
                    || (owner.numberFormattable && (text.charAt(i) == digitGroupSeparator)))
            {
              sb.append((text.charAt(i)));
            }
          }

          else  //add ONLY decimal separator and numbers when numDecimalPlaces > 0
          {
            //digits are fine, and group separators if numberformattable.
            if (!(Character.isDigit(text.charAt(i)) || (owner.numberFormattable && (text.charAt(i) == digitGroupSeparator))))
            {
              // not a digit or a group separator to separate thousands
              // add decimal separator only if it is not already included
              // and it is at a valid position.
              // Note: valid position means no more than decimalPlaces characters follow it.

              if (text.charAt(i) == decimalSeparator && !isDecimalPointAdded)
                if (offs >= curText.length() - owner.decimalPlaces)
                {
                  sb.append(text.charAt(i));
                  isDecimalPointAdded = true;
                }
            }
            else
            //add digits
            {
              if (isDecimalPointAdded)
              {
                // A digit typed after the existing separator counts against decimalPlaces; for
                // example with decimalPlaces 2 and text "12,5", one more fractional digit is
                // accepted and a second is dropped.
                if (offs > index)
                {
                  // we are entering the decimal place
                  // so we should check if the "numDecimalPlaces"
                  //is less than the "owner.decimalPlaces".
                  if (numDecimalPlaces < owner.decimalPlaces && (text.charAt(i) != digitGroupSeparator))
                  {
                    sb.append(text.charAt(i));
                    numDecimalPlaces++;
                  }
                }
                else
                //could insert a digit or group separator before the decimal point
                sb.append(text.charAt(i));
              }

              else
              {
                sb.append(text.charAt(i));
              }
            }
          }

        } //end for
        text = sb.toString();
        // If filtering removes every character, nothing is inserted and no lock is requested.
        if (text.length() == 0) return;
      }

      else if (owner.dataMask == ALPHA_UPPER)
        text = text.toUpperCase();

      try
      {
        // The lock is requested before any change; if it is refused the LockException is swallowed
        // and the insertion is silently dropped.
        owner.fireLockRequest(owner);
        // When the length limit would be exceeded the text is cut to fit; with a limit of 100, a
        // current length of 98 and five characters to insert, only the first two are inserted.
        if (owner.lengthConstraintEnabled && owner.lengthConstraint < getLength() +
                text.length())
        {
          // A document already at or over the limit, which setText can produce before the limit is
          // lowered, accepts nothing.
          if (getLength() >= owner.lengthConstraint)
          {
            return;
          }
          text = text.substring(0, owner.lengthConstraint - getLength());
        }

        super.insertString(offs, text, a);
      }
      catch (LockException e)
      {
      }
    }

    protected CustomDocument(CLTextArea owner, AbstractDocument.Content c)
    {
      super(c);
      this.owner = owner;
    }


    public CustomDocument(CLTextArea owner)
    {
      super();
      this.owner = owner;
    }
  }

  
  public java.awt.Component getComponent()
  {
    return this;
  }

  public void setComponent(Component dummy)
  {
  }

 
     /* +++++++++++++++ Validation Framework specific +++++++++++++++ */

    private boolean isValidatable;
    ValidatableObject validObject;

    /** 
    * Description: Returns TRUE if this Component has validation "turned on".
    * 
    * @return boolean true if this Component is validatable
    */
    public boolean isValidatable()
    {
        return isValidatable;
    }

    /** 
     * Description: Set validatable state for this component.
     *      
     * @param boolean true if this Component is validatable
     */
    public void setValidatable(boolean flag)
    {
    	// Repeated calls with the same flag change nothing.
    	if ( isValidatable == flag)
    		// do nothing
    		return;
  
    	isValidatable = flag;
        // if field is to be setup for validation and it previously was not, then ...
        if (flag)
        {
        	// create ValidatableObject
        	if ( validObject == null){
        		// A ValidatableObject is kept after deregistration and registered again later, so
        		// settings made earlier survive.
        		validObject = new ValidatableObject( this, null, false, false);
        	}
            else
            	// register component if previously deregistered
            	validObject.setComponent( this);	
        }
        else
        {
           	// deregister component if previously registered
        	if ( validObject != null)
        		validObject.setComponent( null);
        }
      
    }
    
    /** 
    * Description: Sets the ValidateMethod for this component.
    *      
    * @param ValidateMethod
    */
    public void setValidateMethod(ValidateMethod meth)
    {
   		// The third argument turns validation on only when a method is supplied.
   		if ( validObject == null){
     		validObject = new ValidatableObject( this, meth,  (meth == null)? false:true, false);
     	}
        else
    	    validObject.setValidateMethod( meth);
        
    }
   
    /** 
     * Description: Called to indicate this Component should validate its data.
     *      
     * [To be overridden as needed by derived classes]
     */
    public void validateData() throws InvalidDataException
    {
    	if ( isValidatable())
    		validObject.validateData();
    
    }
    

   /** 
    * Description: Sets dataValidated flag which determines whether or not
    *      this Component should be validated. Should be set to false
    *      whenever the value of a data field is changed (reset) externally.
    *
    * @param boolean true if this Component's data has been validated
    */
    public void setDataValidated(boolean flag)
    {
	    	if ( isValidatable())
	    		validObject.setDataValidated( flag);
	    }
    

    /** 
    * Description: Returns TRUE if this Component has been validated 
    */
    public boolean isDataValidated()
    {
    	// A component not under validation always reports its data as validated.
    	if ( isValidatable())
    		return validObject.isDataValidated();
    	else
    		return true;
    }
    
    
    /** 
    * Description: Sets whether component should validate 
    *             (and be validated) upon loss of focus (via Tab).
    * @flag boolean true = component should validate upon loss of focus
    */
     public void setValidateOnTab(boolean flag)
     {
  	 if ( isValidatable())
   		validObject.setValidateOnTab( flag);
   
     }
 
     
    /** 
    * Description: Returns TRUE if component validated upon loss of focus
    * 
   	* @flag boolean true = component should validate upon loss of focus
    */
     public boolean isValidatedOnTab()
     {
     	if ( isValidatable())
     		return validObject.isValidatedOnTab();
     	else
     		return false;
     }
     
     
    /** 
     * Description: Sets whether component should validate 
     *             (and be validated) upon FocusLost event.
     * 
    * @flag boolean true = component should validate upon disowning of focus
    */
     public void setValidateOnFocusLost(boolean flag)
     {
 		if ( isValidatable())
   			validObject.setValidateOnFocusLost( flag);
     }
 
     
    /** 
     * Description: Returns TRUE if validated upon FocusLost event
     * 
     * @return boolean true = component should validate upon disowning of focus
     */
     public boolean isValidatedOnFocusLost()
     {
     	if ( isValidatable())
      		return validObject.isValidatedOnFocusLost();
     	else
     		return false;
     }
     
 
    /** 
     * Description: Transfers focus to this Component.
     * 
     * @event AWTEvent The change event that prompted the focus change
     * @c Component The component that had the focus before this one did.
     */
    public void getControl(AWTEvent event, Component c) throws QueueAgainException
    {
    	if ( isValidatable())
    		validObject.getControl(event,c);
    }
  
    
    /** 
     * Description: Transfers focus to the next Component.
     * 
     */
    public void releaseControl()
    {
    	if ( isValidatable())
    		validObject.releaseControl();
    }
        
   /** 
	* Description: Sets the label text for this component so that the label name can be inserted 
	* into messages to the user if this component is validatable.
	* 
	* @param name String label name
	*/
    public void setLabelText(String  name) {
    	if ( isValidatable())
    		validObject.setLabelText( name);
	}
	
	 
   /** 
	 * Description: Returns the label text for this component if component is validatable
	 * 
	 * @return String label name
	 */
    public String getLabelText() {
    	if ( isValidatable())
    		return validObject.getLabelText();
    	else
    		return null;
	}
	
  /** Mandatory Field Indication methods**/
	
	/** 
	 * Description: Flag indicating whether this component's data should be non-null at Save
	 */
	protected boolean required = false;
	
	public void setRequired( boolean flag) {
		setRequired( flag, "");
	}
	
	public void setRequired( boolean flag, String labelText) {
		required = flag;
	
		// Marking the field required also makes it validatable and turns off validation on TAB.
		if (required){ 
			this.setValidatable( true);
			setLabelText( labelText);
			setValidateOnTab( false);
			setValidateMethodRequiredFlag( true, labelText);
		}
		else
			setValidateMethodRequiredFlag( false, labelText);
	}
	
	/** 
	 * Description: Returns Boolean indicating whether this component's data should be non-null at Save
	 * 
	 * @return flag boolean true if this Component must have data in to Save
	 */
	 	
	public boolean isRequired() {
		return required;
	}

	/** 
	 * Description: Sets the required flag on the component's TextValidationMethod.
     * 
	 * If required flag is true, then component data cannot be null...
	 * 
	 * @param boolean true if this Component must have data at save.
	 */
	public void setValidateMethodRequiredFlag( boolean flag, String labelText)
	{
	 	if( validObject == null)
	 	{
	 		ValidateMethod meth = new TextValidationMethod(this, labelText);
	 		validObject = new ValidatableObject( this, meth, true, false);
	 	}
	 		
	 	// The cast assumes any existing validate method is a TextValidationMethod; another type
	 	// set through setValidateMethod makes this throw ClassCastException.
	 	TextValidationMethod valMethod =  (TextValidationMethod)validObject.getValidateMethod();
	 	if ( valMethod == null ) {
	 		valMethod  =  new TextValidationMethod(this, labelText);
		 	valMethod.setRequiredFlag( flag);
		 	validObject.setValidateMethod( valMethod);
	 	} else
	 		valMethod.setRequiredFlag( flag);
	 }
  
	/**
	 * @param mask define mask values
	 * @param labelText label text
	 */
	public void setValidateMethodDataMask(int mask, String labelText)
	{
	 	if( validObject == null)
	 	{
	 		ValidateMethod meth = new TextValidationMethod(this, labelText);
	 		validObject = new ValidatableObject( this, meth, true, false);
	 	}
	 		
	 	TextValidationMethod valMethod =  (TextValidationMethod)validObject.getValidateMethod();
	 	if ( valMethod == null ) {
	 		valMethod  =  new TextValidationMethod(this, labelText);
		 	valMethod.setDataMask( mask);
		 	validObject.setValidateMethod( valMethod);
	 	} else
	 		valMethod.setDataMask( mask);			
	}
  
	/** overloaded method for handling key events such as TAB checking 
	 * data validation should occur with TAB even if component is NOT editable
	 */
	protected void processKeyEvent(KeyEvent e)
    {
	    try
	    {
	        // Every key event is delayed by five milliseconds before handling; if the thread is
	        // interrupted during that pause the event is dropped and never reaches Swing.
	        Thread.sleep(5L);
	    }
	    catch(InterruptedException ex)
	    {
	        // just exit on error condition
	        return;
	    }
	
	    if((isValidatable()) && (isValidatedOnTab()))
	    {
	
	        // Only a TAB key press goes through validation; every other event, including TAB key
	        // releases and typed events, passes straight to Swing.
	        if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_TAB) 
	        {
	        	super.processKeyEvent( e);
	        }
	        else
	        {
		        try {
		        	// perform data validation
		        	if ( !this.getText().trim().equals("") ) 
			       		validateData(); 
			        
			        // then let swing finish handling the key
			       super.processKeyEvent( e);
			        		        
		        } catch ( InvalidDataException ex)
		        {
		        	// Consuming the TAB when validation fails keeps focus in this field, because
		        	// Swing never sees the key press.
		        	e.consume();
		        }
	        }
	    }
	    else
	    	super.processKeyEvent( e);
    
	 }

    
    /** 
     * Description: Returns the default layout constraints for this component.
     * 
     * @return the Layout Constraints for the component.
     */
  public CLLayoutConstraints getConstraints()
  {
    // constraints is static, so all instances share one object and a change made by one caller
    // affects every text area.
    if ( constraints == null) {
      // initialize and set the standard, default constraints
		constraints = new CLLayoutConstraints();				
	 	constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		// 98 is stored in fill as it stands; its meaning is defined by CLLayoutConstraints.
		constraints.fill = 98;
	 	constraints.insets = new Insets( 2, 2, 2, 2);
    }
    return constraints;
  
	
  }
  
  protected boolean numberFormattable = false;
  
  public void setNumberFormattable( boolean formatFlag ){
  	numberFormattable = formatFlag;		
  }	
  
  public boolean getNumberFormattable(){
	return numberFormattable;
  }
  
  

}
