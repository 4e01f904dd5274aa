package com.selririx.bluray.bdjive.app;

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
 * InputDispatcher directs input to the currently intended target.
 * 
 * <br><br>For key events, the dispatcher routes them to the target
 * identified by the currently-focused button, group, screen, or the
 * JiveRoot object (in that order). If a target can handle
 * user input it does this by implementing the {@link KeyHandler}
 * interface.
 * 
 * <br><br>For mouse events, the last mouse event is stored. On a mouse
 * press or release the node under the pointer is looked up; if it is the
 * focused button, a simulated KeyEvent.VK_ENTER key event is routed.
 */
public class InputDispatcher extends UiNode implements KeyListener, MouseListener, MouseMotionListener
{
  //----- Debugging
  private static final boolean debugEnabled = Debug.enableDebugPckgJivetree;
  /**
   * This is null when debugging is off, and every use is guarded by debugEnabled.
   */
  private static Debug   debugLog = debugEnabled ? new Debug("com.selririx.bluray.bdjive.jivetree.Input", debugEnabled) : null;
  
  /**
   * Constants used to communicate the next action to a target within a key-routing method.
   */
  static final int ACTION_GAIN_BUTTON    = 1;
  /**
   * Values 1 to 6 are focus transitions that FocusManager sends with a null event. Values 7 to 14
   * come from dispatchKeyEvent and carry the KeyEvent.
   */
  static final int ACTION_GAIN_GROUP     = 2;
  static final int ACTION_GAIN_SCREEN    = 3;
  static final int ACTION_LOSE_BUTTON    = 4;
  static final int ACTION_LOSE_GROUP     = 5;
  static final int ACTION_LOSE_SCREEN    = 6;
  static final int ACTION_UP             = 7;
  static final int ACTION_DOWN           = 8;
  static final int ACTION_LEFT           = 9;
  static final int ACTION_RIGHT          = 10;
  static final int ACTION_SELECT         = 11;
  static final int ACTION_KEY_PRESSED    = 12;
  static final int ACTION_KEY_RELEASED   = 13;
  static final int ACTION_KEY_TYPED      = 14;
  
  /** Is the mouse enabled? */
  protected static boolean mouseEnabled = true;

  /** The most recent mouse event */
  protected static MouseEvent lastMouseEvent = null;
  protected static MouseEvent pendingMouseEvent = null;

  /**
   * By default every key code passes. acceptKeyCode switches to whitelist mode, where only codes
   * in acceptedKeys pass.
   */
  protected static boolean acceptAllKeys = true;
  /**
   * Used as a set, with each Integer stored as its own value.
   */
  protected static HashMap acceptedKeys = null;

  /**
   *  Gets the last known mouse event. This may be null.
   */
  public static MouseEvent getLastMouseEvent()
  {
    return lastMouseEvent;
  }

  /**
   * Gets the last known coordinates of the mouse pointer.
   * 
   * @return The last known or captured position of the mouse.
   *   If there was no such position this method returns null.
   */
  public static Point getLastMousePoint()
  {
    return (lastMouseEvent != null) ? lastMouseEvent.getPoint() : null;
  }

  public void dump(int level)
  {
  }

