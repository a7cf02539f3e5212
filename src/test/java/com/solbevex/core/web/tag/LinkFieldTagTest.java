/*
 * Checks that LinkFieldTag.buildJSValidationObject escapes an apostrophe in the prompt with a
 * backslash, because the prompt is placed inside a single-quoted script string.
 */
package com.solbevex.core.web.tag;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LinkFieldTagTest {

    /** An apostrophe in the prompt stays inside the script string. */
    @Test
    public void aPromptWithAnApostropheKeepsTheScriptWhole() throws Exception {
        TestPageContext page = new TestPageContext();
        page.request.attributes.put(FormTag.CURRENT_FORM_NAME, "F1");
        LinkFieldTag tag = new LinkFieldTag();
        tag.setPageContext(page);
        tag.setHtmlName("SITE");
        tag.setPrompt("Manager's site");
        String js = tag.buildJSValidationObject();
        // The doubled backslash in the Java literal is one backslash, so the expected script holds
        // Manager\'s site.
        assertTrue(js, js.startsWith("F1['SITE']=new Link('Manager\\'s site', document.F1.SITE, "));
    }
}
