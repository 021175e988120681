package telvedex;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * One row of DIARIOGIORNALIERO, plus its attributes, attachments and directly linked rows held in
 * memory. nChiave 0 means the row has not been saved yet (see eVuota).
 */
public class RigaDiario {
    
    public enum TipoNota {
        Indefinito, 
        Html, 
        Testo
    }
    
    /* Dataset*/
    public int nChiave = 0;
    public String sTitolo = "";
    public String sNota = ""; 
    public String sCategoria = "";
    public Date dtData = null;
    public boolean bProtetto = false;
    public Date dtIstante = null;
    public Date dtModifica = null; 
    public String sIdentificativo = null;
    
    /* Elenco degli allegati */
    public java.util.ArrayList<RigaAllegati> arAllegati = new java.util.ArrayList<>();
    
    /* Elenco degli attributi */
    public java.util.ArrayList<RigaAttributi> arAttributi = new java.util.ArrayList<>();
    
    /* Elenco dei collegamenti */
    public java.util.ArrayList<RigaDiario> arCollegamenti = new java.util.ArrayList<>();
    /* Questo può servire per aggiornare più facilmente l'albero dei collegamenti quando si
     * modifica il testo della riga */
    public javax.swing.tree.DefaultMutableTreeNode oCollegamentiTreeNode = null;
    
    
    /* Per "gestire" il "taglia e incolla", memorizzo la vecchia chiave */
    public int nVecchiaChiave = 0;
    
    /* La riga da cui questa e' stata caricata seguendo i collegamenti */
    private RigaDiario oRigaPadre = null;
    
    //*************************************************** BASIC
    public java.sql.Date getDataSql() 
    {
        return (this.dtData != null) ?  new java.sql.Date(this.dtData.getTime()) : null; 
    }
    public void setDataSql(java.sql.Date dtData)
    {
        // A null value leaves the previous date in place, so a NULL column does not clear a value
        // already set. The same applies to setIstanteSql and setModificaSql.
        if (dtData != null) this.dtData = new Date(dtData.getTime());
    }
    public String getDataStringa()
    {
        if (dtData != null)                                   
            return SimpleDateFormat.getDateInstance().format(dtData); 
        else
            return "";
    }
    public void aggiornaIstante()
    {
        this.dtIstante = new Date();
    }
    public java.sql.Timestamp getIstanteSql() 
    {
        return (dtIstante != null) ? new java.sql.Timestamp(dtIstante.getTime()) : null; 
    }
    public void setIstanteSql(java.sql.Timestamp dtIstante)
    {
        if (dtIstante != null) this.dtIstante = new Date(dtIstante.getTime());
    }
    public String getIstanteStringa()
    {
        String sRet = "";
        
        if (this.dtIstante != null)                                   
            sRet = java.text.SimpleDateFormat.getDateTimeInstance().format(this.dtIstante); 
        
        return sRet;
    }
    public Timestamp impostaModifica()
    {
        dtModifica = new Date();
        return getModificaSql();
    }
    public java.sql.Timestamp getModificaSql() 
    {
        // With no modification time set, the creation instant is returned instead. An inserted row
        // therefore always gets a MODIFICA value when dtIstante is set.
        return (dtModifica != null) ? new java.sql.Timestamp(dtModifica.getTime()) : getIstanteSql(); 
    }
    public void setModificaSql(java.sql.Timestamp dtModifica)
    {
        if (dtModifica != null) this.dtModifica = new Date(dtModifica.getTime());
    }
    public String getModificaStringa()
    {
        
        if (this.dtModifica != null)                                   
            return java.text.SimpleDateFormat.getDateTimeInstance().format(this.dtModifica); 
        else
            return "";
    }
    /**
     * Restituisce il nuovo identificativo
     * @return 
     */
    private String getNewIdentificativo()
    {
        return UUID.randomUUID().toString();
    }
    
    public void caricaDefault() 
    {
        nChiave = 0;
        sTitolo = "";
        sNota = "";
        // The first configured category is the default. An empty category array throws here.
        sCategoria = DiarioGiornaliero.configurazioni.getCategorieStrings()[0];
        dtIstante = new Date();
        // Both fields point to the same Date object. impostaModifica assigns a new Date rather
        // than changing this one, so dtIstante is never altered through dtModifica.
        dtModifica = dtIstante;
        bProtetto = false;
        sIdentificativo = getNewIdentificativo();
    }
    public RigaDiario() {
        caricaDefault(); 
    }
    /**
     * Carica l'oggetto. Questo costruttore carica solo una riga (gli 
     * allegati e gli attributi non vengono caricati)
     * @param key
     * @throws SQLException 
     */
    public RigaDiario(int key) throws SQLException {
        // If no row has this key, the object keeps its field initializers, not caricaDefault.
        // nChiave stays 0 and eVuota returns true.
        loadRigaDiario(key, false, false, null);
    }
    /**
     * Carica l'oggetto. Questo costruttore carica solo una riga e i suoi 
     * eventuali allegati e attributi
     * @param key
     * @param bAttributiEsterni
     * @throws SQLException 
     */
    public RigaDiario(int key, boolean bAttributiEsterni) throws SQLException {
        loadRigaDiario(key, bAttributiEsterni, false, null);
    }
    /**
     * Carica l'oggetto, con gli eventuali allegati e attributi e,
     * se richiesto, le righe collegate
     * @param key
     * @param bAttributiEsterni
     * @param bCollegamenti
     * @param oRigaPadre
     * @throws SQLException 
     */
    public RigaDiario(int key, boolean bAttributiEsterni, boolean bCollegamenti, RigaDiario oRigaPadre) throws SQLException {
        loadRigaDiario(key, bAttributiEsterni, bCollegamenti, oRigaPadre);
    }
    
