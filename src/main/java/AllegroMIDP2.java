/*
 * Runs the MIDlet's screen navigation: the constructor builds the menu, metronome, tuner, beat
 * counter and info canvases, attaches commands to each, loads stored settings and shows the menu.
 * The screens shown here get this object as listener, so commandAction receives their commands
 * and, by comparing each to the command fields, moves between screens, copies settings between the
 * forms and AppState, and passes beat saving, loading and deleting to RecordStorage. showScreen is
 * the shared path back to a canvas and sets the listener again each time. Playback is paused by
 * setting PlaybackState.paused, which the Metronome loop polls.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet: builds the canvases, forms and commands and switches
 * between the screens in response to the user's commands.
 */
public class AllegroMIDP2 extends MIDlet implements CommandListener {
  // canvases
  private MenuCanvas mainCanvas = new MenuCanvas(this);
  private TunerCanvas tunerCanvas = new TunerCanvas(this);
  private MetronomeCanvas metronomeCanvas = new MetronomeCanvas(this);
  private BeatCounterCanvas beatCounterCanvas = new BeatCounterCanvas(this);
  private AboutCanvas infoCanvas = new AboutCanvas(Display.getDisplay(this).vibrate(1));
  
  // commands
  private Command aboutCommand          = new Command("about", Command.OK, 1);
  /**
   * The metronome and tuner each get their own settings command, so commandAction can tell which
   * form to fill even though both carry the same label.
   */
  private Command metronomeSettingsCommand   = new Command("settings", Command.OK, 9);
  private Command tunerSettingsCommand   = new Command("settings", Command.OK, 9);
  private Command loadBeatCommand    = new Command("load beat", Command.OK, 4);
  private Command saveBeatCommand    = new Command("save beat", Command.OK, 5);
  private Command mobileInfoCommand     = new Command("mobile info", Command.OK, 6);
  private Command exitCommand           = new Command("exit", Command.OK, 100); 
  private Command onOffCommand        = new Command("on|off [#]", Command.CANCEL, 2);
  private Command resetCommand        = new Command("reset [#]", Command.CANCEL, 5);
  private Command useCommand          = new Command("use [*]", Command.OK, 2);
  private Command tuneCommand        = new Command("tune [#]", Command.CANCEL, 2);
  private Command backCommand         = new Command("back [*]", Command.OK, 1);
  
  // saved beats list  
  private List savedBeatsList = new List("saved beats", Choice.IMPLICIT);
  /**
   * These three commands are added again to every new List that RecordStorage.listSongs returns,
   * because savedBeatsList is replaced rather than refilled.
   */
  private Command loadCommand = new Command("load", Command.CANCEL, 1);
  private Command deleteCommand = new Command("delete", Command.OK, 2);
  /**
   * Shared by the saved-beats list and the save name box; in both cases it leads back to the
   * metronome screen.
   */
  private Command cancelCommand = new Command("back", Command.OK, 10);
  
  // save screen
  private TextBox saveNameBox = new TextBox("save as...", "NewBeat", 10, TextField.ANY);
  /**
   * Saving first checks whether the name exists, which leads either to a direct save or to
   * overwriteForm.
   */
  private Command saveCommand = new Command("save", Command.CANCEL, 1);
  
  // empty beat list alert
  private Alert emptyAlert = new Alert("empty", 
      "there are no saved beats", null, AlertType.INFO);
  /**
   * Shown over the metronome when RecordStorage.saveSongInfo reports false; the metronome canvas
   * is the screen that follows it.
   */
  private Alert saveFailedAlert = new Alert("error", 
      "the beat could not be saved", null, AlertType.ERROR);
  
  // overwrite confirmation form
  private Form overwriteForm = 
    new Form(null, new Item[] {
        new StringItem(null, 
            "a beat with this name already exists." +
      " do you want to overwrite?")
    });
  /**
   * yesCommand replaces the stored beat with the name typed in saveNameBox; noCommand goes back to
   * that box so the name can be changed.
   */
  private Command yesCommand = new Command("yes", Command.OK, 1);
  private Command noCommand = new Command("no", Command.CANCEL, 2);
  
  
  // about form
  private Form aboutForm = 
    new Form("Allegro", new Item[] {
        new StringItem(null, 
            "allegro for midp2 devices\n" +
            "(c) 2003-2006 by sam sample.\n\n" +
            "visit www.metronome-app.example for \n" +
            "more information & feedback \n" +
            "\n" +
            "special thanks to tom, anna, " +
            "paul and lisa for testing!")
    });
  
  /**
   * Used on the about form and on the mobile info canvas; both lead through returnToMain.
   */
  private Command okCommand = new Command("ok", Command.CANCEL, 1);
  
