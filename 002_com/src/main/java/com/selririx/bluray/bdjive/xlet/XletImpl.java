package com.selririx.bluray.bdjive.xlet;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.util.ThreadHandler;
import com.selririx.bluray.bdjive.util.ThreadTemplate;

import org.dvb.application.AppID;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;

/**
*
* This is a xlet implementation.
*
*/
public class XletImpl implements java.awt.event.ComponentListener,
                                 java.awt.event.KeyListener,
                                 java.awt.event.MouseListener,
                                 java.awt.event.MouseMotionListener,
                                 Runnable, XletContext2 {
    private static final long serialVersionUID = 9098626172328466369L;
    /** for debug messages */
    private final boolean debugEnabled = Debug.enableDebugPckgXlet;
    /**
     * debugLog is null when debugging is off. Every use is guarded by debugEnabled and has to stay
     * guarded.
     */
    private Debug debugLog = (debugEnabled == true
                              ? new Debug("com.selririx.bluray.bdjive.xlet.XletImpl", debugEnabled)
                              : null);
    private ThreadHandler worker;
    protected ThreadTemplate workerThread;
    /**
     * Lifecycle: the constructor sets LOADED, initXlet2 sets PAUSED, startXlet2 sets ACTIVE,
     * pausing returns to PAUSED, and destroyXlet2 sets DESTROYED. Events, runnables and task waits
     * reach the worker only while ACTIVE.
     */
    private int xletState = 0;//STATE_NEW;
    private javax.tv.xlet.XletContext xletContext = null;
    private XletCanvas sceneCanvas;
    private org.havi.ui.HScene scene;

    /* Xlet states */
    public static final int STATE_NEW           = 0;
    public static final int STATE_LOADED        = 1;
    public static final int STATE_PAUSED        = 2;
    public static final int STATE_ACTIVE        = 3;
    public static final int STATE_DESTROYED     = 4;

    public static final int LINK_LOST = 2;
    public static final int LINK_UP = 1;
    public static final int LINK_EVENT = 3;

    public static boolean restartPending = false;
    public static boolean cleanupDone = false;

    public static final boolean ON = true;
    public static final boolean OFF = false;
    public static final boolean YES = true;
    public static final boolean NO = false;

    private static int connectionState = LINK_LOST;
    private static boolean connected = false;
    private static boolean linkDown = false;



    /**
    * Constructor - Creates a new XletImpl object.
    */
    public XletImpl() {
        workerThread = null;
        clearReferences();
        // workerThread stays null until initXlet2 creates it.
        xletState = XletImpl.STATE_LOADED;
    }


    private void clearReferences() {
        worker = null;
        sceneCanvas = null;
        scene = null;
    }

    /**
    * Initialize this xlet.
    */
    public void initXlet2(javax.tv.xlet.XletContext xletContext) {
        System.out.println("*****************************************************************************");
        System.out.println("Example Confidential - Copyright (c)  2006, 2007  Sample Media OHG (SMO).");
        System.out.println("                            All Rights Reserved.");
        System.out.println("*****************************************************************************");
        if (debugEnabled) {
            debugLog.printlnPrefixed( new StringBuffer(" initXlet(").append(xletContext).append(") ...").toString() );
        }

        // save the xlet context for later use
        this.xletContext = xletContext;

        if (debugEnabled) {
            debugLog.printlnPrefixed( " initXlet() - wait for 1 second ..." );
        }
        // Blocks initXlet2 for one second before the scene is requested. An interrupt only ends
        // the wait early.
        try {
            Thread.sleep( 1000);
        } catch ( InterruptedException ex ) {}
        if (debugEnabled) {
            debugLog.printlnPrefixed( " initXlet() - wait for 1 second done" );
        }

        // create the scene to display the canvas
        if (debugEnabled) {
            debugLog.printlnPrefixed( " initXlet() - creating fullscreen HScene" );
        }

        HGraphicsDevice graphicsDevice =
            HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
        scene = HSceneFactory.getInstance().getFullScreenScene(graphicsDevice);

        // Without a scene the xlet asks to be destroyed and returns with state still LOADED, no
        // canvas and no worker thread.
        if ( scene == null ) {
            if (debugEnabled) {
                debugLog.printlnPrefixed( " initXlet() - creating fullscreen HScene FAILED !!!" );
            }
            if (debugEnabled) {
                debugLog.printlnPrefixed( " initXlet() - DESTROY XLET !!!" );
            }
            xletContext.notifyDestroyed();
            return;
        } else if (debugEnabled) {
            debugLog.printlnPrefixed( " initXlet() - creating fullscreen HScene done" );
        }

        sceneCanvas = new XletCanvas(this);
        // The canvas starts at the scene's size. The component listener added next keeps it in
        // step, and the canvas in turn stretches its children.
        sceneCanvas.setBounds( 0, 0, ((java.awt.Component)scene).getWidth(), ((java.awt.Component)scene).getHeight() );
        ((java.awt.Component)scene).addComponentListener(this);

        // add the canvas component to the scene
        ((java.awt.Container)scene).add(sceneCanvas);

        // create worker thread
        worker = new com.selririx.bluray.bdjive.xlet.XletAdapter();
        workerThread = new ThreadTemplate(worker, worker.getClass().getName() );
        workerThread.setTimeout( 0);
        try {
            // A false result means no worker thread exists. destroyXlet2(true) releases the scene
            // and references before the context is told.
            if ( ! workerThread.create( this) ) {
                if (debugEnabled) {
                    debugLog.printlnPrefixed( " initXlet() calls DESTROY XLET method " );
                }
                // initializing of the Worker Thread failed
                // => cleanup the xlet immediately and notifyDestroyed
                this.destroyXlet2( true);
                if (debugEnabled) {
                    debugLog.printlnPrefixed( " initXlet() calls NOTIFY DESTROYED method " );
                }
                xletContext.notifyDestroyed();
            }
        } catch ( InterruptedException ex ) {
            Debug.printStackTrace( ex);
        }

        xletState = XletImpl.STATE_PAUSED;
        if (debugEnabled) {
            debugLog.printlnPrefixed( " initXlet() done" );
        }
    }
    /**
    * Start this Xlet.
    */
    public void startXlet2() {
        if (debugEnabled) {
            debugLog.printlnPrefixed( " startXlet() ..." );
        }

        // First, register your xlet.
        ((java.awt.Component)scene).addKeyListener(this);
        ((java.awt.Component)scene).addMouseListener(this);
        ((java.awt.Component)scene).addMouseMotionListener(this);

        // show() is tried first, and any Throwable falls back to setVisible(true).
        try {
            scene.show();
        } catch (Throwable t) {
            // fall back to setVisible()
            scene.setVisible(true);
        }
        ((java.awt.Component)scene).requestFocus();

        // start the Worker Thread
        try {
            if ( ! this.workerThread.start( null) ) {
                if (debugEnabled) {
                    debugLog.printlnPrefixed( " startXlet() calls DESTROY XLET method " );
                }
                // starting the Worker Thread failed
                // => cleanup the xlet immediately and notifyDestroyed
                this.destroyXlet2( true);
                if (debugEnabled) {
                    debugLog.printlnPrefixed( " startXlet() calls NOTIFY DESTROYED method " );
                }
                xletContext.notifyDestroyed();
            }
        } catch ( InterruptedException ex ) {
            Debug.printStackTrace( ex);
        }

        // Events reaching the listeners registered above are dropped until this line, because
        // sendEvent only posts while ACTIVE.
        xletState = XletImpl.STATE_ACTIVE;
        if (debugEnabled) {
            debugLog.printlnPrefixed( " startXlet() done" );
        }
    }

    /**
    * Pause this Xlet.
    */
    public void pauseXlet2() {
        this.doPauseXlet( null);
    }
    /**
    * Do the work of pauseXlet().
    * @param fromInterrupted null when called from pauseXlet(), otherwise
    *        the forceCleanup flag of destroyXlet() (unused).
    */
    private void doPauseXlet( Object fromInterrupted) {

        if (debugEnabled) {
            debugLog.printlnPrefixed( " pauseXlet() ..." );
        }

        try {

            // Stop the Worker Thread
            if ( ! workerThread.stop( null) ) {
                if (debugEnabled) {
                    debugLog.printlnPrefixed( " pauseXlet() calls DESTROY XLET method " );
                }
                // State is set to PAUSED before destroyXlet2 is called, so destroyXlet2 does not
                // call doPauseXlet a second time.
                xletState = XletImpl.STATE_PAUSED;
                // stopping of the Worker Thread failed
                // => cleanup the xlet immediately and notifyDestroyed
                this.destroyXlet2( true);
                if (debugEnabled) {
                    debugLog.printlnPrefixed( " pauseXlet() calls NOTIFY DESTROYED method " );
                }
                xletContext.notifyDestroyed();
            }

        } catch ( ThreadDeath ex ) {
            if (debugEnabled) {
                debugLog.printlnPrefixed( new StringBuffer(" pauseXlet() caught: ")
                                             .append(ex).toString() );
            }
            // ThreadDeath is rethrown so a stopped thread still terminates. Other exceptions are
            // logged and pausing continues.
            throw ex;
        } catch ( Exception ex ) {
            if (debugEnabled) {
                debugLog.printlnPrefixed( new StringBuffer(" pauseXlet() caught: ")
                                             .append(ex).toString() );
            }
            com.selririx.bluray.bdjive.debug.Debug.printStackTrace( ex);
        } finally {
            //
            // Cleanup Xlet (here only switch off display of scene)
            //

            // unregister the listeners
            if ( scene != null ) {
                ((java.awt.Component)scene).removeKeyListener(this);
                ((java.awt.Component)scene).removeMouseListener(this);
                ((java.awt.Component)scene).removeMouseMotionListener(this);

                // hide the scene
                scene.setVisible(false);
            }

            // Reached on every path after the listeners are removed and the scene is hidden, even
            // when stopping the worker failed or threw.
            xletState = XletImpl.STATE_PAUSED;

            if (debugEnabled) {
                debugLog.printlnPrefixed( " pauseXlet() done" );
            }
        }
    }
    /**
    * Destroy this Xlet.
    * @param forceDestroyEvent passed on as forced cleanup flag
    *        to the Worker Thread
    */
    public void destroyXlet2( boolean forceDestroyEvent) {
        if (debugEnabled) {
            debugLog.printlnPrefixed( new StringBuffer(" destroyXlet(")
                                         .append( forceDestroyEvent)
                                         .append(") ...").toString() );
        }

        Boolean forceCleanup;
        if ( forceDestroyEvent ) {
            forceCleanup = Boolean.TRUE;
        } else {
            forceCleanup = Boolean.FALSE;
        }

        try {

            // The inner finally kills the worker even when pausing throws.
            try {
                // call pauseXlet(forceCleanup) if necessary
                if ( xletState == XletImpl.STATE_ACTIVE ) {
                    // Only an ACTIVE xlet is paused first. A PAUSED one has already had its
                    // listeners removed and its scene hidden.
                    this.doPauseXlet( forceCleanup);
                }
            } finally {
                // Kill the Worker Thread in any case
                workerThread.kill( forceCleanup);
            }

        } catch ( ThreadDeath ex ) {
            if (debugEnabled) {
                debugLog.printlnPrefixed( new StringBuffer(" destroyXlet() caught: ")
                                             .append(ex).toString() );
            }
            throw ex;
        } catch ( Exception ex ) {
            if (debugEnabled) {
                debugLog.printlnPrefixed( new StringBuffer(" destroyXlet() caught: ")
                                             .append(ex).toString() );
            }
            com.selririx.bluray.bdjive.debug.Debug.printStackTrace( ex);
        } finally {
            //
            // Cleanup Xlet
            //
            if ( scene != null ) {
                ((java.awt.Component)scene).removeComponentListener(this);
                ((java.awt.Container)scene).remove(sceneCanvas);

                // Call dispose() on xlet window object
                scene.dispose();
                // The scene is disposed and dropped, so a second destroyXlet2 skips this block.
                // The state ends as DESTROYED on every path.
                scene = null;
            }

            clearReferences();
            xletState = XletImpl.STATE_DESTROYED;

            if (debugEnabled) {
                debugLog.printlnPrefixed( " destroyXlet() done" );
            }
        }
    }
    /**
    * Self destroy this Xlet from outside itself.
    */
    public void selfDestroyXlet2() {
        // Destruction runs on a new thread and this method returns at once. If the caller were the
        // worker thread itself, destroyXlet2 would otherwise be killing the thread it runs on.
        if (debugEnabled) {
            debugLog.printlnPrefixed( " selfDestroyXlet() ..." );
        }
        // start a thread for selfdestruction instead of calling
        // destroyXlet() from the caller's thread
        new Thread( this, "selfDestroyXletRunnable").start();
        if (debugEnabled) {
            debugLog.printlnPrefixed( " selfDestroyXlet() started thread \"selfDestroyXletRunnable\" ..." );
        }
    }
    /**
     * The Runnable method run, which is used from the Thread
     * "selfDestroyXletRunnable" for calling the destroyXlet() method.
     * Avoids calling of destroyXlet() from same thread
     */
    public void run() {
        if (debugEnabled) {
            debugLog.printlnPrefixed( " selfDestroyXlet() thread \"selfDestroyXletRunnable\" ..." );
        }
        // Uses forced cleanup, then tells the context the xlet is gone.
        this.destroyXlet2( true);
        xletContext.notifyDestroyed();
        if (debugEnabled) {
            debugLog.printlnPrefixed( " selfDestroyXlet() thread \"selfDestroyXletRunnable\" done" );
        }
    }

    /**
    * get the current xlet state.
    */
    public int getXletState() {
        return xletState;
    }

    /**
    * Returns the xlet context object for a xlet.
    */
    public javax.tv.xlet.XletContext getXletContext() {
        return xletContext;
    }

    /** get scene */
    public org.havi.ui.HScene getScene() {
        return scene;
    }

    /**
    * Returns properties from the xlet context object for a xlet.
    */
    public Object getXletProperty2 (String key) {
        if ( xletContext != null ) {
            return xletContext.getXletProperty(key);
        }
        if (debugEnabled) {
            debugLog.printlnPrefixed( "getXletProperty() ==> xletContext == null" );
        }
        return null;
    }

    /**
    * Returns command line arguments.
    * Falls back to the ARGS constant of javax.tv.xlet.XletContext, looked
    * up by reflection, if the "javax.tv.xlet.args" property yields nothing.
    */
    public String[] getXletArgs2 () {

        Object arg = getXletProperty2("javax.tv.xlet.args");

        // Falls back when the property is missing, not a String[], or empty. Reflection is used so
        // ARGS needs no compile-time reference. If the lookup throws or ARGS is not a String, the
        // first value is kept.
        if ( arg == null || ! (arg instanceof String[]) || ((String[])arg).length == 0 ) {
            try {
                // look up ARGS constant from javax.tv.xlet by reflection
                Object obj = Class.forName("javax.tv.xlet.XletContext").getField("ARGS").get( null);
                if ( obj instanceof String ) {
                    arg = getXletProperty2( (String)obj);
                }
            } catch ( Throwable t ) {
            }
        }

        if ( arg != null ) {
            if ( arg instanceof String[] ) { // polymorphical: String[] instanceof Object[]
                return (String[])arg;
            } else if (debugEnabled) {
                debugLog.printlnPrefixed( "getXletArgs() ==> strange command line arguments" );
            }
        } else if (debugEnabled) {
            debugLog.printlnPrefixed( "getXletArgs() ==> no command line arguments" );
        }
        // null, not an empty array, signals that no usable arguments were found.
        return null;
    }

    /**
    * Returns the xlet's AppID based on its org and app id from the xlet context object for a xlet.
    */
    public org.dvb.application.AppID getXletAppID2() {

        Object aid = getXletProperty2("dvb.org.id");
        if (aid != null && aid instanceof String) {
            try {
                // The org id goes through Long before the cast, so eight hex digits above 7fffffff
                // still parse, e.g. "80000000" becomes Integer.MIN_VALUE. The app id uses
                // Integer.parseInt, where the same text throws.
                int oid = (int)java.lang.Long.parseLong((String)aid,16);
                aid = getXletProperty2("dvb.app.id");
                if (aid != null && aid instanceof String) {
                    try {
                        int appid = Integer.parseInt((String)aid,16);
                        return new AppID(oid,appid);
                    } catch (NumberFormatException e) {
                        if (debugEnabled) {
                            debugLog.printlnPrefixed( "getXletAppID() ==> AID NumberFormatException !!!" );
                        }
                    }
                } else if (debugEnabled) {
                    debugLog.printlnPrefixed( "getXletAppID() ==> AID NOT instanceof String !!!" );
                }
            } catch (NumberFormatException e) {
                if (debugEnabled) {
                    debugLog.printlnPrefixed( "getXletAppID() ==> OID NumberFormatException !!!" );
                }
            }
        } else if (debugEnabled) {
            debugLog.printlnPrefixed( "getXletAppID() ==> OID NOT instanceof String !!!" );
        }
        // Returns null when either id is missing, not a String, or not valid hex.
        return null;
    }

    /**
    * Returns the canvas created in initXlet().
    */
    public XletCanvas getSceneCanvas() {
        return sceneCanvas;
    }

    /**
     * Posts an event to the event queue.
     */
    protected Object sendEvent(String eventString, int eventNo, Object eventInfo) {
        Object result = null;
        // While not ACTIVE the event is dropped and null is returned. Null is also returned when
        // the wait is interrupted.
        if ( xletState == XletImpl.STATE_ACTIVE ) {
            try {
                result = workerThread.userDefined( eventNo, eventInfo);
            } catch ( InterruptedException ex ) {
                Debug.printStackTrace( ex);
            }
        }
        return result;
    }

    /**
     * Posts an event to the event queue without waiting for its result.
     * This is needed for XletCanvas.paint(), which collects the result
     * later via pollEvent().
     */
    protected boolean queryEvent( String eventString, int eventNo, Object eventInfo) {
        boolean result = false;
        if ( xletState == XletImpl.STATE_ACTIVE ) {
            try {
                // Returns once the event is posted, without waiting for its result. pollEvent
                // collects that result, which paint() calls after its handshake.
                result = workerThread.postUserDefined( eventNo, eventInfo);
            } catch ( InterruptedException ex ) {
                Debug.printStackTrace( ex);
            }
        }
        return result;
    }
    /**
     * Polls for a event to be processed.
     */
    protected Object pollEvent( String module, int eventNo, Object eventInfo) {
        Object result = null;
        // While not ACTIVE no result is collected and null is returned.
        if ( xletState == XletImpl.STATE_ACTIVE ) {
            try {
                // wait until user defined event
                // armed by queryEvent() was run
                // and finished and returns its result here
                result = workerThread.getResult();
            } catch ( InterruptedException ex ) {
                Debug.printStackTrace( ex);
            }
        }
        return result;
    }

    /* XletContext2: the names the engine calls */

    public java.awt.Container getContainer() { return getSceneCanvas(); }
    public String[] getArguments() { return getXletArgs2(); }
    public org.havi.ui.HScene getHScene() { return getScene(); }
    public javax.tv.xlet.XletContext getContext() { return getXletContext(); }
    public void execute(Runnable runnable) { postRunnable(runnable); }
    public void destroy() { selfDestroyXlet2(); }
    public org.dvb.application.AppID getAppId() { return getXletAppID2(); }

    /**
     * Posts Runnable to the event queue and return immediately.
     *
     * @param runnable  runnable object
     */
    public int postRunnable( Runnable runnable) {
        // -1 marks a runnable that was not queued, because the xlet is not ACTIVE or the call was
        // interrupted.
        int taskId = -1;
        if ( xletState == XletImpl.STATE_ACTIVE ) {
            try {
                taskId = workerThread.queue2( runnable);
            } catch ( InterruptedException ex ) {
                Debug.printStackTrace( ex);
            }
        }
        return taskId;
    }
    /**
     * Synchronously waits until task with passed id is finished by the worker thread.
     *
     * @param taskId task id returned by postRunnable()
     */
    public synchronized void setWorkerMode( int taskId ) {
        // Synchronized on this, so callers waiting for tasks wait one at a time.
        if ( xletState == XletImpl.STATE_ACTIVE ) {
            try {
                workerThread.waitForTask( taskId);
            } catch ( InterruptedException ex ) {
                Debug.printStackTrace( ex);
            }
        }
    }

    /**
    * Sends key pressed event to xlet.
    * @param key keyEvent to notify that a key pressing event is received.
    */
    public void keyPressed(java.awt.event.KeyEvent key) {
        // These numbers tell the worker the event type. Input events use 1 to 10, and XletCanvas
        // uses 12 for paint.
        sendEvent("keyPressed", 1, key);
    }

    /**
    * Sends key released event to xlet.
    * @param key keyEvent to notify that a key releasing event is received.
    */
    public void keyReleased(java.awt.event.KeyEvent key) {
        sendEvent("keyReleased", 2, key);
    }

    /**
    * Sends key typed event to xlet.
    * @param key keyEvent to notify that a key typing event is received.
    */
    public void keyTyped(java.awt.event.KeyEvent key) {
        sendEvent("keyTyped", 3, key);
    }

    /**
    * Sends mouse clicked event to xlet..
    * @param mouse mouseEvent to notify that a mouse clicking event is received.
    */
    public void mouseClicked(java.awt.event.MouseEvent mouse) {
        sendEvent("mouseClicked", 4, mouse);
    }

    /**
    * Sends mouse entered event to xlet.
    * @param mouse mouseEvent to notify that a mouse entered event is received.
    */
    public void mouseEntered(java.awt.event.MouseEvent mouse) {
        sendEvent("mouseEntered", 5, mouse);
    }

    /**
    * Sends mouse exited event to xlet.
    * @param mouse mouseEvent to notify that a mouse exited event is received.
    */
    public void mouseExited(java.awt.event.MouseEvent mouse) {
        sendEvent("mouseExited", 6, mouse);
    }

    /**
    * Sends mouse pressed event to xlet.
    * @param mouse mouseEvent to notify that a mouse pressing event is received.
    */
    public void mousePressed(java.awt.event.MouseEvent mouse) {
        sendEvent("mousePressed", 7, mouse);
    }

    /**
    * Sends mouse released event to xlet.
    * @param mouse mouseEvent to notify that a mouse releasing event is received.
    */
    public void mouseReleased(java.awt.event.MouseEvent mouse) {
        sendEvent("mouseReleased", 8, mouse);
    }

    /**
    * Sends mouse dragged event to xlet.
    * @param mouse mouseEvent to notify that a mouse dragging event is received.
    */
    public void mouseDragged(java.awt.event.MouseEvent mouse) {
        sendEvent("mouseDragged", 9, mouse);
    }

    /**
    * Sends mouse moved event to xlet.
    * @param mouse mouseEvent to notify that a mouse moving event is received.
    */
    public void mouseMoved(java.awt.event.MouseEvent mouse) {
        sendEvent("mouseMoved", 10, mouse);
    }

    /**
     * Called when one of the Components is being resized.
     *
     * @param e component event.
     */
    public void componentResized(java.awt.event.ComponentEvent e) {
        // The scene's resize is passed on to the canvas, whose own listener then stretches its
        // children.
        if ( scene != null && sceneCanvas != null ) {
            sceneCanvas.setBounds( 0, 0, ((java.awt.Component)scene).getWidth(), ((java.awt.Component)scene).getHeight() );
        }
    }

    public void componentHidden(java.awt.event.ComponentEvent event) {}

    public void componentShown(java.awt.event.ComponentEvent event) {}

    public void componentMoved(java.awt.event.ComponentEvent event) {}

    public static int getConnectionState() {
        return connectionState;
    }

    public static boolean isConnected() {
        return connected;
    }

    public void onConnectionLost() {
        Trace.out.print("\t * On Connection Lost " + linkDown);
        // connectionState is static, so these instance callbacks change the state seen by every
        // XletImpl.
        connectionState = XletImpl.LINK_LOST;
    }

    public void onConnectionEvent(int type, String status) {
        Trace.out.print("\t * On Connection Event " + linkDown);
        connectionState = XletImpl.LINK_EVENT;
    }

    public static boolean isLinkDown() {
        return linkDown;
    }
}