    /**
     * Carica la riga a partire dal resultset, con gli eventuali allegati
     * e attributi e, se richiesto, le righe direttamente collegate
     * @param query
     * @param bAttributiEsterni
     * @param bCollegamenti
     * @param oRigaPadre
     * @throws SQLException 
     */
    public RigaDiario(SqlQuery query, boolean bAttributiEsterni, boolean bCollegamenti, RigaDiario oRigaPadre) throws SQLException {
        fillFromQuery(query, bAttributiEsterni, bCollegamenti, oRigaPadre);
    }
    /**
     * Carica la riga specificata
     * @param key
     * @param bAttributiEsterni
     * @param bCollegamenti
     * @param oRigaPadre
     * @throws SQLException 
     */
    private void loadRigaDiario(int key, boolean bAttributiEsterni, boolean bCollegamenti, RigaDiario oRigaPadre) throws SQLException
    {
        SqlQuery query = null;
        
        query = getQuery(key, false);
        if (query.getResultSet().first())
            fillFromQuery(query, bAttributiEsterni, bCollegamenti, oRigaPadre);
        
        query.close();
        query = null;
    }
    /**
     * Compila l'oggetto con i dati del resultset
     * @param query
     * @param bAttributiEsterni
     * @param bCollegamenti
     * @param oRigaPadre
     * @throws SQLException 
     */
    private void fillFromQuery(SqlQuery query, boolean bAttributiEsterni, boolean bCollegamenti, RigaDiario oRigaPadre) throws SQLException
    {
        if (query == null) return;
        // The caller must already have the cursor on a row. A cursor past the end leaves the
        // object unchanged.
        if (query.getResultSet().isAfterLast()) return;
        
        nChiave = query.getResultSet().getInt("CHIAVE");
        setDataSql(query.getResultSet().getDate("DATA")); 
        this.sCategoria = query.getResultSet().getString("CATEGORIA");
        this.sTitolo    = query.getResultSet().getString("TITOLO");
        this.sNota      = query.getResultSet().getString("TESTO");

        setIstanteSql(query.getResultSet().getTimestamp("ISTANTE"));
        setModificaSql(query.getResultSet().getTimestamp("MODIFICA"));
        bProtetto = query.getResultSet().getBoolean("PROTETTO");
        sIdentificativo = query.getResultSet().getString("IDENTIFICATIVO");
        // A missing or short identifier is replaced in memory only. aggiornaDiario does not write
        // IDENTIFICATIVO, so the new value reaches the table only if the row is inserted again.
        this.sistemaIdentificativo();
        
        
        // Carico anche gli allegati e gli attributi se richiesti
        if (!this.eVuota() && bAttributiEsterni) {
            loadAttributi();
            loadAllegati();
        }
        
        // Carico le righe collegate se richieste
        if (bCollegamenti)
            loadCollegamenti(nChiave, bAttributiEsterni, oRigaPadre);
    }
    /**
     * Carica gli allegati della riga
     * @throws SQLException 
     */
    public void loadAllegati() throws SQLException
    {
        SqlQuery query = null;
        
        // The list is cleared first so that reloading does not duplicate entries. The same applies
        // to loadAttributi.
        arAllegati.clear(); // Prima pulisco l'elenco
        
        query = RigaAllegati.getQuery(nChiave, false);
        if (query.getResultSet().first())
        {
            do {
                arAllegati.add(new RigaAllegati(query));
            } while (query.getResultSet().next());
        }
        query.close();
        query = null;
    }
    /**
     * Carica gli attributi della riga
     * @throws SQLException 
     */
    public void loadAttributi() throws SQLException
    {
        SqlQuery query = null;
        
        arAttributi.clear(); // Prima pulisco l'elenco
        
        query = RigaAttributi.getQuery(nChiave, false);
        if (query.getResultSet().first())
        {
            do {
                arAttributi.add(new RigaAttributi(query));
            } while (query.getResultSet().next());
        }
        query.close();
        query = null;
    }
    /**
     * Ricava la lista dei campi per tutte le query che selezionano
     * da DIARIOGIORNALIERO
     * @return 
     */
    static public String getDiarioGiornalieroColumnList()
    {
        return 
          "CHIAVE, DATA, CATEGORIA, TITOLO, TESTO, ISTANTE, MODIFICA, PROTETTO, IDENTIFICATIVO ";
    }
    /**
     * Restituisce una query
     * @param key
     * @param aggiornabile
     * @return
     * @throws SQLException 
     */
    static public SqlQuery getQuery(int key, boolean aggiornabile) throws SQLException
    {
        String sQuery = "";
        
        sQuery =
          "select " + getDiarioGiornalieroColumnList() + "from DIARIOGIORNALIERO "
         + "where CHIAVE = %d";
        sQuery = String.format(sQuery, key);
        return DiarioGiornaliero.oDerbyDB.executeQuery(sQuery, 
                                                       (aggiornabile) ? java.sql.ResultSet.CONCUR_UPDATABLE : java.sql.ResultSet.CONCUR_READ_ONLY);
    }
    /**
     * Ricaca una query che restituisce tutte le righe relative ad 
     * una data
     * @param date
     * @param aggiornabile
     * @return 
     */
    static public SqlQuery getQueryByDate(java.util.Date date, boolean aggiornabile) throws SQLException
    {
        String sQuery = "";
        
        sQuery =
          "select " + getDiarioGiornalieroColumnList() + "from DIARIOGIORNALIERO "
         + "where DATA = '%s' "
         + "order by CHIAVE";
        // java.sql.Date.toString gives the yyyy-mm-dd form, which is compared against DATA as a
        // literal.
        sQuery = String.format(sQuery, new java.sql.Date(date.getTime()).toString());
        return DiarioGiornaliero.oDerbyDB.executeQuery(sQuery, 
                                                       (aggiornabile) ? java.sql.ResultSet.CONCUR_UPDATABLE : java.sql.ResultSet.CONCUR_READ_ONLY);
    }
    /**
     * Ricaca una query che restituisce le righe con il medesimo identificativo
     * @param strIdentificativo
     * @return 
     */
    static public SqlQuery getQueryByIdentificativo(String strIdentificativo) throws SQLException
    {
        String sQuery = "";
        
        sQuery =
          "select " + getDiarioGiornalieroColumnList() + "from DIARIOGIORNALIERO "
         + "where IDENTIFICATIVO = '%s' "
         + "order by CHIAVE";
        // Raddoppio gli apici per non alterare la query
        sQuery = String.format(sQuery, (strIdentificativo != null) ? strIdentificativo.replace("'", "''") : null);
        return DiarioGiornaliero.oDerbyDB.executeQuery(sQuery, 
                                                       java.sql.ResultSet.CONCUR_READ_ONLY);
    }
    /**
     * Carica i collegamenti della riga
     * Questa funzione è una delle più complesse. In realtà i collegamenti vengono
     * definiti in modo piatto nella tabella COLLEGAMENTI (una riga ha un puntatore
     * a un dispositivo figlio, il figlio ha un puntatore al padre). L'approccio che
     * ho scelto è di avere una lista di oggetti RigaDiario direttamente collegati. 
     * Poi le elaborazioni verranno fatte in base a quell'elenco.
     * 
     * @param nChiave
     * @param bAttributiEsterni
     * @param oRigaPadre
     * @throws SQLException 
     */
    private void loadCollegamenti(int nChiave, boolean bAttributiEsterni, RigaDiario oRigaPadre) throws SQLException
    {
        SqlQuery query = null;
        ArrayList<Integer> arChiavi = new java.util.ArrayList<>();
        this.oRigaPadre = oRigaPadre;
        
        // COLLEGAMENTI stores each link in one direction only, so this row can appear as CHIAVEUNO
        // or as CHIAVEDUE. Both queries are read to collect every direct link.
        query = getCollegamentiQueryUno(nChiave);
        if (query.getResultSet().first())
        {
            do {
                arChiavi.add(query.getResultSet().getInt("CHIAVEDUE"));
            } while(query.getResultSet().next());
        }
        query.close();
        query = null;
        
        query = getCollegamentiQueryDue(nChiave);
        if (query.getResultSet().first())
        {
            do {
                arChiavi.add(query.getResultSet().getInt("CHIAVEUNO"));
            } while(query.getResultSet().next());
        }   
        
        query.close();
        query = null;
        
        for (int nChiaveCollegata : arChiavi)
        {
            // La chiave collegata è la stessa del parente: lo segnalo come collegamento
            if (oRigaPadre != null && nChiaveCollegata == oRigaPadre.nChiave) 
            {
                this.arCollegamenti.add(oRigaPadre);
                continue;
            }
            
            // Una riga gia' caricata piu' in alto nella catena chiude un anello: non la ricarico
            RigaDiario oAntenato = (oRigaPadre != null) ? oRigaPadre.oRigaPadre : null;
            while (oAntenato != null && oAntenato.nChiave != nChiaveCollegata)
                oAntenato = oAntenato.oRigaPadre;
            if (oAntenato != null)
                continue;
            
            // Each linked row is loaded with bCollegamenti true and this row as its parent, so the
            // whole connected chain is loaded recursively. The link back to the parent reuses the
            // parent object instead of loading it again.
            this.arCollegamenti.add(new RigaDiario(nChiaveCollegata, bAttributiEsterni, true, this));
        }
    }
    
    
    /**
     * Restituisce l'elenco delle righe collegati a una data
     * @param sqlDate
     * @return
     * @throws SQLException 
     */
    static public java.util.ArrayList<RigaDiario> getListaDiarioPerData(java.sql.Date sqlDate) throws SQLException
    {
        return getListaDiarioPerData(new Date(sqlDate.getTime()));
    }
    /**
     * Restituisce l'elenco delle righe collegati a una data
     * @param date
     * @return
     * @throws SQLException 
     */
    static public java.util.ArrayList<RigaDiario> getListaDiarioPerData(java.util.Date date) throws SQLException
    {
        SqlQuery query = null;
        java.util.ArrayList<RigaDiario> array = new java.util.ArrayList<>();
        
        query = getQueryByDate(date, false);
        
        if (query.getResultSet().first())
        {
            do {
                // Each row of the date is loaded with attributes, attachments and its full link
                // chain.
                array.add(new RigaDiario(query, true, true, null)); // Carico anche i collegamenti diretti
            }
            while(query.getResultSet().next());
        }
        query.close();
        query = null;
        return array;
    }
    /**
     * Controlla che la riga non sia già stata inserita. Il controllo si fa sull'identificativo
     * @param strIdentificativo
     * @return
     * @throws SQLException 
     */
    static public RigaDiario esisteGia(String strIdentificativo) throws SQLException
    {
        RigaDiario oRet = null;
        SqlQuery qRicerca = null;
        
        // UUID.toString always gives 36 characters, the same form that getNewIdentificativo
        // produces. Any other length returns null without querying.
        if (strIdentificativo == null || strIdentificativo.length() != 36)
            return oRet;
        
        qRicerca = getQueryByIdentificativo(strIdentificativo);
        // Only the first match in CHIAVE order is returned. It is loaded with attributes and
        // attachments but without links.
        if (qRicerca.getResultSet().first())
            oRet = new RigaDiario(qRicerca, true, false, null);
        
        qRicerca.close();
        qRicerca = null;
        
        return oRet;
    }
    public String sistemaIdentificativo()
    {
        // Identifiers shorter than 36 characters are replaced. Longer ones are kept as they are.
        if (this.sIdentificativo == null || this.sIdentificativo.length() < 36)
            this.sIdentificativo = getNewIdentificativo();
        
        return this.sIdentificativo;
    }
    
