package com.selririx.bluray.bdjive.image;

import java.net.URL;

/**
 * A cached sound resource entry.
 */
abstract class SoundEntry extends BaseEntry {

  private String fileName; // path of the sound file

  private boolean jmfPlayer;

  /**
   * Create a new sound entry.
   * 
   * @param name
   *            entry name
   * @param fileName
   *            path of the sound file
   * @param jmfPlayer
   *            whether a JMF player is used
   */
  SoundEntry(String name, String fileName, boolean jmfPlayer) {
    super(name);
    this.fileName = fileName;
    this.jmfPlayer = jmfPlayer;
    // A new sound starts at priority 1 and depth 0, the priority font entries return to when reset
    // or discarded.
    priority = 1;
    depth = 0;
  }

  abstract void play(URL soundIndex, boolean isInteractive);

  abstract void play(String soundId, boolean isInteractive);

  abstract void setPlaying(boolean bitmap);

  abstract Object getPlayer();

  String getFileName() {
    return fileName;
  }

  boolean isJmfPlayer() {
    return jmfPlayer;
  }

  /**
   * Returns a string representation of this entry object.
   * <p>
   * 
   * @return a string representation of this entry object
   */
  public String toString() {
    // The reported "state" is the priority field.
    return new StringBuffer("SoundEntry[file:")
      .append(fileName).append(", bJmfPlayer:")
      .append(jmfPlayer).append(", state:")
      .append(priority).append("]").toString();
  }

}
