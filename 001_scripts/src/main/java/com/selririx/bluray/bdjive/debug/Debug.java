package com.selririx.bluray.bdjive.debug;

import com.selririx.bluray.bdjive.xlet.EasterEggListener;
import java.io.IOException;
import java.io.PrintStream;

/**
 * This class simplifies debugging by allowing debug print statements
 * that can be enabled and disabled at runtime.
 *
 */
public class Debug
{
    /**
     * Static fields initialize in textual order, so flagsReader must stay first. Every later flag
     * is read once at class load, and later changes in the reader are not seen.
     */
    public static DebugFlagsReader flagsReader = DebugFlagsReader.getInstance();
    /**
     * Unlike the flags below, automatic activation is not gated by the global debug flag.
     */
    public static boolean enableAutoActivation = flagsReader.isAutoActivationEnabled();
    public static boolean enableGlobal = flagsReader.isGlobalDebugEnabled();
    /**
     * Each option and package flag is ANDed with the global flag, so turning global debugging off
     * disables all of them.
     */
    public static boolean enableDebugOptionD = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isOptionDEnabled();
    
    public static boolean enableDebugScript  = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isDebugScriptEnabled();
    
    public static boolean enableDebugOptionF = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isOptionFEnabled();
    
    // Packages
    public static boolean debugPackage       = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isDebugPackageEnabled();

    public static boolean jivetreePackage    = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isJivetreePackageEnabled();

    public static boolean rendererPackage    = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isRendererPackageEnabled();

    public static boolean resourcePackage    = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isResourcePackageEnabled();

    public static boolean timerPackage       = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isTimerPackageEnabled();

    public static boolean utilPackage        = flagsReader.isGlobalDebugEnabled()
                                            && flagsReader.isUtilPackageEnabled();
    
    public static boolean xletPackage        = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isXletPackageEnabled();
    
    public static boolean xmlreaderPackage   = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isXmlreaderPackageEnabled();

    public static boolean xmltreePackage     = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isXmltreePackageEnabled();

    public static boolean enableDebugOptionP = flagsReader.isGlobalDebugEnabled() 
                                            && flagsReader.isOptionPEnabled();
    
    /**
     * A prefix displayed before any message regular debug message 
     * (i.e. not an error).
     */
    private String prefix;

    /**
     * The null character (code 0).
     */
    public static final char nullChar = 0;

    /**
     * A prefix used to mark messages as an error.
     */
    public static final String errorPrefix = "\ufffd\ufffd<ERROR> ";
    
    /**
     * Controls the debug output of this particular debug message object.
     */
    private boolean enabled;
    
    /**
     * Controls the debug output of all messages within a given package.
     */
    private boolean packageEnabled;

    /**
     * Stream printed to the debug console.
     */
    private static DebugOverlay consoleStream = DebugOverlay.getInstance(
                                                     false);
    
    /**
     * A print stream printed to the debug console.
     */
    private static PrintStream printStream = new PrintStream(
                                                DebugOverlay.getInstance(
                                                      false), false);

    /**
     * Stream printed to the debug console (error only=true).
     */
    private static DebugOverlay logStream = null;
    
    /**
     * A print stream printed to the debug console (error only=true).
     */
    private static PrintStream logPrinter = null;
    
    /**
     * The last Debug instance created and used for some operations.
     */
    private static Debug lastInstance = null;
    
    /**
     * Debugger activation listener.
     */
    private static EasterEggListener hook = null;

    /**
     * The line separator string.
     */
    private static final String lineSeparator =
        (System.getProperty("line.separator") != null) ?
        System.getProperty("line.separator") : "\r\n";
    
    /**
     * The line separator bytes.
     */
    private static final byte[] lineSeparatorBytes = 
        lineSeparator.getBytes();

    /**
     * Shared by all instances; output goes here only when the owning instance and its package are
     * both enabled.
     */
    public static DebugOverlay getConsole()
    {
        return consoleStream;
    }
    
    /**
     * Returns null until the first printError or printThrowable call creates the log stream.
     */
    public static DebugOverlay getLogStream()
    {
        return logStream;
    }

