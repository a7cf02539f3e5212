package com.solbevex.pmo.web.util;

import com.solbevex.core.web.util.WebUtils;

import javax.servlet.jsp.PageContext;

/**
 * Helpers for program web pages.
 */
public class PmoWebUtils {
    
    /*
     * This method accepts a combined hover text string in the form:
     * 
     * "User1 Full Name#@#User1's BC email#@#User1's} phone #@# User2 Full Name#@#User2's BC email#@#User2's} phone"
     *  
     * The delimiter is used to partition the string into the full name section, the email section, and the phone section 
     */
    public static String getHoverTextForProgramManager(PageContext pageContext, String hoverText) {       

        // Null or empty input gives an empty hover text.
        if (hoverText == null || hoverText.length() == 0) {
            return "";
        } else {
            int beginPos = 0;
            int delimLen = PmoWebConstants.PROG_MANAGER_DELIMITER.length();
           
            // parse full names
            int endPos = hoverText.indexOf(PmoWebConstants.PROG_MANAGER_DELIMITER, beginPos);
            // An input that begins with the delimiter has no names, so nothing is shown.
            if (beginPos == endPos) {
                return "";
            }
            // If the delimiter is missing entirely, endPos is -1 and substring throws.
            String fullNames = hoverText.substring(beginPos, endPos);
            beginPos = endPos+delimLen;

            //parse emails
            endPos = hoverText.indexOf(PmoWebConstants.PROG_MANAGER_DELIMITER, beginPos);
            // Needs a second delimiter after the emails; with only one, endPos is -1 and substring
            // throws.
            String emails = hoverText.substring(beginPos, endPos);
            beginPos = endPos+delimLen;

            //parse phones
            String phones = hoverText.substring(beginPos);
            
            // The three parts are handed on with ";" as the separator between users within each
            // part.
            return WebUtils.getHoverTextForMultiUser(fullNames, emails, phones, ";", pageContext);
        }
    }

}
