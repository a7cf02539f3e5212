package com.solbevex.core.util;

import com.solbevex.core.server.BaseException;

/**
 * =================================================================
 * TokenParserException
 *
 * can throw this if asked by the token parser to prompt for value
 * if this occurs, we should be able to prompt the user for a value
 * see TokenParser interface for more details on implementing a parser
 * like this.
 * =================================================================
 */
public class TokenParserException extends BaseException
{

    ////////////////////////////////////////////////////////////////
    // INSTANCE VARIABLES
    ////////////////////////////////////////////////////////////////
    Validatable validatable = null;
    /**
     * Unused by the code shown; token and prompt are the only state this exception sets.
     */
    String token = null;
    String prompt = null;

    ////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////

    public TokenParserException(String token, String prompt) 
    {
        // The first message argument falls back to the token name when no prompt is given, so the
        // message always names something the user can recognise.
        super(ResourceUtil.getMessage("KNTA_Messages", "REQUIRED_FIELD_FOR_VALIDATION"), 
              new String[] { prompt == null ? token : prompt, token });
        this.token = token;
        this.prompt = prompt;
    }

    /**
     * Returns the token for which we are prompting a user input for the value of that token
     */
    public String getToken()
    { return token; }

    /**
     * Returns the prompt for which we use when prompting the user for the value for this token.
     * Could be null, in the case where we don't refer to a friendly name for the prompt.
     */
    public String getPrompt()
    { return prompt; }
}
