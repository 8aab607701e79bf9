/*
 * Builds Netty TLS channel handlers from one shared SslContext and one ByteBuf allocator. A caller
 * configures an SslContextBuilder and passes it to buildSslContext. That method picks the OpenSSL
 * or JDK provider, limits cipher suites to CIPHERS, sets up ALPN with HTTP/2 ahead of HTTP/1.1,
 * and returns the built context without keeping it. The caller then hands that context to
 * setSslContext, after which each build call asks it for a new handler using the allocator fixed
 * at construction. The context and allocator are instance state shared by every handler this
 * object builds, and setSslContext has to run before the first build.
 */
package braberix.shaded.com.braberix.netty.tls;

import braberix.shaded.com.apimastery.logging.Logger;
import braberix.shaded.com.apimastery.logging.LoggerFactory;
import braberix.shaded.com.braberix.netty.ChannelHandlerBuilder;
import braberix.shaded.io.netty.buffer.ByteBufAllocator;
import braberix.shaded.io.netty.buffer.UnpooledByteBufAllocator;
import braberix.shaded.io.netty.channel.ChannelHandler;
import braberix.shaded.io.netty.handler.ssl.ApplicationProtocolConfig;
import braberix.shaded.io.netty.handler.ssl.ApplicationProtocolNames;
import braberix.shaded.io.netty.handler.ssl.OpenSsl;
import braberix.shaded.io.netty.handler.ssl.SslContext;
import braberix.shaded.io.netty.handler.ssl.SslContextBuilder;
import braberix.shaded.io.netty.handler.ssl.SslProvider;
import braberix.shaded.io.netty.handler.ssl.SupportedCipherSuiteFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLException;

/**
 * Helps with initializing a factory for building Netty TLS channel handlers.
 */
