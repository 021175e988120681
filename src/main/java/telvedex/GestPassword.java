package telvedex;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.jdesktop.swingx.JXImagePanel;

/** 
 * GestPassword è il pannello per l'inserimento della parola d'ordine.
 */
@SuppressWarnings("serial")
class GestPassword extends JPanel implements ActionListener {
	
    /**
     * Loaded once when the class is loaded. The localized texts also serve as action commands, so
     * CONFERMA and ANNULLA must differ.
     */
    private static String CONFERMA   = ResourceBundle.getBundle("telvedex/Bundle").getString("CONFERMA");
    private static String ANNULLA = ResourceBundle.getBundle("telvedex/Bundle").getString("ANNULLA");
    private PasswordDialog controllingFrame; //needed for dialog
    private JPasswordField passwordField;
        
    /**
     * Costruttore
     * @param frame
     */
    public GestPassword(PasswordDialog frame) {
    	// The image row spans the full width and stretches. The button row reuses the same
    	// constraints with weightx set to 0.
    	GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
                
        controllingFrame = frame;  //needed for dialog
        //Add the image panel.
        JComponent imagePanel = createImagePanel(); //panel per l'immagine
        c.fill = GridBagConstraints.BOTH; //resize the image panel
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;		//Grid Bag Layout
        gridbag.setConstraints(imagePanel, c);
        add(imagePanel);
        // parte del passsord
        passwordField = new JPasswordField(10);        
        // Pressing Enter in the field sends the same command as the confirm button.
        passwordField.setActionCommand(CONFERMA);
        passwordField.addActionListener(this);
        JLabel label = new JLabel(ResourceBundle.getBundle("telvedex/Bundle").getString("INSERISCI LA PAROLA D'ORDINE PER CONTINUARE: "));
        label.setLabelFor(passwordField);
        JComponent buttonPane = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonPane.add(label);
        buttonPane.add(passwordField);
        buttonPane.add(createButtonPanel());
        c.weightx = 0;       
        gridbag.setConstraints(buttonPane, c);        
        add(buttonPane);
        }
 
    /**
     * Crea un pannello per l'immagine dell'applicazione
     * @return
     */
    protected JComponent createImagePanel() {
		// The logo path joins the application directory directly to the file name, so that
		// directory string must end with a separator.
		JPanel imagePanel = new JPanel();
        // creo un panello x le immagini
        JXImagePanel panel = new org.jdesktop.swingx.JXImagePanel();
        panel.setBorder(BorderFactory.createEtchedBorder());
        // se esite l'immagine
        try {  
            // Read from a file
        	panel.setImage(ImageIO.read(new File(controllingFrame.diarioGioraliero.configurazioni.getApplicationDirectory() +"basicdiarylogo.jpeg")));
        }
        catch (IOException ex) {
        	// immagine non disponibile: il pannello resta vuoto
        }  
        imagePanel.add(panel);
        return imagePanel;
    }
 
    /**
     * Crea un pannello dell'interfaccia
     * @return
     */
    protected JComponent createButtonPanel() {
        // Zero rows with one column stacks the buttons vertically, however many there are.
        JPanel p = new JPanel(new GridLayout(0, 1));
        JButton cBtn = new JButton(ResourceBundle.getBundle("telvedex/Bundle").getString("CONFERMA"));
        JButton aBtn = new JButton(ResourceBundle.getBundle("telvedex/Bundle").getString("ANNULLA"));
 
        cBtn.setActionCommand(CONFERMA);
        aBtn.setActionCommand(ANNULLA);
        cBtn.addActionListener(this);
        aBtn.addActionListener(this);
 
        p.add(cBtn);
        p.add(aBtn);
 
        return p;
    }
    
    /**
     * Handles events from the text field.
     */
    public void actionPerformed(ActionEvent e) {
        // Any command other than CONFERMA, including ANNULLA, closes the dialog.
        String cmd = e.getActionCommand();
 
        //Handle confirm button action.
        if (CONFERMA.equals(cmd)) {     
        	char[] password = passwordField.getPassword(); // prelevo la password
            // The result is not used here; PasswordDialog acts on it.
            controllingFrame.isPasswordCorrect(password); // verifico che sia corretta
            Arrays.fill(password, '0'); // azzero la password rimasta in memoria
            // Selecting the text means a new attempt replaces it instead of appending to it.
            passwordField.selectAll(); // evidenzio tutto il testo immesso 
            resetFocus(); // richiedo il FUOCO (focus) sul textfield della password 
        } else { //Handle cancel button action.
            controllingFrame.dispose(); // chiudo la finestra di dialogo
        }
    }
    
    /**
     * Richiede il focus su una componente
     */
    protected void resetFocus() {
        passwordField.requestFocusInWindow();
    }    
    
}
