package telvedex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Classe GestDiario incarica di restituire una lista di eventi per un certo periodo o una certa parola chiave
 */

public class GestDiario extends ListaDiario {    
     
	
	/**
	 * Costruttore
	 * @param poDerbyDB
	 */
	public GestDiario(DerbyDB poDerbyDB) {
		super(poDerbyDB); 
    }        
     
    
    /**
     * Restituisce l'elenco ordinato delle date presenti nel diario
     * @throws java.sql.SQLException 
     */
     public Date[] getElencoDate() throws SQLException {  
    	 // Returns null when the query gives no result. The array has one slot per row, ordered by
    	 // ascending date.
    	 Date [] arElencoDate = null;
    	 SqlQuery qResult =  oDerbyDB.executeQuery("select DATA from DIARIOGIORNALIERO order by DATA");
		 if (qResult != null) {
			 arElencoDate = new Date[qResult.getResultSetRows()];
			 while (qResult.getResultSet().next())
	    	 {
	    		Date oData = qResult.getResultSet().getDate("DATA");
	    		// ResultSet rows are 1-based, so row 3 goes to index 2.
	    		arElencoDate[qResult.getResultSet().getRow()-1] = oData;
	    	 }
	    	 // chiudo la tabella
	    	 qResult.close();
		 }
    	 return arElencoDate;
     }
     
     
     /**
      * Sostituisce la lista di riferimento con quella relativa alla data
      * @param poData
      * @throws java.sql.SQLException
      */
     public void caricaTabellaGiornaliera(java.sql.Date poData) throws SQLException {
    	 // Replaces the whole reference list; the previous list is dropped, not merged.
    	 oLista = RigaDiario.getListaDiarioPerData(poData);     	 
     }
     
         
     /**
      * Restituisce l'elenco dei valori distinti della categoria
      * @return
      */
     public ArrayList<String> getListaValoriCategoria() {
    	 // inizializzo il risultato
         ArrayList<String> sRisultati = new ArrayList<String>();
         // aggiungo la lista delle categorie possibili
         String [] sCategorie = DiarioGiornaliero.configurazioni.getCategorieStrings();
         // Configured categories come first, in their configured order. Database values are
         // appended only if not already present, with a case-sensitive comparison.
         for (int i=0; i<sCategorie.length; i++) {
             sRisultati.add(sCategorie[i]);         
         }
         // aggiungo la lista delle categorie esistenti nel database
         try {             
             String sSql = "select DISTINCT CATEGORIA from DIARIOGIORNALIERO order by CATEGORIA";
             // effettuo la query
             SqlQuery qResult =  oDerbyDB.executeQuery(sSql, ResultSet.CONCUR_READ_ONLY);
             // per ogni record 
             boolean boMoveNext = qResult.getResultSet().first();
             while (boMoveNext) {
                 // recupero la stringa
                 String sValore = qResult.getResultSet().getString(1);
                 // se non e' gia' stata inserita nelle categorie predefinite
                 if (sRisultati.contains(sValore) == false) {
                     // viene aggiunta
                     sRisultati.add(sValore);
                 }   
                 // mi muovo al record successivo
                 boMoveNext = qResult.getResultSet().next();
             }
             qResult.close();
         }
         catch (Exception ex) {
             // mostro il messaggio
             DiarioGiornaliero.HandleException(ex,null);
             // annullo il risultato
             sRisultati = null;
         }
         // Null after any error, so callers must check before using it.
         return sRisultati;
     }     
    
}
