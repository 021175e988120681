package telvedex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JComboBox;

/**
 * Rappresentazione object-oriented della riga della tabella LISTAATTRIBUTI.
 * Oltre al costruttore standard per creare un elemento senza nome, vi sono un
 * costruttore base, uno per ogni tipo di parametro differente e uno che
 * utilizza come parametro una query. Viene conservato il nome originale della
 * chiave per aggiornare o rimuovere correttamente il record dal database.
 */
public class Attributo {

    /**
     * The ordinal of each constant is the value stored in the TIPO column and read back by
     * fromOrdinal, so reordering or inserting constants changes the meaning of existing rows:
     * Testo is 0, Numero 1 and so on up to Posizione 6.
     */
    public enum TipoAttributo {

        Testo, Numero, Data, SiNo, Lista, Ora, Posizione
    };
    /**
     * Name under which the row is stored; null or empty means the attribute was never saved, so
     * serializza inserts instead of updating.
     */
    private String sNomeOriginale;
    /**
     * Tri-state cache: null means not yet checked, so the first eUsato call runs a query; the
     * default constructor sets false so new attributes never query.
     */
    private Boolean bEUsato = null;
    private String sNome = "";
    private TipoAttributo Tipo = TipoAttributo.Testo;

    public String getNome() {
        return sNome;
    }

    public void setNome(String sNome) {
        this.sNome = sNome;
    }

    public TipoAttributo getTipo() {
        return Tipo;
    }

    /**
     * Returns the localized label from the bundle; getTipoDaStringa must use the same keys for the
     * round trip from combo text back to the type.
     */
    public static String getStringaDaTipo(TipoAttributo Tipo) {
        String sTipo = null;
        switch (Tipo) {
            case Testo:
                sTipo = ResourceBundle.getBundle("telvedex/Bundle").getString("TESTO");
                break;
            case Numero:
                sTipo = ResourceBundle.getBundle("telvedex/Bundle").getString("NUMERO");
                break;
            case Data:
                sTipo = ResourceBundle.getBundle("telvedex/Bundle").getString("DATA");
                break;
            case SiNo:
                sTipo = ResourceBundle.getBundle("telvedex/Bundle").getString("SINO");
                break;
            case Lista:
                sTipo = ResourceBundle.getBundle("telvedex/Bundle").getString("LISTA");
                break;
            case Ora:
                sTipo = ResourceBundle.getBundle("telvedex/Bundle").getString("ORA");
                break;
            case Posizione:
                sTipo = ResourceBundle.getBundle("telvedex/Bundle").getString("POSIZIONE");
                break;
        }
        return sTipo;
    }

    /**
     * Any text that matches no label falls back to Testo; a null argument throws
     * NullPointerException.
     */
    public static TipoAttributo getTipoDaStringa(String sTipo) {
        TipoAttributo Tipo = TipoAttributo.Testo;
        if (sTipo.equals(ResourceBundle.getBundle("telvedex/Bundle").getString("TESTO"))) {
            Tipo = TipoAttributo.Testo;
        } else if (sTipo.equals(ResourceBundle.getBundle("telvedex/Bundle").getString("NUMERO"))) {
            Tipo = TipoAttributo.Numero;
        } else if (sTipo.equals(ResourceBundle.getBundle("telvedex/Bundle").getString("DATA"))) {
            Tipo = TipoAttributo.Data;
        } else if (sTipo.equals(ResourceBundle.getBundle("telvedex/Bundle").getString("SINO"))) {
            Tipo = TipoAttributo.SiNo;
        } else if (sTipo.equals(ResourceBundle.getBundle("telvedex/Bundle").getString("LISTA"))) {
            Tipo = TipoAttributo.Lista;
        } else if (sTipo.equals(ResourceBundle.getBundle("telvedex/Bundle").getString("ORA"))) {
            Tipo = TipoAttributo.Ora;
        } else if (sTipo.equals(ResourceBundle.getBundle("telvedex/Bundle").getString("POSIZIONE"))) {
            Tipo = TipoAttributo.Posizione;
        }
        return Tipo;
    }

    public void setTipo(TipoAttributo Tipo) {
        this.Tipo = Tipo;
    }

    /**
     * Expects the localized label, not the ordinal; use the constructor taking a String for
     * ordinal text.
     */
    public void setTipo(String sTipo) {
        this.Tipo = Attributo.getTipoDaStringa(sTipo);
    }

