/*
 * Routes action commands to the component that holds permanent focus. The focus manager reports
 * each focus change to propertyChange, which remembers the owner. actionPerformed then looks up
 * the command in that owner's ActionMap and runs it.
 */
package telvedex;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

class TransferActionListener implements ActionListener, PropertyChangeListener
{
    private JComponent focusOwner = null;

    public TransferActionListener()
    {
        // Registers with the global focus manager, so each instance keeps receiving focus changes
        // from then on.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        Object o = e.getNewValue();

        // Non-Swing owners and a loss of focus leave no target, so later commands do nothing.
        if (o instanceof JComponent)
            focusOwner = (JComponent) o;
        else
            focusOwner = null;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (focusOwner == null)
            return;

        String action = e.getActionCommand();

        Action a = focusOwner.getActionMap().get(action);

        // The command string is the ActionMap key, and the new event names the focused component
        // as its source. Commands with no matching action are ignored.
        if (a != null)
         a.actionPerformed(new ActionEvent( focusOwner, ActionEvent.ACTION_PERFORMED, null));
    }
}
