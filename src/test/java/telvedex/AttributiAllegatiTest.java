/*
 * Tests the attribute definition dialog, attribute values of each type on a diary entry, and
 * attachments. They all use the one window and database started by Ambiente, so each test moves to
 * its own day in 2004 first. Actions run on the Swing thread, results are checked through table
 * models and SQL counts, and any modal dialog is answered by a thread started before the action
 * that opens it.
 */
package telvedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.Before;
import org.junit.Test;

/** Definizioni degli attributi, loro valori e allegati di una scheda */
public class AttributiAllegatiTest
{
    DiarioGiornaliero oDiario = null;

    /**
     * Runs before each test. After the first test, avvia returns the window that is already
     * running.
     */
    @Before
    public void avvia() throws Exception
    {
        oDiario = Ambiente.avvia();
    }

    @Test
    public void definizioniDegliAttributi() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2004, 1, 1));
        RigaDiario oRiga = Ambiente.nuovaScheda("Con attributi", "Generico", "");
        AttributiDlg oDlg = Ambiente.suEdt(() -> new AttributiDlg(oDiario, true, oDiario.oAttributi));
        TableModel oModello = oDlg.oAttributiModel;
        JXTable jtAttributiTable = Ambiente.campo(oDlg, "jtAttributiTable");
        // The index the new row will get, since the list holds the existing definitions. For
        // example, with 2 definitions the new row is 2.
        int nRiga = oDlg.arListaAttributi.size();
        Ambiente.premi(oDlg, "Nuovo");
        Ambiente.suEdt(() -> oModello.setValueAt("", nRiga, 0));
        // senza nome l'attributo non si salva
        assertEquals(nRiga, Attributo.getListaAttributi().size());

        Ambiente.suEdt(() -> {
            oModello.setValueAt("Peso", nRiga, 0);
            assertTrue(oModello.isCellEditable(nRiga, 1));
            oModello.setValueAt(Attributo.getStringaDaTipo(Attributo.TipoAttributo.Numero), nRiga, 1);
            jtAttributiTable.setRowSelectionInterval(nRiga, nRiga);
        });
        // The definition is in the database once it has both a name and a type.
        assertEquals(1, Ambiente.conta("select count(*) from LISTAATTRIBUTI where ATTRIBUTO = 'Peso' and TIPO = 1"));

        // riportato nella scheda corrente: da allora il tipo non si cambia piu'
        Ambiente.premi(oDlg, "Riporta");
        assertEquals("Peso", oRiga.arAttributi.get(0).sAttributo);
        assertEquals("0", oRiga.arAttributi.get(0).sValore);
        assertFalse(oModello.isCellEditable(nRiga, 1));

        // il nuovo nome passa alle schede
        Ambiente.suEdt(() -> oModello.setValueAt("Peso netto", nRiga, 0));
        assertEquals(1, Ambiente.conta("select count(*) from ATTRIBUTI where ATTRIBUTO = 'Peso netto' and CHIAVEPADRE = " + oRiga.nChiave));
        assertEquals("Peso netto", oDiario.oGestDiario.getRigaCorrente().arAttributi.get(0).sAttributo);

        // un attributo usato si elimina solo dopo la conferma
        Thread oRisposta = Ambiente.rispondi(UIManager.getString("OptionPane.noButtonText"));
        Ambiente.premi(oDlg, "Elimina");
        oRisposta.join();
        assertTrue(Attributo.esiste("Peso netto"));
        oRisposta = Ambiente.rispondi(UIManager.getString("OptionPane.yesButtonText"));
        Ambiente.premi(oDlg, "Elimina");
        oRisposta.join();
        assertFalse(Attributo.esiste("Peso netto"));
        // Confirming removes the definition and its values from the entry, both in the database
        // and in the row held in memory.
        assertEquals(0, Ambiente.conta("select count(*) from ATTRIBUTI where CHIAVEPADRE = " + oRiga.nChiave));
        assertEquals(0, oDiario.oGestDiario.getRigaCorrente().arAttributi.size());

        // il nome di un'altra definizione non si salva: eliminare toglie la definizione salvata, non l'altra
        int nAltra = oDlg.arListaAttributi.size();
        Ambiente.premi(oDlg, "Nuovo");
        Ambiente.suEdt(() -> oModello.setValueAt("Altezza", nAltra, 0));
        Ambiente.premi(oDlg, "Nuovo");
        Ambiente.suEdt(() -> oModello.setValueAt("Larghezza", nAltra + 1, 0));
        // Giving the second row the name already taken by Altezza shows a message. It is answered
        // with OK, and the row keeps its saved name, Larghezza.
        oRisposta = Ambiente.rispondi(UIManager.getString("OptionPane.okButtonText"));
        Ambiente.suEdt(() -> {
            oModello.setValueAt("Altezza", nAltra + 1, 0);
            jtAttributiTable.setRowSelectionInterval(nAltra + 1, nAltra + 1);
        });
        oRisposta.join();
        // No confirmation is answered here: this deletes the selected row, whose saved name is
        // Larghezza.
        Ambiente.premi(oDlg, "Elimina");
        assertTrue(Attributo.esiste("Altezza"));
        assertFalse(Attributo.esiste("Larghezza"));

        // senza righe scelte non si elimina ne' si riporta
        Ambiente.suEdt(() -> jtAttributiTable.clearSelection());
        assertFalse(((JButton) Ambiente.campo(oDlg, "btRimuoviAttributo")).isEnabled());
    }

    @Test
    public void valoriDegliAttributiSecondoIlTipo() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2004, 2, 1));
        Ambiente.nuovaScheda("Prima", "Generico", "");
        // The definitions are inserted directly, without the dialog, before they are added to the
        // entry.
        Attributo oFatto = new Attributo("Fatto", Attributo.TipoAttributo.SiNo);
        Attributo oLuogo = new Attributo("Luogo", Attributo.TipoAttributo.Lista);
        oFatto.inserisci();
        oLuogo.inserisci();
        JXTable tbAttributi = oDiario.getAttributiTable();
        Ambiente.suEdt(() -> {
            // Added in list order, so row 0 is Fatto and row 1 is Luogo; a yes/no value starts as
            // TRUE.
            oDiario.oAttributi.Aggiungi(new ArrayList<>(Arrays.asList(oFatto, oLuogo)));
            // il si/no si modifica con una casella di spunta
            assertEquals(Boolean.TRUE, tbAttributi.getValueAt(0, 1));
            assertTrue(tbAttributi.getCellEditor(0, 1).getTableCellEditorComponent(tbAttributi, Boolean.TRUE, true, 0, 1) instanceof JCheckBox);
            tbAttributi.setValueAt(Boolean.FALSE, 0, 1);
            tbAttributi.setValueAt("Roma", 1, 1);
        });
        int nChiave = oDiario.getChiave();
        // Setting the check box to FALSE is saved straight away as the text '0'.
        assertEquals(1, Ambiente.conta("select count(*) from ATTRIBUTI where ATTRIBUTO = 'Fatto' and VALORE = '0' and CHIAVEPADRE = " + nChiave));
        // A row built again from the key shows that the list value was saved.
        assertEquals("Roma", new RigaDiario(nChiave, true).arAttributi.get(1).sValore);

        // la lista offre i valori usati prima
        Ambiente.nuovaScheda("Seconda", "Generico", "");
        // The combo box is never shown; it is only filled so its first three items can be read.
        JComboBox<String> cbValori = new JComboBox<>();
        Ambiente.suEdt(() -> {
            oDiario.oAttributi.Aggiungi(new ArrayList<>(Arrays.asList(oLuogo)));
            oDiario.oAttributi.fillComboBox(oLuogo, cbValori);
            // rimozione dell'attributo dalla scheda
            tbAttributi.setRowSelectionInterval(0, 0);
            oDiario.oAttributi.Elimina();
            tbAttributi.clearSelection();
        });
        assertFalse(((JButton) Ambiente.campo(oDiario, "btRimuoviAttributi")).isEnabled());
        assertEquals(Arrays.asList("", "", "Roma"), Arrays.asList(cbValori.getItemAt(0), cbValori.getItemAt(1), cbValori.getItemAt(2)));
        assertEquals(0, Ambiente.conta("select count(*) from ATTRIBUTI where CHIAVEPADRE = " + oDiario.getChiave()));
    }

    @Test
    public void allegatiAggiuntiDescrittiEsportatiEdEliminati() throws Exception
    {
        // The second file holds bytes 0 and 255, so the export check also covers data that is not
        // text.
        File oPrimo = new File("primo.txt").getAbsoluteFile();
        File oSecondo = new File("secondo.bin").getAbsoluteFile();
        Files.writeString(oPrimo.toPath(), "primo allegato");
        Files.write(oSecondo.toPath(), new byte[] {0, 1, 2, (byte) 255});
        Ambiente.vaiAllaData(Ambiente.data(2004, 3, 1));
        // The new entry is not saved here; adding an attachment must save it and give it a key
        // above 0.
        Ambiente.premi("btNuova");

        // una scheda nuova si salva prima di ricevere gli allegati
        Thread oScelta = Ambiente.scegliFile(oPrimo, oSecondo);
        Ambiente.premi("btAggiungiAllegato");
        oScelta.join();
        int nChiave = oDiario.getChiave();
        assertTrue(nChiave > 0);
        assertEquals(2, Ambiente.conta("select count(*) from ALLEGATI where CHIAVEPADRE = " + nChiave));

        JXTable tbAllegati = oDiario.getAllegatiTable();
        File oEsportato = new File("esportato.bin").getAbsoluteFile();
        Ambiente.suEdt(() -> {
            // The description in column 1 is saved at once. Selecting row 1 picks secondo.bin for
            // the export and the deletion that follow.
            tbAllegati.setValueAt("Descrizione", 0, 1);
            tbAllegati.setRowSelectionInterval(1, 1);
        });
        assertEquals("Descrizione", new RigaDiario(nChiave, true).arAllegati.get(0).sDescrizione);

        // Export opens two modal dialogs in turn: a file chooser for the destination, then a
        // message answered with OK.
        oScelta = Ambiente.scegliFile(oEsportato);
        Thread oRisposta = Ambiente.rispondi(UIManager.getString("OptionPane.okButtonText"));
        Ambiente.premi("btEsportaAllegato");
        oScelta.join();
        oRisposta.join();
        assertArrayEquals(Files.readAllBytes(oSecondo.toPath()), Files.readAllBytes(oEsportato.toPath()));

        // Deleting asks for no confirmation: one attachment remains in both the database and the
        // table.
        Ambiente.premi("btEliminaAllegato");
        assertEquals(1, Ambiente.conta("select count(*) from ALLEGATI where CHIAVEPADRE = " + nChiave));
        assertEquals(1, tbAllegati.getRowCount());
    }
}
