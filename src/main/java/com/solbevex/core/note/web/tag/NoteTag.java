package com.solbevex.core.note.web.tag;

import com.solbevex.core.note.bean.FieldChangeNote;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.note.util.NoteConstants;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;

import java.sql.Timestamp;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

//----------------------------------------------------------------------------------
/**
 * Renders a note.
 * 
 * 
 *
 */
//----------------------------------------------------------------------------------
public class NoteTag extends TagSupport {
    private String dateId;
    private String noteTextId;
    private Note noteData;
    private Integer sizeLimit;
    private String remainingSizeLimitId = null;
    private boolean hasSizeLimit = false;
    /**
     * Default CSS classes, indexed by CHANGE, CHANGE_BOLD and CHANGE_BOLD_ITALIC; an array passed
     * to setNoteStyles needs at least three entries.
     */
    private String[] noteStyles = { "notechange", "notechangebold", "notechangebolditalic" };

    private static final int CHANGE = 0;
    private static final int CHANGE_BOLD = 1;
    private static final int CHANGE_BOLD_ITALIC = 2;

    /**
     * Injects the note data.
     * 
     * @param note
     */
    public void setNoteData(Note note) { this.noteData = note; }

    /**
     * Sets the size limit amount.
     * 
     * @param limit
     */
    public void setSizeLimit(Integer limit) { this.sizeLimit = limit; }

    /**
     * Sets the date id.
     * 
     * @param id
     */
    public void setDateId(String id) { this.dateId = id; }

    /**
     * Injects the note text id.
     * 
     * @param id
     */
    public void setNoteTextId(String id) { this.noteTextId = id; }

    /**
     * Sets the id of the remaining size limit.
     * 
     * @param limit
     */
    public void setRemainingSizeLimitId(String limit) { this.remainingSizeLimitId = limit; }

    /**
     * Injects hasSize limit.
     * 
     * @param sizeLimited
     */
    public void setHasSizeLimit(boolean sizeLimited) { this.hasSizeLimit = sizeLimited; }

    /**
     * Sets the array of note styles.
     * 
     * @param styles
     */
    public void setNoteStyles(String[] styles) {
        // A null array keeps the default styles.
        if (styles != null) {
            this.noteStyles = styles;
        }
    }

