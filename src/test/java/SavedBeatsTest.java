/*
 * Saves, overwrites, loads and deletes named beats in the AllegroMIDP2 metronome, and checks the
 * alert shown when none are saved. Each test opens the metronome from the menu. The entries helper
 * reads the names of the List screen shown. Both tests use the same record store, so the first
 * deletes every beat it saved and leaves the store empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SavedBeatsTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start("AllegroMIDP2");
  }

  @Before
  public void openMetronome() throws Exception {
    Phone.press('*', Phone.LEFT, Phone.LEFT, Phone.RIGHT, Phone.FIRE);
  }

  /**
   * Sorting the names keeps the comparison free of the order in which the list shows them.
   */
  private static String entries() throws Exception {
    List list = (List) Phone.screen();
    String[] names = new String[list.size()];
    for (int i = 0; i < names.length; i++) {
      names[i] = list.getString(i);
    }
    Arrays.sort(names);
    return Arrays.toString(names);
  }

  @Test
  public void saveOverwriteLoadAndDelete() throws Exception {
    // 100 BPM with LEFT gives three beats, and the save box title shows them as "save 100/3:".
    Phone.press('1', '0', '0', Phone.LEFT);
    Phone.command("save beat");
    assertEquals("save 100/3:", Phone.screen().getTitle());
    Phone.command("back");
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
    Phone.saveBeat("rock");
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
    // Sets 90 BPM and four beats again, so saving "rock" a second time brings the overwrite form.
    Phone.press('9', '0', Phone.RIGHT);
    Phone.saveBeat("jazz");
    Phone.saveBeat("rock");
    assertTrue(Phone.screen() instanceof Form);
    // "no" returns to the name box with the name kept, then "save" and "yes" write over the old
    // rock.
    Phone.command("no");
    assertEquals("rock", ((TextBox) Phone.screen()).getString());
    Phone.command("save");
    Phone.command("yes");
    assertTrue(Phone.screen() instanceof MetronomeCanvas);

    Phone.press('6', '0');
    Phone.command("load beat");
    assertEquals("[jazz, rock]", entries());
    Phone.select("rock");
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
    // The loaded rock holds the overwritten 90/4, not the first 100/3, and its name is painted in
    // brackets.
    assertEquals(90, PlaybackState.tempo);
    assertEquals(4, PlaybackState.beatsPerBar);
    assertTrue(Phone.paint().startsWith("BPM:90\nBars:4\nmoderato\n[rock]"));

    Phone.command("load beat");
    // The first delete removes the highlighted entry and leaves one, and the second leaves an
    // empty list.
    Phone.command("delete");
    assertEquals(1, ((List) Phone.screen()).size());
    Phone.command("delete");
    assertEquals("[]", entries());
    Phone.command("back");
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
  }

  @Test
  public void loadWithNoneSavedShowsTheAlert() throws Exception {
    Phone.command("load beat");
    assertEquals("there are no saved beats", ((Alert) Phone.screen()).getString());
    Phone.command("OK");
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
  }
}
