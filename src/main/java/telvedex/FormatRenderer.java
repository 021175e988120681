package telvedex;

import java.text.Format;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer per le celle di una tabella che mostra il valore attraverso un Format
 * (l'allineamento si imposta con setHorizontalAlignment).
 */
public class FormatRenderer extends DefaultTableCellRenderer
{
    private Format oFormato = null;

    public FormatRenderer(Format oFormato)
    {
        this.oFormato = oFormato;
    }

    @Override
    public void setValue(Object value)
    {
        setText((value == null) ? "" : oFormato.format(value));
    }
}
