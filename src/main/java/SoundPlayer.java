/*
 * Holds the media players that make every sound: the constructor loads the MIDI and WAV click
 * files once into static players, playBeat plays one click each beat in the mode chosen by
 * AppState.soundMode and starts or stops the looping noise, and playTone plays tuner notes either
 * as phone tones or from MP3 files. The players are static, so every instance shares them and
 * stopNoise can be called without an instance, as the Metronome thread does while paused. Media
 * errors are printed and otherwise ignored, so a missing sound only stays silent.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.TempoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the metronome clicks (phone tone, MIDI or WAV), the background
 * noise loop and the tuner notes.
 */
public final class SoundPlayer {

  // Media API players
  private static Player clickMidiPlayer = null;
  /**
   * Static and checked for null in the constructor, so only the first SoundPlayer built creates
   * the click players.
   */
  private static Player clickWavPlayer = null;
  private static Player tunerPlayer = null;
  private static Player noisePlayer = null;
  
  /**
   * Used by playTone to refuse a new note while the previous one is still playing.
   */
  private long lastToneTime = 0;
  private int toneLength = 1;
  
  private VolumeControl midiVolume;
  private VolumeControl wavVolume;
  
  /**
   * Replaced by the tempo the MIDI TempoControl returns; it keeps its initial text when that step
   * fails.
   */
  public static String tempoLabel = " NO!";
  
  /** 
   * Loads the MIDI and WAV click players once and sets their volume to the maximum.
   */
  public SoundPlayer() {
    if (clickMidiPlayer == null) {
      // MIDI click
      InputStream clickMid = getClass().getResourceAsStream("/click.mid");
      try {
        clickMidiPlayer = Manager.createPlayer(clickMid,"audio/midi" );
        clickMidiPlayer.realize();
        clickMidiPlayer.prefetch();
        
        TempoControl tempoCtl = (TempoControl)clickMidiPlayer.getControl("TempoControl");
        tempoLabel = " " + tempoCtl.setTempo(tempoCtl.getTempo());
       
        midiVolume = (VolumeControl)clickMidiPlayer.getControl("VolumeControl");
        midiVolume.setLevel(100);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if (clickWavPlayer == null) {
      // WAV click
      InputStream clickWav = getClass().getResourceAsStream("/click.wav");
      try {
        clickWavPlayer = Manager.createPlayer(clickWav,"audio/x-wav" );
        clickWavPlayer.realize();
        clickWavPlayer.prefetch();
        wavVolume = (VolumeControl)clickWavPlayer.getControl("VolumeControl");
        wavVolume.setLevel(100);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  /**
   * Leaves a running loop alone, so calling it on every beat does not restart the noise.
   */
  private void startNoise() {
    try {
      boolean started = false;
      if (noisePlayer != null) {
        if (noisePlayer.getState() == Player.STARTED) {
          started = true;
        }
      }
      if (!started) {
        System.out.println("start noise");
        // MIDI loop, opened only for a new player
        InputStream loopMid = getClass().getResourceAsStream("/noise.mid");
        if (noisePlayer != null) {
          // The stopped or finished loop is closed before a new one replaces it.
          noisePlayer.close();
        }
        noisePlayer = Manager.createPlayer(loopMid, "audio/midi");
        noisePlayer.realize();
        noisePlayer.prefetch();
        // The loop repeats 1000 times instead of a single play.
        noisePlayer.setLoopCount(1000);
        noisePlayer.start();
      }
       
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public static void stopNoise() {
     try {
      if (noisePlayer != null) {
        if (noisePlayer.getState() == Player.STARTED) {
          noisePlayer.stop();
        }
      } 
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private static void playMidiClick() {
    try {
      clickMidiPlayer.start();
      } catch (Exception ex) {
        ex.printStackTrace();
      } 
  }
  private static void playWavClick() {
    try {
      clickWavPlayer.start();
      } catch (Exception ex) {
        ex.printStackTrace();
      } 
  }
  
  /** Plays one beat in the selected sound mode.
   * @param firstBeat true: use the higher tone in phone tone mode.  
   */
  public final void playBeat(boolean firstBeat) {
    // Checked on every beat, so switching background noise on or off takes effect with the next
    // click.
    if (AppState.noiseOn) {
      startNoise();
    } else {
      stopNoise();
    }
    if (AppState.soundMode == 2) {
      playWavClick();
    } else if (AppState.soundMode == 1) {
      playMidiClick();
    } else { // AppState.soundMode == 0 
      // Phone mode plays MIDI note 82, or 85 for an accented first beat, for 20 ms at volume 100.
      int midiNote =  82;
      if (firstBeat) {
        midiNote = 85; // high
      } 
      try {
        Manager.playTone(midiNote, 20, 100);
        } catch (Exception ex) {
          ex.printStackTrace();
      }
    }
  }
  
  public final void playTone(int freq, int duration) {
    // Plays only when more than the last note's length plus 10 ms has passed; after an MP3 note
    // (length 500) calls within 510 ms are ignored.
    if (System.currentTimeMillis() - (toneLength+10) > lastToneTime) {
      if (AppState.tuning == -1) {
        // Phone notes last at least 50 ms, and that length gates the next call.
        duration = Math.max(duration, 50);
        toneLength = duration;
        try {
          Manager.playTone(freq, duration, 100);
        } catch (MediaException ex) {
          ex.printStackTrace();
        }
      } else {
        InputStream tuningMP3 = 
          getClass().getResourceAsStream("/44" + AppState.tuning + ".mp3");
      
        try {
          if (tunerPlayer != null) {
            // The previous note is stopped and closed before its player is replaced.
            tunerPlayer.stop();
            tunerPlayer.close();
          }
          tunerPlayer = Manager.createPlayer(tuningMP3, "audio/mpeg");

          if (tunerPlayer.getState() != Player.STARTED) {
            tunerPlayer.realize();
            tunerPlayer.prefetch();
            tunerPlayer.start();
          }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        
        toneLength = 500;
      }
      lastToneTime = System.currentTimeMillis();
    }
  }
  
  
}
