/*
 * Draws a metronome screen in one of two modes chosen by beat.metrograf: a swinging pendulum over
 * an image, or a full-screen flash display with bar boxes, BPM, bar count and tempo name. Key
 * presses change the shared Beat object. The constructor starts a ClickThread that is given the
 * same Beat and this canvas, so tempo, pause and bar changes made here reach it through Beat's
 * fields. Each key action sets the repaint flag and ends by requesting a repaint.
 */
package allegro;

import com.siemens.mp.game.Light;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MetroCanvas extends Canvas {
	private int rectWidth,rectHeight;
	private int usedBottom,usedTop, vcenter;
	private byte beatFont = 0, speedFont = 3;
	private boolean repaint = true;
	private Font[] font;
	private String label = "";
	private Image metropng=null;
	private ClickThread click=null;
	/**
	 * BPM as shown and typed; it equals beat.bpm except during digit entry, and values under 30
	 * are drawn grey with a question mark because they are not applied.
	 */
	int show;
	 Beat beat = null;
	 Allegro myAll = null;
	/**
	 * Horizontal swing offsets of the pendulum tip, from +20 down to -20 and back to 0 over 28
	 * entries; paint reads px[phase] and px[phase+9], so phase must stay within 0..18.
	 */
	private static int[] px = {20,20,19,17,15,13,10,7,3,0,-3,-7,-10,-13,-15,-17,-19,-20,-20,-20,-19,-17,-15,-13,-10,-7,-3,0};

	public MetroCanvas(Allegro myAllegro, Beat currBeat) {
		myAll=myAllegro;
    		beat=currBeat;
    		show=beat.bpm;
    		click=new ClickThread(beat,this);
		click.start();
		try {metropng=Image.createImage("allegro/metronom.png");
		} catch (IOException e) {System.out.print("IMAGE NOT FOUND");}
		font = new Font[3];
		font[0] = Font.getFont(Font.FACE_PROPORTIONAL,  Font.STYLE_BOLD,Font.SIZE_SMALL);
		font[1] = Font.getFont(Font.FACE_PROPORTIONAL,  Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		font[2] = Font.getFont(Font.FACE_PROPORTIONAL,  Font.STYLE_BOLD,Font.SIZE_LARGE);
		// Sixteen boxes fit across the screen, matching the largest bar count of 16; on a
		// 128-pixel-wide screen a box is 8 wide and 12 high, and usedTop is 20.
		rectWidth=getWidth()/16;
		rectHeight=rectWidth*3/2;
		usedTop = rectHeight+rectWidth;
		usedBottom=font[0].getHeight()+1;
		// Vertical midpoint of the space left between the box row and the bottom softkey line.
		vcenter = getHeight()/2+(usedTop-usedBottom)/2;
			     // Tries the pairs (1,0), (2,0), (2,1) in order and keeps the last one where two
			     // lines of each font fit the free height; if none fits, speedFont stays 3 and the
			     // tempo name block is never drawn.
			     for (byte i=0;i<3;i++)
			       for (byte s=0;s<i;s++)
			    	 if (font[i].getHeight()*2+font[s].getHeight()*2<getHeight()-usedTop-usedBottom-4) {
			     	beatFont = i;
			     	speedFont = s;
			       }
	}

	public void paint(Graphics g) {
		if (beat.metrograf) {
		// Background and BPM are drawn only after a key action sets the flag; other repaints draw
		// the image and pendulum over the previous frame.
		if (repaint){
		    repaint = false;
		    g.setColor(255,255,255);
			g.fillRect(0, 0, getWidth(), getHeight());
		   g.setColor(101,57,6);
		   g.setFont(font[0]);
		   label= String.valueOf(show);
		   if (show<30) {g.setColor(128,128,128); label=label.concat("?");}
		   g.drawString(label,getWidth()/2+40,getHeight()/2,Graphics.BOTTOM|Graphics.RIGHT);
		  }
		  g.setColor(0);
		  g.setFont(font[0]);
		  if (beat.pause) g.drawString("start",2,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
		  else g.drawString("stop",2,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
		  g.drawImage(metropng,getWidth()/2,getHeight()/2 - 33,Graphics.TOP|Graphics.HCENTER);
		  // Two adjacent lines make a 2-pixel rod from the pivot to the tip; at phase 0 the tip is
		  // 20 right and 24 up, and at phase 9 it is centred and 30 up, since px[18] is -20 and
		  // -20/3 is -6.
		  g.drawLine(getWidth()/2 -1,getHeight()/2 + 5,getWidth()/2+px[beat.phase] ,getHeight()/2 - 24 - Math.abs(px[beat.phase+9]/3));
		  g.drawLine(getWidth()/2,getHeight()/2 + 5,getWidth()/2+px[beat.phase],getHeight()/2 - 24 - Math.abs(px[beat.phase+9]/3));
		}
		//FLASH
		else {
		// Colours swap on each blink, so the whole screen flashes with the beat.
		if (beat.blink) g.setColor(0,0,0);
		else g.setColor(255,255,255);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (beat.blink) g.setColor(255,255,255);
		else g.setColor(0,0,0);
		//Bars:
		if  (rectWidth>2){
		for (int i=1; i<=beat.bar; i++)
			g.drawRect(i*rectWidth-rectWidth+1, rectWidth/2, rectWidth-2, rectHeight);
		// A current of 0 means no beat is highlighted; otherwise box number current is filled.
		if (beat.current != 0)
			g.fillRect(beat.current*rectWidth-rectWidth+1, rectWidth/2, rectWidth-2, rectHeight);
		}
		g.setFont(font[0]);
		if (beat.pause) g.drawString("start",2,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
		else g.drawString("stop",2,getHeight(),Graphics.BOTTOM|Graphics.LEFT);
		g.setFont(font[beatFont]);
		//BPM
		label= "BPM:".concat(String.valueOf(show));
		if (show<30) {g.setColor(128,128,128); label=label.concat("?");}
		g.drawString(label,getWidth()/2,vcenter,Graphics.BOTTOM|Graphics.HCENTER);
		if (beat.blink) g.setColor(255,255,255);
		else g.setColor(0,0,0);

		//Bars
		label="Bars:".concat(String.valueOf(beat.bar));
		g.drawString(label,getWidth()/2,vcenter+1,Graphics.TOP|Graphics.HCENTER);

		// True only when the constructor found a font pair that fits.
		if (speedFont < 2) {
			label="grave";
			// Each check overrides the previous one, so the highest threshold below bpm wins: 120
			// gives allegro, 200 gives prestissimo.
			if (beat.bpm>39) label="largo";
			if (beat.bpm>47) label="adagio";
			if (beat.bpm>64) label="andante";
			if (beat.bpm>84) label="moderato";
			if (beat.bpm>104) label="allegretto";
			if (beat.bpm>119) label="allegro";
			if (beat.bpm>139) label="vivace";
			if (beat.bpm>159) label="presto";
			if (beat.bpm>199) label="prestissimo";
			g.setFont(font[speedFont]);
			g.setColor(128,128,128);
			g.drawString(label,getWidth()/2,vcenter+font[beatFont].getHeight()+2,Graphics.TOP|Graphics.HCENTER);
			if (beat.name!=null)
				g.drawString("[".concat(beat.name).concat("]"),
				getWidth()/2,vcenter-(font[beatFont].getHeight()+2),
			Graphics.BOTTOM|Graphics.HCENTER);
		}
		}
	}


	protected void keyRepeated(int keyCode) {
	    keyAction(keyCode,true);
	}


  protected void keyPressed(int keyCode) {
    keyAction(keyCode,false);
  }

     void keyAction(int keyCode,boolean Repeated) {
    	repaint=true;
    	//Set BPM with number keys
    	if (keyCode<=KEY_NUM9 && keyCode>=KEY_NUM0) {
    		// A digit typed after a committed value starts a new number, and later digits append;
    		// from bpm 120, pressing 9 then 6 shows 9, then 96, which is applied, and the next
    		// digit starts over.
    		if (show==beat.bpm) show=keyCode-KEY_NUM0;
    		else{show=show*10;
    			show=show+keyCode-KEY_NUM0;}
    		// Typing 2, 5, 3 gives 253, which is clamped and applied as 240.
    		if (show>240) show=240;
    		//Min set speed is 30
    		if (show>29) beat.bpm = show;
    	}
    	else if (keyCode == -12){
    		 beat.pause = true;
        	 beat.waits=1000; //thread is waiting
        	 Light.setLightOff();
    	    	 myAll.gotoScreen(0);
    	   }
    		 else if (keyCode == KEY_POUND) {
    		 beat.metrograf = !beat.metrograf;
    		 // Keeps the first entry of the settings list in step with the mode toggled here.
    		 myAll.settingList.setSelectedIndex(0, beat.metrograf);
    		 }
      		    else {
      		    keyCode=getGameAction(keyCode);
      		    switch (keyCode) {
      		    //Decrease BPM
      		    case Canvas.DOWN:
      		    	  if(beat.bpm>30) {
      		    		  // Held keys step by 5 from multiples of 5, so holding at 120 gives 115;
      		    		  // single presses step by 1, and the guard keeps bpm at 30 or above.
      		    		  if (beat.bpm%5==0 && Repeated) beat.bpm=beat.bpm-4;
      		    		  beat.bpm--;
      		    		 show=beat.bpm;
      		       		 }
      		    break;
      		    //Start or stop the metronom
      		     case Canvas.FIRE:
      		    	 // Resetting current clears the filled box, and clearing blink leaves the
      		    	 // flash screen in its light colours.
      		    	 beat.pause = !beat.pause;
      		    	 beat.blink = false;
      		    	beat.current = 0;
      		       break;
      		     case Canvas.LEFT:
      		    	  // Bars stay within 2..16; resetting show abandons any half-typed number.
      		    	  if (beat.bar>2) {beat.bar--;
      		    	 show=beat.bpm;
      		    	 }
      		    break;
      		    case Canvas.RIGHT:
      		    	  if (beat.bar<16) {beat.bar++;
      		    	 show=beat.bpm;
      		    	 }
      		    break;
      		    case Canvas.UP:
  		    	  if(beat.bpm<240) {
  		    		 // Mirrors DOWN: holding at 235 jumps to 240, and the guard keeps bpm at 240
  		    		 // or below.
  		    		 if (beat.bpm%5==0 && Repeated) beat.bpm=beat.bpm+4;
  		    		 beat.bpm++;
  		    		 show=beat.bpm;
  		       		 }
  		    break;
      		      }}

     	this.repaint();
  }
}
