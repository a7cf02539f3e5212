package com.solbevex.core.packet;

import com.solbevex.core.util.QueryResultMessage;

public class QuerySearchResultPacket extends BasePacket implements Cloneable {

    protected QueryResultMessage qrm = null;
    /**
     * Example with a limit of 100: the first page gives prev start 1 and next start 101.
     */
    protected int totalResults = 0;   //Row limiting -- total results before limit is set
    protected int prevResultSetStart = 0;   //Row limiting -- the start of the previous result set (can get the previous results range -- e.g. rows 1->100)
    protected int nextResultSetStart = 0;   //Row limiting -- the start of the next result set ((can get the next results range -- e.g. rows 101->200)
    /**
     * Only affects console output from the setters; nothing shown sets it to true.
     */
    protected boolean debug = false;

    public QuerySearchResultPacket () {}
    
    public QuerySearchResultPacket (QueryResultMessage qrm, int totalResults, int prevResultSetStart, int nextResultSetStart) {
        this.qrm = qrm;
        this.totalResults = totalResults;
        this.prevResultSetStart = prevResultSetStart;
        this.nextResultSetStart = nextResultSetStart;
    }
    
    /**
    * @param qrm_ set the query result message in this packet
    *
    */
    public void setQueryResultMessage (QueryResultMessage qrm_) {
        // With debug on, a null message throws NullPointerException here.
        if (debug) { System.out.println("Setting qrm = " + qrm_.getCount()); }
        qrm = qrm_;
    }
    
    /**
    * @return the query result message.
    *
    */
    public QueryResultMessage getQueryResultMessage () {
        return qrm;
    }

    /**
    * @param totalResults_ set the total results in this packet
    *
    */
    public void setTotalResults (int totalResults_) {
        if (debug) { System.out.println("Setting totalResults = " + totalResults_); }
        totalResults = totalResults_;
    }

    /**
    * @return the total results.
    *
    */
    public int getTotalResults () {
        return totalResults;
    }

    /**
    * @param prevResultSetStart_ set the previous result set start in this packet
    *
    */
    public void setPrevResultSetStart (int prevResultSetStart_) {
        if (debug) { System.out.println("Setting prevResultSetStart = " + prevResultSetStart_); }
        prevResultSetStart = prevResultSetStart_;
    }

    /**
    * @return the previous result set start.
    *
    */
    public int getPrevResultSetStart () {
        return prevResultSetStart;
    }

    /**
    * @param nextResultSetStart_ set the next result set start in this packet
    *
    */
    public void setNextResultSetStart (int nextResultSetStart_) {
        if (debug) { System.out.println("Setting nextResultSetStart = " + nextResultSetStart_); }
        nextResultSetStart = nextResultSetStart_;
    }

    /**
    * @return the next result set start.
    *
    */
    public int getNextResultSetStart () {
        return nextResultSetStart;
    }

    @Override
    public Object clone () {
        // Shallow copy: the clone shares the same QueryResultMessage, and the debug flag is not
        // carried over.
        QuerySearchResultPacket newPacket = new QuerySearchResultPacket(qrm, totalResults, prevResultSetStart, nextResultSetStart);
        return newPacket;
    }

    @Override
    public String toString () {
        StringBuffer sb = new StringBuffer (200);

        // Throws NullPointerException when no result message has been set.
        sb.append ("Query Result Message: "); sb.append (qrm.getCount ()); sb.append ("\n");
        sb.append ("Total Results: "); sb.append (totalResults); sb.append ("\n");
        sb.append ("Prev Result Set Start: "); sb.append (prevResultSetStart); sb.append ("\n");
        sb.append ("Next Result Set Start: "); sb.append (nextResultSetStart); sb.append ("\n");

        return sb.toString ();
    }

}
