package com.selririx.bluray.bdjive.app;

import com.selririx.bluray.bdjive.renderer.GfxRenderer;
import com.selririx.bluray.bdjive.resource.FontHost;
import com.selririx.bluray.bdjive.resource.ResourceProvider;
import com.selririx.bluray.bdjive.resource.ResourceProvider2;
import com.selririx.bluray.bdjive.xlet.XletImpl;

/** What is the focused UI element? */
public abstract class FocusManager extends UiNode
{
  // Handles to UI framework objects
  
  /** Main scene tree */
  public static ClipList scene = null;
  
  /** Default target of user input events */
  public static JiveRoot defaultTarget = null;

  /** The dispatcher object that is routing input events to targets */
  public static InputDispatcher dispatcher = null;

  /** Resource provider for button overlay (highlight) images */
  public static ResourceProvider2 overlay = null;

  /** Resource provider for button animations */
  public static ResourceProvider animator = null;

  /** Object to manage programming/rendering of text (fonts) */
  public static FontHost renderer = null;

  /** Renderer that is cleared after each pointer hit test */
  public static GfxRenderer painter = null;

  /** Event scheduler */
  public static EventScheduler stage = null;

  
  /** Application-specific API */
  public static XletImpl context = null;

  /**
   * Input lock level. Key input is only routed to the focused element
   * while this is zero.
   */
  private static int lockLevel = 0;
  
  /**
   * Returns the current input lock level.
   **/
  public static int getLockLevel()
  {
    return lockLevel;
  }
  
  /**
   * Sets the input lock level; zero means unlocked.
   */
  public static void setLockLevel(int level)
  {
    // The new value replaces the old one and nothing is counted. Any nonzero level, negative
    // included, blocks key and mouse routing in the global dispatcher until the level is set back
    // to zero.
    lockLevel = level;
  }

  
  /** 
   * Convenience method.
   * 
   * <br><br><code>setLocked(true)</code> ==> <code>setLockLevel(-1)</code><br>
   * <code>setLocked(false)</code> ==> <code>setLockLevel(0)</code>
   */
  public static void setLocked(boolean locked)
  {
    // Unlocking forces zero whatever the previous level was, so setLocked(false) after
    // setLockLevel(3) unlocks fully.
    setLockLevel(locked ? -1 : 0);
  }

  /** The currently-focused button, if any */
  private static Button focusedButton = null;

  /** The currently-focused group, if any */
  private static Group focusedGroup = null;

  /** The currently-focused screen, if any */
  private static ClipList focusedScreen = null;


  /** The currently-focused button, if any */
  public static Button getFocusedButton()
  {
    return focusedButton;
  }
  
  /**
   * The currently-focused group, if any
   * 
   */
  public static Group getFocusedGroup()
  {
    return focusedGroup;
  }
  
  /**
   * The currently-focused screen, if any
   * 
   */
  public static ClipList getFocusedScreen()
  {
    return focusedScreen;
  }
  
