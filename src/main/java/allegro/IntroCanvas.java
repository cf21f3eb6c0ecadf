/*
 * Shows the start image with a frame over one of three icons and the chosen entry's name below.
 * Left and right move the choice within 0 to 2, and up or fire opens the chosen screen through
 * gotoScreen(choice+1).
 */
package allegro;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroCanvas extends Canvas
{
 	private static Image introscreen = null;
 	private static final int offset = 33;
 	private static final String[] names = {"beat counter", "metronome", "tuner"};
 	/**
 	 * Starts at 1, so the metronome is preselected.
 	 */
 	private byte		choice = 1;
 	Allegro myAll = null;
	/*
 	** Konstruktor
 	*/
 	public IntroCanvas(Allegro myAll)
 	{
        try { introscreen = Image.createImage("allegro/introscreen.png"); }
        catch (IOException ioExc) { System.out.print("IMAGE NOT FOUND");}
 		this.myAll = myAll;
 	}

	public void paint(Graphics g)
	{
        g.setColor(0xFFFFFF);
        g.fillRect(0,0,super.getWidth(),getHeight());
		g.drawImage(introscreen,super.getWidth()/2,super.getHeight()/2-20,g.TOP|g.HCENTER);
		g.setColor(69,63,51);
		// The frame moves 33 pixels per choice. On a 176-pixel-wide screen, choice 1 puts the
		// inner rectangle's left edge at 88 - 46 + 33 = 75, and the outer one a pixel further out.
		g.drawRect(((super.getWidth()/2)-46)+(choice*offset),super.getHeight()/2-22,25,43);
		g.drawRect(((super.getWidth()/2)-47)+(choice*offset),super.getHeight()/2-23,27,45);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.drawString("allegro",super.getWidth()/2,super.getHeight()/2-24,g.BOTTOM|g.HCENTER);
		g.drawString(names[choice],super.getWidth()/2,super.getHeight()-2,g.BOTTOM|g.HCENTER);
	}

	protected void keyPressed( int keyCode )
	{   keyCode=getGameAction(keyCode);
		switch (keyCode)
		{	case UP:
        	case FIRE:	myAll.gotoScreen(choice+1); break;
			case LEFT : { 	if (choice > 0) choice--;  break; }
			case RIGHT : { 	if (choice < 2) choice++; break; }
		}
		repaint();
	}
}
