package braberix.shaded.com.braberix.common.type;

/**
 * Interface to a named element.
 *
 */
public interface Named {

   /**
    * Returns the name of this element.
    */
	public String getName();
   
}
