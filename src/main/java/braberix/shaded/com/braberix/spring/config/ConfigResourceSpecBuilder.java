/*
 * Maps a level, its level name, a locale and a config group to the location string that loaders
 * read.
 */
package braberix.shaded.com.braberix.spring.config;

import braberix.shaded.com.apimastery.config.ConfigGroup;

import java.util.Locale;

public interface ConfigResourceSpecBuilder {

    String buildSpec(int level, String levelName,
                                  Locale locale, ConfigGroup group);

}
