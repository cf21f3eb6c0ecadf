/*
 * Builds the MIDlet's screens and sends every command from them through one listener. The listener
 * moves between an intro menu, a tap counter, a metronome, a tuner, and the forms for settings,
 * saving and loading beats. One Beat object is shared with the metronome and counter canvases, so
 * settings and loaded beats change what those screens use directly. Saving first asks FileIO
 * whether the name exists; if it does, the user is asked to overwrite. Each screen change sets
 * this class as the listener again before showing the screen.
 */
package allegro;

import com.siemens.mp.game.Light;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Allegro extends MIDlet implements CommandListener
{	private Beat beat = new Beat();
	private IntroCanvas intro = new IntroCanvas(this);
 	private TunerCanvas tuner = new TunerCanvas(this);
 	/**
 	 * metro and count get the same Beat, so a tempo confirmed on the counter is the one the
 	 * metronome plays.
 	 */
 	private MetroCanvas metro = new MetroCanvas(this,beat);
 	private CountCanvas count = new CountCanvas(this,beat);

	/**
	 * FileIO opens and closes the record store on each call, so one instance serves all saves,
	 * loads and deletes.
	 */
	private FileIO store = new FileIO();

	//intro Screen
	private Command info = new Command("about", Command.OK, 2);
	private Command exit = new Command("exit", Command.EXIT, 3);

	//main menu
	private Command load = new Command("load beat", Command.OK, 1);
	private Command save = new Command("save beat", Command.OK, 2);
	private Command sett = new Command("settings", Command.OK, 3);
	private Command back = new Command("main menu", Command.OK, 5);

	//load Screen commands:
	private List storeList = new List("load beat", List.IMPLICIT);
	private Command loadCommand = new Command("load", Command.OK, 1);
	private Command deleteCommand = new Command("delete", Command.OK, 2);
	private Command cancelCommand = new Command("cancel", Command.CANCEL, 3);

	//save Screen commands:
	private TextBox saveText = new TextBox("save as...","NewBeat",10,TextField.ANY);
	private Command saveOkCommand = new Command("save", Command.OK, 1);
	private Alert noFilesAlert = new Alert("empty","there are no saved beats",null, AlertType.INFO);
	private Alert saveFailedAlert = new Alert("error","the beat could not be saved",null, AlertType.ERROR);

	//overwrite save Screen commands:
	private Form fileExistsForm = new Form(null,new Item[] { new StringItem(null, "a beat with this name already exists. do you want to overwrite?")});
	private Command ow_Yes = new Command("yes", Command.OK, 1);
	private Command ow_No = new Command("no", Command.CANCEL, 2);

	//about Screen commands:
	private Form infoForm = new Form("v 1.0.",new Item[] {  new StringItem(null, "allegro was written 2003 by sample author.\nfor feedback please send a mail to midlet@author.example\nvisit www.author.example for more information.")});
	private Command info_OK = new Command("ok", Command.OK, 1);

	//settings screen commands:
	List settingList = new List("settings", List.MULTIPLE);
	private Command set_OK = new Command("ok", Command.OK, 1);

	//Konstruktor:
	public Allegro()
	{	metro.addCommand(sett);
		// These four commands go only on the metronome canvas, so settings, saving, loading and
		// going back to the intro are reached from there.
		metro.addCommand(save);
		metro.addCommand(load);
		metro.addCommand(back);
        // The append order fixes the indices 0 to 3 that the set_OK branch reads back.
        settingList.append("graphic view",null);
        settingList.append("mute sound",null);
        settingList.append("blink text view", null);
        settingList.append("light on", null);
        settingList.addCommand(set_OK);
		intro.addCommand(info);
		intro.addCommand(exit);
		infoForm.addCommand(info_OK);
		fileExistsForm.addCommand(ow_Yes);
		fileExistsForm.addCommand(ow_No);
		saveText.addCommand(saveOkCommand);
		saveText.addCommand(cancelCommand);
		intro.setCommandListener(this);
		Display.getDisplay(this).setCurrent(intro);
	}
	/**
	* called when app starts, needed by framework
	*/
	public void startApp()
	{	// A host may drop the paint of a screen set before the MIDlet is active, as MicroEmulator
		// does with the intro set in the constructor, so it is painted again here.
		intro.repaint();
	}
	/**
	* called when app paused, needed by framework
	*/
	public void pauseApp() {}
	/**
	* called when app destroyed, needed by framework
	*/
	public void destroyApp(boolean unconditional)
	{	this.notifyDestroyed();
	}

	/**
	 * Compares the command against each field by identity. The checks are separate ifs rather than
	 * else-ifs, but the fields are distinct objects, so a command enters one branch. cancelCommand
	 * sits on both the save box and the load list and is handled once at the end.
	 */
	public void commandAction(Command c, Displayable d)
	{
		if (c == exit)
			destroyApp(true);
		if (c == info)
		{	infoForm.setCommandListener(this);
			Display.getDisplay(this).setCurrent(infoForm);
		}

		if (c == info_OK)
			gotoScreen(0);

		// Leaving the metronome pauses the click thread and sets its paused sleep back to 1000 ms,
		// so the idle loop polls slowly. gotoScreen(2) lowers it again to 50 ms.
		if (c == back)
		{	beat.waits = 1000;
			beat.pause = true;
			Light.setLightOff();
			gotoScreen(0);
		}
		if (c == sett)
		{	settingList.setCommandListener(this);
			Display.getDisplay(this).setCurrent(settingList);
		}
		// Index 1 is inverted because that entry means mute. The backlight is switched at once
		// instead of waiting for the next click.
		if (c == set_OK)
		{   beat.metrograf = settingList.isSelected(0);
			beat.soundOn = !settingList.isSelected(1);
			beat.blinkOn = settingList.isSelected(2);
			beat.lightOn = settingList.isSelected(3);
			if (beat.lightOn) Light.setLightOn(); else Light.setLightOff();
			metro.setCommandListener(this);
			Display.getDisplay(this).setCurrent(metro);
		}

		// Pauses playback and rebuilds the list from the store. The new List replaces the field,
		// so the commands have to be added again each time. With no records, the alert appears and
		// then returns to the screen that was current.
		if (c == load)
		{	beat.pause=true;
			storeList = store.loadList();
			if (storeList.size()!=0)
			{	storeList.addCommand(cancelCommand);
				storeList.addCommand(loadCommand);
				storeList.addCommand(deleteCommand);
				storeList.setCommandListener(this);
				Display.getDisplay(this).setCurrent(storeList);
			}
			else Display.getDisplay(this).setCurrent(noFilesAlert);
		}
		if (c == save)
		{	beat.pause=true;
			// A new Beat has no name, so the default text of the box stays until a beat has been
			// loaded or saved.
			if ( beat.name != null) saveText.setString(beat.name);
			saveText.setCommandListener(this);
			Display.getDisplay(this).setCurrent(saveText);
		}
		// With justCheck true, loadBeat only reports whether a record of that name exists and
		// leaves beat untouched. If none exists, the name is written into beat and a new record is
		// added; otherwise the overwrite question is shown.
		if (c == saveOkCommand)
		{	if(!store.loadBeat(saveText.getString(),beat,true))
			{	beat.name = saveText.getString();
				boolean saved = store.saveBeat(beat);
				metro.setCommandListener(this);
				// A refused save shows the alert, which then gives way to the metronome.
				if (saved) Display.getDisplay(this).setCurrent(metro);
				else Display.getDisplay(this).setCurrent(saveFailedAlert, metro);
			}
			else
			{	fileExistsForm.setCommandListener(this);
				Display.getDisplay(this).setCurrent(fileExistsForm);
			}
		}
		// Removes every record with the typed name before adding the new one, so that name appears
		// once in the load list.
		if (c == ow_Yes)
		{	store.deleteBeat(saveText.getString());
			beat.name = saveText.getString();
			boolean saved = store.saveBeat(beat);
			metro.setCommandListener(this);
			if (saved) Display.getDisplay(this).setCurrent(metro);
			else Display.getDisplay(this).setCurrent(saveFailedAlert, metro);
		}
		// Declining returns to the text box with the typed name still in it, so the user can edit
		// it and try again.
		if (c == ow_No)
		{	saveText.setCommandListener(this);
			Display.getDisplay(this).setCurrent(saveText);
		}
			// SELECT_COMMAND arrives when an entry of the IMPLICIT list is picked directly, and it
			// is handled like the load command. The loaded bpm is also copied into metro.show, as
			// gotoScreen(2) does.
			if (c == loadCommand || c == List.SELECT_COMMAND)
		{	store.loadBeat(storeList.getString(storeList.getSelectedIndex()),beat,false);
			metro.show = beat.bpm;
			metro.setCommandListener(this);
			Display.getDisplay(this).setCurrent(metro);
        }
		// The list is rebuilt from the store and shown again, so several beats can be deleted in a
		// row.
		if ( c == deleteCommand)
		{	store.deleteBeat(storeList.getString(storeList.getSelectedIndex()));
			storeList = store.loadList();
			storeList.addCommand(cancelCommand);
			// When the last beat has been deleted, only cancel is left.
			if (storeList.size()!=0)
			{	storeList.addCommand(loadCommand);
				storeList.addCommand(deleteCommand);
			}
			storeList.addCommand(cancelCommand);
			storeList.setCommandListener(this);
			Display.getDisplay(this).setCurrent(storeList);
		}
		if (c==cancelCommand)
		{	metro.setCommandListener(this);
			Display.getDisplay(this).setCurrent(metro);
		}

	}
	/**
	 * Maps 0 to the intro, 1 to the beat counter, 2 to the metronome and 3 to the tuner; any other
	 * value changes nothing. IntroCanvas passes its choice plus one, so its three entries map to 1
	 * to 3.
	 */
	public void gotoScreen(int choice)
	{	switch (choice)
		{
		case 0:
			{	intro.setCommandListener(this);
				Display.getDisplay(this).setCurrent(intro);
				break;
			}
		case 1:
			{	count.setCommandListener(this);
				Display.getDisplay(this).setCurrent(count);
				break;
			}
		case 2:
			{	beat.waits = 50;
				metro.show = beat.bpm;
				metro.setCommandListener(this);
				Display.getDisplay(this).setCurrent(metro);
				break;
			}
		case 3:
			{	tuner.setCommandListener(this);
				Display.getDisplay(this).setCurrent(tuner);
				break;
			}
		}

	}
}
