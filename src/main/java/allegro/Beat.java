/*
 * Holds the tempo, bar length, sound and display options, and the playback state shared by the
 * screens, the click thread and storage.
 */
package allegro;

public class Beat
{	int			bpm;
	int			waits;
	byte		bar;
	byte		current;
	byte		phase;
	String		name = null;
	boolean		pause;

	boolean		soundOn;
	boolean		blinkOn;
	boolean		lightOn;
	boolean		blink;
	boolean		metrograf;

	public Beat()
	{	name = null;
		bpm = 120;
		bar = 4;
		soundOn = true;
		blinkOn = false;
		lightOn = false;

		current = 0;
		pause = true;
		blink = false;
		// 9 is the value ClickThread resets phase to while paused.
		phase = 9;

	    metrograf = false;
		waits = 1000;
	}
}
