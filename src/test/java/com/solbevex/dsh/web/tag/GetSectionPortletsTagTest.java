/*
 * Drives GetSectionPortletsTag the way a JSP container runs an iterating tag: doStartTag, then
 * doAfterBody, until one of them returns SKIP_BODY, collecting the "element" page attribute on
 * each pass. The check is that the portlets of section 1 are both shown in list order even though
 * a section 2 portlet lies between them.
 */
package com.solbevex.dsh.web.tag;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.web.tag.TestPageContext;
import com.solbevex.dsh.bean.Portlet;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;

public class GetSectionPortletsTagTest {

    private static Portlet portlet(int section) {
        Portlet p = new Portlet();
        // The section is stored as an Integer, while the tag is given its section as the string
        // "1".
        p.setSection(new Integer(section));
        return p;
    }

    /** A portlet of another section between two of the requested one does not end the run. */
    @Test
    public void everyPortletOfTheSectionIsShown() throws Exception {
        List portlets = new ArrayList();
        Portlet first = portlet(1);
        Portlet last = portlet(1);
        portlets.add(first);
        portlets.add(portlet(2));
        portlets.add(last);
        TestPageContext page = new TestPageContext();
        GetSectionPortletsTag tag = new GetSectionPortletsTag();
        tag.setPageContext(page);
        tag.setBeanList(portlets);
        tag.setSection("1");

        List shown = new ArrayList();
        int next = tag.doStartTag();
        // Any return other than SKIP_BODY means the body runs once more with the current portlet
        // set as "element".
        while (next != TagSupport.SKIP_BODY) {
            shown.add(page.getAttribute("element"));
            next = tag.doAfterBody();
        }
        List expected = new ArrayList();
        expected.add(first);
        expected.add(last);
        assertEquals(expected, shown);
    }
}
