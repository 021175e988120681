package telvedex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Classe che gestisce la ricerca del testo nelle note
 *
 */

public class GestRicerca extends ListaDiario {       
	
	 
	// definisco le variabili per la ricerca
	public Date dtDataInizio = null;
	/**
	 * Null or empty fields add no condition, so with nothing set every entry is returned.
	 */
	public Date dtDataFine = null;
	public String sTipo = null;
	public RicercaStringhe oRicercaStringhe = new RicercaStringhe();	 
    
	/**
     *  Costruttore per le ricerche sul diario giornaliero
     */
    public GestRicerca() {
        // Uses the shared database instance held by DiarioGiornaliero.
        super(DiarioGiornaliero.oDerbyDB);        
    }
	
		
    /**
     * Restituisce la stringa per la ricerca
     * @return
     */
	String getSelectRicerca() {
		
		// definisco striga SELECT BASE
		String str_SelectBase = "select distinct CHIAVE, DATA, CATEGORIA, TITOLO, '' as \"TESTO\", ISTANTE, MODIFICA, PROTETTO, IDENTIFICATIVO from DIARIOGIORNALIERO " +
		                     "left outer join ALLEGATI on ( ALLEGATI.CHIAVEPADRE = DIARIOGIORNALIERO.CHIAVE ) " +
		                     "left outer join ATTRIBUTI on ( ATTRIBUTI.CHIAVEPADRE = DIARIOGIORNALIERO.CHIAVE ) ";
		// dichiaro e inizializzo la stringa delle condizioni
		String str_Where = "";
		// se e' stata impostata una data di inizio
		if (dtDataInizio != null) {
			// aggiungo condizione
			if (str_Where.length() > 0) {
				// "and " is added only when a condition already precedes it. Every fragment ends
				// with a space so the pieces join cleanly.
				str_Where += "and ";
			}
			// java.sql.Date prints as year-month-day, the form the query compares against DATA.
			// Both bounds are inclusive.
			java.sql.Date dtSqlInizio = new java.sql.Date(dtDataInizio.getTime());
			str_Where += String.format("DATA >= '%s' ", dtSqlInizio.toString());
		}
		// se e' stata impostata una data di fine
		if (dtDataFine != null) {
			// aggiungo il testo
			if (str_Where.length() > 0) {
				str_Where += "and ";
			}
			java.sql.Date dtSqlFine = new java.sql.Date(dtDataFine.getTime());
			str_Where += String.format("DATA <= '%s' ", dtSqlFine.toString());				
		}
		// se e' stato impostato il tipo
		if (sTipo != null && sTipo.length() > 0) {
			// aggiungo la condizione
			if (str_Where.length() > 0) {
				str_Where += "and ";
			}
			// raddoppio gli apici per non spezzare il letterale SQL
			str_Where += String.format("CATEGORIA = '%s' ", sTipo.replace("'", "''"));
		}			
		// se e' stata impostato uno dei testi da ricercare
		if (oRicercaStringhe.qualcosaDaRicercare()) {								
			// compongo le condizioni sui campi di testo
			String str_Testo = oRicercaStringhe.addStringStatement("", "TITOLO", RicercaStringhe.CampiTestoRicercabili.Titolo);							
			// Each call gets the text built so far and returns it extended for one more column. In
			// WHERE, TESTO is the table column, not the empty TESTO alias of the select list.
			str_Testo = oRicercaStringhe.addStringStatement(str_Testo, "TESTO", RicercaStringhe.CampiTestoRicercabili.Nota);
			str_Testo = oRicercaStringhe.addStringStatement(str_Testo, "ATTRIBUTI.ATTRIBUTO", RicercaStringhe.CampiTestoRicercabili.AttributiNome);			
			str_Testo = oRicercaStringhe.addStringStatement(str_Testo, "ATTRIBUTI.VALORE", RicercaStringhe.CampiTestoRicercabili.AttributiValore);
			str_Testo = oRicercaStringhe.addStringStatement(str_Testo, "ALLEGATI.NOMEFILE", RicercaStringhe.CampiTestoRicercabili.AllegatoNomeFile);
			str_Testo = oRicercaStringhe.addStringStatement(str_Testo, "ALLEGATI.DESCRIZIONE", RicercaStringhe.CampiTestoRicercabili.AllegatoDescrizione);						
			// aggiungo la stringa determinata a where
			if (str_Where.length() > 0) {
				// The parentheses keep the text conditions together as one term next to the date
				// and category conditions.
				str_Where += "and ";
			}
			// racchiudo le condizioni di testo tra parentesi
			str_Where += "( "+str_Testo+" ) ";										
		}
		// se c'e' un where
		if (str_Where.length() > 0) {
			// The outer joins yield one row per attachment and attribute, and distinct folds them
			// back to one row per entry.
			str_SelectBase += "where " + str_Where + " ";					
		}
					
		// aggiungo la parte finale
		str_SelectBase += "order by DATA DESC, CHIAVE DESC";
		// Newest dates first; entries on the same date are ordered by descending key.
		return str_SelectBase;
			
	}
	
	 
	
    /**
     * Cerca nella tabella e costruisce la tabella delle note
     * @throws java.sql.SQLException 
     */
    public void eseguiRicerca() throws SQLException 
    {        
    	// prima di eseguire la ricerca, svuoto la lista della ricerca
    	oLista.clear();
    	// Ottengo la stringa SQL completa del selec.
    	String sSelect = getSelectRicerca(); 
    	// effettuo la query e recupero la tabella base del diario
    	SqlQuery qResult =  DiarioGiornaliero.oDerbyDB.executeQuery(sSelect, ResultSet.CONCUR_READ_ONLY); // ResultSet per leggere dal db
    	// NB: ResultSet.CONCUR_READ_ONLY indica un accesso ai dati in sola lettura
    	// se esiste almeno una riga
    	if (qResult.getResultSet().first()) {
    		// per ogni record 
    		do {
    			// costruisco un oggetto diario giornaliero
    			RigaDiario oRigaRicerca = new RigaDiario(
                        qResult,
                        false,
                        false,
                        null
                    ); 
    			// aggiungo l'elemento alla lista della ricerca
    			oLista.add(oRigaRicerca);    				
    		} while (qResult.getResultSet().next()); // muovo il cursore al prossimo record
    	} 
    	// chiudo la tabella
    	qResult.close();        	
    }	
     
}