  // global settings form
  public ChoiceGroup metronomeOptions = new ChoiceGroup("metronome settings", Choice.MULTIPLE);
  /**
   * The index order matches AppState.soundMode: 0 phone tone, 1 MIDI click, 2 WAV click, as
   * SoundPlayer.playBeat tests it.
   */
  public ChoiceGroup soundModeGroup = new ChoiceGroup("sound generation", Choice.EXCLUSIVE);
    
  /**
   * Item index is AppState.tuning plus one, so index 0 (phone chromatic) stands for tuning -1 and
   * index 1 for tuning 0.
   */
  public ChoiceGroup tuningGroup = new ChoiceGroup("sound generation", Choice.EXCLUSIVE);
  
  /**
   * One command object serves both settings forms; commandAction uses the displayable it came from
   * to decide which values to store.
   */
  private Command settingsOkCommand = 
    new Command("ok", Command.CANCEL, 1);
  
  /**
   * Interactive gauge with maximum 5 and initial value 2; its value is stored in
   * AppState.tunerDuration as a byte.
   */
  private Gauge tunerDurationGauge = 
    new Gauge("tuner duration (sec)", true, 5, 2);
  private Form tunerSettingsForm = new Form("tunerSettings");
  private Form metroSettingsForm = new Form("metroSettings");
  
  /**
   * Builds the screens, loads stored settings and shows the main menu; the menu gets its listener
   * here because nothing else has called showScreen yet.
   */
  public AllegroMIDP2() {
    // append main menu commands
    mainCanvas.addCommand(aboutCommand);
    mainCanvas.addCommand(mobileInfoCommand);
    mainCanvas.addCommand(exitCommand);
    
    // initialize and add items to the settings forms
    soundModeGroup.append("phone", null);
    soundModeGroup.append("midi", null);
    soundModeGroup.append("wave", null);
    
    tuningGroup.append("phone chromatic", null);
    tuningGroup.append("mp3 440Hz", null);
    tuningGroup.append("mp3 441Hz", null);
    tuningGroup.append("mp3 442Hz", null);
    tuningGroup.append("mp3 443Hz", null);
    
    
    // The index of each option is what commandAction reads and writes, so the four items must stay
    // in this order.
    metronomeOptions.append("graphic view", null);
    metronomeOptions.append("mute sound", null);
    metronomeOptions.append("blink text view", null);
    metronomeOptions.append("back noise", null);
    
    metroSettingsForm.append(metronomeOptions);
    metroSettingsForm.append(soundModeGroup);
    metroSettingsForm.addCommand(settingsOkCommand);
    
    tunerSettingsForm.append(tuningGroup);
    tunerSettingsForm.append(tunerDurationGauge);
    tunerSettingsForm.addCommand(settingsOkCommand);
    
    // add about form commands 
    aboutForm.addCommand(okCommand);
    
    // overwrite confirmation commands
    overwriteForm.addCommand(yesCommand);
    overwriteForm.addCommand(noCommand);
    
    // save beat commmands 
    saveNameBox.addCommand(saveCommand);
    saveNameBox.addCommand(cancelCommand);
    
    // metronome commands 
    metronomeCanvas.addCommand(onOffCommand);
    metronomeCanvas.addCommand(metronomeSettingsCommand);
    metronomeCanvas.addCommand(saveBeatCommand);
    metronomeCanvas.addCommand(loadBeatCommand);
    metronomeCanvas.addCommand(backCommand);
    
    // tune
    tunerCanvas.addCommand(tuneCommand);
    tunerCanvas.addCommand(tunerSettingsCommand);
    tunerCanvas.addCommand(backCommand);
    
    // add beat counter key commands 
    beatCounterCanvas.addCommand(backCommand);
    beatCounterCanvas.addCommand(resetCommand);
    
    // mobile info canvas 
    infoCanvas.addCommand(okCommand);
    
    // Loads the stored settings into AppState before any settings form copies values from it.
    RecordStorage.loadSettings(); 
    
    // set the main canvas as default canvas
    mainCanvas.setCommandListener(this);
    
    Display.getDisplay(this).setCurrent(mainCanvas);
  }
  
  public void startApp() { 
    // A host may drop the paint of a screen set before the MIDlet is active, as MicroEmulator
    // does with the one set in the constructor, so the menu is painted again here.
    mainCanvas.repaint();
  }
  
  /** Stops playback, resets the beat counter and shows the main menu. */
  public final void returnToMain() {	  
    // Pausing before leaving stops the Metronome loop, and needsRedraw makes the metronome canvas
    // paint itself again when it is next shown.
    PlaybackState.paused = true;
    metronomeCanvas.needsRedraw = true;
    beatCounterCanvas.clearTaps();
    
    showScreen(0);
  }
  
