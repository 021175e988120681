/*
 * Tests copying notes on one day and pasting them on another, and the links between notes, through
 * the main window from Ambiente.avvia. The helper copiaDueSchede creates two notes on a January
 * 2002 day, the first with an attribute and an attachment, selects both and presses copy. The
 * window keeps the copied keys in arChiaviCopiate, which both paste and the links window read. The
 * tests check that copies get new keys, the target date, the attribute, the attachment and a link
 * back to the original unless the setting is off. They also check that a ring of three links loads
 * and that the links window pastes, navigates, removes and closes. Each test uses its own dates,
 * so notes from other tests never enter its lists.
 */
package telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTree;
import org.junit.Before;
import org.junit.Test;

/** Copia e incolla delle schede, finestra dei collegamenti */
public class CopiaCollegamentiTest
{
    /**
     * Rebuilt before each test by avvia and used by the helper and the tests alike.
     */
    DiarioGiornaliero oDiario = null;

    @Before
    public void avvia() throws Exception
    {
        oDiario = Ambiente.avvia();
    }

    /** Due schede, la prima con un attributo e un allegato, copiate dal giorno indicato */
    int[] copiaDueSchede(int nGiorno) throws Exception
    {
        // The caller chooses the day, so each test copies from its own date and the selection
        // covers only its two notes.
        Ambiente.vaiAllaData(Ambiente.data(2002, 1, nGiorno));
        Ambiente.nuovaScheda("A", "Generico", "nota A");
        Ambiente.aggiungiAttributoEAllegato("Colore", "copiato.txt", "allegato copiato");
        Ambiente.nuovaScheda("B", "Generico", "nota B");
        // The selection is changed on the event thread; rows 0 and 1 are A and B in the order they
        // were created.
        Ambiente.suEdt(() -> oDiario.getListaSchedeTable().setRowSelectionInterval(0, 1));
        Ambiente.premi("btCopiaSchede");
        // The copied keys are returned; the tests take index 0 to be note A.
        return oDiario.arChiaviCopiate;
    }

    @Test
    public void incollaLeCopieConAttributiAllegatiECollegamenti() throws Exception
    {
        // The notes are copied from day 1 and pasted on day 2, so the list there holds only the
        // copies.
        int[] arOriginali = copiaDueSchede(1);
        assertEquals(2, arOriginali.length);
        Ambiente.vaiAllaData(Ambiente.data(2002, 1, 2));
        Ambiente.premi("btIncollaSchede");

        JXTable tbListaSchede = oDiario.getListaSchedeTable();
        assertEquals(2, tbListaSchede.getRowCount());
        RigaDiario oCopia = oDiario.oGestDiario.getRigaDiario(0);
        assertEquals("A", oCopia.sTitolo);
        // The copy must get a new key, not reuse the original's.
        assertFalse(oCopia.nChiave == arOriginali[0]);
        assertEquals(java.sql.Date.valueOf("2002-01-02"), oCopia.getDataSql());
        assertEquals("Colore", oCopia.arAttributi.get(0).sAttributo);
        assertEquals("allegato copiato", new String(oCopia.arAllegati.get(0).oAllegato));
        // Column 2 of the list is expected to be TRUE for the pasted copy, which has a link.
        assertEquals(Boolean.TRUE, tbListaSchede.getValueAt(0, 2));
        // The link is stored with the copy as CHIAVEUNO and the original as CHIAVEDUE, and exactly
        // one such row must exist.
        assertEquals(1, Ambiente.conta("select count(*) from COLLEGAMENTI where CHIAVEUNO = " + oCopia.nChiave + " and CHIAVEDUE = " + arOriginali[0]));
    }

    @Test
    public void senzaLImpostazioneLaCopiaNonECollegata() throws Exception
    {
        copiaDueSchede(3);
        // The setting is turned off inside a try, so the finally block restores true even if the
        // paste throws; the other tests expect linked copies.
        DiarioGiornaliero.configurazioni.setCreaCollegamentoIncolla(false);
        try
        {
            Ambiente.vaiAllaData(Ambiente.data(2002, 1, 4));
            Ambiente.premi("btIncollaSchede");
        }
        finally
        {
            DiarioGiornaliero.configurazioni.setCreaCollegamentoIncolla(true);
        }
        // The copies are still pasted; only the link is left out.
        assertEquals(2, oDiario.getListaSchedeTable().getRowCount());
        assertFalse(oDiario.oGestDiario.getRigaDiario(0).esistonoCollegamenti());

        // senza nulla di copiato non c'e' niente da incollare
        Ambiente.suEdt(() -> {
            // Clearing the copied keys and then refreshing the action states must disable the
            // paste button. Both steps run in one event-thread task.
            oDiario.arChiaviCopiate = null;
            oDiario.abilitaAzioniSelezionati();
        });
        assertFalse(((javax.swing.JButton) Ambiente.campo(oDiario, "btIncollaSchede")).isEnabled());
    }

