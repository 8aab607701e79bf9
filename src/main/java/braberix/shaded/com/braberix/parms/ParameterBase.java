package braberix.shaded.com.braberix.parms;

import braberix.shaded.com.braberix.common.converter.TypeConverter;
import braberix.shaded.com.braberix.context.Context;
import braberix.shaded.com.braberix.scripting.Script;
import braberix.shaded.com.braberix.scripting.ScriptRunner;

import java.util.Map;

/**
 * Base parameter: subclasses supply the raw value by {@link #doGetValue(Context)}; this class then
 * applies, in order, the eval script (which sees the value as <code>it</code>), the default for a
 * null value, and the type converter. A snapshot parameter computes its value once and keeps it
 * for its lifetime.
 */
public abstract class ParameterBase implements Parameter {

    private String mName = null;
    private boolean mIsSnapshot = false;
    private Object mDefault = null;
    private TypeConverter<?, ?> mTypeConverter = null;
    private Script mEvalScript = null;

    private boolean mSnapshotTaken = false;
    private Object mSnapshotValue = null;

    @Override
    public String getName() {
        return mName;
    }

    /**
     * Sets the name of this parameter.
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * Returns true if the value is computed once and then kept.
     */
    public boolean getIsSnapshot() {
        return mIsSnapshot;
    }

    /**
     * Sets whether the value is computed once and then kept.
     */
    public void setIsSnapshot(boolean isSnapshot) {
        mIsSnapshot = isSnapshot;
    }

    /**
     * Sets the value used when the value is null.
     */
    public void setDefault(Object defaultValue) {
        mDefault = defaultValue;
    }

    /**
     * Sets the converter applied to a non-null value.
     */
    public void setTypeConverter(TypeConverter<?, ?> typeConverter) {
        mTypeConverter = typeConverter;
    }

    /**
     * Sets the script that transforms the value; the script sees the value as <code>it</code>.
     */
    public void setEvalScript(Script evalScript) {
        mEvalScript = evalScript;
    }

    @Override
    public Object getValue(Context context) {
        if (getIsSnapshot()) {
            synchronized (this) {
                if (!mSnapshotTaken) {
                    mSnapshotValue = computeValue(context);
                    mSnapshotTaken = true;
                }
                return mSnapshotValue;
            }
        }
        return computeValue(context);
    }

    @SuppressWarnings("unchecked")
    private Object computeValue(Context context) {
        Object value = doGetValue(context);
        if (mEvalScript != null) {
            final Object it = value;
            value = new ScriptRunner<Object>(mEvalScript) {
                @Override
                protected void doPrepBindingVars(Context context, Map<String, Object> scriptBindings) {
                    scriptBindings.put("it", it);
                }
            }.runScriptWithin(context);
        }
        if (value == null) {
            value = mDefault;
        }
        if (mTypeConverter != null && value != null) {
            value = ((TypeConverter<Object, Object>) mTypeConverter).convert(value);
        }
        return value;
    }

    /**
     * Returns the raw value of this parameter in the given context.
     */
    protected abstract Object doGetValue(Context context);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "={name:" + mName + "}";
    }
}
