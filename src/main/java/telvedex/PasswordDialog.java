/*
 * Shows the password prompt for the diary window. The content panel collects the password and
 * calls isPasswordCorrect, which runs the diary's startup with it and disposes the dialog on
 * success. When the dialog closes for any reason, the main window is disposed too if it is not
 * visible by then.
 */
package telvedex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class PasswordDialog extends JDialog {

    public DiarioGiornaliero diarioGioraliero=null;

    public PasswordDialog(DiarioGiornaliero diarioGioraliero) {
        this.diarioGioraliero=diarioGioraliero;

        super.setTitle(ResourceBundle.getBundle("telvedex/Bundle").getString("DIARIO GIORNALIERO - PAROLA D'ORDINE"));

        //Gestione eventi chiusura finestra
        super.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                // windowClosed fires after dispose, both when the user closes the dialog
                // (DISPOSE_ON_CLOSE) and after a valid password.
                formWindowClosed(evt);
            }
        });

        super.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        //imposta il content pane associato all'interfaccia
        final GestPassword gestPassword=new GestPassword(this);
        gestPassword.setOpaque(true);
        setContentPane(gestPassword);

        super.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowActivated(WindowEvent e)
            {
                // Every activation gives focus back to the password panel.
                gestPassword.resetFocus();
            }
        });

        // Packing before centerScreen makes centering use the final dialog size.
        super.pack();

        //centra e rende visibile la finestra
        LibreriaFunzioni.centerScreen(this);
        setVisible(true);
    }

    public boolean isPasswordCorrect(char[] password) {
        int nPasswordSbagliate=1;
        String sParolaOrdine="";
        boolean lbPasswordValida=false;

        //effettua la startup
        try {
            // The characters become a String for Startup; any exception is reported and the
            // password counts as invalid.
            sParolaOrdine=String.valueOf(password);
            lbPasswordValida=diarioGioraliero.Startup(sParolaOrdine);
        } catch (Exception se) {
            diarioGioraliero.HandleException(se, null);
        }

        //chiude la finestra se la password è ok
        if(lbPasswordValida==true) {
            // Disposing fires formWindowClosed, which keeps the main window only if it is visible
            // at that point.
            this.dispose();
        }

        return lbPasswordValida;
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        //chiude la finestra principale se non è visibile
        if (!diarioGioraliero.isVisible()) diarioGioraliero.dispose();
    }

}