  /**
   * Directs for KeyEvents to the appropriate object.
   * 
   * <br><br>Note: If the selected object handles key events it should
   * implement the {@link KeyHandler} interface.
   */
  private static void dispatchKeyEvent(UiNode theTarget, KeyEvent e)
  {
    // A null target is allowed, because dispatchAction ignores anything that is not a KeyHandler.
    switch(e.getID())
    { // Dispatch the particular key event
      case KeyEvent.KEY_PRESSED :
        // Send the specific directional info
        switch(e.getKeyCode())
        {
          // The mapped navigation action goes out before the raw key action, and both go out
          // before focus moves. Handlers therefore see the key while the old focus is still set.
          case KeyEvent.VK_UP    : dispatchAction(theTarget, InputDispatcher.ACTION_UP, e);    break;
          case KeyEvent.VK_DOWN  : dispatchAction(theTarget, InputDispatcher.ACTION_DOWN, e);  break;
          case KeyEvent.VK_LEFT  : dispatchAction(theTarget, InputDispatcher.ACTION_LEFT, e);  break;
          case KeyEvent.VK_RIGHT : dispatchAction(theTarget, InputDispatcher.ACTION_RIGHT, e); break;
          case KeyEvent.VK_ENTER : dispatchAction(theTarget, InputDispatcher.ACTION_SELECT, e);break;
          default: break;
        }

        // Send the original key info
        dispatchAction(theTarget, InputDispatcher.ACTION_KEY_PRESSED, e);
        
        // See if focus needs to be updated for typical navigation cases
        if(theTarget instanceof Button)
        {
          // Only a focused button navigates. When a group, screen or the root is the target, arrow
          // keys are delivered but focus stays where it is.
          moveFocus(e, (Button)theTarget);
        }
        
        break;
        
      case KeyEvent.KEY_RELEASED :
        // Process a key release
        dispatchAction(theTarget, InputDispatcher.ACTION_KEY_RELEASED, e);
        break;
        
      case KeyEvent.KEY_TYPED :
        dispatchAction(theTarget, InputDispatcher.ACTION_KEY_TYPED, e);
        break;
        
      default:
        break;
    }
  }

  /**
   * Dispatches an action to a target and, unless the target stops
   * propagation, to the next handler up the tree.
   */
  static void dispatchAction(UiNode target, int action, KeyEvent keyEvent)
  {
    // The chain runs only through KeyHandler nodes. A target that is not one stops propagation,
    // even if an ancestor would handle the action.
    if(target instanceof KeyHandler)
    { // Send the action
      KeyHandler theHandler = (KeyHandler)target;
      switch(action)
      {
        case InputDispatcher.ACTION_GAIN_BUTTON   : theHandler.onPrevious(); break;
        case InputDispatcher.ACTION_GAIN_GROUP    : theHandler.onStop();     break;
        case InputDispatcher.ACTION_GAIN_SCREEN   : theHandler.onPlay();     break;
        case InputDispatcher.ACTION_LOSE_BUTTON   : theHandler.onNext();     break;
        case InputDispatcher.ACTION_LOSE_GROUP    : theHandler.onRewind();   break;
        case InputDispatcher.ACTION_LOSE_SCREEN   : theHandler.onFastForward();break;
        case InputDispatcher.ACTION_UP            : theHandler.onExit();     break;
        case InputDispatcher.ACTION_DOWN          : theHandler.onPause();    break;
        case InputDispatcher.ACTION_LEFT          : theHandler.onBack();     break;
        case InputDispatcher.ACTION_RIGHT         : theHandler.onInfo();     break;
        case InputDispatcher.ACTION_SELECT        : theHandler.onMenu();     break;
        
        // These are where the real input actions begin
        case InputDispatcher.ACTION_KEY_PRESSED   : theHandler.handleKeyTyped(keyEvent);    break;
        case InputDispatcher.ACTION_KEY_RELEASED  : theHandler.handleKeyReleased(keyEvent); break;
        case InputDispatcher.ACTION_KEY_TYPED     : theHandler.handleKeyPressed(keyEvent);  break;
          
        default: break;
      }
      
      // Continue with parent, unless the semantics say to stop
      boolean doParent = true;
      // Nodes other than Button, Group and ClipList always pass the action on. findHandler returns
      // null above a JiveRoot, which ends the recursion.
      if (target instanceof Button)
      {
        doParent = ((Button) target).propagateInput;
      }
      else if (target instanceof Group)
      {
        doParent = ((Group) target).propagateInput;
      }
      else if (target instanceof ClipList)
      {
        doParent = ((ClipList) target).propagateInput;
      }

      if (doParent)
      {
        dispatchAction(findHandler(target), action, keyEvent);
      }
    }
  }
  
