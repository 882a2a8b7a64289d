package codec;

/**
 * Stand-in for a library reader known only by its renamed name: app/browser/MultiRoleDelegate
 * kind 17 holds one and calls nothing on it.
 */
public class SourceReader {
}