    @Test
    public void unAnelloDiTreSchedeSiCaricaESiMostra() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2002, 3, 1));
        RigaDiario oUno = Ambiente.nuovaScheda("Uno", "Generico", "");
        RigaDiario oDue = Ambiente.nuovaScheda("Due", "Generico", "");
        RigaDiario oTre = Ambiente.nuovaScheda("Tre", "Generico", "");
        // The links form a ring Uno→Due→Tre→Uno, so each note has one outgoing and one incoming
        // link, and loading must not loop around the cycle.
        oUno.inserisciCollegamento(oDue.nChiave);
        oDue.inserisciCollegamento(oTre.nChiave);
        oTre.inserisciCollegamento(oUno.nChiave);
        // Moving away and back reloads the day from the database instead of using the rows already
        // in memory.
        Ambiente.vaiAllaData(Ambiente.data(2002, 3, 2));
        Ambiente.vaiAllaData(Ambiente.data(2002, 3, 1));
        assertEquals(3, oDiario.getListaSchedeTable().getRowCount());
        // Uno has two links, one to Due and one from Tre, and its link tree shows both as
        // children.
        assertEquals(2, oDiario.oGestDiario.getRigaDiario(0).arCollegamenti.size());
        assertEquals(2, oDiario.oGestDiario.getRigaDiario(0).getAlberoCollegamenti().getChildCount());
    }

    @Test
    public void finestraDeiCollegamenti() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2002, 2, 1));
        RigaDiario oOrigine = Ambiente.nuovaScheda("Origine", "Generico", "");
        Ambiente.vaiAllaData(Ambiente.data(2002, 2, 2));
        RigaDiario oAltra = Ambiente.nuovaScheda("Altra", "Generico", "");
        // The copied keys are set directly instead of through the copy button.
        oDiario.arChiaviCopiate = new int[] {oOrigine.nChiave};

        Ambiente.premi("btCollegamenti");
        // Ambiente.campo reads a non-public field; pressing the button has created the window.
        CollegamentiFrm oFinestra = Ambiente.campo(oDiario, "oCollegamentiFrm");
        JXTree jxTreeCollegamenti = Ambiente.campo(oFinestra, "jxTreeCollegamenti");
        // The window starts on the note that is current in the diary, Altra, because it was
        // created last on the current day.
        assertEquals(oAltra.nChiave, oFinestra.getSelected().nChiave);

        // incolla le schede copiate come collegamenti della scheda scelta
        Ambiente.premi(oFinestra, "Incolla collegamento");
        // After pasting, the tree root is the copied note Origine, with one child.
        DefaultMutableTreeNode oRadice = (DefaultMutableTreeNode) jxTreeCollegamenti.getModel().getRoot();
        assertEquals(oOrigine.nChiave, ((RigaDiario) oRadice.getUserObject()).nChiave);
        assertEquals(1, oRadice.getChildCount());

        // scegliere un nodo mostra la sua scheda nel suo giorno
        Ambiente.suEdt(() -> jxTreeCollegamenti.setSelectionPath(new TreePath(oRadice.getPath())));
        // Selecting the root moves the diary to Origine's key and to its day, 2002-02-01.
        assertEquals(oOrigine.nChiave, oDiario.getChiave());
        assertEquals(java.sql.Date.valueOf("2002-02-01"), new java.sql.Date(oDiario.dtDataCorrente.getTime()));

        // rimuove i collegamenti del nodo scelto
        Ambiente.premi(oFinestra, "Rimuovi");
        // Rimuovi deletes Origine's links from the database, and the redrawn tree has a root with
        // no children.
        assertFalse(new RigaDiario(oOrigine.nChiave).esistonoCollegamenti());
        assertTrue(((DefaultMutableTreeNode) jxTreeCollegamenti.getModel().getRoot()).isLeaf());

        // The closing event is dispatched on the event thread; afterwards the window field must be
        // null.
        Ambiente.suEdt(() -> oFinestra.dispatchEvent(new WindowEvent(oFinestra, WindowEvent.WINDOW_CLOSING)));
        assertNull(Ambiente.campo(oDiario, "oCollegamentiFrm"));
    }
}
