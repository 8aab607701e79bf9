package braberix.shaded.com.braberix.common.type;

import braberix.shaded.com.braberix.util.LowerCaseStringNormalizer;
import braberix.shaded.com.braberix.util.StringNormalizer;

import java.util.HashSet;

/**
 * A set of strings that ignores case: strings are stored and looked up lowercased.
 *
 */
public class CaseInsensitiveHashSet extends HashSet<String> {

   @Override
   public boolean add(String s) {
      return super.add(clNormalizer.normalize(s));
   }

   @Override
   public boolean contains(Object o) {
      return super.contains(normalize(o));
   }

   @Override
   public boolean remove(Object o) {
      return super.remove(normalize(o));
   }

   // Private part

   private static Object normalize(Object o) {
      // Only strings are lowercased; any other object is never an element anyway.
      return (o instanceof String) ? clNormalizer.normalize((String)o) : o;
   }

   private static final long serialVersionUID = 1L;

   private static final StringNormalizer clNormalizer = LowerCaseStringNormalizer.getNormalizer();

}
