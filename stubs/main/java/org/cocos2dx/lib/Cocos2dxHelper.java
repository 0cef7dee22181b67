// Stand-in for the Cocos2d-x engine helper: the engine kills the game process here; this one records and prints
// the request instead, so that a run or a test on the JVM goes on and can see that the game was terminated.
package org.cocos2dx.lib;

/**
 * Only logs terminateProcess calls; the engine's version ends the process, and getTerminateCount
 * exists only here.
 */
public class Cocos2dxHelper {

    private static int terminateCount = 0;

    public static void terminateProcess() {
        terminateCount++;
        System.out.println("[engine] terminateProcess()");
    }

    /** How many times the game asked the engine to end the process. */
    public static int getTerminateCount() {
        return terminateCount;
    }
}
