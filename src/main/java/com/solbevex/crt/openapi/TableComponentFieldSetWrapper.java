package com.solbevex.crt.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.crt.capsule.TableEntryCapsule;

/**
 * An extension of CRTFieldSetWrapper for use in managing the tables that appear in the different sections
 * of a Solbevex object.  Provides in addition the ability to specify which row entry is currently
 * being processed.
 */
public class TableComponentFieldSetWrapper extends CRTFieldSetWrapper {

    /**
     * The token suffix of the parent table field, used to build the table tokens.
     */
    String parentTokenSuffix;

    /**
     * Specifies which row in the table is being processed.
     */
    int currentTableRow;

    /**
     * The capsule representing the current row of data in the table being processed.
     */
    TableEntryCapsule currentRowCap;

    public TableComponentFieldSetWrapper(CRTFieldsParent _parent) {
        super(_parent);
    }

    /**
     * Specify the parent token suffix.  The parent token suffix is used to build the tokens
     * of the parameters contained in the table.
     */
    public void setParentTokenSuffix(String suffix) {
        // A null suffix would appear as "null" inside every built token.
        parentTokenSuffix = suffix;
    }

    /**
     * Sets the current row of data in the Table being processed.
     */
    public void setCurrentRow(int row) {
        currentTableRow = row;
    }

    /**
     * Sets the Table Entry capsule in use.
     */
    public void setCurrentRowCapsule(TableEntryCapsule tableCap) {
        currentRowCap = tableCap;
    }

    public TableEntryCapsule getCurrentRowCapsule() {
        return currentRowCap;
    }

    /**
     * Overrides the default behavior for getting values.
     */
    public Object getFieldValue(String reducedToken) {
        // get the parent table field for the sake of getting the parameter column for the
        // requested field:
        Field parentField = (Field) ((CRTFieldsParent) parent).getFieldsWrapper().getReducedToken2FieldMap().get(reducedToken);

        // if it is null, then tough luck:
        if (parentField == null)
            return null;

        // Get the parameter number storing the requested field's value:
        int paramNum = getColumnNumber(parentField.getParameterColumnNumber().getMeaning());

        // return the requested value:
        return currentRowCap.getVisibleParameterAt(paramNum);
    }

    /**
     * Sets the provided token's value on the current row capsule.
     * For idempotency, the existing value is compared to the new value, and if no difference is found, no
     * further work is performed.
     *
     * @param field             - the Field to be worked with
     * @param reducedToken      - the reduced token of the field
     * @param value         - the value being applied to the field
     * @param applyNull     - should null values be respected?  If false, any provided null value will be ignored.
     */
    protected boolean setFieldValue(Field field, String reducedToken, CodeString value, boolean applyNull) {
        // If value is null and applyNull is false, then skip:
        if (!applyNull && (value == null || ("".equals(value.getCodeAsString()) && "".equals(value.getMeaning())))) {
            // An empty code with an empty meaning is treated the same as null here.
            logger.log(LogLevel.DEBUG, "TableComponentFieldSetWrapper.setFieldValue(): value was null, and applyNull is false, so exit...");
            return false;
        }

        // With applyNull true, null becomes an empty code and meaning, so a clear is written
        // rather than skipped.
        if (value == null) {
            value = new CodeString("", "");
        }

        TokenValueProviderSupport resolvedTokens = parent.getResolvedTokens();

        // Get the parameter column storing the requested field's value:
        int paramNum = getColumnNumber(field.getParameterColumnNumber().getMeaning());

        // Get the old value of the parameter.  If it is the same as the new value, we will not set it:
        String originalMeaning = currentRowCap.getVisibleParameterAt(paramNum) == null ? "" : currentRowCap.getVisibleParameterAt(paramNum).toString();
        // Needs the row capsule set first, or this dereferences null. A missing visible value
        // counts as "", so an unset column equals a cleared one.
        CodeString originalValue = new CodeString(originalMeaning, currentRowCap.getParameterAt(paramNum));

        // An unchanged value returns false before any token source is added, so repeating a set
        // leaves the resolved tokens as they were.
        if (value.equals(originalValue)) {
            return false;
        }

        // Set the new code and meaning on the capsule:
        currentRowCap.setParameterAt(paramNum, value.getCode());
        // Code and meaning go to the same column number, kept in separate parameter lists.
        currentRowCap.setVisibleParameterAt(paramNum, value.getMeaning());

        // Then set the value in the TokenValueProvider using all available tokens for the parameter
        SimpleFetcher codeFetcher = new SimpleFetcher(value.getCodeAsString());
        SimpleFetcher meaningFetcher = new SimpleFetcher(value.getMeaning());

        String paramToken = field.getParameterToken();
        String prompt = field.getPrompt();
        logger.log(LogLevel.DEBUG, "TableComponentFieldSetWrapper.setFieldValue(): Table data for field" + " T." + parentTokenSuffix +
                ".TE=\"" + currentTableRow + "\"." + paramToken + ", parameter " + paramNum + " with value " + "('" + value.getCodeAsString() +
                "', " + "'" + value.getMeaning() + "').");

        // get the value for the Token and set Fetchers for
        resolvedTokens.addTokenSource("REQD.T." + parentTokenSuffix + ".TE=\"" + currentTableRow + "\".P." + paramToken, codeFetcher, prompt);
        resolvedTokens.addTokenSource("REQD.T." + parentTokenSuffix + ".TE=\"" + currentTableRow + "\".VP." + paramToken, meaningFetcher, prompt);

        // These forms carry no row number, so every row registers under the same names.
        resolvedTokens.addTokenSource("REQD.T." + parentTokenSuffix + ".TE.P." + paramToken, codeFetcher, prompt);
        resolvedTokens.addTokenSource("REQD.T." + parentTokenSuffix + ".TE.VP." + paramToken, meaningFetcher, prompt);
        resolvedTokens.addTokenSource("TE.P." + paramToken, codeFetcher, prompt);
        resolvedTokens.addTokenSource("TE.VP." + paramToken, meaningFetcher, prompt);

        return true;
    }

    /**
     * Parameter tokens are returned as-is.
     */
    public String mapToMeaningToken(String reducedToken) {
        // Reduced tokens already serve as meaning tokens and pass through unchanged.
        return reducedToken;
    }
}
