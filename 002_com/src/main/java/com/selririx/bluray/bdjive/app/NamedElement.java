/*
 * Holds a fixed element id string for a UI node.
 */
package com.selririx.bluray.bdjive.app;

public abstract class NamedElement extends UiNode {
    public final String elementId;

    public NamedElement(String elementId) {
        this.elementId = elementId;
    }
}
