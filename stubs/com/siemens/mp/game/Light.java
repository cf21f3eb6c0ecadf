/*
 * Stand-in for the Siemens phone API's display light (com.siemens.mp.game),
 * a device's own API that no package serves. It prints each call on standard
 * output, so a run shows what the phone would have done.
 */
package com.siemens.mp.game;

public class Light {
  public static void setLightOn() {
    System.out.println("Light on");
  }

  public static void setLightOff() {
    System.out.println("Light off");
  }
}