  public void commandAction(Command c, Displayable d) {
    // destroyApp does not return from this method, so the checks below still run for this command
    // but match nothing.
    if (c == exitCommand) {
       destroyApp(true);
    }
    
    if (c == aboutCommand) {
      aboutForm.setCommandListener(this);
      Display.getDisplay(this).setCurrent(aboutForm);
    }
    
    // backCommand is on the metronome, tuner and beat counter canvases, and okCommand on the about
    // form and info canvas, so all of these lead to the main menu.
    if ((c == okCommand) || (c == backCommand)) {
      returnToMain();
    }
    
    if (c == tunerSettingsCommand) {
      // Shifts the stored tuning by one to get the item index, e.g. tuning 2 selects item 3, mp3
      // 442Hz.
      tuningGroup.setSelectedIndex(AppState.tuning+1, true);
      tunerDurationGauge.setValue(AppState.tunerDuration);
      tunerSettingsForm.setCommandListener(this);
      Display.getDisplay(this).setCurrent(tunerSettingsForm); 
    }
    
    if (c == metronomeSettingsCommand) {
      soundModeGroup.setSelectedIndex(AppState.soundMode, true);
      // Item 1 is shown selected when sound is off, since its label says mute while AppState keeps
      // soundOn.
      metronomeOptions.setSelectedIndex(0, AppState.graphicView);
      metronomeOptions.setSelectedIndex(1, !AppState.soundOn);
      metronomeOptions.setSelectedIndex(2, AppState.blinkEnabled);
      metronomeOptions.setSelectedIndex(3, AppState.noiseOn);
      metroSettingsForm.setCommandListener(this);
      Display.getDisplay(this).setCurrent(metroSettingsForm); 
    }
    
    // Both settings forms use this one command. The command reads the groups of form d only, so
    // the other form's values, as loaded at start, stay; d also decides which screen to return to.
    if (c == settingsOkCommand) {
      // Only the values of the form that sent the command are stored; the other form's values in
      // AppState are left as they were.
      if (d == metroSettingsForm) {
        AppState.soundMode = soundModeGroup.getSelectedIndex();
        AppState.graphicView = metronomeOptions.isSelected(0);
        AppState.soundOn = !metronomeOptions.isSelected(1);
        AppState.blinkEnabled = metronomeOptions.isSelected(2);
        AppState.noiseOn = metronomeOptions.isSelected(3);
        showScreen(2);
        metronomeCanvas.needsRedraw = true;
      } else {
        // Reverses the shift used when the form was filled, so item 0 stores tuning -1.
        AppState.tuning = tuningGroup.getSelectedIndex()-1;
        AppState.tunerDuration = (byte)tunerDurationGauge.getValue();
        // Returns to the tuner when the command came from the tuner form, otherwise to the main
        // menu.
        showScreen((d == tunerSettingsForm ? 3 : 0));    
      }
      // Saved after each confirmation, so the stored settings follow every change made through
      // either form.
      RecordStorage.saveSettings();
    }    
    if (c == loadBeatCommand) {
      PlaybackState.paused = true;
      // listSongs returns a new List, so the commands and listener set before are lost and are
      // added again below.
      savedBeatsList = RecordStorage.listSongs();
      if (savedBeatsList.size() != 0) {
       savedBeatsList.addCommand(cancelCommand);
       savedBeatsList.addCommand(loadCommand);
       savedBeatsList.addCommand(deleteCommand);
       savedBeatsList.setCommandListener(this);
       Display.getDisplay(this).setCurrent(savedBeatsList);
      } else {
        // With no stored beats the alert is shown instead of an empty list.
        Display.getDisplay(this).setCurrent(emptyAlert);
      }
    }
    if (c == saveBeatCommand) {
      // The title shows the beat to be saved, e.g. tempo 120 with 4 beats per bar gives "save
      // 120/4:".
      saveNameBox.setTitle("save " + PlaybackState.tempo + "/" + PlaybackState.beatsPerBar + ":");
      PlaybackState.paused = true;
      // A loaded or saved beat's name is offered again; otherwise the box keeps its previous text,
      // "NewBeat" at first.
      if(PlaybackState.beatName != null) {
       saveNameBox.setString(PlaybackState.beatName);
      }
      saveNameBox.setCommandListener(this);
      Display.getDisplay(this).setCurrent(saveNameBox);
    }
    
    if (c == saveCommand) {
      // A true result from loadSong with the second argument true leads to the overwrite question
      // instead of saving.
      if (!RecordStorage.loadSong(saveNameBox.getString(), true)) {
        PlaybackState.beatName = saveNameBox.getString();
        boolean saved = RecordStorage.saveSongInfo();
        showScreen(2);
        // A refused save shows the alert, which then gives way to the metronome.
        if (!saved) Display.getDisplay(this).setCurrent(saveFailedAlert, metronomeCanvas);
      } else {
        overwriteForm.setCommandListener(this);
        Display.getDisplay(this).setCurrent(overwriteForm);
      }
    }
    
    if (c == yesCommand) {
      // The existing entry is deleted before saving, so the name ends up stored only once.
      RecordStorage.deleteSong(saveNameBox.getString());
      PlaybackState.beatName = saveNameBox.getString();
      boolean saved = RecordStorage.saveSongInfo();
      showScreen(2);
      if (!saved) Display.getDisplay(this).setCurrent(saveFailedAlert, metronomeCanvas);
    }
        
    if (c == noCommand) {
      saveNameBox.setCommandListener(this);
      Display.getDisplay(this).setCurrent(saveNameBox);
    }
    
    // SELECT_COMMAND arrives when an item of the implicit list is chosen directly, so it loads
    // like the load command.
    if ((c == loadCommand) || (c == List.SELECT_COMMAND)) {
     RecordStorage.loadSong(savedBeatsList.getString(savedBeatsList.getSelectedIndex()), false);
     // Copies the loaded tempo into the canvas so the screen shows it without waiting for
     // playback.
     metronomeCanvas.tempo = PlaybackState.tempo;
     metronomeCanvas.setCommandListener(this);
     Display.getDisplay(this).setCurrent(metronomeCanvas);
    }
    
    if (c == deleteCommand) {
      // After deleting, the list is built again so the deleted name disappears.
      RecordStorage.deleteSong(savedBeatsList.getString(savedBeatsList.getSelectedIndex()));
      savedBeatsList = RecordStorage.listSongs();
      // Load and delete are only offered while beats remain; the back command is always added so
      // the empty list can be left.
      if (savedBeatsList.size() != 0) {
       savedBeatsList.addCommand(loadCommand);
       savedBeatsList.addCommand(deleteCommand);
      }
      savedBeatsList.addCommand(cancelCommand);
      savedBeatsList.setCommandListener(this);
      Display.getDisplay(this).setCurrent(savedBeatsList);
    }
    
    if (c == cancelCommand) {
      showScreen(2);
    }
    
    // Playback is started or stopped through the canvas class; the Metronome thread reacts to the
    // changed state.
    if (c == onOffCommand) {
      MetronomeCanvas.togglePlayback();
    }
    
    if (c == resetCommand) {
      beatCounterCanvas.reset();
    }
        
    if (c == useCommand) {
      beatCounterCanvas.applyTempo();
    }
    
    if (c == tuneCommand) {
      tunerCanvas.playNote();
    }
    
    if (c == mobileInfoCommand) {
      infoCanvas.setCommandListener(this);
      Display.getDisplay(this).setCurrent(infoCanvas);
    }
  }
  
