package telvedex;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Utility per la gestione degli allegati
 */

public class GestAllegati {
    
    /**
     * Used only by getNumeroAllegatiPerChiave; attachments themselves are read and written through
     * the current diary row.
     */
    private DerbyDB oDerbyDB = null;    
    DiarioGiornaliero oDiario = null;
    AllegatiModel oAllegatiModel = null;    
             
    // componenti gestiti da questa classe
    JMenuItem miIncollaScheda = null;    
    
    /**
     * Costruttore     
     */
    public GestAllegati(DerbyDB poDerbyDB,DiarioGiornaliero poDiario) {
        // The transfer handler is installed before the popup menu is built. The menu's visibility
        // listener casts the table's handler to AllegatiTransferHandler, so it must stay that
        // type.
        oDerbyDB = poDerbyDB;
        oDiario = poDiario;                                    
        // disabilito i pulsanti
        oDiario.EnableAllegatiButtons(false);
        // imposta gli handler per il drag & drop
        oDiario.getAllegatiTable().setTransferHandler(new AllegatiTransferHandler(this));
        // imposta il menu' per il copia incolla
        oDiario.getAllegatiTable().setComponentPopupMenu(getPopupMenu());        
        // aggancio la classe che gestisce le selezioni
        oDiario.getAllegatiTable().getSelectionModel().addListSelectionListener(new AllegatiTableSelectionListener(oDiario));        
        // preparo la tabella
        oAllegatiModel = new AllegatiModel(oDiario,oDiario.getAllegatiTable());                      
    }
    
    /**
     * Forza il refresh della tabella degli allegati
     */
    public void refresh() {
        // Tells the table that every row may have changed, because insertions and deletions are
        // not reported one by one.
        oAllegatiModel.fireTableDataChanged();
        oDiario.getAllegatiTable().repaint();
    }           
            
    /**
     * Aggiunge uno o piu' allegati alla scheda corrente
     */
    public void Aggiungi() {
        // The dialog's return value is not read. With no file chosen, the empty array makes
        // InsertFiles return at once.
        try {            
            JFileChooser fc = new JFileChooser();
            fc.setMultiSelectionEnabled(true);
            fc.showOpenDialog(oDiario);                
            InsertFiles(fc.getSelectedFiles());
        }
        catch (Exception ex) {
            // mostro il messaggio
            DiarioGiornaliero.HandleException(ex,oDiario);
        }                        
    } 
    
    /**
     * Aggiunge gli allegati passati come parametro
     * @param selectedFiles
     */
    public void InsertFiles(File[] selectedFiles) {
        // se non esiste nulla esco
        if (selectedFiles.length == 0) return;
        // The entry is saved first so the attachments have a stored entry to belong to. If the
        // save is refused, nothing is inserted.
        try {
            // esegue un salvataggio forzato
            if (oDiario.gestisciSalvataggio(true) == false) return;
            // aggiungo i file alla scheda            
            oDiario.oGestDiario.getRigaCorrente().InsertFilesAllegati( selectedFiles );
        }
        catch (Exception ex) {
            // mostro il messaggio
            DiarioGiornaliero.HandleException(ex,oDiario);
        }
        finally {
            // Runs after a refused save or a failed insert too. An empty array returns before the
            // try, so it does not refresh.
            refresh();
        }    
    }
    
    /**
     * Dalle righe selezionate nella vista restituisce le posizioni nel database
     * @return
     */
    public int [] getSelectedDbRows() {
    	// Returns null only when the table has no rows. With rows but no selection it returns an
    	// empty array. View indexes are turned into model indexes so sorting or filtering in the
    	// view cannot pick the wrong attachment.
    	int [] selectedRows = null;
    	if (oDiario.getAllegatiTable().getRowCount() > 0) {
    		selectedRows = oDiario.getAllegatiTable().getSelectedRows();
    		for (int i=0; i<selectedRows.length; i++) {    			
    			selectedRows[i] = oDiario.getAllegatiTable().convertRowIndexToModel(selectedRows[i]);
    		}	
    	}
    	return selectedRows;
    }
            
    /**
     * Visualizza un allegato
     */
    public void Visualizza() {
    	try {
	    	// Every selected attachment is copied to the temp directory and opened. Nothing
	    	// happens when the platform has no Desktop support.
	    	int [] selectedRows = getSelectedDbRows();
	    	if (selectedRows != null) {
		    	// ciclo su tutte le righe selezionate
	            if (Desktop.isDesktopSupported()) {
		    		for (int rowNum : selectedRows) {                    
		                // recupero il nome del file                  
	                    RigaAllegati oRigaAllegati = oDiario.oGestDiario.getRigaCorrente().arAllegati.get(rowNum);   
		                // Keeps only the part after the last configured separator. For example,
		                // "doc/a.pdf" with "/" becomes "a.pdf". Two attachments with the same bare
		                // name write to the same temp file.
		                String sNomeFile = oRigaAllegati.sNomeFile;
		                // cerco l'ultima occorrenza del separatore di file
		                int iIndex = sNomeFile.lastIndexOf(DiarioGiornaliero.configurazioni.getFileSeparator());
		                // se lo trovo
		                if (iIndex >= 0) {
		                	// lascio solo il nome del file
		                	sNomeFile = sNomeFile.substring(iIndex + 1);
		                }	
	                    // creo un file nella cartella temporanea    
	                    File dirTemp = DiarioGiornaliero.configurazioni.getTempDirectory();
	                    File fTempFileAllegato = new File(dirTemp.getCanonicalPath() + DiarioGiornaliero.configurazioni.getFileSeparator()+sNomeFile);
	                    // provo a salvare allegato sul file temporaneo
	                    if (oRigaAllegati.SalvaAllegato(fTempFileAllegato)) {
		                    // visualizzo l'allegato con il viewer di default
		                    Desktop.getDesktop().open(fTempFileAllegato);
	                    }   
	            	}
	            }            			   						            					
	    	}
    	} catch (Exception ex) {
            // Errors are reported without a parent window.
            DiarioGiornaliero.HandleException(ex,null);	
        }                        
    }                
    
