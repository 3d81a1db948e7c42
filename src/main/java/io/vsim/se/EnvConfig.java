/*
 * Holds the selected Environment, which is RKB unless reassigned at runtime.
 */
package io.vsim.se;

public class EnvConfig {
  public static Environment SE_ENV_CHOICE = Environment.RKB;
}
