/*
 * Tests what the main window shows for one day and how notes are written, saved, deleted and moved
 * to another date. It uses the window from Ambiente.avvia and reads stored values back through
 * RigaDiario and direct counts. Each test works on its own 2001 date. Editing runs on the event
 * thread through Ambiente.suEdt, and the tests rely on the current note being saved when another
 * row is selected, not only on an explicit save. The delete-confirmation setting is switched on
 * inside a try and reset in finally.
 */
package telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.JXTable;
import org.junit.Before;
import org.junit.Test;

/** Il giorno e le sue schede: mostrare, scrivere, eliminare e spostare */
public class GiornoSchedeTest
{
    DiarioGiornaliero oDiario = null;

    @Before
    public void avvia() throws Exception
    {
        oDiario = Ambiente.avvia();
    }

    @Test
    public void ilGiornoMostraLeSueSchedeLaFaseLunareEIlCalendarioLoSegnala() throws Exception
    {
        // Two notes go on March 10 and none on March 11, so leaving and coming back reloads the
        // list from the database.
        Ambiente.vaiAllaData(Ambiente.data(2001, 3, 10));
        Ambiente.nuovaScheda("Uno", "Lavoro", "a");
        Ambiente.nuovaScheda("Due", "Lavoro", "b");
        Ambiente.vaiAllaData(Ambiente.data(2001, 3, 11));
        JXTable tbListaSchede = oDiario.getListaSchedeTable();
        assertEquals(0, tbListaSchede.getRowCount());

        Ambiente.vaiAllaData(Ambiente.data(2001, 3, 10));
        assertEquals(2, tbListaSchede.getRowCount());
        // Rows appear in creation order, with the title in column 0.
        assertEquals("Uno", tbListaSchede.getValueAt(0, 0));
        assertEquals("Due", tbListaSchede.getValueAt(1, 0));
        JXMonthView mvCalendario = Ambiente.campo(oDiario, "mvCalendario");
        // The calendar flags only days that have notes.
        assertTrue(mvCalendario.isFlaggedDate(Ambiente.data(2001, 3, 10)));
        assertFalse(mvCalendario.isFlaggedDate(Ambiente.data(2001, 3, 11)));
        MoonCalculation oLuna = new MoonCalculation();
        // The label is expected to show the phase name that MoonCalculation gives for the same
        // day, computed here independently.
        assertEquals(oLuna.phaseName(oLuna.moonPhase(2001, 3, 10)), ((JLabel) Ambiente.campo(oDiario, "lbLuna")).getText());
    }

    @Test
    public void laSchedaSiSalvaQuandoSeNeScegleUnAltra() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2001, 4, 1));
        // un titolo vuoto e' accettato
        RigaDiario oPrima = Ambiente.nuovaScheda("", "Categoria nuova", "riga 1\n\triga 2");
        // An empty title alone does not make a note empty, because the category and the note text
        // are set.
        assertFalse(oPrima.eVuota());
        // The note is read back by key, so the check covers what was stored, including the newline
        // and the tab.
        RigaDiario oLetta = new RigaDiario(oPrima.nChiave);
        assertEquals("", oLetta.sTitolo);
        assertEquals("Categoria nuova", oLetta.sCategoria);
        assertEquals("riga 1\n\triga 2", oLetta.sNota);
        assertEquals(java.sql.Date.valueOf("2001-04-01"), oLetta.getDataSql());
        // Saving a new category adds it to the window's list of categories.
        assertTrue(Arrays.asList(oDiario.getListaValoriCategoria()).contains("Categoria nuova"));

        RigaDiario oSeconda = Ambiente.nuovaScheda("Seconda", "Generico", "");
        // All three steps run in one event-thread task, so the title edit is still unsaved when
        // the row changes.
        Ambiente.suEdt(() -> {
            JXTable tbListaSchede = oDiario.getListaSchedeTable();
            tbListaSchede.setRowSelectionInterval(0, 0);
            ((JTextField) Ambiente.campo(oDiario, "edTitolo")).setText("Prima, corretta");
            // scegliere l'altra scheda salva la modifica
            tbListaSchede.setRowSelectionInterval(1, 1);
        });
        // Selecting row 1 saved the title edited on row 0.
        assertEquals("Prima, corretta", new RigaDiario(oPrima.nChiave).sTitolo);
        assertEquals(oSeconda.nChiave, oDiario.getChiave());
        assertEquals("Seconda", ((JTextField) Ambiente.campo(oDiario, "edTitolo")).getText());

        // una scheda nuova si salva scegliendone un'altra, e si mostra quella scelta
        Ambiente.premi("btNuova");
        // The new note is typed and then row 0 is selected, so the note is saved as the third row
        // (index 2) and the window shows the first note.
        Ambiente.suEdt(() -> {
            ((JTextField) Ambiente.campo(oDiario, "edTitolo")).setText("Terza");
            oDiario.getListaSchedeTable().setRowSelectionInterval(0, 0);
        });
        assertEquals("Terza", oDiario.getListaSchedeTable().getValueAt(2, 0));
        assertEquals(oPrima.nChiave, oDiario.getChiave());
        assertEquals("Prima, corretta", ((JTextField) Ambiente.campo(oDiario, "edTitolo")).getText());
    }

    @Test
    public void eliminaLaSchedaChiedendoConfermaSeRichiesto() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2001, 5, 1));
        RigaDiario oRiga = Ambiente.nuovaScheda("Da eliminare", "Generico", "");
        String sConta = "select count(*) from DIARIOGIORNALIERO where CHIAVE = " + oRiga.nChiave;
        // Confirmation is enabled for this test only; finally turns it off again.
        DiarioGiornaliero.configurazioni.setConfermaCancellazione(true);
        try
        {
            // The answering thread is joined after each press, so the count is read only after the
            // dialog has been answered; UIManager supplies the button label in the current
            // language.
            Thread oRisposta = Ambiente.rispondi(UIManager.getString("OptionPane.noButtonText"));
            Ambiente.premi("btElimina");
            oRisposta.join();
            // Answering no leaves the row in place.
            assertEquals(1, Ambiente.conta(sConta));

            oRisposta = Ambiente.rispondi(UIManager.getString("OptionPane.yesButtonText"));
            Ambiente.premi("btElimina");
            oRisposta.join();
            assertEquals(0, Ambiente.conta(sConta));
            // Answering yes deletes the row and empties the day's list.
            assertEquals(0, oDiario.getListaSchedeTable().getRowCount());
        }
        finally
        {
            DiarioGiornaliero.configurazioni.setConfermaCancellazione(false);
        }
    }

    @Test
    public void spostaLaSchedaInUnAltraData() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2001, 6, 1));
        RigaDiario oRiga = Ambiente.nuovaScheda("Da spostare", "Generico", "");
        // CambiaData moves row 0 to June 15; the window then shows that day, so the moved note is
        // row 0 there.
        Ambiente.suEdt(() -> oDiario.CambiaData(0, Ambiente.data(2001, 6, 15)));
        assertEquals(java.sql.Date.valueOf("2001-06-15"), new RigaDiario(oRiga.nChiave).getDataSql());
        assertEquals("Da spostare", oDiario.getListaSchedeTable().getValueAt(0, 0));
        Ambiente.vaiAllaData(Ambiente.data(2001, 6, 1));
        // The original day no longer has the note.
        assertEquals(0, oDiario.getListaSchedeTable().getRowCount());
    }
}
