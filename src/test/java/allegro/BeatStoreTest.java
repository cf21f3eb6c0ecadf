/*
 * Tests beat storage in allegro.Allegro on the Siemens device profile. It covers saving named
 * beats with their sound, light and blink flags, the overwrite prompt, loading, deleting, and the
 * alerts for a full or empty store. The metronome is opened once and its Beat kept, and tests set
 * and read the Beat's fields directly. Before each test the red key and FIRE reopen the metronome.
 * The full-store test swaps the record store manager of the "allegro" store and puts the bridge's
 * manager back in finally.
 */
package allegro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class BeatStoreTest {
  private static Beat beat;

  @BeforeClass
  public static void start() throws Exception {
    Phone.start("allegro.Allegro", "--device", Phone.SIEMENS);
    Phone.press(Phone.S_FIRE);
    beat = ((MetroCanvas) Phone.screen()).beat;
  }

  @Before
  public void openMetronome() throws Exception {
    Phone.press(Phone.S_RED, Phone.S_FIRE);
  }

  @Test
  public void saveOverwriteLoadAndDelete() throws Exception {
    // 100 BPM with one LEFT makes three bars, saved with sound off and light on.
    Phone.press('1', '0', '0', Phone.S_LEFT);
    beat.soundOn = false;
    beat.lightOn = true;
    Phone.saveBeat("waltz");
    assertTrue(Phone.screen() instanceof MetroCanvas);
    Phone.press('9', '0', Phone.S_RIGHT);
    beat.soundOn = true;
    beat.lightOn = false;
    beat.blinkOn = true;
    Phone.saveBeat("swing");
    // Saving "waltz" again brings the overwrite form. "no" returns to the name box with the name
    // kept, and "cancel" leaves without writing, so the stored waltz stays 100/3.
    Phone.saveBeat("waltz");
    assertTrue(Phone.screen() instanceof Form);
    Phone.command("no");
    assertEquals("waltz", ((TextBox) Phone.screen()).getString());
    Phone.command("cancel");
    assertTrue(Phone.screen() instanceof MetroCanvas);

    Phone.command("load beat");
    assertEquals(2, ((List) Phone.screen()).size());
    Phone.select("waltz");
    assertTrue(Phone.screen() instanceof MetroCanvas);
    // The loaded beat has the flags of the first save: sound off, blink off, light on.
    assertEquals("waltz 100/3 false false true",
        beat.name + " " + beat.bpm + "/" + beat.bar + " " + beat.soundOn + " " + beat.blinkOn + " " + beat.lightOn);
    assertTrue(Phone.paint().contains("BPM:100\nBars:3\nmoderato\n[waltz]"));

    // This time "yes" writes 90 BPM and four bars over waltz.
    Phone.press('9', '0', Phone.S_RIGHT);
    Phone.saveBeat("waltz");
    Phone.command("yes");
    assertTrue(Phone.screen() instanceof MetroCanvas);
    Phone.command("load beat");
    // Highlights swing and deletes it. The waltz that remains loads as 90, so the overwrite was
    // kept.
    assertEquals(2, Phone.highlight("swing").size());
    Phone.command("delete");
    assertEquals(1, ((List) Phone.screen()).size());
    Phone.select("waltz");
    assertEquals(90, beat.bpm);
    Phone.command("load beat");
    Phone.command("delete");
    assertEquals(0, ((List) Phone.screen()).size());
    // With nothing left in the list, no "load" command is offered, so Phone.command fails.
    assertThrows(AssertionError.class, () -> Phone.command("load"));
    Phone.command("cancel");
    assertTrue(Phone.screen() instanceof MetroCanvas);
  }

  @Test
  public void aSaveThatTheFullStoreRefusesShowsTheAlert() throws Exception {
    RecordStore store = RecordStore.openRecordStore("allegro", true);
    // A manager that reports no free space makes the store refuse the save, which brings the
    // alert.
    Phone.set(store, "recordStoreManager", new MemoryRecordStoreManager() {
      public int getSizeAvailable(RecordStoreImpl full) {
        return 0;
      }
    });
    try {
      Phone.saveBeat("full");
      assertEquals("the beat could not be saved", ((Alert) Phone.screen()).getString());
      Phone.command("OK");
      assertTrue(Phone.screen() instanceof MetroCanvas);
    } finally {
      Phone.set(store, "recordStoreManager", MIDletBridge.getRecordStoreManager());
    }
  }

  @Test
  public void loadWithNoneSavedShowsTheAlert() throws Exception {
    Phone.command("load beat");
    assertEquals("there are no saved beats", ((Alert) Phone.screen()).getString());
    Phone.command("OK");
    assertTrue(Phone.screen() instanceof MetroCanvas);
  }
}
