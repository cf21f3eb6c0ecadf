/*
 * Measures a tempo from key taps. The first tap starts a clock, and each later tap sets bpm from
 * the average interval so far, capped at 240. The canvas draws a button image, a needle whose
 * angle comes from bpm/10 through a small sine table, and two labels at the bottom. Confirming
 * copies the tempo into the shared Beat and opens the metronome.
 */
package allegro;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CountCanvas extends Canvas
{
 	private int			bpm;
 	private int 		number;
 	private long 		time;
    private boolean		pressed = false;
    private static Image img_up = null;
    private static Image img_dn = null;
    /**
     * Sine values scaled to 16 at 15-degree steps. paint reads index bpm/10 for x and bpm/10+6, a
     * quarter turn later, for y. The cap of 240 bpm keeps the indices within 0 to 30.
     */
    private final static int[] sin = { 0,4,8,11,14,15,16,15,14,11,8,4,0,-4,-8,-11,
    									-14,-15,-16,-15,-14,-11,-8,-4,0,4,8,11,14,15,16};
    Beat	beat = null;
    Allegro	myAll = null;

 	/*
 	** Konstruktor
 	*/
 	public CountCanvas(Allegro myAll, Beat beat)
 	{	this.beat = beat;
 		this.myAll = myAll;
 		bpm = 0;
 		number = 0;
 		time = 0;
        try { img_up = Image.createImage("allegro/beatcounter.png"); }
        catch (IOException ioExc) { System.out.print("IMAGE NOT FOUND");}
        try { img_dn = Image.createImage("allegro/beatcounter_dn.png"); }
        catch (IOException ioExc) { System.out.print("IMAGE NOT FOUND");}
 	}

	public void paint(Graphics g)
	{
        g.setColor(0xFFFFFF);
        g.fillRect(0,0,super.getWidth(),super.getHeight());
        g.drawImage(img_up,3,3,Graphics.LEFT|Graphics.TOP);
        if (pressed) g.drawImage(img_dn,3,3,Graphics.LEFT|Graphics.TOP);
        g.setColor(70,70,60);
        // At bpm 120, index 12 gives an x offset of 0 and index 18 gives -16, so the needle points
        // straight down to (26, 55). At bpm 0 it points straight up to (26, 23).
        g.drawLine(27,39,26+sin[(bpm/10)],39-sin[(bpm/10)+6]);
        g.drawLine(26,39,26+sin[(bpm/10)],39-sin[(bpm/10)+6]);
        g.setColor(100,100,80);
        g.drawLine(26,38,26+sin[(bpm/10)],39-sin[(bpm/10)+6]);
        g.setColor(0x000000);
		String str = null;
        String act = null;
		if (bpm==0)
		{	str = "press a\n  key";
            act = "back";
        }
		else
		{	str = "BPM:"+bpm;
            act = "use";
        }
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.drawString(str,53,super.getHeight()/2,g.BOTTOM|g.LEFT);
        g.setColor(70,70,70);
        g.drawString("reset",2,super.getHeight(),g.BOTTOM|g.LEFT);
        g.drawString(act,super.getWidth()-2,super.getHeight(),g.BOTTOM|g.RIGHT);
	}

	/**
	 * Key -1 clears the measurement, and -12 clears it and returns to the intro. Key -4 returns to
	 * the intro if nothing was measured, otherwise it hands the tempo to the metronome. Any other
	 * key counts as a tap.
	 */
	protected void keyPressed( int keyCode )
	{	if ( keyCode == -1 )
		{
			bpm = 0;
			number = 0;
		}
		else if ( keyCode == -12)
		{
			bpm = 0;
			number = 0;
			myAll.gotoScreen(0);
		}
		else if( keyCode == -4)
		{	if (bpm==0)
		    {	myAll.gotoScreen(0);
            }
            else
            {	beat.bpm = bpm;
            	bpm = 0;
            	number = 0;
            	myAll.gotoScreen(2);
            }
        }
		else
		{
			// For taps at 0, 600 and 1100 ms, the third tap sees number 2. The average interval is
			// 1100/2 = 550 ms, so bpm = 60000/550 = 109.
			if (number==0) time = System.currentTimeMillis();
			else bpm =(int) Math.abs(60000/((System.currentTimeMillis() - time)/number ));
			if (bpm>240) bpm = 240;
			number++;
			pressed = true;
		}
		repaint();
	}
	protected void keyReleased(int keyCode)
    {   pressed = false;
        // Clears pressed and redraws only a 20 by 20 region at (0, 10) rather than the whole
        // canvas.
        repaint(0,10,20,20);
    }
}
