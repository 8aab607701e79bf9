package braberix.shaded.com.braberix.pipeline;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps steps in a list. mStepNames holds exactly the names in mElements, and each name is unique
 * and non-null.
 */
public class PipelineImpl<S> extends PipelineBase<S> {
    private static final String CLASS_NAME = PipelineImpl.class.getName();

    protected static interface Element<S> {
        String getName();
        S getStep();
    }
    
    /**
     * Index-based iterator that listens to its pipeline, so it can move its cursor when steps are
     * added or removed during iteration, such as from a Callback.
     */
    protected class ElementIterator implements Iterator<Element<S>>, PropertyChangeListener {
        private int mCursor = 0;
        /**
         * Maps each name to its index as of the last event. A removal event arrives after the
         * element has left the list, so its old index can only come from here.
         */
        private Map<String,Integer> mStepIndexMap = new HashMap<>();
        
        protected ElementIterator() {
            takeStepIndexSnapshot();
        }
        
        private void takeStepIndexSnapshot() {
            for (int i=0; i<mElements.size(); i++) {
                String name = mElements.get(i).getName();
                mStepIndexMap.put(name, i);
            }
        }

        /**
         * Uses the live size, so steps appended during iteration are still visited. At the end the
         * iterator stops listening to its pipeline.
         */
        public boolean hasNext() {
            int size = mElements.size();
            if (mCursor < size) {
                return true;
            } else {
                removePropertyChangeListener(this);
                return false;
            }
        }

        /**
         * Past the end this returns null instead of throwing NoSuchElementException. forEachStep
         * and toString skip nulls.
         */
        public Element<S> next() {
            try {
                Element<S> next = mElements.get(mCursor);
                mCursor += 1;
                return next;
            } catch (IndexOutOfBoundsException ex) {
                return null;
            }
        }

        public void remove() {
            String METHOD = ElementIterator.class.getName() + ".remove()";
            throw new UnsupportedOperationException(METHOD);
        }

        // Keeps the cursor on the same element when elements are added or
        // removed at an index below the cursor; other cases leave the cursor
        // unchanged. The step index snapshot is refreshed after every event.
        public void propertyChange(PropertyChangeEvent event) {
            // Handle added element event.
            if (event instanceof ElementAddedEvent) {
                ElementAddedEvent addedEvent = (ElementAddedEvent)event;
                Element<S> addedElem = (Element<S>)addedEvent.getNewValue();
                String stepName = addedElem.getName();
                // The list already holds the new element here. For example, with cursor 2,
                // addFirst moves the element that was next from index 2 to 3, and the cursor
                // becomes 3 so nothing is visited twice. An element inserted at the cursor is
                // visited next.
                int idx = indexOf(stepName);
                if (idx >= 0) {
                    if (idx < mCursor) {
                        mCursor++;
                    } else if (idx == mCursor) {
                        // cursor left unchanged
                    } else {
                        // nothing to do when idx > cursor
                    }
                }
            }
            // Handle removed element event.
            else if (event instanceof ElementRemovedEvent) {
                ElementRemovedEvent removedEvent = (ElementRemovedEvent)event;
                Element<S> removedElem = (Element<S>)removedEvent.getOldValue();
                if (removedElem != null) {
                    String stepName = removedElem.getName();
                    // For example, with cursor 3, removing old index 1 moves the next element to
                    // index 2, so the cursor becomes 2. When the removed element sat at the
                    // cursor, its successor slides into place and the cursor stays put.
                    int oldIdx = mStepIndexMap.get(stepName);
                    if (oldIdx < mCursor) {
                        mCursor--;
                    } else if (oldIdx == mCursor) {
                        // cursor left unchanged
                    } else {
                        // nothing to do when oldIdx > cursor
                    }
                }
            }
            else if (event instanceof ElementReplacedEvent) {
                ElementReplacedEvent replacedEvent = (ElementReplacedEvent)event;
                Element<S> oldValue = (Element<S>)replacedEvent.getOldValue();
                Element<S> newValue = (Element<S>)replacedEvent.getNewValue();
                System.out.println("pipeline replaced oldElement="+oldValue+" with newElement="+newValue);
            }
            // Refreshed after every event, so the next removal is measured against current
            // positions.
            takeStepIndexSnapshot();
        }
    }
    
