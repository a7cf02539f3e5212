/*
 * Renders single tags on a TestPageContext and checks the HTML written to its buffer and the
 * request attributes left for the enclosing form. The form name comes from the
 * FormTag.CURRENT_FORM_NAME request attribute, which the tests set by hand where a form tag would
 * set it while rendering. The drop-down tests show how each field adds a script object to
 * jsValidationObjects and a validate call to jsValidateFunction. A read-only field adds only a
 * hidden-field object. The last tests cover radio checking, form-name lookup and a hidden entity
 * field.
 */
package com.solbevex.core.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.note.web.tag.NoteTag;
import com.solbevex.core.util.CodeString;
import com.solbevex.ex.util.EXOptionInfo;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

public class FieldTagTest {

    @Test
    public void aHoverTagWritesItsTextIntoThePage() throws Exception {
        TestPageContext page = new TestPageContext();
        HoverTag tag = new HoverTag();
        tag.setPageContext(page);
        // The angle brackets in the text must come out as &lt; and &gt;, while the link and the
        // class are written as given, with the class left unquoted.
        tag.setDisplayString("Budget <2009>");
        tag.setHyperLink("../cst/Budget.jsp?BUDGET_ID=1");
        tag.setCssClass("field-value");
        // The tag writes everything at its start and has no body, and its end lets the rest of the
        // page run.
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
        assertEquals("<a href=\"../cst/Budget.jsp?BUDGET_ID=1\" class=field-value >Budget &lt;2009&gt;</a>",
            page.written.toString());
    }

    /**
     * There are two options with codes "1" and "2" whose meanings are Low and High.
     */
    private static List options() {
        List options = new ArrayList();
        options.add(new EXOptionInfo("1", "Low", false));
        options.add(new EXOptionInfo("2", "High", false));
        return options;
    }

    @Test
    public void aNoteWithASizeLimitFlagButNoLimitIsShownWhole() throws Exception {
        TestPageContext page = new TestPageContext();
        NoteEntry note = new NoteEntry();
        note.setNote("Budget approved");
        NoteTag tag = new NoteTag();
        tag.setPageContext(page);
        tag.setNoteData(note);
        tag.setDateId("noteDate");
        tag.setNoteTextId("noteText");
        // The flag is on but no limit is set, so the whole text reaches the page attribute named
        // by setNoteTextId.
        tag.setHasSizeLimit(true);
        // EVAL_BODY_INCLUDE lets the tag's body read the note text from that attribute.
        assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
        assertEquals("Budget approved", page.getAttribute("noteText"));
    }

    @Test
    public void aDropDownListSelectsItsValueAndRegistersItsScriptInTheForm() throws Exception {
        TestPageContext page = new TestPageContext();
        page.request.attributes.put(FormTag.CURRENT_FORM_NAME, "F1");
        DropDownListTag tag = new DropDownListTag();
        tag.setPageContext(page);
        tag.setHtmlName("PRIORITY");
        tag.setPrompt("Priority");
        tag.setListValues(options());
        // The CodeString takes its meaning first and its code second; code "2" matches the option
        // value "2", so High is marked selected.
        tag.setValue(new CodeString("High", "2"));
        tag.doStartTag();

        String html = page.written.toString();
        assertTrue(html, html.startsWith("<select name=\"PRIORITY\""));
        // An empty option is written before the listed ones.
        assertTrue(html, html.indexOf("<option value=\"\"></option>") > 0);
        assertTrue(html, html.indexOf("<option value=\"2\" selected>High</option>") > 0);
        assertTrue(html, html.indexOf("<option value=\"1\">Low</option>") > 0);
        // the enclosing form writes these at its end
        StringBuffer objects = (StringBuffer) page.request.attributes.get("jsValidationObjects");
        // The object is keyed by form and field name, built from the prompt and the form element,
        // and placed in a buffer that the form writes at its end.
        assertTrue(objects.toString(), objects.toString().startsWith("F1['PRIORITY']=new DropDownList('Priority', document.F1.PRIORITY, false"));
        // With one field, the validate expression is a single parenthesised call.
        assertEquals("(F1.PRIORITY.validate())", page.request.attributes.get("jsValidateFunction").toString());
    }

