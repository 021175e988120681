package telvedex;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.fonts.SubstanceFontUtilities;

public class Configurazioni extends Properties
{
  File configFile = null;
  
  // ---------------------------------------------------------------------------------
  // Restituisce una classe di configurazione dopo aver caricato i dati da file config
  public Configurazioni()
             throws Exception
  {
    super();
    FileInputStream fis = null;

    configFile = new File(getApplicationDirectory() + "TelveDex.conf");

    if (! configFile.exists())
    {
      throw new Exception(ResourceBundle.getBundle("telvedex/Bundle").getString("VIOLAZIONE DI SICUREZZA: IL FILE DI CONFIGURAZIONE NON \u00c8 PRESENTE"));
    }

    try
    {
      fis = new FileInputStream(configFile);
      loadFromXML(fis);
    }
    catch (Exception ecc)
    {
      throw ecc;
    }
    finally
    {
      if (fis != null)
      {
        fis.close();
      }
    }
  }

  // ---------------------------------------------------------------------------------
  // Salvataggio instantanea della configurazione
  public void SalvaConfigurazioni() throws Exception
  {
    FileOutputStream fos= null;
    try
    {
      fos = new FileOutputStream(configFile);
      storeToXML(fos, null);
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      if (fos != null)
      {
        fos.close();
      }
    }
  }

  // -------------------------------------------------------------
  // recupera o setta il flag che richiede di richiedere la password
  public boolean getPasswordRichesta()
  {
    return (0 == getProperty("PasswordRichiesta", "0").compareTo("1"));
  }

  public void setPasswordRichesta(boolean bPasswordRichiesta)
  {
    setProperty("PasswordRichiesta", (bPasswordRichiesta ? "1" : "0"));
  }

  // -------------------------------------------------------------
  // recupera o setta il flag che indica la criptazione della base dati
  public boolean getBaseDatiCriptata()
  {
    return (0 == getProperty("BaseDatiCriptata", "0").compareTo("1"));
  }

  public void setBaseDatiCriptata(boolean bBaseDatiCriptata)
  {
    setProperty("BaseDatiCriptata", (bBaseDatiCriptata ? "1" : "0"));
  }

  // -------------------------------------------------------------
  // recupera o setta il nome della skin utilizzata (per substance)
  public String getPelle()
  {
    return getProperty("Pelle", "org.pushingpixels.substance.api.skin.DustSkin");
  }

  public void setPelle(String sSkinClassName)
  {
    setProperty("Pelle", sSkinClassName);
  }

  // -------------------------------------------------------------
  // recupera o setta il nome del tema utilizzato
  public String getTema()
  {
    return getProperty("Tema", "");
  }

  public void setTema(String sThemeName)
  {
    setProperty("Tema", sThemeName);
  }

  // -------------------------------------------------------------
  // recupera il carattere usato come separatore nella directory di installazione
  public String getFileSeparator()
  {
    return System.getProperty("file.separator");
  }

  
  // ------------------------------------------------------------------------
  // recupera la directory di installazione
  public String getApplicationDirectory()
  {
    String sFileSeparator = getFileSeparator();

    // il percorso passa da URI a File per togliere la codifica dell'URL (spazi) e usare il separatore del sistema
    File oPosizione = new File(URI.create(getClass().getProtectionDomain().getCodeSource().getLocation().toString()));
    String sDirectory = oPosizione.getPath() + (oPosizione.isDirectory() ? sFileSeparator : "");

    if (sDirectory.endsWith(sFileSeparator))
    {
      sDirectory = "." + sFileSeparator;
    }
    else
    {
      int i = sDirectory.lastIndexOf(sFileSeparator);
      if (i > 0)
      {
        sDirectory = sDirectory.substring(0, i + 1);
      }
      else
      {
        sDirectory = "";
      }
    }

    return sDirectory;
  }
  
  public File getTempDirectory()
  {	  
	  File tmpF = getTempDirectoryFile();
	  if (! tmpF.exists())
	  {
		  tmpF.mkdir();
	  }
	  return tmpF;
  }
  
  // ------------------------------------------------------------------------
  // recupera la directory dei file temporanei
  public File getTempDirectoryFile()
  {
    String sTmpDir = getApplicationDirectory() + "tmp";

    File oTempDir = new File(sTmpDir);

    return oTempDir;
  }
  
  // ----------------------------------------------------------------------------------
  // Recupera la configurazione di una combo pubblicata nel Properties sottoforma di una stringa 
  // con i campi separati da #
  private String[] getComboStrings(String sKey, String sDefaultValue)
  {
    return getProperty(sKey, sDefaultValue).split("#");
  }

  // -------------------------------------------------------------
  // recupera  la configurazione delle categoria
  public String[] getCategorieStrings()
  {
    return getComboStrings("Categorie", ResourceBundle.getBundle("telvedex/Bundle").getString("GENERICO"));
  }

  // -------------------------------------------------------------
  // recupera o setta la scala da applicare ai fonts
  public float getScala()
  {
    return Float.valueOf(getProperty("Scala", "1"));
  }

  public void setScala(float fScala)
  {
    setProperty("Scala", String.valueOf(fScala));
  }

  // -------------------------------------------------------------
  // recupera o setta il classname del tipo dell'aspetto
  public String getTipoLAF()
  {
    return getProperty("TipoLAF", "org.pushingpixels.substance.api.SubstanceLookAndFeel");
  }

  public void setTipoLAF(String sLAF_type)
  {
    setProperty("TipoLAF", sLAF_type);
  }

  // -------------------------------------------------------------
  // torna true quando l'aspetto e' quello di Substance
  public boolean IsTipoLAFSubstance()
  {
    return ( 0 == getTipoLAF().compareTo(SubstanceLookAndFeel.class.getName()));
  }

