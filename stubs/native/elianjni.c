/*
 * Stand-in for libelianjni, MediaTek's Elian smart-connection library, which AddWaitActicity loads in
 * its static block. The stand-in com.mediatek.elian.ElianNative is plain Java, so this library holds
 * nothing: it only lets AddWaitActicity load on a host.
 */