    /**
     * Costruttore standard, utilizzato per creare un nuovo oggetto
     * temporaneamente privo di descrizione.
     */
    public Attributo() {
        bEUsato = false;
    }

    /**
     * Costruttore che riceve direttamente il tipo dell'attributo.
     */
    public Attributo(String sNome, TipoAttributo Tipo) {
        this.sNome = sNome;
        this.sNomeOriginale = this.sNome; // inizializza comunque la chiave

        this.Tipo = Tipo;
    }

    /**
     * Costruttore che utilizza l'ordinale del tipo per inizializzare
     * l'attributo.
     */
    public Attributo(String sNome, int Tipo) {
        this.sNome = sNome;
        this.sNomeOriginale = this.sNome; // inizializza comunque la chiave

        this.Tipo = this.fromOrdinal(Tipo);
    }

    /**
     * Costruttore che utilizza una stringa per inizializzare il tipo dell'
     * attributo.
     */
    public Attributo(String sNome, String sTipo) {
        this.sNome = sNome;
        this.sNomeOriginale = this.sNome; // inizializza comunque la chiave

        this.Tipo = this.fromString(sTipo);
    }

    /**
     * Costruttore che reperisce attraverso una query il contenuto della riga
     * dal database.
     */
    public Attributo(SqlQuery oQuery) throws SQLException {
        // Both names start equal, so a later serializza updates this row rather than inserting it.
        this.sNome = oQuery.getResultSet().getString("ATTRIBUTO");
        this.sNomeOriginale = this.sNome;

        this.Tipo = this.fromOrdinal(oQuery.getResultSet().getInt("TIPO"));
    }

    public boolean eVuoto() {
        if (this.sNome == null || this.sNome.length() == 0) {
            return true;
        }
        return false;
    }

    public boolean eUsato() {
        // A failed query is logged and cached as false, so later calls report the attribute as
        // unused without retrying.
        if (bEUsato == null) {
            try {
                bEUsato = verificaSeUsato();
            } catch (SQLException e) {
                DiarioGiornaliero.HandleException(e, null);
                bEUsato = false;
            }
        }
        return bEUsato;
    }

    public void eUsato(Boolean bValore) {
        this.bEUsato = bValore;
    }

    public String toString() {
        return sNome;
    }

    /**
     * Ordinale del tipo come intero, utilizzato per l'inserimento o
     * l'aggiornamento nel database.
     */
    public int getOrdinal() {
        return Tipo.ordinal();
    }

    /**
     * Valore proposto quando non esiste ancora un valore per questa scheda:
     * data ed ora attuale, 0 per i numeri e 1 (valore positivo) nel caso di
     * S/N.
     */
    public String getDefault() {
        String sRet = "";

        // Testo, Lista and Posizione have no default and yield the empty string; date and time use
        // the default locale's format.
        switch (Tipo) {
            case Numero:
                sRet = "0";
                break;
            case Data:
                sRet = SimpleDateFormat.getDateInstance().format(new Date());
                break;
            case SiNo:
                sRet = "1";
                break;
            case Ora:
                sRet = SimpleDateFormat.getTimeInstance().format(new Date());
                break;
        }
        return sRet;
    }

    /**
     * Per i numeri sostituisce punto e virgola con il separatore decimale
     * della localizzazione corrente.
     */
    public String getFormattedValue(String sDato) {
        String sRet = sDato;

        switch (Tipo) {
            case Numero:
                DecimalFormat df = new DecimalFormat();
                // Both '.' and ',' become the locale separator; with a comma separator "3.5" and
                // "3,5" both give "3,5".
                sRet = sRet.replace('.', df.getDecimalFormatSymbols().getDecimalSeparator()).replace(',', df.getDecimalFormatSymbols().getDecimalSeparator());
                break;
        }
        return sRet;
    }

    /**
     * An ordinal outside 0..6 throws ArrayIndexOutOfBoundsException.
     */
    public TipoAttributo fromOrdinal(int nValore) {
        return TipoAttributo.values()[nValore];
    }

    /**
     * The text must be the decimal ordinal, e.g. "4" gives Lista; non-numeric text throws
     * NumberFormatException.
     */
    public TipoAttributo fromString(String sValore) {
        return TipoAttributo.values()[Integer.parseInt(sValore)];
    }

