import javax.microedition.lcdui.Graphics;

// A sign drawn over the field.
public final class Overlay
{
    public static boolean visible = false;
    
    // Draws sprite 45 in the middle of the screen.
    public static void draw(Graphics g)
    {
        // The centre anchor puts the sprite's middle at the screen's middle, whatever its size.
        SpriteUtil.drawSpriteEx(g, SpriteUtil.screenWidth / 2, SpriteUtil.screenHeight / 2, 45, 0, Graphics.HCENTER | Graphics.VCENTER);
    }
}
