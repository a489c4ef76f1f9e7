/*
 * Stand-in for the Android NDK's C++ runtime (libc++_shared.so), which MainApplication loads and
 * the JVM lacks. The host's own C++ runtime serves here, so the library is empty.
 */
