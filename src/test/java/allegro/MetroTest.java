/*
 * Tests the allegro.Allegro metronome on the Siemens profile. It covers the clicks logged in the
 * emulator output, the flash and pendulum views, tempo limits 30 to 240, bars 2 to 16, and the
 * settings list with the backlight. The Beat is fetched once. Before each test it is reset to 120
 * BPM, four bars, no pendulum and no blink, and the metronome is reopened.
 */
package allegro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MetroTest {
  private static Beat beat;

  @BeforeClass
  public static void start() throws Exception {
    Phone.start("allegro.Allegro", "--device", Phone.SIEMENS);
    Phone.press(Phone.S_FIRE);
    beat = ((MetroCanvas) Phone.screen()).beat;
  }

  @Before
  public void openMetronome() throws Exception {
    beat.bpm = 120;
    beat.bar = 4;
    beat.metrograf = false;
    beat.blinkOn = false;
    Phone.press(Phone.S_RED, Phone.S_FIRE);
  }

  @Test
  public void fireClicksHighOnTheFirstBeatOfEachBar() throws Exception {
    // 240 BPM with two LEFTs leaves two bars. The output length is noted first so that only tones
    // after FIRE are searched.
    Phone.press('2', '4', '0', Phone.S_LEFT, Phone.S_LEFT);
    int mark = Phone.output().length();
    Phone.press(Phone.S_FIRE);
    assertTrue(Phone.await(() -> Phone.output().substring(mark).contains(
        "Sound.playTone 480 Hz 50 ms\nSound.playTone 400 Hz 50 ms\nSound.playTone 480 Hz 50 ms\n"), 3000));
    assertTrue(beat.current >= 1 && beat.current <= 2);
    Phone.press(Phone.S_FIRE);
    assertTrue(beat.pause);
  }

  @Test
  public void flashViewBlinksAndPoundTogglesThePendulumView() throws Exception {
    beat.blinkOn = true;
    Phone.press(Phone.S_FIRE);
    assertTrue(Phone.await(() -> beat.blink, 3000));
    // While blink is on, the labels show "stop" and the pixel at 0,60 is black.
    assertTrue(Phone.paint().contains("stop\nBPM:120\nBars:4\nallegro\n"));
    assertEquals(0x000000, Phone.pixel(0, 60));
    // '#' turns the pendulum view on, and the settings list's first entry is selected to match.
    Phone.press('#');
    assertTrue(beat.metrograf);
    assertTrue(((Allegro) org.microemu.MIDletBridge.getCurrentMIDlet()).settingList.isSelected(0));
    assertTrue(Phone.await(() -> beat.phase == 0, 3000));
    assertTrue(Phone.await(() -> beat.phase == 18, 3000));
    Phone.paint();
    Phone.press(Phone.S_FIRE, '#');
    assertFalse(beat.metrograf);
  }

  @Test
  public void digitsAndArrowsSetTheTempoWithin30And240() throws Exception {
    // 29 is painted as "29?" and not applied. Adding 5 makes 295, which stops at 240. Then 95
    // applies as typed.
    Phone.press('2', '9');
    assertEquals(120, beat.bpm);
    assertTrue(Phone.paint().contains("BPM:29?"));
    Phone.press('5');
    assertEquals(240, beat.bpm);
    Phone.press('9', '5');
    assertEquals(95, beat.bpm);
    beat.bpm = 240;
    Phone.press(Phone.S_UP);
    assertEquals(240, beat.bpm);
    beat.bpm = 120;
    // A hold takes 120 to 115, a press takes it to 114, and a hold from 114 gives 115. From 235 a
    // hold stops at 240, and from 35 a hold and a press stop at 30.
    Phone.hold(Phone.S_DOWN);
    assertEquals(115, beat.bpm);
    Phone.press(Phone.S_DOWN);
    assertEquals(114, beat.bpm);
    Phone.hold(Phone.S_UP);
    assertEquals(115, beat.bpm);
    beat.bpm = 235;
    Phone.hold(Phone.S_UP);
    assertEquals(240, beat.bpm);
    beat.bpm = 35;
    Phone.hold(Phone.S_DOWN);
    Phone.press(Phone.S_DOWN);
    assertEquals(30, beat.bpm);
  }

  @Test
  public void leftAndRightSetTwoToSixteenBars() throws Exception {
    // Fourteen RIGHTs from four bars stop at 16, and sixteen LEFTs stop at 2.
    for (int i = 0; i < 14; i++) {
      Phone.press(Phone.S_RIGHT);
    }
    assertEquals(16, beat.bar);
    for (int i = 0; i < 16; i++) {
      Phone.press(Phone.S_LEFT);
    }
    assertEquals(2, beat.bar);
  }

  @Test
  public void settingsApplyAndTheLightFollows() throws Exception {
    int mark = Phone.output().length();
    Phone.command("settings");
    List list = (List) Phone.screen();
    // Entry 1 turns sound off and entry 3 turns the light on. The output logs the light turning on
    // and then off when leaving for the main menu.
    list.setSelectedIndex(1, true);
    list.setSelectedIndex(3, true);
    Phone.command("ok");
    assertTrue(Phone.screen() instanceof MetroCanvas);
    assertTrue(!beat.soundOn && beat.lightOn && !beat.metrograf && !beat.blinkOn);
    Phone.command("main menu");
    assertTrue(Phone.screen() instanceof IntroCanvas);
    assertTrue(Phone.output().substring(mark).contains("Light on\nLight off\n"));
    // Unchecks both entries and confirms again, which gives sound on and light off for later
    // tests.
    list.setSelectedIndex(1, false);
    list.setSelectedIndex(3, false);
    Phone.press(Phone.S_FIRE);
    Phone.command("settings");
    Phone.command("ok");
    assertTrue(beat.soundOn && !beat.lightOn);
  }
}
