/*
 * Runs one Script as a simulation step: the script is fixed at construction, and each doExecute
 * call creates a new ScriptRunner that runs it against the given SimulationContext.
 */
package braberix.shaded.com.braberix.simulation.impl;

import braberix.shaded.com.braberix.scripting.Script;
import braberix.shaded.com.braberix.scripting.ScriptRunner;
import braberix.shaded.com.braberix.simulation.SimulationContext;
import braberix.shaded.com.braberix.simulation.SimulationException;
import braberix.shaded.com.braberix.simulation.SimulationStepBase;

/**
 * A step wrapping a Script.
 */
public class ScriptedSimulationStep extends SimulationStepBase
{
  private final static String CLASS_NAME = ScriptedSimulationStep.class.getName();

  private Script mScript = null;

  /**
   * Constructs ScriptedSimulationStep with dependencies.
   *
   * @param script a Script, not null.
   */
  public ScriptedSimulationStep(Script script)
  {
    final String methodSpec = CLASS_NAME + ".ExecuteScriptSimulationStep(Script)";
    // A null script is rejected here, so doExecute never has to check for it.
    if (script == null) {
      throw new IllegalArgumentException(methodSpec+": " +
        "invalid Script=" + script);
    }
    mScript = script;
  }

  @Override
  protected void doExecute(SimulationContext simCtx) throws SimulationException
  {
    final String methodSpec = CLASS_NAME + ".doExecute(SimulationContext)";

    try {
      ScriptRunner scriptRunner = new ScriptRunner(mScript);
      scriptRunner.runScriptWithin(simCtx);
    }
    catch(Exception e) {
      // Any Exception from creating or running the script, checked or unchecked, is wrapped, so
      // callers only have to handle SimulationException.
      throw new SimulationException(methodSpec+": "+e, e);
    }
  }
}
