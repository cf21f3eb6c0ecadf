/*
 * Stand-in for the MMAPI (JSR-135) TempoControl, which MicroEmulator's jar
 * lacks. Only the members SoundPlayer calls; the emulator's players return no
 * such control, so a real device supplies the implementation.
 */
package javax.microedition.media.control;

public interface TempoControl {
  /** The current tempo in milli-beats per minute. */
  int getTempo();

  /** Sets the tempo in milli-beats per minute and returns the tempo actually set. */
  int setTempo(int millitempo);
}
