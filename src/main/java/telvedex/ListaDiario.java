package telvedex;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class ListaDiario {
    protected DerbyDB oDerbyDB=null;
    //archivio dei diari
    protected ArrayList<RigaDiario> oLista = new ArrayList<RigaDiario>();
    //diario corrente
    protected RigaDiario oRigaCorrente = null;

    /**
     * Never returns null: an empty row is created on first access or after rimuoviCorrente.
     */
    public RigaDiario getRigaCorrente() {
        if(oRigaCorrente==null) caricaDefault();
        return oRigaCorrente;
    }
    
    public ListaDiario(DerbyDB loDerbyDB) {
        oDerbyDB = loDerbyDB;
    }

    
    public RigaDiario getRigaDiario(int posizione) {
        //restituisce la riga all'indice specificato
        RigaDiario oRigaDiario=null;
        // Out-of-range positions give null rather than an exception.
        if(posizione>=0 && posizione<oLista.size()) oRigaDiario=oLista.get(posizione);
        return oRigaDiario;
    }


    public int getChiave(int posizione) throws SQLException {
        //ritorna la chiave della riga corrispondente alla posizione spec.
        RigaDiario oRigaDiario=getRigaDiario(posizione);
        // Out-of-range positions are reported as SQLException so callers need handle only one
        // exception type.
        if(oRigaDiario==null) throw new SQLException(ResourceBundle.getBundle("telvedex/Bundle").getString("TENTATIVO DI POSIZIONAMENTO ANOMALO DEL CURSORE!"));
        return oRigaDiario.nChiave;
    }

    /**
     * Returns -1 when no loaded row has the key.
     */
    public int getNumeroRigaDaChiave(int nKey) throws SQLException {
        //restituisce la posizione della riga con chiave specificata
        int nRet=-1,
            nCount=0;
        for(RigaDiario oRigaDiario: oLista)
            if(oRigaDiario.nChiave==nKey) nRet=nCount;
            else nCount++;
        return nRet;
    }

    public void caricaDefault() {
        oRigaCorrente = new RigaDiario();
    }
    
    /**
     * A position past the end leaves the current row null, not empty.
     */
    public void caricaRigaCorrente(int posizione) throws SQLException {
        //recupera la riga di diario alla posizione specificata; nel caso la
        //posizione sia negativa crea un diario vuoto
        if(posizione>=0) {
            oRigaCorrente=getRigaDiario(posizione);
        } else {
            caricaDefault();
        }
    }

    /**
     * Invalid positions are ignored. A valid change is written to the database at once.
     */
    public void CambiaData(int nPos, Date lodDataOra) throws SQLException {
        //cambia la data della scheda specificata
	RigaDiario oRigaDiario=getRigaDiario(nPos);
	if(oRigaDiario!=null) {
	    oRigaDiario.setDataSql(lodDataOra);
	    oRigaDiario.aggiornaDiario();
	}
    }
    
    public boolean eRigaTemporanea() {
	//ritorna vero se la scheda corrente è temporanea (e dunque non salvata nel DB)
	return (oRigaCorrente!=null && oRigaCorrente.eVuota());
    }

    /**
     * Does nothing unless the current row is temporary. The new row is appended, so its position
     * is the returned count minus one.
     */
    public int inserisci(Date lodDataOra) throws SQLException {
	//inserisce la scheda temporanea nel diario
	if(eRigaTemporanea()) {
            oRigaCorrente.setDataSql(lodDataOra);
            //crea una nuova chiave e inserisce il nuovo diario
            oRigaCorrente.setNuovaChiave();
            oRigaCorrente.inserisciDiario(false);
	    oLista.add(oRigaCorrente);
	}
        return getNumeroRighe();
    }

    public int getNumeroRighe() throws SQLException {
	//restituisce il numero di righe attualmente caricate
	return oLista.size();
    }


    /**
     * Always saves the current row; nPos is not used.
     */
    public void salva(int nPos) throws SQLException {
        if(oRigaCorrente!=null) {
            oRigaCorrente.aggiornaDiario();
        }
    }
    
    public void rimuoviCorrente() throws SQLException {
	//rimuove la scheda corrente, se presente
	if(oRigaCorrente!=null) {
            //rimuove dalla lista la riga con la chiave della scheda corrente
            for(RigaDiario oRigaDiario: oLista) {
                if(oRigaDiario.nChiave==oRigaCorrente.nChiave) {
                    // The break is required: removing inside a for-each and continuing would throw
                    // ConcurrentModificationException.
                    oLista.remove(oRigaDiario);
                    break;
                }
            }
            //rimuove la scheda corrente
            oRigaCorrente.rimuovi();
            // Clearing the reference makes the next getRigaCorrente call create an empty row.
            oRigaCorrente=null;
	}
    }


    public int[] getListaChiavi() throws SQLException {
        // An empty list gives null, not an empty array.
        if(getNumeroRighe()==0) return null;
        int[] arRet = new int[getNumeroRighe()];
        int n=0;
        for(RigaDiario oRigaDiario: oLista) {
            arRet[n++]=oRigaDiario.nChiave;
        }
        return arRet;
    }
    
    public void rimuoviTutto() throws SQLException {
        //rimuove tutte le schede caricate
        for(int n=oLista.size()-1;n>=0;n--) {
            oLista.get(n).rimuovi();
            oLista.remove(n);
        }
    }

    
}
