package braberix.shaded.com.braberix.config.spring.generator;

import braberix.shaded.com.braberix.spring.beans.jaxb.Beans;
import braberix.shaded.com.braberix.spring.beans.jaxb.ObjectFactory;
import braberix.shaded.javax.xml.bind.JAXBContext;
import braberix.shaded.javax.xml.bind.JAXBException;
import braberix.shaded.javax.xml.bind.Marshaller;

import java.io.IOException;
import java.io.Writer;

/**
 * Serializes the JAXB model of Spring's "beans" XML. The output has the root
 * <code>&lt;beans xmlns="http://www.springframework.org/schema/beans"&gt;</code>, no DOCTYPE and
 * no schema location, so the Spring XML reader loads it without validation.
 */
public final class SpringConfigGeneratorUtil {

    private static final Class<?> CLASS = SpringConfigGeneratorUtil.class;
    private static final String CLASS_NAME = CLASS.getName();

    private static JAXBContext sJaxbContext = null;

    private SpringConfigGeneratorUtil() {
    }

    /**
     * Returns the one JAXB context of the beans model, created on first use.
     */
    private static synchronized JAXBContext getJaxbContext() throws JAXBException {
        if (sJaxbContext == null) {
            sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        }
        return sJaxbContext;
    }

    /**
     * Writes the given beans as formatted UTF-8 XML to the writer, then flushes it. The writer is
     * never closed, so callers can go on writing to the stream under it.
     *
     * @param beans  the beans to write
     * @param writer the writer to write to
     * @throws IOException if marshalling or writing fails
     */
    public static void serializeBeans(Beans beans, Writer writer) throws IOException {
        final String METHOD_NAME = CLASS_NAME + ".serializeBeans(Beans beans, Writer writer)";
        if (beans == null || writer == null) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "null beans or writer argument");
        }

        try {
            Marshaller marshaller = getJaxbContext().createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            marshaller.marshal(beans, writer);
        } catch (JAXBException e) {
            throw new IOException(METHOD_NAME + ": " + e, e);
        }
        writer.flush();
    }
}