    // ******************************************* COLLEGAMENTI
    /**
     * Restituisce la prima query sui collegamenti
     * @param nChiave
     * @return
     * @throws SQLException 
     */
    static public SqlQuery getCollegamentiQueryUno(int nChiave) throws SQLException
    {
        return DiarioGiornaliero.oDerbyDB.executeQuery(String.format("select CHIAVEDUE from COLLEGAMENTI where CHIAVEUNO = %d", nChiave), java.sql.ResultSet.CONCUR_READ_ONLY);
    }
    /**
     * Restituisce la seconda query sui collegamenti
     * @param nChiave
     * @return
     * @throws SQLException 
     */
    static public SqlQuery getCollegamentiQueryDue(int nChiave) throws SQLException
    {
        return DiarioGiornaliero.oDerbyDB.executeQuery(String.format("select CHIAVEUNO from COLLEGAMENTI where CHIAVEDUE = %d", nChiave), java.sql.ResultSet.CONCUR_READ_ONLY);
    }
    
    
    /**
     * Restituisce true se esistono allegati per la riga
     * @return
     */
    public boolean esistonoAllegati()
    {
        // Se è vuota non posso avere allegati
        if (this.eVuota()) return false;
        
        return (this.arAllegati.size() > 0);
    }
    
    /**
     * Restituisce true se esistono collegamenti per la riga
     * @return
     * @throws SQLException 
     */
    public boolean esistonoCollegamenti() throws SQLException
    {
        boolean bRet = false;
        SqlQuery query = null;
        
        // Non funziona prima di inserire la riga
        if (this.eVuota()) return false;
        
        query = getCollegamentiQueryUno(this.nChiave);
        // The second direction is queried only when the first found no links.
        if (query.getResultSetRows() > 0) bRet = true;
        query.close();
        
        if (!bRet)
        {
            query = getCollegamentiQueryDue(this.nChiave);
            if (query.getResultSetRows() > 0) bRet = true;
            query.close();
        }
        
        query = null;
        
        return bRet;
    }
    
