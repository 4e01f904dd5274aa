/*
 * Maps a track name to a fixed index from 0 to 15 by testing it against each known name in turn,
 * so the last match wins. A name that matches none returns whatever the previous call stored, or
 * -1 if nothing has matched yet, because the result lives in a static field.
 */
package com.evvolin.tracks;

public class TrackIndex {

  /**
   * Shared by all callers and kept between calls.
   */
  private static int lastIndex = -1;
  
  public static int lookupIndex(String trackName) {
    
      if (trackName.equals("Orch6")) {
          lastIndex =  0;
      }
      if (trackName.equals("Toccata6")) {
          lastIndex =  1;
      }
      if (trackName.equals("Reeds6")) {
          lastIndex =  2;
      }
      if (trackName.equals("Rflutes6")) {
          lastIndex =  3;
      }
      if (trackName.equals("Reeds6Flipped")) {
          lastIndex =  4;
      }
      if (trackName.equals("")) {
          lastIndex =  5;
      }
      if (trackName.equals("Spider")) {
          lastIndex =  6;
      }
      if (trackName.equals("Chair7")) {
          lastIndex =  7;
      }
      if (trackName.equals("Rite6_Purple")) {
          lastIndex =  8;
      }
      if (trackName.equals("Rite6_Green")) {
          lastIndex =  9;
      }
      if (trackName.equals("Rite6_Brown")) {
          lastIndex =  10;
      }
      if (trackName.equals("Pastoral6")) {
          lastIndex =  11;
      }
      if (trackName.equals("Colm6")) {
          lastIndex =  12;
      }
      if (trackName.equals("")) {
          lastIndex =  13;
      }
      if (trackName.equals("AveMarie_01")) {
          lastIndex =  14;
      }
      if (trackName.equals("AveMarie_02")) {
          lastIndex =  15;
      }
      
    return lastIndex;
  }
  
}
