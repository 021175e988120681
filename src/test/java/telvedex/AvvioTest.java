/*
 * Checks program start-up and the library classes that nothing else in the program calls, using
 * the Ambiente helpers. One test starts the diary and checks the first day, the stored schema
 * version and the tables and columns that upgrades add. Another hides the configuration file to
 * make construction fail. Another packs the compiled classes into a jar in a folder whose name has
 * spaces, then loads Configurazioni from it in an isolated class loader. The last drives
 * FileEncoder, both cached query classes and small utilities against the started database.
 */
package telvedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/** Avvio del programma e funzioni di libreria senza chiamanti nel programma */
public class AvvioTest
{
    @Test
    public void ilPrimoAvvioCreaLaBaseDatiELaPortaAllaVersione5() throws Exception
    {
        // Ambiente.avvia returns the main window, and the test requires it to be visible.
        DiarioGiornaliero oDiario = Ambiente.avvia();
        assertNotNull(oDiario);
        assertTrue(oDiario.isVisible());
        // Both sides are turned into java.sql.Date text (yyyy-mm-dd), so only the calendar day is
        // compared and the time of day is dropped.
        assertEquals(new java.sql.Date(new Date().getTime()).toString(), new java.sql.Date(Ambiente.dtPrimoGiorno.getTime()).toString());
        // A new Configurazioni rereads the file, so the version checked is the one that was saved,
        // not a value held in memory.
        assertEquals(5, new Configurazioni().getDBVersion());
        // tabelle e colonne aggiunte dagli aggiornamenti
        Ambiente.conta("select count(*) from LISTAATTRIBUTI");
        Ambiente.conta("select count(*) from DIARIOGIORNALIERO where IDENTIFICATIVO is null and PROTETTO = 0");
    }

    @Test
    public void senzaConfigurazioneIlProgrammaNonParte() throws Exception
    {
        File oConfigurazione = new File("TelveDex.conf");
        File oCopia = new File("TelveDex.conf.copia");
        // The file is renamed rather than deleted so the finally block can put it back; if the
        // rename fails, the test stops before constructing anything.
        assertTrue(oConfigurazione.renameTo(oCopia));
        try
        {
            new Configurazioni();
            // Reaching this line means the constructor accepted a missing file.
            fail();
        }
        catch (Exception ecc)
        {
            // Only a fragment of the message is checked, so any exception type carrying that text
            // passes.
            assertTrue(ecc.getMessage().contains("file di configurazione non"));
        }
        finally
        {
            // The file is restored in finally because later tests build Configurazioni and need it
            // in the working directory.
            assertTrue(oCopia.renameTo(oConfigurazione));
        }
    }

