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
    PlaybackState.tempo = 100;
    Phone.press('*', Phone.LEFT, Phone.LEFT, Phone.FIRE);
    assertTrue(Phone.screen() instanceof BeatCounterCanvas);
  }

  private static void tap(int times, long interval) throws Exception {
    for (int i = 0; i < times; i++) {
      if (i > 0) {
        Thread.sleep(interval);
      }
      Phone.press('5');
    }
  }

  @Test
  public void tapsGiveTheAverageTempoAndUseHandsItToTheMetronome() throws Exception {
    tap(1, 0);
    Phone.command("back [*]");
    Phone.press(Phone.FIRE);
    tap(4, 500);
    String text = Phone.paint();
    assertTrue(text, text.matches("(?s)BPM:1(19|20)\\n.*"));
    Phone.command("use [*]");
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
    assertTrue(PlaybackState.tempo >= 115 && PlaybackState.tempo <= 120);
    assertEquals(1, MenuCanvas.selectedItem);
  }

  @Test
  public void fastTapsStopAt200AndStarUsesThem() throws Exception {
    tap(3, 100);
    assertTrue(Phone.paint().startsWith("BPM:200"));
    Phone.press('*');
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
    assertEquals(200, PlaybackState.tempo);
  }

  @Test
  public void resetClearsTheTapsAndStarThenGoesBack() throws Exception {
    tap(2, 300);
    Phone.command("reset [#]");
    assertTrue(Phone.paint().startsWith("press a key"));
    tap(2, 300);
    Phone.press('#');
    assertTrue(Phone.paint().startsWith("press a key"));
    Phone.command("back [*]");
    assertTrue(Phone.screen() instanceof MenuCanvas);
    Phone.press(Phone.LEFT, Phone.FIRE, '*');
    assertTrue(Phone.screen() instanceof MenuCanvas);
    assertEquals(100, PlaybackState.tempo);
  }
}
