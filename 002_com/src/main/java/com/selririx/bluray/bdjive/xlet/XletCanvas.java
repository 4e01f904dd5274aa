package com.selririx.bluray.bdjive.xlet;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Container whose children are drawn through paintScene, with an overlay of a text band and a
 * progress bar drawn over them. Overlay state is static, shared by all canvases and guarded by
 * stateLock. The paint handshake state is also static and guarded by phaseLock.
 */
public class XletCanvas
        extends Container
        implements ComponentListener {

    private static final long serialVersionUID = -9156462951168517796L;


    //---private data------------------------------------------------------
    /** reference to associated Xlet implementation object */
    private XletImpl xletImpl;
    /** registered KeyListeners */
    private List keyListeners;
    /** registered MouseListeners */
    private List mouseListeners;
    /** registered MouseMotionListeners */
    private List mouseMotionListeners;
    /** all children added to this component */
    private List children;


    //---overlay support---------------------------------------------------

    /** whether application wants to show texts on black background
     *  of entire screen */
    private static boolean textEnabled = false;
    /** whether application wants to show progress bar in the center of screen */
    private static boolean progressEnabled = false;
    /** whether the entire screen has to be cleared on next paint (after
     *  text or progress bar has been hidden) */
    private static boolean fullRepaint = false;
    /** current overlay text */
    private static String overlayText = null;
    /** whether overlay text has changed by application */
    private static boolean textChanged = false;
    /** whether application wants to show progress bar now */
    private static boolean progressShown = false;
    /** progress bar value in per-cent (0..100) */
    private static int progressValue = 0;
    /** what progress is already shown by progress bar? */
    private static int shownProgress = 0;
    /** whether progress bar has just become visible and must be
     *  drawn completely */
    private static boolean progressJustShown = false;
    /** whether on next paint a repaint of entire screen is required */
    private static boolean fullPaintPending = false;
    /** private lock to ensure synchronous access to overlay state */
    private static Object stateLock = new Object();

    /** color used to draw background of overlay text */
    private static final Color darkColor  = Color.black;
    /** foreground color used to draw overlay text */
    private static final Color textColor  = Color.yellow;
    /** thin inner border of progess bar  */
    private static final Color trackColor = Color.lightGray;
    /** filled middle part of progess bar  */
    private static final Color fillColor  = Color.lightGray;
    /** empty rest of progress bar */
    private static final Color emptyColor = Color.black;

    /** last known screen object where overlay is displayed (if known) */
    private static Container screen;
    /** inter-thread communication state: allowed states: IDLE, REQUESTED, DONE */
    private static int paintPhase       = 0;
    /** private lock to ensure synchronous access to inter-thread communication state */
    private static Object phaseLock     = new Object();
    /** phaseLock state: xlet not waiting to paint */
    private static final int PHASE_IDLE      = 0;
    /** phaseLock state: painting requested via syncPaint() */
    private static final int PHASE_REQUESTED = 1;
    /** phaseLock state: xlet done painting */
    private static final int PHASE_DONE      = 2;



    //---public methods----------------------------------------------------

    /**
     * Creates a canvas object and registers it as its own component listener.
     *
     * @param bdavXlet xlet object
     */
    protected XletCanvas(XletImpl bdavXlet) {
        xletImpl = bdavXlet;
        keyListeners         = new ArrayList();
        mouseListeners       = new ArrayList();
        mouseMotionListeners = new ArrayList();
        children             = new ArrayList();
        // The canvas listens to its own resize events so componentResized can resize the children.
        super.addComponentListener(this);
    }

    /**
     * Adds a key listener for a xlet.
     *
     * @param listener  keyListener to register a xlet.
     */
    public void addKeyListener(KeyListener listener) {
        // This is a plain list: a listener added twice is notified twice, and remove drops only
        // its first occurrence.
        keyListeners.add( listener );
    }

    /**
     * Adds a mouse listener for a xlet.
     *
     * @param listener  mouseListener to register a xlet as the listener
     */
    public void addMouseListener(MouseListener listener) {
        mouseListeners.add( listener );
    }

    /**
     * Adds a mouse motion listener for a xlet.
     *
     * @param listener  mouseMotionListener to register a xlet as the listener
     */
    public void addMouseMotionListener(MouseMotionListener listener) {
        mouseMotionListeners.add( listener );
    }

    /**
     * Removes a key listener for a xlet.
     *
     * @param listener  keyListener to register a xlet.
     */
    public void removeKeyListener(KeyListener listener) {
        keyListeners.remove( listener );
    }

    /**
     * Removes a mouse listener for a xlet.
     *
     * @param listener  mouseListener to register a xlet as the listener
     */
    public void removeMouseListener(MouseListener listener) {
        mouseListeners.remove( listener );
    }

    /**
     * Removes a mouse motion listener for a xlet.
     *
     * @param listener  mouseMotionListener to register a xlet as the listener
     */
    public void removeMouseMotionListener( MouseMotionListener listener) {
        mouseMotionListeners.remove( listener );
    }

    /**
     * Add a component to the container.
     * This method is synchronized to avoid multiple the container is
     * changed while a repaint operation is iterating through the
     * children.
     *
     * @param component the component to add.
     * @return the component that was added.
     */
    public Component add(Component component) {
        // The private children list and the AWT list are changed together under the AWT tree lock,
        // so they hold the same components in the same order.
        synchronized (super.getTreeLock()) {
            children.add(component);
            return( super.add(component) );
        }
    }

    /**
     * Removes a component from the container.
     * This method is synchronized to avoid multiple the container is
     * changed while a repaint operation is iterating through the
     * children.
     *
     * @param component     The component to remove.
     */
    public void remove(Component component) {
        synchronized (super.getTreeLock()) {
            children.remove(component);
            super.remove(component);
        }
    }

    /**
     * modify whether application wants to show texts on black background
     * of entire screen.
     *
     * @param newEnable new flag value
     */
    public static void setTextEnabled( boolean newEnable ) {
        synchronized (stateLock) {
            // Acts only on an actual change. Turning text off while text is shown drops the text
            // and forces a full clear, otherwise the old text would stay on screen.
            if ( newEnable != textEnabled ) {
                textEnabled = newEnable;
                // if text was removed: switch to full repaint
                if ( ! newEnable &&
                     overlayText != null && overlayText.length() > 0  ) {
                    overlayText = null;
                    fullRepaint     = true;
                    fullPaintPending = true;
                    repaintScreen(screen);
                }
            }
        }
    }

    /**
     * modify whether application wants to show progress bar in the
     * center of screen.
     *
     * @param newEnable new flag value
     */
    public static void setProgressEnabled( boolean newEnable ) {
        synchronized (stateLock) {
            if ( newEnable != progressEnabled ) {
                progressEnabled = newEnable;
                // if progress was removed: switch to full repaint
                if ( ! newEnable && progressShown ) {
                    progressShown = false;
                    fullRepaint     = true;
                    fullPaintPending = true;
                    repaintScreen(screen);
                }
            }
        }
    }

    /**
     * change overlay text. When there was a text before and the text is
     * removed completely a full repaint is automatically engaged (which
     * is required to erase the old text from the screen).
     *
     * @param text      new overlay text (zero-length or null to remove text)
     * @param screen    optional container of Xlet (like "this" within a JPanel)
     */
    public static void setOverlayText( String text, Container screen ) {
        boolean needSync = false;
        synchronized (stateLock) {
            // Only a first non-null screen is stored here. repaintScreen later replaces it with
            // any non-null screen passed in.
            if ( XletCanvas.screen == null ) {
                XletCanvas.screen = screen;
            }

            // While text is disabled the call is ignored apart from remembering the screen. The
            // text is not kept for later.
            if ( textEnabled ) {
                // Empty text counts as no text, so "" and null both remove the overlay.
                if ( text != null && text.length() == 0 ) {
                    text = null;
                }

                if ( overlayText != null ) {
                    if ( text == null ) {
                        // Removing existing text needs a full clear to erase it. textChanged stays
                        // false because there is nothing new to draw.
                        fullRepaint = true;
                        fullPaintPending = true;
                        textChanged = false;
                    } else {
                        // Setting the same text again repaints only if a full repaint from an
                        // earlier call is still pending.
                        textChanged = ! overlayText.equals(text);
                    }
                } else {
                    textChanged = (text != null);
                }

                overlayText = text;

                if ( textChanged || fullRepaint) {
                    repaintScreen(screen);
                    needSync = true;
                }
            }
        }
        if ( needSync ) {
            // Flushes what repaintScreen drew. It runs after stateLock is released, so the lock is
            // not held during the flush.
            java.awt.Toolkit.getDefaultToolkit().sync();
        }
    }

    /**
     * change overlay progress bar.
     *
     * @param show     whether progress bar is visible now
     * @param value    new progress value in per-cent
     * @param screen   screen to redraw on (optional)
     */
    public static void setProgress( boolean show, int value, Container screen ) {
        boolean needSync = false;
        synchronized (stateLock) {
            if ( XletCanvas.screen == null ) {
                XletCanvas.screen = screen;
            }

            if ( progressEnabled ) {
                // Hiding the bar forces a full clear, since its pixels would otherwise stay on
                // screen.
                if ( progressShown && !show ) {
                    fullRepaint = true;
                    fullPaintPending = true;
                }
                // A newly shown bar must be drawn with its frame, not just the incremental fill.
                if ( !progressShown && show ) {
                    progressJustShown = true;
                }
                progressShown = show;
                progressValue = value;
                // Repaints on every call, even when show and value are unchanged.
                repaintScreen(screen);
                needSync = true;
            }
        }
        if ( needSync ) {
            java.awt.Toolkit.getDefaultToolkit().sync();
        }
    }

    /**
     * repaints the scene on the given container or, if none is given,
     * on the last known screen.
     *
     * @param screen   container in which overlay should be shown
     */
    private static void repaintScreen( Container screen ) {
        // repaint whole screen here
        if ( screen != null ) {
            // Draws at once on the screen's own Graphics, outside the AWT paint cycle, with
            // needPaint false. A non-null screen argument replaces the remembered one; with both
            // null nothing is drawn. A null Graphics, as for a component not yet displayable,
            // skips drawing.
            Graphics g = screen.getGraphics();
            if ( g != null ) {
                paintScene(screen, g, false);
            }
            XletCanvas.screen = screen;
        } else if ( XletCanvas.screen != null ) {
            Graphics g = XletCanvas.screen.getGraphics();
            if ( g != null ) {
                paintScene(XletCanvas.screen, g, false);
            }
        }
    }

    /**
     * Called when the canvas is displayed or exposed.
     * To perform the xlet with the xlet object, events is occurred when
     * the canvas has been exposed.
     *
     * @param graphics  graphic object.
     */
    public void paint(Graphics graphics) {
        // paint() runs a three-step handshake with the worker thread. It waits for IDLE, posts
        // paint event 12, waits for syncPaint on the worker to set REQUESTED, draws here under
        // stateLock, then sets DONE to release the worker. Interrupts are swallowed and the wait
        // repeats, so only a phase change ends a wait.
        boolean reqPaintResult;

        synchronized (stateLock) {
            fullPaintPending = true;
        }

        // wait for completing of any previous paint event
        synchronized (phaseLock) {
            while ( paintPhase != PHASE_IDLE ) {
                try {
                    phaseLock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }

        // post our paint event to the worker thread
        reqPaintResult = xletImpl.queryEvent("paint", 12, graphics);
        // When the event is not posted, for example while the xlet is not ACTIVE, nothing is drawn
        // and no phase changes. fullPaintPending stays true, so the next repaintScreen redraws the
        // children.
        if ( ! reqPaintResult ) {
            // stop processing if the event could not be posted
            return;
        }

        // wait until paint scheme switches to PHASE_REQUESTED
        synchronized (phaseLock) {
            while ( paintPhase != PHASE_REQUESTED ) {
                try {
                    phaseLock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }

        synchronized (stateLock) {
            // paint background, children as well as text now
            paintScene(this, graphics, true);
        }

        // flag completion of paint event
        synchronized (phaseLock) {
            paintPhase = PHASE_DONE;
            phaseLock.notifyAll();
        }

        // collect the result of the paint event
        xletImpl.pollEvent("paint", 12, graphics);
    }

    /**
     * Wake up the waiting paint() call to do the painting and return when finished.
     *
     * @param graphics  graphics object (unused)
     */
    void syncPaint(Graphics graphics) {
        // request painting and wait until paint scheme switches to PHASE_DONE
        synchronized (phaseLock) {
            // Runs on the worker thread while it handles paint event 12. It blocks the worker
            // until paint() has drawn and set DONE, then returns the phase to IDLE. notifyAll is
            // needed because paint() callers waiting for IDLE and this loop waiting for DONE share
            // phaseLock.
            paintPhase = PHASE_REQUESTED;
            phaseLock.notifyAll();
            while ( paintPhase != PHASE_DONE ) {
                try {
                    phaseLock.wait();
                } catch (InterruptedException ex) {
                }
            }
            // reset paint scheme to initial state "PHASE_IDLE"
            paintPhase = PHASE_IDLE;
            phaseLock.notifyAll();
        }
    }

    /**
     * paint entire scene now.
     *
     * @param screen    container to use for drawing
     * @param graphics  graphics object to use for drawing
     * @param needPaint whether children have to be painted for sure
     */
    static void paintScene( Container screen, Graphics graphics,
                            boolean needPaint ) {

        // Reads and writes the static overlay state without locking of its own, so callers must
        // hold stateLock, as paint() and every repaintScreen caller do. needPaint forces children,
        // text and the full progress frame. repaintScreen passes false, so only what changed is
        // drawn.
        int w = screen.getWidth();
        int h = screen.getHeight();

        // clear the entire screen if requested
        if ( fullRepaint ) {
            // The Clear composite wipes the area to transparent instead of painting a color. If
            // graphics is not a Graphics2D, the failed cast is ignored and fillRect paints in the
            // current color instead.
            try {
                // switch to clearing mode
                ((Graphics2D)graphics).setComposite(AlphaComposite.Clear);
            } catch ( Throwable t ) {
            }
            // Widens any clip set by the caller, so the clear covers the whole screen and not just
            // an exposed region.
            graphics.setClip(0, 0, w, h);
            graphics.fillRect(0, 0, w, h);
            // switch back to standard mode fill
            try {
                ((Graphics2D)graphics).setComposite(AlphaComposite.Src);
            } catch ( Throwable t ) {
            }
            fullRepaint = false;
        }

        // redraw children objects now
        if ( needPaint || fullPaintPending ) {
            // Draws from the private children list in insertion order, not from the AWT component
            // list. Other containers draw their children through paintComponents.
            if ( screen instanceof XletCanvas ) {
                XletCanvas xc = (XletCanvas)screen;
                int i = 0;
                while ( i < xc.children.size() ) {
                    Component c = (Component)xc.children.get(i);
                    c.paint(graphics);
                    i ++;
                }
            } else if ( screen != null ) {
                screen.paintComponents(graphics);
            }
        }

        if ( textChanged || needPaint || fullPaintPending ) {
            if ( overlayText != null ) {
                // Font height is a sixteenth of the screen height, e.g. 67 on 1080 lines. A text
                // wider than the screen is retried once at half size (33) and is not shrunk
                // further.
                int fontSize = h / 16;
                Font oldFont = graphics.getFont();
                Font textFont = new Font( oldFont.getName(),
                                          oldFont.getStyle(),
                                          fontSize );
                graphics.setFont(textFont);
                FontMetrics metrics = graphics.getFontMetrics( textFont );
                int textW = metrics.stringWidth( overlayText );
                // reduce font size to half if text is to long to fit on screen
                if ( textW > w ) {
                    textFont = new Font( textFont.getName(), textFont.getStyle(), fontSize/2 );
                    graphics.setFont(textFont);
                    metrics = graphics.getFontMetrics( textFont );
                    textW = metrics.stringWidth( overlayText );
                }
                // determine left start of text:
                // centered if it fits on screen, otherwise right-shifted
                int left;
                if ( textW <= w ) {
                    // Centering example: w 1920 and textW 800 give left 560. A text still too wide
                    // after halving gets a negative left, so its start is cut off and its end
                    // stays visible.
                    left = w / 2 - textW / 2;
                } else {
                    left = w - textW;
                }
                // draw a dark rectangle covering the text area
                int top = h / 2;
                // The band runs from fontSize*3/2 above the baseline to fontSize below it. With
                // fontSize 67 and top 540 it covers y 440..607.
                graphics.setColor(darkColor);
                // Texts starting with "Loading " get a band only fontSize wider than the text on
                // each side. All other texts get a band across the full width.
                if ( ! overlayText.startsWith("Loading ") ) {
                    // other texts: spread dark area over entire width of screen
                    graphics.fillRect(0, top - 3 * fontSize / 2, w, 5*fontSize/2);
                } else {
                    // loading text: dark area little bit wider than text
                    graphics.fillRect(left - fontSize,
                                      top - 3 * fontSize / 2,
                                      textW + 2*fontSize,
                                      5 * fontSize / 2);
                }
                // and draw the text over it now
                graphics.setColor(textColor);
                graphics.drawString( overlayText, left, top );
            }
            // Reset even when there is no text, so a leftover change flag does not keep forcing
            // text redraws.
            textChanged = false;
        }

        if ( progressShown ) {
            // Example for a 1920x1080 screen: left 240, top 720, totalW 1440, totalH 33. Inside
            // the 4-pixel track the fill area is 1432 by 25 pixels.
            int left   = w / 8;
            int top    = h / 2 + h / 6;
            int totalW = w - 2 *left;
            int totalH = h / 32;
            int delta  = 4;    // frame width

            // full repaint necessary if progress has just appeared
            if ( progressJustShown || needPaint || fullPaintPending
                 || progressValue < shownProgress ) {
                // draw dark outer border
                graphics.setColor(darkColor);
                // The full frame is drawn when the bar has just appeared, on a forced paint, or
                // when progress went backwards. The incremental branch only adds fill and cannot
                // blacken a part that shrank.
                graphics.fillRect(left-delta,    top-delta, totalW+2*delta, delta);
                graphics.fillRect(left-delta,    top,       delta,          totalH);
                graphics.fillRect(left+totalW,   top,       delta,          totalH);
                graphics.fillRect(left-delta,    top+totalH,totalW+2*delta, delta);
                // draw light progress-track
                graphics.setColor(trackColor);
                graphics.fillRect(left,    top,         totalW, delta);
                graphics.fillRect(left,    top,         delta,  totalH);
                graphics.fillRect(left+totalW-delta,   top, delta, totalH);
                graphics.fillRect(left,    top+totalH-delta, totalW, delta);
                // draw gray filler for already completed part
                graphics.setColor(fillColor);
                // Multiplies before dividing so small percentages are kept: 50 gives 50*1432/100 =
                // 716. progressValue is stored unclamped, so it must stay in 0..100 for the fill
                // to stay inside the track.
                int filledW = progressValue * (totalW-2*delta) / 100;
                graphics.fillRect(left+delta,    top+delta, filledW, totalH-2*delta);
                // draw black remaining part
                graphics.setColor(emptyColor);
                graphics.fillRect(left+delta+filledW,    top+delta,
                                  totalW-2*delta-filledW, totalH-2*delta);
                progressJustShown = false;
                shownProgress = progressValue;
            } else if ( progressValue > shownProgress+1 ) {
                int filledX1 = shownProgress * (totalW-2*delta) / 100;
                int filledX2 = progressValue * (totalW-2*delta) / 100;
                // only redraw gray filler for newly completed part
                graphics.setColor(fillColor);
                graphics.fillRect(left+delta+filledX1, top+delta,
                                  filledX2-filledX1, totalH-2*delta);
                shownProgress = progressValue;
            }
        }

        // Cleared after every run, so a pending full paint is satisfied by the first paintScene
        // call, whether it comes from paint() or repaintScreen.
        fullPaintPending = false;
    }

    /**
     * Notifies the occurrence of a key pressing event to a xlet.
     *
     * @param key  keyEvent to notify a xlet of key pressing event
     */
    void fireKeyPressed(KeyEvent key) {
        // The size is read once, so a listener added during dispatch is not told about this event.
        int max = keyListeners.size();
        for (int i = 0; i < max; i++) {
            ((KeyListener)keyListeners.get(i)).keyPressed(key);
        }
    }

    /**
    * Notifies the occurrence of a key releasing event to a xlet.
    *
    * @param key  keyEvent to notify a xlet of key releasing event
    */
    void fireKeyReleased(KeyEvent key) {
        int max = keyListeners.size();
        for (int i = 0; i < max; i++) {
            ((KeyListener)keyListeners.get(i)).keyReleased(key);
        }
    }

    /**
    * Notifies the occurrence of a key typing event to a xlet.
    *
    * @param key  keyEvent to notify a xlet of key typing event
    */
    void fireKeyTyped(KeyEvent key) {
        int max = keyListeners.size();
        for (int i = 0; i < max; i++) {
            ((KeyListener)keyListeners.get(i)).keyTyped(key);
        }
    }

    /**
     * Notifies the occurrence of a mouse clicking event to a xlet.
     *
     * @param mouse  mouseEvent to notify a mouse clicking event
     */
    void fireMouseClicked(MouseEvent mouse) {
        int max = mouseListeners.size();
        for (int i = 0; i < max; i++) {
            ((MouseListener)mouseListeners.get(i)).mouseClicked(mouse);
        }
    }

    /**
     * Notifies the occurrence of a mouse entered event to a xlet.
     *
     * @param mouse  mouseEvent to notify a mouse entered event
     */
    void fireMouseEntered(MouseEvent mouse) {
        int max = mouseListeners.size();
        for (int i = 0; i < max; i++) {
            ((MouseListener)mouseListeners.get(i)).mouseEntered(mouse);
        }
    }

    /**
     * Notifies the occurrence of a mouse exited event to a xlet.
     *
     * @param mouse  mouseEvent to notify a mouse exited event
     */
    void fireMouseExited(MouseEvent mouse) {
        int max = mouseListeners.size();
        for (int i = 0; i < max; i++) {
            ((MouseListener)mouseListeners.get(i)).mouseExited(mouse);
        }
    }

    /**
     * Notifies the occurrence of a mouse pressing event to a xlet.
     *
     * @param mouse  mouseEvent to notify a mouse pressing event
     */
    void fireMousePressed(MouseEvent mouse) {
        int max = mouseListeners.size();
        for (int i = 0; i < max; i++) {
            ((MouseListener)mouseListeners.get(i)).mousePressed(mouse);
        }
    }

    /**
     * Notifies the occurrence of a mouse releasing event to a xlet.
     *
     * @param mouse  mouseEvent to notify a mouse releasing event
     */
    void fireMouseReleased(MouseEvent mouse) {
        int max = mouseListeners.size();
        for (int i = 0; i < max; i++) {
            ((MouseListener)mouseListeners.get(i)).mouseReleased(mouse);
        }
    }

    /**
     * Notifies the occurrence of a mouse dragging event to a xlet.
     *
     * @param mouse  mouseEvent to notify a mouse dragging event
     */
    void fireMouseDragged(MouseEvent mouse) {
        int max = mouseMotionListeners.size();
        for (int i = 0; i < max; i++) {
            ((MouseMotionListener)mouseMotionListeners.get(i)).mouseDragged(mouse);
        }
    }

    /**
     * Notifies the occurrence of a mouse moving event to a xlet.
     *
     * @param mouse  mouseEvent to notify a mouse moving event
     */
    void fireMouseMoved(MouseEvent mouse) {
        int max = mouseMotionListeners.size();
        for (int i = 0; i < max; i++) {
            ((MouseMotionListener)mouseMotionListeners.get(i)).mouseMoved(mouse);
        }
    }

    /**
     * Called when the canvas is being resized, ensures all child components
     * so that also being resized.
     *
     * @param event     component event.
     */
    public void componentResized(ComponentEvent event) {
        // Each resize stretches every child to the full canvas size, using the AWT component list
        // rather than the private children list.
        synchronized (super.getTreeLock()) {
            Component[] components = getComponents();
            if (components != null) {
                for (int i = 0; i < components.length; i++) {
                    components[i].setBounds(0, 0, this.getWidth(), this.getHeight());
                }
            }
        }

    }

    /**
     * Called when the canvas is hidden; does nothing.
     *
     * @param event component event.
     */
    public void componentHidden(ComponentEvent event) {}

    /**
     * Called when the canvas is shown; does nothing.
     *
     * @param event component event.
     */
    public void componentShown(ComponentEvent event) {}

    /**
     * Called when the canvas is being moved.
     *
     * @param event component event.
     */
    public void componentMoved(ComponentEvent event) {}


}
