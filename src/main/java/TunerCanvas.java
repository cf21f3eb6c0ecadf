import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Tuner canvas, playing reference tones. */
public final class TunerCanvas extends Canvas {
	/** Plays the tuning tones. */
	public SoundPlayer player = new SoundPlayer();
	/** Note names */
	private static String[] noteNames = {"c", "c#", "d", "d#", "e", "f", "f#", "g", "g#", "a", "a#", "h", "c", "c#"};
	/** Tuning fork image */
	private Image forkImage;
	/** Note names index */
	private byte noteIndex = 9;
	/** Dynamic font index depending on display size */
	private int fontIndex = 0;
	/** Current octave number */
	private int octave = 5;
	/** Fonts used for drawing the note label. */
	private static Font[] fonts = {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)};
	/** A link to the {@link AllegroMIDP2} instance used by the app. */
	public AllegroMIDP2 midlet = null;
	/** Number of pixels to offset from the middle of the screen to draw the text and image. */
	private int forkOffset = 0;

	/*****************************************************************************/

	/** Creates a new tuner canvas object. */
	public TunerCanvas(AllegroMIDP2 midletParameter) {
		// load the tuner image
		try {
			forkImage = Image.createImage("/stimmgabel.png");
		} catch (IOException e) {
			// something went wrong
			System.out.print("IMAGE NOT FOUND");
		}

		// pick the largest font whose label fits
		for (int t = 1; t <= 2; t++) {
			// Fonts 1 and 2 are tried in order and the last whose two '#' widths stay under 50
			// pixels wins; if neither fits, font 0 and offset 0 remain. The offset shifts the fork
			// right by about the width of a two-character name such as "c#".
			if ((fonts[t].charWidth('#')*2) < 50)  {
				// set the desired font index
				fontIndex = t;
				//determine a suitable offset for the fork
				forkOffset = fonts[t].charWidth('#')*2;

			}
		}

		// store reference to the midlet
		midlet = midletParameter;
	}

	/*****************************************************************************/

	/** Handles drawing of the tuner.
	 * @param g The graphics context to use for painting on the screen.
	 */
	public final void paint (Graphics g) {
		// fill entire clipping area with white background
		g.setColor(255, 255, 255);
		g.fillRect (0, 0, super.getWidth (), super.getHeight ());

		// draw the fork image
		g.drawImage(forkImage, super.getWidth ()/2 + forkOffset, (super.getHeight ()/2) - 40, Graphics.TOP | Graphics.LEFT);

		// set the font
		g.setFont(fonts[fontIndex]);
		// set the grey color
		g.setColor(69, 63, 51);

		// tuning -1 selects note mode; any other digit shows a reference frequency, so 2 reads
		// "442 Hz".
		if (AppState.tuning == -1) {
			// draw the current note name
			g.drawString(noteNames[noteIndex], (super.getWidth () / 2), (super.getHeight ()/2) + fonts[fontIndex].getHeight()/2, Graphics.BOTTOM | Graphics.HCENTER);

			// change to the smallest font
			g.setFont(fonts[0]);

			// Only screens wider than 120 pixels get the scale. Heights use 12*octave + noteIndex
			// out of 90: octave 5 with index 9 gives 69, so on a 160 pixel screen the marker is
			// centred at 160 - 122 = 38. The reference lines mark index 9 in octaves 2 to 6,
			// labelled A, a, a', a'', a'''.
			if (super.getWidth() > 120) {
				// draw the current note position marker
				g.fillRect(0, super.getHeight () - (super.getHeight ()*(12*octave + noteIndex)/(12 * 7 + 6))-3, 7, 7);
				// go through all 5 octaves
				for (int t = 2; t < 7; t++) {
					// draw the octave reference line
					g.drawLine(0, super.getHeight () - (super.getHeight ()*(12*t + 9)/(12 * 7 + 6)), 8, super.getHeight () - (super.getHeight ()*(12*t + 9)/(12 * 7 + 6)));
					// draw the note name reference
					g.drawString("Aa''''".substring(Math.min(1, t-2), Math.min(1, t-2) + Math.max(1, t-2)), 10, super.getHeight () - (super.getHeight ()*(12*t + 9)/(12 * 7 + 6)), Graphics.BASELINE | Graphics.LEFT);
				}
			}
		} else {

			// draw the custom tuning frequency
			g.drawString("44" + AppState.tuning + " Hz", (super.getWidth () / 2), (super.getHeight ()/2) + fonts[fontIndex].getHeight()/2, Graphics.BOTTOM | Graphics.HCENTER);
		}


	}

	/*****************************************************************************/

	public final void playNote() {
		// play the current note
		player.playTone(noteIndex + 12 * (1 + octave), AppState.tunerDuration * 1000);
	}

	/*****************************************************************************/

	/** Handles key events. Communicates all hardware buttons.
	 * @param keyCode The code number for the pressed key.
	 */
	public final void keyPressed (int keyCode) {
		// react to any other key
		if (keyCode == '*') {
			// exit the current screen to the main menu
			midlet.returnToMain();
		} else if (keyCode == '#') {
			// play the current note
			playNote();
		} else {
			// read the game action of the key
			int gameAction = getGameAction(keyCode);

			// In frequency mode the arrows do nothing and only FIRE or '#' play.
			if (AppState.tuning == -1) {
				// react on the key events
				switch (gameAction) {
					case UP:
						// increase the octave until maximum
						if (octave < 6) {
							// Octaves run 2 to 6, so playNote receives note numbers from 37 (index
							// 1, octave 2) to 96 (index 12, octave 6).
							++octave;
						}
						break;

					case LEFT:
						// decrement the note;
						--noteIndex;
						// wrap into the lower octave
						if (noteIndex < 1) {
							// move into the next octave
							if (octave > 2) {
								// Index 12 of one octave and index 1 of the next give consecutive
								// note numbers, e.g. 12 + 60 = 72 in octave 4 and 1 + 72 = 73 in
								// octave 5.
								noteIndex = 12;
								--octave;
							}
						}
						// make sure the note does not get over the bottom limit
						if (noteIndex < 1) {
							// At octave 2 there is no lower octave, so the note stays at index 1.
							noteIndex = 1;
						}
						break;

					case RIGHT:
						// increment the note;
						++noteIndex;
						// wrap into the higher octave
						if (noteIndex > 12) {
							// move into the next octave
							if (octave < 6) {
								noteIndex = 1;
								++octave;
							}
						}
						// make sure the note does not get over the top limit
						if (noteIndex > 12) {
							// At octave 6 the note stops at index 12.
							noteIndex = 12;
						}
						break;

					case DOWN:
						// decrease the octave until minimum
						if (octave > 2) {
							--octave;
						}
						break;

					case FIRE:
						// play the current note
						playNote();
						break;

					default:
						break;
				}
			} else {
				// react on the key events
				switch (gameAction) {

					case FIRE:
						// play the custom tune
						playNote();
						break;

					default:
						break;
				}
			}

		}

		// request a redraw
		repaint();
	}

	/***/

}
