/*
 * Builds a delimited text report. Each genera adds one row to a matrix keyed by column name, using
 * fixed columns plus one column per attribute name. Nothing reaches the disk until the outermost
 * closeFile, which writes every matrix row joined by the field separator, one per line.
 */
package telvedex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ResourceBundle;

class ResocontoCSV extends Resoconto {
    
    /**
     * A comma by default; the constructor switches it to a semicolon on Windows systems.
     */
    char cSeparatoreCampo = ',';  
    /**
     * Quote character wrapped around every text value; the date is written without it.
     */
    static char cDelimitatoreCampo = '"';
    
    
    /**
     * Rows pile up across all genera calls on this instance and are written together at the final
     * close.
     */
    MatriceDinamicaIntestata oMatriceDinamica = new MatriceDinamicaIntestata();

    
    public ResocontoCSV(Configurazioni oConfigurazioni) throws IOException {
        super(oConfigurazioni);
        if (oConfigurazioni.isWindowsSystem()) cSeparatoreCampo = ';';
    }
    
    //----------------------------------------------    
    public boolean genera(int nID) throws IOException, SQLException {        
        
        boolean bOk= super.genera(nID);
        // Inside a batch this only raises the count to 2. When called alone it creates the file
        // (FileWriter truncates it) and the close below writes just this row.
        openFile();
        try {
            RigaDiario oRiga = new RigaDiario(nID, true);
            if (!oRiga.eVuota()) {
                // aggiungi starts a new row that the following imposta calls fill by column name;
                // entries with different attributes add columns as those names appear.
                oMatriceDinamica.aggiungi();
                oMatriceDinamica.imposta("DATA",oRiga.getDataStringa());
                oMatriceDinamica.imposta("TIPO",cDelimitatoreCampo+purgeString(oRiga.sCategoria)+cDelimitatoreCampo);
                oMatriceDinamica.imposta("TITOLO",cDelimitatoreCampo+purgeString(oRiga.sTitolo)+cDelimitatoreCampo);
                oMatriceDinamica.imposta("NOTE",cDelimitatoreCampo+purgeString(oRiga.sNota)+cDelimitatoreCampo);
                for (RigaAttributi oRigaAttributo : oRiga.arAttributi) {
                    oMatriceDinamica.imposta(oRigaAttributo.sAttributo, cDelimitatoreCampo+purgeString(oRigaAttributo.getValoreFormattato())+cDelimitatoreCampo);
                }
                bOk = true;
            }
        }
        finally {
            closeFile();
        }
        return bOk;
    }

    
    
    //----------------------------------------------    
    public File getFile() {
        return new File(sResocontoPath+sPathSeparator+ResourceBundle.getBundle("telvedex/Bundle").getString("RESOCONTO.CSV"));
    }
    
    //----------------------------------------------
    protected void openFile() throws IOException {    
        // The writer is created only when none is open, so nested opens share one file; FileWriter
        // uses the platform's default encoding.
        if (oFile==null) oFile= new BufferedWriter( new FileWriter(getFile()) );
        nAperture++;
    }    
    
    //----------------------------------------------
    protected void closeFile() throws IOException {    
        
        if (oFile!=null) {
            // Only the outermost close writes, so rows from every id in a batch land in a single
            // pass.
            if (nAperture==1) {
                // Scriviamo il file
                int i;
                for (i=0; i<oMatriceDinamica.numRighe(); i++)  {
                    oFile.write(oMatriceDinamica.dammiStringheSeparate(i, cSeparatoreCampo));
                    oFile.newLine();
                }
                oFile.close();                
                // Cleared so that a later openFile creates a fresh writer.
                oFile=null;
            }
        }        
        // Decremented even when no writer is open, so the count stays paired with the calls to
        // openFile.
        nAperture--;
    }    
    
    private String purgeString(String sIngresso) {
        // Straight double quotes become U+201C, so a quote in the text cannot end the delimited
        // field early: say "hi" is written as say “hi“.
        return sIngresso.replace("\"", "\u201C");
    }
    
}
