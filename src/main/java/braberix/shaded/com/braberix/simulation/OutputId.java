package braberix.shaded.com.braberix.simulation;

/**
 * Identifies the output being rendered: the level name of the selected simlet.
 */
public final class OutputId
{
  private final static String CLASS_NAME = OutputId.class.getName();

  private final String mId;

  /**
   * Creates the id of the given simlet level name.
   *
   * @throws IllegalArgumentException if the name is null or blank
   */
  public OutputId(String id)
  {
    final String methodSpec = CLASS_NAME + ".OutputId(String id)";
    if (id == null || id.trim().length() <= 0) {
      throw new IllegalArgumentException(methodSpec+": "+
        "null or empty id");
    }
    mId = id;
  }

  /**
   * Returns this id as a string.
   */
  public String getIdAsString()
  {
    return mId;
  }

  @Override
  public boolean equals(Object obj)
  {
    return (obj instanceof OutputId) && mId.equals(((OutputId)obj).mId);
  }

  @Override
  public int hashCode()
  {
    return mId.hashCode();
  }

  @Override
  public String toString()
  {
    return mId;
  }
}
