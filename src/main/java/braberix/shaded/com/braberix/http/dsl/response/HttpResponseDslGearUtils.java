package braberix.shaded.com.braberix.http.dsl.response;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.config.ListBuilder;
import braberix.shaded.com.braberix.dsl.common.FileObjectDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.io.Base64EncodedRandomAccessSource;
import braberix.shaded.io.netty.handler.codec.http.HttpResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the status line, headers and body of a response DSL node, and makes the Gears shared by
 * the response converters.
 */
public final class HttpResponseDslGearUtils {

    private static final Class<?> CLASS = HttpResponseDslGearUtils.class;
    private static final String CLASS_NAME = CLASS.getName();

    /**
     * The body of a response DSL node. Only one of <code>bodyText</code>, <code>bodyBytes</code>
     * and <code>fileObject</code> is set, and none when the body is empty; <code>fileObject</code>
     * stays null unless the body is in a file.
     */
    public static class HttpBodyStruct {
        public boolean isBodyEmpty = true;
        public boolean isBodyText = true;
        public String bodyText = null;
        public byte[] bodyBytes = null;
        public String bodyCharset = "UTF-8";
        public FileObjectDslToGear.FileObjectStruct fileObject = null;
    }

    private HttpResponseDslGearUtils() {
    }

    /**
     * Sets the status line from the optional <code>version</code> (default HTTP/1.1) and
     * <code>status</code> (default 200): an int code, a String <code>"code [reason]"</code> or a
     * map <code>{code, reason}</code>. A missing reason is the standard phrase of the code.
     */
    public static void processInitialLineConfig(Map<String, Object> node, TemplatedHttpResponse r) {
        final String METHOD_NAME = CLASS_NAME + ".processInitialLineConfig(Map<String, Object> node, TemplatedHttpResponse r)";
        r.version(UniStruct2Gear.getOptionalString(node, "version", "HTTP/1.1"));

        Object status = UniStruct2Gear.getOptionalObject(node, "status");
        int code = 200;
        String reason = null;
        if (status instanceof Number) {
            code = ((Number) status).intValue();
        } else if (status instanceof String) {
            String s = ((String) status).trim();
            int sp = s.indexOf(' ');
            try {
                code = Integer.parseInt(sp < 0 ? s : s.substring(0, sp));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(METHOD_NAME + ": " + "invalid status='" + status + "'");
            }
            if (sp >= 0) {
                reason = s.substring(sp + 1).trim();
            }
        } else if (status instanceof Map) {
            Map<String, Object> statusMap = (Map<String, Object>) status;
            code = UniStruct2Gear.getRequiredInteger(statusMap, "code");
            reason = UniStruct2Gear.getOptionalString(statusMap, "reason");
        } else if (status != null) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "unsupported status='" + status + "'");
        }
        if (reason == null || reason.isEmpty()) {
            reason = HttpResponseStatus.valueOf(code).reasonPhrase();
        }
        r.status(code, reason);
    }

    /**
     * Adds the optional <code>headers</code> list: each item is a whole header line, a map
     * <code>{name, value}</code>, or a map of header names to values.
     */
    public static void convertHeadersConfig(Map<String, Object> node, TemplatedHttpResponse r) {
        final String METHOD_NAME = CLASS_NAME + ".convertHeadersConfig(Map<String, Object> node, TemplatedHttpResponse r)";
        List<Object> headers = UniStruct2Gear.getOptionalList(node, "headers");
        if (headers == null) {
            return;
        }
        for (Object item : headers) {
            if (item == null) {
                continue;
            }
            if (item instanceof String) {
                r.headerLine((String) item);
            } else if (item instanceof Map) {
                Map<String, Object> header = (Map<String, Object>) item;
                if (header.containsKey("name")) {
                    r.header(UniStruct2Gear.getRequiredString(header, "name"), String.valueOf(header.get("value")));
                } else {
                    for (Map.Entry<String, Object> e : header.entrySet()) {
                        r.header(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            } else {
                throw new IllegalArgumentException(METHOD_NAME + ": " + "unsupported header='" + item + "'");
            }
        }
    }

    /**
     * Reads the optional <code>body</code>: a String, bytes (YAML <code>!!binary</code>), or a map
     * with <code>file</code> (plus <code>type: text|binary</code> and <code>cacheFile</code>),
     * <code>base64</code> or <code>text</code>, and an optional <code>charset</code>.
     */
    public static HttpBodyStruct processBodyConfig(Map<String, Object> node) {
        final String METHOD_NAME = CLASS_NAME + ".processBodyConfig(Map<String, Object> node)";
        HttpBodyStruct body = new HttpBodyStruct();
        Object bodyObj = UniStruct2Gear.getOptionalObject(node, "body");
        if (bodyObj instanceof String) {
            body.isBodyEmpty = false;
            body.bodyText = (String) bodyObj;
        } else if (bodyObj instanceof byte[]) {
            body.isBodyEmpty = false;
            body.isBodyText = false;
            body.bodyBytes = (byte[]) bodyObj;
        } else if (bodyObj instanceof Map) {
            Map<String, Object> bodyMap = (Map<String, Object>) bodyObj;
            String charset = UniStruct2Gear.getOptionalString(bodyMap, "charset");
            if (charset != null) {
                try {
                    Charset.forName(charset);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException(METHOD_NAME + ": " + "invalid or unsupported charset='" + charset + "'");
                }
                body.bodyCharset = charset;
            }
            if (bodyMap.get(FileObjectDslToGear.FIELD_FILE) != null) {
                body.isBodyEmpty = false;
                body.fileObject = FileObjectDslToGear.processFileConfig(bodyMap);
                body.isBodyText = !"binary".equalsIgnoreCase(UniStruct2Gear.getOptionalString(bodyMap, "type"));
            } else if (bodyMap.get("base64") != null) {
                body.isBodyEmpty = false;
                body.isBodyText = false;
                body.bodyBytes = Base64Utils.decode(UniStruct2Gear.getRequiredString(bodyMap, "base64"));
            } else if (bodyMap.get("text") != null) {
                body.isBodyEmpty = false;
                body.bodyText = UniStruct2Gear.getRequiredString(bodyMap, "text");
            }
        } else if (bodyObj != null) {
            throw new IllegalArgumentException(METHOD_NAME + ": " + "unsupported body type='" + bodyObj.getClass().getName() + "'");
        }
        return body;
    }

    /**
     * Returns the Base64 encoding of the whole response.
     */
    public static String base64Encode(TemplatedHttpResponse r) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            r.writeTo(bos);
        } catch (IOException e) {
            throw new IllegalStateException(CLASS_NAME + ".base64Encode(TemplatedHttpResponse r): " + e, e);
        }
        return Base64Utils.encode(bos.toByteArray());
    }

    /**
     * Makes the String Gear <code>base64EncodedHeaders&lt;responseNo&gt;</code> holding the Base64
     * encoding of the status line and headers.
     */
    public static Gear base64EncodedStartLineAndHeadersGear(String responseNo, TemplatedHttpResponse r) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            r.writeStartLineAndHeadersTo(bos);
        } catch (IOException e) {
            throw new IllegalStateException(CLASS_NAME + ".base64EncodedStartLineAndHeadersGear(String, TemplatedHttpResponse): " + e, e);
        }
        Gear gear = new Gear();
        gear.setName(UniStruct2Gear.indexedName("base64EncodedHeaders", responseNo));
        gear.setType(String.class.getName());
        gear.addArg(Base64Utils.encode(bos.toByteArray()));
        return gear;
    }

    /**
     * Makes the source Gear <code>statusLineAndHeadersSource&lt;responseNo&gt;</code> of the
     * bytes that the named Base64 String Gear encodes.
     */
    public static Gear statusLineAndHeadersSourceGear(String responseNo, String base64HeadersGearName) {
        Gear ref = new Gear();
        ref.setReference(base64HeadersGearName);

        Gear gear = new Gear();
        gear.setName(UniStruct2Gear.indexedName("statusLineAndHeadersSource", responseNo));
        gear.setType(Base64EncodedRandomAccessSource.class.getName());
        gear.setScope("singleton");
        gear.addArg(ref);
        return gear;
    }

    /**
     * Makes the placeholders list Gear <code>placeholders&lt;responseNo&gt;</code> of the
     * response. It is empty: the DSL has no placeholders key, and templates find their
     * placeholders in the text.
     */
    public static List<Gear> deserializePlaceholders(int idx, String key, Map<String, Object> node) {
        Gear gear = new Gear();
        gear.setName(UniStruct2Gear.indexedName("placeholders", UniStruct2Gear.getRequiredString(node, "__responseNumber__")));
        gear.setType(ListBuilder.class.getName());
        gear.setScope("singleton");
        gear.addProp("sourceList", new ArrayList<Object>());

        List<Gear> gears = new ArrayList<>(1);
        gears.add(gear);
        return gears;
    }
}
