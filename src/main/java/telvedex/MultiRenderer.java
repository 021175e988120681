/*
 * Renders Boolean cells with a single reused check box and every other value as text through the
 * default label renderer, with null shown as an empty string.
 */
package telvedex;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MultiRenderer extends DefaultTableCellRenderer {
    JCheckBox checkBox;
  
    public MultiRenderer() {
        super();
        checkBox = new JCheckBox();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
    // Only the checked state is set on the check box; the selection and focus arguments are not
    // applied to it.
    if (value instanceof Boolean) {
             checkBox.setSelected(((Boolean)value).booleanValue());
             return checkBox;
    }
    else
            value = (value == null)? "" : value.toString();
            // The else covers only the assignment above; this return runs for every non-Boolean
            // value.
            return super.getTableCellRendererComponent(table, value, isSelected,
            hasFocus, row, column);
    }
}
