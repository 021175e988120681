package telvedex;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JTable;

public class LibreriaFunzioni {

    /**
     * Centres against the full screen size, ignoring taskbars; a window larger than the screen
     * gets negative coordinates.
     */
    public static void centerScreen(Window window) {
        Dimension dim = window.getToolkit().getScreenSize();
        Rectangle abounds = window.getBounds();
        window.setLocation((dim.width - abounds.width) / 2, (dim.height - abounds.height) / 2);
    }

    /**
     * Resizes the window so the right and bottom margins match the left and top margins of its
     * components. Example: components spanning x 10..300 give a width of 310.
     */
    public static void autoDimension(Window window) {
        //dimensiona automaticamente la finestra in funzione dei suoi componenti
	int nMinX=-1, nMinY=-1,
	    nMaxX=0,  nMaxY=0;
	//determina le dimensioni generali della finestra
	Component[] arComp=window.getComponents();
	Rectangle r;
	for(int n=0;n<arComp.length;n++) {
	    r=arComp[n].getBounds();
	    if(nMinX<0 || nMinX>r.x) nMinX=r.x;
	    if(nMinY<0 || nMinY>r.y) nMinY=r.y;
	    if(nMaxX<r.x+r.width) nMaxX=r.x+r.width;
	    if(nMaxY<r.y+r.height) nMaxY=r.y+r.height;
	}

	//setta dimensione finestra
	if(nMinX>0) {
	    nMaxX=nMaxX+nMinX;
	    nMaxY=nMaxY+nMinY;
	    r=window.getBounds();
	    r.height=nMaxY;
	    r.width=nMaxX;
	    window.setBounds(r);
	}
    }


    public static void setPreferredColumnWidths(JTable table, double[] arWidth) {
	//distribuisce la larghezza delle colonne di una tabella
	//in modo proporzionale all'array di dimensioni
	//(che possono essere anche percentuali)
	Dimension dim=table.getSize();
	double nTotPercent=0;
	int n=0;
	// arWidth needs at least one entry per column. Example: weights {1,3} on a 400-pixel table
	// give 100 and 300.
	for(n=0;n<table.getColumnModel().getColumnCount();n++) nTotPercent+=arWidth[n];
	for(n=0;n<table.getColumnModel().getColumnCount();n++) {
	    table.getColumnModel().getColumn(n).setPreferredWidth((int)(dim.width * (arWidth[n]/nTotPercent)));
	}
    }

    
}
