/*
 * Holds the notes attached to one entity. Each element is a Note that is either a user note
 * (NoteEntry) or a field-change note (FieldChangeNote), and getNoteType() tells them apart.
 * getFilteredNotes builds a new collection of the notes that pass type, author and field-prompt
 * tests. copyNoteCollection builds one whose notes are deep clones with newly issued IDs.
 * generateFilterOptions scans the notes to fill the lists that getAuthorList and
 * getFieldChangeList return, so it must run before those getters. When either new collection is
 * built, any type other than USER_NOTE is cast to FieldChangeNote.
 */
package com.solbevex.core.note.bean;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.TextConstants;
import com.solbevex.ex.util.EXOptionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a collection of Notes for a particular entity
 *
 */
public class NoteCollection extends BizBeanCollection
{
    /**
     * constructor
     */
    public NoteCollection()
    {
    }

    /**
     * @param in
     */
    protected NoteCollection(NoteCollection in)
    {
        super(in);
    }

    /**
     * @see com.solbevex.core.arch.BizBeanCollection#deepClone()
     */
    public Object deepClone()
    {
        return new NoteCollection(this);
    }

    /**
     * Option lists built by generateFilterOptions. They stay null until it runs on a non-empty
     * collection, and each such run replaces them with new lists, so repeated runs add no
     * duplicate options.
     */
    protected List authorList = null;
    protected List fieldChangeList = null;

    /**
     * Seen-sets for generateFilterOptions: each key maps to itself, so a lookup that returns an
     * equal string means that author code or field prompt already has an option.
     */
    protected HashMap authorHash = null;
    protected HashMap fieldChangeHash = null;

    /**
     * Returns a Filtered NoteCollection based on the input values
     * @param showOnlyUserNotes
     * @param noteAuthorID
     * @param field
     * @return NoteCollection
     */
    public NoteCollection getFilteredNotes(String showOnlyUserNotes,
                                           String noteAuthorID,
                                           String field)
    {
        // Filtered Note Collection.
        NoteCollection filteredNotes = new NoteCollection();

        // A note is added only if it passes all three checks below, in order; failing any one
        // skips to the next note.
        for ( Iterator notes = iterator(); notes.hasNext(); )
        {
            Note n = (Note) notes.next();

            String noteType = n.getNoteType();
            boolean check1, check2, check3;
            check1 = check2 = check3 = false;

            // Only the exact value "Y" restricts to user notes; null or any other value lets every
            // type through.
            if ("Y".equals(showOnlyUserNotes))
            {
                check1 = (noteType.equals("USER_NOTE"));
            }
            else
                check1 = true;

            if (!check1)
            {// continue with next note
                continue;
            }

            // A null author ID accepts every author; otherwise the ID must equal, exactly and
            // untrimmed, the string that getCodeAsString gives for the note's author.
            if (noteAuthorID != null)
            {
                check2 = (n.getAuthor().getCodeAsString().equals(noteAuthorID));
            }
            else
                check2 = true;

            if (!check2)
            {// continue with next note
                continue;
            }

            // A null or empty field accepts every note. Any other value accepts only field-change
            // notes whose trimmed prompt equals the trimmed field, so "Status " matches " Status",
            // and a null prompt leaves check3 false. With showOnlyUserNotes "Y", a non-empty field
            // therefore yields an empty collection.
            if ((field == null) || (field.equals("")))
            {
                check3 = true;
            }
            else
            {
                if (!noteType.equals("FIELD_CHANGE_NOTE"))
                {
                    check3 = false;
                }
                else
                {
                    String fieldPrompt = ((FieldChangeNote) n).getColumnPrompt();
                    if (fieldPrompt != null)
                    {
                        fieldPrompt = fieldPrompt.trim();
                        check3 = (fieldPrompt.equals(field.trim()));
                    }
                }
            }

            if (!check3)
            {// continue with next note
                continue;
            }

            // The cast follows the type string: USER_NOTE goes in as NoteEntry and any other type
            // as FieldChangeNote.
            if (noteType.equals("USER_NOTE"))
                filteredNotes.add((NoteEntry) n);
            else
                filteredNotes.add((FieldChangeNote) n);
        }

        return filteredNotes;
    }

    /**
     * Makes a copy of the NoteCollection, giving each note a new ID
     * @param serverCon
     * @return the copied NoteCollection
     * @throws AppException
     */
    public NoteCollection copyNoteCollection(ServerConnectionImpl serverCon)
            throws AppException
    {
        // Each note is replaced by the result of its cloneWithNewID. For NoteEntry, that
        // deep-clones the bean, takes a new ID from BizBean.newId and sets bean state 0 (new). An
        // AppException from this step propagates, and the partly built copy is dropped.
        NoteCollection newNoteCollection = new NoteCollection();
        Iterator existingNoteBeans = this.iterator();

        while (existingNoteBeans.hasNext())
        {
            Note note = (Note) existingNoteBeans.next();
            if (note.getNoteType().equals("USER_NOTE"))
            {
                NoteEntry oldNoteEntry = (NoteEntry) note;
                NoteEntry newNoteEntry = oldNoteEntry.cloneWithNewID(serverCon);
                newNoteCollection.add(newNoteEntry);
            }
            else
            {
                FieldChangeNote oldFCN = (FieldChangeNote) note;
                FieldChangeNote newFCN = oldFCN.cloneWithNewID(serverCon);
                newNoteCollection.add(newFCN);
            }
        }

        return newNoteCollection;
    }