    /**
     * Constructor
     *
     * @param whichPkg the fully qualified name of the class from which the
     *        Debug object is constructed. Its package selects the package
     *        debug flag; classes of other packages are always enabled.
     *        The token after the last "." character is used as prefix,
     *        e.g. Debug("com.selririx.bluray.bdjive.resource.Image",true)
     *        would print "<Image> " before each line.
     * @param enable true to enable for debug output in this class;
     *        false to disable it.
     */
    public Debug(String whichPkg, boolean enable)
    {
        // Overwritten by every construction; printThrowable temporarily swaps this instance's
        // prefix.
        lastInstance = this;
        enabled = enable;
        
        // Classes outside the known packages are always enabled
        packageEnabled = true;

        // Each test runs independently on a plain string prefix, so when several match, the last
        // matching test decides. A null name throws NullPointerException here.
        String pkg = "com.selririx.bluray.bdjive.debug";
        if (whichPkg.startsWith(pkg))
            packageEnabled = debugPackage;

        pkg = "com.selririx.bluray.bdjive.jivetree";
        if (whichPkg.startsWith(pkg))
            packageEnabled = jivetreePackage;

        pkg = "com.selririx.bluray.bdjive.renderer";
        if (whichPkg.startsWith(pkg))
            packageEnabled = rendererPackage;

        pkg = "com.selririx.bluray.bdjive.resource";
        if (whichPkg.startsWith(pkg))
            packageEnabled = resourcePackage;

        pkg = "com.selririx.bluray.bdjive.timer";    
        if (whichPkg.startsWith(pkg))
            packageEnabled = timerPackage;

        pkg = "com.selririx.bluray.bdjive.util";
        if (whichPkg.startsWith(pkg))
            packageEnabled = utilPackage;

        pkg = "com.selririx.bluray.bdjive.xlet";
        if (whichPkg.startsWith(pkg))
            packageEnabled = xletPackage;
        
        pkg = "com.selririx.bluray.bdjive.xmlreader";
        if (whichPkg.startsWith(pkg))
            packageEnabled = xmlreaderPackage;
        
        pkg = "com.selririx.bluray.bdjive.xmltree";
        if (whichPkg.startsWith(pkg))
            packageEnabled = xmltreePackage;

        // With no "." in the name, lastIndexOf gives -1 and the whole name becomes the prefix. For
        // example, "a.b.Image" gives "<Image> ".
        int start = whichPkg.lastIndexOf(".");
        prefix = "<" + whichPkg.substring(start + 1) + "> ";
    }
    
    /**
     * Constructor
     *
     * @param cls     the class from which the Debug object is constructed.     
     * @param enable  true if debug output is enabled in this class;
     *		      false if debug output should not be sent out.
     */
    public Debug(Class cls, boolean enable)
    {
        // getName returns "Outer$Inner" for nested classes, so such a prefix reads "<Outer$Inner>
        // ".
        this(cls.getName(), enable);
    }

    /**
     * Constructor
     *
     * @param cls     the class from which the Debug object is constructed.     
     */
    public Debug(Class cls)
    {
        // Enabled by default; output still depends on the package flag chosen from the class name.
        this(cls.getName(), true);
    }    
    
    /**
     * Determines if debug output from this instance is enabled.
     *
     * @return true if debug output in this class is enabled;
     * otherwise false.
     */
    public boolean isEnabled()
    {
        // Both the per-instance flag and the package flag fixed at construction must be true.
        if (enabled && packageEnabled)
            return true;
        else
            return false;
    }

    /**
     * Sets the enable variable.
     *
     * @param enable true to enable output;
     * false to disable output.
     */
    public void setEnabled(boolean enable)
    {
        // Changes only the per-instance flag; the package flag cannot be changed after
        // construction.
        enabled = enable;
    }

    /**
     * Returns the PrintStream that is used by this debug object. 
     * @return the PrintStream. 
     */
    public PrintStream getPrintStream()
    {
       // One static stream shared by every Debug instance.
       return printStream;
    }

