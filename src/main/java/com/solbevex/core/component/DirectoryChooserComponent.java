package com.solbevex.core.component;

import com.solbevex.sc.bean.Validation;

/**
 * This field represents a directory chooser with a directory chooser icon, a button, and a text field.
 */
public class DirectoryChooserComponent extends TextFieldComponent {
	public DirectoryChooserComponent(){
	}
	
	public DirectoryChooserComponent(String name){
		super(name);
    }

    /**
     * This field shadows a maxLength field declared in TextFieldComponent, if it has one; only
     * this copy is read by the accessors here.
     */
    protected int maxLength = 200;


    /** These fields are used for validations */
    private String serverBasePath = null;
    private String clientBasePath = null;
    private String environment = null;

    /** Return true, cause this component has a panel icon */
    public boolean hasIcon() { return true; }

    /** Return the field type */
    public int getType() { return 10; }

    /** Set the maximum text field length for this field */
    public void setMaxLength(int l) { maxLength = l; }

    /** Return the maximum text field length for this field */
    public int getMaxLength() { return maxLength; }

           static Class dirChooserJspRendererClass;
           static Class dirChooserJspValidatorClass;
    
			@Override
			public String getJSPRendererName() 
			{
    		if ( dirChooserJspRendererClass == null )
    			dirChooserJspRendererClass = loadClass("com.solbevex.core.component.renderer.DirectoryChooserJSPRenderer");
			
    		return dirChooserJspRendererClass.getName();
			}
    
			@Override
            public String getJSPValidatorName() {
    		if ( dirChooserJspValidatorClass == null )
    			dirChooserJspValidatorClass = loadClass("com.solbevex.core.component.validator.DirectoryChooserJSPValidator");
			
    		return dirChooserJspValidatorClass.getName();
            }
    

           /**
            * Forcing false keeps this field out of search layouts and search renderers.
            */
           @Override
           public boolean isSearchField() {
              // Directory Chooser Component is not supported as search criteria
              return false;
           }

        /** Take the validation id, base paths and environment token from the validation */
        public void applyValidation(Validation validation) {
                // Replaces the inherited applyValidation without calling super, so only these four
                // values are taken from the validation.
                validationId = validation.getValidationId();
                serverBasePath = validation.getAltSvrPath();
                clientBasePath = validation.getAltCliPath();
                environment = validation.getAltEnvToken();
        }

        public void setServerBasePath(String value) { serverBasePath = value; }

        public String getServerBasePath() { return serverBasePath; }

        public void setClientBasePath(String value) { clientBasePath = value; }

        public String getClientBasePath() { return clientBasePath; }

        public void setEnvironment(String value) { environment = value; }

        public String getEnvironment() { return environment; }
        
        // Adapter for Class.forName to transform a ClassNotFoundException into a NoClassDefFoundError
        private static Class loadClass( String className ) {
           try {
              return Class.forName( className );
           } catch ( ClassNotFoundException e ) {
              throw new NoClassDefFoundError( e.getMessage() );
           }
        }

        
}
