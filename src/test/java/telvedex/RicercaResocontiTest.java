/*
 * Tests searching diary entries by date range, category and words, deleting every found entry
 * together with its attributes, attachments and links, and writing reports in three formats.
 * Before each test, Ambiente.avvia() provides the diary window. Each test makes its own entries at
 * fixed dates with the Ambiente helpers. Searches run through the cerca helper and reports through
 * genera. genera changes the shared DiarioGiornaliero.configurazioni and sets the format back to
 * Dettagliata when it is done.
 */
package telvedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** Ricerca delle schede e resoconti */
public class RicercaResocontiTest
{
    /**
     * Replaced before each test by the window that Ambiente.avvia returns.
     */
    DiarioGiornaliero oDiario = null;

    @Before
    public void avvia() throws Exception
    {
        oDiario = Ambiente.avvia();
    }

    /**
     * Filters set on oRicerca stay in place between calls, so each search also keeps the dates,
     * type and flags set before it.
     */
    int cerca(GestRicerca oRicerca, String sTesti) throws Exception
    {
        oRicerca.oRicercaStringhe.setRicercaStringhe(sTesti);
        oRicerca.eseguiRicerca();
        return oRicerca.getNumeroRighe();
    }

    @Test
    public void ricercaPerDateCategoriaEParole() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2003, 1, 10));
        RigaDiario oGita = Ambiente.nuovaScheda("Gita al Mare", "Svago", "sole e vento");
        Ambiente.vaiAllaData(Ambiente.data(2003, 1, 20));
        Ambiente.nuovaScheda("Riunione", "Lavoro", "bilancio del mare");

        GestRicerca oRicerca = new GestRicerca();
        // With no text and no dates, the count must match the whole table, including entries this
        // test did not create.
        assertEquals(Ambiente.conta("select count(*) from DIARIOGIORNALIERO"), cerca(oRicerca, ""));
        oRicerca.dtDataInizio = Ambiente.data(2003, 1, 15);
        oRicerca.dtDataFine = Ambiente.data(2003, 1, 31);
        // The range 15–31 January leaves only the entry dated the 20th.
        assertEquals(1, cerca(oRicerca, ""));
        assertEquals("Riunione", oRicerca.getRigaDiario(0).sTitolo);

        oRicerca.dtDataInizio = Ambiente.data(2003, 1, 1);
        oRicerca.sTipo = "Svago";
        // Moving the start to 1 January brings both entries into range, and the Svago category
        // then keeps one of them.
        assertEquals(1, cerca(oRicerca, ""));
        oRicerca.sTipo = null;
        // Without exact matching, "mare" is found in the first entry's title and in the second
        // entry's notes.
        assertEquals(2, cerca(oRicerca, "mare"));
        oRicerca.oRicercaStringhe.bRicercaEsatta = true;
        // With exact matching, only one entry matches "Mare", although both texts contain the word
        // in different case.
        assertEquals(1, cerca(oRicerca, "Mare"));
        oRicerca.oRicercaStringhe.setCampoTestoRicercabile(RicercaStringhe.CampiTestoRicercabili.Titolo, false);
        // Taking the title out of the searched fields gives zero, so the match above came from the
        // title.
        assertEquals(0, cerca(oRicerca, "Mare"));
        // Both words appear in the second entry's notes, so that entry alone matches.
        assertEquals(1, cerca(oRicerca, "bilancio mare"));

        // il risultato scelto si mostra nella finestra principale con le parole evidenziate
        oRicerca.oRicercaStringhe.setCampoTestoRicercabile(RicercaStringhe.CampiTestoRicercabili.Titolo, true);
        // Sets the search back to non-exact so that "mare" again returns both entries.
        oRicerca.oRicercaStringhe.bRicercaEsatta = false;
        cerca(oRicerca, "mare");
        // Loads the second result, which the key check below expects to be the beach trip.
        oRicerca.caricaRigaCorrente(1);
        // Runs on the Swing event thread because positioning updates the window's fields.
        Ambiente.suEdt(() -> oDiario.PosizionamentoAssoluto(oRicerca.getRigaCorrente(), oRicerca.oRicercaStringhe));
        assertEquals(oGita.nChiave, oDiario.getChiave());
        JTextField edTitolo = Ambiente.campo(oDiario, "edTitolo");
        assertEquals(1, edTitolo.getHighlighter().getHighlights().length);
        // In "Gita al Mare" the word "Mare" starts after 'Gita', a space, 'al' and a space, which
        // is offset 8.
        assertEquals(8, edTitolo.getHighlighter().getHighlights()[0].getStartOffset());

        // creato con il testo, il cercatore cerca in tutti i campi
        assertTrue(new RicercaStringhe("mare").qualcosaDaRicercare());
    }

    @Test
    public void eliminareITrovatiRimuoveAttributiAllegatiECollegamenti() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2003, 3, 1));
        Ambiente.nuovaScheda("Vecchia", "Generico", "");
        Ambiente.aggiungiAttributoEAllegato("Da togliere", "da-togliere.txt", "x");
        // The key is read now so that the checks below can find the entry's rows after it is
        // deleted.
        int nChiave = oDiario.getChiave();
        // Adds a link, so COLLEGAMENTI has a row that the delete must remove.
        oDiario.oGestDiario.getRigaCorrente().inserisciCollegamento(1);

        GestRicerca oRicerca = new GestRicerca();
        oRicerca.dtDataInizio = Ambiente.data(2003, 3, 1);
        oRicerca.dtDataFine = Ambiente.data(2003, 3, 1);
        assertEquals(1, cerca(oRicerca, ""));
        oRicerca.rimuoviTutto();
        assertEquals(0, Ambiente.conta("select count(*) from DIARIOGIORNALIERO where CHIAVE = " + nChiave));
        assertEquals(0, Ambiente.conta("select count(*) from ATTRIBUTI where CHIAVEPADRE = " + nChiave));
        assertEquals(0, Ambiente.conta("select count(*) from ALLEGATI where CHIAVEPADRE = " + nChiave));
        assertEquals(0, Ambiente.conta("select count(*) from COLLEGAMENTI where CHIAVEUNO = " + nChiave));
    }

    @Test
    public void resocontiNeiTreFormati() throws Exception
    {
        Ambiente.vaiAllaData(Ambiente.data(2003, 4, 1));
        Ambiente.nuovaScheda("Resoconto di prova", "Generico", "prima riga\nseconda riga");
        Ambiente.aggiungiAttributoEAllegato("Voto", "foto.txt", "foto");
        // Fills in the value of the attribute just added on the event thread, so the reports have
        // a value to show.
        Ambiente.suEdt(() -> oDiario.getAttributiTable().setValueAt("sette", 0, 1));
        int[] arChiavi = new int[] {oDiario.getChiave()};

        String sHtml = genera(Resoconto.FormatoResoconto.Dettagliata, arChiavi);
        assertTrue(sHtml.contains("Resoconto di prova"));
        // In the detailed HTML, the newline in the notes becomes <br>.
        assertTrue(sHtml.contains("prima riga<br>seconda riga"));
        assertTrue(sHtml.contains("<a href=\"./allegati/foto.txt\">"));
        assertEquals("foto", Files.readString(new File("resoconto/allegati/foto.txt").toPath()));

        String[] arCsv = genera(Resoconto.FormatoResoconto.Tabellare, arChiavi).split("\\R");
        assertEquals("DATA,TIPO,TITOLO,NOTE,Voto", arCsv[0]);
        // The header adds a Voto column, and the quoted notes keep their newline, so one record
        // spans two lines.
        assertTrue(arCsv[1].endsWith(",\"Generico\",\"Resoconto di prova\",\"prima riga"));
        assertEquals("seconda riga\",\"sette\"", arCsv[2]);

        String sXml = genera(Resoconto.FormatoResoconto.Esportazione, arChiavi);
        assertTrue(sXml.startsWith("<DiarioGiornaliero>"));
        assertTrue(sXml.contains("<sTitolo>Resoconto di prova</sTitolo>"));
        assertTrue(sXml.contains("<sValore>sette</sValore>"));
    }

    /** Genera il resoconto nel formato indicato, come fa il programma, e ne restituisce il testo */
    String genera(Resoconto.FormatoResoconto enFormato, int[] arChiavi) throws Exception
    {
        Configurazioni oConfigurazioni = DiarioGiornaliero.configurazioni;
        oConfigurazioni.setFormatoResoconto(enFormato);
        // Old .bdx files are deleted so that the only .bdx file found afterwards is the new
        // export.
        for (File oVecchio : new File("resoconto").listFiles((d, n) -> n.endsWith(".bdx")))
        {
            oVecchio.delete();
        }
        Resoconto oResoconto = Resoconto.getResoconto(oConfigurazioni);
        // The background task does nothing. It only carries the progress dialog that genera needs.
        Elaborazione oElaborazione = new Elaborazione()
        {
            @Override
            protected Void doInBackground()
            {
                return null;
            }
        };
        oElaborazione.setAttesaDlg(Ambiente.suEdt(() -> new AttesaDlg(oDiario)));
        oResoconto.genera(arChiavi, oElaborazione);
        // Sets the format back so that later tests start from the detailed format.
        oConfigurazioni.setFormatoResoconto(Resoconto.FormatoResoconto.Dettagliata);
        // The export file is found by its .bdx extension; the other formats come from getFile.
        File oFile = (enFormato == Resoconto.FormatoResoconto.Esportazione)
                ? new File("resoconto").listFiles((d, n) -> n.endsWith(".bdx"))[0] : oResoconto.getFile();
        return Files.readString(oFile.toPath());
    }
}
