/*
 * Gives subclasses a fixed toString text; the constructor ignores its name argument and always
 * stores the same description.
 */
package unnamed;

public abstract class NamedCharMatcher extends AdsMessageBase {

  public final String description;
  
  public NamedCharMatcher(String name) {
    this.description = "CharMatcher.none()";
  }

  @Override
  public final String toString() {
    return description;
  }
}
