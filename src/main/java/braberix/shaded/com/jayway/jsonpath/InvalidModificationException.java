/*
 * Exception carrying only a message, which it hands unchanged to JsonPathException.
 */
package braberix.shaded.com.jayway.jsonpath;

public class InvalidModificationException extends JsonPathException {

    public InvalidModificationException(String message){
        super(message);
    }
}
