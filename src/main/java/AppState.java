/**
 * Settings chosen in the settings forms, kept by RecordStorage, and the
 * blink state of the metronome thread.
 */
public final class AppState {
  /**
   * 0 phone tone, 1 midi, 2 wave.
   */
  public static int soundMode = 0;
  /**
   * -1 is "phone chromatic"; 0..3 select the 440..443 Hz mp3.
   */
  public static int tuning = -1;
  public static byte tunerDuration = 2;
  
  public static boolean graphicView = false;
  public static boolean soundOn = true;
  public static boolean blinkEnabled = false;
  public static boolean noiseOn = false;
  public static boolean blinkState = false;
}
