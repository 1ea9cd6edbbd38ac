/*
 * Packs a directory tree into a zip archive and unpacks an archive into a directory with
 * java.util.zip streams. zip walks the tree with a stack and names each entry by its path relative
 * to the root. unzip recreates each entry under the target after a canonical-path check. Both pass
 * bytes through one chunked copy loop, whose overloads differ only in which stream they open and
 * close.
 */
package aviation.checklist.maker.voice_photo_checklist;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Deque;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public   class ZipUtil {
        public static  void zip(File directory, File zipfile) throws IOException {
                // Entry names are child URIs relativized against this base, e.g. root /d and file
                // /d/a/b.txt give a/b.txt; the root itself gets no entry.
                URI base = directory.toURI();
                // Used as a stack through push and pop, so the most recently found subdirectory is
                // walked next, depth-first.
                Deque<File> queue = new LinkedList<File>();
                queue.push(directory);
                OutputStream out = new FileOutputStream(zipfile);
                // res tracks the outermost stream built so far, so the finally closes the
                // ZipOutputStream, which completes the archive and closes the file, or only the
                // raw file stream if wrapping it failed.
                Closeable res = out;
                try {
                        ZipOutputStream zout = new ZipOutputStream(out);
                        res = zout;
                        while (!queue.isEmpty()) {
                                directory = queue.pop();
                                for (File kid : directory.listFiles()) {
                                        String name = base.relativize(kid.toURI()).getPath();
                                        if (kid.isDirectory()) {
                                                queue.push(kid);
                                                // The trailing slash is what makes
                                                // ZipEntry.isDirectory true during unzip; these
                                                // entries carry no data, so empty folders survive a
                                                // round trip.
                                                name = name.endsWith("/") ? name : name + "/";
                                                zout.putNextEntry(new ZipEntry(name));
                                        } else {
                                                zout.putNextEntry(new ZipEntry(name));
                                                // copy closes the file's input stream but leaves
                                                // zout open for the entries that follow.
                                                copy(kid, zout);
                                                zout.closeEntry();
                                        }
                                }
                        }
                } finally {
                        res.close();
                }
        }

        /**
         * Moves up to 1024 bytes per pass until read returns -1, and closes neither stream, so its
         * callers own both.
         */
        private static  void copy(InputStream in, OutputStream out) throws IOException {
                byte[] buffer = new byte[1024];
                while (true) {
                        int readCount = in.read(buffer);
                        if (readCount < 0) {
                                break;
                        }
                        out.write(buffer, 0, readCount);
                }
        }

        private static  void copy(File file, OutputStream out) throws IOException {
                InputStream in = new FileInputStream(file);
                try {
                        copy(in, out);
                } finally {
                        in.close();
                }
        }

        private static  void copy(InputStream in, File file) throws IOException {
                OutputStream out = new FileOutputStream(file);
                try {
                        copy(in, out);
                } finally {
                        out.close();
                }
        }



        public static  void unzip(File zipfile, File directory) throws IOException {
                // zfile is closed when the entries are done or one fails.
                ZipFile zfile = new ZipFile(zipfile);
                try {
                        Enumeration<? extends ZipEntry> entries = zfile.entries();
                        // Canonical form resolves .. segments and links, so the prefix test below
                        // compares real locations.
                        String directoryPath = directory.getCanonicalPath();
                        while (entries.hasMoreElements()) {
                                ZipEntry entry = entries.nextElement();
                                File file = new File(directory, entry.getName());
                                // refuse entries that would be written outside the target directory
                                String filePath = file.getCanonicalPath();
                                // The separator suffix stops a sibling such as /out2 from passing
                                // as inside /out; an entry ../x under /out resolves to /x and is
                                // rejected.
                                if (!filePath.equals(directoryPath)
                                        && !filePath.startsWith(directoryPath + File.separator)) {
                                        throw new IOException("Entry is outside of the target directory: " + entry.getName());
                                }
                                if (entry.isDirectory()) {
                                        file.mkdirs();
                                } else {
                                        // Parent folders are made first because an archive may
                                        // list a file before its directory entry, or without one.
                                        file.getParentFile().mkdirs();
                                        InputStream in = zfile.getInputStream(entry);
                                        try {
                                                copy(in, file);
                                        } finally {
                                                in.close();
                                        }
                                }
                        }
                } finally {
                        zfile.close();
                }
        }

}
