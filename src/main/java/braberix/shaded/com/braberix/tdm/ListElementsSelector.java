package braberix.shaded.com.braberix.tdm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *  Randomly selects a single or multiple values <b>from</b>
 *  a list of pre-defined values.
 *
 */
public class ListElementsSelector extends ValueGeneratorBase<Object> {
  /**
   * This is a shared, stateless delegate for a null or empty input, or for a count of zero or
   * less. Every call yields null.
   */
  private final static ValueGenerator<Object> NULL_VALUE_GENERATOR =
    new ValueGeneratorBase<Object>() {
      @Override
      public Object generateValue() {
        return null;
      }
    };

  /**
   * Delegate that does the work of generating the value(s).
   *
   */
  private ValueGenerator<Object> mValueGenerator = null;


  /**
   * Creates a new instance for the pre-defined list of elements.
   *
   * @param choices The pre-defined list of values to randomly select from.
   *                If <code>null</code> then <code>null</code> is generated.
   */
  public ListElementsSelector(Iterable<Object> choices) {
    this(choices, 1);
  }

  /**
   * Creates a new instance for the pre-defined list of elements.
   *
   * @param values   The pre-defined list of values to select from.
   *                 If <code>null</code> then <code>null</code> is generated.
   * @param numToGen The number of values from <code>values</code> to randomly pick.
   */
  public ListElementsSelector(Iterable<Object> values, int numToGen) {
    // Convert to array that is what the private method expects
    List validValues = null;
    // An Iterable has no size, so its elements are copied into a list first. This snapshot means
    // later changes to the source do not change the choices.
    if (values !=  null) {
      validValues = new LinkedList();
      for (Object value : values) {
        validValues.add(value);
      }
    }
    Object[] validValuesArr = null;
    // A null input stays null, and _setValidValues counts it as zero values.
    if (values !=  null) {
      validValuesArr = validValues.toArray();
    }

    _setValidValues(validValuesArr, numToGen);
  }

  /**
   * Creates a new instance for the pre-defined list of elements.
   *
   * @param choices The pre-defined list of values to randomly select from.
   *                If <code>null</code> then <code>null</code> is generated.
   */
  public ListElementsSelector(Object[] choices) {
    this(choices, 1);
  }

  /**
   * Creates a new instance for the pre-defined list of elements.
   *
   * @param choices The pre-defined list of values to randomly select from.
   *                If <code>null</code> then <code>null</code> is generated.
   * @param numToGen The number of values from <code>choices</code> to randomly select.
   */
  public ListElementsSelector(Object[] choices, int numToGen) {
    // Unlike the Iterable constructors, this one keeps the array itself. Later changes to its
    // elements show up in later selections.
    _setValidValues(choices, numToGen);
  }

  // Internal helper
  private void _setValidValues(Object[] choices, int numToGen) {
    // A null array counts as zero values.
    int totalValues = (choices != null) ? choices.length : 0;

    // If the number to generate is larger than the total
    // item count then set to the total item count
    if (numToGen > totalValues) {
      // The count is clamped to the number of values. For example, asking for 5 of 3 gives all 3,
      // so pickRandomXofY never sees more picks than values.
      numToGen = totalValues;
    }

    // A negative count also falls through to the null generator.
    if (totalValues > 0 && numToGen > 0) {
      // A single pick returns the element itself, while several picks return a List. Callers get
      // different result types depending on numToGen.
      if (numToGen == 1) {
        // Pick a single value from the input values
        mValueGenerator = new ValueGeneratorBase<Object>() {
          @Override
          public Object generateValue() {
            // Both ends are inclusive, so every index from 0 to totalValues-1 can be chosen.
            int pos = RandomUtils.pickRandomIntegerBetween(0, totalValues-1);
            return choices[pos];
          }
        };
      } else {
        // Pick multiple values from the input values
        final int intNumToGen = numToGen;
        mValueGenerator = new ValueGeneratorBase<Object>() {
          @Override
          public Object generateValue() {
            // The positions are distinct, so no index is picked twice. Equal values stored at
            // different indexes can still both appear.
            int[] selectedPositions =
              RandomUtils.pickRandomXofY(intNumToGen, totalValues);
            List genValues = new ArrayList(selectedPositions.length);
            for (int posInSelected : selectedPositions) {
              genValues.add(choices[posInSelected]);
            }
            // The list is in pick order, not in input order.
            return genValues;
          }
        };
      }
    } else {
      // There are not values from which to select or the number of
      // values to generate is zero
      mValueGenerator = NULL_VALUE_GENERATOR;
    }
  }

  @Override
  public Object generateValue() {
    return mValueGenerator.generateValue();
  }

}
