/*
 * Applies the tab size chosen in a spinner. It stores the value in the shared static
 * configuration, tells DiarioGiornaliero to apply it, then saves the configuration.
 */
package telvedex;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSizeChangeListener implements ChangeListener
{
    DiarioGiornaliero diarioGioraliero = null;

    TabSizeChangeListener(DiarioGiornaliero diario)
    {
        this.diarioGioraliero = diario;
    }

    /**
     * The cast assumes a spinner model holding Integer values. A failure in any of the three
     * steps, including the save, is passed to HandleException, and the steps after it are skipped.
     */
    public void stateChanged(ChangeEvent e)
    {
        SpinnerModel model = (SpinnerModel) e.getSource();
        try
        {
            DiarioGiornaliero.configurazioni.setTabSize( ((Integer) model.getValue()).intValue());
            diarioGioraliero.setTabSize();
            DiarioGiornaliero.configurazioni.SalvaConfigurazioni();
        }
        catch (Exception e1)
        {
            DiarioGiornaliero.HandleException(e1, null);
        }
    }
}
