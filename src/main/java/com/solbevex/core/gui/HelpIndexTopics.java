/*
 * Holds a fixed, package-visible table of help index entries, each pairing a display title with a
 * page or page#anchor reference, a product code and a level, which is 1 for every entry. Each
 * entry's product code decides which of HelpTopic's ai and ri flags it gets.
 */
package com.solbevex.core.gui;

public class HelpIndexTopics {

    /**
     * These values must stay equal to HelpTopic's own ALL, DLV and RI fields, because HelpTopic
     * compares the passed number with its own copies; an entry with 0 gets both flags, while 1 or
     * 2 sets just one.
     */
    static final int ALL = 0;
    static final int DLV = 1;
    static final int RI = 2;

    static HelpTopic[] indexTopics = {
            new HelpTopic("Actions and Statuses, Solbevex Deliver", "actions.html", DLV, 1),
            new HelpTopic("Browsing Workflows, Workflows, Solbevex Deliver", "workflows.html#Chapter-5-3", DLV, 1),
            new HelpTopic("Copying Workflows, Workflows, Solbevex Deliver", "workflows.html#Chapter-5-5", DLV, 1),
            new HelpTopic("Defining New Workflows, Workflows, Solbevex Deliver", "workflows.html#Chapter-5-2", DLV, 1),
            new HelpTopic("Editing Workflows, Workflows, Solbevex Deliver", "workflows.html#Chapter-5-4", DLV, 1),
            new HelpTopic("Environments, BOTH", "/environments.html", ALL, 1),
            new HelpTopic("Introduction, Solbevex Deliver", "blank.html", DLV, 1),
            new HelpTopic("Objects, BOTH", "blank.html", ALL, 1),
            new HelpTopic("Security Groups, Solbevex Create", "blank.html", RI, 1),
            new HelpTopic("User Interface, Workflows, Solbevex Deliver", "workflows.html#Chapter-5-1", DLV, 1),
            new HelpTopic("Users and Privileges, Solbevex Deliver", "blank.html", DLV, 1),
            new HelpTopic("Workflows, Solbevex Create", "workflows.html#Chapter-5", RI, 1),
            new HelpTopic("Workflows, Solbevex Deliver", "workflows.html#Chapter-5", DLV, 1),
            new HelpTopic("Workflow Information, Workflows, Solbevex Deliver", "workflows.html#Chapter-5-1-1", DLV, 1),
            new HelpTopic("Workflow Steps, Workflows, Solbevex Deliver", "workflows.html#Chapter-5-1-2", DLV, 1)
    };

}
