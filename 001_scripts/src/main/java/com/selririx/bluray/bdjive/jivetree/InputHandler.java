/*
 * Receives AWT key and mouse events and turns them into calls on InputReceiver nodes. Key events
 * first pass a static key filter. On the instance registered in FocusManager, with no input lock,
 * they go to the most specific focus holder from getActiveTarget. dispatchKey maps them to action
 * codes, and dispatchAction calls the matching receiver method, then bubbles to ancestors with a
 * class name while recurse flags allow. Mouse presses and releases become synthetic Enter key
 * events on the same path when rootScreen.render2 at the mouse point returns the focused button,
 * and FocusManager uses dispatchAction and getActiveTarget to announce focus changes.
 */
package com.selririx.bluray.bdjive.jivetree;

import com.selririx.bluray.bdjive.debug.Debug;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;

/**
 * 输入事件分发器
 */
public class InputHandler extends DumpNode implements KeyListener, MouseListener, MouseMotionListener {
    private static final boolean DEBUG = Debug.jivetreePackage;
    /**
     * The logger exists only when the package debug flag is on, and every use of it is guarded by
     * DEBUG.
     */
    private static Debug debugLog = DEBUG ? new Debug("com.selririx.bluray.bdjive.jivetree.Input", DEBUG) : null;
    /**
     * Action codes passed to dispatchAction, each selecting one InputReceiver method; FocusManager
     * sends the first six to announce focus transitions.
     */
    static final int ACTION_SELECT = 1;
    static final int ACTION_ENTER = 2;
    static final int ACTION_EXIT = 3;
    static final int ACTION_FOCUS_GAINED = 4;
    static final int ACTION_FOCUS_LOST = 5;
    static final int ACTION_BLUR = 6;
    static final int ACTION_UP = 7;
    static final int ACTION_DOWN = 8;
    static final int ACTION_LEFT = 9;
    static final int ACTION_RIGHT = 10;
    static final int ACTION_KEY_ENTER = 11;
    static final int ACTION_KEY_RELEASED = 12;
    static final int ACTION_KEY_TYPED = 13;
    static final int ACTION_KEY_PRESSED = 14;
    /**
     * These are static, so enabling the mouse or changing the key filter on any instance affects
     * all instances.
     */
    protected static boolean mouseEnabled = true;
    protected static MouseEvent lastMouseEvent = null;
    protected static MouseEvent pendingMouseEvent = null;
    /**
     * When true, every key passes; when false, only codes stored as keys in allowedKeys pass, and
     * a null map blocks all keys.
     */
    protected static boolean allKeysAllowed = true;
    protected static HashMap allowedKeys = null;

    public void dumpContent(int indent) {
    }

    public static MouseEvent getLastMouseEvent() {
        return lastMouseEvent;
    }

    /**
     * Returns null before any mouse event is recorded, after disableMouse and after clearInput.
     */
    public static Point getMousePoint() {
        if (lastMouseEvent != null) {
            return lastMouseEvent.getPoint();
        } else {
            return null;
        }
    }

