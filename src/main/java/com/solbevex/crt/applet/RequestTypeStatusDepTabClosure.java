/*
 * Mouse listener that, on each button release, passes the event to the dependency tab's status
 * field table to interpret the selection.
 */
package com.solbevex.crt.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RequestTypeStatusDepTabClosure extends java.awt.event.MouseAdapter
{
    private final RequestTypeStatusDepTab depTab;

	RequestTypeStatusDepTabClosure(RequestTypeStatusDepTab depTab) {
	    this.depTab = depTab;
	}

	public void mouseReleased(MouseEvent e){
		depTab.statusFieldTable.interpretSelection(e);
	}
}
