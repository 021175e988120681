/*
 * Table model with two columns, name and type, over AttributiDlg.arListaAttributi; it holds no
 * rows of its own. The constructor installs itself on the table and then puts a combo-box editor
 * on the type column. Each cell edit is written into the Attributo and persisted at once with
 * serializza(), and the type column locks once an attribute is in use.
 */
package telvedex;

import java.sql.SQLException;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

class AttributiListModel extends AbstractTableModel
{
    JXTable oAttributiListTable = null;
    AttributiDlg oAttributiDlg = null;


    public AttributiListModel(JXTable oAttributiListTable,AttributiDlg oAttributiDlgRef)
    {
        // memorizzo la tabella da gestire ed il modello
        this.oAttributiListTable = oAttributiListTable;
        // The dialog reference is stored before setModel, because setModel makes the table query
        // getRowCount, and that reads the dialog's list.
        this.oAttributiDlg = oAttributiDlgRef;
        // setto sulla tabella il modello gestito dalla classe
        oAttributiListTable.setModel(this);
        // come editor utilizzo quello di tipo jcombobox
        ComboEditor oEditor = new ComboEditor();
        Attributo.fillTipoComboBox(oEditor.comboBox);
        // setModel must come first: the table builds its columns from getColumnCount, so column 1
        // exists only after the model is set.
        oAttributiListTable.getColumn(1).setCellEditor(oEditor);
        // setto la larghezza preferita per le colonne
        LibreriaFunzioni.setPreferredColumnWidths(this.oAttributiListTable,new double[] {0.7,0.3});
    }

    public int getColumnCount() { return 2; }

    public boolean isCellEditable(int row,int col)
    {
        // il tipo non è modificabile se l'attributo è già usato,
        // le altre celle sono sempre editabili
        if(col == 1)
        {
            // The type is locked for attributes already in use, while the name stays editable.
            if(oAttributiDlg.arListaAttributi.get(row).eUsato())
                return false;
            else
                return true;
        }
        else
            return true;
    }

    public int getRowCount()
    {
        // Row count tracks the dialog's list, so a list change shows up only after
        // AttributiDlg.refresh() fires a data change.
        return oAttributiDlg.arListaAttributi.size();
    }

    public String getColumnName(int column)
    {

        switch(column)
        {
            case 0: return java.util.ResourceBundle.getBundle("telvedex/Bundle").getString("NOME");
            case 1: return java.util.ResourceBundle.getBundle("telvedex/Bundle").getString("TIPO");
            // Column names come from the resource bundle, and any other index gets an empty title.
            default: return "";
        }
    }

    public Object getValueAt(int row,int column)
    {
        String sValore = null;
        switch(column)
        {
            case 0:
            {
                sValore = oAttributiDlg.arListaAttributi.get(row).getNome();
                return sValore;
            }
            case 1:
            {
                // The type is shown as its string form; setValueAt sends the combo's string back
                // through setTipo.
                sValore = Attributo.getStringaDaTipo(oAttributiDlg.arListaAttributi.get(row).getTipo());
                return sValore;
            }
            default: return  sValore;
        }
    }

    public void setValueAt(Object aValue, int row, int column)
    {
        try
        {
            // Cells are expected to hold Strings. A ClassCastException is not caught here, because
            // only SQLException is handled.
            String nuovoValore = (String) aValue;
            switch(column)
            {
                case 0 : oAttributiDlg.arListaAttributi.get(row).setNome(nuovoValore);break;
                // serializza() runs after the switch for any column index, so every edit is
                // persisted immediately and there is no batch save.
                case 1 : oAttributiDlg.arListaAttributi.get(row).setTipo(nuovoValore);break;
            }
            //serializzo delle modifiche
            oAttributiDlg.arListaAttributi.get(row).serializza();
        }
        catch(SQLException e)
        {
            // A failed save is reported, but the value already set in the Attributo stays in
            // memory and on screen.
            DiarioGiornaliero.HandleException(e, null);
        }
    }
}
