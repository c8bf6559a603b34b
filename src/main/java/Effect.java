// An animated effect on a cell of the field.
public final class Effect
{
    public int cellX;
    public int cellY;
    public int effectId;
    public int frame;
    public boolean playing;
    
    // The flicker counter and the frame it gives to the next draw.
    public int flicker;
    public int flickerValue;
    
    // Reads cellX, cellY, sprite and playing from a level record.
    public Effect(int[] v)
    {
        cellX = v[0];
        cellY = v[1];
        effectId = v[2];
        // Only a fourth value of 1 starts the effect playing; any other value leaves it stopped.
        playing = v[3] == 1;
    }
}
