/*
 * Tracks whether the user has edited any field. As a document, action and focus listener it sets a
 * modified flag on every text change or action event, and each call to setModified passes the flag
 * to the owning DiarioGiornaliero through controlChangeNotification. On a permanent focus loss it
 * asks the owner to handle saving, and reloads the categories when that succeeds and the field
 * left is the one named "cbCategoriaEditor".
 */
package telvedex;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// Classe per la gestione delle modifiche nei vari campi d'editazione
class ControlModifications implements DocumentListener, ActionListener, FocusListener
{
    private boolean  bModified = false;
    DiarioGiornaliero oDiarioGiornaliero = null;
    
    public ControlModifications(DiarioGiornaliero oDiarioGiornaliero)
    {
      super();
      this.oDiarioGiornaliero = oDiarioGiornaliero;
    }
    public void insertUpdate(DocumentEvent e)
    {
      setModified(true);
    }
    public void removeUpdate(DocumentEvent e)
    {
      setModified(true);
    }
    public void changedUpdate(DocumentEvent e)
    {
      setModified(true);
    }
  	@Override
  	public void actionPerformed(ActionEvent arg0) 
  	{
  		setModified(true);
  		
  	}
  	
    public  void setModified(boolean bModified)
    {
      // The owner is notified on every call, even when the value is unchanged, so
      // setModified(false) also reaches controlChangeNotification.
      this.bModified = bModified;
      oDiarioGiornaliero.controlChangeNotification(this.bModified);
    }
    public boolean getModified()
    {
      return bModified;
    }
    
    @Override
    public void focusGained(FocusEvent e) 
    {
    }
    
    @Override
    public void focusLost(FocusEvent e) 
    {
      try
      {
        // A temporary loss, such as focus moving to another window, and a set
        // DiarioGiornaliero.bSemaforoRosso both skip the save step entirely.
        if (e.isTemporary() || DiarioGiornaliero.bSemaforoRosso)
        {
          return;
        }
        if (oDiarioGiornaliero.gestisciSalvataggio())
        {
          Component oComponent = e.getComponent();
          if (oComponent != null && oComponent.getName() != null)
          {
            if (oComponent.getName().equals("cbCategoriaEditor"))
            {
              oDiarioGiornaliero.caricaCategorie();
            }
          }
        }
      }
      catch (Exception ecc)
      {
    	  DiarioGiornaliero.HandleException(ecc, oDiarioGiornaliero);
      }
    }
  } // end of class ControlModifications
