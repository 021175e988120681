/*
 * Maps one row of the ALLEGATI table, an attachment stored as bytes under a parent key and file
 * name, to public fields and back. Rows are read by running getQuery and building an instance from
 * the current result-set row. File contents move between disk and memory through setAllegato and
 * SalvaAllegato. Insert, update and delete use prepared statements on DiarioGiornaliero.oDerbyDB
 * and then call RigaDiario.aggiornaModifica with the parent key, except for batch inserts.
 */
package telvedex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RigaAllegati {
	
	/**
	 * Zero marks an object holding no row, which is what eVuota tests; together with sNomeFile
	 * this key selects the row in aggiorna and rimuovi.
	 */
	public int nChiavePadre = 0;
	public String sNomeFile = "";
	public String sDescrizione = "";
	public byte[] oAllegato = null;
	
	public RigaAllegati() {}
	
	/**
	 * Reads the row the query's result set is currently on, so the cursor must already be
	 * positioned on a row.
	 */
	public RigaAllegati(SqlQuery oAllegatoQuery) throws SQLException {
		nChiavePadre = oAllegatoQuery.getResultSet().getInt("CHIAVEPADRE");
		sNomeFile = oAllegatoQuery.getResultSet().getString("NOMEFILE");
		sDescrizione = oAllegatoQuery.getResultSet().getString("DESCRIZIONE");
		oAllegato = oAllegatoQuery.getResultSet().getBytes("ALLEGATO");		
	}
	
	/**
	 * Returns every attachment of one parent; bAggiornabile chooses an updatable or a read-only
	 * result set.
	 */
	public static SqlQuery getQuery(int nChiavePadre, boolean bAggiornabile) throws SQLException {
    	return DiarioGiornaliero.oDerbyDB.executeQuery(String.format("select CHIAVEPADRE, NOMEFILE, DESCRIZIONE, ALLEGATO from ALLEGATI where CHIAVEPADRE = %d",
				nChiavePadre), bAggiornabile ? ResultSet.CONCUR_UPDATABLE: ResultSet.CONCUR_READ_ONLY);
    }
	
	public boolean eVuota() {
		return nChiavePadre==0;
	}
	
	/**
	 * Copies oAllegato into targetFile in 1 KB chunks, overwriting any existing file. The result
	 * is true whenever the method returns normally; failures surface as exceptions, and the output
	 * file is closed either way.
	 */
	public boolean SalvaAllegato(File targetFile) throws FileNotFoundException, IOException {
		boolean bSalvataggio = true;
		FileOutputStream oOutFile = new FileOutputStream(targetFile);
		try {
			InputStream inStream = new ByteArrayInputStream(oAllegato);
			byte[] buffer = new byte[1024];
			int nReadBytes = 0;
			while ((nReadBytes = inStream.read(buffer)) > 0)
				oOutFile.write(buffer, 0, nReadBytes);
			inStream.close();
		}
		finally {
			oOutFile.close();
		}
		return bSalvataggio;
	}
	
	/**
	 * Loads the whole stream into memory and then closes it. The stored file name is left
	 * unchanged.
	 */
	public void setAllegato(FileInputStream fisAllegato) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();  
		try {
			byte[] buffer = new byte[1024];
			int nReadBytes = 0;
			while ((nReadBytes = fisAllegato.read(buffer)) > 0)
				output.write(buffer, 0, nReadBytes);
			oAllegato = output.toByteArray();
			output.close();
		}
		finally {
			fisAllegato.close();
		}
	}
	
	/**
	 * Inserts all four fields and returns the executeUpdate row count; with bBatch true the
	 * RigaDiario.aggiornaModifica call is skipped and left to the caller.
	 */
	public int inserisci(boolean bBatch) throws SQLException {
	      PreparedStatement pst = null;
	      int result = 0;
	      String sql = "INSERT INTO ALLEGATI (CHIAVEPADRE, NOMEFILE, DESCRIZIONE, ALLEGATO) VALUES (?, ?, ?, ?)";
	      try { 
	    	  pst = DiarioGiornaliero.oDerbyDB.prepareStatement(sql); 
	    	  pst.setInt(1, nChiavePadre); 
	    	  pst.setString(2, sNomeFile);
	    	  pst.setString(3, sDescrizione);
	    	  pst.setBytes(4, oAllegato);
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

	/**
	 * Changes only DESCRIZIONE of the row matching parent key and file name, leaving the stored
	 * bytes untouched; returns 0 when no row matches.
	 */
	public int aggiorna() throws SQLException {
	      PreparedStatement pst = null;
	      int result = 0;
	      String sql = "UPDATE ALLEGATI SET DESCRIZIONE = ? WHERE CHIAVEPADRE = ? AND NOMEFILE = ?";
	      try { 
	    	  pst = DiarioGiornaliero.oDerbyDB.prepareStatement(sql); 
	    	  pst.setString(1, sDescrizione);
	    	  pst.setInt(2, nChiavePadre); 
	    	  pst.setString(3, sNomeFile);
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
	
	/**
	 * Deletes the row matching parent key and file name and returns how many rows were removed.
	 */
	public int rimuovi() throws SQLException {
	      PreparedStatement pst = null;
	      int result = 0;
	      String sql = "DELETE FROM ALLEGATI WHERE CHIAVEPADRE = ? AND NOMEFILE = ?";
	      try { 
	    	  pst = DiarioGiornaliero.oDerbyDB.prepareStatement(sql); 
	    	  pst.setInt(1, nChiavePadre); 
	    	  pst.setString(2, sNomeFile);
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