  /** Process directional key events. */
  private static void moveFocus(KeyEvent e, Button theButton)
  {
    String theNextButtonName;
    
    // Only arrow keys name a neighbour. Any other key, including the VK_ENTER from a simulated
    // mouse press, leaves focus where it is.
    switch(e.getKeyCode())
    {
      case KeyEvent.VK_UP    : theNextButtonName = theButton.navUp;    break;
      case KeyEvent.VK_DOWN  : theNextButtonName = theButton.navDown;  break;
      case KeyEvent.VK_LEFT  : theNextButtonName = theButton.navLeft;  break;
      case KeyEvent.VK_RIGHT : theNextButtonName = theButton.navRight; break;
      default   : theNextButtonName = null; break;
    }
    
    // A null or empty neighbour name means there is no navigation in that direction.
    if(theNextButtonName != null && theNextButtonName.length() > 0 && theButton.group != null)
    {
      // Look in the current group for a button of the same name
      Group theGroup = theButton.group;
      Button nextButton = theGroup.findButton(theNextButtonName);
      if(nextButton != null)
      { // Move to the specified Button in this group
        nextButton.requestFocus();
      }
      else if(theGroup.screen != null)
      { // Try to find the correct button in another group, but restrict the search to non-null Groups
        Group searchGroup;
        Group[] groups = theGroup.screen.groups;
        // Groups are searched in array order and the first match wins. The current group is
        // searched again here, although it already had no match.
        for(int i=0; i < groups.length; i++)
        {
          searchGroup = groups[i];
          if(searchGroup != null)
          {
            nextButton = searchGroup.findButton(theNextButtonName);
            if(nextButton != null)
            { // Move to the specified Button in this group
              nextButton.requestFocus();
              return;
            }
          }
        }
      }
    }
  }
  
  /**
   * Finds the next object up the tree that should handle a key event.
   */
  private static UiNode findHandler(UiNode theSource)
  {
    // This walks past any group or screen without a className, so plain containers never receive
    // actions. For example, a button in an unnamed group on a named screen hands on to the screen.
    UiNode nextHandler = null;
    Group theGroup;
    ClipList theScreen;
    JiveRoot theRoot;

    if(theSource instanceof Button)
    {
      nextHandler = ((Button)theSource).group;
    }
    else if(theSource instanceof Group)
    {
      nextHandler = ((Group)theSource).screen;
    }
    else if(theSource instanceof ClipList)
    {
      nextHandler = FocusManager.defaultTarget;
    }
    
    if(nextHandler instanceof Group)
    {
      theGroup = (Group)nextHandler;
      if(theGroup.className != null && theGroup.className.length() > 0)
      { // If a Java class exists, it handles input
        nextHandler = theGroup;
      }
      else
      {
        nextHandler = theGroup.screen;
      }
    }
    
    if(nextHandler instanceof ClipList)
    {
      theScreen = (ClipList)nextHandler;
      if(theScreen.className != null && theScreen.className.length() > 0)
      { // If a Java class exists, it handles input
        nextHandler = theScreen;
      }
      else
      {
        nextHandler = FocusManager.defaultTarget;
      }
    }
    
    if(nextHandler instanceof JiveRoot)
    {
      theRoot = (JiveRoot)nextHandler;
      // If the root has a Java class, then it handles input
      if(theRoot.className != null && theRoot.className.length() > 0)
      { // If a Java class exists, it handles input
        nextHandler = theRoot;
      }
      else
      {
        // A root without a className ends the chain with null.
        nextHandler = null;
      }
    }
    
    return nextHandler;
  }
  
  /** Command handling target */
  static UiNode currentTarget()
  {
    // Priority is button, then group, then screen, then defaultTarget. FocusManager relies on this
    // order to address the element that holds focus.
    UiNode theTarget;
    if(FocusManager.getFocusedButton() != null)
    {
      theTarget = FocusManager.getFocusedButton();
    }
    else if(FocusManager.getFocusedGroup() != null)
    {
      theTarget = FocusManager.getFocusedGroup();
    }
    else if(FocusManager.getFocusedScreen() != null)
    {
      theTarget = FocusManager.getFocusedScreen();
    }
    else if(FocusManager.defaultTarget != null)
    {
      theTarget = FocusManager.defaultTarget;
    }
    else
    {
      theTarget = null;
    }
    return theTarget;
  }

