/*
 * Starts the diary program once for all tests and gives them helpers to drive its window. avvia
 * deletes the basicdiarydb folder, builds the window on the Swing thread and keeps it in oDiario,
 * which every later helper reads, so avvia must run first. suEdt runs actions on the Swing thread,
 * and campo reads private fields by reflection. trova finds components, and quandoAppare answers
 * modal dialogs from a background thread. nuovaScheda, aggiungiAttributoEAllegato and conta build
 * data and count it in the database.
 */
package telvedex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Avvia una volta sola il programma nella cartella dei test (target/applicazione-test, la
 * cartella di lavoro dei test) su una base dati nuova, e aiuta a usarne la finestra.
 */
class Ambiente
{
    /**
     * The shared window, set only by avvia; null until the first successful start.
     */
    static DiarioGiornaliero oDiario = null;

    /**
     * The current date of the window just after start-up.
     */
    static Date dtPrimoGiorno = null;

    static synchronized DiarioGiornaliero avvia() throws Exception
    {
        // The check and its set happen in a synchronized method, so the program starts once even
        // if tests call avvia from several threads.
        if (oDiario == null)
        {
            Utilita.cancellaCartella(new File("basicdiarydb"));
            DiarioGiornaliero.configurazioni = new Configurazioni();
            oDiario = suEdt(() -> {
                DiarioGiornaliero oFinestra = new DiarioGiornaliero();
                return oFinestra.Startup("") ? oFinestra : null;
            });
            // Read after suEdt has returned, so the window has already run Startup on the Swing
            // thread.
            dtPrimoGiorno = oDiario.dtDataCorrente;
        }
        return oDiario;
    }

