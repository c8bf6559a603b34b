import java.util.Vector;

// The popup and the effects that it shows on the field.
public final class Popup
{
    /**
     * Filled by the level's popupeffect records and shared through GameState.popup.
     */
    public Vector effects = new Vector();
    
    public boolean open;
    
    // Whether the popup is open.
    public boolean isOpen()
    {
        return open;
    }
}
