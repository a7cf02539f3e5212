package com.solbevex.core.web.tag;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspWriter;

/**
 * Creates a field that displays a given value and then displays a hover
 * element over that value when the mouse is over the value.  The hover
 * text defaults to the display value when no hover string is given and
 * the display value had to be shortened.
 * <P>An example of this tag would be:
 *
 * <blockquote><code><pre>
 * &lt;HOVER DISPLAY=&quot;xyz&quot; HOVER=&quot;xyz xyz xyz xyz xyz&quot;&gt;&lt;/HOVER&gt;
 *  </pre></code></blockquote>
 */
public final class HoverTag extends BaseTag {

    protected static String JAVASCRIPT_COMPONENT_NAME = "Hover";
    private static final int MAX_CONTINUOUS_STRING_LENGTH = 50;

    private String displayString = null;
    private String hoverString = null;
    private String hyperLink = null;

    private int truncateLength = 0;
    private int displayRows = 1;

    private static int hoverCounter = 0;

    public void buildComponent(JspWriter out) throws IOException {
        // An empty or null display string renders a non-breaking space, so the table cell keeps
        // its shape.
        if (displayString == null || "".equals(displayString)) {
            out.print("&nbsp;");
            return;
        }

        boolean hyperLinkFlag = false;
        String hrefText = "";

        if (hyperLink != null) {
            hyperLinkFlag = true;
            hrefText = hyperLink;
        }
        else
            hrefText = "#";

        String hoverText = displayString;
        String displayText = displayString;

        boolean needsHover = false;

        if (hoverString != null && !hoverString.equals("")) {
            needsHover = true;
            hoverText = hoverString;
            // With an explicit hover string the display text is escaped but never shortened.
            displayText = WebUtils.escapeAndFormatForHTML(displayText);
        } else {
            // Calculate the display text if the display string length is greater than the truncate length
            int displayLength = displayString.length();
            // A truncate length of zero or less turns shortening off.
            if (displayLength > truncateLength && truncateLength > 0) {

                if (displayRows <= 1) {
                    // single row: clip the text
                    needsHover = true;
                    hoverText = displayString;
                    displayText = WebUtils.escapeAndFormatForHTML(WebUtils.truncateString(displayString, truncateLength));
                }

                else {
                    // several rows: wrap the text with line breaks

                    boolean[] needsHoverValue = new boolean[1];
                    // The one-element array carries back whether the wrapped text lost anything
                    // and so needs a hover.
                    displayText = wrapHTMLTextWithBreaks(displayString, truncateLength, displayRows, needsHoverValue);
                    needsHover = needsHoverValue[0];
                }

            } else {
                displayText = WebUtils.escapeAndFormatForHTML(displayText);
            }
        }

        if (!hyperLinkFlag && !needsHover) {
            out.print(displayText);
            return;
        } else if (hyperLinkFlag && !needsHover) {
            out.print("<a href=\"" + hrefText + "\" class=" + cssClass + " >" + displayText + "</a>");
            return;
        }

        // The shared counter gives each hover cell an id within a page; modulo 32000 keeps the ids
        // from growing without bound, and ids repeat once the counter wraps.
        long hoverUniqueId = hoverCounter++ % 32000;

        out.print("<div style=\"position:absolute\" id=\"HoverCell");
        out.print(hoverUniqueId);
        out.print("\">&nbsp;</div>");

        out.print("<a ");

        if (!hyperLinkFlag) {
            // Without a link the anchor has no href and its click returns false, so it serves only
            // to show the hover.
            out.print("class=\"" + cssClass + " hidden-link \" ");
        } else {
            out.print("href=\"" + hrefText + "\" ");
            out.print("class=\"" + cssClass + "\" ");
        }

        out.print("OnMouseOver=\"window.status='';");
        out.print("showHoverText('");

        // The hover text is wrapped at 50 characters so a long unbroken string cannot stretch the
        // hover box.
        out.print(WebUtils.escapeForHover(StringUtils.wrapText(hoverText, MAX_CONTINUOUS_STRING_LENGTH)));

        out.print("',25,15,'HoverCell");
        out.print(hoverUniqueId);
        out.print("');return true;\" OnMouseOut=\"hideHoverText();\" OnClick=\"window.status='';");

        if (!hyperLinkFlag)
            out.print("return false;\"> ");
        else
            out.print("return true;\"> ");

        out.print(displayText);

        out.print("</a>");
    }

