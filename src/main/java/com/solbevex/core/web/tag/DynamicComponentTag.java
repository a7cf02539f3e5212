package com.solbevex.core.web.tag;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *	DynamicComponentTag. Renders a component into the JSP page.
 */
public class DynamicComponentTag extends TagSupport {

	protected BaseComponent component = null;
	protected String cssClass = null;
	private String formName = null;
	
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.component");	
	
	/**
	 * Errors are logged and their stack trace is printed to the server's error output, never into the
	 * page, so the tag never throws and the rest of the page still renders. The body is always skipped.
	 */
	public int doStartTag() {
		try {
			// the component owns the building of the JSP tag content
			if (component != null) {
				component.setFormName(this.getFormName());
				component.renderJSP(pageContext);
			}
		} catch (Exception ex) {
			logger.log (LogLevel.DEBUG, ex);
			ex.printStackTrace();
		}
		return TagSupport.SKIP_BODY;
	}
	
	public int doEndTag() throws JspException {
		// The component is cleared after each use so that a pooled tag instance does not render a
		// stale component.
		component = null;
		return super.doEndTag();
	}
	
	public void release() {
		component = null;
		cssClass = null;		
		formName = null;
		super.release();

	}

	public BaseComponent getComponent() {
		return component;
	}

	public void setComponent(BaseComponent c) {
		component = c;
	}
	
	private Tag getFormParent(Tag cTag){
		Tag parent = cTag.getParent();
		if(parent == null){
			return null;
		}
		if(parent instanceof FormTag){
			return parent;
		}
		return getFormParent(parent);
	}
	
	/**
	 * The form name is chosen in this order: the nearest enclosing FormTag, then the formName
	 * field, then the CURRENT_FORM_NAME request attribute. The result can be null.
	 */
	private String getFormName(){
		Tag parent = getFormParent(this);
		if(parent != null){
			return ((FormTag)parent).getFormName();
		}
		if(formName != null){
			return formName;
		}
		String cFormName = (String)pageContext.getRequest().getAttribute("CURRENT_FORM_NAME");
		return cFormName;
	}
}