    @Test
    public void theValidateCallsOfTheFieldsOfAFormAreChained() throws Exception {
        TestPageContext page = new TestPageContext();
        page.request.attributes.put(FormTag.CURRENT_FORM_NAME, "F1");
        // With two fields, the calls are joined by " &&\n" in the order the tags render, so the
        // form checks all of them as one condition.
        String[] names = { "A", "B" };
        for (int i = 0; i < names.length; i++) {
            DropDownListTag tag = new DropDownListTag();
            tag.setPageContext(page);
            tag.setHtmlName(names[i]);
            tag.setListValues(options());
            tag.doStartTag();
        }
        assertEquals("(F1.A.validate()) &&\n(F1.B.validate())", page.request.attributes.get("jsValidateFunction").toString());
    }

    @Test
    public void aFieldNotEditedShowsItsMeaningAndKeepsItsValueHidden() throws Exception {
        TestPageContext page = new TestPageContext();
        page.request.attributes.put(FormTag.CURRENT_FORM_NAME, "F1");
        DropDownListTag tag = new DropDownListTag();
        tag.setPageContext(page);
        tag.setHtmlName("PRIORITY");
        // A field that is not editable is written as a span holding the meaning Low for code "1",
        // plus a hidden input carrying the code, and no select.
        tag.setEditableFlag(false);
        tag.setListValues(options());
        tag.setValue("1");
        tag.doStartTag();

        String html = page.written.toString();
        assertTrue(html, html.indexOf(">Low</span>") > 0);
        assertTrue(html, html.indexOf("<select") < 0);
        assertTrue(html, html.indexOf("type=\"hidden\" name=\"PRIORITY\"") > 0);
        // no validate call for it, only a hidden field object
        assertEquals(null, page.request.attributes.get("jsValidateFunction"));
        // The field still adds an object, a hidden field rather than a drop-down list.
        assertTrue(page.request.attributes.get("jsValidationObjects").toString().indexOf("new HiddenField(") > 0);
    }

    @Test
    public void aYesNoFieldChecksTheButtonOfItsValue() throws Exception {
        TestPageContext page = new TestPageContext();
        YesNoRadioButtonTag tag = new YesNoRadioButtonTag();
        tag.setPageContext(page);
        tag.setHtmlName("ACTIVE");
        tag.setYesLabel("Yes");
        tag.setNoLabel("No");
        // Value "N" checks the No button and leaves Yes unchecked.
        tag.setValue("N");
        tag.doStartTag();
        String html = page.written.toString();
        assertTrue(html, html.indexOf("value=\"N\" checked>No") > 0);
        assertTrue(html, html.indexOf("value=\"Y\">Yes") > 0);
    }

    @Test
    public void aFieldInAFormTagBelongsToThatFormRatherThanTheFormBeingWritten() throws Exception {
        TestPageContext page = new TestPageContext();
        // The request names OTHER, but a field whose parent is a FormTag takes that tag's name,
        // SEARCH.
        page.request.attributes.put(FormTag.CURRENT_FORM_NAME, "OTHER");
        FormTag form = new FormTag();
        form.setPageContext(page);
        form.setFormName("SEARCH");
        YesNoRadioButtonTag tag = new YesNoRadioButtonTag();
        tag.setPageContext(page);
        tag.setParent(form);
        assertEquals("SEARCH", tag.getFormName());
        // set on the tag: used when there is no form tag around it
        YesNoRadioButtonTag loose = new YesNoRadioButtonTag();
        loose.setPageContext(page);
        // With no parent the request attribute is used, and a name set on the tag takes precedence
        // over it.
        assertEquals("OTHER", loose.getFormName());
        loose.setFormName("MINE");
        assertEquals("MINE", loose.getFormName());
    }

    @Test
    public void aHiddenEntityFieldWithNoValueWritesAnEmptyValue() throws Exception {
        TestPageContext page = new TestPageContext();
        BudgetComponentTag tag = new BudgetComponentTag();
        tag.setPageContext(page);
        tag.setHtmlName("BUDGET");
        tag.setHiddenFlag(true);
        tag.doStartTag();
        assertEquals("<input type=\"hidden\" name=\"BUDGET\" value=\"\">", page.written.toString());
    }
}
