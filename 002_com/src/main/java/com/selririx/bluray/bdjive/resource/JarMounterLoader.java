package com.selririx.bluray.bdjive.resource;

import java.io.File;
import java.io.InterruptedIOException;
import java.security.AccessControlException;

import com.selririx.bluray.bdjive.debug.Debug;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;
import org.dvb.dsmcc.DSMCCException;
import org.dvb.dsmcc.NotLoadedException;
import org.dvb.dsmcc.ServiceDomain;

class JarMounterLoader extends ResourceLoader {
  private static final boolean DEBUG = Debug.enableDebugPckgResource;
  private static Debug log;
  private static final Integer TYPE_ID;
  private ServiceDomain domain;
  private String jarName;
  private String mountPath;
  
  static {
    log = (DEBUG ? new Debug("com.selririx.bluray.bdjive.resource.JarMounterLoader", DEBUG) : null);
    TYPE_ID = new Integer(0);
  }
  
  JarMounterLoader(String jarName) {
    this.domain = null;
    this.jarName = null;
    this.mountPath = null;
    this.jarName = jarName;
  }
  
  String getName() { return this.jarName; }
  
  Integer getType() { return TYPE_ID; }
  
  /**
   * No mount is needed here: the URL form names the JAR locator, and the file form points at the
   * .jar under the VFS root.
   */
  String getBasePath(boolean useUrl) {
    if (useUrl)
      return "bd://JAR:" + this.jarName;
    return LoaderHelper.getVfsRoot() + "/" + this.jarName + ".jar";
  }
  
  private boolean isMounted() { return (this.domain != null) ? this.domain.isAttached() : false; }
  
  /**
   * Returns true only when attach succeeds and an absolute mount path is found. A null jarName
   * fails before any domain is created, and any caught exception discards the domain so the next
   * call starts with a fresh one.
   */
  private boolean mount() {
    if (this.jarName == null) {
      if (DEBUG) log.printlnPrefixed("mount error: jarfile is null"); 
      return false;
    } 
    if (this.domain == null) this.domain = new ServiceDomain(); 
    try {
      if (DEBUG) log.printlnPrefixed("MOUNT (-jar): " + this.jarName); 
      BDLocator locator = new BDLocator("bd://JAR:" + this.jarName);
      this.domain.attach(locator);
      if (this.domain.isAttached()) {
        File mountPoint = this.domain.getMountPoint();
        if (mountPoint != null) {
          this.mountPath = mountPoint.getAbsolutePath();
          if (this.mountPath == null) {
            if (DEBUG) log.printlnPrefixed("Error: ABSOLUTE PATH TO MOUNT POINT IS NULL !!!"); 
          } else {
            return true;
          } 
        } else if (DEBUG) {
          log.printlnPrefixed("Error: MOUNT POINT IS NULL !!!");
        } 
        // the domain stays attached even though no usable mount point was found
        return false;
      } 
    } catch (InvalidLocatorException e) {
      if (DEBUG) log.printlnPrefixed(e.toString()); 
    } catch (DSMCCException e) {
      if (DEBUG) log.printlnPrefixed(e.toString()); 
    } catch (InterruptedIOException e) {
      if (DEBUG) log.printlnPrefixed(e.toString()); 
    } 
    this.domain = null;
    return false;
  }
  
  String locate(String path, boolean useUrl) {
    if (!isMounted()) mount(); 
    if (isMounted() && this.mountPath != null) {
      String filePath = this.mountPath + "/" + path;
      if (DEBUG) log.printlnPrefixed("I'm looking for: " + filePath); 
      try {
        File f = new File(filePath);
        if (f.exists())
          return useUrl ? ("bd://JAR:" + this.jarName + "/" + path) : filePath; 
      } catch (Exception e) {
        if (DEBUG) log.printlnPrefixed(e.toString()); 
      } 
    } 
    return null;
  }
  
  String resolvePath(String path, boolean useUrl) {
    // The URL form needs no mount, so it is returned even when attaching would fail.
    if (useUrl) return "bd://JAR:" + this.jarName + "/" + path; 
    if (!isMounted()) mount(); 
    if (isMounted() && this.mountPath != null)
      return this.mountPath + "/" + path; 
    return null;
  }
  
  /**
   * Security and not-loaded failures on detach are ignored. The domain is dropped either way, so
   * isMounted turns false and the next lookup remounts.
   */
  void release() {
    if (this.domain != null) {
      try {
        this.domain.detach();
      } catch (AccessControlException e) {
      
      } catch (NotLoadedException e) {}
      this.domain = null;
    } 
  }
}
