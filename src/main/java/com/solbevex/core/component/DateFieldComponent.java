package com.solbevex.core.component;

import com.solbevex.core.util.CodeString;
import com.solbevex.sc.bean.Validation;

import javax.servlet.jsp.PageContext;

/**
 * This field represents a date or datetime.
 * 
 */
public class DateFieldComponent extends BaseComponent {
	public DateFieldComponent(){
	}
			
	public DateFieldComponent(String name){
		super(name);
	
	}

	protected String dateCode="";
	protected String timeCode="";


	/** Return the field type */
	public int getType() {
		// Always 7, even when the factory built this component for type 17.
		return 7;
	}

	/** Set the date code */
	public void setDateCode(String d) { dateCode = d; }

	/** Return the date format code */
	public String getDateCode() { return dateCode; }

	/** Set the time code */
	public void setTimeCode(String t) { timeCode = t; }

	/** Return the time format code */
	public String getTimeCode() { return timeCode; }


	/**
	 * A date search field takes two grid columns, matching the range renderer used in search mode.
	 */
	public int getSearchLayoutGridWidth() {
		return 2;
	}

	/** Set up the date and time format codes from the validation */
	public void applyValidation(Validation validation) {
		super.applyValidation(validation);
		// Throws NullPointerException if the validation has no date or time format.
		setDateCode(validation.getDateFormat().getCodeAsString()); 
		setTimeCode(validation.getTimeFormat().getCodeAsString());
	}

	public void setValue(Object value) {
		// Without a page context the meaning is formatted without page-specific settings.
		setValue(value, null);
	}

	/**
	 * Formats the meaning of the date, using the page context if one is given.
	 * The code keeps the unformatted value.
	 */
	public void setValue(Object value, PageContext pageContext) {
	
		if (value == null) {
			super.setValue(value);
			return;
		}
		// The code always stays raw and only the meaning is formatted, so the stored value can be
		// parsed again.
		String code = null;
		if (!(value instanceof CodeString)) {
			code = value.toString();
		} else {
			code = ((CodeString)value).getCodeAsString();
		}
		
		if(pageContext != null) {
			// Needs a component handler here; unlike the entity component, a missing handler is
			// not checked.
			super.setValue(new CodeString(getComponentHandler().formatDateMeaning(code, dateCode, timeCode, pageContext), code));
		} else{
			super.setValue(new CodeString(getComponentHandler().formatDateMeaning(code, dateCode, timeCode), code));
		}
	}

	/** Return true, cause this component has a panel icon */
	public boolean hasIcon() { return true; }

	static Class dateRangeJspRendererClass;
	static Class dateFieldJspRendererClass;

    
    public String getJSPRendererName() {
      // Search fields render as a date range, and other fields as a single date.
      if ( isSearchField() ) {
         if ( dateRangeJspRendererClass == null ) {
            dateRangeJspRendererClass = loadClass("com.solbevex.core.component.renderer.DateRangeJSPRenderer");
         }
         return dateRangeJspRendererClass.getName();
      } else {
         if ( dateFieldJspRendererClass == null ) 
             dateFieldJspRendererClass = loadClass("com.solbevex.core.component.renderer.DateFieldJSPRenderer");
         return dateFieldJspRendererClass.getName();
      }
    }
    
    // Adapter for Class.forName to transform a ClassNotFoundException into a NoClassDefFoundError
    private static Class loadClass( String className ) {
       try {
          return Class.forName( className );
       } catch ( ClassNotFoundException e ) {
          throw new NoClassDefFoundError( e.getMessage() );
       }
    }

	
}