    /**
     * @param b
     * @see java.io.PrintStream#print(boolean)
     */
    public void print(boolean b)
    {
        // The print overloads write no prefix; only printLine and printlnWithPrefix emit it.
        if (enabled && packageEnabled)
            printStream.print(b);
    }

    /**
     * @param c
     * @see java.io.PrintStream#print(char)
     */
    public void print(char c)
    {
        if (enabled && packageEnabled)
            printStream.print(c);
    }

    /**
     * @param s
     * @see java.io.PrintStream#print(char[])
     */
    public void print(char[] s)
    {
        if (enabled && packageEnabled)
            printStream.print(s);
    }

    /**
     * @param d
     * @see java.io.PrintStream#print(double)
     */
    public void print(double d)
    {
        if (enabled && packageEnabled)
            printStream.print(d);
    }

    /**
     * @param f
     * @see java.io.PrintStream#print(float)
     */
    public void print(float f)
    {
        if (enabled && packageEnabled)
            printStream.print(f);
    }

    /**
     * @param i
     * @see java.io.PrintStream#print(int)
     */
    public void print(int i)
    {
        if (enabled && packageEnabled)
            printStream.print(i);
    }

    /**
     * @param l
     * @see java.io.PrintStream#print(long)
     */
    public void print(long l)
    {
        if (enabled && packageEnabled)
            printStream.print(l);
    }

    /**
     * @param obj
     * @see java.io.PrintStream#print(java.lang.Object)
     */
    public void print(Object obj)
    {
        if (enabled && packageEnabled)
            printStream.print(obj);
    }

    /**
     * @param s
     * @see java.io.PrintStream#print(java.lang.String)
     */
    public void print(String s)
    {
        if (enabled && packageEnabled)
            printStream.print(s);
    }