    public boolean eVuota()
    {
        return (this.nChiave == 0);
    }
    static public int getNuovaChiave() throws SQLException
    {
        int nRet = 0;
        SqlQuery query;
        
        // On an empty table max(CHIAVE) is NULL and reads as 0, so the first key handed out is 1.
        query = DiarioGiornaliero.oDerbyDB.executeQuery("select max(CHIAVE) from DIARIOGIORNALIERO");
        if (query != null)
            if (query.getResultSet().next() && !query.getResultSet().wasNull())
                nRet = query.getResultSet().getInt(1);
        query.close();
        
        return nRet + 1;
    }
    
    // ******************************************* AGGIUNTA
    public int setNuovaChiave() throws SQLException
    {
        return setNuovaChiave(0, true);
    }
    /**
     * A key of 0 or less asks for the next free key. Attributes and attachments are re-pointed to
     * the new key so that their inserts reference it.
     */
    public int setNuovaChiave(int nMiaChiave, boolean bImpostaVecchia) throws SQLException
    {
        if (bImpostaVecchia)
            this.nVecchiaChiave = this.nChiave;
        
        if (nMiaChiave <= 0)
            nChiave = getNuovaChiave();
        else
            nChiave = nMiaChiave;
        
        // Ora devo ricollegare la nuova chiave a tutti gli attributi
        // e gli allegati
        for (RigaAttributi oAtt : this.arAttributi)
            oAtt.nChiavePadre = this.nChiave;
        for (RigaAllegati oAll : this.arAllegati)
            oAll.nChiavePadre = this.nChiave;
        
        return this.nChiave;
    }
    /**
     * With bMantieniModifica true, the current modification time (or the instant) is written. With
     * false, the time is set to now and the in-memory field is updated too.
     */
    public int inserisciDiario(boolean bMantieniModifica) throws SQLException
    {
        PreparedStatement ps = null;
        int nRet = 0;
        String sSql = 
                "INSERT INTO DIARIOGIORNALIERO "
                + "(CHIAVE, DATA, CATEGORIA, TITOLO, TESTO, ISTANTE, MODIFICA, PROTETTO, IDENTIFICATIVO) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        try {
            ps = DiarioGiornaliero.oDerbyDB.prepareStatement(sSql);
            
            ps.setInt(1, nChiave);
            ps.setDate(2, getDataSql());
            ps.setString(3, sCategoria);
            ps.setString(4, sTitolo);
            ps.setString(5, sNota);
            ps.setTimestamp(6, getIstanteSql());
            if (bMantieniModifica) ps.setTimestamp(7, getModificaSql());
            else ps.setTimestamp(7, impostaModifica());
            ps.setBoolean(8, bProtetto);
            ps.setString(9, this.sistemaIdentificativo());
            
            nRet = ps.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (ps != null && !ps.isClosed()) ps.close();
        }
        