    /**
     * Prints the note count, then each note's fields one per line between dashed separators. User
     * notes show their text, field-change notes show their prompt and old and new visible values,
     * and any other type shows a fixed marker line.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        Iterator it = this.iterator();

        sb.append("\nTotal no of Notes:" + this.size());

        while (it.hasNext())
        {
            Note n = (Note) it.next();

            sb.append("\n------------------------------------------------------");
            if (n.getNoteType().equals("USER_NOTE"))
            {
                NoteEntry ne = (NoteEntry) n;

                sb.append(
                        "\n" + ne.getNoteType() +
                        "\n" + ne.getParentEntityId() +
                        "\n" + ne.getParentEntityPrimaryKey() +
                        "\n" + ne.getAuthor().getCodeAsInteger() +
                        "\n" + ne.getAuthorUserName() +
                        "\n" + ne.getAuthorFullName() +
                        "\n" + ne.getAuthoredDate() +
                        "\n" + ne.getNote()
                );
            } // user_note types
            else
                if (n.getNoteType().equals("FIELD_CHANGE_NOTE"))
            {
                FieldChangeNote fcn = (FieldChangeNote) n;

                sb.append(
                        "\n" + fcn.getNoteType() +
                        "\n" + fcn.getParentEntityId() +
                        "\n" + fcn.getParentEntityPrimaryKey() +
                        "\n" + fcn.getAuthor().getCodeAsInteger() +
                        "\n" + fcn.getAuthorUserName() +
                        "\n" + fcn.getAuthorFullName() +
                        "\n" + fcn.getAuthoredDate() +
                        "\n" + fcn.getColumnPrompt() +
                        "\n" + fcn.getOldVisibleColumnValue() +
                        "\n" + fcn.getNewVisibleColumnValue()
                );
            }
            else
            {
                sb.append("\n UNKNOWN NOTE TYPE.");
            }
            sb.append("\n------------------------------------------------------");
        }

        return sb.toString();
    }

    public List getAuthorList()
    {

        return authorList;
    }


    public List getFieldChangeList()
    {

        return fieldChangeList;
    }


    public void generateFilterOptions()
    {

        // An empty collection returns before anything is reset, so the lists from an earlier call,
        // or null, remain in place.
        if (super.size() <= 0)
        {
            return;
        }

        CodeString author = null;
        authorList = new ArrayList();
        fieldChangeList = new ArrayList();

        authorHash = new HashMap();
        fieldChangeHash = new HashMap();

        // Add for All Option
        EXOptionInfo info = new EXOptionInfo("-1", TextConstants.ALL_CODESTRING.getMeaning(), true);
        authorList.add(info);
        info =new EXOptionInfo("-1", TextConstants.ALL_CODESTRING.getMeaning(), true);
        fieldChangeList.add(info);

        Iterator existingComponents = this.iterator();
        while (existingComponents.hasNext())
        {
            Note note = (Note)existingComponents.next();
            author = note.getAuthor();
            String authorCode = author.getCodeAsString();
            String authorMeaning = author.getMeaning();
            String authorFullName = note.getAuthorFullName();
            String noteType = note.getNoteType();
            // Only the first note for each author code adds an option, labelled with that note's
            // author full name. Later notes with the same code add nothing, even if their full
            // name differs, so notes by codes A, B, A give the options All, A, B.
            if (!authorCode.equals(authorHash.get(authorCode)))
            {
                authorCode = author.getCodeAsString();
                authorMeaning = author.getMeaning();
                info = new EXOptionInfo(authorCode, authorFullName, false);
                authorList.add(info);
                authorHash.put(authorCode, authorCode);
            }

            if ("FIELD_CHANGE_NOTE".equals(noteType))
            {
                String fieldPrompt = ((FieldChangeNote)note).getColumnPrompt();
                // Prompts are compared here without trimming, unlike in getFilteredNotes, so
                // "Status" and "Status " give two options; a note with a null prompt adds none.
                if (fieldPrompt != null && ! fieldPrompt.equals(fieldChangeHash.get(fieldPrompt)))
                {
                    info = new EXOptionInfo(fieldPrompt, fieldPrompt, false);
                    fieldChangeList.add(info);
                    fieldChangeHash.put(fieldPrompt, fieldPrompt);
                }

            }
        }
     }

}
