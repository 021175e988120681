/*
 * Presents the diary rows held by the diary window's oGestDiario as a read-only three-column
 * table: the title, whether the row has any attachments, and whether it has links. Every call
 * fetches the row count and cell values again from the diary list, so the table always shows the
 * rows that are loaded at that moment. The constructor also installs a date renderer and a date
 * editor on the diary's schedule table.
 */
package telvedex;

import java.sql.SQLException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

class ListaSchedeModel extends AbstractTableModel {
    DiarioGiornaliero oDiarioGiornaliero=null;

    public ListaSchedeModel(DiarioGiornaliero oDiario) {
        oDiarioGiornaliero=oDiario;
        //imposta renderer ed editor per le colonne di tipo data
        DateColumnFormat oDateColumnFormat=new DateColumnFormat();
        // These defaults apply to any column of that table whose declared class is java.util.Date.
        oDiarioGiornaliero.getListaSchedeTable().setDefaultRenderer(Date.class,oDateColumnFormat.getRenderer());
        oDiarioGiornaliero.getListaSchedeTable().setDefaultEditor(Date.class,oDateColumnFormat.getEditor());
    }
    
    public int getColumnCount() {
        return 3;
    }

  public boolean isCellEditable(int arg0, int arg1) {
        return false;
  }

    public int getRowCount() {
        // If counting the rows throws an SQLException, the exception is dropped and the count
        // stays 0, so the table shows as empty instead of failing.
        int nRet=0;
	try {
	    nRet=oDiarioGiornaliero.oGestDiario.getNumeroRighe();
	} catch (SQLException ex) {
	}
	return nRet;
    }


    public String getColumnName(int column) {
        switch(column) {
            case 0: return ResourceBundle.getBundle("telvedex/Bundle").getString("TITOLO");
            case 1: return ResourceBundle.getBundle("telvedex/Bundle").getString("ALLEGATI");
            case 2: return ResourceBundle.getBundle("telvedex/Bundle").getString("COLL.");
        }
        return "";
    }

    
    public Object getValueAt(int rowIndex, int columnIndex) {
	Object oObj=null;
        try {
	    switch (columnIndex) {
                // Each cell looks its row up by position at every call; column 1 is true when the
                // row has at least one attachment.
                case 0: oObj=oDiarioGiornaliero.oGestDiario.getRigaDiario(rowIndex).sTitolo; break;
                case 1: oObj=oDiarioGiornaliero.oGestDiario.getRigaDiario(rowIndex).arAllegati.size()>0; break;
                case 2: oObj=oDiarioGiornaliero.oGestDiario.getRigaDiario(rowIndex).esistonoCollegamenti(); break;
	    }
        } catch (SQLException se) {
            // SQL state 24000 (invalid cursor state) gives an empty cell without reporting
            // anything; any other SQL error goes to the shared handler, and the cell falls back to
            // the value set before the failure, or null.
            if(se.getSQLState().compareTo("24000")==0) {
                return null;
            }
            DiarioGiornaliero.HandleException(se,oDiarioGiornaliero);
	}
	return oObj;
    }


    /**
     * Columns 1 and 2 are declared Boolean so the table renders them as booleans; any other index
     * gets null.
     */
    public Class getColumnClass(int columnIndex) {
	Class<?> oClass=null;
        switch (columnIndex) {
            case 0: oClass=String.class;break;
            case 1: oClass=Boolean.class;break;
            case 2: oClass=Boolean.class;break;
        }
        return oClass;
    }


}
