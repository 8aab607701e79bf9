/*
 * Implements the type-based pipeline operations by turning a step class into a name with
 * mapStepTypeToName and handing off to the abstract name-based methods that subclasses supply.
 * Bulk add feeds entries to addLast one at a time. Subclasses announce changes through a shared
 * PropertyChangeSupport by firing added, removed and replaced events, all under the single
 * "element" property name.
 */
package braberix.shaded.com.braberix.pipeline;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Map;

public abstract class PipelineBase<S> implements Pipeline<S> {
    private static final String CLASS_NAME = PipelineBase.class.getName();
    protected static final String ELEMENT_PROPERTY = "element";
    
    /**
     * Created with this pipeline as the event source, so listeners see the pipeline itself in
     * getSource().
     */
    protected PropertyChangeSupport mPropertyChangeSupport = new PropertyChangeSupport(this);

    protected PipelineBase() {
    }
    
    /**
     * Every subclass uses the same property name, so the kind of change shows in the values: added
     * has a null old value, removed has a null new value, and replaced has both. Listeners tell
     * them apart with instanceof.
     */
    abstract protected static class PipelineEvent extends PropertyChangeEvent {
        private static final long serialVersionUID = 869140415466013208L;
        public PipelineEvent(Object source, String propertyName, Object oldValue, Object newValue) {
            super(source, propertyName, oldValue, newValue);
        }
    }    

    static protected class ElementAddedEvent extends PipelineEvent {
        private static final long serialVersionUID = -1682138538213169445L;
        /**
         * 
         * @param source pipeline instance
         * @param element the added element
         */
        public ElementAddedEvent(Object source, Object element) {
            super(source, PipelineBase.ELEMENT_PROPERTY, null, element);
        }
    }
    
    static protected class ElementRemovedEvent extends PipelineEvent {
        private static final long serialVersionUID = 554807962257956224L;
        /**
         * 
         * @param source pipeline instance
         * @param element the removed element
         */
        public ElementRemovedEvent(Object source, Object element) {
            super(source, PipelineBase.ELEMENT_PROPERTY, element, null);
        }
    }
    
    static protected class ElementReplacedEvent extends PipelineEvent {
        private static final long serialVersionUID = -5083931947543698491L;
        /**
         * 
         * @param source pipeline instance
         * @param oldElement the replaced element
         * @param newElement the replacing element
         */
        public ElementReplacedEvent(Object source, Object oldElement, Object newElement) {
            super(source, PipelineBase.ELEMENT_PROPERTY, oldElement, newElement);
        }        
    }

    @Override
    public String mapStepTypeToName(Class<?> stepType) {
        // The name is the fully qualified class name, so a step of class java.lang.String maps to
        // "java.lang.String". A lookup by class finds only steps stored under that exact name, not
        // under a supertype's name.
        String METHOD = CLASS_NAME + ".mapStepTypeToName(Class<?>)";
        if (stepType == null) {
            throw new IllegalArgumentException(METHOD+": "+"invalid null argument");
        }
        return stepType.getName();
    }
    /**
     * Uses the runtime class of the instance, so an instance of a subclass maps to the subclass's
     * name, not the declared type's.
     */
    private String mapStepTypeToName(S step) {
        String METHOD = CLASS_NAME + ".mapStepTypeToName(S step)";
        if (step == null) {
            throw new IllegalArgumentException(METHOD+": "+"invalid null argument");
        }
        return mapStepTypeToName(step.getClass());
    }
    
    @Override
    public Pipeline<S> add(Iterable<? extends Map.Entry<String, S>> steps) {
        // A null iterable or null entry is skipped. Keys and values go to addLast unchecked, so a
        // bad entry throws there, and entries before it stay added.
        if (steps != null) {
            for (Map.Entry<String, S> e : steps) {
                if (e == null) continue;
                this.addLast(e.getKey(), e.getValue());
            }
        }
        return this;
    }
    
    public abstract Pipeline<S> clear();

    public abstract Pipeline<S> addFirst(String name, S step);
    
    public Pipeline<S> addFirst(S step) {
        // use reflection to get step-type name
        String name = mapStepTypeToName(step);
        // addFirst using step name and instance
        return addFirst(name, step);
    }
    
    public abstract Pipeline<S> addLast(String name, S step);

    public Pipeline<S> addLast(S step) {
        // use reflection to get step-type name
        String name = mapStepTypeToName(step);
        // addLast using step name and instance
        return addLast(name, step);
    }
    
    public abstract Pipeline<S> addBefore(String baseName, String name, S step);
    
    public abstract Pipeline<S> addAfter(String baseName, String name, S step);
    
    /**
     * Matches by name only, so it removes whatever step is stored under the class name of the
     * given step, even a different instance. It returns this whether or not anything was removed.
     */
    public Pipeline<S> remove(S step) {
        String name = mapStepTypeToName(step);
        remove(name);
        return this;
    }

    public abstract S remove(String name);
    
    public <T extends S> T remove(Class<T> stepType) {
        // first map stepType to its name
        String name = mapStepTypeToName(stepType);
        // then remove the step using its name (NOTE: could be null)
        @SuppressWarnings("unchecked")
        T removedStep = (T) remove(name);
        return removedStep;
    }
    
    public Pipeline<S> replace(S oldStep, String newName, S newStep) {
        String oldName = mapStepTypeToName(oldStep);
        // The old step returned by the name-based replace is discarded here, and this pipeline is
        // returned instead.
        replace(oldName, newName, newStep);
        return this;
    }
    
    public abstract S replace(String oldName, String newName, S newStep);
    
    public <T extends S> T replace(Class<T> oldStepType, String newName, S newStep) {
        String oldName = mapStepTypeToName(oldStepType);
        @SuppressWarnings("unchecked")
        T oldStep = (T) replace(oldName, newName, newStep);
        return oldStep;
    }
    
    public abstract S get(String name);
    
    public <T extends S> T get(Class<T> stepType) {
        String name = mapStepTypeToName(stepType);
        @SuppressWarnings("unchecked")
        T step = (T) get(name);
        return step;
    }
    
    public abstract List<String> getStepNames();

    public abstract void forEachStep(Callback<S> callback) throws PipelineException;
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChangeSupport.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        mPropertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    /**
     * PropertyChangeSupport skips delivery when the old and new values are equal and non-null, so
     * a replaced event whose two elements are equal reaches no listener.
     */
    protected void firePropChangeEvent(PipelineEvent event) {
        mPropertyChangeSupport.firePropertyChange(event);
    }
}