    @Test
    public void siAvviaDaUnJarInUnaCartellaConSpazi() throws Exception
    {
        // The path is made absolute because the expected application directory is this full path
        // plus a trailing separator.
        File oCartella = new File("cartella con spazi").getAbsoluteFile();
        oCartella.mkdirs();
        // REPLACE_EXISTING lets a rerun succeed when the folder is left over from an earlier run.
        Files.copy(new File("TelveDex.conf").toPath(), new File(oCartella, "TelveDex.conf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        File oJar = new File(oCartella, "TelveDex.jar");
        // The folder of compiled classes is found from the resource URL of Configurazioni; toURI
        // and new File turn URL escapes back into a plain path.
        File oClassi = new File(Configurazioni.class.getResource("Configurazioni.class").toURI()).getParentFile();
        try (JarOutputStream oJarStream = new JarOutputStream(new FileOutputStream(oJar)))
        {
            // Only the .class files directly in that folder are packed, each under telvedex/ so
            // the entry path matches its package.
            for (File oClasse : oClassi.listFiles((oCartellaClassi, sNome) -> sNome.endsWith(".class")))
            {
                oJarStream.putNextEntry(new JarEntry("telvedex/" + oClasse.getName()));
                oJarStream.write(Files.readAllBytes(oClasse.toPath()));
            }
        }
        // The parent is the platform loader rather than the test's loader, so telvedex classes can
        // come only from the jar, and the directory is worked out from the jar's location.
        try (URLClassLoader oCaricatore = new URLClassLoader(new URL[] {oJar.toURI().toURL()}, ClassLoader.getPlatformClassLoader()))
        {
            Object oConfigurazioni = oCaricatore.loadClass("telvedex.Configurazioni").getConstructor().newInstance();
            // Reflection is used because a class from this loader is a different Class from the
            // test's own Configurazioni and cannot be cast to it.
            assertEquals(oCartella.getPath() + File.separator, oConfigurazioni.getClass().getMethod("getApplicationDirectory").invoke(oConfigurazioni));
        }
    }

    @Test
    public void funzioniDiLibreria() throws Exception
    {
        Ambiente.avvia();
        // FileEncoder: andata e ritorno
        File oChiaro = new File("chiaro.txt");
        Files.writeString(oChiaro.toPath(), "testo da proteggere");
        new FileEncoder("chiave").encrypt("chiaro.txt", "cifrato.bin");
        // ISO-8859-1 maps each byte to one char, so any cipher output reads without error, and a
        // leftover plain word would show up as a substring.
        assertFalse(Files.readString(new File("cifrato.bin").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).contains("proteggere"));
        new FileEncoder("chiave").decrypt("cifrato.bin", "decifrato.txt");
        assertEquals("testo da proteggere", Files.readString(new File("decifrato.txt").toPath()));
        // una parola d'ordine di 20 caratteri non e' una chiave AES valida cosi' com'e'
        new FileEncoder("parola di venti car.").encrypt("chiaro.txt", "cifrato.bin");
        new FileEncoder("parola di venti car.").decrypt("cifrato.bin", "decifrato.txt");
        assertEquals("testo da proteggere", Files.readString(new File("decifrato.txt").toPath()));

        // interrogazioni in cache
        Ambiente.vaiAllaData(Ambiente.data(1990, 1, 1));
        // Exactly one note is made on 1990-01-01, so both cached query classes below must report
        // one row for that date.
        RigaDiario oRiga = Ambiente.nuovaScheda("Libreria", "Generico", "uno\ndue");
        String sSql = "select CHIAVE from DIARIOGIORNALIERO where DATA = '1990-01-01'";
        SqlCachedQuery oCache = DiarioGiornaliero.oDerbyDB.executeCachedQuery(sSql);
        assertEquals(1, oCache.getResultSetRows());
        oCache.close();
        // The same SQL is run through the class returned by DerbyDB and through one built directly
        // on a statement; each is closed after use.
        SqlQueryCached oQuery = new SqlQueryCached(DiarioGiornaliero.oDerbyDB.createStatement(), sSql);
        assertEquals(1, oQuery.getResultSetRows());
        oQuery.close();

        // RigaDiario, Utilita, MatriceDinamicaIntestata
        assertEquals(oRiga.nChiave, RigaDiario.esisteGia(oRiga.sIdentificativo).nChiave);
        // The newline in "uno\ndue" becomes <br> in the HTML encoding.
        assertEquals("uno<br>due", new RigaDiario(oRiga.nChiave).CodificaHTML());
        assertEquals("nota", Utilita.getFilenameWithoutExtension("cartella/nota.txt"));
        // The dot in the folder name must not be taken as an extension.
        assertEquals("nota", Utilita.getFilenameWithoutExtension("cartella.v2/nota"));
        MatriceDinamicaIntestata oMatrice = new MatriceDinamicaIntestata();
        oMatrice.aggiungi();
        oMatrice.imposta("B", "2");
        oMatrice.imposta("A", "1");
        // Columns keep the order of their first imposta call, so B comes before A. Index 0 gives
        // the names and index 1 gives the values of the row made by aggiungi.
        assertArrayEquals(new String[] {"B,A", "2,1"}, new String[] {oMatrice.dammiStringheSeparate(0, ','), oMatrice.dammiStringheSeparate(1, ',')});
    }
}
