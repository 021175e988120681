/*
 * Wraps a single JDBC connection to an embedded Derby database named basicdiarydb in the
 * application directory, opened as user "app" with the current password. The constructor stores
 * the password, reads the encryption flag from Configurazioni and calls startup, which connects
 * and then applies schema migrations keyed on the DBVersion setting. changePassword reboots the
 * database with Derby boot attributes when encryption is involved and then sets the user password
 * as a database property. The remaining methods create statements and query wrappers on the shared
 * connection.
 */
package telvedex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//
// Classe per gestire la base dati
// Implementa un oggetto Connection per il JDBC.
//

public class DerbyDB 
{	
	/**
	 * This key is used as the boot password whenever the given password is null or empty (see
	 * getBootPassword).
	 */
	final String m_sNoneBootPassword = "__BD_EmPtY_PwD";

	private String sUserName = "app";
	private String dbURL = null;
	private Connection conn = null;
	private String sUserPassword = "";
	private String sBootPassword = m_sNoneBootPassword;
	private Configurazioni oConfig = null;
	private boolean bCryptoDB = false;
	
	// Costruttore
	public DerbyDB(String sPassword, Configurazioni oConfig) 
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
	{
		this.oConfig = oConfig;
		setPassword(sPassword);
		// The flag must be set before startup, because createConnection adds the encryption
		// attributes only when bCryptoDB is true.
		bCryptoDB = oConfig.getBaseDatiCriptata();

    	startup();
	}
	
	public boolean isCryptoDB() {
		return bCryptoDB;
	}
	
	void setPassword(String sPassword) {
		sUserPassword = sPassword;
		setBootPassword(sPassword);
	}

	public String getPassword() {
		return sUserPassword;
	}
	
	void setBootPassword(String sPassword) {
		sBootPassword = getBootPassword(sPassword);
	}
	
	String getBootPassword(String sPassword) {
		if (sPassword == null || sPassword.length() <= 0) {
			return  m_sNoneBootPassword;
		}
		else {
			return sPassword;
		}
	}
	
	public void startup() 
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
	{

    	createConnection("");
		
		upgrade();
		
	}
	
	// --------------------------------------------------------------
	// Aggiornamento della base dati
	// --------------------------------------------------------------
	private void upgrade()
	{
		if (conn != null)
		{
			int nVersion = oConfig.getDBVersion();
			try
			{
				// Each step is guarded by "<" and saves the version right after it runs. A
				// database at version 2 runs only steps 3, 4 and 5, and a failure midway resumes
				// after the last saved step on the next start.
				if (nVersion < 1)
				{
					// Moves attribute names and types into LISTAATTRIBUTI and rebuilds ATTRIBUTI
					// without TIPO by copying, dropping and renaming. The insert fails if one
					// ATTRIBUTO appears with two TIPO values, because ATTRIBUTO alone is the key.
					execute("create table LISTAATTRIBUTI ("
							+ "   ATTRIBUTO varchar(100) not null," 
							+ "   TIPO integer not null,"
							+ "   primary key(ATTRIBUTO) )");
					execute("insert into LISTAATTRIBUTI select DISTINCT ATTRIBUTO, TIPO from ATTRIBUTI");
					execute("create table ATTRIBUTI_TMP ("
							+ "   CHIAVEPADRE integer not null,"
							+ "   ATTRIBUTO varchar(100) not null,"
							+ "   VALORE varchar(256) default null,"
							+ "   primary key(CHIAVEPADRE, ATTRIBUTO) )");
					execute("insert into ATTRIBUTI_TMP select CHIAVEPADRE, ATTRIBUTO, VALORE from ATTRIBUTI");
					execute("drop table ATTRIBUTI");
					execute("rename table ATTRIBUTI_TMP to ATTRIBUTI");
					oConfig.setDBVersion(1);
					oConfig.SalvaConfigurazioni();
				}
				if (nVersion < 2)
				{
					execute("create index DIARIOGIORNALIERO_DATA on DIARIOGIORNALIERO (DATA, CHIAVE)");
					oConfig.setDBVersion(2);
					oConfig.SalvaConfigurazioni();
				}
				if (nVersion < 3)
				{
					execute("alter table DIARIOGIORNALIERO add ISTANTE TIMESTAMP");
					oConfig.setDBVersion(3);
					oConfig.SalvaConfigurazioni();
				}
				if (nVersion < 4)
				{
					execute("alter table DIARIOGIORNALIERO add PROTETTO SMALLINT default 0");
					oConfig.setDBVersion(4);
					oConfig.SalvaConfigurazioni();
				}
				if (nVersion < 5)
				{
					execute("alter table DIARIOGIORNALIERO add MODIFICA TIMESTAMP");
					execute("alter table DIARIOGIORNALIERO add IDENTIFICATIVO varchar(36)");
					oConfig.setDBVersion(5);
					oConfig.SalvaConfigurazioni();
				}
			}
			catch (Exception ecc)
			{
				DiarioGiornaliero.HandleException(ecc, null);
				// A failed migration is logged and the process exits, so the application does not
				// run on a schema whose upgrade failed.
				System.exit(0);
			}
		}
	}

