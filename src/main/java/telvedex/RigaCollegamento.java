/*
 * Plain holder pairing two integer keys, both zero until assigned.
 */
package telvedex;

public class RigaCollegamento {
	
	public int nChiaveUno = 0;
	public int nChiaveDue = 0;
	
	public RigaCollegamento() {}
}
