/*
 * Builds a server-side Netty SslContext around a key pair and self-signed certificate that Netty's
 * SelfSignedCertificate generates during construction. Each constructor delegates to the
 * two-argument one, defaulting the allocator to DFLT_BYTEBUF_ALLOCATOR and the domain name to
 * null. The generated certificate and private key go to SslContextBuilder.forServer. The builder
 * then runs through the inherited buildSslContext, and the result is stored with setSslContext.
 */
package braberix.shaded.com.braberix.netty.tls;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.common.type.BuilderException;
import braberix.shaded.com.braberix.security.SelfSignedCertConfig;
import braberix.shaded.io.netty.buffer.ByteBufAllocator;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslContextBuilder;
import braberix.shaded.io.netty.handler.ssl.util.SelfSignedCertificate;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;

/**
 * A <code>TlsHandlerFactory</code> backed by a runtime-generated self-signed
 * certificate.
 */
public class RuntimeSelfSignedCertTlsHandlerFactory extends TlsHandlerFactorySupport {

    private static final Class<?> CLASS = RuntimeSelfSignedCertTlsHandlerFactory.class;
    private static final String CLASS_NAME = CLASS.getName();
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    public RuntimeSelfSignedCertTlsHandlerFactory() throws BuilderException {
        this(DFLT_BYTEBUF_ALLOCATOR, null);
    }

    public RuntimeSelfSignedCertTlsHandlerFactory(SelfSignedCertConfig selfSignedCertConfig) throws BuilderException {
        // A null config is accepted and treated like a missing domain name, so Netty's default
        // certificate name is used.
        this(selfSignedCertConfig != null ? selfSignedCertConfig.getDomainName() : null);
    }

    public RuntimeSelfSignedCertTlsHandlerFactory(String domainName) throws BuilderException {
        this(DFLT_BYTEBUF_ALLOCATOR, domainName);
    }

    public RuntimeSelfSignedCertTlsHandlerFactory(ByteBufAllocator byteBufAllocator) throws BuilderException {
        this(byteBufAllocator, null);
    }

    public RuntimeSelfSignedCertTlsHandlerFactory(ByteBufAllocator byteBufAllocator, String domainName) throws BuilderException {
        super(byteBufAllocator);
        final String MTHD_NAME = "RuntimeSelfSignedCertTlsHandlerFactory(ByteBufAllocator, String domainName)";
        final String PREFIX = CLASS_NAME + "." + MTHD_NAME;

        Throwable throwable = null;
        SslContext sslContext = null;
        try {
            SelfSignedCertificate cert;
            // With a domain name the certificate is issued for that name; without one, the
            // no-argument SelfSignedCertificate form chooses the name.
            if (domainName != null) {
                cert = new SelfSignedCertificate(domainName);
            }
            else {
                cert = new SelfSignedCertificate();
            }
            X509Certificate x509Cert = cert.cert();
            // The private key comes first and the certificate second, as forServer expects. A
            // fresh key pair and certificate are generated for every instance, so two factories
            // never share a certificate.
            SslContextBuilder sslContextBuilder = SslContextBuilder.forServer(cert.key(), x509Cert);
            sslContext = buildSslContext(sslContextBuilder);
        } catch (SSLException | CertificateException ex) {
            throwable = ex;
        }
        if (throwable != null) {
            // Certificate generation failures and SSL setup failures are both rewrapped, and the
            // cause is attached only under debug logging.
            if (LOGGER.isDebugEnabled()) {
                throw new BuilderException(PREFIX + ": " + throwable, throwable);
            } else {
                throw new BuilderException(PREFIX + ": " + throwable);
            }
        }

        setSslContext(sslContext);
    }

}
