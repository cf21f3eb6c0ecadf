/**
 * Output of state from the playback code in the metronome thread.
 */
public final class PlaybackState {
  // metronome/sequencing thread
  public static int tempo = 120;
  /**
   * This is replaced by 50 once the metronome screen is shown.
   */
  public static int sleepDelay = 1000;
  
  public static byte beatsPerBar = 4;
  public static byte currentBeat = 0;
  /**
   * 9 is the rest position of the 0..18 swing.
   */
  public static byte subTick = 9;
  public static String beatName = null;
  
  public static boolean paused = true;
}
