/*
 * Keeps the focus state in static fields at three levels: a button, its layer and that layer's
 * page. It also holds global references that other classes read, such as the root timeline, the
 * default focus holder and the input handler. Each setFocus overload first tries to pass focus
 * down to the target's active child, then rejects hidden or disabled targets. It then sends leave
 * actions to the current active target, updates the fields and active indices, and sends arrive
 * actions to the new active target. A null target clears every level, and InputHandler reads the
 * input lock to gate key and mouse dispatch.
 */
package com.selririx.bluray.bdjive.jivetree;

import com.selririx.bluray.bdjive.renderer.GfxRenderer;
import com.selririx.bluray.bdjive.image.FontResourceLoader;
import com.selririx.bluray.bdjive.image.ImageResourceLoader;
import com.selririx.bluray.bdjive.image.SoundResourceLoader;
import com.selririx.bluray.bdjive.xlet.XletContext2;

/**
 * 输入管理器
 */
public abstract class FocusManager extends DumpNode {

    /**
     * Read by InputHandler's mouse dispatch; while it is null, mouse presses and releases are only
     * recorded and never dispatched.
     */
    public static Timeline rootScreen = null;                   // 最顶层时间轴（场景根节点）

    /**
     * The last fallback of InputHandler.getActiveTarget and the top of the findKeyHandler chain,
     * so it gets key input only when no button, layer or page holds focus.
     */
    public static Jive defaultFocus = null;                     // 默认焦点持有者

    /**
     * Only this instance routes its key events to the focused node; any other InputHandler
     * instance dispatches to itself.
     */
    public static InputHandler inputHandler = null;             // 输入事件分发器

    public static ImageResourceLoader tracker = null;           // 图像资源加载器

    public static SoundResourceLoader renderer = null;          // 声音资源加载器

    public static FontResourceLoader loader = null;             // 字体资源加载器

    /**
     * When set, InputHandler clears it after each mouse lookup through rootScreen.
     */
    public static GfxRenderer updater = null;                 // 渲染表面

    public static EventScheduler keyMap = null;

    public static XletContext2 xletContext = null;             // Xlet上下文

    /**
     * Any non-zero value, including the -1 set by setInputLocked(true), makes InputHandler drop
     * key and mouse dispatch; only zero lets them through.
     */
    private static int inputLock = 0;                          // 输入锁计数器（非0时阻塞输入）

    private static Button focusedButton = null;                 // 当前获得焦点的按钮

    private static Layer focusedGroup = null;                  // 当前获得焦点的轨道

    private static Timeline focusedPage = null;                // 当前获得焦点的页面

    public static int getInputLock() {
        return inputLock;
    }

    /**
     * 加锁，进行输入锁计数，
     * inputLock被置为非0，输入阻塞
     */
    public static void setInputLock(int locks) {
        // Overwrites the value rather than adding to it, so a single call with 0 releases every
        // earlier lock.
        inputLock = locks;
    }

    /**
     * 输入加锁或解锁
     *
     * @param locked
     */
    public static void setInputLocked(boolean locked) {
        setInputLock(locked ? -1 : 0);
    }

    /**
     * 获取当前拥有焦点的Button
     */
    public static Button getFocusedButton() {
        return focusedButton;
    }

    public static Layer getFocusedGroup() {
        return focusedGroup;
    }

    public static Timeline getFocusedPage() {
        return focusedPage;
    }