    private static class ElementImpl<S> implements Element<S>, Serializable {
        private static final long serialVersionUID = -7090486314734603767L;
        private String mName = null;
        private S mStep = null;
        public ElementImpl(String name, S step) {
            mName = name;
            mStep = step;
        }
        public String getName() {
            return mName;
        }
        public S getStep() {
            return mStep;
        }
        /**
         * The add methods reject null names and steps, so stored elements never hit a null here.
         */
        public boolean equals(Object arg) {
            if (arg == null) return false;
            if (!(arg instanceof Element<?>)) return false;
            Element<?> other = (Element<?>)arg;
            if (!getName().equals(other.getName())) return false;
            if (!getStep().equals(other.getStep())) return false;
            return true;
        }
        public int hashCode() {
            String name = getName();
            S step = getStep();
            return (name == null ? 0 : name.hashCode()) ^ (step == null ? 0 : step.hashCode());
        }
        public String toString() {
            StringBuilder s = new StringBuilder();
            s.append("{");
            String name = getName();
            s.append("name:'").append(name).append("'");
            s.append(",");
            S step = getStep();
            s.append("step:'").append(step).append("'");
            s.append("}");
            return s.toString();
        }
    }

    // list of pipeline elements (step name and step instance)
    private List<Element<S>> mElements = new ArrayList<>();
    // set of step names in pipeline
    private Set<String> mStepNames = new HashSet<>();

    /**
     * Enforces the unique, non-null name rule for every add.
     */
    private void assertValidStepName(String method, String name) {
        if (name == null) {
            throw new IllegalArgumentException(method+": "
                +"invalid null argument for step name");
        } else if (mStepNames.contains(name)) {
            throw new IllegalArgumentException(method+": "
                +"step with the same name already exists. name="+name);
        }
    }

    private void assertValidStep(String method, S step) {
        if (step == null) {
            throw new IllegalArgumentException(method+": "
                +"invalid null argument for step");
        }
    }

    @Override
    public Pipeline<S> addFirst(String name, S step) {
        // check method arguments first
        String METHOD = CLASS_NAME + ".addFirst(String name, S)";
        assertValidStepName(METHOD, name);
        assertValidStep(METHOD, step);
        // add new element at front of queue
        Element<S> e = new ElementImpl<>(name, step);
        // The list and name set change before the event fires, so listeners such as the iterator
        // can already find the new element by name.
        mElements.add(0, e);
        // update step name set
        mStepNames.add(name);
        // send event to notify adding an element to this pipeline
        firePropChangeEvent(new ElementAddedEvent(this, e));
        return this;
    }

    public Pipeline<S> addLast(String name, S step) {
        // check method arguments first
        String METHOD = CLASS_NAME + ".addLast(String name, S)";
        assertValidStepName(METHOD, name);
        assertValidStep(METHOD, step);
        // add new element at end of queue
        Element<S> e = new ElementImpl<>(name, step);
        mElements.add(e);
        // update step name set
        mStepNames.add(name);
        // send event to notify adding an element to this pipeline
        firePropChangeEvent(new ElementAddedEvent(this, e));
        return this;
    }

    @Override
    public Pipeline<S> addBefore(String baseName, String name, S step) {
        // check method arguments first
        String METHOD = CLASS_NAME + ".addBefore(String baseName, String name, S step)";
        assertValidStepName(METHOD, name);
        assertValidStep(METHOD, step);
        throw new UnsupportedOperationException(CLASS_NAME);
    }

