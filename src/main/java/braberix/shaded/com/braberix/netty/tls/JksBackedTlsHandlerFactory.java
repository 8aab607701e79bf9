/*
 * Builds a server-side Netty SslContext from a KeyManagerFactory, which comes either from a
 * KeyStoreConfig through KeyManagerFactoryBuilder or from any supplied Builder. Every constructor
 * funnels into the three-argument one. That constructor builds the key managers, wraps them in a
 * server SslContextBuilder, runs it through the inherited buildSslContext and stores the result
 * with setSslContext, reporting failures as BuilderException.
 */
package braberix.shaded.com.braberix.netty.tls;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.Builder;
import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.com.braberix.security.KeyManagerFactoryBuilder;
import braberix.shaded.com.braberix.security.KeyStoreConfig;
import braberix.shaded.io.netty.buffer.ByteBufAllocator;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslContextBuilder;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLException;

public class JksBackedTlsHandlerFactory extends TlsHandlerFactorySupport {

    private static final Class<?> CLASS = JksBackedTlsHandlerFactory.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Wraps the key store settings in a KeyManagerFactoryBuilder, so the key store is only loaded
     * later, when the delegated constructor calls build().
     */
    public JksBackedTlsHandlerFactory(KeyStoreConfig keyStoreConfig) throws BuilderException {
        this(new KeyManagerFactoryBuilder(keyStoreConfig));
    }

    public JksBackedTlsHandlerFactory(Builder<KeyManagerFactory> keyManagerFactoryBuilder) throws BuilderException {
        this(keyManagerFactoryBuilder, DFLT_BYTEBUF_ALLOCATOR);
    }

    public JksBackedTlsHandlerFactory(Builder<KeyManagerFactory> keyManagerFactoryBuilder, ByteBufAllocator byteBufAllocator) throws BuilderException {
        super(byteBufAllocator);
        final String MTHD_NAME = "JksBackedTlsHandlerFactory(Builder<KeyManagerFactory>, ByteBufAllocator)";
        final String PREFIX = CLASS_NAME + "." + MTHD_NAME;

        if (keyManagerFactoryBuilder == null) {
            throw new IllegalArgumentException(PREFIX + ": " + "null KeyManagerFactoryBuilder argument");
        }
        // A BuilderException from build() leaves here directly, before the try block, so it is not
        // rewrapped with this constructor's prefix.
        KeyManagerFactory keyMgrFactory = keyManagerFactoryBuilder.build();

        Throwable throwable = null;
        SslContext sslContext = null;
        try {
            SslContextBuilder sslContextBuilder = SslContextBuilder.forServer(keyMgrFactory);
            sslContext = buildSslContext(sslContextBuilder);
        } catch (SSLException ex) {
            throwable = ex;
        }
        // The SSLException is rewrapped. The original is attached as the cause only when debug
        // logging is enabled; otherwise only its toString text survives in the message.
        if (throwable != null) {
            if (LOGGER.isDebugEnabled()) {
                throw new BuilderException(PREFIX + ": " + throwable, throwable);
            } else {
                throw new BuilderException(PREFIX + ": " + throwable);
            }
        }

        setSslContext(sslContext);
    }
}