    /**
     * Splits the text into at most maxRows lines of at most maxLength characters,
     * joined by HTML line breaks.  needsHover[0] is set when the text did not fit.
     */
    public static String wrapHTMLTextWithBreaks(String text, int maxLength, int maxRows, boolean[] needsHover) {

        StringBuffer[] lines = new StringBuffer[maxRows];

        // The delimiters are returned as tokens, so spaces and punctuation are kept and lines can
        // break at them.
        StringTokenizer tokens = new StringTokenizer(text, " :;()[]*+-=@#$%^&*\\/<>\n", true);

        String overFlow = null;
        int i = 0;
        int lastUsedIndex = 0;

        while ((tokens.hasMoreTokens() || overFlow != null) && i < maxRows) {
            if (lines[i] == null) {
                lines[i] = new StringBuffer(maxLength);
                lastUsedIndex = i;
            }

            String token = (overFlow != null) ? overFlow : tokens.nextToken();

            int tokenLength = token.length();
            int currentLength = lines[i].length();

            // A token that would overflow a line goes to the next one; on the last row it is
            // appended anyway and marked as overflow, which ends the loop and causes truncation.
            if (currentLength + tokenLength > maxLength) {
                if (i == maxRows - 1) {

                    lines[i].append(token);
                    overFlow = token;

                }
                // Case where the current token won't fit on this line
                else {

                    // A token longer than a whole line is split when it starts an empty line; for
                    // example, with maxLength 5, "abcdefgh" gives "abcde" and carries "fgh" to the
                    // next row.
                    if (currentLength == 0) {
                        lines[i].append(token.substring(0, maxLength));
                        overFlow = token.substring(maxLength);
                    }
                    else
                        overFlow = token;
                }

                i++;
            } else {
                // A space is dropped at the start of a line so wrapped lines do not begin with a
                // blank.
                if (currentLength != 0 || !" ".equals(token)) lines[i].append(token);

                overFlow = null;
            }

        } // end while

        // Text left over after the last row causes that row to be truncated to maxLength, and a
        // hover is needed to show the whole text.
        if (tokens.hasMoreTokens() || overFlow != null) {
            lines[maxRows - 1] = new StringBuffer(WebUtils.truncateString(lines[maxRows - 1].toString(), maxLength));
            needsHover[0] = true;
        } else {
            needsHover[0] = false;
        }

        StringBuffer output = new StringBuffer(maxLength * (maxRows + 1));

        // Only the rows that were started are written, joined by line breaks, with no break after
        // the last one.
        for (int j = 0; j < lastUsedIndex; j++) {
            output.append(WebUtils.escapeAndFormatForHTML(lines[j].toString()));
            output.append("<BR>\n");
        }

        output.append(WebUtils.escapeAndFormatForHTML(lines[lastUsedIndex].toString()));

        return output.toString();
    }

    /**
     * The DISPLAY attribute is the string that is always
     * displayed for the hover tag.
     * @param str A string Hover Tag.
     */
    public void setDisplayString(String str) {
        displayString = str;
    }

    public void setHoverString(String str) {
        hoverString = str;
    }

    /**
     * The HYPERLINK attribute DISPLAY STRING is displayed
     * as HTML link
     *
     * @param  link  A HTTP link to go on clicking the display string
     */
    public void setHyperLink(String link) {
        this.hyperLink = link;
    }

    /**
     * Same as setDisplayString(String), taking the string form
     * of the given codestring.
     * @param code A codestring object holding the displayed value.
     */
    public void setDisplayString(CodeString code) {
        // A null codestring clears the display, so the tag renders a non-breaking space.
        if (code == null) {
            displayString = null;
        } else
            displayString = code.toString();
    }

    public String getDisplayString() {
        return displayString;
    }

    public void setTruncateLength(int length) {
        this.truncateLength = length;
    }

    public void setDisplayRows(int rows) {
        this.displayRows = rows;
    }

    public int getTruncateLength() {
        return this.truncateLength;
    }

    public String buildJSValidationObject() {
        return null;
    }

    public String buildJSValidationCall() {
        return null;
    }
}
