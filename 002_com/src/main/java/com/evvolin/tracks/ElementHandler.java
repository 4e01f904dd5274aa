package com.evvolin.tracks;

/**
 * Defines methods that must be implemented by any XML element its type accepts
 */

public abstract class ElementHandler {
	
	/**
	 * Assesses element 
     * @param name tag's name
	 * @return true if a concrete handler accepts a certain tag
	 */
	public abstract boolean accepts(String name);
	
	/**
	 * Handles starting tag 
	 * @param tag
	 */
	public abstract void startElement(XmlElement tag);
	
	/**
	 * Handles closing tag 
	 * @param tag
	 */
	public abstract void endElement(XmlElement tag);
}
