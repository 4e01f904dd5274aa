package com.selririx.bluray.bdjive.xlet;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.debug.ScreenDebugger;
import com.selririx.bluray.bdjive.debug.Debugger;
import com.selririx.bluray.bdjive.image.FontFactory2;
import com.selririx.bluray.bdjive.image.ImageFactory;
import com.selririx.bluray.bdjive.resource.JarCopier;
import com.selririx.bluray.bdjive.image.SoundFactory;
import com.selririx.bluray.bdjive.jivetree.Button;
import com.selririx.bluray.bdjive.jivetree.DumpNode;
import com.selririx.bluray.bdjive.jivetree.EventScheduler;
import com.selririx.bluray.bdjive.jivetree.FocusManager;
import com.selririx.bluray.bdjive.jivetree.FontDeclaration;
import com.selririx.bluray.bdjive.jivetree.ImageDeclaration;
import com.selririx.bluray.bdjive.jivetree.InputHandler;
import com.selririx.bluray.bdjive.jivetree.Jive;
import com.selririx.bluray.bdjive.jivetree.SoundDeclaration;
import com.selririx.bluray.bdjive.jivetree.Timeline;
import com.selririx.bluray.bdjive.renderer.GfxRenderer;
import com.selririx.bluray.bdjive.timer.FrameLoop;
import com.selririx.bluray.bdjive.timer.TimerFactory;
import com.selririx.bluray.bdjive.util.ImageUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Entry object for the disc application: it builds the Jive tree and the render surface and drives
 * them one tick at a time. All shared state lives in static FocusManager fields, so only one
 * instance can be running at a time.
 */
public class JiveApp implements JiveAppLifecycle, EasterEggListener
{
	private final boolean debugEnabled = Debug.xletPackage;
	private Debug logger = (debugEnabled)? new Debug("com.selririx.bluray.bdjive.app.JiveApp", debugEnabled) : null;

	private static final int DB_THRESHOLD_MS = 430;

	/**
	 * Level "high" value.
	 */
	public static final int LEVEL_HIGH = 0;

	/**
	 * Level "medium" value.
	 */
	public static final int LEVEL_MEDIUM = 1;

	/**
	 * Level "low" value.
	 */
	public static final int LEVEL_LOW = 2;


	private XletContext2 xlet;
	private Container container;
	private String[] args;
	private String inputFile; // input document file name
	private int frameCount; // variable updated during execution
	private FrameLoop frameLoop; // variable updated during execution
	private EasterEggKeyListener eggListenerA, eggListenerB, eggListenerC; // display keys
	private Debugger debugScreen; // debug/stderr/stdout overlay screen
	/**
	 * Guards debugScreen and the swap between the render surface and the debug panel.
	 * onEasterEgg() runs on the key event thread while timeSlice2() runs on the frame loop.
	 */
	private Object lock;
	private Point lastPoint;

	/**
	 * Entries from the -jar/-dir lists, each with ".jar" or ".dir" appended. Stays null when the
	 * parameter line has no entries.
	 */
	private String djlist[] = null;
	/**
	 * Renderer codes: 1 CS, 2 AM, 3 DB, 5 STACK. init3() picks 5 when none was requested.
	 */
	protected int renderer;

    // Measured setup time on the platform and the thresholds used by getQualityLevel()
    // See setHighTimeMs() and setLowTimeMs() for details
    public static int setupTimeMs; 
    /**
     * A measured setup time above highTimeMs maps to LEVEL_HIGH, and one below lowTimeMs maps to
     * LEVEL_LOW.
     */
    private static int highTimeMs = 300;
    private static int lowTimeMs = 100;



	public JiveApp(Object xlet)
	{
		if (xlet != null)
		{
			if (xlet instanceof XletContext2)
			{
				if (debugEnabled) logger.printlnWithPrefix(" JiveApp() constructor invoked with Xlet instance");
				this.xlet = (XletContext2) xlet;
				this.container = this.xlet.getContainer();
				args = this.xlet.getArguments();
			}
			else if (xlet instanceof Container)
			{
				if (debugEnabled) logger.printlnWithPrefix(" JiveApp() constructor invoked with Container instance");
				this.xlet = null;
				this.container = (Container) xlet;

				try
				{
					// With a bare Container, the input file comes from the public static
					// AppWrapper.inputfile. It is wrapped as "-f <name>" so the same parser
					// handles both cases.
					Field field = Class.forName("com.selririx.bluray.bdjive.xlet.AppWrapper").getField("inputfile");
					args = new String[1];
					args[0] = "-f " + field.get(null);
					if (debugEnabled) logger.printlnWithPrefix(" JiveApp() constructor AppWrapper.inputfile: \"" + args[0] + "\"");
				}
				catch (Throwable t1)
				{
					args = null;
					if (debugEnabled) logger.printlnWithPrefix(" JiveApp() constructor failed to read AppWrapper.inputfile");
				}
			}
			else
			{
				if (debugEnabled) logger.printlnWithPrefix(" JiveApp() constructor invoked with unknown Object instance");
			}

			// With no usable argument, the empty line leaves inputFile null, and initBulky2() then
			// fails with the "no command line arguments" screen.
			if ((args == null) || (args.length == 0) || (args[0] == null))
			{
				parseParameterLine2("");
			}
			else
			{
				parseParameterLine2(args[0].trim());
			}
		}
		else
		{
			if (debugEnabled) logger.printlnWithPrefix(" JiveApp() constructor invoked with null");
			Debug.printError(" JiveApp() constructor invoked with null");
		}

		lock = new Object();
		debugScreen = null;
		// This call runs even when xlet is null, so error events still reach onEasterEgg().
		Debug.setListener(this); // sign up for notifications of Debug errors and stack traces
		if (container != null)
		{
			// The three key sequences are only listened for when there is a container. pause()
			// removes all three, and nothing re-adds them until a new instance is built.
			eggListenerA = new EasterEggKeyListener("2836", this);
			eggListenerB = new EasterEggKeyListener("2383", this);
			eggListenerC = new EasterEggKeyListener("7890", this);
			
			container.addKeyListener(eggListenerA);
			container.addKeyListener(eggListenerB);
			container.addKeyListener(eggListenerC);
		}
		lastPoint = null;
	}


