/*
 * Tests the allegro.Allegro tuner on the Siemens profile through the tones logged in the emulator
 * output. It checks note and octave stepping, FIRE holding a tone, the highest and lowest notes,
 * and the keys that leave. The tuner is opened once and its note carries from one test to the
 * next, so the tests run in name order.
 */
package allegro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TunerTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start("allegro.Allegro", "--device", Phone.SIEMENS);
    Phone.press(Phone.S_RIGHT, Phone.S_FIRE);
  }

  /** Presses the keys, each as often as given, and returns the last tone played. */
  private static String tone(int times, int... keys) throws Exception {
    for (int i = 0; i < times; i++) {
      Phone.press(keys);
    }
    String out = Phone.output();
    // The 15 skips the length of "Sound.playTone ", leaving the frequency and duration of the last
    // tone.
    int last = out.lastIndexOf("Sound.playTone ") + 15;
    return out.substring(last, out.indexOf('\n', last));
  }

  @Test
  public void arrowsChangeTheNoteWithOctaveWrapAndFireHoldsTheTone() throws Exception {
    assertTrue(Phone.paint().startsWith("a\ng#\na#\nstart\nback\n"));
    // A step plays a 1 ms tone. After FIRE, tones are logged as -1 ms until FIRE is pressed again.
    assertEquals("466 Hz 1 ms", tone(1, Phone.S_RIGHT));
    assertEquals("440 Hz -1 ms", tone(1, Phone.S_LEFT, Phone.S_FIRE));
    assertTrue(Phone.paint().contains("stop\n"));
    // UP doubles 440 Hz to 880 Hz, and two DOWNs halve it twice to 220 Hz.
    assertEquals("880 Hz -1 ms", tone(1, Phone.S_UP));
    assertEquals("220 Hz -1 ms", tone(2, Phone.S_DOWN));
    assertEquals("220 Hz -1 ms", tone(1, '0'));
    assertEquals("220 Hz 1 ms", tone(1, Phone.S_FIRE));
    // Three RIGHTs from a wrap into the next octave's c at 261 Hz, then c# is 277 Hz.
    assertEquals("261 Hz 1 ms", tone(3, Phone.S_RIGHT));
    assertEquals("277 Hz 1 ms", tone(1, Phone.S_RIGHT));
    assertEquals("261 Hz 1 ms", tone(1, Phone.S_LEFT));
  }

  @Test
  public void octavesStopAtTheTopAndBottomAndTheSoftKeysGoBack() throws Exception {
    // From c at 261 Hz, three UPs and thirteen RIGHTs stop at 1046 Hz. Four DOWNs and thirteen
    // LEFTs stop at 69 Hz.
    tone(3, Phone.S_UP);
    assertEquals("1046 Hz 1 ms", tone(13, Phone.S_RIGHT));
    tone(4, Phone.S_DOWN);
    assertEquals("69 Hz 1 ms", tone(13, Phone.S_LEFT));
    Phone.press(Phone.S_RIGHT_SOFT);
    assertTrue(Phone.screen() instanceof IntroCanvas);
    // FIRE reopens the tuner, and the red key also returns to the intro.
    Phone.press(Phone.S_FIRE, Phone.S_RED);
    assertTrue(Phone.screen() instanceof IntroCanvas);
  }
}
