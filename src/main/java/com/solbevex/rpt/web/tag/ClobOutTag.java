package com.solbevex.rpt.web.tag;

import com.solbevex.core.web.util.WebUtils;

import java.sql.Clob;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Returns a Clob as a string contained within a jsp page based on the following parameters
 *
 *  The Clob
 *  The number of characters from the Clob to output (values below 1 output the whole Clob)
 *  The escape type (determines whether only plain text is output or whether the stream
 *  			      is also formatted using one of the escape methods in WebUtils)
 *
 */
public class ClobOutTag extends TagSupport {

	Clob value = null;
	int outputLength = 0;
	String escapeType = null;

	public void setValue(Clob value){
		this.value = value;
	}

	public Clob getValue(){
		return value;
	}

	public void setEscapeType(String escapeType){
		this.escapeType = escapeType;
	}

	public String getEscapeType(){
		return this.escapeType;
	}

	public void setOutputLength(int outputLength){
		this.outputLength = outputLength;
	}

	public int getOutputLength(){
		return this.outputLength;
	}
	public int doStartTag() throws JspException {

		// A null Clob prints nothing.
		if (value != null){
			try{
				int len = outputLength;
				// Values below 1 select the whole Clob. Its long length goes through a String, so
				// a length above Integer.MAX_VALUE throws NumberFormatException, wrapped as a
				// JspException.
				if (outputLength < 1){
					len = Integer.valueOf(String.valueOf(value.length())).intValue();
				}
				// Clob positions start at 1; for example, outputLength 200 reads characters 1 to
				// 200.
				String clobData = value.getSubString(1, len);

				JspWriter out = pageContext.getOut();
				// Escape types match exactly; null or any other value prints the text unescaped.
				if ("ESCAPE_FOR_JAVASCRIPT".equals(escapeType))
					out.print(WebUtils.escapeForJSStringLiteral(clobData));
				else if ("ESCAPE_FOR_HTML".equals(escapeType))
					out.print(WebUtils.escapeAndFormatForHTML(clobData));
				else
					out.print(clobData);
			}catch (Throwable t) {
				throw new JspException(t);
			}
		}
		return SKIP_BODY;
	}
}