    /**
     * 若按钮部件button、其轨道或场景隐藏或disabled则不可获得焦点。
     * 设置焦点，若button焦点发生变化，则返回true，否则false
     * PS：1）设置重复焦点不重复报告事件；2）设置不同焦点时，先报失焦事件，再报获得焦点事件；
     *
     * @param button
     */
    public static boolean setFocus(Button button) {
        // A null button clears all focus through the Timeline overload. A non-null button must
        // have a non-null entry layer whose scene is non-null, since both are dereferenced without
        // checks.
        if (button != null) {
            Layer layer = button.entry;  //button所在的轨道track
            Timeline timeline = layer.scene;  //轨道所在的场景
            // The page frame is truncated to int before it is compared with the show and hide
            // frames. For example, with a show frame of 10 and a page frame of 5.7, 5 < 10, so
            // focus is refused and nothing changes. A hidden page blocks focus only once it is
            // initialized.
            int pageFrame = (int) timeline.frame;
            if (button.hasShowFrameSet() && pageFrame < button.getShowFrame() ||
                    button.hasHideFrameSet() && pageFrame > button.getHideFrame() ||
                    layer.hasShowFrame() && pageFrame < layer.getShowFrame() ||
                    layer.hasHideFrame() && pageFrame > layer.getHideFrame() ||
                    timeline.hidden && timeline.initialized) {
                return false;
            }
            if (!button.enabled || !layer.enabled || !timeline.enabled) {
                return false;
            }
            // The change flags are taken before the fields are overwritten. Setting the button
            // that already has focus gives three false flags, so no events fire and false is
            // returned.
            Layer oldLayer = focusedGroup;
            Timeline oldTimeline = focusedPage;
            boolean buttonChanged = (focusedButton != button);
            boolean layerChanged = (oldLayer != layer);
            boolean pageChanged = (oldTimeline != timeline);
            DumpNode target;
            // The outgoing holder is the most specific focused node, so every leave action goes to
            // that one node, the old button if there was one. Its layer and page see them only if
            // dispatchAction bubbles.
            target = InputHandler.getActiveTarget();  //当前拥有焦点的对象

            if (target != null) {  //send lost/blur
                if (buttonChanged) {
                    // In order, the old target gets onFocusGained for a button change, onFocusLost
                    // for a layer change and onBlur for a page change.
                    InputHandler.dispatchAction(target, InputHandler.ACTION_FOCUS_GAINED, null);  //button失焦
                }
                if (layerChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_FOCUS_LOST, null);  //layer失焦
                }
                if (pageChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_BLUR, null);  //scene离开
                }
            }
            // The fields change only after the leave actions, so handlers running during them
            // still read the old focus through the getters.
            focusedButton = button;  //设置新的焦点为当前对象
            focusedGroup = layer;
            focusedPage = timeline;
            // Keeping the layer's and page's active indices in step lets a later setFocus(Layer)
            // or setFocus(Timeline) on them come back to this button.
            if (buttonChanged) {
                layer.setActiveButtonIndex(button.getIndexInParent());  //同步设置layer对应的按钮
            }
            if (layerChanged) {
                timeline.setActiveLayerIndex(layer.getIndexInParent());  //同步设置scene对应的轨道
            }
            // This is recomputed after the update, so the arrive actions go to the new button:
            // select, then onEnter for a layer change, then onExit for a page change.
            target = InputHandler.getActiveTarget();  //当前拥有焦点的对象
            if (target != null)  //回送获得焦点、进入事件
            {
                if (buttonChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_SELECT, null);//button聚焦
                }
                if (layerChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_ENTER, null);//layer聚焦
                }
                if (pageChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_EXIT, null);//scene进入
                }
            }
            // Reports only whether the button changed, even when the layer or page also changed.
            return buttonChanged;
        }
        // The cast selects the Timeline overload; a bare null would match all three setFocus
        // overloads.
        return setFocus((Timeline) null);  //清除焦点
    }

    /**
     * Set focus
     *
     * @param layer
     */
    public static boolean setFocus(Layer layer) {
        if (layer != null) {
            // A valid active button index hands off to setFocus(Button), which runs its own checks
            // and returns its result. The layer itself takes focus only when the index is out of
            // range, for example -1, or 3 with two shapes.
            int index = layer.getActiveButtonIndex();  //获取选定button索引号
            if (index >= 0 && layer.shapes != null && index < layer.shapes.length)  //传递按钮
            {
                return setFocus(layer.shapes[index]);
            }
            if (!layer.enabled) {
                return false;
            }
            Timeline timeline = layer.scene;
            int pageFrame = (int) timeline.frame;
            if (layer.hasShowFrame() && pageFrame < layer.getShowFrame() ||
                    layer.hasHideFrame() && pageFrame > layer.getHideFrame() ||
                    timeline.hidden && timeline.initialized) {
                return false;
            }
            if (!timeline.enabled) {
                return false;
            }
            // Unlike the button overload, the button-level leave action fires whenever any button
            // was focused, even within the same layer, because focus drops back to the layer.
            boolean hadOldButton = (focusedButton != null);
            Layer oldLayer = focusedGroup;
            Timeline oldTimeline = focusedPage;
            boolean layerChanged = (oldLayer != layer);
            boolean pageChanged = (oldTimeline != timeline);
            DumpNode target;
            target = InputHandler.getActiveTarget();

            if (target != null) {  //send lost/blur
                if (hadOldButton) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_FOCUS_GAINED, null);
                }
                if (layerChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_FOCUS_LOST, null);
                }
                if (pageChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_BLUR, null);
                }
            }
            focusedButton = null;
            focusedGroup = layer;
            focusedPage = timeline;
            // No button index is synced here because no button is left focused.
            if (layerChanged) {
                timeline.setActiveLayerIndex(layer.getIndexInParent());
            }
            target = InputHandler.getActiveTarget();  //发焦点/进入群消息
            if (target != null) {
                if (layerChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_ENTER, null);
                }
                if (pageChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_EXIT, null);
                }
            }
            // Returns false when the same layer is focused again, even if a focused button was
            // dropped.
            return layerChanged;
        }
        return setFocus((Timeline) null);
    }

    /**
     * Set focus to a page, or to its active layer if it has one
     *
     * @param page
     */
    public static boolean setFocus(Timeline page) {
        if (page != null) {
            // Uses the same delegation as the layer overload: a valid active layer index routes
            // through setFocus(Layer) and possibly on to that layer's active button.
            int index = page.getActiveLayerIndex();
            if (index >= 0 && page.tracks != null && index < page.tracks.length) {
                return setFocus(page.tracks[index]);
            }
            if (page.hidden && page.initialized) {
                return false;
            }
            if (!page.enabled) {
                return false;
            }
            // The button and layer leave actions depend only on whether one was focused, since
            // both are cleared here; only the page-level actions depend on an actual change.
            boolean hadOldButton = focusedButton != null;
            boolean hadOldLayer = focusedGroup != null;
            boolean pageChanged = focusedPage != page;
            DumpNode target;
            target = InputHandler.getActiveTarget();
            if (target != null) {  //send lost/blur
                if (hadOldButton) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_FOCUS_GAINED, null);
                }
                if (hadOldLayer) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_FOCUS_LOST, null);
                }
                if (pageChanged) {
                    InputHandler.dispatchAction(target, InputHandler.ACTION_BLUR, null);
                }
            }
            focusedButton = null;
            focusedGroup = null;
            focusedPage = page;
            target = InputHandler.getActiveTarget();  //发焦点/进入群消息
            // Only onExit is sent on arrival, since the page is the only holder left.
            if (target != null && pageChanged) {
                InputHandler.dispatchAction(target, InputHandler.ACTION_EXIT, null);
            }
            return pageChanged;
        }
        // Null clears focus at every level. Leave actions go to the old holder, but no arrive
        // action is sent, so defaultFocus becomes the active target with no notice. Returns true
        // when a page had focus.
        boolean hadOldButton = focusedButton != null;
        boolean hadOldLayer = focusedGroup != null;
        boolean pageChanged = focusedPage != null;
        DumpNode target;
        target = InputHandler.getActiveTarget();
        if (target != null)   // send lost/blur
        {
            if (hadOldButton) {
                InputHandler.dispatchAction(target, InputHandler.ACTION_FOCUS_GAINED, null);
            }
            if (hadOldLayer) {
                InputHandler.dispatchAction(target, InputHandler.ACTION_FOCUS_LOST, null);
            }
            if (pageChanged) {
                InputHandler.dispatchAction(target, InputHandler.ACTION_BLUR, null);
            }
        }
        focusedButton = null;
        focusedGroup = null;
        focusedPage = null;
        return pageChanged;
    }

    /**
     * Reset the input lock and all focus state
     */
    public static void reset() {
        // Clears the lock and all three focus fields directly, without any of the leave actions
        // that setFocus(null) would send.
        inputLock = 0;
        focusedButton = null;
        focusedGroup = null;
        focusedPage = null;
    }
}
