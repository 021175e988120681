/*
 * Exports entries as XML for data exchange. Each genera serialises the whole RigaDiario object
 * with XStream and appends it. The first open writes a DiarioGiornaliero root element, and the
 * outermost close ends it. The output file is named from the current time down to the minute.
 * visualizza opens the report folder rather than the file.
 */
package telvedex;

import com.thoughtworks.xstream.XStream;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

class ResocontoXML extends Resoconto {
    public ResocontoXML(Configurazioni oConfigurazioni) throws IOException {
        super(oConfigurazioni);
    }
    
    //----------------------------------------------    
    public boolean genera(int nID) throws IOException, SQLException {        
        
        boolean bOk= super.genera(nID);
        openFile();
        try {
            RigaDiario oRiga = new RigaDiario(nID, true);
            if (!oRiga.eVuota()) {
                // A new XStream is built for each entry, and the whole object graph of the row is
                // serialised as it stands.
                XStream xstream = new XStream();  
                oFile.write(xstream.toXML(oRiga));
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
        
        Date dData = new Date();
        Calendar oCalendar = Calendar.getInstance();
        oCalendar.setTime(dData);        
        // The name is "exp" followed by a four-digit year and then month, day, hour and minute,
        // each padded to two digits, with a .bdx extension. The month is offset by 1 because
        // Calendar counts months from 0. Two exports in the same minute get the same name, and the
        // later one overwrites the earlier.
        String sNome = String.format("%s%sexp%04d%02d%02d%02d%02d.bdx",this.sResocontoPath,this.sPathSeparator,oCalendar.get(Calendar.YEAR), oCalendar.get(Calendar.MONTH)+1 , oCalendar.get(Calendar.DATE), oCalendar.get(Calendar.HOUR_OF_DAY), oCalendar.get(Calendar.MINUTE));

        return new File(sNome);
    }
    
    //----------------------------------------------
    protected void openFile() throws IOException {    
        if (oFile==null) {
            // The timestamped name is taken only here, when the first open creates the writer.
            oFile= new BufferedWriter( new OutputStreamWriter(new FileOutputStream(getFile()),"UTF-8") );
            oFile.write("<DiarioGiornaliero>");
            oFile.newLine();
        }
        nAperture++;
    }    
    
    //----------------------------------------------
    protected void closeFile() throws IOException {    
        
        if (oFile!=null) {
            if (nAperture==1) {
                // Scriviamo il file                
                oFile.write("</DiarioGiornaliero>");
                oFile.newLine();      
                oFile.close();                
                oFile=null;
            }
        }        
        nAperture--;
    }    
    //----------------------------------------------    
    public void visualizza() throws IOException {  
        // Opens the folder because getFile would build a name for the current minute, which may
        // differ from the file already written; any failure to open is silently ignored.
        try {Desktop.getDesktop().open(new File(sResocontoPath));} catch (Exception ex) {}
    }
}
