/*
 * A static forward that adds no handling; nulls and errors behave as in ScriptEncoder.
 */
package unnamed;

/**
 * Passes a command through ScriptEncoder.encode.
 */
public abstract class CommandEncoder {

    public static String encode(String command) {
        return ScriptEncoder.encode(command);
    }
}
