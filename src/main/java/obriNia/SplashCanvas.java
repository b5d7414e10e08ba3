/*
 * Full-screen splash that paints a white background (0xffffff) and centres the image loaded from
 * the named resource on it.
 */
package obriNia;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private Image image;
    private int imageX;
    private int imageY;
    private int backgroundColor;

    public SplashCanvas(String imageName, int color) {
	setFullScreenMode(true);

	backgroundColor = 0xffffff;

	try {
	    image = Image.createImage(imageName);
	    // Offsets are computed once from the canvas size at construction; if the resource can't be
	    // read, image stays null and paint draws only the background.
	    imageX = (getWidth() - image.getWidth()) / 2;
	    imageY = (getHeight() - image.getHeight()) / 2;
	}
	catch (IOException e) { /* can't read resource */ }
    }

    protected final void paint(Graphics g) {
	g.setColor(backgroundColor); // paint the background
	g.fillRect(0, 0, getWidth(), getHeight());
	if (image != null) { g.drawImage(image, imageX, imageY, 0); }
    }

}
