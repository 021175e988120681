package telvedex;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handler per la gestione della selezione della
 * tabella per il dettaglio attributi
 *
 */
class AttributiTableSelectionListener implements ListSelectionListener
{
    DiarioGiornaliero oDiarioGiornaliero = null;

   AttributiTableSelectionListener(DiarioGiornaliero oFrame)
    {
        this.oDiarioGiornaliero = oFrame;
    }

    /**
     * Same rule as AttributiListSelectionListener, but it toggles the attribute buttons of the
     * main diary frame.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        // il parametro deve essere false altrimenti
        // ripeto due volte il codice
        if(!event.getValueIsAdjusting())
        {
            // The buttons are enabled only while some row remains selected.
            boolean bEnable = !((ListSelectionModel) event.getSource()).isSelectionEmpty();
            oDiarioGiornaliero.EnableAttributiButtons(bEnable);
        }
    }
}
