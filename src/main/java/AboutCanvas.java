import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/* About screen, showing version and device information. */
public final class AboutCanvas extends Canvas
{
	/**
	 * Set only from the constructor argument and used only for display.
	 */
	public boolean vibrationEnabled = false;

	/*****************************************************************************/

	/** Creates a new about canvas object. */
	public AboutCanvas(boolean vibration)
	{
		// store whether the midlet has vibration capabilities
		vibrationEnabled = vibration;
	}
	/*****************************************************************************/

	/** Handles drawing of the About Screen.
	 * @param g The graphics context to use for painting on the screen.
	 */
	public final void paint(Graphics g)
	{
		// fill entire clipping area with white background
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, super.getWidth (), super.getHeight ());

		// print the version and device information
		g.setColor(0);
		// Rows sit a fixed 15 pixels apart from y 5 to 95, whatever the font height or screen
		// size.
		g.drawString("allegro MIDP2 1.0.0", 10, 5, Graphics.LEFT | Graphics.TOP);
		g.drawString("res: " + super.getWidth() + " x " + super.getHeight(), 10, 20, Graphics.LEFT | Graphics.TOP);
		g.drawString("double buffered: " + super.isDoubleBuffered(), 10, 35, Graphics.LEFT | Graphics.TOP);
		// A missing system property is appended as the text "null".
		g.drawString("locale: " + System.getProperty("microedition.locale"), 10, 50, Graphics.LEFT | Graphics.TOP);
		g.drawString("profiles: " + System.getProperty("microedition.profiles"), 10, 65, Graphics.LEFT | Graphics.TOP);
		g.drawString("vibration: " + vibrationEnabled, 10, 80, Graphics.LEFT | Graphics.TOP);

		// information on the MIDI tempo control
		g.drawString("miditempo control:" + SoundPlayer.tempoLabel, 10, 95, Graphics.LEFT | Graphics.TOP);
	}

	/***/
}
