package com.solbevex.core.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.component.BudgetComponent;

import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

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

    @Test
    public void aChooserThatFailsToRenderWritesNoStackTraceIntoThePage() throws Exception {
        // no validation and no regional settings are in the session, so rendering fails
        TagSupport[] tags = { new FileChooserTag(), new DirectoryChooserTag() };
        for (int i = 0; i < tags.length; i++) {
            TestPageContext page = new TestPageContext();
            tags[i].setPageContext(page);
            assertEquals(Tag.SKIP_BODY, tags[i].doStartTag());
            assertTrue(page.written.toString(), page.written.toString().indexOf("Exception") < 0);
        }
    }
}
