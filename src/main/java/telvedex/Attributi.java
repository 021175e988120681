package telvedex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Gestione degli attributi di un giorno
 */
public class Attributi
{
    /**
     * Connessione al database
     */
    private DerbyDB oDerbyDB = null;
    
    DiarioGiornaliero oDiario = null;
    
    AttributiModel oAttributiModel = null;
    
    int nChiave = 0;
    
    /**
     * Costruttore
     * @param oDerbyDB Connessione al database
     * @param oDiario
     */
    public Attributi(DerbyDB oDerbyDB,DiarioGiornaliero oDiario)
    {
        this.oDerbyDB = oDerbyDB;
        this.oDiario = oDiario;
        
        // Buttons stay disabled until the selection listener sees a selected row.
        oDiario.EnableAttributiButtons(false);
        
        // Attiva il listener per la view degli attributi
        oDiario.getAttributiTable().getSelectionModel().addListSelectionListener(new AttributiTableSelectionListener(oDiario));
        
        // Assegna il model alla view
        oAttributiModel = new AttributiModel(oDiario.getAttributiTable(),this);
    }
    
    /**
     * Aggiorna la view degli attributi
     */
    public void refresh()
    {
        oAttributiModel.fireTableDataChanged();
        oDiario.getAttributiTable().repaint();  // Da valutare se serve
    }
    
    /**
     * Indici delle righe selezionate sul model
     * @return  gli indici delle righe oppure null se la tabella e' vuota
     */
    private int[] getSelectedDbRows()
    {
        // Returns null for an empty table and an empty array when nothing is selected; Elimina
        // checks both.
        int[] ar_nAttributo  =null;
        
        if(oDiario.getAttributiTable().getRowCount()>0)
        {
            ar_nAttributo = oDiario.getAttributiTable().getSelectedRows();
            // Converte gli indici della view negli indici del model
            for (int r=0;r<ar_nAttributo.length;r++)
            {
                // View indices differ from model indices once the table is sorted or filtered. For
                // example, view row 0 can be model row 3.
                ar_nAttributo[r] = oDiario.getAttributiTable().convertRowIndexToModel(ar_nAttributo[r]);
            }
        }
        return (ar_nAttributo);
    }
    
    /**
     * Eliminazione dal Diario
     */
    public void Elimina()
    {
        try
        {
            // Righe selezionate, come indici del model
            int[] selectedRows = getSelectedDbRows();
            if(selectedRows == null || selectedRows.length==0) return;
            
            oDiario.oGestDiario.getRigaCorrente().EliminaAttributi(selectedRows);
            refresh();
        }
        catch (Exception ex)
        {
            DiarioGiornaliero.HandleException(ex,oDiario);
        }
    }
    
    /**
     * Aggiunge gli attributi al giorno corrente
     * @param arAttributi  Elenco degli attributi da aggiungere
     */
    public void Aggiungi(ArrayList<Attributo> arAttributi)
    {
        try
        {
            // If gestisciSalvataggio returns false, nothing is added.
            if(!oDiario.gestisciSalvataggio(true)) return;
            
            // Attributes are added one by one. An exception midway keeps the earlier ones and
            // skips refresh.
            for (Attributo oAttributo:arAttributi)
            {
                oDiario.oGestDiario.getRigaCorrente().AggiungiAttributo(oAttributo);
            }
            refresh();
        }
        catch (Exception ex)
        {
            DiarioGiornaliero.HandleException(ex,oDiario);
        }
    }
    
    /**
     * Aggiunta di un nuovo attributo
     */
    public void BtNuovoAttributo()
    {
        AttributiDlg oAttributiDlg = null;
        try
        {
            oAttributiDlg = new AttributiDlg(oDiario,true,this);
            oAttributiDlg.setVisible(true);
        }
        catch (SQLException ex)
        {
            DiarioGiornaliero.HandleException(ex,null);
            if(oAttributiDlg != null) oAttributiDlg.dispose();
        }
    }
    
    
    /**
     * Attributo della riga indicata del giorno corrente
     * @param nRiga
     * @return 
     */
    public Attributo getAttributo(int nRiga)
    {
        return(oDiario.oGestDiario.getRigaCorrente().arAttributi.get(nRiga).getAttributo());
    }
    
    /**
     * Interroga il database e riempie un ArrayList con i valori degli attributi
     * @return  elenco dei valori, oppure null se si e' verificato un errore
     */
    public ArrayList<String> getListaValoriAttributo(Attributo oAttributo)
    {
        ArrayList<String> arAttributi = new ArrayList<String>();
        SqlQuery oSqlQuery = null;
        // The empty first entry lets the combo box show no value.
        arAttributi.add("");    // Prima voce vuota
        
        try
        {
            // Gli apici nel nome vengono raddoppiati per l'SQL
            String sNome = String.valueOf(oAttributo.getNome()).replace("'", "''");
            oSqlQuery = oDerbyDB.executeQuery(String.format("select DISTINCT VALORE from ATTRIBUTI where ATTRIBUTO = '%s' order by VALORE",sNome),ResultSet.CONCUR_READ_ONLY);
            // first() needs a scrollable result set. With no rows the list holds only the empty
            // entry.
            for(boolean bNextRecord = oSqlQuery.getResultSet().first();bNextRecord;bNextRecord = oSqlQuery.getResultSet().next())
            {
                arAttributi.add(oSqlQuery.getResultSet().getString(1));
            }
        }
        catch(Exception ex)
        {
            DiarioGiornaliero.HandleException(ex, null);
            // Null on error, so fillComboBox leaves the box empty.
            arAttributi = null;
        }
        finally
        {
            if (oSqlQuery != null)
                oSqlQuery.close();
        }
        return(arAttributi);
    }
    
    /**
     * Riempie la combobox in base all' Attributo scelto oppure vuota se e' null
     */
    public void fillComboBox(Attributo oAttributo,JComboBox jComboBox)
    {
        jComboBox.removeAllItems();
        // Editable so a value not yet stored can be typed in.
        jComboBox.setEditable(true);
        ArrayList<String> arValori = getListaValoriAttributo(oAttributo);
        if(arValori == null) return;
        for(String sValore:arValori)
        {
            jComboBox.addItem(sValore);    
        }
    }
}