public class TlsHandlerFactorySupport
        implements ChannelHandlerBuilder
{
    /**
     * Class token that both names below are derived from, so the logger and the message prefix
     * name this class even when the running instance is a subclass.
     */
    private static final Class<?> CLASS = TlsHandlerFactorySupport.class;
    /**
     * Fully qualified class name that prefixes the exception text in setSslContext and the log
     * lines in buildSslContext.
     */
    private static final String CLASS_NAME = CLASS.getName();
    /**
     * Static logger shared by all instances; buildSslContext writes the provider decision at info
     * level and the OpenSSL load failure at debug level.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CLASS);

    /**
     * Default allocator for new handlers, used by the no-argument constructor and kept when the
     * other constructor receives null; protected so subclasses can refer to the same default.
     */
    protected static final ByteBufAllocator DFLT_BYTEBUF_ALLOCATOR = UnpooledByteBufAllocator.DEFAULT;

    /**
     * Cipher suites applied to every builder that passes through buildSslContext; assigned once in
     * the static block below, and being final and unmodifiable it cannot be replaced or edited
     * after class loading.
     */
    protected static final List<String> CIPHERS;

    /**
     * Cipher suites used for the TLS context; restricted to suites that are
     * acceptable for HTTP/2 negotiated via ALPN.
     */
    private static final List<String> CIPHERS_JAVA_MOZILLA_MODERN_SECURITY = Collections.unmodifiableList(Arrays.asList(
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"
    ));

    /**
     * Names of standard cipher suites for Transport Layer Security (TLS).
     */
    public static final List<String> TLS_CIPHERS_NAMES = Collections.unmodifiableList(Arrays.asList(
            "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_AES_128_CCM_SHA256",
            "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384",
            "TLS_KRB5_EXPORT_WITH_RC4_40_MD5",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_RSA_WITH_DES_CBC_SHA",
            "TLS_SRP_SHA_DSS_WITH_AES_256_CBC_SHA",
            "TLS_ECCPWD_WITH_AES_256_CCM_SHA384",
            "TLS_DH_anon_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_PSK_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_ARIA_128_CBC_SHA256",
            "TLS_DHE_RSA_WITH_ARIA_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_ARIA_128_GCM_SHA256",
            "TLS_SRP_SHA_DSS_WITH_AES_128_CBC_SHA",
            "TLS_DHE_PSK_WITH_AES_128_CCM",
            "TLS_ECDHE_ECDSA_WITH_NULL_SHA",
            "TLS_DHE_PSK_WITH_3DES_EDE_CBC_SHA",
            "TLS_ECDHE_PSK_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_3DES_EDE_CBC_SHA",
            "TLS_DH_anon_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_DH_DSS_WITH_DES_CBC_SHA",
            "TLS_DH_anon_EXPORT_WITH_DES40_CBC_SHA",
            "TLS_ECDHE_PSK_WITH_AES_256_CBC_SHA",
            "TLS_PSK_WITH_AES_256_CCM",
            "TLS_DHE_RSA_WITH_DES_CBC_SHA",
            "TLS_DH_RSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_ARIA_256_CBC_SHA384",
            "TLS_ECDHE_PSK_WITH_AES_128_CBC_SHA",
            "TLS_RSA_PSK_WITH_AES_256_CBC_SHA384",
            "TLS_ECDHE_ECDSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_DH_anon_WITH_CAMELLIA_256_CBC_SHA",
            "TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA",
            "TLS_DH_anon_WITH_ARIA_256_CBC_SHA384",
            "TLS_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_DHE_PSK_WITH_ARIA_256_GCM_SHA384",
            "TLS_DHE_PSK_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_DHE_DSS_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_ECDHE_PSK_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_PSK_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDH_anon_WITH_AES_256_CBC_SHA",
            "TLS_KRB5_WITH_RC4_128_MD5",
            "TLS_RSA_WITH_ARIA_256_CBC_SHA384",
            "TLS_ECDHE_RSA_WITH_NULL_SHA",
            "TLS_PSK_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_PSK_WITH_AES_128_CBC_SHA256",
            "TLS_KRB5_WITH_IDEA_CBC_MD5",
            "TLS_DH_DSS_WITH_ARIA_256_GCM_SHA384",
            "TLS_ECDH_anon_WITH_AES_128_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_PSK_WITH_ARIA_256_GCM_SHA384",
            "TLS_DH_anon_WITH_ARIA_128_GCM_SHA256",
            "TLS_DH_RSA_WITH_3DES_EDE_CBC_SHA",
            "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
            "TLS_ECDH_ECDSA_WITH_3DES_EDE_CBC_SHA",
            "TLS_ECDH_ECDSA_WITH_ARIA_256_GCM_SHA384",
            "TLS_KRB5_EXPORT_WITH_RC2_CBC_40_SHA",
            "TLS_NULL_WITH_NULL_NULL",
            "TLS_RSA_WITH_RC4_128_MD5",
            "TLS_DHE_PSK_WITH_AES_256_CCM",
            "TLS_DH_DSS_WITH_AES_128_GCM_SHA256",
            "TLS_ECDH_RSA_WITH_ARIA_128_CBC_SHA256",
            "TLS_DHE_DSS_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_DH_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_PSK_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA",
            "TLS_DH_DSS_WITH_CAMELLIA_256_CBC_SHA256",
            "TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_RSA_PSK_WITH_ARIA_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_DH_RSA_WITH_ARIA_256_CBC_SHA384",
            "TLS_RSA_EXPORT_WITH_DES40_CBC_SHA",
            "TLS_PSK_WITH_ARIA_128_GCM_SHA256",
            "TLS_RSA_PSK_WITH_AES_256_GCM_SHA384",
            "TLS_PSK_WITH_ARIA_128_CBC_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_CCM_8",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_KRB5_EXPORT_WITH_RC4_40_SHA",
            "TLS_DH_RSA_WITH_AES_256_CBC_SHA256",
            "TLS_RSA_WITH_SEED_CBC_SHA",
            "TLS_RSA_WITH_AES_256_CCM",
            "TLS_RSA_WITH_IDEA_CBC_SHA",
            "TLS_RSA_WITH_ARIA_128_GCM_SHA256",
            "TLS_DH_anon_WITH_AES_256_CBC_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
            "TLS_PSK_WITH_3DES_EDE_CBC_SHA",
            "TLS_RSA_PSK_WITH_ARIA_256_CBC_SHA384",
            "TLS_KRB5_EXPORT_WITH_DES_CBC_40_SHA",
            "TLS_KRB5_WITH_RC4_128_SHA",
            "TLS_ECDH_anon_WITH_RC4_128_SHA",
            "TLS_ECDH_ECDSA_WITH_ARIA_128_GCM_SHA256",
            "TLS_AES_128_GCM_SHA256",
            "TLS_ECDHE_PSK_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_RSA_WITH_NULL_SHA",
            "TLS_RSA_PSK_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_DHE_PSK_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_RSA_WITH_ARIA_256_GCM_SHA384",
            "TLS_DHE_DSS_WITH_AES_256_CBC_SHA256",
            "TLS_RSA_PSK_WITH_AES_256_CBC_SHA",
            "TLS_DHE_PSK_WITH_AES_128_GCM_SHA256",
            "TLS_DH_RSA_WITH_CAMELLIA_128_CBC_SHA",
            "TLS_DH_anon_WITH_CAMELLIA_256_CBC_SHA256",
            "TLS_DHE_DSS_WITH_ARIA_256_GCM_SHA384",
            "TLS_KRB5_WITH_DES_CBC_MD5",
            "TLS_ECDHE_PSK_WITH_NULL_SHA384",
            "TLS_DH_RSA_WITH_CAMELLIA_256_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CCM",
            "TLS_DH_RSA_WITH_DES_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_DHE_RSA_WITH_SEED_CBC_SHA",
            "TLS_ECDH_RSA_WITH_ARIA_256_GCM_SHA384",
            "TLS_DH_anon_WITH_ARIA_128_CBC_SHA256",
            "TLS_DH_RSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA",
            "TLS_ECCPWD_WITH_AES_256_GCM_SHA384",
            "TLS_DH_RSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_DH_RSA_WITH_AES_128_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_128_CCM",
            "TLS_DHE_PSK_WITH_ARIA_128_CBC_SHA256",
            "TLS_DHE_PSK_WITH_ARIA_256_CBC_SHA384",
            "TLS_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_DSS_WITH_ARIA_256_CBC_SHA384",
            "TLS_ECDHE_ECDSA_WITH_RC4_128_SHA",
            "TLS_DH_RSA_WITH_CAMELLIA_256_CBC_SHA256",
            "TLS_PSK_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA",
            "TLS_DHE_RSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_DHE_PSK_WITH_AES_128_CBC_SHA256",
            "TLS_ECDH_RSA_WITH_ARIA_128_GCM_SHA256",
            "TLS_RSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_DH_DSS_WITH_CAMELLIA_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_DH_DSS_WITH_ARIA_128_GCM_SHA256",
            "TLS_SRP_SHA_WITH_3DES_EDE_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_ARIA_256_CBC_SHA384",
            "TLS_ECDHE_PSK_WITH_NULL_SHA256",
            "TLS_ECDH_ECDSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_ECDHE_ECDSA_WITH_ARIA_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_PSK_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_DHE_RSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_DH_RSA_EXPORT_WITH_DES40_CBC_SHA",
            "TLS_DH_DSS_WITH_ARIA_128_CBC_SHA256",
            "TLS_DH_RSA_WITH_ARIA_128_CBC_SHA256",
            "TLS_DH_DSS_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_RSA_PSK_WITH_3DES_EDE_CBC_SHA",
            "TLS_DH_DSS_WITH_3DES_EDE_CBC_SHA",
            "TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_RSA_WITH_AES_256_CCM_8",
            "TLS_ECDHE_ECDSA_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_RSA_WITH_NULL_MD5",
            "TLS_ECDH_RSA_WITH_ARIA_256_CBC_SHA384",
            "TLS_DH_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_RSA_EXPORT_WITH_RC4_40_MD5",
            "TLS_RSA_PSK_WITH_AES_128_CBC_SHA256",
            "TLS_DH_RSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_ECDH_RSA_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_SRP_SHA_WITH_AES_128_CBC_SHA",
            "TLS_DHE_DSS_WITH_CAMELLIA_128_CBC_SHA",
            "TLS_DHE_RSA_WITH_ARIA_256_GCM_SHA384",
            "TLS_ECDH_ECDSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_KRB5_WITH_IDEA_CBC_SHA",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_PSK_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_ECDH_ECDSA_WITH_NULL_SHA",
            "TLS_DH_anon_WITH_AES_128_CBC_SHA256",
            "TLS_DH_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_KRB5_WITH_3DES_EDE_CBC_MD5",
            "TLS_RSA_PSK_WITH_NULL_SHA384",
            "TLS_DHE_RSA_WITH_AES_256_CCM",
            "TLS_DH_anon_WITH_CAMELLIA_128_CBC_SHA",
            "TLS_KRB5_WITH_3DES_EDE_CBC_SHA",
            "TLS_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA",
            "TLS_ECDH_ECDSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_RSA_WITH_3DES_EDE_CBC_SHA",
            "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
            "TLS_DH_anon_WITH_RC4_128_MD5",
            "TLS_ECDHE_RSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_RSA_WITH_AES_128_CCM_8",
            "TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_DH_anon_WITH_SEED_CBC_SHA",
            "TLS_DH_DSS_WITH_CAMELLIA_128_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DH_DSS_WITH_SEED_CBC_SHA",
            "TLS_DHE_DSS_WITH_CAMELLIA_256_CBC_SHA256",
            "TLS_ECDH_ECDSA_WITH_RC4_128_SHA",
            "TLS_RSA_PSK_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_RSA_PSK_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_NULL_SHA256",
            "TLS_DH_DSS_WITH_AES_128_CBC_SHA256",
            "TLS_DH_DSS_WITH_AES_256_CBC_SHA256",
            "TLS_DHE_PSK_WITH_AES_256_CBC_SHA",
            "TLS_DHE_DSS_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_DH_anon_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_CAMELLIA_128_CBC_SHA",
            "TLS_ECDH_RSA_WITH_3DES_EDE_CBC_SHA",
            "TLS_RSA_PSK_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_RSA_WITH_AES_128_CCM",
            "TLS_RSA_EXPORT_WITH_RC2_CBC_40_MD5",
            "TLS_RSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_RC4_128_SHA",
            "TLS_RSA_PSK_WITH_AES_128_GCM_SHA256",
            "TLS_DH_anon_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_DHE_PSK_WITH_NULL_SHA384",
            "TLS_KRB5_EXPORT_WITH_RC2_CBC_40_MD5",
            "TLS_DHE_PSK_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_DHE_DSS_WITH_SEED_CBC_SHA",
            "TLS_DHE_PSK_WITH_RC4_128_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
            "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA",
            "TLS_RSA_WITH_CAMELLIA_256_CBC_SHA256",
            "TLS_DHE_DSS_WITH_ARIA_128_GCM_SHA256",
            "TLS_ECDHE_PSK_WITH_AES_128_CCM_8_SHA256",
            "TLS_DH_DSS_WITH_AES_256_GCM_SHA384",
            "TLS_RSA_WITH_CAMELLIA_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_DHE_PSK_WITH_AES_128_CBC_SHA",
            "TLS_SRP_SHA_RSA_WITH_AES_128_CBC_SHA",
            "TLS_DHE_PSK_WITH_NULL_SHA",
            "TLS_ECDHE_ECDSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_SRP_SHA_WITH_AES_256_CBC_SHA",
            "TLS_ECDH_anon_WITH_3DES_EDE_CBC_SHA",
            "TLS_PSK_WITH_ARIA_256_CBC_SHA384",
            "TLS_RSA_PSK_WITH_ARIA_128_GCM_SHA256",
            "TLS_DHE_PSK_WITH_AES_256_CBC_SHA384",
            "TLS_DH_anon_WITH_DES_CBC_SHA",
            "TLS_PSK_WITH_NULL_SHA256",
            "TLS_SRP_SHA_DSS_WITH_3DES_EDE_CBC_SHA",
            "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA",
            "TLS_RSA_PSK_WITH_NULL_SHA256",
            "TLS_PSK_WITH_AES_128_CBC_SHA256",
            "TLS_ECDH_ECDSA_WITH_CAMELLIA_256_CBC_SHA384",
            "TLS_ECDHE_RSA_WITH_ARIA_256_GCM_SHA384",
            "TLS_ECDHE_PSK_WITH_RC4_128_SHA",
            "TLS_CHACHA20_POLY1305_SHA256",
            "TLS_DHE_DSS_WITH_AES_128_CBC_SHA256",
            "TLS_DHE_DSS_WITH_CAMELLIA_256_CBC_SHA",
            "TLS_PSK_WITH_AES_128_GCM_SHA256",
            "TLS_DH_anon_WITH_AES_256_CBC_SHA",
            "TLS_ECDH_RSA_WITH_NULL_SHA",
            "TLS_DH_anon_WITH_ARIA_256_GCM_SHA384",
            "TLS_PSK_DHE_WITH_AES_128_CCM_8",
            "TLS_DHE_PSK_WITH_NULL_SHA256",
            "TLS_DH_RSA_WITH_ARIA_256_GCM_SHA384",
            "TLS_RSA_WITH_ARIA_128_CBC_SHA256",
            "TLS_ECDHE_PSK_WITH_ARIA_128_CBC_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CCM_8",
            "TLS_KRB5_WITH_DES_CBC_SHA",
            "TLS_AES_256_GCM_SHA384",
            "TLS_DHE_DSS_WITH_DES_CBC_SHA",
            "TLS_PSK_WITH_NULL_SHA",
            "TLS_AES_128_CCM_8_SHA256",
            "TLS_DH_DSS_WITH_AES_128_CBC_SHA",
            "TLS_DH_anon_EXPORT_WITH_RC4_40_MD5",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
            "TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384",
            "TLS_RSA_PSK_WITH_NULL_SHA",
            "TLS_PSK_WITH_RC4_128_SHA",
            "TLS_ECDH_RSA_WITH_RC4_128_SHA",
            "TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA256",
            "TLS_ECDHE_PSK_WITH_AES_256_CBC_SHA384",
            "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA",
            "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA256",
            "TLS_KRB5_EXPORT_WITH_DES_CBC_40_MD5",
            "TLS_ECDH_RSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_PSK_WITH_AES_128_CCM_8",
            "TLS_ECDH_RSA_WITH_AES_128_CBC_SHA",
            "TLS_DHE_DSS_WITH_ARIA_128_CBC_SHA256",
            "TLS_DH_DSS_WITH_ARIA_256_CBC_SHA384",
            "TLS_ECDHE_PSK_WITH_AES_128_CCM_SHA256",
            "TLS_RSA_WITH_AES_256_CBC_SHA",
            "TLS_DHE_RSA_WITH_ARIA_256_CBC_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_CCM_8",
            "TLS_ECDHE_PSK_WITH_ARIA_256_CBC_SHA384",
            "TLS_PSK_DHE_WITH_AES_256_CCM_8",
            "TLS_ECCPWD_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_PSK_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_PSK_WITH_AES_128_CCM",
            "TLS_DH_RSA_WITH_ARIA_128_GCM_SHA256",
            "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384",
            "TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
            "TLS_ECCPWD_WITH_AES_128_CCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_CCM_8",
            "TLS_PSK_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_ECDH_anon_WITH_NULL_SHA",
            "TLS_SRP_SHA_RSA_WITH_3DES_EDE_CBC_SHA",
            "TLS_RSA_WITH_RC4_128_SHA",
            "TLS_DHE_RSA_WITH_ARIA_128_CBC_SHA256",
            "TLS_PSK_WITH_AES_256_CBC_SHA384",
            "TLS_DH_RSA_WITH_SEED_CBC_SHA",
            "TLS_ECDH_ECDSA_WITH_ARIA_256_CBC_SHA384",
            "TLS_SRP_SHA_RSA_WITH_AES_256_CBC_SHA",
            "TLS_DH_DSS_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_DH_anon_WITH_3DES_EDE_CBC_SHA",
            "TLS_DHE_PSK_WITH_AES_256_GCM_SHA384",
            "TLS_ECDH_RSA_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_PSK_WITH_AES_256_CCM_8",
            "TLS_DHE_RSA_WITH_CAMELLIA_256_CBC_SHA256",
            "TLS_RSA_PSK_WITH_ARIA_128_CBC_SHA256",
            "TLS_RSA_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_ECDH_RSA_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_DH_DSS_WITH_CAMELLIA_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_ARIA_128_CBC_SHA256",
            "TLS_RSA_PSK_WITH_CAMELLIA_256_GCM_SHA384",
            "TLS_RSA_PSK_WITH_RC4_128_SHA",
            "TLS_RSA_WITH_CAMELLIA_128_CBC_SHA",
            "TLS_ECDH_ECDSA_WITH_ARIA_128_CBC_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
            "TLS_DH_DSS_EXPORT_WITH_DES40_CBC_SHA",
            "TLS_PSK_WITH_AES_128_CBC_SHA",
            "TLS_DHE_PSK_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_PSK_WITH_AES_256_GCM_SHA384",
            "TLS_RSA_WITH_AES_128_CBC_SHA",
            "TLS_DH_anon_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_PSK_WITH_3DES_EDE_CBC_SHA",
            "TLS_ECDHE_PSK_WITH_NULL_SHA",
            "TLS_PSK_WITH_NULL_SHA384",
            "TLS_DH_anon_WITH_AES_256_GCM_SHA384",
            "TLS_DH_DSS_WITH_CAMELLIA_128_CBC_SHA256",
            "TLS_DHE_PSK_WITH_ARIA_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_ARIA_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CCM",
            "TLS_PSK_WITH_CAMELLIA_128_GCM_SHA256"
    ));

    // Handlers are built from this SslContext using the allocator.
    private ByteBufAllocator mByteBufAllocator = DFLT_BYTEBUF_ALLOCATOR;
    /**
     * Context that build turns into handlers; it stays null until setSslContext runs, and
     * getSslContext reports that null as is.
     */
    private SslContext mSslContext = null;

    static {
        // Copies the six suites into a new ArrayList and wraps it read-only, keeping their
        // preference order: 256-bit AES-GCM first, then ChaCha20-Poly1305, then 128-bit AES-GCM,
        // each in an ECDSA and an RSA form.
        CIPHERS = Collections.unmodifiableList(new ArrayList<>(CIPHERS_JAVA_MOZILLA_MODERN_SECURITY));
    }

    /**
     * Starts with the default unpooled allocator, so every handler later built by this instance
     * uses it.
     */
    protected TlsHandlerFactorySupport() {
        this(DFLT_BYTEBUF_ALLOCATOR);
    }

    /**
     * Fixes the allocator that every later build call passes to newHandler; a null argument is
     * ignored, so the field keeps UnpooledByteBufAllocator.DEFAULT rather than becoming null.
     */
    protected TlsHandlerFactorySupport(ByteBufAllocator bbAllocator) {
        if (bbAllocator != null) {
            mByteBufAllocator = bbAllocator;
        }
    }
    
    /**
     * Stores the context that later build calls share, normally the value returned by
     * buildSslContext, which does not store anything itself; calling this again replaces the
     * context for builds made afterwards.
     */
    protected void setSslContext(SslContext sslContext) {
        // Label for the exception message, formed as the class name followed by
        // .setSslContext(SslContext).
        String mthdName = CLASS_NAME + ".setSslContext(SslContext)";

        // Rejects null here with a named message, so a missing context surfaces at the point it is
        // set instead of later inside build.
        if (sslContext == null) {
            throw new IllegalArgumentException(mthdName + ": " +
                    "null sslContext argument");
        }

        mSslContext = sslContext;
    }


    /**
     * Package-private read access to the stored context; returns null while setSslContext has not
     * yet been called.
     */
    SslContext getSslContext() {
        return mSslContext;
    }

    /**
     * Completes the caller's builder and returns the new context without storing it, so the caller
     * must pass the result to setSslContext itself. Key and trust material come from however the
     * caller created the builder. This method only adds the provider, the cipher list and the ALPN
     * settings before calling build, and any SSLException from that build propagates unchanged.
     */
    protected SslContext buildSslContext(SslContextBuilder sslContextBuilder)
            throws SSLException {

        // Prefer OpenSSL when it supports ALPN; otherwise fall back to the JDK provider.
        boolean useAlpn = SslProvider.isAlpnSupported(SslProvider.OPENSSL);
        // The flag only chooses the provider: OpenSSL when it is present and supports ALPN,
        // otherwise the JDK provider. For example, on a host without the native library the check
        // is false and the JDK provider is selected, yet the ALPN settings below are still applied
        // to it.
        SslProvider sslProvider = (useAlpn) ? SslProvider.OPENSSL : SslProvider.JDK;

        // The guard skips building the message string when info logging is disabled.
        if (LOGGER.isInfoEnabled()) {
            // Reports both checks side by side, e.g. ALPN=false; OpenSSL=true when the native
            // library loads but lacks ALPN support, which explains why the JDK provider was
            // picked.
            String msg = CLASS_NAME + ": " +
                    "ALPN=" + useAlpn +
                    "; OpenSSL=" + OpenSsl.isAvailable();

            LOGGER.info(msg);
        }

        // Debug logging adds the reason OpenSSL could not be loaded, to help explain a fallback to
        // the JDK provider.
        if (LOGGER.isDebugEnabled()) {
            // Netty returns null here when OpenSSL loaded successfully, so the message below is
            // written only when loading failed.
            Throwable unavailabilityCause = OpenSsl.unavailabilityCause();
            if (unavailabilityCause != null) {
                String msg = CLASS_NAME + ": " +
                        "OpenSSL unavailability cause=" + unavailabilityCause;

                LOGGER.debug(msg);
            }
        }

        // SupportedCipherSuiteFilter drops any listed suite the chosen provider cannot use rather
        // than failing, so the context may end up with fewer than six suites. ALPN advertises
        // HTTP/2 and then HTTP/1.1 in that preference order. NO_ADVERTISE and ACCEPT let the
        // handshake proceed rather than abort when the peers share no protocol, so a caller should
        // not assume a protocol was negotiated.
        return sslContextBuilder
                .sslProvider(sslProvider)
                .ciphers(CIPHERS, SupportedCipherSuiteFilter.INSTANCE)
                .applicationProtocolConfig(new ApplicationProtocolConfig(
                        ApplicationProtocolConfig.Protocol.ALPN,
                        ApplicationProtocolConfig.SelectorFailureBehavior.NO_ADVERTISE,
                        ApplicationProtocolConfig.SelectedListenerFailureBehavior.ACCEPT,
                        ApplicationProtocolNames.HTTP_2,
                        ApplicationProtocolNames.HTTP_1_1))
                .build();
    }

    // Implement ChannelHandlerBuilder interface

    @Override
    public ChannelHandler build() {
        // Each call asks the shared context for a new handler that allocates buffers through the
        // chosen allocator; whether it acts as client or server follows from how the context was
        // built. If setSslContext was never called, mSslContext is null and this call throws
        // NullPointerException, so the context must be set before the first build.
        return mSslContext.newHandler(mByteBufAllocator);
    }
}
