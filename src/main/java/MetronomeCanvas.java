import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Metronome canvas, showing the beat either as a pendulum or as a row of beat cells. */
public final class MetronomeCanvas extends Canvas {
	/** The image used for drawing the metronome image. */
	private Image metronomeImage = null;
	/** Index of the tempo label font. */
	private byte fontIndex = 0;
	/** Index of the sub label font. */
	private byte labelFontIndex = 3;
	/** Height of a beat cell. */
	private int barHeight;
	/** Vertical space reserved for the beat cells. */
	private int slotHeight;
	/** Text label vertical spacing. */
	private int lineHeight;
	/** Text label vertical center. */
	private int textY;
	/** Background thread driving this canvas. */
	private Metronome animator = null;
	/** Whether a redraw operation must be executed for the canvas. */
	public boolean needsRedraw = true;
	/** Buffer for the strings being drawn. */
	private String text = "";
	/** Fonts used for drawing the tempo and tempo label text. */
	private Font[] fonts;
	/** The size of the bar elements. */
	private int cellSize;
	/** The x coordinate for the tempo label. */
	private int labelX;
	/** A link to the {@link AllegroMIDP2} instance used by the app. */
	public AllegroMIDP2 midlet = null;
	/** The tempo being typed in or shown. */
	public int tempo;

	/*****************************************************************************/

	/** Creates a new metronome canvas object.
	 * @param midletParameter A link to the midlet instance.
	 */
	public MetronomeCanvas(AllegroMIDP2 midletParameter) {
		// instantiate a sound player
		new SoundPlayer();

		// store a reference to the midlet
		midlet = midletParameter;

		// store the current tempo
		tempo = PlaybackState.tempo;

		// create the animator
		this.animator = new Metronome(this);
		animator.start();

		// load the metronome image
		try {
			// If loading fails the field stays null and only a message is printed, yet the
			// pendulum view still draws this image.
			metronomeImage = Image.createImage("/metronom.png");
		} catch (IOException e) {
			// something went wrong
			System.out.print("IMAGE NOT FOUND");
		}

		// store the fonts for later use
		fonts = new Font[3];
		// Index 0 is small, 1 medium and 2 large; fontIndex and labelFontIndex both select from
		// these three.
		fonts[0] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		fonts[1] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		fonts[2] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

		/*****************************************************************************/

		// store the size of the bar elements
		cellSize = (super.getWidth () / 18);
		// store the vertical bar dimension
		barHeight = 3 * cellSize / 2;

		// store the vertical bar reserved space
		slotHeight = barHeight + cellSize;

		// store the text label spacing
		lineHeight = fonts[0].getHeight() + 1;

		// store the text label vertical center
		textY = (super.getHeight() / 2) + (slotHeight - lineHeight) / 2;

		/*****************************************************************************/

		// store the font we can use
		for (byte t = 0; t < 3; t++) {
			// For t = 0 this loop is empty, so the pairs (1,0), (2,0) and (2,1) are tried in that
			// order and the last one that fits wins. If none fits, fontIndex stays 0 and
			// labelFontIndex stays 3, and paint then skips the tempo name and the beat name.
			for (byte f = 0; f < t; f++) {
				// Both heights count twice, for the lines stacked above and below textY. Example:
				// height 208, slotHeight 22 and lineHeight 15 leave 208 - 22 - 15 - 4 = 167
				// pixels.
				if ((fonts[t].getHeight() * 2) + (fonts[f].getHeight() * 2) < (super.getHeight() - slotHeight - lineHeight) - 4) {
					fontIndex = t;
					labelFontIndex = f;
				}
			}
		}

		// move text label depending on screen width
		// The tempo is drawn right-anchored at labelX, so clamping to the width keeps it on
		// screen. Example: width 176 and a 7 pixel '#' give 88 + 35 + 21 = 144.
		labelX = Math.min(super.getWidth(), super.getWidth() / 2 + 35 + 3 * fonts[0].charWidth('#'));
	}

	/*****************************************************************************/

	/** Horizontal needle offsets for the pendulum swing. */
	static private int[] swingTable = {
		20, 20, 19, 17, 15,
		13, 10, 7, 3,
		0, -3, -7, -10, -13, -15,
		-17, -19, -20, -20, -20,
		-19, -17, -15, -13, -10,
		-7, -3, 0
	};

	/*****************************************************************************/

