package telvedex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Classe per la gestione di una select.
 */
public class SqlQuery
{
    /**
     * The statement is supplied by the caller; close() closes it, which also closes its current
     * result set.
     */
    protected Statement stmtQuery = null;
    protected String sQuery = "";
    protected ResultSet results = null;

    /**
     * Costruttore che riceve Statement e Query
     * @param stmtQuery Statement con la connessione già aperta.
     * @param sQuery Query da eseguire.
     * @throws java.sql.SQLException
     */
    public SqlQuery(Statement stmtQuery, String sQuery) throws java.sql.SQLException
    {
        this.stmtQuery = stmtQuery;
        this.sQuery = sQuery;

        reload();
    }

    /**
     * Esegue la query.
     * @throws java.sql.SQLException
     */
    public void reload() throws java.sql.SQLException
    {
        // The previous result set is released before the query runs again on the same statement.
        if (results != null)
        {
            results.close();
            results = null;
        }

        results = stmtQuery.executeQuery(sQuery);
    }

    /**
     * Chiude la connessione
     */
    public void close()
    {
        try
        {
            if (stmtQuery != null && ! stmtQuery.isClosed())
                stmtQuery.close();
        }
        catch (SQLException e)
        {
        }
    }

    /**
     * Permette di ottenere lo statement.
     * @return Statement con la connessione sul DB.
     */
    public Statement getStatement()
    {
        return stmtQuery;
    }

    /**
     * Permette di ottenere il Result Set
     * @return il Result Set della query.
     */
    public ResultSet getResultSet()
    {
        return results;
    }

    /**
     * Torna il numero delle righe del result set.
     * @return Numero delle righe del ResultSet.
     * @throws java.sql.SQLException
     */
    public int getResultSetRows() throws java.sql.SQLException
    {
        int nRighe = 0;
        results.beforeFirst();

        while (results.next())
            nRighe ++;

        results.beforeFirst();

        return nRighe;
    }

    /**
     * Posiziona il Result Set in un certa riga.
     * @param newPosition Riga dove posizionare il Result Set.
     * @return true se il posiziona siti in una riga valida.
     * @throws java.sql.SQLException
     */
    public boolean setResultSetRow(int newPosition) throws java.sql.SQLException
    {
        return results.absolute(newPosition);
    }

    /**
     * Does nothing for a plain result set. SqlQueryCached overrides it to write cached changes
     * back.
     */
    public void acceptChanges() throws SQLException
    {

    }
}
