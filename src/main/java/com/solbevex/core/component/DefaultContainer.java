package com.solbevex.core.component;

/**
 * This represents a generic container of non-container components.
 */
public class DefaultContainer extends BaseContainer {
    
   /** Only non-container components can be added to this default container */
    public void addChild(BaseComponent comp) {
        // A container child is refused with only a console warning, so callers get no error.
        if (comp.isContainer()) {
            System.out.println("WARNING:  TRYING TO ADD A CONTAINER INTO DEFAULT CONTAINER!");
        } else {
            super.addChild(comp);
        }
    }
    
    /**
     * get the section number in which this container is present
     * @return the section number in which this container is present
     */
    public int getSectionNumber(){
    	// inside the container all components are part of the same section
    	// so return the section no of the first component in the container
    	if (children.size()>0)
    		return ((BaseComponent) children.get(0)).getSectionNumber();
    	else
    		return this.getRow();
    }
    
	/**
	 * 
	 * return the width of the component in the form 1/3, 2/3, FullWidthWithIcon  etc
	 * To be used as a CSS class in the jsp page
	 * @param  comp the component for which the width class should be calculated 
	 * @param  columns the number of columns in this container
	 * @return the CSS class name for the width of the component
	 */
	public String getDynamicPanelWidthStyle(BaseComponent comp,int columns){
		int type = comp.getType();
		boolean hasIcon = comp.hasIcon();
		String cssStyle = "";
		int gridWidth = comp.getGridWidth();
		// A full-span check comes first, so a one-wide child in a one-column container still gets
		// a full-width style.
		if (gridWidth == columns) {
			// if the field spans the whole width of the container
			if (hasIcon) {
				// if the field has an icon like Date, DropDown etc.
				cssStyle = "dpFieldWidthFullWithIcon";
				// Full-span date fields use the half-width style, because the date is displayed at
				// half width alongside its icon.
				if (type == 7 && comp instanceof DateFieldComponent) {
					// date fields use the half width style
					cssStyle = "dpFieldWidthHalfWithIcon";
				}
			} else {
				// if there is no icon, text box or text area
				cssStyle = "dpFieldWidthFull";
			}

		} else if ( (columns == 2) &&  (gridWidth == 1) ) {
			// if it is a two column container and the component is one wide
			if (hasIcon) {
				cssStyle = "dpFieldWidthHalfWithIcon";
			} else {
				cssStyle = "dpFieldWidthHalf";
			}
			
		} else if ( (columns == 3) &&  (gridWidth == 1) ) {
			// if it is a 3 column container and the component is one wide
			if (hasIcon) {
				cssStyle = "dpFieldWidthOneThirdWithIcon";
			} else {
				cssStyle = "dpFieldWidthOneThird";
			}		
		} else if ( (columns == 3) &&  (gridWidth == 2) ) {
			// if it is a 3 column container and the component is two wide
			if (hasIcon) {
				cssStyle = "dpFieldWidthTwoThirdWithIcon";
			} else {
				cssStyle = "dpFieldWidthTwoThird";
			}
		} else {
			// Any other pairing of width and column count, such as any layout wider than 3
			// columns, falls back to full width.
			cssStyle = "dpWidthFull";
		}
		
		// only for a text box, if the number flag is set to TRUE,
		// then display the corresponding css class so that the number is 
		// on the right side of the text box
		if ( (type == 1) 
		  && (comp instanceof TextFieldComponent) 
		  && ( ((TextFieldComponent)comp).getNumericFlag() ) ) {
			// Appended as a second CSS class, so the width style stays in effect.
			cssStyle = cssStyle + " dpNumberFieldAlign";  
		}
		return cssStyle;
	}
 
    public String getJSPRendererName() 
    {
    	return null;
    }

}