    @Override
    public Pipeline<S> addAfter(String baseName, String name, S step) {
        // check method arguments first
        String METHOD = CLASS_NAME + ".addAfter(String baseName, String name, S step)";
        assertValidStepName(METHOD, name);
        assertValidStep(METHOD, step);
        throw new UnsupportedOperationException(CLASS_NAME);
    }

    @Override
    public Pipeline<S> clear() {
        // Each step is removed in turn, so listeners get a removal event for it.
        for (String name : getStepNames()) {
            remove(name);
        }
        mElements.clear();
        mStepNames.clear();
        return this;
    }

    @Override
    public S remove(String name) {
        S step = null;
        // A null or unknown name returns null and fires no event.
        int i = indexOf(name);
        if (i >= 0) {
            Element<S> e = mElements.remove(i);
            if (e != null) {
                String stepName = e.getName();
                mStepNames.remove(stepName);
                // Fired after both collections are updated. The iterator takes the old index from
                // its snapshot.
                firePropChangeEvent(new ElementRemovedEvent(this, e));
                step = e.getStep();
            }
        }
        return step;
    }

    @Override
    public S replace(String oldName, String newName, S newStep) {
        // check method arguments first
        String METHOD = CLASS_NAME + ".replace(String oldName, String newName, S step)";
        assertValidStepName(METHOD, newName);
        assertValidStep(METHOD, newStep);
        throw new UnsupportedOperationException(CLASS_NAME);
    }

    @Override
    public S get(String name) {
        S step = null;
        int i = indexOf(name);
        if (i >= 0) {
            Element<S> e = mElements.get(i);
            step = e.getStep();
        }
        return step;
    }

    @Override
    public List<String> getStepNames() {
        int size = mElements.size();
        List<String> stepNames = new ArrayList<>(size);
        for (int i=0; i<size; i++) {
            String name = mElements.get(i).getName();
            stepNames.add(name);
        }
        return Collections.unmodifiableList(stepNames);
    }
    
    /**
     * Each call registers one more listener on this pipeline, until the iterator reaches the end.
     */
    protected Iterator<Element<S>> iterator() {
        ElementIterator iter = new ElementIterator();
        // add iterator as a listener since it will be notified if and when
        // new elements are added or removed from this pipeline
        addPropertyChangeListener(iter);
        return iter;
    }
    
    @Override
    public void forEachStep(Pipeline.Callback<S> callback) throws PipelineException {
        if (callback == null) {
            return;
        }
        // Handlers may change the pipeline. Steps added at or after the cursor are visited, and
        // steps removed ahead of it are not.
        for (Iterator<Element<S>> iter=iterator(); iter.hasNext(); ) {
            Element<S> elem = iter.next();
            if (elem == null) {
                // possibly too many things changed during iteration
                // and element iterator has been put into an invalid state
                continue;
            }
            callback.handle(this, elem.getName(), elem.getStep());
        }
    }
    
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        String name;
        S step;
        int i=0;
        s.append("[");
        for (Iterator<Element<S>> iter=iterator(); iter.hasNext(); ) {
            Element<S> elem = iter.next();
            if (elem == null) {
                // possibly too many things changed during iteration
                // and element iterator has been put into an invalid state
                continue;
            }
            name = elem.getName();
            step = elem.getStep();
            if (i>0) {
                s.append(",");
            }
            s.append("{");
            s.append("name:").append(name);
            s.append(",class:").append(step);
            s.append("}");
            i++;
        }
        s.append("]");
        return s.toString();
    }
    
    /**
     * Linear scan that returns -1 when absent. Stored names are never null, so a null name gives
     * -1.
     */
    private int indexOf(String name) {
        int idx=-1;
        for (int i=0; i<mElements.size(); i++) {
            Element<S> e = mElements.get(i);
            if (e.getName().equals(name)) {
                idx = i;
                break;
            }
        }
        return idx;
    }
}
