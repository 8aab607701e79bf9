package braberix.shaded.org.yaml.snakeyaml.scanner;

import braberix.shaded.org.yaml.snakeyaml.tokens.Token;

/**
 * Token source for the parser: peekToken leaves the token in the stream, while getToken removes
 * it.
 */
public interface Scanner {
    /**
     * Check whether the next token is one of the given types.
     */
    public boolean checkToken(Token.ID ... choices);

    /**
     * Return the next token, but do not delete it from the stream.
     *
     * @return The next token
     */
    public Token peekToken();

    /**
     * Return the next token, removing it from the stream.
     * @return The token from the stream
     */
    public Token getToken();
}