	/**
	 * Sets up the renderer type, the image loader type and the
	 * resource factories. If requested, copies files to local storage.
	 *
	 * This method calls StatusDisplay.showMessage() to show a status
	 * screen on the container.
	 *
	 * @return true if successfully initialized, otherwise false.
	 */
	public boolean init3()
	{
		if (debugEnabled) logger.printlnWithPrefix(" init() - ...");

		StatusDisplay.showMessage("Initializing ...", container);

		// Clears statics left behind by a previous run before anything reads them.
		FocusManager.defaultFocus = null;
		FocusManager.rootScreen = null;
		FocusManager.inputHandler = null;
		FocusManager.updater = null;

		// local mount if loader.properties exists or -jar/-dir entries were given

		boolean isLocalMount = (new File("loader.properties")).exists();
		// Any -jar or -dir entry counts as a local mount, even without loader.properties.
		if (!isLocalMount && djlist!=null && djlist.length>0)
		{
			isLocalMount = true;
		}

		// renderer and image loader type from the second argument

		renderer = -1;
		// The cacher value packs two things. The low byte is the image loader (0 toolkit, 1
		// buffered, 2 back buffered), and bit 0x100 asks for a copy to local storage. Example: "-l
		// bbuf -ls" gives 0x102.
		int cacher = -1;
		if ( (args!= null) && (args.length>1) )
		{
			renderer = selectRenderer(args[1]);
			cacher = parseImageLoader(args[1]);
		}

		// Only args[1] is searched for -r and -l.
		if (cacher<0) cacher = 0;
		if (renderer<0) renderer = 5;

		// the AM renderer is not used with the toolkit image loader

		if ( renderer==2 && (cacher&0x0FF)==0 )
		{
			// AM needs a loader other than the toolkit one, so it drops back to CS.
			renderer = 1;
		}

		// the DB renderer is not used with the back buffered image loader

		if ( renderer==3 && (cacher&0x0FF)==2 )
		{
			// DB with the back buffered loader drops back to CS.
			renderer = 1;
		}

		boolean success = false;
		// xletContext must be set before JarCopier runs, because the copy branch needs it ahead of
		// the factories.
		if ( (cacher&0x100)!=0 )
		{
			FocusManager.xletContext = xlet;

			if (debugEnabled) logger.printlnWithPrefix(" init() - trying to copy files from /BDMV/JAR to local storage");
			JarCopier copier = new JarCopier(cacher, djlist);
			if (  (copier.isProfile2() || copier.isProfile11()) && (copier.hasBudaAccess()) )
			{
				if (debugEnabled) logger.printlnWithPrefix(" init() - start copying files from /BDMV/JAR to local storage");
				success = copier.copyFiles();
				if (debugEnabled) logger.printlnWithPrefix(" init() - finish copying files from /BDMV/JAR to local storage");
			}
			else
			{
				if (debugEnabled) logger.printlnWithPrefix(" init() - profile2: "+copier.isProfile2()+"  profile1.1: "+copier.isProfile11()+"  buda_access: "+copier.hasBudaAccess());
			}

			if (!success)
			{
				if (debugEnabled) logger.printlnWithPrefix(" init() - failed to copy files from /BDMV/JAR to local storage");
				// When the copy fails, the local storage bit is cleared so the factories below
				// load from the original locations.
				cacher = cacher & (~0x100);
				copier.cleanup();
			}
		}

		measureSetupTime();

		// create support for renderer and image loader

		FocusManager.xletContext = xlet;
		// The factories get the final cacher value, so the copy result must be settled before this
		// point.
		FocusManager.tracker = ImageFactory.create(cacher, djlist, isLocalMount);

		FocusManager.renderer = SoundFactory.create(cacher, djlist, isLocalMount);
		FocusManager.loader = FontFactory2.create(cacher, djlist, isLocalMount);

		// everything else was successful

		FocusManager.keyMap = new EventScheduler();
		frameLoop = null;

		if (debugEnabled) logger.printlnWithPrefix(" init() - done");
		// This method always reports success. Failures only change the chosen renderer or loader.
		return true;
	}


