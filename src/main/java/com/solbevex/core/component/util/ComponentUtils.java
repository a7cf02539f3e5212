/*
 * Collects the set of tokens that rules, validations, commands and table columns refer to, and
 * uses it to mark the components of a container as reachable or not; it also offers small
 * null-tolerant readers of a component's value, editability, CSS class and text direction, and a
 * loader of token sources. Tokens go through getBaseToken before they are stored, and each
 * Hashtable maps a token to itself, so it acts as a set in which duplicates collapse.
 * markUnreferencedComponents drives the flow: it fills one table from the rules context and from
 * the container's visible and hidden components, and only then walks the container to mark each
 * component.
 */
package com.solbevex.core.component.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.CommandCapsule;
import com.solbevex.core.capsule.CommandStepCapsule;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.capsule.RuleResultsCapsule;
import com.solbevex.core.component.AutoCompComponent;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.TableComponent;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.RulesPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.crt.server.TableEntryAgent;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * ComponentUtils Utilities related to the Components
 */

public class ComponentUtils {

    /**
     * Separator of the three parallel lists parsed by addTokensToTokenProvider.
     */
    private static final String TOKEN_DELIMITER = ";#;";

    /**
     * Cache of the Validation class, filled through classForName on first use in
     * addTokenReferences and reused after that.
     */
    static Class validationClass;

    /**
     * getBaseToken takes a token with an entity prefix and/or a VP/VUD alias and returns the base form of the token
     */

    public static String getBaseToken(String token) {
        // The entity prefix is skipped by index rather than removed, so the alias check below
        // starts right after it; e.g. "REQD.VP.NAME" gives start 5, matches "VP." there and
        // becomes "P.NAME", while "PKG.X" becomes "X".
        int start;
        // Testing "REQ." before "REQD." causes no clash, since "REQD." has 'D' where "REQ." needs
        // '.'.
        if (token.startsWith("REQ.")) {
            start = 4;
        } else if (token.startsWith("REQD.")) {
            start = 5;
        } else if (token.startsWith("PKG.")) {
            start = 4;
        } else if (token.startsWith("PKGL.")) {
            start = 5;
        } else if (token.startsWith("REQT.")) {
            start = 5;
        } else {
            start = 0;
        }

        // A VP. or VUD. alias right after the prefix maps onto the P. or UD. form, e.g. "VUD.A"
        // becomes "UD.A"; any other token just keeps the text after the prefix.
        if (token.startsWith("VP.", start)) {
            token = "P." + token.substring(start + 3, token.length());
        } else if (token.startsWith("VUD.", start)) {
            token = "UD." + token.substring(start + 4, token.length());
        } else {
            token = token.substring(start, token.length());
        }

        return token;
    }

    /**
     * Adds the base form of each piece that StringUtils.tokenizeBetween splits out of sql with '['
     * and ']' to tokens; a null sql adds nothing.
     */
    public static void pullTokensFromSQL(Hashtable tokens, String sql) {
        if (sql == null) {
            return;
        }
        String[] tokenlist = StringUtils.tokenizeBetween('[', ']', sql);
        for (int i = 0; i < tokenlist.length; i++) {
            String token = getBaseToken(tokenlist[i]);
            tokens.put(token, token);
        }
    }

    /**
     * Adds the tokens of every rule in the context: those in its SQL, its dependency tokens and
     * its result tokens, each normalized by getBaseToken; a null context adds nothing.
     */
    public static void addTokenReferences(Hashtable tokens, RulesContextPacket rulesContext) {
        if (rulesContext != null) {
            List rulesPackets = rulesContext.getRulesPacketVector();
            for (int i = 0; i < rulesPackets.size(); i++) {
                RuleCapsule rule = (RuleCapsule) rulesPackets.get(i);
                pullTokensFromSQL(tokens, (String) rule.getFieldAt(RuleCapsule.RULE_SQL));
                RulesPacket packet = rule.getRulesPacket();
                List deps = packet.getRuleDependencies();
                for (int j = 0; j < deps.size(); j++) {
                    RuleDependenciesCapsule dep = (RuleDependenciesCapsule) deps.get(j);
                    String token = dep.getFieldAt(RuleDependenciesCapsule.TOKEN).toString();
                    token = getBaseToken(token);
                    tokens.put(token, token);
                }

                List results = packet.getRuleResults();
                for (int j = 0; j < results.size(); j++) {
                    RuleResultsCapsule res = (RuleResultsCapsule) results.get(j);
                    String token = res.getFieldAt(RuleResultsCapsule.TOKEN).toString();
                    token = getBaseToken(token);
                    tokens.put(token, token);
                }

            }
        }
    }

