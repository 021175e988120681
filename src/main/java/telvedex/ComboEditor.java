/*
 * Lets a table cell be edited through a JComboBox by wrapping one DefaultCellEditor built around
 * that combo. Editing calls such as stop, cancel, listeners and click count are passed straight to
 * the wrapped editor. The value read back at the end comes from the combo's current selection
 * instead.
 */
package telvedex;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Classe per fornire un combo come editor per le celle della tabella degli
 * attributi.
 */
class ComboEditor implements TableCellEditor {

    /**
     * Delegate that supplies the stop, cancel, listener and click-count behaviour for the combo.
     */
    DefaultCellEditor cellEditor;
    /**
     * Starts empty, and nothing in this class adds items to it.
     */
    JComboBox comboBox;

    public ComboEditor() {
        comboBox = new JComboBox();
        cellEditor = new DefaultCellEditor(comboBox);
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
        String valueString;
        // A null cell value is shown as "", so the delegate always receives a string.
        if (value == null) {
            valueString = "";
        } else {
            valueString = value.toString();
        }
        return cellEditor.getTableCellEditorComponent(table,
                valueString, isSelected, row, column);
    }

    /**
     * Reads the combo's selection directly rather than through the delegate, and returns null when
     * nothing is selected.
     */
    public Object getCellEditorValue() {
        return (String) comboBox.getSelectedItem();
    }

    public Component getComponent() {
        return cellEditor.getComponent();
    }

    public boolean stopCellEditing() {
        return cellEditor.stopCellEditing();
    }

    public void cancelCellEditing() {
        cellEditor.cancelCellEditing();
    }

    public boolean isCellEditable(EventObject anEvent) {
        return cellEditor.isCellEditable(anEvent);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return cellEditor.shouldSelectCell(anEvent);
    }

    public void addCellEditorListener(CellEditorListener l) {
        cellEditor.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        cellEditor.removeCellEditorListener(l);
    }

    public void setClickCountToStart(int count) {
        cellEditor.setClickCountToStart(count);
    }

    public int getClickCountToStart() {
        return cellEditor.getClickCountToStart();
    }
}
