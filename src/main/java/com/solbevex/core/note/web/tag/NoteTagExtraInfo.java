/*
 * Declares the JSP scripting variables that the note-rendering tag exposes inside its body: the
 * authored date as a Timestamp, the rendered note text as a String and, only when the
 * remainingSizeLimitId attribute is given, the remaining size as an Integer, each named by the
 * matching tag attribute.
 */
package com.solbevex.core.note.web.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Describes a note.
 * 
 * 
 *
 */
public class NoteTagExtraInfo extends TagExtraInfo {
    /**
     * Return information about the scripting variables that should be created for
     * use by this tag.
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        String dateId = data.getAttributeString("dateId");
        String noteTextId = data.getAttributeString("noteTextId");
        String remainingSizeLimitId = data.getAttributeString("remainingSizeLimitId");

        String stringClass = "java.lang.String";
        String timestampClass = "java.sql.Timestamp";


        // The Integer variable is declared only when the page supplies a name for it.
        VariableInfo[] varInfo = (remainingSizeLimitId == null) ? new VariableInfo[] {
            new VariableInfo(dateId, timestampClass, true, VariableInfo.NESTED),
            new VariableInfo(noteTextId, stringClass, true, VariableInfo.NESTED)
        } : new VariableInfo[] {
            new VariableInfo(dateId, timestampClass, true, VariableInfo.NESTED),
            new VariableInfo(noteTextId, stringClass, true, VariableInfo.NESTED),
            new VariableInfo(remainingSizeLimitId, "java.lang.Integer", true, VariableInfo.NESTED)
        };

        return varInfo;
    }
}
