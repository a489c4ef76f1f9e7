/*
 * Stand-in for the Baidu panorama SDK's native library, which the panorama view managers load
 * before any PanoramaView is made. The stand-in PanoramaView (stubs/java/com/baidu/lbsapi) does
 * its work in Java, so this library only has to load; it holds no functions.
 */