    /**
     * Processes the start tag of the body.
     */
    public int doStartTag() throws JspException {
        if (noteData == null) {
            return SKIP_BODY;
        }

        // if sizeLimit is 0 or less, don't iterate
        if (sizeLimit != null && hasSizeLimit && sizeLimit <= 0) {
            return SKIP_BODY;
        }

        // to decrement the size remaining
        int noteSize = 0;
        int remainingSize = 0;

        Timestamp noteDate = noteData.getAuthoredDate();

        String noteType = noteData.getNoteType();

        String noteText = null;

        // get the size of the remaining space for the note
        int sizeLimitValue = 0;
        if (sizeLimit != null) {
            sizeLimitValue = sizeLimit.intValue();
        }

        if (noteType.equals(NoteConstants.USER_NOTE)) {
            String userNote = ((NoteEntry)this.noteData).getNote();

            if (userNote != null) {
                noteSize = userNote.length();

                if (hasSizeLimit && sizeLimit != null && sizeLimitValue < noteSize) {
                    // Keeps limit minus 1 characters and appends "...", so with a limit of 10 a
                    // 15-character note becomes 9 characters plus "...". noteSize still counts the
                    // full, untruncated length.
                    userNote = userNote.substring(0, sizeLimitValue - 1);

                    userNote = new StringBuffer().append(userNote)
                        .append("...").toString();
                }
            }

            // breaks long words in the note with a newline character; the code that
            // formats for HTML replaces it w/ a line break character sequence.
            userNote = ExpressUtils
                    .insertSpacesIntoLongWords(userNote, "\n", NoteConstants.NOTE_BREAK_LENGTH);

            // format the note for HTML
            noteText = WebUtils.escapeAndFormatForHTML(userNote);
        } else {
            StringBuffer sb = new StringBuffer();
            // Every note type other than USER_NOTE is cast to FieldChangeNote.
            FieldChangeNote fn = (FieldChangeNote)this.noteData;

            sb.append(new StringBuffer().append("<span class='").append(
                    noteStyles[CHANGE_BOLD]).append("'>").toString());

            sb.append(WebUtils.escapeAndFormatForHTML(fn.getColumnPrompt()));
            sb.append("</span>");

            String oldValue = fn.getOldVisibleColumnValue();
            String newValue = fn.getNewVisibleColumnValue();

            // An empty new value is shown as the localized blank text, and that text's length then
            // counts toward noteSize.
            if (newValue == null || newValue.length() <= 0) {
                newValue = ResourceUtil.getValue("KNTA_Resources", "BLANK_VALUE.TXT");
            }

            // With an old value the text reads "prompt changed from old to new", or "prompt
            // changed to new" when the old value exceeds FIELD_NOTE_FROM_FIELD_LIMIT. Without an
            // old value it reads "prompt set to new".
            if (oldValue != null && oldValue.length() > 0) {
                // length check
                if (oldValue.length() <= NoteConstants.FIELD_NOTE_FROM_FIELD_LIMIT) {
                    sb.append(new StringBuffer().append("<span class='").append(
                            noteStyles[0]).append("'>").toString());

                    sb.append(new StringBuffer()
                        .append(" ")
                        .append(
                                ResourceUtil.getValue("KNTA_Resources", "CHANGED_FROM.TXT"))
                        .append(" ").toString());

                    sb.append("</span>");

                    sb.append(new StringBuffer().append("<span class='").append(
                            noteStyles[2]).append("'>").toString());

                    // old
                    sb.append(WebUtils.escapeAndFormatForHTML(oldValue));

                    sb.append("</span>");
                } else {
                    sb.append(new StringBuffer().append("<span class='").append(
                            noteStyles[0]).append("'>").toString());

                    sb.append(new StringBuffer()
                        .append(" ")
                        .append(ResourceUtil.getValue("KNTA_Resources", "CHANGED.TXT"))
                        .append(" ").toString());

                    sb.append("</span>");
                }

                sb.append(new StringBuffer().append("<span class='").append(
                        noteStyles[0]).append("'>").toString());

                sb.append(new StringBuffer()
                    .append(" ")
                    .append(ResourceUtil.getValue("KNTA_Resources", "TO.TXT"))
                    .append(" ").toString());

                sb.append("</span>");

                sb.append(new StringBuffer().append("<span class='").append(
                        noteStyles[2]).append("'>").toString());

                // new
                sb.append(WebUtils.escapeAndFormatForHTML(newValue));

                sb.append("</span>");

                // Counts the raw lengths of the old and new values, including an old value that
                // was too long to be shown.
                noteSize = oldValue.length() + newValue.length();
            } else {
                sb.append(new StringBuffer().append("<span class='").append(
                        noteStyles[0]).append("'>").toString());

                sb.append(new StringBuffer()
                    .append(" ")
                    .append(ResourceUtil.getValue("KNTA_Resources", "SET_TO.TXT"))
                    .append(" ").toString());

                sb.append("</span>");

                sb.append(new StringBuffer().append("<span class='").append(
                        noteStyles[2]).append("'>").toString());

                // This branch uses escapeForHTML rather than escapeAndFormatForHTML, so the new
                // value is escaped without the extra formatting step.
                sb.append(WebUtils.escapeForHTML(newValue));

                sb.append("</span>");

                noteSize = newValue.length();
            }

            noteText = sb.toString();
        }

        pageContext.setAttribute(dateId, noteDate);
        pageContext.setAttribute(noteTextId, noteText);

        // only publish the remaining size if the note has a size limit and
        // a jsp var name to hold it
        if (hasSizeLimit && remainingSizeLimitId != null && sizeLimit != null) {
            // if the limit is greater than 0, decrement it by the note size,
            // never going below 0
            if (sizeLimitValue > 0) {
                // For example, a limit of 2500 and a note of 400 characters gives 2100; a note
                // that reaches or exceeds the limit gives 0. A limit of 0 or less also yields 0.
                remainingSize = sizeLimitValue - noteSize;

                if (remainingSize <= 0) {
                    remainingSize = 0;
                }
            }

            pageContext.setAttribute(remainingSizeLimitId, new Integer(remainingSize));
        }

        return EVAL_BODY_INCLUDE;
    }

    /**
     * Does not repeat the body.
     */
    public int doAfterBody() throws JspException {
        return SKIP_BODY;
    }
}
