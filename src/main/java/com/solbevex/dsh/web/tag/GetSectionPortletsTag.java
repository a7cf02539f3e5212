/*
 * Renders a JSP tag body once for each portlet in a list whose section text equals the section
 * attribute. doStartTag finds the first match and either includes the body or skips it.
 * doAfterBody then keeps walking the same iterator and repeats the body for each later match.
 * Before every pass, setParameters publishes the current portlet and the index field.
 */
package com.solbevex.dsh.web.tag;

import com.solbevex.core.web.util.SolbevexJspException;
import com.solbevex.dsh.bean.Portlet;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GetSectionPortletsTag extends TagSupport {
    private List beanList;
    private String section;
    private Iterator iterator;
    private Object currElement;
    private int index;

    /**
     * Clears the attributes and the iteration state. The constructor and release both call it, so
     * a reused tag instance starts with no list, section or iterator left over.
     */
    protected void resetMembers() {
        this.beanList = null;
        this.section = null;
        this.iterator = null;
        this.currElement = null;
        this.index = 0;
    }

    public GetSectionPortletsTag() {
        this.resetMembers();
    }

    public void release() {
        this.resetMembers();
        super.release();
    }

    public void setBeanList(List beanList) {
        this.beanList = beanList;
    }

    public List getBeanList() {
        return this.beanList;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSection() {
        return this.section;
    }

    public int doStartTag() throws JspException {
        try {
            // A null beanList throws here and comes out as a SolbevexJspException, not as a skipped
            // body.
            this.iterator = this.beanList.iterator();
            boolean found = false;
            if (this.iterator != null) {
                // Advance to the first portlet of the requested section; rewind if there is none
                while (true) {
                    if (this.iterator.hasNext()) {
                        this.currElement = this.iterator.next();
                        // Each element must be a Portlet, or the cast fails and comes out as a
                        // SolbevexJspException. A null section attribute never equals the section
                        // text, so nothing matches and the body is skipped.
                        if (!((Portlet) this.currElement).getSection().toString().equals(this.section)) {
                            continue;
                        }
                        found = true;
                        break;
                    }
                    this.iterator = this.beanList.iterator();
                    break;
                }
            }
            if (found) {
                this.setParameters();
                return TagSupport.EVAL_BODY_INCLUDE;
            } else {
                return TagSupport.SKIP_BODY;
            }

        } catch (Exception e) {
            throw new SolbevexJspException(e);
        }
    }

    /**
     * Stores the same element twice: in page scope as "element", for the nested variables declared
     * in GetSectionPortletsTagExtraInfo, and in request scope as "portlet".
     */
    private void setParameters() {
        this.pageContext.setAttribute("index", new Integer(this.index));
        this.pageContext.setAttribute("element", this.currElement);
        HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
        request.setAttribute("portlet", this.currElement);
    }

    /**
     * Resumes where doStartTag or the previous pass stopped, so each match is shown once and in
     * list order. It returns SKIP_BODY when the list runs out.
     */
    public int doAfterBody() throws JspException {
        try {
            while (this.iterator.hasNext()) {

                this.currElement = this.iterator.next();

                // Elements of another section are passed over, so every matching portlet in the
                // list is shown, even when other sections lie between them.
                if (!((Portlet) this.currElement).getSection().toString().equals(this.section)) {
                    continue;
                }

                this.setParameters();

                return TagSupport.EVAL_BODY_AGAIN;
            }

            return TagSupport.SKIP_BODY;
        } catch (Exception e) {
            throw new SolbevexJspException(e);
        }
    }
}
