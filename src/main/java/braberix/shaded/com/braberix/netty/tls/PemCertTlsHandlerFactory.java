/*
 * Builds a server-side Netty SslContext from a PEM certificate file and a PEM private key file
 * named in a PemCertAndKeyConfig. The constructor opens both files as streams and passes them,
 * with the key password, to SslContextBuilder.forServer. It then runs the builder through the
 * inherited buildSslContext and stores the result with setSslContext. The finally block closes
 * whichever streams were opened, whether construction succeeds or throws.
 */
package braberix.shaded.com.braberix.netty.tls;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.com.braberix.io.FileInputStreamSupplier;
import braberix.shaded.com.braberix.security.PemCertAndKeyConfig;
import braberix.shaded.io.netty.buffer.ByteBufAllocator;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslContextBuilder;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLException;

public class PemCertTlsHandlerFactory extends TlsHandlerFactorySupport {

    private static final Class<?> CLASS = PemCertTlsHandlerFactory.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    public PemCertTlsHandlerFactory(PemCertAndKeyConfig pemCertAndKeyConfig) throws BuilderException {
        this(pemCertAndKeyConfig, DFLT_BYTEBUF_ALLOCATOR);
    }

    public PemCertTlsHandlerFactory(PemCertAndKeyConfig pemCertAndKeyConfig, ByteBufAllocator byteBufAllocator) throws BuilderException {
        super(byteBufAllocator);
        final String MTHD_NAME = "PemCertTlsHandlerFactory(PemCertAndKeyConfig, ByteBufAllocator)";
        final String PREFIX = CLASS_NAME + "." + MTHD_NAME;

        String certFileSpec = pemCertAndKeyConfig.getCertSpec();
        String keyFileSpec = pemCertAndKeyConfig.getKeyFileSpec();
        // A null key password is passed through as is, which Netty treats as an unencrypted
        // private key.
        String keyPassword = pemCertAndKeyConfig.getKeyPassword();

        Throwable throwable = null;
        SslContext sslContext = null;
        InputStream certInput = null;
        InputStream keyInput = null;
        try {
            certInput = new FileInputStreamSupplier(certFileSpec).getInput();
            // If opening the key file fails, the finally block still closes the certificate stream
            // that was already opened.
            keyInput = new FileInputStreamSupplier(keyFileSpec).getInput();
            SslContextBuilder sslCtxBldr = SslContextBuilder.forServer(certInput, keyInput, keyPassword);
            sslContext = buildSslContext(sslCtxBldr);
        } catch (SSLException e) {
            throwable = e;
        } catch (IllegalArgumentException e) {
            throwable = e;
        } finally {
            if (certInput != null) {
                // Close failures are ignored so they cannot replace the build outcome or the
                // pending exception.
                try { certInput.close(); } catch (IOException e) { }
            }
            if (keyInput != null) {
                try { keyInput.close(); } catch (IOException e) { }
            }
        }
        if (throwable != null) {
            // As in the other factories, the cause is kept only when debug logging is enabled;
            // otherwise only its text is kept.
            if (LOGGER.isDebugEnabled()) {
                throw new BuilderException(PREFIX + ": " + throwable, throwable);
            } else {
                throw new BuilderException(PREFIX + ": " + throwable);
            }
        }

        setSslContext(sslContext);
    }

}