  /**
   * KeyListener implementation - routes key events.
   * 
   * <br><br>The global dispatcher routes events to the current target
   * only while input is not locked.
   * 
   * <br><br>Arrow keys (up/down/left/right) are handled in a special
   * way. If appropriate, the focus is moved to the named neighbouring
   * button.
   */
  private void routeKey(KeyEvent e)
  {
    // Only the instance registered as FocusManager.dispatcher obeys the input lock and follows
    // focus. Any other instance sends events to itself, even while locked.
    if(this == FocusManager.dispatcher)
    {
      if(FocusManager.getLockLevel() == 0)
      {
        dispatchKeyEvent(currentTarget(), e);
      }
      else
      {
        if(debugEnabled)
        {
          debugLog.printlnPrefixed("  inputLock is on: "+FocusManager.getLockLevel());
        }
      }
    }
    else
    { // Not the global dispatcher - this object is the target
      dispatchKeyEvent(this, e);
    }
  }

  
  /**
   * MouseEvent handler - routes mouse events
   * 
   * <br><br>If input is not locked and the node under the pointer is the
   * focused {@link Button}, a simulated VK_ENTER key event is routed.
   */
  private void routeMouse(MouseEvent e)
  {
    int lockLevel = FocusManager.getLockLevel();
    
    KeyEvent theEvent;

    // The lock is checked here for every instance. Unlike key routing, a non-global dispatcher
    // therefore also ignores the mouse while locked.
    if(FocusManager.scene != null && lockLevel == 0)
    {
      // This reads lastMouseEvent, which the mouse listeners set to this event just before
      // calling, so the point is this event's.
      Point p = getLastMousePoint();

      UiNode node = FocusManager.scene.hitTest(-1,0,0,0, 1.0F,1.0F,1.0F, 0,0,1920,1080, p);
      // The painter is cleared after every hit test, whether or not a button was hit.
      if (FocusManager.painter != null)
      {
        FocusManager.painter.clear();
      }

      Button newButton;
      if(node instanceof Button)
      {
        newButton = (Button)node;
        // Only the already focused button reacts. Pointing at any other button neither moves focus
        // nor sends anything.
        if(newButton == FocusManager.getFocusedButton())
        {
          Object source = e.getSource();
          Component c = source instanceof Component ? (Component) source : null;
          int keyType;
          // A press becomes a VK_ENTER KEY_PRESSED, which gives ACTION_SELECT followed by
          // ACTION_KEY_PRESSED. A release gives only ACTION_KEY_RELEASED.
          switch(e.getID())
          {
            case MouseEvent.MOUSE_PRESSED  : keyType = KeyEvent.KEY_PRESSED;  break;
            case MouseEvent.MOUSE_RELEASED : keyType = KeyEvent.KEY_RELEASED; break;
            case MouseEvent.MOUSE_CLICKED  : keyType = KeyEvent.KEY_TYPED;    break;
            default                        : keyType = KeyEvent.KEY_PRESSED;  break;
          }
          theEvent = new KeyEvent(c, keyType, e.getWhen(), e.getModifiers(), KeyEvent.VK_ENTER, '\n');
          
          if(this == FocusManager.dispatcher)
          {
            if(FocusManager.getLockLevel() == 0)
            {
              dispatchKeyEvent(currentTarget(), theEvent);
            }
            else
            {
              if(debugEnabled)
              {
                debugLog.printlnPrefixed("  inputLock is on: "+FocusManager.getLockLevel());
              }
            }
          }
          else
          { // Not the global dispatcher - this object is the target
            dispatchKeyEvent(this, theEvent);
          }
        }
      }
    }

  }
  
