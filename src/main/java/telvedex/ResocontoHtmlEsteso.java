/*
 * Writes the extended report as a UTF-8 HTML page. The first openFile writes the document header
 * that links Resoconto.css. Each genera appends one nested table block for an entry: date and
 * title, notes, an attribute table and an attachment table. Each attachment is saved into the
 * attachment folder and linked by a relative path. The outermost closeFile writes the closing body
 * and html tags.
 */
package telvedex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.ResourceBundle;

class ResocontoHtmlEsteso extends Resoconto {
    public ResocontoHtmlEsteso( Configurazioni oConfigurazioni) throws IOException {
        super(oConfigurazioni);
    }
    
    //----------------------------------------------    
    public boolean genera(int nID) throws IOException, SQLException {        
        
        // Starts from the base false; it becomes true only when the entry has content.
        boolean bOk= super.genera(nID);
        // Raises the open count so the close in finally finishes the page only when no outer open
        // is still active.
        openFile();
        try {
            RigaDiario oRiga = new RigaDiario(nID, true);
            if (!oRiga.eVuota()) {
                oFile.write("<P>");
                oFile.newLine();
                // The class values tabellaprincipale, tabellatitolo, tabellanote, tabellaattributi
                // and tabellaallegati are the hooks for the linked stylesheet.
                oFile.write("<table width=100% border=0 cellSpacing=2 class=tabellaprincipale>");
                oFile.newLine();
                oFile.write("<TR><TD>");
                oFile.newLine();
                oFile.write("<table border=0 cellSpacing=2 width=100% class=tabellatitolo><TR><TD>");
                oFile.newLine();
                oFile.write(oRiga.getDataStringa());
                oFile.newLine();
                oFile.write("</td><td width=5></td><td align=center><b>");
                oFile.newLine();
                // The title is written unchanged; only the notes go through replaceNewLine.
                oFile.write(oRiga.sTitolo);
                oFile.newLine();
                oFile.write("</b></td></tr></table></TR></TD>");
                oFile.newLine();
                oFile.write("<tr><td><table border=0 cellSpacing=2 width=100% class=tabellanote><tr><td>");
                oFile.newLine();
                // Notes that contain an HTML document are embedded without its head; plain notes
                // have their line breaks turned into <br>.
                oFile.write(replaceNewLine(oRiga.sNota));
                oFile.newLine();
                oFile.write("</td></tr></table></TR></TD>");
                oFile.newLine();
                oFile.write("<tr><td><table border=0 cellSpacing=2 width=100% class=tabellaattributi>");
                oFile.newLine();
                for (RigaAttributi oRigaAttributo : oRiga.arAttributi) {
                    oFile.write("<tr>");
                    oFile.newLine();
                    oFile.write("<td>");
                    oFile.newLine();
                    oFile.write(oRigaAttributo.sAttributo);
                    oFile.newLine();
                    oFile.write("</td>");
                    oFile.newLine();
                    oFile.write("<td>");
                    oFile.newLine();
                    // Writes the raw sValore, whereas the CSV report uses getValoreFormattato.
                    oFile.write(oRigaAttributo.sValore);
                    oFile.newLine();
                    oFile.write("</td>");
                    oFile.newLine();
                    oFile.write("</tr>");
                    oFile.newLine();
                }
                oFile.write("</table></TR></TD>");
                oFile.newLine();
                oFile.write("<tr><td><table width=100% border=0 cellSpacing=2 class=tabellaallegati>");
                oFile.newLine();
                for (RigaAllegati oRigaAllegato : oRiga.arAllegati) {
                    oFile.write("<tr>");
                    oFile.newLine();
                    oFile.write("<td>");
                    oFile.newLine();
                    oFile.write(oRigaAllegato.sDescrizione);
                    oFile.newLine();
                    oFile.write("</td>");
                    oFile.newLine();
                    oFile.write("<td>");
                    oFile.newLine();
                    // The attachment is saved before its link is written, so the link points at a
                    // file that already exists; attachments that share a final file name end up in
                    // the same file.
                    oRigaAllegato.SalvaAllegato(this.getFileAllegato(oRigaAllegato.sNomeFile));
                    // The href is relative to the report folder and the link text is the stored
                    // file name.
                    oFile.write("<a href=\""+getNomeFileAllegatoRelativo(oRigaAllegato.sNomeFile)+"\">"+oRigaAllegato.sNomeFile+"</a>" );
                    oFile.newLine();
                    oFile.write("</td>");
                    oFile.newLine();
                    oFile.write("</tr>");
                    oFile.newLine();
                }
                oFile.write("</table></TR></TD>");
                oFile.newLine();
                oFile.write("</table></P>");
                oFile.newLine();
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
        return new File(sResocontoPath+sPathSeparator+ResourceBundle.getBundle("telvedex/Bundle").getString("RESOCONTO.HTML"));
    }
    
    //----------------------------------------------
    protected void openFile() throws IOException {    
        if (oFile==null) {
            // "UTF8" is Java's alias for UTF-8, which matches the charset declared in the meta tag
            // below.
            oFile= new BufferedWriter( new OutputStreamWriter(new FileOutputStream(this.getFile()),"UTF8") );
            oFile.write("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");
            oFile.newLine();
            oFile.write("<HTML>");
            oFile.newLine();
            oFile.write("<HEAD>");
            oFile.newLine();
            oFile.write("<TITLE>"+ResourceBundle.getBundle("telvedex/Bundle").getString("RESOCONTO")+"</TITLE>");
            oFile.newLine();
            oFile.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
            oFile.newLine();
            oFile.write("<META NAME=\"Generator\" CONTENT=\"TelveDex\">");
            oFile.newLine();
            oFile.write("<META NAME=\"Author\" CONTENT=\"AutoreDiario\">");
            oFile.newLine();
            oFile.write("<META NAME=\"Keywords\" CONTENT=\"\">");
            oFile.newLine();
            oFile.write("<META NAME=\"Description\" CONTENT=\"\">");
            oFile.newLine();
            // The stylesheet is looked up next to the report file, since the href has no folder.
            oFile.write("<LINK href=\"Resoconto.css\" type=\"text/css\" rel=\"stylesheet\">");
            oFile.newLine();
            oFile.write("</HEAD>");
            oFile.newLine();
            oFile.write("<BODY >");
            oFile.newLine();
            
        }
        nAperture++;
    }    
    
    //----------------------------------------------
    protected void closeFile() throws IOException {    
        
        if (oFile!=null) {
            // Only the close that brings the count down from 1 writes the closing tags, so a batch
            // produces one complete page.
            if (nAperture==1) {
                // Scriviamo il file
                oFile.write("</BODY>");
                oFile.write("</HTML>");
                oFile.close();                
                oFile=null;
            }
        }        
        nAperture--;
    }    
    
    
    
    /**
     * Handles text holding both "<html>" and "</html>" (matched case-sensitively) by keeping
     * everything from after "<html>" up to and including "</html>", then cutting up to the end of
     * "</head>" if a head is present. "<html><head>x</head><body>hi</body></html>" becomes
     * "<body>hi</body></html>". Any other text has "\n" replaced by "<br>", so "a\nb" becomes
     * "a<br>b".
     */
    private String replaceNewLine(String sIngresso) {
        String sUscita = "";
        int nPosizione;
        nPosizione = sIngresso.indexOf("<html>");
        int nPosizioneFine = sIngresso.indexOf("</html>");
        if (nPosizione>=0 && nPosizioneFine>=0) { // E' un html
            // 6 and 7 are the lengths of "<html>" and "</html>", so the opening tag is dropped and
            // the closing one kept.
            sUscita = sIngresso.substring(nPosizione+6,nPosizioneFine+7);
            if (sUscita.indexOf("<head>") >= 0) { // Elimina la parte di head
                nPosizione = sUscita.indexOf("</head>");
                if (nPosizione>=0) {
                    // 7 is the length of "</head>", so the result begins just after it.
                    sUscita = sUscita.substring(nPosizione+7);
                }
            }
        } else {
            sUscita = sIngresso.replace("\n", "<br>");
        }
        return sUscita;
    }
    

}
