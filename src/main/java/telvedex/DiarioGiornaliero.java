/*
 * Runs the main window of a day-by-day diary kept in an embedded Derby database. main loads
 * Configurazioni and builds the frame on the event thread, then either hands it to PasswordDialog
 * or calls Startup. Startup creates the database on first run, opens it and wires GestDiario, the
 * entry table model, Attributi and GestAllegati. The navigation and action methods call
 * gestisciSalvataggio before they reload a day, so pending edits to the displayed entry are
 * written first. Shared static state (oDerbyDB, configurazioni, oDiarioGiornaliero,
 * bSemaforoRosso) links this window with the helper classes. Every control on the options tab
 * writes its change back to the configuration at once.
 */
package telvedex;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.JXTable;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SkinInfo;

/**
 * Finestra principale del diario giornaliero: avvia il programma, apre la base dati
 * e mostra il giorno scelto con le sue schede, gli attributi, gli allegati e le opzioni.
 */
public class DiarioGiornaliero extends JFrame
{
    // Base dati, configurazione e finestra principale condivise da tutte le classi
    public static DerbyDB oDerbyDB = null;
    /**
     * Loaded once in main. If loading throws, the program exits with status 1, so the rest of the
     * class treats it as non-null.
     */
    public static Configurazioni configurazioni = null;
    /**
     * Set by the constructor. confermaCancellazione uses it as the parent of its dialog.
     */
    public static DiarioGiornaliero oDiarioGiornaliero = null;
    // vero mentre il programma riempie i campi da se': i cambi di fuoco non salvano
    public static boolean bSemaforoRosso = false;

    /**
     * Holds the displayed day's rows and the current row. It stays null until Startup, and
     * gestisciSalvataggio treats null as "nothing to save".
     */
    public GestDiario oGestDiario = null;
    GestAllegati oGestAllegati = null;
    Attributi oAttributi = null;
    /**
     * Table model given to tbListaSchede in Startup. This class fires its change events itself
     * whenever GestDiario's rows change (reload, insert).
     */
    ListaSchedeModel oListaSchedeModel = null;
    /**
     * Listens to the title, the category editor and the note. Its modified flag decides whether
     * gestisciSalvataggio writes anything, and it is cleared after each load and save.
     */
    ControlModifications oControlModifications = null;
    /**
     * Created lazily by the links button and set back to null by rilasciaCollegamenti. While
     * non-null, caricaSchedaCorrente keeps it in step with the displayed entry.
     */
    CollegamentiFrm oCollegamentiFrm = null;
    // chiavi delle schede copiate, da incollare in un altro giorno
    public int[] arChiaviCopiate = null;
    // giorno mostrato
    Date dtDataCorrente = new Date();
    // chiusura dopo i minuti di inattivita'
    Timer tmChiusura = null;

    /**
     * Localized strings. getString throws MissingResourceException for an unknown key, so every
     * key used below must exist in telvedex/Bundle.
     */
    ResourceBundle bundle = ResourceBundle.getBundle("telvedex/Bundle");

    public DiarioGiornaliero()
    {
        // Registers this frame as the shared instance before anything else runs. The database is
        // not opened here: Startup must be called afterwards, before any diary data is touched.
        oDiarioGiornaliero = this;
        initComponents();

        // controllo delle modifiche su titolo, categoria e nota
        oControlModifications = new ControlModifications(this);
        edTitolo.getDocument().addDocumentListener(oControlModifications);
        edTitolo.addFocusListener(oControlModifications);
        // editor proprio: resta lo stesso anche quando cambia l'aspetto
        cbCategoria.setEditor(new BasicComboBoxEditor());
        Component oEditorCategoria = cbCategoria.getEditor().getEditorComponent();
        oEditorCategoria.setName("cbCategoriaEditor");
        ((JTextComponent) oEditorCategoria).getDocument().addDocumentListener(oControlModifications);
        oEditorCategoria.addFocusListener(oControlModifications);
        edNota.getDocument().addDocumentListener(oControlModifications);
        edNota.addFocusListener(oControlModifications);
        // cambiando tipo di nota l'editor crea un nuovo documento
        edNota.addPropertyChangeListener("document", new PropertyChangeListener()
        {
            // Without this, the listener would stay on the old document after caricaSchedaCorrente
            // switches the content type, and edits to the note would no longer mark the entry as
            // modified.
            public void propertyChange(PropertyChangeEvent evt)
            {
                ((Document) evt.getNewValue()).addDocumentListener(oControlModifications);
            }
        });

        // taglia, copia e incolla del testo dal menu
        TransferActionListener oTransferActionListener = new TransferActionListener();
        // One TransferActionListener instance serves all three menu items. The action command, set
        // to the name of TransferHandler's cut, copy or paste action, is the only thing that tells
        // them apart.
        miTaglia.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
        miTaglia.addActionListener(oTransferActionListener);
        miCopia.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
        miCopia.addActionListener(oTransferActionListener);
        miIncolla.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
        miIncolla.addActionListener(oTransferActionListener);

        // caricaOpzioni reads only configurazioni, so the options tab is filled before the
        // database is opened.
        caricaOpzioni();
    }

