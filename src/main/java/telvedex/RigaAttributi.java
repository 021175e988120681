/*
 * Maps one row of ATTRIBUTI, a named value attached to a parent key, to public fields and back.
 * getQuery loads a parent's rows joined to LISTAATTRIBUTI to get each attribute's type.
 * controllaAttributo registers an unknown attribute name together with its type, and
 * getValoreFormattato formats the value through Attributo. Writes use prepared statements on
 * DiarioGiornaliero.oDerbyDB and then call RigaDiario.aggiornaModifica, except for batch inserts.
 */
package telvedex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RigaAttributi {
	
	public int nChiavePadre = 0;
	public String sAttributo = "";
	/**
	 * The type comes from LISTAATTRIBUTI and is never written to ATTRIBUTI by inserisci or
	 * aggiorna.
	 */
	public int nTipo = 0;
	public String sValore = "";
	
	public RigaAttributi() {}
	
	public RigaAttributi(SqlQuery oAttributoQuery) throws SQLException {
		nChiavePadre = oAttributoQuery.getResultSet().getInt("CHIAVEPADRE");
		sAttributo = oAttributoQuery.getResultSet().getString("ATTRIBUTO");
		nTipo = oAttributoQuery.getResultSet().getInt("TIPO");
		sValore = oAttributoQuery.getResultSet().getString("VALORE");	
	}
	
	public static SqlQuery getQuery(int nChiavePadre, boolean bAggiornabile) throws SQLException {
    	// The left outer join keeps attributes that are missing from LISTAATTRIBUTI. Their TIPO is
    	// SQL NULL, which getInt in the constructor reads as 0. Rows come sorted by attribute
    	// name.
    	return DiarioGiornaliero.oDerbyDB.executeQuery(String.format("select ATTRIBUTI.CHIAVEPADRE, ATTRIBUTI.ATTRIBUTO, ATTRIBUTI.VALORE, LISTAATTRIBUTI.TIPO from ATTRIBUTI left outer join LISTAATTRIBUTI on ( LISTAATTRIBUTI.ATTRIBUTO = ATTRIBUTI.ATTRIBUTO ) where ATTRIBUTI.CHIAVEPADRE = %d order by ATTRIBUTI.CHIAVEPADRE, ATTRIBUTI.ATTRIBUTO",
				nChiavePadre), bAggiornabile ? ResultSet.CONCUR_UPDATABLE: ResultSet.CONCUR_READ_ONLY);
    }
	
	public boolean eVuota() {
		return nChiavePadre==0;
	}
	
	/**
	 * Returns true only when the attribute name was not yet known and a new Attributo with this
	 * row's type has just been inserted.
	 */
	public boolean controllaAttributo() throws SQLException {
		boolean bResult = false;
		if (!Attributo.esiste(sAttributo)) {
			new Attributo(sAttributo, nTipo).inserisci();
			bResult=true;
		}
		return bResult;
	}
	
	/**
	 * Writes parent key, name and value only; batch mode skips the RigaDiario.aggiornaModifica
	 * call.
	 */
	public int inserisci(boolean bBatch) throws SQLException {
	      PreparedStatement pst = null;
	      int result = 0;
	      String sql = "INSERT INTO ATTRIBUTI (CHIAVEPADRE, ATTRIBUTO, VALORE) VALUES (?, ?, ?)";
	      try { 
	    	  pst = DiarioGiornaliero.oDerbyDB.prepareStatement(sql); 
	    	  pst.setInt(1, nChiavePadre); 
	    	  pst.setString(2, sAttributo);
	    	  pst.setString(3, sValore);
	    	  result = pst.executeUpdate();
	    	  if (!bBatch)
	    		  RigaDiario.aggiornaModifica(nChiavePadre);	    	  	  
	      } 
	      catch (SQLException e) {
	    	  throw e;
	      } 
	      finally {
	    	  if (null != pst && !pst.isClosed()) 
	    		  pst.close();
	      } 
	      return result; 
	}
	
	public Attributo getAttributo() {
		return new Attributo(sAttributo, nTipo);
	}
	
    /**
     * An empty value is returned as stored; any other value is passed to
     * Attributo.getFormattedValue together with this row's type.
     */
    public String getValoreFormattato() {
    	String sResult = sValore;
    	if (!sResult.isEmpty())
    		sResult = getAttributo().getFormattedValue(sResult);
    	return sResult;
    }
	
	/**
	 * Updates only VALORE for the row matching parent key and attribute name; returns 0 if no row
	 * matches.
	 */
	public int aggiorna() throws SQLException {
	      PreparedStatement pst = null;
	      int result = 0;
	      String sql = "UPDATE ATTRIBUTI SET VALORE = ? WHERE CHIAVEPADRE = ? AND ATTRIBUTO = ?";
	      try { 
	    	  pst = DiarioGiornaliero.oDerbyDB.prepareStatement(sql); 
	    	  pst.setString(1, sValore);
	    	  pst.setInt(2, nChiavePadre); 
	    	  pst.setString(3, sAttributo);
	    	  result = pst.executeUpdate();
	    	  RigaDiario.aggiornaModifica(nChiavePadre);	
	      } 
	      catch (SQLException e) {
	    	  throw e;
	      } 
	      finally {
	    	  if (null != pst && !pst.isClosed()) 
	    		  pst.close();
	      } 
	      return result;
	}	
	
	public int rimuovi() throws SQLException {
	      PreparedStatement pst = null;
	      int result = 0;
	      String sql = "DELETE FROM ATTRIBUTI WHERE CHIAVEPADRE = ? AND ATTRIBUTO = ?";
	      try { 
	    	  pst = DiarioGiornaliero.oDerbyDB.prepareStatement(sql); 
	    	  pst.setInt(1, nChiavePadre); 
	    	  pst.setString(2, sAttributo);
	    	  result = pst.executeUpdate();
	    	  RigaDiario.aggiornaModifica(nChiavePadre);	
	      } 
	      catch (SQLException e) {
	    	  throw e;
	      } 
	      finally {
	    	  if (null != pst && !pst.isClosed()) 
	    		  pst.close();
	      } 
		  return result;
	}	
}