	/**
	 * Reads in a Jive Tree (.xml or .class file), loads the declared
	 * resources and the main timeline, creates the render surface,
	 * the input handler and the frame loop.
	 *
	 * This method calls StatusDisplay.showMessage() to show a status
	 * screen on the container.
	 *
	 * @return true if successfully initialized, otherwise false.
	 */
	public boolean initBulky2()
	{
		if (debugEnabled) logger.printlnWithPrefix(" initBulky() - ...");

		if (inputFile == null)
		{
			StatusDisplay.setError(true);
			StatusDisplay.showMessage("Sorry, No command line arguments (argc = 0)", container);

			if (debugEnabled) logger.printlnWithPrefix("initBulky() ==> no command line arguments (argc = 0)");
			Debug.printError("initBulky() ==> no command line arguments (argc = 0)");

			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{

			}

			return false;
		}

		if (!inputFile.toLowerCase().endsWith(".class"))
		{
			try
			{
				if (debugEnabled) logger.printlnWithPrefix("initBulky() ==> XML input doc filename: \"" + inputFile + "\"");

				Class c = Class.forName("com.selririx.bluray.bdjive.xmlreader.XmlTree");
				Method m = c.getMethod("loadJiveTree", "".getClass());
				Object xmlInput = inputFile;
				Object[] params = {xmlInput};

				StatusDisplay.showMessage("Parsing XML ...", container);
				FocusManager.defaultFocus = (Jive) m.invoke(null, params);
				StatusDisplay.showMessage(null, container);
			}
			catch (Throwable t1)
			{
				if (debugEnabled) logger.printlnWithPrefix("initBulky() ==> CANNOT FIND XML PACKAGES !!!");
			}

			if (FocusManager.defaultFocus == null)
			{
				// change the filename value to use the .class extension and see if i find it

				int lastDot = inputFile.lastIndexOf('.');
				// The XML path failed, so the same base name is tried as a class. Example:
				// "menu.xml" becomes "menu.class".
				inputFile = inputFile.substring(0, lastDot) + ".class";
				if (debugEnabled) logger.printlnWithPrefix("initBulky() ==> convert input doc filename to: \"" + inputFile + "\"");
			}
		}

		if(inputFile.toLowerCase().endsWith(".class"))
		{
			try
			{
				StatusDisplay.showMessage("Loading .", container);
				if (debugEnabled) logger.printlnWithPrefix("initBulky() ==> .CLASS input doc filename: \"" + inputFile + "\"");

				// clean up the name for class loading

				int tailLength = ".class".length();
				// The file path becomes a class name. Example: ".\\app\\Menu.class" turns into
				// "./app/Menu", then "app/Menu", then "app.Menu".
				String className = inputFile.substring(0, inputFile.length() - tailLength);
				className = className.replace('\\', '/');
				while (className.startsWith("./"))
				{
					className = className.substring(2);
				}

				className = className.replace('/', '.');

				final String XML_CLASS_PROPERTY = "xml".concat(".jive");
				// The name "xml.jive" does not go through class loading. It takes the tree from
				// RendererSelector instead.
				if(className.equals(XML_CLASS_PROPERTY))
				{
					FocusManager.defaultFocus = app.tables.RendererSelector.getRenderer();
				}
				else
				{
					// Any other class must provide a public static createTree() that returns a
					// Jive.
					FocusManager.defaultFocus = (Jive)Class.forName(className).getMethod("createTree").invoke(null);
				}
			}
			catch (Throwable t)
			{
				StatusDisplay.setError(true);
				StatusDisplay.showMessage("Can't load Jive Tree! caught: " + t.getClass().getName(), container);

				if (debugEnabled) logger.printlnWithPrefix("Can't load Jive Tree! caught: " + t);
				Debug.printError("Can't load Jive Tree! caught: " + t);

				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException e1)
				{

				}

				return false;
			}

			StatusDisplay.showMessage("Loading ..", container);
		}

		if (FocusManager.defaultFocus == null)
		{
			StatusDisplay.setError(true);
			StatusDisplay.showMessage("Sorry, Can't load Jive Tree !", container);

			if (debugEnabled) logger.printlnWithPrefix("Can't load Jive Tree !");
			Debug.printError("Can't load Jive Tree !");

			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
			}

