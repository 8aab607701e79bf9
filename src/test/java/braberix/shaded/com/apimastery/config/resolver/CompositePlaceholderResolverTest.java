package braberix.shaded.com.apimastery.config.resolver;

import org.junit.jupiter.api.Test;

import java.time.Duration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class CompositePlaceholderResolverTest {

    @Test
    void aPrefixEqualToTheSuffixClosesThePlaceholder() {
        CompositePlaceholderResolver resolver = new CompositePlaceholderResolver();
        resolver.setStringValueResolver(key -> "port".equals(key) ? "7000" : null);
        resolver.setPlaceholderPrefix("%");
        resolver.setPlaceholderSuffix("%");
        assertEquals("on 7000 and 7000", assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> resolver.resolve("on %port% and %port%")));
    }
}
