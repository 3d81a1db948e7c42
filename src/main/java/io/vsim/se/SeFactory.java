/*
 * Gives access to the RKB and TEE environment objects.
 */
package io.vsim.se;

public interface SeFactory {
  RkbEnv getSkbEnv();

  TeeEnv getTeeEnv();
}
