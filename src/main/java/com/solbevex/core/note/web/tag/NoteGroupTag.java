package com.solbevex.core.note.web.tag;

import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.web.util.WebUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

//--------------------------------------------------------------------------------
/**
 * Iterates over grouped notes.
 * 
 * 
 *
 */
//--------------------------------------------------------------------------------

public class NoteGroupTag extends TagSupport {
    private String authorId;
    private String contextValueId;
    private String id;
    /**
     * When false every note forms its own group of one; when true, adjacent notes by the same
     * author on the same context merge.
     */
    private boolean hasGrouping = false;

    /**
     * the notes to iterate over
     */
    private NoteCollection noteCollection;

    /**
     * indicator of our position in the list of notes
     */
    private int index = 0;

    /**
     * flag whether this note has a size limit
     */
    private boolean hasSizeLimit = false;

    /**
     * the size limit for this note - if there is a size limit and it's null, nothing is rendered.
     */
    private Integer sizeLimit;

    /**
     * the name of the author that wrote the notes
     */
    private String groupAuthorFullName = "";

    /**
     * the context (field) that the user is commenting on
     */
    private String groupContextVisibleValue = "";

    /**
     * injects a note collection to iterate over
     * 
     * @param noteCol
     */
    public void setNoteCollection(NoteCollection noteCol) {
        this.noteCollection = noteCol;
    }

    /**
     * injects indicator if notes are to be grouped
     * 
     * @param grouping
     */
    public void setHasGrouping(boolean grouping) {
        this.hasGrouping = grouping;
    }

    /**
     * injects whether this note has a size limit
     * 
     * @param sizeLimited
     */
    public void setHasSizeLimit(boolean sizeLimited) {
        this.hasSizeLimit = sizeLimited;
    }

    /**
     * id of the list of notes in this group
     * 
     * @param id
     */
    public void setId(String id) { this.id = id; }

    /**
     * the Id of the author name
     * 
     * @param id
     */
    public void setAuthorId(String id) { this.authorId = id; }

    /**
     * the id holding the value of the GroupContext of the note group
     * 
     * @param id
     */
    public void setContextValueId(String id) { this.contextValueId = id; }

    /**
     * the size limit for the notes
     * 
     * @param limit
     */
    public void setSizeLimit(Integer limit) { this.sizeLimit = limit; }

    /**
     * Starts the iterations, if there are notes in the collection to iterate over,
     * resetting the index to the first note.
     */
    public int doStartTag() throws JspException {

        // An empty or absent collection renders nothing and never calls getNextNoteGroup.
        if (noteCollection == null || noteCollection.size() <= 0)              {
            return SKIP_BODY;
        }

        // if sizeLimit is 0 or less, don't iterate
        if (hasSizeLimit && (sizeLimit == null || sizeLimit.intValue() <= 0)) {
            return SKIP_BODY;
        }

        // Resets the cursor so a reused tag instance starts again from the first note.
        index = 0;

        List noteGroup = getNextNoteGroup();

        if (noteGroup == null) {
            return SKIP_BODY;
        }

        // The group list, author label and context label are published as page attributes under
        // the names given as id, authorId and contextValueId.
        pageContext.setAttribute(id, noteGroup);
        pageContext.setAttribute(authorId, groupAuthorFullName);
        pageContext.setAttribute(contextValueId, groupContextVisibleValue);

        return EVAL_BODY_INCLUDE;
    }

    /**
     * Moves on to the next note group, gets called by the target iterator + body
     *
     * @return the next set of notes to display.
     */
    public int doAfterBody() throws JspException {
        List noteGroup = getNextNoteGroup();

        if (noteGroup == null) {
            return SKIP_BODY;
        }

        pageContext.setAttribute(id, noteGroup);
        pageContext.setAttribute(authorId, groupAuthorFullName);
        pageContext.setAttribute(contextValueId, groupContextVisibleValue);

        // Literal 2 is EVAL_BODY_AGAIN, so the body repeats until no group is left.
        return 2;
    }

    /**
     * Returns the next group of notes for this controller-handler
     *
     * @return the notes of the next group, or null if there are none left
     */
    private List getNextNoteGroup() {

        if (noteCollection == null || noteCollection.size() == 0) {
            return null;
        }

        if (index >= noteCollection.size()) {
            return null;
        }

        List noteGroup = new ArrayList();

        Note firstNote = (Note)noteCollection.get(index);
        noteGroup.add(firstNote);

        String firstAuthorUserName = firstNote.getAuthorUserName();

        String firstContextValue = firstNote.getNoteContextValue();

        // Label is "Full Name (username)", with both parts HTML escaped, for example "Ann Lee
        // (alee)".
        groupAuthorFullName = new StringBuffer()
            .append(WebUtils.escapeAndFormatForHTML(firstNote.getAuthorFullName()))
            .append(" (")
            .append(WebUtils.escapeAndFormatForHTML(firstAuthorUserName))
            .append(")").toString();

        groupContextVisibleValue = WebUtils.escapeAndFormatForHTML(firstNote.getNoteContextVisibleValue());

        //
        // if the notes aren't grouped then just return the first note
        //
        if (!hasGrouping) {
            // Without grouping the cursor moves on by exactly one note.
            index++;
            return noteGroup;
        }

        // A null context counts as empty so that two notes with no context still group together.
        if (firstContextValue == null) {
            firstContextValue = "";
        }

        int startIndex = index + 1;

        // Only consecutive notes merge; a note that matches the group again after a different one
        // starts a new group. The collection is expected to be sorted by author and context.
        for (int i = startIndex; i < noteCollection.size(); i++) {
            Note note = (Note)noteCollection.get(i);

            String newAuthorUserName = ((Note)noteCollection.get(i)).getAuthorUserName();
            String newContextValue = ((Note)noteCollection.get(i)).getNoteContextValue();

            if (newContextValue == null) {
                newContextValue = "";
            }

            // if the next note in the collection is from the same group then
            // add the note to the existing group - otherwise, return the group
            if (firstAuthorUserName.equals(newAuthorUserName) &&
                firstContextValue.equals(newContextValue)) {
                // index ends on the last note added, and the increment below moves it past the
                // group; notes 0..2 matching make index 3.
                index = i;
                noteGroup.add(note);
            } else {
                break;
            }
        }

        index++;

        return noteGroup;
    }
}
