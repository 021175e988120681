/*
 * Tests the options panel of the main window: each control must write its value into the
 * configuration file and take effect at once. salvata checks the saved value by reading a new
 * Configurazioni. The tests cover the confirm, size and link checkboxes, the report format and its
 * icon, note type and tab size, the HTML note editor, skin and look-and-feel, the inactivity close
 * timer, the password and database encryption with Derby restarts, and the About window. The
 * checkbox, format, note type, tab size and password tests set their values back before ending;
 * the encryption test ends with an empty password and no encryption.
 */
package telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.PlainDocument;

import org.junit.Before;
import org.junit.Test;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

/** Opzioni, parola d'ordine e criptazione, finestra Informazioni */
public class OpzioniTest
{
    DiarioGiornaliero oDiario = null;

    @Before
    public void avvia() throws Exception
    {
        oDiario = Ambiente.avvia();
    }

    /**
     * A new instance rereads the configuration file, so the checks see what was saved rather than
     * the window's values in memory.
     */
    static Configurazioni salvata() throws Exception
    {
        return new Configurazioni();
    }

    @Test
    public void leOpzioniSiSalvanoEHannoEffetto() throws Exception
    {
        // Each press toggles a box. The assertions show the starting values false, false and true,
        // and a second press of each restores them.
        Ambiente.premi("ckConfermaCancellazione");
        Ambiente.premi("ckSalvaDimensioni");
        Ambiente.premi("ckCollegamentoIncolla");
        assertTrue(salvata().getConfermaCancellazione());
        assertTrue(salvata().getSalvaDimensioni());
        assertFalse(salvata().getCreaCollegamentoIncolla());
        Ambiente.premi("ckConfermaCancellazione");
        Ambiente.premi("ckSalvaDimensioni");
        Ambiente.premi("ckCollegamentoIncolla");
        assertFalse(salvata().getConfermaCancellazione());

        // A separate button receives the icon for the current format at size "16", so its icon
        // name can be checked.
        JButton btResoconto = new JButton();
        JEditorPane edNota = Ambiente.campo(oDiario, "edNota");
        Ambiente.suEdt(() -> {
            ((JComboBox<?>) Ambiente.campo(oDiario, "cbFormatoResoconto")).setSelectedItem(Resoconto.FormatoResoconto.Tabellare);
            oDiario.impostaIconaResoconto(btResoconto, "16");
            ((JComboBox<?>) Ambiente.campo(oDiario, "cbTipoNota")).setSelectedItem(RigaDiario.TipoNota.Html);
            ((JSpinner) Ambiente.campo(oDiario, "spTabSize")).setValue(8);
        });
        assertEquals(Resoconto.FormatoResoconto.Tabellare, salvata().getFormatoResoconto());
        // The Tabellare format is expected to use the csv icon at size 16.
        assertTrue(btResoconto.getIcon().toString().endsWith("csv16.png"));
        assertEquals(RigaDiario.TipoNota.Html, salvata().getTipoNota());
        assertEquals(8, salvata().getTabSize());
        // The tab size is applied as a property of the note editor's document, not only saved.
        assertEquals(8, edNota.getDocument().getProperty(PlainDocument.tabSizeAttribute));
        // una scheda nuova ha la nota del tipo scelto
        Ambiente.vaiAllaData(Ambiente.data(2005, 1, 1));
        Ambiente.premi("btNuova");
        // With the HTML note type, a new note opens the editor as text/html.
        assertEquals("text/html", edNota.getContentType());
        // il testo scritto nella nota dopo aver lasciato il titolo (che salva la scheda) va nel corpo
        RigaDiario oHtml = Ambiente.suEdt(() -> {
            ((JTextField) Ambiente.campo(oDiario, "edTitolo")).setText("Prova html");
            // The first save stores the note after the title is set; text typed after that must go
            // into the HTML body, and the second save stores it. suEdt returns the lambda's value.
            oDiario.gestisciSalvataggio();
            edNota.replaceSelection("Testo visibile");
            oDiario.gestisciSalvataggio();
            return oDiario.oGestDiario.getRigaCorrente();
        });
        // (?s) lets .* cross the line breaks of the HTML document.
        assertTrue(new RigaDiario(oHtml.nChiave).sNota.matches("(?s).*<body>.*Testo visibile.*</body>.*"));
        // ricaricata, la nota HTML prende il testo scritto dove il cursore e' stato lasciato, nel corpo
        Ambiente.vaiAllaData(Ambiente.data(2005, 1, 1));
        // After reload, the text is inserted at the caret left in the body, so it comes before the
        // earlier text.
        Ambiente.suEdt(() -> {
            edNota.replaceSelection("Aggiunto ");
            oDiario.gestisciSalvataggio();
        });
        assertTrue(new RigaDiario(oHtml.nChiave).sNota.matches("(?s).*<body>.*Aggiunto Testo visibile.*</body>.*"));
        Ambiente.suEdt(() -> {
            ((JComboBox<?>) Ambiente.campo(oDiario, "cbFormatoResoconto")).setSelectedItem(Resoconto.FormatoResoconto.Dettagliata);
            ((JComboBox<?>) Ambiente.campo(oDiario, "cbTipoNota")).setSelectedItem(RigaDiario.TipoNota.Testo);
            ((JSpinner) Ambiente.campo(oDiario, "spTabSize")).setValue(4);
        });
        // Back to the text note type, a new note opens as text/plain.
        Ambiente.premi("btNuova");
        assertEquals("text/plain", edNota.getContentType());

        // aspetto: la pelle e l'aspetto scelti dalla lista aperta (a finestra piena si apre dentro
        // la finestra) sono applicati subito, senza errori
        String sPelle = "org.pushingpixels.substance.api.skin.BusinessSkin";
        JComboBox<?> cbTipoLAF = Ambiente.campo(oDiario, "cbTipoLAF");
        // The OK answerer is started in case an error dialog appears. It is expected to still be
        // waiting afterwards, which shows that no dialog came, and it is then interrupted.
        Thread oErrore = Ambiente.rispondi(UIManager.getString("OptionPane.okButtonText"));
        Ambiente.suEdt(() -> {
            ((JComboBox<?>) Ambiente.campo(oDiario, "cbPelle")).setSelectedItem(sPelle);
            oDiario.setBounds(oDiario.getGraphicsConfiguration().getBounds());
            oDiario.validate();
            ((JTabbedPane) Ambiente.campo(oDiario, "tpDettagli")).setSelectedIndex(2);
            cbTipoLAF.scrollRectToVisible(new Rectangle(cbTipoLAF.getSize()));
        });
        // This runs as a separate event-thread task, so the skin set in the previous task is in
        // place before it is checked.
        Ambiente.suEdt(() -> {
            assertEquals(sPelle, SubstanceLookAndFeel.getCurrentSkin().getClass().getName());
            cbTipoLAF.showPopup();
            cbTipoLAF.setSelectedItem(MetalLookAndFeel.class.getName());
        });
        // The empty task returns only after the events queued by the look-and-feel change have
        // run.
        Ambiente.suEdt(() -> {});
        assertTrue(oErrore.isAlive());
        oErrore.interrupt();
        assertEquals(sPelle, salvata().getPelle());
        assertEquals(MetalLookAndFeel.class.getName(), salvata().getTipoLAF());
        assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
        // After the switch, the combo's popup must be closed.
        assertFalse(cbTipoLAF.isPopupVisible());
    }