    /** Esegue sul thread di Swing e ne restituisce il risultato */
    static <T> T suEdt(Callable<T> oAzione) throws Exception
    {
        // The lambda cannot return a value or throw a checked exception, so its result and any
        // exception are handed back to the caller through these holders.
        AtomicReference<T> oRisultato = new AtomicReference<>();
        AtomicReference<Exception> oErrore = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                oRisultato.set(oAzione.call());
            }
            catch (Exception ecc)
            {
                oErrore.set(ecc);
            }
        });
        // The exception is rethrown as it was, on the caller's thread, so a test sees the
        // program's own exception type.
        if (oErrore.get() != null)
        {
            throw oErrore.get();
        }
        return oRisultato.get();
    }

    /**
     * An overload for actions with no result: it wraps the action as a Callable that returns null.
     */
    static void suEdt(AzioneEdt oAzione) throws Exception
    {
        suEdt(() -> {
            oAzione.esegui();
            return null;
        });
    }

    /**
     * Like Runnable, but esegui may throw checked exceptions, which suEdt passes back to the
     * caller.
     */
    interface AzioneEdt
    {
        void esegui() throws Exception;
    }

    /** Un campo della finestra, per nome */
    @SuppressWarnings("unchecked")
    static <T> T campo(Object oOggetto, String sNome) throws Exception
    {
        Class<?> oClasse = oOggetto.getClass();
        // Climbs from the runtime class towards its superclasses until one declares a field named
        // sNome. It stops at a class whose superclass is Object. If no class declares the field,
        // getDeclaredField throws NoSuchFieldException.
        while (oClasse.getSuperclass() != Object.class && !java.util.Arrays.stream(oClasse.getDeclaredFields()).anyMatch(f -> f.getName().equals(sNome)))
        {
            oClasse = oClasse.getSuperclass();
        }
        Field oCampo = oClasse.getDeclaredField(sNome);
        oCampo.setAccessible(true);
        // The cast is unchecked: a wrong T fails with ClassCastException where the caller assigns
        // the result.
        return (T) oCampo.get(oOggetto);
    }

    /** Preme il pulsante della finestra principale indicato per nome */
    static void premi(String sNome) throws Exception
    {
        suEdt(() -> ((AbstractButton) campo(oDiario, sNome)).doClick());
    }

    /** Preme il pulsante con il testo indicato nella finestra */
    static void premi(Container oFinestra, String sTesto) throws Exception
    {
        suEdt(() -> trovaPulsante(oFinestra, sTesto).doClick());
    }

    static AbstractButton trovaPulsante(Container oContenitore, String sTesto)
    {
        // The text must match exactly, and the first match in depth-first order wins.
        return (AbstractButton) trova(oContenitore, c -> c instanceof AbstractButton && sTesto.equals(((AbstractButton) c).getText()));
    }

    /**
     * Searches depth-first: each child is tested before its own children. The container passed in
     * is never tested itself, and the result is null when nothing matches.
     */
    static Component trova(Container oContenitore, Predicate<Component> oCondizione)
    {
        for (Component oComponente : oContenitore.getComponents())
        {
            if (oCondizione.test(oComponente))
            {
                return oComponente;
            }
            if (oComponente instanceof Container)
            {
                Component oTrovato = trova((Container) oComponente, oCondizione);
                if (oTrovato != null)
                {
                    return oTrovato;
                }
            }
        }
        return null;
    }

    /**
     * Risponde alla prossima finestra di dialogo che mostra il pulsante indicato, premendolo
     * (le finestre modali bloccano chi le apre)
     */
    static Thread rispondi(String sPulsante)
    {
        // The returned thread must be started before the click that opens the dialog, because that
        // click blocks until the modal dialog closes; callers join it afterwards.
        return quandoAppare(c -> c instanceof AbstractButton && sPulsante.equals(((AbstractButton) c).getText()), c -> ((AbstractButton) c).doClick());
    }

    /** Sceglie i file nel prossimo selettore di file che si apre */
    static Thread scegliFile(File... arFile)
    {
        return quandoAppare(c -> c instanceof JFileChooser, c -> {
            JFileChooser oSelettore = (JFileChooser) c;
            // arFile needs at least one file; the first one is also set as the single selection
            // before the full list is set.
            oSelettore.setSelectedFile(arFile[0]);
            oSelettore.setSelectedFiles(arFile);
            oSelettore.approveSelection();
        });
    }

    static Thread quandoAppare(Predicate<Component> oCondizione, Consumer<Component> oAzione)
    {
        Thread oRisposta = new Thread(() -> {
            // Polls at most 200 times, 50 ms apart, so it gives up after about 10 seconds and does
            // nothing if no window matches.
            for (int i = 0; i < 200; i++)
            {
                for (Window oFinestra : Window.getWindows())
                {
                    Component oTrovato = oFinestra.isShowing() ? trova(oFinestra, oCondizione) : null;
                    if (oTrovato != null)
                    {
                        // The action runs later on the Swing thread, and the polling thread ends
                        // after the first match.
                        SwingUtilities.invokeLater(() -> oAzione.accept(oTrovato));
                        return;
                    }
                }
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException ecc)
                {
                    // An interrupt ends the wait without running the action.
                    return;
                }
            }
        });
        oRisposta.start();
        return oRisposta;
    }

    /** Scrive una nuova scheda nel giorno mostrato e la salva come farebbe la finestra */
    static RigaDiario nuovaScheda(String sTitolo, String sCategoria, String sNota) throws Exception
    {
        premi("btNuova");
        return suEdt(() -> {
            JTextField edTitolo = campo(oDiario, "edTitolo");
            edTitolo.setText(sTitolo);
            // The category is typed into the combo's editor, as a user would, instead of choosing
            // an item.
            JTextComponent edCategoria = (JTextComponent) ((javax.swing.JComboBox<?>) campo(oDiario, "cbCategoria")).getEditor().getEditorComponent();
            edCategoria.setText(sCategoria);
            JTextComponent edNota = campo(oDiario, "edNota");
            edNota.setText(sNota);
            // Saves through the same method the window uses, then returns the row it made current.
            oDiario.gestisciSalvataggio();
            return oDiario.oGestDiario.getRigaCorrente();
        });
    }

    /** Aggiunge alla scheda corrente un attributo di testo e un file allegato, come fa la finestra */
    static void aggiungiAttributoEAllegato(String sAttributo, String sFile, String sContenuto) throws Exception
    {
        Attributo oAttributo = new Attributo(sAttributo, Attributo.TipoAttributo.Testo);
        // Definitions are global, so one is inserted only the first time its name is used.
        if (!Attributo.esiste(sAttributo))
        {
            oAttributo.inserisci();
        }
        // The file is written in the working directory with the given text before it is attached.
        File oFile = new File(sFile).getAbsoluteFile();
        java.nio.file.Files.writeString(oFile.toPath(), sContenuto);
        suEdt(() -> {
            oDiario.oAttributi.Aggiungi(new java.util.ArrayList<>(java.util.Arrays.asList(oAttributo)));
            oDiario.oGestAllegati.InsertFiles(new File[] {oFile});
        });
    }

    static Date data(int nAnno, int nMese, int nGiorno)
    {
        Calendar oCalendario = Calendar.getInstance();
        // clear resets the time fields, so the date falls at midnight. For example data(2004, 3,
        // 1) sets month 2 in Calendar, which is 1 March 2004.
        oCalendario.clear();
        oCalendario.set(nAnno, nMese - 1, nGiorno);
        return oCalendario.getTime();
    }

    static void vaiAllaData(Date dtData) throws Exception
    {
        suEdt(() -> oDiario.VaiAllaData(dtData));
    }

    /**
     * Expects a query whose first column in the first row is a number, such as count(*).
     */
    static int conta(String sSql) throws Exception
    {
        SqlQuery oQuery = DiarioGiornaliero.oDerbyDB.executeQuery(sSql);
        oQuery.getResultSet().next();
        int nRet = oQuery.getResultSet().getInt(1);
        oQuery.close();
        return nRet;
    }
}
