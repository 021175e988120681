/*
 * Serves the attachment table of the current diary row, reading every cell live from the current
 * row's arAllegati list, so row count and values follow whichever row is current when the table
 * asks. The constructor installs this model on the given table, sets column widths, and
 * right-aligns the size column with a number renderer. Only the description column is editable; an
 * edit is stored on the attachment and saved through aggiorna.
 */
package telvedex;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

/**
 * Modello per la tabella degli allegati
 */
class AllegatiModel extends AbstractTableModel
{
    DiarioGiornaliero oDiario = null;
    JXTable oAllegatiTable = null;

    /**
     * Costruttore
     */
    public AllegatiModel(DiarioGiornaliero oDiario,JXTable oAllegatiTable)
    {
        this.oDiario = oDiario;
        this.oAllegatiTable = oAllegatiTable;
        // The model is installed first so the table builds its three columns from it before column
        // 2 is looked up below.
        oAllegatiTable.setModel(this);
        // Width shares for source, description and size, as fractions of the table width.
        LibreriaFunzioni.setPreferredColumnWidths(oAllegatiTable,new double[]{.60,.30,0.10});
        TableColumn col = oAllegatiTable.getColumnModel().getColumn(2);
        NumberFormat nf = NumberFormat.getNumberInstance();
        FormatRenderer renderer = new FormatRenderer(nf);
        renderer.setHorizontalAlignment(JLabel.RIGHT);
        col.setCellRenderer(renderer);
    }
    
    @Override
    public int getColumnCount()
            {
        return 3;
            }
    
    @Override
    public boolean isCellEditable(int r, int c)
            {
        if(c==1)
            return (true);
        else
            return (false);
            }
    
    @Override
    public int getRowCount()
            {
        // Nothing is cached, so a change of current row needs only a table refresh.
        return (oDiario.oGestDiario.getRigaCorrente().arAllegati.size());
            }
    
    @Override
    public String getColumnName(int column)
    {
        switch (column)
        {
            case 0: return (ResourceBundle.getBundle("telvedex/Bundle").getString("SORGENTE"));
            case 1: return (ResourceBundle.getBundle("telvedex/Bundle").getString("DESCRIZIONE"));
            case 2: return (ResourceBundle.getBundle("telvedex/Bundle").getString("DIM."));
            default: return ("");
        }
    }
    
    @Override
    public Object getValueAt(int r, int c)
    {
        Object oValue = null;
        
        switch (c)
        {
            case 0:
                oValue = oDiario.oGestDiario.getRigaCorrente().arAllegati.get(r).sNomeFile;
                break;
                
            case 1:
                oValue = oDiario.oGestDiario.getRigaCorrente().arAllegati.get(r).sDescrizione;
                break;
                
            case 2:
                // Size is the byte length of the attachment content, so an empty attachment shows
                // 0.
                oValue = oDiario.oGestDiario.getRigaCorrente().arAllegati.get(r).oAllegato.length;
                break;
        }
        return (oValue);
    }
    
    @Override
    public Class getColumnClass(int c)
    {
        switch(c)
        {
            case 0: return (String.class);
            case 1: return (String.class);
            case 2: return (long.class);
            default: return (null);
        }
    }
    
    @Override
    public void setValueAt(Object value, int r, int c)
            {
        // Edits to any other column are ignored, matching isCellEditable.
        if(c==1)    // Descrizione
        {
            try
            {
                // The new text is set before saving, so if aggiorna throws it stays in memory
                // while the error goes to HandleException.
                oDiario.oGestDiario.getRigaCorrente().arAllegati.get(r).sDescrizione = (String)value;
                oDiario.oGestDiario.getRigaCorrente().arAllegati.get(r).aggiorna();
            }
            catch (SQLException ex)
            {
                DiarioGiornaliero.HandleException(ex,oDiario);
            }
        }
            }
}