  //============ KeyListener API - route key events
  /** Routes any key pressed event to the current target. */
  public void keyPressed(KeyEvent e)
  {
    if(isKeyCodeAccepted(e.getKeyCode()))
    {
      routeKey(e);
    }
  }

  /** Routes any key released event to the current target. */
  public void keyReleased(KeyEvent e)
  {
    if(isKeyCodeAccepted(e.getKeyCode()))
    {
      routeKey(e);
    }
  }

  /** Routes any key typed event to the current target. */
  public void keyTyped(KeyEvent e)
  {
    // AWT gives KEY_TYPED events the key code VK_UNDEFINED. In whitelist mode, typed events
    // therefore pass only if that code was accepted.
    if(isKeyCodeAccepted(e.getKeyCode()))
    {
      routeKey(e);
    }
  }

  
  //============ MouseListener API - mouse event handling

  /** Just stores the mouse coordinates for now. */
  public void mouseClicked(MouseEvent e)
  {
    // While the mouse is disabled, events are dropped entirely rather than stored.
    if (mouseEnabled)
    {
      lastMouseEvent = e;
    }
  }

  /** Just stores the mouse coordinates for now. */
  public void mouseEntered(MouseEvent e)
  {
    if (mouseEnabled)
    {
      lastMouseEvent = e;
    }
  }

  /** Just stores the mouse coordinates for now. */
  public void mouseExited(MouseEvent e)
  {
    if (mouseEnabled)
    {
      lastMouseEvent = e;
    }
  }
  
  /** Just stores the mouse coordinates and routes. */
  public void mousePressed(MouseEvent e)
  {
    if (mouseEnabled)
    {
      lastMouseEvent = e;
      routeMouse(e);
    }
  }

  /** Just stores the mouse coordinates and routes. */
  public void mouseReleased(MouseEvent e)
  {
    if (mouseEnabled)
    {
      lastMouseEvent = e;
      routeMouse(e);
    }
  }

//============ MouseMotionListener API - mouse event handling

  /** Just stores the mouse coordinates for now. */
  public void mouseDragged(MouseEvent e)
  {
    if (mouseEnabled)
    {
      lastMouseEvent = e;
    }
  }

  /** Just stores the mouse coordinates for now. */
  public void mouseMoved(MouseEvent e)
  {
    if (mouseEnabled)
    {
      lastMouseEvent = e;
    }
  }
  
  /**
   * mouseEnabled is static, so enabling or disabling through any instance affects all of them.
   */
  public void enableMouse()
  {
    mouseEnabled = true;
  }

  public void disableMouse()
  {
    mouseEnabled = false;
    // Clearing the stored event makes getLastMousePoint return null until a new event arrives
    // after re-enabling.
    lastMouseEvent = null;
  }

  public boolean isMouseEnabled()
  {
    return mouseEnabled;
  }

  //============ Keypad api
  
  public void acceptAllKeyCodes()
  {
    // The whitelist is emptied, so a later acceptKeyCode starts from nothing.
    acceptAllKeys = true;
    if(acceptedKeys != null)
    {
      acceptedKeys.clear();
    }
  }
  
  public void rejectAllKeyCodes()
  {
    // With the list emptied and whitelist mode on, no key passes until acceptKeyCode adds one.
    acceptAllKeys = false;
    if(acceptedKeys != null)
    {
      acceptedKeys.clear();
    }
  }
  
  public void acceptKeyCode(int keyCode)
  {
    acceptAllKeys = false;
    if(acceptedKeys == null)
    {
      acceptedKeys = new HashMap();
    }
    Integer key = new Integer(keyCode);
    // Adding the same code twice keeps a single entry.
    acceptedKeys.put(key,key);
  }
  
  public boolean isKeyCodeAccepted(int keyCode)
  {
    boolean ret;
    if(acceptAllKeys)
    {
      ret = true;
    }
    else if (acceptedKeys != null)
    {
      ret = acceptedKeys.get(new Integer(keyCode)) != null;
    }
    else
    {
      ret = false;
    }
    return ret;
  }
}
