/*
 * Runs an endless loop that times metronome clicks from the shared Beat. While paused, it clears
 * the count and sleeps beat.waits ms. While running, it polls the clock without sleeping. It
 * advances beat.current once per beat and beat.phase eighteen steps per beat, playing tones and
 * repainting the canvas.
 */
package allegro;

import com.siemens.mp.game.Sound;

class ClickThread extends Thread
{	private static Sound sound = new Sound();

	private long initTimeA;
	private long lastTime;
	private long initTime;
	private int	bpm = 120;
	private int inbet = 3;
	private int phaseCount = 0;
	private int counter = 1;
	private int beatCounter = 0;

	Beat beat = null;
	MetroCanvas canvas = null;

	public ClickThread(Beat beat, MetroCanvas canvas)
	{	this.beat = beat;
		this.canvas = canvas;
	}

	public void run()
	{	while (true)
		{	if (beat.pause)
			{	beat.current = 0; beat.blink = false;
				if (beat.phase != 9)
				{  beat.phase = 9;
					canvas.repaint();
				}
				try { Thread.sleep(beat.waits); }
				catch (InterruptedException e) {}
			}
			else
			{	bpm = beat.bpm;
				initTime = System.currentTimeMillis();
				initTimeA= initTime;
				phaseCount = 0;
				beatCounter = 0;
				while (!beat.pause)
				{
					if (bpm!=beat.bpm)
					{
       					bpm = beat.bpm;
						initTimeA=System.currentTimeMillis();
						// After a tempo change, the timing restarts from the last click if that
						// click came less than one new beat ago; otherwise it restarts from now.
						// Because beatCounter is 1, the next click waits a full beat, for example
						// 500 ms at 120 bpm.
						if (lastTime>System.currentTimeMillis()-(60000/bpm)) initTime = lastTime;
						else initTime = System.currentTimeMillis();

    					beatCounter = 1; phaseCount = 1;
						// inbet is how many phase steps pass between repaints in graphic mode.
						// Below 70 bpm every step is drawn; from 150 bpm only every sixth step is
						// drawn.
						inbet = 1;
						if (bpm>=70) inbet = 2;
						if (bpm>=110) inbet = 3;
						if (bpm>=150) inbet = 6;
					}
					if ( (System.currentTimeMillis() - initTime) >= beatCounter*(60000/bpm))
					{
						beatCounter++;
						beat.current++;
						lastTime = System.currentTimeMillis();
						if (beat.current>beat.bar) beat.current = 1;
						if (beat.blinkOn) beat.blink = !beat.blink;
					    if (!beat.metrograf)
					    {	if (beat.soundOn)
					    	{	if (beat.current==1) Sound.playTone(480, 50);
							    else Sound.playTone(400, 50);
						    }
						    beat.phase = 9;
						    canvas.repaint();
				   		}
					}
				// Phase steps come every (60000/bpm)/18 ms, which is 27 ms at 120 bpm. The step
				// turns around at multiples of 18, so phase swings between 0 and 18 and crosses 9
				// twice per full swing.
				if ( (System.currentTimeMillis()- initTimeA) >= phaseCount*((60000/bpm)/18))
					{	phaseCount++;
						beat.phase+=counter;
						if (beat.phase%18==0) counter*=-1;
					    if (beat.metrograf)
					    {   if (beat.phase == 9)
					    	{   if (beat.soundOn) Sound.playTone(400, 50);
							}
				    		if(beat.phase%inbet==0) canvas.repaint();

					}
				}

				}
			}
		}
	}
}
