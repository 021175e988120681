package telvedex;

import java.io.File;

public class Utilita
{
    /**
     * Takes the text after the last '/' (or after the last '\\' when there is no slash) up to the
     * last dot. "dir/a.txt" gives "a", while "d.x/f" keeps "f" because the dot lies before the
     * slash.
     */
    public static String getFilenameWithoutExtension(String sFilename) {
        String sTemp;
        int nPos = 0;
        nPos = sFilename.lastIndexOf('/');

        if (nPos == -1)
            nPos = sFilename.lastIndexOf('\\');

        int nPos2 = sFilename.lastIndexOf('.');

        if (nPos2 <= nPos)
            sTemp = sFilename.substring(nPos + 1);
        else
            sTemp = sFilename.substring(nPos + 1, nPos2);

        return sTemp;
    }

    /**
     * Deletes depth-first, so each directory is empty before its own delete. It stops at the first
     * failure, leaving the rest in place, and returns false if listing a directory fails.
     */
    public static boolean cancellaCartella(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; i++) {
                boolean success = cancellaCartella(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }
}
