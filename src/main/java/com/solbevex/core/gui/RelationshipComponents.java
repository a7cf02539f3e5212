/*
 * Builds the prompt label and the group of radio buttons from which a user picks the kind of
 * reference relationship to create between a source and a target entity. The constructor formats
 * the prompt and registers this object as item listener on the group, then setRelationships, or
 * setRelationshipsForRequestUpdatedTasks which filters first, adds one button per relationship
 * capsule. The current choice is kept as "Y"/"N" data on each button, and the group's lookups
 * return the first button marked "Y". itemStateChanged copies the matching capsule's behavior code
 * into selectedBehaviorCode whenever a button becomes selected.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.RefRelationshipCapsule;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Contains the components required to facilitate creation of a reference
 * relationship.
 */
public class RelationshipComponents implements ItemListener {
	
	protected static final String DESCRIPTION_INDENT = "    ";

    protected int sourceEntityId;
    protected int targetEntityId;
    protected String sourceIdString;
    
    protected CLLabel relationshipLabel;
    protected RelationshipCheckBoxGroup relationshipCheckGroup;
    
    protected List relationships;
    protected String selectedBehaviorCode;

    public RelationshipComponents(int sEntityId, int tEntityId, Integer sourceId,
        Color backgroundColor) {
        this.sourceEntityId = sEntityId;
        this.targetEntityId = tEntityId;
        // With no source id the resource text stands in; this string fills the prompt and replaces
        // every [SOURCE_ID] token in the relationship descriptions.
        this.sourceIdString = sourceId == null ? ResourceUtil.getValue(
            "KNTA_Resources", "NEW_ENTITY.TXT") : sourceId.toString();
        
        // Placeholders are filled in the order target entity name, source entity name, source id.
        String relnLabelString = com.solbevex.core.util.MessageFormatter.formatMessage(
            ResourceUtil.getValue("KDRV_Resources", "RELATIONSHIP_PROMPT.TXT"),
            new String[] {
                CLReferencesUtils.decodeReferencedEntityName(tEntityId),
                CLReferencesUtils.decodeReferencedEntityName(sEntityId),
                sourceIdString });
        relationshipLabel = new CLLabel(relnLabelString);        
        relationshipLabel.setComponentID("refRelComponentLabel");
        
        relationshipCheckGroup = new RelationshipCheckBoxGroup(this);
        
        
        // The group copies its stored listeners onto a button only when that button is added, so
        // this registration has to come before setRelationships; a listener added later would
        // never reach buttons already in the group.
        relationshipCheckGroup.addItemListener(this); 
        // Stays the default until a selection event finds a matching capsule and overwrites it.
        selectedBehaviorCode="INFORMATIONAL";
    }

    /**
     * @param listener 
 	 * This method helps to add the AutoLockingListener to each of the radio buttons. 
 	 */
	 public void addAutoLockingListener(CLAutoLockingListener listener) {
	 	
	 	// Only buttons already in the group get the listener, so this is effective only after the
	 	// relationships have been set.
	 	java.util.Enumeration elements = relationshipCheckGroup.getElements();
	 	while(elements.hasMoreElements()){
	 		RelationshipRadioButton button = (RelationshipRadioButton) elements.nextElement();	 		
	 		button.setAutoLockingEnabled(true);
	 		button.addAutoLockingListener(listener);
	 	}
	 	
	 }

