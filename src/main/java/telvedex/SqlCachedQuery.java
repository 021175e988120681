/*
 * Runs one query, copies all its rows into an in-memory CachedRowSet and closes the statement, so
 * callers can scroll and count rows without the statement staying open.
 */
package telvedex;

import com.sun.rowset.CachedRowSetImpl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;

public class SqlCachedQuery
{
    protected CachedRowSet oChachedRowSet = null;

    /**
     * The rowset must be populated before the statement is closed, because closing a statement
     * also closes its ResultSet. The statement passed in is closed here.
     */
    public SqlCachedQuery(Statement stmtQuery, String sQuery) throws java.sql.SQLException
    {
        ResultSet rsResult = stmtQuery.executeQuery(sQuery);

        oChachedRowSet = new CachedRowSetImpl();
        oChachedRowSet.populate(rsResult);

        stmtQuery.close();
    }

    public void close()
    {
        try
        {
            if (oChachedRowSet != null && ! oChachedRowSet.isClosed())
                oChachedRowSet.close();
        }
        catch (SQLException e)
        {
        }
    }

    public CachedRowSet getChachedRowSet()
    {
        return oChachedRowSet;
    }

    /**
     * Counts by walking every row and then puts the cursor back before the first row. With 3 rows
     * it returns 3, and the next call to next() reads row 1.
     */
    public int getResultSetRows() throws SQLException
    {
        int nRighe = 0;
        oChachedRowSet.beforeFirst();

        while (oChachedRowSet.next())
            nRighe ++;

        oChachedRowSet.beforeFirst();

        return nRighe;
    }

    /**
     * Positions are 1-based as in ResultSet.absolute, and 0 or a position past the end returns
     * false.
     */
    public boolean setResultSetRow(int newPosition) throws SQLException
    {
        return oChachedRowSet.absolute(newPosition);
    }
}
