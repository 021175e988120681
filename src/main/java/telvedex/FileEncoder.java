package telvedex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FileEncoder
{
	private final CharSequence m_sSecretFiller = "Ma3qYu3qNZjpPcO0";
	String m_sPassword = null;
	
	public FileEncoder(String sPassword)
	{
		m_sPassword = sPassword;
		if (m_sPassword != null)
		{
			while (m_sPassword.length() < 16)
			{
				m_sPassword += m_sSecretFiller.charAt(m_sPassword.length());
			}
		}
	}
	
    public void encrypt(String sFileSrc, String sFileDest) 
    		throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
    {
    	FileInputStream fis = new FileInputStream(sFileSrc);
    	FileOutputStream fos = new FileOutputStream(sFileDest);
    	SecretKeySpec sks = new SecretKeySpec(m_sPassword.getBytes(), "AES");
    	Cipher cipher = Cipher.getInstance("AES");
    	cipher.init(Cipher.ENCRYPT_MODE, sks);
    	CipherOutputStream cos = new CipherOutputStream(fos, cipher);

    	int b;
    	byte[] d = new byte[1024];
    	while((b = fis.read(d)) != -1) 
    	{
    		cos.write(d, 0, b);
    	}
    	cos.flush();
    	cos.close();
    	fis.close();
    }

    public void decrypt(String sFileSrc, String sFileDest) 
    		throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
    		
    {
    	FileInputStream fis = new FileInputStream(sFileSrc);
    	FileOutputStream fos = new FileOutputStream(sFileDest);
    	SecretKeySpec sks = new SecretKeySpec(m_sPassword.getBytes(), "AES");
    	Cipher cipher = Cipher.getInstance("AES");
    	cipher.init(Cipher.DECRYPT_MODE, sks);
    	CipherInputStream cis = new CipherInputStream(fis, cipher);
    	int b;
    	byte[] d = new byte[1024];
    	while((b = cis.read(d)) != -1) 
    	{
    	    fos.write(d, 0, b);
    	}
    	fos.flush();
    	fos.close();
    	cis.close();
    }
}