    @Test
    public void chiusuraDopoIMinutiDiInattivita() throws Exception
    {
        Timer tmChiusura = Ambiente.campo(oDiario, "tmChiusura");
        Ambiente.suEdt(() -> ((JSpinner) Ambiente.campo(oDiario, "spMinutiChiusura")).setValue(1));
        // One minute is saved, and the timer starts with 1 × 60000 = 60000 ms.
        assertEquals(1, salvata().getMinutiChiusura());
        assertTrue(tmChiusura.isRunning());
        assertEquals(60000, tmChiusura.getInitialDelay());
        Ambiente.suEdt(() -> ((JSpinner) Ambiente.campo(oDiario, "spMinutiChiusura")).setValue(0));
        // Zero minutes stops the timer.
        assertFalse(tmChiusura.isRunning());
    }

    /** Applica parola d'ordine e criptazione dalle opzioni */
    void applica(String sPassword, boolean bCriptata) throws Exception
    {
        // The answerer covers a possible message dialog and is interrupted after the press whether
        // or not a dialog appeared.
        Thread oErrore = Ambiente.rispondi(UIManager.getString("OptionPane.okButtonText"));
        Ambiente.suEdt(() -> {
            ((JPasswordField) Ambiente.campo(oDiario, "pfPassword")).setText(sPassword);
            ((JCheckBox) Ambiente.campo(oDiario, "ckCriptata")).setSelected(bCriptata);
        });
        Ambiente.premi("btApplicaPassword");
        oErrore.interrupt();
        // A password is required exactly when a non-empty one was applied.
        assertEquals(sPassword.length() > 0, salvata().getPasswordRichesta());
        assertEquals(bCriptata, salvata().getBaseDatiCriptata());
    }