			return false;
		}

		// create the default renderer

		if (container != null)
		{
			// The surface is created even while a debug panel is showing. In that case it is only
			// attached later, by timeSlice2(), once the panel closes.
			FocusManager.updater = GfxRenderer.create(container.getSize(), renderer);
			FocusManager.updater.setBounds(0, 0, container.getWidth(), container.getHeight());

			synchronized (lock)
			{
				// Attaching the surface now would cover the open debug panel.
				if ( !((debugScreen instanceof ScreenDebugger) && ((ScreenDebugger)debugScreen).isListening()) )
				{
					container.add(FocusManager.updater);
					FocusManager.updater.setVisible(true);
					FocusManager.updater.paint(FocusManager.updater.getGraphics());
				}
			}
		}

		// schedule all arrays into their caches

		ImageDeclaration[]    images = new ImageDeclaration[0];
		// Empty defaults let the claim loops below run zero times when a table or a list is
		// missing.
		SoundDeclaration[]    sounds = new SoundDeclaration[0];
		FontDeclaration[]     fonts  = new FontDeclaration[0];

		if (FocusManager.defaultFocus.table != null)
		{
			if (FocusManager.defaultFocus.table.parameters != null)
			{
				images = FocusManager.defaultFocus.table.parameters;
			}
			else
			{
				if (debugEnabled) logger.printlnWithPrefix("No image declarations found");
			}

			if (FocusManager.defaultFocus.table.sounds != null)
			{
				sounds = FocusManager.defaultFocus.table.sounds;
			}
			else
			{
				if (debugEnabled) logger.printlnWithPrefix("No sound declarations found");
			}

			if (FocusManager.defaultFocus.table.objects != null)
			{
				fonts = FocusManager.defaultFocus.table.objects;
			}
			else
			{
				if (debugEnabled) logger.printlnWithPrefix("No font declarations found");
			}
		}
		else
		{
			if (debugEnabled) logger.printlnWithPrefix("No declarations found");

		}

		int l = images.length;
		for (int i = 0; i < l; ++i) // claim the images needed
		{
			ImageDeclaration id = images[i];

			FocusManager.tracker.addLayoutDeclaration(id);
		}

		l = sounds.length;
		for (int i = 0; i < l; ++i) // claim the sounds needed
		{
			SoundDeclaration sd = sounds[i];

			FocusManager.renderer.declare(sd.key, sd.path, sd.source, sd.jmfPlayer);
		}

		l = fonts.length;
		for (int i = 0; i < l; ++i) // claim the fonts needed
		{
			FontDeclaration fd = fonts[i];

			FocusManager.loader.addFontDeclaration
				(fd.key, fd.path, fd.src, fd.name, fd.style, fd.size);
		}

		// schedule all images into the tracker

		StatusDisplay.showMessage("Loading ...", container);

		// Active sets are cleared before show(), so the active counts checked below reflect only
		// this tree.
		FocusManager.tracker.clearActive();
		FocusManager.renderer.clearActive();
		FocusManager.loader.resetActiveFontResources();

		FocusManager.defaultFocus.show();

		if (FocusManager.rootScreen == null)
		{
			if (FocusManager.defaultFocus.children != null)
			{
				if (FocusManager.defaultFocus.children.length > 0)
				{
					if (FocusManager.defaultFocus.children[0] != null)
					{
						if (debugEnabled) logger.printlnWithPrefix("Found main timeline");

						if (debugEnabled) logger.printlnWithPrefix("Creating deep copy of main timeline ...");
						// The running timeline is a copy of children[0]. The declared tree is left
						// as loaded, and it is also what pause() hides.
						FocusManager.rootScreen = Timeline.duplicate(FocusManager.defaultFocus.children[0]);
						if (debugEnabled) logger.printlnWithPrefix("Creating deep copy of main timeline done");
					}
					else
					{
						if (debugEnabled) logger.printlnWithPrefix("No main timeline found - timeline[0] is null");
					}
				}
				else
				{
					if (debugEnabled) logger.printlnWithPrefix("No main timeline found - zero length array");
				}
			}
			else
			{
				if (debugEnabled) logger.printlnWithPrefix("No main timeline found - null pointer");
			}

		}

		if (FocusManager.rootScreen == null)
		{
			StatusDisplay.setError(true);
			StatusDisplay.showMessage("Sorry, No Main Timeline Found !", container);

			if (debugEnabled) logger.printlnWithPrefix("No main timeline found");
			Debug.printError("No main timeline found");

			try
			{
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
			}

			return false;
		}

		// construct an input handler

		FocusManager.inputHandler = new InputHandler();
		// Input is attached only after the root timeline exists, because key and mouse events are
		// routed into it.
		if(container != null)
		{
			container.addKeyListener(FocusManager.inputHandler);
			container.addMouseListener(FocusManager.inputHandler);
			container.addMouseMotionListener(FocusManager.inputHandler);
		}

		// give the root timeline its first focus: the root script learns that the title has entered

		FocusManager.rootScreen.requestFocus();

		// turn on asynchronous loading if needed

		if (FocusManager.tracker.getActiveCount() > 0)
		{
			// When loading is asynchronous, the status message stays up until loading finishes.
			// With nothing to load, it is cleared at once.
			FocusManager.tracker.prepareActiveImages(true);
		}
		else
		{
			StatusDisplay.showMessage(null, container);
		}

		if (FocusManager.renderer.getActiveCount() > 0)
		{
			FocusManager.renderer.prepareActive(true);
		}

		if (FocusManager.loader.getActiveCount() > 0)
		{
			FocusManager.loader.prepareActiveFontResources();
		}

		// create the frame loop from the xlet if there is one, otherwise from the container

		if (xlet != null)
		{
			// The timer follows the tree's video lock, render rate and all-frames settings.
			frameLoop = TimerFactory.createTimer(xlet.getContext(), FocusManager.defaultFocus.isVideoLock(), FocusManager.defaultFocus.getRenderRate(), FocusManager.defaultFocus.isAllFrames());
		}
		else
		{
			frameLoop = TimerFactory.createTimer(container, FocusManager.defaultFocus.isVideoLock(), FocusManager.defaultFocus.getRenderRate(), FocusManager.defaultFocus.isAllFrames());
		}
		frameLoop.start();

		StatusDisplay.showMessage(null, container);
		return true;
	}


	/**
	 * Method called by xlet when a tick is received.
	 *
	 * While a debug screen is open nothing is rendered; once it
	 * has closed, the render surface and the input handler are
	 * reinstated.
	 *
	 * Otherwise this calls the root screen's update() and, unless
	 * the frame loop skips the frame, render2().
	 *
	 * Sets the current button in input handler.
	 *
	 * @return always true.
	 */
	public boolean timeSlice2()
	{
		synchronized(lock)
		{
			// While a debug panel is set, each tick only checks whether it has closed. No frame is
			// advanced and frameCount does not change.
			if (debugScreen instanceof ScreenDebugger)
			{
				if (!((ScreenDebugger)debugScreen).isListening())
				{
					// the debug screen has closed

					debugScreen = null;
					// This resumes the loop that onEasterEgg() suspended. Surface and input are
					// then restored in the order they were removed.
					frameLoop.resume();
					
					// reinstate the previous screen
					
					FocusManager.updater.setBounds(0, 0, container.getWidth(), container.getHeight());
					container.add(FocusManager.updater);
					FocusManager.updater.setVisible(true);
					Graphics2D g = (Graphics2D)FocusManager.updater.getGraphics();
					FocusManager.updater.paint(g);
					
					// reinstate the input handler
					
					if ( (container != null) && (FocusManager.inputHandler != null) )
					{
						container.addKeyListener(FocusManager.inputHandler);
						container.addMouseListener(FocusManager.inputHandler);
						container.addMouseMotionListener(FocusManager.inputHandler);
					}			
				}
				else
				{
					// the debug screen is open, do not update anything

					try
					{
						// Slows down the ticks that arrive while the panel is open.
						Thread.sleep(100);
					}
					catch (InterruptedException e1)
					{
					}
				}
				return true;
			}
		}

		// perform rendering within the target

		if (debugEnabled)
		{
			logger.printlnPrefixed();
			logger.printlnPrefixed();
			logger.printlnWithPrefix("timeSlice() ==> frame #: " + frameCount + "  load %:" + frameLoop.getLoad());
		}

		// calculate if there is any mouse movement this frame

		Point mousePoint = InputHandler.getMousePoint();
		// Movement is reported only when the point changes. Example: (5,5) followed by (5,5)
		// passes null on the second frame. The first reading, or a null one, is only stored.
		if ((mousePoint != null) && (lastPoint != null))
		{
			if ((lastPoint.x == mousePoint.x) && (lastPoint.y == mousePoint.y))
			{
				// lastPoint keeps the earlier equal point.
				mousePoint = null;
			}
			else
			{
				lastPoint = mousePoint;
			}
		}
		else
		{
			lastPoint = mousePoint;
		}

		if (FocusManager.rootScreen != null)
		{
			// The frame advances and update() runs every tick, even on skipped frames, so timing
			// does not drift when rendering is dropped.
			FocusManager.rootScreen.incrementFrame2(); // advance to the next frame

			// update loading status

			if (FocusManager.tracker.getActiveCount() > 0)
			{
				// Asynchronous loading is pushed forward once per tick for as long as anything is
				// still pending.
				FocusManager.tracker.prepareActiveImages(true);
			}

			if (FocusManager.renderer.getActiveCount() > 0)
			{
				FocusManager.renderer.prepareActive(true);
			}

			if (FocusManager.loader.getActiveCount() > 0)
			{
				FocusManager.loader.prepareActiveFontResources();
			}

			DumpNode  selection = null;
			FocusManager.rootScreen.update(null, frameCount);

			// render unless the frame loop skips this frame

			if (frameLoop.getSkipCount() <= 0)
			{
				// selection stays null on skipped frames, so no button is picked then.
				int x = container.getWidth();
				int y = container.getHeight();
				selection = FocusManager.rootScreen.render2(frameCount, 0, 0, 0, 1.0f, 1.0f, 1.0f, 0, 0, x, y, mousePoint);
				FocusManager.updater.clear();
			}


			// if any button is selected set the selection

			int i = FocusManager.getInputLock();
			// Input lock values: 0 means free, a positive value counts down one per frame, and a
			// negative value is left as it is.
			if (i == 0) // if there is no lock ...
			{
				if (selection instanceof Button) // ... and current is a button then ...
				{
					Button b = (Button)selection;
					b.isVisibleNow();
				}
			}
			else // ... else there is a lock ...
			{
				if (i > 0) // ... and there is no permanent lock (===-1)... so remove one frame
				{
					--i;
					FocusManager.setInputLock(i);
				}
			}

			if (FocusManager.keyMap != null)
			{
				FocusManager.keyMap.tick(); // tell event scheduler a frame has been rendered
			}
		}
		// Reported to the loop and counted even when there is no root timeline.
		frameLoop.frameDone();
		++frameCount;

		return true;
	}


	/**
	 * Releases the Jive tree, the main timeline, the resource
	 * factories, the render surface, the listeners and the frame loop.
	 *
	 * @param nextState not used
	 * @return always true.
	 */
	public boolean pause(boolean nextState)
	{
		FocusManager.setFocus((Timeline) null); // the focused nodes' scripts lose the focus before their tree is released

		if (FocusManager.defaultFocus != null)
		{
			FocusManager.defaultFocus.hide();
		}

		if (FocusManager.rootScreen != null)
		{
			FocusManager.rootScreen.release();
			FocusManager.rootScreen = null;
		}

		if (FocusManager.tracker != null)
		{
			FocusManager.tracker.clearAll();
			FocusManager.tracker = null;
		}

		if (FocusManager.renderer != null)
		{
			FocusManager.renderer.clear();
			FocusManager.renderer = null;
		}

		if (FocusManager.loader != null)
		{
			FocusManager.loader.clearFonts();
			FocusManager.loader = null;
		}

		if ( FocusManager.updater != null )
		{
			FocusManager.updater.flush();
			FocusManager.updater=null;
		}

		        
        if ( container != null )
		{
			container.removeKeyListener(eggListenerA);
			container.removeKeyListener(eggListenerB);
			container.removeKeyListener(eggListenerC);
		}

		if (FocusManager.inputHandler != null)
		{
			if ( container != null )
			{
				container.removeKeyListener(FocusManager.inputHandler);
				container.removeMouseListener(FocusManager.inputHandler);
				container.removeMouseMotionListener(FocusManager.inputHandler);
			}
			FocusManager.inputHandler = null;
		}

		if (FocusManager.keyMap != null)
		{
			FocusManager.keyMap.clear();
			FocusManager.keyMap = null;
		}
	        
		// Runs after the listeners and resources are gone, so nothing can reach the cleared state
		// in between.
		FocusManager.reset();

		if (frameLoop != null)
		{
			frameLoop.stop();
			frameLoop = null;
		}

		// FocusManager.xletContext stays: the player's listeners still post to it, and the paused xlet drops their tasks
		FocusManager.defaultFocus = null;
        
		return true;
	}


	/**
	 * Removes the first two easter egg key listeners from the container.
	 * @param unconditional not used
	 * @return always true.
	 */
	public boolean destroy(boolean unconditional)
	{
		if (container != null)
		{
			if (eggListenerA != null)
			{
				container.removeKeyListener(eggListenerA);
			}

			if (eggListenerB != null)
			{
				container.removeKeyListener(eggListenerB);
			}
		}
		return true;
	}


	/**
	 * Method called by debug EasterEggKeyListener when
	 * something related to it occurs.
	 *
	 * If the keycode sequence was detected, this will
	 * replace the screen with the debugging or stdout
	 * console screen.
	 * If it was the error event, this will replace
	 * the screen with the error console screen.
	 *
	 * @param eventCode the string associated with the Easter Egg keystroke sequence.
	 */
	public void onEasterEgg(String eventCode)
	{
		if (debugEnabled) logger.printlnWithPrefix("Received Easter Egg Key Sequence: \"" + eventCode + "\"");

		System.out.println("Received Easter Egg Key Sequence: \"" + eventCode + "\"");

		// When a listener is missing, the event is compared with "ACTIVATE_EASTER_EGG" instead of
		// its key sequence.
		boolean triggeredA = eventCode.equals((eggListenerA != null) ? eggListenerA.getKeySequence() : "ACTIVATE_EASTER_EGG");
		boolean triggeredB = eventCode.equals((eggListenerB != null) ? eggListenerB.getKeySequence() : "ACTIVATE_EASTER_EGG");
		boolean triggeredC = eventCode.equals((eggListenerC != null) ? eggListenerC.getKeySequence() : "ACTIVATE_EASTER_EGG");
		if (triggeredA == false)
		{
			triggeredA = eventCode.equals("ACTIVATE_EASTER_EGG");
		}

		if (triggeredB == false)
		{
			triggeredB = eventCode.equals("ERROR_PRINTLN_EASTER_EGG");
		}

		if (triggeredB == false)
		{
			triggeredB = eventCode.equals("STACKTRACE_EASTER_EGG");
		}

		if (triggeredB == false)
		{
			triggeredB = eventCode.equals("err_println");
		}

		synchronized(lock)
		{
			// A sequence arriving while a panel is already listening is ignored. A second panel is
			// never stacked on top.
			if ( (triggeredA || triggeredB || triggeredC) && (debugScreen instanceof ScreenDebugger) && ((ScreenDebugger)debugScreen).isListening() )
			{
				// the easter egg keys pressed but the debug overlay is already active, do nothing
			}
			else
			{
				Debugger screenToReplaceWith = null;
				// A or C opens the output sink and B opens the error sink. When both match, A
				// wins.
				if (triggeredA || triggeredC)
				{
					screenToReplaceWith = Debug.getOutputSink();
				}
				else if (triggeredB)
				{
					screenToReplaceWith = Debug.getErrorSink();
				}

				// Sinks that are not a ScreenDebugger leave the screen alone, and debugScreen is
				// left unchanged.
				if (screenToReplaceWith instanceof ScreenDebugger)
				{
					// stop the FrameLoop while the menu is active
					if (frameLoop != null)
					{
						// Suspended first so that no frame renders while the surface is being
						// swapped out.
						frameLoop.suspend();
					}

					debugScreen = screenToReplaceWith; // current debug screen

					ScreenDebugger debugPanel = (ScreenDebugger) screenToReplaceWith;
					Component panel = debugPanel.detectDebuggerType();

					// remove the render surface
					if ( FocusManager.updater != null )
					{
						container.remove(FocusManager.updater);
					}

					// remove the input handler
					if ( (FocusManager.inputHandler != null) && (container != null) )
					{
						container.removeKeyListener(FocusManager.inputHandler);
						container.removeMouseListener(FocusManager.inputHandler);
						container.removeMouseMotionListener(FocusManager.inputHandler);
					}

					panel.setBounds(0, 0, container.getWidth(), container.getHeight());
					container.add(panel);
					debugPanel.startListening();
					debugPanel.setLocked(false); // unlock the debug screen

					panel.paint(panel.getGraphics());
				}
			}
		}
	}


    /**
	 * Parse the input parameters.
     * @param s a parameter line from the command arguments.
	 */
	private void parseParameterLine2(String s)
	{
		if (debugEnabled) logger.printlnWithPrefix("parseParameterLine(" + s + ")");

		final String INPUT_FILE_FLAG = "-f ";
		int startPos = 0, endPos = 0;
		// Only the first "-f " counts. Example: "-f menu.xml -jar a b" gives inputFile "menu.xml",
		// and "-jar a b" is left for the list parser. Without "-f ", the whole line goes to the
		// list parser.
		int inputFileFlag = s.indexOf(INPUT_FILE_FLAG);
		if (inputFileFlag >= 0)
		{
			startPos = inputFileFlag + INPUT_FILE_FLAG.length();
			endPos = s.indexOf(" ", startPos);
			if (endPos < 0)
			{
				endPos = s.length();
			}
			inputFile = s.substring(startPos, endPos);
		}

		s = s.substring(endPos).trim();
		parseJarDirList(s);
	}


    /**
	 * Parse the sub-directory list.
  	 * @param s a directory list subset from the command arguments.
	 */
	private void parseJarDirList(String s)
	{
		int startPos = 0, endPos;
		int checkLength = 5;
		String type = "";
		ArrayList sublist = new ArrayList();

		boolean running = true;
		while (running)
		{
			// check for [-jar] or [-dir] tag first

			running = false;
			// The 5 characters are "-jar " or "-dir ". The strict < means a tag needs at least one
			// character after it.
			if ( (startPos+checkLength) < s.length())
			{
				type = s.substring(startPos, startPos+checkLength).toLowerCase();
				if (type.startsWith("-jar"))
				{
					type = (".jar");
					running = true;
				}
				else if (type.startsWith("-dir"))
				{
					type = (".dir");
					running = true;
				}
			}

			if (running)
			{
				startPos = startPos + checkLength;
				// An entry list ends at the next '-', so names containing '-' are split there.
				// Example: "-jar a b -dir c" gives a.jar, b.jar, c.dir.
				endPos = s.indexOf("-", startPos);
				if (endPos < 0)
				{
					endPos = s.length();
				}
				addEntries(s.substring(startPos,endPos).trim(), sublist, type);
				startPos = endPos; // next entries if any
			}
		}

		if (sublist.size() == 0)
		{
			return;
		}
		djlist = new String[sublist.size()];
		for (int i = 0; i < sublist.size(); ++i)
		{
			djlist[i] = (String) sublist.get(i);
		}

		if (debugEnabled)
		{
			if (djlist.length != 0)
			{
				for (int i = 0; i < djlist.length; ++i)
				{
					logger.printlnWithPrefix("djlist[" + i + "]: " + djlist[i]);
				}
			}
			else
			{
				logger.printlnWithPrefix("djlist is empty (i.e. no -jar or -dir entries)");
			}
		}
	}


    /**
	 * Recursively split the string into ArrayList entries.
  	 * @param s a directory list subset from the command arguments.
     * @param list an ArrayList for the output.
     * @param type the suffix appended to each entry.
	 */
	private void addEntries(String s, ArrayList list, String type)
	{
		if (s.length() > 0)
		{
			// Callers pass trimmed text, so a space found here always follows a non-empty name.
			int spaceIndex = s.indexOf(" ");
			if(spaceIndex > 0)
			{
				list.add(s.substring(0, spaceIndex) + type);
				s = s.substring (spaceIndex);
				s = s.trim ();
				addEntries (s, list, type);
			}
			else
			{
				list.add(s.trim() + type);
			}
		}
	}


	/**
	 * Parse the renderer requested from the command (argument 2).
	 */
	private int selectRenderer(String s)
	{
		if (s != null)
		{
			// Matching is by prefix on everything after "-r". Example: "-r db -l buf" gives "db -l
			// buf", which selects DB.
			final String RENDER_FLAG = "-r";
			int renderFlagIndex = s.indexOf(RENDER_FLAG);
			if (renderFlagIndex >= 0)
			{
				String rendername = s.substring(renderFlagIndex + RENDER_FLAG.length()).trim().toLowerCase();

				if ( rendername.startsWith("st") )
				{
					if (debugEnabled) logger.printlnWithPrefix("activating STACK renderer");
					return 5;
				}
				else if ( rendername.startsWith("cs") )
				{
					if (debugEnabled) logger.printlnWithPrefix("activating CS renderer");
					return 1;
				}
				else if ( rendername.startsWith("am") )
				{
					if (debugEnabled) logger.printlnWithPrefix("activating AM renderer");
					return 2;
				}
				else if ( rendername.startsWith("db") )
				{
					if (debugEnabled) logger.printlnWithPrefix("activating DB renderer");
					return 3;
				}
				else if ( rendername.startsWith("auto") )
				{
					if (debugEnabled) logger.printlnWithPrefix("benchmarking GFX...");
					return benchmarkRenderer();
				}

			}
		}

		if (debugEnabled) logger.printlnWithPrefix("no valid renderer type requested");
		// -1 makes init3() fall back to STACK.
		return -1;
	}


	/**
	 * Benchmark the renderer on this platform.
	 */
	private int benchmarkRenderer()
	{
		// test requires a context and scene

		if ( !(xlet instanceof XletContext2) )
		{
			// Without an xlet there is no scene to draw on, so CS is used.
			return 1;
		}

		long tick = 0;
		BufferedImage b = null;
		Graphics2D gm = null;
		Graphics2D g2 = null;
	 
		try
		{
			// Draws on the scene's own graphics. Clipping to 1920 by 2 keeps the visible damage to
			// a thin strip.
			g2 = (Graphics2D) ( ((Component)xlet.getHScene()).getGraphics() );
	        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice 			gd  = env.getDefaultScreenDevice();
			GraphicsConfiguration  conf = gd.getDefaultConfiguration();
			b = conf.createCompatibleImage(2, 2);

			if (debugEnabled)
			{
				gm = (Graphics2D)b.getGraphics();
				gm.setComposite(AlphaComposite.Src);
				gm.setColor(Color.red);
				gm.fillRect(0, 0, 2, 2);
				gm.dispose();
			}
			gm = null; // base image is now ready for use

			g2.setComposite(AlphaComposite.Src);
			g2.setClip(0, 0, 1920, 2);

			// first a non timed render

			ImageUtil.drawImage(g2, b, 0, 10);
			// The untimed draw and sync keep first-use setup out of the measurement.
			Toolkit.getDefaultToolkit().sync();
			System.gc();

			// timed renders

			tick = System.currentTimeMillis();
			// i runs 0, 2, ... 998, which is 500 draws of the 2 by 2 image.
			for (int i = 0; i < 999; i += 2)
			{
				ImageUtil.drawImage(g2, b, i, 1);
			}
			// sync makes queued drawing finish before the time is read.
			Toolkit.getDefaultToolkit().sync();

			// test completed, establish ticks taken

			tick = System.currentTimeMillis() - tick;

			g2.dispose();
	        g2 = null;
			b.flush();
			b = null;
			System.gc();
	    }
	    catch (Throwable t)
	    {
			Debug.printThrowable(t);

	        if (b != null)
	        {
	            b.flush();
	        }
	        b = null;

	        gm = null;

			// Any failure during the test falls back to CS.
			return 1;
	    }

	    // set results into output variables and exit

	    if (tick > DB_THRESHOLD_MS)
	    {
			// Over 430 ms for the 500 draws selects DB. 430 ms or less selects CS.
			if (debugEnabled) logger.printlnWithPrefix("Tsetup = " + tick + " Activating DB renderer");
			return 3;
	    }
		else
		{
			if (debugEnabled) logger.printlnWithPrefix("Tsetup = " + tick + " Activating CS renderer");	    
			return 1;
		}
	}



	/**
	 * Parse the image loader requested from the command (argument 2).
	 */
	private int parseImageLoader(String s)
	{
		if (s != null)
		{
			final String LOAD_FLAG = "-l";
			// indexOf finds the first "-l", which can be the start of "-ls". So "-l buf -ls" gives
			// 0x101, while "-ls -l buf" gives loader 0 with 0x100.
			int loadFlagIndex = s.indexOf(LOAD_FLAG);

			int result = 0;

			if (loadFlagIndex >= 0)
			{
				// "bbuf" does not start with "buf", so the order of these tests does not matter.
				String rendername = s.substring(loadFlagIndex + LOAD_FLAG.length()).trim().toLowerCase();

				if ( rendername.startsWith("tk") )
				{
					if (debugEnabled) logger.printlnWithPrefix("activating Toolkit image resource loader");
					result = 0;
				}
				else if ( rendername.startsWith("buf") )
				{
					if (debugEnabled) logger.printlnWithPrefix("activating Buffered image resource loader");
					result = 1;
				}
				else if ( rendername.startsWith("bbuf") )
				{
					if (debugEnabled) logger.printlnWithPrefix("activating back buffered image resource loader");
					result = 2;
				}
			}

			// copy files to local storage
			if ( s.indexOf("-ls") >= 0 )
			{
				// Local storage is requested independently of the -l choice.
				result |= 0x100;
			}

			return result;
		}
		else
		{
			if (debugEnabled) logger.printlnWithPrefix("no valid image resource loader type requested");
			// Only a null argument gives -1. Text without "-l" gives 0, the toolkit loader.
			return -1;
		}
	}

    // Measures the setup time on the platform; the thresholds for
    // getQualityLevel() are set by setHighTimeMs() and setLowTimeMs()

    public void measureSetupTime()
    {
		BufferedImage b = null;
        Graphics2D gm = null;
        Graphics2D g2 = null;
 
        try
        {
            // Without an xlet, this line throws NullPointerException, which is caught below.
            // setupTimeMs then keeps its earlier value, 0 on a first run.
            System.out.println("xlet is: " + xlet);
            System.out.println("xlet.getHScene() is: " + xlet.getHScene());

			g2 = (Graphics2D) ( ((Component)xlet.getHScene()).getGraphics() );
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice          gd  = env.getDefaultScreenDevice();
            GraphicsConfiguration  conf = gd.getDefaultConfiguration();
            b = conf.createCompatibleImage(2, 2);

            if (debugEnabled)
            {
                gm = (Graphics2D)b.getGraphics();
                gm.setComposite(AlphaComposite.Src);
                gm.setColor(Color.red);
                gm.fillRect(0, 0, 2, 2);
                gm.dispose();
            }
            gm = null; // base image is now ready for use

            g2.setComposite(AlphaComposite.Src);
            g2.setClip(0, 0, 1920, 2);

            // first a non timed render

            ImageUtil.drawImage(g2, b, 0, 10);
            Toolkit.getDefaultToolkit().sync();
            System.gc();

            // timed renders

			int tick = 0;
			// Both readings are truncated to int. Their difference is still exact for short
			// intervals, because int subtraction wraps the same way.
			tick = (int)System.currentTimeMillis(); 
            for (int i = 0; i < 999; i += 2)
            {
                ImageUtil.drawImage(g2, b, i, 1);
            }
            Toolkit.getDefaultToolkit().sync();

            // test completed, establish ticks taken

            tick = (int)System.currentTimeMillis() - tick;

            g2.dispose();
            g2 = null;
            b.flush();
            b = null;
            System.gc();

            // Set only when the measurement completes. A failure leaves the earlier value in
            // place.
            setupTimeMs = tick;
        }
        catch (Exception e1)
        {
            e1.printStackTrace();

            if (b != null)
            {
                b.flush();
            }
            b = null;

            gm = null;
        }
    }

    public static int getSetupTime()
    {
        return setupTimeMs;
    }

    public static void setHighTimeMs(int highMs)
    {
        // No ordering against lowTimeMs is enforced. The high test in getQualityLevel() runs
        // first.
        highTimeMs = highMs;
    }

    public static void setLowTimeMs(int lowMs)
    {
        lowTimeMs = lowMs;
    }


    public static int getQualityLevel()
    {
        // With the defaults, 350 gives LEVEL_HIGH, 50 gives LEVEL_LOW, and 100 to 300 inclusive
        // gives LEVEL_MEDIUM.
        if (setupTimeMs > highTimeMs)
        {
            return LEVEL_HIGH;
        }
        else if (setupTimeMs < lowTimeMs)
        {
            return LEVEL_LOW;
        }
        else
        {
            return LEVEL_MEDIUM;
        }
    }
}
