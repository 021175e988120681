/*
 * Base class for diary reports: it keeps the output folder, a shared writer and a count of open
 * calls, and drives a batch through genera(int[], Elaborazione). The batch opens the output once,
 * calls the per-id genera for each id while updating the progress object, and always closes the
 * output in finally. Subclasses for CSV, HTML and XML override genera(int), openFile, closeFile
 * and getFile, and getResoconto picks one from the configured format. The attachment helpers map a
 * source file name into an "allegati" subfolder, which setPercorso empties.
 */
package telvedex;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class Resoconto {
    
    // *************** Configurazioni *******************    
    protected String sPathSeparator = System.getProperty("file.separator");
    /**
     * Used both for the absolute attachment folder and for the relative links written into
     * reports, so the two always name the same folder.
     */
    final String sNomeCartellaAllegati= "allegati";
    
    // ************* Proprietà ************************
    
    
    protected String sResocontoPath = "";
    /**
     * Dettagliata is the default for the no-argument constructor; the configuration constructor
     * replaces it.
     */
    protected FormatoResoconto enFormato = FormatoResoconto.Dettagliata;
    
    protected BufferedWriter oFile = null;      // Classe che scrive il file di output
    protected int nAperture = 0;                // Un oggetto può essere aperto più di una volta, questo se lo gestisce
    
    
    // ********************************************
    // ****** Costruttori e caricamento ***********
    // ********************************************    
    public Resoconto() {

    }

    
    //-------------------------------------------
    public Resoconto(Configurazioni oConfigurazioni) throws IOException {
        // The directory string and "resoconto" are joined with no separator. Setting the path also
        // empties the attachment folder, so every new report starts with no old attachments.
        setPercorso(oConfigurazioni.getApplicationDirectory()+"resoconto");    
        enFormato = oConfigurazioni.getFormatoResoconto();
    }
    
    public void setPercorso(String sCartellaDiProvenienza) throws IOException{
        File oFileX = new File(sCartellaDiProvenienza);
        // getCanonicalPath resolves relative and "." or ".." parts, and can itself throw
        // IOException.
        sResocontoPath = oFileX.getCanonicalPath();
        // Has to run after sResocontoPath is set, because getCartellaAllegati builds its path from
        // that field.
        faiPulizia();
    }

    public void setFormato(FormatoResoconto enFormatoX) {
        enFormato = enFormatoX;
    }

    
    // ********************************************
    // ***** Genera il resoconto ******************
    // ********************************************
    
    //--------------------------------------------
    public boolean genera(int nID) throws IOException, SQLException {
        // Returns false here; each subclass calls this first and uses the value as its starting
        // result.
        boolean bOk=false;
        return bOk;
    }    
    //--------------------------------------------
    public boolean genera(int aIDs[], Elaborazione oElaborazione) throws IOException, SQLException {
        boolean bOk=false;
        // The progress range is 0 to the number of ids; each step reports the index before that id
        // is processed.
        oElaborazione.setProgressBar(0,aIDs.length);
        int i;
        // The outer open sets the count to 1, so each per-id open and close only moves it between
        // 1 and 2 and does not finish the file. With three ids the count goes 1, 2, 1, 2, 1, 2, 1,
        // and the final close from 1 writes the ending.
        openFile();
        try {
            if (aIDs!=null && aIDs.length>0) {
                for (i=0;i<aIDs.length;i++) {
                    oElaborazione.setProgressione(i);   
                    // The interruption check comes before the id is generated; entries already
                    // written remain, and the finally block still closes the file.
                    if (oElaborazione.eInterrottoDaUtente()) break;
                    // Overwritten on each pass, so the result reflects only the last id handled:
                    // for ids 5 and 7 where 7 yields nothing, the batch returns false.
                    bOk=genera(aIDs[i]);
                }
            }
        }
        finally {
            closeFile();
        }
        return bOk;
    }
    
    //--------------------------------------------
    public void faiPulizia(){
        // Svuotiamo la cartella degli allegati
        File oCartellaAllegati = getCartellaAllegati();
        // Only entries directly inside the folder are deleted and failures are ignored; a
        // non-empty subfolder stays, because File.delete removes only empty directories.
        if (oCartellaAllegati.exists()) {
            File [] aEliminaFiles = oCartellaAllegati.listFiles();
            int i;
            for (i=0; i<aEliminaFiles.length; i++) aEliminaFiles[i].delete();
        }        
    }
    
    //----------------------------------------------
    public File getFile() {
        // Subclasses override this with their own output file.
        return null; // Da implementare
    }
    
    //----------------------------------------------
    public File getCartellaAllegati() {
        return new File(sResocontoPath+sPathSeparator+sNomeCartellaAllegati);
    }
    
    //----------------------------------------------
    public File getFileAllegato(String sNomeOrigine) {
        // Keeps only the part after the last platform separator: on a system using "/",
        // "/tmp/a/foto.jpg" becomes "foto.jpg". Two sources with the same final name map to the
        // same attachment file.
        int nPos = sNomeOrigine.lastIndexOf(sPathSeparator);
        if (nPos>=0) sNomeOrigine = sNomeOrigine.substring(nPos+1);
        File oDir = getCartellaAllegati();
        // Creates the folder so the caller can write into it; the result of mkdirs is not checked.
        oDir.mkdirs();
        return new File(oDir.getPath()+sPathSeparator+sNomeOrigine);
    }
    
    //----------------------------------------------
    public String getNomeFileAllegatoRelativo(String sNomeOrigine) {
        int nPos = sNomeOrigine.lastIndexOf(sPathSeparator);
        if (nPos>=0) sNomeOrigine = sNomeOrigine.substring(nPos+1);
        File oDir = getCartellaAllegati();
        oDir.mkdirs();
        // Yields, for example, "./allegati/foto.jpg", which resolves against the folder the report
        // file sits in. It still creates the folder, even though only a string is returned.
        return "."+sPathSeparator+sNomeCartellaAllegati+sPathSeparator+sNomeOrigine;
    }    
    
    //----------------------------------------------
    protected void openFile()  throws IOException {    
        
    }    
    
    //----------------------------------------------
    protected void closeFile() throws IOException {    
        
    }    
    
    //----------------------------------------------
    public void visualizza() throws IOException {  
        // Opens the file named by the subclass's getFile with the desktop's default application.
        Desktop.getDesktop().open(getFile());
    }
    
    // ********************************************
    // **************  Static *********************
    // ********************************************
    
    public static Resoconto getResoconto(Configurazioni oConfigurazioni) throws IOException {
        Resoconto ris = null;
        // Chooses by the configuration's format, not by this instance's enFormato field.
        switch (oConfigurazioni.getFormatoResoconto()) {
            case Tabellare:
                ris = new ResocontoCSV(oConfigurazioni);
                break;
            case Esportazione:
                ris = new ResocontoXML(oConfigurazioni);
                break;
            // Dettagliata, and any other value, produces the extended HTML report.
            default:
                ris = new ResocontoHtmlEsteso(oConfigurazioni);
                break;
        }
        return ris;
    }
    
    
    
    
    // ********************************************
    // ********* ENumerazioni *********************
    // ********************************************
    
    //--------------------------------------------
    public enum FormatoResoconto { 
        /**
         * Mapping used by getResoconto: Tabellare gives CSV, Esportazione gives XML and
         * Dettagliata gives HTML.
         */
        Tabellare,
        Dettagliata,
        Esportazione
    }    
}
