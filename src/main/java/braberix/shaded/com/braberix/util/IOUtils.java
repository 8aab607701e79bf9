package braberix.shaded.com.braberix.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class IOUtils {

    private static final Class<?> CLASS = IOUtils.class;
    private static final String CLASS_NAME = CLASS.getName();

    private static final char UNIX_SEPARATOR = '/';
    private static final char WINDOWS_SEPARATOR = '\\';


    /**
     * Null is a no-op, and an IOException from close is swallowed, so this can run in a finally
     * block without replacing the exception already in flight. Runtime exceptions still propagate.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Takes whichever separator comes last, so mixed paths work. For example, "a/b\\c.txt" gives
     * max(1, 3) = 3. Null or no separator gives -1.
     */
    public static int indexOfLastSeparator(String filename) {
        if(filename == null) {
            return -1;
        } else {
            int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
            int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
            return Math.max(lastUnixPos, lastWindowsPos);
        }
    }

    /**
     * Initialize a file path. If the fileSpec starts with "classpath:", then a URL for
     * the file is obtained from the classpath, and the URI string of that URL is
     * returned. Any other fileSpec (optionally prefixed with "file://" or "file:") is
     * treated as a local file path, which is returned if the file exists.
     * @param fileSpec the file specification
     * @return the resolved file path
     * @throws FileNotFoundException if the file spec is null or the file cannot be found
     */
    public static String initFilePath(String fileSpec) throws FileNotFoundException {
        String context = CLASS_NAME + ".initFilePath(String fileSpec)";
        if(fileSpec == null) {
            throw new FileNotFoundException(context + ": " + "file spec is null");
        }

        if(fileSpec.startsWith("classpath:")) {
            String resourceName = fileSpec.substring("classpath:".length());
            // convert windows path separators (backslashes) to unix (fwd slashes) if necessary;
            // when fetching a URL as a resource from the classpath, the name separator must be '/'
            String unixResourceName = resourceName.replace(WINDOWS_SEPARATOR, UNIX_SEPARATOR);

            // find the file as a resource in the classpath
            URL resourceUrl = ClassLoader.getSystemResource(unixResourceName);
            if (resourceUrl == null) {
                throw new FileNotFoundException(fileSpec);
            }

            // get the resource URL's URI string
            try {
                // A URL that is not a valid URI is reported as FileNotFoundException, so callers
                // handle a single exception type.
                URI resourceUri = resourceUrl.toURI();
                return resourceUri.toString();
            }
            catch(URISyntaxException e) {
                throw new FileNotFoundException(fileSpec);
            }
        }

        File  f;
        if(fileSpec.startsWith("file://")) {
            f = new File(fileSpec.substring("file://".length()));
        }

        else if(fileSpec.startsWith("file:")) {
            f = new File(fileSpec.substring("file:".length()));
        }

        else {
            f = new File(fileSpec);
        }

        if(! f.exists()) {
            throw new FileNotFoundException(fileSpec);
        }

        // Returns a plain path, not a URI as in the classpath branch, and a relative path stays
        // relative.
        return f.getPath();
    }
    /**
     * Returns an InputStream for reading the specified location.
     *
     * @param inputStreamLocationStr a URL or a local file path to open
     * @return the InputStream
     * @throws IOException If an I/O error occurs
     */
    public static InputStream openInputStream(String inputStreamLocationStr) throws IOException {

        //Try parsing as URL, if it doesn't parse, assume local files
        URL url = null;
        try {
            // A plain file path has no protocol and throws MalformedURLException, so it falls back
            // to a file: URL.
            url = new URL(inputStreamLocationStr);
        } catch (MalformedURLException e) {
            url = new File(inputStreamLocationStr).toURI().toURL();
        }
        return url.openStream();
    }

    /**
     * Read from the given input stream completely, and return it as a byte array.
     * @param is an InputStream from which to read
     * @return a byte array containing the complete stream, or a zero-length array of bytes
     *         if the given input stream is null.
     */
    public static byte[] loadInMemory(InputStream is) throws IOException {
        // A null stream gives an empty array rather than an exception.
        if(is == null)  {
            return new byte[0];
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The stream is read in 10240-byte chunks until end of stream, so a stream that never
            // ends blocks here.
            byte[] buf = new byte[10240];
            int bytesRead = -1;
            while((bytesRead = is.read(buf)) != -1)  {
                baos.write(buf, 0, bytesRead);
            }
            return baos.toByteArray();
        }
        finally {
            closeSafely(baos);
            // InputStream is closed by the caller
        }
    }

    /**
     * Read from the location's InputStream completely, and return it as a byte array.
     * @param location a local file path, file://, http://, https://, ... any location
     *                 that can be opened by IOUtils.openInputStream(String).
     * @return a byte array containing the complete stream
     * @throws IOException If an I/O error occurs
     */
    public static byte[] loadInMemory(String location) throws IOException {
        // This overload opens the stream, so it owns it and closes it even when reading fails.
        InputStream is = null;
        try {
            is = IOUtils.openInputStream(location);
            return IOUtils.loadInMemory(is);
        }
        finally {
            closeSafely(is);
        }
    }

    public static void pipe(InputStream is, OutputStream os) throws IOException {
        // 2 << 10 = 2048-byte buffer.
        IOUtils.pipe(is, os, 2 << 10);
    }

    /**
     * Copies until end of stream. It neither flushes nor closes either stream; the caller owns
     * both.
     */
    public static void pipe(InputStream is, OutputStream os, int bufLen) throws IOException {
        String context = CLASS_NAME + ".pipe(InputStream, OutputStream)";
        if(is == null) {
            throw new IllegalArgumentException(context + ": " + "null for input stream argument");
        }
        if(os == null) {
            throw new IllegalArgumentException(context + ": " + "null for output stream argument");
        }
        if(bufLen <= 0) {
            throw new IllegalArgumentException(context + ": " + "argument buffer length=" +
                        bufLen + " is not a positive number");
        }

        int bytesRead = -1;
        byte[] buf = new byte[bufLen];
        while((bytesRead = is.read(buf)) != -1) {
            os.write(buf, 0, bytesRead);
        }
    }
}
