/*
 * Modal dialog that asks for a day, month and year, starting from today's date. The confirm button
 * builds a date from the three spinners and closes the dialog. It hands that date to the owning
 * DiarioGiornaliero, either to change the date of a given row or to jump to that date. Cancelling
 * closes without calling the owner. The constructor builds the components, fills them, positions
 * the dialog and shows it.
 */
package telvedex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class VaiAllaDataDlg extends JDialog
{
    DiarioGiornaliero oDiario = null;
    /**
     * A value of 0 or more selects the row whose date is changed, and -1 means the dialog only
     * moves to the chosen date.
     */
    int nRigaParent = -1;

    /**
     * Because the dialog is modal, setVisible(true) blocks, so the constructor returns only after
     * the dialog has been closed by one of its buttons or by the window.
     */
    public VaiAllaDataDlg(DiarioGiornaliero diario, int nRiga)
    {
        super(diario, true);
        // initComponents must run first, since it creates the spinners filled just below.
        initComponents();
        this.oDiario = diario;
        this.nRigaParent = nRiga;

        Date dtData = new Date();
        Calendar cal = Calendar.getInstance();

        cal.setTime(dtData);

        jsGiorno.setValue(cal.get(Calendar.DAY_OF_MONTH));
        // Calendar months count from 0, so 1 is added to show the usual 1 to 12, and
        // jbVaiActionPerformed subtracts it again.
        jsMese.setValue(cal.get(Calendar.MONTH) + 1);
        jsAnno.setValue(cal.get(Calendar.YEAR));

        LibreriaFunzioni.centerScreen(this);

        setVisible(true);
    }

    /**
     * Builds the three labelled spinners and the two buttons. The spinners use their default
     * number model, so no range limits day, month or year.
     */
    private void initComponents()
    {

        jsGiorno = new JSpinner();
        jsMese = new JSpinner();
        jsAnno = new JSpinner();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jbVai = new JButton();
        jbAnnulla = new JButton();

        // Closing the window disposes the dialog, the same as the cancel button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // All visible texts come from the telvedex/Bundle resource bundle, so each key used here
        // must exist there or the lookup throws.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("telvedex/Bundle");
        setTitle(bundle.getString("VAI ALLA DATA")); // NOI18N

        jLabel1.setText(bundle.getString("GIORNO")); // NOI18N

        jLabel2.setText(bundle.getString("MESE")); // NOI18N

        jLabel3.setText(bundle.getString("ANNO")); // NOI18N

        // getResource returns null when an icon is not on the classpath, and ImageIcon then fails,
        // so both icons must be present under telvedex/icone.
        jbVai.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telvedex/icone/button_ok.png"))); // NOI18N
        jbVai.setText(bundle.getString("VAI")); // NOI18N
        jbVai.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbVaiActionPerformed(evt);
            }
        });

        jbAnnulla.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telvedex/icone/button_cancel.png"))); // NOI18N
        jbAnnulla.setText(bundle.getString("ANNULLA")); // NOI18N
        jbAnnulla.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbAnnullaActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the labels sit above their spinners in three columns with preferred widths
        // of 62, 62 and 88 pixels. Below them, both buttons are 104 pixels wide with a stretchable
        // gap between them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jsGiorno, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE)
                            .addComponent(jLabel1, GroupLayout.Alignment.LEADING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jsMese, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addGap(51, 51, 51))
                            .addComponent(jsAnno, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jbVai, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                        .addComponent(jbAnnulla, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically there is the label row, then the spinner row aligned on baselines, an
        // 18-pixel gap, and the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jsGiorno, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jsMese, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jsAnno, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jbVai)
                    .addComponent(jbAnnulla))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack sizes the dialog to these preferred sizes before the constructor positions and
        // shows it.
        pack();
    }

    private void jbVaiActionPerformed(ActionEvent evt)
    {
        int nGiorno = ((Integer) jsGiorno.getValue()).intValue();
        // The month spinner is 1-based, so a value of 3 becomes Calendar index 2, which is March.
        int nMese = ((Integer) jsMese.getValue()).intValue() - 1;
        int nAnno = ((Integer) jsAnno.getValue()).intValue();

        Calendar cal = Calendar.getInstance();

        // set changes only year, month and day, so the time of day at which the calendar was
        // created remains. The calendar is lenient by default, so an impossible day rolls over:
        // day 31 with month 4 gives 1 May.
        cal.set(nAnno, nMese, nGiorno);

        // The row index given to the constructor decides which owner method receives the date.
        if (nRigaParent >= 0)
            oDiario.CambiaData(nRigaParent, cal.getTime());
        else
            oDiario.VaiAllaData(cal.getTime());

        dispose();
    }

    /**
     * Closes without calling the owner, so nothing is passed to DiarioGiornaliero.
     */
    private void jbAnnullaActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    // Variables declaration - do not modify
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JButton jbAnnulla;
    private JButton jbVai;
    private JSpinner jsAnno;
    private JSpinner jsGiorno;
    private JSpinner jsMese;
    // End of variables declaration
}
