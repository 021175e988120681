package telvedex;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handler per la gestione della selezione della
 * tabella della lista attributi
 *
 */
class AttributiListSelectionListener implements ListSelectionListener
{
    AttributiDlg oAttributiDlg = null;

    AttributiListSelectionListener(AttributiDlg oAttributiDlgRef)
    {
        this.oAttributiDlg = oAttributiDlgRef;
    }

    /**
     * Enables or disables the dialog's remove and insert buttons as the selection changes.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        // il parametro deve essere false altrimenti
        // ripeto due volte il codice
        if(!event.getValueIsAdjusting())
        {
            // The buttons are enabled only while some row remains selected.
            boolean bEnable = !((ListSelectionModel) event.getSource()).isSelectionEmpty();
            oAttributiDlg.EnableAttributiButtons(bEnable);
        }

    }
}
