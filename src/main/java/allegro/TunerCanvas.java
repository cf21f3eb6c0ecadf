/*
 * Shows a tuning-fork screen that plays a reference tone for a selected note and octave. noteSel
 * indexes the parallel note and freq tables, and teiler divides the frequency to pick the octave.
 * paint reads both values; keyPressed changes them and then replays the tone with playTone, so
 * each change is heard at once. makeSound only changes the duration argument and the start/stop
 * label.
 */
package allegro;

import com.siemens.mp.game.Sound;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TunerCanvas extends Canvas {
    /**
     * Values are 100 times the undivided pitch in hertz and fall as the index rises; the tone is
     * freq/teiler/100, so a at index 4 with teiler 4 gives 440. Entries 0 and 13 are zero because
     * noteSel stays in 1..12; those slots only back the neighbour labels.
     */
    private static int[] freq = { 0, 209300, 197553, 186466, 176000, 166121,
            156798, 147998, 139691, 131851, 124451, 117466, 110873, 0 };
    /**
     * Labels parallel to freq; indices 0 and 13 are only ever shown as neighbours of notes 1 and
     * 12.
     */
    private static String[] note = { "c#", "c", "h", "a#", "a", "g#", "g",
            "f#", "f", "e", "d#", "d", "c#", "c", };
    private static Sound sound = new Sound();
    private Image stimmgabel;
    private Image stimmnavi = null;
    private byte noteSel = 4;
    private boolean makeSound = false;
    private int font1=0;
    /**
     * Octave divisor, always a power of two from 2 to 16; halving it raises the pitch an octave.
     */
    private int teiler = 4;
    private static Font[] font = {
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_LARGE) };
    Allegro myAll = null;

    public TunerCanvas(Allegro myAllegro) {
        try { stimmgabel = Image.createImage("allegro/stimmgabel.png");
        } catch (IOException e) {
         System.out.print("IMAGE NOT FOUND");
        }
        try { stimmnavi = Image.createImage("allegro/stimmnavi.png");
        } catch (IOException e) { System.out.print("IMAGE NOT FOUND"); }
        // Picks the larger of the medium and large fonts whose doubled '#' width is under 19
        // pixels, and otherwise keeps the small font.
        for (int i = 1; i <= 2; i++)
            if (font[i].charWidth('#') * 2 < 19)
                font1=i;
        myAll = myAllegro;
    }

    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(stimmgabel, getWidth() / 2 - 48, getHeight() / 2 - 35,
                Graphics.TOP | Graphics.LEFT);
        g.drawImage(stimmnavi, getWidth() / 2 + 19, getHeight() / 2 - 3,
        		Graphics.TOP | Graphics.HCENTER);
        g.setFont(font[font1]);
        g.setColor(69, 63, 51);
        // The selected note is centred; the next higher index, a lower pitch, goes to its left and
        // the next lower index to its right, matching the LEFT and RIGHT keys.
        g.drawString(note[noteSel], getWidth() / 2 + 19, getHeight() / 2 + font[font1].getHeight() / 2,Graphics.BOTTOM|Graphics.HCENTER);
        g.setFont(font[0]);
        g.setColor(138, 138, 138);
        g.drawString(note[noteSel + 1], getWidth() / 2 + 4,
                getHeight() / 2 + font[0].getHeight() / 2, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(note[noteSel - 1], getWidth() / 2 + 34,
                getHeight() / 2 + font[0].getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0);
        if (makeSound)
            g.drawString("stop", 2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        else
            g.drawString("start", 2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("back", getWidth() - 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected void keyPressed(int keyCode) {
        // Leaving the screen returns without replaying a tone.
        if (keyCode == -4 || keyCode == -12) {
            myAll.gotoScreen(0);
        } else {
            keyCode = getGameAction(keyCode);
            switch (keyCode) {
            case Canvas.UP:
                if (teiler > 2)
                    teiler = teiler / 2;
                break;
            case Canvas.DOWN:
                if (teiler < 16)
                    teiler = teiler * 2;
                break;
            case Canvas.FIRE:
                makeSound = !makeSound;
                break;
            case Canvas.LEFT:
                // Moving past c# wraps to c one octave down by doubling teiler: c# at teiler 4 is
                // 277 Hz, then c at teiler 8 is 261 Hz; at teiler 16 it stops at index 12.
                noteSel++;
                if (noteSel > 12) {
                    if (teiler < 16) {
                        teiler = teiler * 2;
                        noteSel = 1;
                    } else
                        noteSel = 12;
                }
                break;
            case Canvas.RIGHT:
                // Mirrors LEFT: passing c wraps to c# an octave up, and at teiler 2 it stops at
                // index 1.
                noteSel--;
                if (noteSel < 1) {
                    if (teiler > 2) {
                        teiler = teiler / 2;
                        noteSel = 12;
                    } else
                        noteSel = 1;
                }
                break;
            }
            // Every key except back replays the current note, with -1 as the duration while sound
            // is on and 1 otherwise; integer division truncates, so a at teiler 16 gives 110.
            if (makeSound)
                Sound.playTone(freq[noteSel] / teiler / 100, -1);
            else
                Sound.playTone(freq[noteSel] / teiler / 100, 1);
            this.repaint();
        }
    }
}