	// ------------------------------------------------------------------------
	// cambia la password della base dati e di conseguenza la password di accesso
	public void changePassword(String sPassword, boolean bCryptoDB) 
			throws SQLException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// il cambio di password deve essere fatto con il database 
		// inattivo e in seguito occorre eseguire lo startup
		if (bCryptoDB || this.bCryptoDB)
		{	
			shutdown();
			String sUrlOptions = "";
			// If the database is encrypted both before and after, createConnection adds the
			// current boot key and this adds newBootPassword. Going from plain to encrypted, the
			// new key and flag make createConnection add dataEncryption=true. Going from encrypted
			// to plain, the database is decrypted with the old key before the flag is cleared.
			if (bCryptoDB == this.bCryptoDB)
			{
				sUrlOptions = ";newBootPassword=" + getBootPassword(sPassword);
			}
			else
			{
				// cambio il tipo di criptazione: per decriptare serve la parola d'avvio attuale
				if (this.bCryptoDB)
				{
					sUrlOptions = ";decryptDatabase=true;bootPassword=" + sBootPassword;
				}
				setBootPassword(sPassword);
				this.bCryptoDB = bCryptoDB;
			}	
	    	createConnection(sUrlOptions);
		}
		
		// gli apici nella password vengono raddoppiati per il letterale SQL
		String sql = String.format("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.%s','%s')", 
															sUserName, (sPassword == null ? null : sPassword.replace("'", "''")));
		execute(sql);
		// The user password is updated only after the property call, so the reboot URL above still
		// carries the password Derby currently expects.
		setPassword(sPassword);
	}
	
	private String getBasicDBUrl()
	{
	    // The user password is embedded in the URL, so both connections and shutdown use whatever
	    // sUserPassword currently holds.
	    return "jdbc:derby:" + 
	    		oConfig.getApplicationDirectory() + 
	    		"basicdiarydb;user=" + sUserName + ";password=" + sUserPassword;
	}
	
	private void createConnection(String sUrlOptions) 
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
	{			
    	// Loading the embedded driver class registers it with DriverManager before the jdbc:derby
    	// URL is resolved.
    	Class.forName("org.apache.derby.jdbc.EmbeddedDriver").newInstance();

    	String sDBUrl = getBasicDBUrl();
    	
    	if (bCryptoDB)
    	{
    		sDBUrl += ";dataEncryption=true;bootPassword=" + sBootPassword;
    	}

    	if (sUrlOptions != null && sUrlOptions.length() > 0)
    	{
    		sDBUrl += sUrlOptions;
    	}
    	
	    conn = DriverManager.getConnection(sDBUrl);
	}
	
	public void shutdown()
	{
		try 
		{
			if (conn != null) 
			{
				conn.close();
				// Derby reports a successful shutdown by throwing an SQLException, which the empty
				// catch absorbs along with real errors.
				DriverManager.getConnection(getBasicDBUrl() + ";shutdown=true");
			}
		}
		catch (SQLException exc) 
		{
		}
	}
	
	public Statement createStatement() throws SQLException 
	{
		return createStatement(ResultSet.CONCUR_READ_ONLY);
	}

	public Statement createStatement(int type) throws SQLException 
	{
		Statement stmt = null;
		try
		{
			// The argument is used as the concurrency mode, for example
			// ResultSet.CONCUR_UPDATABLE, and results are always scroll-insensitive.
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, type);
			return stmt;
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	// Prepared statement is never closed internally. To close it call 
	// PreparedStatement.close() explicitly in the code.
	public PreparedStatement prepareStatement(String sql) throws SQLException 
	{
		return conn.prepareStatement(sql);
	}

	public void execute(String sql) throws SQLException
	{
		Statement stat = null;
		try
		{
			stat = createStatement();			
			stat.execute(sql);
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			// The statement is closed even when execute throws, and the original exception still
			// propagates.
			if (stat != null)
				stat.close();
		}
	}
	
	public SqlQuery executeQuery(String sql) throws SQLException
	{
		return executeQuery(sql, ResultSet.CONCUR_READ_ONLY);
	}

	public SqlQuery executeQuery(String sql, int type) throws SQLException 
	{
		Statement stmt = null;
		try
		{
			stmt = createStatement(type);
			// The statement is not closed here; it is handed to SqlQuery together with the SQL
			// text.
			return new SqlQuery(stmt, sql);
		}
		catch (SQLException e)
		{
			throw e;
		}
	}
	
	public SqlCachedQuery  executeCachedQuery(String sql) throws SQLException
	{
		Statement stmt = null;
		try
		{
			stmt = createStatement(ResultSet.CONCUR_READ_ONLY);
			return new SqlCachedQuery(stmt, sql);
		}
		catch (SQLException e)
		{
			throw e;
		}
	}
}
