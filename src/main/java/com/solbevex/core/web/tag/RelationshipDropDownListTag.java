/*
 * Fills a relationship drop-down with the relationships the server reports as available between
 * the source and target entity types, and writes matching JavaScript arrays of relationship names
 * and behavior codes. retrieveOptions loads the relationship capsules and puts the preselected
 * relationship first. It fills the parent's options list along with two parallel lists kept in the
 * same order. buildJSValidationObject then writes those lists as arrays whose indexes follow the
 * drop-down entries. In read-only mode the tag looks up the current code among the options and
 * shows its meaning as text plus a hidden field. retrieveOptions must run before the JavaScript is
 * built, because the arrays come from lists it creates.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.capsule.RefRelationshipCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.EXOptionInfo;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

public class RelationshipDropDownListTag extends DropDownListTag
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.references");

    private int currentRelationship = -1;
    private int sourceEntityType = -1;
    private int targetEntityType = -1;
    private int textAreaRowNum = 4;
    private int textAreaColNum = 40;

    /**
     * Encoded relationship names in the same order as the parent's options, so index i in the
     * generated JavaScript array describes the same entry as the i-th option; the index shifts by
     * one when a blank option is added.
     */
    private List relationshipNames;
    /**
     * Behavior codes of the relationships, filled in step with relationshipNames so both arrays
     * share indexes.
     */
    private List relationshipBehaviorCodes;

    private String descHtmlName     = "RELATIONSHIP_DESCRIPTION";
    private String setDesJSFuncName = "setRelDescription";

    /**
     * Base names for the generated JavaScript globals; each gets a suffix built from the HTML
     * name, so several tags on one page keep separate arrays.
     */
    private final String relNamesJS          = "relNames";
    private final String relDescriptionsJS   = "relDes";
    private final String relBehaviorCodesJS  = "relBehaviorCodes";

    /**
     * Text shown in read-only mode when the current code matches no option; when null or empty,
     * the tag's meaning is used instead.
     */
    private String visibleValue = null;

    /**
     * Rebuilds the option list and the two parallel lists from the server on every call. In
     * summary-task mode (request parameter IS_SUMMARY_TASK equal to true, any case) at most one
     * informational relationship, chosen by target type, can appear. Otherwise the current value
     * is placed first and all other relationships follow in server order. Any exception is logged
     * and not rethrown, so the lists may be left partly filled.
     */
    protected void retrieveOptions()
    {
        try
        {
            HttpSession session = pageContext.getSession();
            ServletRequest req = pageContext.getRequest();
            boolean isSummaryTask = "true".equalsIgnoreCase(req.getParameter("IS_SUMMARY_TASK"));
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
            List relCaps = CLReferencesUtils.getAvailableRelationships(this.sourceEntityType,
                    SessionData.getLogonPacket(session), this.targetEntityType, serverCon).getRefRelVector();

            int selectIndex = -1;
            int arrayLength = relCaps.size();
            // One extra array slot is reserved when a blank first option is wanted; the blank
            // entry is not added to these lists, and generateJSArray prepends an empty string for
            // it.
            if (this.getAddBlankOptionFlag()) arrayLength++;
            CodeString availableRelationships[] = new CodeString[arrayLength];
            relationshipNames         = new Vector(arrayLength);
            relationshipBehaviorCodes = new Vector(arrayLength);

            // Clearing the parent's existing list drops options from an earlier call, so repeated
            // rendering does not duplicate entries.
            if (super.options == null)
            {
                super.options = new Vector();
            }
            else
            {
                super.options.clear();
            }

            CodeString validCS = null;
            // In summary-task mode the preselected relationship is fixed by the target entity
            // type; any other target type leaves validCS null, so no option is added at all.
            if (isSummaryTask)
            {
                switch(this.targetEntityType)
                {
                    case 6:  //Project
                        validCS = new CodeString("INFORMATIONAL", DBConstants.REF_TASK_RELATED_TO_PROJECT);
                        break;

                    case 1:  //Package
                        validCS = new CodeString("INFORMATIONAL", DBConstants.REF_TASK_RELATED_TO_PKG);
                        break;

                    case 20: //Request
                        validCS = new CodeString("INFORMATIONAL", DBConstants.REF_TASK_RELATED_TO_REQUEST);
                        break;

                    case 59: //Task
                        validCS = new CodeString("INFORMATIONAL", DBConstants.REF_TASK_RELATED_TO_TASK);
                        break;

                    case 67: //Program
                        validCS = new CodeString("INFORMATIONAL", DBConstants.REF_TASK_RELATED_TO_PROGRAM);
                        break;

                    case 38: //Release
                        validCS = new CodeString("INFORMATIONAL", DBConstants.REF_TASK_RELATED_TO_RELEASE);
                        break;

                    default:
                        break;
                }
            }
            else
            {
                // Outside summary-task mode the tag's current value decides which relationship
                // goes first.
                validCS = this.getCodeStringValue();
            }

            // Finds the first relationship whose code equals validCS, makes it the tag's value and
            // adds it as the first option. Example: relationships A, B, C with validCS matching B
            // give selectIndex 1 and options B, A, C outside summary mode, or only B in summary
            // mode.
            for (int i = 0; i < relCaps.size(); i++)
            {
                RefRelationshipCapsule relCap = (RefRelationshipCapsule) relCaps.get(i);
                availableRelationships[i] = (CodeString)relCap.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID);

                if (validCS != null && validCS.getCodeAsString().equals(availableRelationships[i].getCodeAsString()))
                {
                    this.setValue( new CodeString(availableRelationships[i].getMeaning(),
                                                  availableRelationships[i].getCodeAsString()));
                    selectIndex = i;
                    availableRelationships[0] = (CodeString)relCap.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID);
                    relationshipNames.add(((CodeString)relCap.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID)).encode());
                    relationshipBehaviorCodes.add(relCap.getFieldAt(RefRelationshipCapsule.REL_BEHAVIOR_CODE));

                    // populate the super Options
                    CodeString cs = availableRelationships[0];
                    EXOptionInfo eoi = new EXOptionInfo(cs.getCodeAsString(), cs.getMeaning(), false);
                    super.options.add(eoi);
                    break;
                }
            }

            // Adds every other relationship in server order, skipping the one already placed
            // first; when nothing matched, selectIndex stays -1 and all are added.
            if(!isSummaryTask)
            {
                for (int j = 0; j < relCaps.size(); j++)
                {
                    if (j != selectIndex)
                    {
                        RefRelationshipCapsule relCap = (RefRelationshipCapsule) relCaps.get(j);
                        availableRelationships[j] = (CodeString)relCap.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID);
                        relationshipNames.add(((CodeString)relCap.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID)).encode());
                        relationshipBehaviorCodes.add(relCap.getFieldAt(RefRelationshipCapsule.REL_BEHAVIOR_CODE));

                        // populate the super Options
                        CodeString cs = availableRelationships[j];
                        EXOptionInfo eoi = new EXOptionInfo(cs.getCodeAsString(), cs.getMeaning(), false);
                        super.options.add(eoi);
                    }
                }
            }
            // Reapplies the blank-option setting to the parent; generateJSArray reads the same
            // flag, so the rendered list and the arrays agree on whether index 0 is blank.
            super.setAddBlankOptionFlag(this.getAddBlankOptionFlag());
        }
        catch(Exception e)
        {
            logger.log( LogLevel.ERROR, e );
        }
    }

    /**
     * Emits the two arrays and a getRelationshipBehaviorCode function, all suffixed with For plus
     * the HTML name, then appends the parent's validation script. Example: HTML name REL gives
     * arrays relNamesForREL and relBehaviorCodesForREL, and a function
     * getRelationshipBehaviorCodeForREL(index) returning relBehaviorCodesForREL[index].
     */
    public String buildJSValidationObject()
    {
        StringBuffer js = new StringBuffer(1000);
        String uniqueName = new StringBuffer().append("For").append(this.getHtmlName()).toString();
        String uniqueRelNamesJS = new StringBuffer().append(this.relNamesJS).append(uniqueName).toString();
        String uniqueRelDescriptionsJS = new StringBuffer().append(this.relDescriptionsJS).append(uniqueName).toString();
        String uniqueRelBehaviorCodesJS = new StringBuffer().append(this.relBehaviorCodesJS).append(uniqueName).toString();
        String uniqueSetDesJSFuncName = new StringBuffer().append(this.setDesJSFuncName).append(uniqueName).toString();
        boolean hasOptionsAlready = false;

        js.append( this.generateJSArray( uniqueRelNamesJS, this.relationshipNames ) );
        js.append( this.generateJSArray( uniqueRelBehaviorCodesJS, this.relationshipBehaviorCodes ) );

        js.append( "\n" );
        js.append( "function getRelationshipBehaviorCode" );
        js.append( uniqueName );
        js.append( "(index) {\n" );
        js.append( new StringBuffer().append( "  return " ).append( uniqueRelBehaviorCodesJS  ).append( "[index];\n" ).toString() );
        js.append( "}\n" );

        js.append( super.buildJSValidationObject() );
        return js.toString();
    }

    /**
     * Writes a JavaScript statement assigning a new array of the list's values, each placed
     * between double quotes as given; when the blank option is on, an empty string comes first.
     * Example: blank on with elements x and y gives name=new Array("","x","y"); and blank off
     * gives name=new Array("x","y");.
     */
    private String generateJSArray( String name, List elements )
    {
        StringBuffer js = new StringBuffer( name );
        boolean hasOptionsAlready = false;

        js.append("=new Array(");
        if (this.getAddBlankOptionFlag())
        {
            js.append("\"\"");
            hasOptionsAlready = true;
        }

        for( int i=0; i < elements.size(); i++ )
        {
            // A comma goes before every element except the first one written, and that first one
            // is the blank entry when present.
            if( hasOptionsAlready || i > 0 )
            {
                js.append(",");
            }
            js.append(new StringBuffer().append("\"").append( elements.get( i ) ).append("\"").toString());
        }

        js.append(");\n");
        return js.toString();
    }

    /**
     * Wraps the parent's editable markup in a one-cell table inside a field-value span.
     */
    public void buildComponent(JspWriter out) throws IOException
    {
        out.print("<table cellpadding='0' border='0' cellspacing='0' >");
        out.print("<tr><td><span class=field-value>");

        super.buildComponent(out);

        out.print("</span>");

        out.println("</td></tr></table>");
    }

    /**
     * Read-only rendering. With a non-empty meaning, options are reloaded and searched from the
     * end for one whose code equals the current code; a match shows that option's meaning and
     * writes a hidden field with its meaning and code. With no match or an empty meaning, the
     * visible value (or the meaning when none is set) is HTML-escaped and shown, and the current
     * code string goes into the hidden field.
     */
    public void buildNoneditableComponent(JspWriter out) throws IOException
    {
        boolean found = false;
        if (!getMeaning().equals("")) {
            this.retrieveOptions();
            for (int i = super.options.size()-1; i >= 0; i--)
            {
                // Build a span if not editable.
                EXOptionInfo cur = (EXOptionInfo) super.options.get(i);
                if (cur.code() != null && cur.code().equals(getCode()))
                {
                    buildSpan(out, cur.meaning());
                    HiddenFieldTag.buildHiddenComponent(getHtmlName(),
                                                        new CodeString(cur.meaning(), cur.code()), out);
                    found = true;
                    break;
                }
            }
        }

        if (!found)
        {
            if (visibleValue == null || visibleValue.equals(""))
                visibleValue = getMeaning();
            visibleValue = WebUtils.escapeForHTML(visibleValue);

            buildSpan(out, visibleValue);
            HiddenFieldTag.buildHiddenComponent(getHtmlName(), getCodeStringValue(), out);
        }
    }

    public void setSourceEntityType(int sourceType)
    {
        this.sourceEntityType = sourceType;
    }

    public int getSourceEntityType()
    {
        return this.sourceEntityType;
    }

    public void setTargetEntityType(int targetType)
    {
        this.targetEntityType = targetType;
    }

    public int getTargetEntityType()
    {
        return this.targetEntityType;
    }

    public void setTextAreaRowNum(int row)
    {
        this.textAreaRowNum = row;
    }

    public int getTextAreaRowNum()
    {
        return this.textAreaRowNum;
    }

    public void setVisibleValue(String v)
    {
        visibleValue = v;
    }

    public String getVisibleValue()
    {
        return visibleValue;
    }

}