  /**
   * Shows a canvas: 0 main menu, 1 beat counter, 2 metronome, 3 tuner.
   */
  public final void showScreen(int n) {
    Displayable dis;
    switch (n) {
      case 0: 
        mainCanvas.setCommandListener(this);
        dis = mainCanvas;
        break;
      case 2: 
        // Shortens the Metronome's idle sleep so a started beat begins promptly while this screen
        // is shown.
        PlaybackState.sleepDelay = 50;
        metronomeCanvas.tempo = PlaybackState.tempo;
        metronomeCanvas.setCommandListener(this);
        dis = metronomeCanvas;
        break;
      case 3: 
        tunerCanvas.setCommandListener(this);
        dis = tunerCanvas;
        break;
      case 1:
        beatCounterCanvas.setCommandListener(this);
        dis = beatCounterCanvas;
        break;
      default: return;
    }
    Display.getDisplay(this).setCurrent(dis);
  }
  
  /**
   * Stops playback, resets the beat counter and shows the main menu.
   */
  public void pauseApp() {
    // Does the same as returnToMain, so when the host pauses the MIDlet playback stops and the
    // menu is shown on return.
    PlaybackState.paused = true;
    metronomeCanvas.needsRedraw = true;
    beatCounterCanvas.clearTaps();
    
    showScreen(0);
  }
  
  public void destroyApp(boolean unconditional) {
    notifyDestroyed();  
  }
  
  /**
   * Swaps back for use on the beat counter canvas, so only one of the two commands is present at a
   * time.
   */
  public final void showUseCommand() {
    beatCounterCanvas.removeCommand(backCommand);
    beatCounterCanvas.addCommand(useCommand);
  }
  
  public final void showBackCommand() {
    beatCounterCanvas.removeCommand(useCommand);
    beatCounterCanvas.addCommand(backCommand);
  }
 
}
