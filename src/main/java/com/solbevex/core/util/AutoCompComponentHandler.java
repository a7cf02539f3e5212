/*
 * Builds the filter panel for a validation lookup and maps an empty meaning back to the empty code
 * string. generateFilterPanel walks the validation's filter fields, skipping disabled ones, and
 * derives each field's parameter name and starting value. It creates a component through the
 * inherited generateComponentForJSP, styles it, and adds it to a FilterFieldContainer at the
 * field's grid row, column and width. A null or empty field collection yields null instead of a
 * container.
 */
package com.solbevex.core.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.DropDownComponent;
import com.solbevex.core.component.FilterFieldContainer;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.ex.gui.EXDPConstraints;
import com.solbevex.ex.util.ExpressConstants;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationFilterField;
import com.solbevex.sc.util.ValidationUtils;

import java.util.Iterator;
import java.util.Map;

public class AutoCompComponentHandler extends DefaultComponentHandler {

	public static final String FIRST_NAME_PARAM_NAME = "P_FIRST_NAME";
	public static final String LAST_NAME_PARAM_NAME = "P_LAST_NAME";

	public AutoCompComponentHandler(ServerConnectionImpl serverCon) {
		super(serverCon, 13, ExpressConstants.INTEGER_INVALID.toString());
	}

	public DefaultContainer generateFilterPanel(String fieldPrompt, String promptSuffix, String cullString, Validation val) throws AppException {
		DefaultContainer container = new FilterFieldContainer();
		// One constraints object is shared by all fields and reset with setAll before each
		// addChild.
		EXDPConstraints cons = new EXDPConstraints(1, 1, 1);

		BizBeanCollection fields = val.getFilterFields();
		if (fields != null && fields.size() != 0) { // if there are no filter fields make no panel
			// if validation is user auto complete then we need to parse it
			Map userTokenValueMap = null;
			if (val.isUserAutocomplete()) {
				// Only user-autocomplete validations parse the cull string into token-to-value
				// pairs; otherwise the map stays null and no parsed values are used.
				userTokenValueMap = ValidationUtils.parseUserCullText(cullString);
			}

			for (Iterator i = fields.iterator(); i.hasNext();) {
				ValidationFilterField field = (ValidationFilterField) i.next();

				if (!field.isEnabled())
					continue;

				String paramName = null;
				// Every token except the cull-text one gets a P_ prefix, so token FIRST_NAME
				// becomes P_FIRST_NAME, matching the constants above.
				if (!"CULL_TEXT".equals(field.getFilterTypeCode()))
					paramName = "P_" + field.getParameterToken();
				else
					// need to make explicit the cull_text param
					paramName = field.getParameterToken();

				// value can be a parsed token value, the visible default constant or ""
				CodeString valueCS = TextConstants.EMPTY_CODESTRING;
				// use the value parsed from the cull text for this token
				if (userTokenValueMap != null && userTokenValueMap.get(field.getParameterToken()) != null) {
					// A parsed value for this token wins; otherwise a non-blank visible default is
					// used, and a blank or null default leaves the empty code string.
					valueCS = new CodeString((String) userTokenValueMap.get(field.getParameterToken()), userTokenValueMap.get(field.getParameterToken()));
				}
				else if (field.getVisibleDefaultConstValue() != null && !"".equals(field.getVisibleDefaultConstValue().trim()))
					valueCS = new CodeString(field.getVisibleDefaultConstValue(), field.getVisibleDefaultConstValue());

				BaseComponent comp = generateComponentForJSP(field, 1, valueCS, paramName, "", field.getParameterToken(), false);

				comp.setPromptStyle("ac-prompt");

				if ("CULL_TEXT".equals(field.getFilterTypeCode())) {
					if (promptSuffix != null) {
						// strip end punctuation and add a space before the prompt suffix
						String strippedPrompt = StringUtils.stripEndPunctuation(fieldPrompt);
						// With a suffix, the prompt is stripped of end punctuation, trimmed and
						// followed by one space, and the suffix gets its own style.
						comp.setPrompt(strippedPrompt.trim() + " ");
						comp.setPromptSuffix(promptSuffix);
						comp.setPromptSuffixStyle("ac-prompt-light");
					} else {
						comp.setPrompt(fieldPrompt);
					}
					// The cull-text value prefers a CULL_TEXT entry from the parsed map, then a
					// non-blank raw cullString; otherwise the value given to
					// generateComponentForJSP stands.
					if (userTokenValueMap != null && userTokenValueMap.get("CULL_TEXT") != null)
						comp.setValue(new CodeString((String) userTokenValueMap.get("CULL_TEXT"), userTokenValueMap.get("CULL_TEXT")));
					else if (cullString != null && !cullString.trim().equals(""))
						comp.setValue(new CodeString(cullString, cullString));
				}

				// for drop-down
				if (field.getComponentType().getCodeAsInteger().intValue() == 2) {
					((DropDownComponent) comp).setUseBlankAsDefault(true);
				}
				int row = field.getRowNumber();
				int col = field.getColumnNumber();
				int width = field.getGridWidth();

				cons.setAll(row, col, width);
				if (comp != null) {
					container.addChild(comp, cons);
				}
			}

			return container;
		}
		return null;
	}

	// if the meaning is the empty code string's meaning, return the empty code string
	public CodeString resolveValidationCodeFromMeaning(int validationID, String meaning) {
		// Compared by meaning only, so any meaning equal to the empty code string's returns that
		// shared constant; a null meaning goes to the superclass.
		if (TextConstants.EMPTY_CODESTRING.getMeaning().equals(meaning))
			return TextConstants.EMPTY_CODESTRING;
		return super.resolveValidationCodeFromMeaning(validationID, meaning);
	}
}
