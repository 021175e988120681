/*
 * Encrypts or decrypts a whole file into another file with AES, keyed by a password. The
 * constructor pads passwords shorter than 16 characters from a fixed filler, and getChiave cuts
 * the password bytes to a valid AES key length. encrypt streams data through a CipherOutputStream
 * and decrypt through a CipherInputStream, in 1024-byte blocks.
 */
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
	private final CharSequence m_sSecretFiller = "Ma2fKu8sSYqkDtB0";
	String m_sPassword = null;
	
	public FileEncoder(String sPassword)
	{
		m_sPassword = sPassword;
		if (m_sPassword != null)
		{
			// Each pass appends the filler character at the current length, so a 10-character
			// password gains filler characters 10 to 15. A null password is left null, and
			// getChiave then throws NullPointerException.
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
    	try
    	{
    		SecretKeySpec sks = new SecretKeySpec(getChiave(), "AES");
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
    		// Closing the cipher stream writes the final padded block, which flush alone does not;
    		// it also closes fos, making the later close redundant.
    		cos.close();
    	}
    	finally
    	{
    		fos.close();
    		fis.close();
    	}
    }

    public void decrypt(String sFileSrc, String sFileDest) 
    		throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
    		
    {
    	FileInputStream fis = new FileInputStream(sFileSrc);
    	FileOutputStream fos = new FileOutputStream(sFileDest);
    	try
    	{
    		SecretKeySpec sks = new SecretKeySpec(getChiave(), "AES");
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
    		// The last decrypted block, with its padding removed, is delivered before read returns
    		// -1, so every byte is written before the streams close.
    		cis.close();
    	}
    	finally
    	{
    		fos.close();
    		fis.close();
    	}
    }

    // AES accetta solo chiavi di 16, 24 o 32 byte: la parola d'ordine si tronca alla misura valida inferiore
    private byte[] getChiave()
    {
    	byte[] arChiave = m_sPassword.getBytes();
    	// The cut length is the largest valid size that fits: 20 bytes give a 16-byte key, 30 give
    	// 24, and 40 give 32. getBytes uses the platform charset, so non-ASCII characters may
    	// count as several bytes.
    	return java.util.Arrays.copyOf(arChiave, arChiave.length >= 32 ? 32 : (arChiave.length >= 24 ? 24 : 16));
    }
}
