package com.solbevex.core.web.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * DSH Tag has the reset method.  Inherit from this class for your custom tag.
 * Override resetMembers to reset your members at doStartTag() & doEndTag() time.
 * <br><br>
 * All custom tags need a default constructor, getters and setters; and extend {@link Tag}
 * You are guaranteed that <code>setPageContext</code> will be called before <code>setParent<code>.
 * <code>setParent</code> will not get called if the tag is not inside another tag.
 * You should only do modifications on the parent.  Never do anything on the <code>BodyContent</code> unless you want the tag to buffer.
 * Buffering the body is costly and not reocommended unless absolutely necessary.
 * <br><br>
 * You are guaranteed that resetMembers and doStartTag will be called prior to the tag being used.<br>
 * At the end of the tag you will be guaranteed to get corresponding doEndTag & resetMembers calls.<br>
 * The order of these calls is as follows:<br>
 * <ol>
 * <li>setPageContext
 * <li>setParent
 * <li>resetMembers
 * <li>[any setter that you have]
 * <li>doStartTag
 * <li>... tag output
 * <li>doEndTag
 * <li>resetMembers
 * </ol>
 * <br>
 * Do not override the release method.
 * <br><br>
 * Sample Code:
 * <pre>
 * public class SampleTag extends DSHTag {
 * 	private int myValue;
 * 
 * 	public SampleTag() {
 * 		super();
 * 		resetMembers();
 * 	}
 * 
 * 	public int doStartTag() {
 * 		return super.doStartTag();
 * 	}
 * 
 * 	public int doEndTag() {
 * 		return super.doEndTag();
 * 	}
 * 
 * 	protected void resetMembers() {
 * 		super.resetMembers();
 * 		myValue = 0;
 * 	}
 * 
 * 	// necessary getters & setters follows...
 * }
 * </pre>
 *
 */
public abstract class DSHTag implements Tag {

	/**
	 * Tracks whether all memeber variables were properly reset.  Do not modify directly.
	 */
	private boolean wasReset = false;

	protected Tag parent;
	protected PageContext pageContext;

	/**
	 * Calling the overridable resetMembers here runs a subclass override before that subclass's
	 * own field initializers. Those initializers then assign their values afterwards.
	 */
	public DSHTag() {
		resetMembers();
	}

	/**
	 * Default doStartTag implementation.
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		// EVAL_BODY_INCLUDE writes the body straight to the current output without buffering.
		return doStartTag(EVAL_BODY_INCLUDE);
	}
	
	/**
	 * Used to specify the return value for doStartTag.
	 * @param returnValue Int return value for doStartTag.
	 */
	protected final int doStartTag(int returnValue) throws JspException {
		// doStartTag needs a reset since the last doEndTag. A subclass resetMembers that skips
		// super leaves the flag false and fails here.
		if (!wasReset) {
			throw new IllegalStateException ("This tag is not reseting its members properly.  Be sure to always call super.doStartTag(), super.doEndTag(), and super.resetMembers() appropriately.");
		}
		// Clearing the flag lets doEndTag detect when doStartTag(int) was bypassed or when
		// resetMembers ran between start and end.
		wasReset = false;
		return returnValue;
	}

	/**
	 * Default doEndTag implementation.
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		if (wasReset) {
			throw new IllegalStateException ("This tag is not reseting its members properly.  Be sure to always call super.doStartTag(), super.doEndTag(), and super.resetMembers() appropriately.");
		}
		// Resetting here sets the flag again, so the next reuse of this instance passes the start
		// check.
		resetMembers();
		return EVAL_PAGE;
	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#getParent()
	 */
	public Tag getParent() {
		return parent;
	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#setParent(Tag)
	 */
	public void setParent(Tag parent) {
		this.parent = parent;
	}

	/**
	 * @return Returns the pageContext.
	 */
	public PageContext getPageContext() {
		return pageContext;
	}

	/**
	 * @param pageContext The pageContext to set.
	 */
	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	/**
	 * Reset all member variables.<br>
	 * Basic memebers that are common to all should be cleared here.
	 * <br>
	 * Make sure to call super.resetMembers()!<br>
	 */
	protected void resetMembers() {
		// Only this line sets the flag, so every override must call super.resetMembers().
		wasReset = true;
		parent = null;
		pageContext = null;
	}

	/**
	 * Do not redefine this method.  Instead, clear any resources in resetMembers.
	 */
	public void release() {
		// release also clears parent and pageContext through resetMembers.
		resetMembers();
	}

}
