/*
 * Pairs one document with the action to take on it when a DMSDocumentSaveGroup is executed.
 * DocumentSaveAction is a closed set of two named constants, Update and Delete, built through a
 * private constructor.
 */
package com.solbevex.dms.entityhelpers;

import com.solbevex.dms.DMSDocument;

import java.io.Serializable;

public class DMSDocumentSavePacket implements Serializable {
	private DMSDocument document;
	private DocumentSaveAction saveAction;
	
	public DMSDocumentSavePacket(DMSDocument doc, DocumentSaveAction action) {
		this.document = doc;
		this.saveAction = action;
	}	
	
	public DMSDocument getDocument() {
		return document;
	}
	
	public DocumentSaveAction getSaveAction() {
		return saveAction;
	}
	
	public static class DocumentSaveAction implements Serializable {
		private String name;
		
		private DocumentSaveAction(String name) {
			this.name = name;
		}
		
		/**
		 * Compares by name rather than identity, so an action that was serialized and read back
		 * still equals the constant with the same name.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof DocumentSaveAction) {
				return toString().equals(obj.toString());
			}
			return false;
		}
		
		public String toString() {
			return name;
		}
		
		public static final DocumentSaveAction Update = new DocumentSaveAction("update");
		public static final DocumentSaveAction Delete = new DocumentSaveAction("delete");
	}
}
