/*
 * Declares the abstract hooks an Adapter subclass supplies: choosing a DumpNode from layout
 * values, touch coordinates and a Point; handling focus, move and action codes on a Timeline; and
 * reporting a priority.
 */
package com.selririx.bluray.bdjive.jivetree;

import java.awt.Point;

abstract class Dispatcher extends Adapter {
    protected abstract DumpNode pickTarget(int z, int sceneFrame, int stageWidth, int stageHeight, float xfactor, float yfactor, float scale, int xPos, int yPos, int touchX, int touchY, Point point);

    protected abstract void handleFocus(Timeline timeline, int state);

    protected abstract void handleMove(Timeline timeline, int state, int oldState, int direction);

    protected abstract void handleAction(Timeline timeline, int action);

    public abstract int getPriority();
}
