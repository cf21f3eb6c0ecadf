/*
 * Checks the metronome and tuner settings forms of AllegroMIDP2. It checks that their choices
 * reach AppState on "ok" and that RecordStorage writes them and loadSettings reads them back. It
 * also checks that one form's ok keeps the values owned by the other form. The statics and the
 * record store are shared across tests, so tests reset the settings they changed at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start("AllegroMIDP2");
  }

  /**
   * Goes to the menu and steps right from the beat counter. A menuEntry of 1 opens the metronome
   * and 2 the tuner, and then the settings form of that screen opens.
   */
  private static Form open(int menuEntry) throws Exception {
    Phone.press('*', Phone.LEFT, Phone.LEFT);
    for (int i = 0; i < menuEntry; i++) {
      Phone.press(Phone.RIGHT);
    }
    Phone.press(Phone.FIRE);
    Phone.command("settings");
    return (Form) Phone.screen();
  }

  @Test
  public void metronomeSettingsApplySaveAndReturn() throws Exception {
    Form form = open(1);
    ChoiceGroup options = (ChoiceGroup) form.get(0);
    assertEquals("mute sound", options.getString(1));
    // The four checkboxes map to graphic view, mute, blink and noise. In the second group, index 2
    // chooses sound mode 2.
    options.setSelectedIndex(0, true);
    options.setSelectedIndex(1, true);
    options.setSelectedIndex(2, true);
    options.setSelectedIndex(3, true);
    ((ChoiceGroup) form.get(1)).setSelectedIndex(2, true);
    Phone.command("ok");
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
    assertTrue(AppState.graphicView && !AppState.soundOn && AppState.blinkEnabled && AppState.noiseOn);
    assertEquals(2, AppState.soundMode);

    // The statics are cleared first, so the values seen after loadSettings can only come from the
    // record store.
    AppState.graphicView = false;
    AppState.soundOn = true;
    AppState.blinkEnabled = false;
    AppState.noiseOn = false;
    AppState.soundMode = 0;
    RecordStorage.loadSettings();
    assertTrue(AppState.graphicView && !AppState.soundOn && AppState.blinkEnabled && AppState.noiseOn);
    assertEquals(2, AppState.soundMode);
    form = open(1);
    assertTrue(((ChoiceGroup) form.get(0)).isSelected(1));
    options.setSelectedIndex(0, false);
    options.setSelectedIndex(1, false);
    Phone.command("ok");
  }

  @Test
  public void tunerSettingsApplySaveAndReturn() throws Exception {
    Form form = open(2);
    ((ChoiceGroup) form.get(0)).setSelectedIndex(3, true);
    ((Gauge) form.get(1)).setValue(4);
    Phone.command("ok");
    assertTrue(Phone.screen() instanceof TunerCanvas);
    assertEquals(2, AppState.tuning);
    assertEquals(4, AppState.tunerDuration);
    assertTrue(Phone.paint().startsWith("442 Hz"));

    AppState.tuning = -1;
    AppState.tunerDuration = 2;
    RecordStorage.loadSettings();
    assertEquals(2, AppState.tuning);
    assertEquals(4, AppState.tunerDuration);
    form = open(2);
    ((ChoiceGroup) form.get(0)).setSelectedIndex(0, true);
    Phone.command("ok");
    assertEquals(-1, AppState.tuning);
  }

  @Test
  public void settingsLoadedAtStartOutlastTheOtherFormsOk() throws Exception {
    // Saves the tuner and sound values directly and loads them. Then ok on the metronome form must
    // keep the tuner values, and ok on the tuner form must keep the sound mode.
    AppState.tuning = 1;
    AppState.tunerDuration = 5;
    AppState.soundMode = 1;
    RecordStorage.saveSettings();
    AppState.tuning = -1;
    AppState.soundMode = 0;
    RecordStorage.loadSettings();
    open(1);
    Phone.command("ok");
    assertEquals(1, AppState.tuning);
    assertEquals(5, AppState.tunerDuration);
    open(2);
    Phone.command("ok");
    assertEquals(1, AppState.soundMode);
    assertFalse(AppState.graphicView);
  }
}
