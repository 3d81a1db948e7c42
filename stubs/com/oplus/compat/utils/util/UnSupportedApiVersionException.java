package com.oplus.compat.utils.util;

/** Stands in for the vendor compat library's exception for an API the platform version lacks. */
public class UnSupportedApiVersionException extends Exception {
}
