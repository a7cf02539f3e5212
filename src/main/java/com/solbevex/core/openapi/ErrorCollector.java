/*
 * Keeps import errors in the order they are added and turns them into one report; addError(int,
 * String) wraps a code from the ERROR_CODE constants and a message in an OpenAPIException and
 * hands it to addError(OpenAPIException), and createErrorText walks the list in that same order.
 */
package com.solbevex.core.openapi;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class stores a list of errors that occurred during an
 * import.     
 * 
 */
public class ErrorCollector {
	
	/*
	 * Define some error types for our OpenAPIErrors 
	 * */
    public static final int            ERROR_CODE_MISC                         = 0 ;
    
    public static final int            ERROR_CODE_INITIALIZATION               = 1 ;

    public static final int            ERROR_CODE_VALIDATION                   = 2 ;

    public static final int            ERROR_CODE_REFERENCE                    = 3 ;

    public static final int            ERROR_CODE_SAVE                         = 4 ;

    public static final int            ERROR_CODE_DISABLED                     = 5 ;

    public static final int            ERROR_CODE_TRANSACTION                  = 6 ;

    public static final int            ERROR_CODE_MISCONFIGURED                = 7 ;
    
    public static final int            ERROR_CODE_UNAUTHORIZED                 = 8 ;
    
    public static final int            ERROR_CODE_REQUEST_NOT_FOUND            = 9 ;

    public static final int            ERROR_CODE_CREATE_FAILURE               = 10 ;

    public static final int            ERROR_CODE_REQUEST_CLOSED_OR_CANCELED   = 11 ;
    
    /**
     * The list of messages
     */
    private List errors = new LinkedList();

    public void addError(OpenAPIException error) {
        errors.add(error);
    }
    
    public void addError(int code, String message) {
    	OpenAPIException error = new OpenAPIException(code, message);
        addError(error);
    }

    /**
     * Returns the backing list itself rather than a copy, so anything a caller adds or removes
     * shows up in later calls to createErrorText.
     */
    public List getErrors() {
        return errors;
    }
    /**
     * Creates one error string from all of the
     * errors collected.
     *
     * @return  String  A "\n" delimited error report.
     */
    public String createErrorText() {
    
        StringBuffer    messageText = new StringBuffer();
    
        Iterator i = errors.iterator();
        while (i.hasNext()) {
            // Every element is cast, so the list must hold only OpenAPIException objects or this
            // throws ClassCastException.
            OpenAPIException message = (OpenAPIException)i.next();
            messageText.append("Error ");
            messageText.append( message.getCode() );
            messageText.append(": ");
            messageText.append(message.getMessage());
            // Each entry ends with a newline, including the last; for example, code 2 with "bad
            // date" yields "Error 2: bad date\n", and an empty list yields "".
            messageText.append('\n');
        }
    
        return (messageText.toString());
    }
    
}
