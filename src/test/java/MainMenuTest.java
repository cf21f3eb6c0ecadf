/*
 * Checks the AllegroMIDP2 menu canvas: arrow movement over its three entries, opening them, the
 * about and mobile info screens, and pauseApp. The midlet is started once for the class. Before
 * each test, returnToMain is called on the current midlet so every test begins at the menu. The
 * pause test also checks that a pause stops playback and clears beat counter taps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start("AllegroMIDP2");
  }

  @Before
  public void backToMenu() throws Exception {
    ((AllegroMIDP2) MIDletBridge.getCurrentMIDlet()).returnToMain();
  }

  @Test
  public void arrowsMoveWithinTheThreeEntriesAndUpOrFireOpensOne() throws Exception {
    assertTrue(Phone.screen() instanceof MenuCanvas);
    // Two LEFTs reach the beat counter entry, and UP opens the selected entry the same way FIRE
    // does.
    Phone.press(Phone.LEFT, Phone.LEFT);
    assertTrue(Phone.paint().contains("beat counter"));
    Phone.press(Phone.UP);
    assertTrue(Phone.screen() instanceof BeatCounterCanvas);
    Phone.press('*');
    // Three RIGHTs from the beat counter end on tuner, so the selection stays on the last entry
    // instead of wrapping.
    Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
    assertTrue(Phone.paint().contains("tuner"));
    Phone.press(Phone.FIRE);
    assertTrue(Phone.screen() instanceof TunerCanvas);
    Phone.press('*');
    Phone.press(Phone.LEFT);
    assertTrue(Phone.paint().contains("metronome"));
    Phone.press(Phone.FIRE);
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
  }

  @Test
  public void aboutShowsTheFormAndOkReturns() throws Exception {
    Phone.command("about");
    Form about = (Form) Phone.screen();
    assertTrue(((StringItem) about.get(0)).getText().startsWith("allegro for midp2"));
    Phone.command("ok");
    assertTrue(Phone.screen() instanceof MenuCanvas);
  }

  @Test
  public void mobileInfoPaintsTheDeviceFacts() throws Exception {
    Phone.command("mobile info");
    String text = Phone.paint();
    // The emulated screen is 176 by 176 pixels.
    assertTrue(text, text.contains("res: 176 x 176"));
    assertTrue(text, text.contains("double buffered: "));
    assertTrue(text, text.contains("locale: "));
    assertTrue(text, text.contains("profiles: "));
    assertTrue(text, text.contains("vibration: "));
    // The emulated device offers no MIDI tempo control.
    assertTrue(text, text.contains("miditempo control: NO!"));
    Phone.command("ok");
    assertTrue(Phone.screen() instanceof MenuCanvas);
  }

  @Test
  public void pauseStopsPlaybackClearsTapsAndShowsTheMenu() throws Exception {
    // Selects and opens the metronome, then FIRE starts it, so paused must be false before
    // pauseApp.
    Phone.press(Phone.LEFT, Phone.LEFT, Phone.RIGHT, Phone.FIRE, Phone.FIRE);
    assertFalse(PlaybackState.paused);
    // Calls pauseApp through the emulator bridge in the same way the platform pauses a midlet.
    MIDletBridge.getMIDletAccess().pauseApp();
    assertTrue(PlaybackState.paused);
    assertTrue(Phone.screen() instanceof MenuCanvas);

    // Opens the beat counter and taps twice 300 ms apart so that a BPM value is shown before the
    // pause.
    Phone.press(Phone.LEFT, Phone.FIRE, '5');
    Thread.sleep(300);
    Phone.press('5');
    assertTrue(Phone.paint().contains("BPM:"));
    MIDletBridge.getMIDletAccess().pauseApp();
    assertTrue(Phone.screen() instanceof MenuCanvas);
    Phone.press(Phone.FIRE);
    // The prompt shows again on reopening, so the pause also cleared the taps.
    assertTrue(Phone.paint().contains("press a key"));
  }
}
