/*
 * Mouse listener that, on a double click, calls Posizionamento(true) on the search form it was
 * given and reports any SQLException through DiarioGiornaliero.HandleException.
 */
package telvedex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;

class RicercaDoubleClickMouseAdapter extends MouseAdapter {
    
    RicercaFrm oRicercaFrm = null;
    
    public RicercaDoubleClickMouseAdapter(RicercaFrm oRicercaFrmX)  {
        super();
        oRicercaFrm = oRicercaFrmX;
    }

    
    public void mouseClicked(MouseEvent e) {
        // Only an exact click count of 2 triggers; a third fast click reports 3 and is ignored.
        if (e.getClickCount()==2) {
            try {
                oRicercaFrm.Posizionamento(true);
            } catch (SQLException ex) {
                DiarioGiornaliero.HandleException(ex, null);
            }
        }
    }
    
}
