package braberix.shaded.com.braberix.http.dsl.parameter;

import braberix.shaded.com.braberix.common.base64.Base64Utils;
import braberix.shaded.com.braberix.dsl.common.TemplateVariableResolver;
import braberix.shaded.com.braberix.dsl.parameter.ParameterDslToGearBase;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.groovy.GroovyTemplateSpecTextParameter;

import java.util.List;
import java.util.Map;

/**
 * Converts a simlet parameter with 'template' configuration to a Gear. The parameter's value is
 * the Groovy template text rendered with the other parameters, e.g.
 * <pre>
 *   fullName:
 *     is: parameter
 *     from: template
 *     template: "${first} ${last}"
 * </pre>
 */
public class TemplatedTextParameterDslToGear extends ParameterDslToGearBase {

    @Override
    protected String getParameterKind() {
        return "template";
    }

    @Override
    protected List<Gear> doDeserialize(int level, Gear gear, Map<String, Object> parmConfigMap) {
        String text = getRequiredString(parmConfigMap, "template");
        text = TemplateVariableResolver.DLFT_RESOLVER.resolve(text);

        gear.setType(GroovyTemplateSpecTextParameter.class.getName());
        gear.setScope("singleton");
        // Base64 keeps the '{{' and '${' of the template away from the Spring placeholder resolvers.
        gear.addArg(Base64Utils.encode(text, "UTF-8"));
        gear.addArg(true);
        return single(gear);
    }
}
