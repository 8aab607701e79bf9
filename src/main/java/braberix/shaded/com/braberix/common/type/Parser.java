package braberix.shaded.com.braberix.common.type;

/**
 * Generic parser interface.
 *
 * @param <I> the type of "input" param to the parse() method.
 * @param <R> the type of this parser's result.
 */
public interface Parser<I, R> {

   /**
    * Parses "input" and returns a parser result.
    *
    * @param input the input to parse.
    * @return the parser result.
    * @throws ParserException if an error occurs parsing "input".
    */
   R parse(I input) throws ParserException;

}
