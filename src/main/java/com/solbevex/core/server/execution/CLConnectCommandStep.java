/*
 * Classifies a command step by its leading ksc_ keyword and records the kind in one of eight
 * boolean flags, which callers read through the getters. Every flag is false until parse runs. For
 * a concsub command, parse also strips the keyword and moves the ORA_APPS_DB_LINK value into
 * concsubDBLink, leaving the rest of the command text in place. toString lists the flags that are
 * set.
 */
package com.solbevex.core.server.execution;

import com.solbevex.core.util.StringUtils;

public class CLConnectCommandStep extends BaseCommandStep implements CommandConstants{
       
    // boolean type specifies if this concsub is regular or response
    protected boolean isConsubType   = false;
    protected boolean isResponseType = false;    
    protected boolean isSimpleResponseType = false;          
    protected boolean isSetType = false;        
    protected boolean isStoreType = false;       
    protected boolean isCaptureOutputType = false; 
    protected boolean isCommentType = false;         
    protected boolean isSetExitValueType = false;
            
    // special token used by the concsub command
    protected String concsubDBLink = null;
    
    /*
    * Create a CLConnectCommandStep instance.
    */
    public CLConnectCommandStep(String command, boolean continueOnError, int successfulExitStatus) {
        super(command, continueOnError, successfulExitStatus);    
    }
    /*
     * Create a CLConnectCommandStep instance
     */
    public CLConnectCommandStep(String command, String encryptedCommand) {
        super(command, encryptedCommand);
    }

    /*
     * Create a CLConnectCommandStep instance
     */
    public CLConnectCommandStep(String command) {
        super(command); 
    }
    
    public boolean getIsConsubType() {
        return isConsubType;
    }
    
    public boolean getIsResponseType() {
        return isResponseType;
    }      
    
    public boolean getIsSimpleResponseType() {
        return isSimpleResponseType;
    }    
    
    public boolean getIsSetType() {
        return isSetType;
    }   
    
    public boolean getIsStoreType() {
        return isStoreType;
    }
    
    public boolean getIsCaptureOutputType() {
        return isCaptureOutputType;
    }      
    
    public boolean getIsCommentType() {
        return isCommentType;
    }
        
    public String getConcsubDBLink() {
        return concsubDBLink;
    }   
    
    public boolean getIsSetExitValueType() {
        return isSetExitValueType;
    }       
    
    /**
     * Tests the prefixes in order and sets at most one flag; a command matching none of them sets
     * no flag. Only the concsub branch changes command.
     */
    public void parse() {
        if (command.startsWith("ksc_concsub")) {
            isConsubType = true;
            // Drops only the keyword, so the remaining text, such as ORA_APPS_DB_LINK="L" followed
            // by arguments, is what the link search and later callers see.
            command = command.substring("ksc_concsub".length());
            
            String searchString = "ORA_APPS_DB_LINK=";
            int start = command.indexOf(searchString);
            if (start != -1) {
                // The value ends at the first space after the setting. If the setting comes last
                // with no space after it, nothing is extracted, concsubDBLink stays null and the
                // text stays in command.
                int end = command.indexOf(" ", start+1);
                if (end != -1) {
                    // For ORA_APPS_DB_LINK="L" followed by a space, the value "L" is stripped of
                    // its double quotes to give L, and the whole name=value text is handed to
                    // removeString to take it out of command.
                    concsubDBLink = StringUtils.stripDoubleQuotes(command.substring(start+searchString.length(), end));
                    command = StringUtils.removeString(command, command.substring(start, end));
                }
            }
        } else if (command.startsWith("ksc_set_exit_value")) {
            isSetExitValueType = true;            
        } else if (command.startsWith("ksc_set")) {
            isSetType = true;
        } else if (command.startsWith("ksc_store")) {
            isStoreType = true;
        } else if (command.startsWith("ksc_respond")) {
            isResponseType = true;
        } else if (command.startsWith("ksc_simple_respond")) {
            isSimpleResponseType = true;        
        } else if (command.startsWith("ksc_capture_output")) {
            isCaptureOutputType = true;
        } else if (command.startsWith("ksc_comment")) {
            isCommentType = true;
        }        
    }
    
    
    public String toString() {
        StringBuffer sb = new StringBuffer(10);
        if (isConsubType) {
            sb.append("isConsubType = true ");
        }
        if (isResponseType) {
            sb.append("isResponseType = true ");            
        }    
        if (isSimpleResponseType) {
            sb.append("isSimpleResponseType = true ");
        }
        if (isCaptureOutputType) {
            sb.append("isCaptureOutputType = true ");        	
        }
        if (isStoreType) {
            sb.append("isStoreType = true ");
        }                
        if (isSetType) {
            sb.append("isSetType = true ");
        }  
        if (isCommentType) {
            sb.append("isCommentType = true ");
        }  
        if (isSetExitValueType) {
            sb.append("isSetExitValueType = true ");
        }            		
                 
        // Prints the base step's text after two dots, then the set flags on a new line after four
        // dots, with a trailing newline.
        return ".." + super.toString() + "\n...." + sb.toString() + "\n";    
    }    

}