    public void setRelationships(List rels) {
        this.relationships = rels;
        // An empty list adds no buttons, hides the prompt and marks it not required; otherwise the
        // prompt becomes required once all buttons exist.
        if (relationships.size() == 0) {
            relationshipLabel.setVisible(false);
            relationshipLabel.setRequired(false);
        } else {            
            for (int i = 0; i < relationships.size(); i++) {
                RefRelationshipCapsule rrc = (RefRelationshipCapsule) relationships.get(i);                
                
                CodeString curRelationship = (CodeString) rrc.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID);                
                String relationDesc = rrc.getFieldAt(RefRelationshipCapsule.CREATION_DESCRIPTION).toString();
                relationDesc = StringUtils.replaceString(relationDesc, 
                    "[SOURCE_ID]", sourceIdString);
                RelationshipRadioButton relButton = new RelationshipRadioButton(this,
                    curRelationship, relationDesc);
                // The cast picks the group's add overload, which attaches the stored item
                // listeners to the new button.
                relationshipCheckGroup.add((AbstractButton)relButton);
                
                // setSelectedItem marks the matching button "Y" and every button added so far "N",
                // so when several relationships are defaults the last one in the list wins;
                // buttons added afterwards keep whatever data they were created with.
                if(CLReferencesUtils.isDefaultRelationship(curRelationship.getCodeAsInteger())) {
                    relationshipCheckGroup.setSelectedItem(curRelationship);
                }
            }
            
            relationshipLabel.setRequired(true);
        }
    }

    /**
     * To set the first item selected by default
     */
    public void setFirstItemSelected() {
    	
   		// Marks the first button "Y" without clearing the others; because lookups return the first
   		// "Y" in group order, this button is what getSelectedRelationship reports.
   		if(relationshipCheckGroup.getElements().hasMoreElements())
   			((RelationshipRadioButton)relationshipCheckGroup.getElements().nextElement()).setData("Y");
    }
    
    /**
     * Remove all other values except these which have been set to Auto Update
     * and sets the first value in the list to default selected.
     * @param rels
     */
    public void setRelationshipsForRequestUpdatedTasks(List rels) {

        // Walks backwards so removing index i never shifts an element not yet visited. Example: [A
        // AUTO_UPDATE, B other, C AUTO_UPDATE] keeps C at i=2, removes B at i=1, keeps A at i=0,
        // leaving [A, C]. The caller's list itself is shortened.
        int totalRels = rels.size() - 1; //Zero Based Iterator 

        if (totalRels >= 0) {
            for (int i = totalRels; i >= 0; i--) {
                
                RefRelationshipCapsule rrc = (RefRelationshipCapsule) rels.get(i);
                
                String behaviorCode = (String) rrc.getFieldAt(RefRelationshipCapsule.REL_BEHAVIOR_CODE);

                if (!behaviorCode
                    .equals("AUTO_UPDATE")) {
                    rels.remove(i);
                }
            }
        }
        setRelationships(rels);

        setFirstItemSelected();

    }
    
    
    
    /**
     * Only SELECTED events act. The relationship is read back from the group's "Y" data rather
     * than from the event's button, and the loop stops at the first capsule whose relationship id
     * equals it; if none matches the behavior code is left unchanged.
     */
    public void itemStateChanged(ItemEvent event) {        
        if (event.getSource() instanceof RelationshipRadioButton) {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // update behavior code for the reference relationship
                CodeString selectedRelationship = getSelectedRelationship();
                String newDescription;
                for (int i = 0; i < relationships.size(); i++) {
                    RefRelationshipCapsule rrc = (RefRelationshipCapsule) relationships.get(i);
                    if (rrc.getFieldAt(RefRelationshipCapsule.REF_RELATIONSHIP_ID).equals(selectedRelationship)) {
                        newDescription = (String) rrc.getFieldAt(RefRelationshipCapsule.RELATIONSHIP_DESCRIPTION);
                        selectedBehaviorCode = (String) rrc.getFieldAt(RefRelationshipCapsule.REL_BEHAVIOR_CODE);
                        break;
                    }
                }
            }
        }
    }

    public int getSourceEntityId() {
        return sourceEntityId;
    }    
    
    public int getTargetEntityId() {
        return targetEntityId;
    }
    
    public CLLabel getLabelComponent() {        
        return this.relationshipLabel;
    }
    
    public CLCheckboxGroup getRelationshipComponent() {
        return this.relationshipCheckGroup;
    }
    
    /**
     * Returns the code of the first button whose data is "Y", or null when no button is marked.
     */
    public CodeString getSelectedRelationship() {
        return (CodeString) relationshipCheckGroup.getData();
    }

    public String getSelectedBehaviorCode() {
        return this.selectedBehaviorCode;
    }    
    
    public void validateData() throws InvalidDataException {
        // Nothing to do here for now
    }

    /**
     * Null when no button is marked "Y", so callers must handle having nothing to focus.
     */
    public Component getComponentToFocus() {
        return relationshipCheckGroup.getSelected();
    }
    
    /**
     * Radio button that carries the relationship code and shows its meaning followed by " - " and
     * the description.
     */
    public static class RelationshipRadioButton extends CLRadioButton {
        protected CodeString rbCodeString;
        protected String desc;
        private final RelationshipComponents owner;

        public RelationshipRadioButton (RelationshipComponents owner, CodeString relationCS, String desc) {        	
        	this.owner = owner;
        	// The capacity is only the starting size; the buffer grows if meaning and description
        	// are longer.
        	StringBuffer buf = new StringBuffer(200);
            buf.append(relationCS.getMeaning());
            buf.append(" - ");            
            buf.append(desc);            
            String s = buf.toString();
            super.setText(buf.toString());            
            rbCodeString = relationCS; 
            this.desc = desc;
        }
        
        public CodeString getValue() {
        	return this.rbCodeString;
        }
        
        public void setValue(CodeString relationCS){        	
            rbCodeString = relationCS;
        }  
    }
    
    /**
     * Group whose selection is read from each button's "Y"/"N" data and which replays its own list
     * of item listeners onto every button as it is added.
     */
    public static class RelationshipCheckBoxGroup extends CLCheckboxGroup {
        public ArrayList itemListeners = null;        
        private final RelationshipComponents owner;

		/**
         * @param owner the components this group belongs to
         */
        public RelationshipCheckBoxGroup(RelationshipComponents owner) {
            super();
            this.owner = owner;
            this.itemListeners = new ArrayList(7);
        }       
        
        public Object getData() {
            java.util.Enumeration elements = getElements();            
            while(elements.hasMoreElements()){
                RelationshipRadioButton button = (RelationshipRadioButton) elements.nextElement();
                if("Y".equals(button.getData())){
                    return button.getValue();
                }
            }
            return null;
        }
       
        /**
         * Only stores the listener; it reaches buttons through add, not retroactively.
         */
        public void addItemListener(ItemListener l) { 
            itemListeners.add(l);
        }
        
        /**
         * Every button passed here must be a RelationshipRadioButton, since the listener loop
         * casts it and any other type fails there.
         */
        public void add(AbstractButton b) {
            super.add(b);
            
            for(int i=0; i < itemListeners.size(); i++)
                ((RelationshipRadioButton)b).addItemListener((ItemListener) this.itemListeners.get(i));
        }            
        
        /**
         * Compares with CodeString equals, so every button whose code matches is marked "Y" and
         * all others "N".
         */
        public void setSelectedItem(CodeString relationship){
            java.util.Enumeration elements = getElements();            
            while(elements.hasMoreElements()){
                RelationshipRadioButton button = (RelationshipRadioButton) elements.nextElement();                
                if (button.getValue().equals(relationship)) {
                    button.setData("Y");
                } else {
                    button.setData("N");
                }
            }
        }
        
        public RelationshipRadioButton getSelected() {
            java.util.Enumeration elements = getElements();            
            while(elements.hasMoreElements()){
                RelationshipRadioButton button = (RelationshipRadioButton) elements.nextElement();                
                if ("Y".equals(button.getData())) {
                    return button;
                } 
            }
            return null;
        }   
                
    }
   
}
