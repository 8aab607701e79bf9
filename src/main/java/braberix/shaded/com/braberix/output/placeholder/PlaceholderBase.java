package braberix.shaded.com.braberix.output.placeholder;

import braberix.shaded.com.braberix.output.Fragment;
import braberix.shaded.com.braberix.output.OutputContext;
import braberix.shaded.com.braberix.output.Placeholder;
import braberix.shaded.com.braberix.output.Template;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A named placeholder positioned in a template's raw output: its region is replaced by its value,
 * written as is for bytes and otherwise as text in the output context's charset.
 */
public abstract class PlaceholderBase extends Fragment implements Placeholder {

    private String mName = null;

    /**
     * Sets the name of this placeholder.
     */
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void render(OutputContext ctx, Template template, OutputStream out) throws IOException {
        Object value = getValue(ctx);
        if (value == null) {
            renderNull(ctx, template, out);
        }
        else if (value instanceof byte[]) {
            out.write((byte[]) value);
        }
        else {
            out.write(String.valueOf(value).getBytes(ctx.getCharset()));
        }
    }

    /**
     * Renders a null value: writes nothing.
     */
    protected void renderNull(OutputContext ctx, Template template, OutputStream out) throws IOException {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + mName + ",offset=" + getOffset() + ",length=" + getLength() + "}";
    }
}