  /**
   *  Focus on the specified button together with its parent group and screen.
   *  If the button is null, focus will be removed from all screens, groups,
   *  and buttons. The current input target is sent focus-lost notifications
   *  (button, group, screen) for every element that changes, the focus and
   *  selection model are updated, and then the new input target is sent
   *  focus-gained notifications (button, group, screen).
   *
   * @param theButton  Button to gain focus, or null to lose focus for everything. 
   * @return  True if the focused button changed.
   */
  public static boolean focusButton(Button theButton)
  {
    // Returns true only when the button itself changed. A change of group or screen alone reports
    // false. A blocked or disabled request also reports false, with nothing sent or updated.
    boolean somethingElseUpdated = false;

    if(theButton == null)
    {
      somethingElseUpdated = focusScreen(null);
    }
    else
    {
      // The button must have a group, and that group must have a screen, because both are
      // dereferenced before any check.
      Group theGroup = theButton.group;
      ClipList theScreen = theGroup.screen;
      
      // Block focus if button, group, or screen are navigationally locked.
      // NOTE: These tests must be performed even if the button is non-null
      // and involved in the focus model - this allows the client to lock a
      // button/group/screen that is currently active.
      int selection = (int)theScreen.position;
      // Each lock applies in one direction of the screen position only. For example, a next-locked
      // button whose getNext() is 5 is blocked while the position is below 5 and allowed at 5 or
      // above.
      if(    ( theButton.isLockedForNext()   && (selection < theButton.getNext())        )
          || ( theButton.isLockedForPrev()   && (selection > theButton.getPrev())        )
          || ( theGroup.isLastRowLocked()    && (selection < theGroup.getLastRow())      )
          || ( theGroup.isFirstRowLocked()   && (selection > theGroup.getFirstRow())     )
          || ( theScreen.lockEnabled && theScreen.locked ))
      {
        // The focus operation is blocked - this is a 'no-op'
        return false;
      }
      
      
      // All three must be enabled. Otherwise the call returns false without notifying anyone, and
      // the focus statics stay as they were.
      if(theButton.accessible && theGroup.focusEnabled && theScreen.focusEnabled)
      {
        // The requested change is legal, get the dispatcher for input events
        boolean screenChanged = (focusedScreen != theScreen);
        boolean groupChanged = (focusedGroup != theGroup);
        boolean buttonChanged = (focusedButton != theButton);
        // This is read before the statics change, so the lose notifications reach the element that
        // held focus (or the default target) rather than the new one.
        UiNode target = InputDispatcher.currentTarget();
        int action;

        if(target != null)
        {
          // The current input target must lose all elements of the model
          // in the appropriate order, so send focus-lost notifications.
          if(buttonChanged)
          {
            action = InputDispatcher.ACTION_LOSE_BUTTON;
            InputDispatcher.dispatchAction(target, action, null);
          }
          
          if(groupChanged)
          {
            action = InputDispatcher.ACTION_LOSE_GROUP;
            InputDispatcher.dispatchAction(target, action, null);
          }
          
          if(screenChanged)
          {
            action = InputDispatcher.ACTION_LOSE_SCREEN;
            InputDispatcher.dispatchAction(target, action, null);
          }
        }
          
        // Update the global focus
        focusedButton = theButton;
        // Group and screen are always rewritten, even when unchanged. The change flags were
        // computed beforehand, so they still describe the transition.
        focusedGroup = theGroup;
        focusedScreen = theScreen;
          
        // Update the signals model
        if(buttonChanged)
        {
          // Update the button
          theButton.group.select(theButton.getSelectibleIndex());
        }
        
        // The screen selection follows the group only when the group changed. Moving between
        // buttons of the same group leaves it alone.
        if(groupChanged)
        {
          theScreen.select(theGroup.getClippingHint());
        }
        
        // Inform applications that they have focus
        target = InputDispatcher.currentTarget();
        // currentTarget() was re-read after the update, so the gain notifications go to the newly
        // focused button.
        if(target != null)
        {
          if(buttonChanged)
          {
            action = InputDispatcher.ACTION_GAIN_BUTTON;
            InputDispatcher.dispatchAction(target, action, null);
          }
          
          if(groupChanged)
          {
            action = InputDispatcher.ACTION_GAIN_GROUP;
            InputDispatcher.dispatchAction(target, action, null);
          }
          
          if(screenChanged)
          {
            action = InputDispatcher.ACTION_GAIN_SCREEN;
            InputDispatcher.dispatchAction(target, action, null);
          }
        }
        
        somethingElseUpdated = buttonChanged;
      }
    }
    
    return somethingElseUpdated;
  }

  
  /**
   *  Focus at the group level. If the group has a valid selected button,
   *  that button is focused instead. Otherwise focus is removed from the
   *  current button and given to the group and its parent screen. If the
   *  group is null, focus will be removed from the current button, group,
   *  and screen. The current input target is sent focus-lost notifications
   *  (button, group, screen) for every element that changes, and then the
   *  new input target is sent focus-gained notifications (group, screen).
   *
   * @param theGroup  Group to gain focus, or null to lose focus for everything.
   * @return  True if the focused group changed.
   */
  public static boolean focusGroup(Group theGroup)
  {
    // Returns whether the group changed, except when this delegates to focusButton, which reports
    // a button change instead.
    boolean somethingElseUpdated = false;
    
    if(theGroup == null)
    {
      somethingElseUpdated = focusScreen(null);
    }
    else
    {
      // If the new group has a non-negative selected index and a selected
      // child-button exists, activate that button instead (recursively)
      int selectedIndex = theGroup.getSelectedIndex();
      Button[] buttons = theGroup.buttons;
      // A null array or an index outside 0..length-1 falls through to focusing the group itself.
      // For example, index 3 with two buttons focuses the group.
      if(selectedIndex >=0 && buttons != null && selectedIndex < buttons.length)
      {
        // The delegated call runs its own lock and enable checks, including those of the button.
        return focusButton(buttons[selectedIndex]);
      }
      else
      {
        // If no such child-button exists, then focus the group itself
        if(theGroup.focusEnabled)
        {
          // Block focus if group or screen are navigationally locked.
          ClipList theScreen = theGroup.screen;
          // This is reached only when the group's focusEnabled is set. The screen lock is checked
          // here too, because the screen also gains focus.
          int selection = (int)theScreen.position;
          if( ( theGroup.isLastRowLocked()   && (selection < theGroup.getLastRow())      )
              || ( theGroup.isFirstRowLocked()  && (selection > theGroup.getFirstRow())     )
              || ( theScreen.lockEnabled && theScreen.locked ))
          {
            // The focus operation is blocked - this is a 'no-op'
            return false;
          }
          
          if(theScreen.focusEnabled)
          {
            // The requested change is legal, get the dispatcher for input events
            boolean buttonChanged = (focusedButton != null);
            // Any focused button counts as changed, since group focus always clears it. No
            // gain-button notification follows.
            boolean groupChanged = (focusedGroup != theGroup);
            boolean screenChanged = (focusedScreen != theScreen);
            UiNode target = InputDispatcher.currentTarget();
            int action;

            if(target != null)
            {
              // The current input target must lose all elements of the model in the appropriate order
              if(buttonChanged)
              {
                action = InputDispatcher.ACTION_LOSE_BUTTON;
                InputDispatcher.dispatchAction(target, action, null);
              }
              
              if(groupChanged)
              {
                action = InputDispatcher.ACTION_LOSE_GROUP;
                InputDispatcher.dispatchAction(target, action, null);
              }
              
              if(screenChanged)
              {
                action = InputDispatcher.ACTION_LOSE_SCREEN;
                InputDispatcher.dispatchAction(target, action, null);
              }
            }
              
            // Update the global focus
            focusedButton = null;
            // focusedButton was cleared just above, so currentTarget() below resolves to this
            // group.
            focusedGroup = theGroup;
            focusedScreen = theScreen;
          
            // Update the signals model
            if(groupChanged)
            {
              theScreen.select(theGroup.getClippingHint());
            }
            
            // Inform applications that they have focus
            target = InputDispatcher.currentTarget();
            if(target != null)
            {
              if(groupChanged)
              {
                action = InputDispatcher.ACTION_GAIN_GROUP;
                InputDispatcher.dispatchAction(target, action, null);
              }
              
              if(screenChanged)
              {
                action = InputDispatcher.ACTION_GAIN_SCREEN;
                InputDispatcher.dispatchAction(target, action, null);
              }
            }
            
            somethingElseUpdated = groupChanged;
          }
        }
      }
    }
    
    return somethingElseUpdated;
  }

  
  /**
   *  Focus at the screen level. If the screen has a valid selected group,
   *  that group is focused instead. Otherwise focus is removed from the
   *  current button and group and given to the screen. If the screen is null,
   *  focus will be removed from all screens, groups, and buttons. The current
   *  input target is sent focus-lost notifications (button, group, screen) for
   *  every element that changes, and then the new input target is sent a
   *  focus-gained notification for the screen.
   *
   * @param theScreen    Screen to gain focus, or null to lose focus for everything.
   * 
   * @return  True if the focused screen changed.
   */
  public static boolean focusScreen(ClipList theScreen)
  {
    // Returns whether the screen changed, unless this delegates to focusGroup, which may delegate
    // further to focusButton.
    boolean somethingElseUpdated = false;
    
    if(theScreen == null)
    {
      // With a null screen, every held element loses focus. Only lose notifications are sent;
      // there is no gain side.
      boolean buttonChanged = (focusedButton != null);
      boolean groupChanged = (focusedGroup != null);
      boolean screenChanged = (focusedScreen != null);
      UiNode target = InputDispatcher.currentTarget();
      int action;
      
      if(target != null)
      {
        // The current input target must lose all elements of the model in the appropriate order
        if(buttonChanged)
        {
          action = InputDispatcher.ACTION_LOSE_BUTTON;
          InputDispatcher.dispatchAction(target, action, null);
        }
        
        if(groupChanged)
        {
          action = InputDispatcher.ACTION_LOSE_GROUP;
          InputDispatcher.dispatchAction(target, action, null);
        }
        
        if(screenChanged)
        {
          action = InputDispatcher.ACTION_LOSE_SCREEN;
          InputDispatcher.dispatchAction(target, action, null);
        }
      }
        
      // Update the global focus
      focusedButton = null;
      focusedGroup = null;
      focusedScreen = null;
      // Clearing focus that is already empty returns false and sends nothing.
      somethingElseUpdated = screenChanged;
    }
    else
    {
      int selectedIndex = theScreen.getSelectedIndex();
      Group[] groups = theScreen.groups;
      
      // The screen's own lock is not checked before delegating; the group path checks it.
      if(selectedIndex >= 0 && groups != null && selectedIndex < groups.length)
      {
        // If the new screen has a valid child-group selected, activate
        // the focus on that group instead (recursively)
        return focusGroup(groups[selectedIndex]);
      }
      
      // Block focus if the screen is navigationally locked.
      if(theScreen.lockEnabled && theScreen.locked)
      {
        // The focus operation is blocked - this is a 'no-op'
        return false;
      }
      
      // A screen with focus disabled leaves focus unchanged and returns false.
      if(theScreen.focusEnabled)
      {
        boolean buttonChanged = (focusedButton != null);
        boolean groupChanged = (focusedGroup != null);
        boolean screenChanged = (focusedScreen != theScreen);
        UiNode target = InputDispatcher.currentTarget();
        int action;
        
        if(target != null)
        {
          // The current input target must lose all elements of the model in the appropriate order
          if(buttonChanged)
          {
            action = InputDispatcher.ACTION_LOSE_BUTTON;
            InputDispatcher.dispatchAction(target, action, null);
          }
          
          if(groupChanged)
          {
            action = InputDispatcher.ACTION_LOSE_GROUP;
            InputDispatcher.dispatchAction(target, action, null);
          }
          
          if(screenChanged)
          {
            action = InputDispatcher.ACTION_LOSE_SCREEN;
            InputDispatcher.dispatchAction(target, action, null);
          }
        }
          
        // Update the global focus
        focusedButton = null;
        focusedGroup = null;
        focusedScreen = theScreen;
        
        // Inform applications that they have focus
        target = InputDispatcher.currentTarget();
        // Only a screen gain is sent. Button and group were cleared, so currentTarget() is now
        // this screen.
        if(target != null && screenChanged)
        {
          action = InputDispatcher.ACTION_GAIN_SCREEN;
          InputDispatcher.dispatchAction(target, action, null);
        }
        
        somethingElseUpdated = screenChanged;
      }
    }
    
    return somethingElseUpdated;
  }

  
  /**
   * Resets the input lock and the focus statics.
   */
  public static void reset()
  {
    // Only the lock and the focus statics are cleared. The framework handles above keep their
    // values, and no notifications are sent.
    lockLevel = 0;
    focusedButton = null;
    focusedGroup = null;
    focusedScreen = null;
  }
}
