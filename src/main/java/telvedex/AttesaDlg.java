package telvedex;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * Finestra di avviso e di attesa per l'utente
 * Questa finestra avverte che e' in esecuzione una elaborazione, consente di impedire che l'utente possa fare
 * ulteriori operazioni all'interno dell'applicazione e propone una barra di progresso ed una lista di messaggi
 * utili per l'utente che si aspetta un riscontro sull'operato della macchina
 * 
 */
public class AttesaDlg extends JDialog
{
    /**
     * Stato della finestra
     */
    public enum AttesaStato
    {
        /**
         * States move NonIniziata, then InElaborazione, then either Interrotta or Conclusa.
         * Conclusa can also follow Interrotta.
         */
        NonIniziata,
        InElaborazione,
        Interrotta,
        Conclusa
    }
    
    private Elaborazione oElaborazione = null;
    private DefaultListModel oMessaggiModel = new DefaultListModel();
    
    private AttesaStato enStato = AttesaStato.NonIniziata;
   
    /**
     * Costruttore
     * @param parent  finestra sottostante
     */
    public AttesaDlg(Frame parent)
    {
        super(parent, true);
        initComponents();
        lMessaggi.setModel(oMessaggiModel);
        LibreriaFunzioni.centerScreen(this);
    }
    
    /**
     * Stato
     * @return  stato della finestra
     */
    public AttesaStato getStato()
    {
        return (enStato);
    }
    
    /**
     * L'operazione e' stata interrotta dall'utente
     * Con questa funzione si testa lo stato per fermare un'eventuale elaborazione
     * @return 
     */
    public boolean eInterrottoDaUtente()
    {
        return (enStato == AttesaStato.Interrotta);
    }
    
    /**
     * Per gestione degli eventi dell'elaborazione
     * @return 
     */
    public Elaborazione getElaborazione()
    {
        return(oElaborazione);
    }
    
    /**
     * Avvia il Thread dell'elaborazione
     * @param oElaborazione 
     */
    public void avviaElaborazione(Elaborazione oElaborazione)
    {
        this.oElaborazione = oElaborazione;
        // The dialog is linked before execute so the processing can report to it from its first
        // step.
        this.oElaborazione.setAttesaDlg(this);
        enStato = AttesaStato.InElaborazione;
        // The processing must start before setVisible, because showing a modal dialog blocks here
        // until it is disposed.
        oElaborazione.execute();
        this.setVisible(true);
    }
    
    /**
     * Imposta l'elaborazione come conclusa
     */
    public void setElaborazioneConclusa()
    {
        // Repeated calls do nothing. Calling it after an interruption switches the state to
        // Conclusa.
        if(enStato == AttesaStato.Conclusa) return;
        
        // An indeterminate bar is only stopped and keeps its current value. A determinate bar is
        // filled to the maximum.
        if (pbProgresso.isIndeterminate())
        {
            pbProgresso.setIndeterminate(false);
        }
        else
        {
            // Porta la barra di progresso al massimo
            pbProgresso.setValue(pbProgresso.getMaximum());
        }
        
        enStato = AttesaStato.Conclusa;
        // From here the button closes the window instead of cancelling.
        btAnnulla.setText(ResourceBundle.getBundle("telvedex/Bundle").getString("CHIUDI"));
        btAnnulla.setEnabled(true);
    }
    
    /**
     * Aggiunge un messaggio in coda alla lista
     * @param sMessaggio 
     */
    public void addMessaggio(String sMessaggio)
    {
        oMessaggiModel.addElement(sMessaggio);
        // After addElement the size is at least 1, so the index is never negative. The list
        // scrolls to the newest message.
        lMessaggi.ensureIndexIsVisible(oMessaggiModel.getSize()-1);
    }
    
     /**
     * Restituisce il JProgressBar per attivarlo
     * @return 
     */
    public JProgressBar getProgressBar()
    {
        return (pbProgresso);
    }
    
    /**
     * Imposta gli estremi per l'elaborazione
     * @param nMinimo
     * @param nMassimo 
     */
    public void setProgressBar(int nMinimo,int nMassimo)
    {
        // Switches to a determinate bar showing its percentage. For example, setProgressBar(0,50)
        // followed by setProgress(25) shows 50%.
        pbProgresso.setIndeterminate(false);
        pbProgresso.setStringPainted(true);
        pbProgresso.setMinimum(nMinimo);
        pbProgresso.setMaximum(nMassimo);
    }
    
    /**
     * Imposta il contatore
     * @param nValore 
     */
    public void setProgress(int nValore)
    {
        // The bar's range model clamps values outside minimum and maximum.
        pbProgresso.setValue(nValore);
    }
   
    /**
     * Abilita/disabilita il pulsante Annulla
     * @param bEnabled 
     */
    public void abilitaAnnulla(boolean bEnabled)
    {
        btAnnulla.setEnabled(bEnabled);
    }

    /**
     * Crea e dispone i componenti della finestra
     */
    private void initComponents()
    {
        btAnnulla = new javax.swing.JButton();
        pbProgresso = new javax.swing.JProgressBar();
        jScrollPane1 = new javax.swing.JScrollPane();
        lMessaggi = new javax.swing.JList();
        // Closing the window disposes it without setting Interrotta.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("telvedex/Bundle");
        setTitle(bundle.getString("ELABORAZIONE IN CORSO"));
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        setName("AttesaDlg"); // NOI18N
        btAnnulla.setText(bundle.getString("ANNULLA"));
        // Cancel stays disabled until abilitaAnnulla(true) or setElaborazioneConclusa.
        btAnnulla.setEnabled(false);
        btAnnulla.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btAnnullaActionPerformed(evt);
            }
        });
        // The bar stays indeterminate until setProgressBar gives it bounds.
        pbProgresso.setIndeterminate(true);
        lMessaggi.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(lMessaggi);
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pbProgresso, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(150, 150, 150)
                        .addComponent(btAnnulla, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(pbProgresso, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(btAnnulla)
                .addContainerGap())
        );
        pack();
    }

    /**
     * Pulsante Annulla/Chiudi: interrompe l'elaborazione in corso oppure chiude la finestra
     * @param evt 
     */
    private void btAnnullaActionPerformed(java.awt.event.ActionEvent evt)
    {
        // After completion or interruption the same button closes the window.
        if(enStato == AttesaStato.Conclusa || enStato == AttesaStato.Interrotta)
        {
            dispose();
            return;
        }
        
        // Before avviaElaborazione (state NonIniziata) the button does nothing.
        if(enStato != AttesaStato.InElaborazione) return;
        
        // Se viene premuto il tasto 'ANNULLA' mentre e' in corso l'elaborazione si setta lo stato che deve
        // essere controllato nell'elaborazione in modo da poter interrompere l'operazione
        enStato = AttesaStato.Interrotta;
         
        // Avvisa l'operatore che l'annullamento e' stato comunque eseguito
        addMessaggio(ResourceBundle.getBundle("telvedex/Bundle").getString("INTERROTTO DA UTENTE!"));
        
        if (pbProgresso.isIndeterminate()) pbProgresso.setIndeterminate(false);
        btAnnulla.setText(ResourceBundle.getBundle("telvedex/Bundle").getString("CHIUDI"));
        btAnnulla.setEnabled(true);
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton btAnnulla;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList lMessaggi;
    private javax.swing.JProgressBar pbProgresso;
    // End of variables declaration                   

}
