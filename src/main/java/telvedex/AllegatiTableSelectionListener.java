package telvedex;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener per la selezione di righe della table Allegati
 * Abilita e/o disabilita i pulsanti per la gestione degli allegati
 */
class AllegatiTableSelectionListener implements ListSelectionListener
{
    DiarioGiornaliero oDiarioGiornaliero=null;
    /**
     * Costruttore
     * @param oDiarioGiornaliero 
     */
    AllegatiTableSelectionListener(DiarioGiornaliero oDiarioGiornaliero)
    {
        this.oDiarioGiornaliero = oDiarioGiornaliero;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Intermediate events while the selection is still being dragged are skipped, so the
        // buttons toggle once per settled change.
        if(e.getValueIsAdjusting()) return;
        // Se e' stata selezionata almeno una riga abilita i pulsanti degli allegati
        oDiarioGiornaliero.EnableAllegatiButtons(!((ListSelectionModel) e.getSource()).isSelectionEmpty());
    }
}
