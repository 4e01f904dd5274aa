/*
 * Declares what a layout supplies: its size, a factory building UiNode elements from placement,
 * scale, opacity, color and order settings, and hooks to attach, detach and lay out ClipList
 * items.
 */
package com.selririx.bluray.bdjive.app;

import java.awt.Point;

abstract class LayoutBase extends PropertyAccessor {
	public abstract int getSize();
	protected abstract UiNode createElement(int hFactor,int vFactor,
	int topLeftX,int topLeftY,float scaleX,float scaleY,
	float opacity,int borderColor,int zOrder,int triggerCount,
	int rootIndex,Point contentPos);
	protected abstract void attachItem(ClipList item,int ind);
	protected abstract void detachItem(ClipList item,int ind);
	protected abstract void layoutItem(ClipList item,int ind,int numOfAttached,int totalNum);
}
