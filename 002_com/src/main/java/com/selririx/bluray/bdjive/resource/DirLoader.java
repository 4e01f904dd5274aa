/*
 * Resolves resource paths against a local directory, which the constructor builds once from a base
 * path and an optional subdirectory name. locate confirms that the file exists and is readable,
 * while resolvePath only concatenates.
 */
package com.selririx.bluray.bdjive.resource;

import java.io.File;

import com.selririx.bluray.bdjive.debug.Debug;

class DirLoader extends ResourceLoader {
  private static final boolean DEBUG = Debug.enableDebugPckgResource;
  
  private static Debug log;
  
  private static final Integer TYPE_ID;
  
  private String name;
  
  private String dirPath;
  
  static {
    log = (DEBUG ? new Debug("com.selririx.bluray.bdjive.resource.DirLoaderBase", DEBUG) : null);
    TYPE_ID = new Integer(1);
  }
  
  /**
   * path must be non-null. Each part gets a trailing slash, so path "/disc" with dirName "img"
   * yields "/disc/img/", and a null or empty dirName leaves "/disc/".
   */
  DirLoader(String dirName, String path) {
    this.name = null;
    this.dirPath = null;
    this.name = dirName;
    this.dirPath = path;
    if (!this.dirPath.endsWith("/"))
      this.dirPath += "/"; 
    if (dirName != null && dirName.length() > 0) {
      this.dirPath += dirName;
      if (!this.dirPath.endsWith("/"))
        this.dirPath += "/"; 
    } 
  }
  
  String getName() { return this.name; }
  
  Integer getType() { return TYPE_ID; }
  
  String getBasePath(boolean useUrl) { return this.dirPath; }
  
  /**
   * useUrl is ignored here, and any exception from the checks is logged and yields null.
   */
  String locate(String path, boolean useUrl) {
    String filePath = this.dirPath + path;
    File f = new File(filePath);
    try {
      if (f.exists() && f.canRead()) 
        return filePath; 
    } catch (Exception e) {
      if (DEBUG) log.printlnPrefixed("Exception: " + e.toString()); 
    } 
    return null;
  }
  
  String resolvePath(String path, boolean useUrl) { return this.dirPath + path; }
  
  void release() {}
}
