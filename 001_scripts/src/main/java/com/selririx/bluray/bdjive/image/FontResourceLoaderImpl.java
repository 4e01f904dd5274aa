/*
 * Keeps a registry of font declarations keyed by id and by font name, tracks which declared fonts
 * are active and which owners refer to them, and builds java.awt.Font objects for them.
 * addFontDeclaration checks and normalizes the font file path and lets a new id share an existing
 * entry when its name, style, size and file match. addActiveFontResource puts entries on the
 * active list, and prepareActiveFontResources then creates fonts for the pinned active ones while
 * getProgress reports how far it has got. createFont and deriveFont try, in order, the font's URL
 * (a bitmap font or a per-URL FontFactory, with failures cached), the default FontFactory, J2SE
 * font loading by reflection and finally the Font constructor. The maps, the active list and the
 * counters are shared state; the declaration, preparation, discard and lookup methods synchronize
 * on the singleton.
 */
package com.selririx.bluray.bdjive.image;

import java.awt.Font;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.dvb.ui.FontFactory;
import org.dvb.ui.FontFormatException;

import com.selririx.bluray.bdjive.debug.Debug;
import com.selririx.bluray.bdjive.jivetree.FocusManager;

/**
 * The <code>FontResourceLoaderImpl</code> class implements the
 * <code>FontResourceLoader</code> interface.
 * <p>
 * Fonts are declared by id and created on demand, trying in turn a bitmap
 * font or a <code>FontFactory</code> for the font file, the default
 * <code>FontFactory</code>, J2SE font loading via reflection and finally the
 * built-in player font.
 * 
 * @see org.dvb.ui.FontFactory
 */
public class FontResourceLoaderImpl implements FontResourceLoader {

  /**
   * Static final copy of the package debug switch; every logging call below is guarded by it
   * because log is only created when it is true.
   */
  private static final boolean debugEnabled = Debug.resourcePackage;

  /**
   * Stays null when debugging is off, so any new log call must sit inside an if (debugEnabled)
   * block or it throws a NullPointerException.
   */
  private static Debug log = debugEnabled? new Debug(
      "com.selririx.bluray.bdjive.resource.FontResourceLoaderImpl",
      debugEnabled) : null;

  /** J2SE font loading via reflection is available */
  private static boolean j2seFontAvailable = true;

  /** J2SE font scaling via reflection is available */
  private static boolean j2seScaleAvailable = true;

  /** singleton */
  private static volatile FontResourceLoaderImpl instance = null;

  /** cached class of java.awt.Font */
  static Class fontClass;

  /** cached class of java.io.InputStream */
  static Class inputStreamClass;

  /**
   * Protected, so code outside the package and its subclasses gets the shared loader through
   * getInstance; subclasses can still override getFontUrl and createFont.
   */
  protected FontResourceLoaderImpl() {
  }

  /**
   * Lazily creates the single loader; the class-level lock keeps two first callers from each
   * building an instance.
   */
  static synchronized FontResourceLoader getInstance() {
    if (instance == null) {
      instance = new FontResourceLoaderImpl();
    }

    return instance;
  }

  /**
   * Several ids can map to the same FontEntry when addFontDeclaration finds a matching
   * declaration, so values() may hold one entry more than once.
   */
  protected HashMap/* String, FontEntry */fontsById = new HashMap();

  /**
   * Holds only the most recently declared entry for each font name; a later declaration with the
   * same name but a different style, size or file replaces it here, while the older entry stays
   * reachable by its id.
   */
  protected HashMap/* String, FontEntry */fontsByName = new HashMap();

  /**
   * Values are either a FontFactory built for that URL or a plain Object marker recording that the
   * URL threw FontFormatException, so that URL is not tried again until clearFonts.
   */
  protected HashMap/* URL, FontFactory */fontFactoriesByUrl = new HashMap();

  /**
   * Each entry appears at most once, because addActiveFontResource checks contains before adding;
   * the prepare and discard loops walk it by index.
   */
  protected ArrayList/* FontEntry */activeResources = new ArrayList();

  /**
   * Default FontFactory used by createFontFromIndex; created on first use, replaced when a retry
   * with a fresh factory succeeds, and dropped by clearFonts.
   */
  private FontFactory fontFactory;

  /**
   * Number of references added to active resources since the last reset or
   * preparation.
   */
  protected int activeCount = 0;

  /**
   * prepareTotal and prepareDone describe the latest prepareActiveFontResources run; getProgress
   * divides one by the other.
   */
  private int prepareTotal;

  private int prepareDone;

