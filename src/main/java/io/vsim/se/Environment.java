/*
 * Lists the three choices EnvConfig can select: RKB, TEE and ESE.
 */
package io.vsim.se;

public enum Environment {
  RKB,
  TEE,
  ESE
}
