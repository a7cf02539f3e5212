package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * This class is designed to translate from a CodeString or a Timestamp value
 * so that the CLDateTextField can use it.
 *
 */
public class DPDateTextField extends CLDateTextField implements DPComponent, DPComponentListener {

    /**
     * The default data of this component.
     */
    private Object defaultData;

    /**
     * Defines logical listeners
     */
    private Vector dependants = new Vector();

    /**
     * Defines if the data is required or not.
     */
    private boolean required = false;

    /**
     * Defines whether dependants are notified of changes.
     */
    private boolean triggerEvents = true;

    /**
     * Defines the associated label
     */
    private CLLabel myLabel;

    protected boolean isInsideFocusLostHandler = false;

    private static final String ZERO_NANOSECONDS = ".0";

    /**
     * Specifies that the default data can be set. If a JDBC of form: yyyy-[m]m-[d]d hh:mm:ss[.f...] is passed in, then we
     * translated that into a timestamp
     */
    public void setDefaultData(Object data) {
        // The data must be a CodeString; its meaning is copied into both code and meaning before
        // it becomes the default.
        CodeString cs=(CodeString)data;
        data = new CodeString(cs.getMeaning(), cs.getMeaning());
        this.defaultData = data;
        setDPData(data);
    }

    /**
     * Sets the value from a CodeString holding either a Timestamp or a JDBC timestamp string.
     */
    public void setDPData(Object data) {


        if (((CodeString) data).getCode() instanceof Timestamp) {
            super.setData((Timestamp) ((CodeString) data).getCode());
        }
        else {


            String timestampValue = (String) ((CodeString) data).getRawCode();
            if ((timestampValue != null) && (! timestampValue.equals(""))) {
                // Timestamp.valueOf is given a ".0" fraction when the string lacks one;
                // "2020-01-02 03:04:05" becomes "2020-01-02 03:04:05.0".
                if (timestampValue.indexOf('.') < 0) {
                    timestampValue = timestampValue + ZERO_NANOSECONDS;
                }
                try{
                    super.setData(Timestamp.valueOf(timestampValue));
                }
                catch(IllegalArgumentException ex){
                    super.setData(null);
                }    
            } else {
                super.setData(null);
            }
        }
    }

    /**
     * Sets the component value; trigger controls whether dependants are notified.
     */
    public void setDPData(Object data, boolean trigger) {
        // A false trigger suppresses only the next notification; updateDependants and focusLost
        // set it back to true.
        triggerEvents = trigger;
        setDPData(data);
    }

    public Object getDPData() {
        Timestamp ts = (Timestamp) super.getData();
        return makeCodeStringFromTimestamp(ts);
    }

    /**
     * Ignored; the value is set through setDPData.
     */
    public void setData(Object data) {
    }

    public void setData(Object data, boolean flag) {
    }

    public void getData(Object data, boolean flag) {
    }

    /**
     * Sets the column width of the field.
     */
    public void setDPSize(int width) {
        super.setColumns(width);
    }

    /**
     * Sets the state of this component to its default, currently unset.
     */
    public void clear() {
        // Display-only fields keep their value when cleared.
        if (!isDisplayOnly()) {
            if (defaultData != null) {
                setDPData(defaultData);
            } else {
                //clear all values, mark as blank
                super.setText("");

                try {
                    // Re-parsing the blank text marks the field as empty; an invalid-data result
                    // is ignored.
                    super.parseDateString(true);

                } catch (InvalidDataException e) {

                }
            }
        }
    }

    public void setDisplayOnly(boolean dispOnly) {
        super.setEditable(!dispOnly);
    }

    public boolean isDisplayOnly() {
        return !super.isEditable();
    }

    //overriding validation confirmation
    public void setValidDate(boolean b) {

        super.setValidDate(b);

        // Dependants are told about a change only when the date is valid.
        if (b) {
            updateDependants();
        }
    }

    public void addDPComponentListener(DPComponentListener listener) {
        dependants.add(listener);
        dependants.trimToSize();
    }

