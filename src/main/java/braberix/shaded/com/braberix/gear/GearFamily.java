package braberix.shaded.com.braberix.gear;

/**
 * Families of Gears that the root converter collects into aggregate beans.
 */
public enum GearFamily {
    /** A parameter Gear; the root converter lists it in the "parameters" bean. */
    PARAMETER
}
