/*
 * Checks the allegro.Allegro intro screen on the Siemens profile: moving the selection, opening
 * each screen, returning from them, and the about form. The midlet is started once, and the first
 * test begins with metronome selected.
 */
package allegro;

import static org.junit.Assert.assertTrue;

import harness.Phone;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

public class IntroTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start("allegro.Allegro", "--device", Phone.SIEMENS);
  }

  @Test
  public void introSelectsAndOpensEachScreenAndTheSoftKeysLeaveThem() throws Exception {
    assertTrue(Phone.screen() instanceof IntroCanvas);
    assertTrue(Phone.paint().contains("metronome"));
    Phone.press(Phone.S_LEFT, Phone.S_LEFT);
    assertTrue(Phone.paint().contains("beat counter"));
    // UP opens the selected entry just as FIRE does.
    Phone.press(Phone.S_UP);
    assertTrue(Phone.screen() instanceof CountCanvas);
    Phone.press(Phone.S_RED, Phone.S_RIGHT);
    assertTrue(Phone.paint().contains("metronome"));
    Phone.press(Phone.S_FIRE);
    assertTrue(Phone.screen() instanceof MetroCanvas);
    // "main menu" returns to the intro with metronome still selected, so two RIGHTs reach the
    // tuner.
    Phone.command("main menu");
    Phone.press(Phone.S_RIGHT, Phone.S_RIGHT);
    assertTrue(Phone.paint().contains("tuner"));
    Phone.press(Phone.S_FIRE);
    assertTrue(Phone.screen() instanceof TunerCanvas);
    // On the tuner, the right soft key goes back to the intro.
    Phone.press(Phone.S_RIGHT_SOFT);
    assertTrue(Phone.screen() instanceof IntroCanvas);
  }

  @Test
  public void aboutShowsTheFormAndOkReturns() throws Exception {
    Phone.command("about");
    assertTrue(Phone.screen() instanceof Form);
    Phone.command("ok");
    assertTrue(Phone.screen() instanceof IntroCanvas);
  }
}
