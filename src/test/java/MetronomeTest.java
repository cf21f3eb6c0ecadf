/*
 * Exercises the AllegroMIDP2 metronome canvas. It covers starting and stopping the beat thread,
 * the blink and pendulum views, the noise loop player, and setting tempo and beats per bar with
 * digits and arrows. Before each test, PlaybackState and AppState are reset to a paused 120 BPM,
 * four beats and plain view. The menu path then opens the metronome. Several tests poll fields
 * written by the metronome thread with Phone.await, so they depend on that thread running while
 * the test waits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import harness.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MetronomeTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start("AllegroMIDP2");
  }

  @Before
  public void openMetronome() throws Exception {
    PlaybackState.paused = true;
    PlaybackState.tempo = 120;
    PlaybackState.beatsPerBar = 4;
    AppState.graphicView = false;
    AppState.blinkEnabled = false;
    // '*' returns to the menu, and LEFT, LEFT, RIGHT select the metronome entry.
    Phone.press('*', Phone.LEFT, Phone.LEFT, Phone.RIGHT, Phone.FIRE);
    assertTrue(Phone.screen() instanceof MetronomeCanvas);
  }

  @Test
  public void onOffPlaysBeatsThatCycleThroughTheBar() throws Exception {
    // Types 200 BPM, drops to three beats with LEFT, then starts playback with FIRE.
    Phone.press('2', '0', '0', Phone.LEFT, Phone.FIRE);
    List<Integer> beats = new ArrayList<Integer>();
    long end = System.currentTimeMillis() + 4000;
    // Samples currentBeat about every millisecond for 4 s and stores only changes, so the list is
    // the order in which beats played.
    while (System.currentTimeMillis() < end) {
      Thread.sleep(1);
      int beat = PlaybackState.currentBeat;
      if (beats.isEmpty() || beats.get(beats.size() - 1) != beat) {
        beats.add(beat);
      }
    }
    assertTrue(beats.toString(), beats.toString().contains("1, 2, 3, 1, 2"));
    // At 200 BPM, 4 s is about 13 beats, and with three beats per bar the value 4 must never
    // appear.
    assertTrue(beats.toString(), !beats.contains(4));
    Phone.press('#');
    // When stopped, currentBeat goes back to 0, and a restart begins again at beat 1.
    assertTrue(Phone.await(() -> PlaybackState.currentBeat == 0, 3000));
    Phone.command("on|off [#]");
    assertTrue(Phone.await(() -> PlaybackState.currentBeat == 1, 3000));
    Phone.command("on|off [#]");
    assertTrue(PlaybackState.paused);
  }

  @Test
  public void blinkViewInvertsTheColoursPerBeat() throws Exception {
    AppState.blinkEnabled = true;
    Phone.press(Phone.FIRE);
    assertTrue(Phone.await(() -> AppState.blinkState, 3000));
    Phone.paint();
    // The top-left pixel is black while blinkState is on and white while it is off, which shows
    // the inverted colours.
    assertEquals(0x000000, Phone.pixel(0, 0));
    assertTrue(Phone.await(() -> !AppState.blinkState, 3000));
    Phone.paint();
    assertEquals(0xFFFFFF, Phone.pixel(0, 0));
    Phone.press(Phone.FIRE);
  }

  @Test
  public void pendulumViewSwings() throws Exception {
    AppState.graphicView = true;
    Phone.press(Phone.FIRE);
    // The pendulum runs through sub-tick 0 and reaches 18. At 18 the light grey swing is drawn 18
    // right and 8 down from the 88,88 centre.
    assertTrue(Phone.await(() -> PlaybackState.subTick == 0, 3000));
    assertTrue(Phone.await(() -> PlaybackState.subTick == 18, 3000));
    Phone.paint();
    assertEquals(0xE6E6E6, Phone.pixel(88 + 18, 88 + 8));
    Phone.press(Phone.FIRE);
  }

  @Test
  public void noiseTurnedOnAgainClosesTheStoppedLoopBeforeANewOne() throws Exception {
    List<String> calls = new Vector<String>();
    // Swaps in a recording player in the PREFETCHED state, then waits for a close call once noise
    // is on and playback starts.
    Phone.set(SoundPlayer.class, "noisePlayer", Phone.player(calls, Player.PREFETCHED));
    AppState.noiseOn = true;
    Phone.press(Phone.FIRE);
    assertTrue(Phone.await(() -> calls.contains("close"), 3000));
    Phone.press(Phone.FIRE);
    AppState.noiseOn = false;
  }

  @Test
  public void digitsTypeATempoAppliedAbove20UpTo200() throws Exception {
    // A three-digit tempo applies at once. A lone 9 paints "9?" and is not applied until the 5
    // makes 95. The value 209 stops at the 200 cap.
    Phone.press('1', '5', '0');
    assertEquals(150, PlaybackState.tempo);
    // The tempo names match: 150 is vivace, 95 is moderato and 200 is prestissimo.
    assertTrue(Phone.paint().startsWith("BPM:150\nBars:4\nvivace\n"));
    Phone.press('9');
    assertTrue(Phone.paint().startsWith("BPM:9?\nBars:4\nvivace\n"));
    Phone.press('5');
    assertEquals(95, PlaybackState.tempo);
    assertTrue(Phone.paint().startsWith("BPM:95\nBars:4\nmoderato\n"));
    Phone.press('2', '0', '9');
    assertEquals(200, PlaybackState.tempo);
    assertTrue(Phone.paint().contains("prestissimo"));
  }

  @Test
  public void arrowsStepTheTempoByOneOrHeldByFiveWithin25And200() throws Exception {
    // A press steps by one. A hold gives 121 to 122, 125 to 130 and 130 to 125. From 195 a hold
    // and a press stay at 200, and from 30 they stay at 25.
    Phone.press(Phone.UP);
    assertEquals(121, PlaybackState.tempo);
    Phone.hold(Phone.UP);
    assertEquals(122, PlaybackState.tempo);
    PlaybackState.tempo = 125;
    Phone.hold(Phone.UP);
    assertEquals(130, PlaybackState.tempo);
    Phone.hold(Phone.DOWN);
    assertEquals(125, PlaybackState.tempo);
    PlaybackState.tempo = 195;
    Phone.hold(Phone.UP);
    Phone.press(Phone.UP);
    assertEquals(200, PlaybackState.tempo);
    PlaybackState.tempo = 30;
    Phone.hold(Phone.DOWN);
    Phone.press(Phone.DOWN);
    assertEquals(25, PlaybackState.tempo);
  }

  @Test
  public void leftAndRightSetTwoToSixteenBeatsAndClearTheBeatName() throws Exception {
    // A beatName set directly is painted in brackets, and any change of beats per bar sets it to
    // null.
    PlaybackState.beatName = "rock";
    assertTrue(Phone.paint().contains("[rock]"));
    // Twenty RIGHTs go past the top, so beats per bar must stop at 16. Twenty LEFTs stop it at 2.
    for (int i = 0; i < 20; i++) {
      Phone.press(Phone.RIGHT);
    }
    assertEquals(16, PlaybackState.beatsPerBar);
    assertNull(PlaybackState.beatName);
    for (int i = 0; i < 20; i++) {
      Phone.press(Phone.LEFT);
    }
    assertEquals(2, PlaybackState.beatsPerBar);
    Phone.press('*');
    assertTrue(Phone.screen() instanceof MenuCanvas);
  }
}
