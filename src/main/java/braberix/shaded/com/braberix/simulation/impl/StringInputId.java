package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.braberix.input.InputId;

/**
 * StringInputId identifies a simulator input in the form of a string to facilitate java.util.Map
 * use and subsequent discovery.
 */
public class StringInputId extends InputId
{
  private final static String CLASS_NAME = StringInputId.class.getName();

  private String mId = null;

  public StringInputId(String id)
  {
    final String methodSpec = CLASS_NAME + ".StringInputId(String id)";
    // Whitespace-only ids are rejected, but the id is stored untrimmed, so " a" and "a" are
    // different ids.
    if (id == null || id.trim().length() <= 0) {
      throw new IllegalArgumentException(methodSpec+": "+
        "null or empty id");
    }
    mId = id;
  }

  @Override
  public String getIdAsString() {
    return mId;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) {
      // can't be equal
      return false;
    }

    if ( !(obj instanceof StringInputId) ) {
      // not the same type
      return false;
    }

    // compare values
    StringInputId that = (StringInputId)obj;
    // Exact, case-sensitive string equality, consistent with hashCode, so instances work as Map
    // keys.
    return (this.mId.equals(that.mId));
  }

  @Override
  public int hashCode() {
    return mId.hashCode();
  }

  @Override
  public String toString()
  {
    StringBuilder buf = new StringBuilder("InputId");
    buf.append('=');
    buf.append(mId);
    return buf.toString();
  }
}
