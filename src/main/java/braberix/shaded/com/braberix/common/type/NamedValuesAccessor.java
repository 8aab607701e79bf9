package braberix.shaded.com.braberix.common.type;

/**
 * Read-only access to values grouped by name. An unknown name or an out-of-range index yields
 * null, false or 0 instead of throwing. count() counts names, while count(String) counts the
 * values under one name. For example, name "a" holding x and y gives count() 1 and count("a") 2.
 * Each query has a plain form and a bean-getter form that must agree.
 */
public interface NamedValuesAccessor<V> {

   /**
    * Returns an accessor to the values of a specified name.
    *
    * @param theName name of the values to return.
    * @return an accessor to the values of a specified name.
    */
   RandomAccessValuesAccessor<V> get(String theName);

   /**
    * Returns the value at the specified position in the list of values of a specified name.
    *
    * @param theName the name.
    * @param index the index of the value to return.
    * @return the value at the specified position in the list of values of a specified name, or {@code null}
    * if the index is out of range.
    */
   V get(String theName, int index);

   /**
    * Returns the first value for the given name.
    *
    * @param theName the name
    * @return the first value for the specified name, or {@code null}
    */
   V first(String theName);

   /**
    * Returns true if and only if values exist.
    * Not suitable for Beans property getter.
    *
    * @return true if and only if values exist.
    */
   boolean exist();

   /**
    * Returns true if and only if values exist.
    * Suitable for Beans property getter.
    *
    * @return true if and only if values exist.
    */
   boolean getExist();

   /**
    * Returns <code>true</code> if and only if values of the specified {@code theName} are present.
    *
    * @return <code>true</code> if and only if values of the specified {@code theName} are present.
    */
   boolean contain(String theName);

   /**
    * Returns whether a value at {@code theIndex} exists.
    *
    * @param theName  the name.
    * @param theIndex the index.
    * @return {@code true} if and only if the specified {@code theIndex} points to a value.
    */
   boolean contain(String theName, int theIndex);

   /**
    * Returns the number of names.
    * Not suitable for Beans property getter.
    *
    * @return the number of names.
    */
   int count();

   /**
    * Returns the number of names.
    * Suitable for Beans property getter.
    *
    * @return the number of names.
    */
   int getCount();

   /**
    * Returns the number of the values for the specified {@code theName}.
    *
    * @param theName the theName
    * @return the number of values for the specified {@code theName}
    */
   int count(String theName);

   /**
    * Returns the immutable set of names.
    * Not suitable for Beans property getter.
    *
    * @return the immutable set of names.
    */
   SetElementsAccessor<String> names();

   /**
    * Returns the immutable set of names.
    * Suitable for Beans property getter.
    *
    * @return the immutable set of names.
    */
   SetElementsAccessor<String> getNames();

}
