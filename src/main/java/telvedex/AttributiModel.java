package telvedex;

import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Table model over the attributes of the diary's current row; it re-reads getRigaCorrente on every
 * call, so it always shows whichever row is current.
 */
class AttributiModel extends AbstractTableModel
{
    JXTable oAttributiTable = null;
    Attributi oAttributi = null;

    public AttributiModel(JXTable oAttributiTable,Attributi oAttributiRef)
    {
        // memorizzo la tabella da gestire ed il modello
        this.oAttributiTable = oAttributiTable;
        this.oAttributi = oAttributiRef;

        // setto sulla tabella il modello gestito dalla classe
        oAttributiTable.setModel(this);
        // setto il renderer per la colonna valori che mi permette
        // di visualizzare correttamente checkbox o stringhe
        oAttributiTable.getColumn(1).setCellRenderer(new MultiRenderer());
        // setto l'editor per la colonna valori che mi permette di supportare
        // gli attributi
        oAttributiTable.getColumn(1).setCellEditor(new MultiEditor(oAttributiRef));
        // setto la larghezza preferita per le colonne
        LibreriaFunzioni.setPreferredColumnWidths(this.oAttributiTable,new double[] {0.2,0.8});
    }

    public int getColumnCount() { return 2; }

    public boolean isCellEditable(int row,int col)
    {
        // Only values can be edited; attribute names are read-only here.
        if(col == 1)
            return true;
        else
            return false;
    }

    public int getRowCount()
    {
        // Assumes a current row always exists while this table is shown.
        return  oAttributi.oDiario.oGestDiario.getRigaCorrente().arAttributi.size();
    }

    public String getColumnName(int column)
    {

        switch(column)
        {
            case 0: return java.util.ResourceBundle.getBundle("telvedex/Bundle").getString("ATTRIBUTO");
            case 1: return java.util.ResourceBundle.getBundle("telvedex/Bundle").getString("VALORE");
            default: return "";
        }
    }

    public Object getValueAt(int row,int column)
    {
        Object sValore = null;
        switch(column)
        {
            case 0:
            {
                sValore = oAttributi.oDiario.oGestDiario.getRigaCorrente().arAttributi.get(row).sAttributo;
                return sValore;
            }
            case 1:
            {
                RigaAttributi oRigaAttributo =  oAttributi.oDiario.oGestDiario.getRigaCorrente().arAttributi.get(row);
                sValore = oRigaAttributo .sValore;
                // se è di tipo sino ricavo il valore dal testo per poter gestire le
                // checkbox
                switch(oRigaAttributo.getAttributo().getTipo())
                {
                    case SiNo:
                        // SiNo values are stored as text: "1" shows as checked, while "0", null or
                        // any other text shows as unchecked.
                        sValore = new Boolean(sValore != null && ((String)sValore).compareTo("1") == 0);
                        break;
                }
                return sValore;
            }
            default: return  sValore;
        }
    }

    public void setValueAt(Object aValue, int row, int column)
    {
        try
        {
            if(column==1)
            {
                String valore = ""; // valore da modificare
                // Reverse of the SiNo mapping in getValueAt: true is stored as "1", false as "0",
                // and any other value is taken as a String.
                if(aValue instanceof Boolean) // controllo check boolean
                   valore = (((Boolean)aValue).booleanValue() ? "1" : "0");
                else
                    valore = (String) aValue;
                // setto il valore letto
                oAttributi.oDiario.oGestDiario.getRigaCorrente().arAttributi.get(row).sValore = valore;
                // aggiorno
                oAttributi.oDiario.oGestDiario.getRigaCorrente().arAttributi.get(row).aggiorna();                
            }
        }
        catch(SQLException e)
        {
            // Unlike the dialog's handlers, this passes the diary as the owner of the error
            // message.
            DiarioGiornaliero.HandleException(e, oAttributi.oDiario);
        }
    }
}
