/*
 * Holds a drawable resource identifier as a static int field.
 */
package androidx.appcompat.resources;

public final class R$drawable {

  /**
   * Private constructor blocks instances.
   */
  private R$drawable() {}

  public static int abc_vector_test = 2131165268;

}
