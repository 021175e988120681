/*
 * Adapts search results into a read-only table with three columns: date, title and category. The
 * constructor installs the model on the given JXTable and splits the column widths 25/55/20. The
 * row count and each cell are then read from the same GestRicerca.
 */
package telvedex;

import java.sql.SQLException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

class RisultatoModel extends AbstractTableModel
{
    GestRicerca oRicercaList = null;
    GestAllegati oGestAllegati = null;
    DiarioGiornaliero oDiarioGiornaliero = null;

    public RisultatoModel(GestRicerca oRicercaList, JXTable jTable)
    {
        this.oRicercaList = oRicercaList;
        jTable.setModel(this);
        // The width fractions are in column order and add up to 1.0, so they must change together
        // with getColumnCount.
        LibreriaFunzioni.setPreferredColumnWidths(jTable, new double[] {0.25, 0.55, 0.20});
    }

    public int getColumnCount() {
        return 3;
    }


    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    /**
     * A SQLException is dropped and reported as zero rows, so a failing query shows an empty table
     * instead of an error.
     */
    public int getRowCount() {
        int riga = 0;
        try
        {
            riga = oRicercaList.getNumeroRighe();
        }
        catch(SQLException e)
        {}
        return riga;
    }

     public String getColumnName(int col)
    {
        switch (col)
        {
        case 0:
            return java.util.ResourceBundle.getBundle("telvedex/Bundle").getString("DATA");
        case 1:
            return java.util.ResourceBundle.getBundle("telvedex/Bundle").getString("TITOLO");
        case 2:
            return java.util.ResourceBundle.getBundle("telvedex/Bundle").getString("CATEGORIA");
        }
        return "";
    }

    /**
     * Each cell fetches its row again from oRicercaList, and a column outside 0 to 2 yields null.
     */
    public Object getValueAt(int row, int col)
    {
        Object value = null;
        switch (col)
        {
        case 0:
            value = oRicercaList.getRigaDiario(row).dtData;
            break;
        case 1:
            value = oRicercaList.getRigaDiario(row).sTitolo;
            break;
        case 2:
            value = oRicercaList.getRigaDiario(row).sCategoria;
            break;
        }
        return value;
    }

    /**
     * Declaring column 0 as Date lets the table pick its date renderer for that column instead of
     * showing plain text.
     */
    public Class getColumnClass(int col)
    {
        switch (col)
        {
        case 0:
            return Date.class;
        case 1:
            return String.class;
        case 2:
            return String.class;
        }
        return null;
    }

}