        return nRet;
    }
    /**
     * Aggiorna il resto del diario
     * @return
     * @throws SQLException 
     */
    public int aggiornaDiario() throws SQLException {
        PreparedStatement ps = null;
        int nRet = 0;
        String sSql = 
                "UPDATE DIARIOGIORNALIERO SET DATA=?, CATEGORIA=?, TITOLO=?, TESTO=?, ISTANTE=?, MODIFICA=?, PROTETTO=? "
                + "WHERE CHIAVE=?";
        
        try {
            ps = DiarioGiornaliero.oDerbyDB.prepareStatement(sSql);
            
            ps.setDate(1, getDataSql());
            ps.setString(2, sCategoria);
            ps.setString(3, sTitolo);
            ps.setString(4, sNota);
            ps.setTimestamp(5, getIstanteSql());
            // Every update stamps the current time. CHIAVE and IDENTIFICATIVO are not changed.
            ps.setTimestamp(6, impostaModifica());
            ps.setBoolean(7, bProtetto);
            ps.setInt(8, nChiave);
            
            nRet = ps.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (ps != null && !ps.isClosed()) ps.close();
        }
        
        return nRet;
    }
    /**
     * Aggiorna la data dell'ultima modifica
     * @return
     * @throws SQLException 
     */
    public int aggiornaModifica() throws SQLException {
        // The in-memory dtModifica is set to the same time that is written to the table.
        return aggiornaModifica(nChiave, impostaModifica());
    }
    static public int aggiornaModifica(int nKey) throws SQLException
    {
        // Stamps a row by key with the current time, without needing a loaded object.
        return aggiornaModifica(nKey, new Timestamp((new Date()).getTime()));
    }
    static public int aggiornaModifica(int nKey, Timestamp dtModifica) throws SQLException {
        PreparedStatement ps = null;
        int nRet = 0;
        String sSql = 
                "UPDATE DIARIOGIORNALIERO SET MODIFICA=? "
                + "WHERE CHIAVE=?";
        
        try {
            ps = DiarioGiornaliero.oDerbyDB.prepareStatement(sSql);
            
            ps.setTimestamp(1, dtModifica);
            ps.setInt(2, nKey);
            
            nRet = ps.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (ps != null && !ps.isClosed()) ps.close();
        }
        
        return nRet;
    }
    public void inserisci() throws SQLException
    {
        inserisci(false);
    }
    /**
     * Metodo principale di inserimento su db.
     * Inserisce, in successione, le varie righe dei diversi quadri
     * @param bControllaAttributi
     * @throws java.sql.SQLException
     */
    public void inserisci(boolean bControllaAttributi) throws SQLException
    {
        // The same flag decides two things: whether the stored modification time is kept, and
        // whether attribute values are checked. The diary row is inserted first, then its
        // attributes and attachments, then the paste link.
        inserisciDiario(bControllaAttributi);
        
        for(RigaAttributi oRiga : this.arAttributi)
        {
            if (bControllaAttributi) oRiga.controllaAttributo();    // Verifico la correttezza del valore
            oRiga.inserisci(bControllaAttributi);
        }
        for(RigaAllegati oRiga : this.arAllegati)
            oRiga.inserisci(bControllaAttributi);
        
        // Controllo se la vecchia chiave era maggiore di 0: questo significa
        // che stavamo facendo un "copia" di una nota, sia un "incolla", sia un
        // "incolla-dentro": in quel caso inserisco automaticamente un collegamento
        // con la vecchia chiave. Solo se ho l'opzione di creare collegamenti
        // come da configurazione
        if (nVecchiaChiave > 0 && DiarioGiornaliero.configurazioni.getCreaCollegamentoIncolla())
            inserisciCollegamento(nVecchiaChiave);
    }
    
    // ******************************************* CANCELLAZIONE
    public boolean rimuoviDiario() throws SQLException
    {
        // Returns false without touching the table when the row was never saved. Otherwise it
        // returns true even if no row matched the key.
        if (this.eVuota()) return false;
        
        PreparedStatement ps = null;
        String sSql = "DELETE FROM DIARIOGIORNALIERO WHERE CHIAVE = ?";
        
        try {
            ps = DiarioGiornaliero.oDerbyDB.prepareStatement(sSql);
            ps.setInt(1, this.nChiave);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (ps != null && !ps.isClosed()) ps.close();
        }
                                    
        return true;
    }
    /**
     * Metodo principale di cancellazione della riga del diario
     * @throws java.sql.SQLException
     */
    public void rimuovi() throws SQLException {
        
        // Ricarico dalla base dati attributi e allegati, che la riga puo' non avere in memoria
        loadAttributi();
        loadAllegati();
        
        // Cancello gli attributi
        for (RigaAttributi riga : this.arAttributi)
            riga.rimuovi();
        
        // Cancello gli allegati
        for (RigaAllegati riga : this.arAllegati)
            riga.rimuovi();
        
        // Cancello i collegamenti
        this.rimuoviCollegamenti();
        
        // Cancello la riga del diario
        rimuoviDiario();
    }
    
    // ************************ COLLEGAMENTI
    /**
     * Restituisce l'albero dei collegamenti
     * @return
     */
    public javax.swing.tree.DefaultMutableTreeNode getAlberoCollegamenti()
    {
        // The tree is always built from the oldest row of the chain, not from this row. Each node
        // stores a back reference in its row.
        RigaDiario oRadice = this.getRadiceCollegamenti(null);
        
        javax.swing.tree.DefaultMutableTreeNode oRet = new javax.swing.tree.DefaultMutableTreeNode(oRadice);
        oRadice.oCollegamentiTreeNode = oRet;                    // Metto il riferimento inverso
        oRadice.creaAlberoCollegamenti(oRet, null);
        
        return oRet;
    }
    /**
     * Riempie l'albero dei collegamenti
     * @param oTreeNode
     * @param oRigaProvenienza
     */
    public void creaAlberoCollegamenti(javax.swing.tree.DefaultMutableTreeNode oTreeNode, RigaDiario oRigaProvenienza)
    {
        // Creo e inserisco tutti i collegamenti diretti
        for(RigaDiario oRiga : arCollegamenti)
        {
            // Se ho un'origine che non ho già più nel mio array dei collegamenti, non la
            // rimetto dentro, certo ma non rianalizzo il ramo
            if (oRigaProvenienza != null && oRiga.nChiave == oRigaProvenienza.nChiave)
                continue;
            
            javax.swing.tree.DefaultMutableTreeNode nodo = new javax.swing.tree.DefaultMutableTreeNode(oRiga);
            oRiga.oCollegamentiTreeNode = nodo;         // Metto il riferimento inverso
            oTreeNode.add(nodo);
            
            // Aggiungo i collegamenti della riga attuale
            oRiga.creaAlberoCollegamenti(nodo, this);
        }
    }
    /**
     * La radice è la più vecchia riga della catena dei collegamenti. Trovo
     * la riga più vecchia della catena ricorrendo i collegamenti
     * @param oRigaProvenienza
     * @return 
     */
    public RigaDiario getRadiceCollegamenti(RigaDiario oRigaProvenienza)
    {
        RigaDiario oRet = this;
        
        // Ricavo la minima data e chiave tra i collegamenti
        for(RigaDiario oRiga : arCollegamenti)
        {
            // Se ho un'origine che non ho già più nel mio array dei collegamenti, non la
            // rimetto dentro, certo ma non rianalizzo il ramo
            if (oRigaProvenienza != null && oRiga.nChiave == oRigaProvenienza.nChiave)
                continue;
            
            RigaDiario oRigaTemp = oRiga.getRadiceCollegamenti(this);
            
            // Every row in the link chain must have a non-null dtData, because compareTo is called
            // on it. The earliest date wins; on equal dates the lower key wins. For example, keys
            // 7 and 3 with the same date give 3 as the root.
            int nComp = oRigaTemp.dtData.compareTo(oRet.dtData);
            if (nComp < 0)
                oRet = oRigaTemp;
            else
                if (nComp == 0)             // Date uguali, confronto le chiavi
                    if (oRigaTemp.nChiave < oRet.nChiave)
                        oRet = oRigaTemp;
        }
        
        return oRet;
    }
    /**
     * Restituisce il collegamento alla riga specificata
     * @param oRigaProvenienza
     * @param nChiaveRiga
     * @return 
     */
    public RigaDiario getCollegamento(RigaDiario oRigaProvenienza, int nChiaveRiga)
    {
        RigaDiario oRet = null;
        
        // Cerco la riga tra i collegamenti, ricorsivamente
        java.util.Iterator<RigaDiario> itCollegamenti = this.arCollegamenti.iterator();
        // The search is depth-first and stops at the first row whose key matches. It returns null
        // when no match is found.
        while (oRet == null && itCollegamenti.hasNext())
        {
            RigaDiario oRiga = itCollegamenti.next();
            // Se ho un'origine che non ho già più nel mio array dei collegamenti, non la
            // rimetto dentro, certo ma non rianalizzo il ramo
            if (oRigaProvenienza != null && oRiga.nChiave == oRigaProvenienza.nChiave)
                continue;
            
            if (oRiga.nChiave == nChiaveRiga)
                oRet = oRiga;
            else
                oRet = oRiga.getCollegamento(this, nChiaveRiga);
        }
        
        return oRet;
    }
    /**
     * Inserisce un collegamento al dispositivo specificato
     * @param nChiaveDue
     * @throws SQLException 
     */
    public void inserisciCollegamento(int nChiaveDue) throws SQLException
    {
        PreparedStatement ps = null;
        String sSql = "INSERT INTO COLLEGAMENTI (CHIAVEUNO, CHIAVEDUE) VALUES (?, ?)";
        
        try {
            ps = DiarioGiornaliero.oDerbyDB.prepareStatement(sSql);
            ps.setInt(1, this.nChiave);
            ps.setInt(2, nChiaveDue);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            throw sqle;
        } finally {
            if (ps != null && !ps.isClosed()) ps.close();
        }
    }
    /**
     * Elimina il collegamento con l'altra riga
     * @param nChiaveDue
     * @throws SQLException 
     */
    public void rimuoviCollegamento(int nChiaveDue) throws SQLException
    {
        // 1° direzione
        String sSql = String.format("DELETE FROM COLLEGAMENTI where CHIAVEUNO = %d and CHIAVEDUE = %d", this.nChiave, nChiaveDue);
        // A link may be stored in either direction, so both orders are deleted.
        DiarioGiornaliero.oDerbyDB.execute(sSql);
        
        // 2° direzione
        sSql = String.format("DELETE FROM COLLEGAMENTI where CHIAVEUNO = %d and CHIAVEDUE = %d", nChiaveDue, this.nChiave);
        DiarioGiornaliero.oDerbyDB.execute(sSql);
    }
    /**
     * Elimina i collegamenti con l'altro dispositivo.
     * Qui semplifico il mio lavoro, cancellando tutte le righe della tabella
     * che hanno come figlio o padre, la riga attuale
     * @throws SQLException 
     */
    public void rimuoviCollegamenti() throws SQLException
    {
        rimuoviCollegamenti(this.nChiave);
    }
    /**
     * Elimina i collegamenti con l'altro dispositivo.
     * Qui semplifico il mio lavoro, cancellando tutte le righe della tabella
     * che hanno come figlio o padre, la riga specificata
     * @param nChiaveRiga
     * @throws SQLException 
     */
    static public void rimuoviCollegamenti(int nChiaveRiga) throws SQLException
    {
        // 1° direzione
        String sSql = String.format("DELETE FROM COLLEGAMENTI where CHIAVEUNO = %d", nChiaveRiga);
        // Removes every link in which the key appears on either side.
        DiarioGiornaliero.oDerbyDB.execute(sSql);
        
        // 2° direzione
        sSql = String.format("DELETE FROM COLLEGAMENTI where CHIAVEDUE = %d", nChiaveRiga);
        DiarioGiornaliero.oDerbyDB.execute(sSql);
    }
    
    /**
     * Inserisce i file come allegati al diario
     * @param fsElencoFile
     * @return
     * @throws IOException
     * @throws SQLException 
     */
    public boolean InsertFilesAllegati(java.io.File[] fsElencoFile) throws IOException, SQLException
    {
        boolean bRet = false;
        java.io.FileInputStream is;
        int i = 0;   
        
        // An empty array returns false. The result is true only if at least one new file was
        // added.
        if (fsElencoFile.length == 0) return bRet;
        
        for (i = 0; i < fsElencoFile.length; i++) {

            is = new java.io.FileInputStream(fsElencoFile[i]);
            
            // Prima ricerco tra le righe degli allegati l'esistenza del file
            boolean bExiste = false;
            // Files are matched by absolute path, so a file already attached is not inserted
            // again.
            for (RigaAllegati oAll : this.arAllegati)
                if (oAll.sNomeFile.equals(fsElencoFile[i].getAbsolutePath()))
                {
                    bExiste = true;
                    break;
                }
                
            if (!bExiste) {
                RigaAllegati alleg = new RigaAllegati();
                alleg.nChiavePadre = this.nChiave;
                alleg.sNomeFile = fsElencoFile[i].getAbsolutePath();
                alleg.sDescrizione = "";
                alleg.setAllegato(is);
                alleg.inserisci(false);
                        
                // !!!!!!!! Aggiungo l'allegato all'elenco, per far visualizzare tutto all'utente
                this.arAllegati.add(alleg);
                
                bRet = true;
            }
            else
                is.close();
        }
        
        return bRet;
    }
    /**
     * Elimina dalla lista e dal db l'allegato specificato
     * @param nIndici
     * @throws java.sql.SQLException
     */
    public void EliminaAllegati(int[] nIndici) throws SQLException {
        
        if (nIndici == null) return;
        
        for (int nInd : nIndici)
            this.arAllegati.get(nInd).rimuovi();
        
        // Ricarico tutti gli allegati
        this.loadAllegati();
    }
    
    /**
     * Aggiunge l'attributo alla riga del diario.
     * Controlla innanzitutto che l'attributo passato come parametro non
     * sia già presente in riga.
     * @param oAtt
     * @return
     * @throws SQLException 
     */
    public boolean AggiungiAttributo(Attributo oAtt) throws SQLException
    {
        boolean bRet = false;
        
        boolean bExiste = false;
        // Attributes are matched by name. A name already present is not added again and returns
        // false.
        for(RigaAttributi oRiga : this.arAttributi)
            if (oRiga.sAttributo.equals(oAtt.getNome()))
            {
                bExiste = true;
                break;
            }
        
        if (!bExiste) {
            RigaAttributi att = new RigaAttributi();
            att.nChiavePadre = this.nChiave;
            att.sAttributo = oAtt.getNome();
            att.nTipo = oAtt.getTipo().ordinal();
            att.sValore = oAtt.getDefault();
            att.inserisci(false);
                        
            // !!!!!!!! Aggiungo l'attributo all'elenco, per far visualizzare tutto all'utente
            this.arAttributi.add(att);
            
            // The attribute definition is marked as in use once a row references it.
            oAtt.eUsato(true);                      // E' usato
            bRet = true;
        }
                
        return bRet;
    }
    /**
     * Elimina dalla lista e dal db l'attributo specificato
     * @param nIndici
     * @throws java.sql.SQLException
     */
    public void EliminaAttributi(int[] nIndici) throws SQLException {
        
        if (nIndici == null) return;
        
        for (int nInd : nIndici) {
            RigaAttributi oRiga = this.arAttributi.get(nInd);
            oRiga.rimuovi();
        }
        
        // Ricarico tutti gli attributi
        this.loadAttributi();
    }
    
    /**
     * Codifica in HTML il testo della nota
     * @return 
     */
    public String CodificaHTML()
    {
        return CodificaHTML(this.sNota, false);
    }
    public String CodificaHTML(String sSource, boolean bAggiungiNewLine)
    {
        String sRet = sSource;
        
        // Il testo contiene fin dall'inizio dei tag Html
        if (sRet.indexOf("<") >= 0 && sRet.indexOf(">") >= 0)             
            ;                                                   // Non faccio nulla
        else
            sRet = sRet.replaceAll("\n", (bAggiungiNewLine) ? "<br>" + "\n" : "<br>");
        
        return sRet;
    }
    
    public boolean RicercaStringhe(RicercaStringhe ric)
    {
        // Earlier results are cleared first, so the return value reflects only the title and note
        // of this row.
        ric.PulisciRisultati();
        ric.aggiungiRicerca(this.sTitolo, RicercaStringhe.CampiTestoRicercabili.Titolo);
        ric.aggiungiRicerca(this.sNota, RicercaStringhe.CampiTestoRicercabili.Nota);
        
        return (ric.arStringheRicerca.length > 0);
    }
    
    /**
     * Restituisce il tipo di nota: testo o html
     * @return 
     */
    public TipoNota getTipoNota()
    {
        TipoNota eRet = TipoNota.Indefinito;
        
        // An empty note takes the configured default type.
        if (this.sNota.length() == 0)   // Nota vuota: devo restituire quella di default
            return DiarioGiornaliero.configurazioni.getTipoNota();
        
        // TODO: verificare l'esattezza del tag: voglio evitare che qualcuno
        // inserisca il tag a metà testo
        if (this.sNota.indexOf("<html") == 0 && this.sNota.indexOf("/html>") >= 0)
            eRet = TipoNota.Html;
        else
            eRet = TipoNota.Testo;
        
        return eRet;
    }
}