    /**
     * Routes by event ID. A press maps Enter and the arrows to their actions, then always sends
     * ACTION_KEY_RELEASED and, for a Button, looks up a neighbor. A release sends
     * ACTION_KEY_TYPED, and a typed event sends ACTION_KEY_PRESSED. A null target reaches
     * dispatchAction and does nothing there.
     */
    private static void dispatchKey(DumpNode target, KeyEvent e) {
        switch (e.getID()) {
            case KeyEvent.KEY_PRESSED:
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        dispatchAction(target, ACTION_KEY_ENTER, e);
                        break;
                    case KeyEvent.VK_UP:
                        dispatchAction(target, ACTION_UP, e);
                        break;
                    case KeyEvent.VK_DOWN:
                        dispatchAction(target, ACTION_DOWN, e);
                        break;
                    case KeyEvent.VK_LEFT:
                        dispatchAction(target, ACTION_LEFT, e);
                        break;
                    case KeyEvent.VK_RIGHT:
                        dispatchAction(target, ACTION_RIGHT, e);
                        break;
                    default:
                        break;
                }
                // Sent for every press, including keys with no mapped action, so onKeyReleased
                // sees every pressed key that passes the filter.
                dispatchAction(target, ACTION_KEY_RELEASED, e);
                if (target instanceof Button) {
                    moveFocusByKey(e, (Button) target);
                }
                break;
            case KeyEvent.KEY_RELEASED:
                dispatchAction(target, ACTION_KEY_TYPED, e);
                break;
            case KeyEvent.KEY_TYPED:
                dispatchAction(target, ACTION_KEY_PRESSED, e);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches an action to the target and, if its recurse flag is set, bubbles it up to the next handler
     *
     * @param target
     * @param actionID
     * @param e
     */
    static void dispatchAction(DumpNode target, int actionID, KeyEvent e) {
        // Non-receivers, including null, are ignored, which is also what ends the bubbling
        // recursion.
        if (target instanceof InputReceiver) {
            switch (actionID) {
                case ACTION_SELECT:
                    ((InputReceiver) target).select();
                    break;
                case ACTION_ENTER:
                    ((InputReceiver) target).onEnter();
                    break;
                case ACTION_EXIT:
                    ((InputReceiver) target).onExit();
                    break;
                case ACTION_FOCUS_GAINED:
                    ((InputReceiver) target).onFocusGained();
                    break;
                case ACTION_FOCUS_LOST:
                    ((InputReceiver) target).onFocusLost();
                    break;
                case ACTION_BLUR:
                    ((InputReceiver) target).onBlur();
                    break;
                case ACTION_UP:
                    ((InputReceiver) target).onUp();
                    break;
                case ACTION_DOWN:
                    ((InputReceiver) target).onDown();
                    break;
                case ACTION_LEFT:
                    ((InputReceiver) target).onLeft();
                    break;
                case ACTION_RIGHT:
                    ((InputReceiver) target).onRight();
                    break;
                case ACTION_KEY_ENTER:
                    ((InputReceiver) target).onKeyEnter();
                    break;
                case ACTION_KEY_RELEASED:
                    ((InputReceiver) target).onKeyReleased(e);
                    break;
                case ACTION_KEY_TYPED:
                    ((InputReceiver) target).onKeyTyped(e);
                    break;
                case ACTION_KEY_PRESSED:
                    ((InputReceiver) target).onKeyPressed(e);
                    break;
                default:
                    break;
            }
            // A Button, Layer or Timeline continues only if its recurse flag is set; any other
            // receiver always bubbles. For example, a Button with recurse true passes onUp to its
            // first ancestor with a class name, which may pass it further.
            boolean bubble = true;
            if (target instanceof Button) {
                bubble = ((Button) target).recurse;
            } else if (target instanceof Layer) {
                bubble = ((Layer) target).recurse;
            } else if (target instanceof Timeline) {
                bubble = ((Timeline) target).recurse;
            }

            if (bubble) {
                // findKeyHandler returns null when no ancestor qualifies, and that null ends the
                // chain on the next call.
                dispatchAction(findKeyHandler(target), actionID, e);
            }
        }
    }

    /**
     * Picks the neighbor name for the arrow key, then looks it up first in the button's own layer
     * and then in each layer of that layer's page, stopping at the first match. Enter and other
     * keys pick no name.
     */
    private static void moveFocusByKey(KeyEvent e, Button target) {
        String nextButtonName = null;
        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
                nextButtonName = target.neighborUp;
                break;
            case KeyEvent.VK_DOWN:
                nextButtonName = target.neighborDown;
                break;
            case KeyEvent.VK_LEFT:
                nextButtonName = target.neighborLeft;
                break;
            case KeyEvent.VK_RIGHT:
                nextButtonName = target.neighborRight;
                break;
            default:
                break;
        }
        // Null and empty names both mean no neighbor.
        if (nextButtonName != null && nextButtonName.length() > 0) {
            // Neighbor button specified.
            if (target.entry != null) {
                Layer inputTrack = target.entry;
                Button nextButton;
                nextButton = inputTrack.getShape(nextButtonName);

                if (nextButton != null) {
                    nextButton.isVisibleNow();
                } else {
                    // no matching button in the same (input)track
                    if (inputTrack.scene != null) {
                        // The search covers every non-null layer of the page in array order,
                        // including the button's own layer again.
                        Layer[] page = inputTrack.scene.tracks;
                        for (int i = 0; i < page.length; i++) {
                            if (page[i] != null) {
                                nextButton = page[i].getShape(nextButtonName);
                                if (nextButton != null) {
                                    nextButton.isVisibleNow();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Find keyEvent handler for button, track, page, or default
     *
     * @param target
     * @return the first enclosing layer, page or default focus holder that has a className, else null
     */
    private static DumpNode findKeyHandler(DumpNode target) {
        // Starts one level above the target and climbs from button to layer to page to
        // defaultFocus, skipping any level whose className is null or empty. For a Button whose
        // layer has no class name but whose page has one, the page is returned.
        DumpNode handler = null;
        if (target instanceof Button) {
            handler = ((Button) target).entry;  // button's layer
        } else if (target instanceof Layer) {
            handler = ((Layer) target).scene;  // layer's page
        } else if (target instanceof Timeline) {
            handler = FocusManager.defaultFocus;             // default focus holder
        } else {
            return null;
        }
        if (handler instanceof Layer) {
            Layer layer = (Layer) handler;
            if (layer.className != null && layer.className.length() > 0) {
                return layer;
            }
            handler = layer.scene;  // layer's page
        }
        if (handler instanceof Timeline) {
            Timeline timeline = (Timeline) handler;
            if (timeline.className != null && timeline.className.length() > 0) {
                return timeline;
            }
            handler = FocusManager.defaultFocus;              // default focus holder
        }
        if (handler instanceof Jive) {
            Jive jive = (Jive) handler;
            if (jive.className != null && jive.className.length() > 0) {
                return jive;
            }
        }
        return null;
    }

    /**
     * Find active target with focus for input, based on current focused button, layer, page, and then default
     *
     * @return the current focus holder, or null if there is none
     */
    static DumpNode getActiveTarget() {
        // Most specific first: button, then layer, then page, then defaultFocus; returns null only
        // when all four are null.
        DumpNode target;

        target = FocusManager.getFocusedButton();  /*获取按钮的控制焦点*/
        if (target != null) {
            return target;
        }
        target = FocusManager.getFocusedGroup();  /*获取轨道的焦点*/
        if (target != null) {
            return target;
        }
        target = FocusManager.getFocusedPage();   /*获取页面的焦点*/
        if (target != null) {
            return target;
        }
        target = FocusManager.defaultFocus;
        if (target != null) {
            return target;
        }
        return null;
    }

    /*键盘输入交给当前拥有焦点的对象*/
    private void dispatchKeyEvent(KeyEvent e) {
        DumpNode target;
        // Only the instance registered in FocusManager honours the input lock and routes to the
        // focus holder; any other instance dispatches to itself regardless of the lock.
        if (this == FocusManager.inputHandler) {
            if (FocusManager.getInputLock() == 0) {
                target = getActiveTarget();          // current focus holder for key event/action
                dispatchKey(target, e);
            } else if (DEBUG) {
                debugLog.printlnWithPrefix("  inputLock is on: " + FocusManager.getInputLock());
            }
        } else  /*仅当前事件处理*/ {
            dispatchKey(this, e);
        }
    }

    /**
     * Mouse键响应按钮事件(激发焦点按钮)
     *
     * @param e
     */
    private void dispatchMouseEvent(MouseEvent e) {
        int inputLock = FocusManager.getInputLock();
        // Needs rootScreen to be set and no input lock; otherwise the event stays recorded but is
        // not dispatched.
        if (FocusManager.rootScreen != null && (inputLock == 0)) {
            // Uses lastMouseEvent, which the listener methods set just before calling here.
            Point point = getMousePoint();
            DumpNode target = FocusManager.rootScreen.render2(-1, 0, 0, 0, 1.0f, 1.0f, 1.0f,
                    0, 0, 1920, 1080, point);
            if (FocusManager.updater != null) {
                FocusManager.updater.clear();
            }
            // Acts only when the node returned for the mouse point is the focused button; any
            // other result is ignored.
            if (target instanceof Button && (Button) target == FocusManager.getFocusedButton()) {
                Object je = e.getSource();
                Component component = (je instanceof Component) ? (Component) je : null;
                /*convert mouse event to key event*/
                int keyId;
                // Mouse IDs map to key IDs so the synthetic Enter follows the keyboard path. A
                // press becomes KEY_PRESSED, reaching onKeyEnter and then onKeyReleased. A release
                // becomes KEY_RELEASED, reaching onKeyTyped.
                switch (e.getID()) {
                    case MouseEvent.MOUSE_PRESSED:
                        keyId = KeyEvent.KEY_PRESSED;
                        break;
                    case MouseEvent.MOUSE_RELEASED:
                        keyId = KeyEvent.KEY_RELEASED;
                        break;
                    case MouseEvent.MOUSE_CLICKED:
                        keyId = KeyEvent.KEY_TYPED;
                        break;
                    default:
                        keyId = KeyEvent.KEY_PRESSED;
                }
                // Builds a VK_ENTER key event carrying the mouse event's time and modifiers, with
                // the source kept only when it is a Component.
                KeyEvent ke = new KeyEvent(component, keyId, e.getWhen(), e.getModifiers(),
                        KeyEvent.VK_ENTER, '\n');
                DumpNode ht;
                // Same routing as dispatchKeyEvent, including the lock check.
                if (this == FocusManager.inputHandler) {
                    if (FocusManager.getInputLock() == 0) {
                        ht = getActiveTarget();
                        dispatchKey(ht, ke);
                    } else if (DEBUG) {
                        debugLog.printlnWithPrefix("  inputLock is on: " + FocusManager.getInputLock());
                    }
                } else {
                    dispatchKey(this, ke);
                }
            }
        }
    }

    /**
     * All three key callbacks pass through the key filter before dispatch.
     */
    public void keyPressed(KeyEvent e) {
        if (isKeyAllowed(e.getKeyCode())) {
            dispatchKeyEvent(e);
        }
    }

    public void keyReleased(KeyEvent e) {
        if (isKeyAllowed(e.getKeyCode())) {
            dispatchKeyEvent(e);
        }
    }

    public void keyTyped(KeyEvent e) {
        if (isKeyAllowed(e.getKeyCode())) {
            dispatchKeyEvent(e);
        }
    }

    /**
     * Records the mouse event
     *
     * @param e
     */
    public void mouseClicked(MouseEvent e) {
        // Every listener records the event while the mouse is enabled, but only presses and
        // releases are dispatched.
        if (mouseEnabled) {
            lastMouseEvent = e;
        }
    }

    public void mouseEntered(MouseEvent e) {
        if (mouseEnabled) {
            lastMouseEvent = e;
        }
    }

    public void mouseExited(MouseEvent e) {
        if (mouseEnabled) {
            lastMouseEvent = e;
        }
    }

    public void mousePressed(MouseEvent e) {
        if (mouseEnabled) {
            lastMouseEvent = e;
            dispatchMouseEvent(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (mouseEnabled) {
            lastMouseEvent = e;
            dispatchMouseEvent(e);
        }
    }

    public void mouseDragged(MouseEvent e) {
        if (mouseEnabled) {
            lastMouseEvent = e;
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (mouseEnabled) {
            lastMouseEvent = e;
        }
    }

    /**
     * Enable mouse input events
     */
    public void enableMouse() {
        mouseEnabled = true;
    }

    /**
     * Disable mouse input events
     */
    public void disableMouse() {
        // Also drops the recorded event, so getMousePoint returns null until the mouse is
        // re-enabled and a new event arrives.
        mouseEnabled = false;
        lastMouseEvent = null;
    }

    /**
     * Drop the pending and last input
     */
    public void clearInput() {
        lastMouseEvent = null;
        pendingMouseEvent = null;
    }

    public boolean isMouseEnabled() {
        return mouseEnabled;
    }

    /**
     * Allow all keys
     */
    public void allowAllKeys() {
        // Returns to allow-all mode and empties any whitelist, so a later allowKey starts from an
        // empty set.
        allKeysAllowed = true;
        if (allowedKeys != null) {
            allowedKeys.clear();
        }
    }

    /**
     * Block all keys
     */
    public void blockAllKeys() {
        // Switches to whitelist mode with an empty set, so no key passes until allowKey adds one.
        allKeysAllowed = false;
        if (allowedKeys != null) {
            allowedKeys.clear();
        }
    }

    /**
     * Allow the specified key
     *
     * @param key
     */
    public void allowKey(int key) {
        // Adds to the existing whitelist rather than replacing it. For example, after
        // blockAllKeys, allowKey(VK_UP) followed by allowKey(VK_DOWN) lets exactly those two codes
        // through; a duplicate only overwrites the same entry.
        allKeysAllowed = false;
        if (allowedKeys == null) {
            allowedKeys = new HashMap();
        }
        Integer keyCode = new Integer(key);
        allowedKeys.put(keyCode, keyCode);
    }

    /**
     * Test if key is allowed
     *
     * @param key
     * @return Test result
     */
    public boolean isKeyAllowed(int key) {
        if (allKeysAllowed) {
            return true;
        } else if ((allowedKeys != null) && (allowedKeys.get(new Integer(key)) != null)) {
            return true;
        } else {
            return false;
        }
    }
}
