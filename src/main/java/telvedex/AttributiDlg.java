/*
 * Shows the attribute list in a table and lets the user add blank attributes, delete one, or send
 * the selected ones back to the owning Attributi object. The constructor loads arListaAttributi
 * from the database and installs AttributiListModel, which reads and edits that same list.
 * AttributiListSelectionListener turns the Elimina and Riporta buttons on and off as the selection
 * changes. Each list change is followed by refresh(), so that the table re-reads the list. Table
 * selections are converted from view to model indexes before they are used to index the list.
 */
package telvedex;

import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Dialog per la gestione degli Attributi
 * utilizzabili nelle righe del diario.
 *
 */
@SuppressWarnings("serial")
public class AttributiDlg extends javax.swing.JDialog
{
    /**
     * Receives the chosen attributes through Aggiungi when Riporta is pressed.
     */
    Attributi m_oAttributi = null;
    AttributiListModel oAttributiModel = null;

    /**
     * AttributiListModel reads this list directly for its row count and cells, and writes edits
     * into it, so table model row i is element i of this list.
     */
    public ArrayList<Attributo> arListaAttributi = null;

    /** Creates new form AttributiDlg */
    public AttributiDlg(java.awt.Frame parent, boolean modal,Attributi oMainAttributi) throws SQLException
    {
        super(parent, modal);
        // Must run first, because the later steps use jtAttributiTable and the buttons it creates.
        initComponents();
        m_oAttributi = oMainAttributi;

        // aggiorno la lista degli attributi
        try
        {
            // The list is loaded before AttributiListModel is built, because that model answers
            // getRowCount from it.
            arListaAttributi = Attributo.getListaAttributi();
        }
        catch(SQLException e) { throw e; }


        // handler multiplo
        jtAttributiTable.getSelectionModel().addListSelectionListener(new AttributiListSelectionListener(this));

        // associo un gestore con l'attributiTable
        oAttributiModel = new AttributiListModel(jtAttributiTable,this);

        // disabilito i pulsanti
        EnableAttributiButtons(false);
        // centro lo schermo
        LibreriaFunzioni.centerScreen(this);
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        jScrollPane1 = new JScrollPane();
        jtAttributiTable = new JXTable();
        jToolBar1 = new JToolBar();
        btNuovoAttributo = new JButton();
        btRimuoviAttributo = new JButton();
        btInserisci = new JButton();
        btAnnulla = new JButton();

        // Closing the window disposes the dialog just as Chiudi does, without passing anything to
        // Aggiungi.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("telvedex/Bundle");
        setTitle(bundle.getString("GESTIONE ATTRIBUTI"));
        // AttributiListModel replaces this four-row model with setModel in the constructor, so
        // these titles and empty rows are not the dialog's real data.
        jtAttributiTable.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]
                {
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jScrollPane1.setViewportView(jtAttributiTable);

        // The fixed toolbar holds only Nuovo and Elimina; Riporta and Chiudi are placed by the
        // layout in the row under the table.
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        btNuovoAttributo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telvedex/icone/edit_add.png")));
        btNuovoAttributo.setText(bundle.getString("NUOVO"));
        btNuovoAttributo.setFocusable(false);
        btNuovoAttributo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btNuovoAttributoActionPerformed(evt);
            }
        });

        jToolBar1.add(btNuovoAttributo);

        btRimuoviAttributo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telvedex/icone/edit_remove.png")));
        btRimuoviAttributo.setText(bundle.getString("ELIMINA"));
        btRimuoviAttributo.setFocusable(false);
        btRimuoviAttributo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btRimuoviAttributoActionPerformed(evt);
            }
        });

        jToolBar1.add(btRimuoviAttributo);

        btInserisci.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telvedex/icone/edit_add.png")));
        btInserisci.setText(bundle.getString("RIPORTA"));
        btInserisci.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btInserisciActionPerformed(evt);
            }
        });

        btAnnulla.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telvedex/icone/button_cancel.png")));
        btAnnulla.setText(bundle.getString("CHIUDI"));
        btAnnulla.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btAnnullaActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // In the bottom row Riporta is 141 wide and Chiudi 150 wide, and the gap between them
        // takes any extra width; the toolbar and the scroll pane stretch to the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btInserisci, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 235, Short.MAX_VALUE)
                .addComponent(btAnnulla, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The toolbar keeps its preferred height, the scroll pane takes all extra height, and the
        // two bottom buttons are 35 high and share a baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btInserisci, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btAnnulla, GroupLayout.PREFERRED_SIZE, 35, Short.MAX_VALUE))
                .addContainerGap())
        );
        pack();
    }//GEN-END:initComponents

	/**
	 * Sends the selected non-empty attributes to m_oAttributi and then closes the dialog.
	 */
	private void btInserisciActionPerformed(ActionEvent evt)
	{
		try 
		{
			// vedo quali elementi sono stati selezionati dall'utente
			ArrayList<Attributo> ardaAggiungere = getSelezionati();
			// If nothing useful is selected, Aggiungi is skipped, but the dialog still closes.
			if(ardaAggiungere.size() > 0)
            {
				// se vi sono degli elementi li passo come parametro
				// e propago la modifica
				m_oAttributi.Aggiungi(ardaAggiungere);
            }
			// chiudo la finestra
			dispose();
		} 
		catch (Exception e) 
		{
			// On an exception dispose() is not reached, so the dialog stays open.
			DiarioGiornaliero.HandleException(e, null);
		}

	}

	private void btAnnullaActionPerformed(ActionEvent evt)
	{
		dispose();
	}

    /**
     * Appends a blank Attributo to the shared list, refreshes the table and selects the last view
     * row; that selection enables Elimina and Riporta through the selection listener.
     */
    private void btNuovoAttributoActionPerformed(ActionEvent evt)
    {
        // creo un nuovo attributo
        arListaAttributi.add(new Attributo());
        // rinfresco la tabella
        refresh();
        // mi posiziono sulla riga appena inserita
        int iRowCount = jtAttributiTable.getRowCount();
        // The list has just grown by one, so the count is at least 1 here unless the table shows
        // fewer rows than the model.
        if(iRowCount > 0)
        {
            jtAttributiTable.setRowSelectionInterval(iRowCount-1, iRowCount-1);
        }
    }

    /**
     * Deletes the attribute returned by getSelezionato after the user confirms. getSelectedRow
     * returns the first selected row, so only one attribute is removed even when several are
     * selected.
     */
    private void btRimuoviAttributoActionPerformed(ActionEvent evt)
    {
        try
        {
            if(!DiarioGiornaliero.confermaCancellazione(java.util.ResourceBundle.getBundle("telvedex/Bundle").getString("CONTINUO CON LA RIMOZIONE DEGLI ATTRIBUTI SELEZIONATI?"), false))
                return;

            Attributo oRemoveAttributo = getSelezionato();
            // The null check comes first, so rimuovi() is never called on a missing selection; the
            // list changes only when rimuovi() reports more than 0.
            if((oRemoveAttributo != null) && (oRemoveAttributo.rimuovi() > 0))
            {
                // rimuoverò l'Attributo solo se presente in DB
                // aggiorno la lista e rinfresco la visualizzazione
                // in quanto l'Attributo potrebb essere stato già
                // rimosso
                arListaAttributi.remove(oRemoveAttributo);
                refresh();
            }
        }
        catch(SQLException e) { DiarioGiornaliero.HandleException(e, null); }
    }

    /**
     * Metodo per il refresh manuale della tabella
     */
    public void refresh()
    {
        // faccio un refresh della tabella degli attributi
        oAttributiModel.fireTableDataChanged();
        // fireTableDataChanged makes the table re-read the row count and every cell from
        // arListaAttributi.
        jtAttributiTable.repaint();
    }

    /**
     * Restituisce l'oggetto Attributo correntemente selezionato
     * @return
     */
    public Attributo getSelezionato()
    {
        Attributo o = null;
        // The index is already in model order, or -1 when nothing is selected.
        int iSelectedRow = getSelectedDbRow();
        // verifico che effettivamente iSelectedRow sia un riferimento valido
        if(iSelectedRow >= 0 && iSelectedRow < arListaAttributi.size())
            o = arListaAttributi.get(iSelectedRow);
        return o;
    }

    /**
     * Restituisce l'array degli oggetti Attributi correntemente selezionati
     * utilizzato per il pulsante riporta nel dettaglio
     * @return
     */
    public ArrayList<Attributo> getSelezionati()
    {
        ArrayList<Attributo> o = new ArrayList<Attributo>();
        // With an empty table the method returns an empty list, never null; callers test its size.
        if (jtAttributiTable.getRowCount() > 0) 
        {
			int[] ar = jtAttributiTable.getSelectedRows();
			for (int i = 0; i < ar.length; i++)
			{
				// converto l'indice della vista in quello del modello
				// per ottenere l'Attributo effettivo dall'array
				int selectedRow = jtAttributiTable.convertRowIndexToModel(ar[i]);
				// aggiungo l'Attributo se non è vuoto
				if(!arListaAttributi.get(selectedRow).eVuoto())
					o.add(arListaAttributi.get(selectedRow));
			}
        }
        return o;
    }

    /**
     * Restituisco l'indice della riga correntemente selezionata
     * @return
     */
    private int getSelectedDbRow()
    {
        // -1 means no selection and is returned unchanged.
        int iSelectedRow = -1;
        iSelectedRow = jtAttributiTable.getSelectedRow();
        // Conversion happens only for a real row, so -1 is never passed to convertRowIndexToModel.
        if(iSelectedRow >= 0)
            iSelectedRow = jtAttributiTable.convertRowIndexToModel(iSelectedRow);
        return iSelectedRow;
    }

    /**
     * Abilita / disabilita i pulsanti in base alla selezione corrente
     * @param bEnable
     */
    public void EnableAttributiButtons(boolean bEnable)
    {
        // Nuovo and Chiudi are not affected and stay enabled at all times.
        btRimuoviAttributo.setEnabled(bEnable);
        btInserisci.setEnabled(bEnable);
    }

    private JButton btAnnulla;
    private JButton btInserisci;
    private JButton btNuovoAttributo;
    private JButton btRimuoviAttributo;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;
    private JXTable jtAttributiTable;

}
