package com.solbevex.core.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.component.BudgetComponent;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

public class DynamicComponentTagTest {

    @Test
    public void aComponentThatFailsToRenderWritesNoStackTraceIntoThePage() throws Exception {
        TestPageContext page = new TestPageContext();
        DynamicComponentTag tag = new DynamicComponentTag();
        tag.setPageContext(page);
        // no user is logged in the session, so the budget rights lookup fails while rendering
        tag.setComponent(new BudgetComponent());
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        String html = page.written.toString();
        assertTrue(html, html.indexOf("Exception") < 0);
        assertTrue(html, html.indexOf("at com.solbevex.") < 0);
    }
}
