/*
 * Tests the AllegroMIDP2 tuner canvas. It covers note and octave changes with arrows, playing the
 * note with FIRE, '#' or "tune", mp3 playback for a frequency tuning, and the reference display.
 * The canvas is opened once and kept. Its fields and its player's fields are read or replaced with
 * Phone.field and Phone.set. Before each test the tuning is set to phone chromatic with duration
 * 0, and the tuner is reopened from the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TunerTest {
  private static TunerCanvas tuner;

  @BeforeClass
  public static void start() throws Exception {
    Phone.start("AllegroMIDP2");
    Phone.press(Phone.RIGHT, Phone.FIRE);
    tuner = (TunerCanvas) Phone.screen();
    // The tuner opens on note 9 in octave 5, which is painted as "a".
    assertEquals("9/5", note());
  }

  @Before
  public void openTunerWithPhoneTones() throws Exception {
    AppState.tuning = -1;
    // Duration 0 gives the 50 ms tone length checked later.
    AppState.tunerDuration = 0;
    Phone.press('*', Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
  }

  private static String note() throws Exception {
    return Phone.field(tuner, "noteIndex") + "/" + Phone.field(tuner, "octave");
  }

  @Test
  public void arrowsChangeTheNoteWithOctaveWrapWithinOctaves2To6() throws Exception {
    assertTrue(Phone.paint().startsWith("a\n"));
    // Notes run from 1 to 12. Stepping right past 12 wraps to 1 and raises the octave, here from 5
    // to 6.
    Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
    assertEquals("12/5", note());
    Phone.press(Phone.RIGHT);
    assertEquals("1/6", note());
    assertTrue(Phone.paint().startsWith("c#\n"));
    Phone.press(Phone.LEFT);
    assertEquals("12/5", note());
    // Octave 6 is the top: two UPs stay at 6, and RIGHT on note 12 does not wrap. Likewise five
    // DOWNs stop at octave 2, and thirteen LEFTs stop at note 1.
    Phone.press(Phone.UP, Phone.UP, Phone.RIGHT);
    assertEquals("12/6", note());
    for (int i = 0; i < 5; i++) {
      Phone.press(Phone.DOWN);
    }
    assertEquals("12/2", note());
    for (int i = 0; i < 13; i++) {
      Phone.press(Phone.LEFT);
    }
    assertEquals("1/2", note());
    // Three UPs bring octave 2 back to 5, and eight RIGHTs take note 1 to 9, where the test began.
    Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT,
        Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
    assertEquals("9/5", note());
  }

  @Test
  public void fireHashAndTunePlayTheToneForTheSetDurationOrTheMp3() throws Exception {
    long last = 0;
    for (int trigger = 0; trigger < 3; trigger++) {
      // Waits 70 ms so the previous 50 ms tone has ended, letting each trigger start a new tone
      // and raise lastToneTime.
      Thread.sleep(70);
      if (trigger == 0) {
        Phone.press(Phone.FIRE);
      } else if (trigger == 1) {
        Phone.press('#');
      } else {
        Phone.command("tune [#]");
      }
      assertTrue(Phone.field(tuner.player, "lastToneTime") > last);
      last = Phone.field(tuner.player, "lastToneTime");
      assertEquals(50, Phone.field(tuner.player, "toneLength"));
    }
    // Tuning 1 plays the 441 Hz mp3 with a 500 ms length, and duration 3 gives a 3000 ms tone.
    AppState.tuning = 1;
    Thread.sleep(70);
    Phone.press(Phone.FIRE);
    assertEquals(500, Phone.field(tuner.player, "toneLength"));
    AppState.tuning = -1;
    AppState.tunerDuration = 3;
    // Waits 520 ms so the 500 ms mp3 has ended before the long tone.
    Thread.sleep(520);
    Phone.press(Phone.FIRE);
    assertEquals(3000, Phone.field(tuner.player, "toneLength"));
    last = Phone.field(tuner.player, "lastToneTime");
    // A press during the 3000 ms tone leaves lastToneTime unchanged, so it starts nothing.
    Phone.press(Phone.FIRE);
    assertEquals(last, Phone.field(tuner.player, "lastToneTime"));
  }

  @Test
  public void anMp3NoteClosesThePlayerOfTheNoteBefore() throws Exception {
    List<String> calls = new Vector<String>();
    // Puts in a recording player in the STARTED state and clears lastToneTime so the press is not
    // inside a tone's length. An mp3 note must then stop and close the player.
    Phone.set(tuner.player, "tunerPlayer", Phone.player(calls, Player.STARTED));
    Phone.set(tuner.player, "lastToneTime", 0L);
    AppState.tuning = 1;
    Phone.press(Phone.FIRE);
    assertEquals("[stop, close]", calls.toString());
    // Clears both fields again so later tests do not reach the recording player.
    Phone.set(tuner.player, "tunerPlayer", null);
    Phone.set(tuner.player, "lastToneTime", 0L);
  }

  @Test
  public void frequencyModeShowsTheReferenceAndIgnoresTheArrows() throws Exception {
    AppState.tuning = 1;
    // With a frequency tuning the arrows leave the note at 9/5, and 441 Hz is painted.
    Phone.press(Phone.RIGHT, Phone.UP);
    assertEquals("9/5", note());
    assertTrue(Phone.paint().startsWith("441 Hz\n"));
    Phone.press('*');
    assertTrue(Phone.screen() instanceof MenuCanvas);
  }
}
