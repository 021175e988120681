/*
 * Edits each table row with the editor for the type of the attribute at that row. List attributes
 * get a combo box and yes/no attributes get a centered check box; text, date, number, time and
 * position all share one text field. getTableCellEditorComponent records the row's type, and that
 * type selects the delegate for later value, stop, cancel, listener and click-count calls. Those
 * calls therefore depend on that method having run for the row being edited.
 */
package telvedex;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

class MultiEditor implements TableCellEditor {
    /**
     * Indexed by TipoAttributo ordinal; several entries point to the same DefaultCellEditor
     * instance.
     */
    DefaultCellEditor cellEditors[];
    JComboBox comboBox;
    Attributo.TipoAttributo tipoCorrente;
    Attributi oAttributi=null;
    
    public MultiEditor(Attributi oAttr) {
        oAttributi=oAttr;
        cellEditors = new DefaultCellEditor[Attributo.TipoAttributo.values().length];
        comboBox = new JComboBox();
        cellEditors[Attributo.TipoAttributo.Lista.ordinal()] = new DefaultCellEditor(comboBox);
        JCheckBox checkBox=new JCheckBox();
        checkBox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cellEditors[Attributo.TipoAttributo.SiNo.ordinal()] = new DefaultCellEditor(checkBox);
        JTextField textField=new JTextField();
        cellEditors[Attributo.TipoAttributo.Testo.ordinal()] = new DefaultCellEditor(textField);
        // The same instance is shared, so listeners or a click count set through any of these five
        // types apply to all of them.
        cellEditors[Attributo.TipoAttributo.Data.ordinal()] = cellEditors[Attributo.TipoAttributo.Testo.ordinal()];
        cellEditors[Attributo.TipoAttributo.Numero.ordinal()] = cellEditors[Attributo.TipoAttributo.Testo.ordinal()];
        cellEditors[Attributo.TipoAttributo.Ora.ordinal()] = cellEditors[Attributo.TipoAttributo.Testo.ordinal()];
        cellEditors[Attributo.TipoAttributo.Posizione.ordinal()] = cellEditors[Attributo.TipoAttributo.Testo.ordinal()];
        // Starting at Testo gives every delegated call a valid editor before any cell has been
        // edited.
        tipoCorrente=Attributo.TipoAttributo.Testo;
    }
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        // The row index is used directly as the attribute index, so table rows must follow the
        // order of oAttributi.
        Attributo oAttributo = oAttributi.getAttributo(row);
        tipoCorrente=oAttributo.getTipo();
        switch (oAttributo.getTipo()) {
            case Lista:
                // The combo is refilled with this attribute's options each time editing starts; a
                // null value is passed on as "".
                oAttributi.fillComboBox(oAttributo,comboBox);
                String curItem = (value == null)? "" : value.toString();
                return cellEditors[oAttributo.getTipo().ordinal()].getTableCellEditorComponent(table,
                        curItem,isSelected,row,column);
            default:
                return cellEditors[oAttributo.getTipo().ordinal()].getTableCellEditorComponent(table,
                        value,isSelected,row,column);
        }
    }

    @Override
    public Object getCellEditorValue() {
        switch (tipoCorrente) {
            case Lista:
                // List values are read straight from the combo box's current selection.
                return (String)comboBox.getSelectedItem();
            default:
                return cellEditors[tipoCorrente.ordinal()].getCellEditorValue();
        }
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // A click decides by the type of the clicked row; other events use the type of the row
        // last passed to getTableCellEditorComponent.
        Attributo.TipoAttributo tipo = tipoCorrente;
        // A mouse event is judged by the type of the clicked row, so a click on a check-box row
        // uses that editor's click count even when the last edited row was text.
        if (anEvent instanceof MouseEvent) {
            JTable table = (JTable) anEvent.getSource();
            tipo = oAttributi.getAttributo(table.rowAtPoint(((MouseEvent) anEvent).getPoint())).getTipo();
        }
        return cellEditors[tipo.ordinal()].isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return cellEditors[tipoCorrente.ordinal()].shouldSelectCell(anEvent);
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        // Listeners go only to the delegate of the type that is current at the time of the call.
        cellEditors[tipoCorrente.ordinal()].addCellEditorListener(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        cellEditors[tipoCorrente.ordinal()].removeCellEditorListener(l);
    }

    @Override
    public boolean stopCellEditing() {
        return cellEditors[tipoCorrente.ordinal()].stopCellEditing();
    }

    @Override
    public void cancelCellEditing() {
        cellEditors[tipoCorrente.ordinal()].cancelCellEditing();
    }

    public Component getComponent() {
        return cellEditors[tipoCorrente.ordinal()].getComponent();
    }
    
    /**
     * This changes only the current delegate, together with any types that share it.
     */
    public void setClickCountToStart(int clickCount) {
        cellEditors[tipoCorrente.ordinal()].setClickCountToStart(clickCount);
    }
    
    public int getClickCountToStart() {
        return cellEditors[tipoCorrente.ordinal()].getClickCountToStart();
    }
    
}