    @Test
    public void parolaDOrdineECriptazione() throws Exception
    {
        // The URL gives a user and password but no boot password, so it opens the database
        // directly, outside the program.
        String sUrl = "jdbc:derby:" + new File("basicdiarydb").getAbsolutePath() + ";user=app;password=parola-segreta";
        // The program's own DerbyDB is kept so it can be shut down and restarted around the direct
        // connections.
        DerbyDB oDerbyDB = DiarioGiornaliero.oDerbyDB;
        applica("parola-segreta", false);
        // A new connection with the password just set must open.
        new DerbyDB("parola-segreta", DiarioGiornaliero.configurazioni);
        try
        {
            // With an empty password the connection must be refused with SQL state 08004.
            new DerbyDB("", DiarioGiornaliero.configurazioni);
            fail();
        }
        catch (SQLException ecc)
        {
            assertEquals("08004", ecc.getSQLState());
        }
        // una parola sbagliata lascia aperta la finestra della parola d'ordine
        DiarioGiornaliero oNascosta = Ambiente.suEdt(() -> new DiarioGiornaliero());
        DiarioGiornaliero.oDiarioGiornaliero = oDiario;
        PasswordFrame oParola = Ambiente.suEdt(() -> new PasswordFrame(oNascosta));
        Thread oErrore = Ambiente.rispondi(UIManager.getString("OptionPane.okButtonText"));
        // A wrong password returns false and shows a dialog that the answerer closes, but the
        // password frame stays displayable.
        assertFalse(Ambiente.suEdt(() -> oParola.isPasswordCorrect("sbagliata".toCharArray())));
        oErrore.join();
        assertTrue(oParola.isDisplayable());
        Ambiente.suEdt(() -> oParola.dispose());

        // criptata: senza la parola d'avvio la base dati non si apre
        applica("parola-segreta", true);
        // After shutdown, opening the encrypted database through the URL without a boot password
        // must fail with XJ040; startup then reopens it through the program, and the count shows
        // it works.
        oDerbyDB.shutdown();
        try
        {
            DriverManager.getConnection(sUrl).close();
            fail();
        }
        catch (SQLException ecc)
        {
            assertEquals("XJ040", ecc.getSQLState());
        }
        oDerbyDB.startup();
        Ambiente.conta("select count(*) from DIARIOGIORNALIERO");

        // decriptata: si riapre senza parola d'avvio
        applica("parola-segreta", false);
        // Once decrypted, the same URL opens the database without a boot password.
        oDerbyDB.shutdown();
        DriverManager.getConnection(sUrl).close();
        oDerbyDB.startup();

        // The password is cleared and encryption turned off, so a connection with an empty
        // password works again.
        applica("", false);
        new DerbyDB("", DiarioGiornaliero.configurazioni);
    }

    @Test
    public void finestraInformazioniConLaLicenza() throws Exception
    {
        // The license file named in the resource bundle must exist under licenze and not be empty.
        assertTrue(new File("licenze", ResourceBundle.getBundle("telvedex/Bundle").getString("LICENCE.TXT")).length() > 0);
        // The answerer presses "Chiudi" and is joined, so the window check runs after the dialog
        // has closed.
        Thread oChiusura = Ambiente.rispondi("Chiudi");
        Ambiente.premi("miInformazioni");
        oChiusura.join();
        boolean bAperta = false;
        for (Window oFinestra : Window.getWindows())
        {
            // The flag is set if any InfoDlg window exists but is no longer showing, which means
            // it was opened and then closed.
            bAperta |= oFinestra instanceof InfoDlg && !oFinestra.isShowing();
        }
        assertTrue(bAperta);
    }
}