  /**
   * Clears all font declarations, active resources and cached font factories.
   */
  public synchronized void clearFonts() {
    if (debugEnabled) {
      log.printlnWithPrefix("clearFonts() ...");
    }
    // Entries leave the list without removeReference being called, so their owner references and
    // pinned flags are left as they were.
    activeResources.clear();
    fontsById.clear();
    fontsByName.clear();
    fontFactoriesByUrl.clear();
    activeCount = 0;
    // Dropping the default factory makes the next createFontFromIndex call construct a new
    // FontFactory.
    fontFactory = null;
  }

  /**
   * Adds an id, file name, font name, style and size value. Invalid arguments
   * and duplicate ids are ignored.
   * 
   * @param id
   *            Id
   * @param basePath
   *            font file base path (or <code>null</code>)
   * @param fileName
   *            font filename
   * @param fontName
   *            font name
   * @param fontStyle
   *            font style bits (0 to 3)
   * @param pointSize
   *            font size value
   */
  public synchronized void addFontDeclaration(String id, String basePath,
    String fileName, String fontName, int fontStyle, int pointSize) {
    if (debugEnabled) {
      log.printlnWithPrefix(new StringBuffer("addFontDeclaration(")
        .append(id).append(", ")
        .append(fontName).append(", ")
        .append(fontStyle).append(", ")
        .append(pointSize).append(") ...").toString());
    }

    // check arguments
    if (null == id || id.length() == 0
      || null == fontName || fontName.length() == 0
      || 0 != (fontStyle & ~3) || pointSize <= 0) {
      // The style may use only the low two bits (Font.PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3);
      // for example 4 is rejected because 4 & ~3 = 4. The size must be at least 1.
      if (debugEnabled) {
        log.printlnWithPrefix("  ==> illegal argument");
      }
      return;
    }

    // check if font is already declared
    if (fontsById.get(id) != null) {
      // The first declaration of an id wins; any later one with the same id is dropped without
      // changing the entry.
      if (debugEnabled) {
        log.printlnWithPrefix("  ==> duplicate id");
      }
      return;
    }

    // build the file path
    String filenameString;
    // Either path part may be empty but not both; "fonts" plus "a.ttf" and "fonts/" plus "a.ttf"
    // both give "fonts/a.ttf", and a base path alone is used as the whole file name.
    if (basePath == null || basePath.length() == 0) {
      if (fileName == null || fileName.length() == 0) {
        if (debugEnabled) {
          log.printlnWithPrefix("  ==> illegal argument");
        }
        return;
      }
      filenameString = fileName;
    } else if (fileName == null || fileName.length() == 0) {
      filenameString = basePath;
    } else if (basePath.endsWith("\\") || basePath.endsWith("/")) {
      filenameString = new StringBuffer(basePath).append(fileName).toString();
    } else {
      filenameString = new StringBuffer(basePath).append("/")
        .append(fileName).toString();
    }

    // use forward slashes only
    filenameString = filenameString.replace('\\', '/');

    // remove leading "./"
    while (filenameString.startsWith("./")) {
      // Repeated so that "././a.ttf" becomes "a.ttf" before the inner segments are resolved.
      filenameString = filenameString.substring(2);
    }

    // resolve "/./" and "/../"
    while (filenameString.indexOf("./") > 0) {
      // Removes one "/./" per pass: "a/./b" has it at index 1, so "a" plus the text from index 3,
      // "/b", gives "a/b".
      int firstDotSlashDot = filenameString.indexOf("/./");
      if (firstDotSlashDot >= 0)
        filenameString = new StringBuffer(filenameString.substring(0,
          firstDotSlashDot)).append(filenameString.substring(firstDotSlashDot + 2)).toString();
      // Drops "/../" together with the segment before it: in "a/b/../c" the match is at 3 and the
      // slash before it at 1, so "a" plus "/c" gives "a/c". With no earlier slash, "a/../c"
      // becomes "c". When "./" is still present but neither pattern matches, as in "../a", the
      // loop breaks so it cannot spin forever.
      int firstDotDotSlashDot = filenameString.indexOf("/../");
      if (firstDotDotSlashDot >= 0) {
        int lastSlashPos = filenameString.substring(0,
          firstDotDotSlashDot).lastIndexOf("/");
        if (lastSlashPos >= 0) {
          filenameString = new StringBuffer(filenameString.substring(0,
            lastSlashPos)).append(filenameString.substring(firstDotDotSlashDot + 3)).toString();
        } else {
          filenameString = filenameString.substring(firstDotDotSlashDot + 4);
        }
      } else if (firstDotSlashDot < 0) {
        // nothing left to resolve, e.g. a leading "../"
        break;
      }
    }

    // check font uniqueness
    FontEntry fontEntry = (FontEntry) fontsByName.get(fontName);
    // instanceof also fails on null. Only the latest entry for this font name is compared, and the
    // normalized path is compared with getFamily(), which is also the path that getFontUrl
    // resolves.
    if (fontEntry instanceof FontEntry) {
      boolean sameStyle = (fontStyle == fontEntry.getStyle());
      boolean sameValueSize = (pointSize == fontEntry.getBaseSize());
      boolean sameStringFile = (filenameString != null && filenameString.equals(fontEntry.getFamily()))
        || (filenameString == null && fontEntry.getFamily() == null);
      if (sameStyle && sameValueSize && sameStringFile) {
        // The new id becomes an alias of the existing entry, so both ids share its references, pin
        // flag, priority and created font.
        fontsById.put(id, fontEntry);
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("   ==> same font file \"")
            .append(filenameString).append("\", name \"")
            .append(fontName).append("\", style \"")
            .append(fontStyle).append("\" and size ")
            .append(pointSize)
            .append(" referenced by different ids").toString());
        }
        return;
      }
    }

    // new font declaration
    fontEntry = new FontEntry(id, filenameString, fontName, fontStyle, pointSize);
    // add font to hash maps with id and name as keys
    fontsById.put(id, fontEntry);
    fontsByName.put(fontName, fontEntry);
  }

  /**
   * Clears the list of active font resources.
   */
  public synchronized void resetActiveFontResources() {
    if (debugEnabled) {
      log.printlnWithPrefix("resetActiveFontResources() ...");
    }
    // Only the list is emptied; the entries' references, pinned flags and priorities are left
    // untouched.
    activeResources.clear();
    activeCount = 0;
  }

  /**
   * Adds an owner reference to a declared font and puts the font on the list
   * of active font resources.
   * 
   * @param id
   * @param pinned
   * @param owner
   * @return boolean <code>true</code> if the font was newly activated, or
   *         the given pinned value if an active, unpinned font was pinned now
   */
  public boolean addActiveFontResource(String id, boolean pinned, Object owner) {
    if (debugEnabled) {
      log.printlnWithPrefix(new StringBuffer("addActiveFontResource(")
        .append(id).append(", ")
        .append(pinned).append(", ")
        .append(owner).append(") ...").toString());
    }

    // Stays false for an unknown id. It is true on first activation and, for an entry that was
    // already active but unpinned, equals the new pinned value.
    boolean setPriority = false;

    FontEntry fontEntry = (FontEntry) fontsById.get(id);
    if (fontEntry != null) {
      // Runs on every call with a known id, including calls for entries that are already active,
      // so each activation adds an owner reference for the discard methods to remove.
      fontEntry.addReference(owner);
      if (activeResources.contains(fontEntry)) {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("addActiveFontResource(\"")
            .append(id).append("\", ")
            .append(owner).append(") ==> duplicate entry !!!").toString());
        }
        // For an already active entry a pin can only be added here, never cleared: an unpinned
        // entry called with true becomes pinned and returns true, while an entry that is already
        // pinned stays pinned and returns false.
        if (!fontEntry.isPinned()) {
          fontEntry.setPinned(pinned);
          setPriority = pinned;
        }
      } else {
        // On first activation the flag is set to the given value, which may clear a pin left from
        // an earlier activation.
        fontEntry.setPinned(pinned);
        activeResources.add(fontEntry);
        setPriority = true;
      }
      // Counts calls, not distinct fonts: activating the same id twice adds 2.
      activeCount++;
    } else {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("addActiveFontResource(\"")
          .append(id).append("\", ")
          .append(owner).append(") ==> ERROR: undefined id !!!").toString());
      }
    }

    return setPriority;
  }

  /**
   * Indicate the number of active (referred) resources.
   * 
   * @return int the number of references added since the last reset or
   *         preparation
   * @see #addActiveFontResource(String, boolean, Object)
   * @see #prepareActiveFontResources()
   */
  public int getActiveCount() {
    return activeCount;
  }

  public int getProgress() {
    // Uses integer percentage of processed slots, so 3 of 4 gives 75. Because prepareTotal is not
    // reset after a run, it stays at 100 once a run has finished.
    if (prepareTotal > 0) {
      return 100 * prepareDone / prepareTotal;
    }
    // Before any non-empty preparation, pending activations mean 0 percent and none mean 100.
    return activeCount > 0 ? 0 : 100;
  }

  /**
   * Resets the priority of all fonts that are not active and creates the
   * fonts of all pinned active resources that are not prepared yet.
   */
  public synchronized void prepareActiveFontResources() {
    if (debugEnabled) {
      log.printlnWithPrefix("prepareActiveFontResources() ...");
    }
    // From here on getActiveCount counts only activations made after this preparation started.
    activeCount = 0;
    int activeStackSize = activeResources.size();
    prepareTotal = activeStackSize;
    prepareDone = 0;
    // First pass: the disposable flag is borrowed as a temporary "is active" marker, which the
    // next loop reads and clears.
    for (int i = 0; i < activeStackSize; i++) {
      FontEntry iterator = (FontEntry) activeResources.get(i);
      if (iterator != null) {
        iterator.setDisposable(true);
      }
    }

    // reset the priority of all fonts that are not active
    for (Iterator i = fontsById.values().iterator(); i.hasNext();) {
      FontEntry iterator = (FontEntry) i.next();
      if (iterator.isDisposable()) {
        iterator.setDisposable(false);
        // Logging only; active entries whose priority is not 1 keep their priority and font.
        if (iterator.getPriority() != 1) {
          if (debugEnabled) {
            log.printlnWithPrefix(new StringBuffer("  ==> keep \"")
              .append(iterator.getName2()).append("\"").toString());
          }
        }
      } else if (!activeResources.contains(iterator)) {
        iterator.setPriority(1);
      }
    }

    for (int i = 0; i < activeStackSize; i++) {
      Object object = activeResources.get(i);
      if (object != null) {
        FontEntry iterator = (FontEntry) object;
        // When the entry can be restored from its cache, it is unpinned and set to priority 3, so
        // the creation check just below skips it.
        if (iterator.restoreFromCache()) {
          iterator.setPinned(false);
          iterator.setPriority(3);
          if (debugEnabled) {
            log.printlnWithPrefix(new StringBuffer("  ==> reclaimed \"")
              .append(iterator.getName2()).append("\"").toString());
          }
        }
        // Fonts are created only for entries that are still at priority 1 and pinned; unpinned
        // active entries get no font in this loop.
        if (iterator.getPriority() == 1 && iterator.isPinned()) { // explicitly
                                                                  // pinned
          Font font = createFont(iterator);
          if (font == null) {
            // On failure, depth is set to 1 while priority and the pin stay as they were, so the
            // next preparation run tries this entry again.
            iterator.setDepth(1);
          } else {
            // Once it has a font the entry is unpinned and set to priority 3, so later runs do not
            // create its font again.
            iterator.setPinned(false);
            iterator.setFont(font);
            iterator.setPriority(3);
          }
        }
      }
      // Counted for every slot, including null ones, so prepareDone reaches prepareTotal and
      // getProgress ends at 100.
      prepareDone++;
      // The default focus, when one is set, is refreshed after each entry rather than once at the
      // end of the run.
      if (FocusManager.defaultFocus != null) {
        FocusManager.defaultFocus.refresh();
      }
    }
    if (debugEnabled) {
      log.printlnWithPrefix("prepareActiveFontResources() done");
    }
  }

  protected URL getFontUrl(FontEntry fontEntry) {
    // The stored path is looked up as an absolute resource through the entry's class, so
    // "fonts/a.ttf" is requested as "/fonts/a.ttf"; getResource returns null when no such resource
    // exists.
    return fontEntry.getClass().getResource(
      new StringBuffer("/").append(fontEntry.getFamily()).toString());
  }

  /**
   * Create a new font based on a FontResourceLoader's internal font resource.
   */
  protected Font createFont(FontEntry fontEntry) {
    // Tries four sources in turn and returns the first font it gets: the font's own URL, the
    // default FontFactory by name, J2SE loading of the file, and the Font constructor.
    if (debugEnabled) {
      log.printlnWithPrefix("ClassLoaderFontResourceLoaderImpl:createFont()");
    }

    URL fontUrl = getFontUrl(fontEntry);
    if (debugEnabled) {
      log.printlnWithPrefix(new StringBuffer("  ==> id:\"")
        .append(fontEntry.getName()).append("\" point size:")
        .append(fontEntry.getSize()).append(" height:")
        .append(fontEntry.getBaseSize()).append(" name:\"")
        .append(fontEntry.getName2()).append("\" file:\"")
        .append(fontEntry.getFamily()).append("\" URL: ")
        .append(fontUrl).toString());
    }

    if (fontUrl != null) {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("  ==> prepare \"")
          .append(fontEntry.getName2()).append("\"  \"")
          .append(fontEntry.getFamily()).append("\"  URL: ")
          .append(fontUrl).toString());
      }

      // Uses the entry's size; a ".properties" URL gives a bitmap font, and any other URL goes
      // through that URL's cached FontFactory.
      Font font = createFontFromUrl(fontUrl, fontEntry.getFamily(),
        fontEntry.getName2(), fontEntry.getStyle(), fontEntry.getSize());
      if (font != null) {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  ==> got font name:\"")
            .append(font.getName()).append("\" family:\"")
            .append(font.getFamily()).append("\"").toString());
        }
        return font;
      }
    } else {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("  ==> prepare \"")
          .append(fontEntry.getName2()).append("\"  \"")
          .append(fontEntry.getFamily()).append("\"  fontUrl == null !!!")
          .toString());
      }
    }

    if (debugEnabled) {
      log.printlnWithPrefix("  ==> revert to font index file access");
    }

    // Reached when the URL is missing or its path gave nothing; it looks the font up by name,
    // style and size only.
    Font font = createFontFromIndex(fontEntry.getName2(), fontEntry
      .getStyle(), fontEntry.getSize());
    if (font != null) {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("  ==> got font name:\"")
          .append(font.getName()).append("\" family:\"")
          .append(font.getFamily()).append("\"").toString());
      }
      return font;
    }

    // fall back to J2SE font loading via reflection
    if (j2seFontAvailable && fontUrl != null) {
      if (debugEnabled) {
        log.printlnWithPrefix("  ==> revert to J2SE font loading");
      }
      // Reflection keeps this class linkable on platforms whose Font lacks createFont or
      // deriveFont. A missing field or method disables this path for every later call through the
      // static flag, while any other error, such as an I/O failure, only skips this attempt.
      try {
        // The cached Class objects are static and shared with deriveFont, so each is looked up at
        // most once after it is found.
        Class j2seFontClass = fontClass;
        if (j2seFontClass == null) {
          try {
            j2seFontClass = Class
              .forName("java.awt.Font");
          } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
          }
          fontClass = j2seFontClass;
        }

        Integer TRUETYPE_FONT = (Integer) j2seFontClass.getField(
          "TRUETYPE_FONT").get(null);
        Class streamClass = inputStreamClass;
        if (streamClass == null) {
          try {
            streamClass = Class
              .forName("java.io.InputStream");
          } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
          }
          inputStreamClass = streamClass;
        }
        Method createFont = j2seFontClass.getMethod("createFont", new Class[] {
          int.class, streamClass });
        // Font.createFont returns a 1-point plain font, which is why deriveFont next applies the
        // declared style and size.
        font = (Font) createFont.invoke(null, new Object[] { TRUETYPE_FONT,
          fontUrl.openStream() });

        Method deriveFont = j2seFontClass.getMethod("deriveFont", new Class[] {
          int.class, float.class });
        font = (Font) deriveFont.invoke(font, new Object[] {
          new Integer(fontEntry.getStyle()),
          new Float(fontEntry.getSize())
          });
        if (font != null) {
          if (debugEnabled) {
            log.printlnWithPrefix(new StringBuffer("  ==> got font name:\"")
              .append(font.getName()).append("\" family:\"")
              .append(font.getFamily()).append("\"").toString());
          }
          return font;
        }

        if (debugEnabled) {
          log.printlnWithPrefix("  ==> font == null");
        }
      } catch (NoSuchFieldException e) {
        // Only a missing TRUETYPE_FONT field reaches here; it turns the J2SE path off for all
        // later fonts.
        j2seFontAvailable = false;
        if (debugEnabled) {
          log
            .printlnWithPrefix("  ==> can't invoke J2SE's deriveFont() - NoSuchFieldException");
        }
      } catch (NoSuchMethodException e) {
        j2seFontAvailable = false;
        if (debugEnabled) {
          log
            .printlnWithPrefix("  ==> can't invoke J2SE's deriveFont() - NoSuchMethodException");
        }
      } catch (Throwable e) {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer(
            "  ==> can't invoke J2SE's deriveFont() - ").append(e).toString());
        }
      }
    }

    if (debugEnabled) {
      log
        .printlnWithPrefix("  ==> revert to built-in player default font");
    }

    // Last resort by font name alone; AWT maps a name it does not know to a default face, so this
    // step yields a font when the earlier ones did not.
    font = new Font(fontEntry.getName2(), fontEntry.getStyle(), fontEntry
      .getSize());
    if (font != null) {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("  ==> got font name:\"")
          .append(font.getName()).append("\" family:\"")
          .append(font.getFamily()).append("\"").toString());
      }
      return font;
    }

    if (debugEnabled) {
      log.printlnWithPrefix("  ==> can't load font");
    }
    return null;
  }

  /**
   * Create a new font based on a FontResourceLoader's internal font resource
   * with a specified scale.
   */
  public Font deriveFont(FontEntry fontEntry, int size) {
    if (debugEnabled) {
      log.printlnWithPrefix("ClassLoaderFontResourceLoaderImpl:deriveFont()");
    }

    // The requested size is converted once, and every creation path below uses this converted
    // minorSize; only the debug line prints the raw value.
    int minorSize = FontEntry.toPixelSize(size);

    Font font;
    if (fontEntry.getFont() instanceof BitmapFont) {
      // Bitmap fonts scale themselves, so none of the other paths are tried for them.
      font = ((BitmapFont) fontEntry.getFont()).deriveSize(minorSize);
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer(
          "  ==> got scaled bitmap font name:\"").append(font.getName())
          .append("\" family:\"").append(font.getFamily()).append("\"")
          .toString());
      }
      return font;
    }

    // Has its own availability flag separate from createFont's, because it only needs
    // deriveFont(float). If the entry has no font yet, invoke on a null target throws, the throw
    // is caught, and the URL path below builds a fresh font.
    if (j2seScaleAvailable) {
      try {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  try J2SE's deriveFont(")
            .append(size).append(")").toString());
        }
        Class j2seFontClass = fontClass;
        if (j2seFontClass == null) {
          try {
            j2seFontClass = Class
              .forName("java.awt.Font");
          } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
          }
          fontClass = j2seFontClass;
        }
        Method deriveFont = j2seFontClass.getMethod(
          "deriveFont", new Class[] { float.class });
        Object[] args = new Object[] { new Float(minorSize) };
        font = (Font) deriveFont.invoke(fontEntry.getFont(), args);
        if (font != null) {
          if (debugEnabled) {
            log
              .printlnWithPrefix(new StringBuffer("  ==> got scaled font name:\"")
                .append(font.getName()).append("\" family:\"")
                .append(font.getFamily()).append("\"").toString());
          }
          return font;
        }
      } catch (NoSuchMethodException e) {
        // Only a missing deriveFont(float) method disables this step permanently; other failures
        // are retried on the next call.
        j2seScaleAvailable = false;
        if (debugEnabled) {
          log
            .printlnWithPrefix("  ==> can't invoke J2SE's deriveFont() - NoSuchMethodException");
        }
      } catch (Throwable e) {
        if (debugEnabled) {
          log
            .printlnWithPrefix("  ==> can't invoke J2SE's deriveFont()");
        }
      }
    }

    URL fontUrl = getFontUrl(fontEntry);
    if (fontUrl != null) {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("  get FontFactory(\"")
          .append(fontEntry.getFamily()).append("\")")
          .append("  URL: ").append(fontUrl).toString());
      }
      // Rebuilds the font from its file at the converted size instead of scaling an existing Font.
      font = createFontFromUrl(fontUrl, fontEntry.getFamily(),
        fontEntry.getName2(), fontEntry.getStyle(), minorSize);
      if (font != null) {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  ==> got scaled font name:\"")
            .append(font.getName()).append("\" family:\"")
            .append(font.getFamily()).append("\"").toString());
        }
        return font;
      }
    } else {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("  ==> cannot find font file \"")
          .append(fontEntry.getFamily()).append("\" !!!").toString());
      }
    }

    if (debugEnabled) {
      log.printlnWithPrefix("  ==> revert to font index file access");
    }

    font = createFontFromIndex(fontEntry.getName2(), fontEntry.getStyle(),
      minorSize);
    if (font != null) {
      if (debugEnabled) {
        log
          .printlnWithPrefix(new StringBuffer("  ==> got scaled font name:\"")
            .append(font.getName()).append("\" family:\"")
            .append(font.getFamily()).append("\"").toString());
      }
      return font;
    }

    if (debugEnabled) {
      log
        .printlnWithPrefix("  ==> revert to built-in player default font");
    }

    font = new Font(fontEntry.getName2(), fontEntry.getStyle(), minorSize);
    if (font != null) {
      if (debugEnabled) {
        log
          .printlnWithPrefix(new StringBuffer("  ==> got scaled font name:\"")
            .append(font.getName()).append("\" family:\"")
            .append(font.getFamily()).append("\"").toString());
      }
      return font;
    }
    if (debugEnabled) {
      log.printlnWithPrefix("  ==> can't scale font");
    }
    return null;
  }

  /**
   * Returns null on any failure rather than throwing. A URL whose trimmed, lower-cased form ends
   * in ".properties" is loaded with BitmapFont.load, the only user of fontFile; any other URL uses
   * one FontFactory per URL, cached across calls.
   */
  private Font createFontFromUrl(URL fontUrl, String fontFile, String name,
    int style, int size) {
    // bitmap fonts are described by a properties file
    if (fontUrl != null
      && fontUrl.toExternalForm().trim().toLowerCase().endsWith(".properties")) {
      try {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  BitmapFont.createFont(\"")
            .append(fontUrl).append("\", \"")
            .append(name).append("\", ")
            .append(FontEntry.styleName(style)).append(", ")
            .append(size).append(")").toString());
        }
        Font font = BitmapFont.load(fontUrl, fontFile, name, style, size);
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  ==> got bitmap font: ")
            .append(font).toString());
        }
        return font;
      } catch (Throwable throwable) {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  ==> caught: ")
            .append(throwable).toString());
        }
        return null;
      }
    } else {
      try {
        FontFactory myFontFactory = null;
        // The cached value is either a FontFactory to reuse, nothing yet (build and cache one), or
        // the failure marker (skip straight to returning null).
        Object fontFactoryOrException = fontFactoriesByUrl.get(fontUrl);
        if (fontFactoryOrException instanceof FontFactory) {
          myFontFactory = (FontFactory) fontFactoryOrException;
          if (debugEnabled) {
            log
              .printlnWithPrefix(new StringBuffer(
                "  ==> found factory in fontFactoriesByUrl: ").append(
                myFontFactory).toString());
          }
        } else if (fontFactoryOrException == null) {
          if (debugEnabled) {
            log
              .printlnWithPrefix("  ==> can't find factory in fontFactoriesByUrl");
          }
          myFontFactory = new FontFactory(fontUrl);
          if (debugEnabled) {
            log.printlnWithPrefix(new StringBuffer(
              "  ==> new FontFactory(").append(fontUrl).append("): ")
              .append(myFontFactory).toString());
          }
          // Cached before createFont is tried, so a factory stays cached even if its createFont
          // later throws or returns null.
          fontFactoriesByUrl.put(fontUrl, myFontFactory);
        } else {
          // Without any new attempt this URL returns null until clearFonts empties the cache.
          if (debugEnabled) {
            log
              .printlnWithPrefix("  ==> found FontFormatException marker in fontFactoriesByUrl");
          }
        }
        if (myFontFactory != null) {
          if (debugEnabled) {
            log.printlnWithPrefix(new StringBuffer(
              "  FontFactory.createFont(\"").append(name).append("\", ")
              .append(FontEntry.styleName(style)).append(", ")
              .append(size).append(")").toString());
          }
          Font font = myFontFactory.createFont(name, style, size);
          if (font != null) {
            if (debugEnabled) {
              log.printlnWithPrefix(new StringBuffer(
                "  ==> got scaled font name:\"").append(font.getName())
                .append("\" family:\"").append(font.getFamily()).append(
                  "\"").toString());
            }
            return font;
          }
        }
      } catch (FontFormatException fontFormatException) {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  ==> caught: ").append(
            fontFormatException).toString());
        }
        // remember the failing URL with a marker object
        fontFactoriesByUrl.put(fontUrl, new Object());
      } catch (Throwable throwable) {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  ==> caught: ").append(
            throwable).toString());
        }
        // ignore
      }
    }

    if (debugEnabled) {
      log.printlnWithPrefix("  ==> font == null");
    }
    return null;
  }

  /**
   * Uses the shared default factory and retries once with a fresh FontFactory after an
   * ArrayIndexOutOfBoundsException or a matching "not existed" IllegalArgumentException. The fresh
   * factory replaces the shared one only when it produces a font, and any other failure returns
   * null.
   */
  private Font createFontFromIndex(String name, int fontStyle, int fontSize) {
    try {
      if (debugEnabled) {
        log.printlnWithPrefix("  get FontFactory()");
      }
      FontFactory myFontFactory;
      if (fontFactory != null) {
        myFontFactory = fontFactory;
      } else {
        // If the constructor throws, fontFactory stays null and the next call tries again.
        myFontFactory = fontFactory = new FontFactory();
      }
      if (myFontFactory != null) {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  FontFactory.createFont(\"")
            .append(name).append("\", ")
            .append(FontEntry.styleName(fontStyle)).append(", ")
            .append(fontSize).append(")").toString());
        }
        Font font = myFontFactory.createFont(name, fontStyle, fontSize);
        if (font != null) {
          return font;
        }
      }
    } catch (IllegalArgumentException e) {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("  ==> caught: ").append(e)
          .toString());
      }
      // retry with a fresh FontFactory if the font was reported as missing
      if (e.toString().trim().endsWith("is not existed font.")) {
        // Only an IllegalArgumentException whose text ends with exactly this phrase gets a retry;
        // any other one falls through to return null.
        try {
          if (debugEnabled) {
            log.printlnWithPrefix("  get FontFactory()");
          }
          FontFactory myFontFactory = new FontFactory();
          if (debugEnabled) {
            log.printlnWithPrefix(new StringBuffer("  FontFactory.createFont(\"")
              .append(name).append("\", ")
              .append(FontEntry.styleName(fontStyle)).append(", ")
              .append(fontSize).append(")").toString());
          }
          Font font = myFontFactory.createFont(name, fontStyle, fontSize);
          if (font != null) {
            fontFactory = myFontFactory;
            return font;
          }
        } catch (Throwable throwable) {
          if (debugEnabled) {
            log.printlnWithPrefix(new StringBuffer("  ==> caught: ").append(
              throwable).toString());
          }
          // ignore
        }
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("  ==> caught: ").append(e)
          .toString());
      }
      // retry with a fresh FontFactory
      try {
        if (debugEnabled) {
          log.printlnWithPrefix("  get FontFactory()");
        }
        FontFactory myFontFactory = new FontFactory();
        if (debugEnabled) {
          log
            .printlnWithPrefix(new StringBuffer("  FontFactory.createFont(\"")
              .append(name).append("\", ")
              .append(FontEntry.styleName(fontStyle)).append(", ")
              .append(fontSize).append(")").toString());
        }
        Font font = myFontFactory.createFont(name, fontStyle, fontSize);
        if (font != null) {
          fontFactory = myFontFactory;
          return font;
        }
      } catch (Throwable throwable) {
        if (debugEnabled) {
          log.printlnWithPrefix(new StringBuffer("  ==> caught: ").append(
            throwable).toString());
        }
        // ignore
      }
    } catch (Throwable throwable) {
      if (debugEnabled) {
        log.printlnWithPrefix(new StringBuffer("  ==> caught: ").append(
          throwable).toString());
      }
      // ignore
    }

    if (debugEnabled) {
      log.printlnWithPrefix("  ==> font == null");
    }
    return null;
  }

  /*
   * Removes the owner's reference from the active font resource with the given
   * id and discards the resource once it has no references left. Returns true
   * if a resource was discarded.
   */
  public synchronized boolean discardFontResource(String id, Object owner) {
    if (debugEnabled) {
      log.printlnWithPrefix(new StringBuffer("discardFontResource(\"")
        .append(id).append("\", ").append(owner).append(")").toString());

    }
    // Walks backwards so remove(i) does not shift the entries still to be visited. Entries are
    // matched by getName(), which the debug output labels as the id; a null id would throw from
    // compareTo.
    boolean result = false;
    for (int i = activeResources.size() - 1; i >= 0; i--) {
      FontEntry fontEntry = (FontEntry) activeResources.get(i);
      if (fontEntry != null && fontEntry.getName().compareTo(id) == 0) {
        // removeReference reports whether this owner held a reference. Only when the last
        // reference is gone is the entry set back to priority 1 and taken off the active list.
        if (fontEntry.removeReference(owner)) {
          if (!fontEntry.hasReferences()) {
            fontEntry.setPriority(1);
            activeResources.remove(i);
            if (debugEnabled) {
              log.printlnWithPrefix(new StringBuffer(
                "discardFontResource(\"").append(id).append("\", ").append(
                owner).append(")  ==> discard resource").toString());
            }
            result = true;
          } else {
            if (debugEnabled) {
              log.printlnWithPrefix(new StringBuffer(
                "discardFontResource(\"").append(id).append("\", ").append(
                owner).append(")  ==> discard owner").toString());
            }
          }
        }
      }
    }
    return result;
  }

  /*
   * Removes the owner's reference from all active font resources and discards
   * those that have no references left. Returns true if a resource was
   * discarded.
   */
  public synchronized boolean discardFontResources(Object owner) {
    // Same backward walk as discardFontResource, but across every active entry, so one call
    // releases everything this owner activated.
    boolean result = false;
    for (int i = activeResources.size() - 1; i >= 0; i--) {
      FontEntry fontEntry = (FontEntry) activeResources.get(i);
      if (fontEntry != null) {
        if (fontEntry.removeReference(owner)) {
          if (!fontEntry.hasReferences()) {
            fontEntry.setPriority(1);
            activeResources.remove(i);
            if (debugEnabled) {
              log.printlnWithPrefix(new StringBuffer(
                "discardFontResources(\"")
                  .append(fontEntry.getName()).append("\", ")
                  .append(owner).append(")  ==> discard owner and resource")
                  .toString());
            }
            result = true;
          } else {
            if (debugEnabled) {
              log.printlnWithPrefix(new StringBuffer(
                "discardFontResources(\"")
                  .append(fontEntry.getName()).append("\", ")
                  .append(owner).append(")  ==> discard owner").toString());
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Get the font resource object associated with the font ID string.
   * 
   * @param id
   *            the font ID string
   * @return FontEntry the font entry or <code>null</code>
   */
  public synchronized FontEntry getFontResource(String id) {
    return (FontEntry) fontsById.get(id);
  }

  /**
   * The entry's priority doubles as its state, and an unknown id gives 0.
   */
  public synchronized int getFontState(String id) {
    // check if id is valid
    FontEntry fontEntry = (FontEntry) fontsById.get(id);
    if (fontEntry != null) {
      return fontEntry.getPriority();
    }

    return 0;
  }

  /**
   * Depth is reported only when the state is -1; every other state, and any unknown id, gives 0.
   */
  public synchronized int getFontErrorCode(String id) {
    // check if font is in error state
    if (getFontState(id) == -1) {
      FontEntry fontEntry = (FontEntry) fontsById.get(id);
      if (fontEntry != null) {
        return fontEntry.getDepth();
      }
    }

    return 0;
  }
}
