package com.brivofen.libcommon;

/**
 * Declares no members, only the type parameter.
 */
public class IFYObjectManager<T> {
}
