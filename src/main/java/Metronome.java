/**
 * Metronome thread: plays the beat sounds and drives the repaints of the
 * metronome canvas.
 */
public final class Metronome extends Thread {
  
  /** Sound player. */
  public SoundPlayer sound = new SoundPlayer();
  
  // variables determining when the next sample needs to be played:
  private long lastSubTick;
  private long lastBeatTime;  // when the last metronome beat occurred
  private long anchorTime;    // time base for counting beats
  
  // variables determining the timing of drum beats
  private int tempo = 120;
  private int subdivision = 3;
  private int subTickCount = 0;
  private int subDirection = 1;
  private int beatCount = 0;
  
  /** Canvas associated with this thread. */
  public MetronomeCanvas canvas = null;
  
  /**
   * Create a new metronome with the given MetronomeCanvas.
   * 
   * @param canvas the MetronomeCanvas
   */
  public Metronome(MetronomeCanvas canvas) {
    this.canvas = canvas;
  }
  
  /**
   * Runs the metronome while it is not paused; otherwise idles.
   */
  public final void run() {
    // This loop never exits, so the thread runs for the life of the application.
    while (true) {
      // hold player while paused
      if (PlaybackState.paused) {
        if (AppState.noiseOn) {
          SoundPlayer.stopNoise();
        }
        PlaybackState.currentBeat = 0;
        AppState.blinkState = false;
        // Position 9 is the rest position. The repaint runs only once, when a pause begins.
        if (PlaybackState.subTick != 9) {
          PlaybackState.subTick = 9;
          canvas.repaint();
        }
        try {
         Thread.sleep(PlaybackState.sleepDelay);
        } catch(InterruptedException ex) {}
        continue;
      }
      
      // initialize local variables before entering the loop
      subTickCount = 0;
      // State is reset each time playback resumes. With beatCount 0, the first beat sounds
      // immediately.
      tempo = PlaybackState.tempo;
      // The same subdivision levels as set on a tempo change below.
      subdivision = (tempo >= 150 ? 6 : tempo >= 110 ? 3 : tempo >= 70 ? 2 : 1);
      anchorTime = System.currentTimeMillis(); // get an initial system time
      lastSubTick = anchorTime;
      beatCount = 0;
      
      // This loop plays the metronome or sequence click sounds
      while(!PlaybackState.paused) {
        if (tempo != PlaybackState.tempo) {
          tempo = PlaybackState.tempo;
          lastSubTick = System.currentTimeMillis();
          // If the last beat is less than one new beat period old, it is kept as the anchor, so
          // the next beat lands one period after it. At 120 bpm that period is 500 ms.
          anchorTime = (lastBeatTime > (System.currentTimeMillis() - 60000 / tempo) ? lastBeatTime : System.currentTimeMillis());
          beatCount = 1;
          subTickCount = 1;
          
          // set the subdivision level corresponding to the current tempo
          subdivision = 1;
          // The subdivision is 1 below 70 bpm, 2 from 70, 3 from 110 and 6 from 150. Each value
          // divides 18.
          if (tempo >= 70) {
            subdivision = 2;
          }
          if (tempo >= 110) {
            subdivision = 3;
          }
          if (tempo >= 150) {
            subdivision = 6;
          }
        }
        // Check if we have reached the time to play the next beat sound.
        // We do this by comparing elapsed msec with the next beat count * msec per beat,
        // so that delays do not accumulate.
        if (System.currentTimeMillis() - anchorTime >= beatCount * (60000 / tempo)) {
          beatCount++;
         
          PlaybackState.currentBeat++;          
          lastBeatTime = System.currentTimeMillis();
          // currentBeat cycles through 1..beatsPerBar.
          if (PlaybackState.currentBeat > PlaybackState.beatsPerBar) {
            PlaybackState.currentBeat = 1;
          }
          
          // maintain blinktext
          if (AppState.blinkEnabled) {
            AppState.blinkState = !AppState.blinkState;
          }
          
          if (AppState.soundOn) {
            // the first beat in each bar is accented unless the graphic view is on
            sound.playBeat(PlaybackState.currentBeat == 1 && !AppState.graphicView);
          }
          PlaybackState.subTick = 9;
          
         canvas.repaint();
        }
        
        // Tick 18 times per beat, synchronized to the current tempo
        if ((System.currentTimeMillis() - lastSubTick) >= 
              subTickCount * (60000 / tempo / 18)) {
          subTickCount++;
          PlaybackState.subTick += subDirection;
          // subDirection flips at 0 and at 18, so subTick swings between them. Each beat resets it
          // to the middle, 9.
          if (PlaybackState.subTick % 18  == 0) {
            subDirection *= -1;
          }
          
          // In the graphic view, repaint on every subdivision tick
          if (AppState.graphicView && (PlaybackState.subTick % subdivision == 0)) {
             canvas.repaint();
          }
        }
      }
    }
  }
}
