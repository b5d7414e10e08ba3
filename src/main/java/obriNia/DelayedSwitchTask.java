/*
 * Waits the given delay, then makes the given screen current; the switch sits in finally, so an
 * interrupted sleep still shows the screen, only sooner.
 */
package obriNia;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

final class DelayedSwitchTask implements Runnable {

    private final long delayMillis;
    private final Display display;
    private final Displayable displayable;

		DelayedSwitchTask(
			SplashCanvas canvas, Display display, Displayable displayable, long delayMillis) {

		this.display = display;
		this.displayable = displayable;
		this.delayMillis = delayMillis;
	}

    public final void run() {
	try{ Thread.sleep(delayMillis); }catch (InterruptedException e){e.printStackTrace();}
	finally { display.setCurrent(displayable); }
    }
}
