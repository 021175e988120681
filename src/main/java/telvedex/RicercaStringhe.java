package telvedex;

import java.util.ArrayList;

/** Classe RicercaStringhe. Gestisce l'analisi della stringa da ricercare.
 */
public class RicercaStringhe
{
	/** Enumerazione dei campi di ricerca.
	 */
	public enum CampiTestoRicercabili
	{
			Nessuno,            	// Non ricercare
			Titolo,             	// Titolo (giornale)
			Nota,               	// Note
			AllegatoNomeFile,   	// Allegati (nome file)
			AllegatoDescrizione,	// Allegati (descrizione)
			AttributiNome,      	// Attributi Nome
			AttributiValore     	// Attributi Valore
	};
	
	String sTesti="";										// Ultimo testo da ricercare
	public boolean bRicercaEsatta=false;					// Ricerca esatta
	private boolean[]arRicercheTestoAbilitate=new boolean[CampiTestoRicercabili.values().length];	// Abilitazioni ricerche
	public String[] arStringheRicerca=null;					// Stringhe da ricercare
	public ArrayList<RisultatoRicerca> arRisultati=new ArrayList<> ();
	 
	// Classe che identifica un risultato trovato
	public class RisultatoRicerca
	{
		CampiTestoRicercabili enCampoTesto=CampiTestoRicercabili.Nessuno;
		int nStartIndex = 0; 			// Indice iniziale di inizio trovato
		int nEndIndex = 0;   			// Indice iniziale di fine trovato
		public RisultatoRicerca(CampiTestoRicercabili enCampoTesto,int nStartIndex,int nEndIndex)
		{
			this.enCampoTesto=enCampoTesto;
			this.nStartIndex=nStartIndex;
			this.nEndIndex=nEndIndex;
		}
	} 

	/** Costruttore. */
	public RicercaStringhe()
	{
	// Abilita inizialmente tutte le aree di ricerca
		for (int nCampo=0; nCampo < arRicercheTestoAbilitate.length; nCampo++) {
					arRicercheTestoAbilitate[nCampo]=true;
		}
		arRicercheTestoAbilitate[CampiTestoRicercabili.Nessuno.ordinal()]=false;
	}
	/** Costruttore. 
	 * @param sTesti Testi da ricercare
	 */
	public RicercaStringhe(String sTesti)
	{
	this();
	setRicercaStringhe(sTesti);
	}
	/** Imposta la stringa da ricercare
	 * @param sTesti Testi da ricercare
	 */
	public void setRicercaStringhe(String sTesti)
	{
		if (sTesti == null || sTesti.trim().length() == 0) {
			this.sTesti="";
			arStringheRicerca=null;
		} else {
			this.sTesti=sTesti;
			// splitta la stringa di ricerca
			arStringheRicerca=sTesti.split(" ");
		}
	}

	
	public boolean qualcosaDaRicercare()
	{
		boolean bEsito=false;
		if (arStringheRicerca != null && arStringheRicerca.length > 0) {
			for(boolean bAbilita : arRicercheTestoAbilitate) {
				if (bAbilita)
					return true;
			}
		}
		return bEsito;
	}
	/** Cancella la lista dei risultati della ricerca */
	public void PulisciRisultati()
	{
		arRisultati.clear();
	}
	/** Cerca la stringa di ricerca corrente nel testo indicato, aggiungendo alla lista dei risultati.
	 * @param sTesto Stringa di testo all'interno della quale cercare
	 * @param enCampoTesto Identificativo del campo del testo da ricercare
	 * @return true se ha ottenuto risultati. false altrimenti.
	 */
	public boolean aggiungiRicerca(String sTesto,CampiTestoRicercabili enCampoTesto)
	{
		boolean bEsito=false;
		int nStartIndex;
		int nNumeroTrovate=0;
		int nIndiceRicerca=0;
		
		String sTestoElaborato=sTesto;
		if (! bRicercaEsatta)
			sTestoElaborato=sTesto.toUpperCase();
		
		if (arStringheRicerca != null && arStringheRicerca.length > 0) {
			// Cerca tutte le parole introdotte
			for (String sRicerca:arStringheRicerca) {
				 if (sRicerca.length()==0)
					continue;

				// Ricerca in avanti con start- iniziale a zero
				for (nStartIndex=0; (nStartIndex=sTestoElaborato.indexOf(bRicercaEsatta? sRicerca:sRicerca.toUpperCase(),nStartIndex))>=0;) {
					nStartIndex +=sRicerca.length();
					arRisultati.add(new RisultatoRicerca(enCampoTesto,nStartIndex-sRicerca.length(),nStartIndex));
					bEsito=true;
				}
			}
		}
		return bEsito;
	}
	/** Restituisce vero se il campo testo è ricercabile
	 * @param enCampoTesto Identificativo del campo del testo
	 * @return true se ricercabile. false altrimenti.
	 */
	public boolean isCampoTestoRicercabile(CampiTestoRicercabili enCampoTesto)
	{
		 return arRicercheTestoAbilitate[enCampoTesto.ordinal()];
	}
	/** Modifica il flag di ricerca del campo enumerato.
	 * @param enCampoTesto Identificativo del campo del testo
	 * @param bRicercabile Vero se il campo è ricercabile
	 */
	 public void setCampoTestoRicercabile(CampiTestoRicercabili enCampoTesto,boolean bRicercabile)
	 {
		 arRicercheTestoAbilitate[enCampoTesto.ordinal()]=bRicercabile;
	 }
	// Aggiunge alla SQLwhere corrente l'indicazione di ricerca della stringa fornita
	// Se il campo non è ricercabile passa avanti
	public String addStringStatement(String sSQLwhere,String sCampo,CampiTestoRicercabili enCampoTesto)
	{
		if ( isCampoTestoRicercabile(enCampoTesto)) {
			if ( sSQLwhere.length() > 0)
				sSQLwhere+="or (";
			else
				sSQLwhere+="(";
			sSQLwhere +=getStringStatement(sCampo);
			sSQLwhere +=") ";
		}
		return sSQLwhere;
	}
	public String getStringStatement(String sCampo)
	{
		String sWhere="";

		for (int nStringhe=0; nStringhe < arStringheRicerca.length;nStringhe++) {
			 if ( sWhere.length() > 0)
				 sWhere+="and"; 
			 // Raddoppia gli apici per non spezzare il letterale SQL
			 String sRicerca=arStringheRicerca[nStringhe].replace("'", "''");
			 if (bRicercaEsatta) {
				 sWhere +=String.format(" %s like '%%%s%%' ",sCampo,sRicerca);
			 } else {
				 sWhere +=String.format(" UPPER(%s) like '%%%s%%' ",sCampo,sRicerca.toUpperCase());
			 }
		}
		return sWhere;
	}
}