    /**
     * Adds the tokens used by the validations of the given components; only components of type 4
     * or 13 with a non-null validation id contribute, and each validation is loaded from the
     * server by that id.
     */
    public static void addTokenReferences(Hashtable tokens, List fields, ServerConnectionImpl serverCon) throws AppException {
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            BaseComponent comp = (BaseComponent) iter.next();
            int compType = comp.getType();
            // only autocomplete (4) and table (13) components carry a validation
            if (compType == 4 || compType == 13) {
                Integer valID = null;
                if (compType == 4) {
                    valID = ((AutoCompComponent)comp).getValidationId();
                } else {
                    valID = ((TableComponent)comp).getValidationId();
                }
                if (valID == null) {
                    // there is no validation
                    continue;
                }

                // classForName turns a missing class into NoClassDefFoundError rather than a
                // checked exception.
                Validation val = (Validation) Home.load(validationClass == null ? 
                                   (validationClass = classForName("com.solbevex.sc.bean.Validation")) : 
                                   validationClass, 
                   valID, serverCon);
                pullTokensFromSQL(tokens, val.getValidationSql());
                String valTypeCode = null;
                if (val.getValidationType() != null)
                    valTypeCode = val.getValidationType().getCodeAsString();
                // Command-type validations also contribute the tokens of their commands'
                // conditions and steps, which need the commands loaded first; a load failure is
                // rethrown wrapped in AppException.
                if ((compType == 4) && ("COMMAND_DELIM".equals(valTypeCode)) || ("COMMAND_FIXED_WIDTH".equals(valTypeCode))) {
                    try {
                        val.loadCommands(serverCon);
                    } catch (Exception e) {
                        throw new AppException(e);
                    }
                    addCommandTokenReferences(val, tokens);
                } else if (compType == 13) {
                        // For a table, tokens also come from its definition packet: the
                        // validations of its header fields and the SQL of its own rules.
                        ValidationTCPacket tcPacket = TableEntryAgent.loadValidationTCPacket(serverCon, valID);
                        // collect tokens from the validations of the table's columns
                        // and from the table's rules
                        BizBeanCollection headers = tcPacket.getTCHeaderFields();
                        if (headers != null && !headers.isEmpty()) {
                          for (Iterator headerI = headers.iterator(); headerI.hasNext();) {
                            Field f = (Field) headerI.next();
                            Validation fVal = f.getValidation(serverCon);
                            String fCompTypeS = fVal.getComponentType().getCodeAsString();
                            if (fCompTypeS != null) {
                                // The component type code is parsed as an int, so a non-numeric
                                // code throws NumberFormatException; only columns of type 4 or 2
                                // add their validation SQL.
                                int fCompType = Integer.parseInt(fCompTypeS);
                                if (fCompType == 4
                                    || fCompType == 2) {
                                    pullTokensFromSQL(tokens, fVal.getValidationSql());
                                }
                            }
                          }
                        }
                        RulesContextPacket rcPacket = tcPacket.getRulesContextPacket();
                        List rPacketVector = rcPacket.getRulesPacketVector();
                        if (rPacketVector != null && rPacketVector.size() > 0) {
                          for (Iterator rulesI = rPacketVector.iterator(); rulesI.hasNext();) {
                            RuleCapsule rCap = (RuleCapsule) rulesI.next();
                            String ruleSQL = (String) rCap.getFieldAt(RuleCapsule.RULE_SQL);
                            pullTokensFromSQL(tokens, ruleSQL);
                          }
                        }
                }
            }
        }
    }

    /**
     * Adds the command tokens of val to tokens, computing them through loadCommandTokens only when
     * val has none stored and storing the result on val so later calls reuse it.
     */
    protected static void addCommandTokenReferences(Validation val, Hashtable tokens) throws AppException {
        Hashtable commandTokens = val.getCommandTokens();
        if (commandTokens == null) {
            // these only ever need to be loaded once for a given validation object
            commandTokens = loadCommandTokens(val);
            val.setCommandTokens(commandTokens);
        }
        if (commandTokens.size() > 0) {
            Enumeration valTokens = commandTokens.elements();
            while (valTokens.hasMoreElements()) {
                String aToken = (String)valTokens.nextElement();
                tokens.put(aToken, aToken);
            }
        }
    }

    /**
     * Builds a fresh table of base tokens from each command's condition and each of its steps'
     * command text; the commands packet must already be loaded on val, as addTokenReferences does
     * through loadCommands.
     */
    protected static Hashtable loadCommandTokens(Validation val) throws AppException {
        Hashtable commandTokens = new Hashtable();
        TablePacket commandBundle =  val.getCommandsPacket();
        List commandsAndSteps = commandBundle.getResultVector();
        for (Iterator commands = commandsAndSteps.iterator(); commands.hasNext();) {
            CommandCapsule aCommand = (CommandCapsule) commands.next();
            pullTokensFromSQL(commandTokens, (String) aCommand.getFieldAt(CommandCapsule.CONDITION));
            TablePacket commandStepBundle = aCommand.getSubPacket();
            List commandSteps = commandStepBundle.getResultVector();
            for (Iterator steps = commandSteps.iterator(); steps.hasNext();) {
                CommandStepCapsule aStep = (CommandStepCapsule) steps.next();
                pullTokensFromSQL(commandTokens, (String) aStep.getFieldAt(CommandStepCapsule.COMMAND));
            }
        }
        return commandTokens;
    }

    /**
     * Gets all tokens that come from anywhere in the container.
     */

    public static void addTokenReferences(Hashtable tokens, BaseContainer container, ServerConnectionImpl serverCon)
            throws AppException {
        // Visible components first, then hidden ones, both into the same table.
        addTokenReferences(tokens, container.getAllComponents(), serverCon);
        addTokenReferences(tokens, container.getAllHiddenComponents(), serverCon);
    }

    /**
     * Marks components as non-reachable
     */

    public static void markUnreferencedComponents(BaseContainer fields, RulesContextPacket rulesContext,
            ServerConnectionImpl serverCon) throws AppException {
        // The table must be complete before marking starts, because every component is checked
        // against the same set.
        Hashtable tokens = new Hashtable();
        addTokenReferences(tokens, rulesContext);
        addTokenReferences(tokens, fields, serverCon);
        markUnreferencedComponents(fields, tokens);
    }

    /**
     * Marks components as non-reachable
     */
    public static void markUnreferencedComponents(BaseContainer container, Hashtable tokens) {
        // A null table becomes an empty one, and REQUEST_TYPE_ID is always added before marking; a
        // table passed by the caller is changed in place.
        if (tokens == null) {
            tokens = new Hashtable();
        }
        tokens.put("REQUEST_TYPE_ID", "REQUEST_TYPE_ID");
        Iterator iter = container.getChildrenIterator();
        while (iter.hasNext()) {
            BaseComponent comp = (BaseComponent) iter.next();
            // Nested containers are handled by recursion with the same table, so the hidden
            // components of each nested container are visited too.
            if (comp.isContainer()) {
                markUnreferencedComponents((BaseContainer) comp, tokens);
            } else {
                comp.setIsReachable(tokens);
            }
        }

        // now handle hidden components

        iter = container.getAllHiddenComponents().iterator();
        while (iter.hasNext()) {
            BaseComponent comp = (BaseComponent) iter.next();
            comp.setIsReachable(tokens);
        }

    }

    /**
     * A null component is not editable; otherwise it must be updateable and not display-only.
     */
    public static boolean getEditableFlag(BaseComponent component) {
        if (component == null) {
            return false;
        } else {
            return component.getUpdateableFlag() && !component.getDisplayOnlyFlag();
        }
    }

    /**
     * Returns the field meaning as a String
     * 
     * @param component
     *            the <code>BaseComponent</code> to retrieve the meaning from
     */

    public static String getMeaningAsString(BaseComponent component) {
        // A null component and a null value both give an empty string; a CodeString yields its
        // meaning passed through MultiUtils.parseToSemiColonSep, anything else its toString.
        if (component == null) {
            return "";
        }
        Object value = component.getValue();
        if (value == null) {
            return "";
        }
        if (value instanceof CodeString) {
            return MultiUtils.parseToSemiColonSep(((CodeString) value).getMeaning());
        }
        return value.toString();
    }

    /**
     * Returns the field code as a String
     * 
     * @param component
     *            the <code>BaseComponent</code> to retrieve the code from
     * @return the field code as a string
     */

    public static String getCodeAsString(BaseComponent component) {
        // Unlike getMeaningAsString, a null value gives null here while a null component gives an
        // empty string, so callers must handle both.
        if (component == null) {
            return "";
        }
        Object value = component.getValue();
        if (value == null) {
            return null;
        }
        if (value instanceof CodeString) {
            return ((CodeString) value).getCode().toString();
        }
        return value.toString();
    }

    /**
     * Returns the field value as a CodeString
     * 
     * @param component
     *            the <code>BaseComponent</code> to retrieve the code from
     * @return the <code>CodeString</code>
     */

    public static CodeString getCodeStringValue(BaseComponent component) {
        if (component == null) {
            return null;
        }
        Object value = component.getValue();
        if (value == null) {
            return null;
        }
        if (value instanceof CodeString) {
            return (CodeString) value;
        } else {
            // A plain value is wrapped in a new CodeString whose two arguments are both its string
            // form.
            return new CodeString(value.toString(), value.toString());
        }
    }

    /**
     * Non-dynamic components keep their own CSS class; a dynamic one gets a width style from a
     * DefaultContainer parent with a positive displayed-column count, and otherwise falls back to
     * "field-value", as a null component does.
     */
    public static String getCssClass(BaseComponent component) {
        String cssClass = "field-value";
        if (component == null) {
            return cssClass;
        }
        if (!component.isDynamicComponent()) {
            return component.getCssClass();
        }
        BaseContainer container = component.getParent();
        if ((container != null) && (container instanceof DefaultContainer)) {
            int numDisplayedColumns = ((DefaultContainer) container).getNumDisplayedColumns();
            if (numDisplayedColumns > 0) {
                return ((DefaultContainer) container).getDynamicPanelWidthStyle(component, numDisplayedColumns);
            }
        }
        return cssClass;
    }

    public static String getComponentTextDirection(BaseComponent comp, String caretDirection) {
        String componentTextDirection = caretDirection;
        // Direction code 1 forces "ltr", 2 forces "rtl", and any other code keeps caretDirection;
        // comp must not be null.
        switch (comp.getTextDirection()) {
        case 1:
            componentTextDirection = "ltr";
            break;
        case 2:
            componentTextDirection = "rtl";
            break;
        default:
            componentTextDirection = caretDirection;
        }
        return componentTextDirection;
    }

    /**
     * Walks the three ;#;-separated lists in step and stops as soon as any of them runs out, so
     * extra entries in a longer list are ignored; each kept value is registered under its original
     * name through a SimpleFetcher.
     */
    public static void addTokensToTokenProvider(TokenValueProviderSupport tvps, String tokenString, String tokenNames, String originalTokenNames ) {
        StringUtils.SolbevexStringTokenizer values = StringUtils.getSolbevexStringTokenizer(tokenString, TOKEN_DELIMITER);
        StringUtils.SolbevexStringTokenizer names = StringUtils.getSolbevexStringTokenizer(tokenNames, TOKEN_DELIMITER);
        StringUtils.SolbevexStringTokenizer originalNames = StringUtils.getSolbevexStringTokenizer(originalTokenNames, TOKEN_DELIMITER);
        
        while ( values.hasMoreTokens()&& names.hasMoreTokens() && originalNames.hasMoreTokens()) {
        	String value = values.nextToken();
        	String name = names.nextToken();
            String originalName = originalNames.nextToken();
        	// Pairs whose value equals its name are skipped.
        	if (name != null && value != null && originalNames !=null && !value.equals(name)) {
        	    // A bracketed name loses its brackets, e.g. "[P.NAME]" is registered as "P.NAME".
        	    if ( originalName.startsWith("[")&&originalName.endsWith("]")){
                    tvps.addTokenSource(originalName.substring(1, originalName.length()-1), new SimpleFetcher(value), "");        	        
        	    }else{
                    tvps.addTokenSource(originalName, new SimpleFetcher(value), "");
        	    }
               
        	}
        }
    	
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying
     * the same message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
