/*
 * Builds a matched table renderer and cell editor for date columns. The renderer formats values
 * with one SimpleDateFormat, and the editor shows and parses text with a second one. Both inner
 * classes read the formatters of the outer instance, and both formatters are strict and default to
 * dd/MM/yyyy.
 */
package telvedex;

import java.awt.Color;
import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class DateColumnFormat
{
  private SimpleDateFormat formatterR;
  private SimpleDateFormat formatterE;

  private DefaultTableCellRenderer renderer;
  private DefaultCellEditor editor;

  public DateColumnFormat()
  {
    this(null);
  }

  public DateColumnFormat(String format)
  {
    this(format, format);
  }

  /**
   * Each null pattern falls back on its own, so new DateColumnFormat("yyyy-MM-dd", null) displays
   * year first but edits day first.
   */
  public DateColumnFormat(String formatR, String formatE)
  {
    if (formatR == null)
    {
      formatR = "dd/MM/yyyy";
    }
    formatterR = new SimpleDateFormat(formatR);
    // Non-lenient parsing rejects out-of-range fields, such as day 31 in February, instead of
    // rolling them into the next month.
    formatterR.setLenient(false);

    if (formatE == null)
    {
      formatE = "dd/MM/yyyy";
    }
    formatterE = new SimpleDateFormat(formatE);
    formatterE.setLenient(false);

    renderer = new DateRenderer();
    editor = new DateEditor();
  }

  public DefaultTableCellRenderer getRenderer()
  {
    return renderer;
  }

  public DefaultCellEditor getEditor()
  {
    return editor;
  }

  // -------------------------------------------
  //  Tabella renderer per formattatre le date.
  // -------------------------------------------
  private class DateRenderer extends DefaultTableCellRenderer
  {
    public DateRenderer()
    {
    }

    @Override
    public void setValue(Object value)
    {
      setText((value == null) ? "" : formatterR.format(value));
    }
  }

  // -------------------------------------------
  // Editor cella tabella per editare le date.
  // -------------------------------------------
  private class DateEditor extends DefaultCellEditor
  {
    public DateEditor()
    {
      super(new JTextField());
    }

    @Override
    public boolean stopCellEditing()
    {
      String sEditingValue = ((JTextField) getComponent()).getText();

      // Empty text skips validation; getCellEditorValue then fails to parse it and returns null,
      // which clears the cell.
      if (!sEditingValue.equals("")) // OK to have an empty string - results in null
      {
        try
        {
          formatterE.parse(sEditingValue);
        }
        catch (ParseException exc)
        {
          ((JComponent) getComponent()).setBorder(new LineBorder(
              Color.red));
          return false;
        }
      }
      return super.stopCellEditing();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column)
    {
      JTextField component = (JTextField) getComponent();

      // This resets the border to black each time editing starts, clearing any red border left by
      // a rejected value.
      component.setBorder(new LineBorder(Color.black));

      try
      {
        // format throws for null or for values that are not dates or numbers, so those cells start
        // editing with empty text.
        component.setText(formatterE.format(value));
      } 
      catch (Exception exc)
      {
        component.setText("");
      }
      return component;
    }
    @Override
    public Object getCellEditorValue()
    {
      try
      {
        // This yields a java.util.Date for valid text and null for anything unparsable.
        return formatterE.parse(((JTextField) getComponent()).getText());
      } 
      catch (ParseException exc)
      {
      }
      return null;
    }
  }
}
