/*
 * Stand-in for libmsaoaidsec.so, the native part of the MSA OAID SDK, which is not served. It is
 * empty: OAIDHelper only loads it, and the Java stand-in under com/bun/miitmdid does the work. The
 * Maven build compiles it with gcc for this machine.
 */
