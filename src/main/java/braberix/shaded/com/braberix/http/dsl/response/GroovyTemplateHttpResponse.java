package braberix.shaded.com.braberix.http.dsl.response;

/**
 * The raw HTTP response of a Groovy ("simula") template; its text is the template that the
 * placeholders are parsed from.
 */
public class GroovyTemplateHttpResponse extends TemplatedHttpResponse {
}
