/*
 * Holds a table of strings whose first row contains column titles. Values are set by title on the
 * last row; an unknown title adds a new column, with empty strings in every other row. Any row can
 * be joined into one separated string. The constructor creates the heading row, so a new instance
 * has a single empty row.
 */
package telvedex;

import java.util.Vector;

public class MatriceDinamicaIntestata {
    Vector<Vector<String>> oRigheDati=new Vector<Vector<String>>();
    
    public MatriceDinamicaIntestata() {
        aggiungi();
    }

    /**
     * A new row gets as many cells as the heading row, so column indices found through the titles
     * stay in range for it.
     */
    public boolean aggiungi() {
        //aggiunge una riga con tanti elementi vuoti quanti sono
        //gli elementi esistenti nella prima riga
        Vector<String> oNuovaRiga = new Vector();
        if(oRigheDati.size()>0) {
            for(int n=0; n<oRigheDati.firstElement().size();n++) oNuovaRiga.add("");
        }
        return oRigheDati.add(oNuovaRiga);
    }
    
    public int indiceColonna(String sTitolo) {
        int nInd=0;
        for(String sVal: oRigheDati.firstElement()) {
            if(sVal.equals(sTitolo)) return nInd;
            nInd++;
        }
        return -1;
    }
    
    /**
     * The title goes into the first row and every later row gets "", and the new index is
     * returned. Example: with headings [A,B] and one data row, adding C puts "C" at index 2 of row
     * 0 and "" at index 2 of row 1.
     */
    public int aggiungiColonna(String sTitolo) {
        int nInd=-1;
        for(Vector<String> oRiga : oRigheDati) {
            if(nInd<0) {
                oRiga.add(sTitolo);
                nInd=oRiga.size()-1;
            } else {
                oRiga.add("");
            }
        }
        return nInd;
    }

    public int imposta(String sTitolo, String sValore) {
        int nIndColonna=indiceColonna(sTitolo);
        if(nIndColonna<0) nIndColonna=aggiungiColonna(sTitolo);
        // Values always go into the most recently added row, so aggiungi must be called before
        // filling each data row.
        oRigheDati.lastElement().set(nIndColonna, sValore);
        return nIndColonna;
    }

    public int numRighe() {
        return oRigheDati.size();
    }
    
    public String dammiStringheSeparate(int nRiga, char cSeparatore) {
        String sRet="";
        Vector<String> oRiga=oRigheDati.elementAt(nRiga);
        for(String sStringa : oRiga) {
            // A separator is added only once the result is non-empty, so leading empty cells
            // vanish: ["","b"] with ',' gives "b", while ["a","","c"] gives "a,,c".
            if(!sRet.isEmpty()) sRet+=cSeparatore;
            sRet+=sStringa;
        }
        return sRet;
    }
    
}