    /**
     * @see java.io.PrintStream#println()
     */
    public void printLine()
    {
        // Writes the prefix before the newline, so even an empty line carries the class tag.
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println();
        }
    }

    /**
     * @param b
     * @see java.io.PrintStream#println(boolean)
     */
    public void printlnWithPrefix(boolean b)
    {
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println(b);
        }
    }

    /**
     * @param c
     * @see java.io.PrintStream#println(char)
     */
    public void printlnWithPrefix(char c)
    {
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println(c);
        }
    }

    /**
     * @param s
     * @see java.io.PrintStream#println(char[])
     */
    public void printlnWithPrefix(char[] s)
    {
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println(s);
        }
    }

    /**
     * @param d
     * @see java.io.PrintStream#println(double)
     */
    public void printlnWithPrefix(double d)
    {
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println(d);
        }
    }

    /**
     * @param f
     * @see java.io.PrintStream#println(float)
     */
    public void printlnWithPrefix(float f)
    {
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println(f);
        }
    }

    /**
     * @param i
     * @see java.io.PrintStream#println(int)
     */
    public void printlnWithPrefix(int i)
    {
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println(i);
        }
    }

    /**
     * @param l
     * @see java.io.PrintStream#println(long)
     */
    public void printlnWithPrefix(long l)
    {
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println(l);
        }
    }

    /**
     * @param obj
     * @see java.io.PrintStream#println(java.lang.Object)
     */
    public void printlnWithPrefix(Object obj)
    {
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println(obj);
        }
    }

    /**
     * @param s
     * @see java.io.PrintStream#println(java.lang.String)
     */
    public void printlnWithPrefix(String s)
    {
        if (enabled && packageEnabled)
        {
            printStream.print(prefix);
            printStream.println(s);
        }
    }
    
    /**
     * Prints an error at the debug console.
     *
     * @param error the error.
     */
    public static void printError(String error)
    {
        // Null is ignored, but an empty string is still logged and still notifies the hook;
        // setHook relies on this.
        if (error == null) return;

        // The error-only stream is created lazily on the first error.
        if (logStream == null)
            initLogStream();

        logStream.print(error);
        logStream.print(lineSeparator);

        // With automatic activation, the error is also copied to the console, marked with
        // errorPrefix. getBytes uses the platform default charset.
        if (enableAutoActivation)
        {
            try
            {
               if (error != null)
               {
                   consoleStream.write(errorPrefix.getBytes());
                   consoleStream.write(error.getBytes());
                   consoleStream.write(lineSeparatorBytes);
               }
               consoleStream.flush();
            }
            catch (IOException ioe) { }
        }
        
        // The hook receives "err_println" only when automatic activation is on and a hook has been
        // set.
        if (enableAutoActivation && hook != null)
            hook.handleCommand("err_println");
    }
    
    /**
     * Prints a stack trace to this debug console. 
     */
    public static void printThrowable(Throwable t)
    {
        if (t == null) return;

        if (logStream == null)
            initLogStream();

        // initLogStream creates logPrinter only when logStream is non-null, so this check guards
        // against a missing log stream.
        if (logPrinter != null)
            t.printStackTrace(logPrinter);

        // Without automatic activation, the trace goes to System.err through the standard
        // printStackTrace instead of the console.
        if (enableAutoActivation)
        {
            if (printStream != null)
            {
                if (lastInstance != null)
                {
                    // The prefix of the last constructed instance is replaced by errorPrefix while
                    // the trace prints and restored afterwards.
                    String savePrefix = lastInstance.prefix;
                    lastInstance.prefix = errorPrefix;
                    t.printStackTrace(printStream);
                    lastInstance.prefix = savePrefix;
                }
                else
                    t.printStackTrace(printStream);
            }

            if (hook != null)
                hook.handleCommand("err_println");
        }
        else
            t.printStackTrace();
    }

    /**
     * Initializes the log steam.
     */
    private static void initLogStream()
    {
        // Each stream is created at most once; later calls do nothing once both exist.
        if (logStream == null)
            logStream = DebugOverlay.getInstance(true);
        if (logPrinter == null && logStream != null)
            logPrinter = new PrintStream(logStream);
    }

    /**
     * Sets the debugger open/close hook.
     */
    public static void setHook(EasterEggListener eel)
    {
        // The hook is stored before printError runs, so the empty error can reach it. The
        // condition casts logStream to DebugConsole.
        Debug.hook = eel;

        if (consoleStream != null && consoleStream.isActive())
            printError("");
        else  if (logStream != null
                   && (logStream.isActive()
                       || !((DebugConsole)logStream).isStarted()))
            printError("");
    }

    /**
     * Prints the current debug flag settings to the console. 
     */
    public static void printDebugFlags()
    {
        // Reports the values captured at class initialization, not the reader's current state.
        consoleStream.print("Calling Debug.printDebugFlags()");
        consoleStream.print("************************************* Debug Flag Settings ********************");
        consoleStream.print("ENABLE_AUTOMATIC_DEBUGGER_ACTIVATION = " + enableAutoActivation);
        consoleStream.print("GLOBAL_ENABLE_DEBUG                  = " + enableGlobal);          
        consoleStream.print("ENABLE_DEBUG_SCRIPT                  = " + enableDebugScript);  
        consoleStream.print("ENABLE_DEBUG_PCKG_DEBUG              = " + debugPackage);
        consoleStream.print("ENABLE_DEBUG_PCKG_JIVETREE           = " + jivetreePackage);
        consoleStream.print("ENABLE_DEBUG_PCKG_RENDERER           = " + rendererPackage);    
        consoleStream.print("ENABLE_DEBUG_PCKG_RESOURCE           = " + resourcePackage);
        consoleStream.print("ENABLE_DEBUG_PCKG_TIMER              = " + timerPackage);
        consoleStream.print("ENABLE_DEBUG_PCKG_UTIL               = " + utilPackage); 
        consoleStream.print("ENABLE_DEBUG_PCKG_XLET               = " + xletPackage);
        consoleStream.print("ENABLE_DEBUG_PCKG_XMLREADER          = " + xmlreaderPackage);
        consoleStream.print("ENABLE_DEBUG_PCKG_XMLTREE            = " + xmltreePackage);
        consoleStream.print("******************************************************************************");
    }
}
