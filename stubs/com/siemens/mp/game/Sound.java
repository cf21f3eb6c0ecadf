/*
 * Stand-in for the Siemens phone API's tone generator (com.siemens.mp.game),
 * a device's own API that no package serves. It prints each call with its
 * arguments on standard output, so a run shows what the phone would have played.
 */
package com.siemens.mp.game;

public class Sound {
  public Sound() {
  }

  /** Plays a tone of the given frequency; a negative duration plays until the next tone. */
  public static void playTone(int frequency, int milliseconds) {
    System.out.println("Sound.playTone " + frequency + " Hz " + milliseconds + " ms");
  }
}