    /**
     * Elimina un allegato
     */
    public void Elimina() {
    	try {
	    	// recupero l'oggetto selezionato
	    	int [] selectedRows = getSelectedDbRows();
	    	// An empty selection is still passed on; only the null case (empty table) is skipped.
	    	if (selectedRows != null) {
		    	// lo elimino dalla lista
		    	oDiario.oGestDiario.getRigaCorrente().EliminaAllegati(selectedRows);    
		    	// forzo l'aggiornamento della tabella
		    	refresh();   
	    	}
    	} catch (Exception ex) {
            DiarioGiornaliero.HandleException(ex,oDiario);	
        }        
    }    
    
    /**
     * Esporta un allegato in una certa posizione del disco
     */
    public void Esporta() {
        try {
        	// recupero l'oggetto selezionato
        	int [] selectedRows = getSelectedDbRows();
        	// Only the first selected attachment is exported, even when several are selected.
        	if (selectedRows != null) {       		
		        // seleziono il primo allegato selezionato
	            RigaAllegati oRigaAllegati = oDiario.oGestDiario.getRigaCorrente().arAllegati.get(selectedRows[0]);		        
	            // creo un oggetto File
	            File fOrigine = new File(oRigaAllegati.sNomeFile);
	            // uso un dialog per chiedere dove salvare il file
	            JFileChooser fc = new JFileChooser();
	            // Preselecting the stored name lets the save dialog propose it. If the name holds
	            // a path, the dialog also starts in that folder.
	            fc.setSelectedFile(fOrigine);	
	            // se l'utente sceglie una cartella
	            if (fc.showSaveDialog(oDiario) == JFileChooser.APPROVE_OPTION) {
	            	// recupero il file di destinazione
		            File fDestinazione = fc.getSelectedFile();	
		            // salvo l'allegato
	                if (
	                		oRigaAllegati.SalvaAllegato(fDestinazione)
	                		) {
	                	// mostro un messaggio con l'esito
	                	JOptionPane.showMessageDialog(null,
	                			ResourceBundle.getBundle("telvedex/Bundle").getString("IL SALVATAGGIO DELL'ALLEGATO NELLA POSIZIONE: [")
	                			+ fDestinazione.getAbsolutePath()
	                			+ ResourceBundle.getBundle("telvedex/Bundle").getString("] È AVVENUTO CORRETTAMENTE."),
	                			ResourceBundle.getBundle("telvedex/Bundle").getString("SALVATAGGIO EFFETTUATO"),
	                			JOptionPane.INFORMATION_MESSAGE);
	                }
	
	            }	            				
        	}
        } catch (Exception ex) {
            DiarioGiornaliero.HandleException(ex,null);	
        }       
    }
    
   
    /**
     * Restituisce il numero di allegati per una determinata chiave
     * @param piChiavePadre
     * @return numero di allegati in una determinata chiave
     */
    public int getNumeroAllegatiPerChiave(int piChiavePadre) {    	
    	// Stays 0 when the query returns no row or an SQLException occurs. The key is an int
    	// formatted with %d, so only digits reach the SQL text.
    	int iNumero = 0;
    	try {      
    		SqlQuery qResult =  oDerbyDB.executeQuery(String.format("select count(*) from ALLEGATI where CHIAVEPADRE = %d",piChiavePadre));
			if (qResult.getResultSet().first()) {
    			iNumero = qResult.getResultSet().getInt(1);	
    		}
    	}
        catch (SQLException ex) {
            DiarioGiornaliero.HandleException(ex,null);
        }
    	return iNumero;
    }    
    
    /**
     * Restituisce il menu di contesto
     * @return
     */
    public JPopupMenu getPopupMenu() {
    	JPopupMenu jpopupEdit = new javax.swing.JPopupMenu();        
	        miIncollaScheda = new javax.swing.JMenuItem();	        
	        miIncollaScheda.setMnemonic('I');
	        // setAction copies the action's own properties onto the item, so text and icon must be
	        // set after it or they would be overwritten.
	        miIncollaScheda.setAction(TransferHandler.getPasteAction());
	        miIncollaScheda.setText(ResourceBundle.getBundle("telvedex/Bundle").getString("INCOLLA"));
	        miIncollaScheda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telvedex/icone/editpaste.png")));
	        miIncollaScheda.addActionListener(new ActionListener() {					
				@Override
				public void actionPerformed(ActionEvent e) {
					// The event carries the table as its source because the paste action works on
					// the component named in the event.
					TransferHandler.getPasteAction().actionPerformed(new ActionEvent(oDiario.getAllegatiTable(),ActionEvent.ACTION_PERFORMED,null));				
				}
			});	        
	        jpopupEdit.add(miIncollaScheda);        
	        jpopupEdit.addPopupMenuListener(new PopupMenuListener() {
	            public void popupMenuCanceled(PopupMenuEvent e) {}
	            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
	            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	                // Enablement is re-evaluated each time the menu opens, so it follows what is
	                // currently available to paste.
	                miIncollaScheda.setEnabled(((AllegatiTransferHandler)oDiario.getAllegatiTable().getTransferHandler()).canPaste());	                
	            }
	        });
        return jpopupEdit;
    }
        
    
}