  // ---------------------------------------------------------------------------------
  // torna true quando nessuna aspetto e' utilizzato
  public boolean IsTipoLAFNessuno()
  {
    return (getTipoLAF().length() == 0);
  }
  
  // -------------------------------------------------------------
  // applica il look and feel indicato dalla configurazione
  public void setLookAndFeel()
  {
    setLookAndFeel(null);
  }

  public void setLookAndFeel(Window oWindow)
  {
    try
    {
      if (IsTipoLAFNessuno())
      {
        return;
      }
      if (IsTipoLAFSubstance())
      {
        SubstanceLookAndFeel.setSkin(getPelle());
        SubstanceLookAndFeel.setFontPolicy(SubstanceFontUtilities.getScaledFontPolicy(getScala()));
      }
      else if (getTipoLAF().length() > 0)
      {
        UIManager.setLookAndFeel(getTipoLAF());
      }
      if (oWindow != null)
      {
        SwingUtilities.updateComponentTreeUI(oWindow);
      }
    }
    catch (Exception ecc)
    {
    	DiarioGiornaliero.HandleException(ecc, null);
    }
  }

  // -------------------------------------------------------------------------------
  // controlla il flag che indica se creare un collegamento quando si incolla
  public boolean getCreaCollegamentoIncolla()
  {
    return (getProperty("CreaCollegamentoIncolla", "1").compareTo("1") == 0);
  }

  public void setCreaCollegamentoIncolla(boolean bCreaCollegamentoIncolla)
  {
    setProperty("CreaCollegamentoIncolla", (bCreaCollegamentoIncolla ? "1" : "0"));
  }

  // -------------------------------------------------------------------------------
  // controlla il flag che indica il formato di stampa del resoconto di ricerca
  public Resoconto.FormatoResoconto getFormatoResoconto()
  {
    return Resoconto.FormatoResoconto.valueOf(getProperty("FormatoResoconto", Resoconto.FormatoResoconto.Dettagliata.name()));
  }

  public void setFormatoResoconto(Resoconto.FormatoResoconto foResoconto)
  {
    setProperty("FormatoResoconto", foResoconto.name());
  }

  // -------------------------------------------------------------------------------
  // Ritorna true per i sistemi Windows
  public boolean isWindowsSystem()
  {
    return (System.getProperty("os.name").indexOf("Windows") != -1);
  }

  // -----------------------------------------------------------
  // Recupera il numero di spazi da impastare al posto di un tab
  public int getTabSize()
  {
    int nTabSize = Integer.valueOf(getProperty("TabSize", "4"));
    return nTabSize;
  }
  
  public void setTabSize(int nTabSize)
  {
    setProperty("TabSize", String.valueOf(nTabSize));
  }
  
  // -----------------------------------------------------
  // recupera il flag che richiede la conferma cancellazione
  public boolean getConfermaCancellazione()
  {
    return (getProperty("ConfermaCancellazione", "0").compareTo("1") == 0);
  }

  public void setConfermaCancellazione(boolean bConfermaCancellazione)
  {
    setProperty("ConfermaCancellazione", (bConfermaCancellazione ? "1" : "0"));
  }

  // -----------------------------------------------------
  // recupera la versione della base dati
  public int getDBVersion()
  {
    return Integer.valueOf(getProperty("DBVersion", "0"));
  }

  public void setDBVersion(int nVersion)
  {
    setProperty("DBVersion", String.valueOf(nVersion));
  }
  
  // recupera il flag che richiede il salvataggno delle finestre
  public boolean getSalvaDimensioni()
  {
    return (getProperty("SalvaDimensioni", "0").compareTo("1") == 0);
  }

  public void setSalvaDimensioni(boolean bSalvaDimensioni)
  {
    setProperty("SalvaDimensioni", (bSalvaDimensioni ? "1" : "0"));
  }

  // -------------------------------------------------------------------------------
  public void setBounds(Rectangle oBounds)
  {
    setProperty("Dimensioni", String.format("%d,%d,%d,%d", oBounds.x, oBounds.y, oBounds.width, oBounds.height));
  }

  // -------------------------------------------------------------------------------
  public Rectangle getBounds()
  {
    Rectangle oBounds = new Rectangle();
    String[] oBox = getProperty("Dimensioni", "0,0,0,0").split(",");
    if (oBox.length == 4)
    {
    	oBounds.setBounds(Integer.parseInt(oBox[0]), Integer.parseInt(oBox[1]), Integer.parseInt(oBox[2]), Integer.parseInt(oBox[3]));
    }
    return oBounds;
  }

  //  ---------------------------------------------------
  //  recupera e setta il tempo di inattivita' per la chiusura
  public int getMinutiChiusura()
  {
    return Integer.valueOf(getProperty("MinutiChiusura", "0"));
  }

  public void setMinutiChiusura(int nMinutiChiusura)
  {
    setProperty("MinutiChiusura", String.valueOf(nMinutiChiusura));
  }

  //  ---------------------------------------------------
  //  torna true quando la chiusura automatica e' attiva
  public boolean isChiusuraAutomaticaAttiva()
  {
    return (getMinutiChiusura() > 0);
  }
  
  // ----------------------------------------------------
  // recupera o setta il tipo di nota
  public RigaDiario.TipoNota getTipoNota()
  {
	  RigaDiario.TipoNota eTipoNota = RigaDiario.TipoNota.valueOf(getProperty("TipoNota", "Testo"));
	  return eTipoNota;
  }
  
  public void setTipoNota(RigaDiario.TipoNota eTipoNota)
  {
	  setProperty("TipoNota", eTipoNota.toString());
  }
}
