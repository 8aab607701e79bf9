package braberix.shaded.com.braberix.output.txt;

import braberix.shaded.com.braberix.common.type.ParserException;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class TextTemplateParserTest {

    @Test
    void splitsTextExpressionsAndScriptletsAndResolvesEscapes() {
        String template = "a\\${x}\\n ${ m.collect { \"}\" + it }.join(',') }<%= y %><% if (z) { %>b<% } %>";
        assertEquals("[TEXT[0,9]:a${x}\\n , EXPRESSION[9,46]: m.collect { \"}\" + it }.join(',') , "
                + "EXPRESSION[46,54]: y , SCRIPTLET[54,68]: if (z) { , TEXT[68,69]:b, SCRIPTLET[69,76]: } ]",
                new TextTemplateParser(null).parse(template).toString());
        assertEquals(true, new TextTemplateParser(null).parse(template).get(0).hasEscapes());

        TextTemplateParser.ParserConfig config = new TextTemplateParser.ParserConfig();
        config.setBegPlaceholderDelimiter("{{");
        config.setEndPlaceholderDelimiter("}}");
        config.setBegScriptDelimiter(null);
        assertEquals("[EXPRESSION[0,7]:a.b, TEXT[7,12]:${c} , SCRIPTLET[12,19]: d ]",
                new TextTemplateParser(config).parse("{{a.b}}${c} <% d %>").toString());
    }

    @Test
    void rejectsUnterminatedCodeAndEqualLeftDelimiters() {
        assertThrows(ParserException.class, () -> new TextTemplateParser(null).parse("x ${ a.b( { } "));
        assertThrows(ParserException.class, () -> new TextTemplateParser(null).parse("x <% a "));
        TextTemplateParser.ParserConfig config = new TextTemplateParser.ParserConfig();
        config.setBegScriptDelimiter("${");
        assertThrows(IllegalArgumentException.class, () -> new TextTemplateParser(config));
    }
}
