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

  private static void tap(int times, long interval) throws Exception {
    for (int i = 0; i < times; i++) {
      if (i > 0) {
        Thread.sleep(interval);
      }
      Phone.press('5');
    }
  }

  @Test
  public void tapsGiveTheTempoAndRightSoftUsesItInTheMetronome() throws Exception {
    tap(4, 500);
    String text = Phone.paint();
    assertTrue(text, text.matches("(?s)BPM:1(19|20)\\nreset\\nuse\\n"));
    Phone.press(Phone.S_RIGHT_SOFT);
    MetroCanvas metro = (MetroCanvas) Phone.screen();
    assertTrue(metro.beat.bpm >= 115 && metro.beat.bpm <= 120);
    assertEquals(metro.beat.bpm, metro.show);
  }

  @Test
  public void fastTapsStopAt240AndLeftSoftResets() throws Exception {
    tap(3, 100);
    assertTrue(Phone.paint().startsWith("BPM:240\n"));
    Phone.press(Phone.S_LEFT_SOFT);
    assertTrue(Phone.paint().endsWith("back\n"));
    Phone.press(Phone.S_RIGHT_SOFT);
    assertTrue(Phone.screen() instanceof IntroCanvas);
  }

  @Test
  public void redKeyGoesBackAndClearsTheTaps() throws Exception {
    tap(2, 300);
    Phone.press(Phone.S_RED);
    assertTrue(Phone.screen() instanceof IntroCanvas);
    Phone.press(Phone.S_FIRE);
    assertTrue(Phone.paint().startsWith("press a\n  key\n"));
  }
}
