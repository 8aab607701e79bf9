/*
 * Checks how the text template parser splits a template into TEXT, EXPRESSION and SCRIPTLET
 * segments, and when it fails. Segments are flattened to "KIND:text" strings so that a whole parse
 * compares in one assertion. Custom delimiters are set through ParserConfig before the parser is
 * built.
 */
package braberix.shaded.com.braberix.output.txt;

import braberix.shaded.com.braberix.common.type.ParserException;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TextTemplateParserTest {

    private static List<String> kindsAndTexts(List<TextTemplateParser.Segment> segments) {
        return segments.stream().map(segment -> segment.getKind() + ":" + segment.getText()).collect(Collectors.toList());
    }

    @Test
    void splitsTextExpressionsAndScriptletsAndResolvesEscapes() {
        // Only the backslash before ${ is resolved, so the first segment reads a${x}, with \n kept
        // as a backslash and n. The quoted } and the nested braces must not end the expression,
        // and code keeps its surrounding spaces.
        String template = "a\\${x}\\n ${ m.collect { \"}\" + it }.join(',') }<%= y %><% if (z) { %>b<% } %>";
        assertEquals(List.of("TEXT:a${x}\\n ", "EXPRESSION: m.collect { \"}\" + it }.join(',') ", "EXPRESSION: y ",
                "SCRIPTLET: if (z) { ", "TEXT:b", "SCRIPTLET: } "), kindsAndTexts(new TextTemplateParser(null).parse(template)));
        assertEquals(true, new TextTemplateParser(null).parse(template).get(0).hasEscapes());

        TextTemplateParser.ParserConfig config = new TextTemplateParser.ParserConfig();
        config.setBegPlaceholderDelimiter("{{");
        config.setEndPlaceholderDelimiter("}}");
        // With {{ and }} as placeholder delimiters, ${c} becomes plain text. The expected segments
        // show that <% d %> is still a scriptlet when the begin script delimiter is null.
        config.setBegScriptDelimiter(null);
        assertEquals(List.of("EXPRESSION:a.b", "TEXT:${c} ", "SCRIPTLET: d "),
                kindsAndTexts(new TextTemplateParser(config).parse("{{a.b}}${c} <% d %>")));
    }

    @Test
    void rejectsUnterminatedCodeAndEqualLeftDelimiters() {
        // The single } closes only the inner {, so the ( and the ${ stay open and the template
        // ends inside code.
        assertThrows(ParserException.class, () -> new TextTemplateParser(null).parse("x ${ a.b( { } "));
        assertThrows(ParserException.class, () -> new TextTemplateParser(null).parse("x <% a "));
        TextTemplateParser.ParserConfig config = new TextTemplateParser.ParserConfig();
        // A begin script delimiter equal to the default placeholder's ${ is rejected by the
        // constructor, before any parse.
        config.setBegScriptDelimiter("${");
        assertThrows(IllegalArgumentException.class, () -> new TextTemplateParser(config));
    }
}
