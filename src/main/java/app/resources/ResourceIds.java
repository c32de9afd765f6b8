/*
 * Holds one fixed table of integer ids in a public static array that callers read directly.
 */
package app.resources;

public final class ResourceIds {
  public static final int[] attrIds = {
    2130903085,
    2130903101,
    2130903120,
    2130903355,
    2130903356,
    2130903405,
    2130903406,
    2130903486,
    2130903741,
    2130903742,
    2130903743,
    2130903744,
    2130903745,
    2130903763,
    2130903905
  };
}