    /**
     * Query per reperire il contenuto della riga corrente.
     */
    public static SqlQuery getQuery(String sTesto, boolean bEditabile) throws SQLException {
        // raddoppia gli apici per non interrompere il letterale SQL
        String sTestoSql = sTesto == null ? null : sTesto.replace("'", "''");
        // The name is inlined in the SQL text, so the single quotes doubled above keep a name like
        // O'Neil inside the literal.
        SqlQuery oQuery = DiarioGiornaliero.oDerbyDB.executeQuery(String.format("select ATTRIBUTO, TIPO from LISTAATTRIBUTI where ATTRIBUTO = '%s'", sTestoSql), bEditabile ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
        return oQuery;
    }

    /**
     * Query per reperire l'intera lista degli attributi.
     */
    public static SqlQuery getQueryLista(boolean bEditabile) throws SQLException {
        SqlQuery oQuery = DiarioGiornaliero.oDerbyDB.executeQuery("select ATTRIBUTO, TIPO from LISTAATTRIBUTI order by ATTRIBUTO", bEditabile ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
        return oQuery;
    }

    /**
     * Creazione di una lista contenente tutti gli attributi.
     *
     * @return lista vuota o con righe a seconda dei casi
     */
    public static ArrayList<Attributo> getListaAttributi() throws SQLException {
        // An empty table leaves first() false and returns an empty list; rows arrive sorted by
        // name.
        ArrayList<Attributo> lista = new ArrayList<Attributo>();
        SqlQuery oQuery = getQueryLista(false);
        // Caricamento della tabella dentro alla lista.
        if (oQuery.getResultSet().first()) {
            do {
                lista.add(new Attributo(oQuery));
            } while (oQuery.getResultSet().next());
        }
        oQuery.close();
        return lista;
    }

    /**
     * True when at least one row has exactly this name.
     */
    public static boolean esiste(final String sAttributo) throws SQLException {
        boolean bPresente = false;
        SqlQuery oQuery = Attributo.getQuery(sAttributo, false);
        if (oQuery.getResultSet().first()) {
            bPresente = true;
        }
        oQuery.close();
        return bPresente;
    }

    /**
     * Returns 0 without touching the database when the name is empty; otherwise the number of
     * inserted rows.
     */
    public int inserisci() throws SQLException {
        int nRet = 0;
        PreparedStatement oPreparedStatement = null;
        if (eVuoto()) {
            return nRet;
        }

        // Inserimento del nuovo attributo
        try {
            oPreparedStatement = DiarioGiornaliero.oDerbyDB.prepareStatement("INSERT INTO LISTAATTRIBUTI (ATTRIBUTO, TIPO) VALUES (?, ?)");
            oPreparedStatement.setString(1, sNome);
            oPreparedStatement.setInt(2, this.getOrdinal());
            nRet = oPreparedStatement.executeUpdate();

            // Recording the stored name makes the next serializza call update this row.
            this.sNomeOriginale = this.sNome;
        } catch (SQLException e) {
            throw e;
        } finally {
            if ((oPreparedStatement != null) && (!oPreparedStatement.isClosed())) {
                oPreparedStatement.close();
            }
        }
        return nRet;
    }

    /**
     * Renames the row and every scheda-attribute link that uses the old name; sNomeOriginale is
     * the key in both WHERE clauses.
     */
    public int aggiorna() throws SQLException {
        int nRet = 0;
        PreparedStatement oPreparedStatement = null;
        if (eVuoto()) {
            return nRet;
        }

        try {
            // 1. Valori della lista attributi
            oPreparedStatement = DiarioGiornaliero.oDerbyDB.prepareStatement("UPDATE LISTAATTRIBUTI SET ATTRIBUTO = ?, TIPO = ? WHERE ATTRIBUTO = ?");
            oPreparedStatement.setString(1, this.sNome);
            oPreparedStatement.setInt(2, this.getOrdinal());
            oPreparedStatement.setString(3, this.sNomeOriginale);
            nRet = oPreparedStatement.executeUpdate();
            oPreparedStatement.close();

            // 2. Relazioni scheda-attributo
            oPreparedStatement = DiarioGiornaliero.oDerbyDB.prepareStatement("UPDATE ATTRIBUTI SET ATTRIBUTO = ? WHERE ATTRIBUTO = ?");
            oPreparedStatement.setString(1, this.sNome);
            oPreparedStatement.setString(2, this.sNomeOriginale);
            // The view is reloaded only when some scheda actually used the old name.
            if (oPreparedStatement.executeUpdate() > 0) {
                // ricarica i dati aggiornati
                DiarioGiornaliero.oDiarioGiornaliero.Resume();
            }

            // Moved only after both updates succeed, so after an exception the object still points
            // to the stored key.
            this.sNomeOriginale = this.sNome;
        } catch (SQLException e) {
            throw e;
        } finally {
            if ((oPreparedStatement != null) && (!oPreparedStatement.isClosed())) {
                oPreparedStatement.close();
            }
        }
        return nRet;
    }

    /**
     * Returns 0 when the name is empty or the user declines; confirmation is asked only if some
     * scheda uses the attribute.
     */
    public int rimuovi() throws SQLException {
        int nRet = 0;
        PreparedStatement oPreparedStatement = null;
        if (eVuoto()) {
            return nRet;
        }

        if (eUsato()) {
            if (!DiarioGiornaliero.confermaCancellazione(ResourceBundle.getBundle("telvedex/Bundle").getString("IL PRESENTE ATTRIBUTO \u00c8 UTILIZZATO IN ALCUNE SCHEDE,") + ResourceBundle.getBundle("telvedex/Bundle").getString("CONTINUO CON LA SUA RIMOZIONE?"), true)) {
                return nRet;
            }
        }

        try {
            // 1. Rimozione della lista attributi
            oPreparedStatement = DiarioGiornaliero.oDerbyDB.prepareStatement("DELETE FROM LISTAATTRIBUTI WHERE ATTRIBUTO = ?");
            oPreparedStatement.setString(1, this.sNomeOriginale);
            nRet = oPreparedStatement.executeUpdate();
            oPreparedStatement.close();

            // 2. Rimozione delle relazioni scheda-attributo
            oPreparedStatement = DiarioGiornaliero.oDerbyDB.prepareStatement("DELETE FROM ATTRIBUTI WHERE ATTRIBUTO = ?");
            oPreparedStatement.setString(1, this.sNomeOriginale);
            if (oPreparedStatement.executeUpdate() > 0) {
                // ricarica i dati senza l'attributo rimosso
                DiarioGiornaliero.oDiarioGiornaliero.Resume();
            }

            // Clearing both names makes the object empty, so later inserisci, aggiorna or rimuovi
            // calls return 0 without touching the database.
            this.sNome = "";
            this.sNomeOriginale = "";
        } catch (SQLException e) {
            throw e;
        } finally {
            if ((oPreparedStatement != null) && (!oPreparedStatement.isClosed())) {
                oPreparedStatement.close();
            }
        }
        return nRet;
    }

    public int serializza() throws SQLException {
        int nRet = 0;

        if (this.sNomeOriginale == null || this.sNomeOriginale.length() == 0) {
            nRet = inserisci();
        } else {
            nRet = aggiorna();
        }

        return nRet;
    }

    /**
     * Items are added in enum order with their localized labels, so the combo index equals the
     * ordinal.
     */
    public static void fillTipoComboBox(JComboBox cbTipo) {
        cbTipo.removeAllItems();

        TipoAttributo oTipi[] = TipoAttributo.values();
        for (TipoAttributo oTipo : oTipi) {
            cbTipo.addItem(getStringaDaTipo(oTipo));
        }
    }

    /**
     * Counts the links in ATTRIBUTI under the stored name; an empty name is reported as unused
     * without a query.
     */
    private boolean verificaSeUsato() throws SQLException {
        boolean bRisultato = false;
        if (this.sNomeOriginale != null && this.sNomeOriginale.length() > 0) {
            // raddoppia gli apici per non interrompere il letterale SQL
            SqlQuery oQuery = DiarioGiornaliero.oDerbyDB.executeQuery(String.format("select count(*) from ATTRIBUTI where ATTRIBUTO = '%s'", sNomeOriginale.replace("'", "''")), ResultSet.CONCUR_READ_ONLY);
            if (oQuery.getResultSet().first()) {
                if (oQuery.getResultSet().getLong(1) > 0) {
                    bRisultato = true;
                }
            }
            oQuery.close();
        }
        return bRisultato;
    }
}
