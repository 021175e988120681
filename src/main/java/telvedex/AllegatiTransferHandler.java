package telvedex;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * 
 * Gestore 'copia e incolla' oppure 'drag e drop' in una lista o table degli allegati
 */
class AllegatiTransferHandler extends TransferHandler
{
    GestAllegati oGestAllegati = null;
    
    // DataFlavor per le liste di file
    DataFlavor uriListFlavor = null;        // Linux   (drag and drop)
    DataFlavor gnomeCopiedFilesFlavor = null;   // Linux (copia e incolla)
    
    AllegatiTransferHandler(GestAllegati oGestAllegati)
    {
        try
        {
            this.oGestAllegati = oGestAllegati;
            // The class=java.lang.String parameter makes getTransferData return a String for this
            // flavor.
            uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
            gnomeCopiedFilesFlavor = new DataFlavor   ("x-special/gnome-copied-files" + ";class=java.io.InputStream");
           
        }
        catch (ClassNotFoundException ex)
        {
            DiarioGiornaliero.HandleException(ex,null);
        }   
    }
    
    /**
     * Indica se e' possibile o meno eseguire l'operazione 'incolla'
     * @return true se negli appunti ci sono files da incollare
     */
    public boolean canPaste()
    {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable content = clipboard.getContents(null);
        // Only the GNOME flavor and the Java file list enable paste. The URI list is not checked
        // here.
        if (content.isDataFlavorSupported(gnomeCopiedFilesFlavor) ||        // GNOME nei Sistemi Linux
            content.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
            return(true);
        }
        else
        {
            return(false);
        }
    }
    
    @Override
    public boolean canImport(TransferSupport info)
    {
        // Any one of the three flavors is enough; the branch that reads it is chosen in
        // importData.
        if (!info.isDataFlavorSupported(uriListFlavor)       &&         // Linux (drag and drop)
            !info.isDataFlavorSupported(DataFlavor.javaFileListFlavor)  &&     // Windows (copia incolla) & Linux (drag and drop)
            !info.isDataFlavorSupported(gnomeCopiedFilesFlavor))     // Linux (copia e incolla)
        {
            return false;
        }
        
        // The cast requires this handler to be installed on a JTable. A drop needs a drop point,
        // while a paste is accepted as soon as a flavor matches.
        if(info.isDrop()) return(((JTable.DropLocation)info.getDropLocation()).getDropPoint()!=null);
        return(true);
    }
    
    @Override
    public boolean importData(TransferSupport info)
    {
        if (!canImport(info))
        {
            return (false);
        }
        
        List<File> data;
        Transferable transferable = info.getTransferable();
        
        try
        {               
            data = null;
            // Order of preference: Java file list, then URI list, then plain text.
            if(info.isDataFlavorSupported(DataFlavor.javaFileListFlavor))   // Windows (copia e incolla) & Linux (drag and drop)
            {
                data = (List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
            }
            else if (info.isDataFlavorSupported(uriListFlavor))     // Linux (drag and drop oppure copia e incolla tra finestre di applicazioni native)
            {
                String sFileListText = (String)transferable.getTransferData(uriListFlavor);
                data = textURIListToFileList(sFileListText);
            }
            else    // Linux (copia e incolla)
            {
                // Reached only when the GNOME flavor alone matched. The content is read through
                // stringFlavor and taken as one path per line.
                String sFileListText = (String)transferable.getTransferData(DataFlavor.stringFlavor);
                data = textFileListToFileList(sFileListText);
            }
            
            // A null or empty list inserts nothing but still counts as a successful import.
            if (data != null && data.size() > 0)
            {                             
                oGestAllegati.InsertFiles(data.toArray(new File[0]));
            }
            return true;
        }
        catch (Exception ex)
        {
            // Any failure while reading or inserting is reported and the import returns false.
            DiarioGiornaliero.HandleException(ex,null);
            return false;
        }
    }
    
    /**
     * Converte un elenco di URI, uno per riga, in una lista di files
     * @param fileList
     * @return 
     */
    private static List textURIListToFileList(String fileList)
    {
        List list = new ArrayList(1);
        // The tokenizer treats CR and LF as separators and skips empty tokens, so CRLF line ends
        // give no blank entries.
        for (StringTokenizer st = new StringTokenizer(fileList, "\r\n"); st.hasMoreTokens();)
        {
            String s = st.nextToken();
            if (s.startsWith("#"))  // Le righe che iniziano con # sono commenti
            {
                continue;
            }
            
            try
            {
                URI uri = new URI(s);
                File file = null;
                // An absolute URI such as file:/tmp/a.txt becomes a File through the URI.
                // File(URI) rejects non-file schemes with IllegalArgumentException. Text without a
                // scheme is taken as a plain path.
                if (uri.isAbsolute())
                {
                    file = new File(uri);
                }
                else
                {
                    file = new File(s);
                }
                
                list.add(file);
            }
            catch (URISyntaxException ex)
            {
                // A bad line is reported and skipped; the remaining lines are still converted.
                DiarioGiornaliero.HandleException(ex,null);
            }
            catch (IllegalArgumentException ex)
            {
                DiarioGiornaliero.HandleException(ex,null);
            }
        }
        return list;
    }
    
    /**
     * Converte un elenco di percorsi, uno per riga, in una lista di files
     * @param fileList
     * @return 
     */
    private static List textFileListToFileList(String fileList)
    {
        List list = new ArrayList(1);
        for (StringTokenizer st = new StringTokenizer(fileList, "\r\n"); st.hasMoreTokens();)
        {
            String s = st.nextToken();
            
            if (s.startsWith("#"))  // Le righe che iniziano con # sono commenti
            {
                continue;
            }

            try
            {
                list.add(new File(s));
            }
            catch (Exception ex)
            {
                DiarioGiornaliero.HandleException(ex,null);              
            }
        }
        
        return list;
    }
    
}
