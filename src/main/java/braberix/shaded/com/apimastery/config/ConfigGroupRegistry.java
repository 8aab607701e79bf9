/*
 * Contract for a name-keyed lookup of configuration groups that can be counted, cleared and
 * iterated.
 */
package braberix.shaded.com.apimastery.config;

import java.util.Iterator;

public interface ConfigGroupRegistry extends Iterable<ConfigGroup>
{
    public void register(ConfigGroup group);

    public void clear();

    public ConfigGroup valueOf(String groupName);

    public int count();

    public Iterator<ConfigGroup> iterator();
}
