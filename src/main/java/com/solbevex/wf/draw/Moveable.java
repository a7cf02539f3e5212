/*
 * Declares setLocation and translate, each taking an x and a y integer.
 */
package com.solbevex.wf.draw;

public interface Moveable { 
    void setLocation(int x, int y);

    void translate(int x, int y);
}
