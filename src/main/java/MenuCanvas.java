import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Main menu, selecting one of the functional screens. */
public final class MenuCanvas extends Canvas {
	/** The image used for drawing the midlet's start screen. */
	private static Image introImage = null;
	/** Labels for the menu screen. */
	private final static String[] menuItems = {"beat counter", "metronome", "tuner"};
	/** Menu entry index. */
	public static byte selectedItem = 1;
	/** A link to the {@link AllegroMIDP2} instance used by the app. */
	public AllegroMIDP2 midlet = null;

	/*****************************************************************************/

	/** Creates a new menu canvas object. */
	public MenuCanvas(AllegroMIDP2 midletParameter) {
		// load the intro image
		try {
			// The static image is loaded again by each new canvas and stays null if the first load
			// fails.
			introImage = Image.createImage("/introscreen.png");
		} catch (IOException e) {
			// something went wrong
			System.out.print("IMAGE NOT FOUND");
		}

		// store a reference to the midlet
		midlet = midletParameter;
	}

	/*****************************************************************************/

	/** Handles drawing of the menu.
	 * @param g The graphics context to use for painting on the screen.
	 */
	public final void paint (Graphics g) {
		// fill the entire clipping area with the white background color
		g.setColor(255, 255, 255);
		// Clearing everything removes the frame of the previous selection. Frames sit 33 pixels
		// apart, and item 1 spans from w/2 - 13 to w/2 + 12.
		g.fillRect(0, 0, super.getWidth (), super.getHeight ());

		// draw the intro image
		g.drawImage(introImage, super.getWidth () / 2, (super.getHeight () / 2) - 20, Graphics.TOP | Graphics.HCENTER);

		// change pen color to grey for the menu frame
		g.setColor(69, 63, 51);
		// draw the highlight menu frame, two times for a thicker border
		g.drawRect(super.getWidth () / 2 - 46 + selectedItem * 33, (super.getHeight () / 2) - 22, 25, 43);
		// draw the second frame
		g.drawRect(super.getWidth () / 2 - 47 + selectedItem * 33, (super.getHeight () / 2) - 23, 27, 45);

		// change font to proportional - bold - medium
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

		// draw the main application label
		g.drawString("allegro", super.getWidth () / 2, (super.getHeight () / 2) - 24, Graphics.BOTTOM | Graphics.HCENTER);
		// draw the current menu item name
		g.drawString(menuItems[selectedItem], super.getWidth () / 2, super.getHeight () - 2, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/*****************************************************************************/

	/** Handles key events. Communicates all hardware buttons.
	 * @param keyCode The code number for the pressed key.
	 */
	public final void keyPressed(int keyCode)
	{
		// react on the key events
		switch (getGameAction(keyCode))
		{
			case UP:
			// UP and FIRE both open screen selectedItem + 1, so the beat counter, metronome and
			// tuner are 1, 2 and 3, and BeatCounterCanvas.applyTempo uses 2 for the metronome.
			case FIRE:
				// move into the submenu
				midlet.showScreen(selectedItem + 1);
				break;

			case LEFT:
				// decrease the selected entry index
				if (selectedItem > 0) {
					// The bounds 0 to 2 match the three labels. selectedItem is static, so the
					// selection persists across canvases, and applyTempo sets it to 1.
					--selectedItem;
				}
				break;

			case RIGHT:
				// increase the selected entry index
				if (selectedItem < 2) {
					++selectedItem;
				}
				break;

			default:
				break;
		}

		// Repaints after every key, including ignored ones.
		repaint();

	}

	/***/
}
