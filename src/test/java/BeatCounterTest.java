/*
 * Drives the beat counter screen of the AllegroMIDP2 midlet with simulated keys and commands. It
 * checks the tempo the counter computes from taps and how "use" or '*' hands that tempo to the
 * metronome. The midlet is started once for the class. Each test then resets PlaybackState.tempo
 * and reopens the counter from the menu. The assertions read the painted text and the static
 * PlaybackState and MenuCanvas fields, which the screens share.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BeatCounterTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start("AllegroMIDP2");
  }

  @Before
  public void openBeatCounter() throws Exception {
    // Starting at 100 lets the reset test show that leaving without using the taps keeps the old
    // tempo.
    PlaybackState.tempo = 100;
    // '*' leads back to the menu from whatever screen the last test left, and the two LEFTs select
    // the beat counter entry.
    Phone.press('*', Phone.LEFT, Phone.LEFT, Phone.FIRE);
    assertTrue(Phone.screen() instanceof BeatCounterCanvas);
  }

  @Test
  public void tapsGiveTheAverageTempoAndUseHandsItToTheMetronome() throws Exception {
    // One tap, then leaving and reopening: a tap kept from before would pull the later average
    // away from the expected range.
    Phone.press('5');
    Phone.command("back [*]");
    Phone.press(Phone.FIRE);
    Phone.tap('5', 4, 500);
    String text = Phone.paint();
    // The painted text starts with "BPM:", so the number runs from index 4 to the first newline.
    int bpm = Integer.parseInt(text.substring(4, text.indexOf('\n')));
    // Taps 500 ms apart give 60000 / 500 = 120 BPM, and the lower bound leaves room for timing
    // delays.
    assertTrue(text, bpm >= 110 && bpm <= 120);
    Phone.command("use [*]");
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
    assertEquals(bpm, PlaybackState.tempo);
    // Entry 1 is the metronome, the middle of beat counter, metronome and tuner.
    assertEquals(1, MenuCanvas.selectedItem);
  }

  @Test
  public void fastTapsStopAt200AndStarUsesThem() throws Exception {
    // Taps 100 ms apart would mean 600 BPM, so the counter shows its cap of 200.
    Phone.tap('5', 3, 100);
    assertTrue(Phone.paint().startsWith("BPM:200"));
    Phone.press('*');
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
    assertEquals(200, PlaybackState.tempo);
  }

  @Test
  public void resetClearsTheTapsAndStarThenGoesBack() throws Exception {
    Phone.tap('5', 2, 300);
    Phone.command("reset [#]");
    assertTrue(Phone.paint().startsWith("press a key"));
    Phone.tap('5', 2, 300);
    Phone.press('#');
    assertTrue(Phone.paint().startsWith("press a key"));
    Phone.command("back [*]");
    assertTrue(Phone.screen() instanceof MenuCanvas);
    // Reopens the counter and leaves it with '*' without tapping, so the tempo must still be the
    // 100 set before the test.
    Phone.press(Phone.LEFT, Phone.FIRE, '*');
    assertTrue(Phone.screen() instanceof MenuCanvas);
    assertEquals(100, PlaybackState.tempo);
  }
}
