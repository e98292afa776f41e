/* Stand-in for libmsaoaidsec.so, a device vendor's native library that can't be had here.
 * MyBaseApplication calls System.loadLibrary("msaoaidsec"); the build compiles this empty
 * source into target/native so that the call loads. It holds no code. */
