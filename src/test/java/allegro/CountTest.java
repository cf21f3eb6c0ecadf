/*
 * Tests the allegro.Allegro beat counter on the Siemens profile. It covers the tempo from taps,
 * the 240 BPM cap, and the soft and red keys that use, reset or leave the count. Each test uses
 * the red key to return to the intro screen, then opens the counter with two LEFTs and FIRE.
 */
package allegro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CountTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start("allegro.Allegro", "--device", Phone.SIEMENS);
  }

  @Before
  public void openCounter() throws Exception {
    Phone.press(Phone.S_RED, Phone.S_LEFT, Phone.S_LEFT, Phone.S_FIRE);
    assertTrue(Phone.screen() instanceof CountCanvas);
  }

  @Test
  public void tapsGiveTheTempoAndRightSoftUsesItInTheMetronome() throws Exception {
    Phone.tap('5', 4, 500);
    String text = Phone.paint();
    // The painted text ends with the soft key labels "reset" and "use".
    assertTrue(text, text.startsWith("BPM:") && text.endsWith("\nreset\nuse\n"));
    int bpm = Integer.parseInt(text.substring(4, text.indexOf('\n')));
    // Taps 500 ms apart give 60000 / 500 = 120 BPM, and the range allows for timing delays.
    assertTrue(text, bpm >= 110 && bpm <= 120);
    Phone.press(Phone.S_RIGHT_SOFT);
    MetroCanvas metro = (MetroCanvas) Phone.screen();
    assertEquals(bpm, metro.beat.bpm);
    // Both the Beat's bpm and the canvas's show field take the tapped tempo.
    assertEquals(bpm, metro.show);
  }

  @Test
  public void fastTapsStopAt240AndLeftSoftResets() throws Exception {
    Phone.tap('5', 3, 100);
    // Taps 100 ms apart would mean 600 BPM, so the display stops at 240.
    assertTrue(Phone.paint().startsWith("BPM:240\n"));
    Phone.press(Phone.S_LEFT_SOFT);
    // After the reset the right label reads "back", and that key then returns to the intro screen.
    assertTrue(Phone.paint().endsWith("back\n"));
    Phone.press(Phone.S_RIGHT_SOFT);
    assertTrue(Phone.screen() instanceof IntroCanvas);
  }

  @Test
  public void redKeyGoesBackAndClearsTheTaps() throws Exception {
    Phone.tap('5', 2, 300);
    Phone.press(Phone.S_RED);
    assertTrue(Phone.screen() instanceof IntroCanvas);
    Phone.press(Phone.S_FIRE);
    // The prompt on reopening shows that the red key also cleared the taps.
    assertTrue(Phone.paint().startsWith("press a\n  key\n"));
  }
}
