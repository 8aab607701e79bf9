package braberix.shaded.com.braberix.gear.spring;

import braberix.shaded.com.braberix.config.spring.generator.SpringConfigGeneratorUtil;
import braberix.shaded.com.braberix.gear.FactoryGear;
import braberix.shaded.com.braberix.gear.Gear;
import braberix.shaded.com.braberix.spring.config.SpringApplicationContextMerger;
import braberix.shaded.org.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Gear2SpringBeanTest {

    /** A bean with two constructor arguments and some properties. */
    public static class Box {
        private final Object mFirst;
        private final Object mSecond;
        private Object mText = "default";
        private List<?> mItems;
        private Map<?, ?> mEntries;
        private Object mInner;

        public Box(Object first, Object second) {
            mFirst = first;
            mSecond = second;
        }

        public void setText(Object text) { mText = text; }
        public void setItems(List<?> items) { mItems = items; }
        public void setEntries(Map<?, ?> entries) { mEntries = entries; }
        public void setInner(Object inner) { mInner = inner; }
        public void setRank(int rank) { mText = "rank " + rank; }

        public String make() { return "made from " + mFirst; }
    }

    private static final String BOX = Box.class.getName();

    /** Level 0: an abstract parent and a default that the simlet level overrides. */
    private static final String BASE_XML =
            "<beans xmlns=\"http://www.springframework.org/schema/beans\">\n" +
            "  <bean id=\"abstract.box\" abstract=\"true\" class=\"" + BOX + "\">\n" +
            "    <constructor-arg index=\"0\" value=\"p\"/><constructor-arg index=\"1\"><null/></constructor-arg>\n" +
            "    <property name=\"rank\" value=\"1\"/></bean>\n" +
            "  <bean id=\"other\" class=\"java.lang.String\"><constructor-arg value=\"base\"/></bean>\n" +
            "</beans>";

    private static Gear gear(String name, String type) {
        Gear g = new Gear();
        g.setName(name);
        g.setType(type);
        return g;
    }

    private static Gear ref(String name) {
        Gear g = new Gear();
        g.setReference(name);
        return g;
    }

    private static GenericApplicationContext load(List<Gear> gears, StringWriter xml) throws Exception {
        SpringConfigGeneratorUtil.serializeBeans(new Gear2SpringBean().convertToBeans(gears), xml);
        SpringApplicationContextMerger merger = new SpringApplicationContextMerger();
        merger.addContextForLevel(xml.toString().getBytes(StandardCharsets.UTF_8));
        merger.addContextForLevel(BASE_XML.getBytes(StandardCharsets.UTF_8));
        merger.resolveEmbeddedProperties(null, Arrays.asList("base", "simlet"), 1, null);
        return merger.getResult();
    }

    @Test
    void gearsBecomeSpringBeansWithTheirValues() throws Exception {
        Gear marker = gear("ConcreteConfigMarker", Object.class.getName());
        marker.setScope("singleton");

        Gear other = gear("other", String.class.getName());
        other.addArg("simlet");

        Gear inner = gear("innerName", BOX);
        inner.addArg(42);
        inner.addArg(null);

        Map<String, Object> entries = new LinkedHashMap<>();
        entries.put("k", "v");
        entries.put("r", ref("other"));
        entries.put("n", null);

        Gear box = gear("box", BOX);
        box.setScope("singleton");
        box.addArg("first");
        box.addArg(ref("other"));
        box.addProp("text", "line1\r\nline2\tend");
        box.addProp("items", Arrays.asList("x", inner, ref("other"), null, Arrays.asList(1L, 2.5)));
        box.addProp("entries", entries);
        box.addProp("inner", inner);
        box.addProp("rank", null);

        Gear made = new Gear();
        made.setName("made");
        FactoryGear factory = new FactoryGear();
        factory.setName("box");
        factory.setMethod("make");
        made.setFactory(factory);

        Gear proto = gear("proto", BOX);
        proto.setScope("prototype");
        proto.addArg("p");
        proto.addArg(true);

        Gear child = new Gear();
        child.setName("child");
        child.setParent("abstract.box");
        child.addProp("items", Arrays.asList());

        Gear alias = ref("box");
        alias.setName("boxAlias");

        StringWriter xml = new StringWriter();
        GenericApplicationContext ctx = load(Arrays.asList(marker, other, box, made, proto, child, alias), xml);
        String s = xml.toString();
        assertTrue(ctx.isActive(), s);
        assertTrue(s.contains("<beans xmlns=\"http://www.springframework.org/schema/beans\">"), s);
        assertFalse(s.contains("DOCTYPE") || s.contains("schemaLocation"), s);
        assertTrue(s.contains("index=\"0\""), s);
        assertFalse(s.contains("name=\"rank\""), "a null property is left out: " + s);

        Box b = ctx.getBean("box", Box.class);
        assertEquals("first", b.mFirst);
        assertEquals("simlet", b.mSecond, "the simlet level overrides level 0");
        assertEquals("line1\r\nline2\tend", b.mText, "CR, LF and TAB survive in a <value> element");
        assertEquals(5, b.mItems.size());
        assertEquals("x", b.mItems.get(0));
        assertEquals("42", ((Box) b.mItems.get(1)).mFirst);
        assertNull(((Box) b.mItems.get(1)).mSecond);
        assertEquals("simlet", b.mItems.get(2));
        assertNull(b.mItems.get(3));
        assertEquals(Arrays.asList("1", "2.5"), b.mItems.get(4));
        assertEquals("v", b.mEntries.get("k"));
        assertEquals("simlet", b.mEntries.get("r"));
        assertTrue(b.mEntries.containsKey("n") && b.mEntries.get("n") == null);
        assertTrue(b.mInner instanceof Box);

        assertEquals("made from first", ctx.getBean("made"));
        assertNotSame(ctx.getBean("proto"), ctx.getBean("proto"));
        assertEquals("true", ctx.getBean("proto", Box.class).mSecond);
        assertEquals("rank 1", ctx.getBean("child", Box.class).mText, "the parent's property is inherited");
        assertSame(b, ctx.getBean("boxAlias"));
        assertFalse(ctx.containsBean("innerName"), "nested gears are anonymous inner beans");
    }
}
