/*
 * Stores parameters as a map from each name to a list of values, so one name can hold several
 * values in the order they were added. The map can be filled from a servlet request. Values can be
 * read back as one joined string, as a decoded code string, or as an array of strings.
 */
package com.solbevex.core.packet;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class HashMapParameterPacket extends BasePacket
    implements ParameterPacket
{

    public HashMapParameterPacket()
    {
        parameters = new HashMap();
    }

    public HashMapParameterPacket(HttpServletRequest r)
    {
        parameters = new HashMap();
        populateFromRequest(r);
    }

    /**
     * Values accumulate, so two calls with key "id" leave a two-element list under "id". Every
     * stored list must be an ArrayList, because the readers cast to that type.
     */
    public void setParameter(String key, Object value)
    {
        List aList = (ArrayList)parameters.get(key);
        if(aList == null)
        {
            aList = new ArrayList();
            parameters.put(key, aList);
        }
        aList.add(value);
    }

    public void clearParameter(String key)
    {
        parameters.remove(key);
    }

    /**
     * Joins all values under the name into one string through MultiUtils.createDelimitedString,
     * and returns null when the name is absent.
     */
    public String getParameter(String name)
    {
        List aList = (ArrayList)parameters.get(name);
        if(aList == null)
            return null;
        else
            return MultiUtils.createDelimitedString(aList);
    }

    public String getStringParameter(String name)
    {
        return getStringParameter(name, true);
    }

    /**
     * Null and empty text both give null. Otherwise the joined text goes to CodeString.decode and
     * its code string is returned, or the raw text when decoding yields null.
     */
    public String getStringParameter(String name, boolean enforceTotal)
    {
        String result = getParameter(name);
        CodeString cstr = null;
        if(result != null && !result.equals(""))
        {
            cstr = CodeString.decode(result, enforceTotal);
            if(cstr != null)
                return cstr.getCodeAsString();
            else
                return result;
        } else
        {
            return null;
        }
    }

    public Set getParameterNames()
    {
        return parameters.keySet();
    }

    /**
     * Converts each value with toString, so a null value stored through setParameter would throw
     * NullPointerException. Returns null for an absent name.
     */
    public String[] getParameterValues(String name)
    {
        List aList = (ArrayList)parameters.get(name);
        String values[];
        if(aList == null)
        {
            values = null;
        } else
        {
            values = new String[aList.size()];
            Iterator i = aList.iterator();
            String s;
            for(int index = 0; i.hasNext(); values[index++] = s)
                s = i.next().toString();

        }
        return values;
    }

    /**
     * Null values from the request are skipped. Values are appended to any already stored, so
     * calling this twice stores each value twice.
     */
    public void populateFromRequest(HttpServletRequest request)
    {
        for(Enumeration e = request.getParameterNames(); e.hasMoreElements();)
        {
            String parameterName = (String)e.nextElement();
            String parameterValues[] = request.getParameterValues(parameterName);
            for(int i = 0; parameterValues != null && i < parameterValues.length; i++)
                if(parameterValues[i] != null)
                    setParameter(parameterName, parameterValues[i]);

        }

    }

    /**
     * Prints each name through getStringParameter, so the output shows decoded values rather than
     * raw lists.
     */
    public void print()
    {
        System.out.println("===== HashMap Parameters ===========================");
        String name;
        for(Iterator iterator = getParameterNames().iterator(); iterator.hasNext(); System.out.println(name + " ==> " + getStringParameter(name)))
            name = iterator.next().toString();

        System.out.println("=========================================================");
    }

    protected Map parameters;
}
