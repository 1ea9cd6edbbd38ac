package aviation.checklist.maker.voice_photo_checklist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and deletes folder trees for the save, load and delete dialogs.
 */
public class FileUtilities {

    /**
     * Copies the folder tree into destination, creating missing folders and overwriting files of
     * the same name; a plain file is copied as a file.
     */
    public static void copyDirectory(File source, File destination) throws IOException {
        if (source.isDirectory()) {
            destination.mkdirs();
            for (String child : source.list()) {
                copyDirectory(new File(source, child), new File(destination, child));
            }
        } else {
            copyFile(source, destination);
        }
    }

    public static void copyFile(File source, File destination) throws IOException {
        destination.getParentFile().mkdirs();
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes the folder with everything in it; a missing folder is left as it is.
     */
    public static void deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        directory.delete();
    }
}
