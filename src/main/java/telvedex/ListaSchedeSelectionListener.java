/*
 * Reacts to a finished selection change in the diary's entry list. It first saves the pending
 * entry, then loads the newly selected one, and then refreshes which actions are enabled.
 */
package telvedex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//"Listener" per l'evento "valueChanged" della lista delle schede del diario giornaliero
class ListaSchedeSelectionListener implements ListSelectionListener
{
    DiarioGiornaliero oDiarioGiornaliero = null;

    ListaSchedeSelectionListener(DiarioGiornaliero lodiarioGiornaliero) {
        oDiarioGiornaliero=lodiarioGiornaliero;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events, such as those sent during a drag, are ignored, so saving and
        // loading run once for each final selection.
        if(e.getValueIsAdjusting()) return;
        if(e.getFirstIndex()!=-1 && e.getLastIndex()!=-1) {
            try {
                oDiarioGiornaliero.gestisciSalvataggio();
                oDiarioGiornaliero.caricaSchedaCorrente();
            } catch (Exception sqe) {
                DiarioGiornaliero.HandleException(sqe,oDiarioGiornaliero);
            }
        }
        // This runs even when an index is -1 or loading failed, so the enabled actions always
        // follow the current selection.
        oDiarioGiornaliero.abilitaAzioniSelezionati();
    }
    
}
