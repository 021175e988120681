package telvedex;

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
            // The result depends only on the range reported by the event, not on how many rows
            // remain selected.
            boolean bEnable = event.getFirstIndex() != -1 && event.getLastIndex() != -1;
            oAttributiDlg.EnableAttributiButtons(bEnable);
        }

    }
}
