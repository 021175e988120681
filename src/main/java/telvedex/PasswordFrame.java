/*
 * Builds and shows the password dialog for the diary window it is given. The constructor loads a
 * logo, sizes and centres the dialog and makes it visible at once. Confirm passes the typed
 * characters through isPasswordCorrect to the diary's Startup, and the dialog disposes itself when
 * Startup returns true. On failure an error box appears, and the field is selected and refocused
 * for another try. Cancel ends the JVM. Whenever the dialog closes, the diary window is disposed
 * too if it is still hidden.
 */
package telvedex;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXImagePanel;

/**
 * Password dialog shown before the diary opens. Confirm hands the typed characters to the diary's
 * Startup and disposes this dialog when Startup succeeds, while cancel ends the whole program.
 */
public class PasswordFrame extends JDialog {
    
    /**
     * Diary window that receives the password through Startup and that formWindowClosed may
     * dispose; it must not be null once the dialog can close.
     */
    DiarioGiornaliero diarioGioraliero = null; // Questa form lancia un interrogativa che gestisce con una callback la window del parent

    /** Creates new form PasswordFrame */
    public PasswordFrame(DiarioGiornaliero diarioGioraliero) {
        // Stored before the dialog is built or shown, because the window handlers read this field
        // as soon as the dialog becomes visible.
        this.diarioGioraliero = diarioGioraliero;
        initComponents();
        // SCALED stretches the image to the panel's bounds, so the logo follows the size set by
        // the layout.
        ipLogo.setStyle(JXImagePanel.Style.SCALED);
        try {
            // The file name is appended straight to the directory string, so the path is only
            // right when getApplicationDirectory ends with a separator.
            BufferedImage img = ImageIO.read(new File(DiarioGiornaliero.configurazioni.getApplicationDirectory() + "basicdiarylogo.jpeg"));
            ipLogo.setImage(img);
        } catch (IOException e) {} // è bloccante e lo fa prima della form. Se succedono problemi li vediamo prima di disegnare qualsiasi cosa.
        this.pack();                  // Partem dalla dimensione minima
        LibreriaFunzioni.centerScreen(this);
        // Showing the dialog here means constructing it is enough to display it; activation then
        // fires formWindowActivated, which focuses the field.
        this.setVisible(true);       
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        btConferma = new JButton();
        btAnnulla = new JButton();
        jLabel1 = new JLabel();
        passwordField = new JPasswordField();
        ipLogo = new JXImagePanel();

        // Closing from the title bar disposes the dialog, which fires windowClosed and runs
        // formWindowClosed; the cancel button exits the JVM instead.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Every visible text is looked up by key in telvedex/Bundle; a missing key makes getString
        // throw MissingResourceException while the form is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("telvedex/Bundle");
        setTitle(bundle.getString("DIARIO GIORNALIERO - PAROLA D'ORDINE"));
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        btConferma.setText(bundle.getString("CONFERMA"));
        btConferma.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btConfermaActionPerformed(evt);
            }
        });

        btAnnulla.setText(bundle.getString("ANNULLA"));
        btAnnulla.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btAnnullaActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText(bundle.getString("INSERISCI LA PAROLA D'ORDINE PER CONTINUARE: "));

        ipLogo.setBorder(BorderFactory.createEtchedBorder());

        // The logo panel has no children; its gaps only give it a preferred size of 501 by 226
        // that can shrink to 0 or grow without limit.
        GroupLayout ipLogoLayout = new GroupLayout(ipLogo);
        ipLogo.setLayout(ipLogoLayout);
        ipLogoLayout.setHorizontalGroup(
            ipLogoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 501, Short.MAX_VALUE)
        );
        ipLogoLayout.setVerticalGroup(
            ipLogoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 226, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the label, a field fixed at 119 pixels and a column holding both buttons
        // form one row, and the logo spans the full width above it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 253, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(btAnnulla, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
                    .addComponent(btConferma, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE))
                .addContainerGap())
            .addComponent(ipLogo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Vertically the logo keeps its preferred height at the top; below it the label and field
        // share a baseline 26 pixels down, beside the two stacked buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(ipLogo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(26, 26, 26)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(btConferma)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btAnnulla)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }

    private void formWindowClosed(WindowEvent evt) {
        // Also runs after a successful confirm, because isPasswordCorrect disposes this dialog;
        // the diary is disposed only if it is still not visible at that moment, so a diary already
        // shown is left open.
        if (!diarioGioraliero.isVisible()) {
            diarioGioraliero.dispose();
        }
    }

    private void formWindowActivated(WindowEvent evt) {
        // Fires each time the dialog regains focus, for example after the error box closes, so the
        // caret always returns to the password field.
        resetFocus();
    }

    private void btAnnullaActionPerformed(ActionEvent evt) {
        // Exits the whole JVM with status 0, not just this dialog.
        System.exit(0);
    }

    private void btConfermaActionPerformed(ActionEvent evt) {
        // The characters are read as an array so they can be overwritten once checked.
        char[] passwordChars = passwordField.getPassword();
        // When the check succeeds the dialog has already been disposed, and the lines below still
        // run against it.
        if (!isPasswordCorrect(passwordChars)) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("telvedex/Bundle").getString("PAROLA D'ORDINE NON VALIDA."), ResourceBundle.getBundle("telvedex/Bundle").getString("ERRORE"),JOptionPane.ERROR_MESSAGE );
        }
        //Zero out the possible password, for security.
        Arrays.fill(passwordChars, '0');
        // Selecting the old text lets the next typing replace the failed attempt.
        passwordField.selectAll();
        resetFocus();
    }

    protected void resetFocus() {
        passwordField.requestFocusInWindow();
    }

    /**
      * Passa i caratteri inseriti all'avvio del diario e chiude la form
      * @return false se i caratteri non possono essere convertiti
      * @param input caratteri inseriti
      */
    public boolean isPasswordCorrect(char[] input) {
        // Starts true and flips to false only if the characters cannot be turned into a String.
        boolean ris = true;
        String password = "";
        try {
            // A null array makes String.valueOf throw, so a null input lands in the catch, is
            // reported and returns false without calling Startup.
            password = String.valueOf(input);
        } catch (Exception ex) {
            DiarioGiornaliero.HandleException(ex, null);
            ris = false;
        }
        if (ris) {
            // Startup decides the result; on true the dialog is disposed, which fires windowClosed
            // and the visibility check in formWindowClosed.
            ris = this.diarioGioraliero.Startup(password);
            if (ris)
                dispose();
        }
        return ris;
    }

    /**
     * Components created by initComponents; they are null until the constructor has called it.
     */
    private JButton btAnnulla;
    private JButton btConferma;
    private JXImagePanel ipLogo;
    private JLabel jLabel1;
    private JPasswordField passwordField;

}
