/*
 * Each time the closing-minutes spinner changes, stores its value in the configuration, saves the
 * configuration, and restarts timed closing so the new delay takes effect.
 */
package telvedex;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MinutiChiusuraChangeListener implements ChangeListener {

    DiarioGiornaliero diarioGioraliero=null;
    
    MinutiChiusuraChangeListener(DiarioGiornaliero diarioGioraliero) {
        this.diarioGioraliero=diarioGioraliero;
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        //salva i minuti di chiusura e riattiva la chiusura temporizzata
        SpinnerModel oModel = (SpinnerModel) e.getSource();
        try {
            // The cast expects the spinner model to hold Integer values; any failure while
            // casting, saving or restarting goes to the handler with no parent window.
            diarioGioraliero.configurazioni.setMinutiChiusura((Integer) oModel.getValue());
            diarioGioraliero.configurazioni.SalvaConfigurazioni();
            diarioGioraliero.attivaChiusuraTemporizzata();
        } catch(Exception se) {
            diarioGioraliero.HandleException(se,null);
        }
    }

}
