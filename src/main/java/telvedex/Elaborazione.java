/*
 * Base class for SwingWorker tasks that report to an AttesaDlg. setAttesaDlg must be called first,
 * because every helper dereferences the dialog. Updates are queued to the event dispatch thread
 * with invokeLater, so they arrive in call order.
 */
package telvedex;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public abstract class Elaborazione extends SwingWorker<Void, Void>
{
	protected AttesaDlg oAttesaDlg = null;
	protected Exception oEccezione = null;
	
	public void setAttesaDlg(AttesaDlg oAttesaDlg)
	{
		this.oAttesaDlg = oAttesaDlg;
	}
	
	public void setProgressBar(int min, int max)
	{
		// The values are copied into finals so the anonymous Runnable can capture them.
		final int nMin = min;
		final int nMax = max;
		
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run()
			{
				oAttesaDlg.setProgressBar(nMin, nMax);
			}
		}
		);
	}
	
	public void setProgressione(int val)
	{
		final int nVal = val;
		
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run()
			{
				oAttesaDlg.setProgress(nVal);
			}
		}
		);
	}
	
	public void addMessaggio(String sMsg)
	{
		final String sMessaggio = sMsg;
			
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run()
			{
				oAttesaDlg.addMessaggio(sMessaggio);
			}
		}
		);
	}
	
	public boolean eInterrottoDaUtente()
	{
		// Unlike the other helpers, this reads the dialog directly on the calling thread.
		return oAttesaDlg.eInterrottoDaUtente();
	}
}
