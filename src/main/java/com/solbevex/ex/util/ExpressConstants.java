package com.solbevex.ex.util;

/**
 * Constants shared by the Express (web) screens of the products: the id that stands for "no
 * entity yet" and the parameter set contexts of the reference sets that attachments and impact
 * analyses hang under. As interface fields they are all implicitly public static final.
 */
public interface ExpressConstants {

    /**
     * The id an entity carries on a page before it is saved (a request being created, a line
     * not yet added); its string form goes into URLs and component handlers.
     */
    Integer INTEGER_INVALID = new Integer(-1);

    /**
     * Parameter set context of the reference set that holds an attachment reference (entity 55).
     * The code shows no number for this context nor the next one: check both against the seed
     * data of the schema's parameter set contexts.
     */
    Integer ATTACH_REFERENCE_SET_CONTEXT_ID = new Integer(60);

    /**
     * Parameter set context of the reference set that holds an impact analysis reference (entity 517).
     */
    Integer IMPACT_ANALYSIS_REFERENCE_SET_CONTEXT_ID = new Integer(61);
}
