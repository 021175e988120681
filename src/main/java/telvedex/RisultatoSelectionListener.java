/*
 * Reacts to row selection in the search results by asking RicercaFrm to reposition, once per
 * finished selection change.
 */
package telvedex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RisultatoSelectionListener implements ListSelectionListener
{
    DiarioGiornaliero oDiarioGiornaliero = null;

    RicercaFrm oRicercaFrm = null;

    RisultatoSelectionListener(RicercaFrm oRicercaFrm) {
        this.oRicercaFrm = oRicercaFrm;
    }

    /**
     * Events marked as adjusting, such as those sent during a mouse drag, are skipped. Any failure
     * from Posizionamento goes to the shared exception handler with no parent.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting())
        {
            if (e.getFirstIndex() != -1 && e.getLastIndex() != -1) {
                try
                {
                    oRicercaFrm.Posizionamento();
                }
                catch (Exception e2)
                {
                    DiarioGiornaliero.HandleException(e2, null);
                }
            }
        }
    }
}
