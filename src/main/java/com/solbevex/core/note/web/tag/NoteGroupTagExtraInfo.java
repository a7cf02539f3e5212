package com.solbevex.core.note.web.tag;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class NoteGroupTagExtraInfo extends TagExtraInfo {
    /**
     * Return information about the scripting variables that
     * should be created for use by the action of this tag.
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        // Declares three scripting variables, nested in the tag body: the group List under "id"
        // and two Strings under "authorId" and "contextValueId". These names must match the
        // attributes NoteGroupTag sets.
        String varName = data.getAttributeString("id");
        String varClass = "java.util.List";

        String stringClass = "java.lang.String";


        String authorId = data.getAttributeString("authorId");
        String contextValueId = data.getAttributeString("contextValueId");

        // set the list inside the tag
        VariableInfo[] varInfo = new VariableInfo[] {
            new VariableInfo(authorId, stringClass, true, VariableInfo.NESTED),
            new VariableInfo(contextValueId, stringClass, true, VariableInfo.NESTED),
            new VariableInfo(varName, varClass, true, VariableInfo.NESTED),
        };

        return varInfo;
    }
}