	/** Handles drawing of the midlet.
	 * @param g The graphics context to draw the midlet into.
	 */
	public final void paint (Graphics g) {
		// When needsRedraw is false the background and tempo text stay from the previous frame,
		// and only the image and needle are drawn again.
		if (AppState.graphicView) {
			// draw the background only on significant tempo changes
			if (needsRedraw) {
				// reset the state of the redraw flag
				needsRedraw = false;
				// draw the white background
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, super.getWidth(), super.getHeight());

				// set the desired font
				g.setColor(101, 57, 6);
				g.setFont(fonts[0]);
				// set the desired string into the buffer
				text = String.valueOf(tempo);
				// indicate that the tempo was not confirmed yet
				if (tempo < 21) {
					// Values below 21 are never applied by handleKey, so they show grey with a
					// question mark until more digits are typed.
					g.setColor(128, 128, 128);
					text = text + "?";
				}
				// draw the text
				g.drawString(text, labelX, (super.getHeight()) / 2, Graphics.BOTTOM | Graphics.RIGHT);
			}

			// draw the metronome image
			g.setColor(0);
			g.drawImage(metronomeImage, super.getWidth () / 2, (super.getHeight () / 2) - 33, Graphics.TOP | Graphics.HCENTER);

			// calculate line 1 position
			int x1 = (super.getWidth () / 2) - 1;
			int y1 = (super.getHeight () / 2) + 5;
			// calculate line 2 position
			int x2 = (super.getWidth () / 2) + swingTable[PlaybackState.subTick];
			// The lift reads the table 9 entries ahead, so the tip is highest mid-swing. Example:
			// subTick 0 gives x offset 20 and lift 0; subTick 9 gives x offset 0 and lift 20/3 =
			// 6. subTick + 9 must stay within the 28 entries, so subTick can be at most 18.
			int y2 = (super.getHeight () / 2) - 24 - Math.abs(swingTable[PlaybackState.subTick + 9]/3);

			// draw needle of the metronome
			g.drawLine(x1, y1, x2, y2);
			// draw needle of the metronome
			g.drawLine(x1 + 1, y1, x2, y2);

		} else {
			// fill entire clipping area with background color
			g.setColor(AppState.blinkState ? 0 : 255 , AppState.blinkState ? 0 : 255, AppState.blinkState ? 0 : 255);
			// With AppState.blinkState set the colours invert to a black background and a white pen.
			g.fillRect(0, 0, super.getWidth (), super.getHeight());

			// set pen color for drawing the rectangles
			g.setColor(AppState.blinkState ? 255 : 0 , AppState.blinkState ? 255 : 0, AppState.blinkState ? 255 : 0);
			// draw the visual representation of the beats
			if (cellSize > 2) {
				// Cell b starts at b*cellSize - cellSize/2, and with cellSize = width/18 even 16
				// cells end inside the width. Example: cellSize 9 puts cell 1 at x 5 and cell 16
				// at x 140. Screens narrower than 54 pixels get no cells.
				for (int b = 1; b <= PlaybackState.beatsPerBar; b++) {
					g.drawRect((b * cellSize) - (cellSize / 2), cellSize / 2, cellSize - 2, barHeight);
				}

				// highlight the current beat
				if (PlaybackState.currentBeat != 0) {
					// currentBeat counts from 1; 0 lights no cell, as set by togglePlayback.
					g.fillRect((PlaybackState.currentBeat * cellSize) - (cellSize / 2), cellSize / 2, cellSize - 2, barHeight);
				}
			}

			// set the standard drawing font
			g.setFont(fonts[0]);

			// set the larger custom font
			g.setFont(fonts[fontIndex]);
			// set the desired string into the buffer
			text = "BPM:" + tempo;
			// indicate that the tempo was not confirmed yet
			if (tempo < 21) {
				g.setColor(128, 128, 128);
				text = text + "?";
			}

			// draw the text
			g.drawString(text, super.getWidth () / 2, textY, Graphics.BOTTOM | Graphics.HCENTER);

			// restore the pen color for drawing
			g.setColor(AppState.blinkState ? 255 : 0, AppState.blinkState ? 255 : 0, AppState.blinkState ? 255 : 0);

			text = "Bars:" + PlaybackState.beatsPerBar;
			g.drawString(text, super.getWidth () / 2, textY + 1, Graphics.TOP | Graphics.HCENTER);

			/*****************************************************************************/

			if (labelFontIndex < 2) {
				// pick the tempo name for the current tempo
				text = "grave";
				// The checks run in ascending order and the last match wins, so the thresholds
				// must stay sorted. Example: 120 passes > 119 but not > 139 and reads "allegro";
				// only 200 reaches "prestissimo". The name follows the applied tempo, not digits
				// still being typed.
				if (PlaybackState.tempo > 39) {
					text = "largo";
				}
				if (PlaybackState.tempo > 47) {
					text = "adagio";
				}
				if (PlaybackState.tempo > 64) {
					text = "andante";
				}
				if (PlaybackState.tempo > 84) {
					text = "moderato";
				}
				if (PlaybackState.tempo > 104) {
					text = "allegretto";
				}
				if (PlaybackState.tempo > 119) {
					text = "allegro";
				}
				if (PlaybackState.tempo > 139) {
					text = "vivace";
				}
				if (PlaybackState.tempo > 159) {
					text = "presto";
				}
				if (PlaybackState.tempo > 199) {
					text = "prestissimo";
				}

				// draw the string
				g.setFont(fonts[labelFontIndex]);
				g.setColor(128, 128, 128);
				g.drawString(text, super.getWidth () / 2, textY + fonts[fontIndex].getHeight() + 2, Graphics.TOP | Graphics.HCENTER);

				// draw the current beat name
				if (PlaybackState.beatName != null) {
					// handleKey clears beatName whenever tempo or beats per bar change, which
					// removes this bracketed line.
					g.drawString("[" + PlaybackState.beatName + "]", super.getWidth () / 2, textY - (fonts[fontIndex].getHeight() + 2), Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
	}

	/*****************************************************************************/

	/** Handles repeated key events. Delegates the event into the regular key function.
	 * @param keyCode The code number for the pressed key.
	 */
	public final void keyRepeated (int keyCode) {
		// pass the event on to the general key handler
		handleKey(keyCode, true);
	}

	/*****************************************************************************/

	/** Handles key events. Delegates the event into the general key handler.
	 * @param keyCode The code number for the pressed key.
	 */
	public final void keyPressed(int keyCode)
	{
		// pass the event on to the general key handler
		handleKey(keyCode, false);

	}

	/*****************************************************************************/

	/** Toggles playback and resets the beat position. */
	public static void togglePlayback() {
		// reset the playback position
		PlaybackState.currentBeat = 0;
		// toggle the pause flag
		PlaybackState.paused = !PlaybackState.paused;
		// clear the beat flash
		AppState.blinkState = false;
	}

	/*****************************************************************************/

	/** Handles key events.
	 * @param keyCode The code number for the pressed key.
	 * @param repeated Whether the event contains a key-repeat message.
	 */
	private void handleKey(int keyCode, boolean repeated) {
		// store the current playback parameters, in order to figure out if they changed
		int params = PlaybackState.tempo + PlaybackState.beatsPerBar * 1000;
		// indicate that the canvas needs a redraw operation to update changed values
		needsRedraw = true;
		// check if the pressed key is any of the number keys
		if ((keyCode <= KEY_NUM9) && (keyCode >= KEY_NUM0)) {
			// check if it's the first digit
			if (tempo == PlaybackState.tempo) {
				// Key codes 48 to 57 are the digits '0' to '9'. A typed value equal to the applied
				// tempo means no entry is in progress, so this digit starts a new number. Example:
				// keys 1, 2, 0 give 1, 12, 120; 120 is applied and the next digit starts over.
				tempo = keyCode - KEY_NUM0;
			} else {
				tempo *= 10;
				// Only values up to 20 keep accumulating, so the result is at most 20*10 + 9 = 209
				// before the clamp.
				tempo += (keyCode - KEY_NUM0);
			}

			// limit the upper tempo to 200, the metronome is not so fast
			if (tempo > 200) {
				tempo = 200;
			}

			// update the tempo only if the digits had any effect
			if (tempo > 20) {
				// apply the input tempo to the playback parameters
				PlaybackState.tempo =  tempo;
			}
		} else if (keyCode == '#') {
			togglePlayback();
		} else if (keyCode == '*') {
			// exit the current screen to the main menu
			midlet.returnToMain();
		}
		else {
			// react on the key events
			switch (getGameAction(keyCode)) {
				case UP:
					// make sure the tempo does not exceed 199
					if (PlaybackState.tempo < 199) {
						// when the key is held down and the tempo is a multiple of five,
						// step by five
						if ((PlaybackState.tempo % 5 == 0) && repeated) {
							// Together with the increment this steps by 5. Held from 97 the tempo
							// goes 98, 99, 100, 105; from 195 it reaches 200, the only way the
							// arrows pass 199.
							PlaybackState.tempo += 4;
						}
						// increment the tempo by one
						++PlaybackState.tempo;
						// cache the new tempo
						tempo = PlaybackState.tempo;
					}
					break;

				case DOWN:
					// make sure the tempo does not drop below 25
					if (PlaybackState.tempo > 25) {
						// when the key is held down and the tempo is a multiple of five,
						// step by five
						if ((PlaybackState.tempo % 5 == 0) && repeated) {
							// Held from 103 the tempo goes 102, 101, 100, 95, and from 30 it stops
							// at 25. Typed values 21 to 24 lie below this floor and cannot be
							// lowered further.
							PlaybackState.tempo -= 4;
						}
						// decrement the tempo by one
						--PlaybackState.tempo;
						// cache the new tempo
						tempo = PlaybackState.tempo;
					}
					break;

				case RIGHT:
					// increase the beats/bar, up to 16
					if (PlaybackState.beatsPerBar < 16) {
						// Sixteen beats is the most that fits at width/18. Copying the applied
						// tempo drops any digits being typed.
						++PlaybackState.beatsPerBar;
						// cache the new tempo
						tempo = PlaybackState.tempo;
					}
					break;

				case LEFT:
					// decrease the beats/bar, down to 2
					if (PlaybackState.beatsPerBar > 2) {
						--PlaybackState.beatsPerBar;
						// cache the new tempo
						tempo = PlaybackState.tempo;
					}
					break;

				case FIRE:
					togglePlayback();
					break;

				default:
					break;
			}
		}

		// reset the current beat name, if the parameters were changed
		if (params != (PlaybackState.tempo + PlaybackState.beatsPerBar * 1000)) {
			// Tempo never exceeds 200, so beats per bar times 1000 plus the tempo changes whenever
			// either value changes.
			PlaybackState.beatName = null;
		}

		// request a redraw for the entire canvas
		repaint();
	}

/***/
}