    public void updateDependants() {
        if (triggerEvents) {
            DPEvent dpevt = new DPEvent(this);

            dpevt.setData(getDPData());
            for (int i = 0; i < dependants.size(); i++) {
                ((DPComponentListener) dependants.get(i)).handleDPEvent(dpevt);
            }
        } else {
            // Explicitly reset this flag, because sometimes the set may not be handled correcttly - 
            // eg. when we 'handleDPEvent(DPEvent)' for a given DPComponent, but the component doesn't actually update its data.
            triggerEvents = true;
        }

    }

    public void focusLost(FocusEvent e) {
        super.focusLost(e);

        // The flag stops a nested focus-lost from running while another is in progress; the
        // finally block always clears it.
        synchronized (this) {
            if (isInsideFocusLostHandler) {
                return;
            }

            isInsideFocusLostHandler = true;
        }

        try {
            if (triggerEvents) {
                DPEvent dpevt = new DPEvent(this);
                try {
                    Timestamp t = parseComponentIntoTimestamp();
                    // The parsed value is adjusted and then written back, so the field text and
                    // the event data are the same value.
                    adjustTimestamp(t);    
                    CodeString cs = makeCodeStringFromTimestamp(t);
                    dpevt.setData(cs);
                    setDPData(cs);
                    for (int i = 0; i < dependants.size(); i++) {
                        DPComponentListener l = (DPComponentListener) dependants.elementAt(i);
                        l.handleDPEvent(dpevt);
                    }
                } catch (InvalidDataException ide) {
                }
            } else {
                // Explicitly reset this flag, because sometimes the set may not be handled correcttly - 
                // eg. when we 'handleDPEvent(DPEvent)' for a given DPComponent, but the component doesn't actually update its data.
                triggerEvents = true;
            }
        } finally {
            isInsideFocusLostHandler = false;
        }
    }

    /**
     * This is the method called when a dependent event is registered to this component
     *
     */
    public void handleDPEvent(DPEvent evt) {
        if (!isDisplayOnly()) {
            setDPData(evt.getData());
            super.validate();
        }
    }

    public void setRequired(boolean req) {
        required = req;

        if (myLabel != null) {
            myLabel.setRequired(req); //update its label
            super.setRequired(req,myLabel.getText());
        }

    }

    /*
     * Multiple values are not supported by this component; the flag is ignored.
     */
    public void setMulti(boolean flag) {}   

    public void setLabel(CLLabel label) {
        this.myLabel = label;
    }

    public CLLabel getLabel() {

        return this.myLabel;
    }


    public void setDPAutoLockingEnabled(boolean enabled) {
        setAutoLockingEnabled(enabled);
    }

    public void addDPAutoLockingListener(CLAutoLockingListener listener) {
        addAutoLockingListener(listener);
    }


    public void removeDPAutoLockingListener(CLAutoLockingListener listener) {
        removeAutoLockingListener(listener);
    }

    
    public void mouseClicked(MouseEvent e){
       int iconWidth = 18; 
       // A click counts as opening the date dialog only when it lands within the rightmost 18
       // pixels of an editable field.
       if(isEditable() && e.getX() > this.getWidth() - iconWidth){
          Timestamp stamp = showDateDialog();
          if(stamp != null)
             setDPData( getDPCodStringFromTimestamp(stamp));
       }
    }
    
    public static CodeString getDPCodStringFromTimestamp(Timestamp ts){
       String tsString = ts.toString();
       // A zero fraction ".0" is removed from the timestamp string; a non-zero fraction is kept.
       if (tsString.endsWith(ZERO_NANOSECONDS)) {
           tsString = tsString.substring(0, tsString.length() - ZERO_NANOSECONDS.length());
       }
       return new CodeString(tsString, tsString);
    }

    private CodeString makeCodeStringFromTimestamp(Timestamp ts) {
        if (ts == null) {
            return new CodeString(null, null);
        } else {
            String tsString = ts.toString();
            if (tsString.endsWith(ZERO_NANOSECONDS)) {
                tsString = tsString.substring(0, tsString.length() - ZERO_NANOSECONDS.length());
            }
            return new CodeString(tsString, tsString);
        }
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (myLabel != null) {
            myLabel.setVisible(visible);
        }
    }

}
