// One part of a unit: the sprite that shows it.
public final class Part
{
    /**
     * A field sprite id; the unit panel draws the id 16 higher.
     */
    public int sprite;
    
    public Part(int sprite)
    {
        this.sprite = sprite;
    }
}
