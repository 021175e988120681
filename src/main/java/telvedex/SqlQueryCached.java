package telvedex;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;

/**
 * Classe figlia di SqlQuery. Imposta il result set da combinato.
 */
public class SqlQueryCached extends SqlQuery
{
    private CachedRowSet oCache = null;

    /**
     * Costruttore che riceve Statement e Query
     * @param stmtQuery Statement con la connessione già aperta.
     * @param sQuery Query da eseguire.
     * @throws java.sql.SQLException
     */
    public SqlQueryCached(Statement stmtQuery, String sQuery) throws java.sql.SQLException
    {
        // super() already calls the overriding reload(), before oCache's initializer runs. The
        // initializer then resets oCache to null, so this second call is what leaves a live cache.
        super(stmtQuery, sQuery);
        reload();
    }

    public void reload() throws SQLException
    {
        if (oCache != null)
        {
            oCache.close();
            oCache = null;
        }

        oCache = new CachedRowSetImpl();
        oCache.setCommand(sQuery);
        // Runs on the statement's connection; the statement itself is never executed, so the
        // inherited results field stays null.
        oCache.execute(stmtQuery.getConnection());
    }

    public ResultSet getResultSet()
    {
        return oCache;
    }

    public int getResultSetRows() throws SQLException
    {
        // size() counts the cached rows without moving the cursor.
        return oCache.size();
    }

    public boolean setResultSetRow(int newPosition) throws SQLException
    {
        return oCache.absolute(newPosition);
    }

    public void acceptChanges() throws SQLException
    {
        oCache.acceptChanges();
    }
}
