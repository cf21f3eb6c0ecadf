import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Beat counter canvas, detecting the tempo from key taps. */
public final class BeatCounterCanvas extends Canvas {
	/** The detected tempo value we are working with. */
	private int bpm;
	/** Used for tap recording. */
	private int tapCount;
	/** The time of the first tap. */
	private long firstTapTime;
	/** Whether the beat counter button is pressed. */
	private boolean pressed = false;
	/** Image of an idle beat counter button. */
	private static Image idleImage = null;
	/** Image of a pressed beat counter button. */
	private static Image pressedImage = null;
	/** A link to the {@link AllegroMIDP2} instance used by the app. */
	public AllegroMIDP2 midlet = null;

	/*****************************************************************************/

	/** Creates a new beat counter canvas object. */
	public BeatCounterCanvas(AllegroMIDP2 midletParameter) {
		midlet = midletParameter;
		// reset the detected tempo value
		bpm = 0;
		// reset the number of registered taps
		tapCount = 0;
		// reset the time of the first tap
		firstTapTime = 0;

		// load the beat counter's default image
		try {
			// Both images are static, so every new canvas loads them again; on failure the field
			// keeps its previous value, null at first.
			idleImage = Image.createImage("/beatcounter.png");
		} catch (IOException e) {
			// something went wrong
			System.out.print("IMAGE NOT FOUND");
		}

		// load the beat counter's highlighted image
		try {
			pressedImage = Image.createImage("/beatcounter_dn.png");
		} catch (IOException e) {
			// something went wrong
			System.out.print("IMAGE NOT FOUND");
		}
	}

	/*****************************************************************************/

	/** Sine-shaped offsets for the tempo needle movement. */
	static private final int[] needleOffsets = {
		0,
		4, 8, 11, 14, 15, 16,
		15, 14, 11, 8, 4,
		0,
		-4, -8, -11, -14, -15, -16,
		-15, -14, -11, -8, -4,
		0,
		4, 8, 11, 14, 15, 16,
	};

	/*****************************************************************************/

	/** Handles drawing of the beat counter.
	 * @param g The graphics context to use for painting on the screen.
	 */
	public final void paint (Graphics g) {
		// fill entire clipping area with background color
		g.setColor (255, 255, 255);
		g.fillRect (0, 0, super.getWidth (), super.getHeight ());

		// draw the button
		g.drawImage(idleImage, 3, 3, Graphics.TOP | Graphics.LEFT);
		if (pressed) {
			// display the pressed image
			g.drawImage(pressedImage, 3, 3, Graphics.TOP | Graphics.LEFT);
		}

		// draw the needle shadow
		g.setColor(70, 70, 60);
		// The offsets repeat every 24 entries and the y offset reads 6 entries ahead, a quarter
		// turn, so the tip circles at radius 16 around (26, 39). Each 10 BPM is one entry: 0
		// points straight up, 60 right, 120 down and 200 to the upper left.
		g.drawLine(26 + 1, 39, 26 + needleOffsets[bpm/10], 39 - needleOffsets[bpm/10 + 6]);
		g.drawLine(26, 39, 26 + needleOffsets[bpm/10], 39 - needleOffsets[bpm/10 + 6]);

		// draw the tapped tempo needle
		g.setColor (100, 100, 80);
		// Starts one pixel above the shadow, whose first line sits one pixel further right.
		g.drawLine(26, 38, 26 + needleOffsets[bpm/10], 39 - needleOffsets[bpm/10 + 6]);

		// set the standard drawing font
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		// bpm stays 0 until the second tap, because the first tap only records its time.
		if (bpm == 0) {
			g.drawString("press a key", 53, super.getHeight() /2 - g.getFont().getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("with the beat", 53, super.getHeight() /2, Graphics.LEFT | Graphics.BOTTOM);
		} else {
			g.drawString("BPM:" + bpm, 53, super.getHeight() /2, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	/*****************************************************************************/

	/** resets the counted tempo value. */
	public final void reset() {
		// if we had some tap values, display the menu action
		if (bpm > 0) {
			// make sure the beat counter can be left
			midlet.showBackCommand();
		}
		// reset the detected tempo value
		bpm = 0;
		// reset the number of registered taps
		tapCount = 0;

		// request a screen redraw
		repaint();
	}

	/*****************************************************************************/

	/** Exports the detected tempo value. */
	public final void applyTempo() {
		// apply the input tempo to the playback parameters
		if (bpm > 0) {
			// Only a measured tempo replaces the playback tempo; with no taps the current one
			// stays.
			PlaybackState.tempo =  bpm;
		}

		// reset the detected tempo value
		bpm = 0;
		// reset the number of registered taps
		tapCount = 0;

		// highlight the metronome entry when returning to the menu
		MenuCanvas.selectedItem = 1;

		// make sure the beat counter can be left
		midlet.showBackCommand();

		// enter the metronome screen
		midlet.showScreen(2);

	}

	/*****************************************************************************/

	/** Discards all registered taps. */
	public final void clearTaps() {
		// reset the detected tempo value
		bpm = 0;
		// reset the number of registered taps
		tapCount = 0;
	}

	/*****************************************************************************/

	/** Handles key events. Communicates all hardware buttons.
	 * @param keyCode The code number for the pressed key.
	 */
	public final void keyPressed(int keyCode) {
		// check if it was the # key
		if (keyCode == '#') {
			// clear the recorded taps
			reset();
		} else if (keyCode == '*') {
			// check if any taps were registered
			if (bpm == 0) {
				// exit the current screen to the main menu
				midlet.returnToMain();
			} else {
				// apply the detected tempo and jump to the metronome
				applyTempo();
			}
		}// react to any other key
		else {

			// check the number of taps
			if (tapCount == 0) {
				// store the time of the first key tap
				firstTapTime = System.currentTimeMillis();
			} else {
				// calculate beats per minute from the average interval since the first tap
				bpm = (int) Math.abs(60000 / ((System.currentTimeMillis() - firstTapTime) / tapCount));

				// make sure the Use command is available
				midlet.showUseCommand();
			}

			// increment the tap counter
			++tapCount;
		}

		// make sure the detected value is not over the max playback tempo
		if (bpm > 200) {
			// The rate uses the average interval since the first tap: on the fifth tap (tapCount
			// 4), 2000 ms elapsed gives 500 ms and 120 BPM. The clamp also keeps bpm/10 + 6 inside
			// the 31 needle offsets, since 200 uses indices 20 and 26.
			bpm = 200;
		}

		// indicate that the key is pressed
		pressed = true;
		// request redraw to reflect the pressed button
		repaint();
	}

	/*****************************************************************************/

	/** Handles key release events.
	 * @param keyCode The code number for the released key.
	 */
	public final void keyReleased (int keyCode) {
		// indicate that the key is released
		pressed = false;
		// request redraw to reflect the default button image
		repaint();
	}

	/***/
}