    // ---------------------------------------------------------------------------------
    // Avvio del programma
    public static void main(String[] args)
    {
        // The configuration must load before the look and feel and the frame, which both read it.
        // A failure is shown with no parent window and ends the program with status 1.
        try
        {
            configurazioni = new Configurazioni();
        }
        catch (Exception ecc)
        {
            HandleException(ecc, null);
            System.exit(1);
        }

        // The frame is built and shown on the Swing event thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // The look and feel is applied before the frame exists, so every component is
                // created with it.
                configurazioni.setLookAndFeel();
                DiarioGiornaliero oDiario = new DiarioGiornaliero();
                // When a password is required, Startup is not called here; the frame is passed to
                // PasswordDialog instead.
                if (configurazioni.getPasswordRichesta())
                {
                    new PasswordDialog(oDiario);
                }
                else if (!oDiario.Startup(""))
                {
                    System.exit(1);
                }
            }
        });
    }

    /**
     * Apre la base dati (creandola al primo avvio) e mostra la finestra sul giorno di oggi
     * @param sPassword parola d'ordine della base dati
     * @return false se la base dati non si apre
     */
    public boolean Startup(String sPassword)
    {
        // If creation or opening fails, the error is shown, false is returned and the window is
        // never made visible.
        try
        {
            creaBaseDati();
            oDerbyDB = new DerbyDB(sPassword, configurazioni);
        }
        catch (Exception ecc)
        {
            HandleException(ecc, this);
            return false;
        }

        // Saved bounds are used only when saving is enabled and both sides are positive. For
        // example, width 0 (never saved) falls back to pack() and centering.
        Rectangle oBounds = configurazioni.getBounds();
        if (configurazioni.getSalvaDimensioni() && oBounds.width > 0 && oBounds.height > 0)
        {
            setBounds(oBounds);
        }
        else
        {
            pack();
            LibreriaFunzioni.centerScreen(this);
        }
        setVisible(true);

        // oGestDiario must exist before the table model, caricaCategorie and VaiAllaData, which
        // all read it.
        oGestDiario = new GestDiario(oDerbyDB);
        oListaSchedeModel = new ListaSchedeModel(this);
        tbListaSchede.setModel(oListaSchedeModel);
        // Relative widths of the three columns, adding up to 1: the first column gets 80%.
        LibreriaFunzioni.setPreferredColumnWidths(tbListaSchede, new double[] {0.8, 0.1, 0.1});
        // The selection listener is attached only after the model is set.
        tbListaSchede.getSelectionModel().addListSelectionListener(new ListaSchedeSelectionListener(this));
        oAttributi = new Attributi(oDerbyDB, this);
        oGestAllegati = new GestAllegati(oDerbyDB, this);

        // Categories are filled first, then today's entries are shown, and only then does the
        // inactivity timer start.
        caricaCategorie();
        VaiAllaData(new Date());
        attivaChiusuraTemporizzata();
        return true;
    }

    /**
     * Al primo avvio crea la base dati dallo schema iniziale (versione 0), che
     * DerbyDB porta poi all'ultima versione
     */
    private void creaBaseDati() throws IOException, SQLException
    {
        // The existence of this path under the application directory is the only test for a first
        // run. Any file or folder with that name skips creation.
        String sBaseDati = configurazioni.getApplicationDirectory() + "basicdiarydb";
        if (new File(sBaseDati).exists())
        {
            return;
        }

        // create=true makes Derby build an empty database at that path.
        Connection oConnessione = DriverManager.getConnection("jdbc:derby:" + sBaseDati + ";create=true");
        Statement oStatement = oConnessione.createStatement();
        // The schema is a classpath resource next to this class, read whole as UTF-8.
        String sSchema = new String(getClass().getResourceAsStream("basicdiarydb.sql").readAllBytes(), StandardCharsets.UTF_8);
        // Statements are split at every semicolon, so a semicolon inside a string literal in the
        // schema would cut that statement in two.
        for (String sSql : sSchema.split(";"))
        {
            oStatement.execute(sSql);
        }
        oStatement.close();
        oConnessione.close();
        try
        {
            // l'autenticazione vale dal prossimo avvio della base dati
            DriverManager.getConnection("jdbc:derby:" + sBaseDati + ";shutdown=true");
        }
        catch (SQLException ecc)
        {
            // la chiusura della base dati si segnala sempre con un'eccezione
        }
        // Recorded after the schema is built, so DerbyDB, constructed next in Startup, starts its
        // upgrades from version 0.
        configurazioni.setDBVersion(0);
    }

    // ---------------------------------------------------------------------------------
    // Messaggi
    public static void HandleException(Exception ecc, Component oComponent)
    {
        // The stack trace goes to standard error. The dialog shows the localized message, or
        // toString() when the message is null (e.g. a bare NullPointerException). A null parent
        // centers the dialog on the screen.
        ecc.printStackTrace();
        String sMessaggio = ecc.getLocalizedMessage();
        JOptionPane.showMessageDialog(oComponent, (sMessaggio != null) ? sMessaggio : ecc.toString(),
                ResourceBundle.getBundle("telvedex/Bundle").getString("ERRORE"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Chiede la conferma di una cancellazione, se sempre o se la configurazione lo richiede
     */
    public static boolean confermaCancellazione(String sMessaggio, boolean bSempre)
    {
        // With bSempre false and confirmation turned off in the configuration, the deletion
        // proceeds without asking. bSempre true always shows the dialog.
        if (!bSempre && !configurazioni.getConfermaCancellazione())
        {
            return true;
        }
        // Only the Yes button confirms. Closing the dialog returns CLOSED_OPTION, which counts as
        // a refusal.
        return JOptionPane.showConfirmDialog(oDiarioGiornaliero, sMessaggio,
                ResourceBundle.getBundle("telvedex/Bundle").getString("CONFERMA RIMOZIONE"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    // ---------------------------------------------------------------------------------
    // Giorno e schede
    public JXTable getListaSchedeTable()
    {
        return tbListaSchede;
    }

    public JXTable getAttributiTable()
    {
        return tbAttributi;
    }

    public JXTable getAllegatiTable()
    {
        return tbAllegati;
    }

    /**
     * Salva la scheda in corso e mostra il giorno indicato con le sue schede
     */
    public void VaiAllaData(Date dtData)
    {
        try
        {
            // Saving happens before dtDataCorrente changes, because an insert in
            // gestisciSalvataggio takes its date from dtDataCorrente. Otherwise a new entry would
            // land on the day being opened.
            gestisciSalvataggio();
            dtDataCorrente = dtData;
            oGestDiario.caricaTabellaGiornaliera(new java.sql.Date(dtData.getTime()));
            // A full data-changed event makes JTable clear its selection, so the branch below
            // starts from no selection.
            oListaSchedeModel.fireTableDataChanged();
            // la selezione carica la prima scheda; senza schede se ne mostra una nuova
            if (oGestDiario.getNumeroRighe() > 0)
            {
                // Row 0 of the view is the first row in the table's current sort order, not
                // necessarily model row 0.
                tbListaSchede.setRowSelectionInterval(0, 0);
            }
            else
            {
                // With nothing selected, caricaSchedaCorrente passes -1 to GestDiario.
                caricaSchedaCorrente();
            }

            mvCalendario.setSelectionDate(dtData);
            mvCalendario.ensureDateVisible(dtData);
            // The calendar marks the dates returned by getElencoDate, refreshed on every day
            // change.
            mvCalendario.setFlaggedDates(oGestDiario.getElencoDate());

            // Calendar.MONTH counts from 0, so 1 is added. For example, March gives 2 and is
            // passed as 3.
            Calendar oCalendario = Calendar.getInstance();
            oCalendario.setTime(dtData);
            MoonCalculation oLuna = new MoonCalculation();
            // FULL style in the default locale, including the weekday name.
            lbData.setText(DateFormat.getDateInstance(DateFormat.FULL).format(dtData));
            lbLuna.setText(oLuna.phaseName(oLuna.moonPhase(oCalendario.get(Calendar.YEAR),
                    oCalendario.get(Calendar.MONTH) + 1, oCalendario.get(Calendar.DAY_OF_MONTH))));
            abilitaAzioniSelezionati();
        }
        catch (SQLException ecc)
        {
            HandleException(ecc, this);
        }
    }

    /**
     * Sposta la scheda della riga indicata alla data e mostra quel giorno
     */
    public void CambiaData(int nRiga, Date dtData)
    {
        // The save comes first, and then VaiAllaData saves again with the modified flag already
        // cleared, so nothing is written twice. nRiga is a model index, not a view index.
        try
        {
            gestisciSalvataggio();
            // Moves the row, then shows the target day rather than the day it came from.
            oGestDiario.CambiaData(nRiga, new java.sql.Date(dtData.getTime()));
            VaiAllaData(dtData);
        }
        catch (SQLException ecc)
        {
            HandleException(ecc, this);
        }
    }

    /**
     * Mostra la scheda selezionata nella lista (una scheda nuova se nessuna e' selezionata)
     */
    public void caricaSchedaCorrente() throws SQLException
    {
        // The view row is converted to a model index because the table may be sorted. -1 (no
        // selection) is passed through unchanged.
        int nRiga = tbListaSchede.getSelectedRow();
        if (nRiga >= 0)
        {
            nRiga = tbListaSchede.convertRowIndexToModel(nRiga);
        }
        // The object shown before is kept so the test below can compare identity (!=), not
        // equality. The fields are reloaded only when caricaRigaCorrente produced a different
        // RigaDiario object.
        RigaDiario oMostrata = oGestDiario.getRigaCorrente();
        oGestDiario.caricaRigaCorrente(nRiga);
        RigaDiario oRiga = oGestDiario.getRigaCorrente();

        // Set while the fields are filled from code, and reset in the finally block even if
        // loading throws. Otherwise focus handlers would stay muted.
        bSemaforoRosso = true;
        try
        {
            // la scheda appena inserita e' gia' nei campi come e' stata scritta: non si ricarica
            if (oRiga != oMostrata)
            {
                edTitolo.setText(oRiga.sTitolo);
                // The combo is editable, so a category missing from the list is still shown as
                // text.
                cbCategoria.setSelectedItem(oRiga.sCategoria);
                boolean bHtml = oRiga.getTipoNota() == RigaDiario.TipoNota.Html;
                // The content type is set before the text, so HTML is parsed as markup. The change
                // also replaces the document, which triggers the "document" listener added in the
                // constructor.
                edNota.setContentType(bHtml ? "text/html" : "text/plain");
                edNota.setText(oRiga.sNota);
                // in una nota HTML l'inizio del documento e' nell'intestazione: il cursore va all'inizio del corpo
                edNota.setCaretPosition(bHtml ? ((HTMLDocument) edNota.getDocument()).getElement(
                        edNota.getDocument().getDefaultRootElement(), StyleConstants.NameAttribute, HTML.Tag.BODY).getStartOffset() : 0);
                // Must follow setContentType: the tab size is a property of the document, and the
                // old document has just been replaced.
                setTabSize();
                // Removes search highlights left from the previously shown entry.
                edTitolo.getHighlighter().removeAllHighlights();
                edNota.getHighlighter().removeAllHighlights();
                oAttributi.refresh();
                oGestAllegati.refresh();
                // Cleared last, after every setText above has fired its document events, so a
                // freshly loaded entry is never seen as modified.
                oControlModifications.setModified(false);
            }
        }
        finally
        {
            bSemaforoRosso = false;
        }

        // Runs outside the identity test, so the links window is updated even when the fields were
        // not reloaded.
        if (oCollegamentiFrm != null)
        {
            oCollegamentiFrm.sincronizza();
        }
    }

    public boolean gestisciSalvataggio() throws SQLException
    {
        return gestisciSalvataggio(false);
    }

    /**
     * Copia i campi nella scheda corrente e la salva: una scheda nuova viene inserita
     * @param bForzato salva anche se non modificata
     */
    public boolean gestisciSalvataggio(boolean bForzato) throws SQLException
    {
        // Returns early when no diary is loaded yet, or when nothing changed and bForzato is
        // false. Every return in this method is true; failures come only as SQLException.
        if (oGestDiario == null || !(bForzato || oControlModifications.getModified()))
        {
            return true;
        }

        RigaDiario oRiga = oGestDiario.getRigaCorrente();
        oRiga.sTitolo = edTitolo.getText();
        // The category is read from the editor text rather than the selected item, so a newly
        // typed category is kept.
        oRiga.sCategoria = cbCategoria.getEditor().getItem().toString();
        oRiga.sNota = edNota.getText();
        oControlModifications.setModified(false);

        // When eVuota() holds, the row is inserted for the displayed day; otherwise the existing
        // row is updated.
        if (oRiga.eVuota())
        {
            // The value from inserisci minus one is used as the model index of the new row. For
            // example, 3 gives index 2.
            int nRiga = oGestDiario.inserisci(new java.sql.Date(dtDataCorrente.getTime())) - 1;
            oListaSchedeModel.fireTableRowsInserted(nRiga, nRiga);
            // se si sta gia' scegliendo un'altra scheda, la selezione resta quella scelta
            if (tbListaSchede.getSelectedRow() < 0)
            {
                // The model index is converted to a view index because the table may be sorted.
                nRiga = tbListaSchede.convertRowIndexToView(nRiga);
                tbListaSchede.setRowSelectionInterval(nRiga, nRiga);
            }
            // The day may have just gained its first entry, so the calendar marks are refreshed.
            mvCalendario.setFlaggedDates(oGestDiario.getElencoDate());
        }
        else
        {
            oGestDiario.salva(0);
            // Repainting shows the saved title and category in the list without a reload.
            tbListaSchede.repaint();
        }
        return true;
    }

    /**
     * Riempie la lista delle categorie: quelle configurate e quelle gia' usate
     */
    public void caricaCategorie()
    {
        // The modified flag and the editor text are kept across the model swap. Replacing the
        // model resets the editor, and restoring the text fires document events that would
        // otherwise mark the entry as changed.
        boolean bModificato = oControlModifications.getModified();
        Object oCategoria = cbCategoria.getEditor().getItem();
        cbCategoria.setModel(new DefaultComboBoxModel<>(getListaValoriCategoria()));
        cbCategoria.setSelectedItem(oCategoria);
        oControlModifications.setModified(bModificato);
    }

    public String[] getListaValoriCategoria()
    {
        ArrayList<String> arCategorie = oGestDiario.getListaValoriCategoria();
        // A null list from GestDiario becomes an empty array, so the combo box gets an empty model
        // rather than null.
        return (arCategorie == null) ? new String[0] : arCategorie.toArray(new String[0]);
    }

    /**
     * Mostra se la scheda corrente ha modifiche non salvate
     */
    public void controlChangeNotification(boolean bModificato)
    {
        // " *" after the title marks unsaved changes. For example, true turns the localized title
        // "Diario" into "Diario *".
        setTitle(bundle.getString("DIARIO GIORNALIERO") + (bModificato ? " *" : ""));
    }

    public void abilitaAzioniSelezionati()
    {
        // Delete, move and copy need at least one selected row. Paste depends only on something
        // having been copied, not on the selection.
        boolean bSelezionata = tbListaSchede.getSelectedRowCount() > 0;
        btElimina.setEnabled(bSelezionata);
        btSposta.setEnabled(bSelezionata);
        btCopiaSchede.setEnabled(bSelezionata);
        btIncollaSchede.setEnabled(arChiaviCopiate != null);
    }

    /**
     * Applica alla nota il numero di spazi di una tabulazione
     */
    public void setTabSize()
    {
        // The tab size is stored on the current document. Each document swap (see
        // caricaSchedaCorrente) needs it applied again.
        edNota.getDocument().putProperty(PlainDocument.tabSizeAttribute, configurazioni.getTabSize());
        edNota.repaint();
    }

    /**
     * Ricarica il giorno e la scheda corrente (dopo le modifiche agli attributi)
     */
    public void Resume()
    {
        try
        {
            // getChiave is evaluated before posiziona runs, so the key is that of the entry shown
            // before the reload.
            posiziona(dtDataCorrente, getChiave());
        }
        catch (SQLException ecc)
        {
            HandleException(ecc, this);
        }
    }

    private void posiziona(Date dtData, int nChiave) throws SQLException
    {
        VaiAllaData(dtData);
        // Finds the row that holds the key in the reloaded day. When the key is not in that day,
        // the default selection chosen by VaiAllaData stays.
        int nRiga = oGestDiario.getNumeroRigaDaChiave(nChiave);
        if (nRiga >= 0)
        {
            // The model row is converted to the view before selecting and scrolling, because the
            // table may be sorted.
            nRiga = tbListaSchede.convertRowIndexToView(nRiga);
            tbListaSchede.setRowSelectionInterval(nRiga, nRiga);
            tbListaSchede.scrollRectToVisible(tbListaSchede.getCellRect(nRiga, 0, true));
        }
    }

    private void btNuovaActionPerformed(ActionEvent evt)
    {
        try
        {
            // Saves the pending entry. Clearing the selection then makes caricaSchedaCorrente pass
            // -1, which gives an empty entry, and focus moves to its title.
            gestisciSalvataggio();
            tbListaSchede.clearSelection();
            caricaSchedaCorrente();
            edTitolo.requestFocusInWindow();
        }
        catch (SQLException ecc)
        {
            HandleException(ecc, this);
        }
    }

    private void btEliminaActionPerformed(ActionEvent evt)
    {
        try
        {
            // bSempre is false here, so the configuration may skip the question.
            if (!confermaCancellazione(bundle.getString("CONFERMI LA CANCELLAZIONE DELLA SCHEDA?"), false))
            {
                return;
            }
            // The flag is cleared first, so the save inside VaiAllaData does not write the deleted
            // entry back.
            oControlModifications.setModified(false);
            oGestDiario.rimuoviCorrente();
            VaiAllaData(dtDataCorrente);
        }
        catch (SQLException ecc)
        {
            HandleException(ecc, this);
        }
    }

    private void btSpostaActionPerformed(ActionEvent evt)
    {
        // Passes the model index of the first selected row. The "go to date" button passes -1 to
        // the same dialog, so the row argument tells a move apart from plain navigation.
        new VaiAllaDataDlg(this, tbListaSchede.convertRowIndexToModel(tbListaSchede.getSelectedRow()));
    }

    // ---------------------------------------------------------------------------------
    // Attributi e allegati
    public void EnableAttributiButtons(boolean bEnable)
    {
        btRimuoviAttributi.setEnabled(bEnable);
    }

    public void EnableAllegatiButtons(boolean bEnable)
    {
        btVisualizzaAllegato.setEnabled(bEnable);
        btEliminaAllegato.setEnabled(bEnable);
        btEsportaAllegato.setEnabled(bEnable);
    }

    // ---------------------------------------------------------------------------------
    // Copia, incolla e collegamenti
    public int getChiave()
    {
        // Key of the row GestDiario holds as current, which may be an unsaved new row.
        return oGestDiario.getRigaCorrente().nChiave;
    }

    private void btCopiaSchedeActionPerformed(ActionEvent evt)
    {
        try
        {
            // Only keys are stored; each entry's content is read again at paste time. Edits made
            // to a source entry after copying therefore show up in the pasted copy.
            gestisciSalvataggio();
            int[] arRighe = tbListaSchede.getSelectedRows();
            arChiaviCopiate = new int[arRighe.length];
            for (int i = 0; i < arRighe.length; i++)
            {
                // Each selected view row is converted to a model index before its key is read.
                arChiaviCopiate[i] = oGestDiario.getChiave(tbListaSchede.convertRowIndexToModel(arRighe[i]));
            }
            abilitaAzioniSelezionati();
        }
        catch (SQLException ecc)
        {
            HandleException(ecc, this);
        }
    }

    /**
     * Copia le schede copiate, con attributi e allegati, nel giorno mostrato
     */
    private void btIncollaSchedeActionPerformed(ActionEvent evt)
    {
        try
        {
            gestisciSalvataggio();
            // The copied keys are kept after pasting, so the same set can be pasted into several
            // days.
            for (int nChiave : arChiaviCopiate)
            {
                RigaDiario oRiga = new RigaDiario(nChiave, true);
                // Rows for which eVuota() holds are skipped.
                if (!oRiga.eVuota())
                {
                    // A fresh key is assigned before the date and the insert, so the source row
                    // keeps its own key.
                    oRiga.setNuovaChiave();
                    oRiga.setDataSql(new java.sql.Date(dtDataCorrente.getTime()));
                    oRiga.inserisci();
                }
            }
            // Reloads the day so the pasted entries appear in the list.
            VaiAllaData(dtDataCorrente);
        }
        catch (SQLException ecc)
        {
            HandleException(ecc, this);
        }
    }

    private void btCollegamentiActionPerformed(ActionEvent evt)
    {
        try
        {
            gestisciSalvataggio();
            // A single links window is reused. After rilasciaCollegamenti sets the field to null,
            // the next click creates a new one.
            if (oCollegamentiFrm == null)
            {
                oCollegamentiFrm = new CollegamentiFrm(this);
            }
            oCollegamentiFrm.sincronizza();
            oCollegamentiFrm.setVisible(true);
            oCollegamentiFrm.toFront();
        }
        catch (SQLException ecc)
        {
            HandleException(ecc, this);
        }
    }

    public void rilasciaCollegamenti()
    {
        oCollegamentiFrm = null;
    }

    /**
     * Mostra la scheda indicata, nel suo giorno, evidenziando le parole cercate
     */
    public void PosizionamentoAssoluto(RigaDiario oRiga, RicercaStringhe oRicercaStringhe) throws SQLException
    {
        // Navigates first, so the title and note fields hold the target entry before they are
        // searched. With no search, the method only positions.
        posiziona(oRiga.dtData, oRiga.nChiave);
        if (oRicercaStringhe == null)
        {
            return;
        }
        try
        {
            // Clears the previous results, so only matches in this entry are highlighted.
            oRicercaStringhe.PulisciRisultati();
            oRicercaStringhe.aggiungiRicerca(edTitolo.getText(), RicercaStringhe.CampiTestoRicercabili.Titolo);
            // The note is read from its document, not with getText. For an HTML note, getText
            // returns markup whose offsets do not match the highlighter's document positions.
            oRicercaStringhe.aggiungiRicerca(edNota.getDocument().getText(0, edNota.getDocument().getLength()), RicercaStringhe.CampiTestoRicercabili.Nota);
            MyHighlightPainter oEvidenziatore = new MyHighlightPainter(Color.YELLOW);
            for (RicercaStringhe.RisultatoRicerca oRisultato : oRicercaStringhe.arRisultati)
            {
                // Each result names its field, which picks the component that receives the yellow
                // highlight.
                JTextComponent oCampo = (oRisultato.enCampoTesto == RicercaStringhe.CampiTestoRicercabili.Titolo) ? edTitolo : edNota;
                oCampo.getHighlighter().addHighlight(oRisultato.nStartIndex, oRisultato.nEndIndex, oEvidenziatore);
            }
        }
        catch (BadLocationException ecc)
        {
            HandleException(ecc, this);
        }
    }

    // ---------------------------------------------------------------------------------
    // Ricerca e resoconti
    public void inPrimoPiano()
    {
        // Clears only the ICONIFIED bit. For example, a window that is both maximized and
        // iconified is restored as maximized.
        setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
        toFront();
        requestFocus();
    }

    /**
     * Imposta l'icona del pulsante secondo il formato del resoconto
     */
    public void impostaIconaResoconto(JButton btResoconto, String sDimensione)
    {
        // "html" is the default for every format except Tabellare (csv) and Esportazione (xml).
        // The path is the icon name, then sDimensione, then ".png".
        String sIcona = "html";
        switch (configurazioni.getFormatoResoconto())
        {
            case Tabellare:
                sIcona = "csv";
                break;
            case Esportazione:
                sIcona = "xml";
                break;
        }
        btResoconto.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/" + sIcona + sDimensione + ".png")));
    }

    /**
     * Genera il resoconto delle schede indicate nella finestra di attesa e lo visualizza
     */
    public void eseguiReport(final int[] arChiavi) throws IOException
    {
        // The report object matches the configured format. The wait dialog gets a cancel button.
        final Resoconto oResoconto = Resoconto.getResoconto(configurazioni);
        final AttesaDlg oAttesaDlg = new AttesaDlg(this);
        oAttesaDlg.addMessaggio(bundle.getString("RESOCONTO"));
        oAttesaDlg.abilitaAnnulla(true);
        oAttesaDlg.avviaElaborazione(new Elaborazione()
        {
            @Override
            public Void doInBackground()
            {
                try
                {
                    // genera receives the task itself. Any exception is stored in oEccezione
                    // rather than thrown, so done can report it.
                    oResoconto.genera(arChiavi, this);
                }
                catch (Exception ecc)
                {
                    oEccezione = ecc;
                }
                return null;
            }

            @Override
            public void done()
            {
                // Rethrowing the stored exception sends it to the same handler as a failure of
                // visualizza. On failure the wait dialog stays open and is the error's parent; it
                // is disposed only on success.
                oAttesaDlg.setElaborazioneConclusa();
                try
                {
                    if (oEccezione != null)
                    {
                        throw oEccezione;
                    }
                    oResoconto.visualizza();
                    oAttesaDlg.dispose();
                }
                catch (Exception ecc)
                {
                    HandleException(ecc, oAttesaDlg);
                }
            }
        });
    }

    private void btRicercaActionPerformed(ActionEvent evt)
    {
        try
        {
            // Saves first, so the database holds the entry's current text before the search window
            // opens.
            gestisciSalvataggio();
            new RicercaFrm(this).setVisible(true);
        }
        catch (SQLException ecc)
        {
            HandleException(ecc, this);
        }
    }

    // ---------------------------------------------------------------------------------
    // Opzioni
    /**
     * Chiude il programma dopo i minuti di inattivita' configurati (nessuna chiusura con 0)
     */
    public void attivaChiusuraTemporizzata()
    {
        // The timer and the global input listener are created once. Later calls, such as after the
        // minutes option changes, only reconfigure the delay.
        if (tmChiusura == null)
        {
            // The delay of 0 is replaced by setInitialDelay below. With setRepeats(false) the
            // timer fires a single time and calls chiudi.
            tmChiusura = new Timer(0, new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    chiudi();
                }
            });
            tmChiusura.setRepeats(false);
            // ogni tasto o movimento del mouse fa ripartire il conteggio
            Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener()
            {
                @Override
                public void eventDispatched(AWTEvent evt)
                {
                    // The countdown restarts only while it is running, so input has no effect when
                    // automatic closing is off.
                    if (tmChiusura.isRunning())
                    {
                        tmChiusura.restart();
                    }
                }
            }, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        }
        // Stopping first lets a changed delay take effect from now.
        tmChiusura.stop();
        if (configurazioni.isChiusuraAutomaticaAttiva())
        {
            // Minutes to milliseconds: 15 gives 900,000. The spinner's maximum of 1440 gives
            // 86,400,000, well inside int range.
            tmChiusura.setInitialDelay(configurazioni.getMinutiChiusura() * 60000);
            tmChiusura.start();
        }
    }

    /**
     * Salva la scheda, conserva le dimensioni della finestra se richiesto, chiude la base dati ed esce
     */
    public void chiudi()
    {
        try
        {
            // The closing button and the Exit menu item both route here. A failed save or
            // configuration write is shown, but the exit still goes ahead.
            gestisciSalvataggio();
            if (configurazioni.getSalvaDimensioni())
            {
                configurazioni.setBounds(getBounds());
                configurazioni.SalvaConfigurazioni();
            }
        }
        catch (Exception ecc)
        {
            HandleException(ecc, this);
        }
        // The database is shut down only if Startup got far enough to create it.
        if (oDerbyDB != null)
        {
            oDerbyDB.shutdown();
        }
        System.exit(0);
    }

    /**
     * Riempie i controlli delle opzioni con la configurazione e ne salva ogni modifica
     */
    private void caricaOpzioni()
    {
        // Each control is set from the configuration before its listener is attached, so filling
        // it does not trigger a save.
        cbFormatoResoconto.setModel(new DefaultComboBoxModel<>(Resoconto.FormatoResoconto.values()));
        cbFormatoResoconto.setSelectedItem(configurazioni.getFormatoResoconto());
        cbFormatoResoconto.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                configurazioni.setFormatoResoconto((Resoconto.FormatoResoconto) cbFormatoResoconto.getSelectedItem());
                salvaConfigurazioni();
            }
        });

        // Only these two note types are offered.
        cbTipoNota.setModel(new DefaultComboBoxModel<>(new RigaDiario.TipoNota[] {RigaDiario.TipoNota.Testo, RigaDiario.TipoNota.Html}));
        cbTipoNota.setSelectedItem(configurazioni.getTipoNota());
        cbTipoNota.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                configurazioni.setTipoNota((RigaDiario.TipoNota) cbTipoNota.getSelectedItem());
                salvaConfigurazioni();
            }
        });

        ckConfermaCancellazione.setSelected(configurazioni.getConfermaCancellazione());
        ckConfermaCancellazione.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                configurazioni.setConfermaCancellazione(ckConfermaCancellazione.isSelected());
                salvaConfigurazioni();
            }
        });

        ckSalvaDimensioni.setSelected(configurazioni.getSalvaDimensioni());
        ckSalvaDimensioni.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                configurazioni.setSalvaDimensioni(ckSalvaDimensioni.isSelected());
                salvaConfigurazioni();
            }
        });

        ckCollegamentoIncolla.setSelected(configurazioni.getCreaCollegamentoIncolla());
        ckCollegamentoIncolla.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                configurazioni.setCreaCollegamentoIncolla(ckCollegamentoIncolla.isSelected());
                salvaConfigurazioni();
            }
        });

        // Tab size from 1 to 16. SpinnerNumberModel throws IllegalArgumentException if the stored
        // value falls outside the range.
        spTabSize.setModel(new SpinnerNumberModel(configurazioni.getTabSize(), 1, 16, 1));
        spTabSize.getModel().addChangeListener(new TabSizeChangeListener(this));
        // Minutes from 0 to 1440, one day.
        spMinutiChiusura.setModel(new SpinnerNumberModel(configurazioni.getMinutiChiusura(), 0, 1440, 1));
        spMinutiChiusura.getModel().addChangeListener(new MinutiChiusuraChangeListener(this));

        // aspetto: Substance, gli aspetti installati oppure nessuno
        DefaultComboBoxModel<String> oAspetti = new DefaultComboBoxModel<>();
        oAspetti.addElement(SubstanceLookAndFeel.class.getName());
        for (UIManager.LookAndFeelInfo oInfo : UIManager.getInstalledLookAndFeels())
        {
            oAspetti.addElement(oInfo.getClassName());
        }
        // The empty string is offered as the last look-and-feel choice.
        oAspetti.addElement("");
        cbTipoLAF.setModel(oAspetti);
        // le classi si mostrano con il solo nome semplice
        DefaultListCellRenderer oNomeSemplice = new DefaultListCellRenderer()
        {
            @Override
            public Component getListCellRendererComponent(JList<?> oLista, Object oValore, int nIndice, boolean bSelezionato, boolean bFuoco)
            {
                // Shows only the text after the last dot. For example,
                // "javax.swing.plaf.metal.MetalLookAndFeel" becomes "MetalLookAndFeel"; an empty
                // string stays empty.
                String sClasse = String.valueOf(oValore);
                return super.getListCellRendererComponent(oLista, sClasse.substring(sClasse.lastIndexOf('.') + 1), nIndice, bSelezionato, bFuoco);
            }
        };
        cbTipoLAF.setRenderer(oNomeSemplice);
        cbTipoLAF.setSelectedItem(configurazioni.getTipoLAF());
        cbTipoLAF.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // A look-and-feel choice is stored, saved and applied through applicaAspetto.
                configurazioni.setTipoLAF((String) cbTipoLAF.getSelectedItem());
                applicaAspetto();
            }
        });

        DefaultComboBoxModel<String> oPelli = new DefaultComboBoxModel<>();
        // The skins offered are Substance's registered skins, listed by class name.
        for (SkinInfo oPelle : SubstanceLookAndFeel.getAllSkins().values())
        {
            oPelli.addElement(oPelle.getClassName());
        }
        cbPelle.setModel(oPelli);
        cbPelle.setRenderer(oNomeSemplice);
        cbPelle.setSelectedItem(configurazioni.getPelle());
        cbPelle.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                configurazioni.setPelle((String) cbPelle.getSelectedItem());
                applicaAspetto();
            }
        });

        // Scale from 0.5 to 3.0 in steps of 0.1. The listener sits on the spinner itself, and each
        // change saves and reapplies the look and feel.
        spScala.setModel(new SpinnerNumberModel(configurazioni.getScala(), 0.5, 3.0, 0.1));
        spScala.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                configurazioni.setScala(((Number) spScala.getValue()).floatValue());
                applicaAspetto();
            }
        });

        // Only initialized here. Its value takes effect when the password apply button is pressed.
        ckCriptata.setSelected(configurazioni.getBaseDatiCriptata());
    }

    private void applicaAspetto()
    {
        // The configuration is written first, so the new look and feel survives a restart even if
        // applying it fails.
        salvaConfigurazioni();
        // dopo l'evento in corso e a liste chiuse: una lista aperta non sopporta il cambio d'aspetto
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                cbTipoLAF.hidePopup();
                cbPelle.hidePopup();
                configurazioni.setLookAndFeel(DiarioGiornaliero.this);
            }
        });
    }

    private void salvaConfigurazioni()
    {
        // Errors are shown rather than thrown, so the option listeners that call this never
        // propagate them.
        try
        {
            configurazioni.SalvaConfigurazioni();
        }
        catch (Exception ecc)
        {
            HandleException(ecc, this);
        }
    }

    /**
     * Cambia la parola d'ordine e la criptazione della base dati
     */
    private void btApplicaPasswordActionPerformed(ActionEvent evt)
    {
        try
        {
            // changePassword runs first. If it throws, the configuration flags below are not
            // updated.
            String sPassword = new String(pfPassword.getPassword());
            oDerbyDB.changePassword(sPassword, ckCriptata.isSelected());
            configurazioni.setBaseDatiCriptata(ckCriptata.isSelected());
            // An empty password turns off the password prompt at the next start.
            configurazioni.setPasswordRichesta(sPassword.length() > 0);
            configurazioni.SalvaConfigurazioni();
        }
        catch (Exception ecc)
        {
            HandleException(ecc, this);
        }
    }

    // ---------------------------------------------------------------------------------
    // Componenti della finestra
    private void initComponents()
    {
        pnGiorno = new JPanel();
        mvCalendario = new JXMonthView();
        lbData = new JLabel();
        lbLuna = new JLabel();
        tbStrumenti = new JToolBar();
        btVaiAllaData = new JButton();
        btNuova = new JButton();
        btElimina = new JButton();
        btSposta = new JButton();
        btCopiaSchede = new JButton();
        btIncollaSchede = new JButton();
        btCollegamenti = new JButton();
        btRicerca = new JButton();
        spListaSchede = new JScrollPane();
        tbListaSchede = new JXTable();
        pnScheda = new JPanel();
        lbTitolo = new JLabel();
        edTitolo = new JTextField();
        lbCategoria = new JLabel();
        cbCategoria = new JComboBox<>();
        spNota = new JScrollPane();
        edNota = new JEditorPane();
        tpDettagli = new JTabbedPane();
        pnAttributi = new JPanel();
        tbStrumentiAttributi = new JToolBar();
        btGestioneAttributi = new JButton();
        btRimuoviAttributi = new JButton();
        spAttributi = new JScrollPane();
        tbAttributi = new JXTable();
        pnAllegati = new JPanel();
        tbStrumentiAllegati = new JToolBar();
        btAggiungiAllegato = new JButton();
        btVisualizzaAllegato = new JButton();
        btEliminaAllegato = new JButton();
        btEsportaAllegato = new JButton();
        spAllegati = new JScrollPane();
        tbAllegati = new JXTable();
        pnOpzioni = new JPanel();
        cbFormatoResoconto = new JComboBox<>();
        cbTipoNota = new JComboBox<>();
        ckConfermaCancellazione = new JCheckBox();
        ckSalvaDimensioni = new JCheckBox();
        ckCollegamentoIncolla = new JCheckBox();
        spTabSize = new JSpinner();
        spMinutiChiusura = new JSpinner();
        cbTipoLAF = new JComboBox<>();
        cbPelle = new JComboBox<>();
        spScala = new JSpinner();
        pfPassword = new JPasswordField();
        ckCriptata = new JCheckBox();
        btApplicaPassword = new JButton();
        spDiario = new JSplitPane();
        mbMenu = new JMenuBar();
        mnFile = new JMenu();
        miEsci = new JMenuItem();
        mnModifica = new JMenu();
        miTaglia = new JMenuItem();
        miCopia = new JMenuItem();
        miIncolla = new JMenuItem();
        mnAiuto = new JMenu();
        miInformazioni = new JMenuItem();

        // The window does not close on its own; windowClosing calls chiudi, which saves and exits.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(bundle.getString("DIARIO GIORNALIERO"));
        setIconImage(new ImageIcon(getClass().getResource("/telvedex/icone/1day16.png")).getImage());
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                chiudi();
            }
        });

        // giorno: calendario, data, fase lunare e schede
        mvCalendario.setTraversable(true);
        mvCalendario.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Only a commit with a selected date navigates. Cancel and other commands from the
                // calendar are ignored.
                if (JXMonthView.COMMIT_KEY.equals(evt.getActionCommand()) && mvCalendario.getSelectionDate() != null)
                {
                    VaiAllaData(mvCalendario.getSelectionDate());
                }
            }
        });

        tbStrumenti.setFloatable(false);
        btVaiAllaData.setText(bundle.getString("VAI ALLA DATA"));
        btVaiAllaData.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // -1 means no entry is moved; the dialog only navigates (compare
                // btSpostaActionPerformed).
                new VaiAllaDataDlg(DiarioGiornaliero.this, -1);
            }
        });
        tbStrumenti.add(btVaiAllaData);
        btNuova.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/edit_add.png")));
        btNuova.setText(bundle.getString("NUOVA"));
        btNuova.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btNuovaActionPerformed(evt);
            }
        });
        tbStrumenti.add(btNuova);
        btElimina.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/edit_remove.png")));
        btElimina.setText(bundle.getString("ELIMINA"));
        btElimina.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btEliminaActionPerformed(evt);
            }
        });
        tbStrumenti.add(btElimina);
        btSposta.setText(bundle.getString("SPOSTA"));
        btSposta.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btSpostaActionPerformed(evt);
            }
        });
        tbStrumenti.add(btSposta);
        btCopiaSchede.setText(bundle.getString("COPIA SCHEDE"));
        btCopiaSchede.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btCopiaSchedeActionPerformed(evt);
            }
        });
        tbStrumenti.add(btCopiaSchede);
        btIncollaSchede.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/editpaste.png")));
        btIncollaSchede.setText(bundle.getString("INCOLLA SCHEDE"));
        btIncollaSchede.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btIncollaSchedeActionPerformed(evt);
            }
        });
        tbStrumenti.add(btIncollaSchede);
        btCollegamenti.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/connect_established16.png")));
        btCollegamenti.setText(bundle.getString("COLLEGAMENTI"));
        btCollegamenti.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btCollegamentiActionPerformed(evt);
            }
        });
        tbStrumenti.add(btCollegamenti);
        btRicerca.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/find.png")));
        btRicerca.setText(bundle.getString("RICERCA"));
        btRicerca.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btRicercaActionPerformed(evt);
            }
        });
        tbStrumenti.add(btRicerca);

        spListaSchede.setViewportView(tbListaSchede);

        GroupLayout pnGiornoLayout = new GroupLayout(pnGiorno);
        pnGiorno.setLayout(pnGiornoLayout);
        // Horizontally the day panel is a single column with container gaps. The entry list has a
        // preferred width of 400 and can grow.
        pnGiornoLayout.setHorizontalGroup(
            pnGiornoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnGiornoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnGiornoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mvCalendario, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lbData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lbLuna, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(spListaSchede, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the calendar keeps its preferred height, and the entry list takes all extra
        // space.
        pnGiornoLayout.setVerticalGroup(
            pnGiornoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnGiornoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mvCalendario, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lbData)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lbLuna)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spListaSchede, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addContainerGap())
        );

        // scheda: titolo, categoria, nota e dettagli
        lbTitolo.setText(bundle.getString("TITOLO"));
        lbCategoria.setText(bundle.getString("CATEGORIA"));
        // Editable, so a new category can be typed. gestisciSalvataggio reads the editor text.
        cbCategoria.setEditable(true);
        spNota.setViewportView(edNota);

        tbStrumentiAttributi.setFloatable(false);
        btGestioneAttributi.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/edit_add.png")));
        btGestioneAttributi.setText(bundle.getString("GESTIONE ATTRIBUTI"));
        btGestioneAttributi.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Attribute actions are handled by Attributi, created in Startup.
                oAttributi.BtNuovoAttributo();
            }
        });
        tbStrumentiAttributi.add(btGestioneAttributi);
        btRimuoviAttributi.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/edit_remove.png")));
        btRimuoviAttributi.setText(bundle.getString("RIMUOVI"));
        btRimuoviAttributi.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                oAttributi.Elimina();
            }
        });
        tbStrumentiAttributi.add(btRimuoviAttributi);
        spAttributi.setViewportView(tbAttributi);
        pnAttributi.setLayout(new BorderLayout());
        pnAttributi.add(tbStrumentiAttributi, BorderLayout.NORTH);
        pnAttributi.add(spAttributi, BorderLayout.CENTER);
        tpDettagli.addTab(bundle.getString("ATTRIBUTI"), pnAttributi);

        tbStrumentiAllegati.setFloatable(false);
        btAggiungiAllegato.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/edit_add.png")));
        btAggiungiAllegato.setText(bundle.getString("AGGIUNGI"));
        btAggiungiAllegato.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Attachment actions are handled by GestAllegati, created in Startup.
                oGestAllegati.Aggiungi();
            }
        });
        tbStrumentiAllegati.add(btAggiungiAllegato);
        btVisualizzaAllegato.setText(bundle.getString("VISUALIZZA"));
        btVisualizzaAllegato.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                oGestAllegati.Visualizza();
            }
        });
        tbStrumentiAllegati.add(btVisualizzaAllegato);
        btEliminaAllegato.setIcon(new ImageIcon(getClass().getResource("/telvedex/icone/edit_remove.png")));
        btEliminaAllegato.setText(bundle.getString("ELIMINA"));
        btEliminaAllegato.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                oGestAllegati.Elimina();
            }
        });
        tbStrumentiAllegati.add(btEliminaAllegato);
        btEsportaAllegato.setText(bundle.getString("ESPORTA"));
        btEsportaAllegato.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                oGestAllegati.Esporta();
            }
        });
        tbStrumentiAllegati.add(btEsportaAllegato);
        // la tabella riempie la vista: si puo' rilasciare un file anche se e' vuota
        tbAllegati.setFillsViewportHeight(true);
        spAllegati.setViewportView(tbAllegati);
        pnAllegati.setLayout(new BorderLayout());
        pnAllegati.add(tbStrumentiAllegati, BorderLayout.NORTH);
        pnAllegati.add(spAllegati, BorderLayout.CENTER);
        tpDettagli.addTab(bundle.getString("ALLEGATI"), pnAllegati);

        ckConfermaCancellazione.setText(bundle.getString("CONFERMA CANCELLAZIONE"));
        ckSalvaDimensioni.setText(bundle.getString("SALVA DIMENSIONI DELLA FINESTRA"));
        ckCollegamentoIncolla.setText(bundle.getString("CREA UN COLLEGAMENTO QUANDO SI INCOLLA"));
        ckCriptata.setText(bundle.getString("CRIPTA LA BASE DATI"));
        btApplicaPassword.setText(bundle.getString("APPLICA"));
        btApplicaPassword.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btApplicaPasswordActionPerformed(evt);
            }
        });
        // opzioni: etichette in una colonna, controlli nell'altra
        Component[][] arOpzioni = {
            {new JLabel(bundle.getString("FORMATO DEL RESOCONTO")), cbFormatoResoconto},
            {new JLabel(bundle.getString("TIPO DI NOTA")), cbTipoNota},
            {ckConfermaCancellazione, new JLabel()},
            {ckSalvaDimensioni, new JLabel()},
            {ckCollegamentoIncolla, new JLabel()},
            {new JLabel(bundle.getString("DIMENSIONE TABULAZIONE")), spTabSize},
            {new JLabel(bundle.getString("MINUTI DI INATTIVITA' PRIMA DELLA CHIUSURA")), spMinutiChiusura},
            {new JLabel(bundle.getString("ASPETTO")), cbTipoLAF},
            {new JLabel(bundle.getString("PELLE")), cbPelle},
            {new JLabel(bundle.getString("SCALA")), spScala},
            {new JLabel(bundle.getString("PAROLA D'ORDINE")), pfPassword},
            {ckCriptata, btApplicaPassword}};
        // Each row holds a label or checkbox in the first column and a control, or an empty label
        // as filler, in the second. The loop builds two aligned columns horizontally and one
        // centered row per entry vertically.
        GroupLayout pnOpzioniLayout = new GroupLayout(pnOpzioni);
        pnOpzioni.setLayout(pnOpzioniLayout);
        pnOpzioniLayout.setAutoCreateGaps(true);
        pnOpzioniLayout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup pgEtichette = pnOpzioniLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup pgControlli = pnOpzioniLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup sgRighe = pnOpzioniLayout.createSequentialGroup();
        for (Component[] arRiga : arOpzioni)
        {
            pgEtichette.addComponent(arRiga[0]);
            // Controls stretch horizontally, while their row keeps them at preferred height.
            pgControlli.addComponent(arRiga[1], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            sgRighe.addGroup(pnOpzioniLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(arRiga[0])
                .addComponent(arRiga[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        pnOpzioniLayout.setHorizontalGroup(pnOpzioniLayout.createSequentialGroup().addGroup(pgEtichette).addGroup(pgControlli));
        pnOpzioniLayout.setVerticalGroup(sgRighe);
        // The options tab scrolls vertically, because the details area has a fixed height.
        JScrollPane spOpzioni = new JScrollPane(pnOpzioni, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Each scroll-wheel or arrow step moves 16 pixels instead of the default single pixel.
        spOpzioni.getVerticalScrollBar().setUnitIncrement(16);
        tpDettagli.addTab(bundle.getString("OPZIONI"), spOpzioni);

        GroupLayout pnSchedaLayout = new GroupLayout(pnScheda);
        pnScheda.setLayout(pnSchedaLayout);
        // Labels sit in one column and the title and category fields in the next. The note and the
        // tabs span the full width.
        pnSchedaLayout.setHorizontalGroup(
            pnSchedaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnSchedaLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnSchedaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnSchedaLayout.createSequentialGroup()
                        .addGroup(pnSchedaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lbTitolo)
                            .addComponent(lbCategoria))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnSchedaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(edTitolo, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                            .addComponent(cbCategoria, 0, 400, Short.MAX_VALUE)))
                    .addComponent(spNota, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
                    .addComponent(tpDettagli, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The title and category rows align on text baselines. The note takes the extra height,
        // while the tabs are fixed at 260 because their minimum, preferred and maximum sizes are
        // all the preferred size.
        pnSchedaLayout.setVerticalGroup(
            pnSchedaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnSchedaLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnSchedaLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbTitolo)
                    .addComponent(edTitolo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnSchedaLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lbCategoria)
                    .addComponent(cbCategoria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spNota, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tpDettagli, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The day panel goes on the left and the entry editor on the right, with the toolbar above
        // both.
        spDiario.setLeftComponent(pnGiorno);
        spDiario.setRightComponent(pnScheda);
        getContentPane().add(tbStrumenti, BorderLayout.NORTH);
        getContentPane().add(spDiario, BorderLayout.CENTER);

        // menu
        mnFile.setText(bundle.getString("FILE"));
        miEsci.setText(bundle.getString("ESCI"));
        miEsci.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                chiudi();
            }
        });
        mnFile.add(miEsci);
        mbMenu.add(mnFile);
        mnModifica.setText(bundle.getString("MODIFICA"));
        miTaglia.setText(bundle.getString("TAGLIA"));
        // Ctrl+X, Ctrl+C and Ctrl+V trigger the standard transfer actions wired in the
        // constructor.
        miTaglia.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK));
        mnModifica.add(miTaglia);
        miCopia.setText(bundle.getString("COPIA"));
        miCopia.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        mnModifica.add(miCopia);
        miIncolla.setText(bundle.getString("INCOLLA"));
        miIncolla.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
        mnModifica.add(miIncolla);
        mbMenu.add(mnModifica);
        mnAiuto.setText(bundle.getString("AIUTO"));
        miInformazioni.setText(bundle.getString("INFORMAZIONI"));
        miInformazioni.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                new InfoDlg(DiarioGiornaliero.this, true);
            }
        });
        mnAiuto.add(miInformazioni);
        mbMenu.add(mnAiuto);
        setJMenuBar(mbMenu);

        // Sets an initial size. Startup may replace it with the saved bounds.
        pack();
    }

    private JButton btAggiungiAllegato;
    private JButton btApplicaPassword;
    private JButton btCollegamenti;
    private JButton btCopiaSchede;
    private JButton btElimina;
    private JButton btEliminaAllegato;
    private JButton btEsportaAllegato;
    private JButton btGestioneAttributi;
    private JButton btIncollaSchede;
    private JButton btNuova;
    private JButton btRicerca;
    private JButton btRimuoviAttributi;
    private JButton btSposta;
    private JButton btVaiAllaData;
    private JButton btVisualizzaAllegato;
    private JComboBox<String> cbCategoria;
    private JComboBox<Resoconto.FormatoResoconto> cbFormatoResoconto;
    private JComboBox<String> cbPelle;
    private JComboBox<String> cbTipoLAF;
    private JComboBox<RigaDiario.TipoNota> cbTipoNota;
    private JCheckBox ckCollegamentoIncolla;
    private JCheckBox ckConfermaCancellazione;
    private JCheckBox ckCriptata;
    private JCheckBox ckSalvaDimensioni;
    /**
     * Its document is replaced whenever the content type changes; the constructor's property
     * listener follows each swap.
     */
    private JEditorPane edNota;
    private JTextField edTitolo;
    private JLabel lbCategoria;
    private JLabel lbData;
    private JLabel lbLuna;
    private JLabel lbTitolo;
    private JMenuBar mbMenu;
    private JMenuItem miCopia;
    private JMenuItem miEsci;
    private JMenuItem miIncolla;
    private JMenuItem miInformazioni;
    private JMenuItem miTaglia;
    private JMenu mnAiuto;
    private JMenu mnFile;
    private JMenu mnModifica;
    private JXMonthView mvCalendario;
    private JPasswordField pfPassword;
    private JPanel pnAllegati;
    private JPanel pnAttributi;
    private JPanel pnGiorno;
    private JPanel pnOpzioni;
    private JPanel pnScheda;
    private JScrollPane spAllegati;
    private JScrollPane spAttributi;
    private JSplitPane spDiario;
    private JScrollPane spListaSchede;
    private JSpinner spMinutiChiusura;
    private JScrollPane spNota;
    private JSpinner spScala;
    private JSpinner spTabSize;
    private JXTable tbAllegati;
    private JXTable tbAttributi;
    /**
     * Its view indices can differ from model indices when the table is sorted. Every index passed
     * to GestDiario is converted through this table.
     */
    private JXTable tbListaSchede;
    private JToolBar tbStrumenti;
    private JToolBar tbStrumentiAllegati;
    private JToolBar tbStrumentiAttributi;
    private JTabbedPane tpDettagli;
}
