package braberix.shaded.com.braberix.http.dsl.response;

import braberix.shaded.com.braberix.dsl.common.FileObjectDslToGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.gear.UniStruct2Gear;
import braberix.shaded.com.braberix.io.BArrayRandomAccessResource;
import braberix.shaded.com.braberix.io.FileRandomAccessSource;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The simplest version. Treats each response template literally as bytes to be
 * output as the response.
 */
public class HttpResponseLiftoffTemplateDslToGear extends UniStruct2Gear {
    // ---------------------------------------------------------------- METHODS

    @Override
    public List<Gear> deserialize(int idx, String key, Map<String, Object> dslNode) {
        String responseNo = getRequiredString(dslNode, "__responseNumber__");

        List<Gear> gears = null;
        List<Gear> placeholderGears = null;
        Gear rawOutputGear = null;

        gears = new LinkedList<>();

        // This both creates the placeholders through DSL and returns them for convenience.
        placeholderGears = HttpResponseDslGearUtils.deserializePlaceholders(idx, key, dslNode);
        if ( placeholderGears != null ) {
            gears.addAll(placeholderGears);
        }

        FileObjectDslToGear.FileObjectStruct fileObject = FileObjectDslToGear.processFileConfig(dslNode);
        if ( fileObject.file == null) {
            // No file configured: just add a dummy Gear.
            Gear dummyDslFileGear = new Gear();
            // Carries the response number so that responses without a file still get distinct Gear
            // names.
            dummyDslFileGear.setName(indexedName("dummyRawHttpFileConfig", responseNo));
            dummyDslFileGear.setType(Object.class.getName());
            dummyDslFileGear.setScope("singleton");
            gears.add(dummyDslFileGear);
        } else {
            // Create the File instance.
            Gear fileGear = FileObjectDslToGear.toFileGear(fileObject.file);

            // A cached file becomes one singleton BArrayRandomAccessResource built from the file.
            // Otherwise the scope is "prototype", so each request for "rawOutput" creates a new
            // FileRandomAccessSource over the file.
            if ( fileObject.cacheFile) {
                // If the file is memoized, create a BArrayRandomAccessResource
                // from the file.
                rawOutputGear = new Gear();
                rawOutputGear.setName(indexedName("rawOutput", responseNo));
                rawOutputGear.setType(BArrayRandomAccessResource.class.getName());
                rawOutputGear.setScope("singleton");

                rawOutputGear.addArg(fileGear);

                gears.add(rawOutputGear);
            } else {
                // If the file is NOT memoized, create a FileRandomAccessSource.
                rawOutputGear = new Gear();
                rawOutputGear.setName(indexedName("rawOutput", responseNo));
                rawOutputGear.setType(FileRandomAccessSource.class.getName());
                rawOutputGear.setScope("prototype");

                rawOutputGear.addArg(fileGear);

                gears.add(rawOutputGear);
            }
        }

        return gears;
    }
}
