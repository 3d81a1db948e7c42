package bip.message;

/**
 * Common base of the record package message types (headers, bodies, requests, responses).
 */
public abstract class IconResIds {
}
