/*
 * Builds an Apache Commons Digester that turns query builder XML into a tree of search objects.
 * getDigester returns a parser with validation and external entity and DTD loading switched off,
 * and with this object pushed as its root. addRules must be called on that digester before it
 * parses. While parsing, each element pattern creates its object, copies element text into bean
 * properties and hands the finished object to its parent's add method, so a top-level QB ends up
 * in qb for getQb to return afterwards. The loaded classes are cached in static fields shared by
 * all instances.
 */
package com.solbevex.core.querybuilder.util;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Utility class for creating the QueryBuilderSearchClause from the XML
 * Also has the mapping for the Query Builder Object model
 */
public class QueryBuilderXMLUtils {
    public Digester getDigester() throws SAXNotSupportedException, SAXNotRecognizedException {
        Digester digester = null;
        SAXParser saxParser = new SAXParser();
        saxParser.setFeature("http://xml.org/sax/features/validation", false);
        digester = new Digester();
        digester.setValidating(false);
        // do not resolve external entities or DTDs
        try {
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // A parser that rejects any of these features surfaces as a SAXNotSupportedException,
            // so callers only handle SAX and IO failures.
            throw new SAXNotSupportedException(e.getMessage());
        }
        // Pushing this makes it the object beneath a top-level QB, so the set-next rule for QB
        // calls add on this instance.
        digester.push(this);

        return digester;
    }
    /**
     * Holds the last object handed to add; it stays null until a top-level QB element has closed.
     */
    private QueryBuilderXMLInterface qb;

    



    /**
     * Method add.
     * 
     * @param child
     */
    public void add(QueryBuilderXMLInterface child) {
        // Each call replaces the earlier value, so only the most recently added object is kept.
        qb = child;
    }



    public QueryBuilderXMLInterface getQb()

    {
        return qb;
    }

    /**
     * Digester Rules: Add the rules
     * 
     * @param digester
     */
    public void addRules(Digester digester) {
        // Each class is looked up once through loadClass and stored in its static field, and later
        // calls reuse the cached Class.
        digester.addObjectCreate("*/QB",
                queryBuilderSearchClauseClass == null ? (queryBuilderSearchClauseClass = loadClass("com.solbevex.core.querybuilder.util.QueryBuilderSearchClause"))
                        : queryBuilderSearchClauseClass);
        digester.addBeanPropertySetter("*/ID", "id");
        digester.addBeanPropertySetter("*/NAME", "name");
        digester.addBeanPropertySetter("*/ENTITY_ID", "entityId");
        // Set-next fires when the element ends, so the clause reaches its parent only after all
        // its children are attached.
        digester.addSetNext("*/QB", "add");

        digester.addObjectCreate("*/STMT/OP",
                searchOperatorClass == null ? (searchOperatorClass = loadClass("com.solbevex.core.querybuilder.util.SearchOperator"))
                        : searchOperatorClass);
        // Both setters receive the same element text, so a statement-level OP gets equal
        // hiddenValue and typeLogic, while a condition-level OP fills typeComp instead.
        digester.addBeanPropertySetter("*/STMT/OP", "hiddenValue");
        digester.addBeanPropertySetter("*/STMT/OP", "typeLogic");
        digester.addSetNext("*/STMT/OP", "add");

        digester.addObjectCreate("*/STMT",
                searchStatementClass == null ? (searchStatementClass = loadClass("com.solbevex.core.querybuilder.util.SearchStatement"))
                        : searchStatementClass);
        digester.addBeanPropertySetter("*/STMT/ID", "id");
        digester.addSetNext("*/STMT", "add");

        digester.addObjectCreate("*/COND",
                searchConditionClass == null ? (searchConditionClass = loadClass("com.solbevex.core.querybuilder.util.SearchCondition"))
                        : searchConditionClass);
        digester.addBeanPropertySetter("*/COND/ID", "id");
        digester.addSetNext("*/COND", "add");

        digester.addObjectCreate("*/VALUE",
                searchValueClass == null ? (searchValueClass = loadClass("com.solbevex.core.querybuilder.util.SearchValue")) : searchValueClass);
        digester.addBeanPropertySetter("*/HIDDEN", "hiddenValue");
        digester.addBeanPropertySetter("*/VISIBLE", "visibleValue");
        digester.addSetNext("*/VALUE", "add");

        digester.addObjectCreate("*/COND/OP",
                searchOperatorClass == null ? (searchOperatorClass = loadClass("com.solbevex.core.querybuilder.util.SearchOperator"))
                        : searchOperatorClass);
        digester.addBeanPropertySetter("*/COND/OP", "hiddenValue");
        digester.addBeanPropertySetter("*/COND/OP", "typeComp");
        digester.addSetNext("*/COND/OP", "add");

        digester.addObjectCreate("*/FIELD",
                searchFieldClass == null ? (searchFieldClass = loadClass("com.solbevex.core.querybuilder.util.SearchField")) : searchFieldClass);
        // The FIELD element's own text becomes hiddenName, and no nested elements are read for it.
        digester.addBeanPropertySetter("*/FIELD", "hiddenName");
        digester.addSetNext("*/FIELD", "add");

    }

    /**
     * Utils: Method loadClass. Loads the class with the given name; a missing class is rethrown as NoClassDefFoundError.
     * 
     * @param className
     * @return Class
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turning the failure into an Error lets addRules declare no checked exceptions, and
            // the failure still propagates to the caller.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled lazily by addRules and shared across instances; each field is null until its class is
     * first needed.
     */
    static Class queryBuilderSearchClauseClass;
    static Class searchOperatorClass;
    static Class searchStatementClass;
    static Class searchConditionClass;
    static Class searchValueClass;
    static Class searchFieldClass;
}
